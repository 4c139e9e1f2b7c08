package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Release the rail latches on both sides of the system unit, then select Next
 */
public class PBHV8RackOperatingPosition10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is step 10 of the operating position pair. Step 20 reads the next key.
        setText(getString("_eclipzhv8.HV8RackOperatingPosition10.text"));
    }
}
