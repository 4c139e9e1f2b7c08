package com.ibm.sfp.p.service.io.sundance.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Pull the power supply out of the I/O drawer and slide the new one in until it locks, then select Next
 */
public class PBSundanceG30ExchangePowerSupply10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    /** true when the other power supply carries the drawer (exchange with the power on) */
    private final boolean redundant;

    /**
     * The choice is fixed at construction, so every load of this instance shows the same text.
     */
    public PBSundanceG30ExchangePowerSupply10(boolean inRedundant) {
        redundant = inRedundant;
    }

    public void load() {
        super.load();
        // When redundant is true, the poweron text is used. When it is false, the plain text is
        // used for the exchange without the other supply carrying the drawer.
        setText(getString(redundant ? "_sundance.SundanceG30ExchangePowerSupply10.poweron.text" : "_sundance.SundanceG30ExchangePowerSupply10.text"));
    }
}
