package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells the user that the redundancy of the power supplies is checked before a power supply is
 * exchanged; the next panel asks for the result.
 */
public class PBMRRackPowerSupplyRedundancyCheck10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMRRackPowerSupplyRedundancyCheck10.text"));
      hideHelpButton();
      // Cancel is hidden, so the power supply redundancy check cannot be abandoned from this
      // panel.
      hideCancelButton();
   }
}
