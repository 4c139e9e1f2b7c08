package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Connect the power cords to the system unit, then select Next
 */
public class PBHV4ConnectPowerCords extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This text replaces any the base class set, because it runs after super.load().
        setText(getString("_eclipzhv4.HV4ConnectPowerCords.text"));
    }
}
