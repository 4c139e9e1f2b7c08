package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Pull the I/O drawer out of the rack on its rails until it locks in the service position, then select Next
 */
public class PBSundanceG30ServicePosition10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * This puts the drawer in the service position. OperatingPosition10 undoes it.
     */
    public void load() {
        super.load();
        setText(getString("_sundance.SundanceG30ServicePosition10.text"));
    }
}
