/*
 * Models the whole I/O enclosure by extending BandCDca, with service sequences that cover every
 * part inside the enclosure. Activate and deactivate run the inherited DCA logic twice, once for
 * the E1 DCA and once for the E2 DCA. Before each inherited call they write that DCA's location
 * into the map returned by getProperties, and they turn on direct access on the hardware interface
 * when it is a DefaultServiceableElementMaintenance. The original location and direct access are
 * restored in a finally block, whether the calls succeed or fail.
 */
package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallPCICard75;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallPCIIOBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosureWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICard25;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplane20;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.Map;

public class BandCEnclosure extends BandCDca
    implements PIDca
{
    static final long serialVersionUID =-4963523024961430592L;
    /**
     * Separate from the private field of the same name in BandCDca; it holds the status read by
     * getNextResetServicePositionBean.
     */
    private String sFruRedundancyStatus;


    //--------------------------------------------------------------------
    // getNextSetServicePositionBean
    //--------------------------------------------------------------------

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        // Remove sequence: enclosure, DCA, disk drives, disk drive backplane,
        // I/O subsystem fan, PCI cards, PCI I/O backplane

        if (pb == null)
        {
            // Each returned bean's type selects the next one, in the removal order listed above;
            // any bean not in the chain, including the backplane removal at the end, returns null.
            return new PBBandCRemoveEnclosureWithPowerOff10();
        }

        else if (pb instanceof PBBandCRemoveEnclosureWithPowerOff10)
        {
            return new PBBandCRemoveDCA20();
        }
        else if (pb instanceof PBBandCRemoveDCA20)
        {
            return new PBBandCRemoveDiskDrives20();
        }
        else if (pb instanceof PBBandCRemoveDiskDrives20)
        {
            return new PBBandCRemoveDiskDriveBackplane20();
        }
        else if (pb instanceof PBBandCRemoveDiskDriveBackplane20)
        {
            return new PBBandCRemoveIOSubsystemFan20();
        }
        else if (pb instanceof PBBandCRemoveIOSubsystemFan20)
        {
            return new PBBandCRemovePCICard25();
        }
        else if (pb instanceof PBBandCRemovePCICard25)
        {
            return new PBBandCRemovePCIIOBackplane20();
        }

        return null;

    }  // end getNextSetServicePositionBean

    //--------------------------------------------------------------------
    // getNextRemoveBean
    //--------------------------------------------------------------------

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        // Removal is a single enclosure panel.
        if (pb == null)
            return new PBBandCRemoveEnclosure20();

        return null;

    }

    //--------------------------------------------------------------------
    // getNextInstallBean
    //--------------------------------------------------------------------

    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        // Installation is a single enclosure panel.
        if (pb == null)
            return new PBBandCInstallEnclosure10();

        return null;
    }

    //--------------------------------------------------------------------
    // getNextResetServicePositionBean
    //--------------------------------------------------------------------

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        // The status is refreshed on every call, although it is only consulted at the final DCA
        // step.
        sFruRedundancyStatus = getRedundancyStatus();
        if (pb == null)
        {
            // Reinstalls parts in the reverse of the set-service-position removal order, starting
            // with the PCI I/O backplane.
            return new PBBandCInstallPCIIOBackplane10();
        }
        else if (pb instanceof PBBandCInstallPCIIOBackplane10)
        {
            return new PBBandCInstallPCICard75();
        }
        else if (pb instanceof PBBandCInstallPCICard75)
        {
            return new PBBandCInstallIOSubsystemFan10();
        }
        else if (pb instanceof PBBandCInstallIOSubsystemFan10)
        {
            return new PBBandCInstallDiskDriveBackplane10();
        }
        else if (pb instanceof PBBandCInstallDiskDriveBackplane10 )
        {
            return new PBBandCInstallDiskDrives10();
        }
        else if (pb instanceof PBBandCInstallDiskDrives10)
        {
            return new PBBandCInstallDCA10();
        }
        else if ((pb instanceof PBBandCInstallDCA10) &&
                 (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")))
        {
            // The extra power-on panel follows DCA install only when the status is
            // "REDUNDANT_POWER_OFF"; any other status ends the sequence after the DCA.
            return new PBSqHCECPowerOn();
        }
        return null;
   }

    /**
    * <code>elementLevelDeactivate</code> runs a deactivate on the Enclosure.
    * Since the enclosure has two DCAs, this logic calls the
    * BandCDca deactivate for each DCA, E1 and E2, with the location
    * temporarily switched to that DCA.
    *
    * @param userData a <code>Map</code> which contains data that is
    *                     passed from method to method.
    * @throws DeactivateException when an error occurs.
    */
   public void elementLevelDeactivate( Map userData )
            throws DeactivateException
   {
         // Get DCA location from drawer
         Map props = getProperties();
         // The original location is saved so the finally block can put it back after the E1 and E2
         // locations have been written into the same map.
         String location = (String) props.get("LOCATION");
         ServiceableElementMaintenance sae = null;
         try
         {
            // Direct access is enabled only on a DefaultServiceableElementMaintenance interface;
            // other interfaces or null are left untouched.
            sae = getHardwareInterface(userData);
            if (sae != null)
               if (sae instanceof DefaultServiceableElementMaintenance)
                  ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);

            // Without a dash the whole location is used as the unit, so "U7" becomes "U7-E1";
            // "U7.A-P1" becomes "U7.A-E1" and "U7.A-E2".
            String unit = location;
            int dash = location.indexOf("-");
            if (dash != -1)
               unit = location.substring(0, dash);
            // Run deactivate on E1 DCA Logical Element
            props.put("LOCATION", unit+"-E1");
            // Runs the DCA deactivate inherited through BandCDca; if it throws for E1, E2 is never
            // deactivated.
            super.elementLevelDeactivate( userData );

            // Run deactivate on E2 DCA Logical Element
            props.put("LOCATION", unit+"-E2");
            super.elementLevelDeactivate( userData );

         }
         catch(Exception e)
         {
            // Any failure, including from getHardwareInterface or a null location, is traced;
            // DeactivateException is rethrown as is and anything else is wrapped in one.
            Trace.trace("XRVPBPAT",
                        "<-! BandCEnclosure.elementLevelDeactivate exception caught: "+e);
            Trace.trace("XRVPBPAT", e);
            if( e instanceof DeactivateException )
               throw (DeactivateException)e;
            else
               throw new DeactivateException(e);
         }
         finally
         {
            // Runs even after a failure, so the enclosure's properties never keep an E1 or E2
            // location.
            props.put("LOCATION", location);
            if (sae != null)
               if (sae instanceof DefaultServiceableElementMaintenance)
                  ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
         }
      }

    /**
    * <code>elementLevelActivate</code> runs an activate on the Enclosure.
    * Since the enclosure has two DCAs, this logic calls the
    * BandCDca activate for each DCA, E1 and E2, with the location
    * temporarily switched to that DCA.
    *
    * @param userData a <code>Map</code> which contains data that is
    *                     passed from method to method.
    * @throws ActivateException when an error occurs.
    */
   public void elementLevelActivate( Map userData )
            throws ActivateException
   {
         Map props = getProperties();
         // Get DCA location from drawer
         String location = (String) props.get("LOCATION");
         ServiceableElementMaintenance sae = null;
         try
         {
            // Same direct-access setup as elementLevelDeactivate, applied before either DCA is
            // activated.
            sae = getHardwareInterface(userData);
            if (sae != null)
               if (sae instanceof DefaultServiceableElementMaintenance)
                  ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);

            String unit = location;
            int dash = location.indexOf("-");
            if (dash != -1)
               unit = location.substring(0, dash);

            // Run activate on E1 DCA Logical Element
            props.put("LOCATION", unit+"-E1");
            // E1 is activated before E2, and an exception from E1 skips E2.
            super.elementLevelActivate( userData );

            // Run activate on E2 DCA Logical Element
            props.put("LOCATION", unit+"-E2");
            super.elementLevelActivate( userData );
         }
         catch(Exception e)
         {
            Trace.trace("XRVPBPAT",
                        "<-! BandCEnclosure.elementLevelActivate exception caught: "+e);
            Trace.trace("XRVPBPAT", e);
            // An ActivateException passes through unchanged; any other exception is wrapped so
            // callers see only ActivateException.
            if( e instanceof ActivateException )
               throw (ActivateException)e;
            else
                throw new ActivateException(e);
         }
         finally
         {
            // Puts back the saved location and switches direct access off again, whatever the
            // outcome.
            props.put("LOCATION", location);
            if (sae != null)
               if (sae instanceof DefaultServiceableElementMaintenance)
                  ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
         }
      }
}
