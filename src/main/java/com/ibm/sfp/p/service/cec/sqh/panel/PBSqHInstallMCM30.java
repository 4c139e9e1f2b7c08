package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install multi-chip module (MCM) (step 30).
 */
public class PBSqHInstallMCM30 extends TextOnlyDataBean
{
   public void load()
   {
      // Step number 30 appears in both the class name and key.
      super.load();
      setText(getString("_squadh.SqHInstallMCM30.text"));
      hideHelpButton();
   }
}
