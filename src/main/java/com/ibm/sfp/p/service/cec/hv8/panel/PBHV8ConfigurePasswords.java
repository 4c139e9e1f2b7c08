/*
 * A text-only panel of the service processor procedure; its wording comes from one resource bundle
 * key at load.
 */
package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The service processor needs new passwords
 */
public class PBHV8ConfigurePasswords extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * The base load runs before setText, so this key's text is what the panel shows.
     */
    public void load() {
        super.load();
        setText(getString("_eclipzhv8.HV8ConfigurePasswords.text"));
    }
}
