package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure that asks: Did the procedure isolate the problem? The caller reads the selected radio button.
 */
public class PBCommonPostInfoCenterIsolateQuery50 extends TextAndRadiobuttonGroupDataBean
{
   /**
    * Two answers, with no preselection. Cancel stays visible here, while only Help is hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterIsolateQuery50.panel.text"));
      setButtongroupTitle(getString("_common.CommonPostInfoCenterIsolateQuery50.question.text"));
      setRadioButton1Title(getString("_common.CommonPostInfoCenterIsolateQuery50.selection1.text"));
      setRadioButton2Title(getString("_common.CommonPostInfoCenterIsolateQuery50.selection2.text"));
      // The caller must handle the case where neither button is selected.
      hideHelpButton();
   }
}
