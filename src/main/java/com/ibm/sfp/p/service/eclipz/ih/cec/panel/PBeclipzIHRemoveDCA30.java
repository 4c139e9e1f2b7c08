/*
 * Calls the base load, then sets this panel's GIF graphic and its text from a resource key, with
 * Help and Cancel hidden.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveDCA30 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveDCA30.gif");
      setText(getString("_squadih.SqIHRemoveDCA30.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
