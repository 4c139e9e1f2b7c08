/*
 * Shows one resource text and stores the side passed at construction in the data map under key
 * side, so side 2 becomes "2".
 */
package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells to power off the service processor drawer of the given side.
 */
public class PBMLRackPowerOffFSPDrawer extends TextOnlyDataBean
{
   private final short m_side;

   public PBMLRackPowerOffFSPDrawer(short side)
   {
      m_side = side;
   }

   public void load()
   {
      super.load();
      // Creates the map only when it is null, so existing entries stay.
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("side", String.valueOf(m_side));
      setText(getString("_common.PBMLRackPowerOffFSPDrawer.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
