package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install multi-chip module (MCM) (step 40).
 */
public class PBSqHInstallMCM40 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text, then Help is hidden.
      super.load();
      setText(getString("_squadh.SqHInstallMCM40.text"));
      hideHelpButton();
   }
}
