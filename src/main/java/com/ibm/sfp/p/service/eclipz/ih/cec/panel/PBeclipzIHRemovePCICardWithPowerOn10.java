/*
 * Shows the rear-locations GIF on a wide-graphic panel with text joined from two resource lookups,
 * then hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

public class PBeclipzIHRemovePCICardWithPowerOn10 extends TextAndWideGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRearLocations.gif");
      // The removal text comes first and the second resource string is appended directly, with
      // nothing inserted between them.
      setText(getString("_squadih.SqIHRemovePCICard10.text") + getString("DoNotPowerOff.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
