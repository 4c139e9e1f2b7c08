/*
 * After the base load, sets this panel's graphic from the GIF path given below and its own text by
 * resource key, then hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallSystemPlanarBoard20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallMemoryDIMM10.gif");
      setText(getString("_squadih.SqIHInstallSystemPlanarBoard20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
