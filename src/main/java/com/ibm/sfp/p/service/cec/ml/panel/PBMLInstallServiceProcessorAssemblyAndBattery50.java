/*
 * Fills a two-choice question panel from resource strings under one key prefix, preselects the
 * first answer and hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the service processor is working now (first button) or still not working (second button).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery50 extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery50.text"));
      setButtongroupTitle(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery50.group"));
      setRadioButton1Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery50.option1"));
      setRadioButton2Title(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery50.option2"));
      // The array names the control to select, so with RadioButton1 given here the panel opens
      // with the first answer already chosen.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
