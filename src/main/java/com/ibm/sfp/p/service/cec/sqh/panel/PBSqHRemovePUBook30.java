package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove processor book (step 30).
 */
public class PBSqHRemovePUBook30 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Wording is looked up under this key; change the text there, not here.
      setText(getString("_squadh.SqHRemovePUBook30.text"));
      hideHelpButton();
   }
}
