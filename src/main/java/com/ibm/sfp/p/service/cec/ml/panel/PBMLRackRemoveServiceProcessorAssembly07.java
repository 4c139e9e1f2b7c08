package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of removing the service processor assembly from a rack drawer: disconnect its cables
 * and take it out of the drawer.
 */
public class PBMLRackRemoveServiceProcessorAssembly07 extends TextOnlyDataBean
{
   public void load()
   {
      // super.load() comes first, so the text and hidden buttons below replace the base setup.
      super.load();
      setText(getString("_common.PBMLRackRemoveServiceProcessorAssembly07.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
