package com.ibm.sfp.p.service.eclipz.fru;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Asks whether the memory parts are serviced as a repair of failed parts or as a feature
 * upgrade: the first button is a repair, the second an upgrade, the third delays the service
 * action.
 */
public class PBRepairOrUpgrade extends TextAnd3RadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      // These run after super.load(), so they are the last settings this load applies.
      setText(getString("_common.PBRepairOrUpgrade.text"));
      setButtongroupTitle(getString("_common.selectanaction.text"));
      setRadioButton1Title(getString("_common.PBRepairOrUpgrade.selection1.text"));
      setRadioButton2Title(getString("_common.PBRepairOrUpgrade.selection2.text"));
      setRadioButton3Title(getString("_common.PBRepairOrUpgrade.selection3.text"));
      hideHelpButton();
      // With cancel hidden, the third button (delay) is the operator's only way out besides repair
      // or upgrade.
      hideCancelButton();
   }
}
