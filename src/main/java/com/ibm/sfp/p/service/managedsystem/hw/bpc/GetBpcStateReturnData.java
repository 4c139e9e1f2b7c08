package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The state of the frame's two power controllers. Return data: one byte, the BpcState value.
 */
public interface GetBpcStateReturnData extends TraceAware, Serializable {

    /**
     * The single state value for the frame's two controllers.
     */
    BpcState getBpcState();

}
