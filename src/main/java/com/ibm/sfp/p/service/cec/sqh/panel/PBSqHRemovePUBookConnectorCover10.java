package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove processor book connector cover (step 10).
 */
public class PBSqHRemovePUBookConnectorCover10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // The key carries this panel's own name, so renaming the class leaves it unchanged.
      setText(getString("_squadh.SqHRemovePUBookConnectorCover10.text"));
      hideHelpButton();
   }
}
