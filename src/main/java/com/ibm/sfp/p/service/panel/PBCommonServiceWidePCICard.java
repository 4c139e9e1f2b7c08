package com.ibm.sfp.p.service.panel;

/**
 * The wide PCI card is exchanged with the procedure of the service documentation: the operator
 * has done it (first button), has not (second button) or delays it (third button). The data map
 * names the part ({description} at {location}).
 */
public class PBCommonServiceWidePCICard extends QueryAnd3ButtonGroupDataBean
{
   /**
    * Three answers: done, not done and delay.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonServiceWidePCICard.text"));
      setButtongroupTitle(getString("_common.PBCommonServiceWidePCICard.group"));
      setRadioButton1Title(getString("_common.PBCommonServiceWidePCICard.option1"));
      setRadioButton2Title(getString("_common.PBCommonServiceWidePCICard.option2"));
      setRadioButton3Title(getString("_common.PBCommonServiceWidePCICard.option3"));
      // Done is preselected. The text needs description and location already in the data map.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
