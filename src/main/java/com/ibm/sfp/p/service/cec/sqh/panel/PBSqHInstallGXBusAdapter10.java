package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install GX bus adapter (step 10).
 */
public class PBSqHInstallGXBusAdapter10 extends TextOnlyDataBean
{
   public void load()
   {
      // Install and add GX bus adapter panels load different keys and stay separate.
      super.load();
      setText(getString("_squadh.SqHInstallGXBusAdapter10.text"));
      hideHelpButton();
   }
}
