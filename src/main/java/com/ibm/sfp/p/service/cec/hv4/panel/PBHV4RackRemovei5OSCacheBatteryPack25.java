package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * From the i5/OS partition that owns the disk controller, force the cache data to disk and stop the cache with the hardware service manager, then select Next
 */
public class PBHV4RackRemovei5OSCacheBatteryPack25 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The text comes only from the key. Each operating system step has its own entry, so
        // wording changes stay local.
        setText(getString("_eclipzhv4.HV4RackRemovei5OSCacheBatteryPack25.text"));
    }
}
