package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks the user to write down the settings of the second network port of the service processor
 * before it is exchanged.
 */
public class PBeclipzMLRecordServiceProcessorSecondNetworkSettings extends TextOnlyDataBean
{
   public void load()
   {
      // super.load() comes first, so the text and hidden buttons below replace the base setup.
      super.load();
      setText(getString("_common.PBeclipzMLRecordServiceProcessorSecondNetworkSettings.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
