/*
 * Describes the whole Tres19 I/O drawer enclosure as a replaceable unit and supplies the panel
 * sequences for its service procedures. Each getNext method takes the panel just shown, or null to
 * start, and returns a new instance of the next panel. It returns null once the chain ends or when
 * the bean is not recognised. Removal walks four panels and install walks three, while
 * set-service-position and reset-service-position offer none.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.panel.CommonDataBean;

/**
 * The FRU that represents the entire Tres19 I/O Drawer Enclosure Unit.
 */
public class Tres19EnclosureUnit extends DefaultFru implements DgxmlInstall
{

   static final long serialVersionUID = -6541833565461497324L;

   public Tres19EnclosureUnit()
   {
   }

   //------------------------------------------------------------------------
   // Panel Controllers
   //------------------------------------------------------------------------


   public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
   {
      // The enclosure has no set-service-position panels, so null is returned even for a null
      // start.
      return null;
   }

   /**
    * Remove chain: UPIC disconnect, then RIO disconnect, then the two removal panels. Only the
    * UPIC panel is built with userData.
    */
   public CommonDataBean getNextRemoveBean(CommonDataBean pb)
   {
      if (pb == null)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectUPIC10(userData);
      if (pb instanceof com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectUPIC10)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectRIO10();
      if (pb instanceof com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectRIO10)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20();
      if (pb instanceof com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure30();

      return null;
   }

   /**
    * Install chain: the install panel, then UPIC attach, then RIO attach. Both attach panels are
    * built with userData.
    */
   public CommonDataBean getNextInstallBean(CommonDataBean pb)
   {
      if (pb == null)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure15();
      if (pb instanceof com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure15)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachUPIC10(userData);
      if (pb instanceof com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachUPIC10)
         return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachRIO10(userData);

      return null;
   }

   // no reset service position panels for the enclosure
   public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
   {
      return null;
   }

}
