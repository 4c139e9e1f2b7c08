package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove multi-chip module (MCM) (step 20).
 */
public class PBSqHRemoveMCM20 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text, then Help is hidden.
      super.load();
      setText(getString("_squadh.SqHRemoveMCM20.text"));
      hideHelpButton();
   }
}
