package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Wait a few minutes for the state of the managed system to change, then select Next to check it again
 */
public class PBHV8RackRestoreSystemSettings70 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Step 70 is a wait instruction only, and it reads a single text key.
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings70.text"));
    }
}
