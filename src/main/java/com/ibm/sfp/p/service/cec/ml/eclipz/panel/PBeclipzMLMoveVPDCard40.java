package com.ibm.sfp.p.service.cec.ml.eclipz.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Second step of moving the VPD anchor card back from drawer B to drawer A: install the card in
 * drawer A.
 */
public class PBeclipzMLMoveVPDCard40 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Step 40 reverses step 10: the card goes back into drawer A.
      setText(getString("_common.PBeclipzMLMoveVPDCard40.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
