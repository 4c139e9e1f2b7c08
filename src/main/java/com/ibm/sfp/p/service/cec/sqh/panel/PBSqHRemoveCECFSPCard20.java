package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove service processor card (step 20).
 */
public class PBSqHRemoveCECFSPCard20 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix; rename both together.
      super.load();
      setText(getString("_squadh.SqHRemoveCECFSPCard20.text"));
      hideHelpButton();
   }
}
