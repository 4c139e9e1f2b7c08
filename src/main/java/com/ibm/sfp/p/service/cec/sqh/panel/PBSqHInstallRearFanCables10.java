package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install rear fan cables (step 10).
 */
public class PBSqHInstallRearFanCables10 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text; Help is hidden but Cancel stays available.
      super.load();
      setText(getString("_squadh.SqHInstallRearFanCables10.text"));
      hideHelpButton();
   }
}
