package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Remove the cover over the SPCN card, then select Next
 */
public class PBSundanceG30RemoveSPCNCard15 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 15, between disconnecting the cables and pulling the card.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30RemoveSPCNCard15.text"));
    }
}
