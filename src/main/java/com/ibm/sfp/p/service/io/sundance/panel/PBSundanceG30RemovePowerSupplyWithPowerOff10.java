package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The I/O drawer is powered off for this exchange
 */
public class PBSundanceG30RemovePowerSupplyWithPowerOff10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is the power-off path of the G30 exchange.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemovePowerSupplyWithPowerOff10.text"));
    }
}
