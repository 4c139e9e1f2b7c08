package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove the I/O unit.
 */
public class PBSqIHRemoveIOUnit40 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Wording is looked up under this key; change the text there, not here.
      setText(getString("_squadih.SqIHRemoveIOUnit40.text"));
      hideHelpButton();
   }
}
