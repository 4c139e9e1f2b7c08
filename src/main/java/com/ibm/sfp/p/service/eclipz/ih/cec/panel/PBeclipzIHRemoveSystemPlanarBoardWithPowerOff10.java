/*
 * Fills a wide-graphic panel after the base load with the shared top-locations GIF and text under
 * the key given below, and hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

public class PBeclipzIHRemoveSystemPlanarBoardWithPowerOff10 extends TextAndWideGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHTopLocations.gif");
      setText(getString("_squadih.SqIHRemoveSystemPlanarBoard10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
