package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * From the AIX partition that owns the disk controller, force the write cache to disk and stop the cache with the disk array manager, then select Next
 */
public class PBHV4RackRemoveAIXCacheBatteryPack25 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The AIX variant of stopping the cache. It is set after super.load(), so it is final.
        setText(getString("_eclipzhv4.HV4RackRemoveAIXCacheBatteryPack25.text"));
    }
}
