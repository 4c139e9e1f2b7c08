package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

/**
 * Panel of the repair procedure: with the managed system powered off, remove the service processor card at location {location}.
 */
public class PBSqHRemoveCECFSPCardWithPowerOff10 extends TextAndWideGraphicDataBean
{
   public void load()
   {
      // Base load of the wide-graphic panel runs first; the text and hidden Help are applied after
      // it.
      super.load();
      setText(getString("_squadh.SqHRemoveCECFSPCardWithPowerOff10.text"));
      hideHelpButton();
   }
}
