package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: Look at the other power supply of the I/O drawer. Is its power indicator on and its fault indicator off. Choices: Yes, the other power supply works; No, the other power supply does not work
 */
public class PBSundanceG30RedundancyCheckPowerSupply10 extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is the G30 counterpart of the D10 redundancy check, with the same two-button order.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RedundancyCheckPowerSupply10.text"));
        setRadioButton1Title(getString("_sundance.SundanceG30RedundancyCheckPowerSupply10.selection1"));
        setRadioButton2Title(getString("_sundance.SundanceG30RedundancyCheckPowerSupply10.selection2"));
    }
}
