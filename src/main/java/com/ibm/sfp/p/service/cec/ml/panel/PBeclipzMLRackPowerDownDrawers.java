package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells the user to disconnect the power of all drawers of the system before the service
 * processor is exchanged.
 */
public class PBeclipzMLRackPowerDownDrawers extends TextOnlyDataBean
{
   private final int m_iNumDrawers;

   /**
    * @param numDrawers the number of drawers of the system
    */
   public PBeclipzMLRackPowerDownDrawers(int numDrawers)
   {
      m_iNumDrawers = numDrawers;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // Only the drawer count goes in; no single drawer is named on this panel, so a count of 3
      // gives "3".
      m_dataMap.put("numDrawers", String.valueOf(m_iNumDrawers));
      setText(getString("_common.PBeclipzMLRackPowerDownDrawers.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
