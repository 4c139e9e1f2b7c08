/*
 * Fills a front-LED check panel: after the parent load runs, it sets localized body text, an image
 * path from the class path, and the titles of a two-choice radio group.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

public class PBBPACheckFrontLeds10 extends TextGraphicAndRadiobuttonGroupDataBean
{

  public void load()
  {
    super.load();
    setText(getString("_bpa.BPACheckFrontLeds10.text"));
    setGraphic("com/ibm/sfp/p/service/images/BPACheckFrontLeds10.gif");
    setButtongroupTitle(getString("_bpa.BPACheckLeds10.text"));
    setRadioButton1Title(getString("_bpa.BPACheckLeds10.selection1.text"));
    setRadioButton2Title(getString("_bpa.BPACheckLeds10.selection2.text")); 
  }    
}
