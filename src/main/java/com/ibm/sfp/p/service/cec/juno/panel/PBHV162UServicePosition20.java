package com.ibm.sfp.p.service.cec.juno.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Pull the system unit out of the rack on its rails until the rails lock in the service position, then select Next
 */
public class PBHV162UServicePosition20 extends TextOnlyDataBean {

    /**
     * Kept fixed so serialized panels stay readable after changes to this class.
     */
    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setText(getString("_eclipzjuno.HV162UServicePosition20.text"));
    }
}
