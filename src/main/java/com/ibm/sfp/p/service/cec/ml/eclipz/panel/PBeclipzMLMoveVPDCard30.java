package com.ibm.sfp.p.service.cec.ml.eclipz.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * First step of moving the VPD anchor card back from drawer B to drawer A: remove the card from
 * drawer B.
 */
public class PBeclipzMLMoveVPDCard30 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Step 30 reverses step 20: the card comes out of drawer B again.
      setText(getString("_common.PBeclipzMLMoveVPDCard30.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
