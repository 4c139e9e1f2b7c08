/*
 * Fills a wide-graphic panel after the base load with a shared rear-locations GIF and text under
 * the key given below, then hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

public class PBeclipzIHRemoveGXBusAdapterWithPowerOff10 extends TextAndWideGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRearLocations.gif");
      setText(getString("_squadih.SqIHRemoveGXBusAdapter10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
