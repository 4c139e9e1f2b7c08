package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Pull both power supplies out of the I/O drawer far enough to disconnect them, then select Next
 */
public class PBSundanceG30RemovePowerSupplies20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This pulls out both supplies, and is paired with InstallPowerSupplies10.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemovePowerSupplies20.text"));
    }
}
