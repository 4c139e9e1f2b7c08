/*
 * After the base load, sets a fixed GIF path as the graphic and text looked up by its resource
 * key, then hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallDrawerSlide10 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallDrawerSlide10.gif");
      setText(getString("_squadih.SqIHInstallDrawerSlide10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
