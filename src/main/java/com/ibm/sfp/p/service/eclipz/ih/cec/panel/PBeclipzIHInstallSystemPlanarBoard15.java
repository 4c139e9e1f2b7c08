/*
 * Runs the base load, then gives this panel a fixed GIF graphic and its text fetched by resource
 * key, hiding the Help and Cancel buttons afterward.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallSystemPlanarBoard15 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallSystemPlanarBoard15.gif");
      setText(getString("_squadih.SqIHInstallSystemPlanarBoard15.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
