package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Disconnect the power-control network (SPCN) cables from the SPCN card of the I/O drawer, labelling them, then select Next
 */
public class PBSundanceG30RemoveSPCNCard10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 10 of the SPCN card removal, followed by steps 15 and 20.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemoveSPCNCard10.text"));
    }
}
