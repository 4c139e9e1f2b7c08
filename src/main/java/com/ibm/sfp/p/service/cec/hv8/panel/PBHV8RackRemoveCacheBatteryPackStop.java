package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Stop: the cache indicator is blinking, so the disk controller cache still holds data
 */
public class PBHV8RackRemoveCacheBatteryPackStop extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This reads the hv8 key, which is distinct from the hv4 Stop panel's key.
        setText(getString("_eclipzhv8.HV8RackRemoveCacheBatteryPackStop.text"));
    }
}
