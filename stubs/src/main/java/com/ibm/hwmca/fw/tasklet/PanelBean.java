// Stand-in for the console host: base of every panel bean. The task runner shows the bean,
// calls load/prepare, hands button presses to panelAction and delivers what the bean posts.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;

public abstract class PanelBean implements DataBean, Serializable {
    protected transient UserTaskManager userTaskManager;
    private String beanName;
    private transient PanelTasklet consoleTasklet;
    private transient PanelBean consoleParent;
    private LocalizableText displayableBeanName;

    /** Called by the task runner when it shows the bean. */
    public void setConsoleContext(UserTaskManager utm, PanelTasklet tasklet, PanelBean parent) {
        userTaskManager = utm;
        consoleTasklet = tasklet;
        consoleParent = parent;
    }

    public PanelTasklet getConsoleTasklet() { return consoleTasklet; }
    public PanelBean getConsoleParent() { return consoleParent; }

    public UserTaskManager getUserTaskManager() { return userTaskManager; }
    public void setUserTaskManager(UserTaskManager utm) { userTaskManager = utm; }

    public String getBeanName() { return beanName; }
    public void setBeanName(String name) { beanName = name; }

    public LocalizableText getDisplayableBeanName() { return displayableBeanName; }
    public void setDisplayableBeanName(LocalizableText name) { displayableBeanName = name; }

    public String getBeanShortName() {
        String n = getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    /** Element names of this bean carry no prefix in the text console. */
    public String getMountPrefix() { return ""; }

    public void load() { }
    public void save() { }
    public void verifyChanges() throws IllegalUserDataException { }
    public Capabilities getCapabilities() { return null; }

    /** Called before the panel is shown. */
    public void prepare() { }

    /** Data handed back by the tasklet (response.update). */
    public void update(Object data) { }

    /** A button of the panel was pressed. */
    public void panelAction(TaskActionEvent event) { }

    /** A child panel (page or modal child) passed on an action. */
    public void parentalAction(TaskActionEvent event, PanelBean child) { }

    /** A page passes the action to its frame; a frame (no parent) to the pages shown with it. */
    public void postParentalAction(TaskActionEvent event, PanelBean child) {
        if (consoleParent != null) {
            consoleParent.parentalAction(event, child);
        } else if (userTaskManager != null && userTaskManager.getConsole() != null) {
            userTaskManager.getConsole().parentalAction(this, event);
        }
    }

    /** Sends a request to the tasklet that showed this bean. */
    public void postTaskletRequest(PanelTaskletRequest request) {
        if (consoleTasklet != null) {
            consoleTasklet.queueRequest(request, this);
        }
    }

    /** Closes this bean's panel; the tasklet is told with a disposed request. */
    public void dispose() {
        if (consoleTasklet != null) {
            consoleTasklet.beanDisposed(this);
        }
    }

    public String toString() {
        return getBeanShortName() + (beanName != null ? "(" + beanName + ")" : "");
    }
}
