package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;

/**
 * The answer to the "get HCA device" command sent through the console's system client.
 */
public class PIGetHCADeviceResponse extends PIFspCommandResponse implements GetHCADeviceResponse {

    private static final long serialVersionUID = 1L;

    private PIGetHCADeviceResponse(FspCommandResponseStatus inStatus, GetHCADeviceResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the device the client described (null when the power domain has none). */
    public static PIGetHCADeviceResponse parse(PICmDataBean device) {
        // statusOf gives a fixed non-zero status for a null device, so "no device" reads as failed
        // with null data. A device without status properties reads as success.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(device));
        return new PIGetHCADeviceResponse(status, device != null ? new PIGetHCADeviceResponseData(device) : null);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public GetHCADeviceResponseData getResponseData() {
        return (GetHCADeviceResponseData) data();
    }
}
