/*
 * Runs the base panel load first, then sets a fixed GIF resource path as the graphic and text
 * looked up by resource key, and hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallAMD10 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallAMD10.gif");
      setText(getString("_squadih.SqIHInstallAMD10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
