package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The slimline media device can be exchanged while the system is powered on when no partition is using it
 */
public class PBHV4ConcurrencyCheckSlimlineMedia10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // An informational panel only. The concurrency condition itself is not checked by this
        // code.
        setText(getString("_eclipzhv4.HV4ConcurrencyCheckSlimlineMedia10.text"));
    }
}
