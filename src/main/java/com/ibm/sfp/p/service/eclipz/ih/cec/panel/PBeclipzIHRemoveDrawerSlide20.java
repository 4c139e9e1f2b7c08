/*
 * After the base load, sets a fixed GIF path as the graphic and text from its resource key, then
 * hides this panel's Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveDrawerSlide20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveDrawerSlide20.gif");
      setText(getString("_squadih.SqIHRemoveDrawerSlide20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
