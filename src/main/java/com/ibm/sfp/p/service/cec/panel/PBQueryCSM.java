package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks how the new service processor gets its network addresses: the first choice has them
 * assigned by the console's DHCP server, the second keeps the addresses set by hand.
 */
public class PBQueryCSM extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // The QueryCSM.title key is also used by PBCSMAssignDHCP, so changing it changes both
        // panels.
        setPanelTitle(getString("QueryCSM.title"));
        setText(getString("QueryCSM.text"));
        // Swapping the two selection keys would swap the meaning the caller gives to each answer.
        setRadioButton1Title(getString("QueryCSM.selection1"));
        setRadioButton2Title(getString("QueryCSM.selection2"));
    }
}
