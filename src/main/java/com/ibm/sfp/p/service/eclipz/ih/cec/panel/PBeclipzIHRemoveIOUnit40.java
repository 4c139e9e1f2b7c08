/*
 * After the base panel load, sets a fixed GIF graphic and text fetched by resource key, and hides
 * the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveIOUnit40 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveIOUnit40.gif");
      setText(getString("_squadih.SqIHRemoveIOUnit40.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
