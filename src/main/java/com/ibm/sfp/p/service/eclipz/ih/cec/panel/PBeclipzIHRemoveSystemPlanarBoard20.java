/*
 * Runs the base panel load, then sets a fixed GIF graphic and text looked up by resource key, and
 * hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveSystemPlanarBoard20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveSystemPlanarBoard20.gif");
      setText(getString("_squadih.SqIHRemoveSystemPlanarBoard20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
