package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: multi-chip module (MCM) set plug count (step 20).
 */
public class PBSqHMCMSetPlugCount20 extends TextOnlyDataBean
{
   public void load()
   {
      // Check and set plug count panels load different keys and stay separate.
      super.load();
      setText(getString("_squadh.SqHMCMSetPlugCount20.text"));
      hideHelpButton();
   }
}
