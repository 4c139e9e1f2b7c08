package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * What the power controller answered to LOCATION CODE TRANSLATION.
 */
public interface LocationCodeTranslationReturn extends TraceAware, Serializable {

    /**
     * The controller's answer code, kept apart from whether the response itself was well formed.
     */
    BpcCommandReturnCode getReturnCode();

    LocationCodeTranslationReturnData getReturnData();

    /** True if the power controller answered COMMAND_SUCCESSFUL. */
    boolean commandCompletedSuccessfully();
}
