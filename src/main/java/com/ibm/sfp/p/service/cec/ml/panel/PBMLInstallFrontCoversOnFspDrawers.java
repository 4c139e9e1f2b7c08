package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to put the front covers back on the service processor drawers.
 */
public class PBMLInstallFrontCoversOnFspDrawers extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallFrontCoversOnFspDrawers.text"));
      hideHelpButton();
      // Cancel is hidden too, so this step cannot be cancelled from the panel.
      hideCancelButton();
   }
}
