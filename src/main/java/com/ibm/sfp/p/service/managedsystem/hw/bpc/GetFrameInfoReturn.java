package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * What the power controller answered to GET FRAME INFO: the cages of the frame.
 */
public interface GetFrameInfoReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * Read this only after commandCompletedSuccessfully(); the displayer prints it in that case
     * alone.
     */
    GetFrameInfoReturnData getReturnData();

    /** True if the power controller answered COMMAND_SUCCESSFUL. */
    boolean commandCompletedSuccessfully();
}
