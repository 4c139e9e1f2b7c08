package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCIOClient;
import com.ibm.hmc.idp.client.PIHSCLPARClient;
import com.ibm.hsc.client.BpcValidateNDSRecord;
import com.ibm.hsc.client.BpcValidatePDSRecord;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIIOSlotDataBean;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.client.PIPSNDataBean;
import com.ibm.hsc.client.PIQuerySysPropDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.objmgr.cec.OmCecMgr;
import com.ibm.hsc.objmgr.frame.OmFrameMgr;
import com.ibm.hsc.objmgr.sys.OmSysMgr;
import com.ibm.hsc.rep.RObject;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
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
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * An instance serves the single managed system fixed by its constructor. Its identity fields, CEC
 * and frame clients and cached family flags are read and overwritten by the methods below without
 * locking; only getCecStateData and the listener methods are synchronized.
 */
public class PIRVCommonUtilities implements RVCommonUtilities
{
	
    /**
     * Across this class TRACE_MASKT tags method entry, exit and summary traces, and TRACE_MASKF
     * tags detail and failure traces.
     */
    private static final String TRACE_MASKT = "XRVPHSLT";
    private static final String TRACE_MASKF = "XRVPHSLF";
    private static final String TRACE_MASKD = "XRVPHSLD";

    // state transition constants
    private static final int STATE_EXCEPTION = -1;

    /**
     * Read only by the two listeners' waitForCompletion, which compare it with wall-clock seconds
     * since the wait began. The CEC listener checks it only after an event carrying both old and
     * new State values; the LPAR listener checks it after every event. A wait can therefore run
     * past one hour when no such event arrives.
     */
    private static final int MAX_POWER_WAIT_SECONDS = 3600;   // max seconds to wait for power state changes
    /**
     * Passed unchanged to waitForPrimaryFspToConnect in fspConnected when the primary service
     * processor is not yet connected.
     */
    private static final long FSP_WAIT_TIME = 1800000;        // max time to wait for the service processor to connect

    // hypervisor next IPL state for standby
    private static final int PHYP_STANDBY = 1;

    // CEC target states
    private static final short aStandbyState[] = {0x11};
    private static final short aPowerOffState[] = {0x03};
    private static final short aRunState[] = {0x01, 0x08};

    /**
     * Set to "type-model*serial" only when the constructor finds a matching CEC in inventory, and
     * null otherwise. updateCecClient uses it when cecMtms is null, and synchronizeCodeLevels
     * passes it to RedundantFspUtil.
     */
    private String cecOrFrameName;
    /**
     * For a BPA type the constructor overwrites these with the type, model and serial parsed from
     * the CEC found in the frame. Later readers such as fspConnected, checkBladeProperty and
     * remapEnclosure then work with the CEC's identity.
     */
    private String msType, msModel, msSerial;
    /**
     * Written only by the constructor, which appends a message when creating the CEC client throws
     * a client exception.
     */
    private StringBuffer statusData = new StringBuffer();

    // hmc interfaces
    private PIHSCCECClient cecClient_;
    /**
     * Overwritten by getHEmtms, validateServiceNetwork and suspendNetworkValidation; whichever ran
     * last leaves its frame client here.
     */
    private PIHSCFrameClient frameClient_;

    /**
     * Assigned on every pass of the constructor's inventory loop before the MTMS test. It ends up
     * holding the matching CEC or, when none matches, the last one examined; it is null only for
     * an empty inventory or the no-argument constructor. getEnclosureInfo reads it to find the
     * frame.
     */
    private CvComputerSystem cecTarget = null;

    /**
     * Lazy caches for the family checks: null means not yet computed. The first call stores its
     * answer, including one taken from a fallback after an exception, and later calls return it
     * without contacting the CEC again.
     */
    private Boolean bIseClipz = null;
    private Boolean bIsP5 = null;
    private Boolean bIsP6 = null;
    private Boolean bIsP7 = null;
    private Boolean bIsBlade = null;

    /**
     * Non-null only when the constructor ran for a BPA type and getHEmtms found a cage of type
     * 0x10. updateCecClient prefers it over cecOrFrameName when building the CEC client.
     */
    private String cecMtms = null;

    /**
     * validateServiceNetwork accepts this PSN status like 0 and goes on to read the switch
     * records; any other non-zero status makes it throw.
     */
    private static final int ERR_FAILED_WITH_DIAGNOSTIC_DATA = 0x0421; // psn rc 1057

    /**
     * Static, so all instances share it. validateServiceNetwork sets it to null on entry and
     * rebuilds it only on normal completion, leaving null after a failed run.
     * getValidatePsnResults returns whatever the most recent run left.
     */
    private static RVCommonValidatePsnResults [] validatePsnResults = null;

    /**
     * Used instead of cecPortNodeMapping when validateServiceNetwork targets a BPA type directly.
     * It has 24 entries with index = port - 1, so port 7 maps to "P1" here while the CEC table
     * maps port 7 to "XX".
     */
    private static final String[] bpcPortNodeMapping = {"HMC", "ServiceLaptop", "PoweredIoRack2", "PoweredIoRack1",
                                                 "XX", "XX", "P1", "P2", "XX", "XX", "XX", "XX", "XX", "XX", "XX", "XX",
                                                 "XX", "XX", "XX", "XX", "XX", "XX", "XX", "XX"};

    /*
     * Maps a VLAN port number (1 based, so index = port - 1) to the node
     * attached to that port.
     */
    private static final String[] cecPortNodeMapping = {"HMC", "ServiceLaptop", "PoweredIoRack2", "PoweredIoRack1",
                                                 "P1", "P1", "XX", "XX", "P4", "P4", "P3", "P3", "P8", "P8", "P7",
                                                 "P7", "P2","P2","P6","P6", "P5","P5", "P9","P9"};

    /**
     * Protected and non-final, so a subclass can point the Unit->BPA cache elsewhere.
     * getBPAForSpecifiedCEC reads it as a java.util.Properties file keyed by the location-code
     * prefix before the first dash.
     */
    protected String cacheFileName = "/opt/ccfw/data/service/UnitToBpa.properties";
    /**
     * Written by Properties.store as the comment line at the top of the cache file each time
     * getBPAForSpecifiedCEC saves a resolved unit.
     */
    protected String cacheFileHeader = "Unit->BPA cache. This is for internal R&V use. Do NOT modify or deleted.";

    // constructor
    public PIRVCommonUtilities(String msType, String msModel, String msSerial) throws ServiceableElementMaintenanceException
    {
        // The constructor first swaps a BPA frame's identity for its CEC's. It then scans the
        // CvComputerSystem inventory for the first entry whose type, model and serial equal the
        // arguments; on a match it names the system, builds the CEC client and queries the
        // firmware version. When nothing matches, cecOrFrameName and cecClient_ stay null and the
        // constructor still returns normally.
        Trace.trace(TRACE_MASKT,"->  PIRVCommonUtilities.<ctor> " + msType + " ,"+ msModel + ", " + msSerial);

        this.msType = msType;
        this.msModel = msModel;
        this.msSerial = msSerial;

        // For the frame types managedSystemIsBPA recognises, getHEmtms returns the CEC cage MTMS
        // or null. Any failure to parse it is swallowed, leaving the fields at the values passed
        // in, while cecMtms keeps whatever getHEmtms returned.
        if (managedSystemIsBPA(msType, msModel))
        {
            cecMtms = getHEmtms(msType, msModel, msSerial);
            Trace.trace(TRACE_MASKT,"PIRVCommonUtilities cecMtms="+cecMtms);
            try
            {
                Mtms mtms = Mtms.parse(cecMtms);
                this.msType = mtms.getMachineType();
                this.msModel = mtms.getModel();
                this.msSerial = mtms.getSerialNumber();
                Trace.trace(TRACE_MASKT,"PIRVCommonUtilities cecMtms type "+this.msType+", model="+this.msModel+", serial="+this.msSerial);
            } catch(Exception exc)
            {
            }
        }

	     // get cec from inventory
        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        // The inventory set comes from the framework's managed object manager for the
        // CvComputerSystem class; its iteration order decides which entry is examined first.
        Set inventory = mom.getInventory(new ClassId(CvComputerSystem.class));

        try
        {
            Trace.trace(TRACE_MASKT,"PICommonUtilities.<ctor> inventory = " + inventory);

            // search through the cecs
            boolean found = false;
            Iterator iterator = inventory.iterator();

            // The loop stops at the first match; the found flag is the only exit apart from
            // exhausting the iterator or a client exception.
            while (iterator.hasNext() && !found)
            {
                cecTarget = (CvComputerSystem)iterator.next();
      
                // check if match mtms
                if ( (cecTarget.getMachineType().equals(msType)) 
                    && (cecTarget.getModel().equals(msModel) )
                    && (cecTarget.getSerialNumber().equals(msSerial) ))
                {
                    // For example type TTTT, model MMM and serial SSSSSSS give "TTTT-MMM*SSSSSSS".
                    // updateCecClient falls back on this form when cecMtms is null.
                    cecOrFrameName = cecTarget.getMachineType() + "-" +  cecTarget.getModel() + "*" +  cecTarget.getSerialNumber();

                    // If creating the client throws PIHscClientException, control jumps to the
                    // catch below. The loop ends with found still false and cecClient_ unchanged.
                    cecClient_ = updateCecClient();
                    getFirmwareVersionString(cecOrFrameName);
                    found = true;
                }
            }

        } 
        catch (PIHscClientException e)
        {
            // The exception text ends up only in this buffer; the constructor returns normally.
            statusData.append("Status data unavailable because of client exception " +  e);
        }
    
        Trace.trace(TRACE_MASKT,"<- PIRVCommonUtilities.<ctor>");
    }


    // constructor
    public PIRVCommonUtilities() throws ServiceableElementMaintenanceException
    {
        // Leaves every identity field, client and cache unset. Only methods that take their inputs
        // from parameters or userData work, such as managedSystemIsBPA, getBPAForSpecifiedCEC,
        // resolveTargetMTMS, validateServiceNetwork and suspendNetworkValidation.
        Trace.trace(TRACE_MASKT,"-> PIRVCommonUtilities.<ctor>");
        Trace.trace(TRACE_MASKT,"<- PIRVCommonUtilities.<ctor>");
    }


    /**
     * Returns a fixed string whatever the system or the contents of statusData.
     */
    public String getSystemStatusData()
    {
        return "Not activated";
    }


    /**
     * Returns the current CEC state as an int, or -1 (STATE_EXCEPTION) on a client error.
     */
    public synchronized int getCecStateData()
    {
        // A new CEC client is built on each call and kept in cecClient_, so callers like
        // powerOffManagedSystem then use that client. On success the value from RVCommonFunctions
        // is returned at once without the exit trace; only a client exception gives
        // STATE_EXCEPTION (-1).
        Trace.trace(TRACE_MASKT,"-> getCecStateData()");
        int state = 0;
        
        try
        {
            cecClient_ = updateCecClient();
            return RVCommonFunctions.getCurrCecStateData(cecClient_);
        }
        catch (PIHscClientException  e)
        {
            Trace.trace(TRACE_MASKF,"getCECDataBean failed" + e);
            state = STATE_EXCEPTION;
        }

        Trace.trace(TRACE_MASKT,"<- getCecStateData("+state+")");
        return state;      
    }

    /**
    * Method to power off the CEC.  Blocks until the CEC has the state of power off.
    * @return int 0=timeout period waiting, -1=state exception, else SBE library state value
    */
    public int powerOffManagedSystem(Map userData)
    {
        // result stays 0 unless a branch below sets it. So a state outside 1, 3, 8, 17 and 32, or
        // a wait that ends without reaching a target, returns 0.
        int result = 0;
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
                            "powerOffManagedSystem", TraceReturnVoid.INSTANCE);

        // When the NoPowerCheck override file exists, 3 is returned without touching the hardware;
        // 3 is the same value returned below for "already powered off". Unlike
        // powerOnManagedSystem, this path leaves the file in place.
        if (skipPowerCheck()) {
            result = 3;
        } else {
            try {
                // The listener subscribes to CEC modification events and sleeps 10 seconds in its
                // constructor. It is built before the state is read and before powerOff is sent,
                // so transitions caused by the command are already being queued.
                CecStateChangeAsyncListener stateChangeListener = new CecStateChangeAsyncListener();

                int currentState = getCecStateData();

                // 1 and 8 are the values in aRunState and 17 (0x11) is the value in aStandbyState,
                // so power off is issued only from the states this class itself waits for on power
                // on.
                if (currentState == 1
                    || currentState == 8
                    || currentState == 17) {
            
                    // Setting the targets after powerOff still works because events queue in
                    // eventsReceived and are compared with the targets only inside
                    // waitForCompletion.
                    cecClient_.powerOff();
                    // power off waits for the lpars to deactivate
                    stateChangeListener.setTargetStates(aPowerOffState);
                
                    // On success the state is read again, which also rebuilds cecClient_. A false
                    // return leaves result at 0, the documented timeout value.
                    if (stateChangeListener.waitForCompletion())
                        result = getCecStateData();

                } else if (currentState == 3){
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                                  "CEC already in power off state");
                    result = currentState;

                } else if (currentState == 32) {

                    // In state 32 no command is sent; the method only waits on the listener and
                    // then reads the state again.
                    if (stateChangeListener.waitForCompletion())
                        result = getCecStateData();
                }

            } catch(Exception e)
                {
                    // Any exception, including one from building the listener or reading the
                    // state, is traced and turned into -1.
                    PETrace.trace(2, TRACE_MASKF, "<!- ", e, Exception.class, userData);
                    result = STATE_EXCEPTION;
                }
        }

        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
                            "powerOffManagedSystem", new Integer(result));

        return result;
    }


    /**
    * Method to see if the primary FSP is currently considered operational or not.
    * Waits for the primary FSP to connect if it is not connected yet.
    * @return boolean
    */
    public boolean fspConnected()
    {
        // Builds the MTMS from the identity fields, which hold the CEC's values for a BPA type
        // when the constructor parsed them. Returns true at once when the primary service
        // processor is connected; otherwise it blocks up to FSP_WAIT_TIME and returns the
        // monitor's answer. A monitor that cannot be created gives false.
        Trace.trace(TRACE_MASKT,"->fspConnected()");

        boolean result = false;

        try
        {
            Mtms cecOrFrameMtms = new Mtms(msType, msModel, msSerial);
            String cecOrFrameName = cecOrFrameMtms.format();

            // The trace instance ties the monitor's tracing to the FSP connection-monitor
            // interface for this MTMS; the monitor is fetched by the formatted name built just
            // above.
            PETrace peTrace = ServiceInterfaceTrace.FSP.createInstance(ServiceInterfaceTrace.FSP_CONNECTION_MONITOR, cecOrFrameMtms);
            PIFspConnectionMonitor fspMonitor = PIFspConnectionMonitor.getInstance(peTrace, cecOrFrameName);

            if (!fspMonitor.isPrimaryFspConnected()) 
                result = fspMonitor.waitForPrimaryFspToConnect(FSP_WAIT_TIME);
            else
                result = true;
        } 
        catch(PIFspConnectionMonitorInstantiationException mie)
        {
            Trace.trace(TRACE_MASKT,"->fspConnected caught PIFspMonitorInstantiationException");
        }

        Trace.trace(TRACE_MASKT,"<- fspConnected(result="+result+")");
 
        return result;
    }

    /**
     * Only 0x00, 0x10 and 0xFF are accepted; any other value returns false without a call. The
     * PRIMARY IPL parameters are read from cecClient_ as it stands, so the constructor must have
     * built it. Example: current 0x00 and requested 0x10 updates the bean, writes it and returns
     * true. Requesting the current value still writes the bean back and returns true. Client
     * exceptions go to the caller.
     */
    public boolean setNextIplSpeed(short speed)
        throws PIHscClientException
    {
        Trace.trace(TRACE_MASKT,"->setNextIplSpeed("+speed+")");

        boolean result = false;

        // With the NoPowerCheck override file present, true is returned although nothing is read
        // or written.
        if (skipPowerCheck()) {
            result = true;
        } else {

            // accepted speeds are 0x00, 0x10 and 0xFF
            if ((speed == 0x00) || (speed == 0x10) || (speed == 0xFF)) {

	        	PICECDataBean bean = cecClient_.getPlatformIplParameters("PRIMARY");
	        
                if (bean != null) {
                    UnsignedInt8 iplSpeed = bean.getPlatformNextIplSpeedOverride();

                    // A missing speed field in the bean leaves result false and skips the write
                    // entirely.
                    if (iplSpeed != null) {
                        int nSpeed = iplSpeed.intValue();
                        
                        // The int read from the bean is compared with the short argument; both are
                        // small non-negative values here, so 0xFF matches 255.
                        if (nSpeed != speed) 
                            bean.setPlatformNextIplSpeedOverride(new UnsignedInt8(speed));
                        
                        cecClient_.setPlatformIplParameters(bean);
                        
                        result = true;
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT,"<-setNextIplSpeed("+ result+")");
        return result;
    }

    /**
    * Method to set the systems next key lock position. Only positions 2 and 4
    * are accepted. The position is only written when it differs from the current one.
    * @param pos - key lock position
    * @return boolean true if the position was changed
    */

    public boolean setNextKeyLocPos(short pos)
        throws PIHscClientException
    {
        Trace.trace(TRACE_MASKT,"-> setNextKeyLocPos("+pos+")");
        // Unlike setNextIplSpeed, this writes only when the position differs and returns false
        // when it already matches. So requesting 2 when 2 is set returns false and sends nothing.
        // The override file again returns true without any call.
        boolean result = false;

        if (skipPowerCheck()) {
            result = true;
        } else {
          // Any position other than 2 or 4 returns false without reading the IPL parameters.
          if ((pos == 2) || (pos == 4)) {
        
              PICECDataBean bean = cecClient_.getPlatformIplParameters("PRIMARY");
            
              if (bean != null)
              {
                  UnsignedInt8 sysKeyLock = bean.getPlatformNextKeylockPos();
                      
                  if (sysKeyLock != null)
                  {
                      int nSys = sysKeyLock.intValue();

                      if (nSys != pos)
                      {
                          bean.setPlatformNextKeylockPos(new UnsignedInt8(pos));
                          cecClient_.setPlatformIplParameters(bean);
                          result = true;
                      }
                  }
              }
          }
        }
        Trace.trace(TRACE_MASKT,"<- setNextKeyLocPos("+result+")");
        return result;
    }


    /**
    * Method to power on the CEC.  Blocks until the CEC has the state of power on.
    * @return int 0=timeout period waiting, -1=state exception, else SBE library state value
    */
    public int powerOnManagedSystem(Map userData)
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
                            "powerOnManagedSystem", TraceReturnVoid.INSTANCE);

        // currentState doubles as the return value. skipPowerCheckAndRemove deletes the override
        // file, so the override skips one power-on only; powerOffManagedSystem keeps the file. An
        // off-then-on sequence therefore consumes it once, and the skip path reports 1.
        int currentState = 0;

        if (skipPowerCheckAndRemove()) {
            currentState = 1;
        } else {
            try {
                // Built before the state is read, so events caused by the wait or the power-on
                // below are already queued.
                CecStateChangeAsyncListener stateChangeListener = new CecStateChangeAsyncListener();

                // get current state
                currentState = getCecStateData();

                // in state 0xFE wait for power off first
                if (currentState == 0xFE) {
                    // waitForCompletion removes the subscription in its finally block, so a
                    // listener is single-use. A fresh listener, with another 10-second pause, is
                    // therefore created before the second wait.
                    stateChangeListener.setTargetStates(aPowerOffState);
                
                    if (stateChangeListener.waitForCompletion())
                        currentState = getCecStateData();

                    stateChangeListener = new CecStateChangeAsyncListener();
                }

                PETrace.petrace(userData, "powerOnManagedSystem currentState "+ currentState);

                // get hypervisor power state
                PICECDataBean bean = cecClient_.getPlatformIplParameters("PRIMARY");
                // The target depends on the next hypervisor IPL state. 1 (PHYP_STANDBY) waits for
                // 0x11, any other value waits for 1 or 8, and a missing field waits for 0x11. For
                // example a value of 2 waits for 1 or 8. A null bean throws here, and the catch
                // turns that into -1.
                UnsignedInt8 iplState = bean.getPlatformNextHypervisorIplState();

                // standby the default if no ipl state
                if (iplState != null) {
                    if (iplState.intValue() == PHYP_STANDBY)
                        stateChangeListener.setTargetStates(aStandbyState);
                    else
                        stateChangeListener.setTargetStates(aRunState);

                } else {
                    stateChangeListener.setTargetStates(aStandbyState);
                }

                // on if we are off
                if (currentState == 3){
                    // power on is sent only from state 3. The method then blocks until an event
                    // reports a target state, re-reading the state if one arrives; otherwise
                    // currentState stays 3.
                    cecClient_.powerOn();

                    if (stateChangeListener.waitForCompletion())
                        currentState = getCecStateData();

                } else if (currentState == 1
                           || currentState == 8) {

                    // States 1 and 8 are returned unchanged with no command or wait.
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                                  "current state already at power on");

                } else if (currentState == 6
                           || currentState == 5
                           || currentState == 9) {

                    // In states 6, 5 and 9 no power-on command is sent; the method waits for the
                    // chosen target and re-reads the state if it arrives. Any state not listed in
                    // these branches is returned unchanged.
                    if (stateChangeListener.waitForCompletion())
                        currentState = getCecStateData();
                
                }

            } catch(Exception e) 
                {
                    PETrace.trace(2, TRACE_MASKF, "<!- ", e, Exception.class, userData);
                    // Any exception, including from listener construction or the IPL parameter
                    // read, makes the result -1.
                    currentState = STATE_EXCEPTION;
                }
        }

        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
                            "powerOnManagedSystem", new Integer(currentState));
        return currentState;
    }


    private PIHSCCECClient updateCecClient()
        throws PIHscClientException
    {
        // The factory is a shared instance. The client is named by cecMtms when the constructor
        // found a CEC inside a BPA frame, otherwise by cecOrFrameName, which is null after the
        // no-argument constructor or a failed inventory match.
        PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
        
        if (cecMtms == null) {
          return fact.createCECClient(cecOrFrameName, true);
        } else {
          return fact.createCECClient(cecMtms, true);
        }
    }


    public String getFirmwareVersionString(String cecName)
    {
        Trace.trace(TRACE_MASKT,"-> getFirmwareVersionString()");

        // "UNKNOWN" is returned when OmCecMgr has no manager for the name or the lookup throws;
        // any exception is only traced.
        String version = "UNKNOWN";
        try {
              version = OmCecMgr.getCecMgr(cecName).getFspVersion();
        } catch(Exception e)
            {
               Trace.trace(TRACE_MASKT,"getFirmwareVersionString caught exception ", e);
            }

       Trace.trace(TRACE_MASKT,"<- getFirmwareVersionString(version="+version+")");
        return version;
    }

    public boolean iseClipz()
    {
        Trace.trace(TRACE_MASKT,"-> iseClipz()");

        // The answer is the negation of the is_squadrons_system flag. If the query throws, for
        // example because cecClient_ is null, it falls back on checkEnclosureProperty, i.e.
        // whether the FRU table holds a MACHINE_FAMILY for this type and model. The result is
        // cached in bIseClipz.
        boolean result = false;

        if (bIseClipz != null)
            result = bIseClipz.booleanValue();
        else {
            try {
                PICECDataBean db = cecClient_.getCECDataBean(new String [] {"is_squadrons_system"});
                result = !(db.isSquadronsSystem());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT,"iseClipz() caught exception ", e); 
                result = checkEnclosureProperty();
            }
               
            bIseClipz = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT,"<- iseClipz(result="+result+")");
        return result;
    }

    public boolean isP5()
    {
        Trace.trace(TRACE_MASKT,"-> isP5()");

        // The opposite of iseClipz on each path: the is_squadrons_system flag itself, or on
        // failure the negation of checkEnclosureProperty. The answer is cached separately in
        // bIsP5.
        boolean result = false;
        
        if (bIsP5 != null)
        	result = bIsP5.booleanValue();
        else {
        	try {
        		PICECDataBean db = cecClient_.getCECDataBean(new String [] {"is_squadrons_system"});
                result = db.isSquadronsSystem();
        	} catch (Exception e) {
                Trace.trace(TRACE_MASKT,"isP5() caught exception ", e);	
                result = !(checkEnclosureProperty());
        	}

            bIsP5 = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT,"<- isP5(result="+result+")");
        return result;
    }

    public boolean isP6()
    {
        Trace.trace(TRACE_MASKT,"-> isP6()");

        // Uses the is_eclipz_system flag. The fallback asks whether the FRU table's MACHINE_FAMILY
        // equals "eclipz" ignoring case. The answer is cached in bIsP6.
        boolean result = false;

        if (bIsP6 != null)
        	result = bIsP6.booleanValue();
        else {
        	try {
        		PICECDataBean db = cecClient_.getCECDataBean(new String [] {"is_eclipz_system"});
            	result = db.isEclipzSystem();
        	} catch (Exception e) {
                Trace.trace(TRACE_MASKT,"isP6() caught exception ", e);	
                result = checkeClipzEnclosureProperty();
        	}

            bIsP6 = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT,"<- isP6(result="+result+")");
        return result;
    }

    public boolean isP7()
    {
        Trace.trace(TRACE_MASKT,"-> isP7()");

        // True only when both flags are false. The fallback needs a MACHINE_FAMILY entry that is
        // not "eclipz": for example family "blade-x" gives checkEnclosureProperty true and
        // checkeClipzEnclosureProperty false, so isP7 is true. The answer is cached in bIsP7.
        boolean result = false;

        if (bIsP7 != null)
        	result = bIsP7.booleanValue();
        else {
        	try {
        		PICECDataBean db = cecClient_.getCECDataBean(new String [] {"is_squadrons_system", "is_eclipz_system"});
            	result = !(db.isEclipzSystem()) && !(db.isSquadronsSystem());
        	} catch (Exception e) {
                Trace.trace(TRACE_MASKT,"isP7() caught exception ", e);	
                result = checkEnclosureProperty() && !(checkeClipzEnclosureProperty());
        	}

            bIsP7 = new Boolean(result);
        }

        Trace.trace(TRACE_MASKT,"<- isP7(result="+result+")");
        return result;
    }

     public boolean isBlade()
    {
        Trace.trace(TRACE_MASKT,"-> isBlade()");

        // Decided only from the FRU configuration, without contacting the CEC, and computed once
        // per instance.
        if (bIsBlade == null)
            bIsBlade = new Boolean(checkBladeProperty());

        Trace.trace(TRACE_MASKT,"<- isBlade(result="+bIsBlade+")");
        return bIsBlade.booleanValue();
    }

    /**
    * Method to shutdown all active partitions.
    */
    public void shutdownPartitions()
    {
        // With the override file present nothing is done. Otherwise each partition that
        // activePartitions reports as active gets an emergency power off, and the method waits on
        // a partition listener for its state to reach 0 before moving on. Partitions are handled
        // one at a time, so the total wait grows with their number.
        Trace.trace(TRACE_MASKT,"-> PIRVCommonUtilities.shutdownPartitions()");

        if (!skipPowerCheck()) {
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            // activePartitions returns an empty vector rather than null on error, so the isEmpty
            // check is enough.
            Vector lpars = activePartitions();

            Trace.trace(TRACE_MASKT, "lpars vector= " + lpars);
            if (lpars.isEmpty() == false)
            {
                for(Enumeration eNum = lpars.elements(); eNum.hasMoreElements();)
                {
                    try {

                    
                        PILPARDataBean bean = (PILPARDataBean)eNum.nextElement();

                        PIHSCLPARClient client = null;
                        String name = null;
                        boolean internal = false;
                    
                        // lookup userDefined name
                        name = bean.getUserDefinedName();
                    
                        // The user-defined name is preferred. The boolean passed to
                        // createLPARClient and the internal flag given to the listener both record
                        // which name was used, and the listener compares the matching property,
                        // "Name" for internal and "UserDefinedName" otherwise.
                        if ((name != null) && (name.length() > 0))
                            {
                                client = fact.createLPARClient(cecClient_, name, false);
                            }
                        else
                            {
                                name = bean.getInternalName();
                            
                                if ((name != null) && (name.length() > 0))
                                    {
                                        client = fact.createLPARClient(cecClient_, name, true);
                                        internal = true;
                                    }
                            }
         
                        // The listener is created, with its subscription and 10-second pause,
                        // before emergencyPowerOff is sent, so the partition's state change is
                        // queued for waitForCompletion.
                        LparStateChangeAsyncListener stateChangeListener = new LparStateChangeAsyncListener(name, internal);

                        if (client != null)
                            {  
                                client.emergencyPowerOff();
                                stateChangeListener.waitForCompletion();
                            }

                    } catch(PIHscClientException e) {
                        // A client failure for one partition is traced and the loop goes on to the
                        // next one.
                        Trace.trace(TRACE_MASKT, "PIRVCommonUtilities.shutdownPartitions caught exception ", e);
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT,"<- PIRVCommonUtilities.shutdownPartitions()");
    }

    /**
    * Method to return the current active partition information
    */
    public PartitionData [] getActivePartitionData()
    {
    
        Trace.trace(TRACE_MASKT,"-> getPartitionInfo");
        // Collects a PartitionDataImpl for each active partition, with "N/A" when the TCP/IP info
        // is null. If any getter throws, for example on a null LPAR ID, the catch ends the loop
        // and the partitions gathered so far are still returned.
        Vector activePartitionsVector = new Vector();

        try {
             Vector lpars = activePartitions();

             Trace.trace(TRACE_MASKT, "lpars vector= " + lpars);
        
              if (lpars != null  && lpars.isEmpty() == false)
              {
                   for (Iterator lparIter = lpars.iterator(); lparIter.hasNext();)
                          {
                              PILPARDataBean bean = (PILPARDataBean)lparIter.next();
                              String lparId = bean.getLparID().toString();
                              String ipAddress = (bean.getTcpIpInfo() == null ? "N/A" : bean.getTcpIpInfo());
                              String osType = PILPARDataBean.getLparTypeString(bean.getOsType());
                              String osLevel = bean.getOSVersion();
                              String hostName = bean.getUserDefinedName();
                              String state = bean.getStateString();
                              PartitionDataImpl partitionDataImpl = new PartitionDataImpl(lparId, ipAddress, state, hostName, osType, osLevel);

                              activePartitionsVector.add(partitionDataImpl);
                          }
              }
        } catch (Exception e)
         {
             Trace.trace(TRACE_MASKT,"<- getPartitionInfo caught exception ", e);
         }

        Trace.trace(TRACE_MASKT,"<- getPartitionInfo(activePartitionsVector="+activePartitionsVector+")");
        // Always a typed array, possibly empty, never null.
        return ((PartitionData[])activePartitionsVector.toArray(new PartitionData[activePartitionsVector.size()]));
    }


    public void logException(java.lang.Throwable t)
    {
        Trace.trace(TRACE_MASKT,"-> logException(" + t + ")");
     
        // Every exception is logged under the same fixed result code with the throwable attached;
        // the attributes flag here is true, unlike logState's false.
        short result = 0x161;
      
        FrameworkLogAttributes attribs = new FrameworkLogAttributes(true);
        FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)0x38, "XRV");
        new FrameworkLog(logInfo, result, t).log(attribs);

        Trace.trace(TRACE_MASKT,"<- logException()");
    }


    /**
    * Method allowing failing unit to use the common utilities log interface
    * @param currentStateName name of current state
    * @param start, true if the state being logged is a start, false to log end
    */
    public void logState(String currentStateName, boolean start)
    {
        // Each known state name maps to a pair of log codes ending in 1 for start and 2 for end.
        // For example "EXCHANGE" with start gives 0x0071 and with end 0x0072. Unknown names keep
        // 0x0162 and are not logged. A null name throws NullPointerException from equals.
        Trace.trace(TRACE_MASKT,"-> logState("+currentStateName+", "+ start +")");
        FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)0x38, "XRV");
        FrameworkLogAttributes attribs = new FrameworkLogAttributes(false);
        short result = 0x0162; // Unsupported log value

        if (currentStateName.equals("DISPLAY_SERVICE_EFFECT")) {

            if (start)
                result = 0x0011;
            else 
                result = 0x0012;

        } else if (currentStateName.equals("SET_LOCK")) {

            if (start)
                result = 0x0021;
            else 
                result = 0x0022;
     
        } else if (currentStateName.equals("APPLICATION_LEVEL_DEACTIVATE")) {

            if (start)
                result = 0x0041;
            else 
                result = 0x0042;
     
        } else if (currentStateName.equals("SYSTEM_LEVEL_DEACTIVATE")) {

            if (start)
                result = 0x0051;
            else 
                result = 0x0052;
     
        } else if (currentStateName.equals("FRU_LEVEL_DEACTIVATE")) {

            if (start)
                result = 0x0061;
            else 
                result = 0x0062;
     
        } else if (currentStateName.equals("SET_IDENTIFY")) {

            if (start)
                result = 0x0031;
            else 
                result = 0x0032;
     
        } else if (currentStateName.equals("EXCHANGE")) {

            if (start)
                result = 0x0071;
            else 
                result = 0x0072;
     
        } else if (currentStateName.equals("FRU_LEVEL_ACTIVATE")) {

            if (start)
                result = 0x0081;
            else 
                result = 0x0082;
     
        } else if (currentStateName.equals("SYSTEM_LEVEL_ACTIVATE")) {

            if (start)
                result = 0x0091;
            else 
                result = 0x0092;
     
        } else if (currentStateName.equals("APPLICATION_LEVEL_ACTIVATE")) {

            if (start)
                result = 0x0101;
            else 
                result = 0x0102;
     
        } else if (currentStateName.equals("RESET_IDENTIFY")) {

            if (start)
                result = 0x0121;
            else 
                result = 0x0122;
     
        } else if (currentStateName.equals("RESET_LOCK")) {

            if (start)
                result = 0x0111;
            else 
                result = 0x0112;
     
        } else if (currentStateName.equals("FRU_LEVEL_VERIFY")) {

            if (start)
                result = 0x0131;
            else 
                result = 0x0132;
     
        } else if (currentStateName.equals("SYSTEM_LEVEL_VERIFY")) {

            if (start)
                result = 0x0141;
            else 
                result = 0x0142;
     
        } else if (currentStateName.equals("APPLICATION_LEVEL_VERIFY")) {

            if (start)
                result = 0x0151;
            else 
                result = 0x0152;
     
        } else
              result = 0x0162;
     
        // 0x0162 acts as a sentinel meaning no code matched, so nothing is written for an unknown
        // state.
        if (result != 0x0162) {
            Trace.trace(TRACE_MASKT, "logState -- Logging message");
            new FrameworkLog(logInfo, result).log(attribs);
        }

        Trace.trace(TRACE_MASKT,"<- logState()");
    }


    private Vector activePartitions()
    {
        Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.activePartitions()");
        // Asks cecClient_ for all partition beans and keeps those that are running or in the
        // firmware power-on state. Both a client exception and an empty answer give an empty
        // vector, never null.
        Vector activeLpars = new Vector();

        try
            {
                // An empty attribute array is passed, and the second argument is false.
                Vector lpars = cecClient_.getLPARDataBeans(new String [0] , false);
                
                Trace.trace(TRACE_MASKT, "lpars vector= " + lpars);
                if (lpars != null  && lpars.isEmpty() == false)
                    {
                        for(Enumeration eNum = lpars.elements(); eNum.hasMoreElements();)
                            {
                                PILPARDataBean bean = (PILPARDataBean)eNum.nextElement();
                                
                                // check if activePartitions
                                if (bean.isRunning() || bean.isStatePowerOnFirmware())
                                    {
                                        activeLpars.addElement(bean);
                                    }
                           }
                    }
            } catch(PIHscClientException e)
                {
                    Trace.trace(TRACE_MASKT, "activePartitions caught exception ", e);
                }

        Trace.trace(TRACE_MASKT, "<- PIRVCommonUtilities.activePartitions("+activeLpars+")");
        
        return activeLpars; 
    }



    /**
     * A producer-consumer queue. hscEventOccured runs on the event thread, inserts each modify
     * event at index 0 and notifies. waitForCompletion takes events from the end, oldest first,
     * and checks their new State against cecStates. Both are synchronized on the listener, and
     * wait releases that monitor so events can be queued meanwhile.
     */
    private class CecStateChangeAsyncListener implements PAHscEventListener
    {
        private Vector eventsReceived = new Vector();
        /**
         * Starts empty; inState never matches an empty array, so a wait without setTargetStates
         * can end only by a time limit.
         */
        private short [] cecStates = new short [0];
        /**
         * 0 means no live subscription. waitForCompletion and finalize both test it before
         * removing the subscription, and waitForCompletion resets it to 0 afterwards.
         */
        private int eventId = 0;
        private PAHscEventHandler heHandler = null;
		
        public CecStateChangeAsyncListener()
        {
            Trace.trace(TRACE_MASKT,"-> ctor CecStateChangeAsyncListener");
			
            // Create the event handler to hold the subscription
            Hashtable cfgMap = new Hashtable();
            // An empty configuration map is passed; the handler calls back into this listener's
            // hscEventOccured.
            heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
		
            // subscribe to object modification events
            eventId = heHandler.addSubscription(4, "IBMHSC_ComputerSystem" );
			
            // allow time for fsp subscription create to CEC
            try 
                {
                    // The constructor blocks its caller for ten seconds after subscribing. An
                    // interrupt only shortens the pause, and the caught InterruptedException
                    // leaves the thread's interrupt flag cleared.
                    Thread.sleep(10*1000);
                } catch(InterruptedException toss)
                {   
                }

            Trace.trace(TRACE_MASKT,"<- ctor CecStateChangeAsyncListener");
        }
		
        public void setTargetStates(short [] states)
        {
            // The array is stored by reference and read only by inState during waitForCompletion,
            // so targets set after a command is sent still apply to events already queued.
            cecStates = states;
        }
		
        public synchronized boolean waitForCompletion()
        {
            Trace.trace(TRACE_MASKT,"-> CecStateChangeAsyncListener.waitForCompletion");

            // The outer loop handles one queued event per pass until a target state is seen. The
            // inner loop waits in 30-second slices while the queue is empty and gives up after 180
            // slices without an event. Example with targets {0x03}: an event with new State 5 at
            // 40 s does not match and 40 < 3600, so waiting goes on; a later event with State 3
            // returns true.
            int iCumulativeAsyncWaitSeconds = 0;
            long lStartMillis = System.currentTimeMillis();
            boolean bCecStateChange = false;

            try
            {
                while (!bCecStateChange)
                {
                    boolean bTimedOut = false;
                    int iNumTimesWaited = 0;
                    while (!bTimedOut && (eventsReceived.size() == 0))
                    {
                        try
                        {
                            Trace.trace(TRACE_MASKF,"-- CecStateChangeAsyncListener.waitForCompletion waiting 30 seconds for async event.");
                            // Object.wait on this listener's monitor. It returns on notify, on
                            // timeout or spuriously, and the queue-size test decides which; the
                            // monitor is released while waiting so hscEventOccured can run.
                            super.wait(30*1000); //30 secs.
                        } catch(InterruptedException e)
                        {
                            Trace.trace(TRACE_MASKF,"-- CecStateChangeAsyncListener.waitForCompletion caught InterruptedException "+e);
                            iCumulativeAsyncWaitSeconds += 30000;
                        }
			
                        //30sec*180 iterations = 90min
                        bTimedOut = ++iNumTimesWaited >= 180;
                    }
		    
                    // if timed out - log timeout error and break.
                    if (eventsReceived.size() == 0)
                    {
                        StringBuffer sbMsg = new StringBuffer("CecStateChangeAsyncListener.waitForCompletion");
                        sbMsg.append(" timed out waiting for asyncs.");
                        Trace.trace(TRACE_MASKF, "-- CecStateChangeAsyncListener.waitForCompletion timed out waiting for asyncs.");
		
                        break; //break out of loop
                    }
		    
                    // Because new events go in at index 0, the last element is the oldest;
                    // removeElement then deletes that same object.
                    HSCEvent hscEvent = (HSCEvent) eventsReceived.lastElement();
		
                    Trace.trace(TRACE_MASKF,
                                "-- received eventType "+hscEvent.getEventType()+" (EventSubscription.EVENT_MODIFY_OBJECT)");
                    //remove the oldest one
                    eventsReceived.removeElement(hscEvent);
		
                    // The old and new objects are cast to RClientObject. A null object would throw
                    // NullPointerException, which leaves this method through the finally block and
                    // reaches the power methods' catch as -1.
                    RClientObject oldRClientObject = (RClientObject) hscEvent.getOldRObject();

                    RClientObject newRClientObject = (RClientObject) hscEvent.getNewRObject();

                    Object objOldCecState = oldRClientObject.getProperty("State");
                    Object objNewCecState = newRClientObject.getProperty("State");
		    
                    // Events lacking either State value are dropped without checking the target or
                    // the elapsed-time limit.
                    if ((null!=objOldCecState) && (null!=objNewCecState))
                    {
                        short sOldCecStateValue = ((UnsignedInt8)objOldCecState).shortValue();
                        short sNewCecStateValue = ((UnsignedInt8)objNewCecState).shortValue();
		
                        StringBuffer sbMsg = new StringBuffer("sOldCecStateValue=");
                        sbMsg.append(sOldCecStateValue).append(",  sNewCecStateValue=").append(sNewCecStateValue); 
                        Trace.trace(TRACE_MASKF,"-- "+sbMsg.toString());
			
                        // Only the new value decides completion; the old value is just traced.
                        bCecStateChange = inState(sNewCecStateValue);
			
                        Trace.trace(TRACE_MASKF,"-- bCecStateChange "+ new Boolean(bCecStateChange));

                        // Elapsed wall-clock seconds since the wait began, compared with
                        // MAX_POWER_WAIT_SECONDS only when the new state missed the targets.
                        iCumulativeAsyncWaitSeconds = (int) ((System.currentTimeMillis() - lStartMillis) / 1000);
                        if ( (bCecStateChange == false) && (iCumulativeAsyncWaitSeconds >= MAX_POWER_WAIT_SECONDS) ) 
                        {
                            Trace.trace(TRACE_MASKF, "-- Exceeded MAX_POWER_WAIT_SECONDS="+MAX_POWER_WAIT_SECONDS);
                            break;
                        }
                    }//end if both sOldCecStateValue and sNewCecStateValue are not null

                }//end while called notify.
            }
            finally
                {
                    Trace.trace(TRACE_MASKT, "CecStateChangeAsyncListener removeSubscription eventId="+eventId);
			
                    // The subscription is removed exactly once, whether the loop ended normally,
                    // by a break or by an exception; zeroing eventId stops finalize from removing
                    // it again.
                    if (eventId != 0)
                    {
                        heHandler.removeSubscription(eventId);
                        eventId = 0;
                    }
                }
		
            Trace.trace(TRACE_MASKT,"<- CecStateChangeAsyncListener.waitForCompletion");
            return bCecStateChange;
        }//end waitForCompletion method.
		
        public synchronized void hscEventOccured(HSCEvent evt)
        {
            Trace.trace(TRACE_MASKT,"<> CecStateChangeAsyncListener.hscEventOccured event:"+evt);
            //on an object modification event, notify the waiting thread.
            int iEventType = evt.getEventType();
            // Only type 4, the event type subscribed above, is queued. notify wakes a single
            // waiter, which is enough since one thread waits per listener.
            if (iEventType == 4)
            {
                eventsReceived.insertElementAt(evt, 0);
                super.notify();
            }
        }
		
        private boolean inState(short currentState)
        {
            Trace.trace(TRACE_MASKT,"CecStateChangeAsyncListener.inState("+currentState+")");

            int i;
			
            // A linear scan; i equals cecStates.length only when no element matched, which is how
            // the return value is decided.
            for (i = 0; i < cecStates.length; i++)
            {
                if (currentState == cecStates[i])
                    break;
            }

            Trace.trace(TRACE_MASKT,"CecStateChangeAsyncListener.inState("+(i < cecStates.length)+")");
            return (i < cecStates.length);
        }
		
        protected void finalize()
        {
            // Removes a subscription left behind by a listener whose waitForCompletion never ran,
            // such as one abandoned before its wait.
            if (eventId != 0)
                heHandler.removeSubscription(eventId);
        }
		
    }

    private class LparStateChangeAsyncListener implements PAHscEventListener
    {
        /**
         * Same queue as the CEC listener. Events go in at index 0 and are taken from the end, for
         * IBMHSC_Partition modify events.
         */
        private Vector eventsReceived = new Vector();
        /**
         * Chooses which property of the event's old object names the partition: "Name" when the
         * client was made from the internal name, "UserDefinedName" otherwise.
         */
        boolean isInternal = false;
        String lparName = null;
        /**
         * 0 means no live subscription, as in the CEC listener.
         */
        int eventId = 0;
        PAHscEventHandler heHandler = null;
	
        public LparStateChangeAsyncListener(String name, boolean internal)
        {
            Trace.trace(TRACE_MASKT,"-> ctor LparStateChangeAsyncListener");

            isInternal = internal;
            lparName = name;
	
            // Create the event handler to hold the subscription
            Hashtable cfgMap = new Hashtable();
            heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
		
            // subscribe to object modification events
            eventId = heHandler.addSubscription(4, "IBMHSC_Partition" );

            // allow time for fsp subscription create to CEC
            try 
                {
                    // Ten-second pause after subscribing, with the same effect on the caller and
                    // on the interrupt flag as in the CEC listener.
                    Thread.sleep(10*1000);
                } catch(InterruptedException toss)
                {	
                }
	
        Trace.trace(TRACE_MASKT,"<- ctor LparStateChangeAsyncListener");
        }
	
	
        public synchronized boolean waitForCompletion()
        {
            Trace.trace(TRACE_MASKT,"-> LparStateChangeAsyncListener.waitForCompletion");

            // Same algorithm as the CEC listener, except that the inner loop gives up after 20
            // empty slices, about ten minutes, and completion needs an event for the named
            // partition whose new PartitionState is 0x00.
            int iCumulativeAsyncWaitSeconds = 0;
            long lStartMillis = System.currentTimeMillis();
            boolean bLparStateChange = false;
	
            try
            {
                while (!bLparStateChange)
                {
                    boolean bTimedOut = false;
                    int iNumTimesWaited = 0;
                    while (!bTimedOut && (eventsReceived.size() == 0))
                    {
                        try
                        {
                            Trace.trace(TRACE_MASKF,"-- LparStateChangeAsyncListener.waitForCompletion waiting 30 seconds for async event.");
                            super.wait(30*1000); //30 secs.
                        } 
                        catch(InterruptedException e)
                        {
                            Trace.trace(TRACE_MASKF,"-- LparStateChangeAsyncListener.waitForCompletion caught InterruptedException "+e);
                            iCumulativeAsyncWaitSeconds += 30000;
                        }
			
                        //10 minutes 30sec*20 iterations = 10min
                        bTimedOut = ++iNumTimesWaited >= 20;
                    }

                    // if timed out - log timeout error and break.
                    if (eventsReceived.size() == 0)
                    {
                        StringBuffer sbMsg = new StringBuffer("LparStateChangeAsyncListener.waitForCompletion");
                        sbMsg.append(" timed out waiting for asyncs.");
                        Trace.trace(TRACE_MASKF, "-- LparStateChangeAsyncListener.waitForCompletion timed out waiting for asyncs.");
                        break; //break out of loop
                    }
                    
                    HSCEvent hscEvent = (HSCEvent) eventsReceived.lastElement();
		    
                    Trace.trace(TRACE_MASKF,"-- received eventType "+hscEvent.getEventType()+" (EventSubscription.EVENT_MODIFY_OBJECT)");
			
                    //remove the oldest one
                    eventsReceived.removeElement(hscEvent);
		    
                    RClientObject oldRClientObject = (RClientObject) hscEvent.getOldRObject();
		    
                    RClientObject newRClientObject = (RClientObject) hscEvent.getNewRObject();
		    
                    // This local shadows the field; the field is reached through this.lparName in
                    // the comparison below.
                    String lparName = "UNKNOWN";
                    
                    if ( isInternal == true)
                    {
                        lparName = (String) oldRClientObject.getProperty("Name");
                    } 
                    else
                    {
                        lparName = (String) oldRClientObject.getProperty("UserDefinedName");
                    }


                    // only handle events for the partition being shut down
                    if (lparName.equalsIgnoreCase(this.lparName))
                    {
                        Object objOldLparState =  oldRClientObject.getProperty("PartitionState");
                        Object objNewLparState =  newRClientObject.getProperty("PartitionState");
			
                        if ((null!=objOldLparState) && (null!=objNewLparState))
                        {
                            short sOldLparStateValue = ((UnsignedInt8)objOldLparState).shortValue();
                            short sNewLparStateValue = ((UnsignedInt8)objNewLparState).shortValue();
                            
                            StringBuffer sbMsg = new StringBuffer("sOldLparStateValue=");
                            sbMsg.append(sOldLparStateValue).append(",  sNewLparStateValue=").append(sNewLparStateValue); 
                            Trace.trace(TRACE_MASKF,"-- "+sbMsg.toString());
			    
                            // Only a new state of exactly 0x00 completes the wait; any other value
                            // lets the loop continue.
                            bLparStateChange = sNewLparStateValue == 0x00;
			    
                            Trace.trace(TRACE_MASKF,"-- bLparStateChange "+ new Boolean(bLparStateChange));
                        }
                    }

                    // Unlike the CEC listener, this check runs after every processed event,
                    // including events for other partitions and those lacking state values.
                    iCumulativeAsyncWaitSeconds = (int) ((System.currentTimeMillis() - lStartMillis) / 1000);
                    if ( (bLparStateChange == false) && (iCumulativeAsyncWaitSeconds >= MAX_POWER_WAIT_SECONDS) ) 
                    {
                        Trace.trace(TRACE_MASKF, "-- Exceeded MAX_POWER_WAIT_SECONDS="+MAX_POWER_WAIT_SECONDS);
                        break;
                    }
		    
                }//end while called notify.
            }
            finally
                {
                    Trace.trace(TRACE_MASKT, "LparStateChangeAsyncListener removeSubscription eventId="+eventId);
			
                    if (eventId != 0)
                    {
                        heHandler.removeSubscription(eventId);
                        eventId = 0;
                    }
                }

            Trace.trace(TRACE_MASKT,"<- LparStateChangeAsyncListener.waitForCompletion");
            return bLparStateChange;
        }//end waitForCompletion method.
	
        public synchronized void hscEventOccured(HSCEvent evt)
        {
            Trace.trace(TRACE_MASKT,"<> LparStateChangeAsyncListener.hscEventOccured event:"+evt);
            //on an object modification event, notify the waiting thread.
            int iEventType = evt.getEventType();
            // Only type 4 events are queued, matching the subscription.
            if (iEventType == 4)
            {
                eventsReceived.insertElementAt(evt, 0);
                super.notify();
            }
        }
		
        protected void finalize()
        {
            // Removes the partition subscription when waitForCompletion never reached its finally
            // block.
            if (eventId != 0)
                heHandler.removeSubscription(eventId);
        }
    }


    private boolean skipPowerCheckAndRemove() 
    {
        // Delegates the existence test and then deletes the override file, so the override is
        // consumed by one caller; the boolean from delete is ignored, so a file that cannot be
        // deleted stays in effect.
        boolean result =  skipPowerCheck();

        if ( result ) {
            File overrideFile = new File("/opt/ccfw/data/service/NoPowerCheck");
            overrideFile.delete(); 
        }

        return result;
    }


    private boolean skipPowerCheck()
    {
        // Only the existence of the NoPowerCheck file matters, not its contents; it is checked
        // afresh on every call.
        boolean result = false;

        File overrideFile = new File("/opt/ccfw/data/service/NoPowerCheck");

        if ( overrideFile.exists() ) {
			result = true;
        }

        return result;
    }


    private boolean checkBladeProperty()
    {
        // Looks up the FRU table for the identity fields under the key "TYPE|MODEL" in upper case.
        // It is true when that entry's MACHINE_FAMILY contains "blade" ignoring case, for example
        // "Blade-X". A missing table, entry, class data or property, or any exception, gives
        // false.
        boolean result = false;

        Trace.trace(TRACE_MASKT, "-> checkBladeProperty()");

        try
            {
                Map fruTableMap = FruConfig.getFruMap(msType, msModel);
         		    
                if (fruTableMap != null)
                    {
                        // first match its mt and model
                        String enclosureKey = msType.toUpperCase()+"|"+msModel.toUpperCase();
                        Trace.trace(TRACE_MASKT, "Checking FRU table for '"+enclosureKey+"'");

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
                    
                                                Trace.trace(TRACE_MASKT, "checkBladeProperty MACHINE_FAMILY= " + family);
                                                                                    
                                                if ((family != null) && (family.toLowerCase().indexOf("blade") >= 0))
                                                    {
                                                        result = true;
                                                    }
                                            }
                                    }
                            }
                    }
            } catch(Exception e)
                {
                    Trace.trace(TRACE_MASKT, "checkBladeProperty caught exception ", e);
                }
        
        Trace.trace(TRACE_MASKT, "<- checkBladeProperty("+result+")");
        return result;
    }

    private boolean checkEnclosureProperty()
    {
        // Uses the same lookup chain as checkBladeProperty but is true whenever a MACHINE_FAMILY
        // value exists at all, whatever it says. iseClipz, isP5 and isP7 use it as their fallback.
        boolean result = false;

        Trace.trace(TRACE_MASKT,"-> checkEnclosureProperty()");

        try
            {
                Map fruTableMap = FruConfig.getFruMap(msType, msModel);
         		    
                if (fruTableMap != null)
                    {
                        // first match its mt and model
                        String enclosureKey = msType.toUpperCase()+"|"+msModel.toUpperCase();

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
                    
                                                Trace.trace(TRACE_MASKT, "checkeClipzEnclosureProperty MACHINE_FAMILY= " + family);
                                                                                    
                                                if (family != null)
                                                    {
                                                        result = true;
                                                    }
                                            }
                                    }
                            }
                    }
            } catch(Exception e)
                {
                    Trace.trace(TRACE_MASKT, "checkEnclosureProperty caught exception ", e);
                }

        Trace.trace(TRACE_MASKT, "<- checkEnclosureProperty("+result+")");
        return result;
    }

    private boolean checkeClipzEnclosureProperty()
    {
        // Same lookup chain; true only when MACHINE_FAMILY equals "eclipz" ignoring case, so
        // "ECLIPZ" matches and "eclipz2" does not.
        boolean result = false;

        Trace.trace(TRACE_MASKT,"-> checkeClipzEnclosureProperty()");

        try
            {
                Map fruTableMap = FruConfig.getFruMap(msType, msModel);
         		    
                if (fruTableMap != null)
                    {
                        // first match its mt and model
                        String enclosureKey = msType.toUpperCase()+"|"+msModel.toUpperCase();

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
                    
                                                Trace.trace(TRACE_MASKT, "checkeClipzEnclosureProperty MACHINE_FAMILY= " + family);
                                                                                    
                                                if ((family != null) && (family.equalsIgnoreCase("eclipz")))
                                                    {
                                                        result = true;
                                                    }
                                            }
                                    }
                            }
                    }
            } catch(Exception e)
                {
                    Trace.trace(TRACE_MASKT, "checkeClipzEnclosureProperty caught exception ", e);
                }

        Trace.trace(TRACE_MASKT, "<- checkeClipzEnclosureProperty("+result+")");
        return result;
    }

    /**
    * Synchronizes the primary and backup FSP code levels.
    * @param bUpdateBackupFsp passed on to the redundant FSP utility
    * @return the result of the synchronization command
    */
    public RVCommonUtilityExecutionResult synchronizeCodeLevels(boolean bUpdateBackupFsp)
    {
        // The utility is built from cecOrFrameName, which is null unless the constructor matched a
        // CEC. A client exception becomes a failed CommandExecutionResult carrying the exception
        // text, while other runtime exceptions reach the caller.
        CommandExecutionResult cmdExecResult = null;

        try
        {
            RedundantFspUtil fspUtil = new RedundantFspUtil(cecOrFrameName, true);
            cmdExecResult = fspUtil.synchronizeCodeLevels(bUpdateBackupFsp);
        } catch(PIHscClientException e)
        {
            cmdExecResult = new CommandExecutionResult(false, e.toString());
        }
        return cmdExecResult;
    }


    /**
     * Returns the user defined name of the managed system
     * @return string userDefinedName
     */
    public String getUserDefinedName() throws Exception
    {
        // Calls cecClient_ as it stands, so after the no-argument constructor or a failed match
        // this throws NullPointerException; client errors also reach the caller.
        return cecClient_.getUserDefinedName();
    }

    /**
     * An immutable holder filled by getActivePartitionData; status carries the bean's state string
     * and hostName its user-defined name.
     */
    private class PartitionDataImpl implements PartitionData
    {
      
        private String lparID = null;
        private String ipAddress = null;
        private String status = null;
        private String hostName = null;
        private String osType = null;
        private String osLevel = null;

        public PartitionDataImpl(String lparID, String ipAddress, String status, String hostName, String osType, String osLevel)
        {
            super();
            this.lparID = lparID;
            this.ipAddress = ipAddress;
            this.status = status;
            this.hostName = hostName;
            this.osType = osType;
            this.osLevel = osLevel;
        }

        public String getHostName()
        {
            return this.hostName;
        }
        
        public String getIpAddress()
        {
            return this.ipAddress;
        }
        
        public String getLparID()
        {
            return this.lparID;
        }
        
        public String getOsLevel()
        {
            return this.osLevel;
        }
        
        public String getOsType()
        {
            return this.osType;
        }
        
        public String getStatus()
        {
            return this.status;
        }
        
    }

    /**
    * Method to obtain the mtms for a CEC associated with the specified BPA
    * @param mtms - MTMS of BPA we want to find associated CEC for.
    * @return - CEC mtms if exists, else null if not found.
    */
    public Mtms getCECForSpecifiedBPA(String mtms)
    {
        // Use a frame client for the BPA to read the frame cages and find the associated CEC.
        Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA converting from Frame to CEC");
        // Turns a BPA MTMS into a frame name by replacing '/' with '*', for example
        // "TTTT-MMM/SSSSSSS" becomes "TTTT-MMM*SSSSSSS". It then reads the frame's cages in two
        // passes. A null argument or any client error is traced and gives null.
        PIHSCFrameClient nextClient = null;

        try
        {
            PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
            // convert mtms to frame name
            mtms = mtms.replace('/', '*');
            Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA calling createFrameClient with "+ mtms);
            nextClient = factory.createFrameClient(mtms, true);
            PICageInfoDataBean [] cages = nextClient.getFrameCageInfo(false);
            // find the CEC
            boolean found = false;

            for (int j = 0; j < cages.length; j++) // only care about the CEC in the frame - all other cages / enclosures don't matter
            {
                int cageType = cages[j].getCageType();
                Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA in for loop cageType = "+ cageType);

                // The first pass takes the first cage whose type lies in 0x10 to 0x1F, for example
                // 0x12, and returns its own cage MTMS.
                if ((cageType >= 0x10) && (cageType < 0x20)) // found CEC
                {
                    String newMtms = cages[j].getCageMtms();
                    Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA found an associated CEC = "+ newMtms);
                    found = true;
                    com.ibm.sfp.p.service.utils.Mtms theMtms = com.ibm.sfp.p.service.utils.Mtms.parse(newMtms);
                    return theMtms;
                }
            }
			
            if (!found)
            {
                for (int j = 0; j < cages.length; j++)
                {
                    int cageType = cages[j].getCageType();
                    Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA in 2nd for loop cageType = "+ cageType);

                    // Reached only when no cage fell in 0x10 to 0x1F. Here the first cage in 0x20
                    // to 0x2F with a non-null owner MTMS supplies the CEC; cages without an owner
                    // are skipped.
                    if ((cageType >= 0x20) && (cageType < 0x30)) // use the owning CEC of this cage
                    {
						
                        String newMtms = cages[j].getOwnerMtms();
						
                        if (newMtms != null)
                        {
                            Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA 2nd loop found an associated CEC = "+ newMtms);
							
                            com.ibm.sfp.p.service.utils.Mtms theMtms = com.ibm.sfp.p.service.utils.Mtms.parse(newMtms);
                            return theMtms;
                        }
                    }
                }
            }
							
        } catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "getCECForSpecifiedBPA error converting to CEC, so stuck with Frame MTMS "+ e);
            Trace.trace(TRACE_MASKF, e);
        }
	
        return null;
    }


    /**
     Method to resolve which BPA name should be targeted for GET_PATH and GET_UNIT functions
     * @param userData information from call
     * @param fruLocCode targeted unit
     * @param managedSystemType specified type (when bpa asks about managed system, the type may be BPA mtms)
     * @param managedSystemModel specified model (when bpa asks about managed system, the model may be BPA model)
     * @param managedSystemSerial specified serial (when bpa asks about managed system, the serial may be BPA serial)
     * @return specified BPA mtms, or null if target unknown.
     */
    public String getBPAForSpecifiedCEC(Map userData, String fruLocCode, String managedSystemType, String managedSystemModel, String managedSystemSerial)
    {
      // A null serviceable element means resolveTargetMTMS never uses the FRAME_TARGET path or the
      // IO drawer rules; it looks only at CEC cages, including type 0x10.
      return getBPAForSpecifiedCEC(userData, fruLocCode, managedSystemType, managedSystemModel, managedSystemSerial, null);
    }


    /**
     Method to resolve which BPA name should be targeted for GET_PATH and GET_UNIT functions
     * @param userData information from call
     * @param fruLocCode targeted unit
     * @param managedSystemType specified type (when bpa asks about managed system, the type may be BPA mtms)
     * @param managedSystemModel specified model (when bpa asks about managed system, the model may be BPA model)
     * @param managedSystemSerial specified serial (when bpa asks about managed system, the serial may be BPA serial)
     * @param serviceableElement service target being processed
     * @return specified BPA mtms, or null if target unknown.
     */
    public String getBPAForSpecifiedCEC(Map userData, String fruLocCode, String managedSystemType, String managedSystemModel, String managedSystemSerial, ServiceableElement serviceableElement)
    {
        // Resolution order: resolveTargetMTMS with isLedProvider false; then the cache file keyed
        // by the location code up to its first dash; then the frame name written into the location
        // code itself. Only a resolveTargetMTMS success is saved to the cache, and null comes back
        // when all three fail.
        PETrace.petrace(userData, TRACE_MASKT, "->PIRVCommonUtilities.getBPAForSpecifiedCEC");

        String bpaName = null;

        // default logic - matching unit location to BPA
        boolean matched = false;

        try
			
        {
			
            //
            // try to resolve the bpaName with resolveTargetMTMS
            //
            bpaName = resolveTargetMTMS(userData, fruLocCode, managedSystemType, managedSystemModel, managedSystemSerial, false, serviceableElement);
            matched = bpaName != null;
            String unitData = "";
			
            if (fruLocCode != null)
            {
                // The cache key is the enclosure part: "U1111.AAA.2222222-P1-C3" gives
                // "U1111.AAA.2222222", a code without a dash is used whole, and a null code leaves
                // the key as "".
                int dash = fruLocCode.indexOf('-');
				
                if (dash == -1)
                {
                    unitData = fruLocCode;
                }
                else
                {
                    unitData = fruLocCode.substring(0, dash);
                }
            }
			
            // read cache properties file
            Properties unit2bpaCacheFileProps = new Properties();
            File fileToReadAndWrite = null;
			
            try
            {
                fileToReadAndWrite = new File(cacheFileName);
				
                // A missing cache file leaves the properties empty, and a read failure is traced
                // and ignored, so the cache lookup below simply finds nothing.
                if (fileToReadAndWrite.isFile())
                {
                    //The file already exists, so look it up....
                    InputStream fis = new FileInputStream(cacheFileName);
                    unit2bpaCacheFileProps.load(fis);
                }
            }
            catch (Exception toss)
            {
                PETrace.petrace(userData, TRACE_MASKF, "unable to read Unit->BPA cache file");
                PETrace.petrace(userData, toss);
            }
			
            if (!matched)
            {
                try
                {
                    // A cached value is used as found, without checking that the frame still
                    // exists.
                    String bpaLoc = unit2bpaCacheFileProps.getProperty(unitData);
					
                    if (bpaLoc != null)
                    {
                        bpaName = bpaLoc;
                        matched = true;
                    }
                    else
                    {
                        PETrace.petrace(userData, TRACE_MASKF, "unable to resolve BPA for unit: " +  unitData);
                        matched = false;
                    }
                }
                catch (Exception toss)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "exception caught trying to read Unit->BPA cache file: " + cacheFileName + " - ignorning");
                    PETrace.petrace(userData, toss);
					
                    // ignore this failure since not critical
                    matched = false;
                }
            }
            else
            {
                // resolveTargetMTMS resolved the unit, so save it in the cache file
                try
                {
                    // Opening the stream truncates the file, and store then writes every loaded
                    // entry plus the new one. If the earlier load failed or the file was missing,
                    // the rewritten file holds only this entry. A failure here is traced and does
                    // not change bpaName.
                    FileOutputStream fos = new FileOutputStream(fileToReadAndWrite);
                    unit2bpaCacheFileProps.setProperty(unitData, bpaName);
					
                    // header comment for the properties file
                    unit2bpaCacheFileProps.store(fos, cacheFileHeader);
                }
                catch (Exception toss)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "exception caught trying to save Unit->BPA to cache file: " + cacheFileName + " - ignorning");
                    PETrace.petrace(userData, toss);
                }
            }
			
            //Otherwise assume the location code names the frame, in the format
            //Uxxxx.xxx.xxxxxxx-P1-B9-A2-J0

            int firstDot;
			
            // The fallback reads the frame from the location code. "U1111.AAA.2222222-P1-C3" has
            // its first dot at 5, last dot at 9 and dash at 17, giving "1111-AAA*2222222". With a
            // single dot the middle substring has its end before its start and throws; the outer
            // catch then returns null. This guess is never cached.
            if (!matched && fruLocCode != null && (firstDot = fruLocCode.indexOf('.')) != -1)
            {
                int nextDot = fruLocCode.lastIndexOf('.');
				
                if (nextDot != -1)
                {
                    int dash = fruLocCode.indexOf('-');
					
                    bpaName = fruLocCode.substring(1, firstDot) + '-' + fruLocCode.substring(firstDot + 1, nextDot)
                        + '*' + ( dash == -1 ? fruLocCode.substring(nextDot + 1) : fruLocCode.substring(nextDot + 1, dash));
					
                    PETrace.petrace(userData, TRACE_MASKF,"PIRVCommonUtilities: assuming location code contains BPA frame to target: " + bpaName);
                }
            }

        }
        catch( Exception exc ) 
        {
            PETrace.petrace(userData, TRACE_MASKF,"PIRVCommonUtilities: exception caught: " + exc);
            PETrace.petrace(userData, exc);
        }
		
        PETrace.petrace(userData, TRACE_MASKT, "<-PIRVCommonUtilities.getBPAForSpecifiedCEC resolved BPA name: " + bpaName);
        return( bpaName );
    }


    /**
     Method to resolve which BPA name should be targeted for IPL, VERIFY and EXTERNAL_LINE_TEST functions
     * @param userData information from call
     * @param fruLocCode targeted unit
     * @param managedSystemType specified type (when bpa asks about managed system, the type may be BPA mtms)
     * @param managedSystemModel specified model (when bpa asks about managed system, the model may be BPA model)
     * @param managedSystemSerial specified serial (when bpa asks about managed system, the serial may be BPA serial)
     * @return specified BPA mtms, or null if target unknown.
     */
    protected String resolveTargetMTMS( Map userData, String fruLocCode, String managedSystemType, String managedSystemModel, String managedSystemSerial)
    {
      // Delegates with isLedProvider false and no serviceable element, so only CEC cages are
      // considered.
      return resolveTargetMTMS(userData, fruLocCode, managedSystemType, managedSystemModel, managedSystemSerial, false, null);
    }


    /**
     Method to resolve which BPA name should be targeted for IPL, VERIFY and EXTERNAL_LINE_TEST functions
     * @param userData information from call
     * @param fruLocCode targeted unit
     * @param managedSystemType specified type (when bpa asks about managed system, the type may be BPA mtms)
     * @param managedSystemModel specified model (when bpa asks about managed system, the model may be BPA model)
     * @param managedSystemSerial specified serial (when bpa asks about managed system, the serial may be BPA serial)
     * @param isLedProvider whether we are targeting for LED provider (needed for IO Drawers)
     * @param serviceableElement the ServiceableElement we are targeting
     * @return specified BPA mtms, or null if target unknown.
     */
    public String resolveTargetMTMS(Map userData, String fruLocCode, String managedSystemType, String managedSystemModel, String managedSystemSerial, boolean isLedProvider, ServiceableElement serviceableElement)
    {
      // The local cecOrFrameName shadows the field and is the return value; it stays null unless a
      // branch below sets it. Any exception, for example a null fruLocCode reaching startsWith or
      // a ClassCastException from a property, is traced and returns the value reached so far.
      boolean matched = false;
      String cecOrFrameName = null;

      PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: fruLocCode = " + fruLocCode);
		
      try {

        String frameTarget = null;
        if( serviceableElement != null )
          frameTarget = (String)serviceableElement.getProperty("FRAME_TARGET");

        if( frameTarget == null )
          PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities no FRAME_TARGET"); 
        else
          PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities got FRAME_TARGET: " + frameTarget); 

        // With FRAME_TARGET "BPARESIDENTFRU" the frame list is skipped and the name comes only
        // from the location code text; a code without a dot leaves the result null.
        if( (frameTarget != null) && (frameTarget.equalsIgnoreCase( "BPARESIDENTFRU" ) ) )
        {
          PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: " + frameTarget );

          //The unit is assumed to be in the format
          //Uxxxx.xxxx.xxxxxxx-P1-B9-A2-J0
          if (fruLocCode != null)
          {
            int firstDot = fruLocCode.indexOf('.');
            if (firstDot != -1)
            {
              int nextDot = fruLocCode.lastIndexOf('.');
              if (nextDot != -1)
              {
                int dash = fruLocCode.indexOf('-');
                // Same derivation as the fallback in getBPAForSpecifiedCEC: "U1111.AAA.2222222-P1"
                // becomes "1111-AAA*2222222", and a single dot makes the substring throw, which
                // the catch handles.
                cecOrFrameName = fruLocCode.substring(1, firstDot) + '-'
                               + fruLocCode.substring(firstDot + 1, nextDot) + '*'
                               + ( dash == -1 ? fruLocCode.substring(nextDot + 1) : fruLocCode.substring(nextDot + 1, dash));
                PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: Using frame name: " + cecOrFrameName);
              }
            }
          }
        }
        else
        {
          // OmSysMgr's table of frame managers; Hashtable.elements gives the values in no
          // specified order, so when several cages would match, which frame wins is not defined.
          Hashtable frameHash = OmSysMgr.getFrameMgrHash();
          Enumeration frameEnum = frameHash.elements();
          
          if (frameEnum == null)
          {
            PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: frameEnum == null"); 
          }
          else
          {
            PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: frameEnum.hasMoreElements() = " + frameEnum.hasMoreElements()); 
          }

          if (frameEnum != null)
          {
            while(frameEnum.hasMoreElements() && !matched)
            {
              OmFrameMgr frameMgr = (OmFrameMgr)frameEnum.nextElement();
            
              PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: frame = " + frameMgr);
              
              ArrayList cageList = new ArrayList();
              // getCageObjectList fills the supplied list with the frame's cage objects.
              frameMgr.getCageObjectList(cageList);
              Iterator cageIterator = cageList.iterator();
            
              if (cageIterator == null)
              {
                PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cageIterator == null"); 
              }
              else
              {
                PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cageIterator.hasMoreElements() = " + cageIterator.hasNext()); 
              }

              if (cageIterator != null)
              {
                while(cageIterator.hasNext() && !matched)
                {
                  RObject cage = (RObject)cageIterator.next();
                  if (cage != null)
                  {
                    PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cage = " + cage);
                
                    int cageType = 0xFF;
                    Number cageNumber = (Number)cage.getProperty("CageType");
                    // A missing CageType leaves 0xFF, which neither cage test below accepts, so
                    // such a cage is skipped.
                    cageType = cageNumber != null ? cageNumber.intValue() : cageType;
					  
                    // Since && binds tighter than ||, a drawer element still takes the CEC branch
                    // for cage types 0x11 and 0x12. Only a type 0x10 cage is sent to the drawer
                    // branch, where its type matches none of the drawer lists and it is skipped.
                    PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cageType = " + cageType); 
					  
                    // CEC cage: type 0x11 or 0x12, or type 0x10 when the target is not an IO drawer fru
                    if (!(serviceableElement instanceof PIIODrawerResidentBpaControlled) && !(serviceableElement instanceof PIIODrawerResidentIOBackPlane) && cageType == 0x10 || cageType == 0x11 || cageType == 0x12)
                    {
                      PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: The cage type indicates a CEC.");
						
                      String cageMtms = (String)cage.getProperty("CageMtms"); 
                      String cageLocCode = (String)cage.getProperty("LocationCode");

                      PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cageMtms = " + cageMtms + ", cageLocCode = " + cageLocCode);
					  
                      if (cageLocCode != null)
                      {
                        // The cage location is cut at its first dash, for example
                        // "U1111.AAA.2222222-P1" to "U1111.AAA.2222222", so an enclosure-level
                        // code can match it exactly; a null location becomes "", which no location
                        // code equals.
                        int index = cageLocCode.indexOf('-');
                        if (index >= 0)	
                        {
                          cageLocCode = cageLocCode.substring(0, index);
                          PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cageLocCode = " + cageLocCode); 
                        }
                      }
                      else
                      {
                        cageLocCode = "";
                      }
                    
                      String machineType = "";
                      String model = "";
                      String serial = "";
                      if (cageMtms != null)
                      {
                        // Splits "TTTT-MMM*SSSSSSS" at the first dash into type "TTTT" and then at
                        // the last '*' into model "MMM" and serial "SSSSSSS". Without a dash the
                        // type stays "", and without '*' model and serial stay "".
                        int index = cageMtms.indexOf('-');
                        if (index >= 0)	
                        {
                          machineType = cageMtms.substring(0,index);
                          PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: machineType = " + machineType); 
                          cageMtms = cageMtms.substring(index + 1);
                        }
                        index = cageMtms.lastIndexOf('*');
                        if (index >= 0)	
                        {
                          model = cageMtms.substring(0,index);
                          PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: model = " + model); 
                          serial = cageMtms.substring(index + 1);
                          PETrace.petrace(userData, TRACE_MASKF, "PIRVComonUtilities: serial = " + serial);
                        }
                    
                        // Three ways to match: the location code starts with "U" + type + "." +
                        // model + "." + serial, for example "U1111.AAA.2222222-P1"; it equals the
                        // trimmed cage location; or the cage MTMS equals the managed system's
                        // type, model and serial. The first of these throws on a null location
                        // code.
                        if (fruLocCode.startsWith("U" + machineType + "." + model + "." + serial) || fruLocCode.equals(cageLocCode) || (machineType.equals(managedSystemType) && model.equals(managedSystemModel) && serial.equals(managedSystemSerial)))
                        {
                          // It is a CEC and matches the one in userData or it is referenced by its location code.
				            PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: Found a Cage with the same MTMS as the CEC.");
					        String frameName = (String)cage.getProperty("Name");
					        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: Frame name for matching CEC: " + frameName);
					        if (frameName != null)
					        {
						        // Only the part after the first '*' of the cage name is returned;
						        // a name without '*' leaves matched false and the search moves on
						        // to the next cage.
						        int sep = frameName.indexOf('*');
						        if (sep != -1)
						        {
							        cecOrFrameName = frameName.substring(sep+1);
							        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: Using new frame name: " + cecOrFrameName); 
							        matched = true;
						        }
					        }
					        else
					        {
						        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: frameName == null");
					        }
                        }
                      }
                    }
                    else if (serviceableElement != null && (serviceableElement instanceof PIIODrawerResidentBpaControlled) || serviceableElement != null && (serviceableElement instanceof PIIODrawerResidentIOBackPlane))
                    {
                      // Drawer elements are matched against drawer cages: types 0x20 to 0x23, 0x30
                      // and 0x24 read both locations; any other type leaves them null and the cage
                      // is skipped.
                      String drawerLocationCode = null;
                      String fruLocationCode = null;
                  
                      if (cageType == 0x20 || cageType == 0x21 || cageType == 0x22 || cageType == 0x23 || cageType == 0x30)
                      {
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: The cage type indicates IO drawer, type=" + cageType);
                        drawerLocationCode = (String)cage.getProperty("LocationCode");
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: bandCLocationCode: " + drawerLocationCode);
                        fruLocationCode = (String)serviceableElement.getProperty("LOCATION");
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: fruLocationCode: " + fruLocationCode);
                      }
                      else if (cageType == 0x24)
                      {
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: The cage type indicates IO drawer, type=" + cageType);
                        drawerLocationCode = (String)cage.getProperty("LocationCode");
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: Tres24LocationCode: " + drawerLocationCode);
                        fruLocationCode = (String)serviceableElement.getProperty("LOCATION");
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: fruLocationCode: " + fruLocationCode);
                      }
                  
                      if (drawerLocationCode != null && fruLocationCode != null )
                      {
                        // A prefix runs to the first dash, or the whole string when there is none.
                        // For example element "U2222.BBB.3333333-P1-C1" and drawer
                        // "U2222.BBB.3333333-P1" both give "U2222.BBB.3333333".
                        int dcaDash = fruLocationCode.indexOf("-");
                        if (dcaDash == -1)
                        {
                            dcaDash = fruLocationCode.length();
                        }
                    
                        int bandCDash = drawerLocationCode.indexOf("-");
                        if (bandCDash == -1)
                        {
                            bandCDash = drawerLocationCode.length();
                        }
                        // A BPA-controlled element compares the two prefixes, each cut at its own
                        // dash. A backplane cuts its own code at the drawer's dash position, so an
                        // element code shorter than that position throws
                        // StringIndexOutOfBoundsException and the catch returns the current
                        // result.
                        if (serviceableElement instanceof PIIODrawerResidentBpaControlled && fruLocationCode.substring(0,dcaDash).equals(drawerLocationCode.substring(0, bandCDash)) 
                        		|| serviceableElement instanceof PIIODrawerResidentIOBackPlane && fruLocationCode.substring(0,bandCDash).equals(drawerLocationCode.substring(0, bandCDash)))
                        {
                        	PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: MATCH!!!! fruLocationCode passed match rules with drawerLocationCode");
                    	
                        	// A backplane element, or any drawer element when an LED provider is
                        	// wanted, resolves to the drawer's owning CEC MTMS. matched is set
                        	// even if that property is null, which ends the search with a null
                        	// result.
                        	if (serviceableElement instanceof PIIODrawerResidentIOBackPlane || isLedProvider)
                            {
                                // use the owning CEC of the drawer
                                String cecName = (String)cage.getProperty("OwnerMtms");
                                PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: for IO Drawer owning CEC, CEC name: " + cecName);
                                cecOrFrameName = cecName;
                                matched = true;
                                // break leaves only the cage loop; matched then stops the frame
                                // loop as well.
                                break;
                            }
                        	else
                        	{
                              String frameName = (String)cage.getProperty("Name");
                              PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: for IO Drawer BPA, frame name: " + frameName);
                              if (frameName != null)
                              {
                                int sep = frameName.indexOf('*');
                                if (sep != -1)
                                {                          
                                  // Otherwise the drawer's frame name after the first '*' is
                                  // returned, as for CEC cages; a name without '*' lets the cage
                                  // loop go on.
                                  cecOrFrameName = frameName.substring(sep+1);
                                  PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: for IO Drawer BPA, using frame name: " + cecOrFrameName);
                                  matched = true;
                                  break;
                                }
                              }
                              else
                            	  PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: frameName == null");
                        	}
                        }
                        else
                        {
                        	PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: MISMATCH fruLocationCode did not pass match rules with drawerLocationCode");
                        	continue;
                        }
                      }
                      else
                      {
                        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommnUtilities: MISMATCH fruLocationCode.startsWith(drawerLocationCode) == false");
                        continue;
                      }
                    }
                  }
                  else
                  {
                    PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cage == null");
                  }
                }
              }
              else
              {
                PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: cageEnum == null");
              }
            }
          }
          else
          {
            PETrace.petrace(userData, TRACE_MASKF, "frameEnum == null");            
          }
        }

      }
      catch( Exception exc ) 
      {
        PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities: exception caught: " + exc);
        PETrace.petrace(userData, exc);
      }
		
      PETrace.petrace(userData, TRACE_MASKF, "<-resolveTargetMTMS: " +  cecOrFrameName);
      return( cecOrFrameName );
    }


    public boolean managedSystemIsBPA(Map userData, String managedSystemType, String managedSystemModel)
    {
        boolean isBpa = false;

        // Only the machine type decides, matched exactly against four type strings; the model
        // argument is ignored and a null type throws NullPointerException.
        if (    (managedSystemType.equals("78AC"))
                || (managedSystemType.equals("9458")) 
                || (managedSystemType.equals("9A00")) 
                || (managedSystemType.equals("9A01")) 
                )
        {
            isBpa = true;
        }
        PETrace.petrace(userData, TRACE_MASKT, "PIRVCommonUtilities.managedSystemIsBPA returns:"+isBpa);
        return isBpa;
    }

    public boolean isWaterCooled(Map userData)
    {
        // Uses only the first entry of the coolant list reported by cecClient_. Any exception,
        // including a null client or an empty list, is swallowed and reports false.
        boolean waterCooled = false; //assume not water cooled

        PETrace.petrace(userData, TRACE_MASKT, "--> PIRVCommonUtilities.isWaterCooled");

		try
	    {
            // Get the coolant list
            PIQuerySysPropDataBean systemProperties = cecClient_.querySystemProperties();
    
            // Get the system coolant type
            int tmpByte = systemProperties.getCoolantList()[0].byteValue();
            // The value is narrowed to a byte before CoolantType.evaluate maps it; only the
            // WATER_COOLED result counts.
            CoolantType coolantType = CoolantType.evaluate((byte)tmpByte);
    
            if (coolantType.equals(CoolantType.WATER_COOLED))
            {
                waterCooled = true;
            }
	    } catch (Exception exc)
	    {
		}

        PETrace.petrace(userData, TRACE_MASKT, "<-- PIRVCommonUtilities.isWaterCooled returns:"+waterCooled);
        return waterCooled;
    }

    /**
    * Validates the network for serviceable availability.
    * 
    * @param userData user data used for tracing; must contain the managed system
    *                 type, model and serial.
    * @param locationCode the location code of the serviceable node.
    *                     this may be null.
    * @param validateOption a selection mode indicating whether the network
    *             should be validated using all nodes (0), or 
    *             excluding all nodes in the provided location code (1).
    * @return true if serviceable network is OK, false otherwise.
    * @throws ServiceableElementMaintenanceException if an unexpected error occurs.
    */
    public boolean validateServiceNetwork(Map userData, String locationCode, int validateOption) throws ServiceableElementMaintenanceException
    {
        // Steps: find the node to exclude (option 1), read the MTMS from userData, pick the port
        // table and frame name, then run validatePSNData through a frame client. A switch with
        // non-zero status becomes a bad entry with its failing ports, and a zero-status switch a
        // good entry with none. The method returns true only when no switch has a non-zero PLID
        // and no port outside the excluded node has status 1; every failure is rethrown as
        // ServiceableElementMaintenanceException.
        PETrace.petrace(userData, TRACE_MASKT, "--> PIRVCommonUtilities.validateServiceNetwork");

        boolean isNetworkValid = false;
        boolean badSwitch = false;
        boolean badPort = false;
        String nodeID = null;

        ArrayList<RVCommonValidatePsnResults> psnBadSwitchInfo = new ArrayList<RVCommonValidatePsnResults>();
        ArrayList<RVCommonValidatePsnResults> psnGoodSwitchInfo = new ArrayList<RVCommonValidatePsnResults>();
        ArrayList psnBadPortInfo = new ArrayList();
        ArrayList<RVCommonValidatePsnResults> validatePsnResultsList = new ArrayList<RVCommonValidatePsnResults>();

        String [] portNodeMapping = null;
	
        PETrace.petrace(userData, TRACE_MASKF, "  locationCode: " + locationCode );
        PETrace.petrace(userData, TRACE_MASKF, "validateOption: " + validateOption );

        try
        {
            //clear out validatePsnResults array first
            validatePsnResults = null;

            if (validateOption == 1)
            {
                PETrace.petrace(userData, TRACE_MASKF, "validateOption: VALIDATE_EXCLUDE_NODE_PORTS");
                //exclude the nodeID ports from psnData
                try
                {
                    if (locationCode != null)
                    {
                        // The node is the segment after the first dash: "U1111.AAA.2222222-P3-C1"
                        // gives begin 18 and end 20, so nodeID is "P3". A code without a dash
                        // throws here, but the catch below replaces that message with the parsing
                        // one.
                        int locBegin = locationCode.indexOf("-");
                        if (locBegin == -1)
                        {
                            PETrace.petrace(userData, TRACE_MASKF, "invalid locationCode format: " + locationCode );
                            throw new ServiceableElementMaintenanceException("invalid locationCode format: "+ locationCode);
                        }
                        locBegin++;
                        int locEnd = locationCode.indexOf("-", locBegin);
                        if (locEnd == -1)
                        {
                            locEnd = locationCode.length();
                        }
                        nodeID = locationCode.substring(locBegin, locEnd);
                        PETrace.petrace(userData, TRACE_MASKF, "nodeID: [" + nodeID + "]" );
                        PETrace.petrace(userData, TRACE_MASKF, "exclude ports associated with nodeID");
                    }
                    else
                    {
                        PETrace.petrace(userData, TRACE_MASKF, "locationCode was null, perform normal network validation");
                        // A single space matches no entry of either port table, so with a null
                        // location code nothing is excluded.
                        nodeID = " ";
                    }
                }
                catch (Exception e)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "error parsing out nodeID from locationCode: " + locationCode );
                    throw new ServiceableElementMaintenanceException("error parsing out nodeID from locationCode: "+ locationCode);
                }
            }
            else if (validateOption != 0)
            {
                PETrace.petrace(userData, TRACE_MASKF, "invalid validateOption: " + validateOption );
                throw new ServiceableElementMaintenanceException("invalid validateOption: "+ validateOption);
            }
            else
            {
                PETrace.petrace(userData, TRACE_MASKF, "validateOption: VALIDATE_ENTIRE_NETWORK");
            }

            String managedSystemType = (String)userData.get("MANAGED_SYSTEM_TYPE");
            if (managedSystemType == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystemType not set in userData Map");
                throw new ServiceableElementMaintenanceException("managedSystemType not set in userData Map");
            }
            String managedSystemModel = (String)userData.get("MANAGED_SYSTEM_MODEL");
            if (managedSystemModel == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystemModel not set in userData Map");
                throw new ServiceableElementMaintenanceException("managedSystemModel not set in userData Map");
            }
            String managedSystemSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
            if (managedSystemSerial == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystemSerial not set in userData Map");
                throw new ServiceableElementMaintenanceException("managedSystemSerial not set in userData Map");
            }

            String frameName = null;

            // A BPA type is validated directly on its own frame with the BPC table. A CEC goes
            // through getBPAForSpecifiedCEC, which may read or rewrite the cache file. If that
            // yields null, no records are read, no flag is set, and the method returns true with
            // an empty result array.
            if (managedSystemIsBPA(userData, managedSystemType, managedSystemModel))
            {
                portNodeMapping = bpcPortNodeMapping;
                PETrace.petrace(userData, TRACE_MASKF, "managedSystem is BPA");
                frameName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
            }
            else
            {
                portNodeMapping = cecPortNodeMapping;
                PETrace.petrace(userData, TRACE_MASKF, "managedSystem is CEC, get the BPA");
                frameName = getBPAForSpecifiedCEC(userData, locationCode, managedSystemType, managedSystemModel, managedSystemSerial);
            }


            if (frameName != null)
            {
                try
                {
                    PETrace.petrace(userData, "creating BPA hardware interface to frame name: " + frameName);
                    PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                    // The client is stored in the shared frameClient_ field, replacing any earlier
                    // frame client.
                    frameClient_ = fact.createFrameClient(frameName, true);
                }
                catch (Exception e)
                {
                    PETrace.petrace(userData, "exception caught creating BPA hardware interface: " + e);
                    throw new ServiceableElementMaintenanceException(e);
                }
	    
                if (frameClient_ == null)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "frameClient_ was null");
                    throw new ServiceableElementMaintenanceException("frameClient_ was null");
                }

                PIPSNDataBean piPsnDataBean = null;

                try
                {
                    piPsnDataBean = frameClient_.validatePSNData(1);
                }
                catch (Exception e)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "exception calling frameClient_.validatePSNData: " + e);
                    throw new ServiceableElementMaintenanceException(e);
                }
		    
                if (piPsnDataBean == null)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "piPsnDataBean was null");
                    throw new ServiceableElementMaintenanceException("piPsnDataBean was null");
                }

					
                UnsignedInt16    psnRc = piPsnDataBean.getStatus();

                PETrace.petrace(userData, TRACE_MASKF, "piPsnDataBean.getStatus(): " + psnRc.intValue() );

                // Only 0x0000 and ERR_FAILED_WITH_DIAGNOSTIC_DATA let processing go on; any other
                // status throws with the numeric code in the message.
                if ((psnRc.intValue() != 0x0000) && (psnRc.intValue() != ERR_FAILED_WITH_DIAGNOSTIC_DATA))
                {
                    PETrace.petrace(userData, TRACE_MASKF, "Error executing validatePSNData: " + psnRc.intValue() );
                    throw new ServiceableElementMaintenanceException("Error executing validatePSNData: "+ psnRc.intValue());
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKF, "validatePSNData returned data: " + psnRc.intValue() );

                    int numValNDS = piPsnDataBean.getNumOfValidateNDS();

                    PETrace.petrace(userData, TRACE_MASKF, "getNumOfValidateNDS: " + numValNDS);

                    for (int i = 0; i < numValNDS; i++)
                    {
                        // A null record for any index aborts the whole run with an exception, so
                        // results are never partial.
                        BpcValidateNDSRecord bpcValNds = piPsnDataBean.getValidateNDSForSwitch(i);
						
                        if (bpcValNds == null)
                        {
                            PETrace.petrace(userData, TRACE_MASKF, "bpcValNds record was null");
                            throw new ServiceableElementMaintenanceException("bpcValNds record was null");
                        }
						
                        String   VLANSwitchLoc = bpcValNds.getVLANSwitchLocLength();
                        UnsignedInt32   VLANSwitchStatus = bpcValNds.getVLANSwitchStatus();
                        UnsignedInt32   VLANSwitchValPLID = bpcValNds.getVLANSwitchValPLID();

                        PETrace.petrace(userData, TRACE_MASKF, "bpcValNds.getVLANSwitchLocLength: " + VLANSwitchLoc);
                        PETrace.petrace(userData, TRACE_MASKF, "   bpcValNds.getVLANSwitchStatus: " + VLANSwitchStatus.intValue());
                        // The PLID is traced as unsigned: an intValue of -1 is masked to
                        // 4294967295.
                        PETrace.petrace(userData, TRACE_MASKF, "  bpcValNds.getVLANSwitchValPLID: " + (((long)VLANSwitchValPLID.intValue()) & 0xffffffffL));

                        // Every switch with a non-zero status gets a bad entry, but only a
                        // non-zero PLID sets badSwitch. A failing switch with a zero PLID whose
                        // bad ports all belong to the excluded node leaves both flags false, and
                        // its entry is then left out of the published results.
                        if (VLANSwitchStatus.intValue() != 0x00000000)
                        {
                            PETrace.petrace(userData, TRACE_MASKF, "  VLANSwitchStatus is non-zero: " + VLANSwitchLoc);

                            if (VLANSwitchValPLID.intValue() != 0x00000000)
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "  VLANSwitchValPLID is non-zero, we have a bad switch: VLANSwitchLoc=" + VLANSwitchLoc + " VLANSwitchValPLID=" + VLANSwitchValPLID.intValue());
                                badSwitch = true;
                            }
							
                            Vector pdsList = bpcValNds.getPDISLists();
                            // The port list is reused for each failing switch, so it is cleared
                            // before the ports are gathered; toArray below copies it, so entries
                            // already built keep their own ports.
                            psnBadPortInfo.clear();
							
                            if ((pdsList == null) || (pdsList.size() <= 0))
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "bpcValNds.getPDISLists(): returned null");
                                throw new ServiceableElementMaintenanceException("bpcValNds.getPDISLists(): returned null");
                            }

                            PETrace.petrace(userData, TRACE_MASKF, "pdsList.size(): " + pdsList.size());
							
                            BpcValidatePDSRecord [] pdsRecArray = (BpcValidatePDSRecord [])pdsList.toArray(new BpcValidatePDSRecord [pdsList.size()]);

                            if (pdsRecArray == null)
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "pdsRecArray was null");
                                throw new ServiceableElementMaintenanceException("pdsRecArray was null");
                            }

                            PETrace.petrace(userData, TRACE_MASKF, "Processing BpcValidatePDSRecord's" );

                            for (int j = 0; j < pdsRecArray.length; j++)
                            {
                                BpcValidatePDSRecord pdsRec = pdsRecArray[j];
							
                                UnsignedInt32 VLANPortNum = pdsRec.getVLANPortNum();
                                UnsignedInt32 PortStatus = pdsRec.getPortStatus();
                                String IPAddr = pdsRec.getIPAddr();
                                UnsignedInt32 PortValPLID = pdsRec.getPortValPLID();

                                PETrace.petrace(userData, TRACE_MASKF, "VLANPortNum: " + VLANPortNum.intValue() );
                                PETrace.petrace(userData, TRACE_MASKF, " PortStatus: " + PortStatus.intValue() );
                                PETrace.petrace(userData, TRACE_MASKF, "     IPAddr: " + IPAddr );
                                PETrace.petrace(userData, TRACE_MASKF, "PortValPLID: " + (((long)PortValPLID.intValue()) & 0xffffffffL));
                                PETrace.petrace(userData, TRACE_MASKF, "                       " );

                                // Only a port status of exactly 1 counts as bad; other non-zero
                                // statuses are traced and ignored.
                                if (PortStatus.intValue() == 0x00000001)
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "PortStatus non-zero: " + PortStatus.intValue() );

                                    // Ports are numbered 1 to 24, the table length; port 0 or 25
                                    // aborts the run with an exception.
                                    if ((VLANPortNum.intValue() <= 0) || (VLANPortNum.intValue() > portNodeMapping.length))
                                    {
                                        PETrace.petrace(userData, "VLANPortNum out of range with portNodeMapping");
                                        throw new ServiceableElementMaintenanceException("VLANPortNum out of range with portNodeMapping");
                                    }

                                    // For example port 9 on the CEC table is index 8, "P4"; with
                                    // option 1 and nodeID "P4" that port is only traced and does
                                    // not make the network invalid.
                                    String tmpNodeID = portNodeMapping[VLANPortNum.intValue() - 1];

                                    PETrace.petrace(userData, "VLANPortNum maps to NodeID: " + tmpNodeID);

                                    if ((validateOption == 1) && tmpNodeID.equals(nodeID))
                                    {
                                        PETrace.petrace(userData, "bad VLANPortNum maps to node under repair: " + VLANPortNum.intValue() + "-" + tmpNodeID);
                                    }
                                    else
                                    {
                                        badPort = true;

                                        PETrace.petrace(userData, "bad VLANPortNum discovered in serviceNetwork: " + VLANPortNum.intValue() + "-" + tmpNodeID);

                                        RVCommonValidatePsnPortResults psnResults = new RVCommonValidatePsnPortResults(VLANPortNum.intValue(),
                                                                                                                       PortStatus.intValue(),
                                                                                                                       IPAddr,
                                                                                                                       PortValPLID.intValue());

                                        PETrace.petrace(userData, TRACE_MASKF, "adding psnResults to psnBadPortInfo array: " + VLANPortNum.intValue() + "-" + tmpNodeID);

                                        psnBadPortInfo.add(psnResults);
                                    }
                                }
                            }

                            // Stays null when the switch had no bad ports to report, for example
                            // when all of them belonged to the excluded node.
                            RVCommonValidatePsnPortResults [] validatePsnPortResults = null;

                            if ((psnBadPortInfo != null) && (psnBadPortInfo.size() > 0))
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "building RVCommonValidatePsnPortResults array, number of elements in psnBadPortInfo: " + psnBadPortInfo.size());

                                validatePsnPortResults = (RVCommonValidatePsnPortResults []) 
                                    psnBadPortInfo.toArray(new RVCommonValidatePsnPortResults[psnBadPortInfo.size()]);

                                PETrace.petrace(userData, TRACE_MASKF, "validatePsnPortResults.length = "+ validatePsnPortResults.length);
                            }
                            else
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "psnBadPortInfo was null or zero length");
                            }

                            RVCommonValidatePsnResults psnSwitchResults = new RVCommonValidatePsnResults(VLANSwitchLoc,
                                                                                                         VLANSwitchStatus.intValue(),
                                                                                                         VLANSwitchValPLID.intValue(),
                                                                                                         validatePsnPortResults);

                            PETrace.petrace(userData, TRACE_MASKF, "adding psnSwitchResults to psnBadSwitchInfo array: " + VLANSwitchLoc);

                            psnBadSwitchInfo.add(psnSwitchResults);
									
                        } // end non-zero switch status chunk
                        else
                        {
                            PETrace.petrace(userData, TRACE_MASKF, "  good Switch: " + VLANSwitchLoc);
								
                                // A good switch is recorded as well, with no port results.
                                PETrace.petrace(userData, TRACE_MASKF, "adding psnSwitchResults to psnGoodSwitchInfo array: " + VLANSwitchLoc);
                                // Good switches carry an empty port array rather than null.
                                RVCommonValidatePsnPortResults [] validatePsnPortResults = new RVCommonValidatePsnPortResults[0];
                                RVCommonValidatePsnResults psnSwitchResults 
                                    = new RVCommonValidatePsnResults(VLANSwitchLoc, VLANSwitchStatus.intValue(), VLANSwitchValPLID.intValue(), validatePsnPortResults);
								
                                psnGoodSwitchInfo.add(psnSwitchResults);
                            }
                    }
                }
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKF, "validatePSNData exception: " + e );
            throw new ServiceableElementMaintenanceException(e);
        }
	
        // Build the validatePsnResults from the good and bad switch data
        PETrace.petrace(userData, TRACE_MASKF, "building validatePsnResults array, number of elements in psnBadSwitchInfo: " 
                        + psnBadSwitchInfo.size() + " number of elements in psnGoodSwitchInfo: " + psnGoodSwitchInfo.size() );
		
        if ((psnGoodSwitchInfo != null) && (psnGoodSwitchInfo.size() > 0))
        {
            // The good-switch list becomes the result list itself, so addAll below appends the bad
            // entries after the good ones in that same list.
            validatePsnResultsList = psnGoodSwitchInfo;
        }
		
        // Bad-switch entries are published only when a flag is set; otherwise only good switches
        // appear.
        if (badSwitch || badPort)
        {
            isNetworkValid = false;
			
            if ((psnBadSwitchInfo != null) && (psnBadSwitchInfo.size() > 0))
            {
				
                if (validatePsnResultsList == null)
                {
                    validatePsnResultsList = psnBadSwitchInfo;
                }
                else
                {
                    validatePsnResultsList.addAll(psnBadSwitchInfo);
                }
				
                PETrace.petrace(userData, TRACE_MASKF, "validatePsnResultsArray.size = "+ validatePsnResultsList.size());
				
                PETrace.petrace(userData, TRACE_MASKF, "give PLID time to flow to HMC");
                try 
                {
                    // A 20-second pause blocks the caller before it gets false; an interrupt only
                    // shortens it.
                    Thread.sleep(20*1000);
                } catch(InterruptedException toss)
                {
                }
            }
            else
            {
                PETrace.petrace(userData, TRACE_MASKF, "badSwitch or badPort set but psnBadSwitchInfo was null or zero length");
                throw new ServiceableElementMaintenanceException(
                    "badSwitch or badPort set but psnBadSwitchInfo was null or zero length");
            }
        }
        else
        {
            isNetworkValid = true;
        }
        //for debug-ing
        Iterator it = validatePsnResultsList.iterator();
        int i=0;
        while(it.hasNext())
        {
          Object obj = it.next();
          PETrace.petrace(userData, TRACE_MASKT, "validatePsnResultList["+i+"] is a "+obj.getClass().getName()+" object.");
          i++;
        }

        validatePsnResults = new RVCommonValidatePsnResults[0];
        // toArray with a zero-length array allocates a new array of the list's size and type,
        // which replaces the static field.
        validatePsnResults = (RVCommonValidatePsnResults []) (validatePsnResultsList.toArray(validatePsnResults));
        
		PETrace.petrace(userData,TRACE_MASKT, "<-- PIRVCommonUtilities.validateServiceNetwork returns: "+ isNetworkValid);
        return isNetworkValid;
    }

    public RVCommonValidatePsnResults [] getValidatePsnResults()
    {

        // Returns the static array by reference: null before any run or after a failed run,
        // otherwise the last run's good and bad switch entries, whichever instance produced them.
        return validatePsnResults;
    }

    /**
     * Method to suspend automatic network validation on the BPA.
     * @param userData must contain the managed system type, model and serial
     * @param locationCode location code used to resolve the BPA for a CEC
     * @return response code of the suspension, -1 on failure
     */
    public short suspendNetworkValidation( Map userData, String locationCode) 
    {
        // Resolves the frame exactly as validateServiceNetwork does and asks its frame client to
        // suspend automatic validation. Unlike that method it never throws: missing userData keys,
        // an unresolved frame or a client error are traced and return -1, and so does a null
        // return code.
        PETrace.petrace(userData, TRACE_MASKT, "--> PIRVCommonUtilities.suspendNetworkValidation");

        short rc = -1;

        PETrace.petrace(userData, TRACE_MASKF, "  locationCode: " + locationCode );

        try
        {

            String managedSystemType = (String)userData.get("MANAGED_SYSTEM_TYPE");
            if (managedSystemType == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystemType not set in userData Map");
                throw new ServiceableElementMaintenanceException("managedSystemType not set in userData Map");
            }
            String managedSystemModel = (String)userData.get("MANAGED_SYSTEM_MODEL");
            if (managedSystemModel == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystemModel not set in userData Map");
                throw new ServiceableElementMaintenanceException("managedSystemModel not set in userData Map");
            }
            String managedSystemSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
            if (managedSystemSerial == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystemSerial not set in userData Map");
                throw new ServiceableElementMaintenanceException("managedSystemSerial not set in userData Map");
            }

            String frameName = null;

            if ( managedSystemIsBPA(userData, managedSystemType, managedSystemModel) )
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystem is BPA");
                frameName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
            }
            else
            {
                PETrace.petrace(userData, TRACE_MASKF, "managedSystem is CEC, get the BPA");
                frameName = getBPAForSpecifiedCEC(userData, locationCode, managedSystemType, managedSystemModel, managedSystemSerial);
            }

            // An unresolved frame is reported with a message naming frameClient_, and the catch
            // below turns it into -1.
            if (frameName == null)
            {
                PETrace.petrace(userData, TRACE_MASKF, "frameClient_ was null");
                throw new ServiceableElementMaintenanceException("frameClient_ was null");
            }

            try
            {
                PETrace.petrace(userData, "creating BPA hardware interface to frame name: " + frameName);
                PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                frameClient_ = fact.createFrameClient(frameName, true);
            }
            catch (Exception e)
            {
                PETrace.petrace(userData, "exception caught creating BPA hardware interface: " + e);
                throw new ServiceableElementMaintenanceException(e);
            }
	    
            if (frameClient_ != null)
            {
                UnsignedInt16 retCode = frameClient_.suspendAutoValidation();

                if (retCode != null)
                {
                    rc = retCode.shortValue();
                }
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKF, "suspendNetworkValidation exception: " + e );
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-- PIRVCommonUtilities.suspendNetworkValidation rc="+rc);

        return rc;
    }

     /**
     * Method to update the service action status for the specified 
     * serviceable element. 
     * @param userData used for tracing
     * @param fruType the type of the unit
     * @param servAction the service action
     * @param servActionType the type of the service action
     * @param locCode location code for enclosure
     * @param servActionStatus the status of the service action
     */
    public void updateServiceActionStatus(Map userData, int fruType, byte servAction, byte servActionType, String locCode, byte servActionStatus)
    {
        // Rebuilds the CEC client and forwards all five values unchanged. Any failure, including
        // one building the client, is only traced, so the caller gets no sign that the status was
        // not updated.
        PETrace.petrace(userData, TRACE_MASKF, "<> PIRVCommonUtilities.updateServiceActionStatus" );

        try
        {
            cecClient_ = updateCecClient();
            cecClient_.updateServiceActionStatus(fruType, servAction, servActionType, locCode, servActionStatus);
        } 
        catch(Exception exc)
        {
            PETrace.petrace(userData, TRACE_MASKF, "PIRVCommonUtilities.updateServiceActionStatus exception caught: " + exc );
            PETrace.petrace(userData, TRACE_MASKF, exc );
        }
    }


    protected String getHEmtms(String msType, String msModel, String msSerial)
    {
        // Opens a frame client on "type-model*serial" and returns the MTMS of the first cage whose
        // type is exactly 0x10, stopping there; unlike getCECForSpecifiedBPA it ignores other
        // types in 0x10 to 0x1F. Errors and a frame without such a cage give null. The frame
        // client stays in frameClient_.
        boolean cecFound = false;

        String cecMtms = null;

        String frameName = msType + "-" + msModel + "*" + msSerial;

        Trace.trace(TRACE_MASKF, "getHEmtms");
	
        try
        {
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            frameClient_ = fact.createFrameClient(frameName, true);

            PICageInfoDataBean[] frameCageInfoArray = frameClient_.getFrameCageInfo();
			
            for (int i=0; i<frameCageInfoArray.length && !cecFound; i++)
            {
                Trace.trace(TRACE_MASKT, "getHEmtms: frameCageInfoArray["+i+"] cage type is" +
                            frameCageInfoArray[i].getCageType());
		
                if (frameCageInfoArray[i].getCageType() == 0x10) // CEC
                {
                    cecFound = true;
                    cecMtms = frameCageInfoArray[i].getCageMtms();
                    Trace.trace(TRACE_MASKF, "getHEmtms: found CEC in frame slot "+ i);
                }
            }
        } catch(Exception exc)
        {
            Trace.trace(TRACE_MASKF, "getHEmtms: exception caught: " + exc);
        }


        if (!cecFound)
        {
            Trace.trace(TRACE_MASKF, "getHEmtms: could not find CEC slot in frame");
        }

        Trace.trace(TRACE_MASKF, "<-getHEmtms: " + cecMtms);

        return cecMtms;
    }
	
    public boolean managedSystemIsBPA(String managedSystemType, String managedSystemModel)
    {
        boolean isBpa = false;

        if (    (managedSystemType.equals("78AC"))
                || (managedSystemType.equals("9458")) 
                || (managedSystemType.equals("9A00")) 
                || (managedSystemType.equals("9A01")) 
                )
        {
            isBpa = true;
        }

        return isBpa;
    }

    public String remapEnclosure(String enclosureLocCode)
    {
        // Returns "5791" unless a matching cage of type 0x23 is found. The location is cut at its
        // first dash, or failing that its first dot: "U3333.CCC.4444444-P1" becomes
        // "U3333.CCC.4444444", but "U3333.CCC.4444444" becomes "U3333". A null argument throws
        // NullPointerException here, before the try block.
        String remappedLocCode = new String(enclosureLocCode);
        String ioFeatureCode = "5791";

        int dash = enclosureLocCode.indexOf("-");
        if (dash != -1)
        {
            remappedLocCode = enclosureLocCode.substring(0, dash);
        }
        else
        {
            dash = enclosureLocCode.indexOf(".");
            if (dash != -1)
            {
                remappedLocCode = enclosureLocCode.substring(0, dash);
            }
        }
		
        Trace.trace(TRACE_MASKT, "-> PIRVCommonUtilities.remapEnclosure(" + enclosureLocCode + ")");
		
        try
        {
            Set targetObjects = null;
            Set theFrames = new HashSet();
			
            PIHSCFrameClient frameClient = null;
            // The lookup uses a frame client local to this call.
            if (frameClient == null)
            {
                // This tests the identity fields, which the constructor replaced with the CEC's
                // values whenever it parsed them. The frame inventory branch therefore runs only
                // when they still hold a frame type.
                if (managedSystemIsBPA(msType, msModel))
                {
                    ClassId classId = new ClassId("com.ibm.hmc.cv.mom", "CvFrame");
                    targetObjects = CvManagedObjectManager.getManagedObjectManager().getInventory(classId);
		  
                    Iterator it = targetObjects.iterator();
                    boolean found = false;
		  
                    while(it.hasNext() && !found)
                    {
                        CvFrame theFrame = (CvFrame)it.next();
                        if (theFrame.getMachineType().equals(msType) && theFrame.getModel().equals(msModel) && theFrame.getSerialNumber().equals(msSerial))
                        {
                            found = true;
                            theFrames.add(theFrame);
                        }
                    }
                }
                else
                {
                    CvComputerSystem theCec = null;
                    com.ibm.hwmca.fw.managed.ClassId classId = new com.ibm.hwmca.fw.managed.ClassId("com.ibm.hmc.cv.mom", "CvComputerSystem");
                    targetObjects = com.ibm.hmc.cv.mom.CvManagedObjectManager.getManagedObjectManager().getInventory(classId);
		   
                    Iterator it = targetObjects.iterator();
                    boolean found = false;
                    while (it.hasNext() && !found)
                    {
                        theCec = (CvComputerSystem)it.next();
                        if (theCec.getMachineType().equals(msType) && theCec.getModel().equals(msModel) && theCec.getSerialNumber().equals(msSerial))
                        {
                            found = true;
							
                            // Takes the set of frames the matching CEC reports; a null or empty
                            // set is traced below and leaves the default code.
                            theFrames = theCec.getFrames();
                        }
                    }
                }
				
                if ((theFrames != null) && (!theFrames.isEmpty()))// frame info is available
                {
                    boolean found = false;
                    // found is shared by the frame and cage loops, so the first cage anywhere
                    // whose location starts with the prefix decides the result.
                    for(Iterator iFrame = theFrames.iterator();iFrame.hasNext() && !found;)
                    {
                        CvFrame theFrame = (CvFrame)iFrame.next();
						
                        String userDefinedName = theFrame.getUserDefinedName();
                        Trace.trace(TRACE_MASKT, "-> PIFruPersistence.remapEnclosure Frame userDefinedName is "+ userDefinedName);
		     
                        PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                        // Each frame gets its own client, named by the frame's user-defined name.
                        frameClient = fact.createFrameClient(userDefinedName, true);
		     
                        PICageInfoDataBean [] cages = frameClient.getFrameCageInfo();
		       
                        for (int i = 0; (i < cages.length) && !found ; i++)
                        {
                            Trace.trace(TRACE_MASKT, "-- PIFruPersistence.remapEnclosure cages[" + i + "].getLocCode()=" + cages[i].getLocCode());
			    
                            if (cages[i].getLocCode() != null && cages[i].getLocCode().startsWith(remappedLocCode))
                            {
                                found = true;
                                int cageType = cages[i].getCageType();
                                // Only 0x22 and 0x23 change the code; any other type of the first
                                // matching cage leaves "5791".
                                switch(cageType)
                                {
                                    case 0x22: ioFeatureCode = "5791";
                                               Trace.trace(TRACE_MASKT, "-- PIFruPersistence.remapEnclosure cageType=0x22 use 5791");
                                               break;
                                    case 0x23: ioFeatureCode = "5798";
                                               Trace.trace(TRACE_MASKT, "-- PIFruPersistence.remapEnclosure cageType=0x23 use 5798");
                                               break;
					
                                }
                            }
                        }
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKT, "-> PIFruPersistence.remapEnclosure theFrames is null or empty");
                }
            }
        } catch(Exception e)
        {
                Trace.trace(TRACE_MASKT, "-- PIFruPersistence.remapEnclosure caught exception ", e);
        }

        Trace.trace(TRACE_MASKT, "<- PIFruPersistence.remapEnclosure()");
        return ioFeatureCode;
    }

    /**
     * Returns the enclosures attached to the managed system
     * @return Vector containing a LocationCode for each attached enclosure and the frame MTMS, if any
     */
    public Vector getEnclosureInfo(Map userData)
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
                            "getEnclosureInfo", TraceReturnVoid.INSTANCE);

        // Parses each enclosure name from the CEC's hardware info into a LocationCode, skipping
        // "encl" and "sys", and keeps it only if Vector.contains finds no equal one. The frame's
        // Mtms, when known, is added last, so the vector can hold both types. Any outer failure
        // returns what was gathered so far.
        Vector enclosures = new Vector();
        PILEDDataBean piLedBean = null;

        try {
            piLedBean = cecClient_.getAllHardwareInfo();

            String [] sEnclosures = piLedBean.getEnclosures();
            for (int i = 0; i < sEnclosures.length; i++) {
                if (!(sEnclosures[i].equals("encl")) && !(sEnclosures[i].equals("sys"))) {
                    try {

                        // A name that cannot be parsed is traced and skipped; the remaining names
                        // are still processed.
                        LocationCode lc = LocationCode.parse(sEnclosures[i]);
                        // skip duplicates
                        if (!enclosures.contains(lc))
                        {
                            enclosures.add(lc);
                        } 	
                    } catch(Exception e) {
                        PETrace.petrace(userData, TRACE_MASKF, "Caught Exception "+e+" building enclosure LocationCode");
                    }
                }
            } 
      
          // Have to ask if there is a frame too
          PETrace.petrace(userData, TRACE_MASKF, "cecTarget="+cecTarget);
          if (cecTarget != null)
          {
			  String frameName = null;
			  CvFrame aFrame = null;
			  // The frame comes from cecTarget, which is the last CEC examined when the
			  // constructor found no match.
			  aFrame = cecTarget.getFrame();
			  if (aFrame != null)
			  {
				  PETrace.petrace(userData, TRACE_MASKF, "getFrame = "+aFrame);
				  frameName = aFrame.getName();
				  PETrace.petrace(userData, TRACE_MASKF, "getFrame.getName = "+frameName);
			  }
			  // If that was null ask instead for authenticated frame
			  if (frameName == null)
			  {
				  // The authenticated frame is tried only when the first frame is missing or has
				  // no name.
				  aFrame = cecTarget.getAuthenticatedFrame();
				  if (aFrame != null)
				  {
					  PETrace.petrace(userData, TRACE_MASKF, "getAuthenticatedFrame ="+aFrame);
					  frameName = aFrame.getName();
					  PETrace.petrace(userData, TRACE_MASKF, "getAuthenticatedFrame.getName = "+frameName);
				  }
			  }
			  
			  if (aFrame == null)
			  {
				  PETrace.petrace(userData, TRACE_MASKF, "getFrame and getAuthenticatedFrame returned null");
			  }
			  
			  if (frameName != null)
			  {
				  try
				  {
					  // The frame name is parsed as an MTMS; a parse failure only drops the frame
					  // entry.
					  Mtms frameMtms = Mtms.parse(frameName);
					  enclosures.add(frameMtms);
				  }
				  catch(Exception e)
				  {
					  PETrace.petrace(userData, TRACE_MASKF, "Caught Exception "+e+" building frame MTMS");
				  }
			  }
          }
          else
          {
			  PETrace.petrace(userData, TRACE_MASKF, "cecTarget was null");
          }
      
        } catch(Exception e) {
        }

        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIRVCommonUtilities",
                            "getEnclosureInfo", enclosures);

        return enclosures;
    }


    /**
     * isReeseDRiser
     *
     *          Description:  This method determines if the IO slot at the
     *          specified location is a reese D riser.  It uses the HSC library
     *          function getIOSlotDataBeans to get the IO info.
     */
    public boolean isReeseDRiser(String location)
    {
         Trace.trace(TRACE_MASKT,"-> isReeseDRiser location = " + location);
	 // The location is reduced to the slot-bean form. A code with a dot drops everything through
	 // its first dash, and the middle segment is kept: "U1111.AAA.2222222-P1-C3-T1" becomes
	 // "P1-C3-T1", then sep 3 and end 5 give "C3". "P1-C3" gives end 2, not above sep, so
	 // substring(3) is "C3", and "C3" alone stays "C3". The first slot with that exact location
	 // decides; no slots or any Throwable gives false.
	 boolean status = false;
	 
	 // remap the location to the IO slot data bean location:
	 // <enclosure>-IOSlotDataBeanLocation-MlbLocation
	 
	 Vector slotList = new Vector();
	  try {
	     String loc = location;
                  // trash first part - enclosure location
             if (loc.indexOf('.') != -1)
             {
                loc = location.substring(location.indexOf('-') + 1);
             }

             int sep = loc.indexOf('-') + 1;  // find separator from beginning
             int end = loc.lastIndexOf('-');  // find separator from end
             
             if (end > sep)
                 loc = loc.substring(sep, end);        // get remaining part, strip last part off end
             else
                 loc = loc.substring(sep);
		 
	     cecClient_ = updateCecClient();
             // The three null filter arrays are passed unchanged to getIOClient, and a null IO
             // client leaves the empty slot list.
             PIHSCIOClient ioClient = cecClient_.getIOClient( (String[]) null, (String[])null, (String[])null ) ;
	     if ( ioClient != null )
	     {
	           slotList = ioClient.getIOSlotDataBeans( ) ;
	     }

	     if (( slotList == null ) || ( slotList.size() <=0 ))
	     {
	       // Returning here skips the exit trace.
	       return false ;
	     }
	     Iterator it = slotList.iterator();
	           while( it.hasNext() )
             {
                 PIIOSlotDataBean slot = (PIIOSlotDataBean)it.next() ;
                 String slotLocation = slot.getLocation();
                 if (slotLocation.equals(loc))
                 {
                    // The first slot whose location equals the reduced string decides through
                    // RVP7IHUtilities; later slots with the same location are not examined.
                    status = (RVP7IHUtilities.isReeseDRiser(slot));
		    break;
                 }
             }// while..
	    
             } catch(PIHscClientException e) {
		      Trace.trace(TRACE_MASKF,"isReeseDRiserExist" +e);
	     }
	     catch(Throwable e) {
		       Trace.trace(TRACE_MASKF,"isReeseDRiserExist" +e);
	     }
	     
	Trace.trace(TRACE_MASKT,"<- isReeseDRiserExist returns " + status);
        return status;
    }
    
    
    /**
     * isPciRiser
     *
     *          Description:  This method determines if the IO slot at the
     *          specified location is a PCI riser.  It uses the HSC library
     *          function getIOSlotDataBeans to get the IO info.
     */
    public boolean isPciRiser(String location)
    {
         Trace.trace(TRACE_MASKT,"-> isPciRiser location = " + location);
	 // Same location reduction, slot search and error handling as isReeseDRiser; only the slot
	 // test differs, here RVP7IHUtilities.isPciRiser, and each slot location is traced while
	 // searching.
	 boolean status = false;
	 // remap the location to the IO slot data bean location:
	 // <enclosure>-IOSlotDataBeanLocation-MlbLocation
	 
	 Vector slotList = new Vector();
	  try {
	     String loc = location;
                  // trash first part - enclosure location
             if (loc.indexOf('.') != -1)
             {
                loc = location.substring(location.indexOf('-') + 1);
             }
             
             int sep = loc.indexOf('-') + 1;  // find separator from beginning
             int end = loc.lastIndexOf('-');  // find separator from end
             
             if (end > sep)
                 loc = loc.substring(sep, end);        // get remaining part, strip last part off end
             else
                 loc = loc.substring(sep);
		 
	     cecClient_ = updateCecClient();
             PIHSCIOClient ioClient = cecClient_.getIOClient( (String[]) null, (String[])null, (String[])null ) ;
	     if ( ioClient != null )
	     {
	           slotList = ioClient.getIOSlotDataBeans( ) ;
	     }

	     if (( slotList == null ) || ( slotList.size() <=0 ))
	     {
	       return false ;
	     }
	     Iterator it = slotList.iterator();
	           while( it.hasNext() )
             {
                 PIIOSlotDataBean slot = (PIIOSlotDataBean)it.next() ;
                 String slotLocation = slot.getLocation();
		   Trace.trace(TRACE_MASKF, " location="+slotLocation);
                 if (slotLocation.equals(loc))
                 {
                    status =(RVP7IHUtilities.isPciRiser(slot));
		    break;
                 }
             }// while..
	     
             } catch(PIHscClientException e) {
		      Trace.trace(TRACE_MASKF,"isPciRiser" +e);
	     }
	     catch(Throwable e) {
		       Trace.trace(TRACE_MASKF,"isReeseDRiserExist" +e);
	     }
	     
	Trace.trace(TRACE_MASKT,"<- isPciRiser returns " + status);
        return status;
    }
}
