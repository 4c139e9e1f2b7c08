package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Push the system unit back into the rack until it locks in the operating position, then select Next
 */
public class PBHV4RackOperatingPosition20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The second positioning step. This text is the last one set on the panel.
        setText(getString("_eclipzhv4.HV4RackOperatingPosition20.text"));
    }
}
