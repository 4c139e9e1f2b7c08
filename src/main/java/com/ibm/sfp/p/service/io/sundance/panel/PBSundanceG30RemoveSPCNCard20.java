package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Release the SPCN card and pull it out of the I/O drawer, then select Next
 */
public class PBSundanceG30RemoveSPCNCard20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 20, the last removal step before the install panels.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemoveSPCNCard20.text"));
    }
}
