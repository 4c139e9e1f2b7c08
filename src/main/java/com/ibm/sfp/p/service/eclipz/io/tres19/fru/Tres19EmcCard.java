/*
 * Runs the replace procedure for a Tres19 EMC card: it picks the first service-position panel,
 * records the enclosure's configuration before deactivation, and afterwards moves that
 * configuration onto the replacement. elementLevelDeactivate must run on the same object before
 * elementLevelActivate, because activation compares the snapshot it stored in oldSPCNData with a
 * fresh one in newSPCNData. Activation finds the old and new location codes and moves the service
 * lock to the new one. It then powers off the new unit and writes the old config ID and type,
 * model and serial number to it. Last, it retries releasing the lock before handing over to the
 * inherited activation.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.PISPCNConfigIdAndMtms;
import com.ibm.sfp.p.service.managedsystem.fru.SPCNHardwareInterface;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.io.File;
import java.util.Map;

/**
 * Adds the SPCN handling around the panel flow and activate/deactivate steps inherited from
 * Tres19Midplane.
 */
public class Tres19EmcCard
        extends Tres19Midplane implements DgxmlExchange, DgxmlInstall, DgxmlRemove {

    static final long serialVersionUID = -3685982808018474134L;

    /**
     * Snapshots from getSPCNConfigIdAndMtms: oldSPCNData is filled during deactivate and
     * newSPCNData during activate, and both are read later in elementLevelActivate.
     */
    PISPCNConfigIdAndMtms[] oldSPCNData = null;
    PISPCNConfigIdAndMtms[] newSPCNData = null;

    /**
     * Field names asked for in both snapshots, so the old and new arrays carry the same data and
     * can be compared by location code.
     */
    String keys[] = {"location_code", "config_id", "drawer_type", "drawer_model", "drawer_serial_number"};

    /**
     * Get the next "remove & replace" panel
     *
     * @param pb panelbean
     * @return next panel
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // check if we need to turn the enclosure power off:
        if ((pb == null) && (removalRequiresEnclosurePowerDown())) {
            // Only the first panel (pb is null) is chosen here, either the power-off or the
            // power-on variant depending on removalRequiresEnclosurePowerDown().
            return new PBBandCRemovePCICardWithPowerOff10();
        }
        if (pb == null) {
            return new PBBandCRemovePCICardWithPowerOn10();
        }

        // Any later panel follows the sequence of the Tres19Midplane parent.
        return super.getNextSetServicePositionBean(pb);
    }

    /*------------------------------------------------------------------------
     * CUW Deactivate
     *------------------------------------------------------------------------*/
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        PETrace.traceMethod(userData,
                1,
                "XRVPOOFT",
                "--> ",
                TraceFormat.SINGLE_LINE,
                "Tres19EmcCard",
                "elementLevelDeactivate",
                TraceReturnVoid.INSTANCE);

        try {
            // Any failure reading the snapshot stops deactivation as a DeactivateException, so
            // activation never runs against a missing snapshot from this path.
            oldSPCNData = ((SPCNHardwareInterface) getHardwareInterface(userData)).getSPCNConfigIdAndMtms(keys);
            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "got oldSPCNData");
        } catch (Exception e) {
            throw new DeactivateException(e);
        }

        // The debug pause shows only when the marker file exists, and a failure to display it is
        // traced but does not stop deactivation.
        if (spcnDebug()) {
            CommonDataBean pb = new PBDebug();
            try {
                displayPanel(pb, userData);
            } catch (Exception e) {
                PETrace.trace(2,
                        "XRVPOOFF",
                        "<!- ",
                        e,
                        Exception.class,
                        userData);
            }
        }

        // The inherited deactivate runs only after oldSPCNData has been stored.
        super.elementLevelDeactivate(userData);

        PETrace.traceMethod(userData,
                1,
                "XRVPOOFT",
                "<-- ",
                TraceFormat.SINGLE_LINE,
                "Tres19EmcCard",
                "elementLevelDeactivate",
                TraceReturnVoid.INSTANCE);
    }

    /**
     * Clears the inactive state, takes a second snapshot and finds the old and new location codes,
     * then moves the old identity to the new unit. All of this must succeed before the inherited
     * activate detects the device, and any failure is raised as an ActivateException.
     */
    public void elementLevelActivate(Map userData) throws ActivateException {
        PETrace.traceMethod(userData,
                1,
                "XRVPOOFT",
                "--> ",
                TraceFormat.SINGLE_LINE,
                "Tres19EmcCard",
                "elementLevelActivate",
                TraceReturnVoid.INSTANCE);

        // -1 means "not found"; both indices must be set before the old data can be copied.
        int oldLocCodeIndex = -1;
        int newLocCodeIndex = -1;

        String newLocationCode = null;
        String oldLocationCode = null;

        try {

            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard processing SPCN data");

            /*------------------------------------------------------------------------------------------------------------
             * Enclosure is active
             *------------------------------------------------------------------------------------------------------------*/
            ((SPCNHardwareInterface) getHardwareInterface(userData)).clearInactive();
            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard after clearInactive");

            // This snapshot is taken after clearInactive, so it includes the newly reporting card.
            newSPCNData = ((SPCNHardwareInterface) getHardwareInterface(userData)).getSPCNConfigIdAndMtms(keys);

            boolean done;
            int i;
            boolean found;

            // The enclosure location is cut at the first '-', so "A-B-C" becomes "A"; a value with
            // no '-' is kept whole.
            String oldLocCode = (String) getProperties().get("LOCATION");
            int idx = oldLocCode.indexOf('-');
            if (idx != -1) {
                oldLocCode = oldLocCode.substring(0, idx);
            }

            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    "Tres19EmcCard enclosure old loc code is:",
                    TraceFormat.SINGLE_LINE,
                    oldLocCode);

            // Linear search of the old snapshot for the trimmed enclosure location; the first
            // match wins, and an empty array leaves the index at -1.
            done = false;
            for (i = 0; !done; i++) {
                if (i >= oldSPCNData.length) {
                    done = true;
                } else if (oldSPCNData[i].getLocationCode().equals(oldLocCode)) {
                    oldLocCodeIndex = i;
                    done = true;
                }
            }

            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    "Tres19EmcCard enclosure old loc code index is:",
                    TraceFormat.SINGLE_LINE,
                    Integer.valueOf(oldLocCodeIndex));

            done = false;

            // the new card reports a location code that was not known before
            for (i = 0; !done; i++) {
                // Picks the first new entry whose location code is missing from the old snapshot;
                // for example, old {X, Y} and new {X, Z} give index 1 (Z).
                if (i >= newSPCNData.length) {
                    done = true;
                } else {
                    found = foundLocCode(oldSPCNData, newSPCNData[i].getLocationCode());

                    if (!found) {
                        done = true;
                        newLocCodeIndex = i;

                        PETrace.trace(userData,
                                2,
                                "XRVPOOFF",
                                "-- ",
                                "Tres19EmcCard enclosure new loc code index is:",
                                TraceFormat.SINGLE_LINE,
                                Integer.valueOf(newLocCodeIndex));

                        PETrace.trace(userData,
                                2,
                                "XRVPOOFF",
                                "-- ",
                                "Tres19EmcCard enclosure new loc code is:",
                                TraceFormat.SINGLE_LINE,
                                newSPCNData[newLocCodeIndex].getLocationCode());

                    }
                }
            }

            // If every new code was already known, the fallback is the new entry whose code equals
            // the trimmed enclosure location, e.g. new {X, Y} with enclosure "Y" gives index 1.
            if (newLocCodeIndex == -1) {

                //
                // that's the I/O drawer location code we're looking for
                //
                done = false;
                newLocCodeIndex = -1;

                for (i = 0; !done; i++) {
                    if (i >= newSPCNData.length) {
                        done = true;
                    } else {
                        if (newSPCNData[i].getLocationCode().equals(oldLocCode)) {
                            newLocCodeIndex = i;
                            done = true;

                            PETrace.trace(userData,
                                    2,
                                    "XRVPOOFF",
                                    "-- ",
                                    "Tres19EmcCard enclosure new loc code index is:",
                                    TraceFormat.SINGLE_LINE,
                                    Integer.valueOf(newLocCodeIndex));

                            PETrace.trace(userData,
                                    2,
                                    "XRVPOOFF",
                                    "-- ",
                                    "Tres19EmcCard enclosure new loc code is:",
                                    TraceFormat.SINGLE_LINE,
                                    newSPCNData[newLocCodeIndex].getLocationCode());
                        }
                    }
                }
            }

            // Without both entries there is nothing to copy from or to, so activation stops here.
            if ((newLocCodeIndex == -1) || (oldLocCodeIndex == -1)) {
                PETrace.trace(userData,
                        2,
                        "XRVPOOFF",
                        "-- ",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Tres19EmcCard new or old loc code not found - exit");
                throw new ActivateException("error configuring new SPCN card -- location codes not found");
            }

            newLocationCode = newSPCNData[newLocCodeIndex].getLocationCode();
            oldLocationCode = oldSPCNData[oldLocCodeIndex].getLocationCode();

            // The old drawer's model, type, serial and config ID are kept so they can be written
            // to the new location; next, the service lock is released on the old location and set
            // on the new one.
            String oldModel = oldSPCNData[oldLocCodeIndex].getModel();
            String oldType = oldSPCNData[oldLocCodeIndex].getType();
            String oldSerialNumber = oldSPCNData[oldLocCodeIndex].getSerialNumber();
            int oldConfigId = oldSPCNData[oldLocCodeIndex].getConfigId();

            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard got NEW SPCN data");

            // reset lock on the old $ensor
            getHardwareInterface(userData).resetServiceLock(oldLocationCode);
            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard after resetServiceLock");

            // set lock of the new $ensor
            getHardwareInterface(userData).setServiceLock(newLocationCode);
            Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after setServiceLock(" + newLocationCode + ")");
            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard after setServiceLock(" + newLocationCode + ")");

            // Refcodes are ignored only while the new unit is powered off and are turned back on
            // after the wait.
            userData.put("POWER_OFF_UTILITY_MODE", "IGNORE_REFCODES");

            // The dialog stays up for the whole wait and is removed after it.
            showBusyDialog("Unit Power off", "Waiting four minutes for unit to power off to set configuration information.", userData);

            // Powers off the element at the new location before its configuration is written.
            getHardwareInterface(userData).elementLevelDeactivate(newLocationCode);

            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard after elementLevelDeactivate(" + newLocationCode + ")");

            Thread.currentThread();
            // 240000 ms is the four minutes named in the busy dialog.
            Thread.sleep(240000);

            destroyBusyDialog(userData);

            userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");

            // After this trace the old config ID, then the old type, model and serial, are written
            // to the new location, so the replacement takes over the old drawer's identity.
            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard oldModel=" + oldModel +
                            ", oldType= " + oldType +
                            ", oldSerial= " + oldSerialNumber +
                            ", oldConfigId=" + oldConfigId);

            ((SPCNHardwareInterface) getHardwareInterface(userData)).setIoDrawerConfigId(oldSPCNData[oldLocCodeIndex].getConfigId(), newLocationCode);
            PETrace.trace(userData,
                    2,
                    "XRVPOOFF",
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "Tres19EmcCard after setIoDrawerConfigID");

            ((SPCNHardwareInterface) getHardwareInterface(userData)).setIoDrawerMtms(oldType, oldModel, oldSerialNumber, newLocationCode);

            // retry resetting the service lock on the new card until it succeeds or fails for good
            int count = 0;
            // Each pass tries to release the lock on the new location and reads the last status
            // code; count caps the passes at twenty.
            int lastStatusCode = 0;
            done = false;

            while (!done) {
                PETrace.trace(userData,
                        2,
                        "XRVPOOFF",
                        "-- ",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Tres19EmcCard after setIoDrawerMtms");

                getHardwareInterface(userData).resetServiceLock(newLocationCode);
                lastStatusCode = ((SPCNHardwareInterface) getHardwareInterface(userData)).getLastStatusCode();

                PETrace.trace(userData,
                        2,
                        "XRVPOOFF",
                        "-- ",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Tres19EmcCard after resetServiceLock(" + newLocationCode + ") lastStatusCode= " + lastStatusCode);

                // A status other than 0 or 0x302 ends the loop at once; 0x302 keeps it retrying; 0
                // means the reset worked.
                if ((lastStatusCode != 0x302) && (lastStatusCode != 0)) {
                    done = true;
                } else {
                    if (lastStatusCode == 0) {
                        PETrace.trace(userData,
                                2,
                                "XRVPOOFF",
                                "-- ",
                                null,
                                TraceFormat.SINGLE_LINE,
                                "Tres19EmcCard after resetServiceLock(" + newLocationCode + ")");

                        // After a successful reset the lock is set again on the old location, and
                        // lastStatusCode now holds the status of this call.
                        getHardwareInterface(userData).setServiceLock(oldLocationCode);
                        lastStatusCode = ((SPCNHardwareInterface) getHardwareInterface(userData)).getLastStatusCode();

                        PETrace.trace(userData,
                                2,
                                "XRVPOOFF",
                                "-- ",
                                null,
                                TraceFormat.SINGLE_LINE,
                                "Tres19EmcCard after setServiceLock(" + oldLocationCode + ")");

                        done = true;
                    }
                }

                if (!done) {
                    // Waits 30 seconds between passes; a pass that ends the loop does not wait.
                    Thread.currentThread().sleep(30000);
                }

                // Passes raise count from 0 to 19; the pass that finds count already at 19 ends
                // the loop, so at most twenty passes run.
                if (count < 19) {
                    count += 1;
                } else {
                    done = true;
                }
            }

            // Activation fails if the cap was reached or the last status read is non-zero; only
            // otherwise does the inherited activate below run.
            if ((count >= 19) || (lastStatusCode != 0)) {
                Trace.trace("XRVPOOFF", "could not activate the new SPCN Card, last status code was " + lastStatusCode);
                PETrace.trace(userData,
                        2,
                        "XRVPOOFF",
                        "-- ",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Tres19EmcCard could not activate the new Emc Card, last status code was " + lastStatusCode);

                throw new ActivateException("could not activate the new Emc Card, last status code was " + lastStatusCode);
            }
        } catch (InterruptedException exc) {
            PETrace.trace(2,
                    "XRVPOOFF",
                    "<!- ",
                    exc,
                    InterruptedException.class,
                    userData);
            // Restores the thread's interrupt flag that the caught exception cleared, so callers
            // can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new ActivateException(exc);
        } catch (Exception e) {
            try {
                PETrace.trace(2,
                        "XRVPOOFF",
                        "<!- ",
                        e,
                        Exception.class,
                        userData);
                // Before rethrowing, it tries to release the lock on the new location; if that
                // also fails, the failure is only traced and the first exception is the one
                // wrapped.
                getHardwareInterface(userData).resetServiceLock(newLocationCode);
            } catch (Exception exc) {
                PETrace.trace(2,
                        "XRVPOOFF",
                        "<!- ",
                        e,
                        Exception.class,
                        userData);
            }
            throw new ActivateException(e);
        }

        // DETECT this device
        super.elementLevelActivate(userData);

        PETrace.traceMethod(userData,
                1,
                "XRVPOOFT",
                "<-- ",
                TraceFormat.SINGLE_LINE,
                "Tres19EmcCard",
                "elementLevelActivate",
                TraceReturnVoid.INSTANCE);
    }

    /**
     * The inherited application-level step runs first, then the enclosure's inactive state is
     * cleared; a failure in clearInactive becomes an ActivateException.
     */
    public void applicationLevelActivate(Map userData) throws ActivateException {
        PETrace.traceMethod(userData,
                1,
                "XRVPOOFT",
                "--> ",
                TraceFormat.SINGLE_LINE,
                "Tres19EmcCard",
                "applicationLevelActivate",
                TraceReturnVoid.INSTANCE);

        super.applicationLevelActivate(userData);

        try {
            ((SPCNHardwareInterface) getHardwareInterface(userData)).clearInactive();
        } catch (Exception e) {
            PETrace.trace(2,
                    "XRVPOOFF",
                    "<!- ",
                    e,
                    Exception.class,
                    userData);
            throw new ActivateException(e);
        }

        PETrace.traceMethod(userData,
                1,
                "XRVPOOFT",
                "<-- ",
                TraceFormat.SINGLE_LINE,
                "Tres19EmcCard",
                "applicationLevelActivate",
                TraceReturnVoid.INSTANCE);

        return;
    }

	/* helper methods
    ------------------ */

    private boolean foundLocCode(PISPCNConfigIdAndMtms[] oldSPCNData, String newLocCode) {
        // Returns true once any entry's location code equals newLocCode, checked in array order;
        // an empty array gives false.
        int i;
        boolean done = false;
        boolean found = false;
        for (i = 0; !done; i++) {
            if (i >= oldSPCNData.length) {
                done = true;
            } else {
                if (oldSPCNData[i].getLocationCode().equals(newLocCode)) {
                    found = true;
                    done = true;
                }
            }
        }
        return (found);
    }

    /**
     * Checks a fixed marker path, so the debug pause can be switched on without changing code.
     */
    private static boolean spcnDebug() {
        File overrideFile = null;
        boolean result = false;

        // found override file?
        overrideFile = new File("/opt/ccfw/data/service/SPCNDebug");

        // The marker is deleted when found, so each marker file causes only one debug pause.
        if (overrideFile.exists()) {
            overrideFile.delete();
            result = true;
        }

        return result;
    }


	/* panel beans
	-------------- */

    private class PBDebug extends TextOnlyDataBean {

        /**
         * Text for a pause panel that just asks the user to press Next.
         */
        String sPBDebug =
                "<html><head><title>PBDebug</title></head><body>" +
                        "Delay for Debug</p>" +
                        "<p>Press Next to continue.</body></html>";

        public PBDebug() {
            super();
        } // PBDebug

        /**
         * Hides Help and Cancel and disables Previous, so Next is the only way to leave the pause.
         */
        public void load() {
            super.load();
            setText(getString(sPBDebug));
            hideHelpButton();
            hideCancelButton();
            disablePreviousButton();
        } // load
    } // PBDebug class
}
