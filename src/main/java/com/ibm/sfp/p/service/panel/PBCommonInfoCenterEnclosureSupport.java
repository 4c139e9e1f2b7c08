package com.ibm.sfp.p.service.panel;

/**
 * Asks whether the enclosure procedure is done now with the service documentation (first button) or later (second button).
 */
public class PBCommonInfoCenterEnclosureSupport extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonInfoCenterEnclosureSupport.text"));
      setButtongroupTitle(getString("_common.PBCommonInfoCenterEnclosureSupport.group"));
      setRadioButton1Title(getString("_common.PBCommonInfoCenterEnclosureSupport.option1"));
      setRadioButton2Title(getString("_common.PBCommonInfoCenterEnclosureSupport.option2"));
      // Preselects doing the procedure now, so the first choice is the answer unless the user
      // picks the second.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
