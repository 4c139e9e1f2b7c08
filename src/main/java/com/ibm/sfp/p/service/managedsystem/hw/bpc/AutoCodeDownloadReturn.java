/*
 * Returns the power controller's return code for BPC_ACDL together with its return data, the
 * download state and the status of each FRU.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "BPC_ACDL" command.
 */
public interface AutoCodeDownloadReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    AutoCodeDownloadReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
