package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Stop: the cache indicator is blinking, so the disk controller cache still holds data
 */
public class PBHV4RackRemoveCacheBatteryPackStopWithPowerOff extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is a separate key from the plain Stop panel, so the power-off wording can differ
        // from it.
        setText(getString("_eclipzhv4.HV4RackRemoveCacheBatteryPackStopWithPowerOff.text"));
    }
}
