package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks how the power supply is exchanged: with the system running (first), with the drawer powered off (second), or later (third).
 */
public class PBMLRackPowerSupplyConcurrencyCheck20 extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackPowerSupplyConcurrencyCheck20.text"));
      setButtongroupTitle(getString("_common.PBMLRackPowerSupplyConcurrencyCheck20.group"));
      setRadioButton1Title(getString("_common.PBMLRackPowerSupplyConcurrencyCheck20.option1"));
      setRadioButton2Title(getString("_common.PBMLRackPowerSupplyConcurrencyCheck20.option2"));
      setRadioButton3Title(getString("_common.PBMLRackPowerSupplyConcurrencyCheck20.option3"));
      // The third button (exchange later) is shown explicitly because this panel offers three
      // choices.
      showControl("RadioButton3");
      // Exchange with the system running is preselected.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
