/*
 * After the base panel load, shows a fixed GIF graphic and text looked up by resource key, and
 * hides the Help and Cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHInstallVPDCard10 extends TextAndGraphicDataBean
{
    @Override
	public void load()
    {
      super.load();
      
      setGraphic("com/ibm/sfp/p/service/images/SqIHInstallVPDCard10.gif");
      setText(getString("_squadih.SqIHInstallVPDCard10.text"));
      
      this.hideHelpButton();
      this.hideCancelButton();
    }
}
