package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install multi-chip module (MCM) tools (step 20).
 */
public class PBSqHInstallMCMTools20 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text; Help is hidden but Cancel stays available.
      super.load();
      setText(getString("_squadh.SqHInstallMCMTools20.text"));
      hideHelpButton();
   }
}
