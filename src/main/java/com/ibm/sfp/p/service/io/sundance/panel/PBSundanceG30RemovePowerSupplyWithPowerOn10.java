/*
 * Text-only panel telling the technician that the I/O drawer stays powered on for this exchange.
 */
package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The I/O drawer stays powered on
 */
public class PBSundanceG30RemovePowerSupplyWithPowerOn10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * Base loading runs first, then the message text is set.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemovePowerSupplyWithPowerOn10.text"));
    }
}
