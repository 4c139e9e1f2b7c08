package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The cages that GET FRAME INFO reported, one data block per cage.
 */
public interface GetFrameInfoReturnData extends TraceAware, Serializable {

    /**
     * One entry per reported cage; which cages appear depends on the GetFrameInfoVersion
     * requested.
     */
    CageData[] getCageInfo();
}
