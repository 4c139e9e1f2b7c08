package com.ibm.sfp.p.panel.pa.primary;

/**
 * The problem analysis panel for problems with node data (TypeSix), as first reported: request
 * service, no service, delete and cancel; OK and the service-information buttons belong to the
 * service history variant and are hidden here.
 */
public class PAPanelLIRBean extends com.ibm.sfp.p.panel.pa.PAPanelLIRBean {

    private static final long serialVersionUID = 5144160383337305245L;

    public PAPanelLIRBean() {
        // Same hidden set as the non-LIR first-report panel.
        DISABLED_CONSTRUCTS = new String[] { "OkButton", "DisplayServiceInfoButton", "DetailButton" };
    }
}
