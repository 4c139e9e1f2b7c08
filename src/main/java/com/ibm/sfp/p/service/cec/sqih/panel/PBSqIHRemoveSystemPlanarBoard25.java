package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove the system planar board: step 4 of 5.
 */
public class PBSqIHRemoveSystemPlanarBoard25 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadih.SqIHRemoveSystemPlanarBoard25.text"));
      hideHelpButton();
   }
}
