/*
 * Sets up a text-and-radio-button panel with no graphic: after the base load, it sets resource-key
 * text and hides Help and Cancel. It then sets a group title and two option labels, each looked up
 * by its own resource key.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBeclipzIHObtainVPDActivationCode extends TextAndRadiobuttonGroupDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setText(getString("_squadih.SqIHObtainVPDActivationCode.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
      
      setButtongroupTitle(getString("_squadih.SqIHObtainVPDActivationCodeRBG.text"));
      setRadioButton1Title(getString("_squadih.SqIHObtainVPDActivationCode.selection1.text"));
      setRadioButton2Title(getString("_squadih.SqIHObtainVPDActivationCode.selection2.text"));
    }
}
