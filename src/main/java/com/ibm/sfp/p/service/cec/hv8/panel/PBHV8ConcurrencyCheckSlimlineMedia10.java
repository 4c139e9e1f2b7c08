package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The slimline media device can be exchanged while the system is powered on when no partition is using it
 */
public class PBHV8ConcurrencyCheckSlimlineMedia10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The key uses the hv8 prefix, so the matching text has to sit under the _eclipzhv8
        // entries.
        setText(getString("_eclipzhv8.HV8ConcurrencyCheckSlimlineMedia10.text"));
    }
}
