package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: set the processor unit identifier on the control panel of the new drawer to B3, then select Next.
 */
public class PBMLChangePUIdentifierToB3 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_cec.MLChangePUIdentifierToB3.text"));
      // Help is hidden; cancel is left as the base panel sets it.
      hideHelpButton();
   }
}
