package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "service action cmevent async" command.
 */
public interface ServiceActionCMEventAsyncResponseData extends TraceAware, Serializable {

    /** Whether the service processor recovered the part after a failed command. */
    FspRecoveryStatus getRecoveryStatus();

    /** The platform log id of the error the command failed with; 0 when there is none. */
    Integer getFailurePLID();

    /** The location code the part got from the command (a part that was added); null when none. */
    String getNewLocationCode();

    /** The number of major progress codes the command posts until it completes. */
    int getExpectedNumberOfMajorProgressCodes();
}
