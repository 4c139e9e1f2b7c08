package com.ibm.sfp.p.service.cec.p7ih.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Go on now or later? The caller reads the selected radio button.
 */
public class PBP7IhBprPressureTest extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_p7ih.P7IhBprPressureTest.text"));
      setButtongroupTitle(getString("_p7ih.P7IhBprPressureTest.question.text"));
      // The caller reads which of the two buttons is selected, so swapping these keys swaps the
      // answers.
      setRadioButton1Title(getString("_p7ih.P7IhBprPressureTest.selection1.text"));
      setRadioButton2Title(getString("_p7ih.P7IhBprPressureTest.selection2.text"));
      hideHelpButton();
   }
}
