package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to prepare the drawer for removing the service processor assembly.
 */
public class PBMLRackRemoveServiceProcessorAssembly05 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRackRemoveServiceProcessorAssembly05.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
