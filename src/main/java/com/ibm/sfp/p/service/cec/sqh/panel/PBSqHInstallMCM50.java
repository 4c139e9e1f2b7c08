package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install multi-chip module (MCM) (step 50).
 */
public class PBSqHInstallMCM50 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix.
      super.load();
      setText(getString("_squadh.SqHInstallMCM50.text"));
      hideHelpButton();
   }
}
