/*
 * Extends the disk drive backplane element so that servicing it also drives a separate DCA
 * element, created at run time. displayServiceEffect builds the DCA's location from the unit part
 * of this element's LOCATION and a configured suffix. It then instantiates the DCA class named in
 * the properties, gives that DCA the user data and properties, shows its service effect and keeps
 * it in targetDca. Lock, unlock, deactivate and activate each act on both this element and that
 * DCA, skipping one side when isDelayed is true. The getNext*Bean methods return each service
 * phase's panel beans one at a time, starting from null.
 */
package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBESDWarning10;
import com.ibm.sfp.p.service.config.ClassUtils;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFanWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.HashMap;
import java.util.Map;

public class BandCAmd extends BandCDasdBackplane {
    static final long serialVersionUID = -1475866818855095005L;

    /**
     * DCA built by displayServiceEffect; it stays null until that method has run, so the DCA calls
     * in the lock and activate methods need displayServiceEffect to have run first on this object.
     */
    protected BandCDca targetDca = null;

    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        // Get DCA class info from properties.
        String targetDCAclass = (String) getProperty("DCA_COMMAND_TARGET_CLASS");
        // Both DCA properties must be present, since the class name picks what to instantiate and
        // the suffix forms the DCA's location.
        if (targetDCAclass == null)
            throw new ServiceableElementException("DCA_COMMAND_TARGET_CLASS not set in properties");

        // Get DCA location suffix from properties.
        String targetDCASuffix = (String) getProperty("DCA_COMMAND_TARGET");
        if (targetDCASuffix == null)
            throw new ServiceableElementException("DCA_COMMAND_TARGET not set in properties");
        String amdLocation = (String) getProperty("LOCATION");
        if (amdLocation == null)
            throw new ServiceableElementException("NULL AMD location code???");

        // Only the text before the first dash is kept as the unit; for example LOCATION "U7.A-P1"
        // with suffix "E1" gives the DCA location "U7.A-E1".
        int dash = amdLocation.indexOf("-");
        if (dash == -1)
            throw new ServiceableElementException("incorrect AMD location code: " + amdLocation);

        String unitLocation = amdLocation.substring(0, dash);
        String targetDCALocation = unitLocation + "-" + targetDCASuffix;

        PETrace.petrace(userData, "XRVPOOFF", "DCA location=" + targetDCALocation);

        // Instantiate DCA object
        try {
            // The instantiated class must be BandCDca or a subclass; a failed load or a failed
            // cast is traced with its exception and rethrown as ServiceableElementException.
            targetDca = (BandCDca) ClassUtils.instantiate(targetDCAclass);
        } catch (Exception e) {
            PETrace.petrace(userData, "unable to instantiate DCA class: " + targetDCAclass);
            PETrace.petrace(userData, e);
            throw new ServiceableElementException("unable to instantiate DCA class: " + targetDCAclass);
        }

        // Hand the user data map to the DCA
        targetDca.setUserData(userData);

        // Setup DCA Properties
        Map fruProps = new HashMap();
        // The DCA inherits this element's enclosure identity and flags but gets its own location.
        fruProps.put("LOCATION", targetDCALocation);
        fruProps.put("ENCLOSURE_TYPE", getProperty("ENCLOSURE_TYPE"));
        fruProps.put("ENCLOSURE_MODEL", getProperty("ENCLOSURE_MODEL"));
        fruProps.put("ENCLOSURE_SERIAL", getProperty("ENCLOSURE_SERIAL"));
        fruProps.put("FLAGS", getProperty("FLAGS"));

        // Note FRU Type Data not required for displayServiceEffect()
        fruProps.put("PART_NUM", "**UNSET**");
        // Placeholder part number and description are enough here, because only the service effect
        // is shown.
        fruProps.put("DESC", "**I/O drawer DCA**");

        // Set properties in DCA object
        targetDca.setProperties(fruProps);

        // Display service effect of DCA
        targetDca.displayServiceEffect(userData);

        // When delayed, only the DCA's service effect is shown; otherwise this element's own
        // effect follows the DCA's.
        if (!isDelayed(userData)) {
            super.displayServiceEffect(userData);
        }
    }

    //--------------------------------------------------------------------
    // setServiceLock
    //--------------------------------------------------------------------
    public void setServiceLock(Map userData) throws AlreadyLockedException, LockingException {
        // This element is locked first, so if that throws, the DCA is never locked.
        super.setServiceLock(userData);
        if (!isDelayed(userData)) {
            // Lock the DCA as well
            targetDca.setServiceLock(userData);
        }
    }

    //--------------------------------------------------------------------
    // resetServiceLock
    //--------------------------------------------------------------------
    public void resetServiceLock(Map userData) throws LockingException {
        // Unlocks in the same order as setServiceLock: this element first, then the DCA unless
        // delayed.
        super.resetServiceLock(userData);
        if (!isDelayed(userData)) {
            // Unlock the DCA as well
            targetDca.resetServiceLock(userData);
        }
    }


    /**
     * <code>elementLevelDeactivate</code> runs a deactivate on the FRU
     * and, unless delayed, on its DCA as well.
     *
     * @param userData a <code>Map</code> which contains data that
     *                 is passed from method to method.
     * @throws DeactivateException when an error occurs.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        // Deactivation runs on this element before the DCA, which is the reverse of the order
        // elementLevelActivate uses.
        super.elementLevelDeactivate(userData);

        if (!isDelayed(userData)) {
            // Run deactivate on DCA Logical Element
            targetDca.elementLevelDeactivate(userData);
        }
    }

    /**
     * <code>elementLevelActivate</code> runs an activate on the DCA
     * and, unless delayed, on the FRU as well.
     *
     * @param userData a <code>Map</code> which contains data that
     *                 is passed from method to method.
     * @throws ActivateException when an error occurs.
     */
    public void elementLevelActivate(Map userData) throws ActivateException {
        // Run activate on DCA Logical Element
        targetDca.elementLevelActivate(userData);

        // The DCA is activated even when delayed, so targetDca must already be set for every call
        // to this method.
        if (!isDelayed(userData)) {
            super.elementLevelActivate(userData);
        }
    }

    //--------------------------------------------------------------------
    // getNextSetServicePositionBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // Set-service-position sequence: fan removal with power on, ESD warning, disk drive
        // removal, then backplane removal; after the backplane step the sequence ends with null.
        if (pb == null) {
            return new PBBandCRemoveIOSubsystemFanWithPowerOn10();
        } else if (pb instanceof PBBandCRemoveIOSubsystemFanWithPowerOn10) {
            return new PBESDWarning10();
        } else if (pb instanceof PBESDWarning10) {
            return new PBBandCRemoveDiskDrives20();
        } else if (pb instanceof PBBandCRemoveDiskDrives20) {
            return new PBBandCRemoveDiskDriveBackplane20();
        }

        return null;
    }

    //--------------------------------------------------------------------
    // getNextRemoveBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        // Removal has a single panel; any non-null previous bean ends the sequence.
        if (pb == null) {
            return new PBBandCRemoveIOSubsystemFan20();
        }

        return null;
    }

    //--------------------------------------------------------------------
    // getNextInstallBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        // Installation has a single panel, the fan install.
        if (pb == null) {
            return new PBBandCInstallIOSubsystemFan10();
        }

        return null;
    }

    //--------------------------------------------------------------------
    // getNextResetServicePositionBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        // Reset reinstalls the backplane and then the disk drives, the reverse of how they were
        // removed.
        if (pb == null) {
            return new PBBandCInstallDiskDriveBackplane10();
        } else if (pb instanceof PBBandCInstallDiskDriveBackplane10) {
            return new PBBandCInstallDiskDrives10();
        }

        return null;
    }

}
