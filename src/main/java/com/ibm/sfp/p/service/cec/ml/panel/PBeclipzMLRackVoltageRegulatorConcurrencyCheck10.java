package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks how the voltage regulator is exchanged: with the system running (first button) or with
 * the system powered off (second button).
 */
public class PBeclipzMLRackVoltageRegulatorConcurrencyCheck10 extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBeclipzMLRackVoltageRegulatorConcurrencyCheck10.text"));
      setButtongroupTitle(getString("_common.selectanaction.text"));
      setRadioButton1Title(getString("_common.PBeclipzMLRackVoltageRegulatorConcurrencyCheck10.selection1.text"));
      setRadioButton2Title(getString("_common.PBeclipzMLRackVoltageRegulatorConcurrencyCheck10.selection2.text"));
      // No button is preselected here. First means running, second means powered off.
      hideHelpButton();
      hideCancelButton();
   }
}
