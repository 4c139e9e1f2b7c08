/*
 * Builds the get-node-controller-config command packet. Its data part is a single service action
 * concurrency byte read from the request data.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigRequestData;

/**
 * The service processor "get node controller config" command as a hardware server packet.
 */
public class HwsGetNodeControllerConfigRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    private final byte[] data;

    public HwsGetNodeControllerConfigRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator, GetNodeControllerConfigRequestData inRequestData) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, FipSOperation.FSP_GET_NODE_CONTROLLER_CONFIG);
        // Fixed at construction, so every getDataBytes call returns this same one-byte array. A
        // null request data throws here.
        data = new byte[] { inRequestData.getServiceActionConcurrency().toByte() };
    }

    protected byte[] getDataBytes() {
        return data;
    }

}
