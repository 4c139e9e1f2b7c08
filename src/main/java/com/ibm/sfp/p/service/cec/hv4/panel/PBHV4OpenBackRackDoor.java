package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Open the rear door of the rack, then select Next
 */
public class PBHV4OpenBackRackDoor extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This door instruction is set last, after super.load() has run.
        setText(getString("_eclipzhv4.HV4OpenBackRackDoor.text"));
    }
}
