/*
 * Shows a text-only panel holding one resource string found by key, with its Help and Cancel
 * buttons hidden.
 */
package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to take out the power supply.
 */
public class PBMLRackRemovePowerSupply20 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackRemovePowerSupply20.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
