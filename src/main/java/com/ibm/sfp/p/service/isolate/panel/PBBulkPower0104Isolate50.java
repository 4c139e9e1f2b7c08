package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The UEPO is reactivated and watched for the fault.
 */
public class PBBulkPower0104Isolate50 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // Same BulkPower0104 title as every other step of this isolation.
      setPanelTitle(getString("_isolate.BulkPower0104.title"));
      setText(getString("_isolate.PBBulkPower0104Isolate50.text"));
   }
}
