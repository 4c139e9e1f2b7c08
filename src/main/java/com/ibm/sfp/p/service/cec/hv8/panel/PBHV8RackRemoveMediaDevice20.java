package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Remove the media device: unfasten it and pull it out of its bay, then select Next
 */
public class PBHV8RackRemoveMediaDevice20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is step 20 of the media device removal and reads no data besides its key.
        setText(getString("_eclipzhv8.HV8RackRemoveMediaDevice20.text"));
    }
}
