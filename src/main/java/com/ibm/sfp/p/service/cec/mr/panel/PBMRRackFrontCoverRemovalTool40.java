package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * One step of removing the drawer front cover with the removal tool.
 */
public class PBMRRackFrontCoverRemovalTool40 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMRRackFrontCoverRemovalTool40.text"));
      hideHelpButton();
      // Cancel is hidden here as well, just as on the other cover removal steps.
      hideCancelButton();
   }
}
