/*
 * Drives the panel sequences for replacing a rack cache battery pack, picking each next panel from
 * the one just shown. displayServiceEffect must run first because it stores the CEC power state,
 * and each of the four getNext methods branches on it. The set-service-position step records the
 * chosen operating system and the remove step records whether the cache LED is blinking. The
 * install step reads both to decide whether to show install panels and which enable-cache panel
 * follows. Each getNext method starts its sequence when passed null and ends it by returning null.
 */
package com.ibm.sfp.p.service.cec.hv4.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4CloseBackRackDoor;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4ConnectPowerCords;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4DisconnectPowerCords;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4OpenBackRackDoor;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackCacheBatteryPackAIXEnableCache;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackCacheBatteryPackLinuxEnableCache;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackCacheBatteryPacki5OSEnableCache;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackInstallCacheBatteryPack10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackInstallCover10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackOperatingPosition10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackOperatingPosition20;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveAIXCacheBatteryPack25;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPack20;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPack40;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPackLEDCheck;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPackPowerOffStop;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPackStop;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPackStopWithPowerOff;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPackWithPowerOff10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCacheBatteryPackWithPowerOn10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveCover10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveLinuxCacheBatteryPack25;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemovei5OSCacheBatteryPack25;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackServicePosition10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackServicePosition20;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RemoveCacheBatteryPackOSSelect;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class HV4RackCacheBatteryPack extends DefaultCecFru implements PINonConcurrentFru {

    static final long serialVersionUID = 54611112289583744L;
    /**
     * Set from the LED-check answer in getNextRemoveBean; while true, getNextInstallBean returns
     * null at once, so no install panels are shown.
     */
    private boolean isCacheLEDBlinking = false;
    /**
     * Captured by displayServiceEffect and false until it runs, so calling the getNext methods
     * before it follows the powered-on paths.
     */
    private boolean isPoweredOff = false;
    /**
     * The three OS flags are assigned together from the OS-select panel, with exactly one set
     * true, and getNextInstallBean reads them to pick the enable-cache panel.
     */
    private boolean isI5OS = false;
    private boolean isLinux = false;
    private boolean isAIX = false;
    private boolean bVersion2 = true; // version 2 skips the power-off panel sequence when the CEC is powered off


    public HV4RackCacheBatteryPack() {
        // Starts out concurrent; displayServiceEffect sets this again each time it runs.
        setConcurrent(true);
    }

    /**
     * Resets concurrency to its default and stores the CEC power state read from userData, which
     * every later step depends on.
     */
    public void displayServiceEffect(java.util.Map userData) throws ServiceableElementException {
        Trace.trace("XRVPOOFT", "-> HV4RackCacheBatteryPack.displayServiceEffect");
        setConcurrent(true);// make it concurrent by default
        // Check the cec power state
        isPoweredOff = RVInterfaceUtils.isCecPoweredOff(userData, false);
        Trace.trace("XRVPOOFT", "<- HV4RackCacheBatteryPack.displayServiceEffect");
    }

    /**
     * With power on, the sequence runs as follows: removal intro, OS select, an OS-specific
     * removal panel, two service-position panels, cover removal, and the power-on removal panel,
     * with null returned after it. With power off, the bVersion2 flag picks between a single stop
     * panel and a multi-step power-off sequence.
     */
    public CommonDataBean getNextSetServicePositionBean(com.ibm.sfp.p.service.panel.CommonDataBean pb) {

        if (isPoweredOff) {

            // This sequence opens the back rack door, disconnects the power cords, runs two
            // service-position panels, removes the cover, and then shows the power-off removal
            // panel.
            if (bVersion2 == false) { // Version 1
                if (pb == null) {
                    return new PBHV4OpenBackRackDoor();
                } else if (pb instanceof PBHV4OpenBackRackDoor) {
                    return new PBHV4DisconnectPowerCords();
                } else if (pb instanceof PBHV4DisconnectPowerCords) {
                    return new PBHV4RackServicePosition10();
                } else if (pb instanceof PBHV4RackServicePosition10) {
                    return new PBHV4RackServicePosition20();
                } else if (pb instanceof PBHV4RackServicePosition20) {
                    return new PBHV4RackRemoveCover10();
                } else if (pb instanceof PBHV4RackRemoveCover10) {
                    return new PBHV4RackRemoveCacheBatteryPackWithPowerOff10();
                } else if (pb instanceof PBHV4RackRemoveCacheBatteryPackWithPowerOff10) {
                    return null;
                }

            } else { // Version 2
                // Any non-null panel ends the sequence, so only the stop panel is shown.
                if (pb == null) {
                    return new PBHV4RackRemoveCacheBatteryPackPowerOffStop();
                } else {
                    return null;
                }
            }

        } else {

            if (pb == null) {
                return new PBHV4RackRemoveCacheBatteryPack20();
            } else if (pb instanceof PBHV4RackRemoveCacheBatteryPack20) {
                return new PBHV4RemoveCacheBatteryPackOSSelect();
            } else if (pb instanceof PBHV4RemoveCacheBatteryPackOSSelect) {
                // The cast cannot fail because the instanceof test above has already matched.
                PBHV4RemoveCacheBatteryPackOSSelect bean = (PBHV4RemoveCacheBatteryPackOSSelect)pb;
                //
                // Based on the OS choice alter what happens next
                //
                if (bean.isFirstRadioButtonSelected()) {
                    isI5OS = true;
                    isAIX = false;
                    isLinux = false;
                    return new PBHV4RackRemovei5OSCacheBatteryPack25();
                } else if (bean.isSecondRadioButtonSelected()) {
                    isI5OS = false;
                    isAIX = true;
                    isLinux = false;
                    return new PBHV4RackRemoveAIXCacheBatteryPack25();
                } else if (bean.isThirdRadioButtonSelected()) {
                    isI5OS = false;
                    isAIX = false;
                    isLinux = true;
                    return new PBHV4RackRemoveLinuxCacheBatteryPack25();
                }
            } else if ( pb instanceof PBHV4RackRemovei5OSCacheBatteryPack25 ||
                       (pb instanceof PBHV4RackRemoveAIXCacheBatteryPack25) ||
                       (pb instanceof PBHV4RackRemoveLinuxCacheBatteryPack25)) {

                return new PBHV4RackServicePosition10(); // next step is for all removals
            } else if (pb instanceof PBHV4RackServicePosition10) {

                return new PBHV4RackServicePosition20();

            } else if (pb instanceof PBHV4RackServicePosition20) {

                return new PBHV4RackRemoveCover10();
            } else if (pb instanceof PBHV4RackRemoveCover10) {
                return new PBHV4RackRemoveCacheBatteryPackWithPowerOn10();
            } else if (pb instanceof PBHV4RackRemoveCacheBatteryPackWithPowerOn10) {
                return null;
            } else {
                // An unrecognized panel ends the sequence.
                return null;
            }
        }
        // Reached when the OS-select panel had no selection, or when the version 1 chain is given
        // a panel it does not recognize.
        return null;
    }

    /**
     * Shows the LED-check panel, then either a stop panel (LED blinking) or the removal panel (LED
     * not blinking), and then ends.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        //
        // Here we handle the Remove for the Battery, concurrent or non-concurrent.
        //

        if (pb == null) {
            if (bVersion2 && isPoweredOff == true) // if the power is already off and version 2, then just exit
                return null;

            return new PBHV4RackRemoveCacheBatteryPackLEDCheck();
        } else if (pb instanceof PBHV4RackRemoveCacheBatteryPackLEDCheck) {
            PBHV4RackRemoveCacheBatteryPackLEDCheck bean = (PBHV4RackRemoveCacheBatteryPackLEDCheck)pb;

            if (bean.isFirstRadioButtonSelected()) {
                // A blinking LED is recorded so that the install step is skipped, and the power
                // state picks which stop panel appears.
                isCacheLEDBlinking = true;

                if (isPoweredOff == true)
                    return new PBHV4RackRemoveCacheBatteryPackStopWithPowerOff();
                else
                    return new PBHV4RackRemoveCacheBatteryPackStop();
            } else if (bean.isSecondRadioButtonSelected()) {
                isCacheLEDBlinking = false;

                // A non-blinking LED lets removal proceed, and getNextInstallBean will later show
                // the install panels.
                return new PBHV4RackRemoveCacheBatteryPack40();
            } else {
                // With no selection the sequence ends and isCacheLEDBlinking keeps its prior
                // value.
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Shows the install panel and then, only with power on, the enable-cache panel for the OS
     * recorded during set-service-position, before returning null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        if (pb == null && bVersion2 == true && isPoweredOff == true) // if the power is off and version 2, then just exit
            return null;

        // When the LED was reported blinking, neither this branch nor the next one matches, so the
        // step ends without showing any panel.
        if (pb == null && !isCacheLEDBlinking) {
            return new PBHV4RackInstallCacheBatteryPack10();
        } else if (pb instanceof PBHV4RackInstallCacheBatteryPack10 && !isCacheLEDBlinking) {
            //
            // if not powered off, enable the cache for the selected OS
            // if powered off, there is nothing more to do
            //
            if (!isPoweredOff) {
                // Checks i5/OS, then Linux, then AIX; at most one can be true because the flags
                // are assigned together.
                if (isI5OS)
                    return new PBHV4RackCacheBatteryPacki5OSEnableCache();
                else if (isLinux)
                    return new PBHV4RackCacheBatteryPackLinuxEnableCache();
                else if (isAIX)
                    return new PBHV4RackCacheBatteryPackAIXEnableCache();
            } else
                return null;
        } else
            return null;
        // Reached with power on when no OS flag was set, for example when the OS-select panel had
        // no selection; in that case no enable-cache panel is shown.
        return null;
    }

    /**
     * Reverses the service position: install the cover, run two operating-position panels, and
     * then, only if the CEC was powered off, reconnect the power cords and close the back rack
     * door.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

        if (pb == null && bVersion2 == true && isPoweredOff == true) // if the power is off and version 2, then exit
            return null;

        if (pb == null)
            return new PBHV4RackInstallCover10();
        else if (pb instanceof PBHV4RackInstallCover10)
            return new PBHV4RackOperatingPosition10();
        else if (pb instanceof PBHV4RackOperatingPosition10)
            return new PBHV4RackOperatingPosition20();
        else if (isPoweredOff) { // only if power initially powered off do these steps be done
            // These extra steps run only when bVersion2 is false, because with power off and
            // version 2 the step already returned null on its first call.
            if (pb instanceof PBHV4RackOperatingPosition20)
                return new PBHV4ConnectPowerCords();
            else if (pb instanceof PBHV4ConnectPowerCords) {
                return new PBHV4CloseBackRackDoor();
            } else if (pb instanceof PBHV4CloseBackRackDoor) {
                return null;
            } else
                return null;
        } else
            return null;
    }
}
