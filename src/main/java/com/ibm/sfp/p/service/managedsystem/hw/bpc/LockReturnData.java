package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.Serializable;

/**
 * The state of the power controller lock. Return data: one byte, 0x01 when the lock is held, then, when held, the owner MTMS as 16 ASCII bytes.
 */
public interface LockReturnData extends TraceAware, Serializable {

    boolean isLocked();

    /**
     * Meaningful only when isLocked is true, since the owner MTMS follows the lock byte only then.
     */
    Mtms getLockOwner();

}
