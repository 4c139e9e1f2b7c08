/*
 * A text-only panel in the cache battery removal steps, whose wording comes from one bundle key
 * during load.
 */
package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The system stays powered on
 */
public class PBHV4RackRemoveCacheBatteryPackWithPowerOn10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * Because setText follows the base load, this key's text is the panel's final text.
     */
    public void load() {
        super.load();
        setText(getString("_eclipzhv4.HV4RackRemoveCacheBatteryPackWithPowerOn10.text"));
    }
}
