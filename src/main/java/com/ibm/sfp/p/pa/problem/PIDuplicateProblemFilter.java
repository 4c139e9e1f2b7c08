/*
 * Decides which previously known problems a newly reported problem duplicates, and for matched
 * duplicates may trigger extended error data collection for the new problem. filter first narrows
 * the caller's known problems: surveillance problems are narrowed by refcode and time window, and
 * every problem is then narrowed by failing system. It then scans the survivors for two matches: a
 * platform log ID shared by two PEL-based problems with equal part lists, or a state-1 problem
 * with the same refcode and equal part lists. Each match is appended to the caller's list, and
 * checkForCollection decides whether collectEED runs for the new problem. collectEED gathers files
 * through an FEDC agent into a per-problem directory and zip, then records them on the problem as
 * data descriptors.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.ProblemAnalysisManager;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.PelDataEvent;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.fedc.FEDCCollectionAgent;
import com.ibm.sfp.p.pa.fedc.FEDCFileDescriptor;
import com.ibm.sfp.p.pa.fedc.FEDCKey;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.pa.util.CommonPaUtils;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.pa.vr.VirtualRetainManager;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.ui.sys.serviceableevents.SFPSettingsData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PIDuplicateProblemFilter implements ProblemFilter {
    /**
     * TRACE_MASKT tags the constructor, accessor and filter entry and exit traces, while
     * TRACE_MASKF tags the detailed decision traces and the helper methods.
     */
    private static final String TRACE_MASKT = "XPAPDUPT";
    private static final String TRACE_MASKF = "XPAPDUPF";
    /**
     * The problem being checked for duplicates, set by the constructor or by setProblem; filter
     * acts only when it holds a CommonProblem.
     */
    Problem _problem = null;

    /**
     * Binds the problem up front so filter can run without a separate setProblem call.
     */
    public PIDuplicateProblemFilter(CommonProblem problem) {
        Trace.trace(TRACE_MASKT, "<> PIDuplicateProblemFilter.PIDuplicateProblemFilter("+problem+"): 01/17/2008");

        _problem = problem;

    }

    /**
     * Leaves _problem null, so filter adds nothing until setProblem supplies a CommonProblem.
     */
    public PIDuplicateProblemFilter() {
        Trace.trace(TRACE_MASKT, "<> PIDuplicateProblemFilterPIDuplicateProblemFilter(): 01/17/2008");

    }

    /**
     * Results go only into the caller-owned duplicateProblems; reassigning knownProblemList below
     * changes just the local reference. Any exception ends the scan and is only traced, leaving
     * whatever was added so far.
     */
    @Override
    public void filter(List duplicateProblems, List knownProblemList) {
        Trace.trace(TRACE_MASKT, "-> PIDuplicateProblemFilter.filter(List duplicateProblems, List knownProblemList) size " + duplicateProblems.size ());
        try {
            // Only a CommonProblem is checked; with any other Problem, or none, duplicateProblems
            // is returned untouched.
            if (_problem != null && _problem instanceof CommonProblem) {
                PASystem failingSystem = ((CommonProblem) _problem).getFailingSystem();
                if (_problem instanceof PIProblem) {
                    Trace.trace(TRACE_MASKF, "checking problem.isSurveillanceProblem =" + ((PIProblem) _problem).isSurveillanceProblem());
                    // For surveillance problems, the candidates are first cut to those kept by a
                    // DuplicateRefcodeTimeProblemFilter. The interval is converted from minutes to
                    // milliseconds, so the default of 20 becomes 20 * 60 * 1000 = 1,200,000.
                    if (((PIProblem) _problem).isSurveillanceProblem()) {
                        DuplicateRefcodeTimeProblemFilter drtpf = new DuplicateRefcodeTimeProblemFilter((PIProblem) _problem);
                        drtpf.setInterval(PIDuplicateProblemFilter.getTimeInterval() * 60 * 1000);
                        ArrayList timeNRefcodeFiltered = new ArrayList();
                        drtpf.filter(timeNRefcodeFiltered, knownProblemList);
                        // From here on, only the refcode-and-time survivors are considered.
                        knownProblemList = timeNRefcodeFiltered;
                    }
                }
                // Only candidates kept by the failing-system filter are scanned; if none survive,
                // nothing is added.
                ProblemFilter failingSystemFilter = new FailingSystemProblemFilter(failingSystem);
                List systemList = new ArrayList();
                failingSystemFilter.filter(systemList, knownProblemList);
                // The parts list is read once here for the refcode comparison in the loop.
                List fruList = ((CommonProblem) _problem).getParts();
                CommonProblem knownProblem = null;
                String thisProblemPlid = null;
                Trace.trace(TRACE_MASKF, "failing system filter provided  =" + systemList.size() + " problems");
                if (systemList.size() > 0) {
                    if (_problem instanceof PIProblem) {
                        // A PLID counts only if it is non-null, not blank after trimming and not
                        // "0"; otherwise thisProblemPlid stays null and each candidate goes
                        // straight to the refcode test. The untrimmed value is kept, so the later
                        // comparison is exact.
                        if (((PIProblem) _problem).getPlatformLogID() != null && !((PIProblem) _problem).getPlatformLogID().trim().equals("") && !((PIProblem) _problem).getPlatformLogID().trim().equals("0"))
                            thisProblemPlid = ((PIProblem) _problem).getPlatformLogID();
                    }
                    for (Iterator kpI = systemList.iterator(); kpI.hasNext();) {
                        knownProblem = (CommonProblem) kpI.next();
                        Trace.trace(TRACE_MASKF, "checking problem " + knownProblem.getUniqueKey() + " for dup");
                        if (thisProblemPlid != null) {
                            Trace.trace(TRACE_MASKF, "this problem's plid is " + thisProblemPlid);
                            if (knownProblem instanceof PIProblem) {
                                // The known problem's PLID must be non-null and not blank before
                                // the two are compared with equals.
                                if (((PIProblem) knownProblem).getPlatformLogID() != null && !((PIProblem) knownProblem).getPlatformLogID().trim().equals("")) {
                                    String knownProblemPlid = ((PIProblem) knownProblem).getPlatformLogID();
                                    Trace.trace(TRACE_MASKF, "reference problem plid is " + knownProblemPlid);
                                    if (thisProblemPlid.equals(knownProblemPlid)) {
                                        Trace.trace(TRACE_MASKF, "the plids match need to check if both are from Pels and then fru list");
                                        CommonDataEvent newProbDataEvent = ((CommonProblem) _problem).getPrimaryDataEvent();
                                        CommonDataEvent knownProbDataEvent = ((PIProblem) knownProblem).getPrimaryDataEvent();
                                        if (newProbDataEvent != null && knownProbDataEvent != null) {
                                            // The PLID path matches only when both primary data
                                            // events are PelDataEvents; any other pairing falls
                                            // through to the refcode test.
                                            if (newProbDataEvent instanceof PelDataEvent && knownProbDataEvent instanceof PelDataEvent) {
                                                Trace.trace(TRACE_MASKF, "we now know both were generated from PELs");
                                                List newFruList = ((PIProblem) _problem).getParts();
                                                List knownFruList = ((PIProblem) knownProblem).getParts();
                                                if (newFruList != null && knownFruList != null) {
                                                    // List.equals compares element by element in order,
                                                    // so the same parts listed in a different order do
                                                    // not match.
                                                    if (newFruList.equals(knownFruList)) {
                                                        Trace.trace(TRACE_MASKF, "FRULIST does match");
                                                        duplicateProblems.add(knownProblem);
                                                        checkForCollection((PIProblem) _problem, (PIProblem) knownProblem);
                                                        // The first PLID match ends the scan; the refcode
                                                        // test below is reached only when this path did not
                                                        // add the candidate.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Fallback test, also run for candidates that failed the PLID path: the
                        // known problem must be in state 1 and have exactly the same refcode.
                        if (knownProblem.getProblemState() == 1 && knownProblem.getRefcode().equals(((CommonProblem) _problem).getRefcode())) {
                            Trace.trace(TRACE_MASKF, " refcode is matching knownProblem(" + knownProblem.getProblemNumber() + ") refcode = "
                                    + knownProblem.getRefcode());
                            List knownFruList = knownProblem.getParts();
                            if (knownFruList == null) {
                                Trace.trace(TRACE_MASKF, "the knownFruList is null");
                                // Two null part lists count as a match; unlike the equal-list case
                                // this branch does not break, so later candidates can be added
                                // too.
                                if (fruList == null) {
                                    Trace.trace(TRACE_MASKF, "both problems have null fru list so they match");
                                    duplicateProblems.add(knownProblem);
                                    // Collection is checked only when both are PI problems.
                                    if (_problem instanceof PIProblem && knownProblem instanceof PIProblem)
                                        checkForCollection((PIProblem) _problem, (PIProblem) knownProblem);
                                }
                            } else if (fruList != null && knownFruList.equals(fruList)) {
                                Trace.trace(TRACE_MASKF, "matching fru lists; pool problem list =  " + fruList.toString() + " knownProblem("
                                        + knownProblem.getProblemNumber() + ") that we are matching on list =  " + knownFruList.toString());
                                // Equal non-null part lists add the candidate and stop the scan.
                                duplicateProblems.add(knownProblem);
                                if (_problem instanceof PIProblem && knownProblem instanceof PIProblem)
                                    checkForCollection((PIProblem) _problem, (PIProblem) knownProblem);
                                break;
                            } else {
                                // Reached when the known list is non-null but this problem's list
                                // is null or differs; the candidate is skipped and the scan
                                // continues.
                                Trace.trace(TRACE_MASKF, "either the fruList was null or they didn't match. Don't add it.");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only traced; the caller still gets the partly filled list.
            Trace.trace(TRACE_MASKF, "got an exception handling the dup check. The following isn't a problem. I'm just tracing out the exception for debug purposes.\n" + e);
        }
        Trace.trace(TRACE_MASKT, "<- PIDuplicateProblemFilter.filter() returning elements " + duplicateProblems.size ());

    }

    @Override
    public void setProblem(Problem theProblem) {
        Trace.trace(TRACE_MASKT, "<> PIDuplicateProblemFilter.setProblem("+theProblem+")");

        _problem = theProblem;

    }

    @Override
    public Problem getProblem() {
        Trace.trace(TRACE_MASKT, "<> PIDuplicateProblemFilter.getProblem()");

        return _problem;

    }

    /**
     * Returns the duplicate window in minutes: the persisted connection settings' interval timer,
     * or 20 when those settings cannot be read or come back null. Callers convert the value to
     * milliseconds themselves.
     */
    public static long getTimeInterval() {
        Trace.trace(TRACE_MASKF, "-> PIDuplicateProblemFilter.getTimeInterval()");

        SFPSettingsData persistedConnectionSettings = null;
        long continuousRetryTimer = 20; // default 20 minutes
        try {
            // A failure here is only traced and the default of 20 is kept.
            persistedConnectionSettings = new SFPSettingsData().getConnectionData();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "In initMS(...), we got the following exception while getting the timers: " + e.toString());
        }
        if (null != persistedConnectionSettings) {
            continuousRetryTimer = persistedConnectionSettings.settings.getIntervalTimer();
            Trace.trace(TRACE_MASKF, "<- PIDuplicateProblemFilter.getTimeInterval()");
            return continuousRetryTimer;
        }
        Trace.trace(TRACE_MASKF, "<- PIDuplicateProblemFilter.getTimeInterval(): returns the default of " + continuousRetryTimer);
        return continuousRetryTimer;
    }

    /**
     * Collects EED for addProblem, the newly reported problem, and never for masterProblem. It
     * does so when addProblem's refcode is one of the analysis manager's special refcodes. It also
     * does so when both PLIDs are non-null and equal, addProblem's is not "0", and addProblem's
     * primary event is a SaelDataEvent. Nothing happens if either argument is null.
     */
    private void checkForCollection(PIProblem addProblem, PIProblem masterProblem) {
        Trace.trace(TRACE_MASKF, "-> PIDuplicateProblemFilter.checkForCollection(" + addProblem + ", " + masterProblem + ")");

        ProblemAnalysisManager pam = ProblemAnalysisManager.getProblemAnalysisManager();
        boolean specialRefcode = false;
        boolean plidMatch = false;
        Iterator srI = pam.getSpecialRefcodes().iterator();
        if (masterProblem != null && addProblem != null) {
            // The whole special-refcode list is walked; any entry equal to addProblem's refcode
            // sets the flag.
            while (srI.hasNext()) {
                if (((String) srI.next()).equals(addProblem.getRefcode())) {
                    specialRefcode = true;
                }
            }

            if ((addProblem.getPlatformLogID() != null) && (masterProblem.getPlatformLogID() != null)) {
                // Only addProblem's PLID is tested against "0"; the master's must then equal it
                // exactly.
                if (!addProblem.getPlatformLogID().equals("0")) {
                    if (masterProblem.getPlatformLogID().equals(addProblem.getPlatformLogID())) {
                        if ((addProblem.getPrimaryDataEvent() instanceof SaelDataEvent)) {
                            plidMatch = true;
                        }
                    }
                }
            }

            Trace.trace(TRACE_MASKF, "specialRefcode =" + specialRefcode + " plidMatch = " + plidMatch + " if either is true we collect eed for this problem ");
            if ((plidMatch) || (specialRefcode)) {
                PIDuplicateProblemFilter.collectEED(addProblem);
            }
        }
        Trace.trace(TRACE_MASKF, "<- PIDuplicateProblemFilter.checkForCollection()");
    }

    /**
     * Static, so it can run for any CommonProblem. It first has the failing system's FEDC agent
     * gather goodies; a lookup or gathering failure is only traced. With an agent and
     * isCollectFFDC true, it builds the per-problem directory and zip and adds one descriptor per
     * resolved file plus one for the zip. It then runs the agent's cleanup.
     */
    public static void collectEED(CommonProblem theProblem) {
        Trace.trace(TRACE_MASKF, "-> PIDuplicateProblemFilter.collectEED(" + theProblem + ")");
        FEDCCollectionAgent agent = null;
        String ffdcGoodie = "";
        try {
            // The factory is looked up for the failing system and cast to FEDCCollectionAgent; a
            // failed lookup or cast is caught and can leave agent null.
            agent = (FEDCCollectionAgent) ServiceInterfaces.getFactory(theProblem.getFailingSystem (), "FEDCCollectionFactory");
            Trace.trace(TRACE_MASKF, "now get the goodies");
            agent.getGoodies(theProblem);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, e);
        }

        Trace.trace(TRACE_MASKF, "problem.collectffedc is [" + theProblem.isCollectFFDC() + "]" + " ffdcGoodie is [" + ffdcGoodie + "]");

        // Files are collected only when the problem asks for FFDC and an agent was obtained; if
        // the lookup failed, neither collection nor cleanup runs.
        if ((theProblem.isCollectFFDC()) && (!ffdcGoodie.equals("N")) && (agent != null)) {
            try {
                // Collect the ffdcs and put them in a directory
                VirtualRetainManager vr = VirtualRetainManager.getVirtualRetainManager();
                // The problem number as a string names the VR directory and zip and keys the later
                // add and copy calls.
                Integer problemNumber = new Integer(theProblem.getProblemNumber());
                String sProblemNumber = problemNumber.toString();

                Trace.trace(TRACE_MASKF, "Creating vr directory for " + sProblemNumber);

                String dirPath = vr.createDirectory(sProblemNumber);
                String zipAbsoluteName = vr.queryZipName(sProblemNumber);
                File zipFile = new File(zipAbsoluteName);
                String zipName = zipFile.getName();

                // The EED location is set to the zip's absolute path before the agent's
                // post-analysis modules run.
                theProblem.setEEDLocation(zipAbsoluteName);
                FEDCKey theKey = theProblem.getFEDCKey();
                agent.postAnalysisExecuteModules(theProblem);
                // The resolved file list is fetched after the post-analysis modules have run,
                // keyed by the problem's FEDCKey.
                List fileList = agent.getResolvedFileList(theKey);
                List problemFileList = theProblem.getAssociatedFileList();
                // Associated files already recorded on the problem are merged into the agent's
                // list only when the problem has such a list.
                if (problemFileList != null) {
                    CommonPaUtils.resolveFileList(problemFileList, fileList);
                }
                int fileCount = fileList.size();
                Trace.trace(TRACE_MASKF, "got " + fileCount + " files to call home");
                for (int i = 0; i < fileCount; i++) {
                    FEDCFileDescriptor file = (FEDCFileDescriptor) fileList.get(i);
                    Trace.trace(TRACE_MASKF, "file info->" + file);
                }
                Trace.trace(TRACE_MASKF, "add the files");
                ArrayList primaryFileList = new ArrayList();
                ArrayList secondaryFileList = new ArrayList();
                for (int i = 0; i < fileCount; i++) {
                    FEDCFileDescriptor element = (FEDCFileDescriptor) fileList.get(i);
                    // Files typed "primary" go into the zip, so their descriptor location is the
                    // zip path. Every other type is copied into the directory; its descriptor
                    // first records the original path, which is rewritten below.
                    if (element.type.equals("primary")) {
                        Trace.trace(TRACE_MASKF, "adding " + element + " to the primary list");
                        primaryFileList.add(element.name);
                        ProblemDataDescriptor primaryPdd = new ProblemDataDescriptor();
                        primaryPdd.setLocation(zipAbsoluteName);
                        primaryPdd.setName(element.name);
                        theProblem.addProblemDataSet(primaryPdd);
                    } else {
                        Trace.trace(TRACE_MASKF, "adding " + element + " to the secondary list");
                        secondaryFileList.add(element.name);
                        ProblemDataDescriptor secondaryPdd = new ProblemDataDescriptor();
                        secondaryPdd.setLocation(element.name);
                        secondaryPdd.setName(element.name);
                        theProblem.addProblemDataSet(secondaryPdd);
                    }
                }

                // add the primary data to the zip and
                // copy the secondary data into the collection directory
                ArrayList failures = new ArrayList();
                if (primaryFileList.size() > 0) {
                    // Entries returned by both calls are pooled in failures and then matched
                    // against descriptor names below.
                    failures.addAll(vr.addToZip(sProblemNumber, primaryFileList, true, false));
                }
                if (secondaryFileList.size() > 0) {
                    failures.addAll(vr.copyToDirectory(sProblemNumber, secondaryFileList));
                }

                // flag problem data that failed to collect and point data outside the zip at the directory
                Iterator iter = theProblem.getProblemDataSet().iterator();
                // The loop covers every descriptor on the problem, including any added before this
                // call.
                while (iter.hasNext()) {
                    ProblemDataDescriptor pdd = (ProblemDataDescriptor) iter.next();
                    if (failures.contains(pdd.getName())) {
                        Trace.trace(TRACE_MASKF, "setting errorWhileCollecting for " + pdd.getName() + " to true");
                        pdd.setErrorWhileCollecting(true);
                    }
                    // Descriptors not in the zip get name and location rewritten to dirPath plus
                    // the text after the last '/'. For example, /var/log/a.dat with dirPath
                    // /vr/17/ becomes /vr/17/a.dat, and a name with no '/' is appended whole
                    // because lastIndexOf returns -1. No separator is added between dirPath and
                    // the name.
                    if (!pdd.isInZip()) {
                        Trace.trace(TRACE_MASKF, "adjusting PDD paths.  Before: " + pdd);
                        String name = pdd.getName();
                        pdd.setName(dirPath + name.substring(name.lastIndexOf("/") + 1));
                        name = pdd.getFileLocation();
                        pdd.setLocation(dirPath + name.substring(name.lastIndexOf("/") + 1));
                        Trace.trace(TRACE_MASKF, "adjusting PDD paths.  After: " + pdd);
                    }
                }

                Trace.trace(TRACE_MASKF, "the zip file name is " + zipAbsoluteName);
                // add the zip ProblemDataDescriptor to the ProblemBean
                ProblemDataDescriptor pdd = new ProblemDataDescriptor();
                // The last descriptor stands for the zip itself: its location is the absolute path
                // and its name is just the file name from File.getName.
                pdd.setLocation(zipAbsoluteName);
                pdd.setName(zipName);
                theProblem.addProblemDataSet(pdd);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, e);
                // A collection failure is traced and logged through CommonPaLogger with code 4113;
                // the cleanup below still runs.
                CommonPaLogger.logIt((short) 4113, 0, e, false);
            }
            Trace.trace(TRACE_MASKF, "running the clean-up routines");
            // Cleanup has its own try, so a collection failure cannot skip it and a cleanup
            // failure is only traced.
            try {
                // clean up the FEDC stuff
                agent.cleanUpAnalysisExecuteModules(theProblem);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, e);
            }
        } else {
            Trace.trace(TRACE_MASKF, "no ffdc to collect.");
        }
        Trace.trace(TRACE_MASKF, "<- PIDuplicateProblemFilter.collectEED()");
    }

}
