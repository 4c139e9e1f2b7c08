package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to connect the cables of the new service processor.
 */
public class PBMLRackCableNewFsp extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackCableNewFsp.text"));
      hideHelpButton();
      // Cancel is hidden as well, so this step offers no cancel.
      hideCancelButton();
   }
}
