/*
 * Fills a front-LED check panel from its own text key and image, while the radio group title and
 * both choices reuse the shared LED-check keys; the parent load runs first.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

public class PBtitanBPACheckFrontLeds10 extends TextGraphicAndRadiobuttonGroupDataBean
{
  public void load()
  {
    super.load();
    setText(getString("_bpa.titanBPACheckFrontLeds10.text"));
    setGraphic("com/ibm/sfp/p/service/images/titanBPACheckFrontLeds10.gif");
    setButtongroupTitle(getString("_bpa.BPACheckLeds10.text"));
    setRadioButton1Title(getString("_bpa.BPACheckLeds10.selection1.text"));
    setRadioButton2Title(getString("_bpa.BPACheckLeds10.selection2.text")); 
  }    
}
