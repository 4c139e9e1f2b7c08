package com.ibm.sfp.p.service.panel;

/**
 * This console is not the primary analyzing console of the domain of the part. The operator
 * chooses to continue from the primary console (first button) or to make this console the
 * primary for all partitions (second button).
 */
public class PBForcePrimaryOption extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBForcePrimaryOption.text"));
      setButtongroupTitle(getString("_common.PBForcePrimaryOption.group"));
      setRadioButton1Title(getString("_common.PBForcePrimaryOption.continue"));
      setRadioButton2Title(getString("_common.PBForcePrimaryOption.force"));
      // Continuing from the primary console is preselected, so taking over the primary role needs
      // an explicit choice.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
