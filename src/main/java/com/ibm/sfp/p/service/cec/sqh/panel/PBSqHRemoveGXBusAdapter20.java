package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove GX bus adapter (step 20).
 */
public class PBSqHRemoveGXBusAdapter20 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix.
      super.load();
      setText(getString("_squadh.SqHRemoveGXBusAdapter20.text"));
      hideHelpButton();
   }
}
