package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells the user to open the service processor's web interface from the console and, there,
 * either set the network address of a service processor (purpose 0) or restore the settings
 * that were written down before the exchange (purpose 1).
 */
public class PBeclipzLaunchASMIUsingHMC extends TextOnlyDataBean
{
   /** Purpose: configure the network address of the service processor. */
   public static final int CONFIGURE_IP_ADDRESS = 0;
   /** Purpose: restore the service processor settings. */
   public static final int RESTORE_SETTINGS = 1;

   private final FspRole m_role;
   private final int     m_iPurpose;
   private final String  m_strLocationCode;
   private final String  m_strSystemName;

   /**
    * @param role         the role of the service processor to connect to (primary or secondary)
    * @param purpose      CONFIGURE_IP_ADDRESS or RESTORE_SETTINGS
    * @param locationCode the location code of the new service processor
    * @param systemName   the name of the managed system
    */
   public PBeclipzLaunchASMIUsingHMC(FspRole role, int purpose, String locationCode, String systemName)
   {
      m_role = role;
      m_iPurpose = purpose;
      m_strLocationCode = locationCode;
      m_strSystemName = systemName;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // A null role gives "null". Any other role is lowercased from its toString.
      m_dataMap.put("role", String.valueOf(m_role).toLowerCase());
      // A null location code or system name is stored as a null value; HashMap accepts it.
      m_dataMap.put("locationCode", m_strLocationCode);
      m_dataMap.put("systemName", m_strSystemName);
      // Any purpose other than RESTORE_SETTINGS (1), including unknown values such as 5, shows the
      // address text.
      setText(getString(m_iPurpose == RESTORE_SETTINGS ? "_common.PBeclipzLaunchASMIUsingHMC.restore.text"
                                                       : "_common.PBeclipzLaunchASMIUsingHMC.address.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
