/*
 * Builds the get-node-config command packet. Both the operation code and the first data byte come
 * from the chosen GetNodeConfigVersion.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigVersion;

/**
 * The service processor "get node config" command as a hardware server packet.
 */
public class HwsGetNodeConfigRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    private final byte[] data;

    public HwsGetNodeConfigRequest(PETrace inPETrace, short inVport, short inTimeout, GetNodeConfigVersion inVersion, ClientCorrelator inClientCorrelator, GetNodeConfigRequestData inRequestData) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, inVersion.getFipSOperation());
        // The data part is two bytes in fixed order: the version byte, then the concurrency byte.
        // It is built once, so getDataBytes returns this same array on each call.
        data = new byte[] { inVersion.toByte(), inRequestData.getServiceActionConcurrency().toByte() };
    }

    protected byte[] getDataBytes() {
        return data;
    }

}
