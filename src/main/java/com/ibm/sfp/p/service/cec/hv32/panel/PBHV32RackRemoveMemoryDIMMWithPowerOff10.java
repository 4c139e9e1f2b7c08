/*
 * A panel that only shows text, read from the resource bundle under one key when the panel loads.
 */
package com.ibm.sfp.p.service.cec.hv32.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The system is powered off
 */
public class PBHV32RackRemoveMemoryDIMMWithPowerOff10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * The base load runs first, so the text set afterwards from this key is what the panel keeps.
     */
    public void load() {
        super.load();
        setText(getString("_eclipzhv32.HV32RackRemoveMemoryDIMMWithPowerOff10.text"));
    }
}
