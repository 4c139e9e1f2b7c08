/*
 * Fills a wide panel with a swappable graphic: a still GIF, an animated GIF and resource-key text
 * are set after the base load.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideSwappableGraphicDataBean;

public class PBeclipzIHInstallGXBusAdapter05 extends TextAndWideSwappableGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallGXBusAdapter05.gif");
      // Two paths are set on the swappable base, the still image above and this animated one.
      setVideoGraphic("com/ibm/sfp/p/service/images/SqIHInstallGXBusAdapter05Animated.gif");
      setText(getString("_squadih.SqIHInstallGXBusAdapter05.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
