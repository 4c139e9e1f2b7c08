/*
 * After the base load, gives this panel a fixed GIF graphic and resource-key text, then hides its
 * Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHOperatingPosition20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHOperatingPosition20.gif");
      setText(getString("_squadih.SqIHOperatingPosition20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
