package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells the user to disconnect the power of the one drawer that holds the service processor, while
 * the other drawers keep running.
 */
public class PBeclipzMLRackPowerDownDrawer extends TextOnlyDataBean
{
   private final int m_iNumDrawers;
   private final int m_iDrawer;

   /**
    * @param numDrawers the number of drawers of the system
    * @param drawer     the position of the drawer of the service processor
    */
   public PBeclipzMLRackPowerDownDrawer(int numDrawers, int drawer)
   {
      // Takes numDrawers first and drawer second, the opposite order of PBeclipzMLActivateFsp and
      // PBeclipzMLDeactivateFsp.
      m_iNumDrawers = numDrawers;
      m_iDrawer = drawer;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // Both go in as decimal strings; drawer 2 of 4 gives "2" and "4".
      m_dataMap.put("numDrawers", String.valueOf(m_iNumDrawers));
      m_dataMap.put("drawer", String.valueOf(m_iDrawer));
      setText(getString("_common.PBeclipzMLRackPowerDownDrawer.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
