/*
 * After the base load, puts a fixed GIF graphic and text looked up by resource key on this panel,
 * then hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallIOUnit20 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallIOUnit20.gif");
      setText(getString("_squadih.SqIHInstallIOUnit20.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
