package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The console must connect to the new service processor again
 */
public class PBFSPConnectionResync10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Unlike most panels here, no title is set and help is not hidden.
        setText(getString("FSPConnectionResync10.text"));
    }
}
