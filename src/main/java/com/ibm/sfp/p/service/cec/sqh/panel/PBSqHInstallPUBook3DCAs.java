package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install processor book 3 power regulators (DCAs).
 */
public class PBSqHInstallPUBook3DCAs extends TextOnlyDataBean
{
   public void load()
   {
      // The book number 3 is part of the key; each book has its own panel.
      super.load();
      setText(getString("_squadh.SqHInstallPUBook3DCAs.text"));
      hideHelpButton();
   }
}
