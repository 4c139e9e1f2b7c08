package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Check that the power indicator of the new power supply is on and its fault indicator is off, then select Next
 */
public class PBSundanceD10LedCheckPowerSupply extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * The text is set only, and the help button is not touched.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceD10LedCheckPowerSupply.text"));
    }
}
