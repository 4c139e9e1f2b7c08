package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Asks: The power supply can be exchanged with the I/O drawer powered on if the new power supply is installed within the time given in the service instructions. How do you want to proceed. Choices: Exchange it now with the power on; Exchange it with the I/O drawer powered off; Delay the service action
 */
public class PBSundanceG30RemovePowerSupplyTimeCheck extends TextAnd3RadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    /**
     * The three choice titles go to buttons 1 to 3 in this order. Keep it in step with the D10
     * time check.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemovePowerSupplyTimeCheck.text"));
        setRadioButton1Title(getString("_sundance.SundanceG30RemovePowerSupplyTimeCheck.selection1"));
        setRadioButton2Title(getString("_sundance.SundanceG30RemovePowerSupplyTimeCheck.selection2"));
        setRadioButton3Title(getString("_sundance.SundanceG30RemovePowerSupplyTimeCheck.selection3"));
    }
}
