package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuApplicationStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuFaultStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuGeneralStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuPumpMotorSpeed;

public class WCUCommandsTasklet extends CommandsTasklet {

	private static final String TRACE_MASKT = "JWCUCTKT"; // entry/exit points - trace top tasklet
	private static final String TRACE_MASKF = "JWCUCTKF"; // failures - trace failures
	/**
	 * This is the last status reply that showed critical or warning. It is null otherwise, and
	 * decode reads it.
	 */
	private MwuControlReturn lastWcuStatus = null;

	/**
	 * WCUCommandsTasklet() constructor
	 * 
	 */
	public WCUCommandsTasklet() {

		// always issue trace in constructors. These will be seen at init-time only
		Trace.trace(TRACE_MASKT, "<> WCUCommandsTasklet c-tor");

		// point to the .auiml and initial panel to use
		AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.service.fdt.res.WCUCommands";
		INITIAL_PANEL = "WCUCommands";
	}

	/**
	 * Builds the bean for the selected system and marks each WCU slot that reports no unit as
	 * absent.
	 */
	@Override
	protected void setupBean(PanelTaskletRequest taskletRequest, String selSystem) {

		// create an instance of the bean
		bean = new WCUCommandsBean();

		// name the bean to match the bean in the .auiml
		bean.setBeanName("WCUCommandsBean");

		// let bean know what system was selected on the home page it came from
		bean.setSelectedSystem(selSystem);

		// set selected location from and regarding display
		((WCUCommandsBean) bean).setFDTLocation((String) taskletRequest.getData("locCode"));

		// These suffixes are appended to the selected system's location code. Their array index is
		// the slot index passed to setWCUPresent, so the order must match the bean's slot
		// numbering.
		String[] locations = { "-P3-C1", "-P4-C1", "-P5-C1", "-P6-C1" };

		LocationCodeTranslationReturn lcReturn = null;
		for (int i = 0; i < locations.length; i++) {
			Trace.trace(TRACE_MASKT,
					"WCUCommandsTasklet.setupBean checking location " + bean.getSelectedSystem() + locations[i]);
			lcReturn = getLocCodeTranslation(bean.getSelectedSystem() + locations[i]);
			if (!lcReturn.commandCompletedSuccessfully()) {
				// Return code 39 from the translation marks that slot as having no WCU. Any other
				// failure leaves the bean's present flag as it was.
				if (lcReturn.getReturnCode().getReturnCodeValue() == 39) {
					((WCUCommandsBean) bean).setWCUPresent(false, i);
				}
			}
		}

	}

	@Override
	protected void serviceAdditionalRequest(final PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> WCUCommandsTasklet.serviceAdditionalRequest()");
		Trace.trace(TRACE_MASKF, "taskletRequest.getData(event): " + taskletRequest.getData("event") + ".");
		// A disposed or canceled request only disposes the response. No hardware command is sent.
		if (taskletRequest.isDisposed() || taskletRequest.isCanceled()) {

			// User canceled this panel. Perform any required cleanup
			Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
			taskletResponse.dispose();

		} else {

			Trace.trace(TRACE_MASKF, "Some taskletRequest other than Cancel is pending.");

			// identify Event
			String event = (String) taskletRequest.getData("event");

			// location code to save some casting
			String locCode = (String) taskletRequest.getData("locCode");
			Trace.trace(TRACE_MASKF, "event is " + event + " locCode is " + locCode);

			// handle specific events
			boolean confirmedContinue = true;
			// Only commands that change the unit ask for confirmation first. Status, decode and
			// read-pump only read, so they skip the dialog. Any new read-only button must be added
			// to this exclusion list, or the user will be asked to confirm it. A null event skips
			// the check and then fails at the first equals below.
			if (event != null && event.contains("Button") && !event.equals("GetWCUStatusButton")
					&& !event.equals("DecodeCriticalButton") && !event.equals("ReadPumpButton")) {
				// show a dialog to let user confirm or cancel
				confirmedContinue = showConfirmMessageBox("CONFIRM_FDT_COMMAND", (short) 2115,
						event);

				// if user did not say continue, get out
				if (!confirmedContinue) {
					// Respond with no action so the panel stays as it was when the user declines.
					taskletResponse.noAction();
					Trace.trace(TRACE_MASKF, "User selected not to continue.");
					return;
				}
			}

			// reset all labels on the GUI
			bean.setMessageSummaryOutput("");
			bean.setMessageSummaryOutputLine2("");
			bean.setMessageSummaryOutputLine3("");
			bean.setMessageSummaryOutputLine4("");
			bean.setMessageSummaryOutputLine5("");
			bean.setMessageSummaryOutputLine6("");
			bean.setMessageSummaryOutputLine7("");
			bean.setMessageSummaryOutputLine8("");
			bean.setMessageSummaryOutputLine9("");
			bean.setMessageSummaryOutputLine10("");

			// make the appropriate hardware call
			BpcCommandReturnCode returnCode = null;
			/****************
			 * ACTIVATE FRU BUTTON TEMPLATE
			 ****************/
			if (event.equals("ActivateWCUButton")) {
				Trace.trace(TRACE_MASKF, "Activate button found tasklet side.");

				// put up a busy dialog
				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);

				// do the activate work
				returnCode = activateFru(locCode);
				destroyBusyDialog();
				// The last argument is true only for deactivate and false for every other command.
				serviceProcessReturnCode(returnCode, taskletResponse, FDT_ACTIVATE_SUCCESS, FDT_ACTIVATE_FAIL, false);
				/****************/

				/****************
				 * DECODE CRITICAL BITS
				 ****************/
			} else if (event.equals("DecodeCriticalButton")) {
				Trace.trace(TRACE_MASKF, "Decode Critical button found tasklet side.");

				// handle the code to decipher specific critical bits
				// do the work
				decodeCritical(taskletResponse);
				/****************/

				/****************
				 * DEACTIVATE FRU BUTTON TEMPLATE
				 ****************/
			} else if (event.equals("DeactivateWCUButton")) {
				Trace.trace(TRACE_MASKF, "Deactivate button found tasklet side.");

				// put up a busy dialog
				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);

				// do the deactivate work
				returnCode = deactivateFru(locCode);
				destroyBusyDialog();
				// Deactivate is the only command that passes true here.
				serviceProcessReturnCode(returnCode, taskletResponse, FDT_DEACTIVATE_SUCCESS, FDT_DEACTIVATE_FAIL,
						true);
				/****************/

				/******************
				 * Active Cooling GENERIC BUTTON
				 ******************/
			} else if (event.equals("ActiveCoolingButton")) {
				Trace.trace(TRACE_MASKF, "Active Cooling button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.ACTIVE_COOLING);

				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_COOLING_SUCCESS, WCU_COOLING_FAIL, false);
				/******************
				 * Pump Half GENERIC BUTTON
				 ******************/
			} else if (event.equals("PumpHalfButton")) {
				Trace.trace(TRACE_MASKF, "Pump 1800 RPM button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				// The speed is passed as an int and cast to short when the input data is built.
				// All values used here, 0 to 3000, fit in a short.
				returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 1800); // make the call
				destroyBusyDialog();
				// The 1000, 2000 and 3000 RPM buttons also report with the half-speed success and
				// failure messages.
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
				/******************
				 * Pump 1000 GENERIC BUTTON
				 ******************/
			} else if (event.equals("Pump1000Button")) {
				Trace.trace(TRACE_MASKF, "Pump 1000 RPM button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 1000); // make the call
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
				/******************
				 * Pump 2000 GENERIC BUTTON
				 ******************/
			} else if (event.equals("Pump2000Button")) {
				Trace.trace(TRACE_MASKF, "Pump 2000 RPM button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 2000); // make the call
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
				/******************
				 * Pump 3000 GENERIC BUTTON
				 ******************/
			} else if (event.equals("Pump3000Button")) {
				Trace.trace(TRACE_MASKF, "Pump 3000 RPM button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 3000); // make the call
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
				/******************
				 * Pump Off GENERIC BUTTON
				 ******************/
			} else if (event.equals("PumpOffButton")) {
				Trace.trace(TRACE_MASKF, "Pump Off button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 0); // make the call
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_PUMPOFF_SUCCESS, WCU_PUMPOFF_FAIL, false);
				/******************
				 * Read Pump Speed GENERIC BUTTON
				 ******************/
			} else if (event.equals("ReadPumpButton")) {
				Trace.trace(TRACE_MASKF, "Read Pump Speed button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.READ_PUMP_SPEED);
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_READPUMP_SUCCESS, WCU_READPUMP_FAIL, false);
				/******************
				 * Open Control Valve Generic BUTTON
				 ******************/
			} else if (event.equals("OpenValveButton")) {
				Trace.trace(TRACE_MASKF, "Open Control Valve button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.OPEN_CONTROL_VALVE);
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_OPEN_SUCCESS, WCU_OPEN_FAIL, false);
				/******************
				 * Close Control Valve Generic BUTTON
				 ******************/
			} else if (event.equals("CloseValveButton")) {
				Trace.trace(TRACE_MASKF, "Close Control Valve button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.CLOSE_CONTROL_VALVE);
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_CLOSE_SUCCESS, WCU_CLOSE_FAIL, false);
				/******************
				 * Service Mode On GENERIC BUTTON
				 ******************/
			} else if (event.equals("ServiceOnButton")) {
				Trace.trace(TRACE_MASKF, "Service Mode On button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.ENTER_SERVICE_MODE);
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_SERVICEON_SUCCESS, WCU_SERVICEON_FAIL, false);
				/******************
				 * Service Mode Off GENERIC BUTTON
				 ******************/
			} else if (event.equals("ServiceOffButton")) {
				Trace.trace(TRACE_MASKF, "Service Mode Off button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				returnCode = genericWCUCommand(locCode, MwuControlVersion.RESUME_NORMAL_OPERATION);
				destroyBusyDialog();
				serviceProcessReturnCode(returnCode, taskletResponse, WCU_SERVICEOFF_SUCCESS, WCU_SERVICEOFF_FAIL,
						false);
				/******************
				 * Status GENERIC BUTTON
				 ******************/
			} else if (event.equals("GetWCUStatusButton")) {
				Trace.trace(TRACE_MASKF, "Status button found tasklet side.");

				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
				MwuControlReturn wcuStatus = getWCUStatus(locCode);
				destroyBusyDialog();
				serviceStatusAction(wcuStatus, taskletResponse);
				/******************
				 * DEFAULT ACTION
				 ******************/
			} else {
				// User performed some other action. No further action is required.
				taskletResponse.noAction();
			}

		}
		Trace.trace(TRACE_MASKT, "<- WCUCommandsTasklet.serviceAdditionalRequest()");
	}

	/**
	 * Fills up to four output lines from a status reply, or shows one error line, then refreshes
	 * the panel without any other action.
	 */
	private void serviceStatusAction(MwuControlReturn wcuStatus, PanelTaskletResponse taskletResponse) {
		String textWStatus;

		// Decode the status only when every part read below is present and the command succeeded.
		// The fault status is in this null check because the tank and service lines read it.
		if (wcuStatus != null && wcuStatus.getReturnCode() != null && wcuStatus.getReturnData() != null
				&& wcuStatus.getReturnData().getGeneralStatus() != null
				&& wcuStatus.getReturnData().getFaultStatus() != null
				&& wcuStatus.getReturnData().getApplicationStatus() != null
				&& wcuStatus.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {

			MwuFaultStatus wcuFaultStatus = wcuStatus.getReturnData().getFaultStatus();
			MwuGeneralStatus wcuGeneralStatus = wcuStatus.getReturnData().getGeneralStatus();
			// The application status is not used here. decodeCritical reads it from the saved
			// reply instead.
			wcuStatus.getReturnData().getApplicationStatus();

			/*********************************
			 * WCU CRITICAL
			 *********************************/
			textWStatus = FDT_CRITICAL_BIT.toString() + " ";
			if (wcuGeneralStatus.critical() || wcuGeneralStatus.warning()) {
				// critical on and/or just warning on
				if (wcuGeneralStatus.critical() && wcuGeneralStatus.warning()) {
					textWStatus += CRITICAL_ON.toString() + ", " + WARNING.toString();
				} else if (wcuGeneralStatus.critical()) {
					textWStatus += CRITICAL_ON.toString();
				} else { // only warning is on
					textWStatus += WARNING.toString();
				}
				// Keep the full status reply so decodeCritical can read its bits later. The decode
				// button is enabled only while this is non-null.
				lastWcuStatus = wcuStatus;
				((WCUCommandsBean) bean).enableDecodeCritical(true);
			} else { // no critical or warning on
				textWStatus += CRITICAL_OFF.toString();
				// Clear the saved reply and disable decode together, so decode is offered only
				// when critical or warning bits exist to explain.
				lastWcuStatus = null;
				((WCUCommandsBean) bean).enableDecodeCritical(false);
			}

			bean.setMessageSummaryOutput(textWStatus);

			/************************
			 * WCU TANK LEVEL
			 ************************/
			textWStatus = WCU_TANK_LEVEL.toString() + " ";
			// The tank shows full only when the reservoir2 fault bit is set. Otherwise it reports
			// empty.
			if (wcuFaultStatus.reservoir2()) {
				textWStatus += FDT_FULL.toString();
			} else { // not full
				textWStatus += FDT_EMPTY.toString();
			}
			bean.setMessageSummaryOutputLine2(textWStatus);

			/***********************
			 * WCU SERVICE MODE
			 ***********************/
			textWStatus = WCU_SERVICE_MODE.toString() + " ";
			if (wcuFaultStatus.serviceMode()) {
				textWStatus += YES_MSG.toString();
			} else { // not in service mode
				textWStatus += NO_MSG.toString();
			}
			bean.setMessageSummaryOutputLine3(textWStatus);

			/**********************
			 * WCU COOLING
			 **********************/
			textWStatus = WCU_COOLING.toString() + " ";
			// if enabled is true (set) then it's on (false is pump off)
			if (wcuGeneralStatus.enabled()) {
				textWStatus += YES_MSG.toString();
			} else { // cooling not enabled
				textWStatus += NO_MSG.toString();
			}
			bean.setMessageSummaryOutputLine4(textWStatus);

		} else if (wcuStatus != null && wcuStatus.getReturnCode() != null) {
			// error case
			bean.setMessageSummaryOutput(FDT_GET_STATUS_FAIL.toString() + " " + wcuStatus.getReturnCode().getReturnCodeValue());
		} else { // might not be in this state
			bean.setMessageSummaryOutput(FDT_GET_STATUS_NOT_ACTIVE.toString());
		}

		bean.refreshAllElements();
		// The response takes no action. The panel only redraws the updated bean fields.
		taskletResponse.noAction();
	}

	/**
	 * Lists the fault and application bits from the last status reply saved by
	 * serviceStatusAction, one message per bit that is set. It depends on that reply being stored,
	 * which only happens after a status query reports critical or warning. The decode button is
	 * enabled only in that case.
	 */
	private void decodeCritical(PanelTaskletResponse taskletResponse) {

		// The message line counter is reset so this listing starts at the first output line.
		criticalLine = 0; // start over; may be stale from another location code query

		MwuFaultStatus lastWcuFaultStatus = lastWcuStatus.getReturnData().getFaultStatus();
		MwuApplicationStatus lastWcuAppStatus = lastWcuStatus.getReturnData().getApplicationStatus();

		// The list is framed by a critical header first and a warning header at the end. Bits are
		// reported in this fixed order, application status before fault status.
		setCriticalMessage(taskletResponse, CRITICAL_ON.toString() + ":");

		if (lastWcuAppStatus.mdawVpdSeepromError()) {
			setCriticalMessage(taskletResponse, MDA_WCU_VPD_SEEPROM.toString());
		}
		if (lastWcuAppStatus.mdawInternalSeepromError()) {
			setCriticalMessage(taskletResponse, MDA_WCU_INTERNAL_SEEPROM.toString());
		}
		if (lastWcuAppStatus.mwuSeepromError()) {
			setCriticalMessage(taskletResponse, WCU_VPD_SEEPROM.toString());
		}
		if (lastWcuAppStatus.mwuInternalSeepromError()) {
			setCriticalMessage(taskletResponse, WCU_INTERNAL_SEEPROM.toString());
		}
		if (lastWcuAppStatus.dspCodeLoadFailed()) {
			setCriticalMessage(taskletResponse, BEP_UPDATE_FAILED.toString());
		}
		if (lastWcuAppStatus.primarySideTemperatureFault()) {
			setCriticalMessage(taskletResponse, PRIMARY_SIDE_TEMP_FAULT.toString());
		}
		if (lastWcuAppStatus.primarySideHxReversed()) {
			setCriticalMessage(taskletResponse, PRIMARY_SIDE_HX_REVERSED.toString());
		}
		if (lastWcuAppStatus.secondarySideThermistorMiscompare()) {
			setCriticalMessage(taskletResponse, SECOND_SIDE_TC_MISCOMPARE.toString());
		}
		if (lastWcuAppStatus.ev2RearDoorHxValveFault()) {
			setCriticalMessage(taskletResponse, SECOND_SIDE_TEMP_FAULT.toString());
		}
		if (lastWcuAppStatus.fillProcError()) {
			setCriticalMessage(taskletResponse, FILL_PROC_ERROR.toString());
		}
		if (lastWcuAppStatus.leakDetected()) {
			setCriticalMessage(taskletResponse, LEAK_DETECTED.toString());
		}
		if (lastWcuAppStatus.ev1PrimarySideValveFault()) {
			setCriticalMessage(taskletResponse, CV1_PRIMARY_SIDE_VALVE_FAULT.toString());
		}
		if (lastWcuAppStatus.pumpFault()) {
			setCriticalMessage(taskletResponse, PUMP_FAULT.toString());
		}
		if (lastWcuAppStatus.turnOnFailed()) {
			setCriticalMessage(taskletResponse, TURN_ON_FAILED.toString());
		}
		if (lastWcuAppStatus.recoveryRequested()) {
			setCriticalMessage(taskletResponse, RECOVERY_REQUESTED.toString());
		}
		if (lastWcuAppStatus.stuffageInvalid()) {
			setCriticalMessage(taskletResponse, STUFFAGE_INVALID.toString());
		}
		if (lastWcuAppStatus.shutdownForFault()) {
			setCriticalMessage(taskletResponse, SHUTDOWN_FOR_FAULT.toString());
		}
		if (lastWcuFaultStatus.primarySideTcMiscompare()) {
			setCriticalMessage(taskletResponse, PRIMARY_SIDE_TC_MISCOMPARE.toString());
		}
		if (lastWcuFaultStatus.pumpOverTemp()) {
			setCriticalMessage(taskletResponse, PUMP_OVER_TEMP.toString());
		}
		if (lastWcuFaultStatus.domain1Error()) {
			setCriticalMessage(taskletResponse, DOMAIN_ERROR_ONE.toString());
		}
		if (lastWcuFaultStatus.domain2Error()) {
			setCriticalMessage(taskletResponse, DOMAIN_ERROR_TWO.toString());
		}
		if (lastWcuFaultStatus.domain3Error()) {
			setCriticalMessage(taskletResponse, DOMAIN_ERROR_THREE.toString());
		}

		setCriticalMessage(taskletResponse, WARNING.toString() + ":");

		// set the fields and no action on the Response
		bean.refreshAllElements();

		taskletResponse.noAction();
	}

	private BpcCommandReturnCode genericWCUCommand(String locCode, MwuControlVersion wcuCommand) {
		// The speed is only read for RUN_PUMP, so zero here has no effect on other commands.
		return genericWCUCommand(locCode, wcuCommand, 0); // speed param irrelevant
	}

	/**
	 * Returns the hardware return code. It returns null when the location cannot be translated or
	 * any exception occurs, and callers pass that null to serviceProcessReturnCode. A speed of 0
	 * with RUN_PUMP is how the pump is turned off.
	 */
	private BpcCommandReturnCode genericWCUCommand(String locCode, MwuControlVersion wcuCommand, int speed) {
		Trace.trace(TRACE_MASKT, "genericWCUCommand entered with " + wcuCommand.toByte());
		LocationCodeTranslationReturn locationCodeTranslationResp = null;

		try {

			// get the location translation, which will translate the location code to a
			// Cage ID, which we then use to interrogate and activate the specific FRU
			locationCodeTranslationResp = getLocCodeTranslation(locCode);

			// if we were unable to get the FRU ID, we can't go any further
			if ((locationCodeTranslationResp == null)
					|| (locationCodeTranslationResp.getReturnCode() != BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
				// Without a successful translation there is no cage or FRU ID to address the
				// command to.
				return null;
			}

			// now, let's prepare the input data to perform our desired command

			// Load the WCU command with the retrieved Cage ID /FRU ID
			MwuControlInputData mwuInputData;
			// RUN_PUMP uses the constructor that takes a motor speed and no command value. Every
			// other command passes the command and ignores speed.
			if (wcuCommand == MwuControlVersion.RUN_PUMP) {
				mwuInputData = new MwuControlInputData(locationCodeTranslationResp.getReturnData().getCageId(),
						locationCodeTranslationResp.getReturnData().getFruId(),
						new MwuPumpMotorSpeed((short) speed));
			} else {
				mwuInputData = new MwuControlInputData(wcuCommand,
						locationCodeTranslationResp.getReturnData().getCageId(),
						locationCodeTranslationResp.getReturnData().getFruId());
			}

			// invoke the command
			MwuControlReturn mwuControlResult = bpc.mwuControl(mwuInputData);
			// Reaching this point only means the call returned. The return code below still has to
			// be checked.
			Trace.trace(TRACE_MASKT, "genericWCUCommand successfully made the call (does not imply return code was successful)");

			// Verify the results
			if (mwuControlResult.getReturnCode() != null) {
				Trace.trace(TRACE_MASKT, "genericWCUCommand return code = " + mwuControlResult.getReturnCode().getReturnCodeValue());
				// The pump speed is cached only on a successful READ_PUMP_SPEED, so a failed read
				// keeps the previous value.
				if (wcuCommand == MwuControlVersion.READ_PUMP_SPEED
						&& mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
					lastPumpSpeed = mwuControlResult.getReturnedPumpSpeed();
				}
			}

			return mwuControlResult.getReturnCode();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "exception trying to execute genericWCUCommand " + e);
			Trace.trace(TRACE_MASKF, e);
			return null;
		}
	}

	/**
	 * Returns the full reply rather than just its code, because the caller needs the status data.
	 * Returns null on a translation failure or an exception.
	 */
	private MwuControlReturn getWCUStatus(String locCode) {
		LocationCodeTranslationReturn locationCodeTranslationResp = null;

		try {

			// get the location translation, which will translate the location code to a
			// Cage ID, which we then use to interrogate the specific FRU
			locationCodeTranslationResp = getLocCodeTranslation(locCode);

			// if we were unable to get the FRU ID, we can't go any further
			if ((locationCodeTranslationResp == null)
					|| (locationCodeTranslationResp.getReturnCode() != BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
				// Without a successful translation there is no cage or FRU ID to query.
				return null;
			}

			// now, let's prepare the input data to get the status of the FRU

			// Load the GET_STATUS command with the retrieved Cage ID /FRU ID
			MwuControlInputData mwuInputData = new MwuControlInputData(MwuControlVersion.GET_GENERAL_APPLICATION_FAULT_STATUS,
					locationCodeTranslationResp.getReturnData().getCageId(),
					locationCodeTranslationResp.getReturnData().getFruId());

			// invoke the command
			MwuControlReturn mwuControlResult = bpc.mwuControl(mwuInputData);
			Trace.trace(TRACE_MASKT, "getWCUStatus successfully made the call (does not imply return code was successful)");

			// Verify the results
			if (mwuControlResult.getReturnCode() != null) {
				Trace.trace(TRACE_MASKT, "getWCUStatus return code = " + mwuControlResult.getReturnCode().getReturnCodeValue());
			}

			return mwuControlResult;

		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "exception trying to execute getDTStatus " + e);
			Trace.trace(TRACE_MASKF, e);
			return null;
		}

	}

}
