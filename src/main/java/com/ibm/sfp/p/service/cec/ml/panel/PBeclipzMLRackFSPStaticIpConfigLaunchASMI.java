package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells the user to open the service processor's web interface from the PC connected to the
 * service processor in the given drawer and to set its network address there.
 */
public class PBeclipzMLRackFSPStaticIpConfigLaunchASMI extends TextOnlyDataBean
{
   private final int m_iDrawer;

   /**
    * @param drawer the position of the drawer of the service processor
    */
   public PBeclipzMLRackFSPStaticIpConfigLaunchASMI(int drawer)
   {
      m_iDrawer = drawer;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // The drawer position is stored as its decimal string, so drawer 3 gives "3", before the
      // text is fetched.
      m_dataMap.put("drawer", String.valueOf(m_iDrawer));
      setText(getString("_common.PBeclipzMLRackFSPStaticIpConfigLaunchASMI.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
