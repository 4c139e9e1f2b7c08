package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install MUX card (step 20).
 */
public class PBSqHInstallMUXCard20 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix.
      super.load();
      setText(getString("_squadh.SqHInstallMUXCard20.text"));
      hideHelpButton();
   }
}
