package com.ibm.sfp.p.service.cec.jupiter.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: check that the other fans of the drawer (location {location1}) show normal operation, so that the drawer stays cooled during the exchange.
 */
public class PBHV16Rack720FanRedundancyCheck10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The {location1} in the text is not filled here; this class puts no data map entry.
      setText(getString("_jupiter.HV16Rack720FanRedundancyCheck10.text"));
      hideHelpButton();
   }
}
