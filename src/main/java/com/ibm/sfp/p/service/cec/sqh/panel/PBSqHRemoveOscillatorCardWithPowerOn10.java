package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove oscillator card with the power on (step 10).
 */
public class PBSqHRemoveOscillatorCardWithPowerOn10 extends TextOnlyDataBean
{
   public void load()
   {
      // Loads only the power-on text; the power-off variant has its own key and panel.
      super.load();
      setText(getString("_squadh.SqHRemoveOscillatorCardWithPowerOn10.text"));
      hideHelpButton();
   }
}
