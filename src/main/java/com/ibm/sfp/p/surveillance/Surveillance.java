/*
 * Turns partition connect and disconnect notifications for managed systems into timed surveillance
 * events, and reports loss of the console's own connection as a logged notification. One instance
 * is active at a time, held in a static field. initMS builds the partition state list and the
 * event list, subscribes them to CIM events, registers for connection monitor callbacks and loads
 * persisted timer settings, all under a static lock that cleanup also takes. Connect and
 * disconnect calls normalize their input, look up the partition's user name and queue an event
 * whose delay is the connect or outage timer. Timer changes push new delays into the event list,
 * and the enablement checks combine a persisted per-CEC state with per-partition CIM settings.
 */
package com.ibm.sfp.p.surveillance;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.CIMUtils;
import com.ibm.hsc.common.util.PIHscUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.bridge.NativeBridgeListener;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.ui.sys.serviceableevents.CECStateInformation;
import com.ibm.sfp.ui.sys.serviceableevents.ConnectionMonitorListener;
import com.ibm.sfp.ui.sys.serviceableevents.ConnectionMonitorManager;
import com.ibm.sfp.ui.sys.serviceableevents.SFPException;
import com.ibm.sfp.ui.sys.serviceableevents.SFPSettingsData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.snia.wbem.cim.CIMException;

public class Surveillance implements NativeBridgeListener, ConnectionMonitorListener {
    public static final String CEC_MTM_MS_SEPARATOR = "_";
    
    /**
     * Formats month first, with two-digit fields and a 24-hour clock; getTimeStamp shares this one
     * instance.
     */
    public static final SimpleDateFormat TS_FORMATTER =
        new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     * The four log descriptors share the same two byte codes and differ only in their name string;
     * in this class only this one is written, when localDisconnected fails to log its event.
     */
    static final ClassLogInfo SURVEILLANCE_LOG_INFO =
        new ClassLogInfo(
            (byte) 0xA8,
            (byte) 0x77,
            "SFPSurveilla"
        );

    static final ClassLogInfo SURVEILLANCE_TIMER_THREAD_LOG_INFO =
        new ClassLogInfo(
            (byte) 0xA8,
            (byte) 0x77,
            "SFPSurvTimeT"
        );

    static final ClassLogInfo SURVEILLANCE_EVENT_LIST_LOG_INFO =
        new ClassLogInfo(
            (byte) 0xA8,
            (byte) 0x77,
            "SFPSurvEvtLS"
        );

    static final ClassLogInfo SURVEILLANCE_PARTITION_STATE_LIST_LOG_INFO =
        new ClassLogInfo(
            (byte) 0xA8,
            (byte) 0x77,
            "SFPSurvPartL"
        );

    /**
     * Error ids passed to AusMicrocodeLog; of these, this class itself writes only
     * ERRID_CALLING_SA.
     */
    static final short ERRID_PROCESS_SE_ERR = 0;
    static final short ERRID_GETTING_ENABLEMENT_FROM_CIM = 1;
    static final short ERRID_GETTING_CEC_MODE_FROM_CIM = 2;
    static final short ERRID_CALLING_SA = 3;
    static final short ERRID_GET_HMC_MTM = 4;
    static final short ERRID_GET_HMC_MS = 5;
    static final short ERRID_SUBSCRIBING_TO_CIM = 6;
    static final short ERRID_UNSUBSCRIBING_FROM_CIM = 7;
    static final short ERRID_TIMER_THREAD_ERR = 8;

    static final boolean USE_FAKE_CIM_DATA = false;
    /**
     * 30 minutes, 1,800,000 ms, added on top of the connect timer for NOT_YET_CONNECTED events;
     * with the default 2-minute connect timer that gives 1,920,000 ms.
     */
    static final long REQUIRE_CONNECT_TIMER_IN_MS = 30L * 60L * 1000L;
    private static final String TRACE_MASKD = "JSURVEID";
    private static final String TRACE_MASKF = "JSURVEIF";
    private static final String TRACE_MASKT = "JSURVEIT";

    /**
     * The currently active instance; read and replaced only inside initMS while holding
     * surveillanceObjectSynchronizer, the same lock cleanup takes.
     */
    private static Surveillance surveillanceObject = null;
    private static Object surveillanceObjectSynchronizer = new Object();

    /**
     * Built from the English language and US country so the disabled label that isCECDisabled
     * compares against is always the English text, whatever the console locale.
     */
    private static final Locale ENGLISH_US =
        new Locale(
            Locale.ENGLISH.getLanguage(),
            Locale.US.getCountry()
        );

    /**
     * Both lists are created by initMS; until then they are null, so initMS must run before any
     * connect, disconnect or timer call reaches them.
     */
    private SurveillanceEventList eventList = null;
    private SurveillancePartitionStateList partitionStates = null;
    /**
     * Defaults in milliseconds: 120,000 for connect, 900,000 for outage and 1,200,000 for the
     * new-event interval, replaced by persisted minute values in initMS.
     */
    private long connectTimer = 2L * 60L * 1000L;
    private long outageTimer = 15L * 60L * 1000L;
    private long newSETimer = 20L * 60L * 1000L;
    /**
     * Set by localConnected and cleared after one local disconnect is reported, so further
     * localDisconnected calls are ignored until the next localConnected.
     */
    private boolean localConnectionUp = false;
    /**
     * Handed to the terminate thread and then cleared, so it is passed on at most once.
     */
    private NativeBridge bridge = null;

    /**
     * Lock and flag together make terminate start its cleanup thread at most once per instance.
     */
    private Object surveillanceObjectTerminator = new Object();

    private boolean terminated = false;

    public Surveillance() {
        // Without a bridge there is no connectionClosed callback, so only an explicit terminate
        // shuts this instance down.
        this(null);
    }

    public Surveillance(NativeBridge a_bridge) {
        // Registering with the bridge lets a closed connection reach connectionClosed and so
        // terminate; no timers or lists exist until initMS runs.
        if (a_bridge != null) {
            a_bridge.addNativeBridgeListener(this);
            bridge = a_bridge;
        }

        PIHscUtil.initHscUtil(5);

        return;
    }

    /**
     * Drives callLocalDisconnected three times with sample values; if no domain manager or console
     * domain is available, the SFPException is printed and the remaining calls are skipped.
     */
    public static void main(String[] args) {
        Surveillance surveillance = new Surveillance();

        try {
            surveillance.callLocalDisconnected("001", "7923-1U", "23WW193");
            surveillance.callLocalDisconnected("002", "6792-31U", "23WW193");
            surveillance.callLocalDisconnected("003", "792-31U", "23WW193");
        }
        catch (SFPException sfpe) {
            sfpe.printStackTrace();
        }

        return;
    }

    public void init() {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> init()");
        }

        // init only delegates, so it has the same single-instance replacement behaviour as initMS.
        initMS();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- init(...)");
        }

        return;
    }

    public void initMS() {
        SFPSettingsData persistedConnectionSettings = null;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> initMS()");
        }

        // Taken so that replacing the old instance and building the new one cannot interleave with
        // another initMS or with cleanup.
        synchronized(surveillanceObjectSynchronizer) {
            // Only another active instance is stopped here; the new lists are built regardless.
            if (surveillanceObject != null) {
                // If there is already a surveillance object running,
                //  shut it down before we setup a new one.
                surveillanceObject.terminate();
            }

            // The partition state list is built first because the event list takes it, and both
            // must exist before subscribing, since the subscription is given the event list.
            partitionStates =
                new SurveillancePartitionStateList(
                    this
                );
            eventList = new SurveillanceEventList(this, partitionStates);

            partitionStates.subscribeForCIMEvents(eventList);
            // Loads current CIM data after subscribing, so changes made between the two calls are
            // not lost.
            partitionStates.updateCIMInfo(eventList);

            // Register our ConnectionMonitor listener
            ConnectionMonitorManager.getConnectionMonitorManager().
                addConnectionMonitorListener(
                    this
                );

            // Get timer settings from SFP persistence
            try {
                // On any failure the settings stay null and the default timers are kept; the
                // exception is only traced.
                persistedConnectionSettings =
                    new SFPSettingsData().getConnectionData();
            }
            catch (Exception e) {
                if (Trace.LEVEL >= 2) {
                    Trace.trace(
                        TRACE_MASKF,
                        "In initMS(...), " +
                            "we got the following exception while " +
                            "getting the timers: " + e.toString()
                    );
                }
            }
            // Persisted values are minutes; setTimers converts them and, because eventList now
            // exists, can push changed delays into it.
            if (persistedConnectionSettings != null) {
                setTimers(
                    persistedConnectionSettings.settings.getConnectedTimer(),
                    persistedConnectionSettings.settings.getDisconnectedTimer(),
                    persistedConnectionSettings.settings.getIntervalTimer()
                );
            }

            // Published last, so the static only refers to an instance whose lists and listener
            // registration are complete.
            surveillanceObject = this;
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- initMS(...)");
        }

        return;
    }

    public void connected(
        String a_partitionID,
        String a_hostName,
        String a_cecMTM,
        String a_cecMS
    ) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> connected(" +
                    a_partitionID + ", " +
                    a_hostName + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ")"
            );
        }

        // The adapter id is null on this path, which addConnect accepts.
        addConnect(
            a_partitionID,
            a_hostName,
            a_cecMTM,
            a_cecMS,
            null
        );

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- connected(...)");
        }

        return;
    }

    public void connected(
        String a_partitionID,
        String a_hostName,
        String a_cecMTM,
        String a_cecMS,
        String a_adapterId
    ) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> connected(" +
                    a_partitionID + ", " +
                    a_hostName + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ", " +
                    a_adapterId +
                ")"
            );
        }

        // Blank ids become null and others are trimmed, e.g. "  A1 " becomes "A1" and "   "
        // becomes null, so addConnect's empty-id check cannot fail from here.
        if (a_adapterId != null) {
            if (a_adapterId.trim().length() == 0) {
                a_adapterId = null;
            }
            else {
                a_adapterId = a_adapterId.trim();
            }
        }

        addConnect(
            a_partitionID,
            a_hostName,
            a_cecMTM,
            a_cecMS,
            a_adapterId
        );

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- connected(...)");
        }

        return;
    }

    public void disconnected(
        String a_partitionID,
        String a_hostName,
        String a_cecMTM,
        String a_cecMS,
        String a_errorCode,
        String a_hmcMTM,
        String a_hmcMS
    ) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> disconnected(" +
                    a_partitionID + ", " +
                    a_hostName + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ", " +
                    a_errorCode + ", " +
                    a_hmcMTM + ", " +
                    a_hmcMS + ")"
            );
        }

        // A type-model without a dash and longer than four characters gets one after the fourth,
        // e.g. "ABCD123" becomes "ABCD-123"; values with a dash or of four characters or fewer
        // pass unchanged.
        if (
            (a_hmcMTM != null) &&
            (a_hmcMTM.indexOf('-') == -1) &&
            (a_hmcMTM.length() > 4)
        ) {
            a_hmcMTM =
                a_hmcMTM.substring(0, 4) +
                "-" +
                a_hmcMTM.substring(4);
        }

        // The adapter id is null on this path.
        this.addDisconnect(
            a_partitionID,
            a_hostName,
            a_cecMTM,
            a_cecMS,
            a_errorCode,
            a_hmcMTM,
            a_hmcMS,
            null
        );

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- disconnected(...)");
        }

        return;
    }

    public void disconnected(
        String a_partitionID,
        String a_hostName,
        String a_cecMTM,
        String a_cecMS,
        String a_errorCode,
        String a_hmcMTM,
        String a_hmcMS,
        String a_adapterId
    ) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> disconnected(" +
                    a_partitionID + ", " +
                    a_hostName + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ", " +
                    a_errorCode + ", " +
                    a_hmcMTM + ", " +
                    a_hmcMS + ", " +
                    a_adapterId +
                ")"
            );
        }

        // Same type-model normalization as the seven-argument disconnected.
        if (
            (a_hmcMTM != null) &&
            (a_hmcMTM.indexOf('-') == -1) &&
            (a_hmcMTM.length() > 4)
        ) {
            a_hmcMTM =
                a_hmcMTM.substring(0, 4) +
                "-" +
                a_hmcMTM.substring(4);
        }

       // Same adapter id normalization as the five-argument connected, so an empty id never
       // reaches addDisconnect.
       if (a_adapterId != null) {
            if (a_adapterId.trim().length() == 0) {
                a_adapterId = null;
            }
            else {
                a_adapterId = a_adapterId.trim();
            }
        }

        this.addDisconnect(
            a_partitionID,
            a_hostName,
            a_cecMTM,
            a_cecMS,
            a_errorCode,
            a_hmcMTM,
            a_hmcMS,
            a_adapterId
        );

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- disconnected(...)");
        }

        return;
    }

    /**
     * Synchronized with localDisconnected so setting and testing the flag cannot interleave.
     */
    public synchronized void localConnected() {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> localConnected()");
        }

        localConnectionUp = true;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- localConnected()");
        }

        return;
    }

    public synchronized void localDisconnected(
        String a_errorCode,
        String a_hmcMTM,
        String a_hmcMS
    ) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> localDisconnected(" + a_errorCode + ", " + a_hmcMTM + ", "
                    + a_hmcMS + ")"
            );
        }

        // Only the first disconnect after a local connect is reported; later ones fall into the
        // duplicate branch below.
        if (localConnectionUp) {
            if ((a_hmcMTM != null) &&
                (a_hmcMTM.indexOf('-') == -1) &&
                (a_hmcMTM.length() > 4)
            ) {
                // Same four-character dash insertion as in disconnected, e.g. "ABCD123" becomes
                // "ABCD-123".
                a_hmcMTM =
                    a_hmcMTM.substring(0, 4) +
                    "-" +
                    a_hmcMTM.substring(4);
            }

            try {
                callLocalDisconnected(a_errorCode, a_hmcMTM, a_hmcMS);
            }
            catch (SFPException sfpe) {
                // A failed report is logged rather than thrown, and the flag is still cleared
                // below, so a failure is not retried on the next call.
                new AusMicrocodeLog(
                    SURVEILLANCE_LOG_INFO,
                    ERRID_CALLING_SA,
                    sfpe
                ).writeEntry(null);
            }

            localConnectionUp = false;
        }
        else {
            if (Trace.LEVEL >= 3) {
                Trace.trace(
                    TRACE_MASKD,
                    "Ignoring duplicate localDisconnected(...) call"
                );
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- localDisconnected(...)");
        }

        return;
    }

    /**
     * All three arguments are minutes; the connect and outage setters push changes to the event
     * list, the interval setter only stores its value.
     */
    private void setTimers(int a_connectTime, int a_disconnectTime, int a_surveillanceInterval) {
        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> setTimers(" +
                    a_connectTime + ", " +
                    a_disconnectTime + ", " +
                    a_surveillanceInterval + ")"
            );
        }

        setConnectTimer(a_connectTime);
        setOutageTimer(a_disconnectTime);
        setNewSETimer(a_surveillanceInterval);

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- setTimers(...)");
        }

        return;
    }

    public void terminate() {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> terminate()");
        }

        // Cleanup runs on its own thread, and only once
        synchronized (surveillanceObjectTerminator) {
            // The thread runs the shutdown work off the caller's thread; terminate returns without
            // waiting for it.
            if (!terminated) {
                new Thread(
                    new SurveillanceTerminateThread(
                        this,
                        bridge
                    ),
                    "SurveillanceTerminateThread"
                ).start();

                terminated = true;

                // Clearing the field after the hand-off keeps a later call from passing the same
                // bridge again.
                bridge = null;
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- terminate(...)");
        }

        return;
    }

    private void setConnectTimer(int a_minutes) {

        // The product is computed in int, so values above 35,791 minutes wrap before widening;
        // events are only updated when the millisecond value actually changes.
        if (connectTimer != a_minutes * 60 * 1000) {
            connectTimer = a_minutes * 60 * 1000;
            // For example, 5 minutes gives 300,000 ms for CONNECT events and 1,800,000 + 300,000 =
            // 2,100,000 ms for NOT_YET_CONNECTED events.
            eventList.change(SurveillanceEventType.CONNECT, connectTimer);
            eventList.change(
                SurveillanceEventType.NOT_YET_CONNECTED,
                REQUIRE_CONNECT_TIMER_IN_MS + connectTimer
            );
        }
    }

    long getConnectTimerInMS() {
        return connectTimer;
    }

    private void setOutageTimer(int a_minutes) {

        // For example, the default 15 minutes equals the current 900,000 ms, so no change is
        // pushed; 10 minutes would push 600,000 ms to DISCONNECT events.
        if (outageTimer != a_minutes * 60 * 1000) {
            outageTimer = a_minutes * 60 * 1000;
            eventList.change(SurveillanceEventType.DISCONNECT, outageTimer);
        }
    }

    private void setNewSETimer(int a_minutes) {
        // Stored without notifying the event list; it is read through getNewSETimer.
        newSETimer = a_minutes * 60 * 1000;
    }

    /**
     * Queues a CONNECT event that the event list schedules with the current connect timer; the
     * partition name is best effort.
     */
    private void addConnect(
        String a_partitionID,
        String a_hostName,
        String a_cecMTM,
        String a_cecMS,
        String a_adapterId
    ) throws IllegalArgumentException {
        java.util.Date time = null;
        String partitionName = null;
        SurveillancePartitionState partitionState = null;

        // Only a zero-length id is rejected; the public connected methods already map blank ids to
        // null.
        if (
            (a_adapterId != null) &&
            (a_adapterId.length() == 0)
        ) {
            // An empty adapter id is not allowed
            throw new IllegalArgumentException();
        }

        time = new java.util.Date();

        // Try getting partition name
        try {
            // A lookup failure or an unknown partition leaves the name null, which becomes an
            // empty string below, so the event is still queued.
            partitionState =
                partitionStates.get(
                    a_cecMTM,
                    a_cecMS,
                    a_partitionID
                );
            if (partitionState != null) {
                partitionName = partitionState.getUserName();
            }
        }
        catch (CIMException e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(
                    TRACE_MASKF,
                    "In addConnect(...), " +
                        "we got the following exception while getting the " +
                        "user name: " + e.toString()
                );
            }
        }

        if (partitionName == null) {
            partitionName = "";
        }

        // Connect events carry no error code and empty HMC type-model and serial.
        eventList.add(
            new SurveillanceEvent(
                a_partitionID,
                partitionName,
                a_hostName,
                time,
                SurveillanceEventType.CONNECT,
                a_cecMTM,
                a_cecMS,
                null,
                "",  // HMC mtm
                "",  // HMC ms
                a_adapterId
            ),
            connectTimer
        );

        return;
    }

    /**
     * Same flow as addConnect, but queues a DISCONNECT event carrying the error code and HMC
     * identity, scheduled with the outage timer.
     */
    private void addDisconnect(
        String a_partitionID,
        String a_hostName,
        String a_cecMTM,
        String a_cecMS,
        String a_errorCode,
        String a_hmcMTM,
        String a_hmcMS,
        String a_adapterId
    ) throws IllegalArgumentException {
        java.util.Date time = null;
        String partitionName = null;
        SurveillancePartitionState partitionState = null;

        if (
            (a_adapterId != null) &&
            (a_adapterId.length() == 0)
        ) {
            // An empty adapter id is not allowed
            throw new IllegalArgumentException();
        }

        time = new java.util.Date();

        // Try getting partition name
        try {
            partitionState =
                partitionStates.get(
                    a_cecMTM,
                    a_cecMS,
                    a_partitionID
                );
            if (partitionState != null) {
                partitionName = partitionState.getUserName();
            }
        }
        catch (CIMException e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(
                    TRACE_MASKF,
                    "In addDisconnect(...), " +
                        "we got the following exception while getting the " +
                        "user name: " + e.toString()
                );
            }
        }

        if (partitionName == null) {
            partitionName = "";
        }

        // The delay is whatever outageTimer holds at this moment; later timer changes reach queued
        // events only through eventList.change.
        eventList.add(
            new SurveillanceEvent(
                a_partitionID,
                partitionName,
                a_hostName,
                time,
                SurveillanceEventType.DISCONNECT,
                a_cecMTM,
                a_cecMS,
                a_errorCode,
                a_hmcMTM,
                a_hmcMS,
                a_adapterId
            ),
            outageTimer
        );

        return;
    }

    /**
     * Surveillance applies only if the CEC is not disabled in persisted settings and CIM enables
     * it for the partition; the CIM query is skipped entirely for a disabled CEC.
     */
    boolean doSurveillancePerConfig(
        String a_partitionID,
        String a_cecMTM,
        String a_cecMS
    ) {
        boolean result = false; // pessimistic

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> doSurveillance(" +
                    a_partitionID + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ")"
            );
        }

        // Is this CEC disabled, or can we surveil it?
        if (doSurveillanceForCEC(a_cecMTM, a_cecMS)) {
            // We're ok, so look at partition profile
            result =
                doSurveillancePerProfile(
                    a_partitionID,
                    a_cecMTM,
                    a_cecMS
                );
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "<- doSurveillance(...) returning " + result
            );
        }

        return result;
    }

    /**
     * The answer comes wholly from CIMUtils.isSurveillanceEnabled for this partition, type-model
     * and serial.
     */
    private boolean doSurveillancePerProfile(
        String a_partitionID,
        String a_cecMTM,
        String a_cecMS
    ) {
        boolean result = false; // pessimistic

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> doSurveillancePerProfile(" +
                    a_partitionID + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ")"
            );
        }

        result =
            CIMUtils.isSurveillanceEnabled(
                a_partitionID,
                a_cecMTM,
                a_cecMS
            );

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "<- doSurveillancePerCIM(...) returning " + result
            );
        }

        return result;
    }

    /**
     * Returns the inverse of isCECDisabled, so a CEC with no persisted entry, or unreadable
     * settings, counts as enabled.
     */
    private boolean doSurveillanceForCEC(
        String a_cecMTM,
        String a_cecMS
    ) {
        boolean result = true; // optimistic

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> doSurveillanceForCEC(" +
                    a_cecMTM + ", " +
                    a_cecMS +
                ")"
            );
        }

        // Is this CEC disabled?
        if (isCECDisabled(a_cecMTM, a_cecMS)) {
            result = false;
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "<- doSurveillanceForCEC(...) returning " +
                    result
            );
        }

        return result;
    }

    /**
     * getNewSETimer returns the value for the Surveillance Interval setting 
     * set by the user in milliseconds.
     *
     * @return  the current Surveillance timer setting in milliseconds.
     */
    long getNewSETimer() {
        return newSETimer;
    }

    /**
     * Logs the console's own disconnect as a surveillance notification event through the console
     * analysis domain, with the error code as its SRC and a localized message built from the HMC
     * serial and error code.
     */
    private void callLocalDisconnected(
        String a_errorCode,
        String a_hmcMTM,
        String a_hmcMS
    ) throws SFPException {
        SurveillanceNotificationDataEvent logEvent = null;
        ConsoleSystem endPointA = null;
        ConsoleAnalysisDomain consoleDomain = null;
        DomainManager domainManager = null;
        Object substitutionParms[] = null;

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "->callLocalDisconnected(" + a_errorCode + ", " +
                    a_hmcMTM + ", " + a_hmcMS + ")"
            );
        }

        domainManager = DomainManager.getDomainManager();

        // Either missing object ends the call with an SFPException and nothing is logged;
        // localDisconnected catches it and writes a microcode log entry instead.
        if (domainManager != null) {
            consoleDomain = (ConsoleAnalysisDomain)
                domainManager.get(
                    ConsoleAnalysisDomain.CAD_DOMAINID
                );

            if (consoleDomain != null) {
                endPointA = consoleDomain.getConsoleSystem();

                logEvent =
                    new SurveillanceNotificationDataEvent(
                        this
                    );

                logEvent.setFailureReason(4);
                logEvent.setEndPointA(endPointA);
                logEvent.setSRC(a_errorCode);

                // The order of these two values matches the substitution parameters of the message
                // key given below.
                substitutionParms = new Object[2];
                substitutionParms[0] = a_hmcMS;
                substitutionParms[1] = a_errorCode;

                LocalizableText msg =
                    new LocalizableText(
                        "com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
                        "0122",
                        substitutionParms
                    );

                logEvent.setSvcEventText(msg);

                logEvent.log();

                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "<-callLocalDisconnected(...)");
                }
            }
            else {
                throw new SFPException(
                    "Cannot get HMC console domain."
                );
            }
        }
        else {
            throw new SFPException(
                "Cannot get Problem Analysis Domain Manager."
            );
        }

        return;
    }

    /**
     * Returns the current time formatted with the shared TS_FORMATTER.
     */
    static String getTimeStamp() {
        java.util.Date currentTime = new java.util.Date();

        return TS_FORMATTER.format(currentTime);
    }

    public void connectionEstablished(
        NativeBridge a_bridge
    ) {
        // NOT USED
        return;
    }

    /**
     * A closed bridge connection shuts this instance down; the terminated flag makes repeated or
     * concurrent calls harmless.
     */
    public void connectionClosed(
        NativeBridge a_bridge,
        IOException a_e
    ) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "->connectionClosed(" + a_bridge + ", " + a_e
            );
        }

        terminate();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-connectionClosed(...)");
        }

        return;
    }

    /**
     * Reads the persisted settings on every call and compares the stored state of the matching CEC
     * with the English disabled label.
     */
    private boolean isCECDisabled(
        String a_cecMTM,
        String a_cecMS
    ) {
        boolean result = false; // optimistic
        SFPSettingsData persistedConnectionSettings = null;
        CECStateInformation stateInformationArray[] = null;
        CECStateInformation stateInformation = null;
        String disabledSetting = null;

        // Get settings from SFP persistence
        try {
            // Any failure leaves the settings null, so the CEC is treated as enabled.
            persistedConnectionSettings =
                new SFPSettingsData().getConnectionData();
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(
                    TRACE_MASKF,
                    "In isCECDisabled(...), " +
                        "we got the following exception while " +
                        "getting enablement state: " + e.toString()
                );
            }
        }
        if (persistedConnectionSettings != null) {
            stateInformationArray =
                persistedConnectionSettings.settings.getCecStateInformation();

            for (int idx = 0; idx < stateInformationArray.length; idx++) {
                stateInformation = stateInformationArray[idx];

                // If this is the requested CEC...
                if (
                    stateInformation.machineModelType.equals(a_cecMTM) &&
                        stateInformation.machineSerial.equals(a_cecMS)
                ) {
                    // Looked up only once a matching CEC is found, and always in English so it
                    // matches the stored state text.
                    disabledSetting =
                        HSCResourceBundleUtil.getMessage(
                            ENGLISH_US,
                            "SFPResourceBundle",
                            "DISABLED_LBL",
                            "Disabled",
                            false
                        );
                    //  Is the state disabled?
                    return
                        stateInformation.surveillanceState.
                            equals(disabledSetting);
                }
            }
        }

        // Reached only when no entry matched or the settings were unavailable, so this path always
        // returns false.
        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "<->isCECDisabled(" + a_cecMTM + ", " + a_cecMS +
                    ") returned " + result
            );
        }

        return result;
    }

    // Timer values arrive in minutes
    @Override
    public void timersChanged(int connectMinutes, int disconnectMinutes, int intervalMinutes) {
        setTimers(connectMinutes, disconnectMinutes, intervalMinutes);
    }

    /**
     * Undoes initMS: removes queued events, drops the CIM subscription and unregisters from the
     * bridge and the connection monitor, under the same static lock as initMS.
     */
    void cleanup(NativeBridge inBridge) {
        ConnectionMonitorManager manager = null;

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "->cleanup(" + inBridge + ")"
            );
        }

        // Synchronize with initMS()
        synchronized(surveillanceObjectSynchronizer) {
            // The null checks let cleanup run even if initMS never built the lists.
            if (eventList != null) {
                eventList.deleteAll();
            }
            
            if (partitionStates != null) {
                partitionStates.unsubscribeForCIMEvents();
            }

            // A null bridge is skipped; the connection monitor listener is removed either way.
            if (inBridge != null) {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(
                        TRACE_MASKD,
                        "removing ourselves as listener for bridge " + inBridge
                    );
                }
    
                inBridge.removeNativeBridgeListener(this);

                if (Trace.LEVEL >= 3) {
                    Trace.trace(
                        TRACE_MASKD,
                        "removed ourselves as listener."
                    );
                }
            }

            manager = ConnectionMonitorManager.getConnectionMonitorManager();
            if (manager != null) {
                manager.removeConnectionMonitorListener(this);
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "<-cleanup(...)"
            );
        }

        return;
    }
    
	/**
	 * Get the Service Event Report Surveillance Enablement entry for the
	 * specified CEC - partition combination.
	 *
	 * @param a_partitionID	Partition ID
	 * @param a_cecMTM	CEC machine type model
	 * @param a_cecMS	CEC machine serial
	 *
	 * @return integer value, 0 = Service Event Report Surveillance 
	 *         Enablement entry set to Partition Configuration 
	 *         (Do not report redundant outage to HMC),
	 *         
	 *         1 = Service Event Report Surveillance Enablement entry set to
	 * 					Report redundant outage to HMC.
	 *         
	 */
    public int isReportRedundantOutage(
        String a_partitionID,
        String a_cecMTM,
        String a_cecMS
    ) {
        // Any result other than an enabled redundant path, including a false answer from CIM,
        // leaves the value at 0.
        int result =0; // default to partition configuration

        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "-> isReportRedundantOutage(" +
                    a_partitionID + ", " +
                    a_cecMTM + ", " +
                    a_cecMS + ")"
            );
        }

        if (CIMUtils.isRedundantPathEnabled(
            		a_partitionID,
            		a_cecMTM,
            		a_cecMS
        ))
        {
        		// enable Redundant path reporting for this partition
        		result = 1;
        }
        
       
        if (Trace.LEVEL >= 1) {
            Trace.trace(
                TRACE_MASKT,
                "<- isReportRedundantOutage(...) returning " + result
            );
        }

        return result;
    }

}
