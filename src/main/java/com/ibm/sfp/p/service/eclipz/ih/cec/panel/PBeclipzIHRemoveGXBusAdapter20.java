/*
 * Runs the base load first, then gives the panel its GIF graphic and the text looked up by
 * resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHRemoveGXBusAdapter20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHRemoveGXBusAdapter20.gif");
      setText(getString("_squadih.SqIHRemoveGXBusAdapter20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
