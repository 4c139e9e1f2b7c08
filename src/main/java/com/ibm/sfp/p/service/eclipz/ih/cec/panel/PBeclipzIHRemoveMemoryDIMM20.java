/*
 * Calls the base load, then sets the graphic from a fixed GIF path and the text from its resource
 * key, and hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveMemoryDIMM20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveMemoryDIMM20.gif");
      setText(getString("_squadih.SqIHRemoveMemoryDIMM20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
