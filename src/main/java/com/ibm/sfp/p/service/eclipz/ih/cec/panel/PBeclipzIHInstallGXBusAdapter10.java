/*
 * Runs the base load, then sets this panel's graphic from a fixed GIF path and its text from a
 * resource key, with Help and Cancel hidden.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallGXBusAdapter10 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallGXBusAdapter10.gif");
      setText(getString("_squadih.SqIHInstallGXBusAdapter10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
