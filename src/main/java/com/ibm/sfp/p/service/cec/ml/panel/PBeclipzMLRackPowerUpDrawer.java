package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells the user to reconnect the power of the drawer that holds the service processor; the caller
 * may give its own text.
 */
public class PBeclipzMLRackPowerUpDrawer extends TextOnlyDataBean
{
   private final int m_iNumDrawers;
   private final int m_iDrawer;
   private final String m_strText;

   /**
    * @param numDrawers the number of drawers of the system
    * @param drawer     the position of the drawer of the service processor
    */
   public PBeclipzMLRackPowerUpDrawer(int numDrawers, int drawer)
   {
      m_iNumDrawers = numDrawers;
      m_iDrawer = drawer;
      // Null selects the standard text in load.
      m_strText = null;
   }

   /**
    * @param text the text to show instead of the standard one
    */
   public PBeclipzMLRackPowerUpDrawer(int numDrawers, int drawer, String text)
   {
      m_iNumDrawers = numDrawers;
      m_iDrawer = drawer;
      // A null text behaves like the two-argument constructor.
      m_strText = text;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("numDrawers", String.valueOf(m_iNumDrawers));
      m_dataMap.put("drawer", String.valueOf(m_iDrawer));
      // Caller text is shown as given, without a getString lookup. The drawer entries are put
      // either way.
      setText(m_strText != null ? m_strText : getString("_common.PBeclipzMLRackPowerUpDrawer.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
