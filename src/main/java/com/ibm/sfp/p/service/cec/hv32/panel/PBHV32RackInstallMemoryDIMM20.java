package com.ibm.sfp.p.service.cec.hv32.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Check that the locking tabs of the memory module are closed and the module is fully seated, then select Next
 */
public class PBHV32RackInstallMemoryDIMM20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Set after the base panel has loaded, so this seating check is the final text.
        setText(getString("_eclipzhv32.HV32RackInstallMemoryDIMM20.text"));
    }
}
