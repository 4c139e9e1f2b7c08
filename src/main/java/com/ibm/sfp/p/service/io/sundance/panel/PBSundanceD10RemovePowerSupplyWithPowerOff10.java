package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The I/O unit is powered off for this exchange
 */
public class PBSundanceD10RemovePowerSupplyWithPowerOff10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is the power-off path of the D10 removal. It is text only.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceD10RemovePowerSupplyWithPowerOff10.text"));
    }
}
