package com.ibm.sfp.p.service.power.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Are the other power parts working? The caller reads the selected radio button.
 */
public class PBPowerFruRedundancySelect extends TextAnd3RadiobuttonGroupDataBean
{
   /**
    * Three answers; the caller reads which button was chosen. No preselection is set here.
    */
   public void load()
   {
      super.load();
      setText(getString("_power.PowerFruRedundancySelect.text"));
      setButtongroupTitle(getString("_power.PowerFruRedundancySelect.question.text"));
      setRadioButton1Title(getString("_power.PowerFruRedundancySelect.selection1.text"));
      setRadioButton2Title(getString("_power.PowerFruRedundancySelect.selection2.text"));
      setRadioButton3Title(getString("_power.PowerFruRedundancySelect.selection3.text"));
      hideHelpButton();
   }
}
