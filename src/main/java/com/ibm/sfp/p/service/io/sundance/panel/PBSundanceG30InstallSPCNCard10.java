package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Slide the new SPCN card into the I/O drawer until it is seated, then select Next
 */
public class PBSundanceG30InstallSPCNCard10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 10 of the SPCN card install. Step 15 follows with the cover.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30InstallSPCNCard10.text"));
    }
}
