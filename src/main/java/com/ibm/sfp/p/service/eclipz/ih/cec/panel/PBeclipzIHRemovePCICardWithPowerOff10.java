/*
 * Shows the shared rear-locations GIF on a wide-graphic panel and builds its text from two
 * resource strings, then hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

public class PBeclipzIHRemovePCICardWithPowerOff10 extends TextAndWideGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRearLocations.gif");
      // The removal text and the power-off text are joined directly, with no separator added
      // between the two looked-up strings.
      setText(getString("_squadih.SqIHRemovePCICard10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
