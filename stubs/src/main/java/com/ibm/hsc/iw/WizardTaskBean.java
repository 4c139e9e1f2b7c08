// Stand-in for the console host: base of the panel beans of the guided-setup wizard: a panel bean
// (shown by the task runner through GuidedSetupTasklet) with its element-name prefix, its wizard
// task, the pop-ups it opens (as modal children of its panel; when one closes with data, the
// opener gets displayComplete) and message boxes (shown as text on standard output).
package com.ibm.hsc.iw;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.UserTaskManager;

public abstract class WizardTaskBean extends PanelBean {
    private String mountPrefix = "";
    private transient WizardTaskInterface task;
    private transient WizardTaskBean openPopUp;

    public WizardTaskBean() {
    }

    /** The prefix of this panel's element names inside the wizard frame. */
    public String getMountPrefix() {
        return mountPrefix;
    }

    public void setMountPrefix(String prefix) {
        mountPrefix = prefix == null ? "" : prefix;
    }

    /** The wizard task that the panel belongs to (it receives the data pop-ups post). */
    public WizardTaskInterface getTask() {
        return task;
    }

    public void setTask(WizardTaskInterface task) {
        this.task = task;
    }

    /** The pop-up this panel opened last (null when none is open). */
    public WizardTaskBean getOpenPopUp() {
        return openPopUp;
    }

    void popUpClosed(WizardTaskBean popUp) {
        if (openPopUp == popUp) {
            openPopUp = null;
        }
    }

    /**
     * Opens a pop-up panel: creates its bean (with the token when it has a constructor taking one)
     * in the same wizard task.
     */
    public void display(String resource, String panel, String beanClassName, Object token) {
        try {
            Class c = Class.forName(beanClassName);
            WizardTaskBean bean;
            try {
                bean = (WizardTaskBean) c.getConstructor(new Class[] { Object.class }).newInstance(new Object[] { token });
            } catch (NoSuchMethodException e) {
                bean = (WizardTaskBean) c.newInstance();
            }
            bean.setTask(task);
            bean.setMountPrefix(mountPrefix);
            if (bean instanceof WizardPopUpBean) {
                ((WizardPopUpBean) bean).setOpener(this);
            }
            openPopUp = bean;
            if (getConsoleTasklet() == null) {
                System.out.println("[" + resource + "/" + panel + "] opened");
            } else {
                // the wizard frame's tasklet opens it as a modal child of this panel
                PanelTaskletRequest r = new PanelTaskletRequest(this);
                r.setData("popup", bean);
                r.setData("resource", resource);
                r.setData("panel", panel);
                postTaskletRequest(r);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot open pop-up " + panel + ": " + e);
        }
    }

    /** A pop-up this panel opened closed with the data. */
    public void displayComplete(Serializable data) {
    }

    /** The state to hand to the next panel; the wizard keeps its own state by default. */
    public Serializable nextButtonHit() throws WizardTaskException {
        return null;
    }

    public Serializable backButtonHit() {
        return null;
    }

    static String text(HSCLocalizableMsg msg) {
        String text = msg.getMsgId();
        try {
            text = ResourceBundle.getBundle(msg.getResourceBundleName()).getString(msg.getKey());
            if (msg.getSubstitutionData() != null) {
                text = MessageFormat.format(text, msg.getSubstitutionData());
            }
        } catch (MissingResourceException e) {
            // the message id stands for the text
        }
        return text;
    }

    /** Shows a message with only an OK choice. */
    public static void showNoChoiceMessageBox(UserTaskManager utm, LocalizableText title, HSCLocalizableMsg msg) {
        System.out.println("[" + title + "] " + msg.getMsgId() + ": " + text(msg));
    }

    public void showMessageBox(UserTaskManager utm, LocalizableText title, HSCLocalizableMsg msg) throws HException {
        showNoChoiceMessageBox(utm, title, msg);
    }
}
