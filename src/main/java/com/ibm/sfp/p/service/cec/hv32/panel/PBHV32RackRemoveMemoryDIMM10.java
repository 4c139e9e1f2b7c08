package com.ibm.sfp.p.service.cec.hv32.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Locate the memory module to exchange on the system processor assembly, then select Next
 */
public class PBHV32RackRemoveMemoryDIMM10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The first removal step. Its text is set only after the base panel has loaded.
        setText(getString("_eclipzhv32.HV32RackRemoveMemoryDIMM10.text"));
    }
}
