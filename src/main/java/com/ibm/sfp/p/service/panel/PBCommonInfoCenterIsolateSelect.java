package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure that asks: Was the isolation procedure run? The caller reads the selected radio button.
 */
public class PBCommonInfoCenterIsolateSelect extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonInfoCenterIsolateSelect.panel.text"));
      setButtongroupTitle(getString("_common.CommonInfoCenterIsolateSelect.question.text"));
      setRadioButton1Title(getString("_common.CommonInfoCenterIsolateSelect.selection1.text"));
      setRadioButton2Title(getString("_common.CommonInfoCenterIsolateSelect.selection2.text"));
      // Cancel stays visible here, only help is hidden, and no button is preselected.
      hideHelpButton();
   }
}
