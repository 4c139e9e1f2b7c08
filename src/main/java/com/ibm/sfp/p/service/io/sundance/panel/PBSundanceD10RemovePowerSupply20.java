package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Release the latch of the power supply and pull it out of the I/O unit, then select Next
 */
public class PBSundanceD10RemovePowerSupply20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 20 of the D10 removal, which follows step 10.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceD10RemovePowerSupply20.text"));
    }
}
