/*
 * Reads the two flag bytes of a query-power-save-mode response into booleans and exposes them
 * through an inner Data view. parseResponseData reads the supported flag, then the enabled flag,
 * and creates Data last, so getResponseData is null until both bytes have been read. Data reads
 * the outer booleans directly for its getters and its trace map.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPowerSaveModeResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPowerSaveModeResponseData;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "query power save mode" command. Response data: power saving supported (1 byte), power saving on (1 byte).
 */
public class HwsQueryPowerSaveModeResponse extends HwsFspCommandResponse implements QueryPowerSaveModeResponse {

    private static final long serialVersionUID = 1L;

    private boolean powerSaveModeSupported;
    private boolean powerSaveModeEnabled;

    private QueryPowerSaveModeResponseData responseData = null;

    public HwsQueryPowerSaveModeResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        // Any nonzero byte counts as true: 0x01 and 0xFF (read as -1) both give true, and only
        // 0x00 gives false. The supported flag comes first on the wire, then the enabled flag.
        powerSaveModeSupported = in.readByte() != 0;
        powerSaveModeEnabled = in.readByte() != 0;
        responseData = new Data();
    }

    public QueryPowerSaveModeResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements QueryPowerSaveModeResponseData {

        private static final long serialVersionUID = 1L;

        public boolean isPowerSaveModeSupported() {
            return powerSaveModeSupported;
        }

        public boolean isPowerSaveModeEnabled() {
            return powerSaveModeEnabled;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // Boxed with Boolean.valueOf so the map holds objects; they print as true or false.
            attrs.put("powerSaveModeSupported", Boolean.valueOf(powerSaveModeSupported));
            attrs.put("powerSaveModeEnabled", Boolean.valueOf(powerSaveModeEnabled));
            return attrs;
        }

        /**
         * Neither value is a List, so this prints two lines, "    powerSaveModeSupported:  true"
         * and the enabled flag below it, joined by one newline and not ended by one.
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
