package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Install the cover over the SPCN card, then select Next
 */
public class PBSundanceG30InstallSPCNCard15 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This is step 15, between seating the card and returning the drawer to the operating
     * position.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30InstallSPCNCard15.text"));
    }
}
