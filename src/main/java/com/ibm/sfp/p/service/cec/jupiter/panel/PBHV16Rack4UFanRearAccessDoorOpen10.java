package com.ibm.sfp.p.service.cec.jupiter.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: fan rear access door open (step 10).
 */
public class PBHV16Rack4UFanRearAccessDoorOpen10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_jupiter.HV16Rack4UFanRearAccessDoorOpen10.text"));
      // Only help is hidden; cancel is left as the base class sets it.
      hideHelpButton();
   }
}
