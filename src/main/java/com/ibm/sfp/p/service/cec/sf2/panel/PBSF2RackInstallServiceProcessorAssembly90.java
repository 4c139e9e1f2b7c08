package com.ibm.sfp.p.service.cec.sf2.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install service processor assembly (step 90).
 */
public class PBSF2RackInstallServiceProcessorAssembly90 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key repeats the class name without the PB prefix; keep both in step when renaming.
      setText(getString("_sf2.SF2RackInstallServiceProcessorAssembly90.text"));
      hideHelpButton();
   }
}
