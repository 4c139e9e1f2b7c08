package com.ibm.sfp.p.panel.pa.svchist;

/**
 * The problem analysis panel as the service history shows it again: read only, with OK, Cancel
 * and the service-information button; the buttons that act on a new problem are hidden.
 */
public class PAPanelBean extends com.ibm.sfp.p.panel.pa.PAPanelBean {

    private static final long serialVersionUID = -2608822141460237617L;

    public PAPanelBean() {
        // The buttons that act on a new problem are hidden, and so are sense and detail.
        DISABLED_CONSTRUCTS = new String[] { "RequestServiceButton", "NoServiceButton", "DeleteButton",
                "DisplaySenseButon", "DetailButton" };
    }
}
