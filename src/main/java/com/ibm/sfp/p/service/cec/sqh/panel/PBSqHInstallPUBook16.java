package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install processor book (step 16).
 */
public class PBSqHInstallPUBook16 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text, then Help is hidden.
      super.load();
      setText(getString("_squadh.SqHInstallPUBook16.text"));
      hideHelpButton();
   }
}
