/*
 * Drives a service panel that sends control commands to water-cooling units and shows their
 * status. setupBean builds a WCUCommandsBean and marks unit locations that fail translation with
 * return code value 39 as absent. serviceAdditionalRequest confirms most button events, clears the
 * thirteen summary lines, and routes each command through genericWCUCommand or each status read
 * through getWCUStatus. Both helpers first translate the location code into cage and FRU ids, then
 * call bpc.mwuControl. Status output comes from a log-status read, with a fallback to an older
 * three-part read for firmware that rejects it. Any critical or warning status is saved in
 * lastWcuStatus so a later Decode Critical event can list its bits.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuApplicationStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuFaultStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuGeneralStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuPumpMotorSpeed;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.WcuLogStatus;

/**
 * Subclass of CommandsTasklet that supplies its own panel resource and overrides the bean setup
 * and the extra event handling, while confirmation, busy dialogs and return-code reporting come
 * from inherited helpers.
 */
public class WCUCommandsTasklet extends CommandsTasklet {
    // constants related to trace masks
    private static final String TRACE_MASKF = "JWCUCTKF";
    private static final String TRACE_MASKT = "JWCUCTKT";

    /**
     * Constructor
     */
    public WCUCommandsTasklet() {
        super();
        Trace.trace(TRACE_MASKT, "<> WCUCommandsTasklet c-tor");
        // Assigned after super(), so these values replace whatever the parent constructor put in
        // the inherited fields.
        this.AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.service.fdt.res.WCUCommands";
        this.INITIAL_PANEL = "WCUCommands";
    }

    /**
     * Creates the bean and marks the WCU locations that are not present.
     */
    protected void setupBean(PanelTaskletRequest taskletRequest, String selSystem) {
        // Every later cast of bean to WCUCommandsBean in this class depends on this assignment, so
        // setupBean must run before any event is serviced.
        this.bean = new WCUCommandsBean();
        bean.setBeanName("WCUCommandsBean");
        bean.setSelectedSystem(selSystem);
        ((WCUCommandsBean) bean).setFDTLocation((String) taskletRequest.getData("locCode"));
        
        // Each suffix is appended to the selected system name, and the array index is the slot
        // passed to setWCUPresent, so the order must match the bean's slots. For example, with
        // system S the first code checked is S-P3-C1 and it maps to slot 0.
        String[]locations = {"-P3-C1","-P4-C1","-P5-C1","-P6-C1"};
        LocationCodeTranslationReturn lcReturn = null;
        for (int i = 0; i < locations.length; i++)
        {
        	Trace.trace(TRACE_MASKT,"WCUCommandsTasklet.setupBean checking location " + bean.getSelectedSystem() + locations[i]);
            lcReturn = getLocCodeTranslation(bean.getSelectedSystem() + locations[i]);
            // A location is marked absent only when translation fails with return code value 39;
            // any other failure, and any success, leaves that slot of the bean unchanged.
            if (!lcReturn.commandCompletedSuccessfully() && lcReturn.getReturnCode().getReturnCodeValue() == 39 )
            {
                ((WCUCommandsBean) bean).setWCUPresent(false, i);
            }
        }
        
    }

    /*
     * Handles the panel events that are not processed by the parent tasklet.
     */
    protected void serviceAdditionalRequest(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> WCUCommandsTasklet.serviceAdditionalRequest()");
        Trace.trace(TRACE_MASKF, "taskletRequest.getData(event): " + taskletRequest.getData("event") + ".");

        // Only a live, uncanceled request is dispatched; a disposed or canceled one falls through
        // to the dispose call at the end.
        if (!taskletRequest.isDisposed() && !taskletRequest.isCanceled()) {
            Trace.trace(TRACE_MASKF, "Some taskletRequest other than Cancel is pending.");
            String event = (String) taskletRequest.getData("event");
            String locCode = (String) taskletRequest.getData("locCode");            
            Trace.trace(TRACE_MASKF, "event is " + event + " locCode is " + locCode);
            boolean confirmedContinue = true;

            // Every event whose name contains "Button" asks for confirmation, except the status
            // read and Decode Critical, which only read or show data. For example, "PumpOffButton"
            // prompts the user and "GetWCUStatusButton" does not. An event without "Button" in its
            // name skips the prompt.
            if (event != null && event.contains("Button") && !event.equals("GetWCUStatusButton") && !event.equals("DecodeCriticalButton")) {
                // Everything with the word "Button" in it in this context is one of the buttons
                // that requires confirmation
                confirmedContinue = showConfirmMessageBox("CONFIRM_FDT_COMMAND", (short) 2115, event);

                // Returning here, before the status area is cleared, keeps the previous output on
                // screen when the user declines.
                if (confirmedContinue == false) {
                    // User selected not to continue
                    taskletResponse.noAction();
                    Trace.trace(TRACE_MASKF, "User selected not to continue.");
                    return;
                }
            }

            // Clear the status area
            bean.setMessageSummaryOutput("");
            // All thirteen lines are blanked so that a shorter result, such as a command's
            // one-line outcome, does not sit beside lines left over from an earlier status
            // display.
            bean.setMessageSummaryOutputLine2("");
            bean.setMessageSummaryOutputLine3("");
            bean.setMessageSummaryOutputLine4("");
            bean.setMessageSummaryOutputLine5("");
            bean.setMessageSummaryOutputLine6("");
            bean.setMessageSummaryOutputLine7("");
            bean.setMessageSummaryOutputLine8("");
            bean.setMessageSummaryOutputLine9("");
            bean.setMessageSummaryOutputLine10("");
            bean.setMessageSummaryOutputLine11("");
            bean.setMessageSummaryOutputLine12("");
            bean.setMessageSummaryOutputLine13("");
            
            // This stays null when a command helper could not translate the location or caught an
            // exception, and that null is passed on to serviceProcessReturnCode.
            BpcCommandReturnCode returnCode = null;
            
            if (event.equals("ActivateWCUButton")) {
            	
                Trace.trace(TRACE_MASKF, "Activate button found tasklet side.");
                // Each command is bracketed by the busy dialog, and the dialog is destroyed before
                // the outcome is reported. Deactivate is the only branch that passes true as the
                // last argument to serviceProcessReturnCode.
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = activateFru(locCode);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, FDT_ACTIVATE_SUCCESS, FDT_ACTIVATE_FAIL, false);

            } else if (event.equals("DecodeCriticalButton")) {
            	
                Trace.trace(TRACE_MASKF, "Decode Critical button found tasklet side.");
                decodeCritical(taskletResponse);

            } else if (event.equals("DeactivateWCUButton")) {
            	
                Trace.trace(TRACE_MASKF, "Deactivate button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = deactivateFru(locCode);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, FDT_DEACTIVATE_SUCCESS, FDT_DEACTIVATE_FAIL, true);
                
            } else if (event.equals("Pump1000Button")) {
            	
                Trace.trace(TRACE_MASKF, "Pump 1000 RPM button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // The speed is passed as an int and cast to short in genericWCUCommand. The three
                // pump speeds and the off command (speed 0) all go through RUN_PUMP.
                returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 1000);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
                
            } else if (event.equals("Pump2000Button")) {
            	
                Trace.trace(TRACE_MASKF, "Pump 2000 RPM button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 2000);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
                
            } else if (event.equals("Pump3000Button")) {
            	
                Trace.trace(TRACE_MASKF, "Pump 3000 RPM button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 3000);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_HALFSPEED_SUCCESS, WCU_HALFSPEED_FAIL, false);
                
            } else if (event.equals("PumpOffButton")) {
            	
                Trace.trace(TRACE_MASKF, "Pump Off button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = genericWCUCommand(locCode, MwuControlVersion.RUN_PUMP, 0);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_PUMPOFF_SUCCESS, WCU_PUMPOFF_FAIL, false);
                
            } else if (event.equals("OpenValveButton")) {
            	
                Trace.trace(TRACE_MASKF, "Open Control Valve button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // The two-argument overload sends speed 0, which genericWCUCommand reads only for
                // RUN_PUMP.
                returnCode = genericWCUCommand(locCode, MwuControlVersion.OPEN_CONTROL_VALVE);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_OPEN_SUCCESS, WCU_OPEN_FAIL, false);
                
            } else if (event.equals("CloseValveButton")) {
            	
                Trace.trace(TRACE_MASKF, "Close Control Valve button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = genericWCUCommand(locCode, MwuControlVersion.CLOSE_CONTROL_VALVE);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_CLOSE_SUCCESS, WCU_CLOSE_FAIL, false);
                
            } else if (event.equals("WCUTopOffButton")) {
            	
                Trace.trace(TRACE_MASKF, "WCU Top-Off Enable button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // TOP_OFF_ENABLE is one of the commands that genericWCUCommand builds from the
                // command alone, without cage or FRU ids.
                returnCode = genericWCUCommand(locCode, MwuControlVersion.TOP_OFF_ENABLE);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_TOPOFF_ENABLE_SUCCESS, WCU_TOPOFF_ENABLE_FAILED, false);
                
            } else if (event.equals("ExitWCUTopOffButton")) {
            	
                Trace.trace(TRACE_MASKF, "Exit WCU Top-Off Enable button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                
                // exitTopOff is true only for this call, which makes genericWCUCommand address
                // CAGE_ID_FF and FRU_ID_01. It is reset at once so that ServiceOffButton, which
                // sends the same RESUME_NORMAL_OPERATION, uses the translated ids.
                // genericWCUCommand catches every exception, so the reset always runs.
                exitTopOff = true;
                returnCode = genericWCUCommand(locCode, MwuControlVersion.RESUME_NORMAL_OPERATION);
                exitTopOff = false;
                
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, EXIT_WCU_TOPOFF_ENABLE_SUCCESS, EXIT_WCU_TOPOFF_ENABLE_FAILED, false);
                
            } else if (event.equals("VerifyPumpSpeedButton")) {
            	
                Trace.trace(TRACE_MASKF, "Verify Pump Speeds button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // Like TOP_OFF_ENABLE, both pump-speed verify commands are sent without cage or
                // FRU ids.
                returnCode = genericWCUCommand(locCode, MwuControlVersion.PUMP_SPEED_VERIFY);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, PUMP_SPEED_VERIFY_SUCCESS, PUMP_SPEED_VERIFY_FAILED, false);
                
            } else if (event.equals("ExitVerifyPumpSpeedButton")) {
            	
                Trace.trace(TRACE_MASKF, "Exit Verify Pump Speeds button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = genericWCUCommand(locCode, MwuControlVersion.PUMP_SPEED_VERIFY_COMPLETE);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, EXIT_PUMP_SPEED_VERIFY_SUCCESS, EXIT_PUMP_SPEED_VERIFY_FAILED, false);
                
            } else if (event.equals("ServiceOnButton")) {
            	
                Trace.trace(TRACE_MASKF, "Service Mode On button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = genericWCUCommand(locCode, MwuControlVersion.ENTER_SERVICE_MODE);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_SERVICEON_SUCCESS, WCU_SERVICEON_FAIL, false);
                
            } else if (event.equals("ServiceOffButton")) {
            	
                Trace.trace(TRACE_MASKF, "Service Mode Off button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // This is the same command as the top-off exit, but here exitTopOff is false, so
                // the translated cage and FRU ids are sent.
                returnCode = genericWCUCommand(locCode, MwuControlVersion.RESUME_NORMAL_OPERATION);
                destroyBusyDialog();
                serviceProcessReturnCode(returnCode, taskletResponse, WCU_SERVICEOFF_SUCCESS, WCU_SERVICEOFF_FAIL, false);
                
            } else if (event.equals("GetWCUStatusButton")) {
            	
                Trace.trace(TRACE_MASKF, "Status button found tasklet side.");
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // The busy dialog stays up through serviceStatusAction, which may issue more reads
                // (critical bits, the older status, pump speed). It is destroyed before the bean
                // is refreshed.
                MwuControlReturn wcuStatus = getWCUStatus(locCode, false);
                serviceStatusAction(wcuStatus, taskletResponse, locCode);
                destroyBusyDialog();
                postServiceStatusAction(taskletResponse);
                
            } else {
            	
                // unknown event
                taskletResponse.noAction();
                
            }

        } else {
            // Handle Cancel requests
            Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
            // Reached for disposed or canceled requests; no bean state is changed.
            taskletResponse.dispose();
        }

        Trace.trace(TRACE_MASKT, "<- WCUCommandsTasklet.serviceAdditionalRequest()");
    }

    private void postServiceStatusAction(PanelTaskletResponse taskletResponse) {
        // The status lines and the Decode Critical state set during the read reach the panel only
        // through this refresh.
        bean.refreshAllElements();
        taskletResponse.noAction();
    }

    /**
     * Writes one of three results to the summary lines: the full log status, the older-format
     * status when the firmware rejects the log-status command, or a failure message.
     */
    private void serviceStatusAction(MwuControlReturn wcuStatus, PanelTaskletResponse taskletResponse, String locCode) {
        MwuControlReturn applicationFaultStatus;
        BpcCommandReturnCode returnCode = null;
        String textWStatus;
        
        if (wcuStatus != null) {
            returnCode = wcuStatus.getReturnCode();
        }

        // Any of these three invalid-command codes means GET_LOG_STATUS is not supported, so the
        // older combined status read is used instead of reporting an error.
        if (returnCode != null && (returnCode.equals(BpcCommandReturnCode.INVALID_COMMAND_NO_SECONDARY)
                || returnCode.equals(BpcCommandReturnCode.INVALID_COMMAND) || returnCode.equals(BpcCommandReturnCode.INVALID_COMMAND_VERSION))) {
            Trace.trace(TRACE_MASKT,
                    "WCUCommandsTasklet.serviceStatusAction() needs to call the older way to get status information due to downlevel firmware");
            getOlderStatus(taskletResponse, locCode);
            
        } else if (returnCode != null && wcuStatus.getReturnData() != null && wcuStatus.getReturnData().getWcuLogStatus() != null && returnCode.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
            // This branch is taken only for a successful reply that also carries log-status data.
            // A successful reply without it falls to processFailedReturnCodes below.
            WcuLogStatus wcuLogStatus = wcuStatus.getReturnData().getWcuLogStatus();
            // Line layout: 1 pump speed, 2 valve position, 3 calibration on/off taken from the
            // homing flag, 4 blank, 5 tank level, 6 service mode, 7 critical/warning, 8 blank, 9
            // to 13 temperatures and customer water flow.
            textWStatus = WCU_READPUMP_SUCCESS.toString() + " " + wcuLogStatus.getPumpSpeed();
            bean.setMessageSummaryOutput(textWStatus);

            textWStatus = CONTROL_VALVE_POSITION.toString() + " " + wcuLogStatus.getControlValvePositionPercentage();
            bean.setMessageSummaryOutputLine2(textWStatus);

            textWStatus = CONTROL_VALVE_CALIBRATION.toString() + " ";
            if (wcuLogStatus.isControlValveHomingOn()) {
                textWStatus += ON.toString();
            } else {
                textWStatus += OFF.toString();
            }
            bean.setMessageSummaryOutputLine3(textWStatus);
            bean.setMessageSummaryOutputLine4(" ");

            textWStatus = WCU_TANK_LEVEL.toString() + " ";
            // reservoir2 is tested first, so Full wins when both bits are set. Only reservoir1 set
            // gives Low, and neither set gives Empty.
            if (wcuLogStatus.reservoir2()) {
                textWStatus += FDT_FULL.toString();
            } else if (wcuLogStatus.reservoir1()) {
                textWStatus += "Low";
            } else {
                textWStatus += FDT_EMPTY.toString();
            }
            bean.setMessageSummaryOutputLine5(textWStatus);

            textWStatus = WCU_SERVICE_MODE.toString() + " ";
            if (wcuLogStatus.isWcuInServiceMode()) {
                textWStatus += ON.toString();
            } else {
                textWStatus += OFF.toString();
            }
            bean.setMessageSummaryOutputLine6(textWStatus);

            textWStatus = FDT_CRITICAL_BIT.toString() + " ";
            // Both flags set produce "critical, warning" joined by a comma; exactly one produces
            // its single label.
            if (wcuLogStatus.isCritical() || wcuLogStatus.isWarning()) {
                if (wcuLogStatus.isCritical() && wcuLogStatus.isWarning()) {
                    textWStatus += CRITICAL_ON.toString() + ", " + WARNING.toString();
                } else if (wcuLogStatus.isCritical()) {
                    textWStatus += CRITICAL_ON.toString();
                } else {
                    textWStatus += WARNING.toString();
                }
                // The log status does not carry the general, application and fault parts that
                // decodeCritical needs, so a second read with getCriticalBits true fetches them.
                // Decode Critical is enabled only if all three parts came back with a successful
                // code.
                applicationFaultStatus = getWCUStatus(locCode, true);
                if (applicationFaultStatus != null && applicationFaultStatus.getReturnCode() != null && applicationFaultStatus.getReturnData() != null
                        && applicationFaultStatus.getReturnData().getFaultStatus() != null && applicationFaultStatus.getReturnData().getApplicationStatus() != null
                        && applicationFaultStatus.getReturnData().getGeneralStatus() != null && applicationFaultStatus.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                    // Only a fully checked reply is stored, so decodeCritical can read its three
                    // parts without further null checks.
                    lastWcuStatus = applicationFaultStatus;
                    ((WCUCommandsBean) bean).enableDecodeCritical(true);
                } else {
                    // If the second read fails, lastWcuStatus is cleared and Decode Critical is
                    // disabled.
                    lastWcuStatus = null;
                    ((WCUCommandsBean) bean).enableDecodeCritical(false);
                }

            } else {
                // With no critical or warning bit there is nothing to decode, so the saved status
                // is dropped and the button is disabled.
                textWStatus += CRITICAL_OFF.toString();
                lastWcuStatus = null;
                ((WCUCommandsBean) bean).enableDecodeCritical(false);
            }
            bean.setMessageSummaryOutputLine7(textWStatus);
            bean.setMessageSummaryOutputLine8(" ");

            // Each temperature and the flow value are appended exactly as the log status returns
            // them, with no unit or formatting added.
            textWStatus = SYSTEM_SUPPLY_TEMP.toString() + " " + wcuLogStatus.getSystemSupplyTemperature();
            bean.setMessageSummaryOutputLine9(textWStatus);

            textWStatus = SYSTEM_RETURN_TEMP.toString() + " " + wcuLogStatus.getSystemReturnTemperature();
            bean.setMessageSummaryOutputLine10(textWStatus);

            textWStatus = CUSTOMER_SUPPLY_TEMP.toString() + " " + wcuLogStatus.getCustomerSupplyTemperature();
            bean.setMessageSummaryOutputLine11(textWStatus);

            textWStatus = CUSTOMER_RETURN_TEMP.toString() + " " + wcuLogStatus.getCustomerReturnTemperature();
            bean.setMessageSummaryOutputLine12(textWStatus);

            textWStatus = CUSTOMER_WATER_FLOW.toString() + " " + wcuLogStatus.getCustomerWaterFlow();
            bean.setMessageSummaryOutputLine13(textWStatus);
            
        } else if (returnCode == null) {
            // A null code means getWCUStatus returned null (failed translation or a caught
            // exception) or the reply had no return code. Any other non-success code goes to
            // processFailedReturnCodes.
            bean.setMessageSummaryOutput(FDT_GET_STATUS_NOT_ACTIVE.toString());
        } else {
            // The call returned a less expected but valid return code
            processFailedReturnCodes(returnCode, FDT_GET_STATUS_FAIL);
        }
    }

    // Reads the WCU status the older way, for downlevel firmware
    private void getOlderStatus(PanelTaskletResponse taskletResponse, String locCode) {
        // Fallback for firmware without the log-status command: one combined
        // general/application/fault read, plus a separate pump-speed command, fills five summary
        // lines.
        BpcCommandReturnCode returnCode;
        MwuControlReturn wcuStatus;
        MwuFaultStatus wcuFaultStatus;
        MwuGeneralStatus wcuGeneralStatus;
        String textWStatus;

        // All three parts are required, not just the ones shown here, because this same reply may
        // be saved for decodeCritical.
        wcuStatus = getWCUStatus(locCode, true);

        // The fault status is in this check because it is read below.
        if (wcuStatus != null && wcuStatus.getReturnCode() != null && wcuStatus.getReturnData() != null && wcuStatus.getReturnData().getGeneralStatus() != null
                && wcuStatus.getReturnData().getFaultStatus() != null
                && wcuStatus.getReturnData().getApplicationStatus() != null && wcuStatus.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {

            wcuFaultStatus = wcuStatus.getReturnData().getFaultStatus();
            wcuGeneralStatus = wcuStatus.getReturnData().getGeneralStatus();

            // genericWCUCommand stores the speed in lastPumpSpeed only on success. On failure
            // "Cannot Determine" is shown instead, so an older saved value is never displayed as
            // current.
            returnCode = genericWCUCommand(locCode, MwuControlVersion.READ_PUMP_SPEED);
            textWStatus = WCU_READPUMP_SUCCESS.toString() + " ";
            if (returnCode != null && returnCode.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                textWStatus += lastPumpSpeed;
            } else {
                textWStatus += "Cannot Determine";
            }

            bean.setMessageSummaryOutput(textWStatus);
            textWStatus = WCU_TANK_LEVEL.toString() + " ";
            // Same precedence as the newer path, but the bits come from the fault status:
            // reservoir2 means Full, reservoir1 alone means Low, and neither means Empty.
            if (wcuFaultStatus.reservoir2()) {
                textWStatus += FDT_FULL.toString();
            } else if (wcuFaultStatus.reservoir1()) {
                textWStatus += "Low";
            } else {
                textWStatus += FDT_EMPTY.toString();
            }
            bean.setMessageSummaryOutputLine2(textWStatus);

            textWStatus = WCU_SERVICE_MODE.toString() + " ";
            // This path shows service mode and cooling as Yes/No, while the log-status path uses
            // On/Off.
            if (wcuFaultStatus.serviceMode()) {
                textWStatus += YES_MSG.toString();
            } else {
                textWStatus += NO_MSG.toString();
            }
            bean.setMessageSummaryOutputLine3(textWStatus);

            textWStatus = FDT_CRITICAL_BIT.toString() + " ";
            if (wcuGeneralStatus.critical() || wcuGeneralStatus.warning()) {
                if (wcuGeneralStatus.critical() && wcuGeneralStatus.warning()) {
                    textWStatus += CRITICAL_ON.toString() + ", " + WARNING.toString();
                } else if (wcuGeneralStatus.critical()) {
                    textWStatus += CRITICAL_ON.toString();
                } else {
                    textWStatus += WARNING.toString();
                }
                // No second read is needed here: this reply already holds all three parts that
                // decodeCritical reads.
                lastWcuStatus = wcuStatus;
                ((WCUCommandsBean) bean).enableDecodeCritical(true);
            } else {
                textWStatus += CRITICAL_OFF.toString();
                lastWcuStatus = null;
                ((WCUCommandsBean) bean).enableDecodeCritical(false);
            }
            bean.setMessageSummaryOutputLine4(textWStatus);

            textWStatus = WCU_COOLING.toString() + " ";
            // The cooling line comes from the general-status enabled flag, which the log-status
            // path does not show.
            if (wcuGeneralStatus.enabled()) {
                textWStatus += YES_MSG.toString();
            } else {
                textWStatus += NO_MSG.toString();
            }
            bean.setMessageSummaryOutputLine5(textWStatus);

        } else if (wcuStatus != null && wcuStatus.getReturnCode() != null) {
            
            // The call returned a less expected but valid return code
            processFailedReturnCodes(wcuStatus.getReturnCode(), FDT_GET_STATUS_FAIL);

        } else {
            
            // if the status is null, the GetStatus action is not active
            bean.setMessageSummaryOutput(FDT_GET_STATUS_NOT_ACTIVE.toString());

        }

    }

    /**
     * Shows the raw status bytes and the decoded critical and warning bits of the last status.
     */
    private void decodeCritical(PanelTaskletResponse taskletResponse) {
        // The inherited criticalLine counter is zeroed before the first setCriticalMessage call of
        // this decode.
        criticalLine = 0;

        // This relies on lastWcuStatus being set. In this class, Decode Critical is enabled only
        // in the same steps that store a reply whose three parts were checked non-null.
        MwuFaultStatus lastWcuFaultStatus = lastWcuStatus.getReturnData().getFaultStatus();
        MwuApplicationStatus lastWcuAppStatus = lastWcuStatus.getReturnData().getApplicationStatus();
        MwuGeneralStatus lastWcuGenStatus = lastWcuStatus.getReturnData().getGeneralStatus();
        // The raw parts are hex-encoded in the order general, application, fault and shown as one
        // message ahead of the decoded bits.
        byte[] genBytes = lastWcuGenStatus.toByteArray();
        byte[] appBytes = lastWcuAppStatus.toByteArray();
        byte[] faultBytes = lastWcuFaultStatus.toByteArray();
        String byteString = "";
        // If the hex conversion throws, only a trace is written and the decoded bit messages below
        // are still shown.
        try
        {
            byteString += getStatusHexString(genBytes);
            byteString += getStatusHexString(appBytes);
            byteString += getStatusHexString(faultBytes);
            setCriticalMessage(taskletResponse, byteString);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "WCUCommandsTasklet.decodeCritical could not display hex byte string due to exception ", e);
        }

        // The critical header is always shown, followed by one message for each set critical bit.
        // If no bit is set, only the header appears.
        setCriticalMessage(taskletResponse, CRITICAL_ON.toString() + ":");
        if (lastWcuAppStatus.shutdownForFault()) {
            setCriticalMessage(taskletResponse, SHUTDOWN_FOR_FAULT.toString());
        }
        if (lastWcuFaultStatus.pumpOverTemp()) {
            setCriticalMessage(taskletResponse, PUMP_OVER_TEMP.toString());
        }
        if (lastWcuFaultStatus.localMode()) {
            setCriticalMessage(taskletResponse, "Shutdown For Low Reservoir");
        }
        if (lastWcuFaultStatus.reservoir0()) {
            setCriticalMessage(taskletResponse, "Reservoir 0");
        }

        // The warning header is always shown too. Each set warning bit below adds one message, in
        // the order the bits are tested here.
        setCriticalMessage(taskletResponse, WARNING.toString() + ":");
        
        if (lastWcuGenStatus.flashEraseFailed()) {
            setCriticalMessage(taskletResponse, "Flash Erase Failed");
        }
        if (lastWcuGenStatus.flashProgramFailed()) {
            setCriticalMessage(taskletResponse, "Flash Program Failed");
        }
        if (lastWcuFaultStatus.reservoir1()) {
            setCriticalMessage(taskletResponse, "Reservoir 1");
        }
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
        if (lastWcuAppStatus.dspCodeLoadInProcess()) {
            setCriticalMessage(taskletResponse, "System Side Water Too Hot");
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
        if (lastWcuFaultStatus.primarySideTcMiscompare()) {
            setCriticalMessage(taskletResponse, PRIMARY_SIDE_TC_MISCOMPARE.toString());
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

        // The messages reach the panel only through this refresh.
        bean.refreshAllElements();
        taskletResponse.noAction();
    }

    /**
     * Shared by both status paths and decodeCritical: it holds a successful
     * general/application/fault reply when a critical or warning bit was set, and is null
     * otherwise.
     */
    private MwuControlReturn lastWcuStatus = null;
    /**
     * Set only around the top-off exit command; it overrides the cage and FRU ids that
     * genericWCUCommand sends.
     */
    private boolean exitTopOff = false;

    /**
     * Used for every command except RUN_PUMP, so the speed value of zero is never read.
     */
    private BpcCommandReturnCode genericWCUCommand(String locCode, MwuControlVersion wcuCommand) {
        return genericWCUCommand(locCode, wcuCommand, 0);
    }

    /**
     * Written only by a successful READ_PUMP_SPEED and read by getOlderStatus right after that
     * command.
     */
    private short lastPumpSpeed = 0;

    /**
     * Sends one control command and returns only its return code. It returns null if location
     * translation does not succeed or any exception is caught, so callers cannot tell these two
     * cases apart.
     */
    private BpcCommandReturnCode genericWCUCommand(String locCode, MwuControlVersion wcuCommand, int speed) {
        MwuControlInputData mwuInputData;
        MwuControlReturn mwuControlResult;
        Trace.trace(TRACE_MASKT, "genericWCUCommand entered with " + wcuCommand.toByte());

        LocationCodeTranslationReturn locationCodeTranslationResp = null;

        try {
            locationCodeTranslationResp = getLocCodeTranslation(locCode);

            // The translated cage and FRU ids are needed by most input forms below, so nothing is
            // sent when translation does not succeed.
            if (locationCodeTranslationResp != null && locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL) {
                // The checks run in a fixed order: the three command-only forms first, then the
                // top-off override, then the pump form, then the generic form. For example,
                // RESUME_NORMAL_OPERATION with exitTopOff true uses CAGE_ID_FF and FRU_ID_01; with
                // exitTopOff false it uses the translated ids.
                if (wcuCommand == MwuControlVersion.PUMP_SPEED_VERIFY || wcuCommand == MwuControlVersion.PUMP_SPEED_VERIFY_COMPLETE || wcuCommand == MwuControlVersion.TOP_OFF_ENABLE) {
                    mwuInputData = new MwuControlInputData(wcuCommand);
                } else if (exitTopOff) {
                    mwuInputData = new MwuControlInputData(wcuCommand, CageId.CAGE_ID_FF, FruId.FRU_ID_01);
                } else if (wcuCommand == MwuControlVersion.RUN_PUMP) {
                    // The pump form takes no command argument, only the ids and the speed, which
                    // is cast to short. The values used here, 0 to 3000, fit that range.
                    mwuInputData = new MwuControlInputData(locationCodeTranslationResp.getReturnData().getCageId(), locationCodeTranslationResp.getReturnData().getFruId(),
                            new MwuPumpMotorSpeed((short) speed));
                } else {
                    mwuInputData = new MwuControlInputData(wcuCommand, locationCodeTranslationResp.getReturnData().getCageId(), locationCodeTranslationResp.getReturnData().getFruId());
                }
                mwuControlResult = bpc.mwuControl(mwuInputData);
                Trace.trace(TRACE_MASKT, "genericWCUCommand successfully made the call (does not imply return code was successful)");
                if (mwuControlResult.getReturnCode() != null) {
                    Trace.trace(TRACE_MASKT, "genericWCUCommand return code = " + mwuControlResult.getReturnCode().getReturnCodeValue());
                    // The returned pump speed is saved only for a successful READ_PUMP_SPEED;
                    // other commands leave lastPumpSpeed unchanged.
                    if (wcuCommand == MwuControlVersion.READ_PUMP_SPEED && mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                        lastPumpSpeed = mwuControlResult.getReturnedPumpSpeed();
                    }
                }
                // This may be null if the reply carried no return code, and callers null-check it.
                return mwuControlResult.getReturnCode();

            } else {

                // No location code translation or return was not s/b
                return null;

            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "exception trying to execute genericWCUCommand " + e);
            Trace.trace(TRACE_MASKF, e);

        }

        return null;

    }

    /**
     * Unlike genericWCUCommand, this returns the whole reply, because callers need its return
     * data. The flag selects the combined general/application/fault read (true) or the log-status
     * read (false).
     */
    private MwuControlReturn getWCUStatus(String locCode, boolean getCriticalBits) {
        LocationCodeTranslationReturn locationCodeTranslationResp = null;
        MwuControlReturn mwuControlResult = null;
        MwuControlInputData mwuInputData = null;

        try {
            locationCodeTranslationResp = getLocCodeTranslation(locCode);

            // With no successful translation there are no ids to address, so null is returned,
            // which callers report as status not active.
            if (locationCodeTranslationResp != null && locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL) {
                if (getCriticalBits) {
                    mwuInputData = new MwuControlInputData(MwuControlVersion.GET_GENERAL_APPLICATION_FAULT_STATUS, locationCodeTranslationResp.getReturnData().getCageId(),
                            locationCodeTranslationResp.getReturnData().getFruId());
                } else {
                    mwuInputData = new MwuControlInputData(MwuControlVersion.GET_LOG_STATUS, locationCodeTranslationResp.getReturnData().getCageId(),
                            locationCodeTranslationResp.getReturnData().getFruId());
                }
                // The reply is returned even when its return code is not successful, so callers
                // can detect invalid-command codes and fall back.
                mwuControlResult = bpc.mwuControl(mwuInputData);
                Trace.trace(TRACE_MASKT, "getWCUStatus successfully made the call (does not imply return code was successful)");
                if (mwuControlResult.getReturnCode() != null) {
                    Trace.trace(TRACE_MASKT, "getWCUStatus return code = " + mwuControlResult.getReturnCode().getReturnCodeValue());
                }
                return mwuControlResult;

            } else {

                // No location code translation or return was not s/b
                return null;

            }

        } catch (Exception e) {
            // Any exception is traced and turned into a null return, the same as a failed
            // translation.
            Trace.trace(TRACE_MASKF, "exception trying to execute getDTStatus " + e);
            Trace.trace(TRACE_MASKF, e);

        }

        return null;
    }

}
