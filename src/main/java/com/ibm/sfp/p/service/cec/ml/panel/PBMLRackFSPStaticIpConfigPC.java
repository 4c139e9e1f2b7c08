package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Tells to connect a PC to the service processor of the given side.
 */
public class PBMLRackFSPStaticIpConfigPC extends TextOnlyDataBean
{
   private final short m_side;

   public PBMLRackFSPStaticIpConfigPC(short side)
   {
      m_side = side;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      // The short side is stored as its decimal text, e.g. 2 as "2", under the "side" key.
      m_dataMap.put("side", String.valueOf(m_side));
      setText(getString("_common.PBMLRackFSPStaticIpConfigPC.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
