package com.ibm.sfp.p.service.cec.ml.eclipz.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells the user that the console sets the network address of the new service processor itself, so
 * that the procedure goes on to add it to the managed system.
 */
public class PBAutoConfigureStaticIP extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBAutoConfigureStaticIP.text"));
      hideHelpButton();
      // Cancel is hidden as well as help, so this panel offers no way to cancel.
      hideCancelButton();
   }
}
