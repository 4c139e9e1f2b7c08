/*
 * Drives a panel of commands for the FDT tool: each event from the panel becomes a BPC control
 * call on the location code the panel sends. The outcome is written into the bean's ten
 * message-summary lines. The constructor and finalize keep a count of live instances, while
 * serviceInitialRequest and the close path set and clear a running flag under bpcTaskLock, so only
 * one such panel runs at a time. Each command first translates the location code into a cage and
 * FRU id, then sends an FdtControlInputData. The status command also caches its reply in
 * lastFdtStatus, so decodeCritical can list the fault bits later without another query.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtApplicationStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtFaultStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtGeneralStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;

import java.util.HashMap;

/**
 * Supplies the FDT panel names, bean and event handling on top of CommandsTasklet. The lock,
 * flags, counter, bean, bpc handle and message constants used below are not declared here and are
 * reached through the base class.
 */
public class FDTCommandsTasklet extends CommandsTasklet {
    /**
     * TRACE_MASKT tags method entry, exit and call outcomes. TRACE_MASKF tags event and branch
     * detail and most exception traces.
     */
    private static final String TRACE_MASKT = "JFDTCTKT";
    private static final String TRACE_MASKF = "JFDTCTKF";

    // Used to hold on to the last status result so we don't have to query again every time
    // the user selects to decode the critical return status
    private FdtControlReturn lastFdtStatus = null;

    // True only for the tasklet that set the shared running flag in serviceInitialRequest
    private boolean ownsBpcTask = false;

    /**
     * Sets the panel resource names before anything else runs. It then counts this instance under
     * bpcTaskLock; finalize undoes the increment, so the count tracks instances not yet reclaimed
     * rather than panels on screen.
     */
    public FDTCommandsTasklet() {
        Trace.trace(TRACE_MASKT, "<> FDTCommandsTasklet c-tor");

        // These are required to find the correct panel (AUIML file)
        AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.service.fdt.res.FDTCommands";
        INITIAL_PANEL = "FDTCommands";

        // count this tasklet among the running BPC tasks
        synchronized (bpcTaskLock) {
            // Counted for every instance, even one that serviceInitialRequest later refuses to
            // start; finalize decrements for each of them alike.
            numBpcTasksRunning++;
        }
    }

    /**
     * Runs only when the garbage collector reclaims the instance, so its timing is not tied to the
     * panel closing.
     */
    @Override
    public void finalize() throws Throwable {
        Trace.trace(TRACE_MASKT, "-> FDTCommandsTasklet.finalize " + bpcTaskRunning + " " + numBpcTasksRunning);
        synchronized (bpcTaskLock) {
            numBpcTasksRunning--;
            // When the last counted instance is reclaimed, the running flag is cleared too. For
            // example, a count going from 1 to 0 clears it, while 2 to 1 leaves it as it was.
            if (0 == numBpcTasksRunning) {
                bpcTaskRunning = false;
            }
        }
        Trace.trace(TRACE_MASKT, "<- FDTCommandsTasklet.finalize " + bpcTaskRunning + " " + numBpcTasksRunning);
        // Chains to the base finalize only after the count has been adjusted under the lock.
        super.finalize();
    }

    /**
     * Creates a fresh FDTCommandsBean for each tasklet; the later casts of bean to FDTCommandsBean
     * in this class rely on this override having built it.
     */
    @Override
    protected void setupBean(PanelTaskletRequest taskletRequest, String selSystem) {
        bean = new FDTCommandsBean();
        bean.setBeanName("FDTCommandsBean");
        // The selected system is stored on the bean exactly as passed; no null check is made here.
        bean.setSelectedSystem(selSystem);
    }

    /**
     * Refuses to start while the running flag is set; otherwise it claims the flag and lets the
     * base class handle the first request.
     */
    @Override
    protected void serviceInitialRequest(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
            throws TaskletException {
        if (bpcTaskRunning) {
            // A refused start shows the already-running error and answers with noAction instead of
            // calling the base class.
            this.showErrorMessageBox("TASK_ALREADY_RUNNING", (short) 2117);
            taskletResponse.noAction();
        }
        else {
            synchronized (bpcTaskLock) {
                bpcTaskRunning = true;
                // ownsBpcTask marks this instance as the one that must clear the flag on close. An
                // instance refused above never sets it, so its close path leaves the flag to the
                // owner.
                ownsBpcTask = true;
            }
            // The base class handles the first request only after the flag has been claimed.
            super.serviceInitialRequest(taskletRequest, taskletResponse);
        }
    }

    /*
     * Called for every request that comes back from the panel; inspects the event
     * and takes the matching action.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected void serviceAdditionalRequest(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
            throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> FDTCommandsTasklet.serviceAdditionalRequest()");
        Trace.trace(TRACE_MASKF, "taskletRequest.getData(event): " + taskletRequest.getData("event") + ".");

        /*
         * A disposed or canceled request means the panel is being closed.
         */
        if (!taskletRequest.isDisposed() && !taskletRequest.isCanceled()) {
            Trace.trace(TRACE_MASKF, "Some taskletRequest other than Cancel is pending.");

            // event names the panel control that fired, and locCode is the location code passed to
            // every command and to the WCU child; either may be null.
            String event = (String) taskletRequest.getData("event");
            String locCode = (String) taskletRequest.getData("locCode");
            Trace.trace(TRACE_MASKF, "event is " + event + " locCode is " + locCode);

            /* Ask the user to confirm commands that act on the tool. */
            boolean confirmedContinue = true;
            // Any event whose name contains Button needs confirmation, except the status query,
            // the WCU launch and the decode. For example, FillFDTButton asks first and
            // GetFDTStatusButton does not; a null event skips this check and reaches noAction
            // below.
            if (event != null && event.contains("Button") && !event.equals("GetFDTStatusButton")
                    && !event.equals("LaunchWCUButton") && !event.equals("DecodeCriticalButton")) {
                // The event name itself is passed as the insert for the confirmation text.
                confirmedContinue = showConfirmMessageBox("CONFIRM_FDT_COMMAND",
                                                          (short) 2115,
                                                          event);
                if (!confirmedContinue) {
                    // Declining returns before the output lines are cleared, so the previous
                    // results stay on screen.
                    taskletResponse.noAction();
                    Trace.trace(TRACE_MASKF, "User selected not to continue.");
                    return;
                }
            }

            // reset the output at the beginning of each command
            bean.setMessageSummaryOutput("");
            // All ten lines are cleared for every event, including the WCU launch, decode and
            // unknown events, so output from an earlier command never mixes with the next one's.
            bean.setMessageSummaryOutputLine2("");
            bean.setMessageSummaryOutputLine3("");
            bean.setMessageSummaryOutputLine4("");
            bean.setMessageSummaryOutputLine5("");
            bean.setMessageSummaryOutputLine6("");
            bean.setMessageSummaryOutputLine7("");
            bean.setMessageSummaryOutputLine8("");
            bean.setMessageSummaryOutputLine9("");
            bean.setMessageSummaryOutputLine10("");
            // Stays null for events that run no FDT command. genericFDTCommand also returns null
            // on a failed translation or an exception, and that null is handed to
            // serviceProcessReturnCode as is.
            BpcCommandReturnCode returnCode = null;

            // A request without an event gets only noAction, after the output lines have already
            // been cleared.
            if (event == null) {
                taskletResponse.noAction();
            }
            else if (event.equals("LaunchWCUButton")) {
                Trace.trace(TRACE_MASKF, "Launch WCU button found tasklet side.");
                // pass the location code to the WCU tasklet
                HashMap parms = new HashMap();
                // The location code is the only parameter handed to the child tasklet. The raw
                // HashMap is what the rawtypes suppression on this method covers.
                parms.put("locCode", locCode);

                // create a WCU descriptor
                DisplayAreaDescriptorDelegate delegate = new DisplayAreaDescriptorDelegate("com.ibm.sfp.ui.sys.service.fdt.WCUCommandsTasklet", parms);

                // open the WCU tasklet as a modal child
                taskletResponse.openModalChild(delegate);
            }
            else if (event.equals("DecodeCriticalButton")) {
                Trace.trace(TRACE_MASKF, "Decode Critical button found tasklet side.");
                // Decoding reads the reply cached by the last status query; no new call is made to
                // the tool.
                this.decodeCritical(taskletResponse);
            }
            else if (event.equals("ActivateFDTButton")) {
                Trace.trace(TRACE_MASKF, "Activate button found tasklet side.");
                // The busy dialog wraps only the blocking call and is destroyed before the result
                // is processed and shown.
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.activateFru(locCode);
                this.destroyBusyDialog();

                // Only a successful activation marks the tool running and enables the buttons that
                // need it. A null or failing code leaves both unchanged but is still reported
                // below.
                if (returnCode != null && returnCode.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                    this.setToolRunning(true);  // the static variable defined in the CommandsTasklet 
                    ((FDTCommandsBean) this.bean).enableToolRunningButtons(true);
                }
                // Reports with the given success and failure message pair. Among the calls shown,
                // the last argument is true only for deactivate.
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_ACTIVATE_SUCCESS,
                                                      FDT_ACTIVATE_FAIL,
                                                      false);
            }
            else if (event.equals("DeactivateFDTButton")) {
                Trace.trace(TRACE_MASKF, "Deactivate button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.deactivateFru(locCode);
                this.destroyBusyDialog();

                // Mirrors activate: success clears the tool-running state, which the close path
                // checks before it lets the panel dispose.
                if (returnCode != null && returnCode.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                    this.setToolRunning(false);  // the static variable defined in the CommandsTasklet 
                    ((FDTCommandsBean) this.bean).enableToolRunningButtons(false);
                }
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_DEACTIVATE_SUCCESS,
                                                      FDT_DEACTIVATE_FAIL,
                                                      true);
            }
            else if (event.equals("ResetFDTButton")) {
                Trace.trace(TRACE_MASKF, "Reset FDT button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // Reset, fill, drain, water pump, air pump, pressure test and calibration all
                // share genericFDTCommand and differ only in the command code and message pair.
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.RESET);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_RESET_SUCCESS,
                                                      FDT_RESET_FAIL,
                                                      false);
            }
            else if (event.equals("FillFDTButton")) {
                Trace.trace(TRACE_MASKF, "Fill FDT button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.FILL);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_FILL_SUCCESS,
                                                      FDT_FILL_FAIL,
                                                      false);
            }
            else if (event.equals("DrainFDTButton")) {
                Trace.trace(TRACE_MASKF, "Drain FDT button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.DRAIN);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_DRAIN_SUCCESS,
                                                      FDT_DRAIN_FAIL,
                                                      false);
            }
            else if (event.equals("StartPumpButton")) {
                Trace.trace(TRACE_MASKF, "Start Water Pump button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.PUMP_ON);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_START_WATER_SUCCESS,
                                                      FDT_START_WATER_FAIL,
                                                      false);
            }
            else if (event.equals("StartAirPumpButton")) {
                Trace.trace(TRACE_MASKF, "Start Air Pump button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.AIR_ON);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_START_AIR_SUCCESS,
                                                      FDT_START_AIR_FAIL,
                                                      false);
            }
            else if (event.equals("CompPressureButton")) {
                Trace.trace(TRACE_MASKF, "Component Pressure Test button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.COMPONENT_PRESSURE_TEST);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_COMP_PRESS_SUCCESS,
                                                      FDT_COMP_PRESS_FAIL,
                                                      false);
            }
            else if (event.equals("PressureCalibrateButton")) {
                Trace.trace(TRACE_MASKF, "Pressure Test Calibration button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                returnCode = this.genericFDTCommand(locCode, FdtControlCommandVersion.PRESSURE_TEST_CALIBRATION);
                this.destroyBusyDialog();
                this.serviceProcessReturnCode(returnCode,
                                                      taskletResponse,
                                                      FDT_FRAME_PRESS_SUCCESS,
                                                      FDT_FRAME_PRESS_FAIL,
                                                      false);
            }
            else if (event.equals("GetFDTStatusButton")) {
                Trace.trace(TRACE_MASKF, "Status button found tasklet side.");
                this.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
                // getFDTStatus returns the whole reply, not just its code, because
                // serviceStatusAction needs the status data; the reply may be null.
                FdtControlReturn fdtStatus = this.getFDTStatus(locCode);
                this.destroyBusyDialog();
                this.serviceStatusAction(fdtStatus, taskletResponse);
            }
            else {
                /*
                 * Nothing to do for other events.
                 */
                taskletResponse.noAction();
            }
        }
        else {
            // Closing is refused while the tool is marked running: an error box is shown and the
            // panel stays open. In this class only a successful deactivate clears that state.
            if (CommandsTasklet.getToolRunning()) {
                this.showErrorMessageBox("ERROR_FDT_EXIT", (short) 2116);
                taskletResponse.noAction();
            }
            else {
                Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
                // A panel that set the task lock releases it before dispose, so another panel can
                // start once this one has closed.
                synchronized (bpcTaskLock) {
                    // Only the owner clears the flag, so a panel that was refused at start cannot
                    // release the flag held by the running one. ownsBpcTask is reset, so a
                    // repeated close does nothing more to the flag.
                    if (ownsBpcTask) {
                        bpcTaskRunning = false;
                        ownsBpcTask = false;
                    }
                }
                taskletResponse.dispose();
            }
        }
        Trace.trace(TRACE_MASKT, "<- FDTCommandsTasklet.serviceAdditionalRequest()");
    }

    /**
     * Turns one status reply into the ten summary lines, in this order: communication, frame mode,
     * MDA version, critical and warning, tank level, air pump, water pump, tool mode, calibration
     * result and pressure test result.
     */
    private void serviceStatusAction(FdtControlReturn fdtStatus, PanelTaskletResponse taskletResponse) {
        // Full display needs a non-null reply, code, return data, general status and application
        // status, plus a successful code. Otherwise a non-null code goes to the failure message,
        // and a null reply or code shows the not-active text. For example, a successful code with
        // null return data still has a code, so it reaches processFailedReturnCodes.
        if (fdtStatus != null
            && fdtStatus.getReturnCode() != null
            && fdtStatus.getReturnData() != null
            && fdtStatus.getReturnData().getGeneralStatus() != null
            && fdtStatus.getReturnData().getApplicationStatus() != null
            && fdtStatus.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
            // A successful status reply marks the tool running even if this panel never activated
            // it, which then blocks closing until a deactivate succeeds.
            this.setToolRunning(true);      // the static variable defined in CommandsTasklet
            FdtApplicationStatus fdtAppStatus = fdtStatus.getReturnData().getApplicationStatus();
            FdtGeneralStatus fdtGenStatus = fdtStatus.getReturnData().getGeneralStatus();
            FdtFaultStatus fdtFaultStatus = fdtStatus.getReturnData().getFaultStatus();

            String textWStatus;

            // print the communicating string
            if (fdtGenStatus.processesRunning()) {
                // processesRunning alone decides between the communicating and not-communicating
                // text.
                textWStatus = FDT_COMMUNICATING.toString();
            }
            else {
                textWStatus = FDT_NOT_COMMUNICATING.toString();
            }
            bean.setMessageSummaryOutput(textWStatus);

            textWStatus = FDT_FRAME.toString() + " ";
            // P7 is checked before P6, so it wins when both are set. If neither is set, the line
            // holds only the label and its trailing space.
            if (fdtAppStatus.p7mode()) {
                textWStatus += P7_MODE.toString();
            }
            else if (fdtAppStatus.p6mode()) {
                textWStatus += P6_MODE.toString();
            }
            bean.setMessageSummaryOutputLine2(textWStatus);

            textWStatus = MDA_FD_VERSION.toString() + " ";
            // Unlike the frame line, the MDA line has an indeterminate fallback when neither
            // version bit is set.
            if (fdtAppStatus.mdaP7()) {
                textWStatus += MDA_P7_VERSION.toString();
            }
            else if (fdtAppStatus.mdaP6()) {
                textWStatus += MDA_P6_VERSION.toString();
            }
            else {
                textWStatus += MDA_VERSION_INDETERMINATE.toString();
            }
            bean.setMessageSummaryOutputLine3(textWStatus);

            textWStatus = FDT_CRITICAL_BIT.toString() + " ";
            // Critical and warning share this line, and either one enables decode. Both set gives
            // critical followed by warning; one set gives that text alone.
            if (fdtGenStatus.critical() || fdtGenStatus.warning()) {
                if (fdtGenStatus.critical() && fdtGenStatus.warning()) {
                    textWStatus += CRITICAL_ON.toString() + ", " + WARNING.toString();
                }
                else if (fdtGenStatus.critical()) {
                    textWStatus += CRITICAL_ON.toString();
                }
                else {
                    textWStatus += WARNING.toString();
                }
                // The reply is cached only when decode is enabled, which is the state
                // decodeCritical relies on.
                lastFdtStatus = fdtStatus; // for possible later decode by user
                ((FDTCommandsBean) this.bean).enableDecodeCritical(true);
            }
            else {
                textWStatus += CRITICAL_OFF.toString();
                lastFdtStatus = null; // if there is no critical, we do not allow user to attempt to decode it
                ((FDTCommandsBean) this.bean).enableDecodeCritical(false);
            }
            bean.setMessageSummaryOutputLine4(textWStatus);

            textWStatus = FDT_TANK_LEVEL.toString() + " ";
            // Tank flags are checked from empty upward and the first set flag wins, so a reply
            // with both empty and full set shows empty; none set shows unknown.
            if (fdtAppStatus.tankEmpty()) {
                textWStatus += FDT_EMPTY.toString();
            }
            else if (fdtAppStatus.tankLowerHalf()) {
                textWStatus += FDT_LOWER_HALF.toString();
            }
            else if (fdtAppStatus.tankUpperHalf()) {
                textWStatus += FDT_UPPER_HALF.toString();
            }
            else if (fdtAppStatus.tankFull()) {
                textWStatus += FDT_FULL.toString();
            }
            else {
                textWStatus += FDT_TANK_UNKNOWN.toString();
            }
            bean.setMessageSummaryOutputLine5(textWStatus);

            textWStatus = FDT_AIR_RUNNING.toString() + " ";
            // Each pump line shows on or off from a single bit.
            if (fdtAppStatus.airPumpRunning()) {
                textWStatus += ON.toString();
            }
            else {
                textWStatus += OFF.toString();
            }
            bean.setMessageSummaryOutputLine6(textWStatus);

            textWStatus = FDT_WATER_RUNNING.toString() + " ";
            if (fdtAppStatus.waterPumpRunning()) {
                textWStatus += ON.toString();
            }
            else {
                textWStatus += OFF.toString();
            }
            bean.setMessageSummaryOutputLine7(textWStatus);

            textWStatus = FDT_TOOL_MODE.toString() + " ";
            // Tool mode takes the first set flag in this order: FDT draining, FDT filling, system
            // drain, system fill, calibration, pressure test. If none is set, the mode shows as
            // ready.
            if (fdtAppStatus.drainingFDT()) {
                textWStatus += FDT_DRAINING.toString();
            }
            else if (fdtAppStatus.fillingFDT()) {
                textWStatus += FDT_FILLING.toString();
            }
            else if (fdtAppStatus.systemComponentDraining()) {
                textWStatus += FDT_DRAIN_MODE.toString();
            }
            else if (fdtAppStatus.systemComponentFilling()) {
                textWStatus += FDT_FILL_MODE.toString();
            }
            else if (fdtAppStatus.pressureCalibration()) {
                textWStatus += PRESSURE_TEST_CALIBRATE.toString();
            }
            else if (fdtAppStatus.pressureTest()) {
                textWStatus += COMPONENT_PRESSURE_TEST_MODE.toString();
            }
            else {
                textWStatus += TOOL_MODE_READY.toString();
            }
            bean.setMessageSummaryOutputLine8(textWStatus);

            // This line reuses the PRESSURE_TEST_CALIBRATE text with a colon, the same text the
            // tool-mode line shows during calibration.
            textWStatus = PRESSURE_TEST_CALIBRATE.toString() + ": ";
            // A missing transducer overrides both pass and fail, and fail is checked before pass;
            // no bit set shows incomplete.
            if (fdtFaultStatus.noTransducer()) {
                textWStatus += NO_TRANSDUCER.toString();
            }
            else if (fdtFaultStatus.pressureCalibrateFail()) {
                textWStatus += FAIL.toString();
            }
            else if (fdtFaultStatus.pressureCalibratePass()) {
                textWStatus += PASS.toString();
            }
            else {
                textWStatus += INCOMPLETE.toString();
            }
            bean.setMessageSummaryOutputLine9(textWStatus);

            textWStatus = COMPONENT_PRESSURE_TEST.toString() + " ";
            // Same precedence as the calibration line, but using the pressure test pass and fail
            // bits.
            if (fdtFaultStatus.noTransducer()) {
                textWStatus += NO_TRANSDUCER.toString();
            }
            else if (fdtFaultStatus.pressureTestFail()) {
                textWStatus += FAIL.toString();
            }
            else if (fdtFaultStatus.pressureTestPass()) {
                textWStatus += PASS.toString();
            }
            else {
                textWStatus += INCOMPLETE.toString();
            }
            bean.setMessageSummaryOutputLine10(textWStatus);

        }
        else if (fdtStatus != null && fdtStatus.getReturnCode() != null) {
            // A failing code is mapped to the get-status failure message. The summary lines stay
            // blank as the caller cleared them, and lastFdtStatus and the decode button keep their
            // earlier state.
            this.processFailedReturnCodes(fdtStatus.getReturnCode(), FDT_GET_STATUS_FAIL);
        }
        else {
            // Reached when the reply or its code is null, which includes a failed translation or
            // an exception in getFDTStatus.
            bean.setMessageSummaryOutput(FDT_GET_STATUS_NOT_ACTIVE.toString());
        }
        // Every outcome refreshes the whole bean and keeps the panel in place with noAction.
        bean.refreshAllElements();
        taskletResponse.noAction();
    }

    /**
     * Called if the user selects to "decode" the critical status - it could be critical or warning (so the naming here
     * is off)
     * 
     * @param taskletResponse
     */
    private void decodeCritical(PanelTaskletResponse taskletResponse) {
        // criticalLine is reset before any message is added, so each decode starts its count
        // afresh.
        criticalLine = 0;

        // this should exist since decoding is disabled if critical or warning are not active
        FdtApplicationStatus lastFdtAppStatus = lastFdtStatus.getReturnData().getApplicationStatus();
        FdtGeneralStatus lastFdtGenStatus = lastFdtStatus.getReturnData().getGeneralStatus();
        FdtFaultStatus lastFdtFaultStatus = lastFdtStatus.getReturnData().getFaultStatus();

        // The three status blocks are serialized in general, application, fault order, and their
        // hex forms are joined into a single first message.
        byte[] genBytes = lastFdtGenStatus.toByteArray();
        byte[] appBytes = lastFdtAppStatus.toByteArray();
        byte[] faultBytes = lastFdtFaultStatus.toByteArray();

        String byteString = "";

        // A failure while formatting or showing the hex string is only traced; the named fault
        // list below is still produced.
        try {
            byteString += getStatusHexString(genBytes);
            byteString += getStatusHexString(appBytes);
            byteString += getStatusHexString(faultBytes);

            setCriticalMessage(taskletResponse, byteString);
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKT,
                        "FDTCommandsTasklet.decodeCritical could not display hex byte string due to exception ",
                        e);
        }

        // For each possible error we send a critical message string to the bean to be displayed.
        setCriticalMessage(taskletResponse, CRITICAL_ON.toString() + ":");

        // Each set fault bit adds one message, and the bits are independent, so several can
        // appear. The critical and warning headers are added even when no bit under them is set.
        if (lastFdtFaultStatus.dripPanH20Present()) {
            setCriticalMessage(taskletResponse, DRIP_PAN_WATER.toString());
        }

        if (lastFdtFaultStatus.tankOverflow()) {
            setCriticalMessage(taskletResponse, TANK_OVERFLOW.toString());
        }

        if (lastFdtFaultStatus.waterPumpOverCurrent()) {
            setCriticalMessage(taskletResponse, WATER_PUMP_OVER_CURRENT.toString());
        }

        if (lastFdtFaultStatus.waterPumpUnderCurrent()) {
            setCriticalMessage(taskletResponse, WATER_PUMP_UNDER_CURRENT.toString());
        }

        if (lastFdtFaultStatus.airPumpOverCurrent()) {
            setCriticalMessage(taskletResponse, AIR_PUMP_OVER_CURRENT.toString());
        }

        if (lastFdtFaultStatus.airPumpUnderCurrent()) {
            setCriticalMessage(taskletResponse, AIR_PUMP_UNDER_CURRENT.toString());
        }

        if (lastFdtFaultStatus.dspError()) {
            setCriticalMessage(taskletResponse, DSP_ERROR.toString());
        }

        if (lastFdtFaultStatus.dspCommError()) {
            setCriticalMessage(taskletResponse, DSP_COMM_ERROR.toString());
        }

        if (lastFdtFaultStatus.seepromError()) {
            setCriticalMessage(taskletResponse, SEEPROM_ERROR.toString());
        }

        if (lastFdtFaultStatus.overflowDripCheckDisabled()) {
            setCriticalMessage(taskletResponse, OVERFLOW_CHECK_DISABLED.toString());
        }

        if (lastFdtFaultStatus.solenoid1Error()) {
            // The nine solenoid bits share one text and are told apart by the appended digit, 1 to
            // 9.
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "1");
        }

        if (lastFdtFaultStatus.solenoid2Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "2");
        }

        if (lastFdtFaultStatus.solenoid3Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "3");
        }
        if (lastFdtFaultStatus.solenoid4Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "4");
        }
        if (lastFdtFaultStatus.solenoid5Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "5");
        }
        if (lastFdtFaultStatus.solenoid6Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "6");
        }
        if (lastFdtFaultStatus.solenoid7Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "7");
        }
        if (lastFdtFaultStatus.solenoid8Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "8");
        }
        if (lastFdtFaultStatus.solenoid9Error()) {
            setCriticalMessage(taskletResponse, SOLENOID_ERROR.toString() + "9");
        }

        if (lastFdtFaultStatus.btaHighTemperature()) {
            setCriticalMessage(taskletResponse, BTA_HIGH_TEMP.toString());
        }

        if (lastFdtFaultStatus.btaLowTemperature()) {
            setCriticalMessage(taskletResponse, BTA_LOW_TEMP.toString());
        }

        if (lastFdtFaultStatus.tcMismatch()) {
            setCriticalMessage(taskletResponse, TEMP_MISMATCH.toString());
        }

        if (lastFdtFaultStatus.tc1UTCritical()) {
            // The TC, BCM and IGBT temperature messages are fixed English strings rather than
            // message constants.
            setCriticalMessage(taskletResponse, "TC1 UT Critical");
        }
        if (lastFdtFaultStatus.tc2UTCritical()) {
            setCriticalMessage(taskletResponse, "TC2 UT Critical");
        }
        if (lastFdtFaultStatus.tc3UTCritical()) {
            setCriticalMessage(taskletResponse, "TC3 UT Critical");
        }

        if (lastFdtFaultStatus.tc1OTCritical()) {
            setCriticalMessage(taskletResponse, "TC1 OT Critical");
        }
        if (lastFdtFaultStatus.tc2OTCritical()) {
            setCriticalMessage(taskletResponse, "TC2 OT Critical");
        }
        if (lastFdtFaultStatus.tc3OTCritical()) {
            setCriticalMessage(taskletResponse, "TC3 OT Critical");
        }
        if (lastFdtFaultStatus.bcmBoardCritical()) {
            setCriticalMessage(taskletResponse, "BCM Board Temp Critical");
        }

        if (lastFdtFaultStatus.igbt1BoardCritical()) {
            setCriticalMessage(taskletResponse, "IGBT1 Brd Temp Critical");
        }

        if (lastFdtFaultStatus.igbt2BoardCritical()) {
            setCriticalMessage(taskletResponse, "IGBT2 Brd Temp Critical");
        }

        // process warnings
        setCriticalMessage(taskletResponse, WARNING.toString() + ":");

        // Fan 2 is listed before fan 1.
        if (lastFdtFaultStatus.fan2Failed()) {
            setCriticalMessage(taskletResponse, "Fan 2 Failed");
        }
        if (lastFdtFaultStatus.fan1Failed()) {
            setCriticalMessage(taskletResponse, "Fan 1 Failed");
        }

        if (lastFdtFaultStatus.tc1UTWarning()) {
            setCriticalMessage(taskletResponse, "TC1 UT Warning");
        }
        if (lastFdtFaultStatus.tc2UTWarning()) {
            setCriticalMessage(taskletResponse, "TC2 UT Warning");
        }
        if (lastFdtFaultStatus.tc3UTWarning()) {
            setCriticalMessage(taskletResponse, "TC3 UT Warning");
        }

        if (lastFdtFaultStatus.tc1OTWarning()) {
            setCriticalMessage(taskletResponse, "TC1 OT Warning");
        }
        if (lastFdtFaultStatus.tc2OTWarning()) {
            setCriticalMessage(taskletResponse, "TC2 OT Warning");
        }
        if (lastFdtFaultStatus.tc3OTWarning()) {
            setCriticalMessage(taskletResponse, "TC3 OT Warning");
        }

        if (lastFdtFaultStatus.tc1Mismatch()) {
            setCriticalMessage(taskletResponse, "TC1 Mismatch");
        }
        if (lastFdtFaultStatus.tc2Mismatch()) {
            setCriticalMessage(taskletResponse, "TC2 Mismatch");
        }
        if (lastFdtFaultStatus.tc3Mismatch()) {
            setCriticalMessage(taskletResponse, "TC3 Mismatch");
        }
        if (lastFdtFaultStatus.bcmBoardWarning()) {
            setCriticalMessage(taskletResponse, "BCM Board Temp Warning");
        }

        if (lastFdtFaultStatus.igbt1BoardWarning()) {
            setCriticalMessage(taskletResponse, "IGBT1 Brd Temp Warning");
        }

        if (lastFdtFaultStatus.igbt2BoardWarning()) {
            setCriticalMessage(taskletResponse, "IGBT2 Brd Temp Warning");
        }

        // The three tank sensor failures map to the full, mid and low sensor texts, followed by
        // the general level sensor failure.
        if (lastFdtFaultStatus.tankFullSensorFailed()) {
            setCriticalMessage(taskletResponse, FULL_SENSOR_FAILED.toString());
        }

        if (lastFdtFaultStatus.tankHalfSensorFailed()) {
            setCriticalMessage(taskletResponse, MID_SENSOR_FAILED.toString());
        }

        if (lastFdtFaultStatus.tankEmptySensorFailed()) {
            setCriticalMessage(taskletResponse, LOW_SENSOR_FAILED.toString());
        }
        if (lastFdtFaultStatus.levelSensorFail()) {
            setCriticalMessage(taskletResponse, LEVEL_SENSOR_FAIL.toString());
        }

        // Refreshes the bean and keeps the panel open, as serviceStatusAction does.
        bean.refreshAllElements();
        taskletResponse.noAction();
    }

    /**
     * Translates the location code into cage and FRU ids, sends the given command through bpc and
     * returns only the reply's code. It returns null when the translation is missing or
     * unsuccessful or any exception is thrown; a null code in the reply is returned as is.
     */
    private BpcCommandReturnCode genericFDTCommand(String locCode,
                                                       FdtControlCommandVersion fdtCommand) {
        // fdtCommand must not be null, since toByte is called here before the try block and would
        // throw outside it.
        Trace.trace(TRACE_MASKT, "genericFDTCommand entered with " + fdtCommand.toByte());

        LocationCodeTranslationReturn locationCodeTranslationResp = null;

        try {
            locationCodeTranslationResp = getLocCodeTranslation(locCode);

            // Without a successful location code translation we cannot build the control input
            if ((locationCodeTranslationResp != null)
                && (locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                // The cage and FRU ids come from the translation reply; only the command code
                // comes from the caller.
                FdtControlInputData fdtInputData = new FdtControlInputData(fdtCommand,
                                                                           locationCodeTranslationResp.getReturnData()
                                                                               .getCageId(),
                                                                           locationCodeTranslationResp.getReturnData()
                                                                               .getFruId());

                // The call can complete while the reply carries a failing code; that code is
                // returned for the caller to report.
                FdtControlReturn fdtControlResult = this.bpc.fdtControl(fdtInputData);
                Trace.trace(TRACE_MASKT,
                            "genericFDTCommand successfully made the call (does not imply return code was successful)");
                if (fdtControlResult.getReturnCode() != null) {
                    Trace.trace(TRACE_MASKT,
                                "genericFDTCommand return code = "
                                    + fdtControlResult.getReturnCode().getReturnCodeValue());
                }
                return fdtControlResult.getReturnCode();
            }
            else {
                return null;
            }

        }
        catch (Exception e) {
            // Exceptions from the translation or the control call are traced and turned into null,
            // which the caller passes on as the return code.
            Trace.trace(TRACE_MASKF, "exception trying to execute genericFDTCommand " + e);
            Trace.trace(TRACE_MASKF, e);
            return null;
        }

    }

    /**
     * Follows the same translate-then-send path as genericFDTCommand but is fixed to the general,
     * application and fault status query. It returns the whole reply so its data can be shown and
     * cached.
     */
    private FdtControlReturn getFDTStatus(String locCode) {

        LocationCodeTranslationReturn locationCodeTranslationResp = null;

        try {
            locationCodeTranslationResp = getLocCodeTranslation(locCode);

            // Without a successful location code translation we cannot build the control input
            if ((locationCodeTranslationResp != null)
                && (locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {

                FdtControlInputData fdtInputData = new FdtControlInputData(FdtControlCommandVersion.GET_GENERAL_APP_AND_FAULT_STATUS,
                                                                           locationCodeTranslationResp.getReturnData()
                                                                               .getCageId(),
                                                                           locationCodeTranslationResp.getReturnData()
                                                                               .getFruId());

                FdtControlReturn fdtControlResult = this.bpc.fdtControl(fdtInputData);
                Trace.trace(TRACE_MASKT,
                            "getDTStatus successfully made the call (does not imply return code was successful)");
                if (fdtControlResult.getReturnCode() != null) {
                    Trace.trace(TRACE_MASKT,
                                "getDTStatus return code = " + fdtControlResult.getReturnCode().getReturnCodeValue());
                }
                // The reply is returned even with a failing or null code; serviceStatusAction
                // sorts out those cases.
                return fdtControlResult;
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, "exception trying to execute getDTStatus " + e);
            Trace.trace(TRACE_MASKF, e);
            // Null here leads serviceStatusAction to show the not-active text.
            return null;
        }
    }
}
