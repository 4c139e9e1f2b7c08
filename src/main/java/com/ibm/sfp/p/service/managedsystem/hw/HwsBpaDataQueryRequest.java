package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;

/**
 * Asks the hardware server which power controller (BPA) the device at a virtual port is cabled
 * to. No payload; the answer is read by HwsBpaDataQueryResponse.
 */
public class HwsBpaDataQueryRequest extends HardwareServerRequest {

    private static final long serialVersionUID = 1L;

    private final ClientCorrelator clientCorrelator;

    public HwsBpaDataQueryRequest(PETrace inPETrace, int inVport, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inVport);
        clientCorrelator = inClientCorrelator;
    }

    protected short getHardwareServerCommand() {
        return HardwareServerPacketHeader.QUERY_BPA_DATA;
    }

    protected FipSNetMessage getFipSNetMessage() {
        // The BPC target and the empty data fill the header's target and length fields. With
        // QUERY_BPA_DATA as the command, the request counts as a query and is sent as a bare
        // 32-byte header with length 0.
        FipSNetMessageHeader header = new FipSNetMessageHeader(0, clientCorrelator, FipSPrimaryTarget.BPC,
            FipSFlag.NETC_APP_RESPONSE_EXPECTED, (short) 0, FspResponseStatus.NO_ERROR_0x0000);
        return new FipSNetMessage(header, new FipSNetMessageData(new byte[0]));
    }
}
