/*
 * Builds the get FSP config request. The version chooses the operation handed to the base request,
 * and the data is two bytes: the version, then the concurrency.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.impl;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.HwsFspCommandRequest;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigVersion;

/**
 * The service processor "get fsp config" command as a hardware server packet.
 */
public class HwsGetFspConfigRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    private final byte[] data;

    public HwsGetFspConfigRequest(PETrace inPETrace, short inVport, short inTimeout, GetFspConfigVersion inVersion, ClientCorrelator inClientCorrelator, GetFspConfigRequestData inRequestData) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, inVersion.getFipSOperation());
        // VERSION_3 with a concurrency whose byte is c gives {0x03, c}. Both arguments are
        // dereferenced, so null for either one throws NullPointerException.
        data = new byte[] { inVersion.toByte(), inRequestData.getServiceActionConcurrency().toByte() };
    }

    protected byte[] getDataBytes() {
        // The same array is returned on every call, so a caller that changes it also changes the
        // packet's data.
        return data;
    }

}
