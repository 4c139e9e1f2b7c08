package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Slide the new slimline media device into its bay until it locks, then select Next
 */
public class PBHV8RackInstallSlimlineMedia10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is kept apart from the plain media device install panel, which has its own key.
        setText(getString("_eclipzhv8.HV8RackInstallSlimlineMedia10.text"));
    }
}
