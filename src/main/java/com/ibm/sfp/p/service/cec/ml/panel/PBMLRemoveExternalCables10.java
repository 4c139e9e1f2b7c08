package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: label and disconnect the external cables of the drawer at the locations shown, then select Next.
 */
public class PBMLRemoveExternalCables10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key uses the "_ml." prefix, not "_common." like the sibling panels.
      setText(getString("_ml.MLRemoveExternalCables10.text"));
      // Only Help is hidden; Cancel stays as the base class leaves it.
      hideHelpButton();
   }
}
