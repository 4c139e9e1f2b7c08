package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to enter the static network settings of the service processor in its web interface.
 */
public class PBMLRackFSPStaticIpConfigAddress extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackFSPStaticIpConfigAddress.text"));
      hideHelpButton();
      // Cancel is hidden too, so the address step cannot be cancelled here.
      hideCancelButton();
   }
}
