package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;

/**
 * Asks the hardware server itself (virtual port zero) for its virtual ports. The request has no
 * payload; the answer is read by HwsQueryVirtualPortsResponse.
 */
public class HwsQueryVirtualPortsRequest extends HardwareServerRequest {

    private static final long serialVersionUID = 1L;

    private final ClientCorrelator clientCorrelator;

    public HwsQueryVirtualPortsRequest(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        // Virtual port 0 is always used, because the hardware server answers this query itself.
        super(inPETrace, 0);
        clientCorrelator = inClientCorrelator;
    }

    protected short getHardwareServerCommand() {
        return HardwareServerPacketHeader.QUERY_VIRTUAL_PORTS;
    }

    protected FipSNetMessage getFipSNetMessage() {
        // There is no payload, so the header length is 0 and the packet is the 32-byte header
        // alone.
        FipSNetMessageHeader header = new FipSNetMessageHeader(0, clientCorrelator, FipSPrimaryTarget.FSP,
            FipSFlag.NETC_APP_RESPONSE_EXPECTED, (short) 0, FspResponseStatus.NO_ERROR_0x0000);
        return new FipSNetMessage(header, new FipSNetMessageData(new byte[0]));
    }
}
