/*
 * Text-only panel of the slimline media removal steps; its wording is read from one resource key
 * at load.
 */
package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The system is powered off
 */
public class PBHV4RackRemoveSlimlineMediaWithPowerOff10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * The base load runs first, so the text set from this key is what remains.
     */
    public void load() {
        super.load();
        setText(getString("_eclipzhv4.HV4RackRemoveSlimlineMediaWithPowerOff10.text"));
    }
}
