/*
 * Calls the base load first, then sets a fixed GIF path as the graphic and text from its resource
 * key, and hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallMemoryDIMM10 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallMemoryDIMM10.gif");
      setText(getString("_squadih.SqIHInstallMemoryDIMM10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
