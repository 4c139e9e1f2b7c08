package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLReconnectServiceProcessorCables;

/**
 * Tells the user to reconnect the cables of the service processor of an MR rack drawer.
 */
public class PBMRReconnectServiceProcessorCables extends PBeclipzMLReconnectServiceProcessorCables
{
   /**
    * @param numDrawers the number of drawers of the system
    * @param drawer     the position of the drawer of the service processor
    */
   public PBMRReconnectServiceProcessorCables(int numDrawers, int drawer)
   {
      // Both values go unchanged to the ML panel; the argument order is the number of drawers,
      // then the drawer.
      super(numDrawers, drawer);
   }
}
