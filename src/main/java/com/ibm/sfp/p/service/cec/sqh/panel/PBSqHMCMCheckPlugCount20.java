package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: multi-chip module (MCM) check plug count (step 20).
 */
public class PBSqHMCMCheckPlugCount20 extends TextOnlyDataBean
{
   public void load()
   {
      // Check and set plug count panels load different keys and stay separate.
      super.load();
      setText(getString("_squadh.SqHMCMCheckPlugCount20.text"));
      hideHelpButton();
   }
}
