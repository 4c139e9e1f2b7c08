package com.ibm.sfp.p.service.cec.jupiter.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: check that the power supply at location {location1} shows normal operation, so that the drawer keeps power during the exchange.
 */
public class PBHV16Rack4UPowerSupplyRedundancyCheck10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The {location1} in the text is not filled here; this class puts no data map entry.
      setText(getString("_jupiter.HV16Rack4UPowerSupplyRedundancyCheck10.text"));
      hideHelpButton();
   }
}
