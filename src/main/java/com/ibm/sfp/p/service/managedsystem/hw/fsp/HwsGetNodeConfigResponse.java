/*
 * Parses a get-node-config response into an array of NodeConfigStructure records behind an inner
 * Data view. parseResponseData reads a one-byte count, calls NodeConfigStructure.read that many
 * times on the shared stream, and creates Data only after the array is complete. Data reads the
 * outer array directly. getResponseData is therefore null until a parse succeeds, and after that
 * it always sees the full array.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "get node config" command. Response data: a count, then one NodeConfigStructure record per node.
 */
public class HwsGetNodeConfigResponse extends HwsFspCommandResponse implements GetNodeConfigResponse {

    private static final long serialVersionUID = 1L;

    private final ServiceActionConcurrency concurrency;
    private final int interfaceVersionNumber;
    private NodeConfigStructure[] structures;

    /**
     * Set only after structures is fully read, which gives Data a non-null array to work with.
     */
    private GetNodeConfigResponseData responseData = null;

    public HwsGetNodeConfigResponse(PETrace inPETrace, ServiceActionConcurrency inConcurrency, int inInterfaceVersionNumber, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
        concurrency = inConcurrency;
        interfaceVersionNumber = inInterfaceVersionNumber;
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        structures = readStructures(in);
        responseData = new Data();
    }

    private static NodeConfigStructure[] readStructures(DataInputStream in) throws Exception {
        // The count is read unsigned: 0 to 255 records, with 0 giving an empty array. If the
        // stream ends partway, the exception leaves structures unset and Data is never created.
        NodeConfigStructure[] records = new NodeConfigStructure[in.readUnsignedByte()];
        for (int i = 0; i < records.length; i++) {
            records[i] = NodeConfigStructure.read(in);
        }
        return records;
    }

    public GetNodeConfigResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements GetNodeConfigResponseData {

        private static final long serialVersionUID = 1L;

        /**
         * Hands out the same array this response holds, so element changes by a caller show up in
         * later calls and in trace output.
         */
        public NodeConfigStructure[] getNodeConfigStructures() {
            return structures;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            attrs.put("structures", java.util.Arrays.asList(structures));
            return attrs;
        }

        /**
         * The only attribute is a List, so the output is "    structures:  N" followed by one
         * indented line per record, with no trailing newline; two records give three lines.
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
