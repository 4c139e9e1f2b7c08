package com.ibm.sfp.p.service.cec.juno.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Check that the other fans at {location1}, {location2}, {location3}, {location4}, {location5} and {location6} are turning and show no fault, then select Next
 */
public class PBHV162URedundancyCheckAMD10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // None of the six location placeholders is filled here; this class puts no data map
        // entries.
        setText(getString("_eclipzjuno.HV162URedundancyCheckAMD10.text"));
    }
}
