package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to let the console's DHCP server assign the service processor's addresses and to wait
 * until the service processor is connected again.
 */
public class PBCSMAssignDHCP extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Uses the title key of the QueryCSM panel, so both panels of this choice show the same
        // title.
        setPanelTitle(getString("QueryCSM.title"));
        setText(getString("CSMAssignDHCP.text"));
    }
}
