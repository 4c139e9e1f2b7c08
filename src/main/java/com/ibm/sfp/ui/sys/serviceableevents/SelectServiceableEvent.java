/*
 * Reads serviceable events (problems) from the problem manager and from the problem-summary
 * database, derives the display strings a selection panel needs from them, and filters them by the
 * user's search criteria. The two matching methods share one flow: criteria equal to the "all"
 * label become null, string criteria become numbers, a cutoff date is built, and each problem from
 * a fresh fetch is tested against every non-null criterion before the matches are sorted newest
 * first. Each fetch first rebuilds the shared part table, which maps a location code to the
 * earliest replacement time seen for it. A property-change listener, registered once on the first
 * fetch, keeps that table current between fetches, and isReplacedPrior reads it. The table and the
 * listener each have their own lock object, and the methods that touch the problem manager are
 * synchronized on the class.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.persist.ProblemPersistenceException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.CriticalProblem;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.p.pa.problem.ProblemSummaryDatabase;
import com.ibm.sfp.p.pa.problem.ProblemSummaryFru;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.sa.ServiceAgentUtils;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * All members are static, so the cached problem manager, the part table and the listener are
 * shared by every caller in the process; the table's contents depend on which fetch ran last.
 */
public class SelectServiceableEvent {
    private static final String TRACE_MASKD = "JSEVENTD";
    /**
     * TRACE_MASKF tags detail messages about decisions and counts, while TRACE_MASKT tags method
     * entry and exit messages.
     */
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * Created at most once by addChangeListener; the null check and the assignment both happen
     * while holding _changeListenerLock, so concurrent first fetches register only one listener.
     */
    private static PropertyChangeListener _changeListener = null;
    private static Object _changeListenerLock = new Object();

    /**
     * Filled lazily by getProblemManager and then reused for the life of the class.
     */
    private static ProblemManager _problemManager = null;
    /**
     * Maps a location code string to a Long holding the earliest positive replacement timestamp
     * seen for that location; every read and write holds _partTableLock.
     */
    private static HashMap _partTable = new HashMap();
    private static Object _partTableLock = new Object();

    /**
     * Log identity used when a fetched entry has the wrong type; the ERRID constants below are the
     * error ids passed with it, and this class itself logs only ERRID_FETCH_PROBLEMS.
     */
    static final ClassLogInfo _logInfo = new ClassLogInfo((byte) -88, (byte) 108, "SFPServEvnt");
    static final short ERRID_MANAGE_SE = 1;
    static final short ERRID_ADD_COMMENTS_SE = 3;
    static final short ERRID_SELECT_SE = 4;
    static final short ERRID_CLOSE_SE = 5;
    static final short ERRID_DETAILS_SE = 6;
    static final short ERRID_ERROR_DETAILS_SE = 7;
    static final short ERRID_FRU_DETAILS_SE = 8;
    static final short ERRID_OVERVIEW_SE = 9;
    static final short ERRID_VIEW_FRU_SE = 0x10;
    static final short ERRID_MANAGE_PROBLEM_DATA_SE = 0x11;
    static final short ERRID_FETCH_PROBLEMS = 0x12;

    /**
     * Gets the manager on the first call and caches it; either persistence exception is wrapped in
     * SFPException "0001", and the field stays null so the next call tries again.
     */
    static synchronized ProblemManager getProblemManager() throws SFPException {
        if (_problemManager == null) {
            try {
                _problemManager = ProblemManager.getProblemManager();
            } catch (PersistenceNotInitializedException e) {
                throw new SFPException("0001", e);
            } catch (ProblemPersistenceException e) {
                throw new SFPException("0001", e);
            }
        }
        return _problemManager;
    }

    /**
     * Never returns null: a null list from the manager becomes an empty ArrayList, so callers can
     * iterate without a check.
     */
    private static synchronized List getAllProblems() throws SFPException {
        List problems = getProblemManager().getAllProblems();
        if (problems == null)
            problems = new ArrayList();
        return problems;
    }

    /**
     * An SFPException from getProblemManager passes through unchanged, any other exception is
     * wrapped as "0001", and a null result for the key is traced and turned into "0004", so a
     * successful return is never null. The cast means a stored problem that is not a
     * JournaledProblem surfaces as a wrapped ClassCastException.
     */
    public static synchronized JournaledProblem getProblem(String uniqueKey) throws SFPException {
        JournaledProblem problem = null;
        try {
            problem = (JournaledProblem) getProblemManager().getProblem(uniqueKey);
        } catch (SFPException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new SFPException("0001", exc);
        }

        if (problem == null) {
            Trace.trace(TRACE_MASKF,
                    "SelectServiceableEvent.getProblem() " + "ProblemManager.getProblem() returned null for key "
                            + uniqueKey);
            throw new SFPException("0004");
        }

        return problem;
    }

    /**
     * Any failure while closing, including a runtime exception, is rethrown as SFPException
     * "0047".
     */
    public static void closeProblem(JournaledProblem problem) throws SFPException {
        try {
            getProblemManager().close(problem);
        } catch (Exception exc) {
            throw new SFPException("0047", exc);
        }
    }

    /**
     * Lookup failures from getProblem ("0001" or "0004") reach the caller before any close is
     * attempted.
     */
    public static void closeProblem(String uniqueKey) throws SFPException {
        closeProblem(getProblem(uniqueKey));
    }

    public static void commentAndCloseProblem(String uniqueKey, String name, String comments) throws SFPException {
        commentAndCloseProblem(getProblem(uniqueKey), name, comments);
    }

    /**
     * The comments are added before the close; if adding them fails, "0003" is thrown and the
     * problem is not closed.
     */
    public static void commentAndCloseProblem(JournaledProblem problem, String name, String comments)
            throws SFPException {
        try {
            problem.addCeComments(name, comments);
        } catch (Exception exc) {
            throw new SFPException("0003", exc);
        }
        closeProblem(problem);
    }

    /**
     * Uses the reporting machine's MTMS, falling back to the analyzing console's MTMS only when
     * the reporting value is null; any result shorter than 3 characters becomes "". For example a
     * reporting MTMS of "ab" gives "" without trying the fallback, while a null one gives the
     * analyzing MTMS.
     */
    public static String getReportingMTMS(JournaledProblem problem) {
        String mtms = null;
        PASystem system = problem.getReportingRemoteMachineSystem();
        if (system != null)
            mtms = system.getMTMS();
        if (mtms == null)
            mtms = getAnalyzingMTMS(problem);
        return (mtms == null || mtms.length() < 3) ? "" : mtms;
    }

    /**
     * Unlike the JournaledProblem form, this falls back to the analyzing MTMS whenever the primary
     * reporting value is null or shorter than 3 characters; since getAnalyzingMTMS never returns
     * null, neither does this.
     */
    public static String getReportingMTMS(ProblemSummary problem) {
        String mtms = problem.getPrimaryReportingMTMS();
        if (mtms == null || mtms.length() < 3)
            mtms = getAnalyzingMTMS(problem);
        return mtms;
    }

    /**
     * Returns "" when there is no secondary reporting system or its MTMS is null or shorter than 3
     * characters.
     */
    public static String getSecondaryReportingMTMS(JournaledProblem problem) {
        String mtms = "";
        PASystem system = problem.getSecondaryReportingSystem();
        if (system != null) {
            mtms = system.getMTMS();
            if (mtms == null || mtms.length() < 3)
                mtms = "";
        }
        return mtms;
    }

    public static String getSecondaryReportingMTMS(ProblemSummary problem) {
        String mtms = problem.getSecondaryReportingMTMS();
        if (mtms == null || mtms.length() < 3)
            mtms = "";
        return mtms;
    }

    /**
     * Falls back to the analyzing console's name or MTMS (getAnalyzingHMC) when the reporting
     * system has no usable name; getSystemName never returns null, so the length check is safe
     * from a null pointer.
     */
    public static String getReportingName(JournaledProblem problem) {
        String name = SelectServiceableEvent.getSystemName(problem.getReportingRemoteMachineSystem());
        if (name.length() == 0)
            name = getAnalyzingHMC(problem);
        return name;
    }

    /**
     * Order of choice: the reporting object name, then the primary reporting MTMS as it is (even
     * if shorter than 3 characters), then the analyzing console's name or MTMS.
     */
    public static String getReportingName(ProblemSummary problem) {
        String reportingName = problem.getReportingObjectName();
        if (reportingName == null || reportingName.length() == 0) {
            String reportingMTMS = problem.getPrimaryReportingMTMS();
            if (reportingMTMS == null || reportingMTMS.length() == 0)
                reportingName = getAnalyzingHMC(problem);
            else
                reportingName = reportingMTMS;
        }
        return reportingName;
    }

    /**
     * When the failing system's MTMS is null or shorter than 3 characters, the first entry of its
     * IP address list is used instead, and "" if that list is null or empty; no failing system
     * also gives "".
     */
    public static String getFailingMTMS(JournaledProblem problem) {
        String mtms = "";
        PASystem system = problem.getFailingSystem();
        if (system != null) {
            mtms = system.getMTMS();
            if (mtms == null || mtms.length() < 3) {
                if (system.getIPAddrList() != null && system.getIPAddrList().size() > 0)
                    mtms = (String) system.getIPAddrList().get(0);
                else
                    mtms = "";
            }
        }
        return mtms;
    }

    /**
     * The summary form has no IP address fallback: a short or null failing MTMS simply becomes "".
     */
    public static String getFailingMTMS(ProblemSummary problem) {
        String mtms = problem.getFailingMTMS();
        if (mtms == null || mtms.length() < 3)
            mtms = "";
        return mtms;
    }

    /**
     * Returns "" when there is no failing system or it has no name.
     */
    public static String getFailingMTMSName(JournaledProblem problem) {
        return getSystemName(problem.getFailingSystem());
    }

    /**
     * Never returns null: "" is returned for a missing analyzing console or an MTMS shorter than 3
     * characters.
     */
    public static String getAnalyzingMTMS(JournaledProblem problem) {
        String mtms = "";
        PASystem system = problem.getPrimaryAnalyzingConsoleSystem();
        if (system != null) {
            mtms = system.getMTMS();
            if (mtms == null || mtms.length() < 3)
                mtms = "";
        }
        return mtms;
    }

    public static String getAnalyzingMTMS(ProblemSummary problem) {
        String mtms = problem.getPrimaryAnalyzingConsoleMTMS();
        if (mtms == null || mtms.length() < 3)
            mtms = "";
        return mtms;
    }

    public static String getAnalyzingName(JournaledProblem problem) {
        return SelectServiceableEvent.getSystemName(problem.getPrimaryAnalyzingConsoleSystem());
    }

    /**
     * Only null is replaced with ""; an empty name passes through and is handled by
     * getAnalyzingHMC.
     */
    public static String getAnalyzingName(ProblemSummary problem) {
        String analyzingName = problem.getPrimaryAnalyzingConsoleObjectName();
        if (analyzingName == null)
            analyzingName = "";
        return analyzingName;
    }

    /**
     * Prefers the console's name and uses its MTMS only when the name is empty;
     * getMatchingServiceableEvents compares the analyzing-console criterion against this value.
     */
    public static String getAnalyzingHMC(JournaledProblem problem) {
        String name = getAnalyzingName(problem);
        if (name == null || name.length() == 0) {
            name = getAnalyzingMTMS(problem);
        }
        return name;
    }

    /**
     * Same preference as the JournaledProblem form, applied to the summary's stored name and MTMS,
     * for getMatchingProblemSummaries.
     */
    public static String getAnalyzingHMC(ProblemSummary problem) {
        String name = getAnalyzingName(problem);
        if (name == null || name.length() == 0) {
            name = getAnalyzingMTMS(problem);
        }
        return name;
    }

    /**
     * Uses the managed-object system name, and for a RemoteConsoleSystem whose name is empty, the
     * remote system name; null or missing values give "".
     */
    private static String getSystemName(PASystem system) {
        String name = null;
        if (system != null) {
            name = system.getMOSystemName();
            if (name == null || name.length() == 0) {
                if (system instanceof RemoteConsoleSystem) {
                    name = ((RemoteConsoleSystem) system).getRESystemName();
                }
            }
        }
        return name == null ? "" : name;
    }

    /**
     * Defaults to true: with no owning system, or when ESACheckRSF throws anything (the Throwable
     * is swallowed), the method still reports call-home as enabled.
     */
    public static boolean callHomeEnabled(JournaledProblem problem) {
        boolean enabled = true;
        PASystem system = problem.getOwningSystem();
        if (system != null) {
            String type = system.getMachineType();
            String model = system.getMachineModel();
            String serial = system.getMachineSerial();
            try {
                enabled = ServiceAgentUtils.ESACheckRSF(type, model, serial);
                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.callHomeEnabled() called ESACheckRSF " + " for MTMS "
                        + type + "-" + model + "/" + serial);
            } catch (Throwable t) {
            }
        }
        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.callHomeEnabled() returning " + enabled);
        return enabled;
    }

    /**
     * The owning MTMS must be longer than 4 characters and shaped type-model/serial with the dash
     * before the first slash, e.g. "TTTT-MMM/SSSS" splits into "TTTT", "MMM" and "SSSS"; any other
     * shape skips the check and returns the default true.
     */
    public static boolean callHomeEnabled(ProblemSummary problem) {
        boolean enabled = true;
        String system = problem.getOwningMTMS();
        if (system != null && system.length() > 4) {
            int slashIndex = system.indexOf("/");
            int dashIndex = system.indexOf("-");
            // indexOf finds the first dash and first slash, so a dash inside the serial part does
            // not affect the split, but a slash before the dash makes the string unparsable here.
            if (dashIndex > -1 && slashIndex > dashIndex) {
                String type = system.substring(0, dashIndex);
                String model = system.substring(dashIndex + 1, slashIndex);
                String serial = system.substring(slashIndex + 1);
                try {
                    enabled = ServiceAgentUtils.ESACheckRSF(type, model, serial);
                    Trace.trace(TRACE_MASKF, "SelectServiceableEvent.callHomeEnabled() called"
                            + " ESACheckRSF for MTMS " + type + "-" + model + "/" + serial);
                } catch (Throwable t) {
                }
            }
        }
        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.callHomeEnabled() returning " + enabled);
        return enabled;
    }

    /**
     * Returns a two-element array: element 0 is the FRU's localizable class text (empty text when
     * null) and element 1 is either a description or the part number.
     */
    public static LocalizableText[] getDetailedFRUDescription(PIFru fru, JournaledProblem problem) {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getDetailedFRUDescription()");
        LocalizableText[] result;

        // Held as Object and cast when building the result, so a non-null class value must be a
        // LocalizableText for the array construction to succeed.
        Object localizableFruClass = fru.getLocalizableFruClass();

        if (localizableFruClass == null) {
            localizableFruClass = new LocalizableText("");
        }

        LocalizableText desc = null;

        // If PI part (FRU class 1), get FRU description. If not,
        // get part number for FRU and display that.
        //
        if (1 == fru.getFruClass()) {
            desc = SelectServiceableEvent.getFRUDescription(fru, problem);
        } else {
            String pn = fru.getPartNumber();

            // A null part number becomes an empty text rather than a null element, so both array
            // elements are always non-null.
            desc = new LocalizableText(pn == null ? "" : pn);
        }

        Trace.trace(TRACE_MASKT, "<- SelectServiceableEvent.getDetailedFRUDescription()");

        result = new LocalizableText[] { (LocalizableText) localizableFruClass, desc };

        return result;
    }

    /**
     * Lookup order: the FRU's own localizable description; if that is null, the description
     * FruConfig gives for the FRU's first location code, asked first for the reporting system's
     * type and model and then for the failing system's; finally an empty text, so the result is
     * never null.
     */
    public static LocalizableText getFRUDescription(PIFru fru, JournaledProblem problem) {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getFRUDescription()");

        LocalizableText result = null;

        if (fru != null) {
            result = fru.getLocalizableDescription();

            // The FruConfig lookup needs the problem for the machine type and model, so with a
            // null problem only the FRU's own description can be used.
            if (result == null && problem != null) {
                // desc is null, get from FruConfig.
                //
                ArrayList locations = fru.getLocationList();

                if (locations != null && locations.size() != 0) {
                    String loc = (String) locations.get(0);

                    if (loc != null && loc.length() > 0) {
                        String ccin = fru.getCCIN();

                        // An empty CCIN is passed as null, so the lookup is made by location alone
                        // rather than with an empty CCIN.
                        if (ccin != null && ccin.length() == 0)
                            ccin = null;

                        // Only the first location code is queried, as one-element arrays; the
                        // query result is read at index 0 to match.
                        String[] locArray = { loc };
                        String[] ccinArray = { ccin };

                        Trace.trace(TRACE_MASKF,
                                "SelectServiceableEvent.getFRUDescription() " + "calling FruConfig for loc (" + loc
                                        + ") " + "ccin (" + ccin + ")");

                        try {
                            LocalizableText[] desc = null;
                            FruConfig fruConfig = null;

                            if (problem.getReportingRemoteMachineSystem() != null) {
                                PASystem system = problem.getReportingRemoteMachineSystem();

                                // When the failing system's machine type equals the literal
                                // "2107", its type and model replace the reporting system's for
                                // this first query.
                                if (problem.getFailingSystem() != null
                                        && problem.getFailingSystem().getMachineType().equals("2107")) {
                                    // For machine type 2107, use failing system
                                    // info for FRU data.
                                    system = problem.getFailingSystem();
                                }

                                String type = system.getMachineType();
                                String model = system.getMachineModel();

                                // FruConfig is built only when both type and model are non-empty;
                                // otherwise desc stays null and the failing-system attempt below
                                // runs.
                                if (type != null && model != null && type.length() > 0 && model.length() > 0) {
                                    Trace.trace(TRACE_MASKF,
                                            "SelectServiceableEvent.getFRUDescription() "
                                                    + "creating reporting FruConfig(" + type + "," + model + ")");
                                    fruConfig = new FruConfig(type, model);
                                    desc = fruConfig.queryLocalizableDescriptionsByLocation(locArray, ccinArray);
                                }
                            }

                            // If the first attempt failed, use the failing
                            // system type/model instead.
                            //

                            if ((desc == null || desc.length == 0 || desc[0] == null
                                    || desc[0].toString(Locale.US).length() == 0)
                                    && problem.getFailingSystem() != null) {
                                PASystem system = problem.getFailingSystem();

                                String type = system.getMachineType();
                                String model = system.getMachineModel();

                                if (type != null && model != null && type.length() > 0 && model.length() > 0) {
                                    Trace.trace(TRACE_MASKF,
                                            "SelectServiceableEvent.getFRUDescription() "
                                                    + "creating failing FruConfig(" + type + "," + model + ")");
                                    fruConfig = new FruConfig(type, model);
                                    desc = fruConfig.queryLocalizableDescriptionsByLocation(locArray, ccinArray);
                                }
                            }

                            // desc[0] may still be null here, in which case result stays null and
                            // is replaced by empty text below.
                            if (desc != null && desc.length > 0) {
                                result = desc[0];
                            }
                        } catch (Exception exc) {
                            Trace.trace(TRACE_MASKF,
                                    "SelectServiceableEvent.getFRUDescription() " + "exception obtaining description: "
                                            + exc);
                        }
                    }
                }
            }
        }

        if (result == null) {
            result = new LocalizableText("");
        }

        Trace.trace(TRACE_MASKT,
                "<- SelectServiceableEvent.getFRUDescription() returning >" + result.toString() + "<");

        return result;
    }

    /**
     * Reads every summary, registers the change listener, rebuilds the part table from all
     * summaries' replaced FRUs, and then drops summaries that are not open or closed or that have
     * no problem number. Removal goes through the iterator, so it edits the list returned by the
     * database call itself.
     */
    static synchronized List getAllProblemSummaries() throws SFPException {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getAllProblemSummaries()");
        List problems = null;
        try {
            // Any exception from the database, checked or not, is wrapped as SFPException "0001";
            // a null list becomes empty.
            problems = ProblemSummaryDatabase.getProblemSummaries();
        } catch (Exception e) {
            throw new SFPException("0001", e);
        }
        if (problems == null)
            problems = new ArrayList();

        // Called on every fetch but registers only once; a failure to get the problem manager here
        // propagates as SFPException.
        addChangeListener();

        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getAllProblemSummaries() " + "found " + problems.size()
                + " total problems in ProblemSummaryDatabase");

        synchronized (_partTableLock) {
            // The table is rebuilt from scratch, so replacements recorded only by a problem that
            // is no longer in the database are dropped; holding the lock across the loop keeps
            // isReplacedPrior from seeing a half-built table.
            _partTable.clear();
            Iterator allProblems = problems.iterator();
            while (allProblems.hasNext()) {
                try {
                    ProblemSummary curProblem = (ProblemSummary) allProblems.next();
                    // The part table is updated before the state filter, so replaced FRUs of
                    // problems that are then removed, for example ones in some other state, still
                    // count toward the earliest dates.
                    SelectServiceableEvent.updatePartTable(curProblem.getReplacedFRUList());
                    int state = curProblem.getintProblemState();
                    // keep only closed (2) and open (1) problems with a defined problem number
                    if (state != 2 && state != 1) {
                        allProblems.remove();
                    } else if (curProblem.getintProblemNumber() == Integer.MIN_VALUE) {
                        allProblems.remove();
                    }

                } catch (ClassCastException exc) {
                    // The cast is the only step that can throw ClassCastException before any table
                    // update, so the entry is removed, logged with ERRID_FETCH_PROBLEMS and
                    // skipped, and the loop continues with the rest.
                    allProblems.remove(); // must not be a problem summary
                    AusMicrocodeLog usc = new AusMicrocodeLog(_logInfo, ERRID_FETCH_PROBLEMS, new HException(exc));
                    usc.log();
                    Trace.trace(TRACE_MASKF,
                            "SelectServiceableEvent.getAllProblemSummaries" + "() found a non-ProblemSummary");
                }
            }
        }

        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getAllProblemSummaries() returning "
                + Integer.toString(problems.size()) + " ProblemSummaries");

        Trace.trace(TRACE_MASKT, "<- SelectServiceableEvent.getAllProblemSummaries()");
        return problems;
    }

    /**
     * Same flow as getAllProblemSummaries but over the problem manager's full problems: rebuild
     * the part table, then keep only open (1) or closed (2) problems that are PIProblems; there is
     * no problem-number filter here.
     */
    static List getAllServiceableEvents() throws SFPException {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getAllServiceableEvents()");
        // getAllProblems is synchronized on the class, but this method is not, so the part table
        // rebuild below relies only on _partTableLock.
        List problems = getAllProblems();

        addChangeListener();

        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getAllServiceableEvents() " + "found " + problems.size()
                + " total problems in ProblemManager");

        synchronized (_partTableLock) {
            _partTable.clear();
            Iterator allProblems = problems.iterator();
            while (allProblems.hasNext()) {
                try {
                    CommonProblem theProblem = (CommonProblem) allProblems.next();
                    // The part table is fed from the CommonProblem view before the PIProblem cast,
                    // so a CommonProblem that fails that cast still contributes its replaced parts
                    // before it is removed.
                    SelectServiceableEvent.updatePartTable(theProblem.getReplacedParts());

                    PIProblem curProblem = (PIProblem) theProblem;

                    int state = curProblem.getProblemState();
                    // keep only closed (2) and open (1) problems
                    if (state != 2 && state != 1) {
                        allProblems.remove();
                    }
                } catch (ClassCastException exc) {
                    allProblems.remove(); // must not be a PI problem
                    if ((allProblems instanceof CriticalProblem) || !(allProblems instanceof JournaledProblem)) {
                        AusMicrocodeLog usc = new AusMicrocodeLog(_logInfo, ERRID_FETCH_PROBLEMS, new HException(exc));
                        usc.log();
                    }
                    Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getAllServiceableEvents" + "() found a non-PIProblem");
                }
            }
        }

        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getAllServiceableEvents() returning "
                + Integer.toString(problems.size()) + " PIProblem problems");

        Trace.trace(TRACE_MASKT, "<- SelectServiceableEvent.getAllServiceableEvents()");
        return problems;
    }

    /**
     * Registers one anonymous listener for "ProblemChangedProperty" on the problem manager; it is
     * created before the registration call, so if getProblemManager throws, _changeListener stays
     * set and no later call retries the registration.
     */
    private static void addChangeListener() throws SFPException {
        synchronized (_changeListenerLock) {
            if (_changeListener == null) {
                _changeListener = new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        Trace.trace(TRACE_MASKT, "->SelectServiceableEvent.propertyChange()");
                        // The old value of the event is read, and only a PIProblem old value
                        // updates the table; since updatePartTable keeps only earlier dates,
                        // entries added here are never later than what the table already holds.
                        if (evt.getOldValue() instanceof PIProblem) {
                            // Problem was changed, update part table with its replaced parts.
                            updatePartTable(((PIProblem) evt.getOldValue()).getReplacedParts());

                            Trace.trace(TRACE_MASKT, "<-SelectServiceableEvent.propertyChange() PIProblem");
                        } else {
                            Trace.trace(TRACE_MASKT,
                                    "<-SelectServiceableEvent.propertyChange() non PIProblem " + evt.getOldValue());
                        }
                    }
                };

                getProblemManager().addPropertyChangeListener("ProblemChangedProperty", _changeListener);
            }
        }
    }

    // Returns true if a part at one of the FRU's locations was replaced at a
    // different time than the earliest recorded replacement.
    public static boolean isReplacedPrior(PIFru fru) {
        boolean replacedPrior = false;

        List fruLocations = fru.getLocationList();

        if (fruLocations != null) {
            int numCodes = fruLocations.size();

            synchronized (_partTableLock) {
                for (int idx = 0; idx < numCodes && !replacedPrior; idx++) {
                    String locationCode = (String) fruLocations.get(idx);

                    if (locationCode != null) {
                        String key = locationCode;

                        if (_partTable.containsKey(key)) {
                            long earliestDateReplaced = ((Long) _partTable.get(key)).longValue();
                            long dateReplaced = fru.getReplacedTimeStamp();

                            // Example: table holds 300 for a location and this FRU was replaced at
                            // 500, so the answer is true; a FRU replaced at 300 gives false. A FRU
                            // with no recorded replacement time compares its own value the same
                            // way.
                            replacedPrior = (dateReplaced != earliestDateReplaced);
                        }
                    }
                }
            }
        }

        return replacedPrior;
    }

    /**
     * Accepts both CommonPaFru and ProblemSummaryFru entries and silently skips any other type, so
     * the same table can be fed from problems and from summaries.
     */
    private static void updatePartTable(List replacedFRUs) {
        if (replacedFRUs != null) {
            synchronized (_partTableLock) {
                for (int idx = 0; idx < replacedFRUs.size(); idx++) {
                    long dateReplaced;
                    List locationCodes;

                    Object candidate = replacedFRUs.get(idx);

                    if (candidate instanceof CommonPaFru) {
                        CommonPaFru fru = (CommonPaFru) candidate;
                        dateReplaced = fru.getReplacedTimeStamp();
                        locationCodes = fru.getLocationList();
                    } else if (candidate instanceof ProblemSummaryFru) {
                        ProblemSummaryFru fru = (ProblemSummaryFru) candidate;
                        dateReplaced = fru.fruReplacedDate;
                        locationCodes = fru.getLocationCodeList();
                    } else {
                        // unknown type
                        continue;
                    }

                    // Entries with a non-positive replacement time or no location list are
                    // ignored, so the table only ever holds positive timestamps.
                    if (dateReplaced > 0 && locationCodes != null) {
                        int numCodes = locationCodes.size();

                        for (int idx2 = 0; idx2 < numCodes; idx2++) {
                            String locationCode = (String) locationCodes.get(idx2);

                            // Each location code of the FRU is its own key, so one FRU replaced at
                            // several locations updates each of them.
                            String key = locationCode;

                            // Compare against current entry in table to see which
                            // one is earlier and preserve that one.

                            if (_partTable.containsKey(key)) {
                                long curDateReplaced = ((Long) _partTable.get(key)).longValue();

                                // Keeps the earlier of the two times: with 500 already stored, 300
                                // replaces it, while a later 700 leaves 500. Equal times change
                                // nothing.
                                if (dateReplaced < curDateReplaced) {
                                    _partTable.put(key, new Long(dateReplaced));
                                    Trace.trace(TRACE_MASKF, "SelectServiceableEvent.updatePartTable()" + " replaced "
                                            + key + " entry with " + dateReplaced);
                                }
                            } else {
                                _partTable.put(key, new Long(dateReplaced));
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.updatePartTable()" + " added " + key
                                        + " entry with " + dateReplaced);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the selection choices from the filtered summaries, so only open or closed summaries
     * with a problem number contribute; calling this also rebuilds the part table.
     */
    public static SelectChoices getChoices() throws SFPException {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getChoices()");

        List problems = getAllProblemSummaries();
        SelectChoices selectChoices = new SelectChoices();

        Iterator allProblems = problems.iterator();
        while (allProblems.hasNext()) {
            ProblemSummary problem = (ProblemSummary) allProblems.next();
            selectChoices.updateFromProblem(problem);
        }

        Trace.trace(TRACE_MASKT, "<- SelectServiceableEvent.getChoices()");

        return selectChoices;
    }

    /**
     * Convenience form that turns off the minutes interval with "0", sets no analyzing console and
     * wraps the single reference code in a one-element array; a null refCode becomes {null}, which
     * the main method treats as matching any reference code.
     */
    public static PIProblem[] getMatchingServiceableEvents(String state, String problemNumber, String mtms,
            String enclosureMTMS, String refCode, String numDaysString, String partNumber, String locationCode)

            throws SFPException {
        String numMinsString = "0";
        String analyzingHMC = null;
        return getMatchingServiceableEvents(state, problemNumber, mtms, enclosureMTMS, new String[] { refCode },
                numDaysString, numMinsString, partNumber, locationCode, analyzingHMC);
    }

    /**
     * Same as the first overload but lets the caller give a minutes interval, still with no
     * analyzing-console filter.
     */
    public static PIProblem[] getMatchingServiceableEvents(String state, String problemNumber, String mtms,
            String enclosureMTMS, String refCode, String numDaysString, String numMinsString, String partNumber,
            String locationCode)

            throws SFPException {
        String analyzingHMC = null;
        return getMatchingServiceableEvents(state, problemNumber, mtms, enclosureMTMS, new String[] { refCode },
                numDaysString, numMinsString, partNumber, locationCode, analyzingHMC);
    }

    /**
     * Passes every criterion through, only wrapping the single reference code in an array.
     */
    public static PIProblem[] getMatchingServiceableEvents(String state, String problemNumber, String mtms,
            String enclosureMTMS, String refCode, String numDaysString, String numMinsString, String partNumber,
            String locationCode, String analyzingHMC)

            throws SFPException {
        return getMatchingServiceableEvents(state, problemNumber, mtms, enclosureMTMS, new String[] { refCode },
                numDaysString, numMinsString, partNumber, locationCode, analyzingHMC);
    }

    /**
     * Applies every non-null criterion with AND: state, problem number, reporting or secondary
     * reporting MTMS, failing MTMS, analyzing console, then reference codes, then FRU part number
     * and location, then the time cutoff. The result is a new array sorted by last-reported time,
     * newest first, and is empty when nothing matches.
     */
    public static PIProblem[] getMatchingServiceableEvents(String state, String problemNumber, String mtms,
            String enclosureMTMS, String[] refCodes, String numDaysString, String numMinsString, String partNumber,
            String locationCode, String analyzingHMC)

            throws SFPException {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getMatchingServiceableEvents()");

        // The arguments that match values meaning 'match all' are replaced with null
        // to simplify the matching logic. Also, convert integers from string to integer.
        //
        String allLabel = SFPSelectServiceableEventsBean.ALL_LABEL;
        // After this block a null criterion means "match all"; a caller's null already means the
        // same, since allLabel.equals(null) is false and the null stays.
        state = allLabel.equals(state) ? null : state;
        problemNumber = allLabel.equals(problemNumber) ? null : problemNumber;
        mtms = allLabel.equals(mtms) ? null : mtms;
        enclosureMTMS = allLabel.equals(enclosureMTMS) ? null : enclosureMTMS;
        numDaysString = allLabel.equals(numDaysString) ? null : numDaysString;
        numMinsString = allLabel.equals(numMinsString) ? null : numMinsString;
        partNumber = allLabel.equals(partNumber) ? null : partNumber;
        locationCode = allLabel.equals(locationCode) ? null : locationCode;
        analyzingHMC = allLabel.equals(analyzingHMC) ? null : analyzingHMC;

        if (refCodes != null) {
            for (int idx = 0; idx < refCodes.length; idx++) {
                // One null or "all" entry anywhere in the array disables reference-code filtering
                // entirely, even if other entries are real codes.
                if (refCodes[idx] == null || allLabel.equals(refCodes[idx])) {
                    refCodes = null;
                    break;
                }
            }
        }

        int stateInt = -1;

        // Any state string other than the open label, including unexpected text, is treated as the
        // closed state 2.
        if (state != null) {
            if (state.equals(SFPSelectServiceableEventsBean.OPEN_LABEL)) {
                stateInt = 1;
            } else {
                stateInt = 2;
            }
        }

        int problemNumberInt = -1;

        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both leave -1; a non-numeric but non-null string is still compared, as -1,
            // against each problem number.
            problemNumberInt = Integer.parseInt(problemNumber);
        } catch (NumberFormatException e) {
            // Leave it at -1: problemNumber wasn't specified.
        }

        // The number of days ago (possibly null) will be used
        // to determine a "days ago" Date. Then the last-reported
        // timestamp of each problem is compared to the result in order
        // to determine whether to include the problem among the
        // matches. If the last-reported time is not available,
        // then the first-reported time will be used.
        //
        Date cutoffDate = null;

        Integer numDays = new Integer(-1);

        try {
            // new Integer(null) also throws NumberFormatException, so a missing or non-numeric day
            // count stays -1, which means no cutoff.
            numDays = new Integer(numDaysString);
        } catch (NumberFormatException nfe) {
        }

        Integer numMins = new Integer(-1);

        try {
            numMins = new Integer(numMinsString);
        } catch (NumberFormatException nfe) {
        }

        boolean minutesInterval = false;

        // Only exactly -1 means all days; any other number, including other negative values,
        // builds a cutoff.
        if (numDays.intValue() == -1) {
            Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()" + " fetching ALL days");
        } else {
            Calendar cutoffCalendar = Calendar.getInstance();
            cutoffCalendar.setTime(new Date());

            // Minutes are used only when days is exactly 0 and minutes is positive. Days 0 with
            // minutes 0 (or unparsable minutes, left at -1) falls through to the day branch and
            // gives midnight today; e.g. days 0, minutes 30 gives a cutoff 30 minutes before now.
            if (numDays.intValue() == 0 && numMins.intValue() > 0) {
                // Search interval entered in number of minutes rather than days
                cutoffCalendar.add(Calendar.MINUTE, -numMins.intValue());
                minutesInterval = true;
            } else {
                // Example: days 3 on a Thursday afternoon gives Monday at 00:00:00.000 local time,
                // and days 0 gives midnight today, so the whole first day of the range is
                // included.
                cutoffCalendar.add(Calendar.DATE, -numDays.intValue());
                // Move the time of the cutoff day down to the beginning of the day
                // in order to make it as inclusive as possible for the matching days.
                cutoffCalendar.set(Calendar.MILLISECOND, 0);
                cutoffCalendar.set(Calendar.SECOND, 0);
                cutoffCalendar.set(Calendar.MINUTE, 0);
                cutoffCalendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            cutoffDate = cutoffCalendar.getTime();
            if (minutesInterval)
                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()" + " " + numMins + " minutes ago was " + cutoffDate);
            else
                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()" + " " + numDays + " days ago was " + cutoffDate);
        }

        ArrayList matchingEvents = new ArrayList();

        // The fetch happens after the criteria are parsed and rebuilds the part table as a side
        // effect.
        List problems = getAllServiceableEvents();

        if (problems != null) {
            // Now iterate over all problems and collect the matching ones
            //
            Iterator allProblems = problems.iterator();
            while (allProblems.hasNext()) {
                PIProblem problem = (PIProblem) allProblems.next();

                // The MTMS criterion matches either the primary or the secondary reporting MTMS,
                // and all values come from the getters above, so a problem with no value is
                // compared as "".
                boolean problemMatch = (state == null || stateInt == problem.getProblemState())
                        && (problemNumber == null || problemNumberInt == problem.getProblemNumber())
                        && (mtms == null || mtms.equals(SelectServiceableEvent.getReportingMTMS(problem)) || mtms
                                .equals(SelectServiceableEvent.getSecondaryReportingMTMS(problem)))
                        && (enclosureMTMS == null || enclosureMTMS.equals(SelectServiceableEvent.getFailingMTMS(problem)))
                        && (analyzingHMC == null || analyzingHMC.equals(SelectServiceableEvent.getAnalyzingHMC(problem)));
                if (problemMatch) {
                    Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                            + " about to check refcodes");

                    if (refCodes != null) {
                        // Here we break out of the loop immediately upon finding
                        // a match. If one is not found, all are considered. If none
                        // match, then there is no match.
                        //
                        problemMatch = false;

                        String problemRefCode = problem.getRefcode();

                        // Prefix match for entries ending in "*": "AB*" matches "ABC123" because
                        // the first two characters agree; without a star the code must be equal.
                        // The null check on problemRefCode only guards the prefix test, and equals
                        // handles a null reference code by returning false.
                        for (int idx = 0; !problemMatch && idx < refCodes.length; idx++) {
                            String refCode = refCodes[idx];

                            problemMatch = (refCode.endsWith("*") && problemRefCode != null
                                    && refCode.regionMatches(0, problemRefCode, 0,
                                    refCode.length() - 1))
                                    || refCode.equals(problemRefCode);
                        }
                    }

                    // If there is a FRU matching the specified part number and location
                    // reported within the specified interval, then this problem matches.
                    //
                    if (problemMatch) {
                        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                                + " found a match on the problem-level criteria");

                        // A FRU matches if it appears among the problem's current parts or among
                        // its replaced parts; with neither part number nor location given, every
                        // problem passes.
                        boolean fruMatch = ((locationCode == null && partNumber == null)
                                || SelectServiceableEvent.containsFRU(problem.getParts(), partNumber, locationCode)
                                || SelectServiceableEvent.containsFRU(problem.getReplacedParts(), partNumber,
                                        locationCode));

                        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                                + " fruMatch is " + fruMatch);

                        if (fruMatch) {
                            // With no cutoff the problem is added and the timestamp steps below
                            // are skipped.
                            if (cutoffDate == null) {
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                                        + " taking all days -- got a match!");
                                matchingEvents.add(problem);
                                continue;
                            }
                            long timestamp;
                            // A minutes interval is tested against the event creation time, while
                            // a day interval uses the last-reported time, or the first-reported
                            // time when the last is not positive.
                            if (minutesInterval) {
                                timestamp = problem.getServiceableEventCreationTimestamp();
                            } else {
                                timestamp = problem.getLastReportedTimestamp();
                                if (timestamp < 1L)
                                    timestamp = problem.getFirstReportedTimestamp();
                            }

                            // A problem with no usable timestamp is kept rather than dropped, so
                            // missing times never hide an event.
                            if (timestamp < 1L) {
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                                        + " bad timestamp -- including anyway");
                                matchingEvents.add(problem);
                                continue;
                            }
                            Date lastDate = new Date(timestamp);
                            // The comparison is strict: a timestamp exactly equal to the cutoff
                            // does not match.
                            if (cutoffDate.before(lastDate)) {
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                                        + " date matches -- got a match!");
                                matchingEvents.add(problem);
                            }

                        } // end if FRU match
                    } // end if refcode match
                } // end if problem match
            } // end problem loop
        } // end if (problems!=null)

        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingServiceableEvents()"
                + " sorting problems by last reported time");
        // Sorts descending by last-reported time; a problem with no last-reported time (0) sorts
        // after those that have one, and equal times keep their order since Collections.sort is
        // stable.
        Collections.sort(matchingEvents, new Comparator() {
            public int compare(Object o1, Object o2) {
                long pt1 = ((PIProblem) o1).getLastReportedTimestamp();
                long pt2 = ((PIProblem) o2).getLastReportedTimestamp();
                if (pt2 > pt1)
                    return 1;
                if (pt2 < pt1)
                    return -1;
                return 0;
            }
        });

        Trace.trace(TRACE_MASKT, "<- SelectServiceableEvent.getMatchingServiceableEvents()" + " returning "
                + matchingEvents.size() + " events");
        return (PIProblem[]) matchingEvents.toArray(new PIProblem[matchingEvents.size()]);
    }

    /**
     * Same criteria, order of tests and sorting as getMatchingServiceableEvents, applied to the
     * filtered problem summaries from getAllProblemSummaries instead of the manager's problems.
     */
    public static ProblemSummary[] getMatchingProblemSummaries(String state, String problemNumber, String mtms,
            String enclosureMTMS, String[] refCodes, String numDaysString, String numMinsString, String partNumber,
            String locationCode, String analyzingHMC)

            throws SFPException {
        Trace.trace(TRACE_MASKT, "-> SelectServiceableEvent.getMatchingProblemSummaries()");

        // The arguments that match values meaning 'match all' are replaced with null
        // to simplify the matching logic. Also, convert integers from string to integer.
        //
        String allLabel = SFPSelectServiceableEventsBean.ALL_LABEL;
        // A caller's null criterion stays null, which here too means "match all".
        state = allLabel.equals(state) ? null : state;
        problemNumber = allLabel.equals(problemNumber) ? null : problemNumber;
        mtms = allLabel.equals(mtms) ? null : mtms;
        enclosureMTMS = allLabel.equals(enclosureMTMS) ? null : enclosureMTMS;
        numDaysString = allLabel.equals(numDaysString) ? null : numDaysString;
        numMinsString = allLabel.equals(numMinsString) ? null : numMinsString;
        partNumber = allLabel.equals(partNumber) ? null : partNumber;
        locationCode = allLabel.equals(locationCode) ? null : locationCode;
        analyzingHMC = allLabel.equals(analyzingHMC) ? null : analyzingHMC;

        if (refCodes != null) {
            for (int idx = 0; idx < refCodes.length; idx++) {
                // A single null or "all" entry disables the whole reference-code filter.
                if (refCodes[idx] == null || allLabel.equals(refCodes[idx])) {
                    refCodes = null;
                    break;
                }
            }
        }

        int stateInt = -1;

        // Any non-open state string maps to closed (2), matching how getAllProblemSummaries keeps
        // only states 1 and 2.
        if (state != null) {
            if (state.equals(SFPSelectServiceableEventsBean.OPEN_LABEL)) {
                stateInt = 1;
            } else {
                stateInt = 2;
            }
        }

        int problemNumberInt = -1;

        try {
            // Null or non-numeric input leaves -1; since summaries with no problem number were
            // already removed, -1 only matches a summary whose number is really -1.
            problemNumberInt = Integer.parseInt(problemNumber);
        } catch (NumberFormatException e) {
            // Leave it at -1: problemNumber wasn't specified.
        }

        // The number of days ago (possibly null) will be used
        // to determine a "days ago" Date. Then the last-reported
        // timestamp of each problem is compared to the result in order
        // to determine whether to include the problem among the
        // matches. If the last-reported time is not available,
        // then the first-reported time will be used.
        //
        Date cutoffDate = null;

        Integer numDays = new Integer(-1);
        try {
            // A missing or non-numeric day count stays -1 and disables the cutoff.
            numDays = new Integer(numDaysString);
        } catch (NumberFormatException nfe) {
        }

        Integer numMins = new Integer(-1);
        try {
            numMins = new Integer(numMinsString);
        } catch (NumberFormatException nfe) {
        }

        boolean minutesInterval = false;

        // Any value other than -1, including other negative numbers, builds a cutoff.
        if (numDays.intValue() == -1) {
            Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()" + " fetching ALL days");
        } else {
            Calendar cutoffCalendar = Calendar.getInstance();
            cutoffCalendar.setTime(new Date());

            // Minutes are used only when days is exactly 0 and minutes is positive. Days 0 with
            // minutes 0 falls through to the day branch and gives midnight today.
            if (numDays.intValue() == 0 && numMins.intValue() > 0) {
                // Search interval entered in number of minutes rather than days
                cutoffCalendar.add(Calendar.MINUTE, -numMins.intValue());
                minutesInterval = true;
            } else {
                // Days 7 gives midnight seven days ago in local time.
                cutoffCalendar.add(Calendar.DATE, -numDays.intValue());
                // Move the time of the cutoff day down to the beginning of the day
                // in order to make it as inclusive as possible for the matching days.
                cutoffCalendar.set(Calendar.MILLISECOND, 0);
                cutoffCalendar.set(Calendar.SECOND, 0);
                cutoffCalendar.set(Calendar.MINUTE, 0);
                cutoffCalendar.set(Calendar.HOUR_OF_DAY, 0);
            }
            cutoffDate = cutoffCalendar.getTime();
            if (minutesInterval)
                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()" + " " + numMins + " minutes ago was " + cutoffDate);
            else
                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()" + " " + numDays + " days ago was " + cutoffDate);
        }

        ArrayList matchingSummaries = new ArrayList();

        // Rebuilds the part table from summaries as a side effect of the fetch.
        List problems = getAllProblemSummaries();

        if (problems != null) {
            // Now iterate over all problems and collect the matching ones
            //
            Iterator allProblems = problems.iterator();
            while (allProblems.hasNext()) {
                ProblemSummary problem = (ProblemSummary) allProblems.next();

                // Problem-level criteria use the summary forms of the getters, where a short
                // reporting MTMS falls back to the analyzing console's MTMS.
                boolean problemMatch = (state == null || stateInt == problem.getintProblemState())
                        && (problemNumber == null || problemNumberInt == problem.getintProblemNumber())
                        && (mtms == null || mtms.equals(SelectServiceableEvent.getReportingMTMS(problem)) || mtms
                                .equals(SelectServiceableEvent.getSecondaryReportingMTMS(problem)))
                        && (enclosureMTMS == null || enclosureMTMS.equals(SelectServiceableEvent.getFailingMTMS(problem)))
                        && (analyzingHMC == null || analyzingHMC.equals(SelectServiceableEvent.getAnalyzingHMC(problem)));
                if (problemMatch) {
                    Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                            + " about to check refcodes");

                    if (refCodes != null) {
                        // Here we break out of the loop immediately upon finding
                        // a match. If one is not found, all are considered. If none
                        // match, then there is no match.
                        //
                        problemMatch = false;

                        String problemRefCode = problem.getRefcode();

                        // Here a summary with no reference code can never match a reference-code
                        // filter, because the loop is skipped and problemMatch stays false.
                        if (problemRefCode != null) {
                            for (int idx = 0; !problemMatch && idx < refCodes.length; idx++) {
                                String refCode = refCodes[idx];

                                problemMatch = (refCode.endsWith("*") && refCode.regionMatches(0, problemRefCode, 0,
                                        refCode.length() - 1))
                                        || refCode.equals(problemRefCode);
                            }
                        }
                    }

                    // If there is a FRU matching the specified part number and location
                    // reported within the specified interval, then this problem matches.
                    //
                    if (problemMatch) {
                        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                                + " found a match on the problem-level criteria");

                        // Checks the summary's current FRU list and then its replaced FRU list;
                        // containsFRU skips entries of unknown types.
                        boolean fruMatch = ((locationCode == null && partNumber == null)
                                || SelectServiceableEvent.containsFRU(problem.getFRUList(), partNumber, locationCode)
                                || SelectServiceableEvent.containsFRU(problem.getReplacedFRUList(), partNumber,
                                        locationCode));

                        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                                + " fruMatch is " + fruMatch);

                        if (fruMatch) {
                            if (cutoffDate == null) {
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                                        + " taking all days -- got a match!");
                                matchingSummaries.add(problem);
                                continue;
                            }
                            long timestamp;
                            // Minutes intervals use the event creation time; day intervals use
                            // last-reported, falling back to first-reported when the last is not
                            // positive.
                            if (minutesInterval) {
                                timestamp = problem.getlongEventCreationTime();
                            } else {
                                timestamp = problem.getlongLastReportedTime();
                                if (timestamp < 1L)
                                    timestamp = problem.getlongFirstReportedTime();
                            }
                            // Summaries with no usable time are included rather than excluded.
                            if (timestamp < 1L) {
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                                        + " bad timestamp -- including anyway");
                                matchingSummaries.add(problem);
                                continue;
                            }
                            Date lastDate = new Date(timestamp);
                            // Strictly after the cutoff; a time equal to the cutoff is left out.
                            if (cutoffDate.before(lastDate)) {
                                Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                                        + " date matches -- got a match!");
                                matchingSummaries.add(problem);
                            }

                        } // end if FRU match
                    } // end if refcode match
                } // end if problem match
            } // end problem loop
        } // end if (problems!=null)

        Trace.trace(TRACE_MASKF, "SelectServiceableEvent.getMatchingProblemSummaries()"
                + " sorting problems by last reported time");
        // Newest last-reported time first; a missing (0) time sorts last.
        Collections.sort(matchingSummaries, new Comparator() {
            public int compare(Object o1, Object o2) {
                long pt1 = ((ProblemSummary) o1).getlongLastReportedTime();
                long pt2 = ((ProblemSummary) o2).getlongLastReportedTime();
                if (pt2 > pt1)
                    return 1;
                if (pt2 < pt1)
                    return -1;
                return 0;
            }
        });

        Trace.trace(TRACE_MASKT, "<- SelectServiceableEvent.getMatchingProblemSummaries()" + " returning "
                + matchingSummaries.size() + " events");
        return (ProblemSummary[]) matchingSummaries.toArray(new ProblemSummary[matchingSummaries.size()]);
    }

    // Returns true if fruList contains a FRU that matches the given part number
    // and location code (a null criterion matches anything).
    private static final boolean containsFRU(List fruList, String partNumber, String locationCode) {
        // Both criteria null returns true even for a null or empty list, which is what lets
        // callers skip the FRU filter.
        if (partNumber == null && locationCode == null)
            return true;

        boolean fruMatch = false;

        if (fruList != null) {
            Iterator frus = fruList.iterator();

            // Stops at the first FRU that satisfies both criteria; FRUs of any type other than
            // PIFru or ProblemSummaryFru are skipped.
            while (!fruMatch && frus.hasNext()) {
                List candidateLocationCodes;
                String candidatePartNumber;

                Object candidateFRU = frus.next();

                if (candidateFRU instanceof PIFru) {
                    PIFru fru = (PIFru) candidateFRU;
                    candidateLocationCodes = fru.getLocationList();
                    candidatePartNumber = fru.getPartNumber();
                } else if (candidateFRU instanceof ProblemSummaryFru) {
                    ProblemSummaryFru fru = (ProblemSummaryFru) candidateFRU;
                    candidateLocationCodes = fru.getLocationCodeList();
                    candidatePartNumber = fru.fruPartNumber;
                } else {
                    // unknown type
                    continue;
                }

                // A null part number matches any candidate, and equals on a candidate's null part
                // number returns false.
                fruMatch = partNumber == null || partNumber.equals(candidatePartNumber);

                if (fruMatch && locationCode != null) {
                    // The location code must match as well
                    fruMatch = false;
                    if (candidateLocationCodes != null) {
                        Iterator locs = candidateLocationCodes.iterator();
                        while (!fruMatch && locs.hasNext()) {
                            String locCode = (String) locs.next();

                            fruMatch = locationCode.equals(locCode);
                        }
                    }
                }
            }
        }

        return fruMatch;
    }
}
