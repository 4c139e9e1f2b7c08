package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: replace power regulator (DCA) jumper (step 20).
 */
public class PBSqHReplaceDCAJumper20 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadh.SqHReplaceDCAJumper20.text"));
      hideHelpButton();
   }
}
