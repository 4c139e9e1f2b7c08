package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations;

/**
 * Shows where the service processor card and its battery sit in an MR rack drawer.
 */
public class PBMRRackFSPCardAndBatteryLocations extends PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations
{
   /**
    * @param batteryExchange true when only the battery is exchanged
    */
   public PBMRRackFSPCardAndBatteryLocations(boolean batteryExchange)
   {
      // The flag goes unchanged to the ML panel; this class adds nothing specific to MR.
      super(batteryExchange);
   }
}
