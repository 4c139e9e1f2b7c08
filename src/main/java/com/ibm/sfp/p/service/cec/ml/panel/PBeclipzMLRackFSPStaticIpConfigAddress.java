package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * Lists the static network settings (address, subnet mask, gateway, host name of each network
 * interface) that the operator enters in the web interface of a service processor, for the
 * service processor of the given role.
 */
public class PBeclipzMLRackFSPStaticIpConfigAddress extends TextOnlyDataBean
{
   private final FspNetworkInfoRecord[] m_records;
   private final FspRole m_role;
   private final String m_where;
   private final boolean m_bDefaultSettings;

   /**
    * @param info the service processor whose recorded settings are entered again
    * @param numDrawers the number of drawers of the system
    */
   public PBeclipzMLRackFSPStaticIpConfigAddress(RedundantFspLocationInfo info, int numDrawers)
   {
      // info must not be null. The position becomes its location code followed, for 2 drawers, by
      // " (2 drawers)".
      m_records = info.getFspNetworkInfoRecords();
      m_role = info.getFspRole();
      m_where = info.getLocationCode() + " (" + numDrawers + " drawers)";
      m_bDefaultSettings = false;
   }

   /**
    * @param records the settings to enter
    * @param role the role of the service processor
    * @param drawer the position of its drawer
    * @param bDefaultSettings whether the settings are the factory defaults
    */
   public PBeclipzMLRackFSPStaticIpConfigAddress(FspNetworkInfoRecord[] records, FspRole role, int drawer, boolean bDefaultSettings)
   {
      m_records = records;
      m_role = role;
      // Here the position reads, for drawer 3, "drawer 3".
      m_where = "drawer " + drawer;
      m_bDefaultSettings = bDefaultSettings;
   }

   private static String text(InetAddress a)
   {
      // Missing addresses show as "-" rather than the word "null".
      return a == null ? "-" : a.getHostAddress();
   }

   public void load()
   {
      super.load();
      StringBuffer sb = new StringBuffer();
      // A null records array or null entries add nothing; with no usable record the settings entry
      // is an empty string.
      for (int i = 0; m_records != null && i < m_records.length; i++) {
         FspNetworkInfoRecord r = m_records[i];
         if (r == null) {
            continue;
         }
         sb.append("<br>").append(r.getNetworkInterfaceNumber()).append(": ")
           .append(text(r.getIPAddress())).append(" / ").append(text(r.getSubnetMask()))
           .append(", gateway ").append(text(r.getGatewayAddress()));
         // The host part is appended only when a host name is set.
         if (r.getHostName() != null) {
            sb.append(", host ").append(r.getHostName());
         }
      }
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // The role is put as its plain toString, not lowercased as in PBeclipzLaunchASMIUsingHMC.
      m_dataMap.put("role", String.valueOf(m_role));
      m_dataMap.put("where", m_where);
      m_dataMap.put("settings", sb.toString());
      setText(getString(m_bDefaultSettings ? "_common.PBeclipzMLRackFSPStaticIpConfigAddress.default.text"
                                           : "_common.PBeclipzMLRackFSPStaticIpConfigAddress.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
