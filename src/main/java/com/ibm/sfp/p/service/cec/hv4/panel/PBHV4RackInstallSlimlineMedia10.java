package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Slide the new slimline media device into its bay until it locks, then select Next
 */
public class PBHV4RackInstallSlimlineMedia10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This install instruction replaces any text the base class loaded.
        setText(getString("_eclipzhv4.HV4RackInstallSlimlineMedia10.text"));
    }
}
