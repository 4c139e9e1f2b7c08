package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * From the AIX partition that owns the disk controller, enable the write cache of the disk controller again with the disk array manager, then select Next
 */
public class PBHV8RackCacheBatteryPackAIXEnableCache extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is the AIX enable step. Its key mirrors the AIX remove step's key with EnableCache
        // in place of Remove.
        setText(getString("_eclipzhv8.HV8RackCacheBatteryPackAIXEnableCache.text"));
    }
}
