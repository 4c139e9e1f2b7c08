package com.ibm.sfp.p.service.cec.sf2.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove service processor assembly (step 05).
 */
public class PBSF2RackRemoveServiceProcessorAssembly05 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load runs first, so the text set here and the hidden Help button come last.
      super.load();
      setText(getString("_sf2.SF2RackRemoveServiceProcessorAssembly05.text"));
      hideHelpButton();
   }
}
