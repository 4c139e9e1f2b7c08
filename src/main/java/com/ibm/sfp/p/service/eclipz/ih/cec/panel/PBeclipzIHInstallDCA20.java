/*
 * Calls the base load, then gives this panel a fixed GIF graphic and resource-key text, and hides
 * its Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallDCA20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallDCA20.gif");
      setText(getString("_squadih.SqIHInstallDCA20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
