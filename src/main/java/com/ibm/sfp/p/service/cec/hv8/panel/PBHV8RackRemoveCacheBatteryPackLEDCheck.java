package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: Look at the cache status indicator on the disk controller. Is it blinking. Choices: Yes, the indicator is blinking; No, the indicator is off
 */
public class PBHV8RackRemoveCacheBatteryPackLEDCheck extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The text is set before the button titles, after the base load has run.
        setText(getString("_eclipzhv8.HV8RackRemoveCacheBatteryPackLEDCheck.text"));
        // Button 1 is the blinking answer and button 2 is the off answer. Swapping these calls
        // swaps what each button means.
        setRadioButton1Title(getString("_eclipzhv8.HV8RackRemoveCacheBatteryPackLEDCheck.selection1"));
        setRadioButton2Title(getString("_eclipzhv8.HV8RackRemoveCacheBatteryPackLEDCheck.selection2"));
    }
}
