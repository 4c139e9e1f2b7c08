package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * End of an isolation that did not find the failing part.
 */
public class PBCommonNextSupportLevelExit extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs first; the Common title below marks this as an exit shared by the isolations.
      super.load();
      setPanelTitle(getString("_isolate.Common.title"));
      setText(getString("_isolate.PBCommonNextSupportLevelExit.text"));
   }
}
