package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks the user to write down the settings of the service processor (network addresses, system
 * name, power policies) before it is replaced, so that they can be set again on the new one.
 */
public class PBeclipzMLRecordServiceProcessorSettings extends TextOnlyDataBean
{
   public void load()
   {
      // super.load() comes first, so the text and hidden buttons below replace the base setup.
      super.load();
      setText(getString("_common.PBeclipzMLRecordServiceProcessorSettings.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
