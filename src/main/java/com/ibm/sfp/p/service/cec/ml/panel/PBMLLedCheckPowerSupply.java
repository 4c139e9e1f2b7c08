package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to check the indicators of the new power supply.
 */
public class PBMLLedCheckPowerSupply extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLLedCheckPowerSupply.text"));
      hideHelpButton();
      // Cancel is hidden too, so this check cannot be cancelled here.
      hideCancelButton();
   }
}
