package com.ibm.sfp.p.service.power.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Are the other power parts working? The caller reads the selected radio button.
 */
public class PBPowerFruRedundancySelectWithPowerOff extends TextAndRadiobuttonGroupDataBean
{
   /**
    * Two answers; the caller reads which button was chosen. No preselection is set here.
    */
   public void load()
   {
      super.load();
      setText(getString("_power.PowerFruRedundancySelectWithPowerOff.text"));
      setButtongroupTitle(getString("_power.PowerFruRedundancySelectWithPowerOff.question.text"));
      setRadioButton1Title(getString("_power.PowerFruRedundancySelectWithPowerOff.selection1.text"));
      setRadioButton2Title(getString("_power.PowerFruRedundancySelectWithPowerOff.selection2.text"));
      hideHelpButton();
   }
}
