package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Disconnect the power cords from the system unit, then select Next
 */
public class PBHV4DisconnectPowerCords extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Set after the base panel has loaded, overriding any earlier text.
        setText(getString("_eclipzhv4.HV4DisconnectPowerCords.text"));
    }
}
