/*
 * Fills a front-LED check panel the same way as the other variants, with the same text and radio
 * keys but a different image file; the parent load runs first.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

public class PBeclipzHEBPACheckFrontLeds10 extends TextGraphicAndRadiobuttonGroupDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_bpa.BPACheckFrontLeds10.text"));
    setGraphic("com/ibm/sfp/p/service/images/eclipzHEBPACheckFrontLeds10.gif");
    setButtongroupTitle(getString("_bpa.BPACheckLeds10.text"));
    setRadioButton1Title(getString("_bpa.BPACheckLeds10.selection1.text"));
    setRadioButton2Title(getString("_bpa.BPACheckLeds10.selection2.text")); 
  }    
}
