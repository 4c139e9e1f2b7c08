package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove multi-chip module (MCM) tools (step 10).
 */
public class PBSqHRemoveMCMTools10 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix; rename both together.
      super.load();
      setText(getString("_squadh.SqHRemoveMCMTools10.text"));
      hideHelpButton();
   }
}
