package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: The next step is time critical: once the part is removed, the new part must be installed within the time given in the service instructions, or the system may shut down. Is the new part at hand. Choices: Yes, continue with the exchange now; No, delay the service action
 */
public class PBCommonTimeCriticalWarningWithRadioButtons extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // No button group title is set; the question is in the text itself. Keep the two
        // selections in order, because the caller reads which one is chosen.
        setText(getString("CommonTimeCriticalWarningWithRadioButtons.text"));
        setRadioButton1Title(getString("CommonTimeCriticalWarningWithRadioButtons.selection1"));
        setRadioButton2Title(getString("CommonTimeCriticalWarningWithRadioButtons.selection2"));
    }
}
