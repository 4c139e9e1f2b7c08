package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * From the i5/OS partition that owns the disk controller, start the disk controller cache again with the hardware service manager, then select Next
 */
public class PBHV8RackCacheBatteryPacki5OSEnableCache extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The i5/OS enable step keeps the lower-case i of i5OS in both the class name and the key.
        setText(getString("_eclipzhv8.HV8RackCacheBatteryPacki5OSEnableCache.text"));
    }
}
