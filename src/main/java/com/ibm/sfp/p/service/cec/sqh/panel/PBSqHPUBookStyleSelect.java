package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Which style of processor book is installed? The caller reads the selected radio button.
 */
public class PBSqHPUBookStyleSelect extends TextAndRadiobuttonGroupDataBean
{
   /**
    * Base load runs first so the question and both button titles set below are applied last.
    */
   public void load()
   {
      super.load();
      setText(getString("_squadh.SqHPUBookStyleSelect.text"));
      setButtongroupTitle(getString("_squadh.SqHPUBookStyleSelect.question.text"));
      // Only radio buttons 1 and 2 get titles, so the answer is one of two styles.
      setRadioButton1Title(getString("_squadh.SqHPUBookStyleSelect.selection1.text"));
      setRadioButton2Title(getString("_squadh.SqHPUBookStyleSelect.selection2.text"));
      hideHelpButton();
   }
}
