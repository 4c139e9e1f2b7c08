package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: move the drawer to the service position: step 2 of 3.
 */
public class PBSqIHServicePosition20 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadih.SqIHServicePosition20.text"));
      hideHelpButton();
   }
}
