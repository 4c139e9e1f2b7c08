package com.ibm.sfp.p.service.cec.jupiter.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: front cover install (step 10).
 */
public class PBHV16Rack4UFrontCoverInstall10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Only help is hidden here; unlike the ml panels, cancel is not hidden.
      setText(getString("_jupiter.HV16Rack4UFrontCoverInstall10.text"));
      hideHelpButton();
   }
}
