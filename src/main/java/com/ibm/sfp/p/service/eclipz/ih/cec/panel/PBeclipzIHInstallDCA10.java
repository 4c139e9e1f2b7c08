/*
 * Fills a wide-graphic panel after the base load: a fixed GIF path for the image, text fetched by
 * resource key, and hidden Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

public class PBeclipzIHInstallDCA10 extends TextAndWideGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallDCA10.gif");
      setText(getString("_squadih.SqIHInstallDCA10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
