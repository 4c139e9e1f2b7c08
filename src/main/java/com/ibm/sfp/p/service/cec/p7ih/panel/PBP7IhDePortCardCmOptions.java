package com.ibm.sfp.p.service.cec.p7ih.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: How should the port card at {location} be exchanged? The caller reads the selected radio button.
 */
public class PBP7IhDePortCardCmOptions extends TextAnd3RadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_p7ih.P7IhDePortCardCmOptions.text"));
      setButtongroupTitle(getString("_p7ih.P7IhDePortCardCmOptions.question.text"));
      // Three choices follow; the caller distinguishes them by the selected button, so the order
      // of these three keys carries their meaning.
      setRadioButton1Title(getString("_p7ih.P7IhDePortCardCmOptions.selection1.text"));
      setRadioButton2Title(getString("_p7ih.P7IhDePortCardCmOptions.selection2.text"));
      setRadioButton3Title(getString("_p7ih.P7IhDePortCardCmOptions.selection3.text"));
      hideHelpButton();
   }
}
