package com.ibm.sfp.p.service.cec.juno.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Open the fan access door on the top of the system unit, then select Next
 */
public class PBHV162UAMDAccessDoorOpen10 extends TextOnlyDataBean {

    /**
     * Kept fixed so serialized panels stay readable after this class changes.
     */
    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setText(getString("_eclipzjuno.HV162UAMDAccessDoorOpen10.text"));
    }
}
