package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * Tells the user how to recover the partition data of the managed system from the console after
 * its service processor was replaced, and to go on when that is done.
 */
public class PBRecoverPartitionDataFromHMC extends TextOnlyDataBean
{
   private final String m_strSystemName;

   /**
    * @param systemName the name of the managed system
    */
   public PBRecoverPartitionDataFromHMC(String systemName)
   {
      m_strSystemName = systemName;
   }

   public void load()
   {
      super.load();
      // The map is created if absent. The system name is put in before getString builds the text,
      // on every load.
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("systemName", m_strSystemName);
      setText(getString("_common.PBRecoverPartitionDataFromHMC.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
