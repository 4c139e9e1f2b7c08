package com.ibm.sfp.p.pa.util;

import com.ibm.hsc.api.HmcServiceEvent;
import com.ibm.hsc.indication.server.HSCEventIndicationMgr;
import com.ibm.hsc.indication.server.PMSEventListener;
import com.ibm.hsc.objmgr.console.OmConsoleMgr;
import com.ibm.hsc.rep.RObject;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Time;
import java.util.Hashtable;

/**
 * This class listens for new/changed/closed PESH's. If such events are raised by PI, then map them
 * to OMEvent and forward the OMEvents to the listening apps.
 */
public class PMSEventListenerImpl extends Thread implements PropertyChangeListener, PMSEventListener {

    /**
     * Single shared listener; set only by getInstance() and cleared again when init() fails, so a
     * later getInstance() call retries the registration.
     */
    private static PMSEventListenerImpl mInstance = null;

    private static boolean mInitDone = false;

    private static Hashtable mTestSE = null;
    private static Integer mEvType = HmcServiceEvent.EVTYPE_OTHERS;
    private static String mLparID = "0";
    private static String mSystemName = "";

    public PMSEventListenerImpl() {
        super();
        IN("PMSEventListener");
    }

    public boolean isInitDone() { return mInitDone; }
    /**
     * Subscribe for notifications of new/Modified PESHs from PI.
     */
    private void init() {
        try {
            // Set first so that isInitDone() reports true while registration is under way; the
            // catch block puts it back to false if any step throws.
            mInitDone = true; // Always set to true, before any exception
            IN("PMSEventListener.init(). Getting ProblemManager");
            ProblemManager pm = ProblemManager.getProblemManager();
            TRC("After getting ProblemManager pm=" + pm.toString());
            // TODO get from Constant instead of 'constant values'
            TRC("listen for new/open se");
            // The property names here must match the strings tested in propertyChange(), or events
            // arrive but fall through to the unrecognized branch.
            pm.addPropertyChangeListener("ProblemOpenProperty", this);

            TRC("listen for closes");
            pm.addPropertyChangeListener("ProblemCloseProperty", this);

            TRC("listen for changes");
            pm.addPropertyChangeListener("ProblemChangedProperty", this);

        } catch (Throwable th) {
            TRC("ERROR: Get Exception. No listeners registered");
            th.printStackTrace();
            // Resetting both fields lets the next getInstance() build a fresh instance and try
            // registering again.
            mInitDone = false;
            mInstance = null;
        }

        OUT("PMSEventListener.init() mInitDone=" + mInitDone);
    } //init

    /**
     * Synchronized on the calling object, not the class, so two different PMSEventListenerImpl
     * objects calling this at once are not serialized against each other.
     */
    public synchronized PMSEventListenerImpl getInstance() {
        IN("PMSEventListener.getInstance " + mInstance);
        if (mInstance == null) {
            mInstance = new PMSEventListenerImpl();
            mInstance.init();
        }
        return mInstance;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        //called when new OM event is created.
        // The PESH is passed as the old value from ProblemMgr.
        IN("PMSEventListener.propertyChange()");

        try {
            String propertyName = evt.getPropertyName();
            TRC("Receiving: " + propertyName);

            // only care about changes if the OldValue is an instance of PIProblem
            if (evt.getOldValue() instanceof PIProblem) {
                TRC(" evt.getNewValue ->" + evt.getNewValue());
                TRC(" evt.getOldValue ->" + evt.getOldValue());
                TRC(" evt.toString    ->" + evt.toString());
                TRC(" source for evt is [" + evt.getSource() + "]");

                PIProblem pp = null;

                // Each branch maps to a distinct indication type ("Open", "Close", "Modified")
                // that is put into the service event data.
                if ("ProblemOpenProperty".equals(propertyName)) {
                    // create or Open of PESH object (the problem manager passes it as the old value)
                    pp = (PIProblem) evt.getOldValue();

                    // map to SE and send
                    sendEvent(mapSeToIndication("Open", pp));

                } else if ("ProblemCloseProperty".equals(propertyName)) {
                    // delete or Close of PESH object
                    pp = (PIProblem) evt.getOldValue();

                    // map to SE and send
                    sendEvent(mapSeToIndication("Close", pp));

                } else if ("ProblemChangedProperty".equals(propertyName)) {
                    // modified PESH object
                    pp = (PIProblem) evt.getOldValue();

                    // map to SE and send
                    sendEvent(mapSeToIndication("Modified", pp));

                } else {
                    WARN("Unrecognized event type!");
                }

            } else {
                WARN("SHOULD NEVER GET HERE! Not PIProblem.");
            }

        } catch (Exception e) {
            TRC("got an exception.");
            e.printStackTrace();
        }

        OUT("PMSEventListener.propertyChange()");
    } //propertyChange

    public void generateTestOpenSE() {
        System.out.println("generateOpenSEEvent");
        Hashtable hash = generateTestSE();
        resetTestData();
        hash.put("IndicationType", "Open");
        hash.put("EventType", mEvType);
        hash.put("LparID", mLparID);
        hash.put("SystemName", mSystemName);
        sendEvent(hash);
    }

    public void generateTestModifiedSE() {
        // Despite the method name, this sends the indication type "Close".
        System.out.println("generateOpenSEEvent");
        Hashtable hash = generateTestSE();
        resetTestData();
        hash.put("IndicationType", "Close");
        hash.put("EventType", mEvType);
        hash.put("LparID", mLparID);
        hash.put("SystemName", mSystemName);
        sendEvent(hash);
    }
    /**
     * Creates the instance and registers the listeners on this thread.
     */
    public void run() {
        IN("PMSEventListener.run");
        Time tm = new Time(System.currentTimeMillis());
        System.out.println("Str time=" + tm.toString());

        this.getInstance(); // create instance and register the listener - not assume the caller
        tm = new Time(System.currentTimeMillis());
        OUT("PMSEventListener.run time=" + tm.toString());
    } //run
    /**
     * Map to service event.
     */
    private Hashtable mapSeToIndication(String indType, PIProblem pp) {
        IN("mapSeToIndication indType=" + indType);
        Hashtable hash = PIServiceEventsImpl.mapPIProblemToSEvent(indType, pp);
        // Only non-null mappings are kept, so the test generators reuse the most recent real
        // service event.
        if (hash != null) mTestSE = hash; // preserve the last one
        return hash;
    }

    /**
     * Send event to the listening apps.
     * @param oldObj the service event data to send; skipped if null
     */
    private void sendEvent(Hashtable oldObj) {
        IN("sendEvent oldObj=" + oldObj);

        if (oldObj == null) {
            OUT("sendEvent - Skip Empty data");
            return; // protect from sending null
        }

        //
        //-- Send the event to acquire new data
        //
        try {
            //  NOTE: source in Event processed on Server side can not be null.
            HSCEventIndicationMgr enm = HSCEventIndicationMgr.getInstance();

            OmConsoleMgr consoleMgr = OmConsoleMgr.getConsoleMgr();
            RObject consoleObj = consoleMgr.getObject();

            // The console object is passed as the event source because the server side cannot
            // handle a null source.
            enm.handleEvent(660, "IBMHSC_Console", oldObj, consoleObj, System.currentTimeMillis());
        } catch (Throwable th) {
            ERROR("Get Exception!");
            th.printStackTrace();
        }
    } //sendEvent

    /**
     * Cycles the test event type OTHERS -> CEC -> LPAR -> OTHERS; only LPAR gets a non-zero LPAR
     * id.
     */
    private void resetTestData() {
        if (mEvType == HmcServiceEvent.EVTYPE_OTHERS) {
            mEvType = HmcServiceEvent.EVTYPE_CEC;
            mLparID = "0";

        } else if (mEvType == HmcServiceEvent.EVTYPE_CEC) {
            mEvType = HmcServiceEvent.EVTYPE_LPAR;
            mLparID = "1"; //dummy id

        } else if (mEvType == HmcServiceEvent.EVTYPE_LPAR) {
            mEvType = HmcServiceEvent.EVTYPE_OTHERS;
            mLparID = "0";
        }

        //handle last SE's systemName
        if (mTestSE != null) {
            String mtms = (String) mTestSE.get("FailingMTMS");
            // Example: with LPAR id "1" and FailingMTMS "9131-52C/1123ABCD", the system name
            // becomes "1*9131-52C*1123ABCD".
            mtms = mtms.replace('/', '*');
            if (!mLparID.equals("0")) {
                mSystemName = mLparID + "*" + mtms;
            } else {
                mSystemName = mtms;
            }
        }
    }
    /**
     * Generate test data of a SE, just for testing CM.
     */
    private Hashtable generateTestSE() {
        System.out.println("generateTestSE");
        // Returns the last mapped event itself, so the puts done by the callers change that stored
        // table directly.
        if (mTestSE != null) return mTestSE; // protect not setting the null

        Hashtable hash = new Hashtable();
        // hashtable for PIProblem
        //TODO constants from PI
        hash.put("EventType", "event_type");
        hash.put("PerceivedSeverity", "1");
        hash.put("SystemName", "sample.test.system");
        hash.put("Description", "Test ServiceEvent");
        hash.put("EventID", "99");
        hash.put("LparID", "0");
        hash.put("MachineType", "MTYPE");
        hash.put("MachineModel", "MMODEL");
        hash.put("MachineSerial", "MSERIAL");
        hash.put("RefCode", "SE_REFCODE");
        hash.put("FRUs", "SE_FRU");
        hash.put("EventTime", "CurrentTime");
        hash.put("LocCode", "SE_LOCCODE");
        hash.put("AnalyzeHmc", "samplehmc.example");
        hash.put("ReportingMTMS", "9131-52C*1123ABCD");
        hash.put("PMHNum", "SE_PMH_NUM");
        hash.put("FailingMTMS", "FAILING MTMS");

        return hash;
    }
    //--------- Trace functions --------
    private static void TRC(String msg) {
        System.out.println("PM_EVENT: " + msg);
    }
    private static void IN(String msg) {
        System.out.println("PM_EVENT: ->> " + msg);
    }
    private static void OUT(String msg) {
        System.out.println("PM_EVENT: <<- " + msg);
    }
    private static void ERROR(String msg) {
        System.out.println("PM_EVENT ERROR: " + msg);
    }
    private static void WARN(String msg) {
        System.out.println("PM_EVENT WARN: " + msg);
    }
}
