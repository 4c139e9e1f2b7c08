package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Asks to restore one group of service-processor settings through the service processor's web
 * interface (ASMI); the panel remembers which group it shows.
 */
public class PBRestoreFspSettingsUsingASMI extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    private final FspASMISetting fspASMISetting;

    public PBRestoreFspSettingsUsingASMI(FspASMISetting inFspASMISetting) {
        // A null setting is stored as given and fails only in load(), where getKeyPart() is called
        // on it.
        fspASMISetting = inFspASMISetting;
    }

    /** The group of settings this panel asks to restore. */
    public FspASMISetting getFspASMISetting() {
        return fspASMISetting;
    }

    public void load() {
        super.load();
        m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap; // loaded by its sequence before it is shown
        setPanelTitle(getString("RestoreFspSettingsUsingASMI.title"));
        // The key is built from the setting; for example, PW gives
        // RestoreFspSettingsUsingASMI.Passwords.text.
        setText(getString("RestoreFspSettingsUsingASMI." + fspASMISetting.getKeyPart() + ".text"));
    }
}
