package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove air flow blocking plate (step 10).
 */
public class PBSqHRemoveAirFlowBlockingPlate10 extends TextOnlyDataBean
{
   public void load()
   {
      // Install and remove blocking plate panels load different keys and stay separate.
      super.load();
      setText(getString("_squadh.SqHRemoveAirFlowBlockingPlate10.text"));
      hideHelpButton();
   }
}
