package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: Check the managed system on the console. Is the managed system shown on the console. Choices: Yes, the managed system is shown; No, the managed system is not shown
 */
public class PBHV8RackRestoreSystemSettings45 extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings45.text"));
        // Button 1 is the shown answer and button 2 the not-shown answer. Keep the key order in
        // step with the buttons.
        setRadioButton1Title(getString("_eclipzhv8.HV8RackRestoreSystemSettings45.selection1"));
        setRadioButton2Title(getString("_eclipzhv8.HV8RackRestoreSystemSettings45.selection2"));
    }
}
