package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Remove the fan: press its latch and lift it out of its slot, then select Next
 */
public class PBHV8RackRemoveFan20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // This is the fan removal step. Its key number 20 follows the power choice panels numbered
        // 10.
        setText(getString("_eclipzhv8.HV8RackRemoveFan20.text"));
    }
}
