package com.ibm.sfp.p.pa.system;

import com.ibm.hmc.idp.client.FspSupplementalLocks;
import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hmc.idp.client.PlatformEventLogObject;
import com.ibm.hmc.propertybean.sys.PlatformEventLogBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCVPD;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.event.DistributedDataEventLogger;
import com.ibm.sfp.p.pa.event.PIDumpEvent;
import com.ibm.sfp.p.pa.event.PelRetrievalThread;
import com.ibm.sfp.p.pa.util.LockAcquisitionException;
import com.ibm.sfp.p.pa.util.LockHeldException;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt32;

/**
 * This is the definition of an FSP that is in a Power system. All subclasses of PIFsp will be Power.
 */
public abstract class PIFsp extends PIMachineSystem implements PASystemLockProvider {
    // Trace mask for "trace" entry/exit trace
    private static final String TRACE_MASKT = "PPAFSP T";
    // Trace mask for "fine" additional debug trace
    private static final String TRACE_MASKF = "PPAFSP F";

    /**
     * EFW 3.1 configuration data section
     */
    private static final String PIFSP_CFGMAP_KEY = "com.ibm.sfp.p.pa.system.PIFsp";
    /**
     * Configuration key for Maximum number of Log Entries to retrieve from the FSP in a single query
     */
    private static final String KEY_MAX_LEID_RETRIEVAL_COUNT = "MaxNumberOfEventEntries";
    /**
     * Default maximum number of Log Entries to retrieve from the FSP in a single query
     */
    private static final int DEFAULT_MAX_LEID_RETRIEVAL_COUNT = 10;

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -574804645088255148L;

    /**
     * Dump system lock
     */
    public static final PASystemLock DUMP_LOCK = new PASystemLock("Dump");

    public PIFsp() {
        super();
        Trace.trace(TRACE_MASKT, "<> PIFsp.PIFsp()");
    }

    /**
     * @param machineType String machineType - value for the system overall
     * @param machineModel String machineModel - value for the system overall
     * @param machineSerial String machineSerial - value for the system overall
     */
    public PIFsp(String machineType, String machineModel, String machineSerial) {
        super(machineType, machineModel, machineSerial);
        Trace.trace(TRACE_MASKT, "<> PIFsp.PIFsp(machineType=" + machineType + ", "
                + "machineModel=" + machineModel + ", "
                + "machineSerial=" + machineSerial + ")");
    }

    /**
     * @param systemName String systemName (serial number) identifying this system
     */
    public PIFsp(String systemName) {
        super(systemName);
        Trace.trace(TRACE_MASKT, "<> PIFsp.PIFsp(" + systemName + ")");
    }

    /**
     * Constructor for persistence unmarshalling.
     * 
     * @param oLine PersistentData - unmarshalling object
     * @throws PersistenceException
     */
    public PIFsp(PersistentData oLine) throws PersistenceException {
        super(oLine);
        Trace.trace(TRACE_MASKT, "<> PIFsp.PIFsp(PersistentData)");
    }

    /**
     * Method to get the location code
     * 
     * @return String
     */
    public abstract String getLocationCode();

    /**
     * Method to set the last log entry accessed
     * 
     * @param leid - log entry id last accessed/evented
     */
    public abstract void setLastLogEntryID(long leid);

    /**
     * Method to get the last log entry accessed from disk, or 0 if none exist and/or session.
     * 
     * @return long
     */
    public abstract long getLastLogEntryID();

    /**
     * Synchronize the state of the system with the platform: queue a PEL retrieval for this FSP and log a dump
     * notification if dumps are waiting.
     * 
     * @param cfgMap
     * @param ddeLogger
     */
    @Override
    public synchronized void synchronizeSystem(Map cfgMap, DistributedDataEventLogger ddeLogger) {
        Trace.trace(TRACE_MASKT, "-> PIFsp.synchronizeSystem(Map, DistributedDataEventLogger)");
        Trace.trace(TRACE_MASKF, getSystemTrace("--> synchronizeSystem"));

        // Every PEL and dump call is addressed by location code, so without one there is nothing
        // to query.
        if ((getLocationCode() == null) || (getLocationCode() != null && getLocationCode().equals(""))) {

            Trace.trace(TRACE_MASKF, getSystemTrace("<-- synchronizeSystem "
                    + "getLocationCode or getFSPObjectPath empty no need to attempt retrievals"));
            Trace.trace(TRACE_MASKT, "<- PIFsp.synchronizeSystem()");
            return;
        }
        try {
            // The retrieval runs later on PelRetrievalThread; a queuing failure is only traced,
            // and the dump check below still runs.
            PelRetrievalThread.getPelRetrievalThread().queueFspLeid(this, ddeLogger, new Long(0));
        } catch (HException e) {
            Trace.trace(TRACE_MASKF, e);
        }

        //dumps
        Trace.trace(TRACE_MASKF, getSystemTrace("synchronize PELs: incoming dumps"));
        // queryDump returns false on any failure, so a failed query logs no dump event.
        if (queryDump()) {
            PIDumpEvent dumpEvt = new PIDumpEvent(this);
            dumpEvt.setSystem(this);
            Trace.trace(TRACE_MASKF, "logging dump notification");
            ddeLogger.log(dumpEvt);
        }
        Trace.trace(TRACE_MASKF, getSystemTrace("<-- synchronizeSystem"));
        Trace.trace(TRACE_MASKT, "<- PIFsp.synchronizeSystem()");
    }

    /**
     * Retrieve a list of the available log entries.
     * 
     * @param cfgMap configuration map
     * @return Vector
     */
    public Vector getPELLogEntryIDs(Map cfgMap) {
        Trace.trace(TRACE_MASKT, "<> PIFsp.getPELLogEntryIDs(cfgMap)");
        // No start and no stop: a backward read from the newest entry, paging until a batch comes
        // back short.
        return getPELLogEntryIDs(cfgMap, false, 0, false, 0);
    }

    /**
     * Retrieve a list of the available log entries.
     * 
     * @param cfgMap configuration map
     * @param stoppingLogEntryID - log entry ID to stop at
     * @return Vector of all of the available entries or entries from the starting until the stopping point as possible
     */
    public Vector getPELLogEntryIDs(Map cfgMap, long stoppingLogEntryID) {
        Trace.trace(TRACE_MASKT, "<> PIFsp.getPELLogEntryIDs(cfgMap, stoppingLogEntryID)");
        // Backward read from the newest entry that stops at the given id, which is itself included
        // in the result.
        return getPELLogEntryIDs(cfgMap, false, 0, true, stoppingLogEntryID);
    }

    /**
     * Retrieve a list of the available log entries.
     * 
     * @param cfgMap configuration map
     * @param startingPointSpecified - whether a starting log entry ID was specified
     * @param startingLogEntryID - optional log entry ID to START at, if one is specified. If none is specified, get all of the available PELs.
     * @param stoppingPointSpecified - whether a stopping point was specified
     * @param stoppingLogEntryID - log entry ID to stop at
     * @return Vector of all of the available entries or entries from the starting until the stopping point as possible
     */
    public Vector getPELLogEntryIDs(Map cfgMap, boolean startingPointSpecified, long startingLogEntryID,
            boolean stoppingPointSpecified, long stoppingLogEntryID) {
        Trace.trace(TRACE_MASKT, "-> PIFsp.getPELLogEntryIDs(cfgMap, startingPointSpecified=" + startingPointSpecified + ", "
                + "startingLogEntryID=" + startingLogEntryID + ", "
                + "stoppingPointSpecified=" + stoppingPointSpecified + ", "
                + "startingLogEntryID=" + stoppingLogEntryID + ")");

        Trace.trace(TRACE_MASKF, "stoppingLogEntryID=" + Long.toString(stoppingLogEntryID, 16));

        int maxNumberOfEventEntries = 0;
        // 1 is for "get from now and before", and 2 is for "get from given event and beyond"
        short listGenerationType = 1;
        // The direction follows the flag alone; a nonzero start with the flag false still takes
        // the backward path.
        if (startingPointSpecified) {
            listGenerationType = 2;
        }

        // Extract parameters from the config map
        maxNumberOfEventEntries = DEFAULT_MAX_LEID_RETRIEVAL_COUNT;
        // The count lives in a nested map stored under the class name. A non-numeric value falls
        // back to 10; any other parsed value is used as the batch size.
        if (cfgMap != null) {
            Map fspCfgMap = (Map) cfgMap.get(PIFSP_CFGMAP_KEY);

            if (fspCfgMap == null) {
                Trace.trace(TRACE_MASKF, "No system configuration map for " + PIFSP_CFGMAP_KEY + " - using defaults");
            } else {
                String val = (String) fspCfgMap.get(KEY_MAX_LEID_RETRIEVAL_COUNT);
                if (val != null) {
                    try {
                        maxNumberOfEventEntries = Integer.parseInt(val);
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, e);
                        maxNumberOfEventEntries = DEFAULT_MAX_LEID_RETRIEVAL_COUNT;
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "No " + KEY_MAX_LEID_RETRIEVAL_COUNT + " - using default");
                }
            }
        }

        Vector returnVector = null;
        if (listGenerationType == 2) {
            returnVector = getPelsFromThisPointOn(startingPointSpecified, startingLogEntryID, stoppingPointSpecified,
                    stoppingLogEntryID, maxNumberOfEventEntries);
        } else {
            returnVector = getPelsFromNowAndBefore(startingPointSpecified, startingLogEntryID, stoppingPointSpecified,
                    stoppingLogEntryID, maxNumberOfEventEntries);
        }

        Trace.trace(TRACE_MASKT, "<- PIFsp.getPELLogEntryIDs()");
        return returnVector;

    }

    /**
     * Get all of the Log entries from now or the given entry ID to given LEID (if any) and before
     * 
     * @param startingPointSpecified boolean starting point specified
     * @param startingLogEntryID long starting log entry ID
     * @param stoppingPointSpecified boolean whether stopping point specified
     * @param stoppingLogEntryID long stopping log entry ID
     * @param maxNumberOfEventEntries int maximum number of event entries to retrieve in a single lop and before call
     * @return Vector - of log entry IDs from oldest to newest found
     */
    private Vector getPelsFromNowAndBefore(boolean startingPointSpecified, long startingLogEntryID,
            boolean stoppingPointSpecified, long stoppingLogEntryID, int maxNumberOfEventEntries) {
        Trace.trace(TRACE_MASKF, "-> PIFsp.getPelsFromNowAndBefore(startingPointSpecified=" + startingPointSpecified + ", "
                + "startingLogEntryID=" + startingLogEntryID + ", "
                + "stoppingPointSpecified=" + stoppingPointSpecified + ", "
                + "stoppingLogEntryID=" + stoppingLogEntryID + ", "
                + "maxNumberOfEventEntries=" + maxNumberOfEventEntries + ")");

        // This starts as the anchor and is moved to the last id seen, which anchors the next
        // batch.
        long lastLeidRetrieved = startingLogEntryID;
        // 1 is for "get from now and before", and 2 is for "get from given event and beyond"
        short listGenerationType = 1;
        // Bits in listContentsFlags:
        // bit  0: If '1' -> Event Identifier exist in list.
        // bit  1: If '1' -> Flow Designators exist in list.
        // bit  2: If '1' -> Serial Designators exist in list.
        // bit  3: If '1' -> Return entries acknowledged from HMC side.
        // bit  4: If '1' -> Return entries acknowledged from Client side.
        // Values 4-15	Bits Reserved
        // Get the event ID, flow designators, serial designators,
        // but don't get ack'ed events since they have been handled.
        int listContentsFlags = 0x00D000;
        // if stoppingPointSpecified then get also events already ack'd from the HMC.
        // These would be ones already brought back to this HMC in the lop & before direction
        if (stoppingPointSpecified) {
            // Already-acknowledged entries are included only when a stop id is given, so the stop
            // id is still seen if this HMC acknowledged it earlier.
            listContentsFlags = 0x00F000;
        }

        // Vector of non-acknowledged PELs from this point
        Vector returnVector = new Vector();

        // A nonzero start, which every recursive call passes, switches the query to type 2,
        // anchored at that entry.
        if (startingLogEntryID != 0) {
            listGenerationType = 2;
        }

        // Call for the call for list of pels
        Vector returnedVector = getListOfPels(listGenerationType, listContentsFlags, lastLeidRetrieved, maxNumberOfEventEntries);

        // getListOfPels never returns null, so in practice an empty batch leads to an empty
        // result.
        if (returnedVector == null) {
            Trace.trace(TRACE_MASKF, "<- PIFsp.getPelsFromNowAndBefore() no vector returned");
            return returnVector;
        }

        long returnedLeid = 0;
        boolean stop = false;
        // now go through and build up the vector
        for (int i = 0; (i < returnedVector.size()) && (!stop); i++) {
            returnedLeid = ((UnsignedInt32) returnedVector.get(i)).longValue();
            if ((stoppingPointSpecified) && (stoppingLogEntryID == returnedLeid)) {
                stop = true;
            }
            Trace.trace(TRACE_MASKF, "Received id=" + Long.toString(returnedLeid, 16) + " stop point reached =" + stop);
            // don't add the entry at the last position of a full batch, unless the stop point was reached
            if ((i != maxNumberOfEventEntries - 1) || stop) {
                returnVector.addElement(new Long(returnedLeid));
            }
            lastLeidRetrieved = returnedLeid;
        }

        // note: since Lop&Before call, the first value returned will be the newest,
        // then go down to oldest; reverse the order so that the oldest PEL is earliest in the returned Vector

        Vector reverseVector = new Vector();
        // Batches arrive newest first; reversing gives oldest first. Example: [20, 19, 18] becomes
        // [18, 19, 20].
        for (int y = returnVector.size(); y > 0; y--) {
            reverseVector.add(returnVector.get(y - 1));
        }
        returnVector = reverseVector;

        // Check if there may be more to retrieve
        // If the number returned was at the max capacity then, immediately a subsequent query beginning at
        // the leid greater than the last one obtained should be made.

        if (returnedVector.size() == maxNumberOfEventEntries && !stop) {
            Trace.trace(TRACE_MASKF, "recursive call to get the next set of events");
            Vector nextSetOldestToNewest =
                    getPelsFromNowAndBefore(true, lastLeidRetrieved, stoppingPointSpecified, stoppingLogEntryID, maxNumberOfEventEntries);
            if (nextSetOldestToNewest != null) {
                // since this one went back in time, it has older PELs that should go before the ones
                // obtained here. Add the ones obtained here to the end of that list and then return it.
                nextSetOldestToNewest.addAll(returnVector);
                returnVector = nextSetOldestToNewest;
            }
        }

        Trace.trace(TRACE_MASKF, "<- PIFsp.getPelsFromNowAndBefore() " + "size = " + returnedVector.size());
        return returnVector;
    }

    /**
     * Get all of the Log entries from the given entry ID onward, up to the given stopping LEID (if any)
     * 
     * @param startingPointSpecified boolean starting point specified
     * @param startingLogEntryID long starting log entry ID
     * @param stoppingPointSpecified boolean whether stopping point specified
     * @param stoppingLogEntryID long stopping log entry ID
     * @param maxNumberOfEventEntries int maximum number of event entries to retrieve in a single call
     * @return Vector - of log entry IDs from oldest to newest found
     */
    private Vector getPelsFromThisPointOn(boolean startingPointSpecified, long startingLogEntryID,
            boolean stoppingPointSpecified, long stoppingLogEntryID, int maxNumberOfEventEntries) {
        Trace.trace(TRACE_MASKF, "-> PIFsp.getPelsFromNowAndBefore(startingPointSpecified=" + startingPointSpecified + ", "
                + "startingLogEntryID=" + startingLogEntryID + ", "
                + "stoppingPointSpecified=" + stoppingPointSpecified + ", "
                + "stoppingLogEntryID=" + stoppingLogEntryID + ", "
                + ")");

        // This ends as the last id of the batch and anchors the next call.
        long lastLeidRetrieved = startingLogEntryID;
        int i = 0;

        // 1 is for "get from now and before", and 2 is for "get from given event and beyond"
        short listGenerationType = 2;
        // Bits in listContentsFlags:
        // bit  0: If '1' -> Event Identifier exist in list.
        // bit  1: If '1' -> Flow Designators exist in list.
        // bit  2: If '1' -> Serial Designators exist in list.
        // bit  3: If '1' -> Return entries acknowledged from HMC side.
        // bit  4: If '1' -> Return entries acknowledged from Client side.
        // Values 4-15	Bits Reserved
        // Get the event ID, flow designators, serial designators,
        // and ack'd events since these will mostly be ones that the HMC
        // had previously seen.
        int listContentsFlags = 0x00F800;

        // Vector of PELs from this point
        Vector returnVector = new Vector();

        // Call for the call for list of pels
        Vector returnedVector = getListOfPels(listGenerationType, listContentsFlags, lastLeidRetrieved, maxNumberOfEventEntries);

        if (returnedVector == null) {
            Trace.trace(TRACE_MASKF, "<- PIFsp.getPelsFromNowAndBefore() no vector returned");
            return returnVector;
        }

        long returnedLeid = 0;
        boolean stop = false;
        // now go through and build up the vector
        // Skip element 0 since this one has already been processed.
        for (i = 1; i < returnedVector.size() && !stop; i++) {
            returnedLeid = ((UnsignedInt32) returnedVector.get(i)).longValue();
            // The entry is added before the stop test, so the stop id is included and nothing
            // after it is.
            returnVector.addElement(new Long(returnedLeid));

            if ((stoppingPointSpecified) && (stoppingLogEntryID == returnedLeid)) {
                stop = true;
            }
            Trace.trace(TRACE_MASKF, "Received id=" + Long.toString(returnedLeid, 16) + " stop point reached =" + stop);
            lastLeidRetrieved = returnedLeid;
        }

        // Check if there may be more to retrieve
        // If the number returned was at the max capacity then, immediately a subsequent query beginning at
        // the leid greater than the last one obtained should be made.

        if (returnedVector.size() == maxNumberOfEventEntries && !stop) {
            Trace.trace(TRACE_MASKF, "recursive call to get the next set ");
            returnVector.addAll(getPelsFromThisPointOn(true, lastLeidRetrieved, stoppingPointSpecified, stoppingLogEntryID,
                    maxNumberOfEventEntries));
        }

        // An empty reply means the anchor query found nothing. The method then falls back to a
        // backward read of all unacknowledged entries, with no start or stop.
        if (returnedVector.size() == 0) {
            Trace.trace(TRACE_MASKF, "attempt another query for all available (non-HMC-acked)");
            returnVector = getPelsFromNowAndBefore(false, 0, false, 0, maxNumberOfEventEntries);

            // As a last resort, an anchored query at the stop id itself takes only its element 0,
            // so at least the notified entry is returned.
            if (returnVector.size() == 0 && stoppingPointSpecified) {
                Trace.trace(TRACE_MASKF, "nothing from all-available query -- attempt to retrieve at least the one we were notified of");
                returnedVector =
                        getListOfPels(listGenerationType, listContentsFlags, stoppingLogEntryID,
                                maxNumberOfEventEntries);
                if (returnedVector.size() > 0) {
                    returnedLeid = ((UnsignedInt32) returnedVector.get(0)).longValue();
                    returnVector.addElement(new Long(returnedLeid));
                    Trace.trace(TRACE_MASKF, "Received the single id=" + Long.toString(returnedLeid, 16));
                }
            }
        }

        Trace.trace(TRACE_MASKF, "<- PIFsp.getPelsFromNowAndBefore() size = " + returnVector.size());
        return returnVector;
    }

    /**
     * Retrieve an individual PEL entry.
     * 
     * @param leid long entry ID
     * @return byte[] binary PEL data retrieved
     */
    public byte[] getPEL(Long leid) {
        // leid must not be null: the trace dereferences it before any call.
        Trace.trace(TRACE_MASKT, "-> PIFsp.getPEL(" + leid + ") " + Long.toString(leid.longValue(), 16));
        byte[] pel = null;

        try {
            PlatformEventLogObject peo = getPlatformEventLogObject();
            if (peo != null) {
                // The return value is null when no PEL object exists or the call throws, and it
                // may be an empty array; callers must check both.
                pel = peo.getPlatformEventLog(new UnsignedInt32(leid.toString()), getLocationCode());

                if (pel != null && pel.length != 0) {
                    Trace.trace(TRACE_MASKF, "PEL >> " + pel + " << PEL");
                } else {
                    Trace.trace(TRACE_MASKF, "PEL >> no data retrieved << PEL");
                }
            } else {
                Trace.trace(TRACE_MASKF, "getPEL: retrieval failed (no PlatformEventLogObject). Returning null");
            }
        } catch (PIHscClientException ihce) {
            Trace.trace(TRACE_MASKF, "Exception during IDP call returning null " + ihce);
        }

        Trace.trace(TRACE_MASKT, "<- PIFsp.getPEL()");
        return pel;
    }

    /**
     * Acknowledge the receipt of a log entry.
     * 
     * @param leid long id to acknowledge
     */
    public void acknowledgePEL(Long leid) {
        // leid must not be null. Failures are only traced, so the caller cannot tell whether the
        // acknowledgement happened.
        Trace.trace(TRACE_MASKT, "-> PIFsp.acknowledgePEL(" + leid + ") " + Long.toString(leid.longValue(), 16));
        try {
            PlatformEventLogObject peo = getPlatformEventLogObject();
            if (peo != null) {
                peo.acknowledgePlatformEventLog(new UnsignedInt32(leid.toString()), getLocationCode());
            } else {
                Trace.trace(TRACE_MASKF, "acknowledgePEL: acknowledge failed (no PlatformEventLogObject).");
            }
        } catch (PIHscClientException ihce) {
            Trace.trace(TRACE_MASKF, "Exception during IDP call " + ihce);
        }
        Trace.trace(TRACE_MASKT, "<- PIFsp.acknowledgePEL()");
    }

    /**
     * @param cfgMap configuration map
     * @param startingPointSpecified boolean whether the starting point was specified
     * @param startingLogEntryID - log entry ID to start at
     * @param stoppingPointSpecified - whether a stopping point is specified
     * @param stoppingLogEntryID - log entry ID to stop at
     * @return Vector - of the PEL data bytes
     */
    public Vector getPELs(Map cfgMap, boolean startingPointSpecified, long startingLogEntryID,
            boolean stoppingPointSpecified, long stoppingLogEntryID) {
        Trace.trace(TRACE_MASKT, "-> PIFsp.getPELs(cfgMap, startingPointSpecified=" + startingPointSpecified + ", "
                + "startingLogEntryID=" + startingLogEntryID + ", "
                + "stoppingPointSpecified=" + stoppingPointSpecified + ", "
                + "stoppingLogEntryID=" + stoppingLogEntryID + ")");

        // The ids arrive oldest first, so the data keeps that order.
        Vector leidVector =
                getPELLogEntryIDs(cfgMap, startingPointSpecified, startingLogEntryID, stoppingPointSpecified,
                        stoppingLogEntryID);
        Vector pelVector = new Vector();

        byte[] pelData = null;

        Long pelLeid = null;
        for (int i = 0; i < leidVector.size(); i++) {
            pelLeid = (Long) leidVector.get(i);
            pelData = getPEL(pelLeid);

            // Entries with no data are dropped, so the result can be shorter than the id list, and
            // its positions do not map to ids.
            if (pelData == null || pelData.length == 0) {
                Trace.trace(TRACE_MASKF, "No data retrieved for (" + Long.toString(pelLeid.longValue(), 16) + ")");
            } else {
                pelVector.addElement(pelData);
            }
        }
        Trace.trace(TRACE_MASKT, "<- PIFsp.getPELs() size = " + pelVector.size());
        return pelVector;
    }

    /**
     * Query to determine if dumps are waiting for collection.
     * 
     * @return boolean
     */
    public boolean queryDump() {
        Trace.trace(TRACE_MASKT, "-> PIFsp.queryDump()");
        boolean dumpsExist = false;
        // Bail if we don't have a location code.
        if ((getLocationCode() == null) || (getLocationCode() != null && getLocationCode().equals(""))) {

            Trace.trace(TRACE_MASKT, "<- PIFsp.queryDump() " + getSystemTrace("queryDump: "
                    + "getLocationCode or getFSPObjectPath empty no need to attempt retrievals"));
            return dumpsExist;
        }
        PIHSCSysClient psc;
        try {
            // A null client, a null result or any exception leaves the answer false.
            if ((psc = getSysClient()) != null) {
                // Capable firmware is asked about dump ownership by any owner; older firmware is
                // asked for the dump list.
                if (!psc.getCapabilities().isDumpeFW31Capable()) {
                    Trace.trace(TRACE_MASKF, getSystemTrace("queryDump: non eFw31 capable queryDumps"));
                    String[] dumps = psc.queryDump(getLocationCode());
                    if (dumps.length > 0) {
                        dumpsExist = true;
                    }
                } else {
                    // EFW 3.1
                    Trace.trace(TRACE_MASKF, getSystemTrace("queryDump: eFw31 capable queryDumpOwnership"));
                    ArrayList dumps = psc.queryDumpOwnership("any", getLocationCode());
                    if (dumps.size() > 0) {
                        dumpsExist = true;
                    }
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "queryDump:: Exception occured " + e);
        }
        Trace.trace(TRACE_MASKT, "<- PIFsp.queryDump(): returns " + dumpsExist);
        return dumpsExist;
    }

    /**
     * Attempt to acquire the designated lock on the designated system as the specified system.
     * 
     * @param lock the lock to acquire
     * @throws LockAcquisitionException
     * @throws LockHeldException
     */
    @Override
    public void acquireLock(PASystemLock lock) throws LockAcquisitionException, LockHeldException {
        acquireLock(lock, false);
    }

    /**
     * Attempt to acquire the designated lock on the designated system as the specified system. Force the lock if it is already held.
     * 
     * @param lock the lock to acquire
     * @param force whether the lock should be forced in the case that it is already acquired
     * @throws LockAcquisitionException
     * @throws LockHeldException
     */
    public void acquireLock(PASystemLock lock, boolean force) throws LockAcquisitionException, LockHeldException {
        Trace.trace(TRACE_MASKT, "-> PIFsp.acquireLock(" + lock + ") force = " + force);
        // The checks run in this order: communication, then system type, then lock type. All of
        // them come before any client call.
        if (!canCommunicate()) {
            Trace.trace(TRACE_MASKF, "acquireLock: (Can't communicate with FSP), throwing new LockAcquisitionException");
            throw new LockAcquisitionException();
        }

        // At this time, only supported for PICecFsp
        if (!(this instanceof PICecFsp)) {
            Trace.trace(TRACE_MASKF, "acquireLock: (currently only supported for PICecFsp), " + "throwing new LockAcquisitionException");
            throw new LockAcquisitionException();
        }

        boolean acquired = true;
        int lockId = getCIMLockType(lock);
        Trace.trace(TRACE_MASKF, "lockId=" + lockId);
        // get a FspSupplementalLocks object and set it
        try {
            // For a PICecFsp the client must be a PIHSCCECClient; any other type fails the cast
            // with an unchecked exception that is not caught.
            PIHSCCECClient client = (PIHSCCECClient) getClient();
            if (client == null) {
                Trace.trace(TRACE_MASKF, "acquireLock: (null obtaining client), " + "throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }
            FspSupplementalLocks lockObject = client.getFspSupplementalLockObject();
            if (lockObject == null) {
                Trace.trace(TRACE_MASKF, "acquireLock: (null obtaining lockObject), " + "throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }

            // force is passed through, so a forced take replaces the current holder when setLock
            // allows it.
            acquired = lockObject.setLock(lockId, force);

            if (!acquired) {
                // A refused take becomes LockHeldException naming the holder. If no holder can be
                // found, LockAcquisitionException is thrown instead.
                LockHeldException lhe = createLockHeldException(lock);
                Trace.trace(TRACE_MASKF, "acquireLock: (lock held failure; holder MTMS=" + lhe.getLockHolder().getMTMS() + ")");
                throw lhe;
            }
        } catch (PIHscClientException pihe) {
            Trace.trace(TRACE_MASKF, "acquireLock: (PIHscClientException during setLock IDP call) " + pihe);
            // A client failure is also reported as a held lock once a holder is found. When the
            // lock is free, or the holder query fails, LockAcquisitionException comes out of
            // createLockHeldException.
            LockHeldException lhe = createLockHeldException(lock);
            Trace.trace(TRACE_MASKF, "acquireLock: (lock held failure; holder MTMS=" + lhe.getLockHolder().getMTMS() + ")");
            throw lhe;
        }
        Trace.trace(TRACE_MASKT, "<- PIFsp.acquireLock()");
    }

    /**
     * If possible, return a LockHeldException as indication that the lock is already held.
     * 
     * @exception LockAcquisitionException
     * @return LockHeldException with lock holder set
     */
    private LockHeldException createLockHeldException(PASystemLock lock) throws LockAcquisitionException {
        Trace.trace(TRACE_MASKF, "-> PIFsp.createLockHeldException(" + lock + ")");
        // This queries the FSP again, so it throws LockAcquisitionException under the same
        // conditions as getLockHolder.
        PASystem holdSystem = getLockHolder(lock);
        if (holdSystem == null) {
            Trace.trace(TRACE_MASKF, "createLockHeldException: (lock holder is null?), " + "throwing new LockAcquisitionException)");
            throw new LockAcquisitionException();
        }
        LockHeldException lhe = new LockHeldException();
        lhe.setLockHolder(holdSystem);
        Trace.trace(TRACE_MASKF, "<- PIFsp.createLockHeldException() holder MTMS=" + holdSystem.getMTMS());
        return lhe;
    }

    /**
     * Attempt to release the designated lock
     * 
     * @param lock the lock to release
     * @throws LockAcquisitionException
     */
    @Override
    public void releaseLock(PASystemLock lock) throws LockAcquisitionException {
        Trace.trace(TRACE_MASKT, "-> PIFsp.releaseLock(" + lock + ")");
        if (!canCommunicate()) {
            Trace.trace(TRACE_MASKF, "releaseLock: (Can't communicate with FSP), " + "throwing new LockAcquisitionException");
            throw new LockAcquisitionException();
        }

        // At this time, only supported for PICecFsp
        if (!(this instanceof PICecFsp)) {
            Trace.trace(TRACE_MASKF, "releaseLock: (currently only supported for PICecFsp), "
                    + "throwing new LockAcquisitionException");
            throw new LockAcquisitionException();
        }

        boolean released = true;
        int lockId = getCIMLockType(lock);
        Trace.trace(TRACE_MASKF, "lockId=" + lockId);

        // get a FspSupplementalLocks object and release it
        try {
            PIHSCCECClient client = (PIHSCCECClient) getClient();
            if (client == null) {
                Trace.trace(TRACE_MASKF, "releaseLock: (null obtaining client), " + "throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }
            FspSupplementalLocks lockObject = client.getFspSupplementalLockObject();
            if (lockObject == null) {
                Trace.trace(TRACE_MASKF, "releaseLock: (null obtaining lockObject), " + "throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }

            // A false return and a client failure are both reported as LockAcquisitionException.
            released = lockObject.releaseLock(lockId, true);

            if (!released) {
                Trace.trace(TRACE_MASKF, "releaseLock: (IDP releaseLock returned false), "
                        + " throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }
        } catch (PIHscClientException pihe) {
            Trace.trace(TRACE_MASKF, "releaseLock: (exception during IDP release lock call), "
                    + "throwing new LockAcquisitionException " + pihe);
            throw new LockAcquisitionException();
        }

        Trace.trace(TRACE_MASKT, "<- PIFsp.releaseLock()");
    }

    /**
     * Return the identity of the system that currently holds the designated lock
     * 
     * @param lock the lock to retrieve the holder for
     * @return the PASystem of the lock holder or null if not locked or holder identity cannot be determined.
     * @throws LockAcquisitionException
     */
    @Override
    public PASystem getLockHolder(PASystemLock lock) throws LockAcquisitionException {
        Trace.trace(TRACE_MASKT, "-> PIFsp.getLockHolder(" + lock + ")");

        if (!canCommunicate()) {
            Trace.trace(TRACE_MASKF, "getLockHolder: (Can't communicate with FSP), " + "throwing new LockAcquisitionException");

            throw new LockAcquisitionException();
        }

        // At this time, only supported for PICecFsp
        if (!(this instanceof PICecFsp)) {
            Trace.trace(TRACE_MASKF, "getLockHolder: (currently only supported for PICecFsp), "
                    + "throwing new LockAcquisitionException");
            throw new LockAcquisitionException();
        }

        int lockId = getCIMLockType(lock);
        Trace.trace(TRACE_MASKF, "lockId=" + lockId);
        PASystem holdSystem = null;

        try {
            PIHSCCECClient client = (PIHSCCECClient) getClient();
            if (client == null) {
                Trace.trace(TRACE_MASKF, "getLockHolder: (null obtaining client), " + "throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }
            FspSupplementalLocks lockObject = client.getFspSupplementalLockObject();
            if (lockObject == null) {
                Trace.trace(TRACE_MASKF, "getLockHolder: (null obtaining lockObject), " + "throwing new LockAcquisitionException");
                throw new LockAcquisitionException();
            }
            // Returns the MTMS of the HMC that owns the given lock.
            String rawMtmsString = lockObject.getHMCLockOwner(lockId);

            // The owner string is trimmed before it is compared with the no-owner text, so
            // surrounding spaces still mean "free".
            if (rawMtmsString != null && ((!rawMtmsString.trim().equals("No Hmc Owner")))) {
                String mtmsString = parseLockHolder(rawMtmsString.trim());
                Trace.trace(TRACE_MASKF, "mtmsString of current lock holder is = '" + mtmsString + "'");
                holdSystem = new PASystem();
                // The parsed MTMS needs at least 7 characters: type at 0-3, model at 4-6, serial
                // after '*', or the whole string when there is no '*'. Example: "7310C04*S" gives
                // type "7310", model "C04" and serial "S". A shorter string throws
                // StringIndexOutOfBoundsException, which is not caught.
                holdSystem.setMachineType(mtmsString.substring(0, 4));
                holdSystem.setMachineModel(mtmsString.substring(4, 7));
                holdSystem.setMachineSerial(mtmsString.substring(mtmsString.indexOf("*") + 1));
                // The holder's system name is set to its MTMS, so the holder can be named without
                // a known system object.
                holdSystem.setSystemName(holdSystem.getMTMS());
                Trace.trace(TRACE_MASKF, "getLockHolder: (" + holdSystem.getMTMS() + ")");
            } else {
                // either no owner string was returned or
                // no lock owner is present.
                if (rawMtmsString == null) {
                    Trace.trace(TRACE_MASKF, "rawMtmsString == null");
                } else {
                    Trace.trace(TRACE_MASKF, "rawMtmsString.trim().equals(FspLocks.FSP_LOCK_NO_OWNER)");
                }
                holdSystem = null;
            }
        } catch (PIHscClientException pihe) {
            Trace.trace(TRACE_MASKF, "getLockHolder: (PIHscClientException during getHMCLockOwner IDP call), "
                    + "throwin new LockAcquisitionException " + pihe);
            throw new LockAcquisitionException();
        }
        Trace.trace(TRACE_MASKT, "<- PIFsp.getLockHolder(): returns " + holdSystem);
        return holdSystem;
    }

    /**
     * return the CIMPower LockType value for the specified lock
     * 
     * @param lock
     * @return int the CIMPower LockType value
     * @throws LockAcquisitionException
     */
    protected int getCIMLockType(PASystemLock lock) throws LockAcquisitionException {
        Trace.trace(TRACE_MASKF, "-> PIFsp.getCIMLockType(" + lock + ")");
        // DUMP_LOCK is the only lock with a value; any other lock fails here before any client
        // call.
        if (lock.equals(PIFsp.DUMP_LOCK)) {
            Trace.trace(TRACE_MASKF, "<- PIFsp.getCIMLockType(): returns 2");
            return 2;
        }
        Trace.trace(TRACE_MASKF, "getCIMLockType: (Unknown lock id [" + lock.getLockId() + "]),  " + "throwing new LockAcquisitionException");
        throw new LockAcquisitionException();
    }

    /**
     * Acquirelock support method: convert the 'internal' lock holder MTMS string to the 'external' format.
     * 
     * @param input is the input string as returned by the lock owner query
     * @return an 'externalized' machine type, model, and serial string of the form Tttt000*mmmsssss
     */
    public String parseLockHolder(String input) {
        String letter = "";
        String hmcModelType = HSCVPD.getHMCModelType(input);
        String hmcSerialNumber = HSCVPD.getHMCSerialNumber(input);

        Trace.trace(TRACE_MASKT, "-> PIFsp.parseLockHolder(" + input + ") " + " hmcModelType =" + hmcModelType
                + " hmcSerialNumber =" + hmcSerialNumber);

        // mtms will be built up based on the input parameter
        String mtms = "";
        // bracketed form: the type/model is between '[' and ']', the serial follows the '-'
        if (input.indexOf("[") != -1) {
            // Bracketed form: the result is the text inside the first "[...]" followed by
            // everything after the first '-' that comes after '['. With no ']' this throws
            // StringIndexOutOfBoundsException.
            mtms = input.substring(input.indexOf("[") + 1);
            letter = mtms.substring(0, mtms.indexOf("]"));
            String ms = mtms.substring(mtms.indexOf("-") + 1);
            mtms = letter + ms;
        } else {
            // hmcModelType has a "-" in it -- for example "7310-C04"
            if (hmcModelType.indexOf("-") != -1) {
                // Example: model type "7310-C04" with serial "S" gives "7310C04*S", which
                // getLockHolder splits into type, model and serial.
                hmcModelType = hmcModelType.replaceAll("-", "");
            }
            mtms = hmcModelType + "*" + hmcSerialNumber;
        }
        Trace.trace(TRACE_MASKT, "<- PIFsp.parseLockHolder(): returns " + mtms);
        return mtms;
    }

    /**
     * Helper method to retrieve a list of the available log entries
     * 
     * @param listGenerationType short on how HMC is processing the list of PELs we want from FSP: either forward (lop & after) or backward (lop & before)
     * @param listContentsFlags int giving flag on what data we want FSP to provide for each of the PELs we retrieve
     * @param lastLeidRetrieved long last LEID retrieved
     * @param maxNumberOfEventEntries long on the maximum number of PEL data records we want FSP to respond with
     * @return Vector of IDs of entries QUERIED (maybe not retrieved since 'always include last' business).
     */
    private Vector getListOfPels(short listGenerationType, int listContentsFlags, long lastLeidRetrieved,
            long maxNumberOfEventEntries) {
        Trace.trace(TRACE_MASKF, "-> PIFsp.getListOfPels(listGenerationType=" + listGenerationType + ", "
                + "listContentsFlags=" + listContentsFlags + ", "
                + "lastLeidRetrieved=" + lastLeidRetrieved + ", "
                + "maxNumberOfEventEntries=" + maxNumberOfEventEntries + ")");
        Trace.trace(TRACE_MASKF, getSystemTrace("-> getListOfPels()"));
        // list of pels queried
        Vector returnedVector = new Vector();

        // Bail if we don't have a location code
        if ((getLocationCode() == null) || (getLocationCode() != null && getLocationCode().equals(""))) {

            Trace.trace(TRACE_MASKT, "<- PIFsp.getListOfPels() " + getSystemTrace("getListOfPels(): "
                    + "getLocationCode empty, no need to attempt retrievals"));
            return returnedVector;
        }
        try {
            PlatformEventLogObject peo = getPlatformEventLogObject();
            if (peo != null) {
                PlatformEventLogBean peb = peo.getPlatformEventLogList(
                        listGenerationType,
                        new UnsignedInt32(lastLeidRetrieved),
                        getLocationCode(),
                        listContentsFlags,
                        (int) maxNumberOfEventEntries);

                if (peb != null) {
                    int numEvents = peb.getEventSize();
                    for (int idx = 0; idx < numEvents; idx++) {
                        returnedVector.add(peb.getEntryLogId(idx));
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "getListOfPels(): getPlatformEventLogList() returned null");
                }
            } else {
                Trace.trace(TRACE_MASKF, "getListOfPels(): getPlatformEventLogObject() returned null");
            }

        } catch (PIHscClientException ihce) {
            Trace.trace(TRACE_MASKF, "Exception during IDP call " + ihce);
        }

        Trace.trace(TRACE_MASKF, "<- PIFsp.getListOfPels() " + getSystemTrace("getListOfPels(): "
                + "log entry id vector size=" + returnedVector.size()));

        return returnedVector;
    }

    /**
     * Helper method to get the PlatformEventLogObject from the current IDP client.
     * 
     * @return the PlatformEventLogObject, or null if the client type provides none
     * @throws PIHscClientException
     */
    private PlatformEventLogObject getPlatformEventLogObject() throws PIHscClientException {
        Trace.trace(TRACE_MASKF, "-> PIFsp.getPlatformEventLogObject()");
        PlatformEventLogObject ret = null;

        HmcClient client = getClient();
        // A CEC client and a frame client each provide a PEL object. PIBpcFsp gets a frame client
        // from getClient, and any other client type gets null.
        if (client instanceof PIHSCCECClient) {
            Trace.trace(TRACE_MASKF, "<- PIFsp.getPlatformEventLogObject() client instanceof PIHSCCECClient");
            ret = ((PIHSCCECClient) client).getPelObject();
        } else // EFW31 Support
        if (client instanceof PIHSCFrameClient) {
            Trace.trace(TRACE_MASKF, "<- PIFsp.getPlatformEventLogObject() client instanceof PIHSCFrameClient");
            ret = ((PIHSCFrameClient) client).getPelObject();
        } else {
            Trace.trace(TRACE_MASKF, "<- PIFsp.getPlatformEventLogObject(): returns null");
            ret = null;
        }

        return ret;
    }
}
