package com.ibm.sfp.p.service.cec.hv32.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Install the new memory module in its slot on the system processor assembly: align it, press it down until the locking tabs close, then select Next
 */
public class PBHV32RackInstallMemoryDIMM10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This runs after super.load(), so this install instruction replaces any text the base
        // loaded.
        setText(getString("_eclipzhv32.HV32RackInstallMemoryDIMM10.text"));
    }
}
