package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to check that the other fans (data map: location1 to location3) work before a fan is
 * exchanged with the power on.
 */
public class PBHV8RedundancyCheckAMD10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // A single space joins the two strings. For example, "Check fans" and "P1, P2" show as
        // "Check fans P1, P2".
        setText(getString("_eclipzhv8.HV8RedundancyCheckAMD10.text") + " "
            + getString("_eclipzhv8.HV8RedundancyCheckAMD10.locations"));
    }
}
