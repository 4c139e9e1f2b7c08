package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.common.util.PropertyBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status of a service processor command sent through the console's system client: the FSP
 * response status value (0 for success) with its text.
 */
public class PIFspCommandResponseStatus implements FspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    private final Short responseStatus;

    public PIFspCommandResponseStatus(Short inResponseStatus) {
        // A null value becomes 0, which reads as success.
        responseStatus = inResponseStatus != null ? inResponseStatus : Short.valueOf((short) 0);
    }

    /**
     * The status value a client bean reports: its FSP_RESPONSE_STATUS, else its RC, else 0 (the
     * client answers a failed call with an exception or a non-zero code).
     */
    public static Short statusOf(PropertyBean bean) {
        if (bean == null) {
            return Short.valueOf((short) 0x0105);
        }
        Object value = bean.getProperty("FSP_RESPONSE_STATUS");
        // FSP_RESPONSE_STATUS wins only when it is a Number; otherwise RC is used. When neither is
        // a Number the status is 0, which reads as success.
        if (!(value instanceof Number)) {
            value = bean.getProperty("RC");
        }
        // shortValue keeps the low 16 bits, so a reported 0x10105 becomes 0x0105.
        return Short.valueOf(value instanceof Number ? ((Number) value).shortValue() : (short) 0);
    }

    public Short getResponseStatus() {
        return responseStatus;
    }

    public String getStatusMessage() {
        return FspResponseStatus.valueOf(responseStatus.shortValue()).getStatusMessage();
    }

    public boolean commandCompletedSuccessfully() {
        return responseStatus.shortValue() == 0;
    }

    public String getResponseStatusValue() {
        // Masking to 16 bits keeps negative values to four digits: (short) -1 prints as 0xFFFF,
        // and 5 prints as 0x0005.
        String hex = Integer.toHexString(responseStatus.shortValue() & 0xFFFF).toUpperCase();
        while (hex.length() < 4) {
            hex = "0" + hex;
        }
        return "0x" + hex;
    }

    public String getResolutionMessage() {
        if (commandCompletedSuccessfully()) {
            return "";
        }
        return "The service processor refused the command (" + getStatusMessage() + "). Correct the cause and retry.";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("responseStatus", getResponseStatusValue());
        attrs.put("statusMessage", getStatusMessage());
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + "{" + getResponseStatusValue() + " " + getStatusMessage() + "}";
    }
}
