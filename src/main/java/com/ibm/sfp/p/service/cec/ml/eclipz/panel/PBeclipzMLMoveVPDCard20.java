package com.ibm.sfp.p.service.cec.ml.eclipz.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Second step of moving the VPD anchor card from drawer A to drawer B: install the card in drawer
 * B.
 */
public class PBeclipzMLMoveVPDCard20 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBeclipzMLMoveVPDCard20.text"));
      hideHelpButton();
      // Cancel is hidden, so the move cannot be cancelled from this panel.
      hideCancelButton();
   }
}
