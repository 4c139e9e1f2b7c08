package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove memory (step 30).
 */
public class PBSqHRemoveMemory30 extends TextOnlyDataBean
{
   public void load()
   {
      // Base load first, then this step's text, then Help is hidden.
      super.load();
      setText(getString("_squadh.SqHRemoveMemory30.text"));
      hideHelpButton();
   }
}
