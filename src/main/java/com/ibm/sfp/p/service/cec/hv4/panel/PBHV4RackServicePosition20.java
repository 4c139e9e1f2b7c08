package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Pull the system unit out of the rack on its rails until the rails lock in the service position, then select Next
 */
public class PBHV4RackServicePosition20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is step 20 of the service position pair. Its key differs from step 10 only in the
        // number.
        setText(getString("_eclipzhv4.HV4RackServicePosition20.text"));
    }
}
