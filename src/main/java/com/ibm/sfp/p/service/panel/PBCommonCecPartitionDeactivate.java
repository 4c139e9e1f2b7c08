package com.ibm.sfp.p.service.panel;

/**
 * Asks the user to shut down the partitions of the managed system before the service action:
 * the first button goes on (the partitions are down), the second delays the action.
 */
public class PBCommonCecPartitionDeactivate extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonCecPartitionDeactivate.text"));
      setButtongroupTitle(getString("_common.selectanaction.text"));
      setRadioButton1Title(getString("_common.PBCommonCecPartitionDeactivate.selection1.text"));
      setRadioButton2Title(getString("_common.PBCommonCecPartitionDeactivate.selection2.text"));
      // No cancel button; delaying is chosen with the second button instead.
      hideHelpButton();
      hideCancelButton();
   }
}
