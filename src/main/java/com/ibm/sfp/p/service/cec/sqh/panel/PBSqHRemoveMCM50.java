package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove multi-chip module (MCM) (step 50).
 */
public class PBSqHRemoveMCM50 extends TextOnlyDataBean
{
   public void load()
   {
      // Step number 50 appears in both the class name and key.
      super.load();
      setText(getString("_squadh.SqHRemoveMCM50.text"));
      hideHelpButton();
   }
}
