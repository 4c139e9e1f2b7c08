package com.ibm.sfp.p.service.io.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

import java.util.Map;

/**
 * Shows what a hot repair or upgrade of a node would do to the platform and the partitions, and
 * asks how to go on: hot (concurrent) repair, repair with the system powered off, or delay.
 * The data map gives {location}, {errors}, {warnings} and {details}.
 */
public class PBHotNodeRepairOrUpgradeSelect extends TextAnd3RadiobuttonGroupDataBean
{
   /**
    * The caller's map becomes the data map. It should hold the {location}, {errors}, {warnings}
    * and {details} values that the text refers to.
    */
   public PBHotNodeRepairOrUpgradeSelect(Map subs)
   {
      setDataMap(subs);
   }

   public void load()
   {
      super.load();
      // The main text is set first, then the question title, then the three choice titles.
      setText(getString("_io.HotNodeRepairOrUpgradeSelect.text"));
      setButtongroupTitle(getString("_io.HotNodeRepairOrUpgradeSelect.question.text"));
      // The radio buttons 1 to 3 take the titles in this order, so reordering these lines changes
      // which choice each position stands for.
      setRadioButton1Title(getString("_io.HotNodeRepairOrUpgradeSelect.selection1.text"));
      setRadioButton2Title(getString("_io.HotNodeRepairOrUpgradeSelect.selection2.text"));
      setRadioButton3Title(getString("_io.HotNodeRepairOrUpgradeSelect.selection3.text"));
      // The help button is hidden only after all titles are set.
      hideHelpButton();
   }
}
