/*
 * Decodes the three one-byte fields of a get-cec-state response and exposes them through an inner
 * Data view backed by the outer fields. parseResponseData reads power state, run state and state
 * summary in that order, each through its type's evaluate method. It creates Data last, so
 * getResponseData returns null until all three bytes have been read. toString appends the Data
 * rendering only once Data exists.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.CecStateSummary;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecRunState;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponseData;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "get cec state" command. Response data: power state, run state, state summary (one byte each).
 */
public class HwsGetCecStateResponse extends HwsFspCommandResponse implements GetCecStateResponse {

    private static final long serialVersionUID = 1L;

    private CurrentCecPowerState powerState;
    private CurrentCecRunState runState;
    private CecStateSummary stateSummary;

    /**
     * Stays null if parsing never ran or threw before its last step.
     */
    private GetCecStateResponseData responseData = null;

    public HwsGetCecStateResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        // These reads follow the wire order; swapping two of them would feed one field's byte to
        // another type's evaluate. Each readByte throws EOFException if the data part is shorter
        // than three bytes, and Data is then never built.
        powerState = CurrentCecPowerState.evaluate(in.readByte());
        runState = CurrentCecRunState.evaluate(in.readByte());
        stateSummary = CecStateSummary.evaluate(in.readByte());
        responseData = new Data();
    }

    public GetCecStateResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements GetCecStateResponseData {

        private static final long serialVersionUID = 1L;

        public CurrentCecPowerState getCurrentCecPowerState() {
            return powerState;
        }

        public CurrentCecRunState getCurrentCecRunState() {
            return runState;
        }

        public CecStateSummary getCecStateSummary() {
            return stateSummary;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // The values go in as the objects themselves, so Data.toString prints whatever their
            // own toString gives. LinkedHashMap keeps this insertion order in the output.
            attrs.put("powerState", powerState);
            attrs.put("runState", runState);
            attrs.put("stateSummary", stateSummary);
            return attrs;
        }

        /**
         * Builds one "    key:  value" line per attribute, joined by newlines with no trailing
         * one. Here that gives three lines: powerState, runState, stateSummary. A List value would
         * print its size and then each element on its own line, but no attribute here is a List.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            for (java.util.Iterator it = traceObjectAttributes().entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Object v = e.getValue();
                if (v instanceof java.util.List) {
                    sb.append("    ").append(e.getKey()).append(":  ").append(((java.util.List) v).size());
                    for (java.util.Iterator i = ((java.util.List) v).iterator(); i.hasNext();) {
                        sb.append("\n    ").append(i.next());
                    }
                } else {
                    sb.append("    ").append(e.getKey()).append(":  ").append(v);
                }
                if (it.hasNext()) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }
    }
}
