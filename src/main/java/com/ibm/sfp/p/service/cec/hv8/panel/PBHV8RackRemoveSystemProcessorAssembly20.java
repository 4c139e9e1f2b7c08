package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Remove the system processor assembly: open its latches and lift it off its guide pins, then select Next
 */
public class PBHV8RackRemoveSystemProcessorAssembly20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is step 20 of the removal, and it mirrors install step 10 for the same assembly.
        setText(getString("_eclipzhv8.HV8RackRemoveSystemProcessorAssembly20.text"));
    }
}
