package com.ibm.sfp.p.service.cec.hv32.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Open the locking tabs at both ends of the memory module and lift it out of its slot, then select Next
 */
public class PBHV32RackRemoveMemoryDIMM20 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Set after super.load(), so it overrides any text the base class set.
        setText(getString("_eclipzhv32.HV32RackRemoveMemoryDIMM20.text"));
    }
}
