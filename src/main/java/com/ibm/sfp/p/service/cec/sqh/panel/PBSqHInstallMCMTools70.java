package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install multi-chip module (MCM) tools (step 70).
 */
public class PBSqHInstallMCMTools70 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix; rename both together.
      super.load();
      setText(getString("_squadh.SqHInstallMCMTools70.text"));
      hideHelpButton();
   }
}
