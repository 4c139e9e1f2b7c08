package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * This dialog is used to display the UI for a failed power off operation.
 */
public class PBCommonPowerOffErrorBean extends TextAndRadiobuttonGroupDataBean {

  String sState = new String("UNKNOWN");
    /**
     * Creates the panel for the given CEC state.
     */

    public PBCommonPowerOffErrorBean(int state) {
      // The label is stored under "cecState" in load() so that the message text can show it.
      sState = PBCecState.getCecState(state);
    }

    /**
     * This method loads the text and the radio button titles.
     */
    public void load() {
        super.load();
        // Keeps a map supplied through setDataMap and creates one only when none exists.
        m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
        m_dataMap.put("cecState", sState);
        setText(getString("_common.PBCommonPowerOffError.part.text"));
        setButtongroupTitle(getString("_common.PowerOff.title.text"));
        setRadioButton1Title(getString("_common.PowerOff.selection1.text"));
        setRadioButton2Title(getString("_common.PowerOff.selection2.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
