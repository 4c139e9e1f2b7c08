package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove the power regulator (DCA): step 3 of 3.
 */
public class PBSqIHRemoveDCA30 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Wording is looked up under this key; change the text there, not here.
      setText(getString("_squadih.SqIHRemoveDCA30.text"));
      hideHelpButton();
   }
}
