package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Using the service processor's web interface (ASMI), write down the current system settings: system name, power on and restart policies, and network settings
 */
public class PBHV8RackSaveSystemSettings05 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Step 05 is the recording step. Restore steps 100 to 120 use separate keys.
        setText(getString("_eclipzhv8.HV8RackSaveSystemSettings05.text"));
    }
}
