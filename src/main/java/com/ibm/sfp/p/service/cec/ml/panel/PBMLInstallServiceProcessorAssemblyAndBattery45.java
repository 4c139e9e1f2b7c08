package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the network address of the new service processor is assigned automatically (first button) or set by hand as a static address (second button).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery45 extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery45.text"));
      setButtongroupTitle(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery45.group"));
      setRadioButton1Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery45.option1"));
      setRadioButton2Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery45.option2"));
      // The first button, the automatic address, is preselected; "RadioButton1" names the button,
      // so it stays valid when the title text changes.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
