package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks how the service processor's network interface is to be configured: the first choice for
 * addresses assigned by DHCP (dynamic), the second for fixed (static) addresses.
 */
public class PBeclipzConfigureNetworkInterfacePrompt extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setPanelTitle(getString("eclipzConfigureNetworkInterfacePrompt.title"));
        setText(getString("eclipzConfigureNetworkInterfacePrompt.text"));
        // The caller reads the selected button, so swapping these two keys swaps dynamic and
        // static configuration.
        setRadioButton1Title(getString("eclipzConfigureNetworkInterfacePrompt.selection1"));
        setRadioButton2Title(getString("eclipzConfigureNetworkInterfacePrompt.selection2"));
    }
}
