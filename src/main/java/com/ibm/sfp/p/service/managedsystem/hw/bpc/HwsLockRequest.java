package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "BPC_LOCK" command as a hardware server packet.
 */
public class HwsLockRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs the lock input with BpcCommand.LOCK; inVport is passed through unchanged.
     */
    public HwsLockRequest(PETrace inPETrace, short inVport, LockInputData inInputData) {
        super(inPETrace, inVport, BpcCommand.LOCK, inInputData);
    }
}
