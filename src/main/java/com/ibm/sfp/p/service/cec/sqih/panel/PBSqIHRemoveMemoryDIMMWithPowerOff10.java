package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove memory DIMM with the power off (step 10).
 */
public class PBSqIHRemoveMemoryDIMMWithPowerOff10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged in the
      // text resources.
      setText(getString("_squadih.SqIHRemoveMemoryDIMMWithPowerOff10.text"));
      hideHelpButton();
   }
}
