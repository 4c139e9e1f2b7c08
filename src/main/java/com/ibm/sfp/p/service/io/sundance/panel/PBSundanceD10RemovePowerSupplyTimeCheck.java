package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Asks: The power supply can be exchanged with the I/O unit powered on if the new power supply is installed within the time given in the service instructions. How do you want to proceed. Choices: Exchange it now with the power on; Exchange it with the I/O unit powered off; Delay the service action
 */
public class PBSundanceD10RemovePowerSupplyTimeCheck extends TextAnd3RadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This sets three choices with no group title. The order of selection1 to selection3 fixes
     * which radio button each answer occupies.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceD10RemovePowerSupplyTimeCheck.text"));
        setRadioButton1Title(getString("_sundance.SundanceD10RemovePowerSupplyTimeCheck.selection1"));
        setRadioButton2Title(getString("_sundance.SundanceD10RemovePowerSupplyTimeCheck.selection2"));
        setRadioButton3Title(getString("_sundance.SundanceD10RemovePowerSupplyTimeCheck.selection3"));
    }
}
