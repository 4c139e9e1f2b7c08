package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: Does the console show the managed system in the state "Failed authentication". Choices: Yes; No
 */
public class PBHV8RackRestoreSystemSettings50 extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings50.text"));
        // Button 1 is Yes and button 2 is No. The two keys differ only in their selection number.
        setRadioButton1Title(getString("_eclipzhv8.HV8RackRestoreSystemSettings50.selection1"));
        setRadioButton2Title(getString("_eclipzhv8.HV8RackRestoreSystemSettings50.selection2"));
    }
}
