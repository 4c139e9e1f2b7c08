/*
 * Handles the relocate-backup-psi-link response, which carries no data fields. parseResponseData
 * only creates an empty Data view, so getResponseData is null until a parse has run and non-null
 * afterwards. The outcome is read from the response status that toString prints.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkResponse;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkResponseData;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "relocate backup psi link" command. No response data; the response status tells whether the link moved.
 */
public class HwsRelocateBackupPsiLinkResponse extends HwsFspCommandResponse implements RelocateBackupPsiLinkResponse {

    private static final long serialVersionUID = 1L;


    private RelocateBackupPsiLinkResponseData responseData = null;

    public HwsRelocateBackupPsiLinkResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    /**
     * Reads nothing from the stream. Creating Data here is still needed so that getResponseData
     * returns non-null once a response has been parsed.
     */
    protected void parseResponseData(DataInputStream in) throws Exception {
        responseData = new Data();
    }

    public RelocateBackupPsiLinkResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements RelocateBackupPsiLinkResponseData {

        private static final long serialVersionUID = 1L;

        /**
         * An empty map makes Data.toString return an empty string, so after a parse the outer
         * toString ends in ", }" with nothing after the comma.
         */
        public Map traceObjectAttributes() {
            return new LinkedHashMap();
        }

        /**
         * The loop body never runs for the empty attribute map, so the result is always an empty
         * string.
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
