/*
 * Guides the replacement of a service processor, or of its battery, in a multi-drawer system
 * through a chain of panel sequences. Each FRU entry point (displayServiceEffect, setServiceLock,
 * prepare, identify, finish, systemLevelActivate) first calls getContext. getContext assembles a
 * single Context from node configuration, system location information and connection interfaces,
 * and caches it in userData under the Context.class key; every nested sequence reads that same
 * object. finish chooses a reconnect sequence from the drawer position, drawer count, processor
 * role and IP configuration type. Each sequence is a PanelSequenceController whose getNextPanel
 * picks the next panel from the class of the panel just finished and waits on FspConnectionMonitor
 * between panels. The reconnect sequences end by synchronizing code levels, restoring settings or
 * recovering partition data, and failures are reported through handleError with a DELAY option or
 * lead to delayServiceAction.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.AbnormalTerminationProcedure;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.fru.InitialSystemState;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLMonitorOpPanelSRC;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzLaunchASMIUsingHMC;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLActivateFsp;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLDeactivateFsp;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigAddress;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigLaunchASMI;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigPC;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackPowerDownDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackPowerDownDrawers;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackPowerUpDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackPowerUpDrawers;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLReconnectServiceProcessorCables;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRecordServiceProcessorSettings;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLSelectDrawerPosition;
import com.ibm.sfp.p.service.cec.panel.FspASMISetting;
import com.ibm.sfp.p.service.cec.panel.PBRestoreFspSettingsUsingASMI;
import com.ibm.sfp.p.service.cec.panel.PBeclipzConfigureNetworkInterfacePrompt;
import com.ibm.sfp.p.service.cec.panel.PBeclipzUpdateFirmwareLevelFromHMC;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspIPAddressConfigurationType;
import com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeType;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplSpeedOverride;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.SetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLCecNodeLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLDrawerPosition;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLRedundantFspLocationInfo;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBRecoverPartitionDataFromHMC;
import com.ibm.sfp.p.service.panel.PBUpdatePasswordFromHMC;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.updates.core.PIRVMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The FlexibleServiceProcessorFru class represents an Eclipz, Multi-Node, Flexible Service Processor.
 */
@SuppressWarnings({"unused", "unchecked"})
public class FlexibleServiceProcessorFru extends PIDefaultCecFru implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
    /***************************************************************************
    * Constants
    ***************************************************************************/

    protected static final String POWER_UP_TARGET_NODE =
        	"<html><head><title>Power Up Target Node</title></head><body><p><b>Power up the Node</b></p><p></p>Reconnect the AC input source to the redundant power supplies on the target Node.</p><p></p><p>Click <b>Next</b> to continue.</p></body></html>";

    protected static final long serialVersionUID = 0x0000000000000001L;

    // Every FspConnectionMonitor wait in this class gets this value as its timeout. This covers
    // the role-specific waits, the redundant-pair wait, the connection-state waits, and the
    // primary wait that finish runs for drawers 3 and above. When a wait runs out, the sequence
    // waits report a timeout message with only a DELAY option, and finish delays the service
    // action.
    protected static final int CONNECTION_TIMEOUT = 1800000; // 30 minutes
    
    // Marks a FRU location code as a battery rather than the processor itself. getContext sets
    // Context.isBatteryExchange when the FRU location code ends with this text, and
    // getFspLocationCode removes it to obtain the processor's own location code.
    protected static final String FSP_BATTERY_LOCCODE_SUFFIX = "-E1";

    // CEC state numbers compared with the value from rvCommonUtils.getCecStateData(). Only
    // RECOVERY_STATE makes RecoverPartitionDataSequence set the slow-mode override and show its
    // recovery panel. The other three are the only states isPartitionDataRecovered accepts as
    // recovered.
    protected static final int RECOVERY_STATE = 251;
    protected static final int CEC_STATE_NO_POWER = 3;
    protected static final int CEC_STATE_HYPERVISOR_STANDBY = 17;
    protected static final int CEC_STATE_READY = 1;

    // Substitution key that carries Context.cecName into the partitionDataRecoveryFailed.text
    // message built in recoverPartitionData.
    protected static final String SERVER_NAME_TEXT_ARG_KEY = "serverName";

    // Every traceMethod entry and exit call in this class uses TRACE_MASKT; detail traces and the
    // traces written before an exception is wrapped and rethrown use TRACE_MASKF.
    protected static final String TRACE_MASKT = "XRVFSPFT";
    protected static final String TRACE_MASKF = "XRVFSPFF";
    
    // The three results verifyConnection can return. displayServiceEffect builds and shows the
    // service effect panels only for the first two values. The third value sends it straight to
    // delayServiceAction.
    protected static final int FSP_CONNECTED = 1;
    protected static final int FSP_NOT_CONNECTED_CONTINUE = 2;
    protected static final int FSP_NOT_CONNECTED_DELAY = 3;


    // For launchSequence(...)
    protected static final int CONFIGURE_IP_USING_HMC = 0;
    // Together with CONFIGURE_IP_USING_HMC above, these are the purpose codes stored in
    // LaunchASMISequence.purpose. Its getNextPanel dispatches on them to one of three panel
    // builders, and any other value gives no panel at all.
    protected static final int CONFIGURE_IP_USING_PC = 1;
    protected static final int RESTORE_SETTINGS_USING_HMC = 2;

    /***************************************************************************
    * Fields
    ***************************************************************************/

    protected InitialSystemState initialSystemState = null;

    /***************************************************************************
    * Constructors
    ***************************************************************************/

   /**
    * Creates a new <tt>FlexibleServiceProcessorFru</tt>.
    *  
    * @throws ServiceableElementException Thrown by the superclass' constructor.
    */
    public FlexibleServiceProcessorFru()
        throws ServiceableElementException
    {}
	
    /***************************************************************************
    * Nested context management class
    ***************************************************************************/
   /**
    * The <font face="Courier">Context</font> class is a simple class used to store 
    * context needed by more than one procedure.
    * <tt>FlexibleServiceProcessorFru</tt> methods share this type of data via
    * <font face="Courier">userData</font> because the <font face="Courier">userData</font> Map is 
    * an implicit parameter on every <tt>FlexibleServiceProcessorFru</tt> method.
    */	
    public static final class Context
    {
        /**
         * Drawer count. getContext sets it to the number of non-alias node location codes when
         * node configuration could be read. Whenever the drawer position is still UNKNOWN after
         * that, getContext overwrites it with the length of the CEC location information array. It
         * stays 0 only on a Context that getContext has not filled.
         */
        public int numDrawers;
        /**
         * Drawer holding the target processor. getContext starts it at UNKNOWN and then fills it
         * from alias node ids, from the node location list, from the parent enclosure, or from the
         * user through getDrawerPosition. Most panels receive only its numeric id, and prepare and
         * finish compare that id against 3.
         */
        public MLDrawerPosition mlDrawerPosition = null;
        public SystemLocationInfoManager sysLocInfoMgr = null;
        /**
         * Command interface used for the IPL parameter reads, the CEC state reads and
         * setPlatformIplParameters. getContext requires it to be non-null.
         */
        public FlexibleServiceProcessor fsp = null;
	    /**
	     * Connection watcher behind every isPrimaryFspConnected check and every reconnect wait.
	     * Because this single instance is shared through the Context, all sequences observe the
	     * same connection state.
	     */
	    public FspConnectionMonitor fspConnectionMonitor = null;
        /**
         * Processor location code with any battery suffix removed. getContext uses it to look up
         * this processor's location information and to tell this processor apart from its sibling
         * in the redundant list, and the timeout messages quote it.
         */
        public String fspLocationCode = null;
        /**
         * First holds the general processor information for fspLocationCode. getContext replaces
         * it with the matching redundant entry, so the many casts to RedundantFspLocationInfo
         * depend on this processor appearing in the redundant list.
         */
        public FspLocationInfo fspLocationInfo = null;
        /**
         * Last redundant processor whose location code differs from fspLocationCode. It stays null
         * when the list holds no other processor, and then waitForConnections waits only for the
         * primary. Code synchronization and LaunchASMISequence in CONFIGURE_IP_USING_HMC mode both
         * need it to be non-null.
         */
        public RedundantFspLocationInfo siblingFspLocationInfo = null;
    	/**
    	 * Source of the CEC state number and of synchronizeCodeLevels. getContext obtains it and
    	 * rethrows any lookup failure.
    	 */
    	public RVCommonUtilities rvCommonUtils = null;
    	/**
    	 * System name taken from getUserDefinedName. It is shown on the password update, partition
    	 * recovery and ASMI launch panels and substituted into the partition recovery failure
    	 * message.
    	 */
    	public String cecName = "";
    	/**
    	 * True when the FRU location code ends with FSP_BATTERY_LOCCODE_SUFFIX. When set, code
    	 * synchronization and the firmware update panel are skipped, and the first panel of
    	 * displayServiceEffect shows the battery variant.
    	 */
    	public boolean isBatteryExchange = false;
    	/**
    	 * Location codes of the redundant processors whose role text is PRIMARY or SECONDARY.
    	 * finish compares primaryFspLocationCode with the FRU location code, ignoring case, to
    	 * choose the single-drawer path.
    	 */
    	public String primaryFspLocationCode = "";
    	public String secondaryFspLocationCode = "";
    	/**
    	 * Set by getContext when node configuration flags the target node with
    	 * PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED.
    	 */
    	public boolean resumingAfterActivateFailure = false;
    }

    /***************************************************************************
    * Child Helper Objects
    ***************************************************************************/
   /**
    * The <font face="Courier">ReconnectFSPSequence</font> class is the superclass
    * for all "ReconnectFSPSequence"-specific sequences.  One object per 
    * sub-sequence is used.
	*/
    static class ReconnectFSPSequence
    {
		// The FRU that launched this sequence
		protected FlexibleServiceProcessorFru fru = null;

		// The userData map passed in by the FRU
		protected Map userData = null;

        /**
         * Read once in the constructor, so getContext must already have stored a Context in
         * userData. A later getContext call with refresh true puts a new object into userData, and
         * this field keeps pointing at the old one.
         */
        protected Context myContext = null; // the FRU's context from userData

        // Whether the FSP has connected at the end of the sequence
        protected boolean isFspConnected = false;
        public ReconnectFSPSequence(Map userData, FlexibleServiceProcessorFru fru)
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "ReconnectFSPSequence", new String[]{"fru"}, new Object[]{fru}, TraceReturnVoid.INSTANCE);
            this.userData = userData;
            this.fru = fru;
            myContext = (Context)userData.get(Context.class);
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "ReconnectFSPSequence", TraceReturnVoid.INSTANCE);
        }
		
        /***********************************************************************
        * Waits for the input Fsp to be reconnected to the HMC.
        *
        * @param fspLocInfo The FSP to wait for.
        * @return - True if connection successful.  False otherwise
        * @throws ServiceableElementException Thrown by handleError(...) on timeout.
        ***********************************************************************/
        protected boolean waitForConnection(RedundantFspLocationInfo fspLocInfo)
            throws ServiceableElementException
        {
            // This version of waitForConnection is used when waiting for
            // a single FSP to be connected.
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
            		"ReconnectFSPSequence", "waitForConnection", new String[]{"fspLocInfo", "myContext"}, new Object[]{fspLocInfo, "myContext"}, TraceReturnVoid.INSTANCE);
            boolean isFspReconnected = false;
            // The GenericGui stored under DISPLAY_HANDLE in userData is required. Busy dialog
            // titles and texts come from RVUtility2 resource keys.
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            HashMap substArgMap = new HashMap();
            substArgMap.put("locationCode", fspLocInfo.getLocationCode());
            LocalizableText messageText = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text"));
            LocalizableText messageTitle = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title"));
            // The wait sits in the finally block. It therefore runs even when showing the dialog
            // fails with an unchecked exception, and that exception is rethrown after the dialog
            // is torn down. An HException from the dialog is only traced.
            try
            {
                try
                {
                    guiHandle.showBusyDialog(messageTitle, messageText, userData);
                } catch (HException e)
                {
                    // Trace and continue
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnection", null, TraceFormat.SINGLE_LINE,
                            "Caught exception on guiHandle.showBusyDialog:  " + e.toString());
                }
            } finally
            {
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnection", "fspLocInfo.getFspRole()", TraceFormat.SINGLE_LINE, fspLocInfo.getFspRole());
                // The role picks the monitor call. Any role other than PRIMARY, including a null
                // role, waits for the secondary to connect.
                if (fspLocInfo.getFspRole() == FspRole.PRIMARY)
                {
                    isFspReconnected = myContext.fspConnectionMonitor.waitForPrimaryFspToConnect(CONNECTION_TIMEOUT);
                } else
                {
                    isFspReconnected = myContext.fspConnectionMonitor.waitForSecondaryFspToConnect(CONNECTION_TIMEOUT);
                }
                try
                {
                    // Torn down after the wait has returned, whether the processor connected or
                    // the timeout ran out.
                    guiHandle.destroyBusyDialog(userData);
                } catch (HException e)
                {
                    // Trace and continue
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitConnection", null, TraceFormat.SINGLE_LINE,
                            "Caught exception on guiHandle.destroyBusyDialog:  " + e.toString());
                }
            }
            // On timeout the user sees TimedOutWaitingForConnection.text naming the awaited
            // processor's location code, with DELAY as the only option. If handleError returns
            // instead of throwing, false is still returned and callers then give no next panel.
            if (!isFspReconnected)
            {
                LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
                fru.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnection", Boolean.valueOf(isFspReconnected));
            return isFspReconnected;
        }

        /***************************************************************************
         * Waits for the redundant FSPs (or the primary FSP, if there is no sibling)
         * to be reconnected.
         *
         * @return true if the FSPs are connected to the HMC.  False otherwise.
         * @throws ServiceableElementException - thrown by handleError(...) on timeout
         **************************************************************************/
         protected boolean waitForConnections()
             throws ServiceableElementException
         {
             PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnections", TraceReturnVoid.INSTANCE);
             boolean isFspReconnected = false;
             GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
             HashMap substArgMap = new HashMap();
             // The timeout message always names the replaced processor's code from the Context,
             // including the case where the pair is awaited together.
             substArgMap.put("locationCode", myContext.fspLocationCode);
             LocalizableText messageText = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text"));
             LocalizableText messageTitle = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title"));
             try
             {
                 try
                 {
                     guiHandle.showBusyDialog(messageTitle, messageText, userData);
                 } catch (HException e)
                 {
                     // Trace and continue
                     PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnections", null, TraceFormat.SINGLE_LINE,
                             "Caught exception on guiHandle.showBusyDialog:  " + e.toString());
                 }
             } finally
             {
                 // With a known sibling, both redundant processors must connect within a single
                 // CONNECTION_TIMEOUT. Without a sibling, only the primary is awaited.
                 if (myContext.siblingFspLocationInfo != null)
                 {
                     // A redundant FSP was replaced. 
                     isFspReconnected = myContext.fspConnectionMonitor.waitForRedundantFspsToConnect(CONNECTION_TIMEOUT);
                 } else
                 {
                     // A non-redundant FSP was replaced.
                     isFspReconnected = myContext.fspConnectionMonitor.waitForPrimaryFspToConnect(CONNECTION_TIMEOUT);
                 }
                 try
                 {
                     guiHandle.destroyBusyDialog(userData);
                 } catch (HException e)
                 {
                     // Trace and continue
                     PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnections", null, TraceFormat.SINGLE_LINE,
                             "Caught exception on guiHandle.destroyBusyDialog:  " + e.toString());
                 }
             }
             if (!isFspReconnected)
             {
                 LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
                 fru.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
             }
             PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnections", Boolean.valueOf(isFspReconnected));
             return isFspReconnected;
         }

    /***********************************************************************
    * Waits for the input FSP to reach one of the given connection states.
    *
    * @param fspLocInfo the information on the FSP to wait for.
    * @param connectionStates The possible Connection states being waited for
    * @return The ConnectionState of the input FSP
	* @throws ServiceableElementException Thrown by handleError(...) on timeout.
	************************************************************************/
        protected ConnectionState waitForConnectionState(RedundantFspLocationInfo fspLocInfo,
                ConnectionState[] connectionStates)
            throws ServiceableElementException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnectionState", new String[]{"fspLocInfo"}, new Object[]{fspLocInfo}, TraceReturnVoid.INSTANCE);
            ConnectionState connectionState = null;
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            HashMap substArgMap = new HashMap();
            // The substitution map is built before the wait so the timeout message can name the
            // processor passed in, which may be the sibling when isSiblingReadyForASMI is the
            // caller.
            substArgMap.put("locationCode", fspLocInfo.getLocationCode());
            LocalizableText messageText = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text"));
            LocalizableText messageTitle = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title"));
            try
            {
                try
                {
                    guiHandle.showBusyDialog(messageTitle, messageText, userData);
                } catch (HException e)
                {
                    // Trace and continue
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnectionState", null, TraceFormat.SINGLE_LINE,
                            "Caught exception on guiHandle.showBusyDialog:  " + e.toString());
                }
            } finally
            {
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnectionState ", "fspLocInfo.getFspRole() ", TraceFormat.SINGLE_LINE, fspLocInfo.getFspRole());
                if (fspLocInfo.getFspRole() == FspRole.PRIMARY)
                {
                    // The returned state is checked against connectionStates below. A value
                    // outside the set, including null, is handled as a timeout.
                    connectionState = myContext.fspConnectionMonitor.waitForPrimaryConnectionState(connectionStates, CONNECTION_TIMEOUT);
                } else
                {
                    connectionState = myContext.fspConnectionMonitor.waitForSecondaryConnectionState(connectionStates, CONNECTION_TIMEOUT);
                }
                try
                {
                    guiHandle.destroyBusyDialog(userData);
                } catch (HException e)
                {
                    // Trace and continue
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnectionState ", null, TraceFormat.SINGLE_LINE,
                            "Caught exception on guiHandle.destroyBusyDialog:  " + e.toString());
                }
            }
            // Example: with {PASSWORD_CHANGE_PENDING, CONNECTED}, a returned CONNECTED passes
            // without a message, while null shows the timeout message with DELAY. In both cases
            // the returned state goes back to the caller, whose if/else chain then matches neither
            // value.
            if (!isInState(connectionStates, connectionState))
            {
                LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
                fru.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnectionState", connectionState);
            return connectionState;
        }

     /***********************************************************************
    * Tests whether the input connectionState is one of the given states.
    * 
    * @param connectionStates - array of connectionStates to compare with
    * @param connectionState - connectionState to be compared
    * @return boolean - true if connectionState matches any of connectionStates
     ***********************************************************************/
        protected boolean isInState(ConnectionState[] connectionStates, ConnectionState connectionState)
        {
            // Linear scan using reference comparison that stops at the first match. An empty array
            // yields false, and a null state matches only a null element.
            boolean isInState = false;
            for (int i = 0; i < connectionStates.length && !isInState; i++)
            {
                isInState = connectionStates[i] == connectionState;
            }
            return isInState;
        }

     /***********************************************************************
    * This method optionally launches the LaunchASMISequence sequence and then
    * launches the RestoreServiceProcessorSettingsSequence sequence.
    * @param launchASMI - whether the LaunchASMISequence needs to be launched first.
    * @throws ServiceException Wraps HException thrown while displaying the panels.
     ***********************************************************************/

        protected void restoreServiceProcessorSettings(boolean launchASMI)
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
            try
            {
                // With launchASMI true, the user is first guided through LaunchASMISequence in
                // RESTORE_SETTINGS_USING_HMC mode for this drawer, and then through the four
                // settings panels. ReconnectSingleFSPWithStaticIPAddressSequence passes false
                // because it has already run LaunchASMISequence in PC mode just before.
                if (launchASMI)
                {
                    LaunchASMISequence launchASMISequence = new LaunchASMISequence();
                    launchASMISequence.launchSequence(userData, RESTORE_SETTINGS_USING_HMC, myContext.mlDrawerPosition
                            .getMLDrawerPositionId(), fru);
                }
                RestoreServiceProcessorSettingsSequence restoreSettingsSequence = new RestoreServiceProcessorSettingsSequence();

                restoreSettingsSequence.launchSequence(userData, fru);
            } catch (HException e)
            {
                // An HException raised while either sequence shows its panels is traced and
                // rethrown as a ServiceException.
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceException.class, userData);
                throw new ServiceException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
        }

    protected boolean synchronizeServiceProcessors()
            throws ActivateException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "synchronizeServiceProcessors", TraceReturnVoid.INSTANCE);
        // Starts true, so a battery exchange returns true without any synchronization.
        boolean codeIsSynched = true;
        if (! myContext.isBatteryExchange) {
        	// Synchronize the code levels between this FSP and its sibling.
        	GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        	try {
        		guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.title")),
        				new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.text")), userData);
        	} 
        	catch (HException e) {
        		// Trace and continue
        		PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE,
        				"Caught exception on GenericGui.showBusyDialog:  " + e.toString());
        	}
        	RVCommonUtilityExecutionResult execResult = null;
        	// siblingFspLocationInfo must be non-null here, so this path serves only a processor
        	// that has a redundant partner.
        	FspRole siblingFspRole = myContext.siblingFspLocationInfo.getFspRole();
        	// The boolean tells synchronizeCodeLevels whether the sibling is the primary. For a
        	// concurrent action with a secondary sibling it is false.
        	if (siblingFspRole == FspRole.PRIMARY || fru.isConcurrent()) {
        		execResult = myContext.rvCommonUtils.synchronizeCodeLevels(siblingFspRole == FspRole.PRIMARY);
        	} 
        	else {
        		// The sibling is not the primary and the service action is not concurrent.
        		PETrace.petrace(userData, "sibling fsp is now the primary but stale context does not reflect it sibling role: " + siblingFspRole + ":" + myContext.siblingFspLocationInfo);
        		// In this branch the sibling is not PRIMARY and the action is not concurrent. Both
        		// operands therefore hold and true is passed, the same value a primary sibling
        		// gets.
        		execResult = myContext.rvCommonUtils.synchronizeCodeLevels(siblingFspRole != FspRole.PRIMARY && !fru.isConcurrent());       		
        	}
        	try {
        		guiHandle.destroyBusyDialog(userData);
        	} catch (HException e) {
        		// Trace and continue
        		PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE,
        				"Caught exception on GenericGui.destroyBusyDialog:  " + e.toString());
        	}
        	PETrace.trace(userData, 2, "XRVFSPFF", "XRVFSPFF", "execResult", TraceFormat.SINGLE_LINE, execResult);
        	// A failed command shows FspCodeSyncFailed.text. The message names the sibling as
        	// source, the replaced processor as target, the sibling's development firmware level
        	// and the command's result message, with DELAY only. If handleError throws, the
        	// exception becomes an ActivateException; if it returns, false is returned.
        	codeIsSynched = execResult.commandSucceeded();
        	if (!codeIsSynched) {
        		HashMap substArgMap = new HashMap();
        		substArgMap.put("locCodeFrom", myContext.siblingFspLocationInfo.getLocationCode());
        		substArgMap.put("locCodeTo", myContext.fspLocationCode);
        		substArgMap.put("firmwareLevel", myContext.siblingFspLocationInfo.getDevelopmentFirmwareLevel());
        		substArgMap.put("errorMsg", execResult.getResultMessage());
        		LocalizableText errMsg = new LocalizableText(RVUtility2.getString("FspCodeSyncFailed.text", substArgMap));
        		ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
        		try {
        			fru.handleError(userData, errMsg, recoveryOptions);
        		} 
        		catch (ServiceableElementException e) {
        			PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
        			throw new ActivateException(e);
        		}
        	}
        }
    	PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "synchronizeServiceProcessors", Boolean.valueOf(codeIsSynched));
    	return codeIsSynched;
    }

     /***********************************************************************
    * This method uses the CommonUtilities interface to get the CecState
    *
    * @throws ServiceableElementMaintenanceException Thrown by rvCommonUtils.getCecStateData()
     ***********************************************************************/
        protected int getCecState()
            throws ServiceableElementMaintenanceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "getCecState", TraceReturnVoid.INSTANCE);
            // The raw state number is returned unchanged. Callers compare it with RECOVERY_STATE
            // and the CEC_STATE_* constants.
            int cecState = myContext.rvCommonUtils.getCecStateData();
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "getCecState", new Integer(cecState));
            return cecState;
        }

     /***********************************************************************
    * This method returns boolean indicating if TargetCec is in recovery state.
    *
    * @throws ServiceableElementMaintenanceException Thrown by getCecState( ...)
     ***********************************************************************/
        protected boolean isInRecoveryState()
            throws ServiceableElementMaintenanceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "isInRecoveryState", TraceReturnVoid.INSTANCE);
            int cecState = getCecState();
            // Example: a state of 251 gives true, while 1 or 17 gives false.
            boolean isInRecoveryState = cecState == RECOVERY_STATE;
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "isInRecoveryState", Boolean.valueOf(isInRecoveryState));
            return isInRecoveryState;
        }

      /***********************************************************************
    * This method recovers partition data by launching the RecoverPartitionDataSequence.
    *
    * @throws ActivateException Thrown by the sequence or wraps the exception
    *                           thrown by handleError(...).
     ***********************************************************************/
        protected boolean recoverPartitionData()
            throws ActivateException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "recoverPartitionData", TraceReturnVoid.INSTANCE);
            RecoverPartitionDataSequence recoverPartitionDataSequence =
                new RecoverPartitionDataSequence(userData, fru);
            // Recover partition data
            boolean partitionDataIsRecovered = recoverPartitionDataSequence.launchSequence();
            try
            {
                // A false result shows partitionDataRecoveryFailed.text with the system name and
                // DELAY only. A ServiceableElementException from handleError is wrapped as
                // ActivateException; otherwise false is returned to the caller.
                if (!partitionDataIsRecovered)
                {
                    HashMap argMap = new HashMap();
                    argMap.put(SERVER_NAME_TEXT_ARG_KEY, myContext.cecName);
                    String msgTextString = RVUtility2.getString("partitionDataRecoveryFailed.text", argMap);
                    LocalizableText msgText = new LocalizableText(msgTextString);
                    fru.handleError(userData, msgText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                }
            } catch (ServiceableElementException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "recoverPartitionData", Boolean.valueOf(partitionDataIsRecovered));
            return partitionDataIsRecovered;
        }

    /***********************************************************************
    * This method synchronizes the code levels, restores the ASMI settings if
    * this FSP is the primary of a redundant pair, and recovers Partition Data
    * regardless of whether the FSP was primary or secondary.
    *
    * @throws ServiceableElementException Declared for callers.
    * @throws ActivateException Thrown by synchronizeServiceProcessors() or recoverPartitionData().
    * @throws ServiceException Thrown by restoreServiceProcessorSettings(...). 
     ***********************************************************************/
        protected boolean restoreRedundantServiceProcessorState()
            throws ServiceableElementException, ActivateException, ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorState", TraceReturnVoid.INSTANCE);
            // Valid only when getContext found this processor in the redundant list. Otherwise
            // fspLocationInfo keeps its general type and the cast throws ClassCastException.
            boolean isNewFspPrimary = ((RedundantFspLocationInfo)myContext.fspLocationInfo).getFspRole() == FspRole.PRIMARY;
            boolean serviceProcessorStateRestored = false;
            // Order matters here. Code levels are synchronized first, and a failed synchronization
            // skips both the settings restore and partition recovery and returns false. Only a
            // processor that is now primary gets its settings restored, with the
            // LaunchASMISequence step first. Partition data is recovered for either role, and its
            // result becomes the method's result.
            if (synchronizeServiceProcessors())
            {
                if (isNewFspPrimary)
                {
                    restoreServiceProcessorSettings(true);
                }
                serviceProcessorStateRestored = recoverPartitionData();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorState", Boolean.valueOf(serviceProcessorStateRestored));
            return serviceProcessorStateRestored;
        }

	
    }




    /***************************************************************************
    * This class represents the ReconnectSingleFSPWithDynamicIPAddressSequence sequence,
    * used to reconnect the only FSP when it uses a dynamic IP address.
     ***************************************************************************/     
    final class ReconnectSingleFSPWithDynamicIPAddressSequence
    extends ReconnectFSPSequence implements PanelSequenceController
    {
        /***********************************************************************
         * Constructor.  Stores input fields.
         * @param userData
         * @param fru
         ***********************************************************************/
        public ReconnectSingleFSPWithDynamicIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
        {
            super(userData, fru);
        }

        /***********************************************************************
         * This method launches the ReconnectSingleFSPWithDynamicIPAddressSequence
         * through a displayPanelSequence call.
         * 
         * @return isFspConnected - whether the Fsp has connected to the server or not.
         * @throws ActivateException - Wraps HException if thrown by displayPanelSequence method.
         ***********************************************************************/
        public boolean launchSequence()
            throws ActivateException
        {
        	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "launchSequence", TraceReturnVoid.INSTANCE);
            try
            {
                // isFspConnected is read after the panel sequence returns. It is set only by the
                // restore step inside getNextPanel, so it stays false if that step never ran.
                DefaultFru.displayPanelSequence(fru, this, userData);
            } catch (HException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "launchSequence", Boolean.valueOf(isFspConnected));
            return isFspConnected;
        }

        /***************************************************************************
         * This method generates the panels that are used to guide the user through
         *  the ReconnectSingleFSPWithDynamicIPAddressSequence Sequence.
         *  
         * @return outPanelBean - the next panel to be displayed to the user.
         * @throws ServiceException Wraps ServiceException thrown by 
         *  restoreServiceProcessorState.
         ****************************************************************************/
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean) 
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            int fspDrawerPosition = myContext.mlDrawerPosition.getMLDrawerPositionId();
            // The next panel is chosen from the class of the panel just finished. Example,
            // non-concurrent processor exchange: null gives PBeclipzMLActivateFsp; after that
            // panel the code waits for PASSWORD_CHANGE_PENDING or CONNECTED; CONNECTED gives the
            // firmware update panel, and after that panel the settings are restored and partition
            // data recovered. A concurrent action instead starts by powering up the target drawer
            // and then reconnecting cables.
            if (inPanelBean == null)
            {
            	// FlexibleServiceProcessorFru.this is the enclosing FRU. The activate methods
            	// create this sequence with that FRU, so it is the same object as fru.
            	if (!FlexibleServiceProcessorFru.this.isConcurrent()) {
            		outPanelBean = new PBeclipzMLActivateFsp(myContext.mlDrawerPosition.getMLDrawerPositionId(), myContext.numDrawers);
            	} else {
            		outPanelBean = new PBeclipzMLRackPowerUpDrawer(myContext.numDrawers, fspDrawerPosition, POWER_UP_TARGET_NODE);
            	}
            } else if (inPanelBean instanceof PBeclipzMLRackPowerUpDrawer)
            {
                outPanelBean = new PBeclipzMLReconnectServiceProcessorCables(myContext.numDrawers, myContext.mlDrawerPosition.getMLDrawerPositionId());
            } else if (inPanelBean instanceof PBeclipzMLActivateFsp 
            		|| inPanelBean instanceof PBeclipzMLReconnectServiceProcessorCables)
            {
                // Blocks behind a busy dialog for up to CONNECTION_TIMEOUT. A returned state
                // matching neither branch leaves no next panel.
                ConnectionState connectionState = waitForConnectionState(
                    (RedundantFspLocationInfo)myContext.fspLocationInfo, 
                    new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
                if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
                {
                    outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
                } else if (connectionState == ConnectionState.CONNECTED)
                {
                    outPanelBean = restoreServiceProcessorState(inPanelBean);
                }
            } else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
            {
                // After the password panel, the processor must reach a plain connection before the
                // restore step. A failed wait gives no next panel.
                if (super.waitForConnection((RedundantFspLocationInfo)myContext.fspLocationInfo))
                {
                    outPanelBean = restoreServiceProcessorState(inPanelBean);
                }
            } else if (inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC)
            {
                // Coming back from the firmware update panel makes restoreServiceProcessorState
                // take its restore branch instead of returning that panel again.
                outPanelBean = restoreServiceProcessorState(inPanelBean);
            }
            // Each returned panel is loaded before it is handed back, and a null result is passed
            // through unchanged.
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,         	
                    "ReconnectSingleFSPWithDynamicIPAddressSequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }
        
        /***********************************************************************
         * This method is used to reconnect the only FSP of a single CEC implementation.
         * @param inPanelBean
         * @return CommonDataBean - the next panel to be displaying during the sequence of panels
         ***********************************************************************/
          protected CommonDataBean restoreServiceProcessorState(CommonDataBean inPanelBean)
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "restoreServiceProcessorState", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            // Works in two steps. On a processor exchange, the first call returns the firmware
            // update panel and the call made after that panel performs the restore. A battery
            // exchange restores immediately. Example: CONNECTED during a battery exchange runs
            // restoreServiceProcessorSettings(true) and recoverPartitionData in the same call and
            // returns null.
            if (!myContext.isBatteryExchange && 
            	    !(inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC))
            {
                outPanelBean = new PBeclipzUpdateFirmwareLevelFromHMC();
           	} else {
                restoreServiceProcessorSettings(true);
               // The partition recovery result becomes the result of the whole sequence, as
               // returned by launchSequence.
               isFspConnected = recoverPartitionData();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "restoreServiceProcessorState", outPanelBean);
            return outPanelBean;
        }


    }

    /***************************************************************************
    * This class represents the ReconnectRedundantFSPWithDynamicIPAddressSequence sequence,
    * used to reconnect a redundant FSP when it uses a dynamic IP address.
     ***************************************************************************/     
      final class ReconnectRedundantFSPWithDynamicIPAddressSequence
    extends ReconnectFSPSequence implements PanelSequenceController
    {
        /***********************************************************************
         * Constructor.  Stores input fields
         * @param userData
         * @param fru
         ***********************************************************************/
        public ReconnectRedundantFSPWithDynamicIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
        {
            super(userData, fru);
        }

        /***********************************************************************
         * This method launches the ReconnectRedundantFSPWithDynamicIPAddressSequence
         * through a displayPanelSequence call.
         * 
         * @return isFspConnected - whether the Fsp has connected to the server or not.
         * @throws ActivateException - Wraps HException if thrown by displayPanelSequence method.
         ***********************************************************************/
        public boolean launchSequence()
            throws ActivateException
        {
        	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "launchSequence", TraceReturnVoid.INSTANCE);
            try
            {
                DefaultFru.displayPanelSequence(fru, this, userData);
            } catch (HException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "launchSequence", Boolean.valueOf(isFspConnected));
            return isFspConnected;
        }

        /***************************************************************************
         * This method generates the panels that are used to guide the user through
         *  the ReconnectRedundantFSPWithDynamicIPAddressSequence Sequence.
         *  
         * @return outPanelBean - the next panel to be displayed to the user.
         * @throws ServiceException Wraps ServiceException thrown by 
         *  restoreRedundantServiceProcessorState.
         ****************************************************************************/
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean) 
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            // Read before the branches, so a null mlDrawerPosition in the Context fails on every
            // call, including the first.
            int fspDrawerPosition = myContext.mlDrawerPosition.getMLDrawerPositionId();
            if (inPanelBean == null)
            {
            	if (!FlexibleServiceProcessorFru.this.isConcurrent()) {
            		outPanelBean = new PBeclipzMLActivateFsp(myContext.mlDrawerPosition.getMLDrawerPositionId(), myContext.numDrawers);
            	} else {
            		outPanelBean = new PBeclipzMLRackPowerUpDrawer(myContext.numDrawers, fspDrawerPosition, POWER_UP_TARGET_NODE);
            	}
            } else if (inPanelBean instanceof PBeclipzMLRackPowerUpDrawer)
            {
                outPanelBean = new PBeclipzMLReconnectServiceProcessorCables(myContext.numDrawers, myContext.mlDrawerPosition.getMLDrawerPositionId());
            } else if (inPanelBean instanceof PBeclipzMLActivateFsp 
            		|| inPanelBean instanceof PBeclipzMLReconnectServiceProcessorCables
            		)
            {
                ConnectionState connectionState = waitForConnectionState(
                    (RedundantFspLocationInfo)myContext.fspLocationInfo, 
                    new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
                if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
                {
                    outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
                } else if (connectionState == ConnectionState.CONNECTED)
                {
                    // Once the replaced processor is connected, its sibling must also connect
                    // before restoreRedundantServiceProcessorState synchronizes code between the
                    // two. No firmware update panel appears on this path.
                    if (waitForConnection(myContext.siblingFspLocationInfo))
                    {
                        // The restore result becomes isFspConnected, and no next panel is returned
                        // with it.
                        isFspConnected = super.restoreRedundantServiceProcessorState();                	
                    }
                }
            } else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
            {
                // After a password update, both processors are awaited together through
                // waitForConnections rather than with a single-processor wait.
                if (waitForConnections())
                {
                    isFspConnected = super.restoreRedundantServiceProcessorState();
                }
            }
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,         	
                    "ReconnectRedundantFSPWithDynamicIPAddressSequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }
    }


    /***************************************************************************
    * This class represents the ReconnectSingleFSPWithStaticIPAddressSequence sequence,
    * used to reconnect the only FSP when it uses a static IP address.  It uses
    * the LaunchASMISequence (using a PC) and restores the service processor
    * settings directly.
     ***************************************************************************/     
      static final class ReconnectSingleFSPWithStaticIPAddressSequence 
          extends ReconnectFSPSequence implements PanelSequenceController
    {
    	/**
    	 * Constructor.  Stores input fields
    	 * @param userData
    	 * @param fru
    	 */
        public ReconnectSingleFSPWithStaticIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
        {
            super(userData, fru);
        }

        // Set once the static IP panel has been completed, so the second cables panel is told apart
        private boolean staticIpConfigured = false;
        /**
         * This method launches the ReconnectSingleFSPWithStaticIPAddressSequence
         * through a displayPanelSequence call.
         * 
         * @return isFspConnected - whether the Fsp has connected to the server or not. 
         * @throws ActivateException - Wraps HException if thrown by displayPanelSequence
         * method.
         */
        public boolean launchSequence()
            throws ActivateException
        {
        	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", TraceReturnVoid.INSTANCE);
            try
            {
                DefaultFru.displayPanelSequence(fru, this, userData);
            } catch (HException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", Boolean.valueOf(isFspConnected));
            return isFspConnected;
        }

        /***************************************************************************
         * This method generates the panels that are used to guide the user through
         *  the ReconnectSingleFSPWithStaticIPAddressSequence Sequence.
         *  
         * @return outPanelBean - the next panel to be displayed to the user.
         * @throws ServiceException Wraps ServiceException thrown by 
         *  restoreServiceProcessorState.
         ****************************************************************************/
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean) 
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            if (inPanelBean == null)
            {
                // The first power-up panel is built with a drawer count and position of 1 and with
                // Previous disabled. The cables panel after it uses the Context values instead.
                outPanelBean = new PBeclipzMLRackPowerUpDrawer(1, 1);
                outPanelBean.disablePreviousButton();
            } else if (inPanelBean instanceof PBeclipzMLRackPowerUpDrawer)
            {
                outPanelBean = new PBeclipzMLReconnectServiceProcessorCables(myContext.numDrawers, myContext.mlDrawerPosition.getMLDrawerPositionId());
            } else if (inPanelBean instanceof PBeclipzMLReconnectServiceProcessorCables && !staticIpConfigured)
            {
                // Allow the user to connect a PC to launch ASMI
                outPanelBean = new PBMLMonitorOpPanelSRC();
                // RadioButton1 is preselected, so finishing the panel unchanged takes the PC
                // launch path below.
                outPanelBean.enablePreviousButton();
                ((PBMLMonitorOpPanelSRC)outPanelBean).setButtongroupSelection(new String[] { "RadioButton1" });
            } else if (inPanelBean instanceof PBMLMonitorOpPanelSRC)
            {
                // Only the first selected button is read. RadioButton2 leaves isFspConnected false
                // and gives no panel; any other value runs the PC launch path.
                String selectedRadioButton = ((PBMLMonitorOpPanelSRC)inPanelBean).getButtongroupSelection()[0];
                if (selectedRadioButton.equals("RadioButton2"))
                {
                    // User wants to continue without connecting a PC to launch ASMI
                    isFspConnected = false;
                    outPanelBean = null;
                } else
                {
                    LaunchASMISequence launchASMISequence = new LaunchASMISequence();
                    try
                    {
                        // CONFIGURE_IP_USING_PC with drawer position 1 shows the two PC panels in
                        // order.
                        launchASMISequence.launchSequence(userData, CONFIGURE_IP_USING_PC, 1, fru);
                    } catch (HException e)
                    {
                        PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceException.class, userData);
                        throw new ServiceException(e);
                    }
                    // Passing false runs only the four settings panels, because LaunchASMISequence
                    // has just been run in PC mode.
                    restoreServiceProcessorSettings(false);
                    // Launch PBeclipzMLRackFSPStaticIpConfigAddress as separate panel
                    outPanelBean = new PBeclipzMLRackFSPStaticIpConfigAddress(
                    		(RedundantFspLocationInfo)myContext.fspLocationInfo, myContext.numDrawers); 
                    // The address panel is shown with Previous disabled after the PC and settings
                    // steps.
                    outPanelBean.disablePreviousButton();
                }
            } else if (inPanelBean instanceof PBeclipzMLRackFSPStaticIpConfigAddress)
            {
            	// The user has set the service processor IP address; reconnect the cables.
            	staticIpConfigured = true;
            	// Second visit to the cables panel. Because staticIpConfigured is now true,
            	// finishing this panel skips the monitor-panel branch and reaches the connection
            	// wait below.
            	outPanelBean = new PBeclipzMLReconnectServiceProcessorCables(1, 1);
                outPanelBean.disablePreviousButton();
            	
            } else if (inPanelBean instanceof PBeclipzMLReconnectServiceProcessorCables)
            {
                // Reached only on the second cables panel; the branch order above sends the first
                // visit elsewhere.
                ConnectionState connectionState = waitForConnectionState(
                    (RedundantFspLocationInfo)myContext.fspLocationInfo,
                    new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
                if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
                {
                    outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
                } else if (connectionState == ConnectionState.CONNECTED)
                {
                    outPanelBean = restoreServiceProcessorState(inPanelBean);
                }
            } else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
            {
                if (super.waitForConnection((RedundantFspLocationInfo)myContext.fspLocationInfo))
                {
                    outPanelBean = restoreServiceProcessorState(inPanelBean);
                }
            } else if (inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC)
            {
                outPanelBean = restoreServiceProcessorState(inPanelBean);
            }
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }
        
        /**
         * This method is used to reconnect the only FSP of a single CEC implementation.
         * @param inPanelBean
         * @return CommonDataBean - the next panel to be displaying during the sequence of panels
         */
        protected CommonDataBean restoreServiceProcessorState(CommonDataBean inPanelBean)
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "restoreServiceProcessorState", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            // Unlike the dynamic single-processor variant, this does not call
            // restoreServiceProcessorSettings, since the settings panels already ran after the PC
            // launch. The firmware panel on a processor exchange, followed by partition recovery,
            // still applies.
            if (!myContext.isBatteryExchange && 
            	    !(inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC))
            {
                outPanelBean = new PBeclipzUpdateFirmwareLevelFromHMC();
            } else
            {
               isFspConnected = recoverPartitionData();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "restoreServiceProcessorState", outPanelBean);
            return outPanelBean;
        }

    }

    /***************************************************************************
    * This class represents the ReconnectRedundantFSPWithStaticIPAddressSequence sequence,
    * used to reconnect a redundant FSP when it uses a static IP address.  It uses
    * the LaunchASMISequence (using the HMC).
     ***************************************************************************/  
      final class ReconnectRedundantFSPWithStaticIPAddressSequence 
    extends ReconnectFSPSequence implements PanelSequenceController
    {
    	/**
    	 * Constructor.  Stores input fields
    	 * @param userData
    	 * @param fru
    	 */
        public ReconnectRedundantFSPWithStaticIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
        {
            super(userData, fru);
        }
        /**
         * This method launches the ReconnectRedundantFSPWithStaticIPAddressSequence
         * through a displayPanelSequence call.
         * 
         * @return isFspConnected - whether the Fsp has connected to the server or not. 
         * @throws ActivateException - Wraps HException if thrown by displayPanelSequence
         * method.
         */
        public boolean launchSequence()
            throws ActivateException
        {
        	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", TraceReturnVoid.INSTANCE);
            try
            {
                DefaultFru.displayPanelSequence(fru, this, userData);
            } catch (HException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", Boolean.valueOf(isFspConnected));
            return isFspConnected;
        }

        /***************************************************************************
         * This method generates the panels that are used to guide the user through
         *  the ReconnectRedundantFSPWithStaticIPAddressSequence Sequence.
         *  
         * @return outPanelBean - the next panel to be displayed to the user.
         * @throws ServiceException Wraps ServiceException thrown by 
         *  restoreRedundantServiceProcessorState.
         ****************************************************************************/
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean)
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            // Flow: power up all drawers (non-concurrent) or only the target drawer (concurrent),
            // then reconnect cables, then wait for the sibling and run LaunchASMISequence through
            // it to set the address. The address panel follows, and after it the replaced
            // processor is awaited and the pair restored.
            if (inPanelBean == null)
            {
            	if (!FlexibleServiceProcessorFru.this.isConcurrent())
            	{
            		outPanelBean = new PBeclipzMLRackPowerUpDrawers(myContext.numDrawers, myContext.mlDrawerPosition.getMLDrawerPositionId());

            	} else {
            		outPanelBean = new PBeclipzMLRackPowerUpDrawer(myContext.numDrawers, myContext.mlDrawerPosition.getMLDrawerPositionId(), POWER_UP_TARGET_NODE);
            	}
            } else if (inPanelBean instanceof PBeclipzMLRackPowerUpDrawers
            	       || inPanelBean instanceof PBeclipzMLRackPowerUpDrawer)
            {
                // Both power-up panel classes lead to the same cables panel.
                outPanelBean = new PBeclipzMLReconnectServiceProcessorCables(myContext.numDrawers, 
                                                                             myContext.mlDrawerPosition.getMLDrawerPositionId());
            } else if (inPanelBean instanceof PBeclipzMLRackFSPStaticIpConfigAddress)
            {
                // Finishing the address panel is the point where the replaced processor is
                // awaited. PASSWORD_CHANGE_PENDING gives the password panel with Previous
                // disabled; CONNECTED restores the redundant state at once and returns no panel.
                ConnectionState connectionState = waitForConnectionState(
                    (RedundantFspLocationInfo)myContext.fspLocationInfo,
                    new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
                if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
                {
                    outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
                    outPanelBean.disablePreviousButton();
                } else if (connectionState == ConnectionState.CONNECTED)
                {
                    isFspConnected = super.restoreRedundantServiceProcessorState();
                }
            } else if (inPanelBean instanceof PBeclipzMLReconnectServiceProcessorCables)
            {
                // The sibling must reach one of the two states before the address is configured
                // through it. If its wait fails, no panel is returned.
                if (isSiblingReadyForASMI())
                {
                    LaunchASMISequence launchASMISequence = new LaunchASMISequence();
                    try
                    {
                        // CONFIGURE_IP_USING_HMC shows one panel built from the sibling's role and
                        // the replaced processor's location code.
                        launchASMISequence.launchSequence(userData, CONFIGURE_IP_USING_HMC, myContext.mlDrawerPosition.getMLDrawerPositionId(), fru);
                    } catch (HException e)
                    {
                        PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceException.class, userData);
                        throw new ActivateException(e);
                    }
                    outPanelBean = new PBeclipzMLRackFSPStaticIpConfigAddress(
                    		(RedundantFspLocationInfo)myContext.fspLocationInfo, myContext.numDrawers);
                    outPanelBean.disablePreviousButton();
                }
            } else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
            {
                // Same double wait as the dynamic redundant sequence: after the password update
                // both processors must connect before restoring.
                if (waitForConnections())
                {
                    isFspConnected = super.restoreRedundantServiceProcessorState();
                }
            }
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }
        
        /**
         * This method determines if the sibling Fsp to the current replaced Fsp is ready
         * to launch ASMI on.
         * 
         * @return boolean - whether the sibling of the current FSP is ready for ASMI or not
         * @throws ServiceException Wraps ServiceException thrown by 
         *  waitForConnectionState.
         */
        protected boolean isSiblingReadyForASMI()
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "isSiblingReadyForASMI", TraceReturnVoid.INSTANCE);
            boolean isSiblingReadyForASMI = false;
            ConnectionState connectionState = waitForConnectionState(myContext.siblingFspLocationInfo,
                 new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
            // True exactly when the wait returned one of the two requested states, the same test
            // that isInState applies.
            isSiblingReadyForASMI = connectionState == ConnectionState.PASSWORD_CHANGE_PENDING ||
                                        connectionState == ConnectionState.CONNECTED;
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "isSiblingReadyForASMI", Boolean.valueOf(isSiblingReadyForASMI));
            return isSiblingReadyForASMI;
        }

    }

    /***************************************************************************
    * This class represents the RestoreServiceProcessorSettingsSequence sequence.  
    * It guides the user through restoring the FSP settings using ASMI: system name,
    * time of day, passwords and other settings.
     ***************************************************************************/
     static final class RestoreServiceProcessorSettingsSequence 
     	implements PanelSequenceController
    {
         /**
          * Stored by launchSequence before the panels run; getNextPanel uses it only for tracing.
          */
         Map userData = null;
         protected FlexibleServiceProcessorFru fru = null;                        
        /**
         * This method launches the RestoreServiceProcessorSettingsSequence
         * through a displayPanelSequence call.
         * 
         * @param userData
         * @param fru
         * @throws ActivateException Wraps HException thrown by displayPanelSequence.
         */
        public void launchSequence(Map userData, FlexibleServiceProcessorFru fru)
            throws ActivateException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
            this.userData = userData;
            this.fru = fru;
            try
            {
                DefaultFru.displayPanelSequence(this.fru, this, userData);
            } catch (HException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
        }

        /**
         * This method generates the panels that are used to guide the user 
         * through the RestoreServiceProcessorSettingsSequence Sequence.
         * 
         * @return outPanelBean - the next panel to be displayed to the user.
         */
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean) 
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            // Fixed order SYSTEM_NAME, TIME_OF_DAY, PW, OTHER. Finishing OTHER, or finishing any
            // panel of another class, gives null. Cancel and Help are hidden on all four panels,
            // and Previous is disabled only on the first.
            if (inPanelBean == null)
            {
                outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.SYSTEM_NAME);
                outPanelBean.disablePreviousButton();
                outPanelBean.hideCancelButton();
                outPanelBean.hideHelpButton();
            } else if (inPanelBean instanceof PBRestoreFspSettingsUsingASMI)
            {
                FspASMISetting fspASMISetting = ((PBRestoreFspSettingsUsingASMI)inPanelBean).getFspASMISetting();
                if (fspASMISetting == FspASMISetting.SYSTEM_NAME)
                {
                    outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.TIME_OF_DAY);
                    outPanelBean.hideCancelButton();
                    outPanelBean.hideHelpButton();
                    outPanelBean.enableControl("ButtonPrevious");
                } else if (fspASMISetting == FspASMISetting.TIME_OF_DAY)
                {
                    outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.PW);
                    outPanelBean.hideCancelButton();
                    outPanelBean.hideHelpButton();
                    outPanelBean.enableControl("ButtonPrevious");
                } else if (fspASMISetting == FspASMISetting.PW)
                {
                    outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.OTHER);
                    outPanelBean.hideCancelButton();
                    outPanelBean.hideHelpButton();
                    outPanelBean.enableControl("ButtonPrevious");
                } else
                {
                    outPanelBean = null;
                }
            }
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }

    }

    /***************************************************************************
    * This class represents the LaunchASMISequence sequence.  Depending on its
    * purpose, it guides the user through launching ASMI using the HMC (to
    * configure the IP address or to restore settings) or using a PC (to
    * configure the IP address).
    **************************************************************************/
     static final class LaunchASMISequence 
         implements PanelSequenceController
    {
        /**
         * Defaults that apply until launchSequence stores the caller's purpose and drawer
         * position.
         */
        protected int purpose = CONFIGURE_IP_USING_HMC;
        protected int drawerPosition = 1;

        protected Map userData = null;
        protected FlexibleServiceProcessorFru fru = null;
        /**
         * This method launches the LaunchASMISequence
         * through a displayPanelSequence call.
         * 
         * @param userData
         * @param purpose
         * @param drawerPosition
         * @param fru
         * @throws HException - thrown by displayPanelSequence.
         */
        public void launchSequence(Map userData, int purpose, int drawerPosition, FlexibleServiceProcessorFru fru)
            throws HException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "launchSequence", new String[]{"purpose, drawerPosition, fru"}, new Object[]{Integer.valueOf(purpose), Integer.valueOf(drawerPosition), fru}, TraceReturnVoid.INSTANCE);
            // All four fields are assigned before displayPanelSequence starts, because
            // getNextPanel reads purpose, drawerPosition and userData.
            this.purpose = purpose;
            this.drawerPosition = drawerPosition;
            this.fru = fru;
            this.userData = userData;
            DefaultFru.displayPanelSequence(fru, this, userData);
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "launchSequence", TraceReturnVoid.INSTANCE);
        }

        /**
         * This method generates the panels that are used to guide the user 
         * through the LaunchASMISequence Sequence.
         * 
         * @return outPanelBean - the next panel to be displayed to the user.
         */
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean) 
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            // Dispatch on the stored purpose; an unrecognized value yields null.
            if (purpose == CONFIGURE_IP_USING_HMC)
            {
                outPanelBean = getNextPanelConfigIPUsingHMC(inPanelBean);
            } else if (purpose == CONFIGURE_IP_USING_PC)
            {
                outPanelBean = getNextPanelConfigIPUsingPC(inPanelBean);
            } else if (purpose == RESTORE_SETTINGS_USING_HMC)
            {
                outPanelBean = getNextPanelRestoreSettingsUsingHMC(inPanelBean);
            }
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }
        
        /**
         * This method generates the panels that are used to configure the 
         * IP address with ASMI using the HMC.
         */
        protected CommonDataBean getNextPanelConfigIPUsingHMC(CommonDataBean inPanelBean)
        {
            CommonDataBean outPanelBean = null;
            if (inPanelBean == null)
            {
                // Needs a non-null siblingFspLocationInfo. The panel receives the sibling's role,
                // 0, the replaced processor's location code and the system name. Only the first
                // call yields a panel; later calls return null.
                Context myContext = (Context)userData.get(Context.class);
                outPanelBean = new PBeclipzLaunchASMIUsingHMC(myContext.siblingFspLocationInfo.getFspRole(), 
                                                              0, 
                                                              myContext.fspLocationInfo.getLocationCode(), 
                                                              myContext.cecName);
            }
            return outPanelBean;
        }

        /**
         * This method generates the panels that are used to configure the 
         * IP address with ASMI using the PC.
         */
        protected CommonDataBean getNextPanelConfigIPUsingPC(CommonDataBean inPanelBean)
        {
            CommonDataBean outPanelBean = null;
            if (inPanelBean == null)
            {
                // Two panels in order, both built with the stored drawer position. Any later call
                // returns null.
                outPanelBean = new PBeclipzMLRackFSPStaticIpConfigPC(this.drawerPosition);
            } else if (inPanelBean instanceof PBeclipzMLRackFSPStaticIpConfigPC)
            {
                outPanelBean = new PBeclipzMLRackFSPStaticIpConfigLaunchASMI(this.drawerPosition);
            }
            return outPanelBean;
        }

        /**
         * This method generates the panels that are used to restore the 
         * ASMI settings using the HMC.
         */
        protected CommonDataBean getNextPanelRestoreSettingsUsingHMC(CommonDataBean inPanelBean)
        {
            CommonDataBean outPanelBean = null;
            if (inPanelBean == null)
            {
                Context myContext = (Context)userData.get(Context.class);
                // Always passes PRIMARY and 1, where the IP configuration variant passes the
                // sibling's role and 0. Only the first call yields a panel.
                outPanelBean = new PBeclipzLaunchASMIUsingHMC(FspRole.PRIMARY, 
                                                              1,
                                                              myContext.fspLocationInfo.getLocationCode(), 
                                                              myContext.cecName);
            }
            return outPanelBean;
        }

    }
    

    /***************************************************************************
    * This class represents the RecoverPartitionDataSequence sequence.  If the
    * CEC is in the recovery state, it asks the user to recover the partition
    * data from the HMC.
    **************************************************************************/
    static final class RecoverPartitionDataSequence
        extends ReconnectFSPSequence implements PanelSequenceController
    {
        /**
         * Result of the most recent launchSequence call, which also returns it.
         */
        boolean partitionDataIsRecovered = false;

        /**
         * Initializes the RecoverPartitionDataSequence by calling the superclass'
         * constructor
         * 
         * @param userData
         * @param fru
         */
        public RecoverPartitionDataSequence(Map userData, FlexibleServiceProcessorFru fru)
        {
            super(userData, fru);
        }

        /***********************************************************************
         * If the CEC is in the recovery state, the slow mode IPL override is set
         * and the panel sequence is displayed.  Afterwards, the
         * isPartitionDataRecovered method is called and its result is returned.
         **********************************************************************/
        public boolean launchSequence()
            throws ActivateException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "launchSequence", TraceReturnVoid.INSTANCE);
            try
            {
                // The slow-mode IPL override is sent before the recovery panel. Outside the
                // recovery state neither happens, but the CEC state is still checked below.
                // Example: a state of 1 gives true with no panel; a state that is still 251 after
                // the panel gives false.
                if (isInRecoveryState())
                {
                	fru.setSlowModeIplOverride(userData);
                	DefaultFru.displayPanelSequence(fru, this, userData);
                }
                // Evaluated on both paths, so the result always reflects the CEC state after the
                // optional panel.
                partitionDataIsRecovered = isPartitionDataRecovered();
            } catch (HException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "launchSequence", Boolean.valueOf(partitionDataIsRecovered));
            return partitionDataIsRecovered;
        }

        /**
         * This method tests to see if the partition data has been recovered,
         * based on the current CEC state.
         * 
         * @throws ActivateException - wraps the exception thrown by getCecState().
         */
        protected boolean isPartitionDataRecovered()
            throws ActivateException
        {
        	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "isPartitionDataRecovered", TraceReturnVoid.INSTANCE);
            boolean isRecovered;
            try
            {
                int cecState = getCecState();
                // Recovered means the state is CEC_STATE_NO_POWER, CEC_STATE_HYPERVISOR_STANDBY or
                // CEC_STATE_READY. Any other value, including RECOVERY_STATE, counts as not
                // recovered.
                isRecovered = cecState == CEC_STATE_NO_POWER || 
                              cecState == CEC_STATE_HYPERVISOR_STANDBY ||
                               cecState == CEC_STATE_READY;
            } catch (ServiceableElementMaintenanceException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
                throw new ActivateException(e);
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "isPartitionDataRecovered", Boolean.valueOf(isRecovered));
            return isRecovered;
        }

        /**
         * This method returns the panel asking the user to recover the
         * partition data from the HMC.
         * 
         * @param inPanelBean - the current panel bean
         * 
         * @return outPanelBean - the following panel bean to be displayed
         * @throws ServiceException
         */
        public CommonDataBean getNextPanel(CommonDataBean inPanelBean) 
            throws ServiceException
        {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "getNextPanel", new String[]{"inPanelBean"}, new Object[]{inPanelBean}, TraceReturnVoid.INSTANCE);
            CommonDataBean outPanelBean = null;
            if (inPanelBean == null)
            {
                // A single panel with Previous disabled; a second call returns null.
                outPanelBean = new PBRecoverPartitionDataFromHMC(myContext.cecName);
                outPanelBean.disablePreviousButton();
            }
            if (outPanelBean != null)
            {
                outPanelBean.load();
            }
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "getNextPanel", outPanelBean);
            return outPanelBean;
        }
    }

    
    /***************************************************************************
    * This application adapter tells whether the current service action is a
    * battery exchange (as opposed to an FSP exchange).
     **************************************************************************/
     public static class IsBatteryExchange extends GenericApplicationAdapter
    {
     /*******************************************************************************
    * Returns "true" if this is a battery exchange, "false" otherwise.
    *
    * @throws PsxmlException Thrown if the FRU is missing or the check fails.
     *******************************************************************************/

		public java.lang.String task(String someTokenIfNeeded) throws PsxmlException
		{
		    boolean isBatteryExchange;

		    String tbd = "false";
		    isBatteryExchange = false;


		    // getFru() must return this FRU type. A null FRU becomes a PsxmlException before
		    // userData is read.
		    FlexibleServiceProcessorFru thisFruClass = (FlexibleServiceProcessorFru) super.getFru();
		    if (thisFruClass == null)
		    {
		    	throw new PsxmlException("task(): thisFruClass ITSELF was null!");
		    }

		    java.util.Map userData = thisFruClass.getUserData();

		    PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->IsBatteryExchange.task()");

		    // Any failure here becomes a PsxmlException whose message does not carry the cause.
		    // That includes a Context not yet stored in the FRU's userData.
		    try
		    {
		    	isBatteryExchange = thisFruClass.isBatteryExchange();

		    }
		    catch (Exception e)
		    {
		    	PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "task(): exception caught during IsBatteryExchange.task!!");

		    	throw new PsxmlException("task(): exception caught during IsBatteryExchange.task!!");
		    }


		    // The answer is returned as the String "true" or "false", not as a boolean.
		    if (isBatteryExchange)
		    	tbd = "true";

		    PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-IsBatteryExchange.task() returns: " + tbd);

		    return tbd;

		}
    }
     
     /**
     * This application adapter returns "true" if more than one drawer exists.
     */
     public static class DrawersExist extends GenericApplicationAdapter
     {
		 public java.lang.String task(String someTokenIfNeeded) throws PsxmlException
		 {
			 
		    String tbd = "false";
			int numDrawers = -1;

			FlexibleServiceProcessorFru thisFruClass = (FlexibleServiceProcessorFru) super.getFru();
		    if (thisFruClass == null)
		    {
		    	throw new PsxmlException("task(): thisFruClass ITSELF was null!");
		    }
		    
			java.util.Map userData = thisFruClass.getUserData();
			
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->DrawersExist.task()");

		    try
		    {
		      // The drawer count is read from the cached Context, so getContext must have run. Any
		      // exception, including a missing Context, becomes a PsxmlException.
		      numDrawers = thisFruClass.getNumDrawers();
		    
		    }
		    catch (Exception e)
		    {
		    	PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "task(): exception caught during DrawersExist.task!!");
		    	
		    	throw new PsxmlException("task(): exception caught during DrawersExist.task!!");
		    }
		    
		    // Example: one drawer gives "false", while two or more give "true". The initial -1 can
		    // only surface if the read fails, and then an exception is thrown instead.
		    if (numDrawers > 1)
		        tbd ="true";

			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-DrawersExist.task() returns: " + tbd);

			return tbd;

		 }
    } // end nested class DrawersExist
	
    /**
     * Prints the PBMLMonitorOpPanelSRC panel text.
     */
    public static void main(String[] args) {
    	
       	// Loads the PBMLMonitorOpPanelSRC.text resource through RVUtility2 and prints it to
       	// standard output.
       	String panelText = RVUtility2.getString("PBMLMonitorOpPanelSRC.text");
     	System.out.println(panelText);
    
    
    }


    /***************************************************************************
    *******************************
    * NonConcurrentMaintenance Methods
    *******************************
    ***************************************************************************/
    /**
    * The <tt>displayServiceEffect()</tt> method sets up the context for this
    * <font face="Courier">FlexibleServiceProcessor</font>, verifies the connection,
    * obtains the initial system state and displays the service effect panels.
    * <p>
	*@param userData - LVD map
    *@throws ServiceableElementException - thrown if the context cannot be built
    * or the panels cannot be displayed
    **************************************************************************/ 
    public void displayServiceEffect(Map userData)
        throws ServiceableElementException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "displayServiceEffect", new String[]{"userData"}, new Object[]{userData}, TraceReturnVoid.INSTANCE);
 
		// Stored on the FRU so that isBatteryExchange, getNumDrawers and getGraphicAdapter can
		// find the cached Context later.
		this.userData = userData;
		// userData must hold a String under rvType. A null value makes the equals calls below
		// throw NullPointerException.
		String svcActionType = (String)userData.get("rvType");
		
		// Only repair and FRU replacement are handled here. MES add and remove both end in
		// delayServiceAction with a not-supported message.
		if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || 
                svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
            // The action starts non-concurrent and becomes concurrent only when the parent FRU's
            // own displayServiceEffect reports concurrency. In that case commands are aimed at the
            // parent.
            setConcurrent(false);
            // The MLx FSP is not concurrent by itself; test whether the containing
            // node is, and if so roll the target up to it.
            DefaultFru parentFru = getParentFruInstance();
            // With no parent FRU the action stays non-concurrent and the disruptive path below is
            // taken.
            if (parentFru != null) {
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "MLx FSP non-concurrent, testing containing Node");
                parentFru.displayServiceEffect(userData);
                if (parentFru.isConcurrent()) {
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Parent Node is concurrent - rolling up target to Parent");
                    this.setCommandTargetFruInstance(parentFru);
                    this.setConcurrent(true);
                } else {
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Parent Node is NOT concurrent");
                }
            }
            // The disruptive path runs only when the action is not concurrent and not already
            // delayed. The Context is rebuilt (refresh true) so it reflects the system as it is
            // now.
            if (!isConcurrent() && !RVInterfaceUtils.isDelayed(userData)) { 
    			Context myContext = null;
    			myContext = getContext(userData, true);

    		    
    		    // FSP_CONNECTED reads the initial state from the cache or from the processor.
    		    // FSP_NOT_CONNECTED_CONTINUE builds it from the system information already known,
    		    // which getContext has just checked is non-null. FSP_NOT_CONNECTED_DELAY skips the
    		    // panels and delays.
    		    int connectionStatus = verifyConnection(userData, myContext);
    		    if (connectionStatus == FSP_CONNECTED || connectionStatus == FSP_NOT_CONNECTED_CONTINUE) {
    		    	if (connectionStatus == FSP_CONNECTED) {
    		    	   // Obtain System's initial state
    		    	    getInitialSystemState(userData, myContext);
    		    	} else {
    		    	    // Not connected: use the system information already known
    		    	    initialSystemState = new InitialSystemState(myContext.sysLocInfoMgr.getSystemInformation().getCurrentCecPowerState(), 
    		    	        myContext.sysLocInfoMgr.getSystemInformation().getPlatformIplParameters());
    		    	}
    				// Panels are collected and shown together. The location panel (battery or
    				// processor variant) is always included; the settings record panel is added
    				// only when connected and the target is in drawer 1.
    				ArrayList panelSequence = new ArrayList(); 
    				CommonDataBean panelBean = null;

    				panelBean = new PBeclipzMLRackServiceProcessorAssemblyAndBatteryLocations(myContext.isBatteryExchange);
    				panelBean.disablePreviousButton();
    				setCommonSubs(panelBean);
    				panelSequence.add(panelBean);

    				if (connectionStatus == FSP_CONNECTED && myContext.mlDrawerPosition == MLDrawerPosition.DRAWER1) // do this on 1st drawer only     	
     				{
     					panelBean = new PBeclipzMLRecordServiceProcessorSettings();
     					panelBean.enablePreviousButton();
     					panelSequence.add(panelBean);
     				} 
     				
     				 
     				try
     				{
     					DefaultFru.displayCommonPanelSequence(panelSequence, userData); 
     				}
     				catch (HException e)
     				{
     					PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceableElementException.class, userData);
     					throw new ServiceableElementException(e);
     				}
    		    } else {
                    // Reached for FSP_NOT_CONNECTED_DELAY, including the case where
                    // verifyConnection has already called delayServiceAction itself.
                    delayServiceAction();
    		    }
            } else if (!RVInterfaceUtils.isDelayed(userData)) {
                // Concurrent path: only the cached Context is ensured, with no connection check
                // and no panels.
                getContext(userData, false); // Populates the context in userData
                PETrace.petrace(userData, TRACE_MASKF, "concurrent replacement being performed by way of containing node");
            }
        }
        else {
			// The default message is the MES add one, and MES remove swaps it. Any other unhandled
			// type keeps the add message.
			String msgId = "ServiceableElementMaintenanceFactory.MESAddFRUNotSupported.text";
			if (svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
    			msgId = "ServiceableElementMaintenanceFactory.MESRemoveFRUNotSupported.text";
			}

			delayServiceAction(msgId);
		}
		// Copy the partition backup files of the managed system.
		if (!RVInterfaceUtils.isDelayed(userData)) {
		    // Runs on every path that has not been delayed by this point, after any panels were
		    // shown.
		    PIRVMethods.copyPartitionBackupFiles(PIRVMethods.createManagedObject(
		                        PIRVMethods.getMtms(userData), userData), "RepairVerify", null);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "displayServiceEffect", TraceReturnVoid.INSTANCE);
    }

   /***********************************************************************
    * This retrieves the InitialSystemState object from the SystemLocationInfoManager
    * if it is available.  If it is not available, the getPlatformIplParameters 
    * and getCecState calls are made to the FSP in order to get the current
    * initial system parameters.
    * 
    * @param userData
    * @param myContext
    * @return the boolean of whether or not the InitialSystemState is available
    * @throws ServiceableElementException
     ***********************************************************************/
    protected boolean getInitialSystemState(Map userData, Context myContext)
            throws ServiceableElementException
    {
    	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getInitialSystemState", TraceReturnVoid.INSTANCE);
    	boolean gotInitSysState = false;
        // Cached system information is used when both the power state and the IPL parameters are
        // present; otherwise the processor is queried. Example: cached IPL parameters with a null
        // power state still lead to both live queries.
        SystemLocationInfo sysLocInfo = myContext.sysLocInfoMgr.getSystemInformation();
        if(sysLocInfo != null)
        { 
            PlatformIplParameters platformIplParameters = sysLocInfo.getPlatformIplParameters();
            CurrentCecPowerState currentCecPowerState = sysLocInfo.getCurrentCecPowerState();
            if ((currentCecPowerState != null) && (platformIplParameters != null )) {
                initialSystemState = new InitialSystemState(
                    currentCecPowerState,
                    platformIplParameters);
                gotInitSysState = true;
            }
        } 
        if (!gotInitSysState) {
            try {
                // IPL parameters are read first, and the CEC state only after that read succeeds.
                // Each failed read shows the response's status message with DELAY, then delays the
                // service action and leaves the result false.
                GetPlatformIplParametersResponse getPlatformIplParmsResponse 
                    = myContext.fsp.getPlatformIplParameters();
                if(getPlatformIplParmsResponse.commandCompletedSuccessfully())
                {
                    GetPlatformIplParametersResponseData getPlatformIplResponseData 
                        = getPlatformIplParmsResponse.getResponseData();
                    GetCecStateResponse getCecStateResponse = myContext.fsp.getCecState();
                    if(getCecStateResponse.commandCompletedSuccessfully()) 
                    {
                        GetCecStateResponseData getCecStateResponseData = getCecStateResponse.getResponseData();  
                        // Built from the eight next-IPL fields of the response, in the order the
                        // constructor takes them.
                        PlatformIplParameters platformIplParms =   new PlatformIplParameters( 
                            getPlatformIplResponseData.getSystemOperatingModeNextPowerOn(),
                            getPlatformIplResponseData.getPlatformIplSideNextIpl(), 
                            getPlatformIplResponseData.getISeriesFspmOSIplModeNextPowerOn(),
                            getPlatformIplResponseData.getPlatformIplSpeedNextIpl(), 
                            getPlatformIplResponseData.getPlatformIplSpeedOverrideNextIpl(), 
                            getPlatformIplResponseData.getPhypIplStateNextIpl(),
                            getPlatformIplResponseData.getRpaFspmPartitionBootModeNextIpl(),
                            getPlatformIplResponseData.getCecLogicalMemoryBlockSizeNextIpl() );                
                        initialSystemState = new InitialSystemState(getCecStateResponseData.getCurrentCecPowerState(), platformIplParms);
       
                        gotInitSysState = true;
                    } else {                 
                        handleError( userData, new LocalizableText(getCecStateResponse.getResponseStatus().getStatusMessage()), 
                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY } );
                        delayServiceAction();              
                    } 
                 } else {
                     handleError( userData, new LocalizableText(getPlatformIplParmsResponse.getResponseStatus().getStatusMessage()), 
                         new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY } );
                     delayServiceAction();
                 }
            } catch (FspCommandException e) {
                // Command transport failures are wrapped as ServiceableElementException instead of
                // being shown to the user.
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceableElementException.class, userData);
                throw new ServiceableElementException(e);
            } 
        }
    	PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getInitialSystemState", Boolean.valueOf(gotInitSysState));
        return gotInitSysState;
    }

    public void setSlowModeIplOverride(Map userData) {
    	try {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "setSlowModeIplOverride", TraceReturnVoid.INSTANCE);
        // Only the speed-override field is filled; the seven other fields are passed as null.
        PlatformIplParameters iplParms = new PlatformIplParameters( null, null, null, null, 
        	PlatformIplSpeedOverride.SLOW_MODE_IPL, null, null, null);
        
        // Uses the cached Context. Every failure is only traced: a non-successful response, a
        // ServiceableElementException and an FspCommandException alike. Callers therefore go on to
        // power on or show the recovery panel either way.
        Context myContext = getContext(userData, false);
        SetPlatformIplParametersResponse response = 
    		myContext.fsp.setPlatformIplParameters(iplParms);
        if (! response.commandCompletedSuccessfully()) {
        	PETrace.trace(userData, 2, TRACE_MASKF, "-- RecoverPartitionDataSequence.launchSequence ", "SetPlatformIplParametersResponseStatus", TraceFormat.SINGLE_LINE, response.getResponseStatus().getStatusMessage());
        }
    	} catch (ServiceableElementException e) {
    		PETrace.trace(userData, 2, TRACE_MASKF, "-- RecoverPartitionDataSequence.launchSequence ", "SetPlatformIplParametersResponseStatus", TraceFormat.SINGLE_LINE, "Caught exception:  " + e.toString());
        } catch (FspCommandException e) {
    		PETrace.trace(userData, 2, TRACE_MASKF, "-- RecoverPartitionDataSequence.launchSequence ", "SetPlatformIplParametersResponseStatus", TraceFormat.SINGLE_LINE, "Caught exception:  " + e.toString());
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "setSlowModeIplOverride", TraceReturnVoid.INSTANCE);
    }


    /***********************************************************************
    * This method verifies the connection state of the primary Fsp.  If it is
    * not connected, an error is displayed and, depending on the FSP role and
    * the user's choice, the service action continues or is delayed.
    * 
    * @param userData
    * @param myContext
    * @return The fsp connection status - FSP_CONNECTED, FSP_NOT_CONNECTED_CONTINUE
    * or FSP_NOT_CONNECTED_DELAY
    * @throws ServiceableElementException - thrown by handleError(...) or delayServiceAction().
     ***********************************************************************/
    protected int verifyConnection(Map userData, Context myContext)
            throws ServiceableElementException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "verifyConnection", TraceReturnVoid.INSTANCE);
	    int connectionStatus = FSP_CONNECTED; 
	    // Keeps the FRU's stored userData in step with the map passed in.
	    setUserData(userData);
	    // Only the primary processor's connection is tested. When it is connected, FSP_CONNECTED
	    // is returned without looking at this processor's role.
	    if (!myContext.fspConnectionMonitor.isPrimaryFspConnected())
	    {   
	        // For a non-redundant processor or a redundant primary, the user may continue without
	        // a connection or delay, and the choice maps to FSP_NOT_CONNECTED_CONTINUE or
	        // FSP_NOT_CONNECTED_DELAY. A redundant non-primary gets DELAY only, and
	        // delayServiceAction runs here.
	        if (!(myContext.fspLocationInfo instanceof RedundantFspLocationInfo) 
	        		|| ((RedundantFspLocationInfo)myContext.fspLocationInfo).getFspRole() == FspRole.PRIMARY)
	        {
	        	// This FSP is not a redundant FSP or it is a redundant primary.
		        String errorMsgText = RVUtility2.getString("NoConnNoSysLvlDeactivateMsg.text");
		        LocalizableText message = new LocalizableText(errorMsgText);		       	
		        ErrorHandlerRecoveryOption recoveryOption = handleError(
		        			userData, message, new ErrorHandlerRecoveryOption[] { 
		                            ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY });
		        if (recoveryOption == ErrorHandlerRecoveryOption.CONTINUE) {
		        	connectionStatus = FSP_NOT_CONNECTED_CONTINUE;
		        } else {
		        	connectionStatus = FSP_NOT_CONNECTED_DELAY;
		        } 
	        } else {
	        	// This is a non-primary redundant FSP; the service action is delayed.
		        String errorMsgText = RVUtility2.getString("FspRepairFailedNoConnectionMsg.text");
		        LocalizableText message = new LocalizableText(errorMsgText);		       	
		        handleError(userData, message, 
		               new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
		        delayServiceAction();
		        connectionStatus = FSP_NOT_CONNECTED_DELAY;
	        } 
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "verifyConnection", Integer.valueOf(connectionStatus));
        return connectionStatus;
    }

    /***********************************************************************
    * If the primary Fsp is connected, the superclass' systemLevelDeactivate
    * method is executed.
    * 
    * @param userData
    * @throws DeactivateException Wraps the exception thrown by getContext(...),
    *  or thrown by super.systemLevelDeactivate.
     ***********************************************************************/
    public void systemLevelDeactivate(Map userData)
            throws DeactivateException
    {
        try
        {
            Context myContext = getContext(userData, false);
            // Without a primary connection the system-level deactivate is skipped, with no message
            // shown.
            if (myContext.fspConnectionMonitor.isPrimaryFspConnected())
            {
                super.systemLevelDeactivate(userData);
            }
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, DeactivateException.class, userData);
            throw new DeactivateException(e);
        }
    }

    /***********************************************************************
    * This method sets a service lock if the Fsp is connected, but 
    * displays a failure message if the Fsp is not connected.
    * 
    * @param userData
    * @throws AlreadyLockedException Thrown by the superclass' setServiceLock(...) method.
    * @throws LockingException Thrown by the superclass' setServiceLock(...) method or wrapping
    *  other ServiceableElementExceptions.
    ***********************************************************************/
    public void setServiceLock(Map userData)
        throws AlreadyLockedException, LockingException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "setServiceLock", TraceReturnVoid.INSTANCE);
        try
        {
            Context myContext = getContext(userData, false);
            // Without a primary connection, NoConnNoSetSvcLckMsg.text is shown with CONTINUE only
            // and no lock is set. finish calls this method again after a successful reconnect when
            // the primary was not connected at its start.
            if (myContext.fspConnectionMonitor.isPrimaryFspConnected())
            {
                super.setServiceLock(userData);
            } else
            {
                String errorMsgText = RVUtility2.getString("NoConnNoSetSvcLckMsg.text");
                LocalizableText message = new LocalizableText(errorMsgText);
                handleError(userData, message, 
                    new ErrorHandlerRecoveryOption[]{
                        ErrorHandlerRecoveryOption.CONTINUE});
            }
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, DeactivateException.class, userData);
            throw new LockingException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "setServiceLock", TraceReturnVoid.INSTANCE);
    }

    /***********************************************************************
    * This method displays the panel for the user to deactivate the FSP or
    * power down the drawer(s) containing it.
    * 
    * @param userData
    * @throws DeactivateException Wraps exceptions thrown while building the context
    *  or displaying the panel.
     ***********************************************************************/
    public void prepare(Map userData)
            throws ServiceableElementException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "prepare", TraceReturnVoid.INSTANCE);
        try
        {
            Context myContext = getContext(userData, false);
            // Both locals hold the same drawer id.
            int serviceProcessorDrawer = myContext.mlDrawerPosition.getMLDrawerPositionId();
            int fspDrawerPosition = myContext.mlDrawerPosition.getMLDrawerPositionId();
            CommonDataBean deactivateFspPanelBean = null;
            // Connected and non-concurrent: drawers 1 and 2 get the deactivate panel, and drawer 3
            // or above gets the power-down-all panel. For example, drawer 3 of 4 gives
            // PBeclipzMLRackPowerDownDrawers(4). Concurrent: only the target drawer is powered
            // down. Not connected: the deactivate panel is used whatever the drawer.
            if (myContext.fspConnectionMonitor.isPrimaryFspConnected())
            {
            	if (!isConcurrent()) {
	                if (serviceProcessorDrawer < 3)
	                {
	                    deactivateFspPanelBean = new PBeclipzMLDeactivateFsp(serviceProcessorDrawer, myContext.numDrawers);
	                } else
	                {
	                    deactivateFspPanelBean = new PBeclipzMLRackPowerDownDrawers(myContext.numDrawers);
	                }
            	} else {
            		deactivateFspPanelBean = new PBeclipzMLRackPowerDownDrawer(myContext.numDrawers, 
            			fspDrawerPosition);
            	}

            } else
            {
                deactivateFspPanelBean = new PBeclipzMLDeactivateFsp(serviceProcessorDrawer, myContext.numDrawers);
            }
            // Loaded before Previous is disabled, then shown as a one-panel sequence.
            deactivateFspPanelBean.load();
            deactivateFspPanelBean.disablePreviousButton();
            ArrayList panelSequenceList = new ArrayList();
            panelSequenceList.add(deactivateFspPanelBean);
            DefaultFru.displayCommonPanelSequence(panelSequenceList, userData);
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, DeactivateException.class, userData);
            // A DeactivateException passes through unchanged; other ServiceableElementExceptions
            // and any HException are wrapped in a new DeactivateException.
            if (e instanceof DeactivateException)
            {
                throw (DeactivateException)e;
            }
            throw new DeactivateException(e);
        } catch (HException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, DeactivateException.class, userData);
            throw new DeactivateException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "prepare", TraceReturnVoid.INSTANCE);
    }

    /***********************************************************************
    * This method first tests to see if the Fsp is connected.  If it is,
    * it sets the Fsp' identify LED to true.
    *
    * @throws IdentifyException Wraps ServiceableElementException thrown by superclass.
     ***********************************************************************/
    public void identify(Map userData)
        throws IdentifyException
    {
        try
        {
            Context myContext = getContext(userData, false);
            // Without a primary connection the identify request is skipped, with no message.
            if (myContext.fspConnectionMonitor.isPrimaryFspConnected())
            {
                super.identify(userData);
            }
        } catch (ServiceableElementException e)
        {
            // A failure is shown with SetIdentLEDExceptionMsg.text and CONTINUE. An
            // IdentifyException wrapping the original exception is thrown only if showing that
            // error also fails.
            try
            {
                HashMap substArgMap = new HashMap();
                substArgMap.put("locationCode", super.getFruLocationCode());
                LocalizableText errorMsgText = new LocalizableText(RVUtility2.getString("SetIdentLEDExceptionMsg.text",
                        substArgMap));
                handleError(userData, errorMsgText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE });
            } catch (ServiceableElementException e1)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, IdentifyException.class, userData);
                throw new IdentifyException(e);
            }
        }
    }

    /***************************************************************************
    *******************************
    * Protected NonConcurrentMaintenance Methods
    *******************************
    ***************************************************************************/
    /***********************************************************************
    * This method...Does Nothing.
    * @throws DeactivateException - not thrown by no-op
    ***********************************************************************/
  	public void elementLevelDeactivate(Map userData)
        throws DeactivateException
    {   }
    
    /************************************************************************
    * This method...Does Nothing
    * @throws ActivateException - not thrown by no-op
    ***********************************************************************/
    public void elementLevelActivate(Map userData)
        throws ActivateException
    { }

    /***********************************************************************
    * When invoked after the Fsp has been replaced:
    * 
    * 1) If the replaced Fsp is located in drawer 3 or higher, the drawer(s) are
    *    powered back up and the primary Fsp connection is waited for.
    * 2) Otherwise, if there is a single drawer and this is the primary Fsp, the
    *    single drawer reconnect sequence is run.
    * 3) Otherwise, the redundant Fsp reconnect sequence is run.
    *
    * If the Fsp is not activated, the service action is delayed.
    *
    *@param userData
    * @throws ActivateException Wraps the exceptions thrown while reconnecting.
     ***********************************************************************/

    public void finish(Map userData)
        throws ServiceableElementException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "finish", TraceReturnVoid.INSTANCE);
        try
        {
            Context myContext = getContext(userData, false);
            int fspDrawerPosition = myContext.mlDrawerPosition.getMLDrawerPositionId();
            boolean isActivated = false;
            // Recorded before reconnecting. When the primary is not connected at this point,
            // setServiceLock is called again after a successful activation.
            boolean setServiceLock = !myContext.fspConnectionMonitor.isPrimaryFspConnected();
            // Drawers 1 and 2 run a reconnect sequence; drawers 3 and up only power back on and
            // wait for the primary. Example: a single drawer whose primary location code equals
            // the FRU code, ignoring case, takes the single-drawer path. Anything else in drawers
            // 1 and 2 takes the redundant path.
            if (fspDrawerPosition < 3)
            {

                if (myContext.numDrawers == 1 &&
                        myContext.primaryFspLocationCode.equalsIgnoreCase(getFruLocationCode()))
                {
                    isActivated = elementLevelActivateSingleDrawerExchange(userData);
                } else
                {
                    isActivated = elementLevelActivateRedundantFspDrawerExchange(userData);
                }
            } 
            else
            {
            	CommonDataBean panelBean;
            	// Non-concurrent actions power up every drawer; concurrent actions power up only
            	// the target drawer, using the POWER_UP_TARGET_NODE text.
            	if (!isConcurrent()) {
            		panelBean = new PBeclipzMLRackPowerUpDrawers(myContext.numDrawers, fspDrawerPosition);
            	} else {
            		panelBean = new PBeclipzMLRackPowerUpDrawer(myContext.numDrawers, fspDrawerPosition, 
            				POWER_UP_TARGET_NODE);
            	}
                panelBean.disablePreviousButton();
                panelBean.load();
                ArrayList panelSequenceList = new ArrayList(1);
                panelSequenceList.add(panelBean);
                DefaultFru.displayCommonPanelSequence(panelSequenceList, userData);
                String msgText = RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text");
                String msgTitle = RVUtility2.getString("WaitingForConnectionBusyMsg.title");
                // The busy dialog covers the primary wait of up to CONNECTION_TIMEOUT, and its
                // result becomes the activation result.
                this.showBusyDialog(msgTitle, msgText, userData);
                isActivated = myContext.fspConnectionMonitor.waitForPrimaryFspToConnect(CONNECTION_TIMEOUT);
                this.destroyBusyDialog(userData);
            }
            // A failed activation is delayed through this class's delayServiceAction(Map), which
            // runs AbnormalTerminationProcedure before the superclass delay.
            if (!isActivated) {
            	delayServiceAction(userData);
            } else if (setServiceLock) {
            	setServiceLock(userData);
            }
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            // ActivateException passes through unchanged; other ServiceableElementExceptions and
            // any HException are wrapped.
            if (e instanceof ActivateException)
            {
                throw (ActivateException)e;
            }
            throw new ActivateException(e);
        } catch (HException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            throw new ActivateException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "finish", TraceReturnVoid.INSTANCE);
    }

    protected void delayServiceAction(Map userData) 
    	throws ServiceableElementException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "delayServiceAction", new String[]{"userData"}, new Object[]{userData.getClass()}, TraceReturnVoid.INSTANCE);
        // Terminates using the initialSystemState captured in displayServiceEffect, which is still
        // null if it was never obtained, together with the current concurrency flag. The
        // superclass delayServiceAction() is called afterwards.
        AbnormalTerminationProcedure abnormalTermProc = new AbnormalTerminationProcedure(userData, super.getFruLocationCode()); 
        abnormalTermProc.terminateServiceAction(userData, initialSystemState, 0, isConcurrent());
        super.delayServiceAction();
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "delayServiceAction", TraceReturnVoid.INSTANCE);
    }
    
    protected boolean elementLevelActivateSingleDrawerExchange(Map userData)
            throws ActivateException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "elementLevelActivateSingleDrawerExchange", TraceReturnVoid.INSTANCE);
        boolean isActivated = false;
        try
        {
            Context myContext = getContext(userData, false);
            // Uses the system's primary processor information, cast to MLRedundantFspLocationInfo,
            // instead of the Context's own location info.
            MLRedundantFspLocationInfo fspLocInfo = 
                (MLRedundantFspLocationInfo)myContext.sysLocInfoMgr.getPrimaryFspInformation();
            FspIPAddressConfigurationType fspIPCfgType =
                getIPAddressConfigType(userData, fspLocInfo);
            // getIPAddressConfigType returns only STATIC or DYNAMIC, so the else branch is the
            // dynamic case.
            if (fspIPCfgType == FspIPAddressConfigurationType.STATIC)
            {
                ReconnectSingleFSPWithStaticIPAddressSequence reconnectSequence =
                    new ReconnectSingleFSPWithStaticIPAddressSequence(userData, this);
                isActivated = reconnectSequence.launchSequence();
            } else
            {
                ReconnectSingleFSPWithDynamicIPAddressSequence reconnectSequence =
                    new ReconnectSingleFSPWithDynamicIPAddressSequence(userData, this);
                isActivated = reconnectSequence.launchSequence();
            }
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            throw new ActivateException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "elementLevelActivateSingleDrawerExchange", Boolean.valueOf(isActivated));
        return isActivated;
    }

    protected boolean elementLevelActivateRedundantFspDrawerExchange(Map userData)
            throws ActivateException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "elementLevelActivateRedundantFspDrawerExchange", TraceReturnVoid.INSTANCE);
        boolean isActivated = false;
        try
        {
            Context myContext = getContext(userData, false);
            // Requires the Context's location info to be a RedundantFspLocationInfo; otherwise the
            // cast throws ClassCastException.
            RedundantFspLocationInfo fspLocInfo = 
                (RedundantFspLocationInfo)myContext.fspLocationInfo;
            FspIPAddressConfigurationType fspIPCfgType =
                getIPAddressConfigType(userData, fspLocInfo);
            if (fspIPCfgType == FspIPAddressConfigurationType.STATIC)
            {
                ReconnectRedundantFSPWithStaticIPAddressSequence reconnectSequence =
                    new ReconnectRedundantFSPWithStaticIPAddressSequence(userData, this);
                isActivated = reconnectSequence.launchSequence();
            } else
            {
                ReconnectRedundantFSPWithDynamicIPAddressSequence reconnectSequence =
                    new ReconnectRedundantFSPWithDynamicIPAddressSequence(userData, this);
                isActivated = reconnectSequence.launchSequence();
            }
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            throw new ActivateException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "elementLevelActivateRedundantFspDrawerExchange", Boolean.valueOf(isActivated));
        return isActivated;
    }

    /**
     * This method determines what the current IP configuration type of the 
     * input Fsp is among the supported IP configuration types.  If it cannot
     * be determined from the FSP network information records, the user is
     * asked.
     * 
     * @param userData
     * @param fspLocInfo - the Fsp currently being replaced.
     * @return fspIPCfgType - an enumerated value for IP configuration type 
     * (ie. DYNAMIC, STATIC)
     * @throws ActivateException
     */
    protected FspIPAddressConfigurationType getIPAddressConfigType(Map userData, RedundantFspLocationInfo fspLocInfo)
            throws ActivateException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getIPAddressConfigType", new String[]{"fspLocInfo"}, new Object[]{fspLocInfo}, TraceReturnVoid.INSTANCE);
        FspIPAddressConfigurationType fspIPCfgType = FspIPAddressConfigurationType.UNKNOWN;
        FspNetworkInfoRecord[] networkInterfaceRecs = fspLocInfo.getFspNetworkInfoRecords();
        boolean foundStatic = false;
        boolean foundDynamic = false;
        try
        {
            if (networkInterfaceRecs != null)
            {
                FspIPAddressConfigurationType nextIPCfgType = null;
                // Every record is scanned. STATIC and DYNAMIC each set their flag and the current
                // answer, and other types are ignored. Examples: STATIC, STATIC gives STATIC;
                // STATIC, DYNAMIC sets both flags and becomes UNKNOWN; null or empty records stay
                // UNKNOWN.
                for (int i = 0; i < networkInterfaceRecs.length; i++)
                {
                    nextIPCfgType = networkInterfaceRecs[i].getIPAddressConfigurationType();
                    if (nextIPCfgType == FspIPAddressConfigurationType.STATIC)
                    {
                        fspIPCfgType = nextIPCfgType;
                        foundStatic = true;
                    } else if (nextIPCfgType == FspIPAddressConfigurationType.DYNAMIC)
                    {
                        fspIPCfgType = nextIPCfgType;
                        foundDynamic = true;
                    }
                }
            }
            if (foundStatic && foundDynamic)
            {
                // Cannot have more than one IP configuration type.
                fspIPCfgType = FspIPAddressConfigurationType.UNKNOWN;
            }
            // An unknown type prompts the user. RadioButton1 means DYNAMIC and any other selection
            // means STATIC, so the method never returns UNKNOWN.
            if (fspIPCfgType == FspIPAddressConfigurationType.UNKNOWN)
            {
                // Ask the user how to configure the Fsp.
                PBeclipzConfigureNetworkInterfacePrompt panelBean = new PBeclipzConfigureNetworkInterfacePrompt();
                panelBean.disablePreviousButton();
                DefaultFru.displayPanel(panelBean, userData);
                String selectedRadioButton = (panelBean.getButtongroupSelection())[0];
                fspIPCfgType = selectedRadioButton.equals("RadioButton1") ? 
                               FspIPAddressConfigurationType.DYNAMIC : FspIPAddressConfigurationType.STATIC;
            }
        } catch (HException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            throw new ActivateException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getIPAddressConfigType", fspIPCfgType);
        return fspIPCfgType;
    }
    
    /***********************************************************************
    * This method invokes the superclass' method.
    * 
    * @param userData
    * @throws VerifyException Thrown by super.elementLevelVerify(userData).
    ***********************************************************************/
    public void elementLevelVerify(Map userData)
        	throws VerifyException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "elementLevelVerify", TraceReturnVoid.INSTANCE);
        super.elementLevelVerify(userData);
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "elementLevelVerify", TraceReturnVoid.INSTANCE);
    }
    
    /***********************************************************************
    * This method sets the slow mode IPL override and powers on the system.
    * 
    * @param userData
    * @throws ActivateException Wraps the exceptions thrown while powering on.
    ***********************************************************************/
     public void systemLevelActivate(Map userData)
            throws ActivateException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "systemLevelActivate", TraceReturnVoid.INSTANCE);
        try
        {
            // The override is sent before power-on. Because setSlowModeIplOverride only traces its
            // failures, power-on proceeds even when the override was not applied.
            setSlowModeIplOverride(userData);
            super.systemPowerOn(userData);
        } catch (ServiceableElementException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            throw new ActivateException(e);
        } catch (HException e)
        {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
            throw new ActivateException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "systemLevelActivate", TraceReturnVoid.INSTANCE);
     }

    /***************************************************************************
    * Get the hardware interface for this fru.
    *@param userData
    *@return a no-op object implementing ServiceableElementMaintenance
    *@throws ServiceableElementException
    ***************************************************************************/

	public ServiceableElementMaintenance getHardwareInterface(Map userData)
		throws ServiceableElementException
	{
		// Both overloads build a new DummyServiceableElementMaintenance on each call.
		return getHardwareInterface(userData, false);
	}

	public ServiceableElementMaintenance getHardwareInterface(Map userData, boolean isConcurrent)
		throws ServiceableElementException
	{
		return new DummyServiceableElementMaintenance();	
	} 


	public boolean isBatteryExchange()
		throws ServiceableElementException
	{
		// Reads the cached Context through the FRU's stored userData. The map must have been
		// stored (displayServiceEffect or setUserData) and getContext must have run, or a
		// NullPointerException follows. getNumDrawers below has the same requirement.
		Context myContext = (Context) userData.get(Context.class);		
		return myContext.isBatteryExchange;
	}
	
	
	public int getNumDrawers()
		throws ServiceableElementException
	{
		Context myContext = (Context) userData.get(Context.class);		
		return myContext.numDrawers;
	}

	public String getGraphicAdapter()
		throws ServiceableElementException
	{
		int numDrawers = -1;
		int mlDrawerPositionId = -1;

		Context myContext = (Context) userData.get(Context.class);		
		numDrawers = myContext.numDrawers;
		mlDrawerPositionId = myContext.mlDrawerPosition.getMLDrawerPositionId();
		// Example: drawer position 2 with 4 drawers gives "2-4".
		return String.valueOf(mlDrawerPositionId) + "-" + String.valueOf(numDrawers);
	}	
	
	public Context getContext(Map userData, boolean refreshContext)
        throws ServiceableElementException
    {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getContext", TraceReturnVoid.INSTANCE);
 
        PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "this.getFruLocationCode", TraceFormat.SINGLE_LINE, getFruLocationCode());

        ArrayList nodeLocs = null;
        // Cached in userData under the Context.class key. A cached object is returned as is unless
        // refreshContext is true.
        Context myContext = (Context)userData.get(Context.class);
        if(myContext == null || refreshContext)
        {
            myContext = new Context();
            // UNKNOWN marks the position as not found yet. The node-list match and the enclosure
            // lookup below run only while it is still UNKNOWN.
            myContext.mlDrawerPosition = MLDrawerPosition.UNKNOWN;
            try {
            	// First test to see if the enclosing system supports node config.  If it does, then go ahead and perform the getNodeConfig
            	boolean isNodeConfigSupported = isCMSupported(
            		userData, FruType.NODE, ServiceActionConcurrency.CONCURRENT_OPERATION);
            	// Node configuration is requested only where concurrent node maintenance is
            	// supported. An FspCommandException during that request is traced and ignored,
            	// leaving nodeLocs null so the fallbacks decide the drawer count and position.
            	if (isNodeConfigSupported) {
            		PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru.getContext", "isNodeConfigSupported == true" , TraceReturnVoid.INSTANCE);
		            	FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
		            	GetNodeConfigRequestData nodeConfigRequest = 
		            		new GetNodeConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION);
		            	GetNodeConfigResponse nodeConfigResponse = fsp.getNodeConfig(nodeConfigRequest);
		            if (nodeConfigResponse.commandCompletedSuccessfully()) {
		            		PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru.getContext", "nodeConfigResponse.commandCompletedSuccessfully() == true", TraceReturnVoid.INSTANCE);
						GetNodeConfigResponseData nodeConfigData = nodeConfigResponse.getResponseData();
						NodeConfigStructure[] nodes = 
							nodeConfigData.getNodeConfigStructures();	
						int nodeCount = 0;
						nodeLocs = new ArrayList();
						for (int i = 0; i < nodes.length; i++)
						{
	                        // Determine whether the target node is being worked on again
	                        // after a previous FRU level activate failure
	                        NodeHotRepairAvailabilityModifier modifier 
	                            = nodes[i].getHotRepairAvailabilityModifier();
	                        PETrace.petrace(userData, TRACE_MASKF, "Context.getContext node[" + i + "] is present");
	                        // A node flagged PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED marks a resumed
	                        // action only when the FRU location code starts with that node's code.
	                        if (modifier.equals(NodeHotRepairAvailabilityModifier.
										   PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
	                            if( getFruLocationCode().startsWith(nodes[i].getNodeLocationCode().format())) {
	                                myContext.resumingAfterActivateFailure = true;
	                                PETrace.petrace(userData, TRACE_MASKF, "Context.getContext target node[" + i + "] is recovering from previous activate failure");
	                            }
	                            PETrace.petrace(userData, TRACE_MASKF, "Context.getContext node[" + i + "] is recovering from previous activate failure");
	                        }
							// Non-alias nodes are counted as drawers in list order. Alias entries
							// are not counted, but when their code is a prefix of the FRU code
							// they set the position from the node id plus one; for example, id 0
							// gives valueOf(1).
							if (nodes[i].getNodeLocationCodeType() != LocationCodeType.ALIAS) {
						       nodeCount++;
						       nodeLocs.add(nodes[i].getNodeLocationCode());
						       PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType() myContext.numDrawers" , new Integer(nodeCount));
							} else {
							    if(getFruLocationCode().startsWith(nodes[i].getNodeLocationCode().format())) 
							    {
							        myContext.mlDrawerPosition 
							            = MLDrawerPosition.valueOf(nodes[i].getNodeID().getNodeIDId() + 1);
							        PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "--Alias location code type", TraceFormat.SINGLE_LINE, myContext.mlDrawerPosition);
					            }
					        }
						} 
					} 
            	}
            }
            catch(FspCommandException e) {
                PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.FSPCommandException ", "--This is info trace coded as a noop--", TraceFormat.SINGLE_LINE, e.getStackTrace());
            }
        
            // The interfaces are created after node parsing. A failing common-utilities lookup is
            // traced and rethrown, and a missing processor, monitor or location manager ends in an
            // exception naming all three.
            myContext.sysLocInfoMgr = RVInterfaceUtils.getSystemLocationInfoManagerInterface(userData);
            myContext.fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
            myContext.fsp = RVInterfaceUtils.getFspInterface(userData);
            myContext.fspLocationCode = getFspLocationCode();	        
            // Decided from the FRU location code, which still carries the battery suffix, while
            // fspLocationCode above has it removed.
            myContext.isBatteryExchange = getFruLocationCode().endsWith(FSP_BATTERY_LOCCODE_SUFFIX);

            
            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.fspLocationCode", TraceFormat.SINGLE_LINE, myContext.fspLocationCode);
            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.isBatteryExchange", TraceFormat.SINGLE_LINE, Boolean.valueOf(myContext.isBatteryExchange));

            // Obtain the common utilities interface
            try
            {
                myContext.rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            }
            catch (ServiceableElementException e)
            {
                PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceableElementException.class, userData);
                throw e;
            }
            if(myContext.fsp == null || myContext.fspConnectionMonitor == null || myContext.sysLocInfoMgr == null)
            {
                throw new ServiceableElementException("A required service interface could not be created:  FlexibleServiceProcessor=" + myContext.fsp + ", FspConnectionMonitor=" + myContext.fspConnectionMonitor + ", sysLocInfoMgr=" + myContext.sysLocInfoMgr);
            }
            // Refreshed before reading, so the system information, processor info and redundant
            // list come from current data. Null system information or a null redundant list is an
            // error.
            myContext.sysLocInfoMgr.refresh();
            SystemLocationInfo sysLocInfo = myContext.sysLocInfoMgr.getSystemInformation();
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor", "getSystemLocationInfoManagerInterface", myContext.sysLocInfoMgr);
            if(sysLocInfo == null)
            {
                throw new ServiceableElementException("Required system location information could not be retrieved.");
            }
            myContext.cecName = sysLocInfo.getUserDefinedName(); 

            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "cecName", TraceFormat.MULTI_LINE, myContext.cecName);

            // Starts from the general processor info; the loop below replaces it with the
            // redundant entry that has the same location code.
            myContext.fspLocationInfo = myContext.sysLocInfoMgr.getFspInformation(myContext.fspLocationCode);
            List redundantFspInfoList = myContext.sysLocInfoMgr.getRedundantFspInformation();    

            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.fspLocationInfo", TraceFormat.MULTI_LINE, myContext.fspLocationInfo);


            if(redundantFspInfoList == null)
            {
                throw new ServiceableElementException("Redundant FSP location information could not be retrieved.");
            }

            RedundantFspLocationInfo redundantFspLocationInfoArray[] = (RedundantFspLocationInfo[])redundantFspInfoList.toArray(new RedundantFspLocationInfo[redundantFspInfoList.size()]);

            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "redundantFspLocationInfoArray", TraceFormat.MULTI_LINE, redundantFspLocationInfoArray);

            // Each entry is either this processor or the sibling, and with more than two entries
            // the last non-matching one is kept. Roles are matched by their text, ignoring case,
            // and an entry that is neither PRIMARY nor SECONDARY sets neither code.
            for(int i = 0; i < redundantFspLocationInfoArray.length; i++)  //  iterate through the redundant fsp's
            {	
                PETrace.petrace(userData, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext myContext.fspLocationInfo variables:");

                // any redundant fsp that isn't this one is the sibling fsp
                if(redundantFspLocationInfoArray[i].getLocationCode().equals(myContext.fspLocationCode))
                {
                    myContext.fspLocationInfo = redundantFspLocationInfoArray[i];
                    PETrace.petrace(userData, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext myContext.fspLocationInfo variables:" +   myContext.fspLocationInfo.getLocationCode());
                }
                else
                {
                    myContext.siblingFspLocationInfo = redundantFspLocationInfoArray[i];
                    PETrace.petrace(userData, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext myContext.siblingFspLocationInfo variables:" +  myContext.siblingFspLocationInfo.getLocationCode());
                }

                // identify the primary and secondary fsp's in the redundant pair
                if(redundantFspLocationInfoArray[i].getFspRole().toString().equalsIgnoreCase("PRIMARY"))

                {
                    myContext.primaryFspLocationCode = redundantFspLocationInfoArray[i].getLocationCode().toString();
                    PETrace.petrace(userData, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext myContext.primaryFspLocationCode variables:" +   myContext.primaryFspLocationCode);


                }
                else
                {
                    if(redundantFspLocationInfoArray[i].getFspRole().toString().equalsIgnoreCase("SECONDARY"))
                    {
                        myContext.secondaryFspLocationCode = redundantFspLocationInfoArray[i].getLocationCode().toString();
                        PETrace.petrace(userData, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext myContext.secondaryFspLocationCode:" +   myContext.secondaryFspLocationCode);
                    }
                }


            }

            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.fspLocationInfo", TraceFormat.MULTI_LINE, myContext.fspLocationInfo);
            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.siblingFspLocationInfo", TraceFormat.MULTI_LINE, myContext.siblingFspLocationInfo);
            
            // If node config data is available, derive the number of drawers and
            // the drawer position from the node location codes.
            if (nodeLocs != null) {
                PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType()  nodeLocs!=null", TraceFormat.MULTI_LINE);
                PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType()  myContext.numDrawers is " , new Integer(myContext.numDrawers));
                // The drawer count is the number of non-alias nodes, and the position is the
                // 1-based index of the first node code that is a prefix of the FRU code. Example:
                // three nodes with the FRU under the second give numDrawers 3 and valueOf(2).
                myContext.numDrawers = nodeLocs.size();
                Iterator it = nodeLocs.iterator();
                PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType()  myContext.numDrawers is " , new Integer(myContext.numDrawers));
                PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is " , myContext.mlDrawerPosition);
                for (int j = 1; it.hasNext(); j++) {  // drawers are numbered starting with one
                	LocationCode lc = (LocationCode) it.next();
                    PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType() lc is " , lc);
                    if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN
                    		&& getFruLocationCode().startsWith(lc.format())) {
						myContext.mlDrawerPosition = MLDrawerPosition.valueOf(j);
	                    PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is " , myContext.mlDrawerPosition);
					}
                }                     	
            
            }
            // Fallback: the drawer count comes from the CEC info array, which must be non-empty,
            // and the position from the parent enclosure's drawer position, or from
            // getDrawerPosition when that is missing or UNKNOWN. This also replaces any count
            // taken from node data.
            if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN) {
            	// First try to get the MLx specific object for this data, then ask the user
                PETrace.traceMethod(userData, 1, TRACE_MASKT, " Morgan-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessor.getContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is UNKNOWN" , myContext.mlDrawerPosition);
	            CecLocationInfo cecInfoArray[] = myContext.sysLocInfoMgr.getCecInfo();
		        if (cecInfoArray == null || cecInfoArray.length == 0)
		        {
					throw new ServiceableElementException("Cec location information could not be retrieved."); 
		        }
		        myContext.numDrawers = cecInfoArray.length;
                MLCecNodeLocationInfo mlCecNodeLocInfo = 
                	(MLCecNodeLocationInfo) myContext.fspLocationInfo.getParentEnclosure();
            	myContext.mlDrawerPosition = mlCecNodeLocInfo != null 
            	? mlCecNodeLocInfo.getDrawerPosition()
            		: MLDrawerPosition.UNKNOWN;
				if(myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN) {
					myContext.mlDrawerPosition = getDrawerPosition(userData, myContext);
				}
	            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.mlDrawerPosition", TraceFormat.MULTI_LINE, myContext.mlDrawerPosition);
            
            }        
            PETrace.trace(userData, 2, TRACE_MASKF, "-- FlexibleServiceProcessor.getContext ", "myContext.numDrawers", TraceFormat.MULTI_LINE, new Integer(myContext.numDrawers));
            // Only a newly built Context is stored, and nothing is stored if an exception is
            // thrown partway through.
            userData.put(Context.class, myContext);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getContext", TraceReturnVoid.INSTANCE);
        return myContext;
    }
    
    protected MLDrawerPosition getDrawerPosition(Map userData, Context myContext)
		throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getDrawerPosition", TraceReturnVoid.INSTANCE);
		// DRAWER3 is returned without asking when the processor info is not redundant and there
		// are not exactly 4 drawers.
		MLDrawerPosition mlDrawerPosition = MLDrawerPosition.DRAWER3;
		PETrace.trace(userData, 2, TRACE_MASKF, "-- getDrawerPostion", "myContext.numDrawers", TraceFormat.SINGLE_LINE, new Integer(myContext.numDrawers));
        PETrace.trace(userData, 2, TRACE_MASKF, "-- getDrawerPostion", "myContext.fspLocationInfo.getClass()", TraceFormat.SINGLE_LINE, myContext.fspLocationInfo.getClass());
		if (myContext.fspLocationInfo instanceof RedundantFspLocationInfo
				|| myContext.numDrawers == 4) {
			// The third token of the location code is the serial number
			StringTokenizer locCodeTokens = new StringTokenizer(myContext.fspLocationCode, ".-");
			locCodeTokens.nextToken();
			locCodeTokens.nextToken();
			String serialNumber = locCodeTokens.nextToken();
			PBeclipzMLSelectDrawerPosition panelBean = new PBeclipzMLSelectDrawerPosition(myContext.numDrawers, serialNumber);
			try {
				DefaultFru.displayPanel(panelBean, userData);
				// The drawer selected by the user becomes the result.
				mlDrawerPosition = panelBean.getSelectedDrawer();
			} catch (HException e1) {
				PETrace.trace(2, TRACE_MASKF, "<!- ", e1,
						ServiceableElementException.class, userData);
				throw new ServiceableElementException(e1);
			}
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getDrawerPosition", mlDrawerPosition);
		return mlDrawerPosition;
	}

	protected String getFspLocationCode()
	{   
		// Strip the battery suffix from the FRU location code
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getFspLocationCode", TraceReturnVoid.INSTANCE);
		String fruLocCode = getFruLocationCode();
		String fspLocCode = null;

		// Cuts at the first occurrence of the suffix: "X-P1-E1" gives "X-P1". A code without the
		// suffix is returned unchanged.
		if (fruLocCode.endsWith(FSP_BATTERY_LOCCODE_SUFFIX)) 
		{
			int suffixIndex = fruLocCode.indexOf(FSP_BATTERY_LOCCODE_SUFFIX);
			fspLocCode = fruLocCode.substring(0, suffixIndex);
		} else
		{
		    fspLocCode = fruLocCode;
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "getFspLocationCode", fspLocCode);
		return fspLocCode;
	}

} // end FlexibleServiceProcessorFru
