/*
 * Runs one repair-and-verify service action and guarantees cleanup afterwards. businessLogic
 * merges optional test input, starts PE tracing, and resolves a ServiceAction through
 * resolveServiceAction. That resolution uses either an existing problem or a target MTMS with a
 * synthetic problem, and it fills the instance fields that businessLogic then copies into an
 * active-action entry. The entry goes into a static list shared by all instances under lockObject,
 * where a multiple-instance policy can block, warn or allow the run. After the action, the finally
 * block resets service mode, stops any problem monitor and stops tracing. Three override methods
 * read a test properties file only when the running user owns it.
 */
package com.ibm.sfp.p.service.tasklet;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.repair.utils.XRVLog;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ccmtrack.CMDataTrackingHandler;
import com.ibm.sfp.p.service.cec.SMMConcurrentMaintenance;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBMultipleServiceActionWarning;
import com.ibm.sfp.p.service.panel.PBProblemNumberNotFound;
import com.ibm.sfp.p.service.panel.PBSingleServiceActionRestriction;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEvent;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventManager;
import com.ibm.sfp.p.service.serviceaction.MultipleInstancePolicy;
import com.ibm.sfp.p.service.serviceaction.MultipleInstancePolicyFactory;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitorFactory;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilter;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilterFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.serviceaction.ServiceActionFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.ResetServiceMode;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.system.util.ServiceInterfacesException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.RVCommonLogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each businessLogic call overwrites the instance fields (saType, locations, fruIds, ms and the
 * type/model/serial strings). activeServiceActions and lockObject are static, so they are shared
 * by every instance in the process.
 */
public class RepairAndVerifyEntry
{
    /**
     * These are the Trace and PETrace masks. T marks entry, exit and error-exit lines, F marks
     * detail lines, and D marks the found-problem summary line.
     */
    private static final String TRACE_MASKT = "XRVR&V_T";
    private static final String TRACE_MASKF = "XRVR&V_F";
    private static final String TRACE_MASKD = "XRVR&V_D";
        
    /**
     * These limits are passed to PETrace.start with a path built from CONSOLE_PATH, RV_TRACE_FILE
     * and the action type, so each type gets its own trace file set. For example, a SET_IDENTIFY
     * run writes to CONSOLE_PATH + "data/service/RVTrace_SET_IDENTIFY". CONSOLE_PATH is
     * concatenated with no separator, so it must end with one.
     */
    private static final int    MAX_RV_TRACE_SIZE = 5000000; 
    private static final int    MAX_RV_TRACE_FILES = 5;
    private static final String RV_TRACE_FILE = "data/service/RVTrace_";
    /**
     * Guards every read-modify-write of activeServiceActions. It is static, so concurrent runs on
     * different instances serialize on the same monitor.
     */
    private static Object lockObject = new Object();
    /**
     * Holds one Map per admitted run; the Map is the subs map built in businessLogic. An entry is
     * added before the action starts and removed in businessLogic's finally block, or earlier if
     * the user chooses to delay.
     */
    private static List activeServiceActions = new ArrayList();
    /**
     * The panel host used for warning, restriction and not-found panels. It is also put into
     * userData as DISPLAY_HANDLE, so it must be set with setGenericGui before businessLogic shows
     * any panel.
     */
    private GenericGui guiInterfaceImpl = null;
    /**
     * The caller's input map. businessLogic works on the map returned by overrideInputParams,
     * which is a copy when the test input file exists.
     */
    private Map userData;

    /**
     * for pre-exec tasklets
     */
    public static final String SYSTEM_MTMS_KEY = "SYSTEM_MTMS";
    /**
     * Keys read from the redirect map. LOCATIONS and FRU_IDS hold String arrays, and the other
     * keys hold Strings.
     */
    public static final String LOCATIONS_KEY = "LOCATIONS";
    public static final String FRU_IDS_KEY = "FRU_IDS";
    public static final String PROBLEM_NUMBER_KEY = "problemNumber";
    public static final String ANALYZING_MTMS_KEY = "analyzingMTMS";
    public static final String UNIQUE_PROBLEM_ID_KEY = "uniqueProblemID";

	/**
	 * The managed system resolved in resolveServiceAction. It is also published as MANAGED_SYSTEM
	 * for the service action and the problem monitor.
	 */
	private ManagedSystem ms = null;
    
    /**
     * pre-exec tasklet key
     */
    private String managedSystemMTMS = null; 
    
	/**
	 * These come from the problem's PASystem or from the parsed target MTMS, and overrideSystem
	 * may replace them. They are used to resolve ms and are copied into userData and the
	 * active-action entry.
	 */
	private String msType;
	private String msModel;
	private String msSerial;
    /**
     * Set only on the problem-repair path. It stays null for MTMS-targeted actions but still goes
     * into the active-action entry.
     */
    private String problemNumberString = null; 
	/**
	 * Read from userData key rvType, possibly replaced by overrideServiceActionType. Utility.start
	 * reads it again through the enclosing instance.
	 */
	private String saType;

    /**
     * A readable action name chosen in resolveServiceAction. It is shown in the active-action
     * entry and published as FORMATTED_SERVICE_ACTION_NAME.
     */
    private String formattedServiceActionName;
    
    
    
    /**
     * utility mode (common R&V substitute) marker
     */
    boolean utilityMode = false;
    /**
     * resolveServiceAction sets this to false after it has shown the not-found panel. The
     * resulting HException is then only traced, not written to the error log.
     */
    private boolean logGeneralException = true;

    private String[] fruIds = null;  //if null not set, otherwise must be 1-1 with locations
    /**
     * addFrus rewrites entries of this array in place when a location lacks a serial. Because the
     * array is the one taken from userData, the map sees the rewritten codes too.
     */
    private String[] locations = null;  //if null not set, must be in pairs w/ FRU IDS
    
    public RepairAndVerifyEntry()
    {
           super();
    }

    /**
     * Supplies the input map. businessLogic reads it through getRedirectData and
     * overrideInputParams, and writes its output keys into whichever map that returns.
     */
    public void setRedirectData(Map userData)
    {
    	this.userData = userData;
    }
    
    protected Map getRedirectData()
    {
    	return userData;
    }
    
    public void setGenericGui(GenericGui gui)
    {
    	guiInterfaceImpl = gui;
    }
    
    /**
     * Pass false to keep exceptions caught in businessLogic out of logException. They are still
     * traced.
     */
    public void setLogGeneralException(boolean log) {
        logGeneralException = log;
    }

    
	/**
	 * Returns the live shared list itself, not a copy. Each element is a subs Map with keys such
	 * as clientId, msType and timeStarted.
	 */
	public static List getActiveServiceActions() {
		return activeServiceActions;
	}

    /**
     * Throwables from the main body are traced, and logged when logGeneralException is set,
     * instead of being rethrown. Service-mode reset, monitor stop and trace stop run in the
     * finally block on every exit. The method returns false after a normal exit.
     */
    public boolean businessLogic() {
    	Trace.trace(TRACE_MASKT, "-> RepairAndVerifyEntry.businessLogic");
    	// This local shadows the userData field. Every later put goes into the map returned here,
    	// which is the caller's map unless the test input file caused a copy.
    	Map userData = overrideInputParams(getRedirectData());
		
		ServiceAction sa = null;
        try {
            saType = (String) userData.get("rvType");

            // The type is saved before the override so that a replaced value can be written back
            // under rvType. Code that later reads the map then sees the same type this method
            // uses.
            String savetype = saType;
            overrideServiceActionType();
            if ( ! savetype.equals(saType)) {
                // type overridden
                userData.put("rvType", saType);
            }
            
            // The trace path depends on saType, so it is built only after the type override.
            String traceFilePath = System.getProperty("CONSOLE_PATH")+RV_TRACE_FILE+saType;
            
            /**
             *  start trace and save temp PETrace callback point
             */
            PETrace.start(userData, traceFilePath,
                          MAX_RV_TRACE_SIZE, MAX_RV_TRACE_FILES);                                        
        	
         
        	/**
        	 * pre-exec tasklet values 
        	 */
        	locations = (String[])userData.get(LOCATIONS_KEY);
            // These pre-exec values are read after tracing starts so they can be traced. locations
            // and fruIds may each be null, which means not set.
            fruIds = (String[])userData.get(FRU_IDS_KEY);
        	managedSystemMTMS = (String)userData.get(SYSTEM_MTMS_KEY);
			PETrace.petrace(userData, TRACE_MASKF, "RepairAndVerifyEntry.businessLogic input key settings:");
            PETrace.petrace(userData, TRACE_MASKF, "RepairAndVerifyEntry.businessLogic FConstants.ACTION_TYPE_KEY(String)="+saType);

            // Each location and FRU id is traced with its index, so a mismatch in the two array
            // lengths shows up in the trace before addFrus rejects it.
            if (locations != null) {
                for (int i = 0; i < locations.length; i++) {
                    PETrace.petrace(userData, TRACE_MASKF, "RepairAndVerifyEntry.businessLogic locations["+i+"]="+
                                    locations[i]);
                }
            }
            if (fruIds != null) {
                for (int i = 0; i < fruIds.length; i++) {
                    PETrace.petrace(userData, TRACE_MASKF, "RepairAndVerifyEntry.businessLogic fruIds["+i+"]="+fruIds[i]);
                }
            }
			PETrace.petrace(userData, TRACE_MASKF, "RepairAndVerifyEntry.businessLogic SYSTEM_MTMS_KEY(String)="+managedSystemMTMS);
			
			// Makes the GUI reachable to the service action through the map, since it only
			// receives userData.
			userData.put("DISPLAY_HANDLE", guiInterfaceImpl);
			
            // This must run before subs is built, because it fills formattedServiceActionName,
            // msType, msModel, msSerial and problemNumberString.
            sa = resolveServiceAction(userData);

            String clientId; 
            try {
                // The client id decides whether another running action belongs to the same client.
                // If the session lookup throws, the fallback is "**NOT SET**" plus the current
                // list size. For example, it is "**NOT SET**0" when no action is active.
                clientId = ClientUserContext.getUserContext().getHMCSession().getSessionId();
            } catch (Throwable toss) {
                PETrace.petrace(userData, TRACE_MASKF,
                                "RepairAndVerifyEntry.businessLogic unable to obtain client id - single service action only");
                clientId = "**NOT SET**" + activeServiceActions.size();
            }
            
            // One map serves as this run's active-list entry and also as the data shown to later
            // runs in their warning or restriction panels.
            Map subs = new HashMap();
            subs.put("formattedServiceActionName", formattedServiceActionName);
            subs.put("locations", locations);
            subs.put("msType", msType);
            subs.put("msModel", msModel);
            subs.put("msSerial", msSerial);
            subs.put("problemNumberString", problemNumberString);
            subs.put("timeStarted", Calendar.getInstance().getTime().toString());
            subs.put("clientId", clientId);
            
            PETrace.petrace(userData, "RepairAndVerifyEntry - Service Action info["+subs+"]");
            
            boolean allowServiceAction = true;
            boolean multipleServiceActions_sameClient = false;
            Map activeMap = null; 
            try {
                // The size check, policy decision and add form one critical section, so a
                // concurrent run sees either this entry fully added or not at all.
                synchronized (lockObject) {
                    // With an empty list the policy is not consulted, and the run is always
                    // admitted.
                    if (activeServiceActions.size() > 0) {
                        // what's the multiple service actions policy?
                        try {
                            // The factory is looked up for the resolved action. A missing factory,
                            // a null policy, or a policy that allows multiples leaves
                            // allowServiceAction true and adds this run.
                            MultipleInstancePolicyFactory mipf = 
                                (MultipleInstancePolicyFactory)ServiceInterfaces.getFactory(sa, "MultipleInstancePolicyFactory");
                            if (mipf != null) {
                                MultipleInstancePolicy mip = mipf.create();
                                if (mip != null && ! mip.allowMultiples()) {
                                    // just check first entry - we won't allow more than one 
                                    activeMap = (Map)activeServiceActions.get(0);
                                    PETrace.petrace(userData, 
                                                    "RepairAndVerifyEntry - Previous Service Action info["+activeMap+"]");
                                    if ( ! clientId.equals(activeMap.get("clientId"))) {
                                        allowServiceAction = false;
                                    } else {
                                        // same client - warn the user below
                                        multipleServiceActions_sameClient = true;
                                    }
                                }                        
                            }
                        } catch (ServiceInterfacesException toss) {
                            // ignore any errors, this is just a utility function - we'll just allow multiple and
                            // clear the list
                            allowServiceAction = true;
                            // A lookup failure clears the whole list, including other runs'
                            // entries, and this run is then added as the only entry.
                            activeServiceActions.clear();
                        }
                    }
                    // The same flag governs the removal in the inner finally block, so a run that
                    // is never added is never removed.
                    if (allowServiceAction) {
                        activeServiceActions.add(subs);
                    }
                    
                }
    
                // setup PROBLEM_MONITOR for use in service actions
                try {
                    // This local shadows the ms field and is read back from MANAGED_SYSTEM, which
                    // resolveServiceAction put into userData.
                    ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
                    if (ms != null) {
                        ProblemMonitorFactory pmf = (ProblemMonitorFactory)ms.getFactory("ProblemMonitorFactory");
                        if (pmf != null) {
                            // The monitor is stored under PROBLEM_MONITOR so the outer finally
                            // block can stop it even if the action never does.
                            ProblemMonitor pm = pmf.create(userData);
                            if (pm != null) {
                                userData.put("PROBLEM_MONITOR", pm);
                                PETrace.petrace(userData, TRACE_MASKF, 
                                                "RepairAndVerifyEntry.businessLogic ProblemMonitor created and set");

                                // process problem monitor and verify filter
                                ProblemVerificationFilterFactory pvff = 
                                    (ProblemVerificationFilterFactory)ms.getFactory("ProblemVerificationFilterFactory");
                                // A verification filter is created only when a monitor exists, and
                                // each missing factory or null result is traced and skipped.
                                if (pvff != null) {
                                    ProblemVerificationFilter pvf = pvff.create(userData);
                                    if (pvf != null) {
                                        userData.put("PROBLEM_VERIFICATION_FILTER", pvf);
                                        PETrace.petrace(userData, 
                                                        "RepairAndVerifyEntry.businessLogic ProblemMonitor created and set");
                                    } else {
                                        PETrace.petrace(userData, 
                                                        "ProblemVerificationFilterFactory.create returned null???");
                                    }       
                                } else {
                                    PETrace.petrace(userData, 
                                                    "ProblemVerificationFilterFactory not defined for the managed system");
                                }                            
                            } else {
                                PETrace.petrace(userData, "ProblemMonitorFactory.create returned null???");
                            }       
                        } else {
                            PETrace.petrace(userData, "ProblemMonitorFactory not defined for the managed system");
                        }
                    } else {
                        PETrace.petrace(userData, "MANAGED_SYSTEM key not set in userData???");
                    }
                }
                catch (Exception toss) {
                    // Monitor setup failures are traced only, and the service action still starts
                    // without a monitor or filter.
                    PETrace.petrace(userData, "Exception caught creating problem monitor or verify filter");
                    PETrace.petrace(userData, toss);
                }
                
                
        
                // The warning panel shows the earlier run's entry. The user's choice is read from
                // the bean right after replace returns.
                if (multipleServiceActions_sameClient) {
                    PETrace.petrace(userData, "multiple service actions started from same client - display warning");
                    PBMultipleServiceActionWarning bean = new PBMultipleServiceActionWarning();
                    bean.setDataMap(activeMap);
                    guiInterfaceImpl.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
                    if (bean.isFirstRadioButtonSelected()) {
                        PETrace.petrace(userData, "!!! user chose to proceed (multiple service actions started warning)");
                        allowServiceAction = true;
                    } else {
                        PETrace.petrace(userData, "!!! user chose to delay (multiple service actions started warning)");
                        allowServiceAction = false;
                        synchronized (lockObject) {
                            // The entry is removed here because the flag is now false and the
                            // finally block will no longer remove it.
                            activeServiceActions.remove(subs);
                        }
                    }
                }
                if (allowServiceAction) {
                    PETrace.petrace(userData, "resolved ServiceAction:  " + sa.getClass().getName());
                
                    userData.put("SERVICE_ACTION", sa);
                    
                    // SMM concurrent maintenance state is cleared before every started action.
                    SMMConcurrentMaintenance.clearSMMConcurrentMaintenance();
        
                    /*
                     * Start Service Action
                     */
                    sa.start(userData);
                    
                    // Reached only when start returns normally, because an exception from start
                    // goes to the outer catch after the inner finally block.
                    PETrace.petrace(userData, "ServiceAction completed");
                    // a concurrent maintenance step that recorded tracking data (DATA_TRACKING):
                    // write the tracking file and send it off-box, on a thread of its own
                    if (Boolean.TRUE.equals(userData.get("DATA_TRACKING")) && !sa.isDelayed()) {
                        Context cmContext = new Context();
                        cmContext.setUserData(userData);
                        new CMDataTrackingHandler(cmContext).start();
                    }
                } else if ( ! multipleServiceActions_sameClient) {
                    PETrace.petrace(userData, "resolved ServiceAction:  " + sa.getClass().getName() + " NOT started");
                    CommonDataBean bean = new PBSingleServiceActionRestriction();
                    bean.setDataMap(activeMap);
                    guiInterfaceImpl.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
                }
            } finally {
                // The entry is removed whether start returned or threw, before the outer catch
                // traces the error.
                synchronized (lockObject) {
                    // remove this service action data from active list if not skipped
                    if (allowServiceAction) {
                        activeServiceActions.remove(subs);
                    }
                }
            }
		} catch (Throwable e)	{
			PETrace.petrace(userData, "RepairAndVerifyEntry.businessLogic exception caught: "+e);
			PETrace.petrace(userData, e);
			// logException writes to the XRV log and the common trace log; a not-found problem
			// skips this because its panel was already shown.
			if (logGeneralException) {
			    PETrace.petrace(userData, "RepairAndVerifyEntry.businessLogic exception logged");
		        logException(e);
		    } else {
		        PETrace.petrace(userData, "RepairAndVerifyEntry.businessLogic exception not logged");		        
		    }
		} finally {
            /**
             * service mode is turned off after any service action is completed,
             * successfully or not.
             */
		    try {
		        // Service-mode reset runs even when resolution failed before any action started,
		        // and its exceptions are only traced.
		        PETrace.petrace(userData, "RepairAndVerifyEntry - try loading ServiceModeFactory");
		        boolean resetServiceMode = ResetServiceMode.resetServiceMode(userData);
		        
		        if (resetServiceMode) {
		            PETrace.petrace(userData,"RepairAndVerifyEntry - resetServiceMode successful");
		        } else {
		            PETrace.petrace(userData, "RepairAndVerifyEntry - resetServiceMode unsuccessful");
		        }
		        
		    } catch (Exception e) {
		        PETrace.petrace(userData, "RepairAndVerifyEntry - resetServiceMode() exception: "+e);
		        PETrace.petrace(userData, e);
		    }

            // make sure problem monitoring is turned off in case it was created but service action
            // threw exception and/or did not turn monitoring off
            if (userData != null) {
                // The monitor is stopped regardless of what the action did. The outer catch does
                // not cover this step, so an exception from stop leaves this finally block without
                // stopping the trace.
                ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");
                if (pm != null) {
                    PETrace.petrace(userData, "turning off PA problem monitoring");
                    pm.stop();
                }
            }
            
			PETrace.stop(userData);
		}

		PETrace.petrace(userData, "<- RepairAndVerifyEntry.businessLogic");
		// The method always returns false on completion, so callers cannot tell success from a
		// caught failure through this value.
		return false;
	}


    /**
     * A repair type looks up an existing problem by unique id. Any other type parses the target
     * MTMS and builds a synthetic CommonProblem with FRUs from locations. Both paths resolve ms
     * with a default fallback, publish the system, problem and name keys, and pick Utility or the
     * problem's own action.
     */
    private ServiceAction resolveServiceAction(Map userData) throws Exception {
        
        boolean powerOnOff = false;
        
		/*
		 * Resolve Service Action based on type
		 */
        PETrace.petrace(userData, TRACE_MASKF, "-> RepairAndVerifyEntry.businessLogic action key value: "+saType );
		
        ServiceableEvent se = null;
        ServiceableEventManager sem = null;
		ServiceAction sa = null;
		ServiceActionType sat = null;
		// OPEN_PROBLEM is handled exactly like the repair-problem type.
		if (saType.equals(ServiceActionType.REPAIR_PROBLEM.getValue()) || saType.equals("OPEN_PROBLEM")) {
			formattedServiceActionName = "Problem Repair";
			sat = ServiceActionType.REPAIR_PROBLEM;
			/**
			 * look up the problem by its unique id
			 */
			sem = ProblemManager.getProblemManager();
						
			// The problem is found by its unique id, and the problem number serves only for
			// messages. parseInt throws NumberFormatException on a null or non-numeric number, and
			// businessLogic catches it.
			String problemUniqueId = (String) userData.get(UNIQUE_PROBLEM_ID_KEY);
			se = ((ProblemManager) sem).getProblem(problemUniqueId);
			problemNumberString=(String)userData.get(PROBLEM_NUMBER_KEY);
			int problemNumber = Integer.parseInt(problemNumberString);
			
			/*
			 * Determine if problem exists on managed system
			 */			
			String analyzingMTMS = (String) userData.get(ANALYZING_MTMS_KEY);
			// consoleSystemMTMS is never reassigned and only appears in the trace line below.
			String consoleSystemMTMS = "**unset***";
			boolean found = false;
            // A null lookup and a problem in state 2 both leave found false and lead to the
            // not-found panel.
            if (se != null) {
                // check for already resolved (ie service action was previously started)
                if (((Problem)se).getProblemState() == 2) {
                    found = false;
                } else {
                    found = true;
                }
            }
			
			if (found == false) {
				/* 
				 * Problem is not on managed system, throw exception
				 */
				PETrace.petrace(userData, TRACE_MASKT, "<-! RepairAndVerifyEntry.resolveServiceAction problem number: " + 
						problemNumber + " opened on system: " + consoleSystemMTMS + " not found on system: " + analyzingMTMS);
				
				// The panel shows the problem number and analyzing MTMS before the throw, so the
				// user sees why nothing started.
				CommonDataBean notFoundBean = new PBProblemNumberNotFound();
				HashMap notFoundMap = new HashMap();
                notFoundMap.put("problemNumberString", problemNumberString);
				notFoundMap.put("thisSystemMtmsString", analyzingMTMS);
				
				notFoundBean.setDataMap(notFoundMap);
				guiInterfaceImpl.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", notFoundBean.getTemplateName(),
					notFoundBean, userData);
                // already logged to PE - no need to log to error log as well
                logGeneralException = false; 
				throw new HException("unknown problem number["+problemNumber+"]");																						
			}

            // 
            // use the ReportingRemoteMachineSystem if set, otherwise the FailingSystem
            // 
            PASystem reportingSystem = ((CommonProblem)se).getReportingRemoteMachineSystem();
            PASystem failingSystem   = ((CommonProblem)se).getFailingSystem();
            // A reporting machine system takes priority over the failing system when the problem
            // has one.
            PASystem pas = (reportingSystem == null ? failingSystem : reportingSystem);
            // The loop tries at most twice. If the reporting system fails to resolve, pas becomes
            // the failing system and attempt becomes 1, and a failure on the failing system ends
            // the loop. With no reporting system, the first failure breaks out at once.
            int attempt = 0;
			while (attempt < 2) {
                try {
                    // A null pas throws HException, which the ManagedSystemResolutionException
                    // catch does not handle, so it leaves this method.
                    if (pas == null) {
                        PETrace.petrace(userData, "problem number[" + problemNumber + "] does not contain a PASystem object");
                        throw new HException("problem number[" + problemNumber + "] does not contain a PASystem object");
                    }
                    msType = pas.getMachineType();
                    msModel = pas.getMachineModel();
                    msSerial = pas.getMachineSerial();
    
                    // A successful call sets ms, but ms is resolved again after this branch with a
                    // default fallback. The type, model and serial fields keep the last tried
                    // system's values even if both tries fail.
                    ms = ManagedSystemManager.getManager().getManagedSystem(msType, msModel, msSerial);
                    break;
                }
                catch (ManagedSystemResolutionException e) {
                    if (pas == reportingSystem) {
                        PETrace.petrace(userData, "managed system cannot be resolved for " + 
                                        "reportingSystem; type[" + msType + "],model[" + msModel + "], trying failingSystem");
                        pas = failingSystem;
                        ++attempt;
                    } else {
                        PETrace.petrace(userData, "managed system cannot be resolved for " + 
                                        "failingSystem; type[" + msType + "],model[" + msModel + "]");
                        break;                        
                    }
                }
			}
            // The test override runs after resolution. Keys absent from the file set the fields to
            // null, which the check below rejects.
            overrideSystem();
                    
            // Any missing type, model or serial stops the repair here with an HException naming
            // the problem number.
            if (msType == null || msModel == null || msSerial == null) {
                PETrace.petrace(userData, TRACE_MASKT,"<-! RepairAndVerifyEntry.resolveServiceAction incomplete machine " +
                                "type/model/serial info in PASystem object in problem number["+problemNumber+"]");
                throw new HException("incomplete machine type/model/serial info in PASystem object in problem number["+
                                     problemNumber+"]");
            }

			PETrace.petrace(userData, TRACE_MASKD, "RepairAndVerifyEntry.resolveServiceAction problem number["+problemNumber+
							"] found.  Reporting system type|model|serial:" + msType +
							"|" + msModel + "|" + msSerial);

		}
		else {
			/*
			 * Power On/Off or Utility action or enterprise (dummy) R&V
			 */
			PETrace.petrace(userData, TRACE_MASKF, 
							"RepairAndVerifyEntry.resolveServiceAction managed system MTMS: "+managedSystemMTMS);
			
			// A missing target MTMS is replaced with a placeholder string, which then goes through
			// Mtms.parse like any other value.
			if (managedSystemMTMS == null) {
                /**
                 * mtms may as well be set to some bogus value
                 */
                managedSystemMTMS = "tttt-mmm/sssssss";
            }
			if (managedSystemMTMS == null) {
				/*
				 * Target MTMS was not specified in userData, throw exception
				 */
				PETrace.petrace(userData, TRACE_MASKT,"<-! RepairAndVerifyEntry.resolveServiceAction for action type[" + 
				                saType + "], required input key[" + SYSTEM_MTMS_KEY + "] is not specified");
				throw new HException("for action type[" + saType + "], required input key[" + SYSTEM_MTMS_KEY + "] is not specified");
			}

			Mtms mtms;
            try {
                // A parse failure is traced with the parser's message and rethrown as HException
                // naming the rejected MTMS.
                mtms = Mtms.parse(managedSystemMTMS);
            } catch (MtmsParseException e) {
                	PETrace.petrace(userData, TRACE_MASKT,e.getMessage());
					throw new HException("system MTMS["+managedSystemMTMS+"] not a supported format");
            }
            
            msType = mtms.getMachineType();
            msModel = mtms.getModel();
            msSerial = mtms.getSerialNumber();
			
            // create a PE serviceable object for simulated service actions
            se = new CommonProblem();
            
            // set up the target system in place of an analyzing/reporting/failing system
            ((CommonProblem)se).setFailingSystem(new PASystem(msType, msModel, msSerial));

            // The synthetic problem's failing system is already built, so an override here changes
            // only the fields used for resolution and the published keys.
            overrideSystem();
			// UTILITY_MODE defaults to false, and the power types and unrecognized types set it to
			// true below.
			userData.put("UTILITY_MODE", Boolean.FALSE);
            utilityMode = false;
            // The install, replace, remove, book-add and drawer types keep utilityMode false and
            // set sat, so they go through ServiceActionFactory.
            if (saType.equals(ServiceActionType.REPLACE_FRU.getValue())) {
    			sat = ServiceActionType.REPLACE_FRU;
    			formattedServiceActionName = "Replace FRU";
            } else if (saType.equals(ServiceActionType.REPLACE_ENCLOSURE.getValue())) {
                sat = ServiceActionType.REPLACE_ENCLOSURE;
                formattedServiceActionName = "Replace Enclosure";
            } else if (saType.equals(ServiceActionType.MES_INSTALL_FRU.getValue())) {
                sat = ServiceActionType.MES_INSTALL_FRU;
                formattedServiceActionName = "Install FRU";
            } else if (saType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue())) {
                sat = ServiceActionType.MES_INSTALL_ENCLOSURE;
                formattedServiceActionName = "Install Enclosure";
            } else if (saType.equals(ServiceActionType.MES_REMOVE_FRU.getValue())) {
                sat = ServiceActionType.MES_REMOVE_FRU;
                formattedServiceActionName = "Remove FRU";
            } else if (saType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.getValue())) {
                sat = ServiceActionType.MES_REMOVE_ENCLOSURE;
                formattedServiceActionName = "Remove Enclosure";
            } else if (saType.equals(ServiceActionType.CONCURRENT_BOOK_ADD.getValue())) {
    			sat = ServiceActionType.CONCURRENT_BOOK_ADD;
    			formattedServiceActionName = "Concurrent Book Add";
            } else if (saType.equals(ServiceActionType.IO_DRAWER_ACTION.getValue())) {
    			sat = ServiceActionType.IO_DRAWER_ACTION;
    			formattedServiceActionName = "I/O Drawer Action";
            } else if (saType.equals(ServiceActionType.POWER_OFF.getValue())) {
				sat = ServiceActionType.POWER_OFF;
				formattedServiceActionName = "Power OFF";
                // Power types are marked utility mode for addFrus, but powerOnOff keeps them on
                // the factory path with a real sat.
                userData.put("UTILITY_MODE", Boolean.TRUE);

                // common R&V substitute marker
                utilityMode = true; 
                powerOnOff = true;
			} else if (saType.equals(ServiceActionType.POWER_ON.getValue())) {
				sat = ServiceActionType.POWER_ON;
				formattedServiceActionName = "Power ON";
                userData.put("UTILITY_MODE", Boolean.TRUE);
                                
                // common R&V substitute marker
                utilityMode = true;
                powerOnOff = true;
			} else {
                // Any other type, such as SET_IDENTIFY or DISPLAY_SERVICE_EFFECT, leaves sat null
                // and is later run by Utility.
                utilityMode = true;
                userData.put("UTILITY_MODE", Boolean.TRUE);                    
                formattedServiceActionName = "Utility - " + saType; 
            }
			/**
			 * Add Frus from the list if specified
			 */
            addFrus(se);
		}

		try {
			// If no entry matches the type, model and serial, a fixed default entry is tried, and
			// a failure there propagates to businessLogic.
			ms = ManagedSystemManager.getManager().getManagedSystem(msType, msModel, msSerial);
		}
		catch (ManagedSystemResolutionException e) {
			PETrace.petrace(userData, "managed system cannot be resolved for mtm; type[" + msType + "],model[" + msModel + "], trying default... mtms (****.***)");			
			ms = ManagedSystemManager.getManager().getManagedSystem("DEFA", "ULT", "*******");
		}

		userData.put("MANAGED_SYSTEM_TYPE", msType);
		userData.put("MANAGED_SYSTEM_MODEL", msModel);
		userData.put("MANAGED_SYSTEM_SERIAL", msSerial);

		// The same object is published under two keys, which Utility.start and the service action
		// read.
		userData.put("PROBLEM", se);
        userData.put("SERVICEABLE_EVENT", se);

		userData.put("FORMATTED_SERVICE_ACTION_NAME", formattedServiceActionName);
       
        // Only utility-mode types that are not power on or off bypass the problem and factory.
        if (utilityMode && ! powerOnOff) {
            PETrace.petrace(userData, TRACE_MASKT,"RepairAndVerifyEntry.resolveServiceAction " +
                            "**utility mode*** type[" + saType + "]");
            // Utility is an inner instance, so it reads this object's saType when its start runs.
            sa = new Utility();
        } else {
    		/*
    		 * If SA is in problem, then use that one
    		 */
    		sa = se.getServiceAction();

    		// An action already attached to the problem is reused, and a different history entry
    		// is recorded for reuse than for creation.
    		if (sa == null) {
    			ServiceActionFactory saf = (ServiceActionFactory)ms.getFactory("ServiceActionFactory");
    			sa = saf.create(sat, userData);
    
    			se.setServiceAction(sa);
    
    			((CommonProblem)se).serviceHistoryEvent(new HistoryEntry(4));
    		} else {
                ((CommonProblem)se).serviceHistoryEvent(new HistoryEntry(8));                                
            }
            // sem is set only on the repair path, so only a real problem is reported as changed to
            // its manager.
            if (sem != null) {
                sem.changed(se);
            }
        }
        // set managed system regardless of utility mode
        userData.put("MANAGED_SYSTEM", ms);
        
        // The FRU override runs last, so it can replace parts added by addFrus or already held by
        // the problem.
        overrideFruList((CommonProblem)se);
		
        return sa;
	}

    // The test override file counts only when the user running this process owns it.
    private static boolean isOwnTestFile(File f) {
        try {
            // NOFOLLOW_LINKS checks the owner of a link itself rather than its target. The owner
            // name must equal the user.name property, and an IOException counts as not owned.
            return f.exists() && Files.getOwner(f.toPath(), LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name"));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces msType, msModel and msSerial with system.type, system.model and system.serial from
     * the test file. A key absent from the file sets its field to null, and read errors are traced
     * and ignored.
     */
    private void overrideSystem() {
        /**
         * test override of the machine type, model and serial
         * from /tmp/problemdata.properties
         */
        File f = new File("/tmp/problemdata.properties");
        if (!isOwnTestFile(f))
        	return;
        
		Properties props;
		
        InputStream tempDataInputStream = null;
		try {
		   // The file is opened again by path after the owner check, and the finally block closes
		   // the stream on every outcome.
		   tempDataInputStream = new FileInputStream("/tmp/problemdata.properties");

		    props = new Properties();
		    props.load(tempDataInputStream);            		    
			
            msType = props.getProperty("system.type");
            msModel = props.getProperty("system.model");
            msSerial = props.getProperty("system.serial");
                        
		} catch (Exception e) {
			Trace
				.trace(TRACE_MASKF,
					   "RepairAndVerifyEntry.simulateRequest error processing /tmp/problemdata.properties - ignoring");
		} finally {
		    if (tempDataInputStream != null) {
		        try {
		           tempDataInputStream.close();		           
		        }
                catch (IOException closeError ) {
                    Trace.trace(TRACE_MASKF, "Ignoring IOException closing FRU class file");
                }     
		    }
		}
    }
    
    
    /**
     * Adds one CommonPaFru per location to the problem. The FRU id is taken from the matching
     * fruIds entry, or is the UTILITY_MODE marker in utility mode. The enclosure's type, model and
     * serial are parsed from the location code. Nothing is added when locations is null, even if
     * fruIds is set.
     */
    private void addFrus(ServiceableEvent se) throws HException {
        // what if serviceable event isn't a common problem? 
        // right now from utility mode we know it is...
        if (se instanceof CommonProblem) {
            CommonProblem cp = (CommonProblem) se;
            if (locations != null) {
                if (fruIds != null) {
                	// The lengths are compared only when both arrays are present. For example, two
                	// locations and three FRU ids throw before any part is added.
                	if ( fruIds.length != locations.length ) {
                		// may want to log more detail, no easy way to associate FRU to location at this time
                		Trace.trace( TRACE_MASKF, "<-! RepairAndVerifyEntry.addFrus, input " + LOCATIONS_KEY + " array not a 1-1 match in size with input " + FRU_IDS_KEY + " array" );
            			throw new HException("input " + LOCATIONS_KEY + " array not a 1-1 size match with input " + FRU_IDS_KEY + " array");	
                	}
                }
                for (int i = 0; i < locations.length; i++) {
                    Trace.trace(TRACE_MASKT, "Locations[" + i + "]: " + locations[i]);
                    CommonPaFru cpf = new CommonPaFru();
                    if (fruIds != null) {
                        cpf.setId(fruIds[i]);
                    }
                    if (utilityMode) {
                        /**
                         * use this as a substitute marker for an enterprise service
                         * action in utility mode
                         */
                        cpf.setId("UTILITY_MODE");                        
                    }
                    
                    // parse the location code - we will add serial in bogus serial if needed
                    // in order to hand it off to the location code parser (the serial bit really isn't used)
                    int firstDot = locations[i].indexOf('.');
                    int nextDot  = locations[i].indexOf('.', firstDot+1);
                    if (nextDot == -1) {
                        int dashAt = locations[i].indexOf('-');
                        if (dashAt == -1) {
                            locations[i] += ".__TMP__";
                        } else {
                            locations[i] = locations[i].substring(0, dashAt) + ".__TMP__" + locations[i].substring(dashAt);
                        }
                        Trace.trace(TRACE_MASKF, 
                                    "RepairAndVerifyEntry.addFrus specified location["+locations[i]+
                                    "] has no serial - adding '" + ".__TMP__"+"' to complete the location code format");
                        nextDot  = locations[i].indexOf('.', firstDot+1);
                    }
                    // With no dash, dash becomes the full length, so the serial runs to the end of
                    // the code.
                    int dash     = locations[i].indexOf('-');
                    if (dash == -1) {
                        dash     = locations[i].length();
                    }
                    Trace.trace(TRACE_MASKT, "firstDot: "+firstDot+", nextDot: "+nextDot+", dash: "+dash);
                    
                    cpf.addLocation(locations[i]);
                    PASystem pas = new PASystem();
                    cpf.setEnclosureSystem(pas);
                    // Parsing starts at index 1, skipping the first character. For
                    // "U1234.ABC.XYZ9876-P1", firstDot is 5, nextDot is 9 and dash is 17, which
                    // gives type "1234", model "ABC" and serial "XYZ9876".
                    pas.setMachineType(locations[i].substring(1,firstDot));
                    pas.setMachineModel(locations[i].substring(firstDot+1, nextDot));
                    if (dash == -1) {
                        pas.setMachineSerial(locations[i].substring(nextDot+1));
                    } else {
                        pas.setMachineSerial(locations[i].substring(nextDot+1, dash));
                    }
                    cp.addPart(cpf);
                }
            }
        } else {
            // resolveServiceAction passes a new CommonProblem, so this branch is only reached by
            // other callers.
            Trace.trace(TRACE_MASKF, 
                        "RepairAndVerifyEntry.addFrus, input ServiceableEvent not a CommonProblem???" +
                        " NO-OP");
        }
        
    }
        
    /**
     * service action used for utility mode requests; applies the requested
     * utility action to each matching serviceable element
     */
    private class Utility extends ServiceAction {
        /**
         * Reads MANAGED_SYSTEM and SERVICEABLE_EVENT, which resolveServiceAction put into the map.
         * It then filters the managed system's elements by the problem's parts and applies the
         * operation named by saType to each match. A type not listed matches no branch and does
         * nothing. Any exception is traced and swallowed, so start returns normally and skips the
         * remaining elements.
         */
        @Override
        public void start(Map userData) throws ServiceActionException {
            PETrace.petrace(userData, TRACE_MASKF, 
                            "RepairAndVerifyEntry.Utility.start for action: "+RepairAndVerifyEntry.this.saType);
            
            ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");

            CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
            
            DefaultFruFilter dff = new DefaultFruFilter(cp.getParts());
            dff.setUserData(userData);
            try {
                // The filter receives userData as well as the problem's parts, which addFrus or
                // the FRU override filled.
                List frus = ms.filter(dff);
                Iterator it = frus.iterator();
                while (it.hasNext()) {
                    ServiceableElement se = (ServiceableElement)it.next();
                    if (RepairAndVerifyEntry.this.saType.equals("SET_SERVICE_LOCK")) {
                        se.setServiceLock(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("RESET_SERVICE_LOCK")) {
                        se.resetServiceLock(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("SET_IDENTIFY")) {
                        se.identify(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("RESET_IDENTIFY")) {
                        se.resetIdentify(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("FRU_LEVEL_ACTIVATE")) {
                        se.elementLevelActivate(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("SYSTEM_LEVEL_ACTIVATE")) {
                        se.systemLevelActivate(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("APPLICATION_LEVEL_ACTIVATE")) {
                        se.applicationLevelActivate(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("FRU_LEVEL_DEACTIVATE")) {
                        se.elementLevelDeactivate(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("SYSTEM_LEVEL_DEACTIVATE")) {
                        se.systemLevelDeactivate(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("APPLICATION_LEVEL_DEACTIVATE")) {
                        se.applicationLevelDeactivate(userData);
                    } else if (RepairAndVerifyEntry.this.saType.equals("DISPLAY_SERVICE_EFFECT")) {
                        se.displayServiceEffect(userData);
                    }
                }
            }
            catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKF, 
                                "<-! RepairAndVerifyEntry.Utility, error: "+e);
                PETrace.petrace(userData, TRACE_MASKF, e);
            }
        }
        /**
         * Always reports that this action carries no upgrade data.
         */
        public boolean isUpgradeData() {
            return false;
        }
    }
    
    
    /**
     * Replaces the problem's FRU list with one part described by the test file. For index=2, it
     * reads location.2, enclosure.type.2, enclosure.model.2, enclosure.serial.2 and id.2.
     */
    private void overrideFruList(CommonProblem problem) {
        /**
         * test override of the problem's FRU list
         * from /tmp/problemdata.properties
         */
        File f = new File("/tmp/problemdata.properties");
        if (!isOwnTestFile(f))
            return;
        
        Properties props;
        
        InputStream tempDataInputStream = null;
        try {
          tempDataInputStream = new FileInputStream("/tmp/problemdata.properties");

           props = new Properties();
           props.load(tempDataInputStream);                        

           // The list is removed before index is parsed. A missing or non-numeric index throws and
           // is ignored, leaving the problem with no parts.
           problem.removeFruList();
           
/*
 * format 
 * index=N
 * location.N=<location code>
 * enclosure.type.N=<type>
 * enclosure.model.N=<model>
 * enclosure.serial.N=<serial>
 * id.N=<FRU id>
 */

            int index = Integer.parseInt(props.getProperty("index"));
            CommonPaFru cpf = new CommonPaFru();
            PASystem pas = new PASystem();
            cpf.setEnclosureSystem(pas);
            pas.setMachineType(props.getProperty("enclosure.type." + index));
            pas.setMachineModel(props.getProperty("enclosure.model." + index));
            pas.setMachineSerial(props.getProperty("enclosure.serial." + index));
            cpf.setId(props.getProperty("id." + index));   
            cpf.addLocation(props.getProperty("location." + index));
            problem.addPart(cpf);
            
            
        } catch (Exception e) {
            Trace
                .trace(TRACE_MASKF,
                       "RepairAndVerifyEntry.simulateRequest error processing /tmp/problemdata.properties - ignoring");
        } finally {
            if (tempDataInputStream != null) {
                try {
                    tempDataInputStream.close();
                }
                catch (IOException closeError ) {
                    Trace.trace(TRACE_MASKF, "Ignoring IOException closing temp properties file");
                }     
            }
        }
    }
    
    
    /**
     * Replaces saType with serviceaction.type from the owned test file. If that key is absent,
     * saType becomes null, and businessLogic writes that null back under rvType.
     */
    private void overrideServiceActionType() {
        /**
         * test override of the service action type
         * from /tmp/problemdata.properties
         */
        File f = new File("/tmp/problemdata.properties");
        if (!isOwnTestFile(f))
            return;
        
        Properties props;
        
        InputStream tempDataInputStream = null;
        try {
           tempDataInputStream = new FileInputStream("/tmp/problemdata.properties");

           props = new Properties();
           props.load(tempDataInputStream);                        
           
           saType = props.getProperty("serviceaction.type");
           
            
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF,"<-! RepairAndVerifyEntry.overrideServiceActionType exception: "+e);
            Trace.trace(TRACE_MASKF, e);
        } finally {
            if (tempDataInputStream != null) {
                try {
                    tempDataInputStream.close();
                }
                catch (IOException closeError ) {
                    Trace.trace(TRACE_MASKF, "Ignoring IOException closing FRU class file");
                }     
            }
        }
    }

    
    /**
     * For these keys in the test input file, the string value is converted to a String array
     * before merging.
     */
    private static final String[] POSSIBLE_INPUT_STRING_ARRAY_KEYS = { 
        "LOCATIONS",
        "FRAME_LOCATIONS"
    };
    
    /**
     * When CONSOLE_PATH + "data/service/utdata.properties" exists, it returns a new map holding
     * the input plus the file's entries, and the caller's map is left as is. Otherwise it returns
     * the input map itself. Exceptions are printed to standard output, and the copy filled so far
     * is returned.
     */
    private Map overrideInputParams(Map inputData) {
        Map returnMap = inputData;        
        try 
        {
            String traceFilePath = System.getProperty("CONSOLE_PATH") + "data/service/utdata.properties";
        	File f = new File(traceFilePath);
        	if (f.exists())
			{
    		   returnMap = new HashMap();
    		   returnMap.putAll(inputData);

               Properties props = new Properties();
        	   try (InputStream is = new FileInputStream(traceFilePath)) {
                   props.load(is);
               }
               
               for (int i = 0; i < POSSIBLE_INPUT_STRING_ARRAY_KEYS.length; ++i) {
                   String strLocations = props.getProperty(POSSIBLE_INPUT_STRING_ARRAY_KEYS[i]);
                   if (strLocations != null)
                   {
                       /**
                        * convert from a string to a string array and from the properties
                        * list to the return map
                        */
                       props.remove(POSSIBLE_INPUT_STRING_ARRAY_KEYS[i]);
                       returnMap.remove(POSSIBLE_INPUT_STRING_ARRAY_KEYS[i]);
                       // Delimiters are returned as tokens, and any token under two characters
                       // after trim is dropped. For example, "U1.A.B-P1, U2.C.D-P2" yields two
                       // codes, while "," and the trimmed space are skipped. A one-character value
                       // would be dropped too.
                       StringTokenizer st = new StringTokenizer(strLocations, " \t\n\r\f,", true);
                       Vector tokens = new Vector();
                       while (st.hasMoreTokens())
                       {
                   		   String strToken = st.nextToken().trim();
                   		   if (strToken.length() < 2)
                   			   continue;
                           tokens.addElement(strToken);
                       }
                       // The array is sized to the kept tokens, so the converted value never holds
                       // empty slots.
                       String[] locCodes = new String[tokens.size()];            
                       Iterator it = tokens.iterator();
                       int tokenIndex = 0;
                       while (it.hasNext())
                       {
                           locCodes[tokenIndex] = (String)it.next();
                           ++tokenIndex;
                       }
                       returnMap.put(POSSIBLE_INPUT_STRING_ARRAY_KEYS[i], locCodes);
                   }                   
               }
               // The converted keys were removed from props, so this merge cannot overwrite the
               // arrays with their string form. Every other file entry overrides the input as a
               // String.
               returnMap.putAll(props);
               
			}   		   
         }
         catch (Exception e)
         {
            System.out.println("Exception "+e);
         }
         return returnMap;	   
    }
    
    /**
     * HException and other throwables are logged to XRVLog with different codes. The same
     * throwable is also passed to the common R&V trace log.
     */
    public void logException (Throwable throwable) {
        Trace.trace(TRACE_MASKT, "<> RepairAndVerifyEntry.logException; throwable[" + throwable + "]");
        Trace.trace(TRACE_MASKT, throwable);
        if (throwable instanceof HException) {
            XRVLog.logit((short) 1, throwable);
        } else {
            XRVLog.logit((short) 2, throwable);
        }
        RVCommonLogging.logAvailableTraceInfo("Exception caught in RepairAndVerifyEntry", throwable);
    }
    
}
