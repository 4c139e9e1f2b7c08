package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks the user to watch the reference code on the control panel while the new service processor
 * starts, then whether to connect a PC to set its network address (first button) or to go on
 * without (second button).
 */
public class PBMLMonitorOpPanelSRC extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      // These text keys have no "_common." prefix; only the group title comes from a "_common."
      // key.
      setText(getString("PBMLMonitorOpPanelSRC.text"));
      setButtongroupTitle(getString("_common.selectanaction.text"));
      setRadioButton1Title(getString("PBMLMonitorOpPanelSRC.selection1.text"));
      setRadioButton2Title(getString("PBMLMonitorOpPanelSRC.selection2.text"));
      // No selection is set, unlike the other choice panels here.
      hideHelpButton();
      hideCancelButton();
   }
}
