package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Remove the front cover of the system unit, then select Next
 */
public class PBHV8RackRemoveFrontCover10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This reads an hv8 key, which is distinct from the hv4 front cover panel's key.
        setText(getString("_eclipzhv8.HV8RackRemoveFrontCover10.text"));
    }
}
