package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Slide the new power supply into its slot in the I/O drawer until it locks, and connect its power cord
 */
public class PBSundanceG30InstallPowerSupply10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This installs one supply, while the InstallPowerSupplies10 panel installs both.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30InstallPowerSupply10.text"));
    }
}
