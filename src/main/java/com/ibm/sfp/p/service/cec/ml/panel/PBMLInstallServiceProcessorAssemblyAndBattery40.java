package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the new service processor got its network address automatically (first button) or not (second button).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery40 extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery40.text"));
      setButtongroupTitle(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery40.group"));
      setRadioButton1Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery40.option1"));
      setRadioButton2Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery40.option2"));
      // Preselects the first button, so the panel opens with the automatic address answer chosen;
      // the value is the button name, not its title.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
