/*
 * Decodes the service processor's get FSP config answer. parseResponseData reads a one-byte count
 * and that many FspConfigStructure records into the shared structures array, then creates the
 * inner Data view that reads this array. getResponseData returns null until parsing has run. The
 * status is taken from the base response and wrapped again as a get FSP config status on each
 * call, and toString joins status and data for display.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.impl;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.HwsFspCommandResponse;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.FspConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandResponseStatusImpl;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "get fsp config" command. Response data: a count, then one FspConfigStructure record per service processor.
 */
public class HwsGetFspConfigResponse extends HwsFspCommandResponse implements GetFspConfigResponse {

    private static final long serialVersionUID = 1L;

    private final ServiceActionConcurrency concurrency;
    private final int interfaceVersionNumber;
    /**
     * Not final because parseResponseData fills it in after construction; Data reads it through
     * the enclosing instance.
     */
    private FspConfigStructure[] structures;

    /**
     * Stays null until parseResponseData succeeds, so callers and toString must handle an answer
     * that has no data.
     */
    private GetFspConfigResponseData responseData = null;

    public HwsGetFspConfigResponse(PETrace inPETrace, ServiceActionConcurrency inConcurrency, int inInterfaceVersionNumber, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
        concurrency = inConcurrency;
        interfaceVersionNumber = inInterfaceVersionNumber;
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        // The array is stored before Data is created, so a Data instance never sees a null array;
        // if any record fails to read, the exception passes up and both fields stay unset.
        structures = readStructures(in);
        responseData = new Data();
    }

    private static FspConfigStructure[] readStructures(DataInputStream in) throws Exception {
        // The count is an unsigned byte from 0 to 255; a count of 0 gives an empty array and
        // nothing more is read.
        FspConfigStructure[] records = new FspConfigStructure[in.readUnsignedByte()];
        for (int i = 0; i < records.length; i++) {
            records[i] = FspConfigStructure.read(in);
        }
        return records;
    }

    public GetFspConfigResponseStatus getResponseStatus() {
        // Expects the base status to be an FspCommandResponseStatusImpl and throws
        // ClassCastException otherwise; each call makes a new Status around the same
        // FspResponseStatus.
        return new Status(((FspCommandResponseStatusImpl) super.getResponseStatus()).getFspResponseStatus());
    }

    public GetFspConfigResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        // Data is added only after parsing, giving HwsGetFspConfigResponse{status=..., <data
        // lines>}; before that only the status is shown.
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements GetFspConfigResponseData {

        private static final long serialVersionUID = 1L;

        public FspConfigStructure[] getFspConfigStructures() {
            return structures;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // Arrays.asList gives a fixed-size list view, which toString below recognizes as a
            // List so it can print a count and one line per record.
            attrs.put("structures", java.util.Arrays.asList(structures));
            return attrs;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            for (java.util.Iterator it = traceObjectAttributes().entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Object v = e.getValue();
                if (v instanceof java.util.List) {
                    // For two records this prints "    structures:  2" and then each record on its
                    // own line; the four spaces here plus the record's own four-space prefix
                    // indent each record by eight.
                    sb.append("    ").append(e.getKey()).append(":  ").append(((java.util.List) v).size());
                    for (java.util.Iterator i = ((java.util.List) v).iterator(); i.hasNext();) {
                        sb.append("\n    ").append(i.next());
                    }
                } else {
                    sb.append("    ").append(e.getKey()).append(":  ").append(v);
                }
                // A newline goes only between entries, so the text has no trailing newline.
                if (it.hasNext()) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }
    }

    /** The status of this answer, as a "get FSP config" status. */
    private static final class Status extends FspCommandResponseStatusImpl implements GetFspConfigResponseStatus {

        private static final long serialVersionUID = 1L;

        Status(FspResponseStatus inStatus) {
            super(inStatus);
        }
    }
}
