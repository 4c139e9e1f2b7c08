package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Before the cache battery pack is removed, the write cache of its disk controller must be stopped from the operating system that owns the controller
 */
public class PBHV4RackRemoveCacheBatteryPack20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // An informational panel with no choice. The operating-system-specific steps live on other
        // panels.
        setText(getString("_eclipzhv4.HV4RackRemoveCacheBatteryPack20.text"));
    }
}
