package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvObjectAdapter;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCLPARClient;
import com.ibm.hsc.client.BpcValidateNDSRecord;
import com.ibm.hsc.client.BpcValidatePDSRecord;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.client.PIPSNDataBean;
import com.ibm.hsc.client.PIQuerySysPropDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceTrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentIOBackPlane;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.hw.CoolantType;
import com.ibm.sfp.p.service.utils.CommandExecutionResult;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.PIFspConnectionMonitor;
import com.ibm.sfp.p.service.utils.PIFspConnectionMonitorInstantiationException;
import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.sfp.p.service.utils.RVCommonFunctions;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnPortResults;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnResults;
import com.ibm.sfp.p.service.utils.RedundantFspUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * Implements the RVCommonUtilities for Power systems.
 */
public class PIRVCommonUtilities implements RVCommonUtilities {
	
    private final static String TRACE_MASKT = "XRVPHSLT";
    private final static String TRACE_MASKF = "XRVPHSLF";

    /*
     * Machine family values checked against the enclosure FRU configuration.
     */
    final private static String HAS_MACHINE_FAMILY = "Is there a machine family?";
    final private static String IS_ECLIPZ_FAMILY = "eclipz";
    final private static String IS_BLADE_FAMILY = "blade";

    final private static int STATE_EXCEPTION = -1;
    /**
     * This is 3600 seconds, the limit compared against the cumulative wait counters.
     */
    final private static int MAX_POWER_WAIT_SECONDS = 60 * 60; // try for 60 minutes
    final private static long FSP_WAIT_TIME = 1800000L; // 30 minutes

    final private static int PHYP_STANDBY = 1;
    /**
     * These are the target state sets for CecStateChangeAsyncListener.setTargetStates.
     */
    final private static short[] aStandbyState = { 0x11 };
    final private static short[] aPowerOffState = { 0x03 };
    final private static short[] aRunState = { 0x01, 0x08 };

    /**
     * MTMS of the CEC.
     */
    private String cecOrFrameName;

    /**
     * Machine type of the CEC.
     */
    private String msType;

    /**
     * Model of the CEC.
     */
    private String msModel;

    /**
     * Serial number of the CEC.
     */
    private String msSerial;

    private StringBuffer statusData = new StringBuffer();

    private PIHSCCECClient cecClient_;
    private PIHSCFrameClient frameClient_;
    private CvComputerSystem cecTarget = null;
    private Boolean bIseClipz = null;
    private Boolean bIsP5 = null;
    private Boolean bIsP6 = null;
    private Boolean bIsP7 = null;
    private Boolean bIsBlade = null;

    private String cecMtms = null;

    /*
     * R&V method parameters. These are the same that are passed as Strings but
     * we need to keep them in the fields.
     */
    private String managedSystemType = null;
    private String managedSystemModel = null;
    private String managedSystemSerial = null;

    private String[] portNodeMapping = null;
    private String frameName = null;

    /*
     * these are used to bundle up Network Validation Status information to be
     * returned back to the caller.
     */
    private boolean badSwitch = false;
    private boolean badPort = false;
    private ArrayList<RVCommonValidatePsnResults> psnBadSwitchInfo = new ArrayList<RVCommonValidatePsnResults>();
    private ArrayList<RVCommonValidatePsnResults> psnGoodSwitchInfo = new ArrayList<RVCommonValidatePsnResults>();

    /*
     * validatePSNData status indicating a failure with diagnostic data
     */
    private final static int ERR_FAILED_WITH_DIAGNOSTIC_DATA = 0x0421;

    /*
     * array to return service network status information to caller
     */
    private static RVCommonValidatePsnResults[] validatePsnResults = null;

    /**
     * These are indexed by switch port number minus 1, and the table is chosen by whether the
     * managed system is a BPA. "XX" entries match no node ID.
     */
    private static final String[] bpcPortNodeMapping = { 
        "HMC",
        "ServiceLaptop",
        "PoweredIoRack2", "PoweredIoRack1", "XX", "XX", "P1", "P2", 
        "XX", "XX", "XX", "XX", "XX", "XX", "XX", "XX", "XX", "XX", 
        "XX", "XX", "XX", "XX", "XX", "XX" 
        };
    private static final String[] cecPortNodeMapping = { 
        "HMC", "ServiceLaptop", "PoweredIoRack2", "PoweredIoRack1", 
        "P1", "P1", "XX", "XX", "P4", "P4", "P3", "P3", "P8", "P8", "P7", "P7",
        "P2", "P2", "P6", "P6", "P5", "P5", "P9", "P9" };

    /**
     * The Unit->BPA cache maps location-code unit prefixes to resolved frame names.
     */
    protected String cacheFileName = "/opt/ccfw/data/service/UnitToBpa.properties";
    protected String cacheFileHeader = "Unit->BPA cache. This is for internal R&V use. Do NOT modify or deleted.";

    /**
     * Creates the utilities for the given managed system. If the managed
     * system is a BPA, the MTMS of the CEC in its frame is used instead.
     * 
     * @param msType
     *            machine type of the managed system.
     * @param msModel
     *            model of the managed system.
     * @param msSerial
     *            serial number of the managed system.
     */
    public PIRVCommonUtilities(
            String msType,
            String msModel,
            String msSerial) {

        Trace.trace(TRACE_MASKT, "->  PIRVCommonUtilities.<ctor> " + msType + " ," + msModel + ", " + msSerial);

        this.msType = msType;
        this.msModel = msModel;
        this.msSerial = msSerial;

      
          //Need to now get the HE mtms to do the synchronize.
          if ( managedSystemIsBPA( msType, msModel) ) {
              cecMtms = getHEmtms( msType, msModel, msSerial);
              Trace.trace(TRACE_MASKT, "PIRVCommonUtilities cecMtms=" + cecMtms);
              try {
        	  // If the CEC MTMS cannot be parsed, for example because no CEC was found, the
        	  // exception is swallowed and the fields keep the BPA values.
        	  Mtms mtms = Mtms.parse(cecMtms);
        	  this.msType = mtms.getMachineType();
        	  this.msModel = mtms.getModel();
        	  this.msSerial = mtms.getSerialNumber();
        	  Trace.trace(TRACE_MASKT, "PIRVCommonUtilities cecMtms type " + this.msType + 
        		      ", model=" + this.msModel + ", serial=" + this.msSerial);
              }
              catch (Exception e2) {
              }
          }
          else {
              // This is the "type-model*serial" form used for client lookups, for example
              // "9119-FHA*0212345".
              cecMtms = msType + "-" + msModel + "*" + msSerial;
          }
        

        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();

        Set inventory = mom.getInventory(new ClassId(CvComputerSystem.class));

        try {
            Trace.trace(TRACE_MASKT, "PIRVCommonUtilities.<ctor> inventory = " + inventory);
            boolean found = false;

            // The loop compares against the constructor arguments, which shadow the fields. For a
            // BPA it therefore matches the frame's own MTMS, not the CEC MTMS stored in the fields
            // above.
            for (Iterator it = inventory.iterator(); it.hasNext() && found == false;) {
                cecTarget = (CvComputerSystem) it.next();
                if ((cecTarget.getMachineType().equals(msType)) && (cecTarget.getModel().equals(msModel))
                        && (cecTarget.getSerialNumber().equals(msSerial))) {
                    cecOrFrameName = cecTarget.getMachineType() + "-" + cecTarget.getModel() + "*"
                            + cecTarget.getSerialNumber();
                    // The CEC client is created only when the system is found in the inventory.
                    // Otherwise cecClient_ stays null, and methods that use it fail or fall back.
                    cecClient_ = updateCecClient();
                    getFirmwareVersionString(cecOrFrameName);
                    found = true;
                }
            }
        } catch (PIHscClientException e) {
            // A client failure is recorded in statusData and does not fail the constructor.
            statusData.append("Status data unavailable because of client exception " + e);
        }

        Trace.trace(TRACE_MASKT, "<- PIRVCommonUtilities.<ctor>");
    }

    public PIRVCommonUtilities()
    {
        Trace.trace(TRACE_MASKT, "<> PIRVCommonUtilities.<ctor>");
    }

    /**
     * Retrieves the system status data.
     * 
     * @return Always "Not activated".
     */
    public String getSystemStatusData() {
        // This is a fixed placeholder, and no status is queried.
        return "Not activated";
    }

    /**
     * Retrieves the current state of the CEC.
     * 
     * @return The CEC state, or -1 if the CEC client could not be created.
     */
    public synchronized int getCecStateData() {
        Trace.trace(TRACE_MASKT, "-> getCecStateData()");
        int state = 0;
        try {
            cecClient_ = updateCecClient();
            // A fresh client is created on every call, so the state read reflects the current CEC
            // rather than a cached connection.
            return RVCommonFunctions.getCurrCecStateData(cecClient_);
        } catch (PIHscClientException e) {
            Trace.trace(TRACE_MASKF, "getCECDataBean failed" + e);
            // A client failure is reported as -1 (STATE_EXCEPTION) instead of an exception.
            // Callers must test for -1.
            state = STATE_EXCEPTION;
        }

        Trace.trace(TRACE_MASKT, "<- getCecStateData(" + state + ")");

        return state;
    }

    /**
     * Powers off the managed system and blocks until the power-off has
     * completed, failed or the wait for state change events has timed out.
     * 
     * @param userData
     *            Map of data passed thru.
     * @return The state of the system. -1 if an exception has occurred.
     */
    public int powerOffManagedSystem(Map userData) {
        int result = 0;
        PETrace.traceMethod(
            userData,
            1,
            TRACE_MASKT,
            "--> ",
            TraceFormat.SINGLE_LINE,
            "PIRVCommonUtilities",
            "powerOffManagedSystem",
            TraceReturnVoid.INSTANCE);

        try {
            // The listener is built before the state is read and before power-off is issued. Its
            // constructor subscribes and then sleeps 10 seconds, so the state-change event cannot
            // arrive before the subscription is listening.
            CecStateChangeAsyncListener stateChangeListener = new CecStateChangeAsyncListener();

            int currentState = getCecStateData();

            // These are the run states (aRunState) and the standby state 0x11 (aStandbyState).
            // Only from these is a power-off issued, and the wait ends when state 3
            // (aPowerOffState) is reported.
            if (currentState == 1
                    || currentState == 8
                    || currentState == 17) {

                cecClient_.powerOff();
                stateChangeListener.setTargetStates(aPowerOffState);

                if (stateChangeListener.waitForCompletion()) {
                    // The state is re-read after the event, so the value returned is the CEC's
                    // state at that moment, not the value carried in the event.
                    result = getCecStateData();
                }
            } else if (currentState == 3) {
                PETrace.trace(
                    userData,
                    2,
                    TRACE_MASKF,
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "CEC already in power off state");
                result = currentState;

            } else if (currentState == 32) {
                if (stateChangeListener.waitForCompletion()) {
                    result = getCecStateData();
                }

            }
		} catch (Exception e) {  // Swallow the exception. Return -1
			PETrace.trace(2, TRACE_MASKF, "<!- ", e,
					Exception.class, userData);
			// Any failure, including one inside the wait, yields -1.
			result = STATE_EXCEPTION;
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT,
				"<-- ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
				"powerOffManagedSystem", new Integer(result));

		return result;
	}
	
	

    /**
     * Determines whether the primary service processor is connected, waiting
     * up to 30 minutes for it to connect.
     * 
     * @return True if the Primary Service Processor is connected; false if the
     *         connection monitor could not be created or the Primary FSP is
     *         not connected.
     */
    public boolean fspConnected() {
        Trace.trace(TRACE_MASKT, "->fspConnected()");
        boolean result = false;
        try {
            // This waits up to FSP_WAIT_TIME, 30 minutes, for the primary FSP when it is not
            // connected yet.
            Mtms cecOrFrameMtms = new Mtms(msType, msModel, msSerial);
            String cecOrFrameName = cecOrFrameMtms.format();
            PETrace peTrace = ServiceInterfaceTrace.FSP.createInstance(
                ServiceInterfaceTrace.FSP_CONNECTION_MONITOR,
                cecOrFrameMtms);

            PIFspConnectionMonitor fspMonitor = PIFspConnectionMonitor.getInstance(peTrace, cecOrFrameName);

            if (!fspMonitor.isPrimaryFspConnected()) {
                result = fspMonitor.waitForPrimaryFspToConnect(FSP_WAIT_TIME);
            } else {
                result = true;
            }
        } catch (PIFspConnectionMonitorInstantiationException mie) {
            Trace.trace(TRACE_MASKT, "->fspConnected caught PIFspMonitorInstantiationException");
        }

        Trace.trace(TRACE_MASKT, "<- fspConnected(result=" + result + ")");

        return result;
    }

    /**
     * Note that in R&V, the CEC indicated is always the current CEC.
     * 
     * @param speed
     *            - next IPL speed. Valid values are 00, 10, FF.
     * @return true if operation is successful, false otherwise.
     */
    public boolean setNextIplSpeed(short speed) throws PIHscClientException {
        Trace.trace(TRACE_MASKT, "->setNextIplSpeed(" + speed + ")");
        boolean result = false;

        // Only 0x00, 0x10 and 0xFF are accepted. Any other speed returns false without contacting
        // the CEC.
        if (speed == 0x00 || speed == 0x10 || speed == 0xFF) {
            PICECDataBean bean = cecClient_.getPlatformIplParameters("PRIMARY");
            if (bean != null) {
                UnsignedInt8 iplSpeed = bean.getPlatformNextIplSpeedOverride();
                if (iplSpeed != null) {
                    // The parameters are written back even when the speed is already set, so the
                    // result is true whenever the current value could be read.
                    if (iplSpeed.intValue() != speed)
                        bean.setPlatformNextIplSpeedOverride(new UnsignedInt8(speed));
                    cecClient_.setPlatformIplParameters(bean);
                    result = true;
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<-setNextIplSpeed(" + result + ")");
        return result;
    }

    /**
     * Note that in R&V, the CEC indicated is always the current CEC.
     * 
     * @param pos
     *            - key lock position. Valid values are 2 and 4.
     * @return true if operation is successful, false otherwise.
     */
    public boolean setNextKeyLocPos(short pos) throws PIHscClientException {
        Trace.trace(TRACE_MASKT, "-> setNextKeyLocPos(" + pos + ")");
        boolean result = false;

        // Only key lock positions 2 and 4 are accepted.
        if (pos == 2 || pos == 4) {
            PICECDataBean bean = cecClient_.getPlatformIplParameters("PRIMARY");
            if (bean != null) {
                UnsignedInt8 sysKeyLock = bean.getPlatformNextKeylockPos();
                if (sysKeyLock != null) {
                    // Unlike setNextIplSpeed, this returns false when the key lock is already at
                    // the requested position, because nothing is written.
                    if (sysKeyLock.intValue() != pos) {
                        bean.setPlatformNextKeylockPos(new UnsignedInt8(pos));
                        cecClient_.setPlatformIplParameters(bean);
                        result = true;
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- setNextKeyLocPos(" + result + ")");
        return result;
    }

    /**
     * Powers on the managed system and blocks until the power-on has
     * completed, failed or the wait for state change events has timed out.
     * 
     * @param userData
     *            Map of data passed thru.
     * @return The state of the system. -1 if an exception has occurred.
     */
    public int powerOnManagedSystem(Map userData) {
        PETrace.traceMethod(
            userData,
            1,
            TRACE_MASKT,
            "--> ",
            TraceFormat.SINGLE_LINE,
            "PIRVCommonUtilities",
            "powerOnManagedSystem",
            TraceReturnVoid.INSTANCE);
        int currentState = 0;

        try {
            CecStateChangeAsyncListener stateChangeListener = new CecStateChangeAsyncListener();

            currentState = getCecStateData();

            // State 254 first waits for the power-off state to be reached before powering on. A
            // new listener replaces the old one because waitForCompletion removes the
            // subscription.
            if (currentState == 254) {
                stateChangeListener.setTargetStates(aPowerOffState);
                if (stateChangeListener.waitForCompletion()) {
                    currentState = getCecStateData();
                }
                stateChangeListener = new CecStateChangeAsyncListener();

            }

            PETrace.petrace(userData, "powerOnManagedSystem currentState " + currentState);

            PICECDataBean bean = cecClient_.getPlatformIplParameters("PRIMARY");

            // bean is not checked for null. A null bean throws here, and the catch below turns
            // that into -1.
            UnsignedInt8 iplState = bean.getPlatformNextHypervisorIplState();

            // A next-IPL hypervisor state of PHYP_STANDBY targets the standby state. Any other
            // value targets the run states, and a missing value also targets standby.
            if (iplState != null) {
                if (iplState.intValue() == PHYP_STANDBY)
                    stateChangeListener.setTargetStates(aStandbyState);
                else
                    stateChangeListener.setTargetStates(aRunState);

            } else {
                stateChangeListener.setTargetStates(aStandbyState);
            }

            // Power-on is issued only from the power-off state 3. States 5, 6 and 9 only wait for
            // the change already under way.
            if (currentState == 3) {
                cecClient_.powerOn();

                if (stateChangeListener.waitForCompletion()) {
                    currentState = getCecStateData();
                }

            } else if (currentState == 1 || currentState == 8) {
                PETrace.trace(
                    userData,
                    2,
                    TRACE_MASKF,
                    "-- ",
                    null,
                    TraceFormat.SINGLE_LINE,
                    "current state already at power on");
            } else if (currentState == 6
                    || currentState == 5
                    || currentState == 9) {

                if (stateChangeListener.waitForCompletion()) {
                    currentState = getCecStateData();
                }
            }

		} catch (Exception e) { // on error return -1. 
			PETrace.trace(2, TRACE_MASKF, "<!- ", e,
					Exception.class, userData);
			currentState = STATE_EXCEPTION;
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT,
				"<-- ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
				"powerOnManagedSystem", new Integer(currentState));

		return currentState;
	}
	
	/**
	 * This listener waits for a CEC modify-object event whose new State is one of the configured
	 * target states. It subscribes in its constructor, and waitForCompletion removes the
	 * subscription, so each instance serves one wait.
	 */
	private class CecStateChangeAsyncListener implements PAHscEventListener {
		private Vector eventsReceived = new Vector();
		private short[] cecStates = new short[] {};
		private int eventId = 0;
		private PAHscEventHandler heHandler = null;

		public CecStateChangeAsyncListener() {
			Trace.trace(TRACE_MASKT, "-> ctor CecStateChangeAsyncListener");
			Hashtable cfgMap = new Hashtable();
			heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			// 4 = modify object events
			eventId = heHandler.addSubscription(4, "IBMHSC_ComputerSystem");

			try {
				// Sleep for 10 seconds to give us a bit of time to actually listen
				// for the subscription before kicking off the async operation.
				Thread.sleep(10000);
			} catch (InterruptedException toss) {
			}

			Trace.trace(TRACE_MASKT, "<- ctor CecStateChangeAsyncListener");
		}

		/**
		 * The targets must be set before waitForCompletion. With the initial empty array, inState
		 * never matches.
		 */
		public void setTargetStates(short[] states) {
			cecStates = states;
		}

		public synchronized boolean waitForCompletion() {
			Trace.trace(TRACE_MASKT, "-> CecStateChangeAsyncListener.waitForCompletion");

			int iNumTimesWaited;
			int iCumulativeAsyncWaitSeconds = 0;
			long lStartMillis = System.currentTimeMillis();
			boolean bCecStateChange = false;
			HSCEvent hscEvent;

			try {
				while (!bCecStateChange) {
					//  Wait for arrival of an asynchronous event, for up to 180 waits of 30 seconds.
					//  Recheck wait condition and exit this loop if condition is satisfied
					//  or a timeout occurs.
					for (iNumTimesWaited = 0; iNumTimesWaited < 180
							&& eventsReceived.size() == 0; iNumTimesWaited++) {
						try {
							//  Wait 30 seconds to be awakened by the arrival of an HSC event indication through
							//  the routine hscEventOccured().
							Trace.trace(TRACE_MASKF, "-- CecStateChangeAsyncListener.waitForCompletion waiting 30 seconds for async event.");
							// wait releases the listener's monitor, so hscEventOccured, which is
							// also synchronized, can queue an event and wake this thread.
							wait(30000);
						} catch (InterruptedException e) {
							Trace.trace(TRACE_MASKF, "-- CecStateChangeAsyncListener.waitForCompletion caught InterruptedException " + e);
							iCumulativeAsyncWaitSeconds += 30000;
						}
					}

					//  If the last wait ended due to a timeout, exit the outermost while loop.
					if (eventsReceived.size() == 0) {
						Trace.trace(TRACE_MASKF, "-- CecStateChangeAsyncListener.waitForCompletion timed out waiting for asyncs.");
						break;
					}

					//  An async event has been received.
					hscEvent = (HSCEvent) eventsReceived.lastElement();

					Trace.trace(TRACE_MASKF,
						"-- received eventType "
							+ hscEvent.getEventType()
							+ " (EventSubscription.EVENT_MODIFY_OBJECT)");

					eventsReceived.removeElement(hscEvent);

					RClientObject oldRClientObject = (RClientObject) hscEvent.getOldRObject();
					RClientObject newRClientObject = (RClientObject) hscEvent.getNewRObject();

					Object objOldCecState = oldRClientObject.getProperty("State");
					Object objNewCecState = newRClientObject.getProperty("State");

					// Events without a State on both the old and new object do not end the wait,
					// and the loop keeps waiting.
					if (null != objOldCecState && null != objNewCecState) {
						short sOldCecStateValue = ((UnsignedInt8) objOldCecState).shortValue();
						short sNewCecStateValue = ((UnsignedInt8) objNewCecState).shortValue();

						Trace.trace(TRACE_MASKF, 
							"-- sOldCecStateValue=" + sOldCecStateValue + ",  sNewCecStateValue=" + sNewCecStateValue);

						//  If the new CEC state is not one of the target end states, then keep waiting by looping back.
						bCecStateChange = inState(sNewCecStateValue);
						Trace.trace(TRACE_MASKF, "-- bCecStateChange " + new Boolean(bCecStateChange));

						iCumulativeAsyncWaitSeconds = (int) ((System.currentTimeMillis() - lStartMillis) / 1000);
						// If times out of MAX_POWER_WAIT_SECONDS then exit the loop
						if (!bCecStateChange && iCumulativeAsyncWaitSeconds >= MAX_POWER_WAIT_SECONDS){
                            Trace.trace(TRACE_MASKF, "-- Exceeded MAX_POWER_WAIT_SECONDS="+MAX_POWER_WAIT_SECONDS);
							break;
						}
					}
				}
			} finally {
				Trace.trace(TRACE_MASKT, "CecStateChangeAsyncListener removeSubscription eventId=" + eventId);
				// eventId is zeroed after removal, so finalize does not remove the same
				// subscription a second time.
				if (eventId != 0) {
					heHandler.removeSubscription(eventId);
					eventId = 0;
				}
			}

			Trace.trace(TRACE_MASKT, "<- CecStateChangeAsyncListener.waitForCompletion");
			return bCecStateChange;
		}
		// implements the PAHscEventListener interface
		public synchronized void hscEventOccured(HSCEvent evt) {

			Trace.trace(TRACE_MASKT, "<> CecStateChangeAsyncListener.hscEventOccured event:" + evt);
			int iEventType = evt.getEventType();
			// Only modify-object events (type 4) are queued, and other events are dropped. notify
			// wakes the single waiting thread.
			if (iEventType == 4) {
				eventsReceived.insertElementAt(evt, 0);
				super.notify();
			}
		}

		private boolean inState(short currentState) {
			Trace.trace(TRACE_MASKT, "CecStateChangeAsyncListener.inState(" + currentState + ")");
			int i = 0;
			// This is a linear search. An index equal to the array length means no target state
			// matched.
			for (; i < cecStates.length && currentState != cecStates[i]; i++) {
			}
			Trace.trace(TRACE_MASKT, "CecStateChangeAsyncListener.inState(" + (i < cecStates.length) + ")");
			return i < cecStates.length;
		}

		/**
		 * This removes the subscription only when waitForCompletion never ran, or never reached
		 * its finally block.
		 */
		protected void finalize() {
			if (eventId != 0) {
				heHandler.removeSubscription(eventId);
			}
		}
	}

	/**
	 * This listener waits for the named partition's PartitionState to become 0, which the code
	 * treats as powered off. It follows the same one-shot subscription pattern as the CEC
	 * listener.
	 */
	private class LparStateChangeAsyncListener implements PAHscEventListener {
		private Vector eventsReceived = new Vector();
		boolean isInternal = false;
		String listenForLparName = null;
		int eventId = 0;
		PAHscEventHandler heHandler = null;

		public LparStateChangeAsyncListener(String name, boolean internal) {
			Trace.trace(TRACE_MASKT, "-> ctor LparStateChangeAsyncListener");
			isInternal = internal;
			listenForLparName = name;
			Hashtable cfgMap = new Hashtable();
			heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			// 4 = modify object events
			eventId = heHandler.addSubscription(
						4,
						"IBMHSC_Partition");

			try {
				// Sleep for 10 seconds to give us a bit of time to actually listen
				// for the subscription before kicking off the async operation.
				Thread.sleep(10000);
			} catch (InterruptedException toss) {
			}

			Trace.trace(TRACE_MASKT, "<- ctor LparStateChangeAsyncListener");
		}

		public synchronized boolean waitForCompletion() {
			Trace.trace(TRACE_MASKT, "-> LparStateChangeAsyncListener.waitForCompletion");

			int iNumTimesWaited;
			int iCumulativeAsyncWaitSeconds = 0;
			long lStartMillis = System.currentTimeMillis();
			boolean bLparStateChange = false;
			HSCEvent hscEvent;

			try {
				while (!bLparStateChange) {
					//  Wait for arrival of an asynchronous event, for up to 20 waits of 30 seconds.
					//  Recheck wait condition and exit this loop if condition is satisfied
					//  or a timeout occurs.
					for (   iNumTimesWaited = 0;
							iNumTimesWaited < 20 && eventsReceived.size() == 0;
							iNumTimesWaited++) {
						try {
							//  Wait 30 seconds to be awakened by the arrival of an HSC event indication through
							//  the routine hscEventOccured().
							Trace.trace(TRACE_MASKF, "-- LparStateChangeAsyncListener.waitForCompletion waiting 30 seconds for async event.");
							wait(30000);
						} catch (InterruptedException e) {
							Trace.trace(TRACE_MASKF, "-- LparStateChangeAsyncListener.waitForCompletion caught InterruptedException " + e);
							iCumulativeAsyncWaitSeconds += 30000;
						}
					}

					//  If the last wait ended due to a timeout, exit the outermost while loop.
					if (eventsReceived.size() == 0) {
						Trace.trace(TRACE_MASKF, "-- LparStateChangeAsyncListener.waitForCompletion timed out waiting for asyncs.");
						break;
					}

					//  An async event has been received.
					hscEvent = (HSCEvent) eventsReceived.lastElement();

					Trace.trace(TRACE_MASKF,
						"-- received eventType "
							+ hscEvent.getEventType()
							+ " (EventSubscription.EVENT_MODIFY_OBJECT)");

					eventsReceived.removeElement(hscEvent);

					RClientObject oldRClientObject = (RClientObject) hscEvent.getOldRObject();
					RClientObject newRClientObject = (RClientObject) hscEvent.getNewRObject();
			
					String eventLparName = "UNKNOWN";
					// An internally named partition is matched on "Name", and a user-named one on
					// "UserDefinedName". The comparison ignores case.
					if (isInternal)	{		
						eventLparName = (String) oldRClientObject.getProperty("Name");
					} else {	
						eventLparName = (String) oldRClientObject.getProperty("UserDefinedName");
					}
					
					// Events for other partitions are discarded and do not end the wait.
					if (eventLparName.equalsIgnoreCase(listenForLparName)) {
				
						Object objOldLparState = oldRClientObject.getProperty("PartitionState");
						Object objNewLparState = newRClientObject.getProperty("PartitionState");

						if (null != objOldLparState && null != objNewLparState) {
							short sOldLparStateValue = ((UnsignedInt8) objOldLparState).shortValue();
							short sNewLparStateValue = ((UnsignedInt8) objNewLparState).shortValue();

							Trace.trace(	TRACE_MASKF,
											"-- sOldLparStateValue=" + sOldLparStateValue
												+ ",  sNewLparStateValue=" + sNewLparStateValue);

							//  If the new LPAR state is not power off (0), then keep waiting by looping back.
							bLparStateChange = (sNewLparStateValue == 0);
							Trace.trace(TRACE_MASKF, "-- bLparStateChange " + new Boolean(bLparStateChange));
						}

					}
					iCumulativeAsyncWaitSeconds = (int) ((System.currentTimeMillis() - lStartMillis) / 1000);
					//  If iCumulativeAsyncWaitSeconds is >= MAX_POWER_WAIT_SECONDS, exit routine if state is not changed.
					if (!bLparStateChange && iCumulativeAsyncWaitSeconds >= MAX_POWER_WAIT_SECONDS) {
						Trace.trace(TRACE_MASKF, "-- Exceeded MAX_POWER_WAIT_SECONDS="+MAX_POWER_WAIT_SECONDS);
						break;
					}
				}
			} finally {
				Trace.trace(TRACE_MASKT, "LparStateChangeAsyncListener removeSubscription eventId=" + eventId);
				if (eventId != 0) {
					heHandler.removeSubscription(eventId);
					eventId = 0;
				}
			}

			Trace.trace(TRACE_MASKT, "<- LparStateChangeAsyncListener.waitForCompletion");
			return bLparStateChange;
		}

		// implements the PAHscEventListener interface
		public synchronized void hscEventOccured(HSCEvent evt) {
			Trace.trace(TRACE_MASKT, "<> LparStateChangeAsyncListener.hscEventOccured event:" + evt);
			int iEventType = evt.getEventType();
			if (iEventType == 4) {
				eventsReceived.insertElementAt(evt, 0);
				super.notify();
			}
		}

		protected void finalize()
		{
			if ( eventId != 0 ) {
				heHandler.removeSubscription(eventId);
			}
		}
	}

    /**
     * Updates the most current CEC client.
     * 
     * @return The CECClient that was requested.
     * @throws PIHscClientException
     *             if the client could not be created.
     */
    private PIHSCCECClient updateCecClient() throws PIHscClientException {
        PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
        // cecMtms takes precedence and is always set by the type/model/serial constructor.
        // cecOrFrameName is used only after setCecMtms(null) or with the no-argument constructor.
        if (cecMtms == null)
            return fact.createCECClient(cecOrFrameName, true);
        else
            return fact.createCECClient(cecMtms, true);
    }

    /*
     * get the firmware version string for the cec
     * 
     */
    public String getFirmwareVersionString(String cecName) {
        // This is a fixed value, and the CEC is not queried.
        return "UNKNOWN";
    }

    /**
     * Determines whether the CEC is not a squadrons system. Falls back to the
     * enclosure FRU configuration if the CEC cannot be queried. The result is
     * cached.
     * 
     * @return true if the CEC is not a squadrons system.
     */
    public boolean iseClipz() {
        Trace.trace(TRACE_MASKT, "-> iseClipz()");

        boolean result = false;

        // A null Boolean means the value has not been computed yet. The first result, including a
        // fallback result, is cached for the life of the instance.
        if (bIseClipz != null) {
            result = bIseClipz.booleanValue();
        } else {

			try
			{
				PICECDataBean db = cecClient_.getCECDataBean(new String[] {"is_squadrons_system"});
				result = !db.isSquadronsSystem();
			} catch (Exception e)
			{
				Trace.trace(TRACE_MASKT, "iseClipz() caught exception ", e);
				// The fallback treats any configured machine family as a non-squadrons system.
				result = checkEnclosureTypeProperty(HAS_MACHINE_FAMILY);
			}
			bIseClipz = new Boolean(result);
        }
        Trace.trace(TRACE_MASKT, "<- iseClipz(result=" + result + ")");
        return result;
    }

    /**
     * Determines whether the CEC is a squadrons (P5) system. Falls back to the
     * enclosure FRU configuration if the CEC cannot be queried. The result is
     * cached.
     * 
     * @return true if the CEC is a P5 system.
     */
    public boolean isP5() {
        Trace.trace(TRACE_MASKT, "-> isP5()");

        boolean result = false;

        if (bIsP5 != null) {
            result = bIsP5.booleanValue();
        } else {
			try
			{
				PICECDataBean db = cecClient_.getCECDataBean(new String[] {"is_squadrons_system"});
				result = db.isSquadronsSystem();
			} catch (Exception e)
			{
				Trace.trace(TRACE_MASKT, "isP5() caught exception ", e);
				// The fallback is the inverse of iseClipz: no machine family configured means P5.
				result = !checkEnclosureTypeProperty(HAS_MACHINE_FAMILY);
			}
			bIsP5 = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT, "<- isP5(result=" + result + ")");
        return result;
    }

    /**
     * Determines whether the CEC is an eclipz (P6) system. Falls back to the
     * enclosure FRU configuration if the CEC cannot be queried. The result is
     * cached.
     * 
     * @return true if the CEC is a P6 system.
     */
    public boolean isP6() {
        Trace.trace(TRACE_MASKT, "-> isP6()");

        boolean result = false;

        if (bIsP6 != null) {
            result = bIsP6.booleanValue();
        } else {

			try
			{
				PICECDataBean db = cecClient_.getCECDataBean(new String[] {"is_eclipz_system"});
				result = db.isEclipzSystem();
			} catch (Exception e)
			{
				Trace.trace(TRACE_MASKT, "isP6() caught exception ", e);
				result = checkEnclosureTypeProperty(IS_ECLIPZ_FAMILY);
			}
			bIsP6 = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT, "<- isP6(result=" + result + ")");

        return result;
    }

    /**
     * Determines whether the CEC is neither a squadrons nor an eclipz system.
     * Falls back to the enclosure FRU configuration if the CEC cannot be
     * queried. The result is cached.
     * 
     * @return true if the CEC is a P7 system.
     */
    public boolean isP7() {
        Trace.trace(TRACE_MASKT, "-> isP7()");

        boolean result = false;

        if (bIsP7 != null) {
            result = bIsP7.booleanValue();
        } else {

			try
			{
				PICECDataBean db = cecClient_.getCECDataBean(new String[] {"is_squadrons_system", "is_eclipz_system"});
				result = !(db.isEclipzSystem() || db.isSquadronsSystem() );
			} catch (Exception e)
			{
				Trace.trace(TRACE_MASKT, "isP7() caught exception ", e);
				// The fallback means P7 requires a machine family that is not "eclipz".
				result = (checkEnclosureTypeProperty(HAS_MACHINE_FAMILY)
						&& !checkEnclosureTypeProperty(IS_ECLIPZ_FAMILY));
			}
			bIsP7 = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT, "<- isP7(result=" + result + ")");

        return result;
    }
    
    /**
     * Determines from the enclosure FRU configuration whether the CEC belongs
     * to the blade machine family. The result is cached.
     *  
     * @return true if the CEC is a blade system.
     */
    public boolean isBlade() {
        Trace.trace(TRACE_MASKT, "-> isBlade()");

        if (bIsBlade == null) {
            // This is based only on the FRU configuration and never queries the CEC.
            bIsBlade = new Boolean(checkEnclosureTypeProperty(IS_BLADE_FAMILY));
        }

        Trace.trace(TRACE_MASKT, "<- isBlade(result=" + bIsBlade + ")");

        return bIsBlade.booleanValue();
    }
    

    /**
     * Issues an emergency power off to each active partition of the CEC and
     * waits for it to power off.
     */
    public void shutdownPartitions() {
        Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.shutdownPartitions()");
        PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();

        PILPARDataBean bean;
        Vector lpars = activePartitions();
        Trace.trace(TRACE_MASKT, "lpars vector= " + lpars);
        if (lpars.isEmpty() == false) {
            Enumeration eNum = lpars.elements();
            while (eNum.hasMoreElements()) {
				try
				{
					bean = (PILPARDataBean) eNum.nextElement();
					PIHSCLPARClient client = null;
					String name = null;
					boolean internal = false;
					name = bean.getUserDefinedName();
					// The user-defined name is preferred, and the internal name is used only when
					// that is empty. A partition with neither gets no client and is not powered
					// off.
					if (name != null && name.length() > 0) {
						client = fact.createLPARClient(cecClient_, name, false);
					} else {
						name = bean.getInternalName();
						if (name != null && name.length() > 0) {
							client = fact.createLPARClient(cecClient_, name, true);
							internal = true;
						}
					}
					
					// The listener is created, with its 10-second subscription delay, before the
					// emergency power-off is issued, so the power-off event is not missed.
					LparStateChangeAsyncListener stateChangeListener = 
					        new LparStateChangeAsyncListener(name, internal);
					if (client != null) {
						client.emergencyPowerOff();					
						// The outcome of the wait is ignored, and the next partition is processed
						// regardless.
						stateChangeListener.waitForCompletion();
					}
				} catch (PIHscClientException e)
				{
					Trace.trace(TRACE_MASKT, "PIRVCommonUtilities.shutdownPartitions caught exception ", e);
				}
            }
        }
        Trace.trace(TRACE_MASKT, "<- PIRVCommonUtilities.shutdownPartitions()");
    }

    /**
     * Returns the active partition data for the managed system
     * @return
     */
    public PartitionData[] getActivePartitionData() {
        Trace.trace(TRACE_MASKT, "-> getPartitionInfo");
        Vector activePartitionsVector = new Vector();

        try {
            Vector lpars = activePartitions();
            Trace.trace(TRACE_MASKT, "lpars vector= " + lpars);
            if (lpars != null && !lpars.isEmpty()) {
                Iterator lparIter = lpars.iterator();
                while (lparIter.hasNext()) {
                    PILPARDataBean bean = (PILPARDataBean)lparIter.next();
                    
                    String lparId = bean.getLparID().toString();
                    // A partition without TCP/IP information reports "N/A".
                    String ipAddress = (bean.getTcpIpInfo() == null) ? "N/A" : bean.getTcpIpInfo();
                    String osType = PILPARDataBean.getLparTypeString(bean.getOsType());
                    String osLevel = bean.getOSVersion();
                    String hostName = bean.getUserDefinedName();
                    String state = bean.getStateString();
                    
                    PartitionDataImpl partitionDataImpl = 
                        new PartitionDataImpl(lparId, ipAddress, state, hostName, osType, osLevel);
                                        
                    activePartitionsVector.add(partitionDataImpl);
                }
            }
        } catch (Exception e) {
            // A failure part way through still returns the partitions collected before it.
            Trace.trace(TRACE_MASKT, "<- getPartitionInfo caught exception ", e);
        }

        Trace.trace(TRACE_MASKT, "<- getPartitionInfo(activePartitionsVector=" + activePartitionsVector + ")");
        
        return (PartitionData[])activePartitionsVector.toArray(new PartitionData[activePartitionsVector.size()]);
    }    
        
    /**
     * For the given Throwable object, generates the framework-defined Framework
     * Log message and logs the specified message.
     * 
     * @param t A Throwable object that contains exception data (most likely an
     * Exception.
     */
    public void logException(
        Throwable                  t)          // A Throwable object that contains exception data (most likely an Exception.
    {
        Trace.trace(TRACE_MASKT, "-> logException("+t+")");
        // 0x0161 is the fixed message code for logged exceptions.
        short result = 0x0161;
        
        FrameworkLogAttributes attribs = new FrameworkLogAttributes(true);
        FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 0x38, "XRV");
        FrameworkLog log = new FrameworkLog(logInfo, result, t);
        log.log(attribs);
        Trace.trace(TRACE_MASKT, "<- logException()");
    }

    /**
     * Generates the framework-defined Framework Log Message, based on the
     * specified state and status.
     * 
     * @param currentStateName The current state name being logged.
     * @param start <B>true<B> if it is the start of the state, else
     * <B>false</B>.
     */
    public void logState(
        String                     currentStateName,  // The current state name being logged.
        boolean                    start)             // true if it is the start of the state, else false
    {
        Trace.trace(TRACE_MASKT, "-> logState("+currentStateName+", "+start+")");
        FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 0x38, "XRV");
        FrameworkLogAttributes attribs = new FrameworkLogAttributes(false);
        // 0x0162 marks an unrecognised state name. Each known state has a start code ending in 1
        // and an end code ending in 2.
        short result = 0x0162;

        // A null state name throws here.
        if (currentStateName.equals("DISPLAY_SERVICE_EFFECT"))
        {
            if ( start ) {
                result = 0x0011;
            } else {
                result = 0x0012;
            }
        }
        else if (currentStateName.equals("SET_LOCK"))
        {
            if ( start ) {
                result = 0x0021;
            } else {
                result = 0x0022;
            }
        }
        else if (currentStateName.equals("APPLICATION_LEVEL_DEACTIVATE"))
        {
            if (start) {
                result = 0x0041;
            } else {
                result = 0x0042;
            }
        }
        else if (currentStateName.equals("SYSTEM_LEVEL_DEACTIVATE"))
        {
            if (start) {
                result = 0x0051;
            } else {
                result = 0x0052;
            }
        }
        else if (currentStateName.equals("FRU_LEVEL_DEACTIVATE"))
        {
            if (start) {
                result = 0x0061;
            } else {
                result = 0x0062;
            }
        }
        else if (currentStateName.equals("SET_IDENTIFY"))
        {
            if (start) {
                result = 0x0031;
            } else {
                result = 0x0032;
            }
        }
        else if (currentStateName.equals("EXCHANGE"))
        {
            if (start) {
                result = 0x0071;
            } else {
                result = 0x0072;
            }
        }
        else if (currentStateName.equals("FRU_LEVEL_ACTIVATE"))
        {
            if (start) {
                result = 0x0081;
            } else {
                result = 0x0082;
            }
        }
        else if (currentStateName.equals("SYSTEM_LEVEL_ACTIVATE"))
        {
            if (start) {
                result = 0x0091;
            } else {
                result = 0x0092;
            }
        }
        else if (currentStateName.equals("APPLICATION_LEVEL_ACTIVATE"))
        {
            if (start) {
                result = 0x0101;
            } else {
                result = 0x0102;
            }
        }
        else if (currentStateName.equals("RESET_IDENTIFY"))
        {
            if (start) {
                result = 0x0121;
            } else {
                result = 0x0122;
            }
        }
        else if (currentStateName.equals("RESET_LOCK"))
        {
            if (start) {
                result = 0x0111;
            } else {
                result = 0x0112;
            }
        }
        else if (currentStateName.equals("FRU_LEVEL_VERIFY"))
        {
            if (start) {
                result = 0x0131;
            } else {
                result = 0x0132;
            }
        }
        else if (currentStateName.equals("SYSTEM_LEVEL_VERIFY"))
        {
            if (start) {
                result = 0x0141;
            } else {
                result = 0x0142;
            }
        }
        else if (currentStateName.equals("APPLICATION_LEVEL_VERIFY"))
        {
            if (start) {
                result = 0x0151;
            } else {
                result = 0x0152;
            }
        } else {
            result = 0x0162;
        }
        // Unknown state names are not logged.
        if ( result != 0x0162 ) {
            Trace.trace(TRACE_MASKT, "logState -- Logging message");

            FrameworkLog log = new FrameworkLog(logInfo, result);
            log.log(attribs);
        }
        Trace.trace(TRACE_MASKT, "<- logState()");
    }
    
    /**
     * Collects the partitions of the CEC that are running or powering on
     * firmware.
     * 
     * @return Vector with active partition(s)
     */
    private Vector activePartitions() {

        Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.activePartitions()");

        Vector activeLpars = new Vector();
        PILPARDataBean bean;
        try {
            Vector lpars = cecClient_.getLPARDataBeans(new String[] {}, false);
            Trace.trace(TRACE_MASKT, "lpars vector= " + lpars);
            if (lpars != null && !lpars.isEmpty()) {
                Enumeration eNum = lpars.elements();
                while (eNum.hasMoreElements()) {
                    bean = (PILPARDataBean) eNum.nextElement();
                    // Partitions that are running or in power-on firmware count as active.
                    if (bean.isRunning() || bean.isStatePowerOnFirmware()) {
                        activeLpars.addElement(bean);
                    }
                }
            }
        } catch (PIHscClientException e) {
            Trace.trace(TRACE_MASKT, "activePartitions caught exception ", e);
        }

        Trace.trace(TRACE_MASKT, "<- PIRVCommonUtilities.activePartitions(" + activeLpars + ")");
        
        // An empty vector is returned on error or when there are no partitions. The result is
        // never null.
        return activeLpars;
    }
    
    private class PartitionDataImpl implements PartitionData {
        private String lparID = null;
        private String ipAddress = null;
        private String status = null;
        private String hostName = null;
        private String osType = null;
        private String osLevel = null;

        public PartitionDataImpl(
            String lparID,
            String ipAddress,
            String status,
            String hostName,
            String osType,
            String osLevel) {
            this.lparID = lparID;
            this.ipAddress = ipAddress;
            this.status = status;
            this.hostName = hostName;
            this.osType = osType;
            this.osLevel = osLevel;
        }

        public String getHostName() {
            return hostName;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public String getLparID() {
            return lparID;
        }

        public String getOsLevel() {
            return osLevel;
        }

        public String getOsType() {
            return osType;
        }

        public String getStatus() {
            return status;
        }
    }
    
    /**
     * Returns true if the MACHINE_FAMILY of the enclosure's FRU configuration
     * matches the given family, or, for HAS_MACHINE_FAMILY, if any family is set.
     */
    private boolean checkEnclosureTypeProperty(String machineFamily) {
        boolean result = false;

        Trace.trace(TRACE_MASKT, "-> checkEnclosureTypeProperty(" + machineFamily + ")");
		try
		{
			Map fruTableMap = FruConfig.getFruMap(msType, msModel);
			if (fruTableMap != null)
			{
				// The key is "TYPE|MODEL" in upper case, for example "9119|FHA".
				String enclosureKey = msType.toUpperCase() + "|" + msModel.toUpperCase();
				Trace.trace(TRACE_MASKT, "Checking FRU table for '" + enclosureKey + "'");
				EnclosureConfigEntry ece = (EnclosureConfigEntry)fruTableMap.get(enclosureKey);
				if (ece != null)
				{
        			ClassData enclosureClassData = ece.getClassData();
        			if (enclosureClassData != null)
        			{
        				Map enclosureProps = enclosureClassData.getConfigData();
        				if (enclosureProps != null)
        				{
        					String family = (String)enclosureProps.get("MACHINE_FAMILY");
        					Trace.trace(TRACE_MASKT, "checkEnclosureTypeProperty MACHINE_FAMILY= " + family);
        					if (family != null) {
        						// HAS_MACHINE_FAMILY matches any non-null family. Any other value
        						// must equal the family, ignoring case.
        						if (machineFamily.equalsIgnoreCase(HAS_MACHINE_FAMILY) ||
        							family.equalsIgnoreCase(machineFamily))   	
								result = true;
        					}
        				}
        			}
				}
			}
		} catch (Exception e) {
           Trace.trace(TRACE_MASKT, "checkEnclosureTypeProperty caught exception ", e);
		}

        Trace.trace(TRACE_MASKT, "<- checkEnclosureTypeProperty(" + result + ")");

        return result;

    }

    /**
     * Synchronize FSP code levels
     * 
     * @param bUpdateBackupFsp true, if the backup FSP code level should be updated.
     */
    public RVCommonUtilityExecutionResult synchronizeCodeLevels(boolean bUpdateBackupFsp) {
        CommandExecutionResult cmdExecResult = null;
        try {
            // This uses cecOrFrameName, which is set only when the constructor found the CEC in
            // inventory.
            RedundantFspUtil fspUtil = new RedundantFspUtil(cecOrFrameName, true);
            cmdExecResult = fspUtil.synchronizeCodeLevels(bUpdateBackupFsp);
        } catch (PIHscClientException e) {
            cmdExecResult =  new CommandExecutionResult(false, e.toString());
        }
        return cmdExecResult;
    }

    /**
     * Get user defined name for the ManagedSystem
     * @return
     * @throws java.lang.Exception
     */
    public String getUserDefinedName() throws Exception {
        // This requires a CEC client, which exists only when the constructor found the CEC.
        return cecClient_.getUserDefinedName();
    }
	/**
	 * Find the CEC connected to the specified BPA.
	 * 
	 * @param mtms
	 * @return
	 */
	public Mtms getCECForSpecifiedBPA(String mtms) {
		Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA converting from Frame to CEC");

		PIHSCFrameClient nextClient = null;
		try {
			PIHSCClientObjectFactory factory = PIHSCClientObjectFactory
					.getInstance();
			// The frame MTMS may use '/' in place of '*'. For example, "9458-100/123" becomes
			// "9458-100*123".
			mtms = mtms.replace('/', '*');
			Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA calling createFrameClient with " + mtms);
			nextClient = factory.createFrameClient(mtms, true);

			PICageInfoDataBean[] cages = nextClient.getFrameCageInfo(false);

			String newMtms = null;

			newMtms = findCECFromCageData(cages);
			return Mtms.parse(newMtms);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"getCECForSpecifiedBPA error converting to CEC, so stuck with Frame MTMS "
							+ e);
			Trace.trace(TRACE_MASKF, e);
		}
		// This returns null when the frame client, the cage data or parsing fails.
		return null;

	}

	public String getBPAForSpecifiedCEC(Map userData, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial) {

		return getBPAForSpecifiedCEC(userData, fruLocCode, managedSystemType,
				managedSystemModel, managedSystemSerial, null);
	}

	/**
       * Resolve the service frame name for a given serviceable element or location code.
       * 
       * Use the following algorithm:
       * <ul>
       *  <li>Resolve the target through resolveTargetMTMS. A resolved name is saved in the Unit->BPA cache file under the unit part of fruLocCode.
       *  <li>If not resolved, look up the unit part of fruLocCode in the Unit->BPA cache file.
       *  <li>If still not resolved, assume fruLocCode contains a BPA frame name that needs to be parsed.
       * </ul>
       * @param userData The PETrace data for the caller.
       * @param fruLocCode The location code of the FRU for which to resolve the BPA.
       * @param managedSystemType The type of the managed system for which to resolve the BPA.
       * @param managedSystemModel The model of the managed system for which to resolve the BPA.
       * @param managedSystemSerial The serial number of the managed system for which to resolve the BPA.
       * @param serviceableElement The FRU for which to resolve the BPA. Used to extract the FRAME_TARGET property if available.
       * @return The resolved frame name, or null if none was found.
	 */
	public String getBPAForSpecifiedCEC(Map userData, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial, ServiceableElement serviceableElement) {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.getBPAForSpecifiedCEC()");
		String bpaName = null;
		boolean matched = false;
		try {
			bpaName = resolveTargetMTMS(userData, fruLocCode, managedSystemType,
					managedSystemModel, managedSystemSerial, false, serviceableElement);
			matched = (bpaName != null);
			String unitData = "";
			if (fruLocCode != null) {
				// The cache key is the unit part of the location code, before the first dash.
				// "U9119.FHA.0212345-P1" gives "U9119.FHA.0212345". A null location code leaves
				// the key as the empty string.
				int dash = fruLocCode.indexOf('-');
				if (dash == -1) {
					unitData = fruLocCode;
				} else {
					unitData = fruLocCode.substring(0, dash);
				}
			}
			
			Properties unit2bpaCacheFileProps = new Properties();
			File fileToReadAndWrite = null;
			try {
				fileToReadAndWrite = new File(cacheFileName); 
				if (fileToReadAndWrite.isFile()) {
					InputStream fis = new FileInputStream(cacheFileName);
					try {
						unit2bpaCacheFileProps.load(fis);
					} finally {
						fis.close();
					}
				}
			} catch (Exception toss) {
				PETrace.petrace(userData, TRACE_MASKF,
						"unable to read Unit->BPA cache file");
				PETrace.petrace(userData, toss);
			}
			
			// If live resolution failed, the last name cached for this unit is used instead. The
			// cache is written to, and read from, only on opposite branches.
			if (!matched) {
				try {
					String bpaLoc = unit2bpaCacheFileProps.getProperty(unitData);
					if (bpaLoc != null) {
						bpaName = bpaLoc;
						matched = true;
					} else {
						PETrace.petrace(userData, TRACE_MASKF,
								"unable to resolve BPA for unit: " + unitData);
						matched = false;
					}
				} catch (Exception toss) {
					PETrace.petrace(userData, TRACE_MASKF,
							"exception caught trying to read Unit->BPA cache file: "
									+ cacheFileName + " - ignorning");
					PETrace.petrace(userData, toss);
					matched = false;
				}
			} else {
				// The cache is written only when resolveTargetMTMS produced a name. The set of
				// properties loaded above, plus this new entry, is stored back over the whole
				// file, so later lookups for the same unit can succeed without a live resolution.
				try {
					FileOutputStream fos = new FileOutputStream(fileToReadAndWrite);
					try {
						unit2bpaCacheFileProps.setProperty(unitData, bpaName);
						unit2bpaCacheFileProps.store(fos, cacheFileHeader);
					} finally {
						fos.close();
					}
				} catch (Exception toss) {
					PETrace.petrace(userData, TRACE_MASKF,
							"exception caught trying to save Unit->BPA to cache file: "
									+ cacheFileName + " - ignorning");
					PETrace.petrace(userData, toss);
				}
			}
			
			// This is the last resort: it assumes the location code itself names the BPA frame. It
			// runs only when neither live resolution nor the cache produced a name.
			if (!matched && fruLocCode != null) {
				int firstDot = fruLocCode.indexOf('.');
				if (firstDot != -1) {
					int nextDot = fruLocCode.lastIndexOf('.');
					if (nextDot != -1) {
						int dash = fruLocCode.indexOf('-');
						// This builds "type-model*serial" from a location code of the form
						// U<type>.<model>.<serial>[-suffix]. For "U9119.FHA.0212345-P1" it yields
						// "9119-FHA*0212345". The leading character is dropped, and the serial
						// ends at the first dash or at the end of the string. The model part runs
						// up to the last dot in the whole string, so the suffix after the dash
						// must not contain a dot.
						bpaName = fruLocCode.substring(1, firstDot) + "-"
								+ fruLocCode.substring(firstDot + 1, nextDot)
								+ "*"
								+ (dash == -1 ? fruLocCode
										.substring(nextDot + 1) : fruLocCode
										.substring(nextDot + 1, dash));
						PETrace.petrace(
								userData,
								TRACE_MASKF,
								"PIRVCommonUtilities: assuming location code contains BPA frame to target: " + bpaName);
					}
				}
			}

		} catch (Exception exc) {
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommonUtilities: exception caught: " + exc);
			PETrace.petrace(userData, exc);
		}
		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.getBPAForSpecifiedCEC() resolved BPA name: " + bpaName);
		return bpaName;
	}

	protected String resolveTargetMTMS(Map userData, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial) {
		return resolveTargetMTMS(userData, fruLocCode, managedSystemType,
				managedSystemModel, managedSystemSerial, false, null);
	}

	public String resolveTargetMTMS(Map userData, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial, boolean isLedProvider, ServiceableElement serviceableElement) {

		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.resolveTargetMTMS()");
		String cecOrFrameName = null;
		PETrace.petrace(userData, TRACE_MASKF,
				"PIRVCommonUtilities: fruLocCode = " + fruLocCode);
		try {

			String frameTarget = null;
			if (serviceableElement != null) {
				frameTarget = (String) serviceableElement
						.getProperty("FRAME_TARGET");
			}
			if (frameTarget == null) {
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities no FRAME_TARGET");
			} else {
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities got FRAME_TARGET: " + frameTarget);
			}

			// A FRAME_TARGET of "BPARESIDENTFRU", ignoring case, means the location code already
			// names the BPA frame.
			if (frameTarget != null && frameTarget.equalsIgnoreCase("BPARESIDENTFRU")) {
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities: " + frameTarget);
				cecOrFrameName = parseBpaEnclosure(userData, fruLocCode);
			}

			else {
				cecOrFrameName = parseNonBpaEnclosure(userData, fruLocCode,
						managedSystemType, managedSystemModel,
						managedSystemSerial, isLedProvider, serviceableElement);
			}

		} catch (Exception exc) {
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommonUtilities: exception caught: " + exc);
			PETrace.petrace(userData, exc);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.resolveTargetMTMS(): " + cecOrFrameName);
		return cecOrFrameName;
	}

	private String parseBpaEnclosure(Map userData, String fruLocCode) {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.parseBpaEnclosure()");
		String cecOrFrameName = null;
		if (fruLocCode != null) {
			int firstDot = fruLocCode.indexOf('.');
			if (firstDot != -1) {
				int nextDot = fruLocCode.lastIndexOf('.');
				if (nextDot != -1) {
					int dash = fruLocCode.indexOf('-');
					// This uses the same parsing rule as the last-resort fallback in
					// getBPAForSpecifiedCEC. "U9119.FHA.0212345-P1-C3" becomes "9119-FHA*0212345".
					// A code with a single dot makes firstDot equal nextDot, and the model
					// substring is then empty.
					cecOrFrameName = fruLocCode.substring(1, firstDot) + "-"
							+ fruLocCode.substring(firstDot + 1, nextDot) + "*"
							+ (dash == -1 ? fruLocCode.substring(nextDot + 1)
									: fruLocCode.substring(nextDot + 1, dash));
					PETrace.petrace(userData, TRACE_MASKF,
							"PIRVCommonUtilities: Using frame name: " + cecOrFrameName);
				}
			}
		}
		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.parseBpaEnclosure()");
		return cecOrFrameName;
	}

	@SuppressWarnings("unchecked")
	private String parseNonBpaEnclosure(Map userData, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial, boolean isLedProvider,
			ServiceableElement serviceableElement) {
		PETrace
				.petrace(userData, TRACE_MASKT,
						"--> PIRVCommonUtilities.parseNonBpaEnclosure()");
		String cecOrFrameName = null;

		// The CEC is looked up by the MTMS in userData, not by the managedSystem parameters. Those
		// parameters are used only for matching cages.
		String stype = (String) userData.get("MANAGED_SYSTEM_TYPE");
		String smodel = (String) userData.get("MANAGED_SYSTEM_MODEL");
		String sserial = (String) userData.get("MANAGED_SYSTEM_SERIAL");

		try {
			ObjectId targetObjId = CvObjectAdapter.getInstance()
					.getCECObjectId(stype + "-" + smodel + "*" + sserial);
			HwmcaObject targetObj = CvManagedObjectManager
					.getManagedObjectManager().get(targetObjId);
			CvComputerSystem cvSys = (CvComputerSystem) targetObj;

			// Only authenticated frames are searched. The first cage that resolves a name ends
			// both loops.
			Set<CvFrame> cvframes = cvSys.getAuthenticatedFrames();

			for (CvFrame f : cvframes) {
				ObjectId frameObjectId = f.getObjectId();

				PIHSCFrameClient cl = PIHSCClientObjectFactory.getInstance()
						.createFrameClient(frameObjectId);

				PICageInfoDataBean[] bean = cl.getFrameCageInfo(); // all cages
																	// in this
																	// frame...

				for (PICageInfoDataBean cageBean : bean) {

					// 0xFF is the placeholder for a missing cage type. It is not 0x10, 0x11 or
					// 0x12, so such a cage is never treated as a CEC.
					int cageType = 0xFF;
					Number cageNumber = cageBean.getCageType();
					cageType = ((cageNumber != null) ? cageNumber.intValue()
							: cageType);

					PETrace.petrace(userData, TRACE_MASKF,
							"PIRVCommonUtilities: cageType = " + cageType);
					// Cage types 0x11 and 0x12 always take the CEC branch. Cage type 0x10 takes
					// the CEC branch unless the element is IO-drawer resident. Every other type,
					// including the default 0xFF used when the cage reports no type, goes down the
					// IO path.
					if (((serviceableElement != null
							&& serviceableElement instanceof PIIODrawerResidentBpaControlled)
							|| (serviceableElement != null
									&& serviceableElement instanceof PIIODrawerResidentIOBackPlane)
							|| cageType != 0x10) && cageType != 0x11 && cageType != 0x12) {

						// On the IO path, only IO-drawer-resident elements are matched against the
						// cage. Other elements on non-CEC cages are ignored, and the search moves
						// on.
						if ((serviceableElement != null
								&& serviceableElement instanceof PIIODrawerResidentBpaControlled)
								|| (serviceableElement != null && serviceableElement instanceof PIIODrawerResidentIOBackPlane)) {

							cecOrFrameName = parseIoEnclosure(userData,
									cageBean, cageType, fruLocCode,
									managedSystemType, managedSystemModel,
									managedSystemSerial, isLedProvider,
									serviceableElement);
							if (cecOrFrameName != null) {
								break;
							}
						}
					} else {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIRVCommonUtilities: The cage type indicates a CEC.");
						cecOrFrameName = parseCecEnclosure(userData, cageBean,
								fruLocCode, managedSystemType,
								managedSystemModel, managedSystemSerial,
								serviceableElement);
						if (cecOrFrameName != null) {
							break;
						}
					}
				}

				if (cecOrFrameName != null) {
					break;
				}
			}

		} catch (Exception exc) {

			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommonUtilities: exception caught: " + exc);
			PETrace.petrace(userData, exc);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.parseNonBpaEnclosure()");
		return cecOrFrameName;
	}

	private String parseCecEnclosure(Map userData,
			PICageInfoDataBean cageBean, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial, ServiceableElement serviceableElement) {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.parseCecEnclosure()");
		String cecOrFrameName = null;
		String cageMtms = cageBean.getCageMtms();
		String cageLocCode = cageBean.getLocCode();
		PETrace.petrace(userData, TRACE_MASKF,
				"PIRVCommonUtilities: cageMtms = " + cageMtms
						+ ", cageLocCode = " + cageLocCode);

		// Cage location codes may carry a suffix after a dash; keep only the unit part.

		if (cageLocCode != null) {
			int index = cageLocCode.indexOf('-');
			if (index >= 0) {
				cageLocCode = cageLocCode.substring(0, index);
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities: cageLocCode = " + cageLocCode);
			}
		} else {
			// An empty string keeps the equals test below from matching on a missing cage
			// location.
			cageLocCode = "";
		}

		String machineType = "";
		String model = "";
		String serial = "";

		if (cageMtms != null) {
            int index = cageMtms.indexOf('-');
            if (index >= 0) {
				machineType = cageMtms.substring(0, index);
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities: machineType = " + machineType);
				cageMtms = cageMtms.substring(index + 1);
			}

			// Split the remaining model*serial part.
			index = cageMtms.lastIndexOf('*');
			if (index >= 0) {
				model = cageMtms.substring(0, index);
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities: model = " + model);
				serial = cageMtms.substring(index + 1);
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVComonUtilities: serial = " + serial);
			}

			// Any one of three rules accepts the cage: the FRU location code starts with the
			// cage's "U<type>.<model>.<serial>", it equals the cage's unit location, or the cage
			// MTMS equals the managed system's MTMS. A null fruLocCode makes startsWith throw, and
			// the caller logs the exception.
			if (fruLocCode.startsWith("U" + machineType + "." + model + "."
					+ serial)
					|| fruLocCode.equals(cageLocCode)
					|| (machineType.equals(managedSystemType)
							&& (model.equals(managedSystemModel)) && serial
							.equals(managedSystemSerial))) {
				PETrace
						.petrace(userData, TRACE_MASKF,
								"PIRVCommonUtilities: Found a Cage with the same MTMS as the CEC.");

				String frameName = cageBean.getCageName();
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommonUtilities: Frame name for matching CEC: "
								+ frameName);

				if (frameName != null) {
					int sep = frameName.indexOf('*');
					if (sep != -1) {
						// frame name is MT-MOD*SERNUM.
						cecOrFrameName = frameName.substring(sep + 1);
						PETrace.petrace(userData, TRACE_MASKF,
								"PIRVCommonUtilities: Using new frame name: "
										+ cecOrFrameName);
					}
				} else {
					PETrace.petrace(userData, TRACE_MASKF,
							"PIRVCommnUtilities: frameName == null");
				}

			}
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.parseCecEnclosure()");
		return cecOrFrameName;
	}

	private String parseIoEnclosure(Map userData,
			PICageInfoDataBean cageBean, int cageType, String fruLocCode,
			String managedSystemType, String managedSystemModel,
			String managedSystemSerial, Boolean isLedProvider,
			ServiceableElement serviceableElement) {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.parseIoEnclosure()");
		String cecOrFrameName = null;
		String drawerLocationCode = null;
		String fruLocationCode = null;
		if (cageType == 0x20 || cageType == 0x21 || cageType == 0x22
				|| cageType == 0x23 || cageType == 0x30) {
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommnUtilities: The cage type indicates IO drawer, type="
							+ cageType);
			drawerLocationCode = cageBean.getLocCode();
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommnUtilities: bandCLocationCode: "
							+ drawerLocationCode);
			// Both IO branches need a non-null serviceableElement, which the caller guarantees
			// before calling.
			fruLocationCode = (String) serviceableElement
					.getProperty("LOCATION");
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommnUtilities: fruLocationCode: " + fruLocationCode);
		} else if (cageType == 0x24) {
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommnUtilities: The cage type indicates IO drawer, type="
							+ cageType);
			drawerLocationCode = cageBean.getLocCode();
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommnUtilities: Tres24LocationCode: "
							+ drawerLocationCode);
			fruLocationCode = (String) serviceableElement
					.getProperty("LOCATION");
			PETrace.petrace(userData, TRACE_MASKF,
					"PIRVCommnUtilities: fruLocationCode: " + fruLocationCode);
		}

		// Cage types other than 0x20 to 0x24 and 0x30 leave both codes null, and they never match.
		if (drawerLocationCode != null && fruLocationCode != null) {
			/* need to deal either DCA or band C */
			// extract out the first part this is for matching.

			int dcaDash = fruLocationCode.indexOf("-");
			if (dcaDash == -1) {
				dcaDash = fruLocationCode.length();
			}
			int bandCDash = drawerLocationCode.indexOf("-");
			if (bandCDash == -1) {
				bandCDash = drawerLocationCode.length();
			}
			// A BPA-controlled element matches when both location codes agree up to their own
			// first dash. An IO-backplane element compares the first bandCDash characters of both
			// codes, so its location code must be at least as long as the drawer's unit part, or
			// substring throws.
			if (((serviceableElement instanceof PIIODrawerResidentBpaControlled) && (fruLocationCode
					.substring(0, dcaDash).equals(drawerLocationCode
					.substring(0, bandCDash))))
					|| ((serviceableElement instanceof PIIODrawerResidentIOBackPlane) && (fruLocationCode
							.substring(0, bandCDash).equals(drawerLocationCode
							.substring(0, bandCDash))))) {
				PETrace.petrace(userData, TRACE_MASKF,
						"PIRVCommnUtilities: MATCH!!!! fruLocationCode passed match rules with drawerLocationCode");

				// For the IO backplane, or when resolving for an LED provider, the owning CEC MTMS
				// is returned rather than the frame.
				if ((serviceableElement instanceof PIIODrawerResidentIOBackPlane)
						|| isLedProvider) {
					String cecName = cageBean.getOwnerMtms();
					PETrace.petrace(userData, TRACE_MASKF,
							"PIRVCommnUtilities: for IO Drawer owning CEC, CEC name: "
									+ cecName);
					cecOrFrameName = cecName;
				} else {
					String frameName = cageBean.getCageName();
					PETrace
							.petrace(userData, TRACE_MASKF,
									"PIRVCommnUtilities: for IO Drawer BPA, frame name: "
											+ frameName);
					if (frameName != null) {
						int sep = frameName.indexOf('*');
						if (sep != -1) {
							// frame name is MT-MOD*SERNUM.
							cecOrFrameName = frameName.substring(sep + 1);
							PETrace
									.petrace(
											userData,
											TRACE_MASKF,
											"PIRVCommnUtilities: for IO Drawer BPA, using frame name: "
													+ cecOrFrameName);
						}
					} else {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIRVCommnUtilities: frameName == null");
					}
				}
			} else {
				PETrace
						.petrace(
								userData,
								TRACE_MASKF,
								"PIRVCommnUtilities: MISMATCH fruLocationCode did not pass match rules with drawerLocationCode");
			}
		} else {
			PETrace
					.petrace(userData, TRACE_MASKF,
							"PIRVCommnUtilities: MISMATCH fruLocationCode.startsWith(drawerLocationCode) == false");
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.parseIoEnclosure()");
		return cecOrFrameName;
	}


    public boolean managedSystemIsBPA(Map userData, String managedSystemType, String managedSystemModel){
        boolean isBpa = managedSystemIsBPA(managedSystemType, managedSystemModel);
        PETrace.petrace(userData, TRACE_MASKT, "PIRVCommonUtilities.managedSystemIsBPA returns:" + isBpa);
        return isBpa;
    }

    public boolean managedSystemIsBPA(String managedSystemType, String managedSystemModel){
        boolean isBpa = false;
        // Only the machine type decides. The model is ignored.
        if (managedSystemType.equals("78AC") || managedSystemType.equals("9458") 
             || managedSystemType.equals("9A00") || managedSystemType.equals("9A01")) {
            isBpa = true;
        }
        return isBpa;
    } 

    public boolean isWaterCooled(Map userData) {
        boolean waterCooled = false;
        PETrace.petrace(userData, TRACE_MASKT, "--> PIRVCommonUtilities.isWaterCooled");

        try {
            PIQuerySysPropDataBean systemProperties = cecClient_.querySystemProperties();
            // Only the first coolant entry is examined. Any failure, including an empty list,
            // reports not water-cooled.
            CoolantType coolantType = CoolantType.evaluate(systemProperties.getCoolantList()[0].byteValue());
            if (coolantType.equals(CoolantType.WATER_COOLED)) {
                waterCooled = true;
            }
        } catch (Exception e) {
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-- PIRVCommonUtilities.isWaterCooled returns:" + waterCooled);
        return waterCooled;
    }


	public boolean validateServiceNetwork(Map userData, String locationCode, int validateOption) 
        throws ServiceableElementMaintenanceException {

		PETrace.petrace(userData, TRACE_MASKT, "--> PIRVCommonUtilities.validateServiceNetwork");

		boolean isNetworkValid = false;
		String nodeID = null;

		//  Initialize array, we will add diagnostic data info to the arraylist
		//  as we walk through the diagnostic data
		ArrayList<RVCommonValidatePsnResults> validatePsnResultsList = new ArrayList<RVCommonValidatePsnResults>();

		// build PIPSNDataBean so we can call PIHSCFrameClient.validatePSNData
		PIPSNDataBean piPsnDataBean = null;

		PETrace.petrace(userData, TRACE_MASKF, "  locationCode: " + locationCode);
		PETrace.petrace(userData, TRACE_MASKF, "validateOption: " + validateOption );

		try {

			// We have to re-initialize the results for each invocation of
			// validateServiceNetwork, otherwise we end up with old data
			// from the previous call left there.            
			validatePsnResults = null;    
			psnBadSwitchInfo.clear();
			psnGoodSwitchInfo.clear();
			badSwitch = false;
			badPort = false;
			
			if ( validateOption == 1) {
				PETrace.petrace(userData, TRACE_MASKF, "validateOption: VALIDATE_EXCLUDE_NODE_PORTS");
				nodeID = getNodeIdentifier(userData, locationCode);

			} else if ( validateOption == 0) {
				PETrace.petrace(userData, TRACE_MASKF, "validateOption: VALIDATE_ENTIRE_NETWORK");
			} else {
				PETrace.petrace(userData, TRACE_MASKF, 
						"invalid validateOption: " + validateOption);
				throw new ServiceableElementMaintenanceException(
						"invalid validateOption: " + validateOption );
			}

			getMtmsIdentifiers(userData);
			getFrameNameAndPortMapping(userData, managedSystemType, 
				managedSystemModel, managedSystemSerial, locationCode );

			// If frameName was set to something by getFrameNameAndPortMapping, then 
			// create a frameClient_ object and invoke frameClient_.validatePSNData.
			if (frameName != null) {
				frameClient_ = getFrameClient(userData, frameName);
				if ( frameClient_ == null ) {
					PETrace.petrace(userData, TRACE_MASKF, "frameClient_ was null");
					throw new ServiceableElementMaintenanceException("frameClient_ was null");
				}

				piPsnDataBean = doNetworkValidation(userData, frameClient_);
				if ( piPsnDataBean == null ) {
					PETrace.petrace(userData, TRACE_MASKF, "piPsnDataBean was null");
					throw new ServiceableElementMaintenanceException("piPsnDataBean was null");
				}
				UnsignedInt16 psnRc = piPsnDataBean.getStatus();
				PETrace.petrace(userData, TRACE_MASKF, "piPsnDataBean.getStatus(): " + psnRc.intValue());

				// validatePSNData completed, either have diagnostic data or a return code.
				if ( psnRc.intValue() == 0x0000 || psnRc.intValue() == ERR_FAILED_WITH_DIAGNOSTIC_DATA) {
					// Success executing validatePSNData, we have diagnostic data to evaluate. 
					PETrace.petrace(userData, TRACE_MASKF, 
						"validatePSNData returned data: " + psnRc.intValue());

					evaluateDiagnosticData(userData, piPsnDataBean, validateOption, nodeID);
				} else { 
					PETrace.petrace(userData, TRACE_MASKF, 
						"Error executing validatePSNData: " + psnRc.intValue() );
					throw new ServiceableElementMaintenanceException(
						"Error executing validatePSNData: " + psnRc.intValue() );
				}
			}
		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKF, "validatePSNData exception: " + e );
			throw new ServiceableElementMaintenanceException (e);
		}

		// Build a single RVCommonValidatePsnResults array representing the
		// service network, returned through getValidatePsnResults().

		PETrace.petrace(userData, TRACE_MASKF, 
			"building validatePsnResults array, number of elements in psnBadSwitchInfo: " 
			+ psnBadSwitchInfo.size() + " number of elements in psnGoodSwitchInfo: " + psnGoodSwitchInfo.size());

		//  Good validated switches are stored in a different array and
		//  returned along with any bad switch data.
		if ( psnGoodSwitchInfo != null && psnGoodSwitchInfo.size() > 0 ) {
			// Good switches come first in the returned list. On failure, the bad switches are
			// appended after them, and this adds them into psnGoodSwitchInfo itself.
			validatePsnResultsList = psnGoodSwitchInfo;
		}

		if ( badSwitch == false && badPort == false) {
			isNetworkValid = true;
		} else {
			// We had total service network data failure
			isNetworkValid = false;
			if ( psnBadSwitchInfo != null && psnBadSwitchInfo.size() > 0) {
				// validatePsnResultsList is initialised above and never set to null, so bad
				// switches always take the addAll branch.
				if (validatePsnResultsList == null) {
					validatePsnResultsList = psnBadSwitchInfo;
				} else {
					// add the bad switch information to the good array list.
					validatePsnResultsList.addAll(psnBadSwitchInfo);
				}
				PETrace.petrace(userData, TRACE_MASKF, 
					"validatePsnResultsArray.size = " + validatePsnResultsList.size() );
			} else {
				// something has broken here...badPort and/or badSwitch is set but we have no bad data.
				PETrace.petrace(userData, TRACE_MASKF, 
					"badSwitch or badPort set but psnBadSwitchInfo was null or zero length");
				// A bad flag with no switch record behind it is treated as an inconsistent
				// evaluation and reported as an exception.
				throw new ServiceableElementMaintenanceException(
					"badSwitch or badPort set but psnBadSwitchInfo was null or zero length");
			}
			PETrace.petrace(userData, TRACE_MASKF, "give PLID time to flow to HMC");
			try {
				// The method waits 20 seconds after a failed validation and before returning.
				Thread.sleep(20000);
			} catch (InterruptedException e) {
			}
		}

        //  Convert array list to RVCommonValidatePsnResults[ ] before returning it so we match
        //  the signature of the method that uses the results.
        Iterator it = validatePsnResultsList.iterator();
        
        int i = 0;
        while (it.hasNext()) {
            Object obj = it.next();
            PETrace.petrace(
                userData,
                TRACE_MASKT,
                "validatePsnResultList[" + i + "] is a " + obj.getClass().getName() + " object.");
            i++;
        }
		// The zero-length array only carries the element type. toArray allocates the real array.
		validatePsnResults = new RVCommonValidatePsnResults[0];
		validatePsnResults 
			= validatePsnResultsList
				.toArray(validatePsnResults);
        
		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.validateServiceNetwork returns: " + isNetworkValid);

		return isNetworkValid;

	}

	private String getNodeIdentifier(Map userData, String locationCode)
			throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.getNodeIdentifier()");
		String nodeID = null;

		try {
			if (locationCode != null) {
				int locBegin = locationCode.indexOf("-");
				if (locBegin == -1) {
					PETrace.petrace(userData, TRACE_MASKF,
							"invalid locationCode format: " + locationCode);
					throw new ServiceableElementMaintenanceException(
							"invalid locationCode format: " + locationCode);
				}
				// The node ID is the text between the first and second dash.
				// "U9119.FHA.0212345-P3-C2" gives "P3", and a code with only one dash gives
				// everything after it.
				locBegin++;
				int locEnd = locationCode.indexOf("-", locBegin);
				if (locEnd == -1) {
					locEnd = locationCode.length();
				}
				nodeID = locationCode.substring(locBegin, locEnd);
				PETrace.petrace(userData, TRACE_MASKF, "nodeID: [" + nodeID
						+ "]");
				PETrace.petrace(userData, TRACE_MASKF,
						"exclude ports associated with nodeID");
			} else {
				PETrace
						.petrace(userData, TRACE_MASKF,
								"locationCode was null, perform normal network validation");
				// A single space never equals an entry in either port mapping table, so a null
				// location code excludes no ports.
				nodeID = " ";
			}
		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKF,
					"error parsing out nodeID from locationCode: "
							+ locationCode);
			throw new ServiceableElementMaintenanceException(
					"error parsing out nodeID from locationCode: "
							+ locationCode);
		}
		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.getNodeIdentifier()");
		return nodeID;
	}

	private void getMtmsIdentifiers(Map userData)
			throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.getMtmsIdentifiers()");

		// Each identifier is read from userData only while its field is still null. Once set,
		// later calls on this instance keep the first values.
		if (managedSystemType == null) {
			managedSystemType = (String) userData
					.get("MANAGED_SYSTEM_TYPE");
			if ( managedSystemType == null ) {
				PETrace.petrace(userData, TRACE_MASKF,
						"managedSystemType not set in userData Map");
				throw new ServiceableElementMaintenanceException("managedSystemType not set in userData Map");

			}
		}
		if (managedSystemModel == null) {
			managedSystemModel = (String) userData
					.get("MANAGED_SYSTEM_MODEL");
			if ( managedSystemModel == null ) {
				PETrace.petrace(userData, TRACE_MASKF,
						"managedSystemModel not set in userData Map");
				throw new ServiceableElementMaintenanceException("managedSystemModel not set in userData Map");

			}
		}
		if (managedSystemSerial == null) {
			managedSystemSerial = (String) userData
					.get("MANAGED_SYSTEM_SERIAL");
			if ( managedSystemSerial == null ) {
				PETrace.petrace(userData, TRACE_MASKF,
						"managedSystemSerial not set in userData Map");
				throw new ServiceableElementMaintenanceException("managedSystemSerial not set in userData Map");
			}
		}
		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.getMtmsIdentifiers()");
	}

	/**
	 * This method sets class variables for given parameters related
	 * to a CEC or Frame.
	 * 
	 * It sets the 
	 * a. portNodeMapping
	 * b. frameName
	 * 
	 * This is needed for systems that are BPAs, 
	 * instead of the information being related to a CEC.
	 * 
	 */
	private void getFrameNameAndPortMapping(Map userData, String managedSystemType,
 		String managedSystemModel, String managedSystemSerial, String locationCode ) 
		throws ServiceableElementMaintenanceException {

		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.getFrameNameAndPortMapping()");
		// Set our port node mapping based on the type of BPAs we're talking to
			
		// determine if we have a BPA or not
		if (managedSystemIsBPA(userData, managedSystemType, managedSystemModel)) {
			// A BPA uses the BPA port table and its own MTMS as the frame name. A CEC uses the CEC
			// table and resolves its frame through getBPAForSpecifiedCEC, which may return null.
			portNodeMapping = bpcPortNodeMapping;
			PETrace
					.petrace(userData, TRACE_MASKF,
							"managedSystem is BPA");
			frameName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;             
		} else {
			portNodeMapping = cecPortNodeMapping;
			PETrace
					.petrace(userData, TRACE_MASKF,
							"managedSystem is CEC, get the BPA");	
			frameName = getBPAForSpecifiedCEC(userData, locationCode, managedSystemType,                
				managedSystemModel, managedSystemSerial);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.getFrameNameAndPortMappping()");
	}

	private PIHSCFrameClient getFrameClient(Map userData, String frameName)
			throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.getFrameClient()");
		PIHSCFrameClient frameClient = null;

		try {
			PETrace.petrace(userData,
					"creating BPA hardware interface to frame name: "
							+ frameName);
			PIHSCClientObjectFactory fact = PIHSCClientObjectFactory
					.getInstance();
			frameClient = fact.createFrameClient(frameName,
					true);
		} catch (Exception e) {
			PETrace.petrace(userData,
					"exception caught creating BPA hardware interface: " + e);
			throw new ServiceableElementMaintenanceException(e);
		}
		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.getFrameClient()");
		return frameClient;
	}

	private PIPSNDataBean doNetworkValidation(Map userData,
			PIHSCFrameClient frameClient_)
			throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.doNetworkValidation()");

		PIPSNDataBean piPsnDataBean = null;

		try {
			// The argument 1 is passed through unchanged.
			piPsnDataBean = frameClient_.validatePSNData(1);
		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKF,
					"exception calling frameClient_.validatePSNData: " + e);
			throw new ServiceableElementMaintenanceException(e);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.doNetworkValidation()");
		return piPsnDataBean;
	}

	private void evaluateDiagnosticData(Map userData,
			PIPSNDataBean piPsnDataBean, int validateOption, String nodeID)
			throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT,
				"--> PIRVCommonUtilities.evaluateDiagnosticData()");
		int numValNDS = piPsnDataBean.getNumOfValidateNDS();
		Vector pdsList;

		//  psnPortResults used to build psnResults array, if we encounter bad port data
		ArrayList psnBadPortInfo = new ArrayList();

		PETrace.petrace(userData, TRACE_MASKF, "getNumOfValidateNDS: "
				+ numValNDS);

		for (int i = 0; i < numValNDS; i++) {
			BpcValidateNDSRecord bpcValNds = piPsnDataBean
					.getValidateNDSForSwitch(i);
			if (bpcValNds == null) { // should never happen!!!
				PETrace.petrace(userData, TRACE_MASKF,
						"bpcValNds record was null");
				throw new ServiceableElementMaintenanceException(
						"bpcValNds record was null");
			}
			String VLANSwitchLoc = bpcValNds.getVLANSwitchLocLength();
			UnsignedInt32 VLANSwitchStatus = bpcValNds.getVLANSwitchStatus();
			UnsignedInt32 VLANSwitchValPLID = bpcValNds.getVLANSwitchValPLID();

			PETrace.petrace(userData, TRACE_MASKF,
					"bpcValNds.getVLANSwitchLocLength: " + VLANSwitchLoc);
			PETrace.petrace(userData, TRACE_MASKF,
					"   bpcValNds.getVLANSwitchStatus: "
							+ VLANSwitchStatus.intValue());
			// The PLID is unsigned 32-bit, so it is masked into a long for tracing. An intValue of
			// -1 prints as 4294967295.
			PETrace.petrace(userData, TRACE_MASKF, "  bpcValNds.getVLANSwitchValPLID: " + 
							new Long(VLANSwitchValPLID.intValue() & 0xFFFFFFFFL).longValue());

			if ( VLANSwitchStatus.intValue() != 0 ) {   

				PETrace.petrace(userData, TRACE_MASKF,
						"  VLANSwitchStatus is non-zero: " + VLANSwitchLoc);
				// A non-zero switch status alone still records the switch in the bad list.
				// badSwitch is set only when a PLID accompanies it.
				if ( VLANSwitchValPLID.intValue() != 0 ) {
					PETrace.petrace(userData, TRACE_MASKF,
							"  VLANSwitchValPLID is non-zero, we have a bad switch: VLANSwitchLoc=" 
							+ VLANSwitchLoc + " VLANSwitchValPLID=" + VLANSwitchValPLID.intValue());
					badSwitch = true;
				}
				pdsList = bpcValNds.getPDISLists();
				psnBadPortInfo.clear();
				// A failing switch must report at least one port record. An empty list aborts the
				// whole evaluation with an exception.
				if (pdsList == null || pdsList.size() <= 0) {
					PETrace.petrace(userData, TRACE_MASKF,
							"bpcValNds.getPDISLists(): returned null");
					throw new ServiceableElementMaintenanceException(
							"bpcValNds.getPDISLists(): returned null");
				}

				PETrace.petrace(userData, TRACE_MASKF, "pdsList.size(): "
						+ pdsList.size());
				BpcValidatePDSRecord[] pdsRecArray = (BpcValidatePDSRecord[]) pdsList
						.toArray(new BpcValidatePDSRecord[pdsList.size()]);
				if (pdsRecArray == null) { // should not happen!!!
					PETrace.petrace(userData, TRACE_MASKF,
							"pdsRecArray was null");
					throw new ServiceableElementMaintenanceException(
							"pdsRecArray was null");
				}

				PETrace
						.petrace(userData, TRACE_MASKF,
								"Processing BpcValidatePDSRecord's");

				for (int j = 0; j < pdsRecArray.length; j++) {
					BpcValidatePDSRecord pdsRec = pdsRecArray[j];
					UnsignedInt32 VLANPortNum = pdsRec.getVLANPortNum();
					UnsignedInt32 PortStatus = pdsRec.getPortStatus();
					String IPAddr = pdsRec.getIPAddr();
					UnsignedInt32 PortValPLID = pdsRec.getPortValPLID();

					PETrace.petrace(userData, TRACE_MASKF, "VLANPortNum: "
							+ VLANPortNum.intValue());
					PETrace.petrace(userData, TRACE_MASKF, " PortStatus: "
							+ PortStatus.intValue());
					PETrace.petrace(userData, TRACE_MASKF, "     IPAddr: "
							+ IPAddr);
					PETrace.petrace(userData, TRACE_MASKF, 
							"PortValPLID: " + new Long(PortValPLID.intValue() & 0xFFFFFFFFL).longValue());

					// see if we have a problem...
					if (PortStatus.intValue() == 1) {
						// bad port data found...
						PETrace.petrace(userData, TRACE_MASKF,
								"PortStatus non-zero: " + PortStatus.intValue());

						//  Map the port number to a node ID through portNodeMapping.
						if (VLANPortNum.intValue() <= 0
								|| VLANPortNum.intValue() > portNodeMapping.length) {
							PETrace
									.petrace(userData,
											"VLANPortNum out of range with portNodeMapping");
							throw new ServiceableElementMaintenanceException(
									"VLANPortNum out of range with portNodeMapping");
						}

						// Switch port numbers are 1-based while the mapping array is 0-based. For
						// example, port 1 maps to index 0, which is "HMC" in both tables. Port 7
						// maps to index 6, which is "P1" in the BPA table and "XX" in the CEC
						// table.
						String tmpNodeID = portNodeMapping[VLANPortNum.intValue() - 1];
						PETrace.petrace(userData,
								"VLANPortNum maps to NodeID: " + tmpNodeID);

						//  VLANPortNum maps to nodeID, see if this is the node under repair
						//  in which case we will skip this ports data because we are not
						//  interested in it.
						if (validateOption == 1
								&& tmpNodeID.equals(nodeID)) {
							PETrace.petrace(userData,
									"bad VLANPortNum maps to node under repair: "
											+ VLANPortNum.intValue() + "-"
											+ tmpNodeID);
						} else {
							// not the node under repair, compile bad port
							// information to package up as return information

							//  bad VLANPortNum discovered in service network
							badPort = true;
							PETrace.petrace(userData,
									"bad VLANPortNum discovered in serviceNetwork: "
											+ VLANPortNum.intValue() + "-"
											+ tmpNodeID);

							//  Build the object that holds the data
							RVCommonValidatePsnPortResults psnResults = 
								new RVCommonValidatePsnPortResults(
									VLANPortNum.intValue(),
									PortStatus.intValue(),
									IPAddr,
									PortValPLID.intValue() );

								PETrace.petrace(userData, TRACE_MASKF,
										"adding psnResults to psnBadPortInfo array: "
												+ VLANPortNum.intValue() + "-" + tmpNodeID);

								//  Keep track of the bad port information
								psnBadPortInfo.add(psnResults);
						}
					} // end if found bad port
				} // end for each BpcValidatePDSRecord

				//  Package up the switch data
				RVCommonValidatePsnPortResults[] validatePsnPortResults = null;
				if (psnBadPortInfo != null && psnBadPortInfo.size() > 0) {
					PETrace.petrace(userData, TRACE_MASKF,
							"building RVCommonValidatePsnPortResults array, number of elements in psnBadPortInfo: " + psnBadPortInfo.size());
					validatePsnPortResults = 
						(RVCommonValidatePsnPortResults[]) psnBadPortInfo
							.toArray(new RVCommonValidatePsnPortResults[psnBadPortInfo.size()]);
					PETrace.petrace(userData, TRACE_MASKF, 
							"validatePsnPortResults.length = " + validatePsnPortResults.length);
				} else {
					PETrace.petrace(userData, TRACE_MASKF, 
							"psnBadPortInfo was null or zero length");	
				}
				
				RVCommonValidatePsnResults psnSwitchResults = 
					new RVCommonValidatePsnResults(
						VLANSwitchLoc,
						VLANSwitchStatus.intValue(),
						VLANSwitchValPLID.intValue(),
						validatePsnPortResults );

				PETrace.petrace(userData, TRACE_MASKF, 
					"adding psnSwitchResults to psnBadSwitchInfo array: " + VLANSwitchLoc );
				psnBadSwitchInfo.add( psnSwitchResults );				
			} else {
				// VLANSwitchStatus is zero but cache the switch information
				// so it is returned back to the caller along with any bad switches.
				PETrace.petrace(userData, TRACE_MASKF, 
					"  good Switch: " + VLANSwitchLoc);
				PETrace.petrace(userData, TRACE_MASKF,
						"adding psnSwitchResults to psnGoodSwitchInfo array: "
							+ VLANSwitchLoc);
				RVCommonValidatePsnPortResults[] validatePsnPortResults = 
					new RVCommonValidatePsnPortResults[0]; // we have no port failures
				RVCommonValidatePsnResults psnSwitchResults = 
					new RVCommonValidatePsnResults(
						VLANSwitchLoc,
						VLANSwitchStatus.intValue(),
						VLANSwitchValPLID.intValue(),
						validatePsnPortResults );						
				psnGoodSwitchInfo.add( psnSwitchResults );						
			}
		} // end of for each BpcValidateNDSRecord

		PETrace.petrace(userData, TRACE_MASKT,
				"<-- PIRVCommonUtilities.evaluateDiagnosticData()");
	}

	/*
	 * Returns the results of the last validateServiceNetwork call.
	 */
	public RVCommonValidatePsnResults[] getValidatePsnResults() {
		// This is null before any validateServiceNetwork call and after a failed one.
		return validatePsnResults;
	}


    public short suspendNetworkValidation(Map userData, String locationCode ) {

        PETrace.petrace(userData, TRACE_MASKT,
                "--> PIRVCommonUtilities.suspendNetworkValidation");

        // -1 is returned on any failure. Otherwise the value is the frame's return code.
        short rc = -1;

        PETrace.petrace(userData, TRACE_MASKF, "  locationCode: " + locationCode);

        try {

            getMtmsIdentifiers(userData);

            // determine if we have a BPA or not
            String frameName = null;
            if (managedSystemIsBPA(userData, managedSystemType, managedSystemModel)) {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystem is BPA");
                frameName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;              
            } else {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystem is CEC, get the BPA");    
                frameName = getBPAForSpecifiedCEC(userData, locationCode, managedSystemType,             		 
                 	managedSystemModel, managedSystemSerial);
            }


            // A null frame name is caught by the outer handler, so the method returns -1.
            if (frameName == null) {
                PETrace.petrace(userData, TRACE_MASKF, "frameClient_ was null");
                throw new ServiceableElementMaintenanceException("frameClient_ was null");
            }
     

            try {
                PETrace.petrace(userData, "creating BPA hardware interface to frame name: " + frameName);
                PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                // This replaces the frameClient_ field.
                frameClient_ = fact.createFrameClient(frameName, true);
            } catch (Exception e) {
                PETrace.petrace(userData, "exception caught creating BPA hardware interface: " + e);
                throw new ServiceableElementMaintenanceException(e);
            }
               


            if (frameClient_ != null ) {
                UnsignedInt16 retCode = frameClient_.suspendAutoValidation(); 
                if (retCode != null ) {
                    rc = retCode.shortValue();
                }
            }
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKF, "suspendNetworkValidation exception: "  +  e);
        }

        PETrace.petrace(userData, TRACE_MASKT,
                "<-- PIRVCommonUtilities.suspendNetworkValidation rc="+rc);
        return rc;
    }

    /**
     * Updates the service action status field for a given part on the CEC.
     * 
     * @param userData                      Map of information from the caller
     * @param fruType                       The FRU type
     * @param servAction                    The service action
     * @param servActionType                The service action type
     * @param locCode                       The location code of the part
     * @param servActionStatus              The service action status
     */
    public void updateServiceActionStatus(Map userData, int fruType, byte servAction, byte servActionType, String locCode, byte servActionStatus){
        PETrace.petrace(userData, TRACE_MASKF, "<> PIRVCommonUtilities.updateServiceActionStatus");
        try {
            // The client is refreshed before the update. Failures are traced only, and the caller
            // gets no indication.
            cecClient_ = updateCecClient();
            cecClient_.updateServiceActionStatus(fruType, servAction, servActionType, locCode, servActionStatus);
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities.updateServiceActionStatus exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
        }        
    }

	/**
	 * Find the CEC machine in the given cage data array.
	 * 
	 * @param frameCageInfoArray
	 * @return
	 */
	private String findCECFromCageData(PICageInfoDataBean[] frameCageInfoArray) {
		String cecMtms = null;
		boolean cecFound = false;

		for (int i = 0; i < frameCageInfoArray.length && !cecFound; i++) {
			Trace.trace(
				TRACE_MASKT,
					"findCECFromCageData: frameCageInfoArray["
						+ i
						+ "] cage type is"
						+ frameCageInfoArray[i].getCageType());
			// The first pass takes the first cage typed 0x10 through 0x1F, which is treated as the
			// CEC, and returns its own MTMS.
			if ((frameCageInfoArray[i].getCageType() >= 0x10)
					&& (frameCageInfoArray[i].getCageType() < 0x20)) { // match cec
				cecFound = true;
				cecMtms = frameCageInfoArray[i].getCageMtms();
				Trace.trace(
					TRACE_MASKF,
					"findCECFromCageData: found CEC in frame slot " + i);
			}
		}
		
		// if no CEC found try looking for IO Drawers and get the CEC
		// associated with the IO Drawer
		if (!cecFound) {
			for (int i = 0; i < frameCageInfoArray.length && !cecFound; i++) {
				Trace.trace(TRACE_MASKT, 
					"findCECFromCageData: frameCageInfoArray["
						+ i
						+ "] cage type is"
						+ frameCageInfoArray[i].getCageType());
				// The second pass runs only when no CEC cage exists. It takes the owner MTMS of
				// the first cage typed 0x20 through 0x2F that reports one. Cages without an owner
				// are skipped.
				if ((frameCageInfoArray[i].getCageType() >= 0x20)
					&& (frameCageInfoArray[i].getCageType() < 0x30)) { // look for IO Drawer
					cecMtms = frameCageInfoArray[i].getOwnerMtms();
					if (cecMtms != null) {
						cecFound = true;
						Trace.trace(TRACE_MASKF, 
							"findCECFromCageData: found an IO drawer associated with the CEC in frame slot "
									+ i);
					}
				}
			}
		}
		if (!cecFound) {
			Trace.trace(TRACE_MASKF, 
				"findCECFromCageData: could not find CEC slot in frame");
		}
		// This returns null when neither pass matches, or when the array is empty.
		return cecMtms;
	}

	/**
	 * Find the CEC id, given the MTMS of the BPA that it is attached to.
	 * 
	 * @param msType
	 * @param msModel
	 * @param msSerial
	 * @return
	 */
	private String getHEmtms(String msType, String msModel, String msSerial) {
		String cecMtms = null;

		String frameName = msType + "-" + msModel + "*" + msSerial;
		Trace.trace(TRACE_MASKF, "getHEmtms");

		try {
			PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
			// This sets the frameClient_ field as a side effect.
			frameClient_ = fact.createFrameClient(frameName, true);

			PICageInfoDataBean[] frameCageInfoArray;
			frameCageInfoArray = frameClient_.getFrameCageInfo();
			cecMtms = findCECFromCageData(frameCageInfoArray);

		} catch (Exception exc) {
			Trace.trace(TRACE_MASKF, "getHEmtms: exception caught: " + exc);
		}
		
		Trace.trace(TRACE_MASKF, "<-getHEmtms: " + cecMtms);

		return cecMtms;
	}

    /**
     * Maps an enclosure location code to the feature code of the IO drawer
     * found at that location in the frames of the managed system. Cage type
     * 0x22 maps to 5791 and 0x23 to 5798.
     * 
     * If the enclosure cannot be mapped, 5791 is assumed.
     * 
     * @param enclosureLocCode
     * @return
     */   
    public String remapEnclosure(String enclosureLocCode) {
        String remappedLocCode = new String(enclosureLocCode);
        String ioFeatureCode = "5791";

        // The unit part is cut at the first dash or, when there is none, at the first dot.
        // "U1.2.3-P1" gives "U1.2.3", and "U1.2" gives "U1".
        int dash = enclosureLocCode.indexOf("-");
        if (dash != -1) {
            remappedLocCode = enclosureLocCode.substring(0, dash);
        } else {
            dash = enclosureLocCode.indexOf(".");
            if (dash != -1) {
                remappedLocCode = enclosureLocCode.substring(0, dash);
            }
        }

        Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.remapEnclosure("+enclosureLocCode+")");
        try {
            Set targetObjects = null;
            Set theFrames = new HashSet();
            PIHSCFrameClient frameClient = null;
            // The lookup uses a frame client local to this call.
            if (frameClient == null) {
                if ( managedSystemIsBPA( msType, msModel) ) {
                    ClassId classId = new ClassId("com.ibm.hmc.cv.mom", "CvFrame");
                    targetObjects = CvManagedObjectManager.getManagedObjectManager().getInventory(classId);
                    Iterator it = targetObjects.iterator();
                    CvFrame theFrame;
                    boolean found = false;
                    while (it.hasNext() && !found) {
                        theFrame = (CvFrame) it.next();
                        if (theFrame.getMachineType().equals(msType) && theFrame.getModel().equals(msModel) &&
                            theFrame.getSerialNumber().equals(msSerial)) {
                            found = true;
                            theFrames.add(theFrame);
                        }
                    }
                } else {
                    CvComputerSystem theCec = null;
                    ClassId classId = new ClassId("com.ibm.hmc.cv.mom", "CvComputerSystem");
                    targetObjects = CvManagedObjectManager.getManagedObjectManager().getInventory(classId);
                    Iterator it = targetObjects.iterator();
                    boolean found = false;
                    while (it.hasNext() && !found) {
                        theCec = (CvComputerSystem) it.next();
                        if (theCec.getMachineType().equals(msType) && theCec.getModel().equals(msModel) &&
                            theCec.getSerialNumber().equals(msSerial)) {
                            found = true;
                            theFrames = theCec.getFrames();
                        }
                    }    
                }
                
                if (theFrames == null || theFrames.isEmpty()) {
                    Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.remapEnclosure theFrames is null or empty");
                } else {
                    // now we have to get a frame client...
                    boolean found = false;
                    Iterator iFrame = theFrames.iterator();
                    CvFrame theFrame;
                    while (iFrame.hasNext() && !found) {
                        theFrame = (CvFrame) iFrame.next();
                        String userDefinedName = theFrame.getUserDefinedName();
                        Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.remapEnclosure Frame userDefinedName is " + userDefinedName);
                        PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                        frameClient = fact.createFrameClient(userDefinedName, true);
                        PICageInfoDataBean cages[] = frameClient.getFrameCageInfo();
                        for (int i = 0; i < cages.length && !found; i++) {
                            Trace.trace(TRACE_MASKT, "-- PIRVCommonUtilities.remapEnclosure cages["+i+"].getLocCode()=" + cages[i].getLocCode());
                            if (cages[i].getLocCode() != null) { 
                                // This is a prefix match, and the first matching cage decides.
                                // Cage types other than 0x22 and 0x23 keep "5791".
                                if (cages[i].getLocCode().startsWith(remappedLocCode)) {
                                    found = true;
                                    int cageType = cages[i].getCageType();
                                    switch (cageType) {
                                        case 0x22:
                                            ioFeatureCode = "5791";
                                            Trace.trace(TRACE_MASKT, "-- PIRVCommonUtilities.remapEnclosure cageType=0x22 use 5791");
                                            break;
                                        case 0x23:
                                            ioFeatureCode = "5798";
                                            Trace.trace(TRACE_MASKT, "-- PIRVCommonUtilities.remapEnclosure cageType=0x23 use 5798");
                                            break;
                                        default:
                                            break;
                                    }
                                    
                                }
                            } // end if location code != null
                        }  // end for i
                    } // end while iFrames
                }// end else
            } // end if frameClient == null 
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "-- PIRVCommonUtilities.remapEnclosure caught exception ", e);
        }
        
        Trace.trace(TRACE_MASKT, "<- PIRVCommonUtilities.remapEnclosure()");
        return ioFeatureCode;
    }
    
    /*
     * Return all of the enclosure information known to the given managed system. 
     * To collect this, we will call getAllHardwareInfo, which will return an array of
     * all LocationCodes. Build a Vector of locations: CEC, frame and drawers.
     */
    public Vector getEnclosureInfo(Map userData) {

        PETrace.traceMethod(userData,
            1,
            TRACE_MASKT,
            "--> ",
            TraceFormat.SINGLE_LINE,
            "PIRVCommonUtilities",
            "getEnclosureInfo",
            TraceReturnVoid.INSTANCE);


        Vector enclosures = new Vector();

        PILEDDataBean piLedBean = null;

        try{
            piLedBean = cecClient_.getAllHardwareInfo();
            String[] sEnclosures = piLedBean.getEnclosures();
            for (int i = 0; i < sEnclosures.length; i++) {

                // first part of working on enclosures is to eliminate "encl" & "sys".
                if (! (    sEnclosures[i].equals("encl") || sEnclosures[i].equals("sys") )       ) {
                    try {
                        LocationCode lc = LocationCode.parse(sEnclosures[i]);
                        // Duplicates, as judged by equals, are added once.
                        if (!enclosures.contains(lc)) {
                            enclosures.add(lc);
                        }
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKF,
                               "Caught Exception "+e+" building enclosure LocationCode");
                    }
                } // end if not "encl" & "sys"


            }

            PETrace.petrace(userData, TRACE_MASKF, "cecTarget=" + cecTarget);

            // the next part of working on enclosures is to query the strings returned from getFrame and getAuthenticated frame.
            if (cecTarget != null){
                String frameName = null;
                CvFrame aFrame = null;
                aFrame = cecTarget.getFrame();
                if (aFrame != null){

                    PETrace.petrace(userData, TRACE_MASKF, 
                                    "getFrame = " + aFrame);

                    frameName = aFrame.getName();         
                    PETrace.petrace(userData, TRACE_MASKF, 
                                    "getFrame.getName = " + frameName);
                }

                // if we made it past getFrame and do not have a frame name, try a different getter.
                if (frameName == null) {
                    aFrame = cecTarget.getAuthenticatedFrame();
                    if (aFrame != null) {
                        PETrace.petrace(userData, TRACE_MASKF, 
                              "getAuthenticatedFrame =" + aFrame);                     
                        frameName = aFrame.getName();
                        PETrace.petrace(userData, TRACE_MASKF, 
                                      "getAuthenticatedFrame.getName = " + frameName);                                      
                    }
                }                  
                
                if (aFrame == null){
                    PETrace.petrace(userData, TRACE_MASKF, 
                                    "getFrame and getAuthenticatedFrame returned null");
                }    

                if ( frameName != null) {

                    try {
                        Mtms frameMtms = Mtms.parse(frameName);
                        // The frame MTMS is appended after the location codes, so the vector mixes
                        // LocationCode and Mtms objects.
                        enclosures.add(frameMtms);

                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKF,
                                      "Caught Exception "+e+" building frame MTMS");
                    }

                }

            } else {
                PETrace.petrace(userData, TRACE_MASKF, "cecTarget was null");
            }
		} catch (Exception e)
		{

		}

        PETrace.traceMethod(userData,
            1,
            TRACE_MASKT,
            "<-- ",
            TraceFormat.SINGLE_LINE,
            "PIRVCommonUtilities",
            "getEnclosureInfo",
            enclosures);

        return enclosures;
    }
    
    /**
     * Sort a list of FRUs by their location codes.
     * 
     *  @param list the list of FRUs to sort.
     *  @return the sorted list of FRUs.
     */
    @SuppressWarnings("unchecked")
    public List sortFruList(Map userData, List<Fru> list) {
      Map listToSort = new HashMap();
      for (Iterator it = list.listIterator(); it.hasNext();){
        Fru fru = (Fru)it.next();
        String locCode = fru.getFruLocationCode();
        // FRUs that share a location code collapse to the last one seen. A null location code
        // makes the TreeSet below throw.
        listToSort.put(locCode, fru);
        PETrace.petrace(userData, TRACE_MASKT,
          "<-! PIRVCommonUtilities.sort, sorting location: " + locCode);
      }
      // Location codes are sorted as strings, so "P10" comes before "P2".
      SortedSet<String> sortedList = new TreeSet<String>(listToSort.keySet());
      List<Fru> sortedFruList = new LinkedList();
      for (Iterator lit = sortedList.iterator(); lit.hasNext();){
        String locCode = (String)lit.next();
        sortedFruList.add((Fru)listToSort.get(locCode));
        PETrace.petrace(userData, TRACE_MASKT,
          "<-! PIRVCommonUtilities.sort, sorted location: " + locCode);
      }
      return sortedFruList;
    }

    /**
     * Validates that the managed system type, model and serial are available,
     * reading them from userData where not already set.
     *
     * @param userData Map of information from the caller
     */
    public void validManagedSystemUserDataValues(Map userData) throws ServiceableElementMaintenanceException {

        PETrace.petrace(userData, TRACE_MASKT,
            "!-> PIPVCommonUtilities.ValidManagedSystemUserDataValues Validated TMS in userData");
        getMtmsIdentifiers(userData);
            
        PETrace.petrace(userData, TRACE_MASKT,
            "<-! PIPVCommonUtilities.ValidManagedSystemUserDataValues Validated TMS in userData");
    }

    public String getCecMtms() {
        return cecMtms;
    }
    public void setCecMtms(String cecMtms) {
        this.cecMtms = cecMtms;
    }

}
