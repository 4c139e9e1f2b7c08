package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install processor book (step 17).
 */
public class PBSqHInstallPUBook17 extends TextOnlyDataBean
{
   public void load()
   {
      // Step number 17 appears in both the class name and key.
      super.load();
      setText(getString("_squadh.SqHInstallPUBook17.text"));
      hideHelpButton();
   }
}
