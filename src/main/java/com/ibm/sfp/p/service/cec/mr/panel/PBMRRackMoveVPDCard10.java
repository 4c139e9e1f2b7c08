package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * First step of moving the VPD anchor card from drawer A to drawer B: remove the card from drawer
 * A.
 */
public class PBMRRackMoveVPDCard10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMRRackMoveVPDCard10.text"));
      hideHelpButton();
      // Cancel is hidden, so the move cannot be abandoned once the card leaves drawer A.
      hideCancelButton();
   }
}
