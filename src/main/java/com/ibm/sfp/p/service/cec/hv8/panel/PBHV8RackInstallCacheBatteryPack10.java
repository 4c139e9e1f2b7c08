package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Install the new cache battery pack on the disk controller: slide it into its connector until it locks, then select Next
 */
public class PBHV8RackInstallCacheBatteryPack10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The step number 10 in the class name is repeated in the key, and the two change
        // together.
        setText(getString("_eclipzhv8.HV8RackInstallCacheBatteryPack10.text"));
    }
}
