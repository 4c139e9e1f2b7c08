/*
 * Calls the base load, then sets the graphic from the GIF path given below and the text from this
 * panel's resource key, and hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallSystemPlanarBoard25 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallIOUnit10.gif");
      setText(getString("_squadih.SqIHInstallSystemPlanarBoard25.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
