/*
 * Text-only panel of the cache battery procedure; its wording comes from one resource bundle key
 * at load time.
 */
package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The cache data is safe
 */
public class PBHV4RackRemoveCacheBatteryPack40 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /**
     * Text is set after the base load, so this key's value is what the panel keeps.
     */
    public void load() {
        super.load();
        setText(getString("_eclipzhv4.HV4RackRemoveCacheBatteryPack40.text"));
    }
}
