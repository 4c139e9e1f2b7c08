package com.ibm.sfp.p.service.panel;

/**
 * Asks whether problem {problemnumber} ({src}) is repaired now with the service documentation (first button) or later (second button).
 */
public class PBCommonInfoCenterRepairSupport extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonInfoCenterRepairSupport.text"));
      setButtongroupTitle(getString("_common.PBCommonInfoCenterRepairSupport.group"));
      setRadioButton1Title(getString("_common.PBCommonInfoCenterRepairSupport.option1"));
      setRadioButton2Title(getString("_common.PBCommonInfoCenterRepairSupport.option2"));
      // Preselects repairing now, so the first choice is the answer unless the user picks the
      // second.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
