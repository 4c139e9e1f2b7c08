/*
 * After the base panel load, sets the graphic to a fixed GIF resource path and the text from a
 * resource-key lookup, then hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallSystemPlanarBoard10 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallSystemPlanarBoard10.gif");
      setText(getString("_squadih.SqIHInstallSystemPlanarBoard10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
