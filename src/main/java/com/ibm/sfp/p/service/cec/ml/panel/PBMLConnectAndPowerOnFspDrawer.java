package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells to reconnect and power on the drawer that holds the service processor.
 */
public class PBMLConnectAndPowerOnFspDrawer extends TextOnlyDataBean
{
   private final int m_drawer;

   public PBMLConnectAndPowerOnFspDrawer(int drawer)
   {
      m_drawer = drawer;
   }

   public void load()
   {
      super.load();
      // An existing map is reused so earlier entries stay; the drawer goes in as text, e.g. 2 as
      // "2".
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("drawer", String.valueOf(m_drawer));
      setText(getString("_common.PBMLConnectAndPowerOnFspDrawer.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
