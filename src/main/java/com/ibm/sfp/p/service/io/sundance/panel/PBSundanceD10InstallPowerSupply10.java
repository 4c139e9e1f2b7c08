package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Slide the new power supply into the I/O unit until the latch locks, and connect its power cord
 */
public class PBSundanceD10InstallPowerSupply10 extends TextOnlyDataBean {

    /**
     * This fixed serialVersionUID keeps serialized panels compatible while the class has no
     * instance fields.
     */
    static final long serialVersionUID = 1L;

    /**
     * There is no hideHelpButton call here, unlike the bandc and fedswitch panels, so the help
     * button stays as the base load leaves it.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceD10InstallPowerSupply10.text"));
    }
}
