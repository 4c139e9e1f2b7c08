package com.ibm.sfp.p.service.panel;

import java.util.Map;

/**
 * Tells the user to connect the power cords of the enclosure again. The procedure's user data becomes the
 * panel's data map, so that the title names the managed system (MTMS) when the data has it.
 */
public class PBCommonConnectPowerCords extends TextOnlyDataBean
{
   public PBCommonConnectPowerCords(Map userData)
   {
      // Set before load so that the title can name the system's MTMS from it.
      setDataMap(userData);
   }

   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonConnectPowerCords.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
