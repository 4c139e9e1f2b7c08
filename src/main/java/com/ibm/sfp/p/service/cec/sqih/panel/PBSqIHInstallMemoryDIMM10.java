package com.ibm.sfp.p.service.cec.sqih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install the memory DIMM.
 */
public class PBSqIHInstallMemoryDIMM10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      // Wording is looked up under this key; change the text there, not here.
      setText(getString("_squadih.SqIHInstallMemoryDIMM10.text"));
      hideHelpButton();
   }
}
