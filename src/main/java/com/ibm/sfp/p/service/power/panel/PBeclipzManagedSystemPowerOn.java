package com.ibm.sfp.p.service.power.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: managed system power on.
 */
public class PBeclipzManagedSystemPowerOn extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Only Help is hidden; the user can still cancel.
      setText(getString("_power.eclipzManagedSystemPowerOn.text"));
      hideHelpButton();
   }
}
