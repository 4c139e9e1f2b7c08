package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * This dialog is used to display the UI for a failed power-on operation.
 */
public class PBCommonPowerOnErrorBean extends PBCommonPowerOffErrorBean {

  /**
   * This hides the parent's sState; both hold the same label, but the parent's copy is stored
   * under "cecState" and this one under "state".
   */
  String sState = new String("UNKNOWN");
    /**
     * Creates the panel for the given CEC state.
     */

    public PBCommonPowerOnErrorBean(int state) {
      super(state);
      sState = PBCecState.getCecState(state);
    }

    /**
     * This method loads the text and the radio button titles.
     */
    public void load() {
        // The parent's load runs first and sets power-off text and titles; everything below then
        // overwrites them with power-on text.
        super.load();
        m_dataMap = m_dataMap != null? m_dataMap : new HashMap();
        m_dataMap.put("state", sState);
        setText(getString("_common.PBCommonPowerOnError.text"));
        setButtongroupTitle(getString("_common.selectanaction.text"));
        setRadioButton1Title(getString("_common.PowerOn.selection1.text"));
        setRadioButton2Title(getString("_common.PowerOn.selection2.text"));
        hideHelpButton();
        hideCancelButton();
    }

}
