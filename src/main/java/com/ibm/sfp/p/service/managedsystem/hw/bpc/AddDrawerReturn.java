package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "BPC_ADD_DRAWER" command.
 */
public interface AddDrawerReturn extends TraceAware, Serializable {

    /**
     * The BPC return code of the answer, which commandCompletedSuccessfully tests.
     */
    BpcCommandReturnCode getReturnCode();

    boolean commandCompletedSuccessfully();
}
