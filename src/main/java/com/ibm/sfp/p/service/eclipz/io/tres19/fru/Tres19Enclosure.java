/*
 * Gives the panel sequences for servicing a Tres19 enclosure. Each method takes the panel just
 * shown, or null at the start, and returns the next panel, and null ends the sequence. Setting the
 * service position removes parts in a fixed order after powering off, resetting it installs them
 * again in reverse order, and remove and install each show a single panel.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.fru.RVBaseFru;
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
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;

public class Tres19Enclosure extends RVBaseFru implements DgxmlExchange {

    // uid
    static final long serialVersionUID = -4963523024961430592L;


    /**
     * Order: power-off enclosure removal, then DCA, disk drives, disk drive backplane, IO
     * subsystem fan, PCI card and PCI IO backplane; any other panel gives null.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

        if (pb == null) {
            return new PBBandCRemoveEnclosureWithPowerOff10();
        }

        //REMOVE FIRST SET
        if (pb instanceof PBBandCRemoveEnclosureWithPowerOff10) {
            return new PBBandCRemoveDCA20();
        }
        if (pb instanceof PBBandCRemoveDCA20) {
            return new PBBandCRemoveDiskDrives20();
        }
        if (pb instanceof PBBandCRemoveDiskDrives20) {
            return new PBBandCRemoveDiskDriveBackplane20();
        }
        if (pb instanceof PBBandCRemoveDiskDriveBackplane20) {
            return new PBBandCRemoveIOSubsystemFan20();
        }
        if (pb instanceof PBBandCRemoveIOSubsystemFan20) {
            return new PBBandCRemovePCICard25();
        }
        if (pb instanceof PBBandCRemovePCICard25) {
            return new PBBandCRemovePCIIOBackplane20();
        }

        return null;
    }


    /**
     * One panel; any non-null previous panel ends the sequence.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        if (pb == null) {
            return new PBBandCRemoveEnclosure20();
        }
        return null;
    }


    /**
     * One panel; any non-null previous panel ends the sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) {
            return new PBBandCInstallEnclosure10();
        }

        return null;
    }


    /**
     * Order: PCI IO backplane, PCI card, IO subsystem fan, disk drive backplane, disk drives, then
     * DCA, the reverse of the removal order.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        //RESET FIRST SET
        if (pb == null) {
            return new PBBandCInstallPCIIOBackplane10();
        }
        if (pb instanceof PBBandCInstallPCIIOBackplane10) {
            return new PBBandCInstallPCICard75();
        }
        if (pb instanceof PBBandCInstallPCICard75) {
            return new PBBandCInstallIOSubsystemFan10();
        }
        if (pb instanceof PBBandCInstallIOSubsystemFan10) {
            return new PBBandCInstallDiskDriveBackplane10();
        }
        if (pb instanceof PBBandCInstallDiskDriveBackplane10) {
            return new PBBandCInstallDiskDrives10();
        }
        if (pb instanceof PBBandCInstallDiskDrives10) {
            return new PBBandCInstallDCA10();
        }

        return null;
    }


}
