package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: this procedure is time critical: once the service processor is removed, the system runs without a backup.
 */
public class PBCommonTimeCriticalWarning10 extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_cec.CommonTimeCriticalWarning10.text"));
      // Only the help button is hidden; cancel stays available on this warning.
      hideHelpButton();
   }
}
