package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install oscillator card (step 10).
 */
public class PBSqHInstallOscillatorCard10 extends TextOnlyDataBean
{
   public void load()
   {
      // Base setup runs before the text is set, so the text here is applied last.
      super.load();
      setText(getString("_squadh.SqHInstallOscillatorCard10.text"));
      hideHelpButton();
   }
}
