package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * Tells the user that the new service processor of the managed system waits for its passwords
 * and how to set them from the console before the procedure goes on.
 */
public class PBUpdatePasswordFromHMC extends TextOnlyDataBean
{
   /**
    * Put into the data map as systemName on each load.
    */
   private final String m_strSystemName;

   /**
    * @param systemName the name of the managed system
    */
   public PBUpdatePasswordFromHMC(String systemName)
   {
      m_strSystemName = systemName;
   }

   public void load()
   {
      super.load();
      // A map the base load already filled is kept, and systemName is added to it.
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("systemName", m_strSystemName);
      setText(getString("_common.PBUpdatePasswordFromHMC.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
