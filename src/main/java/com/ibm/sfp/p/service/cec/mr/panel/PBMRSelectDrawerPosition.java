package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLSelectDrawerPosition;

/**
 * The drawer position question of the MR rack systems; it asks and answers as the one of the ML
 * rack systems.
 */
public class PBMRSelectDrawerPosition extends PBeclipzMLSelectDrawerPosition
{
   public PBMRSelectDrawerPosition(int numDrawers, String serialNumber)
   {
      // Both arguments go unchanged to the ML question; no checking specific to MR is added.
      super(numDrawers, serialNumber);
   }
}
