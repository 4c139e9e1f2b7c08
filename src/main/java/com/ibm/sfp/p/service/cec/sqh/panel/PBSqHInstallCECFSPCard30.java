package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install service processor card (step 30).
 */
public class PBSqHInstallCECFSPCard30 extends TextOnlyDataBean
{
   public void load()
   {
      // Step number 30 is part of both the class name and the text key.
      super.load();
      setText(getString("_squadh.SqHInstallCECFSPCard30.text"));
      hideHelpButton();
   }
}
