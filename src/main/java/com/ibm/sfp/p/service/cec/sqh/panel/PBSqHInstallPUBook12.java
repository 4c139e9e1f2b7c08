package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install processor book (step 12).
 */
public class PBSqHInstallPUBook12 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix.
      super.load();
      setText(getString("_squadh.SqHInstallPUBook12.text"));
      hideHelpButton();
   }
}
