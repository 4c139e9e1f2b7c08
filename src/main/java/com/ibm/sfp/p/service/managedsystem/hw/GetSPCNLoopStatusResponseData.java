package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get spcnloop status" command.
 */
public interface GetSPCNLoopStatusResponseData extends TraceAware, Serializable {

    /** The status of the system power control network loop (0 when the loop is complete). */
    int getSPNLoopStatus();
}
