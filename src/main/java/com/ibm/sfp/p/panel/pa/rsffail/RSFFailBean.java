package com.ibm.sfp.p.panel.pa.rsffail;

import com.ibm.sfp.p.panel.pa.PAPanelBean;

/**
 * The panel shown when a call for service could not be sent: the problem data and what failed,
 * with request service (again or by telephone), no service, delete and cancel.
 */
public class RSFFailBean extends PAPanelBean {

    private static final long serialVersionUID = -3890128722367408830L;

    public RSFFailBean() {
        // Unlike the first-report panel, the sense button is always hidden here, whatever the
        // problem has.
        DISABLED_CONSTRUCTS = new String[] { "OkButton", "DisplayServiceInfoButton", "DetailButton",
                "DisplaySenseButon" };
    }
}
