package com.ibm.sfp.p.service.panel;

/**
 * Asks whether the verification procedure showed the problem fixed. The first button answers yes, the second no.
 */
public class PBCommonPostInfoCenterVerifyQuery extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterVerifyQuery.text"));
      setButtongroupTitle(getString("_common.PBCommonPostInfoCenterVerifyQuery.group"));
      setRadioButton1Title(getString("_common.PBCommonPostInfoCenterVerifyQuery.yes"));
      setRadioButton2Title(getString("_common.PBCommonPostInfoCenterVerifyQuery.no"));
      // Yes is preselected, so Next without a choice answers that the problem is fixed.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
