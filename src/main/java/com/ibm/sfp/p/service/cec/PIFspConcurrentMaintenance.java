/*
 * Drives the FSP-specific steps of a maintenance service action by overriding the base CEC hooks
 * for service effect, lock, deactivate, activate and verify, which the surrounding state machine
 * calls in turn. The constructor records whether a redundant FSP exists. That flag and
 * bPerformingColdMaintenance, which doRetry sets from the user's choice, select either the base
 * concurrent path or a cold path built on deactivateFsp/activateFsp commands. Around the hardware
 * steps it shows directed panel sequences, fails over administratively through RedundantFspUtil,
 * polls for backup reconnection and synchronizes code levels. Failures route through
 * doCleanupAndRethrowException or exitCMOperation, and both call cleanupFsp for the location.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery180;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery190;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery200;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery62;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLMonitorOpPanelSRC10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly07;
import com.ibm.sfp.p.service.cec.panel.PBCommonTimeCriticalWarning10;
import com.ibm.sfp.p.service.cec.panel.PBEnableServiceProcessorFailover;
import com.ibm.sfp.p.service.cec.panel.PBMLChangePUIdentifierToB3;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly70;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly80;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly90;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly05;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHFsp;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveCECFSPCardWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultSelectableConcurrencyFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceInterfaceObjectFactoryImpl;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonCecPartitionDeactivate;
import com.ibm.sfp.p.service.panel.ResultsAnd4ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.ValueException;
import com.ibm.sfp.p.service.utils.CommandExecutionResult;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.RedundantFspUtil;
import com.ibm.sfp.updates.core.PIRVMethods;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This class provides the implementation of Concurrent Maintenance for the FSP
 * FRU
 */
public class PIFspConcurrentMaintenance extends PICECConcurrentMaintenance implements PAHscEventListener
{
	// Define local constants
	private final static short FSP_ROLE_PRIMARY = 1;
	/**
	 * Role codes compared against the FSP_ROLE value read from the service effect result, or
	 * assigned by the location-code fallback in prepareForFspRepairOperation. Only the primary
	 * role leads to the initial administrative failover.
	 */
	private final static short FSP_ROLE_BACKUP = 2;
	/**
	 * Assigned only in the SqHFsp fallback, when the FRU's location matches neither connected FSP.
	 * Like the backup role, it skips the failover, and preparation then reports success.
	 */
	private final static short FSP_ROLE_UNKNOWN = 255;	// mapped to "unknown" role
	/**
	 * Also parsed as an Mtms in waitForState and in the role fallback, and handed to PIRVMethods
	 * when polling backup readiness.
	 */
	private String strCecName = null; // maintain to allow RedundantFspUtil object to be instantiated
	/**
	 * Passed unchanged to every RedundantFspUtil built in this class, together with strCecName.
	 */
	private boolean bIsMtmsName; // maintain to allow RedundantFspUtil object to be instantiated

	// private class constants
	private static final String DO_INITIAL_FAILOVER = "The FSP being repaired is the primary. Performing administrative failover to the backup FSP...";
	/**
	 * Shown on the busy panel in doFspFailover while the final administrative failover runs.
	 */
	private static final String DO_FINAL_FAILOVER = "Performing final administrative failover...";
	/**
	 * Busy text installed by FspDeactivate on its inherited busyMessage_ field.
	 */
	private static final String FRU_LEVEL_DEACTIVATE = "FRU Level Deactivate in progress...";
	/**
	 * Busy text installed by FspActivate on its inherited busyMessage_ field.
	 */
	private static final String FRU_LEVEL_ACTIVATE = "FRU Level Activate in progress...";
	/**
	 * Message of the exception thrown from getServiceEffect when a non-concurrent effect meets a
	 * system that reports no non-concurrent support.
	 */
	private static final String NOT_NONCONCURRENT_CAPABLE = "The system indicated that is does not support non-concurrent guided replacement of this Fru.";
	/**
	 * Busy text shown in the cold SqHFsp path while the code waits on the async listener set up in
	 * elementLevelDeactivate.
	 */
	private static final String WAITING_FOR_HW_EVENT = "Waiting for system to acknowledge FSP card added to the system.";
	/**
	 * Busy text shown during both reconnect polling loops in the cold path of
	 * elementLevelActivate.
	 */
	private static final String WAIT_FOR_BACKUP_RECONNECT = "Waiting for backup FSP to reconnect to the HMC.";
	/**
	 * Used both as a trace line and as busy text around each synchronizeCodeLevels call.
	 */
	private static final String CODE_UPDATE_IN_PROGRESS = "Performing code update to synchronize primary and backup FSP code levels.";
	/**
	 * Shown to the user through exitCMOperation when a polling loop uses up all 30 checks without
	 * the backup becoming ready.
	 */
	private static final String ERROR_NO_RECONNECT = "Fsp did not reconnect to the HMC within the alotted time limit.";

	// flag to track whether we have subscribed or not.
	private boolean FspSubscription = false;
	// end: private class constants

	private ActivateBackupFspAsyncListener asyncListener = null;
	/**
	 * Built once by subscribeToFspEvent with this object as the listener; it stays null until that
	 * method runs.
	 */
	private PAHscEventHandler heHandler = null;
	/**
	 * Message of the exception thrown when the async listener reports no completion in the cold
	 * SqHFsp activate path.
	 */
	private final static String ERROR_FSP_TIMEOUT = "Backup FSP acknowledgement timeout";
	/**
	 * Set from the constructor's redundant-FSP query and read by every cold-path branch, by
	 * doFspFailover and by each panel-flow builder. It stays false if the query fails or reports
	 * any status other than 1.
	 */
	protected boolean redundantFspDefined = false;
	/**
	 * Private and set true only by doRetry. Once set, the lock, deactivate, activate,
	 * system-deactivate and verify overrides skip their base calls. Nothing in this class clears
	 * it again.
	 */
	private boolean bPerformingColdMaintenance = false;	// set when the user selects the perform cold maintenance option

	/**
	 * This constructor creates a new instance of this class.
	 * @param strHmcHostName --
	 *            Host name of the HMC that's running this code.
	 * @param strCecName --
	 *            Host name or dotted IP address for the CEC that contains the
	 *            FRU.
	 * @param bIsMtmsName --
	 *            Pass as <code>true</code> if specifying the Mtms or
	 *            <code>false</code> if specifying the strCecName as a host
	 *            name or IP address.
	 * @param strCIMOMNamespace --
	 *            CIMOM namespace. A <code>null</code> value causes a
	 *            <code>ServiceableElementMaintenanceException</code> to be thrown.
	 * @param serviceableElement --
	 *            the ServiceableElementImpl instance representing the FRU
	 * @param mapOfUserData --
	 *            Map containing attribute/value pairs for user data that is to
	 *            be recorded in every event log entry.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	public PIFspConcurrentMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strCIMOMNamespace, ServiceableElement serviceableElement, Map mapOfUserData)
	throws ServiceableElementMaintenanceException
	{
		// The superclass constructor has to run first, so the argument checks below happen after
		// it. cecClient_ and userData, used further down, are inherited fields; this class does
		// not set them.
		super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);

		// Checked first because the checks that follow trace through PETRACE_UTIL with this map.
		// This check traces through TraceUtil directly, since there is no map to pass.
		if (mapOfUserData == null)
		{
			final String strMsg = "The 'mapOfUserData' input parameter must be a non-null value.";
			TraceUtil.getTraceUtil().trace(
			                               2,
			                               "XRVCMWRF", "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
			throw new ServiceableElementMaintenanceException(strMsg);
		}

		// Each missing argument is traced at level 2 and rejected with a
		// ServiceableElementMaintenanceException whose message names the parameter. Construction
		// stops at the first null found.
		if (strHmcHostName == null)
		{
			final String strMsg = "The 'strHmcHostName' input parameter must be a non-null value.";
			PETRACE_UTIL.trace(
			                   mapOfUserData,
			                   2,
			                   "XRVCMWRF", "-- ",
			                   "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE,
			                   strMsg);
			throw new ServiceableElementMaintenanceException(strMsg);
		}

		if (strCIMOMNamespace == null)
		{
			final String strMsg = "The 'strCIMOMNamespace' input parameter must be a non-null value.";
			PETRACE_UTIL.trace(
			                   mapOfUserData,
			                   2,
			                   "XRVCMWRF", "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE,
			                   strMsg);
			throw new ServiceableElementMaintenanceException(strMsg);
		}

		if (serviceableElement == null)
		{
			final String strMsg = "The 'serviceableElement' input parameter must be a non-null value.";
			PETRACE_UTIL.trace(
			                   mapOfUserData,
			                   2,
			                   "XRVCMWRF", "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE,
			                   strMsg);
			throw new ServiceableElementMaintenanceException(strMsg);
		}

		// save parms for later instantiation of RedundantFspUtil
		this.strCecName = strCecName;
		this.bIsMtmsName = bIsMtmsName;

		// Query whether a redundant FSP is defined and remember this fact.
		try {
			// getRedundantFspInfoExt supplies the secondary FSP status, the secondary state and a
			// readiness reason. Only the status decides redundantFspDefined; the state and reason
			// are only traced.
			final PIRedundantFspInfoBean beanInfo = cecClient_.getRedundantFspInfoExt();
			final int status = beanInfo.getSecFspStatus();
			final int state = beanInfo.getSecFspState();
			final int reason = beanInfo.getReadinessReason();
			// log the query results
			PETrace.petrace(userData,"XRVCMWRF",("PIFspConcurrentMaintenance ctor, getRedundantFspInfoExt() returns: <status/state/reason> of <"+status+"/"+state+"/"+reason+">"));
			// status==1 indicates a redundant FSP is available
			if (status == 1)
			{
				// Any status other than 1 leaves the flag false. For example, status 0 or 2 makes
				// the cold-path overrides trace-only no-ops and selects the single-FSP panel
				// sequences.
				this.redundantFspDefined = true;
			}
			// make the redundantFspDefined value available to other users of the user data map
			userData.put("redundantFspDefined", new Boolean(this.redundantFspDefined));
		} catch (Throwable e) {
			// A failed query is traced and swallowed. Construction still succeeds,
			// redundantFspDefined stays false, and the "redundantFspDefined" entry is not written
			// to userData.
			PETrace.petrace(userData,"PIMLFspConcurrentMaintenance ctor exception caught querying if redundant FSP available: "+e);
			PETrace.petrace(userData,e);
		}

		// The entry trace is written only after the checks and the redundancy query, so a
		// construction rejected above leaves no such record.
		PETRACE_UTIL.traceMethod(
		                         mapOfUserData, 1,
		                         "XRVCMWRT", "<> ", TraceUtilFormat.MULTI_LINE, "PIFspConcurrentMaintenance",
		                         "PIFspConcurrentMaintenance", new String[]
		                                                                    { "strCecName", "bIsMtmsName", "strVersion", "serviceableElement", "mapOfUserData" },
		                         new Object[]
		                                           { strCecName, Boolean.valueOf(bIsMtmsName), strCIMOMNamespace, serviceableElement, mapOfUserData },
		                         TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method returns the level of concurrency of the FRU as computed by
	 * queries which were performed on the system to which the FRU is attached.
	 * 
	 * For repair and replace service actions done concurrently, the FSP is
	 * prepared for repair (an administrative failover is performed if the FSP
	 * being repaired is the primary).
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @return "CONCURRENT" or "NON_CONCURRENT".
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public String getServiceEffect(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "getServiceEffect", new String[]
		                                                         { "strPowerDomainLocation" }, new Object[]
		                                                                                                   { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

		// get the service effect
		FspDisplayServiceEffectGeneral displayServiceEffect = new FspDisplayServiceEffectGeneral(strPowerDomainLocation);
		// processCMCommand runs FspDisplayServiceEffectGeneral.fireCommand. That method builds a
		// PICmFspDisplayServiceEffectResult from the displayServiceEffect query, even when the
		// client call failed.
		PICmDisplayServiceEffectResult cmCmdResult = (PICmDisplayServiceEffectResult) displayServiceEffect
		                                                                                                  .processCMCommand(true, true);

		// Defaults to concurrent. Only a DefaultSelectableConcurrencyFru can lower this value, to
		// whatever concurrency the user chose for it.
		boolean bIsConcurrentOperation = true;
		if (serviceableElement instanceof DefaultSelectableConcurrencyFru)
		{
			DefaultSelectableConcurrencyFru selectableFru = (DefaultSelectableConcurrencyFru) serviceableElement;
			bIsConcurrentOperation = selectableFru.isConcurrent();
		}
		// CONCURRENT needs both conditions. If the system allows the operation but the user chose
		// non-concurrent, the result is NON_CONCURRENT. If the system disallows it, the result is
		// NON_CONCURRENT whatever the user chose.
		String strServiceEffect = (cmCmdResult.getCmOperationStatus().isCmOperationTypeAllowed() && bIsConcurrentOperation) ? "CONCURRENT" : "NON_CONCURRENT";
		// only when delay hasn't been selected and the operation has not been exited
		if (!delay_ && !exited_)
		{
			// if the serviceEffect is "Non-Concurrent", throw an exception if
			// the machine isn't "non-concurrent capable"
			if (strServiceEffect.equals("NON_CONCURRENT"))
			{
				boolean bIsNonConcurrentCapable = false;
				try
				{
					// The capability query runs only for NON_CONCURRENT. A false answer throws
					// NOT_NONCONCURRENT_CAPABLE, and the catch below wraps that exception, like
					// any client failure, in a second ServiceableElementMaintenanceException.
					bIsNonConcurrentCapable = cecClient_.isNonConcurrentOperationSupported();
					PETrace.petrace(userData,"XRVCMWRF","getServiceEffect, bIsNonConcurrentCapable() returned "+bIsNonConcurrentCapable);
					if (!bIsNonConcurrentCapable)
					{
						throw new ServiceableElementMaintenanceException(NOT_NONCONCURRENT_CAPABLE);
					}
				}
				catch (final Exception e)
				{
					PETrace.petrace(userData,"XRVCMWRF","getServiceEffect, exception caught: "+e);
					throw new ServiceableElementMaintenanceException(e);
				}
			}

			// For FSP FRUs, additional processing is required for repair and replace service actions.
			String strRvType = (String) userData.get("rvType");
			// rvType has to be present in userData, since equals is called on it. Only
			// repair-problem and replace-FRU actions get the extra FSP preparation.
			PETrace.petrace(userData,"XRVCMWRF","getServiceEffect, serviceActionType: "+strRvType);
			if (strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || strRvType.equals(ServiceActionType.REPLACE_FRU.toString()))
			{
				// Preparation, which may fail over from the primary to the backup FSP, runs only
				// when the user kept concurrent maintenance. A non-concurrent repair skips it and
				// goes on with the FSP still in its current role.
				if (bIsConcurrentOperation)
				{
					PETrace.petrace(userData,"XRVCMWRF","IsConcurrentOperation==true");
					// Prepare for the FSP repair operation ... if this process does not complete successfully, simply exit the processing.
					CommandExecutionResult cmdExecResult = prepareForFspRepairOperation(cmCmdResult);
					// A failed preparation does not throw. exitCMOperation shows the message,
					// marks the state machine to exit and cleans up, and this method still returns
					// the computed effect.
					if (!cmdExecResult.commandSucceeded())
					{
						PETrace.petrace(userData,"XRVCMWRF","prepareForFspRepairOperation failed, exiting");
						exitCMOperation(strPowerDomainLocation,cmdExecResult.getResultMessage());
					}
					else
					{
						PETrace.petrace(userData,"XRVCMWRF","prepareForFspRepairOperation worked");
					}
				}
				else
				{
					PETrace.petrace(userData,"XRVCMWRF","IsConcurrentOperation==false");
				}
			}
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "getServiceEffect", strServiceEffect);
		// Returned even after an exit. Callers learn of the exit through exited_ and the context
		// variables, not through this value.
		return strServiceEffect;
	}

	/**
	 * This method causes an administrative failover to the backup FSP if the
	 * FSP that is going to be repaired is the primary FSP.
	 * @param cmCmdResult
	 * @return result of the preparation
	 * @throws ServiceableElementMaintenanceException
	 */
	private CommandExecutionResult prepareForFspRepairOperation(PICmDisplayServiceEffectResult cmCmdResult)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "prepareForFspRepairOperation", new String[]
		                                                                    { "cmCmdResult" }, new Object[]
		                                                                                                     { cmCmdResult.getCommandResultMessage() }, TraceUtilVoid.INSTANCE);

		// Starts as success. Backup and unknown roles keep this result, because no failover is
		// needed when the FSP being repaired is not the primary.
		CommandExecutionResult cmdExecResult = new CommandExecutionResult(true, null);

		try
		{
			// The role is read from the repeated FSP_ROLE data at the index that matches this
			// result's power domain location. An error in the query can leave it null.
			int iPowerDomainLocIndex = cmCmdResult.getRepeatedDataIndex("FSP_ROLE", cmCmdResult.getPowerDomainLocation());
			Short shFspRole = (Short) cmCmdResult.getRepeatedDataProperty("FSP_ROLE", iPowerDomainLocIndex);
			// at this point, shFspRole may be null in an error case.
			// If it is null, attempt to determine FSP role from other info
			// available.

			if (shFspRole == null)
			{
				PETrace.petrace(userData,"Unable to determine FSP role from FSP query - trying CIM");
				// The location-code fallback applies only to SqHFsp elements. For any other FRU
				// type a null role reaches the exception below.
				if (serviceableElement instanceof SqHFsp)
				{
					String locCode = (String) serviceableElement.getProperty("LOCATION");
					// strCecName must parse as an Mtms here. A MtmsParseException, or a failure to
					// create the connection monitor, is wrapped and rethrown by the catches below.
					Mtms mtms = Mtms.parse(strCecName);
					ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = ServiceInterfaceObjectFactoryImpl
					                                                                                                     .getInstance();
					FspConnectionMonitor fspConnectionMonitor = (FspConnectionMonitor) svcInterfaceObjFactory
					                                                                                                                  .createInterface(FspConnectionMonitor.class, mtms);

					// The FRU's LOCATION property is compared first with the connected primary's
					// location code, then with the connected secondary's. For example, a location
					// equal to the secondary's code while the secondary is connected gives
					// FSP_ROLE_BACKUP.
					if (fspConnectionMonitor.isPrimaryFspConnected()
					    && locCode.equals(fspConnectionMonitor.getPrimaryFspLocationCode()))
					{
						shFspRole = new Short(FSP_ROLE_PRIMARY);
					}
					else if (fspConnectionMonitor.isSecondaryFspConnected()
					         && locCode.equals(fspConnectionMonitor.getSecondaryFspLocationCode()))
					{
						shFspRole = new Short(FSP_ROLE_BACKUP);
					}
					else
					{
						// Neither connected FSP matches. The unknown role later falls through
						// without a failover, and the method returns the default success.
						shFspRole = new Short(FSP_ROLE_UNKNOWN);
					}
				}
			}
			// end: if shFspRole is null

			if (shFspRole != null)
			{
				PETRACE_UTIL.trace(userData,2,
				                   "XRVCMWRF", "-- ", "PICmConstants.FSP_ROLE", TraceUtilFormat.SINGLE_LINE, shFspRole);
				// Only a primary FSP needs the initial failover. Three checks must pass in order,
				// failover capable, then enabled, then backup ready, and the first that fails
				// chooses the error message returned.
				if (shFspRole.shortValue() == FSP_ROLE_PRIMARY)
				{
					RedundantFspUtil redundantFspUtil = new RedundantFspUtil(strCecName, bIsMtmsName);
					PETRACE_UTIL.trace(userData,2,
					                   "XRVCMWRF", "-- ", "redundantFspUtil.isFspFailoverCapable()", TraceUtilFormat.SINGLE_LINE,
					                   new Boolean(redundantFspUtil.isFspFailoverCapable()));
					if (redundantFspUtil.isFspFailoverCapable())
					{
						PETRACE_UTIL.trace(userData,2,
						                   "XRVCMWRF", "-- ", "redundantFspUtil.isFspFailoverEnabled()", TraceUtilFormat.SINGLE_LINE,
						                   new Boolean(redundantFspUtil.isFspFailoverEnabled()));
						if (redundantFspUtil.isFspFailoverEnabled())
						{
							PETRACE_UTIL.trace(userData,2,
							                   "XRVCMWRF", "-- ", "redundantFspUtil.isBackupFspReadyForFailover()", TraceUtilFormat.SINGLE_LINE,
							                   new Boolean(redundantFspUtil.isBackupFspReadyForFailover()));
							if (redundantFspUtil.isBackupFspReadyForFailover())
							{
								// tell the user to close all virtual terminal consoles
								displayTextMessage(PICmText.CLOSE_ALL_VTTY_CONSOLES_MSG.toString());

								// do the FSP administrative failover to make the backup the active FSP.
								PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
								                   TraceUtilFormat.SINGLE_LINE,
								                   "initiating AFO");
								// The console-close message is shown before the busy panel. The
								// failover's result becomes this method's result, so a failed
								// failover reaches getServiceEffect as a failed command, not as an
								// exception.
								LocalizableText ltBusyMsg = new LocalizableText(DO_INITIAL_FAILOVER);
								super.showBusy(ltBusyMsg);
								cmdExecResult = redundantFspUtil.initiateAdministrativeFailover(true);
								super.destroyBusy();
							}
							else
							{
								String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_READY_FOR_AFO_ERR_MSG.toString();
								cmdExecResult = new CommandExecutionResult(false, strMsg);
							}
						}
						else
						{
							String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_ENABLED_ERR_MSG.toString();
							// MessageFormat fills the message's placeholder with the power domain
							// location taken from the command result. The not-capable branch below
							// does the same.
							strMsg = MessageFormat.format(strMsg,cmCmdResult.getPowerDomainLocation());
							cmdExecResult = new CommandExecutionResult(false, strMsg);
						}
					}
					else
					{
						String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_CAPABLE_ERR_MSG.toString();
						strMsg = MessageFormat.format(strMsg,cmCmdResult.getPowerDomainLocation());
						cmdExecResult = new CommandExecutionResult(false, strMsg);
					}
				}
			}
			else
			// shFspRole == null - need to let the user know for problem determination
			{
				// Reached only when the role is still null, which means a non-SqHFsp element whose
				// service effect query returned no role.
				throw new ServiceableElementMaintenanceException(
				                                                 "Unable to determine FSP role for location: "
				                                                 + serviceableElement.getProperty("LOCATION"));
			}
		}

		catch (PIHscClientException e)
		{
			// Client, Mtms parse and interface-creation failures are each traced and wrapped in a
			// ServiceableElementMaintenanceException that getServiceEffect passes on.
			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", e,
			                   ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		}
		catch (MtmsParseException e)
		{
			PETRACE_UTIL.trace(userData,e);
			throw new ServiceableElementMaintenanceException(e);
		}
		catch (ServiceInterfaceCreationException e)
		{
			PETRACE_UTIL.trace(userData,e);
			throw new ServiceableElementMaintenanceException(e);
		}
		finally
		{
			// The finally block runs on every exit, success included. destroyBusy is therefore
			// also called when showBusy never was, and a second time after a successful failover.
			super.destroyBusy(); // make sure the busy panel does not stay up on failure
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "prepareForFspRepairOperation", cmdExecResult);
		return cmdExecResult;
	}

	/**
	 * This method notifies the Service Lock that the repair has started. For
	 * cold maintenance this is a no-op.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void setServiceLock(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "setServiceLock", new String[]
		                                                        { "strPowerDomainLocation" }, new Object[]
		                                                                                                  { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
		// Any failure, including one from the base call, goes through
		// doCleanupAndRethrowException. That method calls cleanupFsp for this location before
		// rethrowing.
		try {
			// The concurrent path defers to the base lock. The cold path makes no lock call at
			// all, and its trace appears only when no redundant FSP is defined.
			if (!bPerformingColdMaintenance)
			{
				super.setServiceLock(strPowerDomainLocation);
			}
			else // need to do a COLD/NON_CONCURRENT operation
			{
				if (!redundantFspDefined)
				{
					PETrace.petrace(userData,"XRVCMWRF","setServiceLock -- noop, redundantFspDefined = false");
				}
			}
		} catch (Throwable thrown) {
			doCleanupAndRethrowException(thrown,strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "setServiceLock", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method notifies the Service Lock that the repair is complete. For
	 * cold maintenance this is a no-op.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void resetServiceLock(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "resetServiceLock", new String[]
		                                                          { "strPowerDomainLocation" }, new Object[]
		                                                                                                    { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
		try {
			// Mirrors setServiceLock: the base unlock runs only when not doing cold maintenance,
			// and the cold path makes no call.
			if (!bPerformingColdMaintenance)
			{
				super.resetServiceLock(strPowerDomainLocation);
			}
			else // need to do a COLD/NON_CONCURRENT operation
			{
				if (!redundantFspDefined)
				{
					PETrace.petrace(userData,"XRVCMWRF","resetServiceLock -- noop, redundantFspDefined = false");
				}
			}
		} catch (Throwable thrown) {
			doCleanupAndRethrowException(thrown,strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "resetServiceLock", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method shows the pre-deactivate panel flow and then performs the
	 * FRU level de-activate of the FSP. For cold maintenance on a system with
	 * a redundant FSP, the FSP is deactivated with a deactivateFsp command.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void elementLevelDeactivate(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "elementLevelDeactivate", new String[]
		                                                               { "strPowerDomainLocation" }, new Object[]
		                                                                                                         { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
		
		try {
			// The directed panel sequence shown before deactivation depends on the element type.
			// SqHFsp gets the H flow and every other FSP gets the ML flow. Both run before any
			// deactivate command is sent.
			if (serviceableElement instanceof SqHFsp)
			{
				invokeHPreDeactivateDirectedPanelFlow();
			}
			else
			{
				invokeMLPreDeactivateDirectedPanelFlow();
			}

			// Concurrent maintenance uses the base FRU-level deactivate. The cold branch below
			// replaces it with a direct deactivateFsp command.
			if (!bPerformingColdMaintenance)
			{
				super.elementLevelDeactivate(strPowerDomainLocation);
			}
			else // COLD/NON_CONCURRENT operation
			{
				// Cold with a redundant FSP sends deactivateFsp through FspDeactivate. Without a
				// redundant FSP nothing is sent and only a trace is written.
				if (redundantFspDefined)
				{
					PICmCommandResult cmCmdResult = null;
					try
					{
						// The async listener is created only after deactivateFsp succeeds. The
						// cold SqHFsp branch of elementLevelActivate waits on it, so this method
						// has to run first in a cold repair.
						FspDeactivate fspDeactivate = new FspDeactivate(strPowerDomainLocation,cecClient_,userData);
						// fireCommand turns client exceptions into a failed result. Failure is
						// therefore detected by the commandCompletedSuccessfully check below
						// rather than by the catch.
						cmCmdResult = fspDeactivate.processCMCommand(true, true);
						// if not successful, throw an exception
						if (!cmCmdResult.commandCompletedSuccessfully())
						{
							PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null,
							                   TraceUtilFormat.SINGLE_LINE,
							                   "deactiveFSP command did not execute successfully.");
							throw new ServiceableElementMaintenanceException("Unable to deactivate FSP.");
						}
						// set up the listener for when the fsp is ready for
						// activate from the backup FSP
						asyncListener = new ActivateBackupFspAsyncListener(userData);
					}
					catch (Throwable e)
					{
						// The ServiceableElementMaintenanceException from the failed-result check
						// passes through unchanged; any other Throwable is traced and wrapped.
						if (e instanceof ServiceableElementMaintenanceException)
							throw (ServiceableElementMaintenanceException) e;

						PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
						throw new ServiceableElementMaintenanceException(e);
					}

				}
				else
				{
					PETrace.petrace(userData,"XRVCMWRF","elementLevelDeactivate -- noop, redundantFspDefined = false");
				}
			}
		} catch (Throwable thrown) {
			// The outer catch sends every failure, including those rethrown above, through
			// doCleanupAndRethrowException before it leaves the method.
			doCleanupAndRethrowException(thrown,strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "elementLevelDeactivate", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method performs the System level deactivate required to power off
	 * the specified FRU and associated resources. It is a no-op for cold
	 * maintenance.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void systemLevelDeactivate(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "systemLevelDeactivate", new String[]
		                                                              { "strPowerDomainLocation" }, new Object[]
		                                                                                                        { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
		try {
			// Cold FSP repair skips the system-level deactivate entirely. The concurrent path uses
			// the base implementation.
			if (!bPerformingColdMaintenance)
			{
				super.systemLevelDeactivate(strPowerDomainLocation);
			}
			else
			{
				PETrace.petrace(userData,"XRVCMWRF","systemLevelDeactivate -- no-op for Fsp COLD repair");
			}

		} catch (Throwable thrown) {
			doCleanupAndRethrowException(thrown,strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "systemLevelDeactivate", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method performs the FRU level activate of the FSP, synchronizes the
	 * code levels of the primary and backup FSP if needed, and performs the
	 * final administrative failover.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void elementLevelActivate(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "elementLevelActivate", new String[]
		                                                            { "strPowerDomainLocation" }, new Object[]
		                                                                                                      { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

		try {
			if (!bPerformingColdMaintenance)
			{
				// The first attempt uses processCMCommand(false, false). The retry after a
				// code-level sync below uses (true, true).
				FruLevelActivate fruLevelActivate = new FruLevelActivate(strPowerDomainLocation);
				PICmFruLevelActivateResult piCmCmdResult = (PICmFruLevelActivateResult) fruLevelActivate
				                                                                                                                    .processCMCommand(false, false);
				PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", "FruLevelActivate",
				                   TraceUtilFormat.SINGLE_LINE, piCmCmdResult.getCommandResultMessage());
				// On failure the FSP async completion status is examined instead of throwing at
				// once, so that one status can lead to recovery.
				if (!piCmCmdResult.commandCompletedSuccessfully())
				{
					FspResponseStatus cmdCompletedStatus = piCmCmdResult.getFspAsyncCompletionStatus();
					PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
					                   "ActivatePowerDomainCmdCompletedStatus", TraceUtilFormat.SINGLE_LINE,
					                   cmdCompletedStatus.getStatusMessage(piCmCmdResult));
					// Only this one async completion status leads to a code-level sync and a
					// second activate. Any other failure status is traced and thrown, so the
					// problem list is not cleared.
					if (cmdCompletedStatus == FspResponseStatus.FSP_RESPONSE_STATUS_0x030E)
					{
						PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null,
						                   TraceUtilFormat.SINGLE_LINE, CODE_UPDATE_IN_PROGRESS);
						RedundantFspUtil redundantFspUtil = null;
						try
						{
							// A new RedundantFspUtil for this CEC synchronizes the code levels of
							// the two FSPs before the activate is repeated.
							redundantFspUtil = new RedundantFspUtil(strCecName, bIsMtmsName);
							CommandExecutionResult cmdExecResult = redundantFspUtil
							                                                                                                  .synchronizeCodeLevels(true);

							// if result is not success, terminate the CM
							// operation
							if (!cmdExecResult.commandSucceeded())
							{
								PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
								                   null, TraceUtilFormat.SINGLE_LINE,
								                   "Code update failed, terminating CM operation.");
								// A failed sync ends the action through exitCMOperation. That call
								// returns normally, so control continues to the problem-list clear
								// at the end of the try.
								exitCMOperation(strPowerDomainLocation,cmdExecResult.getResultMessage());
							}
							// else code synch successful, so re-invoke activate
							else
							{
								PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
								                   null, TraceUtilFormat.SINGLE_LINE,
								                   "Re-executing FruLevelActivate following code level update.");
								// The repeated activate is followed by doFspFailover, which
								// performs the final administrative failover, as on the direct
								// success path below.
								fruLevelActivate.processCMCommand(true, true);
								doFspFailover(strPowerDomainLocation);
							}
						}
						catch (PIHscClientException e)
						{
							PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
							                   e, ServiceableElementMaintenanceException.class);
							// Only client exceptions are wrapped here. Anything else reaches the
							// outer catch and its cleanup.
							throw new ServiceableElementMaintenanceException(e);

						}
					}
					else
					{
						PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null,
						                   TraceUtilFormat.SINGLE_LINE,
						                   "CM FruLevelActivate did not complete suyccessfully and FspResponse != 0x030E.");
						// Any other failure status throws with the command's result message; the
						// outer catch cleans up, and the problem list is left as it is.
						throw new ServiceableElementMaintenanceException(piCmCmdResult.getCommandResultMessage());
					}
				}
				else
				// FruLevelActivate completed successfully
				{
					// A first-time success goes straight to the final administrative failover.
					doFspFailover(strPowerDomainLocation);
				}
			}
			// COLD maintenance option
			else
			{
				// Cold maintenance without a redundant FSP does no activate work but still reaches
				// the problem-list clear below.
				if (redundantFspDefined)
				{
					// Defaults to DHCP. Only non-SqHFsp elements read a stored preference, so
					// SqHFsp elements always take the DHCP branch below.
					boolean usingDHCP = true;
					LocalizableText ltBusyMsg = null;
					try
					{
						if (serviceableElement instanceof SqHFsp)
						{
							// wait for the system to acknowledge the added FSP card
							ltBusyMsg = new LocalizableText(WAITING_FOR_HW_EVENT);
							// Fixed 5-second pause before waiting on the listener. An interrupt
							// only ends the pause early.
							super.showBusy(ltBusyMsg);
							try
							{
								Thread.sleep(5000L);
							} catch (InterruptedException ie)
							{
							}
							// asyncListener comes from the cold path of elementLevelDeactivate. A
							// false result removes the busy panel first and then throws
							// ERROR_FSP_TIMEOUT.
							if (!asyncListener.waitForCompletion())
							{
								super.destroyBusy();
								PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
								                   null, TraceUtilFormat.SINGLE_LINE,
								                   "elementLevelActivate - Did not receive the EVENT_READY_TO_ACTIVATE_BACKUP_FSP_EVENT.  Throwing ServiceableElementMaintenanceException( \""
								                   + ERROR_FSP_TIMEOUT + "\" )");
								throw new ServiceableElementMaintenanceException(ERROR_FSP_TIMEOUT);
							}
							super.destroyBusy();
						}
						else
						{
							// Check the user data to see if we're doing DHCP or
							// not. In the case we don't have the info, go
							// with the assumption that we're using that.
							Boolean DHCPInfo = (Boolean) userData.get("UsingDHCPForConnectivity");
							// A missing UsingDHCPForConnectivity entry keeps usingDHCP true. A
							// stored Boolean.FALSE selects the static-address branch and its extra
							// panel flow.
							if (DHCPInfo != null)
							{
								usingDHCP = DHCPInfo.booleanValue();
								PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
								                   null, TraceUtilFormat.SINGLE_LINE,
								                   "DHCP addressing to be used? => >>>" + usingDHCP + "<<<");
							}
						}

						// invoke the fru level activate
						FspActivate fspActivate = new FspActivate(strPowerDomainLocation,cecClient_,userData);
						// activateFsp is sent through FspActivate. Its fireCommand returns a
						// PICmFruLevelActivateResult for both success and client failure, which
						// this cast expects.
						PICmFruLevelActivateResult piCmCmdResult = (PICmFruLevelActivateResult) fspActivate.processCMCommand(true, true);

						CommandExecutionResult cmdExecResult = null;
						if (piCmCmdResult.commandCompletedSuccessfully())
						{
							if (usingDHCP)
							{
								ltBusyMsg = new LocalizableText(WAIT_FOR_BACKUP_RECONNECT);
								super.showBusy(ltBusyMsg);
								try
								{
									// Polling starts only after this fixed 5-minute wait. An
									// interrupt ends the wait early, and polling starts at once.
									Thread.sleep(300000);	// wait 5 min first ...
								} catch (InterruptedException ie)
								{
								}

								// Up to 30 readiness checks, one minute apart. Ready on the third
								// check leaves loop at 2 and traces "after 2 minutes". Never ready
								// leaves loop at 30, about 35 minutes counting the first wait.
								int loop = 0;
								boolean connected = false;
								while (!connected && loop < 30)
								{
									connected = queryBackupFspConnectionState();
									if (connected)
									{
										PETRACE_UTIL.trace(userData,
										                   2,
										                   "XRVCMWRF", "-- ", null,
										                   TraceUtilFormat.SINGLE_LINE,
										                   "backup FSP has re-connected after "
										                   + loop + " minutes.");
										break;
									}
									try
									{
										Thread.sleep(60000);	// try again after 1 more minute
									} catch (InterruptedException ie)
									{
									}
									loop++;
								}

								super.destroyBusy();
								// loop below 30 can only mean the break was taken, because a run
								// that never connects always ends with loop equal to 30.
								if (loop < 30)
								{
									// the backup FSP has reconnected. Do the code update.
									PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
									                   null, TraceUtilFormat.SINGLE_LINE,
									                   CODE_UPDATE_IN_PROGRESS);
									RedundantFspUtil redundantFspUtil = null;
									try
									{
										ltBusyMsg = new LocalizableText(CODE_UPDATE_IN_PROGRESS);
										super.showBusy(ltBusyMsg);
										redundantFspUtil = new RedundantFspUtil(strCecName, bIsMtmsName);
										// Code levels are synchronized after reconnection.
										// cleanupFsp for this location then runs whether or not
										// the sync succeeded, and only afterwards is the result
										// checked.
										cmdExecResult = redundantFspUtil
										                                                .synchronizeCodeLevels(true);

										cecClient_.cleanupFsp(strPowerDomainLocation);
										super.destroyBusy();

										// if result is not success, terminate
										// the CM operation
										if (!cmdExecResult.commandSucceeded())
										{
											PETRACE_UTIL
											            .trace(userData,2,"XRVCMWRF", "-- ",
											                   null,
											                   TraceUtilFormat.SINGLE_LINE,
											                   "Code update failed, terminating CM operation.");
											// exitCMOperation also calls cleanupFsp, so after a
											// failed sync this location is cleaned up a second
											// time.
											exitCMOperation(strPowerDomainLocation,cmdExecResult.getResultMessage());
										}
										// else code synch successful ...
										else
										{
											// .. so fall-through to FSP failover
											doFspFailover(strPowerDomainLocation);
										}
									}
									catch (Exception e)
									{
										// Any exception during sync or cleanup removes the busy
										// panel and is wrapped. The outer catch then runs
										// doCleanupAndRethrowException as well.
										super.destroyBusy();
										PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
										                   e, ServiceableElementMaintenanceException.class);
										throw new ServiceableElementMaintenanceException(e);
									}
								}
								else
								{
									// the backup FSP did not reconnect in time
									PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
									                   null, TraceUtilFormat.SINGLE_LINE,
									                   "Fsp did not reconnect to HMC within the alotted time limit.");
									// The timeout does not throw. The action is exited with
									// ERROR_NO_RECONNECT shown to the user, and control falls
									// through to the problem-list clear.
									exitCMOperation(strPowerDomainLocation,ERROR_NO_RECONNECT);
								}
							} // usingDHCP is true
							else // using static addresses
							{
								// Static addressing first shows the static-IP panel sequence, then
								// runs the same wait, poll, sync, cleanup and failover steps as
								// the DHCP branch.
								invokeMLStaticIPPanelFlow();
								ltBusyMsg = new LocalizableText(WAIT_FOR_BACKUP_RECONNECT);
								super.showBusy(ltBusyMsg);
								try {
									Thread.sleep(300000);	// wait 5 min first ...
								} catch (InterruptedException ie) {}
							 
								// Same limit as the DHCP loop: 30 checks one minute apart after
								// the 5-minute wait, and a final loop value below 30 means
								// connected.
								int loop = 0;
								boolean connected = false;
								while (!connected && loop < 30)
								{
									connected = queryBackupFspConnectionState();
									if (connected)
									{
										PETRACE_UTIL.trace(userData,
										                   2,
										                   "XRVCMWRF", "-- ", null,
										                   TraceUtilFormat.SINGLE_LINE,
										                   "backup FSP has re-connected after "
										                   + loop + " minutes.");
										break;
									}
									try
									{
										Thread.sleep(60000);	// try again after 1 more minute
									} catch (InterruptedException ie)
									{
									}
									loop++;
								}

								super.destroyBusy();
								if (loop < 30)
								{
									// the backup FSP has reconnected. Do the code update.
									PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
									                   null, TraceUtilFormat.SINGLE_LINE,
									                   CODE_UPDATE_IN_PROGRESS);
									RedundantFspUtil redundantFspUtil = null;
									try
									{
										ltBusyMsg = new LocalizableText(CODE_UPDATE_IN_PROGRESS);
										super.showBusy(ltBusyMsg);
										redundantFspUtil = new RedundantFspUtil(strCecName, bIsMtmsName);
										cmdExecResult = redundantFspUtil
										                                                .synchronizeCodeLevels(true);

										cecClient_
										          .cleanupFsp(strPowerDomainLocation);
										super.destroyBusy();

										// if result is not success, terminate
										// the CM operation
										if (!cmdExecResult.commandSucceeded())
										{
											PETRACE_UTIL
											            .trace(userData,2,"XRVCMWRF", "-- ",
											                   null,
											                   TraceUtilFormat.SINGLE_LINE,
											                   "Code update failed, terminating CM operation.");
											exitCMOperation(strPowerDomainLocation,cmdExecResult.getResultMessage());
										}
										// else code synch successful ...
										else
										{
											// .. so fall-through to FSP
											// failover
											doFspFailover(strPowerDomainLocation);
										}
									}
									catch (Exception e)
									{
										super.destroyBusy();
										PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
										                   e,ServiceableElementMaintenanceException.class);
										throw new ServiceableElementMaintenanceException(e);
									}
								}
								else
								{
									// the backup FSP did not reconnect in time
									PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
									                   null, TraceUtilFormat.SINGLE_LINE,
									                   "Fsp did not reconnect to HMC within the alotted time limit.");
									exitCMOperation(strPowerDomainLocation,ERROR_NO_RECONNECT);
								}
							} // using staticIPAddresses to connect to redundant FSP
						}
						else
						// something bad happened during activateFSP
						{
							// A failed activateFsp ends the action with the command's own result
							// message instead of throwing.
							exitCMOperation(strPowerDomainLocation,piCmCmdResult.getCommandResultMessage());
						}
					}
					catch (ServiceableElementMaintenanceException seme)
					{
						// Rethrown unchanged; the outer Throwable catch performs the cleanup.
						throw seme;
					}
				}
				// end: if redundantFspDefined
				else
				{
					PETrace.petrace(userData,"XRVCMWRF","elementLevelActivate -- noop, redundantFspDefined = false");
				}
			}

			// clean up the problem list
			ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
			// Reached after every branch above that did not throw, including those that called
			// exitCMOperation or did nothing without a redundant FSP. PROBLEM_MONITOR has to be
			// present in userData.
			pm.clear();
		} catch (Throwable thrown) {
			// Every failure in this method, including a missing problem monitor, is cleaned up for
			// this location and rethrown as a ServiceableElementMaintenanceException.
			doCleanupAndRethrowException(thrown,strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "elementLevelActivate", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method performs the final administrative failover for an FSP
	 * replacement when a redundant FSP is defined.
	 * 
	 * @param strPowerDomainLocation
	 * @throws ServiceableElementMaintenanceException
	 */
	protected void doFspFailover(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "doFspFailover", TraceUtilVoid.INSTANCE);

		try {
			// redundantFspDefined was determined in ctor
			if (redundantFspDefined)
			{
				try
				{
					RedundantFspUtil redundantFspUtil = new RedundantFspUtil(strCecName, bIsMtmsName);
					// Unlike prepareForFspRepairOperation, only backup readiness is checked before
					// failing over; capability and enablement are not queried again here.
					boolean bIsReadyForFailover = redundantFspUtil.isBackupFspReadyForFailover();
					PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
					                   "isBackupFspReadyForFailover", TraceUtilFormat.SINGLE_LINE,
					                   new Boolean(bIsReadyForFailover));
					if (bIsReadyForFailover)
					{
						LocalizableText ltBusyMsg = new LocalizableText(DO_FINAL_FAILOVER);
						super.showBusy(ltBusyMsg);
						CommandExecutionResult cmdExecResult = redundantFspUtil
						                                                                                  .initiateAdministrativeFailover(true);
						PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
						                   "initiateAdministrativeFailoverExecResult", TraceUtilFormat.MULTI_LINE,
						                   cmdExecResult);

						// if result is not success, abort processing
						if (!cmdExecResult.commandSucceeded())
						{
							// A failed failover ends the action without throwing. The busy panel
							// is removed in finally.
							exitCMOperation(strPowerDomainLocation,cmdExecResult.getResultMessage());
						}
					}
					// backup FSP not ready for failover: tell the user we can't proceed and
					// abort the processing
					else
					{
						String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_CAPABLE_ERR_MSG
						                                                                                                                          .toString();
						// The not-ready message is formatted with the location passed to this
						// method, not with one taken from a command result.
						strMsg = MessageFormat.format(strMsg,
						                                                       new Object[]
						                                                                  { strPowerDomainLocation });
						exitCMOperation(strPowerDomainLocation,strMsg);
					}
				}
				catch (PIHscClientException e)
				{
					PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
					                   e, ServiceableElementMaintenanceException.class);
					throw new ServiceableElementMaintenanceException(e);
				}
				finally {
					super.destroyBusy(); // make sure the busy panel does not stay up on failure
				}
			}
		} catch (Throwable thrown) {
			// Failures are cleaned up and rethrown. When called from elementLevelActivate, that
			// method's own catch cleans up the same location again.
			doCleanupAndRethrowException(thrown,strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "doFspFailover", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method performs the System level activate (unless cold maintenance
	 * is being performed) and then shows the post-activate panel flow.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void systemLevelActivate(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-- ", TraceUtilFormat.SINGLE_LINE,
		                         "PIFspConcurrentMaintenance", "systemLevelActivate", new String[]
		                                                                                         { "strPowerDomainLocation" }, new Object[]
		                                                                                                                                   { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

		// In the concurrent path the base SystemLevelActivate runs and its result is only traced.
		// It sits outside the try, so its failures skip doCleanupAndRethrowException.
		if (!bPerformingColdMaintenance)
		{
			SystemLevelActivate systemLevelActivate = new SystemLevelActivate(strPowerDomainLocation);
			PICmSystemLevelActivateResult piCmCmdResult = (PICmSystemLevelActivateResult) systemLevelActivate.processCMCommand(true, true);

			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ",
			                   "piCmCmdResult", TraceUtilFormat.MULTI_LINE, piCmCmdResult);
		}

		try
		{
			// The post-activate panel sequence runs for both concurrent and cold maintenance,
			// chosen by element type.
			if (serviceableElement instanceof SqHFsp)
			{
				PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE,
				                   "invoking post-systemLevelActivate() panel flow for H systems.");
				invokeHPostSyncDirectedPanelFlow();
			}
			else
			{
				PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE,
				                   "invoking post-systemLevelActivate() panel flow for MLx systems.");
				invokeMLPostActivateDirectedPanelFlow();
			}
		}
		catch (Throwable thrown)
		{
			doCleanupAndRethrowException(thrown, strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
		                         "PIFspConcurrentMaintenance", "systemLevelActivate", TraceUtilVoid.INSTANCE);
	}

	/**
	 * This method performs system level verification for the specified FSP.
	 * It is a no-op for cold maintenance.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	public void systemLevelVerify(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData,
		                         1,
		                         "XRVCMWRT",
		                         "-> ",
		                         TraceUtilFormat.SINGLE_LINE,
		                         "PIFspConcurrentMaintenance",
		                         "systemLevelVerify",
		                         new String[]
		                                                                 { "powerDomainLocation" },
		                         new Object[]
		                                                                   { strPowerDomainLocation },
		                         TraceUtilVoid.INSTANCE);

		try
		{
			// Cold FSP repair skips system-level verification. The concurrent path uses the base
			// verify, and failures from either are cleaned up and rethrown.
			if (!bPerformingColdMaintenance)
			{
				super.systemLevelVerify(strPowerDomainLocation);
			}
			// COLD maintenance option
			else
			{
				PETrace.petrace(userData,"XRVCMWRF","systemLevelVerify -- no-op for Fsp COLD repair");
			}
		}
		catch (Throwable thrown)
		{
			doCleanupAndRethrowException(thrown, strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData,
		                         1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "systemLevelVerify", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Identifies the type of the FRU that is being replaced.
	 * @param se --
	 *            ServiceableElementImpl instance
	 * @return integer hard-coded to 3.
	 */
	@Override
	protected int getServiceType(ServiceableElement se)
	throws ServiceableElementMaintenanceException
	{
		// Constant service type sent as the second argument of displayServiceEffect in
		// FspDisplayServiceEffectGeneral. The element argument is not consulted.
		return 3;
	}

	/**
	 * @return String object containing the name of the status bit mask for this
	 *         FRU that indicates the pending condition.
	 */
	@Override
	protected String getStatusBitMask()
	{
		// The mask's name, not a mask value, is handed to PICmFspDisplayServiceEffectResult when
		// the service effect result is built.
		return "FSP_STATUS_BIT_MASK";
	}

	/**
	 * Since this is the FSP FRU, there is no point in doing this operation.
	 */
	@Override
	protected boolean varyOnPartitionsUsingResource()
	{
		return false;
	}

	/**
	 * This method queries the backup FSP connection state to see if it is now
	 * ready for update.
	 * @return boolean to indicate if Backup FSP is connected.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	protected boolean queryBackupFspConnectionState()
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "queryBackupFspConnectionState", TraceUtilVoid.INSTANCE);
		boolean connected = false;

		try {
			// Readiness comes from PIRVMethods.readyForUpdate for this CEC name. Any Throwable,
			// including one from construction, counts as not connected, so the polling loops just
			// try again a minute later.
			PIRVMethods FSPSyncer = new PIRVMethods(strCecName, true);
			if (FSPSyncer.readyForUpdate()) {
				connected = true;
				PETrace.petrace(userData,"PIFspConcurrentMaintenanceFSPs.queryBackupFspConnectionState - ready.");
			} else {
				PETrace.petrace(userData,"PIFspConcurrentMaintenanceFSPs.queryBackupFspConnectionState - NOT ready.");
			}
		}
		catch (Throwable he)
		{
			PETrace.petrace(userData,"Exception caught checking initial FSP readiness: " + he);
			PETrace.petrace(userData,he);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "queryBackupFspConnectionState[" + connected + "]", TraceUtilVoid.INSTANCE);
		return connected;

	}

	/**
	 * This method subscribes to the ready to activate backup FSP event, once.
	 */
	public void subscribeToFspEvent()
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "subscribeToFspEvent", TraceUtilVoid.INSTANCE);
		// FspSubscription guards against building a second handler. Calls after the first only
		// write their entry and exit traces.
		if (!FspSubscription)
		{

			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null,
			                   TraceUtilFormat.SINGLE_LINE,
			                   "Starting a subscription for ready to activate backup Fsp event...");

			Hashtable cfgMap = new Hashtable();
			// The handler is built with an empty configuration table and this object as the
			// listener. It is then subscribed with the literal event id and class name shown.
			heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			heHandler.addSubscription(312, "IBMHSC_ComputerSystem");
			FspSubscription = true;
		}
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "subscribeToFspEvent", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Displays the given message (if any) and then exits the CM operation.
	 * @param strPowerDomainLocation --
	 *            String containing power domain location value for the FRU in
	 *            the form: uuuu-xx.
	 * @param strAbortServiceMsg --
	 *            message to display to the user
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	@Override
	protected void exitCMOperation(String strPowerDomainLocation, String strAbortServiceMsg)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "exitCMOperation", new String[]
		                                                                  { "strPowerDomainLocation", "strAbortServiceMsg" },
		                         new Object[]
		                                                           { strPowerDomainLocation, strAbortServiceMsg },
		                         TraceUtilVoid.INSTANCE);

		// A null message skips the display; the exit and cleanup happen either way.
		if (strAbortServiceMsg != null)
		{
			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", "strAbortServiceMsg",
			                   TraceUtilFormat.SINGLE_LINE, strAbortServiceMsg);
			displayTextMessage(strAbortServiceMsg);
		}

		// Delegates to the private one-argument overload, which sets the exit variables and then
		// cleans up the FSP at this location.
		exitCMOperation(strPowerDomainLocation);

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Exits the CM operation and cleans up the FSP at the given location.
	 */
	private void exitCMOperation(String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "exitCMOperation", new String[]
		                                                                  { "strPowerDomainLocation" }, new Object[]
		                                                                                                            { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
		try
		{
			// cleanupFsp for the location runs in finally, so it happens even when setting the
			// exit variables throws.
			exitCMOperation();
		}
		finally
		{
			doCleanup(strPowerDomainLocation);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Sets the state machine variables so that the service action exits.
	 * @throws ServiceableElementMaintenanceException --
	 *             ServiceableElementMaintenanceException
	 */
	private void exitCMOperation()
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "exitCMOperation", TraceUtilVoid.INSTANCE);

		try
		{
			// STS_CONTEXT has to hold the state-machine Context. Both variables are set to EXIT
			// before exited_ is raised, so a ValueException on either leaves exited_ false and is
			// rethrown wrapped.
			Context context = (Context) userData.get("STS_CONTEXT");
			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null,
			                   TraceUtilFormat.SINGLE_LINE,
			                   "Setting SD.USER_SELECTION_VARIABLE to EXIT");
			context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", null,
			                   TraceUtilFormat.SINGLE_LINE,
			                   "Setting OVERALL_STATUS_VARIABLE to EXIT");
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
			exited_ = true;
		}

		catch (ValueException e)
		{
			PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "--", e,
			                   ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		}

		finally
		{
			// doCleanup() passes a null location, which skips cleanupFsp; the one-argument caller
			// does the real cleanup afterwards.
			doCleanup();
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaintenance",
		                         "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	// cleans up the FSP and rethrows the given throwable as a ServiceableElementMaintenanceException
	protected void doCleanupAndRethrowException(Throwable thrown,
	                                            String strPowerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData,"<-! doCleanupAndRethrowException(" + thrown + "," + strPowerDomainLocation + ")");
		PETrace.petrace(userData,thrown);
		// Cleanup runs before the rethrow. An existing ServiceableElementMaintenanceException is
		// rethrown as is and anything else is wrapped, so callers only ever see that type.
		doCleanup(strPowerDomainLocation);
		if (thrown instanceof ServiceableElementMaintenanceException)
			throw (ServiceableElementMaintenanceException) thrown;
		throw new ServiceableElementMaintenanceException(thrown);
	}

	/**
	 * Form with no location, used by the no-argument exitCMOperation. It never calls cleanupFsp
	 * and only writes traces.
	 */
	protected void doCleanup()
	{
		doCleanup(null);
	}

	protected void doCleanup(String strPowerDomainLocation)
	{
		PETrace.petrace(userData,"-> doCleanup(" + strPowerDomainLocation + ")");
		// A client and a location are both needed. Without either, only the entry and exit traces
		// are written.
		if (cecClient_ != null && strPowerDomainLocation != null)
		{
			try {
				// Failures of cleanupFsp are traced and swallowed, so the exception already being
				// handled, if any, is the one that propagates.
				cecClient_.cleanupFsp(strPowerDomainLocation);
			} catch (Throwable toss) {
				PETrace.petrace(userData,"doCleanup exception calling cecClient_.cleanupFsp in cleanup path (ignoring): "+toss);
				PETrace.petrace(userData,toss);
			}
		}
		PETrace.petrace(userData,"<- doCleanup(" + strPowerDomainLocation + ")");
	}

	protected void invokeHPreDeactivateDirectedPanelFlow()
	throws Exception
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeHPreDeactivateDirectedPanelFlow", TraceUtilVoid.INSTANCE);
		List panelList = new ArrayList();
		// Two removal panels come first only when there is no redundant FSP.
		if (!redundantFspDefined)
		{
			panelList.add(new PBSF2RackRemoveServiceProcessorAssembly05());
			panelList.add(new PBMLRackRemoveServiceProcessorAssembly07());
		}
		// The power-off removal panel is always shown. Its data map receives text substitutions
		// taken from the element's properties.
		TextAndWideGraphicDataBean bean = new PBSqHRemoveCECFSPCardWithPowerOff10();
		Map commonPanelSubstitutions = bean.getDataMap();
		// A bean without a data map is given a new HashMap, so the puts below have a map to write
		// into.
		if (commonPanelSubstitutions == null)
		{
			commonPanelSubstitutions = new HashMap();
			bean.setDataMap(commonPanelSubstitutions);
		}
		PETrace.petrace(userData,"XRVCMWRF","-- panel substitution properties -> machinetype: "
		                + serviceableElement.getProperties().get("ENCLOSURE_TYPE"));
		// Each panel substitution key is filled from a fixed element property: enclosure type,
		// model and serial, location, description and part number.
		commonPanelSubstitutions.put("machinetype", serviceableElement.getProperties().get("ENCLOSURE_TYPE"));
		commonPanelSubstitutions.put("model", serviceableElement.getProperties().get("ENCLOSURE_MODEL"));
		commonPanelSubstitutions.put("serialnumber", serviceableElement.getProperties().get("ENCLOSURE_SERIAL"));
		commonPanelSubstitutions.put("location", serviceableElement.getProperties().get("LOCATION"));
		commonPanelSubstitutions.put("description", serviceableElement.getProperties().get("DESC"));
		commonPanelSubstitutions.put("partnum", serviceableElement.getProperties().get("PART_NUM"));
		panelList.add(bean);
		// With a redundant FSP, a time-critical warning panel follows the removal panel.
		if (redundantFspDefined)
		{
			panelList.add(new PBCommonTimeCriticalWarning10());
		}
		try
		{
			// Exceptions from the panel sequence are traced and rethrown unchanged. They then
			// reach the cleanup catch in elementLevelDeactivate.
			DefaultFru.displayCommonPanelSequence(panelList, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,"Exception caught while processing pre-deactivate directed flow graphics: "+e);
			PETrace.petrace(userData,e);
			throw e;
		}
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeHPreDeactivateDirectedPanelFlow", TraceUtilVoid.INSTANCE);
	}

	protected void invokeMLPreDeactivateDirectedPanelFlow()
	throws Exception
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeMLPreDeactivateDirectedPanelFlow", TraceUtilVoid.INSTANCE);
		List panelList = new ArrayList();
		// The partition-deactivate panel is always shown. The time-critical warning is added only
		// when a redundant FSP is defined.
		TextAndRadiobuttonGroupDataBean bean = new PBCommonCecPartitionDeactivate();
		panelList.add(bean);
		if (redundantFspDefined)
		{
			panelList.add(new PBCommonTimeCriticalWarning10());
		}
		try
		{
			DefaultFru.displayCommonPanelSequence(panelList, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,"Exception caught while processing pre-deactivate directed flow graphics: "+e);
			PETrace.petrace(userData,e);
			throw e;
		}
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeMLPreDeactivateDirectedPanelFlow", TraceUtilVoid.INSTANCE);
	}

	protected void invokeHPostSyncDirectedPanelFlow()
	throws Exception
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeHPostSyncDirectedPanelFlow", TraceUtilVoid.INSTANCE);
		List panelList = new ArrayList();
		// Three install panels are added first only without a redundant FSP. The power-on panel is
		// always last.
		if (!redundantFspDefined)
		{
			panelList.add(new PBSF2RackInstallServiceProcessorAssembly70());
			panelList.add(new PBSF2RackInstallServiceProcessorAssembly80());
			panelList.add(new PBSF2RackInstallServiceProcessorAssembly90());
		}
		panelList.add(new PBSqHCECPowerOn());
		try
		{
			DefaultFru.displayCommonPanelSequence(panelList, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,"Exception caught while processing post-activate directed flow graphics: "+e);
			PETrace.petrace(userData,e);
			throw e;
		}
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeHPostSyncDirectedPanelFlow", TraceUtilVoid.INSTANCE);
	}

	protected void invokeMLPostActivateDirectedPanelFlow()
	throws Exception
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokePostActivateDirectedPanelFlow", TraceUtilVoid.INSTANCE);
		List panelList = new ArrayList();
		// With a redundant FSP, the PU-identifier and failover-enable panels come before the two
		// install panels that are always shown.
		if (redundantFspDefined)
		{
			panelList.add(new PBMLChangePUIdentifierToB3());
			panelList.add(new PBEnableServiceProcessorFailover());
		}
		panelList.add(new PBMLInstallServiceProcessorAssemblyAndBattery180());
		panelList.add(new PBMLInstallServiceProcessorAssemblyAndBattery190());
		try
		{
			DefaultFru.displayCommonPanelSequence(panelList, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,"Exception caught while processing post-activate directed flow graphics: "+e);
			PETrace.petrace(userData,e);
			throw e;
		}
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokePostActivateDirectedPanelFlow", TraceUtilVoid.INSTANCE);
	}

	protected void invokeMLStaticIPPanelFlow()
	throws Exception
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeMLStaticIPPanelFlow", TraceUtilVoid.INSTANCE);
		List panelList = new ArrayList();
		// All three panels depend on redundantFspDefined, so without one an empty list is passed.
		// The only call in this class is made inside a redundantFspDefined branch.
		if (redundantFspDefined)
		{
			panelList.add(new PBMLMonitorOpPanelSRC10());
			panelList.add(new PBMLInstallServiceProcessorAssemblyAndBattery62());
			panelList.add(new PBMLInstallServiceProcessorAssemblyAndBattery200());
		}
		try
		{
			DefaultFru.displayCommonPanelSequence(panelList, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,"Exception caught while processing post-activate directed flow graphics: "+e);
			PETrace.petrace(userData,e);
			throw e;
		}
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "invokeMLStaticIPPanelFlow", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Shows the results panel and processes the user's selection.
	 * @return <code>true</code> if the user selected retry
	 */
	@Override
	protected boolean doRetry(PICmCommandResult cmCmdResult, ResultsAnd4ButtonGroupDataBean bean)
	throws ServiceableElementMaintenanceException
	{
		String powerDomainLocation = cmCmdResult.getPowerDomainLocation();
		boolean retry = false;
		try
		{
			// DISPLAY_HANDLE has to hold the GenericGui. replace shows the results panel and
			// returns the bean carrying the user's selection, which replaces the parameter.
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd4ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
			                                                          bean.getTemplateName(), bean, userData);
			// delay_ is cleared before the selection is read. Only the delay choice below calls
			// delayCMOperation.
			delay_ = false;
			// The four radio buttons map in order to continue, cold maintenance, retry and delay.
			// Only retry makes this method return true.
			if (bean.isFirstRadioButtonSelected())
			{
				PETrace.petrace(userData,"User has selected CONTINUE service action");
			}
			else if (bean.isSecondRadioButtonSelected())
			{
				PETrace.petrace(userData,"User has selected PERFORM COLD MAINTENANCE option");
				// Switches the later lock, deactivate, activate and verify steps to their
				// cold-maintenance behaviour for the rest of this object's life.
				bPerformingColdMaintenance = true;
			}
			else if (bean.isThirdRadioButtonSelected())
			{
				retry = true;
				PETrace.petrace(userData,"User has selected RETRY button");
			}
			else
			{
				// No selection at all is an error. Its exception is caught below and wrapped a
				// second time.
				if (!bean.isFourthRadioButtonSelected())
				{
					StringBuffer sbMsg = new StringBuffer("There were not buttons selected on the \"");
					sbMsg.append(bean).append("\" panel.");
					PETrace.petrace(userData,sbMsg.toString());
					throw new ServiceableElementMaintenanceException(sbMsg.toString());
				}
				PETrace.petrace(userData,"User has selected DELAY button");
				delayCMOperation(powerDomainLocation, null);
			}
			return retry;
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,e);
			// Every exception, including those thrown above, leaves as a new
			// ServiceableElementMaintenanceException that wraps the original.
			throw new ServiceableElementMaintenanceException(e);
		}
	}

	/**
	 * Sets up the results panel with the continue, cold maintenance, retry and
	 * delay options.
	 */
	@Override
	protected ResultsAnd4ButtonGroupDataBean beanSetup(PICmCommandResult cmCmdResult, boolean bEnableExitOption)
	throws ServiceableElementMaintenanceException
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE, "PIFspConcurrentMaintenance",
		                         "beanSetup", new String[]
		                                                  { "cmCmdResult" }, new Object[]
		                                                                                  { cmCmdResult.getClass().getName() }, TraceUtilVoid.INSTANCE);
		ResultsAnd4ButtonGroupDataBean bean = new ResultsAnd4ButtonGroupDataBean();
		String strSelectedRadioButton = null;
		// The cold-option title depends on rvType. It is null for action types other than repair,
		// replace, MES install and MES remove.
		String strPerformColdMaintenanceButtonTitle = getPerformColdMaintenanceButtonTitle();

		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());
		bean.setRadioButton1Title(PICmText.CONTINUE_CM_OP_CONCURRENTLY_BUTTON_TITLE.toString());
		// Each option is disabled when its capability check fails. The first enabled option in
		// button order becomes the default selection.
		if (!cmCmdResult.canContinueAsConcurrentMaintenance())
		{
			bean.disableControl("RadioButton1");
		}
		else
		{
			strSelectedRadioButton = "RadioButton1";
		}

		bean.setRadioButton2Title(strPerformColdMaintenanceButtonTitle);
		boolean bCanPerformColdMaintenance = false;
		// Only the FSP display-service-effect result can offer cold maintenance. Any other result
		// type keeps that option disabled.
		if (cmCmdResult instanceof PICmFspDisplayServiceEffectResult)
		{
			bCanPerformColdMaintenance = ((PICmFspDisplayServiceEffectResult) cmCmdResult).canPerformColdMaintenance();
		}
		if (!bCanPerformColdMaintenance)
		{
			bean.disableControl("RadioButton2");
		}
		else if (strSelectedRadioButton == null)
		{
			strSelectedRadioButton = "RadioButton2";
		}

		bean.setRadioButton3Title(PICmText.RETRY_COMMAND_BUTTON_TITLE.toString());
		if (!cmCmdResult.canRetryCommand())
		{
			bean.disableControl("RadioButton3");
		}
		else if (strSelectedRadioButton == null)
		{
			strSelectedRadioButton = "RadioButton3";
		}

		bean.setRadioButton4Title(PICmText.DELAY_CM_OP_BUTTON_TITLE.toString());
		// Delay stays enabled if the result allows delaying or the caller asks for the exit
		// option. For example, canDelayServiceAction false with bEnableExitOption true keeps it
		// enabled, and it becomes the default if no earlier option is.
		if (!cmCmdResult.canDelayServiceAction() && !bEnableExitOption)
		{
			bean.disableControl("RadioButton4");
		}
		else if (strSelectedRadioButton == null)
		{
			strSelectedRadioButton = "RadioButton4";
		}

		// A non-null selection means at least one option is enabled. The cancel button is hidden,
		// so the user must choose one of them.
		if (strSelectedRadioButton != null)
		{
			bean.setButtongroupSelection(new String[] { strSelectedRadioButton });
			bean.hideCancelButton();
			String strFruLocation = (String) serviceableElement.getProperty("LOCATION");
			// A missing location shows as N/A, and a missing description falls back to the
			// location, so both fields always have text.
			if (strFruLocation == null)
			{
				strFruLocation = "N/A";
			}
			String strFruDescription = (String) serviceableElement.getProperty("DESC");
			if (strFruDescription == null)
			{
				strFruDescription = strFruLocation;
			}
			bean.setLocation(strFruLocation);
			bean.setDescription(strFruDescription);
			bean.setText("");
			bean.setResults(cmCmdResult.getCommandResultMessage());
			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE, "PIFspConcurrentMaintenance",
			                         "beanSetup", bean);
			return bean;
		}

		// All four options are disabled, so no usable panel can be built and this throws instead
		// of returning a bean.
		StringBuffer sbMsg = new StringBuffer("ResultsAnd4ButtonGroupDataBean bean setup failed because none of");
		sbMsg.append("the options can be enabled.");
		PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", "throwing ServiceableElementMaintenanceException",
		                   TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
		PETRACE_UTIL.trace(userData,2,"XRVCMWRF", "-- ", "cmCmdResult", TraceUtilFormat.SINGLE_LINE, cmCmdResult);
		throw new ServiceableElementMaintenanceException(sbMsg.toString());
	}

	// title of the cold maintenance option for the current service action type
	private String getPerformColdMaintenanceButtonTitle()
	{
		String strTitle = null;
		// rvType has to be present in userData. Types other than the four listed return null, and
		// that null becomes the second button's title.
		String strServiceActionType = (String) userData.get("rvType");
		if (strServiceActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
		    || strServiceActionType.equals(ServiceActionType.REPLACE_FRU.toString()))
		{
			strTitle = PICmText.PERFORM_COLD_REPAIR_BUTTON_TITLE.toString();
		}
		else if (strServiceActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString()))
		{
			strTitle = PICmText.PERFORM_COLD_ADD_BUTTON_TITLE.toString();
		}
		else if (strServiceActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))
		{
			strTitle = PICmText.PERFORM_COLD_REMOVE_BUTTON_TITLE.toString();
		}
		return strTitle;
	}

	/**
	 * Blocks until the primary FSP is connected or the wait time has passed,
	 * and stores the connection status under "connected" in the given map.
	 * @param wait --
	 *            time to wait
	 * @param map --
	 *            Map for getting and setting of values
	 */
	@Override
	public void waitForState(int wait, Map map)
	{
		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "waitForState", TraceUtilVoid.INSTANCE);

		try
		{
			// strCecName must parse as an Mtms. Any exception here or during the wait is traced
			// and swallowed, and the "connected" entry is left unset in the map.
			Mtms mtms = Mtms.parse(this.strCecName); // get a mtms object
			ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = ServiceInterfaceObjectFactoryImpl
			                                                                                                     .getInstance();
			// The wait happens only when the primary is not already connected. The map entry is
			// queried again afterwards, so it reflects the state at that moment.
			FspConnectionMonitor fspConnectionMonitor = (FspConnectionMonitor) svcInterfaceObjFactory
			                                                                                                                  .createInterface(FspConnectionMonitor.class, mtms);

			// if the primary is already connected there is nothing for us to
			// do!
			if (!fspConnectionMonitor.isPrimaryFspConnected())
				fspConnectionMonitor.waitForPrimaryFspToConnect(wait);
			// set the status
			map.put("connected", new Boolean(fspConnectionMonitor
			                                                                   .isPrimaryFspConnected()));
		}

		catch (Exception e)
		{
			PETrace.petrace(userData,"XRVCMWRF","PIFspConcurrentMaiantenance.waitForState(): Exception caught: "+e);
			PETrace.petrace(userData,"XRVCMWRF",e);
		}

		PETRACE_UTIL.traceMethod(
		                         userData, 1,
		                         "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspConcurrentMaiantenance",
		                         "waitForState", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Command driver for deactivateFsp in the cold path. Its own cecClient_ and userData_ fields
	 * shadow the enclosing ones inside this class.
	 */
	protected class FspDeactivate extends CMCommandDriver
	{
		PIHSCCECClient cecClient_ = null;
		Map userData_ = null;

		public FspDeactivate(String powerDomainLocation, PIHSCCECClient cecClient, Map userData)
		{
			super(powerDomainLocation);
			// busyMessage_ and operationId_ are inherited driver fields, set here to this
			// command's busy text and operation name.
			busyMessage_ = new LocalizableText(FRU_LEVEL_DEACTIVATE);
			operationId_ = "deactivateFsp";
			cecClient_ = cecClient;
			userData_ = userData;
		}

		/**
		 * This method fires (invokes) the deactivateFsp command on the CEC client.
		 * @return PICmCommandResult object containing the results from executing
		 *         this CM operation.
		 * @throws ServiceableElementMaintenanceException --
		 *             ServiceableElementMaintenanceException
		 */
		@Override
		public PICmCommandResult fireCommand()
		throws ServiceableElementMaintenanceException
		{
			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "FspDeactivate",
			                         "fireCommand", TraceUtilVoid.INSTANCE);

			PICmCommandResult piCmCmdResult = null;
			try
			{
				// The driver's power domain location is sent to deactivateFsp and is also used to
				// build the pre-exchange result.
				PropertyBean resultsBean = cecClient_
				                                                   .deactivateFsp(super.getPowerDomainLocation());
				piCmCmdResult = new PICmPreExchangeCommandResult(userData_,
				                                                                                                       "deactivateFsp", super.getPowerDomainLocation(),
				                                                                                                       resultsBean);

			}

			catch (PIHscClientException e)
			{

				// Client exceptions become a failure result instead of propagating, so callers
				// check commandCompletedSuccessfully on the returned object.
				PETRACE_UTIL.trace(userData_,2,
				                   "XRVCMWRF", "-- ", null,
				                   TraceUtilFormat.SINGLE_LINE,
				                   "Caught exception on call to PICmCIMClient.FspDeactivate():  "
				                   + e);
				PETRACE_UTIL.trace(userData_,e);
				piCmCmdResult = new PICmPreExchangeCommandResult(userData_,
				                                                                                                                   "deactivateFsp", e);
			}

			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "FspDeactivate",
			                         "fireCommand", piCmCmdResult);

			return piCmCmdResult;
		}
	}

	/**
	 * Command driver for activateFsp in the cold path. Like FspDeactivate, it keeps its own client
	 * and user-data fields.
	 */
	protected class FspActivate extends CMCommandDriver
	{
		PIHSCCECClient cecClient_ = null;
		Map userData_ = null;

		public FspActivate(String powerDomainLocation, PIHSCCECClient cecClient, Map userData)
		{
			super(powerDomainLocation);
			busyMessage_ = new LocalizableText(FRU_LEVEL_ACTIVATE);
			operationId_ = "activateFsp";
			cecClient_ = cecClient;
			userData_ = userData;
		}

		/**
		 * This method fires (invokes) the activateFsp command on the CEC client.
		 * @return PICmCommandResult object containing the results from executing
		 *         this CM operation.
		 * @throws ServiceableElementMaintenanceException --
		 *             ServiceableElementMaintenanceException
		 */
		@Override
		public PICmCommandResult fireCommand()
		throws ServiceableElementMaintenanceException
		{
			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "FspAeactivate",
			                         "fireCommand", TraceUtilVoid.INSTANCE);

			PICmFruLevelActivateResult piCmCmdResult = null;
			try
			{
				PropertyBean resultsBean = cecClient_
				                                                   .activateFsp(super.getPowerDomainLocation());
				// Both the success and the exception branches build a PICmFruLevelActivateResult,
				// which elementLevelActivate relies on when it casts the result.
				piCmCmdResult = new PICmFruLevelActivateResult(userData_,
				                                                                                                     "activateFsp", super.getPowerDomainLocation(),
				                                                                                                     resultsBean);

			}

			catch (PIHscClientException e)
			{

				PETRACE_UTIL.trace(userData,2,
				                   "XRVCMWRF", "-- ", null,
				                   TraceUtilFormat.SINGLE_LINE,
				                   "Caught exception on call to PICmCIMClient.activateFsp:  "
				                   + e);
				PETRACE_UTIL.trace(userData,e);
				piCmCmdResult = new PICmFruLevelActivateResult(userData_,
				                                                                                                             "activateFsp", e);
			}

			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "FspActivate",
			                         "fireCommand", piCmCmdResult);

			return piCmCmdResult;
		}
	}

	/**
	 * This sub-class of DisplayServiceEffectGeneral issues the
	 * displayServiceEffect call for the FSP FRU.
	 */
	protected class FspDisplayServiceEffectGeneral extends
	com.ibm.sfp.p.service.cec.PICECConcurrentMaintenance.DisplayServiceEffectGeneral
	{
		public FspDisplayServiceEffectGeneral(String powerDomainLocation)
		{
			super(powerDomainLocation);
		}

		/**
		 * This method fires (invokes) the displayServiceEffect command on the
		 * CEC client.
		 * @return PICmCommandResult object containing the results from executing
		 *         this CM operation.
		 * @throws ServiceableElementMaintenanceException --
		 *             ServiceableElementMaintenanceException
		 */
		@Override
		public PICmCommandResult fireCommand()
		throws ServiceableElementMaintenanceException
		{
			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "FspDisplayServiceEffectGeneral",
			                         "fireCommand", TraceUtilVoid.INSTANCE);

			PICmFspDisplayServiceEffectResult cmCmdResult = null;

			try
			{
				// Uses the enclosing class's cecClient_, passing 0, this FRU's service type from
				// getServiceType, and null to displayServiceEffect.
				PropertyBean resultsBean = cecClient_
				                                                   .displayServiceEffect(
				                                                                         (short) 0,
				                                                                         (short) getServiceType(serviceableElement),
				                                                                         null);
				// Cold support is queried in the same call, so the result can later answer
				// canPerformColdMaintenance for beanSetup's second radio button.
				boolean bIsColdCMSupported = cecClient_
				                                                                 .isNonConcurrentOperationSupported();
				cmCmdResult = new PICmFspDisplayServiceEffectResult(
				                                                                                                      userData, operationId_,
				                                                                                                      super.getPowerDomainLocation(),
				                                                                                                      getStatusBitMask(),
				                                                                                                      bIsColdCMSupported,
				                                                                                                      resultsBean);
			}

			catch (PIHscClientException e)
			{
				// On a client exception the result is built from the exception, so
				// getServiceEffect still receives a result object to read.
				PETRACE_UTIL.trace(userData,2,
				                   "XRVCMWRF", "-- ", null,
				                   TraceUtilFormat.SINGLE_LINE,
				                   "Caught exception on call to PICmCIMClient.displayServiceEffect:  "
				                   + e);
				PETRACE_UTIL.trace(userData,e);
				cmCmdResult = new PICmFspDisplayServiceEffectResult(
				                                                                                                           userData, operationId_, e);

			}

			PETRACE_UTIL.traceMethod(
			                         userData, 1,
			                         "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "FspDisplayServiceEffectGeneral",
			                         "fireCommand", cmCmdResult);
			return cmCmdResult;
		}
	}
}
