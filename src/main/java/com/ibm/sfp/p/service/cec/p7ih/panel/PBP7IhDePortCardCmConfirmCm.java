package com.ibm.sfp.p.service.cec.p7ih.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Continue now? The caller reads the selected radio button.
 */
public class PBP7IhDePortCardCmConfirmCm extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_p7ih.P7IhDePortCardCmConfirmCm.text"));
      setButtongroupTitle(getString("_p7ih.P7IhDePortCardCmConfirmCm.question.text"));
      // Two choices only; keep the keys in this order, since the caller reads the selected radio
      // button to decide.
      setRadioButton1Title(getString("_p7ih.P7IhDePortCardCmConfirmCm.selection1.text"));
      setRadioButton2Title(getString("_p7ih.P7IhDePortCardCmConfirmCm.selection2.text"));
      hideHelpButton();
   }
}
