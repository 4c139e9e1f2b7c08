/*
 * Reads the data part of a get-cec-enclosure-vpd response into three fields and exposes them
 * through an inner Data view. parseResponseData consumes the stream in wire order: MTMS first,
 * then location code, then feature code. It builds Data only after all three reads succeed, so
 * getResponseData stays null until a full parse completes. Data reads the outer fields directly
 * instead of holding its own values, and both toString methods render those same fields for
 * tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecEnclosureVpdResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecEnclosureVpdResponseData;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor's answer to the "get cec enclosure vpd" command. Response data: the enclosure MTMS (16 ASCII bytes), its location code and its feature code (each a length byte and ASCII text).
 */
public class HwsGetCecEnclosureVpdResponse extends HwsFspCommandResponse implements GetCecEnclosureVpdResponse {

    private static final long serialVersionUID = 1L;

    private Mtms enclosureMtms;
    private LocationCode enclosureLocationCode;
    private String featureCode;

    /**
     * Null until parseResponseData finishes. toString checks this to leave the data part out of
     * its output for a response that was never parsed or failed parsing.
     */
    private GetCecEnclosureVpdResponseData responseData = null;

    public HwsGetCecEnclosureVpdResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseResponseData(DataInputStream in) throws Exception {
        enclosureMtms = readMtms(in);
        enclosureLocationCode = readLocationCode(in);
        featureCode = readText(in);
        responseData = new Data();
    }

    /**
     * Always takes exactly 16 bytes. readFully throws EOFException if the stream ends first, so a
     * short packet fails the whole parse instead of yielding a partial MTMS.
     */
    private static Mtms readMtms(DataInputStream in) throws Exception {
        byte[] b = new byte[16];
        in.readFully(b);
        return Mtms.parse(b);
    }

    private static String readText(DataInputStream in) throws Exception {
        // The length prefix is read unsigned, so the text is 0 to 255 bytes long. A zero byte
        // gives an empty string and leaves the stream positioned at the next field.
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return new String(b, "US-ASCII");
    }

    public GetCecEnclosureVpdResponseData getResponseData() {
        return responseData;
    }

    public String toString() {
        return getClass().getSimpleName() + "{status=" + getResponseStatus() + (responseData != null ? ", " + responseData : "") + "}";
    }

    /** The parsed response data. */
    private final class Data implements GetCecEnclosureVpdResponseData {

        private static final long serialVersionUID = 1L;

        public Mtms getEnclosureMtms() {
            return enclosureMtms;
        }

        public LocationCode getEnclosureLocationCode() {
            return enclosureLocationCode;
        }

        public String getFeatureCode() {
            return featureCode;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // Null fields are traced as null instead of having format called on them.
            attrs.put("enclosureMtms", (enclosureMtms != null ? enclosureMtms.format() : null));
            attrs.put("enclosureLocationCode", (enclosureLocationCode != null ? enclosureLocationCode.format() : null));
            attrs.put("featureCode", featureCode);
            return attrs;
        }

        /**
         * Prints one indented "key:  value" line per attribute, in insertion order, joined by
         * newlines with none after the last. The three entries here give three lines, starting
         * with enclosureMtms. The List branch never runs for these attributes.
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
