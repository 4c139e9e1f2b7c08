package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Wait until the managed system is shown on the console; this can take several minutes after the power cords are connected
 */
public class PBHV8RackRestoreSystemSettings62 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Step 62 is a wait instruction with no buttons, so it has only a text key.
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings62.text"));
    }
}
