package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells the user that the redundancy of the fans is checked before a fan is exchanged; the next
 * panel asks for the result.
 */
public class PBMRRackAirMovingDeviceRedundancyCheck10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMRRackAirMovingDeviceRedundancyCheck10.text"));
      hideHelpButton();
      // Cancel is hidden, so the redundancy check cannot be abandoned from this panel.
      hideCancelButton();
   }
}
