/*
 * After the base load, sets the graphic from the GIF path given below and the text from this
 * panel's resource key, then hides Help and Cancel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveSystemPlanarBoard15 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveIOUnit50.gif");
      setText(getString("_squadih.SqIHRemoveSystemPlanarBoard15.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
