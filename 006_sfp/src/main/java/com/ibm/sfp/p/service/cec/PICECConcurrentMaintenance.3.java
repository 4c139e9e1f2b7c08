package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.CmServiceLockOwner;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.text.MessageFormat;

public abstract class PICECConcurrentMaintenance extends
		DefaultServiceableElementMaintenance implements
		ServiceableElementMaintenance, PAHscEventListener,
		ConnectionStateChangeListener {

	protected static final PETraceUtil PETRACE_UTIL = PETraceUtil
			.getTraceUtil();

	/**
	 * Every command class below calls through this client. It must be set before any fireCommand
	 * runs.
	 */
	protected PIHSCCECClient cecClient_ = null;

	protected CmServiceLockOwner cmSvcLockOwner = null;

	protected String hmcId = null;

	protected int hmcToolType = Integer.MIN_VALUE;

	/**
	 * Queries the current service lock state through the CEC client. The result is always a
	 * PICmQueryServiceLockResult, including on client failure.
	 */
	protected class QueryServiceLock extends CMCommandDriver {
		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public QueryServiceLock(String powerDomainLocation) {

			super(powerDomainLocation);
			busyMessage_ = PICmText.PERFORMING_QUERY_SERVICE_LOCK_BUSY_MSG;
			operationId_ = "QueryServiceLock";
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE, "QueryServiceLock", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmQueryServiceLockResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// Client failures are not propagated. They are wrapped into a result object
				// carrying the exception, so callers inspect the result rather than catching.
				resultsBean = cecClient_.queryServiceLock();
				cmCmdResult = new PICmQueryServiceLockResult(userData,
						super.getOperationId(), super.getPowerDomainLocation(),
						resultsBean);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.QueryServiceLock:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				cmCmdResult = new PICmQueryServiceLockResult(userData,
						operationId_, e);
			}

			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "QueryServiceLock", "fireCommand",
					cmCmdResult);
			return cmCmdResult;
		}
	}

	/**
	 * Releases a service lock, optionally forced. cmPhase is carried into the result for the
	 * caller's phase handling.
	 */
	protected class ResetServiceLock extends CMCommandDriver {
		private PICmPhase cmPhase = null;

		private boolean forceReset = false;

		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public ResetServiceLock(String powerDomainLocation, PICmPhase cmPhase,
				boolean forceReset) {

			super(powerDomainLocation);
			// Unlike QueryServiceLock, the busy text includes the power domain location, formatted
			// into the localized message.
			busyMessage_ = new LocalizableText(MessageFormat.format(
					PICmText.PERFORMING_RESET_SERVICE_LOCK_BUSY_MSG
							.toString(), powerDomainLocation));
			operationId_ = "ResetServiceLock";
			this.cmPhase = cmPhase;
			this.forceReset = forceReset;
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE, "ResetServiceLock", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmResetServiceLockResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// The service type is narrowed to short for the client call, so values outside the
				// short range would be truncated.
				resultsBean = cecClient_.resetServiceLock((short) getServiceType(serviceableElement),
						super.getPowerDomainLocation(),
						new Boolean(forceReset));
				cmCmdResult = new PICmResetServiceLockResult(userData,
						super.getOperationId(), super.getPowerDomainLocation(),
						resultsBean, cmPhase);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.ResetServiceLock:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				cmCmdResult = new PICmResetServiceLockResult(userData,
						operationId_, e, cmPhase);
			}
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "ResetServiceLock", "fireCommand",
					cmCmdResult);
			return cmCmdResult;
		}
	}

	/**
	 * Acquires the service lock. If the lock is already held by this HMC, it resets the lock and
	 * tries once more (see processCMCommand).
	 */
	protected class SetServiceLock extends CMCommandDriver {
		private PICmPhase cmPhase = null;

		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public SetServiceLock(String powerDomainLocation, PICmPhase cmPhase) {

			super(powerDomainLocation);
			busyMessage_ = new LocalizableText(MessageFormat.format(
					PICmText.PERFORMING_SET_SERVICE_LOCK_BUSY_MSG.toString(),
					powerDomainLocation));
			operationId_ = "SetServiceLock";
			this.cmPhase = cmPhase;
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE, "SetServiceLock", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmSetServiceLockResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// The service type and power domain location identify which lock to take. The
				// result keeps cmPhase so later handling knows which phase requested it.
				resultsBean = cecClient_.setServiceLock(
						(short) getServiceType(serviceableElement),
						super.getPowerDomainLocation());
				cmCmdResult = new PICmSetServiceLockResult(userData,
						super.getOperationId(), super.getPowerDomainLocation(),
						resultsBean, cmPhase);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.setServiceLock:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				cmCmdResult = new PICmSetServiceLockResult(userData,
						operationId_, e, cmPhase);
			}
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "SetServiceLock", "fireCommand",
					cmCmdResult);
			return cmCmdResult;
		}

		/**
		 * This method issues the Set Service Lock command and handles a failure
		 * that the CEC is already locked by this HMC, by attempting to release
		 * the lock, and then re-issuing the Set Service Lock command.
		 */
		protected PICmCommandResult processCMCommand(
				boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed)
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.MULTI_LINE, "SetServiceLock",
					"processCMCommand", new String[] {
							"bExitCMCmdOnFailure", "bExitCMOpCannotProceed" },
					new Object[] { new Boolean(bExitCMOpOnCmdFailure),
							new Boolean(bExitCMOpOnCannotProceed) },
					TraceUtilVoid.INSTANCE);

			PICmSetServiceLockResult cmCmdResult = null;
			boolean bDoneProcessing = false;
			// Loop through this operation until the operation completes,
			// fails, or gives up
			// because too many errors have occurred.
			try {
				// At most two attempts are made. The second pass exists only to re-issue Set
				// Service Lock after this HMC's stale lock has been reset; if the lock is still in
				// use on that pass, the loop ends anyway and the failed result is returned.
				for (int i = 0; (i < 2 && !bDoneProcessing); i++) {
					// Show busy message.
					showBusy(busyMessage_);

					// Fire the CM Command and get the result indicator.
					cmCmdResult = (PICmSetServiceLockResult) fireCommand();

					// Clean up the busy message.
					destroyBusy();

					// A successful set ends the loop at once. Every failure branch below either
					// sets this flag or leaves it false, which allows one retry.
					bDoneProcessing = cmCmdResult.commandCompletedSuccessfully();
					if (!bDoneProcessing) {
						// If the failure was due to a critical error, or due
						// to
						// the lock not acquired due to target locked by this
						// HMC,
						// than process accordingly.
						if (cmCmdResult.isCriticalError()) {
							postCriticalErrorDetected(cmCmdResult
									.getCommandResultMessage());
							bDoneProcessing = true;
						} else if (cmCmdResult.isServiceLockInUse()) {
							PETRACE_UTIL
									.trace(
											userData,
											2,
											"XRVCMWRF",
											"-- ",
											"cmCmdResult.isServiceLockInUse()",
											TraceUtilFormat.SINGLE_LINE,
											"true");

							// This local variable shadows the cmSvcLockOwner field, so the field
							// is not updated here.
							CmServiceLockOwner cmSvcLockOwner = cmCmdResult
									.getServiceLockOwnerInfo();

							PETRACE_UTIL
									.trace(
											userData,
											2,
											"XRVCMWRF",
											"--",
											"cmSvcLockOwner",
											TraceUtilFormat.MULTI_LINE,
											cmSvcLockOwner);

							// Only try to reset the lock when this HMC owns it.
							if (cmSvcLockOwner != null) {
								// The owner is matched against hmcId and hmcToolType. These start
								// as null and Integer.MIN_VALUE, so they must be assigned before
								// this point for the match to succeed.
								if (cmSvcLockOwner.isServiceLockOwner(
										hmcToolType, hmcId)) {
									if (shouldServiceLockBeReset(
											"SetServiceLock",
											super.getPowerDomainLocation(),
											cmSvcLockOwner)) {
										/*
										 * Try to reset the lock, since it's
										 * owned by this instance of the
										 * interface.
										 */
										ResetServiceLock resetServiceLock = new ResetServiceLock(
												cmSvcLockOwner
														.getFruLocationCode(),
												cmPhase, true);
										// processCMCommand(true, true) lets the reset's own
										// failure handling exit the operation. The cast assumes
										// ResetServiceLock's result type comes back unchanged.
										PICmResetServiceLockResult resetSvcLockResult = (PICmResetServiceLockResult) resetServiceLock
												.processCMCommand(true, true);

										// Set the flag indicating whether or
										// not we
										// should continue trying to set the
										// lock.
										bDoneProcessing = !resetSvcLockResult
												.commandCompletedSuccessfully();
									} else {
										// Since we can't reset the lock, just
										// consider
										// the processing complete.
										bDoneProcessing = true;
									}
								} else {
									// A lock owned by another HMC or tool goes through the common
									// result handling, which decides whether to stop or retry.
									bDoneProcessing = super
											.processCMCommandResult(
													cmCmdResult, true, true);
								}
							}
						} else {
							bDoneProcessing = super.processCMCommandResult(
									cmCmdResult, true, true);
						}
					}
				}
			} catch (ServiceableElementMaintenanceException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception processing CM command:  "
								+ e.toString());

				// The busy message is removed here and again in finally. That way it is cleared
				// even if the exception came from fireCommand before the destroyBusy in the loop
				// ran.
				destroyBusy();

				// Re-throw the exception.
				throw e;
			} finally {
				destroyBusy();
			}
			// cmCmdResult is non-null here because the loop body always runs at least once, and
			// any exception has already been rethrown.
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "SetServiceLock",
					"processCMCommand", cmCmdResult.getCommandResultMessage());
			return cmCmdResult;
		}
	}

	/**
	 * Runs a system-level service effect query and wraps the outcome as a
	 * PICmSystemLevelVerifyResult.
	 */
	protected class DisplayServiceEffectSystem extends CMCommandDriver {
		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public DisplayServiceEffectSystem(String powerDomainLocation) {

			super(powerDomainLocation);
			busyMessage_ = PICmText.PERFORMING_SYSTEM_LEVEL_VERIFICAITON_BUSY_MSG;
			operationId_ = "DisplayServiceEffect";
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE,
					"DisplayServiceEffectSystem", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmCommandResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// System level service effect query.
				resultsBean = cecClient_
						.displayServiceEffect(
								(short) 1,
								(short) getServiceType(serviceableElement),
								super.getPowerDomainLocation());

				// The result is built with getStatusBitMask() so the verification can check the
				// returned status against it.
				cmCmdResult = new PICmSystemLevelVerifyResult(userData,
						operationId_, super.getPowerDomainLocation(),
						getStatusBitMask(), resultsBean);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.displayServiceEffect:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				// On client failure the verify result carries only the exception, with no location
				// or status mask.
				cmCmdResult = new PICmSystemLevelVerifyResult(userData,
						operationId_, e);
			}
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE,
					"DisplayServiceEffectSystem", "fireCommand", cmCmdResult);
			return cmCmdResult;
		}
	}
}
