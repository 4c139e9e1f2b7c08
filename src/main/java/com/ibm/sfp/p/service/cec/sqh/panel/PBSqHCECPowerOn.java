package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: power on the managed system from the console now, then select Next.
 */
public class PBSqHCECPowerOn extends TextOnlyDataBean
{
   public void load()
   {
      // Only the text is shown; Help is hidden while Cancel is kept, unlike the ESD warning.
      super.load();
      setText(getString("_squadh.SqHCECPowerOn.text"));
      hideHelpButton();
   }
}
