package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: attach power regulator (DCA) cables (step 10).
 */
public class PBSqHAttachDCACables10 extends TextOnlyDataBean
{
   public void load()
   {
      // Base setup runs before the text is set, so the text here is applied last.
      super.load();
      setText(getString("_squadh.SqHAttachDCACables10.text"));
      hideHelpButton();
   }
}
