package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Did the drawer slide back to the operating position? The caller reads the selected radio button.
 */
public class PBSqIHDrawerSlideCheck40 extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_squadih.SqIHDrawerSlideCheck40.text"));
      setButtongroupTitle(getString("_squadih.SqIHDrawerSlideCheck40.question.text"));
      // The two answers go to buttons 1 and 2, and the caller reads which button is selected.
      // Swapping these keys swaps what each answer means.
      setRadioButton1Title(getString("_squadih.SqIHDrawerSlideCheck40.selection1.text"));
      setRadioButton2Title(getString("_squadih.SqIHDrawerSlideCheck40.selection2.text"));
      hideHelpButton();
   }
}
