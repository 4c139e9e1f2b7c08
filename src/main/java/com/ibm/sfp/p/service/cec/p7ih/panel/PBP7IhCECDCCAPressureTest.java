package com.ibm.sfp.p.service.cec.p7ih.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Did the pressure test pass? The caller reads the selected radio button.
 */
public class PBP7IhCECDCCAPressureTest extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_p7ih.P7IhCECDCCAPressureTest.text"));
      setButtongroupTitle(getString("_p7ih.P7IhCECDCCAPressureTest.question.text"));
      // The caller reads the selection, so swapping these two keys would swap what each answer
      // means to it.
      setRadioButton1Title(getString("_p7ih.P7IhCECDCCAPressureTest.selection1.text"));
      setRadioButton2Title(getString("_p7ih.P7IhCECDCCAPressureTest.selection2.text"));
      hideHelpButton();
   }
}
