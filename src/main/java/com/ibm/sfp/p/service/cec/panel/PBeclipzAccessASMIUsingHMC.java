package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells how to reach the service processor's web interface (ASMI) from the console, for the
 * panels that follow.
 */
public class PBeclipzAccessASMIUsingHMC extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setPanelTitle(getString("eclipzAccessASMIUsingHMC.title"));
        // Sets only the title and text; no buttons are hidden and no choice is asked.
        setText(getString("eclipzAccessASMIUsingHMC.text"));
    }
}
