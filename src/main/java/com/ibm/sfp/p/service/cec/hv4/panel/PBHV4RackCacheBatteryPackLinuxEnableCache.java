package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * From the Linux partition that owns the disk controller, enable the write cache of the disk controller again with the disk array configuration utility, then select Next
 */
public class PBHV4RackCacheBatteryPackLinuxEnableCache extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The Linux variant of the enable-cache step. The text is set after super.load(), so it is
        // final.
        setText(getString("_eclipzhv4.HV4RackCacheBatteryPackLinuxEnableCache.text"));
    }
}
