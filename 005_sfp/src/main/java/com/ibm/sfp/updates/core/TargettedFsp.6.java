package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.cec.CecStateText;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpcPowerStatusBean;
import com.ibm.hsc.client.PIFrameReturnBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.TaskLockManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import java.util.ArrayList;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines
{
	private PIHSCCECClient beanProvider = null;
	private PIHSCFrameClient frameProvider;
	private PIUpdateableComponent masterPIUpdateableComponent;
	private PIUpdateableComponent slavePIUpdateableComponent;

	// Set once the first redundant FSP error caused by the DHCP problem has
	// been suppressed; later errors of that kind are reported.
	//
	private boolean redundantErrorDHCP = false;

	// type of component for this object.
	private int compType = 0;

	// Use to support this code on a system with a single powered on BPC
	// (trickled power).
	//
	private boolean singleBPCMode = false;

	/**
	 * Determines if the power component is ready for update. This includes
	 * checking that the frame is in STANDBY_STANDBY state and, for a BPA
	 * component, that all BPC's are in N-Mode and all BPA to BPC connections
	 * are good. For other components a BPC health check is done instead.
	 *
	 * @param		locCodes array of location codes of BPC's
	 * @param		owner the owner requesting readiness check
	 * @param		errorMsgs buffer to contain localized user messages on error
	 * @param		mtmsList buffer to contain mtmsList of errors
	 * @param		refcodeList buffer to contain refcode of errors
	 *
	 * @return	true if the power component if ready for update;
	 *              false otherwise
	 */
	public boolean isPowerReadyForUpdate(
		String[] locCodes,
		AbstractUpdatesOwner owner,
		StringBuffer errorMsgs,
		ArrayList mtmsList,
		ArrayList refcodeList)
	{
		// Each check below runs only while allOK is still true, so at most one stage reports.
		// Within a stage, every location code is checked and each failure appends its own message
		// and refcode.
		Trace.trace("XUPDFSPT", "-> isPowerReadyForUpdate");

		boolean allOK = true;
		LocalizableText errText = null;
		String[] msgSubs = new String[3];

		// Check to see that the system is in STANDBY_STANDBY state
		//
		if (allOK)
		{
			Trace.trace("XUPDFSPF", "Checking BPC state");

			try
			{
				// If getState throws, allOK becomes false and no later check runs.
				int state = getState().intValue();
				boolean isOK = false;

				if (FrameStateText.standbyStandbyState(state))
				{
					isOK = true;
				}
				// For the trickle power case, the BPC which is on is in
				// Standby_NotAvail, so tolerate this as well.
				//
				else
				{
					// In single BPC mode, standby/not available is accepted as well as
					// standby/standby.
					if (singleBPCMode &&
					    FrameStateText.standbyNotAvailableState(state))
					{
						Trace.trace("XUPDFSPF",
							"Single BPC mode, tolerate standby/not available state");
						isOK = true;
					}
				}

				if (!isOK)
				{
					allOK = false;
					// msgSubs is shared by the state message and the connection message below.
					// Only the connection check writes slot 2 again.
					msgSubs[0] = new String(AbstractUpdatesOwner.getStateString(state,true));
					msgSubs[1] = new String(getMTMS());
					msgSubs[2] = new String(FrameStateText.getStandbyStandbyStateString());
					errText = new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
						"UPD0090",
						msgSubs);

					Trace.trace("XUPDFSPF", "Bad state: Error msg = "
						+ errText.toString());
					// Power-side failures record refcode "140*". FSP-side failures in
					// isFSPReadyForUpdate use "B181*".
					addToRefcodeList("140*",mtmsList,refcodeList);
					errorMsgs.append(errText.toString());
				}
			}
			catch (HException hexc)
			{
				allOK = false;

				Trace.trace(
					"XUPDFSPF", "getState() threw an exception", hexc);
				readinessCheckInternalError(
					(short) -1743,
					"UPD0092",
					hexc,
					errorMsgs,mtmsList,refcodeList);
			}
		}

		// Also we need to check NModePower and ACDL pending cond.
		if (compType == 2)
		{
			if (allOK)
			{
				Trace.trace("XUPDFSPF", "Checking NMode Power and ACDL Pending");

				// Check to see that there are no NMode/ACDL pending errors.
				// If there are, return false.
				for (int j = 0; j < locCodes.length; j++)
				{
					try
					{
						// Result 1 reports UPD0080 and result 2 reports UPD0081. Any other value
						// passes.
						int result = isNModePower(locCodes[j]);
						// In single BPC mode both results are only traced, so neither fails the
						// check.
						if (result == 1 || result == 2) // found an N-mode violation, or ACDL pending
						{
							// Tolerate this for a single BPC.
							//
							if (singleBPCMode)
							{
								Trace.trace("XUPDFSPF",
									"Single BPC mode, tolerate ACDL error");
							}
							else
							{
								allOK = false;
								String[] mSubs = new String[2];
								mSubs[0] = new String(getNameString(locCodes[j]));
								mSubs[1] = new String(getMTMS());
				
								String key = "UPD0080"; // N-mode violation
								if (result == 2)
									key = "UPD0081"; // ACDL pending
								errText = new LocalizableText(
									"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
									key,
									mSubs);
				
								Trace.trace(
									"XUPDFSPF", "Bad state: Error msg = "
										+ errText.toString());
								addToRefcodeList("140*",mtmsList,refcodeList);
								errorMsgs.append(errText.toString());
							}
						}
					}
					catch (PIUpdateException exc)
					{
						// An exception for one location code is reported, but the loop still
						// checks the rest.
						allOK = false;

						Trace.trace("XUPDFSPF",
							"isNModePower() threw an exception", exc);
						readinessCheckInternalError(
							(short) -1742,
							"UPD0092",
							exc,
							errorMsgs, mtmsList, refcodeList);
					}
				}
			}

			// Also we need to check the connections between both BPCs and the
			// tied BPCs.
			//
			if (allOK)
			{
				Trace.trace("XUPDFSPF", "Checking BPC status bits");

				PIBpcPowerStatusBean bean = null;
				try
				{
					// This is read once and then searched for every BPC location code.
					bean = frameProvider.readBpaPowerStatus();
				}
				catch (PIHscClientException exc)
				{
					allOK = false;
					Trace.trace("XUPDFSPF",
						"exception in frameProvider.readBpaPowerStatus", exc);
					readinessCheckInternalError(
						(short) -1747,
						"UPD0092",
						exc,
						errorMsgs, mtmsList, refcodeList);
				}

				if (allOK)
				{
					if (bean != null)
					{
						// Look up the power status entry of each BPC.
						//
						for (int i = 0; i < locCodes.length; i++)
						{
							// If no entry matches locCodes[i], isOK stays false and that BPC is
							// reported with UPD0083.
							boolean isOK = false, found = false;

							// The search stops at the first matching entry whose status is not 1
							// or 2. If every matching entry is 1 or 2, the BPC fails.
							for (int j = 0; !found && j < bean.size(); j++)
							{
								Trace.trace("XUPDFSPF",
									"Searching for connection for " + locCodes[i]);

								String locCode = bean.getLocCode(j);

								Trace.trace("XUPDFSPF",
									"Looking at connection for locCode = " + locCode);

								// locCode from the bean is dereferenced, so a null entry would
								// throw here.
								if (locCode.equals(locCodes[i])) // for this BPC
								{
									LocalizableText msg = null;
									int powerStatus = bean.getGoodPowerStatus(j);
									found = true; // unless powerStatus says otherwise

									switch (powerStatus)
									{
										// Only status 0 passes, or status 6 in single BPC mode.
										// Every other status gives a reason text for slot 2 of
										// UPD0083.
										case 0:
										{
											isOK = true;
											break;
										}
										case 1:
										case 2:
										{
											// keep searching the other entries
											found = false;
											break;
										}
										case 4:
										{
											msg = new LocalizableText(
												"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
												"UPD0084");
											// Bad state: BPC power not enabled
											msgSubs[2] = msg.toString();
											break;
										}
										case 5:
										{
											msg = new LocalizableText(
												"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
												"UPD0085");
											// Bad state: BPC power enabled on more than one BPA
											msgSubs[2] = msg.toString();
											break;
										}
										case 6:
										{
											// Tolerate this for a single BPC
											//
											if (singleBPCMode)
											{
												Trace.trace("XUPDFSPF",
													"Single BPC mode, tolerate no mailbox");
												isOK = true;
												break;
											}
											msg = new LocalizableText(
												"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
												"UPD0086");
											// Bad state: BPC doesn't have mailbox on the backpanel
											msgSubs[2] = msg.toString();
											break;
										}
										case 7:
										{
											msg = new LocalizableText(
												"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
												"UPD0087");
											// Bad state: SP not found on the BPC's internal bus
											msgSubs[2] = msg.toString();
											break;
										}
										default:
										{
											msg = new LocalizableText(
												"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
												"UPD0091");
											// Bad state: Unknown BPC power status returned
											msgSubs[2] = msg.toString();
											break;
										}
									} // end of switch
								} // end of diff BPC check
							} // end of BPC for loop

							// Status 0 leaves slot 2 unchanged. It is only written on the failing
							// branches before being used here.
							if (!isOK)
							{
								allOK = false;
								msgSubs[0] = new String(getNameString(locCodes[i]));
								msgSubs[1] = new String(getMTMS());

								errText = new LocalizableText(
									"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
									"UPD0083",
									msgSubs);

								Trace.trace("XUPDFSPF",
									"Bad connection: Error msg = " + errText.toString());
								addToRefcodeList("140*",mtmsList,refcodeList);
								errorMsgs.append(errText.toString());
							}
						} // end of for loop
					} // end of if not null
					else
					{
						allOK = false;
						Trace.trace("XUPDFSPF",
							"readBpaPowerStatus returned a null bean");
						readinessCheckInternalError(
							(short) -1746,
							"UPD0092",
							"readBpaPowerStatus returned null",
							errorMsgs, mtmsList, refcodeList);
					} // end of if null
				} // end of if allOK
			} // end of if allOK
		}
		else
		{
			if (allOK)
			{
				// BPC health check
				//
				Trace.trace("XUPDFSPF", "Calling BPC Health check");
	
				for (int j = 0; j < locCodes.length; j++)
				{
					try
					{
						// Only index 0 of the return bean is read: a nonzero return code is an
						// internal error, and nonzero return data a health failure (UPD0168).
						PIFrameReturnBean result = frameProvider.checkFrameHealth(locCodes[j]);
	
						int returnCode = result.getReturnCode(0).intValue();
						Trace.trace("XUPDFSPF", "BPC Health check return code = " + returnCode);
	
						// 0 - good return code; anything else is an internal error
						//
						if (returnCode == 0)
						{
							int returnData = result.getReturnData(0).intValue();
							Trace.trace("XUPDFSPF", "BPC Health check return data = " + returnData);
		
							// nonzero return data means the health check failed
							if (returnData != 0)
							{
								allOK = false;
								msgSubs[0] = new String(getNameString(locCodes[j]));
								msgSubs[1] = new String(getMTMS());
			
								errText = new LocalizableText(
									"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
									"UPD0168",
									msgSubs);
			
								addToRefcodeList("140*",mtmsList,refcodeList);
								errorMsgs.append(errText.toString());
							}
						} // end of if return code zero
						else
						{
							allOK = false;
							readinessCheckInternalError(
								(short) -1722,
								"UPD0092",
								"frameProvider.checkFrameHealth returned nonzero",
								errorMsgs, mtmsList, refcodeList);
						}
					}
					catch (PIHscClientException exc)
					{
						allOK = false;
						Trace.trace("XUPDFSPF",
							"exception in frameProvider.checkFrameHealth", exc);
						readinessCheckInternalError(
							(short) -1721,
							"UPD0092",
							exc,
							errorMsgs, mtmsList, refcodeList);
					}
				} // end of BPC for loop
			} // end of if allOK
		} // end of if BPA component

		Trace.trace("XUPDFSPT", "<- isPowerReadyForUpdate returns " + allOK);
		return allOK;
	}

	/**
	 * Determines if the system is ready for update. This includes checking that
	 * the CEC is in a running, power off, recovery or standby state, that the
	 * redundancy setting and state (e.g., failover) is good, that the system
	 * is not in a half-genesis condition and that no task lock is held.
	 *
	 * @param		bean a PISysConnStatusBean, which contains the latest 'health'
	 *                    check information on the system.
	 * @param		locCodes array of location codes of FSPs.
	 * @param		owner the owner requesting readiness check
	 * @param		errorMsgs buffer to contain localized user messages on error
	 * @param		mtmsList buffer to contain mtmsList of errors
	 * @param		refcodeList buffer to contain refcode of errors
	 *
	 * @return	true if the system is ready for update; false otherwise
	 */
	public boolean isFSPReadyForUpdate(
		PISysConnStatusBean bean,
		String[] locCodes,
		AbstractUpdatesOwner owner,
		StringBuffer errorMsgs,
		ArrayList mtmsList,
		ArrayList refcodeList)
	{
		Trace.trace("XUPDFSPT", "-> isFSPReadyForUpdate");

		boolean allOK = true;
		LocalizableText errText = null;
		LocalizableText msg = null;
		String[] msgSubs = new String[3];
		boolean dhcpError = false;
		// state stays 0 if getState throws. That is harmless because allOK is then false and the
		// half-genesis check below is skipped.
		int state = 0;

		// Check to see that the system is in an acceptable state
		//
		if (allOK)
		{
			Trace.trace("XUPDFSPF", "Checking FSP state");

			try
			{
				state = getState().intValue();
				boolean isOK = false;

				// Running, power off, recovery and standby states are accepted.
				//
				if (CecState.isRunning(state) ||
					CecState.isPowerOff(state) ||
					CecState.isRecovery(state) ||
					CecState.isStandbyMode(state))
				{
					isOK = true;
				}

				if (!isOK)
				{
					allOK = false;
					msgSubs[0] = new String(AbstractUpdatesOwner.getStateString(state,false));
					msgSubs[1] = new String(getMTMS());
					msgSubs[2] = CecStateText.getReadyStateString()+", "+
						CecStateText.getStandbyStateString()+", "+
						CecStateText.getNoPowerStateString()+", "+
						CecStateText.getRecoveryStateString();
					errText = new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
						"UPD0079",
						msgSubs);

					Trace.trace("XUPDFSPF", "Bad state: Error msg = "
						+ errText.toString());
					addToRefcodeList("B181*",mtmsList,refcodeList);
					errorMsgs.append(errText.toString());
				}
			}
			catch (HException hexc)
			{
				allOK = false;

				Trace.trace(
					"XUPDFSPF", "getState threw an exception", hexc);
				readinessCheckInternalError(
					(short) -1739,
					"UPD0093",
					hexc,
					errorMsgs,mtmsList,refcodeList);
			}
		}

		if (allOK)
		{
			Trace.trace("XUPDFSPF", "Checking Secondary FSP");

			PIRedundantFspInfoBean fspBean = null;
			try
			{
				fspBean = beanProvider.getRedundantFspInfoExt();
			}
			catch (PIHscClientException exc)
			{
				allOK = false;
				Trace.trace("XUPDFSPF",
					"exception in beanProvider.getRedundantFspInfoExt", exc);
				readinessCheckInternalError(
					(short) -1741,
					"UPD0093",
					exc,
					errorMsgs, mtmsList, refcodeList);
			}

			if (allOK)
			{
				if(fspBean != null)
				{
					int beanValue = 0;

					// If FW capable and physically capable, go on to check 2nd FSP stuff.
					beanValue = fspBean.getFirmwareCapable();
					Trace.trace("XUPDFSPF", "getFirmwareCapable returns " + beanValue);
					// Redundancy is examined only when both firmware and hardware capability equal
					// 1. Otherwise this stage passes untouched.
					if (beanValue == 1)					//redundancy capable
					{
						beanValue = fspBean.getHardwareCapable();
						Trace.trace("XUPDFSPF", "getHardwareCapable returns " + beanValue);
						if (beanValue == 1)				//redundancy physically capable
						{
							beanValue = fspBean.getSecFspStatus();
							Trace.trace("XUPDFSPF", "getSecFspStatus returns " + beanValue +
								" (0: not installed, 1: installed, 2: not supported, 3: unknown)");

							// Status 3 (unknown) is still evaluated below. It falls into the
							// not-installed branch like 0 and 2.
							if (beanValue != 3)
							{
								Trace.trace("XUPDFSPF", "firmware supports V2 or later");
							}

							// The enablement policy is only traced and does not affect the result.
							int fspRedundancyPolicy = fspBean.getEnablementPolicy();
							Trace.trace("XUPDFSPT", "redundancy setting = "  + fspRedundancyPolicy + " (0: default, 1: enable, 2: disable)");

							//if not installed or not supported, don't need to do anymore.
							if ( beanValue == 0)
							{
								Trace.trace("XUPDFSPF", "Secondary FSP not installed");
							}
							if ( beanValue == 2)
							{
								Trace.trace("XUPDFSPF", "Secondary FSP not supported");
							}
							// check failover status.
							if ( beanValue == 1)
							{
								Trace.trace("XUPDFSPF", "Secondary FSP is installed - check it");

								// if FSP configuration data is listed, use the failover ready status
								PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();
								// fspConfigBean is used without a null check. A nonempty config
								// list switches the decision to the failover ready flag and reason
								// code.
								int numberOfFSPs = fspConfigBean.size();
								if(numberOfFSPs > 0)
								{
									Trace.trace("XUPDFSPF", "firmware supports V3 output. Number of FSPs = "+numberOfFSPs);

									if (fspBean.isReady() == true)
									{
										Trace.trace("XUPDFSPF", "failover ready... secondary must be ok");
									}
									else
									{
										Trace.trace("XUPDFSPF", "failover not ready...checking reason");
										int reason = fspBean.getReadinessReason();
										Trace.trace("XUPDFSPF", "Failover disabled reason is: "+Integer.toHexString(reason));
										// A null result means the reason code is tolerated, so a
										// not-ready failover can still pass.
										msg = checkFailoverReadinessReasonCode(reason);
										if(msg != null)
										{
											allOK = false;
											msgSubs[2] = msg.toString();
										}
									}
								}
								else
								{
									// no FSP configuration data listed, use the secondary state
									beanValue = fspBean.getSecFspState();
									Trace.trace("XUPDFSPF", "getSecFspState returns " + beanValue +
										" (0: not functional, 1: functional, 5: garded)");

									if (beanValue == 0)
									{
										Trace.trace("XUPDFSPF", "Secondary FSP not functional");
										allOK = false;
										msg = new LocalizableText(
											"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
											"UPD0088");
										// Bad state: Secondary FSP not functional
										msgSubs[2] = msg.toString();

										// Check both FSPs for firmware affected by the DHCP
										// client problem.
										//
										if (masterPIUpdateableComponent.firmwareRedundantErrorDHCP() ||
											slavePIUpdateableComponent.firmwareRedundantErrorDHCP())
										{
											Trace.trace("XUPDFSPF",
												"One or both FSPs running GA7 prior to SP3");
											dhcpError = true;
										}
									}
									else if(beanValue == 5) // gard
									{
										Trace.trace("XUPDFSPF", "Secondary FSP garded");
										allOK = false;
										msg = new LocalizableText(
											"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
											"UPD0089");
										// Bad state: Secondary FSP garded
										msgSubs[2] = msg.toString();
									}
									else if (beanValue == 1) // functional
									{
										Trace.trace("XUPDFSPF", "State shows secondary FSP functional");
									}
								}
							}
							else // secondary FSP not reported as installed
							{
								// A redundant connection with no secondary reported installed is
								// treated as a failure (UPD0218).
								if (isRedundantConnected())
								{
									// we want to fail this in this case
									allOK = false;
									msg = new LocalizableText(
										"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
										"UPD0218");
									msgSubs[2] = msg.toString();
								}
							}
						}
					}
					// at this point, allOK would be false if the msg value is set
					if (allOK == false)
					{
						msgSubs[0] = new String(getNameString("PRIMARY"));
						msgSubs[1] = new String(getMTMS());

						errText = new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
							"UPD0083",
							msgSubs);

						Trace.trace("XUPDFSPF",
							"Bad secondary FSP info: Error msg = " + errText.toString());

						// Suppress the first error message caused by the DHCP
						// problem; later ones are reported.
						if (dhcpError && redundantErrorDHCP == false)
						{
							Trace.trace("XUPDFSPF",
								"Msg supressed - DHCP error detected for first time");

							redundantErrorDHCP = true; // turn off forever
						}
						else
						{
							addToRefcodeList("B181*",mtmsList,refcodeList);
							errorMsgs.append(errText.toString());
						}
						// allOK must still be false
					}
				}					// end of if not null
				else
				{
					allOK = false;
					Trace.trace("XUPDFSPF",
						"getRedundantFspInfoExt returned a null bean");
					readinessCheckInternalError(
						(short) -1740,
						"UPD0093",
						"getRedundantFspInfoExt returned null",
						errorMsgs, mtmsList, refcodeList);
				}					// end of if null
			}
		}							// end of if allOK

		// Condition check for halfGenesis
		//
		// For power off state, cant be half-genesis
		//
		if (allOK)
		{
			Trace.trace("XUPDFSPF", "Checking for half-genesis condition");

			// The power off check uses the state read above, so it relies on the first stage
			// having succeeded.
			if (!CecState.isPowerOff(state)) // only do this check if we are
											 //  not in a power off state
			{
				try
				{
					if (isHalfGenesis())
					{
						allOK = false;
						msgSubs[0] = new String(getMTMS());
						errText = new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
							"UPD0152",
							msgSubs);

						Trace.trace("XUPDFSPF", "Bad state: Error msg = "
							+ errText.toString());
						// Unlike the other failures, a half-genesis failure adds no refcode, so
						// mtmsList and refcodeList do not grow for it.
						errorMsgs.append(errText.toString());
					}
				}
				catch (HException exc)
				{
					allOK = false;
					Trace.trace("XUPDFSPF", "exception in isHalfGenesis", exc);
					readinessCheckInternalError(
						(short) -1723,
						"UPD0093",
						exc,
						errorMsgs, mtmsList, refcodeList);
				}
			}
			else
			{
				Trace.trace("XUPDFSPF", "Power off state, can't be half-genesis");
			}
		}

		// Condition check taskLock
		if (allOK)
		{
			Trace.trace("XUPDFSPF", "Checking the task lock");

			String lockOwner = null;
			try
			{
				// A non-null return is the lock owner's name and fails the check. If this throws,
				// lockOwner stays null, so only the internal error is reported.
				lockOwner = TaskLockManager.isLocked(beanProvider);
			}
			catch(Exception exc)
			{
				allOK = false;
				Trace.trace("XUPDFSPF", "exception in TaskLockManager.isLocked", exc);
				readinessCheckInternalError(
					(short) -1678,
					"UPD0093",
					exc,
					errorMsgs, mtmsList, refcodeList);
			}

			if(lockOwner != null)
			{
				allOK = false;

				String[] tgtArgs = {lockOwner};
				msg = new LocalizableText(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					"UPD0160",
					tgtArgs);

				// The lock message is nested in UPD0083 as its reason text in slot 2.
				msgSubs[0] = new String(getNameString("PRIMARY"));
				msgSubs[1] = new String(getMTMS());
				msgSubs[2] = msg.toString();

				errText = new LocalizableText(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					"UPD0083",
					msgSubs);
				errorMsgs.append(errText.toString());
			}
		} // if allOK

		Trace.trace("XUPDFSPT", "<- isFSPReadyForUpdate returns " + allOK);
		return allOK;
	}

	/**
	 * Returns the localized name for the given locCode, or "UNKNOWN".
	 *
	 * @return		the string for the given locCode.
	 */

	private static String getNameString(String locCode)
	{
		// locCode must not be null. Only the four tokens PRIMARY, SECONDARY, SIDE_A and SIDE_B map
		// to localized names.
		String msgKey = null;

		if (locCode.equals("PRIMARY"))
		{
			msgKey = "UPD0075"; // localized string for "Primary"
		}
		else
		{
			if (locCode.equals("SECONDARY"))
			{
				msgKey = "UPD0076"; // localized string for "Secondary"
			}
			else
			{
				if (locCode.equals("SIDE_A"))
				{
					msgKey = "UPD0077"; // localized string for "BPA side A"
				}
				else
				{
					if (locCode.equals("SIDE_B"))
					{
						msgKey = "UPD0078"; // localized string for "BPA side B"
					}
				}
			}
		}

		// Any other location code, including real BPC location codes, yields the unlocalized
		// "UNKNOWN".
		String retString = "UNKNOWN";

		if (msgKey != null)
		{
			LocalizableText msg = new LocalizableText(
				"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
				msgKey);
			retString = msg.toString();
		}

        return retString;
	}

	// Reports an internal error without a description
	void readinessCheckInternalError(
		short refcode,
		String msgKey,
		Exception exc,
		StringBuffer errorMsgs,
		ArrayList mtmsList,
		ArrayList refcodeList)
	{
		// Passes a null description to the fuller overload, so only the exception is reported.
		readinessCheckInternalError(refcode,msgKey,null,exc,errorMsgs, mtmsList, refcodeList);
	}

}
