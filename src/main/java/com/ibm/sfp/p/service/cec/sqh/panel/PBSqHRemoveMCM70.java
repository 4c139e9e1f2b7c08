package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove multi-chip module (MCM) (step 70).
 */
public class PBSqHRemoveMCM70 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix.
      super.load();
      setText(getString("_squadh.SqHRemoveMCM70.text"));
      hideHelpButton();
   }
}
