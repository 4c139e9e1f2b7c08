/*
 * Parses a get-gxplus-config response into an array of GXPlusConfigStructure records and serves
 * them through an inner Data view. parseResponseData reads a one-byte count, then that many
 * records, each taking its bytes from the shared stream in turn, and then creates Data. Data
 * therefore exists only once the whole array has been read. Data reads the outer array directly,
 * returns it whole or looks a record up by location code, and renders it for tracing as a list.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponseData;
import com.ibm.sfp.p.service.utils.LocationCode;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "get gxplus config" command. Response data: a count, then one GXPlusConfigStructure record per GX+ adapter slot.
 */
public class HwsGetGXPlusConfigResponse extends HwsFspCommandResponse implements GetGXPlusConfigResponse {

    private static final long serialVersionUID = 1L;

    private final GetGXPlusConfigRequestData requestData;
    private final int interfaceVersionNumber;
    private GXPlusConfigStructure[] structures;

    private GetGXPlusConfigResponseData responseData = null;

    public HwsGetGXPlusConfigResponse(PETrace inPETrace, GetGXPlusConfigRequestData inRequestData, int inInterfaceVersionNumber, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
        requestData = inRequestData;
        interfaceVersionNumber = inInterfaceVersionNumber;
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        structures = readStructures(in);
        responseData = new Data();
    }

    private static GXPlusConfigStructure[] readStructures(DataInputStream in) throws Exception {
        // The count is read unsigned, so there are 0 to 255 records, and 0 yields an empty array
        // with no further reads. With a count byte of 3, GXPlusConfigStructure.read runs three
        // times back to back, each call starting where the last one stopped.
        GXPlusConfigStructure[] records = new GXPlusConfigStructure[in.readUnsignedByte()];
        for (int i = 0; i < records.length; i++) {
            records[i] = GXPlusConfigStructure.read(in);
        }
        return records;
    }

    public GetGXPlusConfigResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements GetGXPlusConfigResponseData {

        private static final long serialVersionUID = 1L;

        public GXPlusConfigStructure[] getGXPlusConfigStructures() {
            return structures;
        }

        /**
         * A linear scan that returns the first record whose location code equals the argument, so
         * a duplicate later in the array is never returned. Records without a location code are
         * skipped, and null comes back when nothing matches.
         */
        public GXPlusConfigStructure getGXPlusConfigStructure(LocationCode inLocationCode) {
            // The null check on structures also covers a lookup made while the array is unset.
            for (int i = 0; structures != null && i < structures.length; i++) {
                if (structures[i].getLocationCode() != null && structures[i].getLocationCode().equals(inLocationCode)) {
                    return structures[i];
                }
            }
            return null;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // Wrapping the array with Arrays.asList makes Data.toString take its List branch,
            // which prints the record count and then one line per record.
            attrs.put("structures", java.util.Arrays.asList(structures));
            return attrs;
        }

        /**
         * With two records the output is "    structures:  2" followed by each record on its own
         * line, indented by four spaces, with no trailing newline.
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
