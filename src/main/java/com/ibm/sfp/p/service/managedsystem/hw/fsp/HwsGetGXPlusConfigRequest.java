/*
 * Builds the get-gxplus-config command packet. Its data part is the single service action
 * concurrency byte, taken from the request data at construction.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigRequestData;

/**
 * The service processor "get gxplus config" command as a hardware server packet.
 */
public class HwsGetGXPlusConfigRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    private final byte[] data;

    public HwsGetGXPlusConfigRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator, GetGXPlusConfigRequestData inRequestData) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, FipSOperation.FSP_GET_GX_PLUS_CONFIG);
        // Computed once here, so getDataBytes hands back the same one-byte array on every call. A
        // null request data fails at this point with a NullPointerException.
        data = new byte[] { inRequestData.getServiceActionConcurrency().toByte() };
    }

    protected byte[] getDataBytes() {
        return data;
    }

}
