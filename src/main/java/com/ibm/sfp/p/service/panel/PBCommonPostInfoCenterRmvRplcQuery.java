package com.ibm.sfp.p.service.panel;

/**
 * Asks whether the part ({fruDescr} at {fruLoc}) was exchanged as the documentation described. The first button answers yes, the second no.
 */
public class PBCommonPostInfoCenterRmvRplcQuery extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterRmvRplcQuery.text"));
      setButtongroupTitle(getString("_common.PBCommonPostInfoCenterRmvRplcQuery.group"));
      setRadioButton1Title(getString("_common.PBCommonPostInfoCenterRmvRplcQuery.yes"));
      setRadioButton2Title(getString("_common.PBCommonPostInfoCenterRmvRplcQuery.no"));
      // Yes is preselected, so Next without a choice answers that the part was exchanged.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      // Cancel is hidden, so the question must be answered.
      hideCancelButton();
   }
}
