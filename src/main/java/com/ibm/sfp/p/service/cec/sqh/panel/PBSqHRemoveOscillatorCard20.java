package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove oscillator card (step 20).
 */
public class PBSqHRemoveOscillatorCard20 extends TextOnlyDataBean
{
   public void load()
   {
      // Base setup runs before the text is set, so the text here is applied last.
      super.load();
      setText(getString("_squadh.SqHRemoveOscillatorCard20.text"));
      hideHelpButton();
   }
}
