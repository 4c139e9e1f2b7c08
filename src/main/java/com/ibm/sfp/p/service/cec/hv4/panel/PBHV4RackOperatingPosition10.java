package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Release the rail latches on both sides of the system unit, then select Next
 */
public class PBHV4RackOperatingPosition10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The first of two positioning steps. Its text is set after super.load().
        setText(getString("_eclipzhv4.HV4RackOperatingPosition10.text"));
    }
}
