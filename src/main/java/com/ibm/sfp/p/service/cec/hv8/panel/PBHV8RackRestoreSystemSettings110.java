package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Using the service processor's web interface (ASMI), set the system date and time, then select Next
 */
public class PBHV8RackRestoreSystemSettings110 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Step 110 only sets date and time, and it reads no saved data.
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings110.text"));
    }
}
