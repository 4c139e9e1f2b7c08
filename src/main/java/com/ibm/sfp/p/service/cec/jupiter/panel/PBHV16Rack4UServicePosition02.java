package com.ibm.sfp.p.service.cec.jupiter.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: service position (step 02).
 */
public class PBHV16Rack4UServicePosition02 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries the same step number as the class name; keep them matched.
      setText(getString("_jupiter.HV16Rack4UServicePosition02.text"));
      hideHelpButton();
   }
}
