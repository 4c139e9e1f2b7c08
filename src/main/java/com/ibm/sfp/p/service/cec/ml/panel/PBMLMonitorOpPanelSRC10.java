package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to watch the control panel until the system reports it is ready.
 */
public class PBMLMonitorOpPanelSRC10 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLMonitorOpPanelSRC10.text"));
      hideHelpButton();
      // Cancel is hidden, so the wait cannot be cancelled from this panel.
      hideCancelButton();
   }
}
