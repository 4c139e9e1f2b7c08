package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Push the new fan into its slot until it locks in place, then select Next
 */
public class PBHV8RackInstallFan10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This key ends in Fan10, which matches the class name.
        setText(getString("_eclipzhv8.HV8RackInstallFan10.text"));
    }
}
