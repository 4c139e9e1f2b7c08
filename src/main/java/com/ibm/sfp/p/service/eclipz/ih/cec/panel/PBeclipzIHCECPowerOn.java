package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: power on the managed system from the console now, then select Next.
 */
public class PBeclipzIHCECPowerOn extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Only help is hidden; the operator goes on with Next once the system is powered on.
      setText(getString("_eclipzih.eclipzIHCECPowerOn.text"));
      hideHelpButton();
   }
}
