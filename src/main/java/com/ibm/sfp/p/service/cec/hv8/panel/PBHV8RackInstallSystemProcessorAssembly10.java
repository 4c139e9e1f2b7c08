package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Install the system processor assembly: lower it onto its guide pins, close the latches, then select Next
 */
public class PBHV8RackInstallSystemProcessorAssembly10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is the counterpart of the step 20 remove panel. The install step reads key number
        // 10.
        setText(getString("_eclipzhv8.HV8RackInstallSystemProcessorAssembly10.text"));
    }
}
