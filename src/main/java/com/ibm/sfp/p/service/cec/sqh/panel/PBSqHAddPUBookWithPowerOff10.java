package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: add processor book with the power off (step 10).
 */
public class PBSqHAddPUBookWithPowerOff10 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text; Help is hidden but Cancel stays available.
      super.load();
      setText(getString("_squadh.SqHAddPUBookWithPowerOff10.text"));
      hideHelpButton();
   }
}
