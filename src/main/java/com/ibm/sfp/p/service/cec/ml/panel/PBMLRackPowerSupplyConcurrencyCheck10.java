package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the other power supplies must be checked first (first button) or the power supply is exchanged now with the system running (second button).
 */
public class PBMLRackPowerSupplyConcurrencyCheck10 extends TextAndRadiobuttonGroupDataBean
{

   /**
    * super.load() runs first, so the text, choices and hidden buttons set below override whatever
    * the base class set up.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackPowerSupplyConcurrencyCheck10.text"));
      setButtongroupTitle(getString("_common.PBMLRackPowerSupplyConcurrencyCheck10.group"));
      setRadioButton1Title(getString("_common.PBMLRackPowerSupplyConcurrencyCheck10.option1"));
      setRadioButton2Title(getString("_common.PBMLRackPowerSupplyConcurrencyCheck10.option2"));
      // The first button (check the other power supplies first) is preselected, so Next with no
      // choice takes that path.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
