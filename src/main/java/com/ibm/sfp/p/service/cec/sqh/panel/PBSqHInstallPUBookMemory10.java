package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install processor book memory (step 10).
 */
public class PBSqHInstallPUBookMemory10 extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix; rename both together.
      super.load();
      setText(getString("_squadh.SqHInstallPUBookMemory10.text"));
      hideHelpButton();
   }
}
