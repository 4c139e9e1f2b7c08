package com.ibm.sfp.p.service.cec.juno.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Check that the other power supply at {location1} is working: its power indicator is on and its fault indicator is off
 */
public class PBHV162UPowerSupplyRedundancyCheck10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The {location1} placeholder is not filled by this class; it puts no data map entry here.
        setText(getString("_eclipzjuno.HV162UPowerSupplyRedundancyCheck10.text"));
    }
}
