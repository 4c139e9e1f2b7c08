/*
 * Turns the problems held by the problem manager into hashtables that describe serviceable events,
 * keyed by fixed string names. getServiceEvents(int) waits for the event listener to finish
 * initializing, fetches every problem, keeps the open, closed or all ones and converts each
 * through mapPIProblemToSEvent. The mapper fills one Hashtable per problem and replaces many null
 * fields with empty strings or defaults. The Vector-based overload is unsupported and the
 * no-argument overload only calls it. All tracing goes to standard output through the small TRC,
 * IN, OUT and WARN helpers.
 */
package com.ibm.sfp.p.pa.util;

import com.ibm.hsc.api.HmcServiceEvent;
import com.ibm.hsc.cim.provider.pi.PIServiceEvents;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.sa.ServiceAgentUtils;
import com.ibm.sfp.ui.sys.serviceableevents.SelectServiceableEvent;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is an implementation of the PIServiceEvents interface.
 */
public class PIServiceEventsImpl implements PIServiceEvents
{
    /**
     * Notification status codes compared in mapPIProblemToSEvent: a status equal to the first maps
     * to CHOME_COMPLETE, one equal to the second maps to CHOME_PARTIAL, and anything else,
     * including null, maps to CHOME_NONE.
     */
    private static final String STATUS_PMH_OPENED = "0114";
    private static final String STATUS_FIX_DOWNLOADED = "0117";


    public PIServiceEventsImpl()
    {
    }


    /**
     * No longer supported; always returns 1.
     */
    public int getServiceEvents(java.util.Vector inParams, 
                                java.util.Vector outParams)
    {
        WARN("getServiceEvents -- WARNING!!! NO LONGER SUPPORTED");

        // The result does not depend on the arguments; neither vector is read or filled.
        return 1;    // error
    }


    /**
     *  Returns the serviceable events as a Vector of Hashtables.
     *  @param type - 1 = open events, 2 = closed events, 3 = all events
     */
    public java.util.Vector getServiceEvents(int type) 
    {
        IN("getServiceEvents type=" + type);
        
        java.util.Vector seVec = null;
        // Only 1, 2 and 3 are accepted; for example type 0 or 4 returns null at once, the same
        // value returned when the listener never becomes ready or when any step throws.
        if (type < 1 
                || type > 3) {
            // invalid type
            return seVec;
        }

        try {
            ProblemManager pm = ProblemManager.getProblemManager();

            // check whether init() finished at PMSEventListenerImpl
            // if not, sleep() for some time and retry
            
            int waitTime = 20;  // 20 x 15000 = 5 min
            // The loop always runs waitTime + 1 = 21 passes and does not break once ready; a ready
            // pass just skips the sleep. If initialization never finishes, that is at most 21
            // sleeps of 15 seconds before null is returned.
            for (int i=0; i<=waitTime; i++) {
                // The readiness flag is read from the object returned by getInstance, not from the
                // freshly constructed listener.
                PMSEventListenerImpl listenerImpl = new PMSEventListenerImpl();
                listenerImpl = listenerImpl.getInstance();
                if (listenerImpl.isInitDone() == false) {
                    TRC("WARN: ProblemManager not ready yet!");
                    Thread.currentThread();
                    Thread.sleep(15000);
                }
                // Checked only on the last pass, after its sleep, so earlier passes never give up.
                if (i>=waitTime && listenerImpl.isInitDone() == false) {
                    // null means not ready yet
                    return null;
                }
            }

            // get all Problems from ProblemManager instance
            java.util.List problems = null;     
            // A null list here would make size() throw, and the outer catch would then turn the
            // whole result into null.
            problems = pm.getAllProblems();
            TRC(".. problems count = " + problems.size());
            
            java.util.Hashtable seHash = null;

            // create Hash(es) for SE found above.
            seVec = new Vector();
            Iterator allProb = problems.iterator();
            // Null problems are skipped, and so are null hashes from the mapper, which it returns
            // for negative problem numbers; the type test picks open, closed or every problem.
            while (allProb.hasNext()) {
                PIProblem pp = (PIProblem) allProb.next();
                if (pp != null) {
                    // process OPEN SE's
                    if ((type == 1) && 
                            (pp.isProblemClosed() == false)) {
                        seHash = mapPIProblemToSEvent(null, pp);
                        if (seHash != null) {
                            seVec.add(seHash);
                        }
                    } else if ((type == 2) && 
                            (pp.isProblemClosed() == true)) {
                        seHash = mapPIProblemToSEvent(null, pp);
                        if (seHash != null) {
                            seVec.add(seHash);
                        }
                    } else if (type == 3) {
                        seHash = mapPIProblemToSEvent(null, pp);
                        if (seHash != null) {
                            seVec.add(seHash);
                        }
                    }
                }
            }

        } catch (Throwable th) {
            // Any Throwable, including an InterruptedException from the sleep, discards the
            // partial vector and yields null.
            th.printStackTrace();
            seVec = null;
        }
        
        OUT("getServiceEvents");
        return seVec;
    }


    /**
     * Test helper: invokes the unsupported getServiceEvents(Vector, Vector).
     */
    public void getServiceEvents() {

        IN("getServiceEvents() for testing");

        // The vectors mimic the old parameter shape, but since that overload ignores them, rc is
        // always 1 here.
        java.util.Vector inParams = new java.util.Vector();
        java.util.Vector outParams = new java.util.Vector();
        inParams.add(new Integer("1"));
        inParams.add(new String());
        inParams.add(new String());

        int rc = getServiceEvents(inParams, outParams);
        
        OUT("getServiceEvents() rc=" + rc);
        
        return;
    }


    /**
     *   mapPIProblemToSEvent:  Utility function to convert a PIProblem
     *   to a Hashtable.
     *   
     *   param indType  -- indicate Open or Close type
     *          indType == null  -- derive it from PIProblem
     *   param pp -- PIProblem instance to convert
     *   return Hashtable representing PIProblem
     *   return null if pp is null or has a negative problem number
     */
    public static Hashtable mapPIProblemToSEvent(String indType, PIProblem pp) 
    {
        // indType, when given, is stored unchanged as IndicationType and also drives the
        // PerceivedSeverity mapping; getServiceEvents always passes null so it is derived.
        IN("mapPIProblemToSEvent indType=" + indType + " pp=" + pp);
        
        java.util.Hashtable hash = null;
        if (pp == null) {
            return hash;
        }

        try {
            // debug code
            TRC("problemNumber=" + pp.getProblemNumber());
            TRC("createTimeStamp=" + pp.getServiceableEventCreationTimestamp());
            TRC("lastTimeStamp=" + pp.getLastReportedTimestamp());
            TRC("state=" + pp.getProblemState());
            TRC("isClosed=" + pp.isProblemClosed());
            TRC("SE text=" + pp.getServiceableEventText());
            TRC("problemState=" + pp.getProblemState());
            TRC("replacedParts=" + pp.getReplacedParts());
            TRC("refCode=" + pp.getRefcode());
            TRC("PMH=" + pp.getPMH());
            TRC("parts=" + pp.getParts());
            TRC("subSystemId=" + pp.getSubsystemID());
            TRC("eventSeverity=" + pp.getEventSeverity());
            TRC("refCodeExtensions=" + pp.getExtension());
            TRC("notifyType=" + pp.getNotificationType());
            TRC("notifyStatus=" + pp.getNotificationStatus());
            TRC("platformLogID=" + pp.getPlatformLogID());
            TRC("EEDfile=" + pp.getEEDFilename());
            TRC("EEDSystemLogID =" + pp.getEED());
            TRC("ErrResourceName=" + pp.getErrLogResource());
            TRC("FailingPartitionID=" + pp.getFailingPartitionID());
            TRC("PartitionID=" + pp.getPartitionID());
            TRC("PartitionHostName=" + pp.getPartitionHostName());
            TRC("PartitionOSType=" + pp.getPartitionOSType());
            TRC("PrimaryConsole =" + pp.getPrimaryAnalyzingConsoleSystem());
            TRC("ProblemDataSet=" + pp.getProblemDataSet());
            TRC("isNotifyCustomer=" + pp.isNotifyCustomer());
            TRC("isCallHome=" + pp.isCallHome());
            TRC("isCallHomeEnabled=" + ServiceAgentUtils.ESACheckRSF());

            // A null indType becomes "Close" for closed problems and "Open" otherwise.
            if (indType == null) {
                // derive it from PIProblem
                if (pp.isProblemClosed()) 
                    indType = "Close";
                else
                    indType = "Open";
            }
            // negative problem number: skip this SE
            if (pp.getProblemNumber() < 0) {
                // Returning before the hashtable is created means a negative problem number
                // produces no entry at all.
                OUT("Skip SE - a duplicate!");
                return null;
            }
            
            hash = new Hashtable();
            hash.put("IndicationType", indType);


            // text
            LocalizableText text = pp.getServiceableEventText();
            // A missing text gives an empty Description rather than no key, since Hashtable cannot
            // hold null values.
            if (text != null) {
                hash.put("Description", text.toString());
            } else {
                hash.put("Description", new String());
            }
            // refcode
            hash.put("RefCode", pp.getRefcode());
            // severity
            hash.put("PerceivedSeverity", 
                     HmcServiceEvent.mapSeverity(indType));
            // timestamp
            // pp.getServiceableEventCreationTimestamp -> eventTime
            String evTime = new String();
            try {
                // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.f form; every '-' is then
                // replaced with '/'. If this fails, EventTime stays the empty string.
                evTime = 
                    (new Timestamp(pp.getServiceableEventCreationTimestamp())).toString();
                evTime = evTime.replace('-', '/');
            } catch (Throwable th) {
                th.printStackTrace();
            }
            hash.put("EventTime", evTime);
                
            // PMH
            String pmh = pp.getPMH();
            if (pmh != null) {
                hash.put("PMHNum", pmh);
            } else {
                hash.put("PMHNum", new String());
            }
            // LPAR
            String lparID = "0";
            // LparID stays "0" unless the primary data event is a SaelDataEvent whose partition ID
            // is non-null.
            CommonDataEvent dataEvent = pp.getPrimaryDataEvent();
            if (dataEvent instanceof SaelDataEvent) {
                SaelDataEvent saelEvent = (SaelDataEvent) dataEvent;
                lparID = saelEvent.getPartitionID();
                if (lparID == null) {
                    lparID = "0";
                }
            }
            TRC("lparID=" + lparID);
            hash.put("LparID", lparID);
            int probNum = pp.getProblemNumber();
            if (probNum < 0) {
                // invalid problem number, skip this SE
                return null;
            }
        
            // AnalyzeHmc - MTMS
            String analyzeMTMS = 
                SelectServiceableEvent.getAnalyzingMTMS(pp);
            // The analyzing MTMS feeds both AnalyzeHmc and, together with the problem number,
            // EventID.
            hash.put("AnalyzeHmc", analyzeMTMS);
                
            // EventID -- probNum + analyzing MTMS
            hash.put("EventID", 
                     HmcServiceEvent.mapEventID(Integer.toString(probNum), 
                                                analyzeMTMS));
            // SystemName...
            String failMTMS = 
                SelectServiceableEvent.getFailingMTMS(pp);
            hash.put("SystemName", 
                     HmcServiceEvent.mapSystemName(lparID, failMTMS));
            
            // EventType
            hash.put("EventType", 
                     HmcServiceEvent.mapEvType(lparID, failMTMS, analyzeMTMS));
            
            // FailingMTMS
            hash.put("FailingMTMS", failMTMS);
            // Machine type, model and serial are each pulled out of the failing MTMS by parseMTMS
            // using the named key.
            hash.put("MachineType", 
                                     HmcServiceEvent.parseMTMS(failMTMS, 
                                    		 "MachineType"));
            hash.put("MachineModel", 
                                     HmcServiceEvent.parseMTMS(failMTMS, 
                                    		 "MachineModel"));
            hash.put("MachineSerial", 
                                     HmcServiceEvent.parseMTMS(failMTMS, 
                                    		 "MachineSerial"));
            // ReportingMTMS
            String reportMTMS = 
                SelectServiceableEvent.getReportingMTMS(pp);
            if (reportMTMS != null) {
                hash.put("ReportingMTMS", reportMTMS);
            } else {
                hash.put("ReportingMTMS", new String());
            }
            
            // Parts list --- will store into two arrays.
            List parts = pp.getParts();
            Vector frus = new Vector();
            Vector loccodes = new Vector();
            
            // Each FRU adds one entry to frus and one to loccodes, even if reading it throws, so
            // the two vectors stay index-aligned. Location text is the list's toString with
            // brackets blanked and trimmed; a list printing as "[A, B]" becomes "A, B".
            if (parts != null) {
                String partNum = new String();
                String allLocs = new String();
    
                for (int i=0; i < parts.size(); i++) {
                    allLocs = new String();
                    partNum = new String();
                    try {
                        partNum = ((PIFru)parts.get(i)).getPartNumber();
                        allLocs = ((PIFru)parts.get(i)).
                                            getLocationList().toString();
                        // remove '[' and ']'
                        allLocs = allLocs.replace('[', ' ');
                        allLocs = allLocs.replace(']', ' ');
                        allLocs = allLocs.trim();
                    } catch (Throwable th) {
                        // On failure the empty part number and location string set at the top of
                        // the pass are what gets added.
                        WARN("Bad Parts/FRU?");
                        th.printStackTrace();
                    }
                    TRC(partNum + " ->allLocs=" + allLocs);
                    
                    // create vector of Parts
                    frus.add(partNum);
                    loccodes.add(allLocs);
                }
                // FruParts holds the raw part list; without parts it is an empty Vector, and FRUs
                // and LocCode are then empty too.
                hash.put("FruParts", parts);

            } else {
                // both FRU and LOCCODE set to empty vector
                hash.put("FruParts", new Vector());
            }
            hash.put("FRUs", frus);
            hash.put("LocCode", loccodes);

            String val = pp.getSubsystemID();
            String evSev = pp.getEventSeverity();
            String refExt = pp.getExtension();
            String platfId = pp.getPlatformLogID();
            LocalizableText notfType = pp.getNotificationType();
            // These four fields fall back to an empty string when null.
            hash.put("SubsystemID", 
                     (val != null) ? val : new String());
            hash.put("EventSeverity", 
                     (evSev != null) ? evSev : new String());
            hash.put("RefcodeExtension", 
                     (refExt != null) ? refExt : new String());
            hash.put("PlatformLogID", 
                     (platfId != null) ? platfId : new String());

            TRC("notfType=" + notfType);
            // "Yes" only when the notification type equals the call-home text; null or any other
            // value gives "No".
            if (notfType == null) {
                hash.put("NotificationType", 
                        "No");
            } else if (notfType.equals("Call Home Required")) {
                hash.put("NotificationType", 
                        "Yes");
            } else {
                hash.put("NotificationType", 
                        "No");
            }

            LocalizableText notfStatus = pp.getNotificationStatus();
            TRC("notfStatus=" + notfStatus);
            final String PMH_OPENED = STATUS_PMH_OPENED;
            final String FIX_DOWNLOADED = STATUS_FIX_DOWNLOADED;
            
            // Status codes map to call-home states: null or unknown gives CHOME_NONE.
            if (notfStatus == null) {
              hash.put("NotificationStatus", 
                       HmcServiceEvent.CHOME_NONE);
            } else if (notfStatus.equals(PMH_OPENED)) {
                      hash.put("NotificationStatus", 
                               HmcServiceEvent.CHOME_COMPLETE);
            } else if (notfStatus.equals(FIX_DOWNLOADED)) {
                hash.put("NotificationStatus", 
                         HmcServiceEvent.CHOME_PARTIAL);
            } else {
                hash.put("NotificationStatus", 
                         HmcServiceEvent.CHOME_NONE);
            }
        
            // The same local is reused for each string field, with null turned into an empty
            // string before each put.
            val = pp.getErrLogResource();
            val = (val == null) ? new String() : val;
            hash.put("ErrResourceName", val);
            val = pp.getPartitionOSType();
            val = (val == null) ? new String() : val;
            hash.put("PartitionOSType", val);
            val = pp.getPartitionHostName();
            val = (val == null) ? new String() : val;
            hash.put("PartitionHostName", val);
            // Stored with no default, so this value must be non-null: Hashtable.put throws on
            // null, and the outer catch would then return the hash filled so far.
            hash.put("PrimaryAnalyzeConsole", 
                  pp.getPrimaryAnalyzingConsoleSystem());
            val = pp.getPartitionID();
            val = (val == null) ? new String() : val;
            hash.put("PartitionID", val);
            List fruList = pp.getParts();
            if (fruList != null) {
                TRC("FRU list size=" + fruList.size());
                // Overwrites the FruParts entry stored earlier with the list from a second
                // getParts call.
                hash.put("FruParts", fruList);
            }
            // ProblemDataSet is added only when present, so callers must allow the key to be
            // missing.
            List EEDList = pp.getProblemDataSet();
            if (EEDList != null) {
                TRC("EED list size=" + EEDList.size());
                hash.put("ProblemDataSet", EEDList);
            }

            boolean boolVal = pp.isNotifyCustomer();
            hash.put("IsNotifyCustomer", new Boolean(boolVal));
            boolVal = pp.isCallHome();
            hash.put("isCalledHome", new Boolean(boolVal));
            // IsCallHomeEnabled is true only when ESACheckRSF returns exactly 1.
            boolVal = (ServiceAgentUtils.ESACheckRSF() == 1);
            hash.put("IsCallHomeEnabled", new Boolean(boolVal));

        } catch (Throwable th) {
            // Any failure is only logged; the partly filled hashtable, or null if it was never
            // created, is still returned.
            TRC("ERROR: mapPIProblemToSEvent get Exception!");
            th.printStackTrace();
        }

        OUT("mapPIProblemToSEvent");
        
        return hash;
    }


    // Logging/Trace to standard output
    private static void TRC(String message) {
        // Every trace line carries the PM_EVENT prefix so these messages can be picked out of
        // standard output.
        System.out.println("PM_EVENT: " + message);     
    }

    // use for caller/in and retval/out
    private static void IN(String message) {
        // IN and OUT mark entry to and exit from a method with arrows.
        System.out.println("PM_EVENT: ->> " + message);
    }

    private static void OUT(String message) {
        System.out.println("PM_EVENT: <<- " + message);
    }

    private static void WARN(String message) {
        // Warnings use their own prefix and, like the other helpers, go to standard output rather
        // than a logger.
        System.out.println("PM_EVENT WARN: " + message);
    }

}
