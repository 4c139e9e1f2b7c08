/*
 * Wraps an FspResponseStatus and answers the FspCommandResponseStatus questions from it. Each
 * getter delegates to the wrapped constant, and only getResolutionMessage adds its own text.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The response status of a service processor command: the FSP response status of the answer
 * packet's header, or HARDWARE_SERVER_ERROR when the hardware server did not deliver the command.
 */
public class FspCommandResponseStatusImpl implements FspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    private final FspResponseStatus status;

    public FspCommandResponseStatusImpl(FspResponseStatus inStatus) {
        // A null status becomes HARDWARE_SERVER_ERROR, so the field is never null and the methods
        // below can dereference it without checks.
        status = inStatus != null ? inStatus : FspResponseStatus.HARDWARE_SERVER_ERROR;
    }

    public FspResponseStatus getFspResponseStatus() {
        return status;
    }

    public Short getResponseStatus() {
        // Boxes the status's short value to match the interface's Short return type.
        return Short.valueOf(status.toShort());
    }

    public String getStatusMessage() {
        return status.getStatusMessage();
    }

    public boolean commandCompletedSuccessfully() {
        return status.commandCompletedSuccessfully();
    }

    public String getResponseStatusValue() {
        return status.toHexNumberString();
    }

    public String getResolutionMessage() {
        // There are three cases: success gives an empty string, HARDWARE_SERVER_ERROR gives a
        // connectivity hint, and any other failure puts the status message into a general refusal
        // text.
        if (status.commandCompletedSuccessfully()) {
            return "";
        }
        if (status == FspResponseStatus.HARDWARE_SERVER_ERROR) {
            return "Check that the hardware server runs and that the service processor is connected, then retry.";
        }
        return "The service processor refused the command (" + status.getStatusMessage() + "). Correct the cause and retry.";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("status", status.name());
        attrs.put("value", getResponseStatusValue());
        return attrs;
    }

    public String toString() {
        // Gives the constant's name followed by its hex value in parentheses, the same value
        // traceObjectAttributes records.
        return status.name() + " (" + getResponseStatusValue() + ")";
    }
}
