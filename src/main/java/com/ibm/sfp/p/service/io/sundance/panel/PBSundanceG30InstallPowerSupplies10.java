package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Push both power supplies back into the I/O drawer until they lock, and connect their power cords
 */
public class PBSundanceG30InstallPowerSupplies10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * The panel refers to both supplies, unlike the single-supply install panel next to it.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30InstallPowerSupplies10.text"));
    }
}
