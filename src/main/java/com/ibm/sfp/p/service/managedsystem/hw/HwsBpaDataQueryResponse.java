package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

/**
 * The hardware server's answer naming the power controller (BPA) a virtual port's device is
 * cabled to. Payload: the frame's MTMS, 16 ASCII bytes, blank padded.
 */
public class HwsBpaDataQueryResponse extends HardwareServerResponse {

    private static final long serialVersionUID = 1L;

    /**
     * This stays null when the hardware server did not deliver the request, because parsePayload
     * is not called then.
     */
    private Mtms mtms = null;

    public HwsBpaDataQueryResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parsePayload(byte[] inPayload) throws HardwareServerMessageParseException {
        // Only the first 16 bytes are used, and anything after them is ignored.
        if (inPayload.length < 16) {
            throw new HardwareServerMessageParseException("The BPA data answer holds " + inPayload.length + " bytes, 16 are needed.");
        }
        byte[] field = new byte[16];
        System.arraycopy(inPayload, 0, field, 0, 16);
        // Both parse failures are wrapped so that callers catch a single exception type.
        try {
            mtms = Mtms.parse(field);
        } catch (MtmsParseException e) {
            throw new HardwareServerMessageParseException("The BPA data answer holds no MTMS: " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new HardwareServerMessageParseException("The BPA data answer holds no MTMS: " + e.getMessage(), e);
        }
    }

    /** @return the MTMS of the frame whose power controller the device is cabled to; null if none */
    public Mtms getMtms() {
        return mtms;
    }
}
