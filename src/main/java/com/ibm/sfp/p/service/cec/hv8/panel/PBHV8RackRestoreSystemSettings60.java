package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: Does the console now show the managed system in the state "Pending authentication - password updates required". Choices: Yes; No
 */
public class PBHV8RackRestoreSystemSettings60 extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings60.text"));
        // This asks about the same state as step 40 but reads its own keys numbered 60.
        setRadioButton1Title(getString("_eclipzhv8.HV8RackRestoreSystemSettings60.selection1"));
        setRadioButton2Title(getString("_eclipzhv8.HV8RackRestoreSystemSettings60.selection2"));
    }
}
