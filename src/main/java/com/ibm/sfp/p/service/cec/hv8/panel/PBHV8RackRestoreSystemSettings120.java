package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Using the service processor's web interface (ASMI), restore the power on, restart and network settings you wrote down before the service action, then select Next
 */
public class PBHV8RackRestoreSystemSettings120 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Step 120 restores settings recorded in save step 05, but it reads them from no field
        // here.
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings120.text"));
    }
}
