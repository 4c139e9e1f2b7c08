package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Remove the filler from the power supply slot of the I/O drawer, then select Next
 */
public class PBSundanceG30RemovePowerSupply20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 20 of the single-supply path. It is text only.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemovePowerSupply20.text"));
    }
}
