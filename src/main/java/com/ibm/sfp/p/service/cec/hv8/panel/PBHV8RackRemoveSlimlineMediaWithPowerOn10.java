/*
 * A panel bean with no inputs of its own: its load fills the panel text from one key, after the
 * base load runs.
 */
package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The system stays powered on
 */
public class PBHV8RackRemoveSlimlineMediaWithPowerOn10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The help and cancel buttons are left as the base bean sets them, since neither is hidden
        // here.
        setText(getString("_eclipzhv8.HV8RackRemoveSlimlineMediaWithPowerOn10.text"));
    }
}
