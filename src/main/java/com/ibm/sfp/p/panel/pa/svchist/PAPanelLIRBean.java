package com.ibm.sfp.p.panel.pa.svchist;

/**
 * The problem analysis panel as the service history shows it again: read only, with OK, Cancel
 * and the service-information button; the buttons that act on a new problem are hidden.
 */
public class PAPanelLIRBean extends com.ibm.sfp.p.panel.pa.PAPanelLIRBean {

    private static final long serialVersionUID = 2877203344511069911L;

    public PAPanelLIRBean() {
        // Same hidden set as the non-LIR service history panel.
        DISABLED_CONSTRUCTS = new String[] { "RequestServiceButton", "NoServiceButton", "DeleteButton",
                "DisplaySenseButon", "DetailButton" };
    }
}
