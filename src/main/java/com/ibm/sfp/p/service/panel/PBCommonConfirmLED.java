package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure that asks: Is the identify light of the part on? The caller reads the selected radio button.
 */
public class PBCommonConfirmLED extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonConfirmLED.panel.text"));
      setButtongroupTitle(getString("_common.CommonConfirmLED.question.text"));
      setRadioButton1Title(getString("_common.CommonConfirmLED.selection1.text"));
      setRadioButton2Title(getString("_common.CommonConfirmLED.selection2.text"));
      // Cancel stays visible here; only help is hidden, unlike panels that hide both.
      hideHelpButton();
   }
}
