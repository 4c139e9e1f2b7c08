package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install memory tools (step 20).
 */
public class PBSqHInstallMemoryTools20 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text, then Help is hidden.
      super.load();
      setText(getString("_squadh.SqHInstallMemoryTools20.text"));
      hideHelpButton();
   }
}
