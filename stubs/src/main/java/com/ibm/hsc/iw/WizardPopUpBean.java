// Stand-in for the console host: base of the pop-up panel beans of the guided-setup wizard. Closing
// with data posts the data to the wizard task and to the panel that opened the pop-up.
package com.ibm.hsc.iw;

import java.io.Serializable;

public abstract class WizardPopUpBean extends WizardTaskBean {
    private transient WizardTaskBean opener;

    public WizardPopUpBean() {
    }

    void setOpener(WizardTaskBean opener) {
        this.opener = opener;
    }

    /** Closes the pop-up and hands the data to the wizard task and to the panel that opened it. */
    public void close(Serializable data) {
        if (getTask() != null) {
            getTask().handlePostedData(data);
        }
        if (opener != null) {
            opener.displayComplete(data);
        }
        dispose();
    }

    /** Closes the pop-up without data. */
    public void dispose() {
        if (opener != null) {
            opener.popUpClosed(this);
        }
        super.dispose();
    }
}
