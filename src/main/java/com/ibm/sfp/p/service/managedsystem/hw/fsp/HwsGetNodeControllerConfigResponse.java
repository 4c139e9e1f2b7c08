/*
 * Parses a get-node-controller-config response into an array of NodeControllerConfigStructure
 * records and exposes them through an inner Data view. parseResponseData reads a one-byte count,
 * reads that many records from the shared stream in turn, and only then creates Data.
 * getResponseData is therefore null until the full array is in place. Data returns the records as
 * a list and uses the same list for its trace rendering.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.NodeControllerConfigStructure;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "get node controller config" command. Response data: a count, then one NodeControllerConfigStructure record per node controller.
 */
public class HwsGetNodeControllerConfigResponse extends HwsFspCommandResponse implements GetNodeControllerConfigResponse {

    private static final long serialVersionUID = 1L;

    private NodeControllerConfigStructure[] structures;

    private GetNodeControllerConfigResponseData responseData = null;

    public HwsGetNodeControllerConfigResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        structures = readStructures(in);
        responseData = new Data();
    }

    private static NodeControllerConfigStructure[] readStructures(DataInputStream in) throws Exception {
        // The count is unsigned, giving 0 to 255 records; 0 yields an empty array. A count of 2
        // reads two records back to back, the second starting right after the first.
        NodeControllerConfigStructure[] records = new NodeControllerConfigStructure[in.readUnsignedByte()];
        for (int i = 0; i < records.length; i++) {
            records[i] = NodeControllerConfigStructure.read(in);
        }
        return records;
    }

    public GetNodeControllerConfigResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements GetNodeControllerConfigResponseData {

        private static final long serialVersionUID = 1L;

        public java.util.List<NodeControllerConfigStructure> getNodeControllerConfigStructures() {
            // Arrays.asList gives a fixed-size list backed by the array. set writes through to the
            // held records, while add or remove throws UnsupportedOperationException.
            return java.util.Arrays.asList(structures);
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            attrs.put("structures", java.util.Arrays.asList(structures));
            return attrs;
        }

        /**
         * Because the single attribute is a List, this prints "    structures:  N" and then each
         * record on its own indented line. The separator runs only between entries, so there is no
         * trailing newline.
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
