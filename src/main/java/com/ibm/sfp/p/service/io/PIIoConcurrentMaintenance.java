/*
 * Drives concurrent maintenance of I/O hardware in one power domain of a managed system. The
 * constructor splits the system name into type, model and serial, gets a client handle and, when
 * an element is given, opens a maintenance session. Each power, effect-query and session operation
 * is wrapped in a CMCommandDriver. Its processCommand loop fires the client call and checks the
 * return codes with containsBadRc. On failure it builds a results panel with panelSetup and lets
 * doRetry ask the user to retry, stop or delay. Locks taken by an instance go into a static list
 * keyed by instance and location, so resetServiceLock and finalize can release them; delay choice,
 * Linux status and the partition type cache are instance state that later calls read.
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
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.StaticContentPrefix;
import com.ibm.sfp.p.service.io.panel.PBLinuxWarning;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.PISPCNConfigIdAndMtms;
import com.ibm.sfp.p.service.managedsystem.fru.SPCNHardwareInterface;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonDisplayResults;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.pci.panel.PBSquadronsIsLINUXPartitionRunning;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitorFactory;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilter;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilterFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.RVPAUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

/**
 * Maintenance class for an I/O adapter. An object of this class should be
 * constructed for each adapter being serviced.
 *
 */
public class PIIoConcurrentMaintenance extends DefaultServiceableElementMaintenance implements SPCNHardwareInterface {

    /**
     * Trace mask character for XRVIOCMT
     */
    private static final String TRACE_MASKT = "XRVIOCMT";
    /**
     * Trace mask character for XRVIOCMF
     */
    private static final String TRACE_MASKF = "XRVIOCMF";
    /**
     * Trace mask character for XRVIOCMD
     */
    private static final String TRACE_MASKD = "XRVIOCMD";

    /**
     * Bands used by panelSetup to sort PHYP and partition return codes. A code at or above
     * PHYP_RC_FAILURE, other than PHYP_RC_MULTI_FAILURE, counts as a failure. Any other code at or
     * above PHYP_RC_INFORMATIONAL counts as informational, and any smaller nonzero code as a
     * qualified success. For example, 0x0303 is a failure, while 0x0400 and 0x0250 are
     * informational and 0x0105 is a qualified success.
     */
    protected static final int PHYP_RC_SUCCESS = 0x0000;
    private static final int PHYP_RC_INFORMATIONAL = 0x0200;
    private static final int PHYP_RC_FAILURE = 0x0300;
    private static final int PHYP_RC_MULTI_FAILURE = 0x0400;
    /**
     * isAutoRetryRequired looks for exactly this code in partition-0 entries; finding it makes
     * FruLevelActivate sleep and call again.
     */
    private static final int PHYP_RC_NOT_SUPP = 0x0303;
    protected static final int PHYP_RC_BROKEN_LOOP = 0x030F;

    /**
     * Client handle for the managed system, set once by the constructor. Lock, LED, power, drawer
     * and partition-name calls in this class all go through it, including the lock release in
     * finalize.
     */
    protected PIHSCCECClient cecClient_ = null;
    // This is the SLOT level enclosure
    /**
     * SLOT constant = 3
     */
    public static final short SLOT = 3;
    // This is the planar level enclosure where the slots are supported
    /**
     * PLANAR constant = 2
     */
    public static final short PLANAR = 2;
    // This is the the unit level enclosure.
    /**
     * UNIT constant = 1
     */
    public static final short UNIT = 1;
    /**
     * String table for every message key built here. panelSetup treats a lookup that returns its
     * own key unchanged as meaning the entry does not exist, and leaves that text out.
     */
    private static String BUNDLE_NAME = "com.ibm.sfp.p.service.io.res.PIIoCMMessage";
    /**
     * key for replacing VaryOn/VaryOff url using messages
     */
    public static String VARYONOFF_KEY = "varyonoffurl";
    /**
     * url to replace link in VaryOn/VaryOff messages
     */
    public static String VARYONOFF_URL = StaticContentPrefix.getPrefix(new Locale("en", "US")) + "eclipz/VaryOnOffResources.html";
    /**
     * Panel fragments loaded once when the class is initialized, with no substitutions; panelSetup
     * uses them to join and head the text blocks it builds.
     */
    private static String SEPARATOR = RVUtility.getStrTableString("separator", BUNDLE_NAME, null);
    private static String MESSAGE_HEADER = RVUtility.getStrTableString("message.msg", BUNDLE_NAME, null);
    private static String RECOVERY_HEADER = RVUtility.getStrTableString("recovery.msg", BUNDLE_NAME, null);
    private static String ADDITIONAL_DATA_HEADER = RVUtility.getStrTableString("additionaldata.msg", BUNDLE_NAME, null);
    /**
     * Fixed text, not looked up in the bundle, shown by panelSetup for RPA code 6 during a
     * service-effect query when a Linux partition is running.
     */
    private static String LINUX_WARNING_FROM_PARTITION = "A resource impacted by this service action is assigned to a running "
            + "LINUX partition. If you have not already done so, verify that powering off the resource "
            + "will not cause system disruption before proceeding.";
    private static String NEW_LINE = "\n";
    /**
     * Static because the static containsBadRc overloads write it, so it is shared by all
     * instances. It holds the first failing code of the last check, or 0 after a code passes. It
     * is left as it was when a check examines no code at all. getLastStatusCode returns it.
     */
    private static int lastStatusCode = 0;
    /**
     * cecName keeps the constructor's text as given; cecType, cecModel and cecSerial are its three
     * delimited parts, passed by isLinuxRunning to the partition info query.
     */
    private String cecName = null;
    private String cecType = null;
    private String cecModel = null;
    private String cecSerial = null;
    /**
     * True only while getServiceEffect runs; finally resets it. While it is set, panelSetup keeps
     * the cancel button and may report RPA code 6 as a qualified success.
     */
    private boolean doingDisplayServiceEffect = false;
    /**
     * Set by setLinuxRunning. Once it is true, isLinuxRunning returns linuxRunning without
     * querying the partitions again.
     */
    private boolean linuxStatusKnown = false;
    private boolean linuxRunning = false;
    /**
     * Set only by setDelay, when the user picks delay on a panel, and never cleared in this class.
     * After that, getServiceEffect skips its effect query and identify skips clearing stale slot
     * data for this instance.
     */
    private boolean delayed = false;
    /**
     * Maps lparID text to OS type. isLinuxRunning fills it, and panelSetup reads it to label RPA
     * entries; a missing entry falls back to a default label.
     */
    private Map partitionIDToTypeCache = new HashMap();

    /**
     * flag passed to the string table lookup of additional data messages
     */
    private boolean isPct;

    /**
     * Creates the maintenance object for the given managed system.
     *
     * @param hostName
     * @param cecName - the (encoded) machine/type/model/serial.
     * @param isMtmsName if true, then <b>cecName</b> holds the encoded MTMS,
     * else <b>cecName</b> holds a non-administrator-intuitive
     * obfuscated id for the managed system.
     * @param version
     * @exception ServiceableElementMaintenanceException
     *
     */
    public PIIoConcurrentMaintenance(String hostName, String cecName, boolean isMtmsName, String version)
            throws ServiceableElementMaintenanceException {
        // Builds without a serviceable element or user data. With a null element the constructor
        // starts no maintenance session, and getServiceEffect skips its Linux panels.
        this(hostName, cecName, isMtmsName, version, null, null);
    }

    /**
     * Creates the maintenance object for the given managed system.
     *
     * @param hostName
     * @param cecName - the (encoded) machine/type/model/serial.
     * @param isMtmsName if true, then <b>cecName</b> holds the encoded MTMS,
     * else <b>cecName</b> holds a non-administrator-intuitive
     * obfuscated id for the managed system.
     * @param version
     * @exception ServiceableElementMaintenanceException
     *
     */
    public PIIoConcurrentMaintenance(String hostName, String cecName, boolean isMtmsName, String version,
            ServiceableElement serviceableElement, Map userData)
            throws ServiceableElementMaintenanceException {
        // Records the positions of the first two characters that are not letters or digits. These
        // two positions split cecName into type, model and serial. For "1234-ABC*5678901" they
        // fall at 4 and 8, giving type "1234", model "ABC" and serial "5678901".
        int[] delims = new int[2];
        int delimIndex = 0;
        this.cecName = cecName;
        for (int idx = 0; (idx < cecName.length()) && (delimIndex < 2); idx++) {
            if (!Character.isLetterOrDigit(this.cecName.charAt(idx))) {
                delims[delimIndex++] = idx;
            }
        }
        // With fewer than two delimiters the name cannot be split, so construction fails before
        // any connection is tried. A third delimiter is not rejected; it simply stays inside the
        // serial part.
        if (delimIndex != 2) {
            // !supported format
            Trace.trace(TRACE_MASKT, "<-! PIIoConcurrentMaintenance.ctor CEC MTMS[" + cecName + "] not a supported format");
            throw new ServiceableElementMaintenanceException("passed CEC MTMS[" + cecName + "] not a supported format");
        }
        cecType = this.cecName.substring(0, delims[0]);
        cecModel = this.cecName.substring(delims[0] + 1, delims[1]);
        cecSerial = this.cecName.substring(delims[1] + 1);
        // User data is stored before the first trace and before showBusy, because both read it.
        // The element is stored before the session start below, which reads its LOCATION property.
        setUserData(userData);
        PETrace.petrace(this.userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance ctor, hostName[" + hostName + "],cecName[" + cecName + "],isMtmsName[" + isMtmsName + "],version[" + version + "]");
        PETrace.petrace(this.userData, TRACE_MASKT, "cecType[" + cecType + "],cecModel[" + cecModel + "],cecSerial[" + cecSerial + "]");
        setServiceableElement(serviceableElement);

        // Any failure while creating the client is wrapped as
        // ServiceableElementMaintenanceException. destroyBusy may run both here and in finally; it
        // swallows its own errors.
        try {
            showBusy(new LocalizableText("Setting up connection to the Managed System: " + cecName));
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            cecClient_ = fact.createCECClient(cecName, isMtmsName);

            destroyBusy();
        } catch (Exception e) {
            PETrace.petrace(this.userData, TRACE_MASKF, "<-! PIIoConcurrentMaintenance ctor, exception caught: " + e);
            PETrace.petrace(this.userData, TRACE_MASKF, e);
            throw new ServiceableElementMaintenanceException(e);
        } finally {
            destroyBusy();
        }
        // The factory may also return null without throwing; that case is treated as a
        // construction failure too.
        if (cecClient_ == null) {
            throw new ServiceableElementMaintenanceException(
                    "null cecClient handle returned from createInstance");
        }

        // Start the concurrent maintenance session for the element, which also validates the
        // connection (the hypervisor's own object, built without an element, has no session).
        if (serviceableElement != null)
        new StartConcMaintSession(new LocalizableText("Starting Concurrent Maintenance session with Managed System: " + cecName)).processCommand();
        PETrace.petrace(this.userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance ctor, cecClient handle created: " + cecClient_);
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public String getServiceEffect(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Effect queries use the element's override target instead of the given location when one
        // is set. The flag set below makes panelSetup show informational results and keep cancel.
        // The finally block clears the flag even when a panel or the query throws. The result
        // reaches the user only through panels, and the method returns an empty string.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.getServiceEffect, powerDomainLocation: " + powerDomainLocation);
        try {
            doingDisplayServiceEffect = true;

            PETrace.petrace(userData, "PIIoConcurrentMaintenance.getServiceEffect testing for Linux");
            if (getServiceableElement() != null) // the panels need the element; none when the hypervisor asks for a node's effect
            try {
                // The Linux panels may record that Linux is running or call setDelay. A delay
                // chosen here suppresses the effect query below.
                DefaultFru.displayPanelSequence(
                        getServiceableElement(), new DetermineIfRunningLinuxPartitionsSequence(), userData);
            } catch (Exception e) {
                PETrace.petrace(userData, "<-! PIIoConcurrentMaintenance.getServiceEffect exception caught testing for Linux:" + e);
                PETrace.petrace(userData, e);
                throw new ServiceableElementMaintenanceException(e);
            }
            if (!isDelayed()) {
                PETrace.petrace(userData, "PIIoConcurrentMaintenance.getServiceEffect issue canVaryOff");
                new DisplayServiceEffect(powerDomainLocation, new LocalizableText("Querying service effect for location: " + powerDomainLocation)).processCommand();
            }
        } finally {
            doingDisplayServiceEffect = false;
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.getServiceEffect");
        return "";
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Runs SystemLevelDeactivate through processCommand's retry loop. For this operation, RPA
        // codes 0, 3 and 4 are not treated as failures.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.systemLevelDeactivate, powerDomainLocation: " + powerDomainLocation);
        new SystemLevelDeactivate(powerDomainLocation, new LocalizableText("System level deactivation for location: " + powerDomainLocation)).processCommand();

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.systemLevelDeactivate");
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Runs SystemLevelActivate through processCommand's retry loop. For this operation, RPA
        // codes 0 and 5 are not treated as failures.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.systemLevelActivate, powerDomainLocation: " + powerDomainLocation);
        new SystemLevelActivate(powerDomainLocation, new LocalizableText("System level activation for location: " + powerDomainLocation)).processCommand();

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.systemLevelActivate");
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // The I/O type comes from the overridden location. For a planar or unit location, a
        // problem monitor and a verification filter are set up in userData before power-off, and
        // reference codes are marked as ignored. A slot location goes straight to
        // FruLevelDeactivate.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.elementLevelDeactivate, powerDomainLocation: " + powerDomainLocation);
        // If PLANAR or UNIT, start problem detection monitor
        short ioType = getIOType(powerDomainLocation);
        if ((ioType == PLANAR) || (ioType == UNIT)) {
            PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring ioType= " + ioType);

            try {
                // userData must hold MANAGED_SYSTEM whenever a factory is needed. If it is
                // missing, the factory lookup throws and the error is rethrown as
                // ServiceableElementMaintenanceException before any power-off.
                ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
                ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
                // An existing monitor is reused but cleared first, as the clean-slate comment
                // below says. A new one is stored in userData for later steps to find.
                if (null != pm) {
                    // start with a clean slate, clear out the existing problem monitor.
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring pm already exists, clear it!!!");
                    pm.clear();
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring create and register pm");
                    ProblemMonitorFactory pmf = (ProblemMonitorFactory) ms.getFactory("ProblemMonitorFactory");
                    pm = pmf.create(userData);
                    userData.put("PROBLEM_MONITOR", pm);
                }

                // The filter is created at most once per userData map, and this method never
                // clears it.
                ProblemVerificationFilter pvf = (ProblemVerificationFilter) userData.get("PROBLEM_VERIFICATION_FILTER");
                if (null == pvf) {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring create pm filter");
                    ProblemVerificationFilterFactory pvff = (ProblemVerificationFilterFactory) ms.getFactory("ProblemVerificationFilterFactory");
                    userData.put("PROBLEM_VERIFICATION_FILTER", pvff.create(userData));
                }
                // A reused monitor may already be running, so it is started only if it is not.
                if (!pm.isStarted()) {
                    PETrace.petrace(userData, TRACE_MASKT, "StartProblemDetectionMonitoring start pm");
                    pm.start();
                }
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.elementLevelDeactivate.StartProblemDetectionMonitoring, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                throw new ServiceableElementMaintenanceException(e);
            }
            // set dynamic flag into user data so reference codes for the target device are ignored
            userData.put("POWER_OFF_UTILITY_MODE", "IGNORE_REFCODES");
        }

        // FRU deactivation runs for every I/O type, after any monitoring setup above has
        // succeeded.
        new FruLevelDeactivate(powerDomainLocation, new LocalizableText("FRU level deactivation for location: " + powerDomainLocation)).processCommand();
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.elementLevelDeactivate");
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Resets the reference-code mode set by elementLevelDeactivate before power-on, whatever
        // the location type.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.elementLevelActivate, powerDomainLocation: " + powerDomainLocation);
        // set dynamic flag reset.
        userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");
        new FruLevelActivate(powerDomainLocation, new LocalizableText("FRU level activation for location: " + powerDomainLocation)).processCommand();
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.elementLevelActivate");
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API. Exceptions from the LED calls are logged; only the exception of
     * the last call is thrown.
     */
    @Override
    public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException {
        // userData key that remembers which prefix of this location actually had its LED turned
        // on, so that turning the LED off can target the same prefix first.
        String my_userData_key = "LED_ON" + fruLocation;

        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.identify");
        try {
            // Turning the LED on only shows a busy message. Turning it off first clears stale I/O
            // slot data when the action is an MES remove at planar or slot level and the user has
            // not delayed.
            if (indicatorState == 1) {
                showBusy(new LocalizableText("Turning on LED at location: " + fruLocation));
            } else {
                if (!isDelayed()) {
                    PETrace.petrace(userData, TRACE_MASKT, "we are not delayed");

                    // If this is remove fru, clear the stale I/O slot information.
                    String powerDomainLocation = overrideLocation(fruLocation);
                    PETrace.petrace(userData, TRACE_MASKT, "powerDomainLocation: " + powerDomainLocation);

                    String taskType = (String) userData.get("rvType");
                    PETrace.petrace(userData, TRACE_MASKT, "type of service: " + taskType);
                    if ((taskType != null) && (taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))) {

                        PETrace.petrace(userData, TRACE_MASKT, "remove_fru serviceType: " + taskType);

                        short ioType = getIOType(powerDomainLocation);

                        if ((ioType != PIIoConcurrentMaintenance.PLANAR) && (ioType != PIIoConcurrentMaintenance.SLOT)) {
                            PETrace.petrace(userData, TRACE_MASKT, "not PLANAR(2) or SLOT(3): " + ioType);
                        } else {
                            PETrace.petrace(userData, TRACE_MASKT, "found PLANAR or SLOT: " + ioType);
                            try {
                                showBusy(new LocalizableText("Clearing I/O information for location: " + powerDomainLocation));

                                PETrace.petrace(userData, TRACE_MASKT, "call cecClient_.clearStaleIOSlot(" + powerDomainLocation + ", " + ioType + ")");
                                // A failure of the clear call itself aborts identify with an
                                // exception. A failure while reading its return code is only
                                // traced.
                                PICmDataBean PICmDB = cecClient_.clearStaleIOSlot(
                                        powerDomainLocation, ioType);
                                try {
                                    // Only the first element of the returned vector is traced; its
                                    // value does not change the flow.
                                    Vector vr = PICmDB.getIOSlotRc(null);
                                    if (vr != null) {
                                        PETrace.petrace(userData, TRACE_MASKT, "cecClient_.clearStaleIOSlot() rc==" + vr.elementAt(0));
                                    } else {
                                        PETrace.petrace(userData, TRACE_MASKT, "unsuccessfully issued call cecClient_.clearStaleIOSlot() return vector == null???");
                                    }
                                } catch (Exception toss) {
                                    // ignore all errors reading the return code.
                                    PETrace.petrace(userData, TRACE_MASKT, "exception trying to see return code from cecClient_.clearStaleIOSlot() - ignoring: " + toss);
                                    PETrace.petrace(userData, TRACE_MASKT, toss);
                                }
                            } catch (Exception e) {
                                PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance  cecClient_clearStaleIOSlot, exception caught: " + e);
                                throw new ServiceableElementMaintenanceException(e);
                            }
                        }
                    } else {
                        PETrace.petrace(userData, TRACE_MASKT, "taskType not " + ServiceActionType.MES_REMOVE_FRU.toString());
                    }
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "we are delayed");
                }
                showBusy(new LocalizableText("Turning off LED at location: " + fruLocation));
            }
            // fruLocation looks something like
// ###-##-##-U####.###.#######-P#-C##
// U####.###.#######-P#-C##
// U-P##-C##

            int numDashes = 0;
            // Dashes are searched only from index 17 on, and iaDashIndices records their positions
            // in order. For "U1234.ABC.5678901-P1-C12" (length 24) the dashes at 17 and 20 give
            // numDashes 2. The dash that ends the 17-character unit part is counted, because the
            // search includes index 17.
            int fruLocLen = fruLocation.length();
            int[] iaDashIndices = new int[fruLocLen - 17];
            int j = 0;
            for (int i = 17; i < fruLocLen; i++) {
                if (fruLocation.charAt(i) == '-') {
                    numDashes++;
                    iaDashIndices[j] = i;
                    j++;
                }
            }

            boolean isLastCall = false;
            boolean skipCall = false;
            int strEndIndex = fruLocLen;
            // When turning off, the prefix remembered at turn-on is tried first. If that call
            // succeeds, isLastCall becomes true and the walk below is skipped. The key is removed
            // whether or not the call succeeded.
            if (indicatorState == 0) {
                if (userData.containsKey(my_userData_key)) {
                    String my_userData_value = (String) userData.get(my_userData_key);

                    PETrace.petrace(userData, TRACE_MASKD, "Making call for loc " + my_userData_value);
                    isLastCall = doIdentify(my_userData_value, indicatorState, isLastCall);
                    String isLastCall_string;
                    if (isLastCall) {
                        isLastCall_string = "Success:";
                    } else {
                        isLastCall_string = "Failed:";
                    }
                    PETrace.petrace(userData, TRACE_MASKD, isLastCall_string + "Removing userData " + my_userData_key + "=>" + my_userData_value);
                    userData.remove(my_userData_key);
                }
            }

            // Walks from the full location to shorter prefixes, cutting at each dash in turn.
            // "…-P1-C12" is tried first, then "…-P1", then the text before the first counted dash.
            // Earlier attempts swallow LED failures; the attempt at i == 0 rethrows. The first
            // success ends the method, and when turning on it also stores the prefix that worked.
            if (!isLastCall) {
                for (int i = numDashes; i >= 0; i--) {
                    if (i == 0) {
                        isLastCall = true;
                    }
                    if (!isLastCall) {
                        // Looks at the character after the dash that starts the current last
                        // segment. For "…-C12-L1" the "-L1" pass is skipped, and the next pass
                        // tries "…-C12". The check is never made at i == 0.
                        if (fruLocation.charAt(iaDashIndices[i - 1] + 1) == 'L') {
                            skipCall = true;
                            PETrace.petrace(userData, TRACE_MASKD, "Skipping call for loc " + fruLocation.substring(0, strEndIndex));
                        }
                    }
                    if (!skipCall) {
                        PETrace.petrace(userData, TRACE_MASKD, "Making call for loc " + fruLocation.substring(0, strEndIndex));
                        // The returned flag becomes isLastCall; true means the LED call succeeded
                        // and the method returns next.
                        isLastCall = doIdentify(fruLocation.substring(0, strEndIndex), indicatorState, isLastCall);
                    }
                    skipCall = false;
                    if (isLastCall) {
                        if (indicatorState == 1) {
                            String my_userData_value = fruLocation.substring(0, strEndIndex);
                            userData.put(my_userData_key, my_userData_value);
                            PETrace.petrace(userData, TRACE_MASKD, "Updated userData " + my_userData_key + "=>" + my_userData_value);
                        }
                        return;
                    }
                    // The next prefix ends just before dash i-1, dropping the last remaining
                    // segment.
                    strEndIndex = iaDashIndices[i - 1];
                }
            }
        } catch (PIHscClientException e) {
            PETrace.petrace(userData, TRACE_MASKF, "! PIIoConcurrentMaintenance.identify, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ServiceableElementMaintenanceException(e);
        } finally {

            // pause so that the LED change can be observed
            try {
                // The pause runs on every exit, failures included, before the busy dialog is
                // removed.
                Thread.sleep(5000);
            } catch (InterruptedException toss) {
            }
            destroyBusy();
            PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.identify");
        }
    }

    /**
     * Sets one LED state through the client, with a constant 2 in the third array, and returns
     * true on success. On failure it traces and returns the isLastCall passed in, which is false
     * for earlier attempts. When isLastCall is true, it rethrows so that the final attempt's error
     * reaches identify.
     */
    private boolean doIdentify(String fruLocation, int indicatorState, boolean isLastCall) throws PIHscClientException {

        try {
            cecClient_.setIdentifyLEDStates(
                    new String[]{fruLocation},
                    new Integer[]{new Integer(indicatorState)},
                    new Integer[]{new Integer(2)});
            isLastCall = true;
        } catch (PIHscClientException e) {
            PETrace.petrace(userData, TRACE_MASKD, "cecClient.setIdentifyLEDStates, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKD, e);
            if (isLastCall) {
                throw e;
            }
        }
        return isLastCall;

    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Loops while the returned ReturnCode vector holds a nonzero code and the user picks
        // retry. Declining or delaying ends the loop without an exception. On success, the lock is
        // added to serviceLockHolders unless rvType is missing or is SET_SERVICE_LOCK. Only added
        // locks are released later by resetServiceLock or finalize.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.setServiceLock, powerDomainLocation: " + powerDomainLocation);
        boolean done = false;
        try {
            while (!done) {
                Hashtable hashTable = null;
                showBusy(new LocalizableText("Setting service lock for location: " + powerDomainLocation));
                hashTable = cecClient_.setServiceLock(powerDomainLocation);
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setServiceLock, XYZ dumping returned hashtable: " + hashTable);
                // The busy dialog is removed before doRetry may show its results panel.
                destroyBusy();
                if (containsBadRc(hashTable)) {
                    done = !doRetry(makeConcMaintDataBean(hashTable));
                } else {
                    done = true;
                    // Hold the location in the list for finalization
                    // if its not a set lock operation.
                    String serviceAction = (String) userData.get("rvType");
                    if ((serviceAction != null) && (!serviceAction.equals("SET_SERVICE_LOCK"))) {
                        synchronized (serviceLockHolders) {
                            // Key format: this instance's toString, then '|', then the location.
                            // resetServiceLock and finalize build or match keys in the same form.
                            String lockKey = this.toString() + "|" + powerDomainLocation;
                            if (!serviceLockHolders.contains(lockKey)) {
                                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.setServiceLock, adding to lock list [" + lockKey + "]");
                                serviceLockHolders.add(lockKey);
                            } else {
                                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.setServiceLock, bypassing add to lock list [" + lockKey + "] - already there???");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.setServiceLock, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            // An exception already of the declared type passes through without being wrapped
            // again.
            if (e instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        } finally {
            destroyBusy();
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.setServiceLock");
    }

    /**
     * See ServiceableElementMaintenance for general information about this
     * API.
     */
    @Override
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Sends the reset only if this instance recorded the lock, or when rvType is
        // RESET_SERVICE_LOCK, which may release locks this instance never added. The key is
        // removed after a clean return code. If the user declines a retry, the key stays in the
        // list, so finalize tries the release again.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.resetServiceLock, powerDomainLocation: " + powerDomainLocation);

        boolean done = false;
        synchronized (serviceLockHolders) {
            // The search runs over a snapshot taken under the list's monitor. The monitor is
            // released before the hardware call below.
            Object[] holders = serviceLockHolders.toArray();
            String testLockKey = this.toString() + "|" + powerDomainLocation;

            boolean found = false;
            for (int idx = 0; (!found) && (idx < holders.length); idx++) {
                String lockKey = (String) holders[idx];
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock lockKey[" + lockKey + "], testLockLey[" + testLockKey + "]");
                if (lockKey.equals(testLockKey)) {
                    PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock MATCH!");
                    found = true;
                }
            }
            if (!found) {
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.resetServiceLock, bypassing resetServiceLock because the power domain lock is not held by this instance");
                done = true;
            }
        }

        // The RESET_SERVICE_LOCK service action may reset locks not held by this instance.
        if (done) {
            String serviceAction = (String) userData.get("rvType");
            if ((serviceAction != null) && (serviceAction.equals("RESET_SERVICE_LOCK"))) {
                done = false;
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock, allowing the lock to flow for service action RESET_SERVICE_LOCK");
            }
        }

        try {
            while (!done) {
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.resetServiceLock issuing resetServiceLock for powerDomain[" + powerDomainLocation + "]");
                Hashtable hashTable = null;
                showBusy(new LocalizableText("Resetting service lock for location: " + powerDomainLocation));
                hashTable = cecClient_.resetServiceLock(powerDomainLocation);
                destroyBusy();
                if (containsBadRc(hashTable)) {
                    done = !doRetry(makeConcMaintDataBean(hashTable));
                } else {
                    done = true;
                    synchronized (serviceLockHolders) {
                        String lockKey = this.toString() + "|" + powerDomainLocation;
                        serviceLockHolders.remove(lockKey);
                    }
                }
            }
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.resetServiceLock, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            if (e instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        } finally {
            destroyBusy();
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.resetServiceLock");
    }

    /**
     * See SPCNHardwareInterface for general information about this API.
     */
    @Override
    public PISPCNConfigIdAndMtms[] getSPCNConfigIdAndMtms(String[] keys) throws ServiceableElementMaintenanceException {
        // Converts drawer beans into PISPCNConfigIdAndMtms records and skips null entries. A null
        // array from the query gives an empty array, never null.
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.getSPCNConfigIdAndMtms");
        PISPCNConfigIdAndMtms[] spcnArray = new PISPCNConfigIdAndMtms[0];
        Vector spcnList = new Vector(0);

        PIIODrawerConfigIdDataBean[] dbArray = getIoDrawerConfigIdAndMtms(keys);
        if (dbArray != null) {
            for (int i = 0; i < dbArray.length; i++) {
                if (dbArray[i] != null) {
                    PETrace.petrace(userData, TRACE_MASKT, dbArray[i].toString());
                    spcnList.add(new PISPCNConfigIdAndMtms(dbArray[i].getDrawerModel(), dbArray[i].getDrawerType(),
                            dbArray[i].getDrawerSerialNum(), dbArray[i].getConfigId().intValue(),
                            dbArray[i].getLocationCode()));
                }
            }
            spcnArray = (PISPCNConfigIdAndMtms[]) spcnList.toArray(spcnArray);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.getSPCNConfigIdAndMtms");
        return spcnArray;
    }

    /**
     * See SPCNHardwareInterface for general information about this API.
     *
     */
    @Override
    public int getLastStatusCode() {
        // Returns the code last stored by either static containsBadRc, which may come from another
        // instance's check.
        return lastStatusCode;
    }

    /**
     * Queries the I/O drawer configuration ids and MTMS.
     */
    public PIIODrawerConfigIdDataBean[] getIoDrawerConfigIdAndMtms(String[] keys)
            throws ServiceableElementMaintenanceException {
        // Repeats the query while it throws and the user chooses retry. Declining or delaying
        // wraps the exception and throws it. There is no return-code check, so any result that
        // comes back without an exception, including null, is returned.
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms");
        PIIODrawerConfigIdDataBean[] ba = null;
        boolean done = false;
        while (!done) {
            try {
                showBusy(new LocalizableText("Querying unit configuration information"));
                ba = cecClient_.getIoDrawerConfigIdAndMtms(keys);
                done = true;
                destroyBusy();
            } catch (Exception e) {
                // done is set true first, so leaving the catch ends the loop unless a retry answer
                // sets it back to false.
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                if (!doRetry(e)) {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms, exception caught, but user wants to retry");
                    done = false;
                }
            } finally {
                destroyBusy();
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.getIoDrawerConfigIdAndMtms");
        return ba;
    }

    /**
     * See SPCNHardwareInterface for general information about this API.
     */
    @Override
    public void setIoDrawerConfigId(int configId, String locationCode) throws ServiceableElementMaintenanceException {
        // Same retry pattern as getIoDrawerConfigIdAndMtms: only a thrown exception counts as
        // failure, and a declined or delayed retry ends in ServiceableElementMaintenanceException.
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.setIoDrawerConfigId configId[" + configId + "],locationcode=[" + locationCode + "]");
        boolean done = false;
        while (!done) {
            try {
                showBusy(new LocalizableText("Setting unit configuration identifier (ID=" + configId + ")"));
                cecClient_.setIoDrawerConfigId(configId, locationCode);
                done = true;
                destroyBusy();
            } catch (Exception e) {
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerConfigId, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                if (!doRetry(e)) {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.setIoDrawerConfigId, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerConfigId, exception caught, but user wants to retry");
                    done = false;
                }
            } finally {
                destroyBusy();
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.setIoDrawerConfigId");
    }

    /**
     * See SPCNHardwareInterface for general information about this API.
     */
    @Override
    public void setIoDrawerMtms(String type, String model, String serialNum, String locationCode)
            throws ServiceableElementMaintenanceException {
        // Same retry pattern as getIoDrawerConfigIdAndMtms, applied to writing the drawer type,
        // model and serial for the location.
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.setIoDrawerMtms type[" + type + "],model[" + model
                + "],serialNum[" + serialNum + "],locationcode[" + locationCode + "]");
        boolean done = false;
        while (!done) {
            try {
                showBusy(new LocalizableText("Setting unit type/model/serial configuration information"));
                cecClient_.setIoDrawerMtms(type, model,
                        serialNum, locationCode);
                done = true;
                destroyBusy();
            } catch (Exception e) {
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerMtms, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                if (!doRetry(e)) {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.setIoDrawerMtms, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.setIoDrawerMtms, exception caught, but user wants to retry");
                    done = false;
                }
            } finally {
                destroyBusy();
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.setIoDrawerMtms");
    }

    /**
     * See SPCNHardwareInterface for general information about this API.
     */
    @Override
    public void clearInactive() throws ServiceableElementMaintenanceException {
        // Same retry pattern as getIoDrawerConfigIdAndMtms, with no arguments and no result to
        // check.
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIoConcurrentMaintenance.clearInactive");
        boolean done = false;
        while (!done) {
            try {
                showBusy(new LocalizableText("Clearing inactive I/O enclosure information"));
                cecClient_.clearInactive();
                done = true;
                destroyBusy();
            } catch (Exception e) {
                done = true;
                destroyBusy();
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.clearInactive, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                if (!doRetry(e)) {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! PIIoConcurrentMaintenance.clearInactive, user didn't want to retry");
                    throw new ServiceableElementMaintenanceException(e);
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.clearInactive, exception caught, but user wants to retry");
                    done = false;
                }
            } finally {
                destroyBusy();
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.clearInactive");
    }

    /**
     * Can this return code be ignored? This method is meant to be overridden by
     * a derived class.
     */
    public boolean canIgnore(PIIOConcMaintDataBean dataBean) {
        // Always false here, so processCommand treats every bad code as a failure; a subclass can
        // override it to accept some results.
        boolean ignore = false;
        PETrace.petrace(userData, TRACE_MASKT, "<-> PIIoConcurrentMaintenance.canIgnore");
        return ignore;
    }

    /**
     * Test the return code(s) in the data bean for failure
     *
     * @param dataBean The return code(s) to test
     * @param commandDriver supplies the RPA and RMC return codes to ignore
     * @return true if the data bean contains a failure return code, otherwise
     * false. This method is defined as static to allow it to be invoked without
     * object instantiation.
     */
    public static boolean containsBadRc(PIIOConcMaintDataBean dataBean, CMCommandDriver commandDriver) {
        // RPA and RMC entries are checked first, then PHYP and partition entries. An RPA/RMC entry
        // with error type 0 is skipped. Otherwise its RPA code, then its RMC code, fails unless it
        // is in the driver's ignore list. For PHYP entries any nonzero code fails, with no ignore
        // list. The first failing code is stored in lastStatusCode and ends the scan, and each
        // passing code resets the stored value to 0.
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.containsBadRc(dataBean)");
        PIIOOS400RetCodes[] phypAndOS400RetCodes = dataBean.getOS400RetCodeList();
        PIIORpaRetCodes[] rpaAndRmcRetCodes = dataBean.getRpaRetCodeList();

        if (rpaAndRmcRetCodes != null) {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "PIIoConcurrentMaintenance.containsBadRc rpaRetCodes.length=" + rpaAndRmcRetCodes.length);
            // The ignore lists come from the driver. The base lists hold only 0;
            // SystemLevelDeactivate and DisplayServiceEffect also accept RPA 3 and 4, and
            // SystemLevelActivate accepts RPA 5.
            int[] rpaRcsToIgnore = commandDriver.getRPAReturnCodesToIgnore();
            int[] rmcRcsToIgnore = commandDriver.getRMCReturnCodesToIgnore();

            for (int i = 0; i < rpaAndRmcRetCodes.length; i++) {
                int returnedRcType = rpaAndRmcRetCodes[i].getRetCodeErrorType();
                if (returnedRcType != 0) {
                    Integer rpaRetCode = rpaAndRmcRetCodes[i].getRpaRetCode();
                    if (rpaRetCode != null) {
                        int rcToTest = rpaRetCode.intValue();
                        if (!isIgnorable(rcToTest, rpaRcsToIgnore)) {
                            lastStatusCode = rcToTest;
                            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) RPA failure, rc=" + rcToTest);
                            return true;
                        }
                        lastStatusCode = 0;
                        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc RPA rc=" + rcToTest + " ignored for this operation");
                    }

                    Integer rmcRetCode = rpaAndRmcRetCodes[i].getRmcRetCode();
                    if (rmcRetCode != null) {
                        int rcToTest = rmcRetCode.intValue();
                        if (!isIgnorable(rcToTest, rmcRcsToIgnore)) {
                            lastStatusCode = rcToTest;
                            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) RMC failure, rc=" + rcToTest);
                            return true;
                        }
                        lastStatusCode = 0;
                        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc RMC rc=" + rcToTest + " ignored for this operation");
                    }
                } else {
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) RPA/RMC error type=0, ignore");
                }
            }
        }
        if (phypAndOS400RetCodes != null) {
            for (int i = 0; i < phypAndOS400RetCodes.length; i++) {
                // Severity bands play no part here: an informational PHYP code such as 0x0250
                // still counts as bad and leads to the retry panel, where panelSetup then labels
                // it informational.
                List vRetCodes = phypAndOS400RetCodes[i].getReturnCodesVec();
                for (int j = 0; j < vRetCodes.size(); j++) {
                    Integer retCode = (Integer) (vRetCodes.get(j));
                    if (retCode.intValue() != 0) {
                        lastStatusCode = retCode.intValue();
                        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) returns true");
                        return true;
                    }
                    lastStatusCode = 0;
                }
            }
        }
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(dataBean) returns false");
        return false;
    }

    /**
     * Test the return code(s) in the hashtable for failure
     *
     * @param hashTable The return code(s) to test
     * @return true if the hashtable contains a failure return code, otherwise
     * false. This method is defined as static to allow it to be invoked without
     * object instantiation.
     */
    public static boolean containsBadRc(Hashtable hashTable) {
        // Checks raw lock results. A missing ReturnCode vector counts as success, and any nonzero
        // element as failure; no ignore lists apply.
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.containsBadRc(hashTable)");
        Vector vRetCodes = (Vector) hashTable.get("ReturnCode");
        if (vRetCodes != null) {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc(hashTable) vRetCodes.size() == " + vRetCodes.size());
            for (int i = 0; i < vRetCodes.size(); i++) {
                Integer retCode = (Integer) (vRetCodes.get(i));
                PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc(hashTable) vRetCodes(" + i + ")=" + retCode.intValue());
                if (retCode.intValue() != 0) {
                    lastStatusCode = retCode.intValue();
                    PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(hashTable) returns true");
                    return true;
                }
                lastStatusCode = 0;
            }
        } else {
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "PIIoConcurrentMaintenance.containsBadRc(hashTable) returned hashtable does not contain RETURN_CODE key!!!");
        }
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.containsBadRc(hashTable) returns false");
        return false;
    }

    /**
     * A call has returned a RC indicating that the client API call resulted in
     * some sort of error. Should that call be retried ?
     */
    protected boolean doRetry(Object result) {
        // Uses the dummy driver, whose ignore lists hold only 0, so the panel reports every
        // nonzero RPA or RMC code.
        return doRetry(result, dummyCommandDriver);
    }

    /**
     * A call has returned a RC indicating that the client API call resulted in
     * some sort of error. Should that call be retried ?
     */
    protected boolean doRetry(Object result, CMCommandDriver commandDriver) {
        // Builds a panel from the exception or data bean and shows it through the DISPLAY_HANDLE
        // in userData. The choice is read from the bean that replace returns. Retry gives true,
        // and delay gives false and calls setDelay. Any other choice, a bean of another type, or
        // any exception gives false. That includes a missing display handle or a result that is
        // neither an Exception nor a data bean.
        boolean retry = false;
        try {
            CommonDataBean guibean = null;

            if (result instanceof Exception) {
                guibean = panelSetup((Exception) result, commandDriver);
            } else {
                guibean = panelSetup((PIIOConcMaintDataBean) result, commandDriver);
            }

            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guibean = (CommonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", guibean.getTemplateName(), guibean, userData);
            if (guibean instanceof PBCommonDisplayResults) {
                if (((PBCommonDisplayResults) guibean).isRetryButtonSelected()) {
                    retry = true;
                } else if (((PBCommonDisplayResults) guibean).isDelayButtonSelected()) {
                    retry = false;
                    setDelay();
                }
            } else {
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.doRetry guibean !instanceof PBCommonDisplayResults???");
                retry = false;
            }
        } catch (Exception e) {
            retry = false;
            PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.doRetry caught exception: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }
        return retry;
    }

    /**
     * Builds the panels for the contents of the Exception
     */
    protected CommonDataBean panelSetup(Exception e, CMCommandDriver commandDriver) {
        // Uses the exception's class name when the message is null or blank. The summary always
        // counts one failure. Without a serviceable element the property lookup throws, and
        // doRetry treats that as a no-retry answer.
        String exceptionText = e.getMessage();
        exceptionText = ((exceptionText == null) || (exceptionText.trim().length() == 0)) ? e.getClass().getName() : ("Exception text: " + exceptionText);
        String outString = "An exception has been encountered:\n" + exceptionText;
        Map subs = new HashMap();
        subs.put("failure_count", "1");
        subs.put("informational_count", "0");
        subs.put("qualified_success_count", "0");
        String summaryMsg = RVUtility.getStrTableString(
                "summary.msg", BUNDLE_NAME, subs);

        // A missing location shows as empty text, and a missing description falls back to the
        // location.
        String fruLoc = (String) serviceableElement.getProperty("LOCATION");
        fruLoc = (fruLoc == null) ? "" : fruLoc;
        String fruDesc = (String) serviceableElement.getProperty("DESC");
        fruDesc = (fruDesc == null) ? fruLoc : fruDesc;
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(Exception) exception=" + e);
        PETrace.petrace(userData, e);
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(Exception), summaryMsg=" + summaryMsg);
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(Exception), outString=" + outString);
        PBCommonDisplayResults guibean = new PBCommonDisplayResults(summaryMsg, outString, fruDesc, fruLoc);
        setCommonSubs(guibean);

        guibean.hideCancelButton();
        // do not allow retry
        guibean.disableControl("RadioButton1");
        guibean.setButtongroupSelection(new String[]{"RadioButton2"});
        return guibean;
    }

    /**
     * Builds the panels for the contents of the ConcMaintDataBean
     */
    protected CommonDataBean panelSetup(PIIOConcMaintDataBean dataBean, CMCommandDriver commandDriver) {
        // Builds one text block per reported code, with SEPARATOR between blocks. It also counts
        // failure, informational and qualified-success codes for the summary. RPA/RMC entries come
        // before PHYP entries. Codes in the driver's ignore lists, and zero PHYP codes, add no
        // text. Any counted failure disables retry.
        PIIORpaRetCodes[] aRpaRC = dataBean.getRpaRetCodeList();
        PIIOOS400RetCodes[] a400RC = dataBean.getOS400RetCodeList();
        String outString = "";
        boolean firstmsg = true;
        boolean errorDetected = false;
        int failureCount = 0;
        int informationalCount = 0;
        int qualifiedSuccessCount = 0;
        Map subs = new HashMap();
        if (aRpaRC != null) {
            PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC.length=" + aRpaRC.length);
        }
        if (a400RC != null) {
            PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: a400RC.length=" + a400RC.length);
        }

        if (aRpaRC != null) {
            int[] rpaRcsToIgnore = commandDriver.getRPAReturnCodesToIgnore();
            int[] rmcRcsToIgnore = commandDriver.getRMCReturnCodesToIgnore();

            for (int i = 0; i < aRpaRC.length; i++) {
                subs.clear();
                Integer rmcRcInt = aRpaRC[i].getRmcRetCode();
                Integer rpaRcInt = aRpaRC[i].getRpaRetCode();
                Integer rcTypeInt = aRpaRC[i].getRetCodeErrorType();
                String userMsg = aRpaRC[i].getUserException();

                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC[" + i + "].getRmcRetCode()=" + rmcRcInt);
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC[" + i + "].getRpaRetCode()=" + rpaRcInt);
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC[" + i + "].getRetCodeErrorType()=" + rcTypeInt);
                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup: aRpaRC[" + i + "].getUserException()=" + userMsg);

                // A missing code reads as 0. Every ignore list in this class contains 0, so a
                // missing code is never reported on its own.
                int rmcRc = (rmcRcInt == null) ? 0 : rmcRcInt.intValue();
                int rpaRc = (rpaRcInt == null) ? 0 : rpaRcInt.intValue();

                boolean ignoreRpaRc = isIgnorable(rpaRc, rpaRcsToIgnore);
                boolean ignoreRmcRc = isIgnorable(rmcRc, rmcRcsToIgnore);
                // An entry is shown if either of its codes is not ignored. The branches are tried
                // in order: the Linux qualified-success case, then an RPA failure, then an RMC
                // failure. So each entry produces at most one block, and an entry with both codes
                // bad reports only the RPA code.
                if (!ignoreRpaRc || !ignoreRmcRc) {

                    if (!firstmsg) {
                        outString += SEPARATOR + NEW_LINE;
                    } else {
                        firstmsg = false;
                    }

                    // During a service-effect query, RPA code 6 on a system with a running Linux
                    // partition becomes a qualified success with the fixed Linux warning, so by
                    // itself it leaves retry enabled. isLinuxRunning may query partition info at
                    // this point if the status is still unknown.
                    if ((doingDisplayServiceEffect) &&
                            (isLinuxRunning()) &&
                            (rpaRc == 6)) {
                        qualifiedSuccessCount++;

                        // partition id
                        String strPartitionIdString = aRpaRC[i].getLparName();
                        subs.put("partitionid", strPartitionIdString);
                        String partitionIdMsg =
                                RVUtility.getStrTableString(
                                        "partition.id.msg", BUNDLE_NAME, subs);

                        // partition type
                        String partitionType = (String) partitionIDToTypeCache.get(strPartitionIdString);
                        // The type comes from the cache filled by isLinuxRunning. If the entry is
                        // missing, the default is "Linux" here and "RPA" in the failure branch
                        // below.
                        partitionType = (partitionType == null) ? "Linux" : partitionType;
                        subs.put("partitiontype", partitionType);
                        String partitionTypeMsg =
                                RVUtility.getStrTableString(
                                        "partition.type.msg", BUNDLE_NAME, subs);

                        // return code value and severity
                        subs.put("returncodetype",
                                RVUtility.getStrTableString("rc.0100",
                                        BUNDLE_NAME, null));
                        String returnCodeTypeMsg =
                                RVUtility.getStrTableString(
                                        "returncode.type.msg", BUNDLE_NAME, subs);

                        // error message
                        String overallMsg = MESSAGE_HEADER + NEW_LINE + LINUX_WARNING_FROM_PARTITION;

                        outString = outString
                                + partitionIdMsg + NEW_LINE
                                + partitionTypeMsg + NEW_LINE
                                + returnCodeTypeMsg + NEW_LINE
                                + overallMsg + NEW_LINE;
                    } else if (!ignoreRpaRc) {
                        errorDetected = true;
                        failureCount++;

                        // partition id
                        String strPartitionIdString = aRpaRC[i].getLparName();
                        subs.put("partitionid", strPartitionIdString);
                        String partitionIdMsg =
                                RVUtility.getStrTableString(
                                        "partition.id.msg", BUNDLE_NAME, subs);

                        // partition type
                        String partitionType = (String) partitionIDToTypeCache.get(strPartitionIdString);
                        partitionType = (partitionType == null) ? "RPA" : partitionType;
                        subs.put("partitiontype", partitionType);
                        String partitionTypeMsg =
                                RVUtility.getStrTableString(
                                        "partition.type.msg", BUNDLE_NAME, subs);

                        // return code value and severity
                        subs.put("returncodetype",
                                RVUtility.getStrTableString("rc.0300",
                                        BUNDLE_NAME, null));
                        String returnCodeTypeMsg =
                                RVUtility.getStrTableString(
                                        "returncode.type.msg", BUNDLE_NAME, subs);

                        // error message
                        String overallMsg = MESSAGE_HEADER + NEW_LINE + userMsg;

                        outString = outString
                                + partitionIdMsg + NEW_LINE
                                + partitionTypeMsg + NEW_LINE
                                + returnCodeTypeMsg + NEW_LINE
                                + overallMsg + NEW_LINE;
                    } else if (!ignoreRmcRc) {
                        // RMC failures name no partition and show the code as at least four hex
                        // digits; for example, rmcRc 0x1A becomes "0x001A".
                        errorDetected = true;
                        failureCount++;

                        // partition type
                        subs.put("partitiontype", "RMC");
                        String partitionTypeMsg =
                                RVUtility.getStrTableString(
                                        "partition.type.msg", BUNDLE_NAME, subs);

                        // rc severity
                        subs.put("returncodetype",
                                RVUtility.getStrTableString("rc.0300",
                                        BUNDLE_NAME, null));
                        String returnCodeTypeMsg =
                                RVUtility.getStrTableString(
                                        "returncode.type.msg", BUNDLE_NAME, subs);

                        // rc value
                        String rcStr = toHexStr_4(rmcRc);
                        subs.put("returncode", "0x" + rcStr);
                        String returnCodeMsg =
                                RVUtility.getStrTableString("returncode.msg",
                                        BUNDLE_NAME, subs);

                        // error message
                        String overallMsg = MESSAGE_HEADER + NEW_LINE + userMsg;

                        outString = outString
                                + partitionTypeMsg + NEW_LINE
                                + returnCodeMsg + NEW_LINE
                                + returnCodeTypeMsg + NEW_LINE
                                + overallMsg + NEW_LINE;
                    }
                }
            }
        }
        if (a400RC != null) {

            for (int i = 0; i < a400RC.length; i++) {

                PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.panelSetup processing PIIOOS400RetCodes[" + i + "]");

                subs.clear();
                List vRc = a400RC[i].getReturnCodesVec();
                List vRespData = a400RC[i].getResponseDataVec();
                // The partition is shown by its number unless the client returns a non-empty
                // partition name. Lookup errors are ignored, and the number is kept.
                String strPartitionIdString = String.valueOf(a400RC[i].getPartitionID());
                try {
                    String lparName = cecClient_.getLparName(
                            new UnsignedInt16(a400RC[i].getPartitionID()));

                    if ((lparName != null) && (lparName.length() > 0)) {
                        strPartitionIdString = lparName;
                    }
                } catch (Exception toss) {
                    // ignore...
                }
                subs.put("partitionid", strPartitionIdString);
                PETrace.petrace(userData, TRACE_MASKF,
                        "PIIoConcurrentMaintenance.panelSetup "
                        + " PIIOOS400RetCodes[" + i + "].getReturnCodesVec()=="
                        + a400RC[i].getReturnCodesVec());
                if (a400RC[i].getReturnCodesVec() != null) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "PIIoConcurrentMaintenance.panelSetup "
                            + " PIIOOS400RetCodes[" + i + "].getReturnCodesVec().size()=="
                            + a400RC[i].getReturnCodesVec().size());
                }
                PETrace.petrace(userData, TRACE_MASKF,
                        "PIIoConcurrentMaintenance.panelSetup "
                        + " PIIOOS400RetCodes[" + i + "].getResponseDataVec()=="
                        + a400RC[i].getResponseDataVec());
                if (a400RC[i].getReturnCodesVec() != null) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "PIIoConcurrentMaintenance.panelSetup "
                            + " PIIOOS400RetCodes[" + i + "].getResponseDataVec().size()=="
                            + a400RC[i].getResponseDataVec().size());
                }
                PETrace.petrace(userData, TRACE_MASKF,
                        "PIIoConcurrentMaintenance.panelSetup "
                        + " PIIOOS400RetCodes[" + i + "].getPartitionId() (numeric version)=="
                        + a400RC[i].getPartitionID());
                PETrace.petrace(userData, TRACE_MASKF,
                        "PIIoConcurrentMaintenance.panelSetup "
                        + " PIIOOS400RetCodes[" + i + "].getPartitionId() (string version)=="
                        + strPartitionIdString);

                String msgkey;
                // Partition 0 marks PHYP codes, including those wrapped by
                // makeConcMaintDataBean_fromVectorForm, and selects the phyp message keys. Any
                // other partition ID selects the os400 keys.
                if (a400RC[i].getPartitionID() == 0) {
                    msgkey = "phyp.rc.";
                    subs.put("partitiontype", "PHYP");
                } else {
                    msgkey = "os400.rc.";
                    subs.put("partitiontype", "IBM i");
                }

                for (int j = 0; j < vRc.size(); j++) {
                    Integer tmpVal = (Integer) vRc.get(j);
                    int rc = tmpVal.intValue();
                    PETrace.petrace(userData, TRACE_MASKF,
                            "PIIoConcurrentMaintenance.panelSetup "
                            + " PIIOOS400RetCodes[" + i + "], rc[" + j + "] =="
                            + toHexStr_4(rc));
                    byte[] tmpAddtlData = null;

                    // get the cim level value messages
                    if (rc >= 0xFF00) {
                        // msgkey is chosen per entry, before this loop. After a code at or above
                        // 0xFF00, later codes of the same entry also use the cim keys.
                        msgkey = "cim.rc.";
                    }
                    // Zero codes produce no block and no count.
                    if (rc != 0) {
                        if (!firstmsg) {
                            outString += SEPARATOR + NEW_LINE;
                        } else {
                            firstmsg = false;
                        }

                        // return code value and severity
                        String rcStr = toHexStr_4(rc);
                        subs.put("returncode", "0x" + rcStr);
                        // Rounding down to a multiple of 0x100 picks the severity text: 0x0312
                        // gives 0x0300 and the key "rc.0300". With the band constants, 0x0312
                        // counts as a failure, 0x0400 and 0x0250 as informational, and 0x0105 as a
                        // qualified success.
                        int rcRoundedTo100 = (rc / 0x100) * 0x100;
                        subs.put("returncodetype",
                                RVUtility.getStrTableString("rc." + toHexStr_4(rcRoundedTo100),
                                        BUNDLE_NAME, null));
                        // categorize the rc's into error categories for
                        // overall results
                        if (rc != PHYP_RC_MULTI_FAILURE &&
                                rc >= PHYP_RC_FAILURE) {
                            failureCount++;
                            errorDetected = true;
                        } else if (rc >= PHYP_RC_INFORMATIONAL) {
                            informationalCount++;
                        } else {
                            qualifiedSuccessCount++;
                        }
                        String partitionIdMsg =
                                RVUtility.getStrTableString(
                                        "partition.id.msg", BUNDLE_NAME, subs);
                        String partitionTypeMsg =
                                RVUtility.getStrTableString(
                                        "partition.type.msg", BUNDLE_NAME, subs);
                        String returnCodeMsg =
                                RVUtility.getStrTableString(
                                        "returncode.msg", BUNDLE_NAME, subs);
                        String returnCodeTypeMsg =
                                RVUtility.getStrTableString(
                                        "returncode.type.msg", BUNDLE_NAME, subs);
                        String overallMsg = MESSAGE_HEADER + NEW_LINE
                                + RVUtility.getStrTableString(msgkey
                                        + rcStr + ".ui.msg", BUNDLE_NAME, subs);
                        outString = outString + partitionIdMsg + NEW_LINE + partitionTypeMsg + NEW_LINE + returnCodeMsg + NEW_LINE + returnCodeTypeMsg + NEW_LINE + overallMsg + NEW_LINE;

                        // grab the additional data
                        String additionalDataMsgKey = msgkey + rcStr
                                + ".ui.additionaldata.msg";
                        // Set just before its only use, the additional-data lookup below.
                        isPct = true;
                        String additionalDataMsg =
                                RVUtility.getStrTableString(
                                        additionalDataMsgKey, BUNDLE_NAME, subs, isPct);
                        // The lookup returning its own key means the code has no additional-data
                        // text. Otherwise the response-data element at the same index j as the
                        // code supplies the bytes that resolveAdditionalData substitutes into the
                        // text.
                        if (!additionalDataMsg.equals(additionalDataMsgKey)) {
                            // add in the additional data
                            byte[] respd = null;
                            if (tmpAddtlData != null) {
                                respd = tmpAddtlData;
                            } else {
                                respd = (byte[]) vRespData.get(j);
                            }
                            additionalDataMsg = resolveAdditionalData(additionalDataMsg,
                                    respd, userData); // do the substitutions

                            outString += ADDITIONAL_DATA_HEADER + NEW_LINE + additionalDataMsg
                                    + NEW_LINE;
                        }
                        // grab the recovery action for this RC
                        String recoveryMsgKey = msgkey + rcStr
                                + ".ui.recovery.msg";
                        String recoveryMsg = RVUtility.getStrTableString(
                                recoveryMsgKey, BUNDLE_NAME, subs);
                        // The recovery text is added only when the bundle has an entry for this
                        // code, under the same own-key rule.
                        if (!recoveryMsg.equals(recoveryMsgKey)) {
                            outString += RECOVERY_HEADER + NEW_LINE + recoveryMsg + NEW_LINE;
                        }

                    }
                }
            }
        }
        // The counts and the VaryOn/VaryOff link are added to whatever per-entry substitutions
        // remain in subs, for the device summary text.
        subs.put("failure_count", String.valueOf(failureCount));
        subs.put("informational_count", String.valueOf(informationalCount));
        subs.put("qualified_success_count", String.valueOf(qualifiedSuccessCount));
        subs.put(VARYONOFF_KEY, VARYONOFF_URL);

        String summaryMsg = RVUtility.getStrTableString(
                "deviceSummary.msg", BUNDLE_NAME, subs);

        String fruLoc = (String) serviceableElement.getProperty("LOCATION");
        fruLoc = (fruLoc == null) ? "" : fruLoc;
        String fruDesc = (String) serviceableElement.getProperty("DESC");
        fruDesc = (fruDesc == null) ? fruLoc : fruDesc;
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(rc), summaryMsg=" + summaryMsg);
        PETrace.petrace(userData, "PIIoConcurrentMaintenance.panelSetup(rc), outString=" + outString);
        PBCommonDisplayResults guibean = new PBCommonDisplayResults(summaryMsg, outString, fruDesc, fruLoc);
        setCommonSubs(guibean);

        // The cancel button is kept only during a service-effect query.
        if (!doingDisplayServiceEffect) {
            guibean.hideCancelButton();
        }

        // Only counted failures set errorDetected. Informational and qualified-success codes alone
        // leave retry available.
        if (errorDetected) {
            // if an error is detected, do not allow re-try
            guibean.disableControl("RadioButton1");
            guibean.setButtongroupSelection(new String[]{"RadioButton2"});
        }
        return guibean;
    }

    /**
     * A PhypRpcApi return a value of type Hashtable
     *
     * @param hashTable a PhypRpcApi returned hashtable
     * @return a PIIOConcMaintDataBean representation of the hashtable
     * parameter that can be processed by the existing generic panelsetup(aDataBean) logic.
     */
    public static PIIOConcMaintDataBean makeConcMaintDataBean(Hashtable hashTable) {
        // A raw client result holds ReturnCode either as a Vector or as a single value. Both forms
        // are turned into the vector form, then wrapped as partition-0 codes.
        if (hashTable.get("ReturnCode") instanceof Vector) {
            return makeConcMaintDataBean_fromVectorForm(hashTable);
        }
        return makeConcMaintDataBean_fromSingleForm(hashTable);
    }

    /**
     * A PhypRpcApi return a value of type Hashtable
     *
     * @param hashTable a PhypRpcApi returned hashtable
     * @return a PIIOConcMaintDataBean representation of the hashtable
     * parameter that can be processed by the existing generic panelsetup(aDataBean) logic.
     */
    public static PIIOConcMaintDataBean makeConcMaintDataBean_fromSingleForm(Hashtable hashTable) {
        // Wraps the single ReturnCode and ResponseData values in one-element vectors, so index 0
        // of each lines up as panelSetup expects. A missing value becomes a null element.
        Hashtable vectorFormHt = new Hashtable();

        Vector rcv = new Vector();
        rcv.add(hashTable.get("ReturnCode"));
        vectorFormHt.put("ReturnCode", rcv);

        Vector rdv = new Vector();
        rdv.add(hashTable.get("ResponseData"));
        vectorFormHt.put("ResponseData", rdv);

        return makeConcMaintDataBean_fromVectorForm(vectorFormHt);
    }

    /**
     * A PhypRpcApi return a value of type Hashtable
     *
     * @param hashTable a PhypRpcApi returned hashtable
     * @return a PIIOConcMaintDataBean representation of the hashtable
     * parameter that can be processed by the existing generic panelsetup(aDataBean) logic.
     */
    public static PIIOConcMaintDataBean makeConcMaintDataBean_fromVectorForm(Hashtable hashTable) {
        // Encapsulate the ReturnCode vector and ResponseData vector returned in
        // the hashtable from the internal client API in a PIIOOS400RetCodes
        // object with partitionId=0 to designate the information came from
        // the Phyp partition and not an OS400 partition.
        // This will display the RC messages as being from PHYP.
        Vector vRetCodes = (Vector) hashTable.get("ReturnCode");
        // The two vectors are paired by index: response data j belongs to return code j when
        // panelSetup builds additional-data text.
        Vector vRespData = (Vector) hashTable.get("ResponseData");
        PIIOOS400RetCodes phypRcContainter = new PIIOOS400RetCodes(0, vRetCodes, vRespData);

        // At this point, just plug the single PIIOOS400RetCodes object into an array
        // and make an ConcMaintDataBean.  The processCommand method, and the panelSetup(aDataBean)
        // method that it calls will pick the rests up from here.
        return new PIIOConcMaintDataBean(null, new PIIOOS400RetCodes[]{phypRcContainter});
    }

    /**
     * Convert an integer to a 4 digit hex string
     *
     * @param val integer to convert
     * @return 4 digit hex string
     */
    public static String toHexStr_4(int val) {
        // Pads to at least four hex digits and makes them upper case. For example, 0x303 gives
        // "0303" and 0x12345 stays "12345". A negative value gives eight digits, because
        // toHexString treats the int as unsigned.
        String x = Integer.toHexString(val);
        while (x.length() < 4) {
            x = "0" + x;
        }
        x = x.toUpperCase();
        return x;
    }

    /**
     * Resolve message substitution from response data
     *
     * @param sourceString
     * @param ba response data to resolve substitution with
     * @param userData
     * @return
     */
    public static String resolveAdditionalData(String sourceString, byte[] ba, Map userData) {
        // Replaces each %TOKEN in sourceString with a value decoded from the response bytes ba,
        // copying the text between tokens as is. Token names give the byte positions read; for
        // example, 0.3.INT reads bytes 0 to 3. An unknown token keeps its '%' as text. If the
        // Cp500 charset is not available, the whole sourceString is returned unchanged.
        int index;
        String outstring = "";
        String current = sourceString;

        if (userData != null) {
            PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.resolveAdditionalData: source string: " + sourceString);
        }
        try {
            // A source with no '%' is returned unchanged.
            if ((index = current.indexOf('%')) != -1) {

                do {
                    // index now points just past the '%'. So substring(0, index - 1) is the text
                    // before it, and index plus the token length is where the remaining text
                    // starts.
                    index++;
                    String sub = current.substring(index);
                    if (sub.startsWith("4.5.LENGTH.EBCDIC")) {
                        // The length is computed as ba[4]*16 + ba[5]; that many bytes from offset
                        // 6 are decoded as Cp500. For example, ba[4]=0 and ba[5]=3 copies ba[6]
                        // through ba[8].
                        int len = ba[4] * 16 + ba[5];
                        byte[] stringba = new byte[len];
                        for (int idx = 0; idx < len; idx++) {
                            stringba[idx] = ba[idx + 6];
                        }
                        String respData = new String(stringba, "Cp500");
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "4.5.LENGTH.EBCDIC".length());
                    } else if (sub.startsWith("1.EBCDIC")) {
                        // Decodes the bytes from index 1 up to the first zero byte as Cp500.
                        int len = 0;
                        int idx = 1;
                        while ((len < ba.length) && (ba[idx] != 0)) {
                            len++;
                            idx++;
                        }
                        byte[] stringba = new byte[len];

                        idx = 1;
                        while (ba[idx] != 0) {
                            stringba[idx - 1] = ba[idx];
                            idx++;
                        }
                        String respData = new String(stringba, "Cp500");
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "0.EBCDIC".length());
                    } else if (sub.startsWith("0.EBCDIC")) {
                        // Decodes the bytes from index 0 up to the first zero byte as Cp500.
                        int len = 0;
                        while (ba[len] != 0) {
                            len++;
                        }
                        byte[] stringba = new byte[len];
                        for (int idx = 0; idx < len; idx++) {
                            stringba[idx] = ba[idx];
                        }
                        String respData = new String(stringba, "Cp500");
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "1.EBCDIC".length());
                    } else if (sub.startsWith("4.7.BYTE")) {
                        String respData = "";
                        // Bytes 4 to 7 become eight lower-case hex digits, each byte padded to
                        // two; bytes 0A 00 FF 01 give "0a00ff01".
                        for (int idx = 4; idx < 8; idx++) {
                            String xi = Integer.toHexString(0xFF & ba[idx]);
                            if (xi.length() == 1) {
                                xi = "0" + xi;
                            }
                            respData += xi;
                        }
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "4.7.BYTE".length());
                    } else if (sub.startsWith("0.7.BYTE")) {
                        String respData = "";
                        // Bytes 0 to 7 become sixteen lower-case hex digits, using the same
                        // per-byte padding.
                        for (int idx = 0; idx < 8; idx++) {
                            String xi = Integer.toHexString(0xFF & ba[idx]);
                            if (xi.length() == 1) {
                                xi = "0" + xi;
                            }
                            respData += xi;
                        }
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "0.7.BYTE".length());
                    } else if (sub.startsWith("0.3.BYTE")) {
                        String respData = "";

                        // Bytes 0 to 3 become eight lower-case hex digits, using the same per-byte
                        // padding.
                        for (int idx = 0; idx < 4; idx++) {
                            String xi = Integer.toHexString(0xFF & ba[idx]);
                            if (xi.length() == 1) {
                                xi = "0" + xi;
                            }
                            respData += xi;
                        }
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "0.3.BYTE".length());
                    } else if (sub.startsWith("4.4.BYTE")) {
                        String respData = "";
                        try {
                            // The extracted hex text is prefixed with "0x". Any exception during
                            // extraction shows "n/a" instead of failing the whole message.
                            respData = "0x" + ByteArray.extractHexString(ba, 4, 1);
                        } catch (Exception e) {
                            Trace.trace(TRACE_MASKF, "PIIoConcurrentMaintenance.resolveAdditionalData caught 4.4.BYTE exception: " + e);
                            respData = "n/a";
                        }
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "4.4.BYTE".length());
                    } else if (sub.startsWith("6.7.BYTE")) {
                        String respData = "";
                        try {
                            respData = "0x" + ByteArray.extractHexString(ba, 6, 2);
                        } catch (Exception e) {
                            Trace.trace(TRACE_MASKF, "PIIoConcurrentMaintenance.resolveAdditionalData caught 6.7.BYTE exception: " + e);
                            respData = "n/a";
                        }
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "6.7.BYTE".length());
                    } else if (sub.startsWith("0.3.INT")) {
                        int i = 0;
                        int pos = 0;

                        // Bytes 0 to 3 are read big-endian as unsigned values: 00 00 01 2C gives
                        // 300. When the top byte is 0x80 or more, the int result is negative.
                        i += unsignedByteToInt(ba[pos++]) << 24;
                        i += unsignedByteToInt(ba[pos++]) << 16;
                        i += unsignedByteToInt(ba[pos++]) << 8;
                        i += unsignedByteToInt(ba[pos++]);

                        String respData = (new Integer(i)).toString();
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "0.3.INT".length());
                    } else if (sub.startsWith("0.3.PROCESSING.UNIT.FLOAT")) {
                        DecimalFormat twoDigitDecimalFormat = new DecimalFormat("#0.00");

                        int i = 0;
                        int pos = 0;
                        i += unsignedByteToInt(ba[pos++]) << 24;
                        i += unsignedByteToInt(ba[pos++]) << 16;
                        i += unsignedByteToInt(ba[pos++]) << 8;
                        i += unsignedByteToInt(ba[pos++]);

                        // The four-byte value is divided by 100 and shown with two decimals: 300
                        // gives "3.00" and 1234 gives "12.34".
                        double val = i / 100.0;
                        String respData = twoDigitDecimalFormat.format(val);
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "0.3.PROCESSING.UNIT.FLOAT".length());
                    } else if (sub.startsWith("0.1.INT")) {
                        int i = 0;
                        int pos = 0;
                        // Bytes 0 and 1 are read big-endian as unsigned values: 01 00 gives 256.
                        i += unsignedByteToInt(ba[pos++]) << 8;
                        i += unsignedByteToInt(ba[pos++]);
                        String respData = (new Integer(i)).toString();
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "0.1.INT".length());
                    } else if (sub.startsWith("4.5.INT")) {
                        int i = 0;
                        int pos = 4;
                        // Bytes 4 and 5 are read big-endian as unsigned values, the same way as
                        // 0.1.INT.
                        i += unsignedByteToInt(ba[pos++]) << 8;
                        i += unsignedByteToInt(ba[pos++]);
                        String respData = (new Integer(i)).toString();
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "4.5.INT".length());
                    } else if (sub.startsWith("4.5.LENGTH.ASCII")) {
                        // Uses the same length rule as 4.5.LENGTH.EBCDIC, but decodes with the
                        // platform default charset.
                        int len = ba[4] * 16 + ba[5];
                        byte[] stringba = new byte[len];
                        for (int idx = 0; idx < len; idx++) {
                            stringba[idx] = ba[idx + 6];
                        }
                        String respData = new String(stringba);
                        outstring += current.substring(0, index - 1) + respData;
                        current = current.substring(index + "4.5.LENGTH.ASCII".length());
                    } else if (sub.startsWith("TWO.ASCII.LOCATION.CODES")) {
                        // Two length-prefixed strings follow each other. The first length is
                        // ba[0]*16 + ba[1], with its text from index 2. The second length sits at
                        // 2+len1 and 3+len1, with its text from 4+len1. For lengths 3 and 2, the
                        // texts are at 2–4 and 7–8. The two are joined with " and ".
                        int len1 = ba[0] * 16 + ba[1];
                        int len2 = ba[2 + len1] * 16 + ba[3 + len1];
                        byte[] stringba = new byte[len1];
                        byte[] stringbb = new byte[len2];
                        for (int idx = 0; idx < len1; idx++) {
                            stringba[idx] = ba[idx + 2];
                        }
                        for (int idx = 0; idx < len2; idx++) {
                            stringbb[idx] = ba[len1 + idx + 4];
                        }
                        String respData1 = new String(stringba);
                        String respData2 = new String(stringbb);
                        outstring += current.substring(0, index - 1) + respData1 + " and " + respData2;
                        current = current.substring(index + "TWO.ASCII.LOCATION.CODES".length());
                    } else if (sub.startsWith("ASCII.LOCATION.CODE")) {
                        // If the stated length is larger than the array, the whole array from
                        // index 0 is used, length prefix included. Otherwise len1 bytes from index
                        // 2 are used.
                        int len1 = ba[0] * 16 + ba[1];
                        byte[] stringba;
                        if (len1 > ba.length) {
                            len1 = ba.length;
                            stringba = new byte[len1];
                            // indicated length exceeds the data; copy the raw bytes instead.
                            Trace.trace(TRACE_MASKF, "PIIoConcurrentMaintenance.resolveAdditionalData ASCII.LOCATION.CODE  ba.length = " + ba.length);
                            Trace.trace(TRACE_MASKF, "PIIoConcurrentMaintenance.resolveAdditionalData ASCII.LOCATION.CODE  indicated length = " + len1);
                            Trace.trace(TRACE_MASKF, "PIIoConcurrentMaintenance.resolveAdditionalData ASCII.LOCATION.CODE:"
                                    + ba[0] + ba[1] + ba[2] + ba[3] + ba[4]
                                    + ba[5] + ba[6] + ba[7] + ba[8] + ba[9]);
                            for (int idx = 0; idx < len1; idx++) {
                                stringba[idx] = ba[idx];
                            }
                        } else {
                            stringba = new byte[len1];

                            for (int idx = 0; idx < len1; idx++) {
                                stringba[idx] = ba[idx + 2];
                            }
                        }
                        String respData1 = new String(stringba);
                        outstring += current.substring(0, index - 1) + respData1;
                        current = current.substring(index + "ASCII.LOCATION.CODE".length());

                    } else {
                        // unmapped substitution: keep the '%' as literal text
                        if (userData != null) {
                            PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.resolveAdditionalData: unmapped substitiion - assuming '%' is intended in msg: " + current);
                        }
                        // Only the '%' is written, and current restarts just after it, so the
                        // token text is copied as ordinary text on the next pass.
                        outstring += '%';
                        current = current.substring(index);
                    }
                } while ((index = current.indexOf('%')) != -1);
                // Appends the text after the last token.
                outstring += current;
            } else {
                outstring = sourceString;
            }
        } catch (UnsupportedEncodingException e) {
            if (userData != null) {
                PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.resolveAdditionalData: EBCDIC Cp500 not supported??? Returning source string");
                PETrace.petrace(userData, TRACE_MASKT, e);
            }
            // An unavailable charset discards any partial result and returns the unmodified
            // source.
            outstring = sourceString;
        }
        if (userData != null) {
            PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.resolveAdditionalData: output string: " + outstring);
        }
        return outstring;
    }

    /**
     * @return value of byte as a non-negative integer - used when constructing
     * an integer from a byte array element.
     */
    public static int unsignedByteToInt(byte b) {
        // Masks off sign extension: byte 0xFF gives 255 instead of -1.
        return (int) b & 0xFF;
    }

    /**
     * Return I/O type for powerDomain
     *
     * @param powerDomainLocation
     * @return SLOT(3), PLANAR(2), UNIT(1)
     */
    public static short getIOType(String powerDomainLocation) {
        // Classifies by dash count alone: no dash is UNIT, one is PLANAR, and two or more is SLOT.
        // "U1234.ABC.5678901-P1-C12" has two dashes and gives SLOT.
        short iotype;
        int dashCount = 0, dash = -1;
        while ((dash = powerDomainLocation.indexOf('-', dash + 1)) != -1) {
            dashCount++;
        }
        if (dashCount == 0) // U####.###.#######
        {
            iotype = UNIT;
        } else if (dashCount == 1) // U####.###.#######-P#
        {
            iotype = PLANAR;
        } else // U####.###.#######-P#-C##
        {
            iotype = SLOT;
        }
        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<> PIIoConcurrentMaintenance.getIOType for powerDomainLocation[" +
                powerDomainLocation + "]==" + iotype);
        return iotype;
    }

    /**
     * Service locks held, keyed as instance|powerDomain. Static so that locks
     * still held by finalized instances can be released.
     */
    private static LinkedList serviceLockHolders = new LinkedList();

    /**
     * Releases, through the client, every recorded lock whose key starts with this instance's
     * toString and '|'. Each key is removed from the list whether or not the release succeeds, and
     * return codes are not checked. Keys match only if toString returns the same text as when the
     * lock was recorded.
     */
    @Override
    protected void finalize() throws Throwable {
        synchronized (serviceLockHolders) {
            Object[] holders = serviceLockHolders.toArray();
            String me = this.toString() + "|";
            PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.finalize for instance[" + this.toString() + "]");
            for (int idx = 0; idx < holders.length; idx++) {
                String lockKey = (String) holders[idx];
                PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.finalize testing lock key[" + lockKey + "]");
                if (lockKey.startsWith(me)) {
                    PETrace.petrace(userData, TRACE_MASKD, "PIIoConcurrentMaintenance.finalize MATCH!!!");
                    String powerDomainLocation = lockKey.substring(me.length());
                    try {
                        PETrace.petrace(userData, TRACE_MASKF, "PIIoConcurrentMaintenance.finalize freeing lock for power domain[" + powerDomainLocation + "] (lock key=[" + lockKey + "])");
                        cecClient_.resetServiceLock(powerDomainLocation);
                    } catch (Exception toss) {
                        PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.finalize exception caught freeing lock - ignoring");
                        PETrace.petrace(userData, TRACE_MASKT, toss);
                    }
                    serviceLockHolders.remove(lockKey);
                }
            }
        }
    }

    /**
     * Shows the busy dialog through the display handle in the user data.
     *
     * @param msg
     */
    @Override
    protected void showBusy(LocalizableText msg) {
        // Any failure, such as a missing DISPLAY_HANDLE or null userData, is swallowed, so a busy
        // message never stops a hardware operation.
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
        } catch (Exception e) {
        }
    }

    /**
     * Removes the busy dialog through the display handle in the user data.
     */
    @Override
    protected void destroyBusy() {
        // Errors are swallowed, which lets callers call it in the normal path and again in
        // finally.
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the element's enclosure type, model, serial, location, description and part number
     * into the panel substitutions. Missing properties become null values, and a null element
     * throws.
     */
    private void setCommonSubs(CommonDataBean bean) {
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
     * Base for the command objects. A subclass supplies fireCommand and may override the ignore
     * lists to narrow what counts as failure. processCommand adds the busy dialog, the return-code
     * check and the user retry loop. The subclass constructors shown set busyMessage.
     */
    protected abstract class CMCommandDriver {
        protected LocalizableText busyMessage;

        /**
         * Fire the native method and return the returned PIIOConcMaintDataBean
         * object
         */
        public abstract PIIOConcMaintDataBean fireCommand() throws Exception;

        /**
         * Execute the command driver in retry loop.
         */
        public void processCommand() throws ServiceableElementMaintenanceException {
            // Loops until a call yields no bad code, canIgnore accepts the result, or the user
            // declines a retry. Declining or delaying ends the method normally, without an
            // exception; only isDelayed shows that the user chose delay.
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "-> PIIoConcurrentMaintenance.CMCommandDriver.processCommand");
            boolean done = false;
            try {
                while (!done) {
                    try {
                        PIIoConcurrentMaintenance.this.showBusy(busyMessage);
                        PIIOConcMaintDataBean dataBean = fireCommand();
                        PIIoConcurrentMaintenance.this.destroyBusy();
                        if (PIIoConcurrentMaintenance.containsBadRc(dataBean, this) &&
                                !PIIoConcurrentMaintenance.this.canIgnore(dataBean)) {
                            // The panel is built with this driver's ignore lists, so codes it
                            // accepts are left out of the text.
                            done = !PIIoConcurrentMaintenance.this.doRetry(dataBean, this);
                        } else {
                            done = true;
                        }
                    } catch (Exception e) {
                        PIIoConcurrentMaintenance.this.destroyBusy();
                        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "!!! PIIoConcurrentMaintenance.CMCommandDriver.processCommand, exception caught: " + e);
                        PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
                        // A thrown exception goes to doRetry(Object), which uses the dummy driver;
                        // its panel always disables retry, so the loop ends after this answer.
                        done = !PIIoConcurrentMaintenance.this.doRetry(e);
                    } finally {
                        PIIoConcurrentMaintenance.this.destroyBusy();
                    }
                }
            } catch (Exception e) {
                PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<-! PIIoConcurrentMaintenance.CMCommandDriver.processCommand, exception caught: " + e);
                PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, e);
                if (e instanceof ServiceableElementMaintenanceException) {
                    throw (ServiceableElementMaintenanceException) e;
                }
                throw new ServiceableElementMaintenanceException(e);
            }
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKT, "<- PIIoConcurrentMaintenance.CMCommandDriver.processCommand");
        }

        /**
         * @return an array of RPA return codes that are not treated as
         * failures for this command.
         */
        public int[] getRPAReturnCodesToIgnore() {
            // The default lists hold only 0, so any nonzero RPA or RMC code counts as a failure.
            return new int[]{0x00000000};
        }

        /**
         * @return an array of RMC return codes that are not treated as
         * failures for this command.
         */
        public int[] getRMCReturnCodesToIgnore() {
            return new int[]{0x00000000};
        }
    }

    /**
     * Powers off at system level. The I/O type sent with the location comes from its dash count.
     */
    protected class SystemLevelDeactivate extends CMCommandDriver {
        private String powerDomainLocation;

        public SystemLevelDeactivate(String powerDomainLocation, LocalizableText busyMessage) {
            this.powerDomainLocation = powerDomainLocation;
            this.busyMessage = busyMessage;
        }

        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {
            return cecClient_.systemLevelDeactivate(
                    powerDomainLocation,
                    PIIoConcurrentMaintenance.getIOType(powerDomainLocation));
        }

        @Override
        public int[] getRPAReturnCodesToIgnore() {
            // RPA codes 3 and 4 are accepted here as well as 0.
            return new int[]{0, 3, 4};
        }
    }

    protected class SystemLevelActivate extends CMCommandDriver {
        private String powerDomainLocation;

        public SystemLevelActivate(String powerDomainLocation, LocalizableText busyMessage) {
            this.powerDomainLocation = powerDomainLocation;
            this.busyMessage = busyMessage;
        }

        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {
            return cecClient_.systemLevelActivate(
                    powerDomainLocation,
                    PIIoConcurrentMaintenance.getIOType(powerDomainLocation));
        }

        @Override
        public int[] getRPAReturnCodesToIgnore() {
            // RPA code 5 is accepted here as well as 0.
            return new int[]{0, 5};
        }
    }

    /**
     * The client returns a raw hashtable, which is normalized into a partition-0 data bean before
     * containsBadRc checks it.
     */
    protected class FruLevelDeactivate extends CMCommandDriver {
        private String powerDomainLocation;

        public FruLevelDeactivate(String powerDomainLocation, LocalizableText busyMessage) {
            this.powerDomainLocation = powerDomainLocation;
            this.busyMessage = busyMessage;
        }

        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {
            return PIIoConcurrentMaintenance.makeConcMaintDataBean(
                    cecClient_.fruLevelDeactivate(powerDomainLocation));
        }
    }

    protected class FruLevelActivate extends CMCommandDriver {
        private String powerDomainLocation;

        public FruLevelActivate(String powerDomainLocation, LocalizableText busyMessage) {
            this.powerDomainLocation = powerDomainLocation;
            this.busyMessage = busyMessage;
        }

        /**
         * Repeats the activate call up to 10 times, sleeping 60 seconds after each result that
         * holds PHYP_RC_NOT_SUPP from partition 0. The worst case is about ten minutes of waiting.
         * The last bean is returned even if it still holds that code, and processCommand then
         * treats it as a failure. Interrupts are ignored.
         */
        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {
            PIIOConcMaintDataBean dataBean = null;
            boolean done = false;

            // activate is retried up to 10 times whenever 0x303 is returned from phyp.
            for (int idx = 0; (idx < 10) && !done; idx++) {
                dataBean = PIIoConcurrentMaintenance.makeConcMaintDataBean(
                        cecClient_.fruLevelActivate(powerDomainLocation));
                if (isAutoRetryRequired(dataBean)) {
                    PETrace.petrace(userData, "FruLevelActivate detected 0x303 - sleep 2 mins and retry...");
                    done = false;
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException toss) {
                        // ignore...
                    }
                } else {
                    done = true;
                }
            }
            return dataBean;
        }

    }

    /**
     * @return true if PHYP returned rc=0x303 in the data bean, in which case
     * the command is retried automatically.
     */
    protected boolean isAutoRetryRequired(PIIOConcMaintDataBean databean) {
        // Looks only at partition-0 entries. A match stops the scan of that entry's codes, and the
        // result stays true. A null bean, list or code vector gives false.
        boolean rc = false;
        if (databean != null) {
            PIIOOS400RetCodes[] phypAndOS400RetCodes = databean.getOS400RetCodeList();
            if (phypAndOS400RetCodes != null) {
                for (int i = 0; i < phypAndOS400RetCodes.length; i++) {
                    if (phypAndOS400RetCodes[i].getPartitionID() == 0) { // phyp rc's only

                        List vRetCodes = phypAndOS400RetCodes[i].getReturnCodesVec();
                        if (vRetCodes != null) {
                            for (int j = 0; j < vRetCodes.size(); j++) {
                                Integer retCode = (Integer) (vRetCodes.get(j));
                                if (retCode.intValue() == PHYP_RC_NOT_SUPP) {
                                    rc = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Command driver that queries the service effect for a location.
     */
    protected class DisplayServiceEffect extends CMCommandDriver {

        /**
         * The location is queried with the I/O type derived from its dash count.
         */
        private String powerDomainLocation;

        public DisplayServiceEffect(String powerDomainLocation, LocalizableText busyMessage) {
            this.powerDomainLocation = powerDomainLocation;
            this.busyMessage = busyMessage;
        }

        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {
            return cecClient_.displayServiceEffect(powerDomainLocation, PIIoConcurrentMaintenance.getIOType(powerDomainLocation));
        }

        @Override
        public int[] getRPAReturnCodesToIgnore() {
            // ignorable return codes: 0, 3, 4.
            return new int[]{0, 3, 4};
        }
    }

    /**
     * Command driver that starts a concurrent maintenance session.
     */
    protected class StartConcMaintSession extends CMCommandDriver {

        public StartConcMaintSession(LocalizableText busyMessage) {
            this.busyMessage = busyMessage;
        }

        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {

            // Uses the element's LOCATION property; the constructor creates this driver only when
            // an element is given.
            String locCode = (String) serviceableElement.getProperty("LOCATION");
            PETrace.petrace(userData, "PIIoConcurrentMaintenance.StartConcMaintSession, locCode("
                    + locCode + "), ioType("
                    + PIIoConcurrentMaintenance.getIOType(locCode) + ") "
                    + "SLOT=" + SLOT + "," + "PLANAR=" + PLANAR + "," + "UNIT=" + UNIT);

            try {
                PIIOOS400RetCodes[] os400rcs = cecClient_.startConcMaintSession(
                        locCode,
                        PIIoConcurrentMaintenance.getIOType(locCode));
                return new PIIOConcMaintDataBean(null, os400rcs);
            } catch (PIHscClientException exception) {
                // Client exceptions are logged through HSCLogUtils and rethrown, so processCommand
                // still shows its exception panel.
                HSCLogUtils.clientLog(exception, HSCLogUtils._CECClassLogInfo);
                throw exception;
            }
        }
    }

    /**
     * Only its default ignore lists are used, by doRetry(Object). Its fireCommand returns null,
     * its processCommand is empty, and neither is called in this class.
     */
    private CMCommandDriver dummyCommandDriver = new CMCommandDriver() {
        @Override
        public PIIOConcMaintDataBean fireCommand() throws Exception {
            return (PIIOConcMaintDataBean) null;

        }

        @Override
        public void processCommand() throws ServiceableElementMaintenanceException {
        }
    };

    /**
     * Linear search; an empty list ignores nothing.
     */
    private static boolean isIgnorable(int rcToTest, int[] ignorableRcs) {
        boolean ignore = false;
        for (int idx = 0; (!ignore) && (idx < ignorableRcs.length); idx++) {
            if (rcToTest == ignorableRcs[idx]) {
                ignore = true;
            }
        }

        if (!ignore) {
            PETrace.petraceToLastReferencedTraceFile("PIIoConcurrentMaintenance.isIgnorable, rc=" + rcToTest + ",ignoreable=false");
            return false;
        }
        PETrace.petraceToLastReferencedTraceFile("PIIoConcurrentMaintenance.isIgnorable, rc=" + rcToTest + ",ignoreable=true");
        return true;
    }

    /**
     * True once the user has chosen delay on any panel of this instance.
     */
    public boolean isDelayed() {
        return delayed;
    }

    /**
     * Marks the service action as delayed.
     */
    protected void setDelay() {
        // Besides setting the flag, writes DELAY into the user-selection and overall-status
        // variables of the STS_CONTEXT in userData, when present. Failures are only traced, so the
        // flag stays set even if the context update fails.
        delayed = true;
        PETrace.petrace(userData, "-> PIIoConcurrentMaintenance.setDelay");
        try {
            Context context = (Context) userData.get("STS_CONTEXT");
            if (context != null) {
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");

                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            } else {
                PETrace.petrace(userData, "PIIoConcurrentMaintenance.setDelay - no context?");
            }
        } catch (Exception e) {
            PETrace.petrace(userData, "!!! PIIoConcurrentMaintenance.setDelay exception caught setting OVERALL_STATUS to DELAY: " + e);
            PETrace.petrace(userData, e);
        }
        PETrace.petrace(userData, "<- PIIoConcurrentMaintenance.setDelay");
    }

    /**
     * Panel flow run by getServiceEffect. With no powered-on RPA partition, no panel is shown. If
     * Linux is already known to run, the warning comes first. Otherwise the user is asked, and a
     * yes records Linux as running and shows the warning. Choosing the second option on the
     * warning sets delay.
     */
    private class DetermineIfRunningLinuxPartitionsSequence implements PanelSequenceController {
        public DetermineIfRunningLinuxPartitionsSequence() {
        }

        @Override
        public CommonDataBean getNextPanel(CommonDataBean pb) {
            // A null pb marks the start of the sequence, and a null return ends it.
            if (pb == null) {

                if (isRPAPartitionsActive()) {

                    // put up next panel and query continue / cancel...
                    if (isLinuxRunning()) {
                        return new PBLinuxWarning();
                    } else {
                        return new PBSquadronsIsLINUXPartitionRunning();
                    }
                }
                return null;
            }
            // Answering no here ends the sequence without changing the Linux status.
            if (pb instanceof PBSquadronsIsLINUXPartitionRunning) {
                if (((PBSquadronsIsLINUXPartitionRunning) pb).isFirstRadioButtonSelected()) {
                    setLinuxRunning(true);
                    return new PBLinuxWarning();
                } else {
                    return null;
                }
            } else if (pb instanceof PBLinuxWarning) {
                if (((PBLinuxWarning) pb).isSecondRadioButtonSelected()) {
                    setDelay();
                }
            }
            return null;
        }
    }

    /**
     * True if any partition bean is both powered on and RPA. A null list or a client error gives
     * false, so no Linux panel appears.
     */
    private boolean isRPAPartitionsActive() {
        PETrace.petrace(userData, "check if any partitions are running");

        boolean found = false;
        try {
            Vector lparList = cecClient_.getLPARDataBeans(null, false);
            if (lparList == null) {
                PETrace.petrace(userData, "No partition information returned");
            } else {
                Enumeration enumeration = lparList.elements();
                while (enumeration.hasMoreElements()) {
                    PILPARDataBean lparBean = (PILPARDataBean) enumeration.nextElement();
                    String name = lparBean.getUserDefinedName();
                    PETrace.petrace(userData, "dump of data for partition[" + name + "]");
                    PETrace.petrace(userData, lparBean.toString());
                    if (lparBean.isStatePowerOn() && lparBean.isRPA()) {
                        PETrace.petrace(userData, "partition[" + name + "] is powered on");
                        found = true;
                    } else {
                        PETrace.petrace(userData, "partition[" + name + "] is not powered on");
                    }
                }
            }
        } catch (PIHscClientException e) {
            PETrace.petrace(userData, "exception caught trying to determine if RPA partitions are running: " + e);
            PETrace.petrace(userData, e);
        }
        PETrace.petrace(userData, "powered on partitions found: " + found);
        return found;
    }

    /**
     * Queries partition info once per instance and caches the answer. Every queried partition's OS
     * type is stored in partitionIDToTypeCache along the way. A null result leaves the answer
     * false but still marks it known, so there is no second query.
     */
    private boolean isLinuxRunning() {
        PETrace.petrace(userData, TRACE_MASKT, "->PIIoConcurrentMaintenance.isLinuxRunningCheck");
        if (linuxStatusKnown) {
            PETrace.petrace(userData, "PIIoConcurrentMaintenance.isLinuxRunning- returning predetermined value");
        } else {
            // query the partition info to find out if linux is running.
            setLinuxRunning(false);

            PETrace.petrace(userData, "PIIoConcurrentMaintenance.isLinuxRunning- issuing getPartitionInfo query");
            Map[] partitionArray = RVPAUtils.getPartitionInfo(cecType, cecModel, cecSerial);
            if (partitionArray != null) {

                for (int count = 0; count < partitionArray.length; count++) {
                    String lparID = (String) partitionArray[count].get("lparID");
                    String hostName = (String) partitionArray[count].get("hostName");
                    String ipAddress = (String) partitionArray[count].get("ipAddress");
                    String active = (String) partitionArray[count].get("active");
                    String osType = (String) partitionArray[count].get("osType");
                    String osLevel = (String) partitionArray[count].get("osLevel");

                    PETrace.petrace(userData, "Partition info: lparID=" + lparID + " hostName=" + hostName + " ipAddress=" + ipAddress + " active=" + active + " osType=" + osType + " osLevel=" + osLevel);

                    // A partition counts as running Linux when active is "3" and osType equals
                    // "Linux", ignoring case. Later partitions are still scanned so that the cache
                    // is complete.
                    if ((active.equals("3")) && (osType.equalsIgnoreCase("Linux"))) {
                        PETrace.petrace(userData, "Active Linux partition found");
                        setLinuxRunning(true);
                    }
                    partitionIDToTypeCache.put(lparID, osType);
                }
            } else {
                PETrace.petrace(userData, "PIIoConcurrentMaintenance.isLinuxRunningCheck: no Partition info returned - assume Linux is NOT running");
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<-PIIoConcurrentMaintenance.isLinuxRunningCheck: " + linuxRunning);
        return linuxRunning;
    }

    /**
     * Also marks the status as known, so later isLinuxRunning calls skip the query.
     */
    protected void setLinuxRunning(boolean running) {
        linuxStatusKnown = true;
        linuxRunning = running;
    }

    /**
     * Takes the override from the element's COMMAND_TARGET property, or MES_COMMAND_TARGET during
     * MES install or remove. A value starting with "U" and containing '.' replaces the whole
     * location; any other value is appended to the part before the first dash. With suffix
     * "P2-C5", "U1234.ABC.5678901-P1-C12" becomes "U1234.ABC.5678901-P2-C5". Without an element,
     * properties or override, the source is returned.
     */
    protected String overrideLocation(String source) {

        String target = source;
        if (serviceableElement != null) {
            Map fruProps = serviceableElement.getProperties();
            if (fruProps != null) {
                String locationOverrideKey = "COMMAND_TARGET";
                if (userData != null) {
                    String taskType = (String) userData.get("rvType");

                    // If MES install or remove, use the MES_COMMAND_TARGET 

                    if ((taskType != null) && ((taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) || (taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())))) {
                        locationOverrideKey = "MES_COMMAND_TARGET";
                    }
                }

                String overrideSuffix = (String) fruProps.get(locationOverrideKey);

                if (overrideSuffix != null) {
                    if (!overrideSuffix.startsWith("U") || (overrideSuffix.indexOf('.') == -1)) {
                        int dash = source.indexOf("-");
                        if (dash != -1) {
                            target = source.substring(0, dash);
                        }
                        target = target + "-" + overrideSuffix;
                        Trace.trace(TRACE_MASKT, "PIIoConcurrentMaintenance.overrideLocation source=" + source + ", target=" + target);
                    } else {
                        target = overrideSuffix;
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKF, "PIIoConcurrentMaintenance.overrideLocation target=" + target);
        return target;
    }

    /**
     * Returns null for an instance built without an element; getServiceEffect then skips its Linux
     * panels.
     */
    protected ServiceableElement getServiceableElement() {
        return serviceableElement;
    }

}
