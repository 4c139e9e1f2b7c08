package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: service processor failover will now be enabled again.
 */
public class PBEnableServiceProcessorFailover extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_cec.EnableServiceProcessorFailover.text"));
      // Informational only; help is hidden and no choice is asked.
      hideHelpButton();
   }
}
