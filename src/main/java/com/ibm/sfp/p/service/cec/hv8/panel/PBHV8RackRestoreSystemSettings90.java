package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Wait until the console shows the managed system in the state "Power off" or "Standby", then select Next
 */
public class PBHV8RackRestoreSystemSettings90 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Step 90 has no buttons and reads one text key.
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings90.text"));
    }
}
