package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install the system planar board: step 1 of 4.
 */
public class PBSqIHInstallSystemPlanarBoard10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadih.SqIHInstallSystemPlanarBoard10.text"));
      hideHelpButton();
   }
}
