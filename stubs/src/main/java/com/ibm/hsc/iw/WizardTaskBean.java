// Stand-in for the console host: base of the panel beans of the guided-setup wizard: the panel's
// task manager, its element-name prefix and message boxes (shown as text on standard output).
package com.ibm.hsc.iw;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

public abstract class WizardTaskBean implements DataBean, Serializable {
    protected transient UserTaskManager userTaskManager;
    private String mountPrefix = "";
    private String beanName;
    private transient WizardTaskInterface task;
    private transient WizardTaskBean openPopUp;

    public WizardTaskBean() {
    }

    public UserTaskManager getUserTaskManager() {
        return userTaskManager;
    }

    public void setUserTaskManager(UserTaskManager utm) {
        userTaskManager = utm;
    }

    /** The prefix of this panel's element names inside the wizard frame. */
    public String getMountPrefix() {
        return mountPrefix;
    }

    public void setMountPrefix(String prefix) {
        mountPrefix = prefix == null ? "" : prefix;
    }

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String name) {
        beanName = name;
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
            bean.setUserTaskManager(userTaskManager);
            bean.setMountPrefix(mountPrefix);
            if (bean instanceof WizardPopUpBean) {
                ((WizardPopUpBean) bean).setOpener(this);
            }
            openPopUp = bean;
            System.out.println("[" + resource + "/" + panel + "] opened");
        } catch (Exception e) {
            throw new IllegalStateException("cannot open pop-up " + panel + ": " + e);
        }
    }

    public void save() {
    }

    public void verifyChanges() {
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
