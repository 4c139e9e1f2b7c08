/*
 * Runs the base load, then sets a fixed GIF graphic and text from a resource key, and hides this
 * panel's Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveVPDCard20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveVPDCard20.gif");
      setText(getString("_squadih.SqIHRemoveVPDCard20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
