package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the activation code for the new VPD card was obtained; the caller reads the
 * selected radio button.
 */
public class PBSqIHObtainVPDActivationCode extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_squadih.SqIHObtainVPDActivationCode.text"));
      setButtongroupTitle(getString("_squadih.SqIHObtainVPDActivationCodeRBG.text"));
      // The two answers go to buttons 1 and 2, and the caller reads which button is selected.
      // Swapping these keys swaps what each answer means.
      setRadioButton1Title(getString("_squadih.SqIHObtainVPDActivationCode.selection1.text"));
      setRadioButton2Title(getString("_squadih.SqIHObtainVPDActivationCode.selection2.text"));
      hideHelpButton();
   }
}
