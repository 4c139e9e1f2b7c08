/*
 * A panel bean with no inputs of its own: its load fills the panel text from one key, after the
 * base load runs.
 */
package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The system is powered off
 */
public class PBHV8RackRemoveFanWithPowerOff10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Only the key changes between this panel and its power-on twin.
        setText(getString("_eclipzhv8.HV8RackRemoveFanWithPowerOff10.text"));
    }
}
