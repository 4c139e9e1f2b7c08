package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * What the power controller answered to DEACTIVATE FRU.
 */
public interface DeactivateFruReturn extends TraceAware, Serializable {

    /**
     * The raw return code, for callers that need more than success or failure.
     */
    BpcCommandReturnCode getReturnCode();

    /** True if the power controller answered COMMAND_SUCCESSFUL. */
    boolean commandCompletedSuccessfully();
}
