package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: move the drawer to the operating position: step 2 of 3.
 */
public class PBSqIHOperatingPosition20 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadih.SqIHOperatingPosition20.text"));
      hideHelpButton();
   }
}
