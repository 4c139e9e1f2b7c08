package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Release the latches on both sides of the front of the system unit, then select Next
 */
public class PBHV4RackServicePosition10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The text is written after the base load, so any text the base load sets does not
        // survive.
        setText(getString("_eclipzhv4.HV4RackServicePosition10.text"));
    }
}
