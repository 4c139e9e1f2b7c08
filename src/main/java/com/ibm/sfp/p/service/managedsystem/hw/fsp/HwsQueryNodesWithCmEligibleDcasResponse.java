/*
 * Parses a query-nodes-with-cm-eligible-dcas response into an array of node location codes and
 * exposes it through an inner Data view. parseResponseData reads a one-byte count and then that
 * many location codes from the shared stream, and creates Data only after all of them are read.
 * getResponseData is therefore null until the parse completes. Data returns the outer array itself
 * and renders it for tracing as a list.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.QueryNodesWithCmEligibleDcasResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryNodesWithCmEligibleDcasResponseData;
import com.ibm.sfp.p.service.utils.LocationCode;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "query nodes with cm eligible dcas" command. Response data: a count, then the location code (length byte and ASCII) of each node whose DC converters may be serviced concurrently.
 */
public class HwsQueryNodesWithCmEligibleDcasResponse extends HwsFspCommandResponse implements QueryNodesWithCmEligibleDcasResponse {

    private static final long serialVersionUID = 1L;

    private LocationCode[] nodeLocationCodes;

    private QueryNodesWithCmEligibleDcasResponseData responseData = null;

    public HwsQueryNodesWithCmEligibleDcasResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        nodeLocationCodes = readLocationCodes(in);
        responseData = new Data();
    }

    private static LocationCode[] readLocationCodes(DataInputStream in) throws Exception {
        // The count is read unsigned, so 0 to 255 codes, and 0 gives an empty array with no more
        // reads. If the stream ends early, the exception stops the parse before Data is created.
        LocationCode[] locs = new LocationCode[in.readUnsignedByte()];
        for (int i = 0; i < locs.length; i++) {
            // Each location code is read directly after the previous one and stored at the same
            // index, which keeps the order the service processor sent them in.
            locs[i] = readLocationCode(in);
        }
        return locs;
    }

    public QueryNodesWithCmEligibleDcasResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements QueryNodesWithCmEligibleDcasResponseData {

        private static final long serialVersionUID = 1L;

        /**
         * Returns the held array itself, so callers see the same instance on every call.
         */
        public LocationCode[] getNodeLocationCodes() {
            return nodeLocationCodes;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // Listing the array sends Data.toString down its List branch: the count of codes, then
            // one code per line.
            attrs.put("nodeLocationCodes", java.util.Arrays.asList(nodeLocationCodes));
            return attrs;
        }

        /**
         * With three codes the output is "    nodeLocationCodes:  3" followed by three lines, each
         * holding one code indented by four spaces.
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
