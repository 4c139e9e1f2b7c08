package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells the user to reconnect the power of the drawer that holds the new service processor, so
 * that the service processor starts.
 */
public class PBeclipzMLActivateFsp extends TextOnlyDataBean
{
   private final int m_iNumDrawers;
   private final int m_iDrawer;

   /**
    * @param drawer     the position of the drawer of the service processor
    * @param numDrawers the number of drawers of the system
    */
   public PBeclipzMLActivateFsp(int drawer, int numDrawers)
   {
      // Note the argument order: drawer, then numDrawers. It is the reverse of
      // PBeclipzMLRackPowerDownDrawer and PBeclipzMLRackPowerUpDrawer.
      m_iNumDrawers = numDrawers;
      m_iDrawer = drawer;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // Both numbers go in as decimal strings; drawer 2 of 3 gives "2" and "3".
      m_dataMap.put("numDrawers", String.valueOf(m_iNumDrawers));
      m_dataMap.put("drawer", String.valueOf(m_iDrawer));
      setText(getString("_common.PBeclipzMLActivateFsp.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
