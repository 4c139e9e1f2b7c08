package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Reconnect the SPCN cables as labelled, push the I/O drawer back into the rack until it locks in the operating position, then select Next
 */
public class PBSundanceG30OperatingPosition10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This returns the drawer to the operating position and closes the sequence started by the
     * ServicePosition10 panel.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30OperatingPosition10.text"));
    }
}
