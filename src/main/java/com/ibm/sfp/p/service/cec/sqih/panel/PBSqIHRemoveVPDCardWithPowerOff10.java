package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove VPD card with the power off (step 10).
 */
public class PBSqIHRemoveVPDCardWithPowerOff10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadih.SqIHRemoveVPDCardWithPowerOff10.text"));
      hideHelpButton();
   }
}
