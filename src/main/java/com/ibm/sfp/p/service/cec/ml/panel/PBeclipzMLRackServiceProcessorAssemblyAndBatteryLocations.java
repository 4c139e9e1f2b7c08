package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Shows where the service processor assembly and its battery sit in the drawer; for a battery
 * exchange the text points at the battery.
 */
public class PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations extends TextOnlyDataBean
{
   private final boolean m_bBatteryExchange;

   /**
    * @param batteryExchange true when only the battery is exchanged
    */
   public PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations(boolean batteryExchange)
   {
      m_bBatteryExchange = batteryExchange;
   }

   public void load()
   {
      super.load();
      // true selects the battery text, false the assembly text; nothing else on the panel changes.
      setText(getString(m_bBatteryExchange
                        ? "_common.PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations.battery.text"
                        : "_common.PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
