package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to bring the new service processor to the system's firmware level from the console
 * before its settings are restored.
 */
public class PBeclipzUpdateFirmwareLevelFromHMC extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setPanelTitle(getString("eclipzUpdateFirmwareLevelFromHMC.title"));
        // Sets only the title and text; no choice is asked, so the caller gets no answer from this
        // panel.
        setText(getString("eclipzUpdateFirmwareLevelFromHMC.text"));
    }
}
