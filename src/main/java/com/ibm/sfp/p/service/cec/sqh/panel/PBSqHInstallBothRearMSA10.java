package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install both rear fan assemblies (MSA) (step 10).
 */
public class PBSqHInstallBothRearMSA10 extends TextOnlyDataBean
{
   public void load()
   {
      // The MDA and MSA panels are separate and load different keys; do not merge them.
      super.load();
      setText(getString("_squadh.SqHInstallBothRearMSA10.text"));
      hideHelpButton();
   }
}
