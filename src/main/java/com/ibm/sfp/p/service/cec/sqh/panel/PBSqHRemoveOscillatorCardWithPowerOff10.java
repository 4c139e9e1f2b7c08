package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove oscillator card with the power off (step 10).
 */
public class PBSqHRemoveOscillatorCardWithPowerOff10 extends TextOnlyDataBean
{
   public void load()
   {
      // Loads only the power-off text; the power-on variant has its own key and panel.
      super.load();
      setText(getString("_squadh.SqHRemoveOscillatorCardWithPowerOff10.text"));
      hideHelpButton();
   }
}
