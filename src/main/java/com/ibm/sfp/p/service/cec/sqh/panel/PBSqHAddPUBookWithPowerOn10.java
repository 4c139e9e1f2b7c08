package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: add processor book with the power on (step 10).
 */
public class PBSqHAddPUBookWithPowerOn10 extends TextOnlyDataBean
{
   public void load()
   {
      // Loads only the power-on text; the power-off step has its own key and panel.
      super.load();
      setText(getString("_squadh.SqHAddPUBookWithPowerOn10.text"));
      hideHelpButton();
   }
}
