package com.ibm.sfp.p.service.cec.sf2.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Warns to use electrostatic discharge protection before touching parts.
 */
public class PBESDWarning10 extends TextOnlyDataBean
{

   /**
    * Cancel is hidden as well as Help, so this warning cannot be cancelled from here.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBESDWarning10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
