/*
 * Guides the replacement of an FSP card in a rack of drawers, both before the repair
 * (displayServiceEffect) and after it (finish). displayServiceEffect settles concurrency, records
 * the FSP settings through panels and copies partition backup files. finish then picks one of four
 * reconnect controllers, by single or redundant FSP and by static or dynamic IP configuration.
 * Each controller is driven by DefaultFru.displayPanelSequence, which asks getNextPanel for panels
 * starting from a null panel until one returns null. Along the way it waits on the
 * FspConnectionMonitor, launches ASMI, restores settings, synchronizes code levels and recovers
 * partition data. The shared FlexibleServiceProcessorFru.Context is read through getContext or
 * from userData under the Context.class key, and the vpdCardMoved flag links the move adapter to
 * resetIdentify.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.fru.InitialSystemState;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.FlexibleServiceProcessorFru;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.MoveVPDCardSequence;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLMonitorOpPanelSRC;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzLaunchASMIUsingHMC;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigAddress;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigLaunchASMI;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRecordServiceProcessorSecondNetworkSettings;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRecordServiceProcessorSettings;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFSPCardAndBatteryLocations;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFSPStaticIpConfigPC;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRReconnectServiceProcessorCables;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRSelectDrawerPosition;
import com.ibm.sfp.p.service.cec.panel.FspASMISetting;
import com.ibm.sfp.p.service.cec.panel.PBRestoreFspSettingsUsingASMI;
import com.ibm.sfp.p.service.cec.panel.PBeclipzUpdateFirmwareLevelFromHMC;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.FspIPAddressConfigurationType;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLDrawerPosition;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLRedundantFspLocationInfo;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBRecoverPartitionDataFromHMC;
import com.ibm.sfp.p.service.panel.PBUpdatePasswordFromHMC;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.updates.core.PIRVMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * MR variant of the FSP FRU. It adds rolling up to a concurrent parent node, a drawer-position
 * prompt, the VPD card move bookkeeping, and MR-specific reconnect flows on top of
 * FlexibleServiceProcessorFru.
 */
public class MRFlexibleServiceProcessorFru extends FlexibleServiceProcessorFru {
	
	/**
	 * Trace mask for method entry and exit records; TRACE_MASKF below tags the flow and error
	 * traces.
	 */
	private static final String TRACE_MASKT = "XRVMRFST";
	private static final String TRACE_MASKF = "XRVMRFSF";
	static final long serialVersionUID = -1;

	private boolean vpdCardMoved = false;  // True if the user was prompted to swap the VPD cards during this drawer's service experience

	public MRFlexibleServiceProcessorFru() throws ServiceableElementException {
		super();
	}

	/**
	 * Sets up the service effect before the part is pulled. Only repair-problem and replace-FRU
	 * actions go on; any other type is delayed with a message. If the containing node can be
	 * serviced concurrently, the command target is rolled up to it. Otherwise a connection is
	 * checked and the FSP settings are recorded through panels. Any action not marked delayed then
	 * copies the partition backup files.
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{		
		PETrace.traceMethod(userData, 1, TRACE_MASKT,
				"--> ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "displayServiceEffect",
				new String[] { "userData" }, new Object[] { userData }, TraceReturnVoid.INSTANCE);

		// Kept on the instance so that panel adapters and later calls such as doingDrawerA can
		// read the same map through getUserData.
		this.userData = userData;

		// userData must carry an "rvType" string, because equals is called on it straight away.
		String svcActionType = (String)userData.get("rvType");
		if (! svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) &&
			! svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
			// Every unsupported type gets the MES-add message, except MES remove, which has its
			// own message id.
			String msgId = "ServiceableElementMaintenanceFactory.MESAddFRUNotSupported.text";
			if (svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
				msgId = "ServiceableElementMaintenanceFactory.MESRemoveFRUNotSupported.text";
			}
			delayServiceAction(msgId);
		} else {

			setConcurrent(false); // MLx FSP is never concurrently replaceable
			
			// The parent's own displayServiceEffect decides whether it is concurrent. When it is,
			// that parent becomes the command target and this FRU is marked concurrent, so the
			// concurrent branch below is taken.
			DefaultFru parentFru = getParentFruInstance();
			if (parentFru != null) {
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "MLx FSP non-concurrent, testing containing Node");
				parentFru.displayServiceEffect(userData);
				if (parentFru.isConcurrent()) {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Parent Node is concurrent - rolling up target to Parent");
					setCommandTargetFruInstance(parentFru);
					setConcurrent(true);
				} else {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Parent Node is NOT concurrent");
				}
			}

			// The false flag reuses the existing context, unlike finish, which asks for a
			// refreshed one after an activate failure.
			FlexibleServiceProcessorFru.Context myContext = getContext(userData, false);
			
			// The flag is stored so later phases know that this run resumes a service action whose
			// FRU-level activate failed.
			setResumingAfterFruLevelActivateFailure(myContext.resumingAfterActivateFailure);
			if(myContext.resumingAfterActivateFailure && !(myContext.fspLocationInfo instanceof MLRedundantFspLocationInfo)){
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Because there was a previous activate failure the fspLocationInfo is bad");
			}

			String primaryFspLocationCode = myContext.primaryFspLocationCode;
			String secondaryFspLocationCode = myContext.secondaryFspLocationCode;


			// On the concurrent or delayed path no connection check happens. When not delayed,
			// only a FRU sitting at the primary or secondary FSP location records the second
			// network settings panel. A delayed action shows nothing here.
			if (isConcurrent() || RVInterfaceUtils.isDelayed(userData)) {

				if (! RVInterfaceUtils.isDelayed(userData)) {
					if (getFruLocationCode().equalsIgnoreCase(primaryFspLocationCode) || getFruLocationCode().equalsIgnoreCase(secondaryFspLocationCode)) {

						ArrayList panelSequence = new ArrayList();
						PETrace.petrace(userData, TRACE_MASKF, "-- flow is concurrent and we will record secondary fsp settings");
						// The Previous button is disabled because this is the first and only panel
						// of the sequence.
						CommonDataBean panelBean = new PBeclipzMLRecordServiceProcessorSecondNetworkSettings();
						panelBean.disablePreviousButton();
						setCommonSubs(panelBean);
						panelSequence.add(panelBean);

						try {
							DefaultFru.displayCommonPanelSequence(panelSequence, userData);
						}			
						catch (HException he) {
							PETrace.trace(2, TRACE_MASKF, "<!--", he, ServiceableElementException.class, userData);
							throw new ServiceableElementException(he);
						}
					}
					PETrace.petrace(userData, TRACE_MASKF, "concurrent replacement being performed by way of containing node");
				}

			} else {

				// Make sure we have a connection 

				int connectionStatus = verifyConnection(userData, myContext);
				if (connectionStatus == 1 || connectionStatus == 2) {

					// Status 1 reads the current CEC power state and IPL parameters fresh. Status
					// 2 builds the initial state from the system information already cached in the
					// context.
					if (connectionStatus == 1) {
						// get current and platform parameters
						getInitialSystemState(userData, myContext);
					} else {
						this.initialSystemState = new InitialSystemState(
								myContext.sysLocInfoMgr.getSystemInformation().getCurrentCecPowerState(),
								myContext.sysLocInfoMgr.getSystemInformation().getPlatformIplParameters()
								);
					}

					// The list may stay empty, in which case the display call below shows nothing.
					ArrayList panelSequence = new ArrayList();


					// Have to decide whether we even need to record the communication settings
					//  (depends on whether or not we are replacing the primary or secondary fsp)

					if (! getFruLocationCode().equalsIgnoreCase(primaryFspLocationCode) &&
							! getFruLocationCode().equalsIgnoreCase(secondaryFspLocationCode) ) {

						// A FRU that is neither primary nor secondary records settings only when
						// resuming after an activate failure and its drawer position id is below
						// 3. For example, position id 2 records, while position id 3 shows no
						// panel.
						if (myContext.resumingAfterActivateFailure) {
							int fspDrawerPosition = 0;
							fspDrawerPosition = myContext.mlDrawerPosition.getMLDrawerPositionId();	

							if (fspDrawerPosition < 3) {	

								PETrace.petrace(userData, TRACE_MASKF, "-- flow is non-concurrent and we will try to record fsp settings");
								CommonDataBean panelBean = new PBeclipzMLRecordServiceProcessorSettings();
								panelBean.disablePreviousButton();
								setCommonSubs(panelBean);
								panelSequence.add(panelBean);

							}
						}

					} else {

						PETrace.petrace(userData, TRACE_MASKF, "-- flow is non-concurrent and we will record fsp settings");
						CommonDataBean panelBean = new PBeclipzMLRecordServiceProcessorSettings();
						panelBean.disablePreviousButton();
						setCommonSubs(panelBean);
						panelSequence.add(panelBean);

					}

					// HException from the panel framework is re-thrown as
					// ServiceableElementException so callers see a single exception type.
					try {
						DefaultFru.displayCommonPanelSequence(panelSequence, userData);
					}
					catch (HException he) {
						PETrace.trace(2, TRACE_MASKF, "<!- ", he, ServiceableElementException.class, userData);
						throw new ServiceableElementException(he);
					}
				} else {
					// The no-argument delay is used when the connection check returns anything
					// other than 1 or 2.
					delayServiceAction();
				}
			}
			
		}

		// Record pre-fru-replacement partition data; done for non-delayed cases only.
		if( !RVInterfaceUtils.isDelayed(userData)) {
			
			// Runs after either branch above, as long as userData is not marked delayed. The
			// backup is copied under the "RepairVerify" name for the managed object built from the
			// MTMS in userData.
			PIRVMethods.copyPartitionBackupFiles(PIRVMethods.createManagedObject(PIRVMethods.getMtms(userData), userData), "RepairVerify", null);
			
		}
		

	}


	// If the VPD card was moved during this service action, run the
	// anchor card move sequence once more to move it back.
	public void resetIdentify(Map userData) throws IdentifyException {

		// The move-back sits in a finally block, so it runs even when super.resetIdentify throws.
		// The flag is cleared before the sequence is shown, so a second resetIdentify does not
		// move the card again. Exceptions from the move sequence are only traced, so the original
		// outcome of super.resetIdentify is kept.
		try {
			super.resetIdentify(userData);
		} finally {
			if (vpdCardMoved) {
				vpdCardMoved = false;
				try {
					DefaultFru.displayPanelSequence(this, new MoveVPDCardSequence((short)1, this, getUserData(), true), getUserData());
				} catch (Exception e) {
					PETrace.petrace(getUserData(), "Exception caught displaying anchor card move sequence (b to a)... " + e);
					PETrace.petrace(getUserData(), e);
				}
			}
		}
	}


	/**
	 * Does nothing beyond tracing entry; this FRU has no preparation step.
	 */
	public void prepare(Map userData) throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "prepare", TraceReturnVoid.INSTANCE);
		
	}

	/**
	 * Activates the replaced FSP. It settles the drawer count, runs the single- or
	 * redundant-drawer reconnect sequence, or waits for the primary FSP, and then delays the
	 * action or sets the service lock. ServiceableElementException and HException leave as
	 * ActivateException.
	 */
	public void finish(Map userData) throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "finish", TraceReturnVoid.INSTANCE);
		try
		{

			FlexibleServiceProcessorFru.Context myContext = getContext(userData, false);
			
			// After an activate failure the context is fetched again with refresh=true, because
			// the cached drawer count may be stale.
			if(myContext.resumingAfterActivateFailure){
				// refresh the context; its drawer count may be wrong after an activate failure
				myContext = getContext(userData, true);
				// A count of 1 with this FRU not at the primary location means a second drawer
				// must exist. For example, numDrawers 1 with this FRU at the secondary code
				// becomes 2, which sends the flow to the redundant exchange below.
				if(myContext.numDrawers == 1 && !myContext.primaryFspLocationCode.equalsIgnoreCase(getFruLocationCode())){
					// correct the number of drawers
					myContext.numDrawers = myContext.numDrawers + 1;
					PETrace.traceMethod(userData, 1, TRACE_MASKT, 
							"-->bpc0 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish numDrawers updated because bad drawer counting in FSP context.  Count updated to "+ myContext.numDrawers , TraceReturnVoid.INSTANCE);
				}
			}
			
			int fspDrawerPosition = 0;
			fspDrawerPosition = myContext.mlDrawerPosition.getMLDrawerPositionId();

			boolean isActivated = false;


			// Captured before any reconnect: if the primary FSP was not connected at this point,
			// the service lock is set once activation succeeds.
			boolean setServiceLock = ! myContext.fspConnectionMonitor.isPrimaryFspConnected();
			// Drawer position ids below 3 go through a reconnect sequence. Higher ids only wait
			// for the primary FSP to come back, behind a busy dialog.
			if (fspDrawerPosition < 3) {
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc1 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish fspDrawerPosition is < 3" , TraceReturnVoid.INSTANCE);

				// The redundant sequences need MLRedundantFspLocationInfo, so any other location
				// info type delays the action.
				if ( !(myContext.fspLocationInfo instanceof MLRedundantFspLocationInfo) ) {
					PETrace.traceMethod(userData, 1, TRACE_MASKT, 
							"-->", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish isActivated==false FspLocationInfo not consistent with functioning redundant fsp" , TraceReturnVoid.INSTANCE);
					delayServiceAction(userData);
				}
				// Only a one-drawer system whose primary FSP is this FRU takes the single-drawer
				// path. For example, numDrawers 2, or numDrawers 1 with another primary location,
				// takes the redundant path.
				if (myContext.numDrawers == 1 && (myContext.primaryFspLocationCode.equalsIgnoreCase(getFruLocationCode()))) {
					isActivated = elementLevelActivateSingleDrawerExchange(userData);
					PETrace.traceMethod(userData, 1, TRACE_MASKT, 
							"-->bpc2 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish numDrawers is 1" , TraceReturnVoid.INSTANCE);
					PETrace.traceMethod(userData, 1, TRACE_MASKT, 
							"-->bpc3 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish isActivated= " , Boolean.valueOf(isActivated));

				} else {
					isActivated = elementLevelActivateRedundantFspDrawerExchange(userData);
					PETrace.traceMethod(userData, 1, TRACE_MASKT, 
							"-->bpc4 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish numDrawers is 2" , TraceReturnVoid.INSTANCE);
					PETrace.traceMethod(userData, 1, TRACE_MASKT, 
							"-->bpc5 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish isActivated= " , Boolean.valueOf(isActivated));

				}
			} else {
				String msgText = RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text");
				String msgTitle = RVUtility2.getString("WaitingForConnectionBusyMsg.title");
				showBusyDialog(msgTitle, msgText, userData);
				// Waits with the same fixed 1800000L timeout used by the reconnect helpers; the
				// result is the activation outcome.
				isActivated = myContext.fspConnectionMonitor.waitForPrimaryFspToConnect(1800000L);
				destroyBusyDialog(userData);
			}
			// A failed activation delays the action. A successful one sets the service lock only
			// when the primary FSP was disconnected at the start.
			if (! isActivated)
			{
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc6 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish isActivated==false" , TraceReturnVoid.INSTANCE);
				delayServiceAction(userData);
			} else if (setServiceLock) {
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc7 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".finish isActivated==true setServiceLock==true" , TraceReturnVoid.INSTANCE);
				setServiceLock(userData);		
			}
		}
		catch (ServiceableElementException se)
		{
			PETrace.trace(2, TRACE_MASKF, "<!- ", se, ActivateException.class, userData);
			// An ActivateException is re-thrown as it is, so it is not wrapped a second time;
			// every other ServiceableElementException is wrapped.
			if (se instanceof ActivateException) throw (ActivateException)se;
			throw new ActivateException(se);
		}
		catch (HException he)
		{
			PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
			throw new ActivateException(he);
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"<-- ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "finish", TraceReturnVoid.INSTANCE);
	}

	/**
	 * Reconnects when only one drawer exists. The primary FSP information is cast to
	 * MLRedundantFspLocationInfo, its IP configuration type picks the static or dynamic sequence,
	 * and the sequence's result is returned as the activation outcome.
	 */
	protected boolean elementLevelActivateSingleDrawerExchange(Map userData) throws ActivateException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "elementLevelActivateSingleDrawerExchange", TraceReturnVoid.INSTANCE);
		boolean isActivated = false;
		try
		{	

			FlexibleServiceProcessorFru.Context myContext = getContext(userData, false);
			MLRedundantFspLocationInfo fspLocInfo = (MLRedundantFspLocationInfo)myContext.sysLocInfoMgr.getPrimaryFspInformation();
			FspIPAddressConfigurationType fspIPCfgType= getIPAddressConfigType(userData, fspLocInfo);
			// Only STATIC takes the static path; every other value, including null, takes the
			// dynamic one.
			if (fspIPCfgType== FspIPAddressConfigurationType.STATIC)
			{   
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc8 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateSingleDrawerExchange fspIPCfgType==FspIPAddressConfigurationType.STATIC" , TraceReturnVoid.INSTANCE);
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc9 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateSingleDrawerExchange isActivated= " , Boolean.valueOf(isActivated));

				ReconnectSingleFSPWithStaticIPAddressSequence reconnectSequence = new ReconnectSingleFSPWithStaticIPAddressSequence(userData, this);
				isActivated = reconnectSequence.launchSequence();
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc10 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateSingleDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
				
			}
			else
			{
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc11 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateSingleDrawerExchange fspIPCfgType!=FspIPAddressConfigurationType.STATIC" , TraceReturnVoid.INSTANCE);
				Trace.trace(TRACE_MASKT, "bpc12<-MRFlexibleServiceProcessorFru.elementLevelActivateSingleDrawerExchange isActivated == " + isActivated);
				ReconnectSingleFSPWithDynamicIPAddressSequence reconnectSequence = new ReconnectSingleFSPWithDynamicIPAddressSequence(userData, this);
				isActivated = reconnectSequence.launchSequence();
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc12 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateSingleDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
				
			}
		}
		catch (ServiceableElementException se)
		{
			PETrace.trace(2, TRACE_MASKF, "<!- ", se, ActivateException.class, userData);
			throw new ActivateException(se);
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"<-- ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "elementLevelActivateSingleDrawerExchange", Boolean.valueOf(isActivated));
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"-->bpc14 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateSingleDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
		return isActivated;
	}

	/**
	 * Same choice as the single-drawer version, but the IP configuration type comes from the
	 * context's fspLocationInfo for the replaced FSP rather than from the primary FSP information.
	 */
	protected boolean elementLevelActivateRedundantFspDrawerExchange(Map userData) throws ActivateException 
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "elementLevelActivateRedundantFspDrawerExchange", TraceReturnVoid.INSTANCE);
		boolean isActivated = false;
		try
		{
			FlexibleServiceProcessorFru.Context myContext = getContext(userData, false);
			MLRedundantFspLocationInfo fspLocInfo = (MLRedundantFspLocationInfo)myContext.fspLocationInfo;
			FspIPAddressConfigurationType fspIPCfgType= getIPAddressConfigType(userData, fspLocInfo);
			if (fspIPCfgType== FspIPAddressConfigurationType.STATIC)
			{   
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc15 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange fspIPCfgType==FspIPAddressConfigurationType.STATIC" , TraceReturnVoid.INSTANCE);
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc16 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
				ReconnectRedundantFSPWithStaticIPAddressSequence reconnectSequence = new ReconnectRedundantFSPWithStaticIPAddressSequence(userData, this);
				isActivated = reconnectSequence.launchSequence();
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc17 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
				
			}
			else
			{
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc18 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange fspIPCfgType!=FspIPAddressConfigurationType.STATIC" , TraceReturnVoid.INSTANCE);
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc19 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
				ReconnectRedundantFSPWithDynamicIPAddressSequence reconnectSequence = new ReconnectRedundantFSPWithDynamicIPAddressSequence(userData, this);
				isActivated = reconnectSequence.launchSequence();
				PETrace.traceMethod(userData, 1, TRACE_MASKT, 
						"-->bpc20 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
				
			}
		}
		catch (ServiceableElementException se)
		{
			PETrace.trace(2, TRACE_MASKF, "<!- ", se, ActivateException.class, userData);
			throw new ActivateException(se);
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"<-- ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "elementLevelActivateRedundantFspDrawerExchange", Boolean.valueOf(isActivated));
		PETrace.traceMethod(userData, 1, TRACE_MASKT, 
				"-->bpc21 ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", ".elementLevelActivateRedundantFspDrawerExchange isActivated= " , Boolean.valueOf(isActivated));
		return isActivated;
	}

	// Returns "MOVED" (and remembers the move) when a concurrent drawer A service
	// prompts for the VPD card move, "DELAYED" if the action is delayed, otherwise "HELD".
	public static class moveVPDCardSequenceAdapter extends GenericApplicationAdapter {
		/**
		 * Called from the panel sequence script, and returns its answer as a string. "MOVED" is
		 * returned only for a concurrent service of drawer A that is not delayed. It also sets
		 * vpdCardMoved, so resetIdentify later runs the move back.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter.task()");
			MRFlexibleServiceProcessorFru thisFruClass = (MRFlexibleServiceProcessorFru)super.getFru();
			// getFru can return null here, and that is reported to the script engine as a
			// PsxmlException rather than a NullPointerException.
			if (thisFruClass == null) {
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			Map userData = ((DefaultFru) super.getFru()).getUserData();
			String tbd = "HELD";
			// A non-concurrent service, or a drawer other than A, returns "HELD" and leaves the
			// flag untouched.
			if (thisFruClass.isConcurrent() && thisFruClass.doingDrawerA()) {
				if (RVInterfaceUtils.isDelayed(userData)) {
					tbd = "DELAYED";
				} else {
					tbd = "MOVED";
					thisFruClass.vpdCardMoved = true;
				}
			}
			Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	// Returns "true" if the VPD card was moved during this service action.
	public static class isVPDCardMovedAdapter extends GenericApplicationAdapter {
		/**
		 * Reads the flag set by moveVPDCardSequenceAdapter and returns it as "true" or "false"; a
		 * null FRU raises PsxmlException.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT", "->isVPDCardMovedAdapter.task()");
			MRFlexibleServiceProcessorFru thisFruClass = (MRFlexibleServiceProcessorFru)super.getFru();
			String tbd = "false";
			if (thisFruClass == null) {
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			if (thisFruClass.vpdCardMoved) {
				tbd = "true";
			} else {
				tbd = "false";
			}
			Trace.trace("GENAPADT", "<-isVPDCardMovedAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Override that supplies the MR card and battery location panel; the battery flag is passed
	 * through unchanged.
	 */
	protected CommonDataBean getPurposePanel(boolean isBatteryExchange) {
		return new PBMRRackFSPCardAndBatteryLocations(isBatteryExchange);
	}

	/**
	 * Base for the reconnect controllers. It holds the FRU, the userData, the shared context and
	 * its connection monitor. Subclasses set isFspConnected inside getNextPanel and return it from
	 * launchSequence. Its helpers show a busy dialog, wait, and report a timeout through
	 * fru.handleError, offering only the DELAY recovery option.
	 */
	static class ReconnectFSPSequence
	{
		protected FlexibleServiceProcessorFru fru = null;
		protected Map userData = null;
		protected FlexibleServiceProcessorFru.Context myContext = null;
		/**
		 * Result of the whole reconnect flow. It stays false unless some getNextPanel step sets
		 * it.
		 */
		protected boolean isFspConnected = false;
		protected FspConnectionMonitor fspConnectionMonitor = null;

		public ReconnectFSPSequence(Map userData, FlexibleServiceProcessorFru fru)
		{
			this.userData = userData;
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "ReconnectFSPSequence", new String[] {"fru"}, new Object[] {fru}, TraceReturnVoid.INSTANCE);
			this.fru = fru;
			// The context must already be stored in userData under its class key; otherwise the
			// next line throws.
			myContext =(FlexibleServiceProcessorFru.Context)userData.get(FlexibleServiceProcessorFru.Context.class);
			fspConnectionMonitor = myContext.fspConnectionMonitor;
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "ReconnectFSPSequence", TraceReturnVoid.INSTANCE);
		}

		/**
		 * Waits for the FSP described by fspLocInfo, choosing the primary or secondary wait by its
		 * role. The wait sits in a finally block, so it runs even if showing the busy dialog
		 * fails. Dialog errors are only traced, and a timeout reports an error before false is
		 * returned.
		 */
		protected boolean waitForConnection(RedundantFspLocationInfo fspLocInfo) throws ServiceableElementException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnection", new String[] { "fspLocInfo" , "myContext" }, new Object[] { fspLocInfo , "myContext"}, TraceReturnVoid.INSTANCE);

			boolean isFspReconnected = false;

			GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

			HashMap substArgMap = new HashMap();
			// The map only fills the location code into the timeout message; the busy dialog text
			// is shown without a location.
			substArgMap.put("locationCode", fspLocInfo.getLocationCode());
			LocalizableText messageText = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text"));

			LocalizableText messageTitle = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title"));
			try
			{	
				guiHandle.showBusyDialog(messageTitle, messageText, userData);
			}
			catch (HException he){
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnection", null, TraceFormat.SINGLE_LINE, "Caught exception on guiHandle.showBusyDialog:  " + he.toString());
			}
			finally {
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnection", "fspLocInfo.getFspRole()" , TraceFormat.SINGLE_LINE, fspLocInfo.getFspRole());
				if (fspLocInfo.getFspRole() == FspRole.PRIMARY) {
					isFspReconnected = fspConnectionMonitor.waitForPrimaryFspToConnect(1800000L);
				} else {
					isFspReconnected = fspConnectionMonitor.waitForSecondaryFspToConnect(1800000L);
				}

				try {
					guiHandle.destroyBusyDialog(userData);
				}
				catch (HException he) {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitConnection", null, TraceFormat.SINGLE_LINE, "Caught exception on guiHandle.destroyBusyDialog:  " + he.toString());
				}
			}


			if (! isFspReconnected)
			{
				LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
				fru.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY});
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnection", Boolean.valueOf(isFspReconnected));
			return isFspReconnected;
		}

		// Reconnect to both FSP locations
		protected boolean waitForConnections() throws ServiceableElementException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnections", TraceReturnVoid.INSTANCE);

			// With a sibling fsp, wait for both fsps to connect; otherwise wait for the primary only.

			boolean isFspReconnected = false;

			GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

			HashMap substArgMap = new HashMap();
			// The timeout message names the replaced FSP's location code even when the wait
			// covered both FSPs.
			substArgMap.put("locationCode", myContext.fspLocationCode);
			LocalizableText messageText = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text"));

			LocalizableText messageTitle = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title"));

			try{
				guiHandle.showBusyDialog(messageTitle, messageText, userData);	
			}
			catch (HException he){
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnections", null, TraceFormat.SINGLE_LINE, "Caught exception on guiHandle.showBusyDialog:  " + he.toString());
			}
			finally {
				if (myContext.siblingFspLocationInfo != null) {
					isFspReconnected = fspConnectionMonitor.waitForRedundantFspsToConnect(1800000L);
				} else {
					isFspReconnected = fspConnectionMonitor.waitForPrimaryFspToConnect(1800000L);
				}

				try {	guiHandle.destroyBusyDialog(userData);	}
				catch (HException he) {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnections", null, TraceFormat.SINGLE_LINE, "Caught exception on guiHandle.destroyBusyDialog:  " + he.toString());
				}
			}


			if (! isFspReconnected)
			{
				LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
				fru.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY});
			}


			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnections", Boolean.valueOf(isFspReconnected));
			return isFspReconnected;			

		}

		// Wait for and return the current state of the connection for the fsp at the indicated location.
		protected ConnectionState waitForConnectionState(RedundantFspLocationInfo fspLocInfo, ConnectionState connectionStates[]) throws ServiceableElementException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnectionState", new String[] { "fspLocInfo" }, new Object[] { fspLocInfo }, TraceReturnVoid.INSTANCE);

			ConnectionState connectionState = null;

			GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

			HashMap substArgMap = new HashMap();
			substArgMap.put("locationCode", fspLocInfo.getLocationCode());
			LocalizableText messageText = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text"));
			LocalizableText messageTitle = new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title"));
			try
			{	
				guiHandle.showBusyDialog(messageTitle, messageText, userData);
			}
			catch (HException he){
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnectionState", null, TraceFormat.SINGLE_LINE, "Caught exception on guiHandle.showBusyDialog:  "+ he.toString());
			}
			finally {
				PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnectionState ", "fspLocInfo.getFspRole() " , TraceFormat.SINGLE_LINE, fspLocInfo.getFspRole());
				// The monitor is fetched again from userData and stored in the shared field, so
				// later waits in this sequence use this instance.
				fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
				if (fspLocInfo.getFspRole() == FspRole.PRIMARY) {
					connectionState = fspConnectionMonitor.waitForPrimaryConnectionState(connectionStates, 1800000L);
				} else {	
					connectionState = fspConnectionMonitor.waitForSecondaryConnectionState(connectionStates, 1800000L);
				}
				try {
					guiHandle.destroyBusyDialog(userData);
				}
				catch (HException he) {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.waitForConnectionState ", null, TraceFormat.SINGLE_LINE, "Caught exception on guiHandle.destroyBusyDialog:  " + he.toString());
				}
			}


			// A null result counts as not reached, unless the requested array itself contains
			// null.
			if (! isInState(connectionStates, connectionState))  // User has waited beyond timeout
			{
				LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
				fru.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY});
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "waitForConnectionState", connectionState);
			return connectionState;
		}

		/**
		 * Linear scan that compares by reference and stops at the first match. For
		 * [PASSWORD_CHANGE_PENDING, CONNECTED] and CONNECTED, index 0 fails and index 1 matches,
		 * giving true; an empty array gives false.
		 */
		protected boolean isInState(ConnectionState connectionStates[], ConnectionState connectionState)
		{
			boolean isInState = false;
			for (int i = 0; i < connectionStates.length && !isInState; i++) isInState = connectionStates[i] == connectionState;
			return isInState;
		}

		/**
		 * Optionally launches ASMI with purpose 2, the restore-settings-using-HMC flow, for the
		 * context's drawer position. It then walks the user through the settings restore panels,
		 * and HException from either becomes ServiceException.
		 */
		protected void restoreServiceProcessorSettings(boolean launchASMI) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);

			try
			{
				if (launchASMI) {
					LaunchASMISequence launchASMISequence = new LaunchASMISequence();
					launchASMISequence.launchSequence(userData, 2, myContext.mlDrawerPosition.getMLDrawerPositionId(), fru);
				}

				RestoreServiceProcessorSettingsSequence restoreSettingsSequence = new RestoreServiceProcessorSettingsSequence();
				restoreSettingsSequence.launchSequence(userData, fru);
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ServiceException.class, userData);
				throw new ServiceException(he);
			}
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
		}

		/**
		 * Synchronizes code levels between the sibling and the new FSP behind a busy dialog,
		 * skipping the work and returning true for a battery exchange. A failed sync reports an
		 * error with the DELAY option; an exception from handleError is re-thrown as
		 * ActivateException, and otherwise false is returned.
		 */
		private boolean synchronizeServiceProcessors() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "synchronizeServiceProcessors", TraceReturnVoid.INSTANCE);

			boolean codeIsSynched = true;

			if (! myContext.isBatteryExchange)
			{
				GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
				try
				{
					// the code level synchronization can take a long time, so show a busy dialog
					guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.title")),
							new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.text")), userData);
				}
				catch (HException he){
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.showBusyDialog:  " + he.toString());
				}

				// siblingFspLocationInfo must be set, since its role is read without a null check.
				FspRole siblingFspRole = myContext.siblingFspLocationInfo.getFspRole();
				RVCommonUtilityExecutionResult execResult=null; 
				// The flag passed to synchronizeCodeLevels is true in every case except a
				// non-primary sibling on a concurrent FRU. For example, a SECONDARY sibling on a
				// non-concurrent FRU passes true, a PRIMARY sibling passes true, and a SECONDARY
				// sibling on a concurrent FRU passes false.
				if(siblingFspRole != FspRole.PRIMARY && !fru.isConcurrent()){
					PETrace.petrace(userData, "sibling fsp is now the primary but stale context does not reflect it sibling role: "  + siblingFspRole + ":" + myContext.siblingFspLocationInfo);
					execResult = myContext.rvCommonUtils.synchronizeCodeLevels(siblingFspRole != FspRole.PRIMARY && !fru.isConcurrent());
				}else {
					execResult = myContext.rvCommonUtils.synchronizeCodeLevels(siblingFspRole == FspRole.PRIMARY);
				}

				try {
					guiHandle.destroyBusyDialog(userData);
				}
				catch (HException he) {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence.synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.destroyBusyDialog:  " + he.toString());
				}
				PETrace.trace(userData, 2, TRACE_MASKF, "XRVMRFSF", "execResult" , TraceFormat.SINGLE_LINE, execResult);

				codeIsSynched = execResult.commandSucceeded();
				if(! codeIsSynched){

					// The message names the source and target location codes, the sibling's
					// firmware level and the utility's own result text.
					HashMap substArgMap = new HashMap();
					substArgMap.put("locCodeFrom", myContext.siblingFspLocationInfo.getLocationCode());
					substArgMap.put("locCodeTo", myContext.fspLocationCode);
					substArgMap.put("firmwareLevel",myContext.siblingFspLocationInfo.getDevelopmentFirmwareLevel());
					substArgMap.put("errorMsg", execResult.getResultMessage());
					LocalizableText errMsg = new LocalizableText(RVUtility2.getString("FspCodeSyncFailed.text", substArgMap));

					ErrorHandlerRecoveryOption recoveryOptions[] = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY}; 
					try{
						fru.handleError(userData, errMsg, recoveryOptions);
					}catch(ServiceableElementException sEx) {
						PETrace.trace(2, TRACE_MASKF, "<!- ", sEx, ActivateException.class, userData);
						throw new ActivateException(sEx);
					}
				}

			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "synchronizeServiceProcessors", Boolean.valueOf(codeIsSynched));
			return codeIsSynched;
		}



		protected int getCecState() throws ServiceableElementMaintenanceException
		{
			// Reads the raw CEC state code through the context's common utilities; each call
			// queries it again.
			int cecState = myContext.rvCommonUtils.getCecStateData();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "getCecState", new Integer(cecState));
			return cecState;
		}

		protected boolean isInRecoveryState() throws ServiceableElementMaintenanceException
		{
			int cecState = getCecState();
			boolean isInRecoveryState = cecState == RECOVERY_STATE;  // 251 - recovery state
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "isInRecoveryState", Boolean.valueOf(isInRecoveryState));
			return isInRecoveryState;
		}

		/**
		 * Runs the partition data recovery panels and, when recovery is not confirmed, reports an
		 * error naming the server with only the DELAY option. The recovery result is returned
		 * unless handleError throws.
		 */
		protected boolean recoverPartitionData() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "recoverPartitionData", TraceReturnVoid.INSTANCE);

			RecoverPartitionDataSequence recoverPartitionDataSequence = new RecoverPartitionDataSequence(userData, fru);
			boolean partitionDataIsRecovered = recoverPartitionDataSequence.launchSequence();

			try
			{
				if (! partitionDataIsRecovered)
				{
					HashMap argMap = new HashMap();
					argMap.put("serverName", myContext.cecName);
					String msgTextString = RVUtility2.getString("partitionDataRecoveryFailed.text",argMap);
					LocalizableText msgText = new LocalizableText(msgTextString);
					fru.handleError(userData, msgText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY});
				}
			}
			catch (ServiceableElementException se)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", se, ActivateException.class, userData);
				throw new ActivateException(se);
			}
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "recoverPartitionData", Boolean.valueOf(partitionDataIsRecovered));
			return partitionDataIsRecovered;
		}

		/**
		 * Order matters: code levels are synchronized first, and nothing else runs if that fails.
		 * Only when the new FSP holds the PRIMARY role are its settings restored, with an ASMI
		 * launch. Partition data recovery runs last, and its result is returned.
		 */
		protected boolean restoreRedundantServiceProcessorState() throws ServiceableElementException, ActivateException, ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorState", TraceReturnVoid.INSTANCE);

			// The role is read from the context's fspLocationInfo, which must be a
			// RedundantFspLocationInfo for this cast to succeed.
			boolean isNewFspPrimary = ((RedundantFspLocationInfo)myContext.fspLocationInfo).getFspRole() == FspRole.PRIMARY;
			boolean serviceProcessorStateRestored = false;

			if (synchronizeServiceProcessors())
			{
				if (isNewFspPrimary)
				{
					restoreServiceProcessorSettings(true);
				}
				serviceProcessorStateRestored = recoverPartitionData();
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", "restoreServiceProcessorState", Boolean.valueOf(serviceProcessorStateRestored));
			return serviceProcessorStateRestored;
		}


	}



	/**
	 * Redundant reconnect when the IP address is dynamic. The first step waits for the new FSP; a
	 * password-pending state adds one password panel. In each branch the restore runs only after
	 * the needed connections are confirmed.
	 */
	final class ReconnectRedundantFSPWithDynamicIPAddressSequence extends ReconnectFSPSequence implements PanelSequenceController
	{

		public ReconnectRedundantFSPWithDynamicIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
		{
			super(userData, fru);
		}

		public boolean launchSequence() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "launchSequence", TraceReturnVoid.INSTANCE);

			try
			{
				// This object is the controller, so the framework's calls to getNextPanel below
				// decide which panels appear and set isFspConnected.
				DefaultFru.displayPanelSequence(fru, this, userData);
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
				throw new ActivateException(he);
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "launchSequence", Boolean.valueOf(isFspConnected));
			return isFspConnected;
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;

			if (inPanelBean == null)
			{
				// A null input marks the start of the sequence. The new FSP must reach
				// PASSWORD_CHANGE_PENDING or CONNECTED; any other state falls through with no
				// panel, which ends the sequence with isFspConnected false.
				ConnectionState connectionState = super.waitForConnectionState(((MLRedundantFspLocationInfo)myContext.fspLocationInfo), new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
				if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
				{
					outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
				}
				else if (connectionState == ConnectionState.CONNECTED)
				{
					// Even when the new FSP is connected, the sibling is confirmed before the
					// redundant state is restored.
					if (waitForConnection(myContext.siblingFspLocationInfo)) // double check we have the sibling  
					{
						isFspConnected = restoreRedundantServiceProcessorState();
					}

				}
			}
			else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
			{
				// After the password panel, both FSPs must reconnect before the restore, because
				// the password change happens from the HMC side.
				if (waitForConnections())
				{

					isFspConnected = restoreRedundantServiceProcessorState();
				}
			}

			// Each returned panel is loaded before being handed back; a null return ends the
			// sequence.
			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithDynamicIPAddressSequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}


	}


	/**
	 * Single-drawer reconnect with a dynamic IP address. After the new FSP connects, possibly via
	 * a password panel, restoreServiceProcessorState either shows the firmware update panel or, on
	 * the next step, restores settings and recovers partition data.
	 */
	final class ReconnectSingleFSPWithDynamicIPAddressSequence extends ReconnectFSPSequence implements PanelSequenceController
	{

		public ReconnectSingleFSPWithDynamicIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
		{
			super(userData, fru);
		}

		public boolean launchSequence() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "launchSequence", TraceReturnVoid.INSTANCE);

			try
			{
				DefaultFru.displayPanelSequence(fru, this, userData);
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
				throw new ActivateException(he);
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "launchSequence", Boolean.valueOf(isFspConnected));
			return isFspConnected;
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;


			if (inPanelBean == null)
			{
				ConnectionState connectionState = super.waitForConnectionState(((MLRedundantFspLocationInfo)myContext.fspLocationInfo), new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
				if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
				{
					outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
				}
				else if (connectionState == ConnectionState.CONNECTED)
				{
					// A null input is passed on, so a non-battery exchange first gets the firmware
					// update panel.
					outPanelBean = restoreServiceProcessorState(inPanelBean);
				}
			}
			else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
			{
				if (super.waitForConnection((RedundantFspLocationInfo)myContext.fspLocationInfo))
				{
					outPanelBean = restoreServiceProcessorState(inPanelBean);
				}
			}
			else if (inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC)
			{
				outPanelBean = restoreServiceProcessorState(inPanelBean);
			}

			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}

		/**
		 * A battery exchange, or a return from the firmware update panel, restores settings with
		 * an ASMI launch and recovers partition data, and the recovery result becomes
		 * isFspConnected. Otherwise isFspConnected is set to true while the firmware panel is
		 * shown, and it is overwritten when that panel returns. Trace for a FRU exchange: null
		 * input, CONNECTED, firmware panel; the firmware panel then returns, the restore runs, and
		 * null ends the sequence.
		 */
		private CommonDataBean restoreServiceProcessorState(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "restoreServiceProcessorState", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;

			if (myContext.isBatteryExchange || (inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC))
			{
				restoreServiceProcessorSettings(true);  // true forces the ASMI launch
				isFspConnected = recoverPartitionData();
			}
			else 
			{
				outPanelBean = new PBeclipzUpdateFirmwareLevelFromHMC();
				isFspConnected = true;
			}
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithDynamicIPAddressSequence", "restoreServiceProcessorState", outPanelBean);
			return outPanelBean;
		}
	}

	/**
	 * Single-drawer reconnect with a static IP address. The op panel SRC is monitored first, then
	 * ASMI is launched from a PC, settings are restored, and the static IP address is set. After
	 * the cables are reconnected the flow waits for the connection and finishes with the firmware
	 * update and partition recovery.
	 */
	static final class ReconnectSingleFSPWithStaticIPAddressSequence extends ReconnectFSPSequence implements PanelSequenceController
	{
		public ReconnectSingleFSPWithStaticIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
		{
			super(userData, fru);
		}

		public boolean launchSequence() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", TraceReturnVoid.INSTANCE);

			try
			{
				DefaultFru.displayPanelSequence(fru, this, userData);
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
				throw new ActivateException(he);
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", Boolean.valueOf(isFspConnected));
			return isFspConnected;
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				// First panel, with its first radio button preselected and no way back.
				outPanelBean = new PBMLMonitorOpPanelSRC();
				outPanelBean.disablePreviousButton();
				((PBMLMonitorOpPanelSRC)outPanelBean).setButtongroupSelection(new String[] {"RadioButton1"});
			}
			else if (inPanelBean instanceof PBMLMonitorOpPanelSRC)
			{
				// Only the first entry of the selection is read. "RadioButton2" ends the sequence
				// with isFspConnected false; any other choice continues.
				String selectedRadioButton = ((PBMLMonitorOpPanelSRC)inPanelBean).getButtongroupSelection()[0];
				if (selectedRadioButton.equals("RadioButton2"))
				{
					isFspConnected = false;
					outPanelBean = null;
				}
				else
				{
					LaunchASMISequence launchASMISequence = new LaunchASMISequence();
					try {
						// Purpose 1 selects the configure-IP-using-PC flow, here for drawer
						// position 1.
						launchASMISequence.launchSequence(userData, 1, 1, fru);  	// PC + position 1
					}
					catch (HException he) {
						PETrace.trace(2, TRACE_MASKF, "<!- ", he, ServiceException.class, userData);
						throw new ServiceException(he);
					}

					restoreServiceProcessorSettings(false); // ASMI was already launched above


					// The static IP address panel gets the replaced FSP's ML location info and the
					// drawer count from the context.
					outPanelBean = new PBeclipzMLRackFSPStaticIpConfigAddress((MLRedundantFspLocationInfo)myContext.fspLocationInfo, myContext.numDrawers);
					outPanelBean.disablePreviousButton();
				}
			}
			else if (inPanelBean instanceof PBeclipzMLRackFSPStaticIpConfigAddress)
			{
				outPanelBean = new PBMRReconnectServiceProcessorCables(1, 1); // HARDCODED no-redundancy parameter
				outPanelBean.disablePreviousButton();
			}
			else if (inPanelBean instanceof PBMRReconnectServiceProcessorCables)
			{
				ConnectionState connectionState = waitForConnectionState(((RedundantFspLocationInfo)myContext.fspLocationInfo), new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
				if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
				{
					outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
				}
				else if (connectionState == ConnectionState.CONNECTED)
				{
					// Unlike the dynamic flow, settings were restored before the cables step, so
					// restoreServiceProcessorState here only handles the firmware panel and
					// partition recovery.
					outPanelBean = restoreServiceProcessorState(inPanelBean);
				}
			}
			else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
			{
				if (super.waitForConnection((RedundantFspLocationInfo)myContext.fspLocationInfo))
				{
					outPanelBean = restoreServiceProcessorState(inPanelBean);
				}
			}
			else if (inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC)
			{
				outPanelBean = restoreServiceProcessorState(inPanelBean);
			}

			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}

		/**
		 * A battery exchange, or a return from the firmware update panel, goes straight to
		 * partition recovery, whose result becomes isFspConnected. Otherwise the firmware panel is
		 * shown and isFspConnected is set to true until that panel returns.
		 */
		private CommonDataBean restoreServiceProcessorState(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "restoreServiceProcessorState", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;

			if (myContext.isBatteryExchange || (inPanelBean instanceof PBeclipzUpdateFirmwareLevelFromHMC))
			{
				isFspConnected = recoverPartitionData();
			}
			else 
			{
				outPanelBean = new PBeclipzUpdateFirmwareLevelFromHMC();
				isFspConnected = true;
			}
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectSingleFSPWithStaticIPAddressSequence", "restoreServiceProcessorState", outPanelBean);
			return outPanelBean;
		}

	}

	/**
	 * Redundant reconnect with a static IP address. The sibling must first be reachable to launch
	 * ASMI with purpose 0 and set the new FSP's address. The flow then waits for the new FSP,
	 * possibly through a password panel, before the redundant state is restored.
	 */
	final class ReconnectRedundantFSPWithStaticIPAddressSequence extends ReconnectFSPSequence implements PanelSequenceController
	{

		public ReconnectRedundantFSPWithStaticIPAddressSequence(Map userData, FlexibleServiceProcessorFru fru)
		{
			super(userData, fru);
		}

		public boolean launchSequence() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", TraceReturnVoid.INSTANCE);

			try
			{
				DefaultFru.displayPanelSequence(fru, this, userData);
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
				throw new ActivateException(he);
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "reconnectFSPWithStaticIPAddress", Boolean.valueOf(isFspConnected));
			return isFspConnected;
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				// If the sibling does not reach either state, no panel is returned. The sequence
				// then ends at once with isFspConnected false, after the timeout error already
				// raised by waitForConnectionState.
				if (isSiblingReadyForASMI())
				{
					LaunchASMISequence launchASMISequence = new LaunchASMISequence();
					try {
						// Purpose 0 selects the configure-IP-using-HMC flow for the context's
						// drawer position.
						launchASMISequence.launchSequence(userData, 0, myContext.mlDrawerPosition.getMLDrawerPositionId(), fru);  
					}
					catch (HException he) {
						PETrace.trace(2, TRACE_MASKF, "<!- ", he, ServiceException.class, userData);
						throw new ActivateException(he);
					}
					outPanelBean = new PBeclipzMLRackFSPStaticIpConfigAddress((MLRedundantFspLocationInfo)myContext.fspLocationInfo, myContext.numDrawers);
					outPanelBean.disablePreviousButton();
				}
			}
			else if (inPanelBean instanceof PBeclipzMLRackFSPStaticIpConfigAddress)
			{
				ConnectionState connectionState = waitForConnectionState(((RedundantFspLocationInfo)myContext.fspLocationInfo), new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
				if (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING)
				{
					outPanelBean = new PBUpdatePasswordFromHMC(myContext.cecName);
					outPanelBean.disablePreviousButton();  // To prevent multiple restore sessions from running simultaneously!!
				}
				else if (connectionState == ConnectionState.CONNECTED)
				{
					// Synchronization, settings restore for a primary and partition recovery all
					// happen inside this call; its result ends the flow, since no panel is
					// returned.
					isFspConnected = super.restoreRedundantServiceProcessorState();
				}

			}
			else if (inPanelBean instanceof PBUpdatePasswordFromHMC)
			{
				if (waitForConnections())
				{

					isFspConnected = super.restoreRedundantServiceProcessorState();
				}
			}
			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "ReconnectRedundantFSPWithStaticIPAddressSequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}

		/**
		 * The sibling counts as ready when it reaches PASSWORD_CHANGE_PENDING or CONNECTED; any
		 * other state returned by the wait gives false.
		 */
		private boolean isSiblingReadyForASMI() throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "isSiblingReadyForASMI" , TraceReturnVoid.INSTANCE);
			boolean isSiblingReadyForASMI = false;
			ConnectionState connectionState = waitForConnectionState(myContext.siblingFspLocationInfo, new ConnectionState[] { ConnectionState.PASSWORD_CHANGE_PENDING, ConnectionState.CONNECTED });
			isSiblingReadyForASMI = (connectionState == ConnectionState.PASSWORD_CHANGE_PENDING) || (connectionState == ConnectionState.CONNECTED);
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "isSiblingReadyForASMI", Boolean.valueOf(isSiblingReadyForASMI));
			return (isSiblingReadyForASMI);
		}

	}

	/**
	 * Controller that shows the ASMI launch panels. launchSequence stores the purpose, drawer
	 * position and userData before displaying, and getNextPanel uses them to pick one of three
	 * flows. A purpose other than 0, 1 or 2 yields no panel, so nothing is shown.
	 */
	static final class LaunchASMISequence implements PanelSequenceController
	{

		/**
		 * Set by launchSequence: 0 selects the HMC IP-config flow, 1 the PC IP-config flow and 2
		 * the HMC restore-settings flow.
		 */
		private int purpose = 0;
		private int drawerPosition = 1;

		private Map userData = null;

		public LaunchASMISequence()
		{
		}

		public void launchSequence(Map userData, int purpose, int drawerPosition, FlexibleServiceProcessorFru fru) throws HException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "launchSequence", new String[] {"purpose, drawerPosition, fru"}, new Object[] {new Integer(purpose), new Integer(drawerPosition), fru}, TraceReturnVoid.INSTANCE);
			this.purpose = purpose;
			this.drawerPosition = drawerPosition;
			this.userData = userData;

			DefaultFru.displayPanelSequence(fru, this, userData);
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "launchSequence", TraceReturnVoid.INSTANCE);
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;

			if (purpose == 0)
			{
				outPanelBean = getNextPanelConfigIPUsingHMC(inPanelBean);
			}
			else if (purpose == 1)
			{
				outPanelBean = getNextPanelConfigIPUsingPC(inPanelBean);
			}
			else if (purpose == 2)
			{
				outPanelBean = getNextPanelRestoreSettingsUsingHMC(inPanelBean);
			}


			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "LaunchASMISequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}

		/**
		 * A single panel built from the sibling's role, the fixed value 0, the replaced FSP's
		 * location code and the CEC name, read from the context in userData; it ends after one
		 * step.
		 */
		private CommonDataBean getNextPanelConfigIPUsingHMC(CommonDataBean inPanelBean)
		{
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				FlexibleServiceProcessorFru.Context myContext = (FlexibleServiceProcessorFru.Context)userData.get(FlexibleServiceProcessorFru.Context.class);
				outPanelBean = new PBeclipzLaunchASMIUsingHMC(myContext.siblingFspLocationInfo.getFspRole(), 0, myContext.fspLocationInfo.getLocationCode(), myContext.cecName);
			}



			return outPanelBean;
		}

		/**
		 * Two panels in order, the PC static IP config panel and then the ASMI launch panel, both
		 * for the stored drawer position.
		 */
		private CommonDataBean getNextPanelConfigIPUsingPC(CommonDataBean inPanelBean)
		{
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				outPanelBean = new PBMRRackFSPStaticIpConfigPC(drawerPosition);
			}
			else if (inPanelBean instanceof PBMRRackFSPStaticIpConfigPC)
			{
				outPanelBean = new PBeclipzMLRackFSPStaticIpConfigLaunchASMI(drawerPosition);
			}

			return outPanelBean;
		}

		/**
		 * A single panel with the PRIMARY role and the fixed value 1 for the replaced FSP's
		 * location; it ends after one step.
		 */
		private CommonDataBean getNextPanelRestoreSettingsUsingHMC(CommonDataBean inPanelBean)
		{
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				FlexibleServiceProcessorFru.Context myContext = (FlexibleServiceProcessorFru.Context)userData.get(FlexibleServiceProcessorFru.Context.class);
				outPanelBean = new PBeclipzLaunchASMIUsingHMC(FspRole.PRIMARY, 1, myContext.fspLocationInfo.getLocationCode(), myContext.cecName);
			}

			return outPanelBean;
		}

	}


	/**
	 * Walks four ASMI restore panels in a fixed order: SYSTEM_NAME, TIME_OF_DAY, PW, then OTHER.
	 * OTHER is the last, because an OTHER panel matches no branch and returns null.
	 */
	static final class RestoreServiceProcessorSettingsSequence implements PanelSequenceController
	{

		Map userData = null;
		private FlexibleServiceProcessorFru fru = null;

		public RestoreServiceProcessorSettingsSequence()
		{
		}

		public void launchSequence(Map userData, FlexibleServiceProcessorFru fru) throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
			this.userData = userData;
			this.fru = fru;

			try
			{
				DefaultFru.displayPanelSequence(this.fru, this, userData);
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
				throw new ActivateException(he);
			}

			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "restoreServiceProcessorSettings", TraceReturnVoid.INSTANCE);
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				// The first panel has no Previous, Cancel or Help button, so the restore can be
				// neither backed out of nor cancelled at its start.
				outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.SYSTEM_NAME);
				outPanelBean.disablePreviousButton();
				outPanelBean.hideCancelButton();
				outPanelBean.hideHelpButton();
			}
			else if (inPanelBean instanceof PBRestoreFspSettingsUsingASMI)
			{
				FspASMISetting fspASMISetting = ((PBRestoreFspSettingsUsingASMI)inPanelBean).getFspASMISetting();
				if (fspASMISetting == FspASMISetting.SYSTEM_NAME)
				{
					outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.TIME_OF_DAY);
					outPanelBean.hideCancelButton();
					outPanelBean.hideHelpButton();
					// The later panels re-enable Previous but keep Cancel and Help hidden.
					outPanelBean.enableControl("ButtonPrevious");
				}
				else if (fspASMISetting == FspASMISetting.TIME_OF_DAY)
				{
					outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.PW);
					outPanelBean.hideCancelButton();
					outPanelBean.hideHelpButton();
					outPanelBean.enableControl("ButtonPrevious");
				}
				else if (fspASMISetting == FspASMISetting.PW)
				{
					outPanelBean = new PBRestoreFspSettingsUsingASMI(FspASMISetting.OTHER);
					outPanelBean.hideCancelButton();
					outPanelBean.hideHelpButton();
					outPanelBean.enableControl("ButtonPrevious");
				}
			}

			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "RestoreServiceProcessorSettingsSequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}
	}


	/**
	 * Reuses the base class for its context and CEC state access. Partition recovery panels are
	 * shown only when the CEC is in the recovery state, and success is judged afterwards from the
	 * CEC state alone.
	 */
	static final class RecoverPartitionDataSequence extends ReconnectFSPSequence implements PanelSequenceController
	{
		boolean partitionDataIsRecovered = false;

		public RecoverPartitionDataSequence(Map userData, FlexibleServiceProcessorFru fru)
		{
			super(userData, fru);
		}

		public boolean launchSequence() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "launchSequence", TraceReturnVoid.INSTANCE);

			try
			{
				if (isInRecoveryState())
				{
					// The slow-mode IPL override is set before the recovery panel is shown.
					fru.setSlowModeIplOverride(userData);
					DefaultFru.displayPanelSequence(fru, this, userData);    		
				}

				// Checked even when no panel was shown, so a CEC that is already in an accepted
				// state counts as recovered.
				partitionDataIsRecovered = isPartitionDataRecovered();
			}
			catch (HException he)
			{
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ActivateException.class, userData);
				throw new ActivateException(he);
			}
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "launchSequence", Boolean.valueOf(partitionDataIsRecovered));
			return partitionDataIsRecovered;
		}

		private boolean isPartitionDataRecovered() throws ActivateException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "isPartitionDataRecovered", TraceReturnVoid.INSTANCE);
			boolean isRecovered;
			try {
				int cecState = getCecState();
				// Recovered means the CEC state is no power, hypervisor standby or ready; any
				// other code, including the recovery state itself, gives false.
				isRecovered = cecState == CEC_STATE_NO_POWER || cecState == CEC_STATE_HYPERVISOR_STANDBY || cecState == CEC_STATE_READY;
			} 
			catch(ServiceableElementMaintenanceException se) {
				PETrace.trace(2, TRACE_MASKF, "<!- ", se, ActivateException.class, userData);
				throw new ActivateException(se);
			}
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "isPartitionDataRecovered", Boolean.valueOf(isRecovered));
			return isRecovered;
		}

		public CommonDataBean getNextPanel(CommonDataBean inPanelBean) throws ServiceException
		{
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"--> ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "getNextPanel", new String[] { "inPanelBean" }, new Object[] { inPanelBean }, TraceReturnVoid.INSTANCE);
			CommonDataBean outPanelBean = null;
			if (inPanelBean == null)
			{
				// A single panel naming the server; returning it once and then null ends the
				// sequence after one step.
				outPanelBean = new PBRecoverPartitionDataFromHMC(myContext.cecName);
				outPanelBean.disablePreviousButton();
			}

			if (outPanelBean != null) outPanelBean.load();
			PETrace.traceMethod(userData, 1, TRACE_MASKT, 
					"<-- ", TraceFormat.SINGLE_LINE, "RecoverPartitionDataSequence", "getNextPanel", outPanelBean);
			return outPanelBean;
		}

	}


	/**
	 * Adaptor for determining if this operation is a battery exchange or FRU exchange.
	 */
	public static class IsBatteryExchange extends GenericApplicationAdapter {
		/**
		 * Returns "true" for a battery exchange, "false" otherwise.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			// Script adapter result, "true" or "false"; any exception from isBatteryExchange is
			// turned into a PsxmlException.
			String tbd = "false";
			boolean isBatteryExchange = false;
			FlexibleServiceProcessorFru thisFruClass = (FlexibleServiceProcessorFru)super.getFru();
			if (thisFruClass == null) {
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			} else {
				Map userData = thisFruClass.getUserData();
				PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->IsBatteryExchange.task()");
				try {
					isBatteryExchange = thisFruClass.isBatteryExchange();
				} catch (Exception e) {
					PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "task(): exception caught during IsBatteryExchange.task!!");
					throw new PsxmlException("task(): exception caught during IsBatteryExchange.task!!");
				}
				if (isBatteryExchange) { tbd = "true"; } else { tbd = "false"; }
				PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-IsBatteryExchange.task() returns: " + tbd);
			}
			return tbd;
		}
	}


	// Decides if more than one drawer is present - returns "true" if more
	// than one drawer exists, "false" otherwise.

	public static class DrawersExist extends GenericApplicationAdapter {
		/**
		 * Returns "true" if more than one drawer exists, "false" otherwise.
		 *
		 * @param someTokenIfNeeded	Not used for this test.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			// The -1 starting value is never compared: if getNumDrawers throws, task throws too.
			// For example, 1 drawer returns "false" and 2 return "true".
			String tbd = "false";
			int numDrawers = -1;
			FlexibleServiceProcessorFru thisFruClass = (FlexibleServiceProcessorFru)super.getFru();
			if (thisFruClass == null) {
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			} else {
				Map userData = thisFruClass.getUserData();
				PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->DrawersExist.task()");
				try {
					numDrawers = thisFruClass.getNumDrawers();
				} catch (Exception e) {
					PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "task(): exception caught during DrawersExist.task!!");
					throw new PsxmlException("task(): exception caught during DrawersExist.task!!");
				}
				if (numDrawers > 1) { tbd = "true"; } else { tbd = "false"; }
				PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-DrawersExist.task() returns: " + tbd);
			}
			return tbd;
		}
	}

	/**
	 * Indicates whether or not the current Fru instance represents drawer A
	 * (true) or drawer B (false).
	 */
	protected boolean doingDrawerA() {
		// True only when the context's drawer position is DRAWER1. Any exception while reading the
		// context is traced and gives false.
		try {
			Map userData = getUserData();
			FlexibleServiceProcessorFru.Context myContext = getContext(userData, false);

			if ( myContext.mlDrawerPosition == MLDrawerPosition.DRAWER1 ) {
				PETrace.petrace(userData, TRACE_MASKF, "doingDrawerA=true");
				return true;
			} else {
				PETrace.petrace(userData, TRACE_MASKF, "doingDrawerA=false");
				return false;
			}
		} catch (Exception e) {
			// The catch traces through the inherited userData field, since the local map declared
			// in the try block is out of scope here.
			PETrace.petrace(userData, TRACE_MASKF, "doingDrawerA exception caught?? " + e);
			PETrace.petrace(userData, TRACE_MASKF, e);
			return false;
		}
	}


	// Asks the user which drawer is being serviced when the configuration requires it.
	protected MLDrawerPosition getDrawerPosition(Map userData, FlexibleServiceProcessorFru.Context myContext)
	throws ServiceableElementException {
		// Returns the drawer the user selects. The prompt appears only for redundant FSP location
		// info or a four-drawer configuration; otherwise the DRAWER3 default is returned without a
		// panel.
		PETrace.traceMethod(userData, 1, TRACE_MASKT,
				"--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "getDrawerPosition", TraceReturnVoid.INSTANCE);

		MLDrawerPosition mlDrawerPosition = MLDrawerPosition.DRAWER3;  // arbitrary choice - must be >= 3

		PETrace.trace(userData, 2, TRACE_MASKF, "-- getDrawerPostion", "myContext.numDrawers", TraceFormat.SINGLE_LINE,  new Integer(myContext.numDrawers));
		PETrace.trace(userData, 2, TRACE_MASKF, "-- getDrawerPostion", "myContext.fspLocationInfo.getClass()" , TraceFormat.SINGLE_LINE, myContext.fspLocationInfo.getClass());
		// Drawer selection is only required for redundant fsp information or a four drawer configuration.
		if (myContext.fspLocationInfo instanceof RedundantFspLocationInfo || myContext.numDrawers == 4)
		{
			// The serial number is the third component of the location code.
			StringTokenizer locCodeTokens = new StringTokenizer(myContext.fspLocationCode, ".-");
			locCodeTokens.nextToken();  // Skip these components
			locCodeTokens.nextToken();
			String serialNumber = locCodeTokens.nextToken();

			// The panel gets the drawer count and serial number to build its choices; the
			// selection is read after the panel closes.
			PBMRSelectDrawerPosition panelBean = new PBMRSelectDrawerPosition(myContext.numDrawers, serialNumber);
			try {
				DefaultFru.displayPanel(panelBean, userData);
				mlDrawerPosition = panelBean.getSelectedDrawer();
			} catch (HException he) {
				PETrace.trace(2, TRACE_MASKF, "<!- ", he, ServiceableElementException.class, userData);
				throw new ServiceableElementException(he);
			}
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT,
				"<-- ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "getDrawerPosition", mlDrawerPosition);
		return mlDrawerPosition;
	}



} // End class
