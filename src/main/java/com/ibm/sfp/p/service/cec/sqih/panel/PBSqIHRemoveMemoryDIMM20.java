package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove the memory DIMM: step 2 of 2.
 */
public class PBSqIHRemoveMemoryDIMM20 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadih.SqIHRemoveMemoryDIMM20.text"));
      hideHelpButton();
   }
}
