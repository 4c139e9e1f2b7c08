package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the service processor with its static address is working (first button) or not (second button).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery60 extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery60.text"));
      setButtongroupTitle(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery60.group"));
      setRadioButton1Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery60.option1"));
      setRadioButton2Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery60.option2"));
      // The first button is preselected, so the panel opens with the answer that the static
      // address works; the value names the button.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
