package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells the user to remove the front cover of the drawer.
 */
public class PBMRRackFrontCoverRemove10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMRRackFrontCoverRemove10.text"));
      hideHelpButton();
      // Neither help nor cancel is offered while the cover is being removed.
      hideCancelButton();
   }
}
