/*
 * Drives concurrent maintenance of I/O hardware on one managed system through a CEC client handle.
 * Each hardware call is wrapped in a busy dialog, a return-code test and a results panel that lets
 * the user retry or delay. initialize must run first: it splits the MTMS name into type, model and
 * serial, creates cecClient_ and starts a maintenance session. The service effect, system-level
 * and element-level methods each pass a numeric caller code to processCommand, which runs a
 * start-service step, the command itself, an SR-IOV check and an end-service step in that order.
 * Service locks taken by an instance are kept in a static list keyed by instance string and power
 * domain, so resetServiceLock and finalize can release them. The userData map is shared state
 * throughout: it carries the display handle, the action type under rvType, the problem monitor and
 * filter, the delay flag and remembered LED locations.
 */
package com.ibm.sfp.p.service.io;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.client.PIIOConcMaintDataBean;
import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.hsc.client.PIIORpaRetCodes;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLogUtils;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.StaticContentPrefix;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.PISPCNConfigIdAndMtms;
import com.ibm.sfp.p.service.managedsystem.fru.SPCNHardwareInterface;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonDisplayResults;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitorFactory;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilter;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilterFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVCommonFunctions;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.p.service.utils.RVPAUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

/**
 * ServiceableElementMaintenance implementation for MCI I/O.
 *
 */
public class PIIoConcurrentMaintenance extends DefaultServiceableElementMaintenance
                                       implements SPCNHardwareInterface
{

    /**
     * Mask tags handed to PETrace with each message; the T mask marks method entry and exit, and
     * the D mask the step-by-step detail traced in identify and in the lock list searches.
     */
    private final static String TRACE_MASKT = "XRVIOCMT";
    private final static String TRACE_MASKF = "XRVIOCMF";
    private final static String TRACE_MASKD = "XRVIOCMD";
    /**
     * The one value every return-code test in this class treats as good; any other PHYP/OS400 or
     * hashtable code counts as bad, and ignored or good codes reset lastStatusCode to it.
     */
    protected static final int PHYP_RC_SUCCESS = 0;
    /**
     * Thresholds panelSetup uses to sort a non-zero PHYP/OS400 code: at or above the failure
     * value, except the multi-failure value, it is a failure; otherwise at or above the
     * informational value it is informational; anything lower is a qualified success. Worked
     * through: 800 is a failure, 1024 and 600 are informational, 5 is a qualified success.
     */
    private static final int PHYP_RC_INFORMATIONAL = 512;
    private static final int PHYP_RC_FAILURE = 768;
    private static final int PHYP_RC_MULTI_FAILURE = 1024;
    /**
     * Code isAutoRetryRequired looks for among partition 0's return codes; finding it makes the
     * fruLevelActivate wrapper sleep and repeat the call.
     */
    private static final int PHYP_RC_NOT_SUPP = 771;

    protected static final int PHYP_RC_BROKEN_LOOP      = 0x30f;


    /**
     * Stays null until initialize creates it; every hardware call in the class goes through it, so
     * initialize has to succeed before any other method is used.
     */
    protected PIHSCCECClient cecClient_ = null;
    /**
     * Bundle for the summary and separator messages; SEPARATOR is read from it once when the class
     * loads and is placed between messages in the results panel text.
     */
    private static String BUNDLE_NAME = "com.ibm.sfp.p.service.io.res.PIIoCMMessage";     //$NON-NLS-1$
    private static String SEPARATOR = RVUtility.getStrTableString("separator", BUNDLE_NAME, null);
    private static String NEW_LINE = "\n";

    // status code of the last return code tested; shared by all instances, not thread safe
    private static int lastStatusCode = 0;
    /**
     * Name as passed to the constructor; initialize splits it at its first two non-alphanumeric
     * characters into the type, model and serial fields below, which isLinuxRunning later passes
     * to the partition query.
     */
    private String cecName = null;
    private String cecType = null;
    private String cecModel = null;
    private String cecSerial = null;

    // set while the service effect is being displayed; may not be thread safe
    private boolean doingDisplayServiceEffect = false;

    /**
     * Cache flag for isLinuxRunning: once true, the partition query is not issued again and
     * linuxRunning is returned as is. setLinuxRunning sets both fields together.
     */
    private boolean linuxStatusKnown = false;

    private boolean linuxRunning = false;

    /**
     * Passed unchanged, with cecName, to the client factory in initialize.
     */
    private boolean isMtmsName = false;

    /**
     * Maps each partition ID reported by the partition query to its OS type; filled by
     * isLinuxRunning and read by panelSetup with the name an RPA entry reports, where a missing
     * entry simply gives a null type to the message builder.
     */
    private Map partitionIDToTypeCache = new HashMap();

    // table of service lock holders ("instance|powerDomainLocation"), used to reset
    // locks still held when an instance goes away.
    private static LinkedList serviceLockHolders = new LinkedList();
    /**
     * Constructs an instance of this class.
     *
     * @param hostName - HMC to use (ignored by this impl)
     * @param cecName - managed system identifier (MTMS)
     *
     */
    public PIIoConcurrentMaintenance(String hostName, String cecName, boolean isMtmsName, String version, ServiceableElement serviceableElement, Map userData)
    {
        super();
        PETrace.petrace(this.userData, TRACE_MASKT, "<> PIIoConcurrentMaintenance ctor, hostName["+hostName+"],cecName["+cecName+"],isMtmsName["+isMtmsName+"],version["+version+"]");
        // The constructor only stores arguments: hostName and version are traced but not kept, and
        // no connection is made until initialize runs.
        this.cecName = cecName;
        this.isMtmsName = isMtmsName;
        setUserData(userData);
        setServiceableElement(serviceableElement);
    }

    /*
     *
     * initialize.  Obtain CEC Client Handle
     */
    public void initialize() throws ServiceableElementMaintenanceException
    {
        // HMC is ignored
        // verify we were passed MTMS: type, model and serial separated by
        // non-alphanumeric delimiters, e.g. XXXX-XXX-XXXXXXX.
        int[] delims = new int[2];
        // Records the positions of the first two non-alphanumeric characters and stops there, so
        // any later separators stay inside the serial part. For "AAAA-BBB-CCCCCCC" delims becomes
        // {4, 8}.
        int delimIndex = 0;
        for( int index = 0; index < cecName.length() && delimIndex < 2; index++)
        {
            if (!Character.isLetterOrDigit(cecName.charAt(index)))
            {
                delims[delimIndex++] = index;
            }
        }
        // A name with fewer than two separators, such as "AAAABBB", leaves delimIndex below 2 and
        // is rejected before any connection is tried.
        if (delimIndex != 2)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.initialize CEC MTMS[" + cecName + "] not a supported format");
            throw new ServiceableElementMaintenanceException("passed CEC MTMS["+cecName+"] not a supported format");
        }
        // With delims {4, 8}, substring(0,4), substring(5,8) and substring(9) give type "AAAA",
        // model "BBB" and serial "CCCCCCC"; the separator characters themselves are dropped.
        cecType = cecName.substring(0,delims[0]);
        cecModel = cecName.substring(delims[0]+1,delims[1]);
        cecSerial = cecName.substring(delims[1]+1);
        PETrace.petrace(userData,TRACE_MASKT,"cecType["+cecType+"],cecModel["+cecModel+"],cecSerial["+cecSerial+"]");

        // show busy while the connection is set up
        try
        {
            // showBusy swallows GUI failures, so a missing display handle does not stop the
            // connection attempt.
            showBusy(new LocalizableText("Setting up connection to the Managed System: "+ cecName));
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();

            // The factory call is the step that can fail here; any exception is traced and
            // wrapped, and the finally block still removes the busy dialog first.
            cecClient_ = fact.createCECClient(cecName, isMtmsName);

            // Also repeated in finally; destroyBusy ignores its own failures, so calling it twice
            // on the success path does no harm.
            destroyBusy();
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKF, "<-! PIIoConcurrentMaintenance initialize, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ServiceableElementMaintenanceException(e);
        }
        finally
        {
            // MUST make sure we destroy the busy panel even in error conditions.
            destroyBusy();
        }
        // A factory that returns null without throwing is also treated as a failure, before any
        // session command is attempted.
        if (cecClient_ == null)
        {
            throw new ServiceableElementMaintenanceException("null cecClient handle returned from createInstance");
        }

        // start the concurrent maintenance session here rather than in the constructor
        this.processCommand(new LocalizableText("Starting Concurrent Maintenance session with Managed System: "+ cecName), null, 0);

        // Reached only after the start-session command loop in processCommand has ended, either on
        // success or because the user declined a retry.
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.initialize, cecClient handle created: " + cecClient_);
    }

    /**
     * Obtain service effect (effect of service related to a specific
     * sub-component of managed system, if any, and also whether other
     * LPARs are using the component).
     *
     * @param powerDomainLocation - must specify location of a FRU
     *
     * @return empty string
     *
     */
    public String getServiceEffect(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        // Each public location method first passes the location through the base class's
        // overrideLocation, so the value traced, used for getIOType and sent to the client is the
        // overridden one.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.getServiceEffect, powerDomainLocation: " + powerDomainLocation);

        try
        {
            // Set for the whole method so panelSetup, reached through processCommand and doRetry,
            // can count RPA rc 6 with Linux running as a qualified success and keep the Cancel
            // button visible; the finally block clears it even when an exception is thrown.
            doingDisplayServiceEffect = true;

            String taskType = null;
            if(userData != null)
                taskType = (String) userData.get("rvType");

            // The Linux partition panel sequence runs for every action type except an MES install,
            // including when rvType is absent; it receives this instance, and any failure in it is
            // wrapped and ends the method before the query.
            if(!ServiceActionType.MES_INSTALL_FRU.toString().equals(taskType)) {
                PETrace.petrace(userData, "PIIoConcurrentMaintenance.getServiceEffect testing for Linux");
                try {
                    DefaultFru.displayPanelSequence(serviceableElement, new DetermineIfRunningLinuxPartitionsSequence(this), userData);
                } catch (Exception e) {
                    PETrace.petrace(userData, "<-! PIIoConcurrentMaintenance.getServiceEffect exception caught testing for Linux:" + e);
                    PETrace.petrace(userData, e);
                    throw new ServiceableElementMaintenanceException(e);
                }
            }

            // When the delay flag is already set in userData (doRetry and doSRIOVCheck set it),
            // the service effect command is skipped and the method still returns normally.
            if (!RVInterfaceUtils.isDelayed(userData))
            {
                PETrace.petrace(userData, "PIIoConcurrentMaintenance.getServiceEffect issue canVaryOff");
                // 17: display service effect
                this.processCommand(new LocalizableText("Querying service effect for location: "+ powerDomainLocation), powerDomainLocation, 17);
            }
        }
        finally
        {
            doingDisplayServiceEffect = false;
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.getServiceEffect");
        // Always returns an empty string; anything the user sees about the service effect comes
        // from the results panel that processCommand shows when a return code is bad.
        return "";
    }

    /**
     * Prepare system for service action.
     *
     * @param powerDomainLocation - power domain location
     *
     */
    public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.systemLevelDeactivate, powerDomainLocation: " + powerDomainLocation);

        // Caller code 81 makes processCommand first issue startService for add, replace and remove
        // actions, then the deactivate command with RPA codes 0, 3 and 4 passed to the ignore
        // test.
        this.processCommand(new LocalizableText("System level deactivation for location: "+ powerDomainLocation), powerDomainLocation, 81);

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.systemLevelDeactivate");
    }

    /**
     * Restore system to normal operation after service action.
     *
     * @param powerDomainLocation - power domain location
     *
     */
    public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.systemLevelActivate, powerDomainLocation: " + powerDomainLocation);

        // Caller code 145 issues the activate command with the RPA ignore list {0, 5, 0}, and
        // afterwards ends the service session with endService for remove actions only.
        this.processCommand(new LocalizableText("System level activation for location: "+ powerDomainLocation), powerDomainLocation, 145);

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.systemLevelActivate");
    }

    /**
     * Verify system is ready for normal operation after service action.
     *
     * @param powerDomainLocation - power domain location
     *
     */
    public void systemLevelVerify(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.systemLevelVerify, powerDomainLocation: " + powerDomainLocation);

        // Caller code 321 has no case in processCommand's command switch, so no command is issued;
        // its only effect is the endService call afterwards for add and replace actions.
        this.processCommand(new LocalizableText("System level verification for location: "+ powerDomainLocation), powerDomainLocation, 321);

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.systemLevelVerify");
    }

    /**
     * Prepare FRU for service action.
     *
     * @param powerDomainLocation - must specify location of a FRU
     *
     */
    public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.elementLevelDeactivate, powerDomainLocation: " + powerDomainLocation);

        // Problem monitoring and the refcode mode are set up only for units and planars; a slot
        // location, with two or more dashes, goes straight to the deactivate command.
        short ioType = getIOType(powerDomainLocation);
        // 2 = planar, 1 = unit
        if (ioType == 2 || ioType == 1)
        {
        	PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring ioType= "+ioType);
            try {
                // obtain managed system handle from user data map
                ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");

                // See if we have a ProblemMonitor already created
                ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");

                // An existing monitor is cleared and reused, so repeated deactivates keep one
                // monitor in userData instead of registering a new one each time.
                if (pm != null)
                {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring pm already exists, clear it!!!");
                    pm.clear();
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring create and register pm");
                    ProblemMonitorFactory pmf = (ProblemMonitorFactory) ms.getFactory("ProblemMonitorFactory");
                    pm = pmf.create(userData);

                    // register the monitor in the user data map
                    userData.put("PROBLEM_MONITOR", pm);
                }

                ProblemVerificationFilter pvf = (ProblemVerificationFilter) userData.get("PROBLEM_VERIFICATION_FILTER");

                // The filter is created once and stored for later use; nothing here starts or
                // consults it.
                if (pvf == null)
                {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring create pm filter");
                    ProblemVerificationFilterFactory pvff = (ProblemVerificationFilterFactory) ms.getFactory("ProblemVerificationFilterFactory");
                    userData.put("PROBLEM_VERIFICATION_FILTER", pvff.create(userData));
                }

                // Starting only a monitor that is not yet started keeps a reused monitor from
                // being started twice.
                if (! pm.isStarted())
                {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring start pm");
                    pm.start();
                }
            }
            catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT,"<-! PIIoConcurrentMaintenance.elementLevelDeactivate.StartProblemDetectionMonitoring, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                throw new ServiceableElementMaintenanceException(e);
            }

            // ignore refcodes while the I/O hardware is powered off
            userData.put("POWER_OFF_UTILITY_MODE", "IGNORE_REFCODES");

        }

        // Caller code 97 converts the hashtable from fruLevelDeactivate into a data bean; the RPA
        // ignore list stays {0, 0, 0}, and neither the service session steps nor the SR-IOV check
        // act for this code.
        this.processCommand(new LocalizableText("FRU level deactivation for location: "+ powerDomainLocation), powerDomainLocation, 97);

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.elementLevelDeactivate");
    }

    /**
     * Restore FRU to normal operation after service action.
     *
     * @param powerDomainLocation - must specify location of a FRU
     *
     */
    public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        // Unlike elementLevelDeactivate, the refcode mode is reset for every location type, not
        // only units and planars.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.elementLevelActivate, powerDomainLocation: " + powerDomainLocation);


        // stop ignoring refcodes now that the hardware is activated again
        userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");

        // Caller code 129 goes through the fruLevelActivate wrapper, which repeats the call with a
        // wait while PHYP reports the not-supported code.
        this.processCommand(new LocalizableText("FRU level activation for location: "+ powerDomainLocation), powerDomainLocation, 129);

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.elementLevelActivate");
    }

    /*
     * Control identify LEDs
     *
     */
    public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException
    {

        // Per-location key holding the location actually lit by an on request, which may be a
        // parent of fruLocation; the matching off request reads it to turn off that exact
        // location.
        String my_userData_key = "LED_ON" + fruLocation;

        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.identify");


        try
        {
            // 1 means on and any other value is handled as off for the busy message and the
            // stale-slot step, while the remembered-location branch below needs exactly 0.
            if (indicatorState == 1 /*ON*/)
            {
                this.showBusy(new LocalizableText("Turning on LED at location: "+ fruLocation));
            }
            else
            {
                // when turning an LED off, clear stale I/O slot information first (not when delayed)
                if (!RVInterfaceUtils.isDelayed(userData))
                {
                    // Clearing stale slot data happens before any LED call, and a failure here
                    // propagates out past the PIHscClientException handler, so no LED is touched.
                    callClearStaleIOSlot(fruLocation);
                }

                this.showBusy(new LocalizableText("Turning off LED at location: "+ fruLocation));
            }

            // Collects the positions of dashes from index 17 on, so dashes in the first 17
            // characters are never used as cut points. With dashes at 20 and 24, iaDashIndices
            // begins {20, 24}, the unused entries stay 0, and numDashes is 2.
            int numDashes = 0;
            int fruLocLen = fruLocation.length();
            int[] iaDashIndices = new int[fruLocLen - 17];
            int j = 0;

            for(int i = 17; i<fruLocLen; i++)
  	    {
  		if( fruLocation.charAt(i) == '-')
  		{
  		    numDashes++;

  		    iaDashIndices[j] = i;
  		    j++;
  		}
  	    }

            boolean doDeviceSpecificCall = false;
            boolean skipCall = false;
  	    int strEndIndex = fruLocLen;

  	    // For an off request with a remembered location, that location is tried first with the
  	    // flag false, so a failure is only traced; the record is removed either way, and if the
  	    // call failed the loop below still tries fruLocation and its parents.
  	    if (indicatorState == 0 && userData.containsKey(my_userData_key))
            {
                // We are going to turn off the LED; do the call.
                String my_userData_value = (String)userData.get(my_userData_key);
                PETrace.petrace(userData, TRACE_MASKD, "Making call for loc "+my_userData_value);

                doDeviceSpecificCall = this.doIdentify(my_userData_value, indicatorState, doDeviceSpecificCall);

                PETrace.petrace(userData, TRACE_MASKD, "Removing userData "+my_userData_key+"=>"+ my_userData_value + " value of isLastCall = "+doDeviceSpecificCall);
                userData.remove(my_userData_key);
            }

            // Walks from the full location toward shorter prefixes cut at each recorded dash. With
            // dashes at 20 and 24 the candidates are substring(0, length), then (0, 24), then (0,
            // 20). On the last try (i == 0) the flag is set first, so doIdentify rethrows its
            // failure instead of the search going on.
            if ( !doDeviceSpecificCall )
            {
                // try the full location first, then each shorter parent location
                for(int i=numDashes; i>=0 ; i--)
                {
                    if ( i == 0 )
                    {
                        doDeviceSpecificCall = true;
                    }

                    // Checking to see if this is a slot or bay, if it is, we don't attempt the call
                    if (!doDeviceSpecificCall && fruLocation.charAt(iaDashIndices[i - 1] + 1) == 'L')
                    {
                        skipCall = true;
                        PETrace.petrace(userData, TRACE_MASKD, "Skipping call for loc "+fruLocation.substring(0, strEndIndex));
                    }

                    if (! skipCall )
                    {
                        PETrace.petrace(userData, TRACE_MASKD, "Making call for loc "+fruLocation.substring(0, strEndIndex));
                        doDeviceSpecificCall = this.doIdentify(fruLocation.substring(0, strEndIndex), indicatorState, doDeviceSpecificCall);
                    }

                    // Reset so that a skip applies only to the candidate that caused it.
                    skipCall = false;

                    // Reaching here with the flag true means a call succeeded, because a failed
                    // final try throws out of the loop; an on request then stores the lit location
                    // so the later off request can target it.
                    if ( doDeviceSpecificCall )
                    {
                        // We need to store this value to be able to turn it off when requested
                        if(indicatorState == 1)
                        {
                            String my_userData_value = fruLocation.substring(0, strEndIndex);
                            userData.put(my_userData_key, my_userData_value);
                            PETrace.petrace(userData, TRACE_MASKD, "Updated userData "+my_userData_key+"=>"+ my_userData_value);
                        }
                        break;
                    }

                    // The next candidate ends at the dash before the current last segment, for
                    // example 24 and then 20.
                    strEndIndex = iaDashIndices[i-1];
                }
            }

        }
        catch (PIHscClientException e)
        {
            PETrace.petrace(userData, TRACE_MASKF, "! PIIoConcurrentMaintenance.identify, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ServiceableElementMaintenanceException(e);
        }
        finally
        {
            // The five second pause runs on every exit, including after an exception, before the
            // busy dialog is removed; an interrupt only cuts it short and is otherwise ignored.
            try {
                // wait 5 seconds before returning
            	Thread.sleep(5000);
            } catch (InterruptedException toss) {}

            destroyBusy();
            PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.identify");
        }
    }


    /**
     * Issues clearStaleIOSlot only for an MES remove action on a planar or slot location (one or
     * more dashes after the override); units and all other action types return without a client
     * call.
     */
    private void callClearStaleIOSlot(String fruLocation) throws ServiceableElementMaintenanceException {

    	PETrace.petrace(userData, TRACE_MASKT, "we are not delayed");

    	String powerDomainLocation = overrideLocation(fruLocation);

    	String taskType = (String) userData.get("rvType");

    	PETrace.petrace(userData, TRACE_MASKT, "type of service: "+taskType);

    	if (taskType != null && taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {

    		PETrace.petrace(userData, TRACE_MASKT, "remove_fru serviceType");

    		short ioType = getIOType(powerDomainLocation);

    		// 2 = planar, 3 = slot
    		if (ioType == 2 || ioType == 3) {

    			PETrace.petrace(userData, TRACE_MASKT, "found PLANAR or SLOT: " + ioType);

    			try {

    				showBusy(new LocalizableText("Clearing I/O information for location: "+ powerDomainLocation));

    			    PETrace.petrace(userData, TRACE_MASKT, "call cecClient_.clearStaleIOSlot(" + powerDomainLocation + ", " + ioType + ")");

    				PICmDataBean PICmDB = cecClient_.clearStaleIOSlot(powerDomainLocation, ioType);

    				// the return code is only traced, not checked
    				try {
    					// getIOSlotRc is called with null, and only the first element of the
    					// result is traced; any failure while reading it, such as an empty vector,
    					// is caught and traced so the LED handling continues.
    					Vector vr = PICmDB.getIOSlotRc(null);
    					if(vr != null)
    						PETrace.petrace(userData, TRACE_MASKT, "cecClient_.clearStaleIOSlot() rc=="+vr.elementAt(0));
    					else
    						PETrace.petrace(userData, TRACE_MASKT, "unsuccessfully issued call cecClient_.clearStaleIOSlot() return vector == null???");
    				} catch (Exception toss) {
    					PETrace.petrace(userData, TRACE_MASKT, "exception trying to see return code from cecClient_.clearStaleIOSlot() - ignoring: "+toss);
    					PETrace.petrace(userData, TRACE_MASKT, toss);
    				}
    			} catch (Exception e) {
        			// A failure of the clear call itself, rather than of reading its result, is
        			// wrapped and thrown, which ends identify before any LED call.
        			PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance callClearStaleIOSlot, exception caught: " + e);
        			throw new ServiceableElementMaintenanceException(e);
                }
    		}
    	}
    }

  /**
   * Sets one LED state for one location, passing the fixed value 2 in the third array as is. The
   * incoming flag says whether this is the last attempt: on failure a last attempt rethrows and
   * any other attempt returns false, while a successful call always returns true.
   */
  private boolean doIdentify(String fruLocation, int indicatorState, boolean doDeviceSpecificCall) throws PIHscClientException {
      try
      {
          cecClient_.setIdentifyLEDStates(new String[] {fruLocation}, new Integer[] {new Integer(indicatorState)}, new Integer[] {new Integer(2)});
          doDeviceSpecificCall = true;
      }
      catch(PIHscClientException e)
      {
          PETrace.petrace(userData, TRACE_MASKD, "cecClient.setIdentifyLEDStates, exception caught: " + e);
          PETrace.petrace(userData, TRACE_MASKD, e);
          if ( doDeviceSpecificCall )
          {
              // last attempt failed
              throw e;
          }
      }
      return doDeviceSpecificCall;
  }

  /**
     * Set lock for use of FRU.
     *
     * @param powerDomainLocation - must specify location of a FRU
     *
     */
    public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.setServiceLock, powerDomainLocation: " + powerDomainLocation);
        boolean done = false;

        try
        {
            // Repeats the lock call until its codes are all good or the user declines a retry;
            // declining ends the method normally, without an exception and without recording the
            // lock.
            while( !done )
            {
                showBusy(new LocalizableText("Setting service lock for location: "+ powerDomainLocation));
                Hashtable hashTable = cecClient_.setServiceLock(powerDomainLocation);
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setServiceLock, dumping returned hashtable: " + hashTable);
                destroyBusy();

                // test rc in hashTable
                if (containsBadRc(hashTable))
                {
                    // The hashtable is converted into a partition 0 bean so the results panel can
                    // list its codes; choosing retry repeats the lock call.
                    done = ! doRetry(makeConcMaintDataBean(hashTable));
                }
                else
                {
                    done = true;

                    // track the lock unless this is a standalone SET_SERVICE_LOCK action
                    String serviceAction = (String) userData.get("rvType");
                    // Locks are recorded only when rvType is present and is not a standalone
                    // SET_SERVICE_LOCK; only recorded locks are released by resetServiceLock or
                    // finalize for a normal action.
                    if (serviceAction != null && !serviceAction.equals("SET_SERVICE_LOCK"))
                    {
                        // record ourself (our instance) as holding one or more service locks
                        synchronized(serviceLockHolders)
                        {
                            // The key is this instance's string, a '|' and the location, so one
                            // entry names both the holder and the power domain; the same key is
                            // never added twice.
                            String lockKey = this.toString()+"|"+powerDomainLocation;
                            if( ! serviceLockHolders.contains(lockKey))
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.setServiceLock, adding to lock list ["+lockKey+"]");
                                serviceLockHolders.add(lockKey);
                            }
                            else
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.setServiceLock, bypassing add to lock list ["+ lockKey +"] - already there???");
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.setServiceLock, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            // A maintenance exception is rethrown as it is instead of being wrapped a second time;
            // any other exception, such as one from the client, is wrapped.
            if (e instanceof ServiceableElementMaintenanceException)
            {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        }
        finally
        {
            destroyBusy();
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.setServiceLock");
    }

    /**
     * Reset lock for use of FRU.
     *
     * @param powerDomainLocation - must specify location of a FRU
     *
     */
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.resetServiceLock, powerDomainLocation: " + powerDomainLocation);
        boolean done = false;

        // only reset a lock held by this instance; if not found, quietly bypass the reset.
        synchronized(serviceLockHolders)
        {
            // Searches a snapshot of the list for this instance's key for the location, holding
            // the list's lock so other instances cannot change it during the search.
            Object[] holders = serviceLockHolders.toArray();
            String testLockKey = this.toString()+"|"+ powerDomainLocation;
            boolean found = false;
            for (int index = 0; !found && index < holders.length; index++)
            {
                String lockKey = (String) holders[index];
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock lockKey["+lockKey+"], testLockLey["+ testLockKey +"]");
                if (lockKey.equals(testLockKey))
                {
                    PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock MATCH!");
                    found = true;
                }
            }
            // No matching key means this instance never recorded a lock for the location, so the
            // reset is skipped unless the override below applies.
            if(! found)
            {
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.resetServiceLock, bypassing resetServiceLock because the power domain lock is not held by this instance");
                done = true;
            }
        }
        if (done)
        {
            // a standalone RESET_SERVICE_LOCK action always issues the reset
            String serviceAction = (String) userData.get("rvType");

            // A standalone RESET_SERVICE_LOCK action always sends the reset, even for a lock this
            // instance did not record.
            if (serviceAction != null && serviceAction.equals("RESET_SERVICE_LOCK"))
            {
                done = false;
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock, allowing the lock to flow for service action RESET_SERVICE_LOCK");
            }
        }

        try
        {
            // Same loop as setServiceLock: it ends when every code is good or the user declines a
            // retry, and declining returns normally without removing the key.
            while( !done )
            {
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock issuing resetServiceLock for powerDomain["+ powerDomainLocation + "]");
                showBusy(new LocalizableText("Resetting service lock for location: "+ powerDomainLocation));
                Hashtable hashTable = cecClient_.resetServiceLock(powerDomainLocation);
                destroyBusy();

                // test rc in hashTable
                if (containsBadRc(hashTable))
                {
                   done = ! doRetry(makeConcMaintDataBean(hashTable));
                }
                else
                {
                    done = true;

                    // the lock is released; drop it from the table
                    synchronized(serviceLockHolders)
                    {
                        String lockKey = this.toString()+"|"+ powerDomainLocation;
                        // Removing a key that is absent, as after a standalone reset, leaves the
                        // list unchanged.
                        serviceLockHolders.remove(lockKey);
                    }
                }
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.resetServiceLock, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            if (e instanceof ServiceableElementMaintenanceException)
            {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        }
        finally
        {
            destroyBusy();
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.resetServiceLock");
    }

    /*
     * getSPCNConfigIdAndMtms  Queries the configuration id and MTMS of SPCN units.
     *
     * keys contains the location codes of the units to retrieve.
     *
     */
    public PISPCNConfigIdAndMtms[] getSPCNConfigIdAndMtms(String[] keys)
                                   throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.getSPCNConfigIdAndMtms");
        // Starts as an empty array so a null result from the drawer query returns zero elements
        // rather than null.
        PISPCNConfigIdAndMtms[] spcnArray = new PISPCNConfigIdAndMtms[0];
        Vector tmp = new Vector(0);
        // The drawer query runs its own retry loop and throws only when the user declines a retry.
        PIIODrawerConfigIdDataBean[] dbArray = this.getIoDrawerConfigIdAndMtms(keys);

        if (dbArray != null)
        {
            for(int i = 0; i < dbArray.length; i++)
            {
                if(dbArray[i] != null)   // skip null entries
                {
                    PETrace.petrace(userData, TRACE_MASKT, dbArray[i].toString());
                    // Null entries are skipped; the constructor takes model before type, then
                    // serial, the config ID as an int, and the location code.
                    tmp.add(new PISPCNConfigIdAndMtms(dbArray[i].getDrawerModel(),
                                                dbArray[i].getDrawerType(),
                                                dbArray[i].getDrawerSerialNum(),
                                                dbArray[i].getConfigId().intValue(),
                                                dbArray[i].getLocationCode() ));
                }
            }
            // toArray with the zero-length typed array allocates one of the exact size needed, so
            // the result holds only the non-null drawers.
            spcnArray = (PISPCNConfigIdAndMtms[]) tmp.toArray(spcnArray);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.getSPCNConfigIdAndMtms");
        return spcnArray;
    }

    /**
     * Returns the code saved by the most recent return-code test in any instance; it is 0 when the
     * last code examined was good or ignored.
     */
    public int getLastStatusCode()
    {
        return lastStatusCode;
    }

    /*
     * getIoDrawerConfigIdAndMtms  Queries the configuration id and MTMS of IO drawers.
     *
     * keys contains the location codes of the units to retrieve.
     *
     */
    public PIIODrawerConfigIdDataBean[] getIoDrawerConfigIdAndMtms(String[] keys)
                                        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms");
        PIIODrawerConfigIdDataBean[] ba = null;
        boolean done = false;

        // Each client failure shows the exception panel; choosing retry repeats the call,
        // otherwise the exception is wrapped and thrown. The busy dialog is removed in the try,
        // the catch and the finally, and destroyBusy ignores its own failures.
        while( ! done )
        {
            try
            {
                showBusy(new LocalizableText("Querying unit configuration information"));
                ba = cecClient_.getIoDrawerConfigIdAndMtms(keys);
                done = true;
                destroyBusy();
            }
            catch (Exception e)
            {
                // done is set before asking about a retry and is turned back to false only when
                // the user picks retry.
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);

                if(!doRetry(e))
                {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms, exception caught, but user wants to retry");
                    done = false;
                }
            }
            finally
            {
                destroyBusy();
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms");
        // Holds whatever the client returned, which getSPCNConfigIdAndMtms allows to be null.
        return ba;
    }

    /*
     * setIoDrawerConfigId  Stores the configuration id for the unit at the given location code.
     *
     */
    public void setIoDrawerConfigId(int configId, String locationCode)
                throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.setIoDrawerConfigId configId["+ configId +"],locationcode=["+ locationCode +"]");
        boolean done = false;
        // Same retry pattern as getIoDrawerConfigIdAndMtms: the call repeats until it succeeds, or
        // the user declines and the wrapped exception is thrown.
        while( ! done )
        {
            try
            {
                showBusy(new LocalizableText("Setting unit configuration identifier (ID="+configId+")"));
                cecClient_.setIoDrawerConfigId(configId, locationCode);
                done = true;
                destroyBusy();
            }
            catch (Exception e)
            {
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerConfigId, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);

                if(!doRetry(e))
                {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.setIoDrawerConfigId, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerConfigId, exception caught, but user wants to retry");
                    done = false;
                }
            }
            finally
            {
                destroyBusy();
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.setIoDrawerConfigId");
    }

    /*
     * setIoDrawerMtms  Stores the type, model and serial number for the unit at the given location code.
     *
     */
    public void setIoDrawerMtms(String type, String model, String serialNum, String locationCode)
                throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.setIoDrawerMtms type["+ type +"],model["+ model+"],serialNum["+ serialNum +"],locationcode["+ locationCode +"]");
        boolean done = false;
        // Same retry loop as setIoDrawerConfigId; all four values are passed to the client
        // unchanged and not checked here.
        while( ! done )
        {
            try
            {
                showBusy(new LocalizableText("Setting unit type/model/serial configuration information"));
                cecClient_.setIoDrawerMtms(type, model, serialNum, locationCode);
                done = true;
                destroyBusy();
            }
            catch (Exception e)
            {
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerMtms, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);

                if(!doRetry(e))
                {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.setIoDrawerMtms, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerMtms, exception caught, but user wants to retry");
                    done = false;
                }
            }
            finally
            {
                destroyBusy();
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.setIoDrawerMtms");
    }

    /*
     * clearInactive  Clears all inactive units from the MTMS information.
     *
     */
    public void clearInactive()
                throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.clearInactive");
        boolean done = false;
        // Same retry loop as the other unit configuration calls; the client call takes no
        // arguments and returns nothing to check.
        while( ! done )
        {
            try
            {
                showBusy(new LocalizableText("Clearing inactive I/O enclosure information"));
                cecClient_.clearInactive();
                done = true;
                destroyBusy();
            }
            catch (Exception e)
            {
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.clearInactive, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);

                if(!doRetry(e))
                {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.clearInactive, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.clearInactive, exception caught, but user wants to retry");
                    done = false;
                }
            }
            finally
            {
                destroyBusy();
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.clearInactive");
    }


/************************** Internal Support Routines *********************************
 **************************************************************************************/

/**
 * Whether a bad return code in the data bean may be ignored; subclasses may override.
 */
protected boolean canIgnore(PIIOConcMaintDataBean dataBean)
{
    // The base behaviour never ignores a code. processCommand asks only after a bad code is found,
    // so an override returning true makes that command count as done with no results panel.
    return false;
}

    /**
     * Tests the RPA/RMC and PHYP/OS400 return codes in the passed data bean.
     *
     * @return boolean - true if the bean contains a bad return code, else false
     */
    private static boolean containsBadRc(PIIOConcMaintDataBean dataBean, int[] RPAReturnCodesToIgnore, Map userData)
    {
        // RPA/RMC codes are tested before PHYP/OS400 codes, and the first bad code ends the
        // search, leaving it in lastStatusCode.
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.containsBadRc(dataBean)");

        PIIOOS400RetCodes[] phypAndOS400RetCodes = dataBean.getOS400RetCodeList();
        PIIORpaRetCodes[] rpaAndRmcRetCodes = dataBean.getRpaRetCodeList();

        if ( containsBadRpaOrRmcRc(rpaAndRmcRetCodes, RPAReturnCodesToIgnore, userData))
        {
            return true;
        }
        if (containsBadPhypOrOS400Rc(phypAndOS400RetCodes))
        {
            return true;
        }

        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) returns false");
        return false;
    }

    /**
     * Entries with error type 0 are skipped entirely. For the others, a non-null RPA code is
     * tested by isIgnorable against the caller's list and a non-null RMC code against {0}; an
     * ignorable code resets lastStatusCode to success and the scan goes on, while the first code
     * that is not ignorable is saved and returns true.
     */
    private static boolean containsBadRpaOrRmcRc(PIIORpaRetCodes[] rpaAndRmcRetCodes, int[] RPAReturnCodesToIgnore, Map userData)
    {

        if (rpaAndRmcRetCodes != null)
        {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "PIIoConcurrentMaintenance.containsBadRpaOrRmcRc rpaRetCodes.length="+rpaAndRmcRetCodes.length);
            int[] rpaRcsToIgnore = RPAReturnCodesToIgnore;
            int[] rmcRcsToIgnore = {0}; // ok to ignore rc=0
            for (int i=0; i<rpaAndRmcRetCodes.length; i++)
            {
                int returnedRcType = rpaAndRmcRetCodes[i].getRetCodeErrorType();
                if (returnedRcType!=0)
                {
                    Integer rpaRetCode = rpaAndRmcRetCodes[i].getRpaRetCode();
                    if (rpaRetCode != null)
                    {
                        int rcToTest = rpaRetCode.intValue();
                        if ( ! FFYPartitionStatusDataPanel.isIgnorable( rcToTest, rpaRcsToIgnore, userData) )
                        {
                            lastStatusCode = rcToTest;
                            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRpaOrRmcRc RPA failure, rc="+rcToTest);
                            return true;
                        }
                        else
                        {
                            lastStatusCode = PIIoConcurrentMaintenance.PHYP_RC_SUCCESS;
                            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRpaOrRmcRc RPA rc="+rcToTest+" ignored for this operation");
                        }
                    }
                    Integer rmcRetCode = rpaAndRmcRetCodes[i].getRmcRetCode();
                    if (rmcRetCode != null)
                    {
                        int rcToTest = rmcRetCode.intValue();
                        if ( ! FFYPartitionStatusDataPanel.isIgnorable( rcToTest, rmcRcsToIgnore, userData) )
                        {
                            lastStatusCode = rcToTest;
                            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRpaOrRmcRc RMC failure, rc="+rcToTest);
                            return true;
                        }
                        else
                        {
                            // reset lastStatusCode for an ignored return code
                            lastStatusCode = PIIoConcurrentMaintenance.PHYP_RC_SUCCESS;
                            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRpaOrRmcRc RMC rc="+rcToTest+" ignored for this operation");
                        }
                    }
                }
                else
                {
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRpaOrRmcRc RPA/RMC error type=0, ignore");
                }
            }
        }

        return false;
    }

    /**
     * Every code in every container has to equal the success value. For example codes {0, 0, 512}
     * return true with lastStatusCode 512, and a null container array returns false.
     */
    private static boolean containsBadPhypOrOS400Rc(PIIOOS400RetCodes[] phypAndOS400RetCodes)
    {

        if (phypAndOS400RetCodes != null)
        {
            for (int i=0; i<phypAndOS400RetCodes.length; i++)
            {
                List vRetCodes = phypAndOS400RetCodes[i].getReturnCodesVec();
                for (int j=0; j<vRetCodes.size(); j++)
                {
                    Integer retCode = (Integer) vRetCodes.get(j);
                    if (retCode.intValue() != PIIoConcurrentMaintenance.PHYP_RC_SUCCESS)
                    {
                        // save off rc that causes the problem
                        lastStatusCode = retCode.intValue();
                        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) returns true");
                        return true;
                    }
                    else
                    {
                        // reset lastStatusCode for a successful return code
                        lastStatusCode = PIIoConcurrentMaintenance.PHYP_RC_SUCCESS;
                    }
                }
            }
        }
        return false;
    }

    /*
     * Tests the "ReturnCode" vector of the passed hashtable.
     * Returns true if any return code is not 0.
     */
    private static boolean containsBadRc(Hashtable hashTable)
    {
        // For example a ReturnCode vector {0, 768} returns true with lastStatusCode 768. A
        // hashtable with no ReturnCode entry counts as having no bad code.
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.containsBadRc(hashTable)");
        Vector vRetCodes = (Vector) hashTable.get("ReturnCode");
        if (vRetCodes != null)
        {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc(hashTable) vRetCodes.size() == "+vRetCodes.size());
            for(int i=0; i<vRetCodes.size(); i++)
            {
                Integer retCode = (Integer) vRetCodes.get(i);
                PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc(hashTable) vRetCodes("+i+")="+retCode.intValue());
                if (retCode.intValue() != PIIoConcurrentMaintenance.PHYP_RC_SUCCESS)
                {
                    // save off rc that causes the problem
                    lastStatusCode = retCode.intValue();
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(hashTable) returns true");
                    return true;
                }
                else
                {
                    // reset lastStatusCode for a successful return code
                    lastStatusCode = PIIoConcurrentMaintenance.PHYP_RC_SUCCESS;

                }
            }
        }
        else
        {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc(hashTable) returned hashtable does not contain RETURN_CODE key!!!");
        }
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(hashTable) returns false");
        return false;
    }

    protected boolean doRetry(Object o)
    {
        // The default ignore list holds only 0, the one RPA code an exception-free call may report
        // without showing as a problem.
        int[] rcToIgnore = {0};
        return doRetry(o, rcToIgnore);
    }

    /**
     * Returns true only when the user chose Retry on the results panel. Choosing Delay sets the
     * delay flag in userData and returns false, and any failure building or showing the panel,
     * including a missing display handle, also returns false, so callers stop their loops.
     */
    protected boolean doRetry(Object o, int[] RPAReturnCodesToIgnore)
    {

        boolean retry = false;

        try
        {
            CommonDataBean guibean = null;
            // build the results panel from either an exception or a data bean
            if (o instanceof Exception)
            {
                // An Exception gets the single-failure panel; any other object is cast to
                // PIIOConcMaintDataBean, and if the cast or the panel setup throws, the catch
                // below returns false.
                guibean = panelSetup((Exception)o);
            }
            else
            {
                guibean = panelSetup((PIIOConcMaintDataBean) o, RPAReturnCodesToIgnore);
            }

            // get handle to generic gui in use in this process.  It is stored in user data map
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

            // The bean returned by replace, not the one passed in, carries the button selection
            // tested below.
            guibean = (CommonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", guibean.getTemplateName(),guibean, userData);
            if( guibean instanceof PBCommonDisplayResults)
            {
                if(((PBCommonDisplayResults)guibean).isRetryButtonSelected())
                {
                    retry = true;
                }
                else if(((PBCommonDisplayResults)guibean).isDelayButtonSelected())
                {
                    retry = false;
                    RVInterfaceUtils.setDelay(userData);
                }
            }
            else
            {
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.doRetry guibean !instanceof PBCommonDisplayResults???");
                retry = false;
            }
        }
        catch (Exception e)
        {
            retry = false;
            PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.doRetry caught exception: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }

        return retry;
    }

    /**
     * Builds a one-failure results panel. An exception with the message "timeout" gives "An
     * exception has been encountered:\nException text: timeout"; a null or blank message shows the
     * exception's class name instead.
     */
    private CommonDataBean panelSetup(Exception e)
    {
        String exceptionText = e.getMessage();

        // format output string
        exceptionText =  ((exceptionText == null || exceptionText.trim().length() == 0)? e.getClass().getName(): "Exception text: "+ exceptionText);
        String outString = "An exception has been encountered:\n" + exceptionText;

        // format summary
        Map subs = new HashMap();
        subs.put("failure_count", "1");
        subs.put("informational_count", "0");
        subs.put("qualified_success_count", "0");
        String summaryMsg = RVUtility.getStrTableString("summary.msg", BUNDLE_NAME, subs);

        // format other components
        String fruLoc = (String) serviceableElement.getProperty("LOCATION");
        fruLoc = (fruLoc == null? "" : fruLoc);
        String fruDesc = (String) serviceableElement.getProperty("DESC");
        fruDesc = (fruDesc == null? fruLoc : fruDesc); // better to show something than nothing

        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(Exception) exception="+e);
        PETrace.petrace(userData, e);
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(Exception), summaryMsg=" + summaryMsg   + " outString=" + outString);

        PBCommonDisplayResults guibean = new PBCommonDisplayResults(summaryMsg, outString, fruDesc, fruLoc);
        setCommonSubs(guibean);

        // Cancel is hidden, RadioButton1 disabled and RadioButton2 preselected, the same setup
        // panelSetup for a bean uses when it finds an error.
        guibean.hideCancelButton();

        guibean.disableControl("RadioButton1");
		guibean.setButtongroupSelection( new String[] { "RadioButton2"}   );

        return guibean;
    }

    /**
     * panelSetup()
     *
     * This method populates the common display panel with appropriate substitutions for variables
     * in the text.
     *
     * PHYP/OS400 return codes are counted as follows:
     *
     *      768 and above (except 1024) - failure
     *      512 and above - informational
     *      other non-zero - qualified success
     *
     * @param dataBean data bean with the return codes
     *
     * @return CommonDataBean bean for the common display results panel
     */
    private CommonDataBean panelSetup(PIIOConcMaintDataBean dataBean, int[] RPAReturnCodesToIgnore)
    {

        PIIORpaRetCodes[] aRpaRC = dataBean.getRpaRetCodeList();
        PIIOOS400RetCodes[] a400RC = dataBean.getOS400RetCodeList();

        String outString = "";

        // firstmsg makes SEPARATOR appear only between messages, never before the first one.
        boolean firstmsg = true;
        boolean errorDetected = false;

        int failureCount = 0;
        int informationalCount = 0;
        int qualifiedSuccessCount = 0;

        Map subs = new HashMap();

        // debug
        if(aRpaRC != null)
            PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC.length="+aRpaRC.length);
        if( a400RC != null)
            PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: a400RC.length="+ a400RC.length);

        if(aRpaRC != null)
        {
            int[] rpaRcsToIgnore = RPAReturnCodesToIgnore;
            int[] rmcRcsToIgnore = {0}; // success is ignored

            for (int i  = 0; i < aRpaRC.length; i++)
            {
                subs.clear();

                // Obtain raw data from bean
                Integer rmcRcInt = aRpaRC[i].getRmcRetCode();
                Integer rpaRcInt = aRpaRC[i].getRpaRetCode();
                Integer rcTypeInt = aRpaRC[i].getRetCodeErrorType();
                String userMsg = aRpaRC[i].getUserException();
                // debug
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC["+i+"].getRmcRetCode()="+rmcRcInt+" getRpaRetCode()="+rpaRcInt);
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC["+i+"].getRetCodeErrorType()="+rcTypeInt+" getUserException()="+userMsg);

                // A null code is read as 0, so it goes through the same ignore tests as a reported
                // 0.
                int rmcRc = rmcRcInt==null?0:rmcRcInt.intValue();
                int rpaRc = rpaRcInt==null?0:rpaRcInt.intValue();

                boolean ignoreRpaRc = FFYPartitionStatusDataPanel.isIgnorable(rpaRc, rpaRcsToIgnore, userData);
                boolean ignoreRmcRc = FFYPartitionStatusDataPanel.isIgnorable(rmcRc, rmcRcsToIgnore, userData);
                // An entry stays off the panel only when both its RPA and RMC codes are ignorable;
                // otherwise it adds exactly one message and one count.
                if ( ignoreRpaRc && ignoreRmcRc )
                {
                    continue;
                }

                if( !firstmsg)
                {
                    outString += (SEPARATOR + NEW_LINE);
                }
                else
                {
                    firstmsg = false;
                }

                // doingDisplayServiceEffect is tested first, so isLinuxRunning, which may query
                // partitions, is reached only while getServiceEffect runs and only for RPA rc 6.
                if (doingDisplayServiceEffect && isLinuxRunning() && rpaRc == 6)
                {
                    // RPA rc 6 while displaying service effect with Linux running is a qualified success
                    qualifiedSuccessCount++;
                    String strPartitionIdString = aRpaRC[i].getLparName();
                    String partitionType = (String)partitionIDToTypeCache.get(strPartitionIdString);
                    outString += FFYPartitionStatusDataPanel.buildOutStringForSpecialCaseRPARc(subs, strPartitionIdString, null, userMsg, partitionType, false);
                }
                else
                {
                    // When both codes are bad, only the RPA message is added and the entry counts
                    // as a single failure.
                    if( ! ignoreRpaRc )
                    {
                        errorDetected = true;
                        failureCount++;
                        String strPartitionIdString = aRpaRC[i].getLparName();
                        String partitionType = (String)partitionIDToTypeCache.get(strPartitionIdString);
                        outString += FFYPartitionStatusDataPanel.buildOutStringForRPARc(subs, strPartitionIdString, null, userMsg, partitionType, false);
                    }
                    else if( ! ignoreRmcRc )
                    {
                        errorDetected = true;
                        failureCount++;
                        String rcStr = RVCommonFunctions.toHexStr_4(rmcRc);
                        outString += FFYPartitionStatusDataPanel.buildOutStringForRMCRc(subs, userMsg, rcStr, rmcRc, false);
                    }
                }
            }
        }

        if (a400RC != null)
        {
            for (int i = 0; i < a400RC.length; i++)
            {
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup processing PIIOOS400RetCodes["+i+"]");
                subs.clear();

                // Obtain raw data
                List vRc = a400RC[i].getReturnCodesVec();
                List vRespData = a400RC[i].getResponseDataVec();
                // convert ID into name for display
                String strPartionIdString = String.valueOf(a400RC[i].getPartitionID());
                try
                {
                    String lparName = cecClient_.getLparName(new UnsignedInt16(a400RC[i].getPartitionID()));
                    if (lparName!=null && lparName.length()>0)
                    {
                        strPartionIdString = lparName;
                    }
                }
                catch (Exception toss) {}
                subs.put("partitionid", strPartionIdString);

                // debug
                if (a400RC[i].getReturnCodesVec()!=null)
                    PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup "+" PIIOOS400RetCodes["+i+"].getReturnCodesVec().size()=="+a400RC[i].getReturnCodesVec().size());
                if (a400RC[i].getResponseDataVec()!=null)
                    PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup "+" PIIOOS400RetCodes["+i+"].getResponseDataVec().size()=="+a400RC[i].getResponseDataVec().size());
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup "+" PIIOOS400RetCodes["+i+"].getPartitionId() (numeric version)=="+a400RC[i].getPartitionID());


                String msgkey = null;
                // partition 0 is PHYP
                if( a400RC[i].getPartitionID() == 0)
                {
                    msgkey  = "phyp.rc.";
                    subs.put("partitiontype", "PHYP");
                }
                else
                {
                    msgkey  = "os400.rc.";
                    subs.put("partitiontype", "IBM i");
                }

                // Every code, 0 included, is passed to the message builder with its index;
                // separators, counts and errorDetected apply only to non-zero codes.
                for (int j=0; j<vRc.size(); j++)
                {
                    int rc = ((Integer) vRc.get(j)).intValue();

                    if( rc != 0)
                    {
                        if( !firstmsg)
                        {
                            outString += (SEPARATOR + NEW_LINE);
                        }
                        else
                        {
                            firstmsg = false;
                        }
                    }

                    outString += FFYPartitionStatusDataPanel.buildOutstringForPhypOrOS400Errors(userData, subs, vRc, vRespData, msgkey, j, false, null);

                    if( rc != 0)
                    {
                        // count the return code in its category for the panel report
                        if (rc != PIIoConcurrentMaintenance.PHYP_RC_MULTI_FAILURE && rc >= PIIoConcurrentMaintenance.PHYP_RC_FAILURE )
                        {
                            failureCount++;
                            errorDetected = true;
                        }
                        else if (rc >= PIIoConcurrentMaintenance.PHYP_RC_INFORMATIONAL)
                        {
                            informationalCount++;
                        }
                        else
                        {
                            qualifiedSuccessCount++;
                        }
                    }
                }
            }
        }

        // format summary
        subs.put("failure_count", String.valueOf(failureCount));
        subs.put("informational_count", String.valueOf(informationalCount));
        subs.put("qualified_success_count", String.valueOf(qualifiedSuccessCount));
        // Adds the vary on/off link substitution to the summary alongside the three counts.
        subs.put(StaticContentPrefix.VARYONOFF_KEY,StaticContentPrefix.VARYONOFF_URL);
        String summaryMsg = RVUtility.getStrTableString("deviceSummary.msg", BUNDLE_NAME, subs);

        // format other components
        String fruLoc = (String) serviceableElement.getProperty("LOCATION");
        fruLoc = (fruLoc == null? "" : fruLoc);
        String fruDesc = (String) serviceableElement.getProperty("DESC");
        fruDesc = (fruDesc== null? fruLoc : fruDesc); // better to show something than nothing

        // debug
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(rc), summaryMsg=" + summaryMsg   + " outString=" + outString);

        PBCommonDisplayResults guibean = new PBCommonDisplayResults(summaryMsg, outString, fruDesc, fruLoc);

        setCommonSubs(guibean);
        // During the service effect query the Cancel button stays visible; in every other case it
        // is hidden.
        if (!doingDisplayServiceEffect)
        {
            guibean.hideCancelButton();
        }

        // Only a failure locks the choice to RadioButton2; informational and qualified-success
        // results leave both options open.
        if (errorDetected)
        {
            guibean.disableControl("RadioButton1");
            guibean.setButtongroupSelection( new String[] { "RadioButton2"});
        }

        return guibean;
    }

    /**
     * Client results come as a hashtable with either Vector values or single values; both forms
     * end up as one partition 0 container with no RPA list.
     */
    private static PIIOConcMaintDataBean makeConcMaintDataBean(Hashtable hashTable)
    {
        // the hashtable holds either vectors or single values
        if (hashTable.get("ReturnCode") instanceof Vector)
        {
            return makeConcMaintDataBean_fromVectorForm(hashTable);
        }
        else
        {
            return makeConcMaintDataBean_fromSingleForm(hashTable);
        }
    }

    /**
     * Each single value becomes a one-element vector; a missing ResponseData becomes a vector
     * holding null.
     */
    private static PIIOConcMaintDataBean makeConcMaintDataBean_fromSingleForm(Hashtable hashTable)
    {
        Hashtable vectorFormHt = new Hashtable();
        Vector rcv = new Vector();
        rcv.add(hashTable.get("ReturnCode"));
        vectorFormHt.put("ReturnCode", rcv);
        Vector rdv = new Vector();
        rdv.add(hashTable.get("ResponseData"));
        vectorFormHt.put("ResponseData", rdv);

        return makeConcMaintDataBean_fromVectorForm(vectorFormHt);
    }

    private static PIIOConcMaintDataBean makeConcMaintDataBean_fromVectorForm(Hashtable hashTable)
    {
        Vector vRetCodes = (Vector) hashTable.get("ReturnCode");
        Vector vRespData = (Vector) hashTable.get("ResponseData");
        // Partition ID 0 makes panelSetup label these codes PHYP and lets isAutoRetryRequired
        // examine them.
        PIIOOS400RetCodes phypRcContainter = new PIIOOS400RetCodes(0, vRetCodes, vRespData);

        return new PIIOConcMaintDataBean(null, new PIIOOS400RetCodes[] {phypRcContainter});

    }

    /**
     * The dash count sets the type: "U1" has none and is a unit (1), "U1-P1" has one and is a
     * planar (2), "U1-P1-C3" or longer is a slot (3).
     */
    private static short getIOType(String powerDomainLocation)
    {
        // count the dashes in the location code
        int dashCount = 0;
        // Each indexOf match starts the next search just after it and adds one to dashCount;
        // "U1-P1-C3" gives 2.
        for(int dash = -1;(dash = powerDomainLocation.indexOf('-', dash+1)) != -1; dashCount++)
            ;

        short iotype;

        if (dashCount == 0)
        {
            iotype = 1; // unit
        }
        else if (dashCount == 1)
        {
            iotype = 2; // planar
        }
        else // ( >= 2 )
        {
            iotype = 3; // slot
        }

        // debug
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<> PIIoConcurrentMaintenance.getIOType for powerDomainLocation["+powerDomainLocation+"]=="+iotype);

        return iotype;
    }

    /**
     * Run by the garbage collector, if it runs at all; it resets every lock whose key begins with
     * this instance's string and removes the key even when the reset fails.
     */
    protected void finalize() throws Throwable
    {
        // reset any service locks still held by this instance
        synchronized(serviceLockHolders)
        {
            Object[] holders = serviceLockHolders.toArray();
            // The trailing '|' keeps this instance's string from matching a longer one that merely
            // starts with it.
            String me = this.toString()+"|";

            // debug
            PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.finalize for instance["+ this.toString()+"]");
            for (int index = 0; index < holders.length; index++)
            {
                String lockKey = (String) holders[index];
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.finalize testing lock key["+lockKey+"]");
                if (lockKey.startsWith(me))
                {
                    PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.finalize MATCH!!!");
                    // reset lock for this power domain
                    String powerDomainLocation = lockKey.substring(me.length());
                    // exceptions are ignored
                    try
                    {
                        PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.finalize freeing lock for power domain["+powerDomainLocation+"] (lock key=["+ lockKey+"])");
                        // The result hashtable is not examined, and no panel or retry is offered
                        // here.
                        cecClient_.resetServiceLock(powerDomainLocation);
                    }
                    catch (Exception toss)
                    {
                        PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.finalize exception caught freeing lock - ignoring");
                        PETrace.petrace(userData, TRACE_MASKT, toss);
                    }
                    serviceLockHolders.remove(lockKey);
                }
            }
        }
    }

    /**
     * Any failure, including a missing display handle, is ignored so a GUI problem never
     * interrupts a hardware operation.
     */
    protected void showBusy(LocalizableText msg)
    {
        try
        {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

            guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Failures are ignored as in showBusy, which lets callers call it several times on one path.
     */
    protected void destroyBusy()
    {
        try
        {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * setCommonSubs
     *
     * This method populates the substitutions map that is used to update FRU
     * specific information on the panel.
     *
     * @param bean
     */
    private void setCommonSubs(CommonDataBean bean)
    {
        // Missing properties become null values in the map; the keys match the substitution names
        // the panel text uses.
        Map commonPanelSubstitutions = new HashMap();
        commonPanelSubstitutions.put("machinetype", serviceableElement.getProperties().get("ENCLOSURE_TYPE"));
        commonPanelSubstitutions.put("model", serviceableElement.getProperties().get("ENCLOSURE_MODEL"));
        commonPanelSubstitutions.put("serialnumber", serviceableElement.getProperties().get("ENCLOSURE_SERIAL"));
        commonPanelSubstitutions.put("location", serviceableElement.getProperties().get("LOCATION"));
        commonPanelSubstitutions.put("description", serviceableElement.getProperties().get("DESC"));
        commonPanelSubstitutions.put("partnum", serviceableElement.getProperties().get("PART_NUM"));
        bean.setDataMap(commonPanelSubstitutions);
    }

    /**
     * Starts the session for the serviceable element's own LOCATION, not a passed location; the
     * returned PHYP/OS400 codes are wrapped in a bean with no RPA list.
     */
    private PIIOConcMaintDataBean fireCommand() throws Exception
    {
        // start the concurrent maintenance session for the serviceable element's location
        String locCode = (String)serviceableElement.getProperty("LOCATION");

        PETrace.petrace(userData, "PIIoConcurrentMaintenance.fireCommand, locCode("+ locCode +"), ioType("+getIOType(locCode)+") SLOT=3,PLANAR=2,UNIT=1");

        try
        {
            PIIOOS400RetCodes[] os400rcs = cecClient_.startConcMaintSession(locCode, getIOType(locCode));

            return new PIIOConcMaintDataBean(null, os400rcs);
        }
        catch (PIHscClientException exception)
        {
            // log the exception before rethrowing it
            HSCLogUtils.clientLog(exception, HSCLogUtils._CECClassLogInfo);
            throw exception;
        }
    }

    /**
     * Check whether PHYP returned rc 771, in which case the command is retried.
     */
    private boolean isAutoRetryRequired(PIIOConcMaintDataBean databean)
    {
        // Only partition 0 containers are examined; any occurrence of the not-supported code among
        // their codes returns true, and a null bean, array or code list returns false.
        if (databean != null)
        {
            PIIOOS400RetCodes[] phypAndOS400RetCodes = databean.getOS400RetCodeList();
            if (phypAndOS400RetCodes != null)
            {
                for (int i = 0; i < phypAndOS400RetCodes.length; i++)
                {
                    if (phypAndOS400RetCodes[i].getPartitionID() == 0) // partition is PHYP
                    {
                        List vRetCodes = phypAndOS400RetCodes[i].getReturnCodesVec();
                        if (vRetCodes != null)
                        {
                            for (int j=0; j<vRetCodes.size(); j++)
                            {
                                Integer retCode = (Integer)vRetCodes.get(j);
                                if (retCode.intValue() == PHYP_RC_NOT_SUPP)
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Do the fruLevelActivate call, retrying up to 10 times with a one minute wait
     * while PHYP returns rc 771.
     */
    private PIIOConcMaintDataBean fireCommandForFruLevelActivateAndWorkaroundPHYPsMistake(String powerDomainLocation) throws Exception
    {
        // At most 10 calls, with a 60 second sleep after each one that still reports the code, so
        // up to about ten minutes. After the tenth the last bean is returned even if it still
        // holds that code, and processCommand judges it like any other result.
        PIIOConcMaintDataBean dataBean = null;
        boolean done = false;
        for(int index = 0; index < 10 && ! done; index++)
        {
            dataBean = makeConcMaintDataBean(cecClient_.fruLevelActivate(powerDomainLocation));
            if (isAutoRetryRequired( dataBean )  )
            {
                PETrace.petrace(userData,  "FruLevelActivate detected 0x303 - sleep 2 mins and retry...");
                // wait 60 seconds
                done = false;
                try {Thread.sleep(60000);} catch(InterruptedException e) {}
            }
            else
            {
                done = true;
            }
        }

        return dataBean;
    } // end method

    private boolean containsBadRc(PICmDataBean dataBean)
    {
        // Only the single rc is tested, 0 meaning good; unlike the other tests it leaves
        // lastStatusCode unchanged.
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.containsBadRc(dataBean,userData)");


        Integer rc = dataBean.getRc();
        if (rc.intValue() != 0)
        {
            return true;
        }

        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean,userData) returns false" );
        return false;
    }

    // issues startService / endService around add, exchange and remove actions
    private void doServiceSession(LocalizableText busyMessage, String powerDomainLocation, int caller, boolean start) throws ServiceableElementMaintenanceException
    {
        // The action type comes from rvType prefixes: MES_INSTALL means add, REPLACE means
        // exchange and MES_REMOVE means remove; without userData or rvType all three stay false
        // and no call is made.
        boolean done = false;
        String saType = null;
        boolean bIsAdd = false;
        boolean bIsExchange = false;
        boolean bIsRemove = false;

        if(userData != null)
        {
            saType = (String) userData.get("rvType");
            bIsAdd = saType != null && saType.startsWith("MES_INSTALL");
            bIsExchange = saType != null && saType.startsWith("REPLACE");
            bIsRemove = saType != null && saType.startsWith("MES_REMOVE");
        }

        try
        {
            while( ! done )
            {
                try
                {
                    PICmDataBean dataBean = null;

                    showBusy(busyMessage);

                    if(start)
                    {
                        // With start true, only caller 81 issues anything: startService for
                        // FruType.PCI_CARD with the service action type matching the action. Any
                        // other caller leaves dataBean null and the loop ends at once.
                        switch(caller)
                        {
                            case 81:  // systemLevelDeactivate()
                            {
                                int fruTypeId = FruType.PCI_CARD.getFruTypeId();
                                int serviceActionTypeId = 0;
                                // serviceActionTypeId stays 0 only when none of the three flags is
                                // set, and then the guard below makes no call.
                                if( bIsAdd == true )
                                {
                                    serviceActionTypeId = FspServiceActionType.ADD.getServiceActionTypeId();
                                }
                                else if( bIsExchange == true)
                                {
                                    serviceActionTypeId = FspServiceActionType.HOT_REPAIR.getServiceActionTypeId();
                                }
                                else if( bIsRemove == true)
                                {
                                    serviceActionTypeId = FspServiceActionType.REMOVE.getServiceActionTypeId();
                                }

                                if(bIsAdd == true || bIsExchange == true || bIsRemove == true)
                                {
                                    // Start is issued as part of one of these actions ONLY
                                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT,  "PIIoConcurrentMaintenance.doServiceSession startService(" + FruType.valueOf(fruTypeId) + "," + FspServiceActionType.valueOf((byte)serviceActionTypeId) + "," + powerDomainLocation + ")");
                                    dataBean = cecClient_.startService(fruTypeId, serviceActionTypeId, powerDomainLocation);
                                }
                                break;
                            }
                        }
                    }
                    else
                    {
                        // With start false, caller 145 ends the session for remove actions and
                        // caller 321 for add and replace; other callers do nothing.
                        switch(caller)
                        {
                            case 145: // systemLevelActivate()
                            {
                                if( bIsRemove == true)
                                {
                                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT,  "PIIoConcurrentMaintenance.doServiceSession endService(" + powerDomainLocation + ")");
                                    dataBean = cecClient_.endService(powerDomainLocation);
                                }
                                break;
                            }
                            case 321:  // systemLevelVerify()
                            {
                                if( bIsAdd == true || bIsExchange == true)
                                {
                                    // End is issued as part of one of these actions ONLY
                                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT,  "PIIoConcurrentMaintenance.doServiceSession endService(" + powerDomainLocation + ")");
                                    dataBean = cecClient_.endService(powerDomainLocation);
                                }
                                break;
                            }
                        }
                    }

                    destroyBusy();

                    // A null bean, meaning no call was made, or rc 0 ends the loop; a bad rc shows
                    // the results panel and the call is repeated if the user picks retry.
                    if ( dataBean != null && containsBadRc(dataBean))
                    {
                        done = ! doRetry(dataBean);
                    }
                    else
                    {
                        done = true;
                    }
                }
                catch (Exception e)
                {
                    destroyBusy();
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "!!! PIIoConcurrentMaintenance.processCommand, exception caught: " + e);
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
                    // A client exception shows the exception panel; choosing retry repeats the
                    // whole start or end step.
                    done = ! doRetry(e);
                }
                finally
                {
                    destroyBusy();
                } // loop
            }
        }
        catch (Exception e)
        {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<-! PIIoConcurrentMaintenance.processCommand, exception caught: " + e);
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
            if (e instanceof ServiceableElementMaintenanceException)
            {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        }
    } // end method

    // checks for SR-IOV managed resources when removing a FRU
    private void doSRIOVCheck(LocalizableText busyMessage, String powerDomainLocation, int caller) throws ServiceableElementMaintenanceException
    {
        // The check runs only when IS_SRIOV_SUPPORTED holds Boolean true in userData; a missing
        // entry counts as not supported.
        boolean done = false;
        String saType = null;
        boolean bIsRemove = false;
        boolean isSRIOVSupported = false;

        if(userData != null)
        {
            saType = (String) userData.get("rvType");
            bIsRemove = saType != null && saType.startsWith("MES_REMOVE");
            if(userData.get("IS_SRIOV_SUPPORTED") != null)
            {
                isSRIOVSupported = ((Boolean)userData.get("IS_SRIOV_SUPPORTED")).booleanValue();
            }
        }

        // If SRIOV is not supported just return without doing the check
        if( isSRIOVSupported == false)
        {
            return;
        }

        // only checked for display service effect (17) of a remove action
        if( caller == 17 && bIsRemove == true)
        {
            // The loop body runs once: done is set right after the query, and any failure is
            // thrown rather than offered for retry.
            boolean bIsSRIOVManaged = false;
            done = false;
            while( ! done )
            {
                try
                {
                    showBusy(busyMessage);
                    bIsSRIOVManaged = cecClient_.isSRIOVManaged(powerDomainLocation, getIOType(powerDomainLocation));
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT,  "PIIoConcurrentMaintenance.processCommand isSRIOVManaged()");
                    done = true;
                    destroyBusy();

                    // An SR-IOV managed location gets the partition resource panel sequence and
                    // sets the delay flag in userData.
                    if( bIsSRIOVManaged)
                    {
                        DefaultFru.displayPanelSequence(serviceableElement, new PartitionIncludesSRIOVManagedResource(), userData);
                        RVInterfaceUtils.setDelay(userData);
                    }
                }
                catch (Exception e)
                {
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<-! PIIoConcurrentMaintenance.processCommand, exception caught: " + e);
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
                    if (e instanceof ServiceableElementMaintenanceException)
                    {
                        throw (ServiceableElementMaintenanceException) e;
                    }
                    throw new ServiceableElementMaintenanceException(e);
                }
            }
        }
    } // end method


    /**
     * Runs four steps in order: start service step, command loop, SR-IOV check, end service step.
     * Errors inside the command loop never leave it: each shows a panel and either repeats the
     * command or ends the loop, and a declined retry still lets the later steps run.
     */
    private void processCommand(LocalizableText busyMessage, String powerDomainLocation, int caller) throws ServiceableElementMaintenanceException
    {
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.processCommand" );
        boolean done = false;
        // RPA ignore list for the return-code test and panel; each case sets only the entries it
        // needs and the rest stay 0, so 145 leaves {0, 5, 0}.
        int[] RPAReturnCodesToIgnore = {0, 0, 0};

        doServiceSession(busyMessage, powerDomainLocation, caller, true);
        try
        {
            while( ! done )
            {
                try
                {
                    showBusy(busyMessage);
                    // Only the caller-specific case below issues a command and sets the bean.
                    PIIOConcMaintDataBean dataBean = null;

                    // Caller codes are 0 initialize, 17 display service effect, 81 system
                    // deactivate, 97 FRU deactivate, 129 FRU activate and 145 system activate. Any
                    // other value issues no command.
                    switch(caller)
                    {
                        // Initialize passes a null location; fireCommand uses the element's own
                        // LOCATION instead.
                        case 0:                // initialize
                        {
                            dataBean = this.fireCommand();
                            break;
                        }
                        case 17:               // displayServiceEffect
                        {
                            RPAReturnCodesToIgnore[0] = 0;
                            RPAReturnCodesToIgnore[1] = 3;
                            RPAReturnCodesToIgnore[2] = 4;
                            dataBean = cecClient_.displayServiceEffect(powerDomainLocation, getIOType(powerDomainLocation));
                            break;
                        }
                        case 81:               // systemLevelDeactivate
                        {
                            RPAReturnCodesToIgnore[0] = 0;
                            RPAReturnCodesToIgnore[1] = 3;
                            RPAReturnCodesToIgnore[2] = 4;
                            dataBean = cecClient_.systemLevelDeactivate(powerDomainLocation, getIOType(powerDomainLocation));
                            break;
                        }
                        case 97:               // fruLevelDeactivate
                        {
                            dataBean = makeConcMaintDataBean(cecClient_.fruLevelDeactivate(powerDomainLocation));
                            break;
                        }
                        case 129:              // fruLevelActivate
                        {
                            dataBean = fireCommandForFruLevelActivateAndWorkaroundPHYPsMistake(powerDomainLocation);
                            break;
                        }
                        case 145:              // systemLevelActivate
                        {
                            RPAReturnCodesToIgnore[0] = 0;
                            RPAReturnCodesToIgnore[1] = 5;
			    dataBean = cecClient_.systemLevelActivate(powerDomainLocation, getIOType(powerDomainLocation));
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }

                    destroyBusy();

                    // A null bean or no bad code ends the loop. canIgnore is asked only after a
                    // bad code is found, and the same ignore list goes to the panel so it skips
                    // the same ignorable RPA codes.
                    if(dataBean != null && containsBadRc(dataBean, RPAReturnCodesToIgnore, userData) && ! canIgnore( dataBean))
                    {
                        done = ! doRetry(dataBean, RPAReturnCodesToIgnore);
                    }
                    else
                    {
                        done = true;
                    }
                }
                catch (Exception e)
                {
                    destroyBusy();
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "!!! PIIoConcurrentMaintenance.processCommand, exception caught: " + e);
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
                    // An exception from the command shows the exception panel; choosing retry
                    // repeats the whole switch, including the fruLevelActivate wait loop.
                    done = ! doRetry(e);
                }
                finally
                {
                    destroyBusy();
                } // loop
            }
        }
        catch (Exception e)
        {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<-! PIIoConcurrentMaintenance.processCommand, exception caught: " + e);
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
            if (e instanceof ServiceableElementMaintenanceException)
            {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        }

        // Reached after the command loop ends for any reason, including a declined retry.
        doSRIOVCheck(busyMessage, powerDomainLocation, caller);
        doServiceSession(busyMessage, powerDomainLocation, caller, false);

        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.processCommand" );
    }

    /**
     * isRPAPartitionsActive
     *
     * Determines if any RPA partitions are powered on for this CEC.
     *
     * @return boolean
     */
    protected boolean isRPAPartitionsActive()
    {
        // Returns true if at least one partition is both powered on and RPA; a null list or a
        // client failure gives false. Every partition is traced, so the loop does not stop at the
        // first match.
        PETrace.petrace(userData, "check if any partitions are running");

        boolean found = false;

        try
        {
            Vector lparList = cecClient_.getLPARDataBeans(null, false);
            if (lparList == null)
            {
                PETrace.petrace(userData, "No partition information returned");
            }
            else
            {
                Enumeration enumeration = lparList.elements();
                while (enumeration.hasMoreElements()) // go through the partition beans
                {
                    PILPARDataBean lparBean = (PILPARDataBean)enumeration.nextElement();
                    String name = lparBean.getUserDefinedName();
                    PETrace.petrace(userData, "dump of data for partition[" + name + "]");
                    PETrace.petrace(userData, lparBean.toString());
                    if( lparBean.isStatePowerOn() && lparBean.isRPA())
                    {
                        PETrace.petrace(userData, "partition["+name+ "] is powered on");
                        found = true;
                    }
                    else
                    {
                        PETrace.petrace(userData, "partition["+name+ "] is not powered on");
                    }
                }
            }
        }
        catch (PIHscClientException e)
        {
            PETrace.petrace(userData, "exception caught trying to determine if RPA partitions are running: " + e);
            PETrace.petrace(userData, e);
        }

        PETrace.petrace(userData, "powered on partitions found: " +found);

        return found;
    }

    /**
     * isLinuxRunning
     *
     * Determines if any Linux partitions are active. The result is cached, and the
     * partition types are recorded by partition ID.
     *
     * @return boolean
     */

    protected boolean isLinuxRunning()
    {
        PETrace.petrace(userData, TRACE_MASKT, "->PIIoConcurrentMaintenance.isLinuxRunningCheck");

        // After the first call the cached answer is returned. setLinuxRunning(false) at the start
        // of a query marks the status known, so a null or empty query result is not retried.
        if ( linuxStatusKnown )
        {
            // as far as we know we already issued the query
            PETrace.petrace(userData, "PIIoConcurrentMaintenance.isLinuxRunning- returning predetermined value");
        }
        else // query partition info
        {
            // default to not running
            setLinuxRunning(false);

            PETrace.petrace(userData, "PIIoConcurrentMaintenance.isLinuxRunning- issuing getPartitionInfo query");

            // Uses the type, model and serial parsed in initialize; if initialize has not run, all
            // three are null.
            Map[] partitionArray = RVPAUtils.getPartitionInfo(cecType, cecModel, cecSerial);
            if (partitionArray!=null)
            {
                for (int count =  0; count < partitionArray.length; count++)
                {
                    String lparID = (String)partitionArray[count].get("lparID");
                    String hostName = (String)partitionArray[count].get("hostName");
                    String ipAddress = (String)partitionArray[count].get("ipAddress");
                    String active = (String)partitionArray[count].get("active");
                    String osType = (String)partitionArray[count].get("osType");
                    String osLevel = (String)partitionArray[count].get("osLevel");

                    PETrace.petrace(userData, "Partition info: "+
                            "lparID=" + lparID + " hostName=" + hostName + " ipAddress=" + ipAddress +
                            " active=" + active + " osType=" + osType + " osLevel=" + osLevel);

                    // an active Linux partition was found
                    if(active.equals("3")
                    && osType.equalsIgnoreCase("Linux"))
                    {
                        // Any active Linux partition sets the flag, and later non-Linux partitions
                        // never clear it.
                        PETrace.petrace(userData, "Active Linux partition found");
                        setLinuxRunning(true);
                    }

                    // Every partition's OS type is recorded, Linux or not, so panelSetup can look
                    // it up when building RPA messages.
                    partitionIDToTypeCache.put(lparID, osType);
                }
            }
            else
            {
                PETrace.petrace(userData, "PIIoConcurrentMaintenance.isLinuxRunningCheck: no Partition info returned - assume Linux is NOT running");
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-PIIoConcurrentMaintenance.isLinuxRunningCheck: "+linuxRunning);
        return linuxRunning;
    }

    /**
     * Any value set here is marked known, so later isLinuxRunning calls return it without a
     * partition query.
     */
    protected void setLinuxRunning(boolean running)
    {
        linuxStatusKnown = true;
        linuxRunning = running;
    }
}
