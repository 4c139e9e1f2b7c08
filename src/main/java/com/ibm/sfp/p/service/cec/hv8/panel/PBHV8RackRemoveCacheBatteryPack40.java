/*
 * A panel bean with no inputs of its own: its load fills the panel text from the key below, after
 * the base load runs.
 */
package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The cache data is safe
 */
public class PBHV8RackRemoveCacheBatteryPack40 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The key repeats the class name without the PB prefix, so this panel's text is separate
        // from the other panels' text.
        setText(getString("_eclipzhv8.HV8RackRemoveCacheBatteryPack40.text"));
    }
}
