package com.ibm.sfp.p.service.panel;

/**
 * Asks whether the resources restored by the service action are to be assigned to a partition
 * now (first button) or left for the operator to add with dynamic partitioning (second button).
 */
public class PBAllocateResourceSelection extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBAllocateResourceSelection.text"));
      setButtongroupTitle(getString("_common.PBAllocateResourceSelection.group"));
      setRadioButton1Title(getString("_common.PBAllocateResourceSelection.assign"));
      setRadioButton2Title(getString("_common.PBAllocateResourceSelection.dlpar"));
      // Preselects assigning now, so the panel has an answer even when the user just goes on.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
