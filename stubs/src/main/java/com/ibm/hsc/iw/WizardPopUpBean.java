// Stand-in for the console host: base of the pop-up panel beans of the guided-setup wizard. Closing
// with data posts the data to the wizard task.
package com.ibm.hsc.iw;

import java.io.Serializable;

public abstract class WizardPopUpBean extends WizardTaskBean {
    private transient WizardTaskBean opener;

    public WizardPopUpBean() {
    }

    void setOpener(WizardTaskBean opener) {
        this.opener = opener;
    }

    /** Closes the pop-up and hands the data to the wizard task. */
    public void close(Serializable data) {
        if (getTask() != null) {
            getTask().handlePostedData(data);
        }
        dispose();
    }

    /** Closes the pop-up without data. */
    public void dispose() {
        if (opener != null) {
            opener.popUpClosed(this);
        }
    }
}
