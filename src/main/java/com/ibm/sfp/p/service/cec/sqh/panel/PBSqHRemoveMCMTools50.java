package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove multi-chip module (MCM) tools (step 50).
 */
public class PBSqHRemoveMCMTools50 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text; Help is hidden but Cancel stays available.
      super.load();
      setText(getString("_squadh.SqHRemoveMCMTools50.text"));
      hideHelpButton();
   }
}
