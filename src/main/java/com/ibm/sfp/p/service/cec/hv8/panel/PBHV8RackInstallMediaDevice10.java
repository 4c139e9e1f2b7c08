package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Slide the new media device into its bay until it is seated, fasten it, then select Next
 */
public class PBHV8RackInstallMediaDevice10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is kept apart from the slimline media install panel, which reads a separate key.
        setText(getString("_eclipzhv8.HV8RackInstallMediaDevice10.text"));
    }
}
