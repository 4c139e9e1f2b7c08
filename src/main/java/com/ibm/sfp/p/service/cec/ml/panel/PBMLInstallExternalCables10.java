package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: connect the external cables to the drawer again at the locations shown, then select Next.
 */
public class PBMLInstallExternalCables10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // This key uses the _ml. prefix; only help is hidden, cancel is not.
      setText(getString("_ml.MLInstallExternalCables10.text"));
      hideHelpButton();
   }
}
