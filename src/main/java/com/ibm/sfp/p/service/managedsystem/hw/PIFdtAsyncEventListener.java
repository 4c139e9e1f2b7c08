package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtAsyncEventListener;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtAsyncEventResponse;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.HwsFdtControlRequest;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.HwsFdtControlResponse;

import java.util.Map;

/**
 * Follows an asynchronous fill and drain tool command through the hardware server: it reads the
 * tool's status (FDT CONTROL, get general, application and fault status) on the power
 * controller's connection every few seconds until the tool no longer reports running processes
 * or reports a critical fault, and then completes the response with the last status. It stops
 * without completing when the response is canceled or the timeout passes.
 */
public class PIFdtAsyncEventListener implements FdtAsyncEventListener {

    private static final long POLL_INTERVAL_MILLIS = 2000L;

    private FdtAsyncEventResponse response;
    private HardwareServerConnection hwsConnection;
    private String mtms;
    private int timeoutSeconds;
    private final PETrace peTrace = new PETrace(this, null, 0, 0, false);

    public void initialize(FdtAsyncEventResponse inEventResponse, HardwareServerConnection inHwsConnection, String inMtms,
            int inTimeout, Map inUserData) {
        response = inEventResponse;
        hwsConnection = inHwsConnection;
        mtms = inMtms;
        timeoutSeconds = inTimeout;
    }

    public FdtAsyncEventResponse parseResponse(FdtControlReturn commandReturn) {
        return new FdtAsyncEventResponse(commandReturn);
    }

    public synchronized void setResponseObject(FdtAsyncEventResponse inEventResponse) {
        response = inEventResponse;
    }

    /**
     * run reads the response once through this lock. A setResponseObject call after that does not
     * change the response being followed.
     */
    private synchronized FdtAsyncEventResponse getResponseObject() {
        return response;
    }

    public void run() {
        FdtAsyncEventResponse eventResponse = getResponseObject();
        if (eventResponse == null) {
            return;
        }
        eventResponse.started();
        // Long arithmetic keeps large timeouts from overflowing int. A timeout of zero or less
        // still allows one check of the current status, with no poll.
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (!eventResponse.canceled()) {
            FdtControlReturn latest = eventResponse.getResponseStatus();
            // Checked before the deadline, so a command found finished is still completed after
            // the timeout has passed.
            if (isDone(latest)) {
                eventResponse.complete(latest);
                return;
            }
            if (System.currentTimeMillis() >= end) {
                peTrace.traceMessage(this, "run", "timed out following the tool of " + mtms);
                return;
            }
            try {
                Thread.sleep(POLL_INTERVAL_MILLIS);
            }
            catch (InterruptedException e) {
                // An interrupt ends following without completing the response.
                return;
            }
            FdtControlReturn status = readStatus(latest);
            if (status == null) {
                // the status can no longer be read: the command is over as far as the console can tell
                eventResponse.complete(latest);
                return;
            }
            // The next pass takes its status from the response again, not from this local value.
            eventResponse.update(status);
        }
    }

    /** The command is over when it failed, or the tool runs no process, or it reports a critical fault. */
    private static boolean isDone(FdtControlReturn latest) {
        // A missing or failed status counts as over, so a failed command is completed at once and
        // never polled.
        if (latest == null || !latest.commandCompletedSuccessfully()) {
            return true;
        }
        FdtControlReturnData data = latest.getReturnData();
        if (data == null || data.getGeneralStatus() == null) {
            return true;
        }
        return !data.getGeneralStatus().processesRunning() || data.getGeneralStatus().critical();
    }

    /** Reads the tool's status for the tool the command went to; null when that cannot be done. */
    private FdtControlReturn readStatus(FdtControlReturn latest) {
        // The cage and FRU to ask about come only from a hardware server response. Any other
        // status, or no port to send on, ends following.
        if (!(latest instanceof HwsFdtControlResponse) || hwsConnection == null || hwsConnection.getConnectionPort() == null) {
            return null;
        }
        FdtControlInputData command = ((HwsFdtControlResponse) latest).getInputData();
        FdtControlInputData statusInput = new FdtControlInputData(FdtControlCommandVersion.GET_GENERAL_APP_AND_FAULT_STATUS,
            command.getCageId(), command.getFruId());
        short vport = (short) hwsConnection.getConnectionPort().getVirtualPortNumber();
        HwsFdtControlRequest request = new HwsFdtControlRequest(peTrace, vport, statusInput);
        HwsFdtControlResponse status = new HwsFdtControlResponse(peTrace, statusInput);
        try {
            hwsConnection.sendRequest(request, status);
        }
        catch (HardwareServerException e) {
            peTrace.traceThrowable(e, HardwareServerException.class);
            return null;
        }
        // A refused status read also returns null, which completes the response with the previous
        // status.
        return status.commandCompletedSuccessfully() ? status : null;
    }

    public String toString() {
        return "PIFdtAsyncEventListener{mtms=" + mtms + ", timeout=" + timeoutSeconds + "s}";
    }
}
