package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigPC;

/**
 * Tells the user to connect a PC to the service processor of an MR rack drawer to set its
 * network address.
 */
public class PBMRRackFSPStaticIpConfigPC extends PBeclipzMLRackFSPStaticIpConfigPC
{
   /**
    * @param drawer the position of the drawer of the service processor
    */
   public PBMRRackFSPStaticIpConfigPC(int drawer)
   {
      // The drawer position goes unchanged to the ML panel; no range check is made here.
      super(drawer);
   }
}
