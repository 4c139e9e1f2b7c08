package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

public abstract class PICECConcurrentMaintenance extends DefaultServiceableElementMaintenance implements
		ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener {
	protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();

	// listener class for hmc to hsc messages
	protected class FSPAsyncListener implements PAHscEventListener {
		private Collection eventsReceived = Collections.synchronizedCollection(new Vector());
		private String newLocationCode = null;

		// Just get the current newLocationCode
		public String getNewLocationCode() {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "getNewLocationCode", TraceUtilVoid.INSTANCE);
			return newLocationCode;
		}

		// Subscribes to the APD progress (306) and completion (307) events
		public FSPAsyncListener() {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "FSPAsyncListener", TraceUtilVoid.INSTANCE);
			// Empty configuration map, so the handler uses its defaults
			Hashtable cfgMap = new Hashtable();
			PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			heHandler.addSubscription(306, "IBMHSC_ComputerSystem");
			heHandler.addSubscription(307, "IBMHSC_ComputerSystem");

			try {
				// Give the subscriptions time to become active before events are expected
				final int iWaitForReadyMillis = 10000;
				Thread.sleep(iWaitForReadyMillis);
			}
			catch (InterruptedException toss) {
			}
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "FSPAsyncListener", TraceUtilVoid.INSTANCE);
		}

		/*
		 * Wait for completion of an asynchronous CCM APD action on an FSP based machine.
		 * @param numProgressCodesExpected [in] The number of major SRC progress codes expected for the APD action.
		 * @return [out] FspResponseStatus com.ibm.sfp.p.service.cec.FspResponseStatus.
		 * @exception com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException If waiting fails.
		 */
		public synchronized FspResponseStatus waitForCompletion(int numProgressCodesExpected)
				throws ServiceableElementMaintenanceException {
			PICECConcurrentMaintenance.PETRACE_UTIL
					.traceMethod(userData, 1, "XRVCMWRT",
							"-> ", 
							TraceUtilFormat.SINGLE_LINE, "FSPAsyncListener", "waitForCompletion",
							new String[] { "numProgressCodesExpected" },
							new Object[] { new Integer(numProgressCodesExpected) },
							TraceUtilVoid.INSTANCE);
			Map data = null;
			FspResponseStatus fspResponseStatus = null;
			int numProgressCodesReceived = 0;
			String lastMajorSrc = "none received";
			String lastMinorSrc = "none received";
			// The progress SRC, major or minor, is taken from a fixed slice of SRC_DATA in the HSC event object.
			final int MAJOR_OFFSET = 40;
			final int MAJOR_LENGTH = 31;
			final int MINOR_OFFSET = 40;
			final int MINOR_LENGTH = 31;
			startProgress();
			final int APD_TIMEOUT_MILLIS = 30000;
			final int MAX_EVENT_RETRIES = 60;  // 30 minutes in 30 second intervals
			try {
				updateProgress(numProgressCodesExpected, 1, lastMajorSrc, lastMinorSrc);
				int timesWaited;
				boolean done = false;
				do {
					// Each outer pass allows up to 60 waits of 30 seconds (60 × 30000 ms = 30
					// minutes) before giving up, and the count restarts on every pass. The loop
					// also ends early as soon as any event is queued, so a spurious wakeup with an
					// empty queue only uses up one retry.
					for (timesWaited = 0; timesWaited < MAX_EVENT_RETRIES && eventsReceived.size() == 0; timesWaited++) {
						try {
							PETrace.petrace(userData, "XRVCMWRD", 
									"FSPAsyncListener.waitForCompletion waiting 30 seconds for async event.");
							// wait releases this listener's monitor, which hscEventOccured needs
							// before it can queue an event and notify. Both methods take this
							// monitor first and the event collection second, so the lock order is
							// the same on both sides.
							wait(APD_TIMEOUT_MILLIS);
						}
						catch (InterruptedException e) {
							PETrace.petrace(userData, "XRVCMWRF",
								"FSPAsyncListener.waitForCompletion caught InterruptedException " + e);
							PICECConcurrentMaintenance.PETRACE_UTIL.trace(
								userData, 2, "XRVCMWRF",
								"-- ", "FSPAsyncListener.waitForCompletion - this.colEventsReceived",
									TraceUtilFormat.MULTI_LINE, eventsReceived);
							// Logged only; waiting continues.
						}
					}
					// Holding the collection's lock while iterating and clearing means no event
					// can be added in between and then lost by clear().
					synchronized (eventsReceived) {
						if (eventsReceived.size() == 0) {
							PETrace.petrace(userData, "XRVCMWRF", 
									"FSPAsyncListener.waitForCompletion Timed out waiting for asyncs. numProgressCodesExpected=" + numProgressCodesExpected + ",numProgressCodesReceived=" + numProgressCodesReceived);
							// The queue is still empty after the last retry, so the wait ends with
							// the timeout status and no completion event.
							fspResponseStatus = FspResponseStatus.FSP_RESPONSE_STATUS_0x0007;
							done = true;
						}
						else {
							for (Iterator itEvent = eventsReceived.iterator(); itEvent.hasNext();) {
								com.ibm.hsc.indication.client.HSCEvent evt = (com.ibm.hsc.indication.client.HSCEvent) itEvent.next();
								int evtType = evt.getEventType();
	                            PICECConcurrentMaintenance.PETRACE_UTIL
	                            		.trace(userData, 2,
	                            				 "XRVCMWRF",
									"-- ", "FSPAsyncListener.waitForCompletion evt", TraceUtilFormat.SINGLE_LINE, evt);
								if (evtType == 306) {
									data = (Map) evt.getOldRObject();
									// A missing or non-Integer SRC_TYPE throws here. The catch
									// below wraps that in ServiceableElementMaintenanceException.
									int majorMinor = ((Integer) data.get("SRC_TYPE")).intValue();
									PETrace.petrace(userData, "XRVCMWRF",
											"FSPAsyncListener.waitForCompletion SRC_TYPE=" + majorMinor);
									// SRC_TYPE 1 marks a major progress code. Only major codes
									// count toward numProgressCodesExpected. Any other value is
									// treated as a minor code.
									if (majorMinor == 1) {
										numProgressCodesReceived++;
										lastMajorSrc = (String) data.get("SRC_DATA");
										// This keeps characters 40 through 70 (31 characters).
										// SRC_DATA must be at least 71 characters long, or
										// substring throws and the whole wait fails.
										lastMajorSrc = lastMajorSrc.substring(MAJOR_OFFSET, MAJOR_LENGTH + MAJOR_OFFSET);
										PETrace.petrace(userData, "XRVCMWRF",
												"FSPAsyncListener.waitForCompletion major progress SRC="
														+ lastMajorSrc);
									}
									else {
										lastMinorSrc = (String) data.get("SRC_DATA");
										lastMinorSrc = lastMinorSrc.substring(MINOR_OFFSET, MINOR_LENGTH + MINOR_OFFSET);
										PETrace.petrace(userData, "XRVCMWRF",
												"FSPAsyncListener.waitForCompletion minor progress SRC=" + lastMinorSrc);
									}
								}
								else if (evtType == 307) {
									data = (Map) evt.getOldRObject();
									PICECConcurrentMaintenance.PETRACE_UTIL.trace(
										userData, 2,
											"XRVCMWRF",
											"-- ", "FSPAsyncListener.waitForCompletion EVENT_FSP_CCM_APD_COMP_EVENT oldObject", 
										TraceUtilFormat.SINGLE_LINE, data);
									UnsignedInt16 uintStatusCode = (UnsignedInt16) data.get("STATUS"); // message return status code from FSP
									PICECConcurrentMaintenance.PETRACE_UTIL.trace(
										userData,
											2,
										"XRVCMWRF",
											"-- ", "FSPAsyncListener.waitForCompletion uintStatusCode", TraceUtilFormat.SINGLE_LINE, uintStatusCode);
                                    // An unrecognised status value gives null here and is mapped
                                    // to the 0x0006 status. A missing STATUS entry throws instead
                                    // and fails the wait.
                                    fspResponseStatus = FspResponseStatus.valueOf(uintStatusCode.intValue());
                                    if (fspResponseStatus == null) {
                                       	fspResponseStatus = FspResponseStatus.FSP_RESPONSE_STATUS_0x0006;
                                    }
									// This is stored only for getNewLocationCode and is read after
									// the wait returns. It stays null if the completion event
									// carries no new location code.
									newLocationCode = (String) data.get("NEW_LOCATION_CODE");
									done = true;
								}
								else {
									PETrace.petrace(userData, "XRVCMWRF",
											"FSPAsyncListener.waitForCompletion UNMAPPED event type received???");
								}

								// Progress is refreshed after every event, including unrecognised
								// ones, so the display always shows the latest counts.
								updateProgress(numProgressCodesExpected, numProgressCodesReceived, lastMajorSrc, lastMinorSrc);
							}
							eventsReceived.clear();
						}
					} // End of synchronized (eventsReceived)
				} while (!done && numProgressCodesReceived <= numProgressCodesExpected);
			}
			catch (Throwable e) {
				PETrace.petrace(userData, "XRVCMWRF",
					"FSPAsyncListener.waitForCompletion exception caught: " + e);
				PETrace.petrace(userData, e);
				// Every failure reaches the caller as ServiceableElementMaintenanceException. An
				// existing one is rethrown unchanged rather than wrapped a second time.
				if (!(e instanceof ServiceableElementMaintenanceException)) {
					throw new ServiceableElementMaintenanceException(e);
				}
				throw (ServiceableElementMaintenanceException) e;
			}
			finally {
				// Failures in endProgress are swallowed so they cannot hide the exception or
				// result of the wait itself.
				try {
					endProgress();
					PETrace.petrace(userData, "XRVCMWRF",
							"FSPAsyncListener.waitForCompletion end progress complete");
				}
				catch (Throwable toss) {
				}
			}
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "waitForCompletion", fspResponseStatus);
			return fspResponseStatus;
		}

		// Invoked by HSC as events occur
		public synchronized void hscEventOccured(HSCEvent evt) {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "hscEventOccured", new String[] { "evt" }, new Object[] { evt },
					TraceUtilVoid.INSTANCE);
			synchronized (eventsReceived) {
				eventsReceived.add(evt);
				PICECConcurrentMaintenance.PETRACE_UTIL.trace(
					userData, 2, "XRVCMWRF",
						"-- ", "hscEventOccurred - this.colEventsReceived", TraceUtilFormat.MULTI_LINE, eventsReceived);
			}
			notify();
		}
	}

	// inner class handles asynchronous notification from HSC of PHYP state change
	protected class PhypStatusChangeListener implements PAHscEventListener {
		private String strCmCommand = null;
		private Collection colEventsReceived = Collections.synchronizedCollection(new Vector());
		private PhypAsyncCompletionResult phypAsyncCompletionChgResult = null;

		public PhypStatusChangeListener(String strCMCommand) {
			PICECConcurrentMaintenance.PETRACE_UTIL
					.traceMethod(userData, 1, "XRVCMWRT",
							"--> ctor ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
							"PhypStatusChgAsyncListener", new String[] { "strCMCommand" }, new Object[] { strCMCommand },
							TraceUtilVoid.INSTANCE);

			// Empty configuration map, so the handler uses its defaults
			strCmCommand = strCMCommand;
			Hashtable cfgMap = new Hashtable();
			PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			final int EVENT_FSP_STATUS_CHANGE = 310;
			heHandler.addSubscription(EVENT_FSP_STATUS_CHANGE, "IBMHSC_ComputerSystem");

			try {
				// Give the subscription time to become active before events are expected
				final int iWaitForReadyMillis = 10000;
				Thread.sleep(iWaitForReadyMillis);
			}
			catch (InterruptedException toss) {
			}
			PICECConcurrentMaintenance.PETRACE_UTIL
					.traceMethod(userData, 1, "XRVCMWRT",
							"<-- ctor ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
							"PhypStatusChgAsyncListener", TraceUtilVoid.INSTANCE);
		}

		/*
		 * Wait for completion of an asynchronous Long PHYP Command on the CEC.  Starts progress indicator, sets operation, and ends progress indicator.
		 * @exception com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException If waiting fails.
		 */
		public synchronized void waitForCompletion() throws ServiceableElementMaintenanceException {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
					"waitForCompletion", TraceUtilVoid.INSTANCE);

			int iAsyncRc = 0;
			int iPercentComplete = 0;
			boolean bQualifiedSuccess = false;

			startProgress();
			try {
				updateProgress(iPercentComplete);
				boolean bAsyncCompleted = false;
				do {
					try {
						// 5 minutes timeout
						final int phypAsyncTimeoutInMillis = 300000; 
						// Only one 5-minute wait happens per pass. If no event arrives in that
						// time, the next check ends the whole operation as timed out.
						wait(phypAsyncTimeoutInMillis);
					}
					catch (InterruptedException e) {
						PICECConcurrentMaintenance.PETRACE_UTIL.trace(
							userData, 2, "XRVCMWRF",
								"-- ", null, TraceUtilFormat.SINGLE_LINE,
								"PhypStatusChgAsyncListener.waitForCompletion caught InterruptedException " + e);
						PICECConcurrentMaintenance.PETRACE_UTIL.trace(
								userData, 2, "XRVCMWRF",
								"-- ", "PhypStatusChgAsyncListener number of colEventsReceived", 
								TraceUtilFormat.MULTI_LINE, new Integer(colEventsReceived.size()));
						// Logged only; waiting continues.
					}
					synchronized (colEventsReceived) {
						// Stop waiting once the service action can no longer be performed
						if (!canPerformServiceAction(userData)) {
							bAsyncCompleted = true;
							// Report a lost connection or a wrong state
							if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(0, userData)) {
								// The codes 32766, 32765 and 32767 are synthetic results for no
								// connection, wrong state and timeout. They sit above the 511
								// range that the return code check below treats as a failure.
								phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand,
		                                32766,
		                                PICmPhypRc.PHYP_RC_NO_CONNECTION.getMessageText((String) null).getBytes());								
							}
							else {
								phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand,
		                                32765,
		                                PICmPhypRc.PHYP_RC_WRONG_STATE.getMessageText((String) null).getBytes());
							}
						}
						else if (colEventsReceived.size() == 0) {
							PETrace.petrace(userData, "XRVCMWRF",
								"PhypStatusChgAsyncListener.waitForCompletion Timed out waiting for asyncs. percentComplete="
											+ iPercentComplete + ".");
							bAsyncCompleted = true;
							phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand,
									32767, null);
						}
						else {
							for (Iterator itEvent = colEventsReceived.iterator(); itEvent.hasNext();) {
								HSCEvent hscEvent = (HSCEvent) itEvent.next();
								PICECConcurrentMaintenance.PETRACE_UTIL
									.trace(userData, 2,
											"XRVCMWRF",
												"-- ",
										"PhypStatusChgAsyncListener.waitForCompletion  hscEvent", TraceUtilFormat.MULTI_LINE, hscEvent);
								int evtType = hscEvent.getEventType();
								PICECConcurrentMaintenance.PETRACE_UTIL
									.trace(userData, 2,
											"XRVCMWRF",
												"-- ",
												"PhypStatusChgAsyncListener.waitForCompletion evtType", TraceUtilFormat.SINGLE_LINE, new Integer(evtType));
								final int EVENT_FSP_STATUS_CHANGE = 310;
								if (evtType == EVENT_FSP_STATUS_CHANGE) {
									Hashtable htStatusChg = (Hashtable) hscEvent.getOldRObject();
									
									PICECConcurrentMaintenance.PETRACE_UTIL.trace(userData, 2, 
											"XRVCMWRF", "-- ", 
											"PhypStatusChgAsyncListener.waitForCompletion htStatusChg", 
											TraceUtilFormat.MULTI_LINE, htStatusChg);


									// The return code is held as an Integer in this Hashtable.								
									iAsyncRc = ((Integer)htStatusChg.get("RETURN_CODE")).intValue();
									final byte[] strResponseData = (byte[]) htStatusChg.get("ADDL_RETURN_CODE_DATA");
									// A return code above 511 ends the wait; the caller checks the result.
									if (iAsyncRc > 511) {
										bAsyncCompleted = true;
										phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand, iAsyncRc, strResponseData);
									}
									else {										
										// bQualifiedSuccess only moves from false to true. For
										// example, return codes 0, 5, 0 leave it true, because the
										// 5 marks the final result as a qualified success.
										if (bQualifiedSuccess) {
											// Once a non-zero return code was seen, success stays qualified.
											if (iAsyncRc != 0) {
												bQualifiedSuccess = true;
											}
										}
										else {
											bQualifiedSuccess = iAsyncRc != 0;
										}
										// PERCENTAGE must be a Short and RETURN_CODE an Integer.
										// Any other type throws ClassCastException, which is
										// wrapped by the catch below.
										iPercentComplete = ((Short)htStatusChg.get("PERCENTAGE")).intValue();
										updateProgress(iPercentComplete);
										// Only exactly 100 completes the wait. The completed
										// result then carries return code 0, whatever non-fatal
										// codes were seen along the way.
										bAsyncCompleted = iPercentComplete == 100;

										if (bAsyncCompleted) {
											phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand, 0, strResponseData);
											phypAsyncCompletionChgResult.setSuccessQualified(bQualifiedSuccess);
										}
										PICECConcurrentMaintenance.PETRACE_UTIL.trace(userData, 
											2, 
												"XRVCMWRF",  
												"-- ", "asyncsCompleted", TraceUtilFormat.SINGLE_LINE, new Boolean(bAsyncCompleted));
										PICECConcurrentMaintenance.PETRACE_UTIL.trace(
											userData, 
											 2, 
												"XRVCMWRF",  
												"-- ", "percentComplete", TraceUtilFormat.SINGLE_LINE, new Integer(iPercentComplete));
									}
								}
								else {
									PETrace.petrace(userData, "XRVCMWRF",
											"PhypStatusChgAsyncListener.waitForCompletion UNMAPPED event type received???");
								}
							}
							// Events are discarded after one pass, so a later event for the same
							// command is handled only once.
							colEventsReceived.clear();
						}
					} // End of synchronized (colEventsReceived)
				} while (!bAsyncCompleted);
			}
			catch (Throwable e) {
				PETrace.petrace(userData, "XRVCMWRF","PhypStatusChgAsyncListener.waitForCompletion exception caught: " + e);
				PETrace.petrace(userData, e);
				if (!(e instanceof ServiceableElementMaintenanceException)) {
					throw new ServiceableElementMaintenanceException(e);
				}
				throw (ServiceableElementMaintenanceException) e;
			}
			finally {
				try {
					endProgress();
					PETrace.petrace(userData, "XRVCMWRF",
							"PhypStatusChgAsyncListener.waitForCompletion end progress complete");
				}
				catch (Throwable toss) {
				}
			}

			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
					"waitForCompletion", TraceUtilVoid.INSTANCE);
		}

		// Invoked by HSC as events occur
		public synchronized void hscEventOccured(HSCEvent hscEvent) {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<> ", TraceUtilFormat.MULTI_LINE, "PhypStatusChgAsyncListener",
					"hscEventOccured", new String[] { "evt" }, new Object[] { hscEvent },
					TraceUtilVoid.INSTANCE);

			synchronized (colEventsReceived) {
				colEventsReceived.add(hscEvent);
				// notify runs while both this monitor and the collection lock are held, so the
				// waiter can only resume after this event has been queued.
				notify();
			}
		}
		
		/**
		 * Returns null until waitForCompletion has ended. After a normal return it always holds a
		 * result.
		 */
		public PhypAsyncCompletionResult getPhypAsyncCompletionResult() {
			return phypAsyncCompletionChgResult;
		}

	}

}
