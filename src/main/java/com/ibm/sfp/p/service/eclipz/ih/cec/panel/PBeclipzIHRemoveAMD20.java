/*
 * After the base load, sets a fixed GIF graphic and text looked up by resource key, then hides the
 * Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveAMD20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveAMD20.gif");
      setText(getString("_squadih.SqIHRemoveAMD20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
