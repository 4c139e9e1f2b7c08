package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Locate the power supply to exchange; leave the other power supply in place
 */
public class PBSundanceD10RemovePowerSupply10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 10 of the D10 removal. It is text only, and help is left as the base sets it.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceD10RemovePowerSupply10.text"));
    }
}
