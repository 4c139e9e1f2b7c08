package com.ibm.sfp.p.service.cec.jupiter.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: operating position (step 02).
 */
public class PBHV16Rack4UOperatingPosition02 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries the same step number as the class name; keep them matched.
      setText(getString("_jupiter.HV16Rack4UOperatingPosition02.text"));
      hideHelpButton();
   }
}
