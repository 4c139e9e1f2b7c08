package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: the drawer slides need service.
 */
public class PBSqIHDrawerSlideCheck30 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Wording is looked up under this key; change the text there, not here.
      setText(getString("_squadih.SqIHDrawerSlideCheck30.text"));
      hideHelpButton();
   }
}
