package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove processor book 1 power regulator (DCA) filler.
 */
public class PBSqHRemovePUBook1DCAFiller extends TextOnlyDataBean
{
   public void load()
   {
      // Key is the class name minus PB after the _squadh. prefix; rename both together.
      super.load();
      setText(getString("_squadh.SqHRemovePUBook1DCAFiller.text"));
      hideHelpButton();
   }
}
