package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of Query Service Lock: the bean names the current lock owner and the part the lock is
 * held for (getServiceLockOwnerInfo), or nobody when no lock is held.
 */
public class PICmQueryServiceLockResult extends PICmCommandResult {

    public PICmQueryServiceLockResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                      final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
    }

    public PICmQueryServiceLockResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
    }

    /** A query only reads the lock, so another owner is not a failure of this command. */
    public boolean isServiceLockInUse() {
        // An owner in the bean counts as in use whatever the return code; through canRetryCommand
        // this also makes the query retryable.
        return getServiceLockOwnerInfo() != null;
    }
}
