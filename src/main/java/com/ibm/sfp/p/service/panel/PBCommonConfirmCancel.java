package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure that asks: Do you want to cancel? The caller reads the selected radio button.
 */
public class PBCommonConfirmCancel extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonConfirmCancel.panel.text"));
      setButtongroupTitle(getString("_common.CommonConfirmCancel.question.text"));
      setRadioButton1Title(getString("_common.CommonConfirmCancel.selection1.text"));
      setRadioButton2Title(getString("_common.CommonConfirmCancel.selection2.text"));
      // Cancel stays visible on this panel; only help is hidden.
      hideHelpButton();
   }
}
