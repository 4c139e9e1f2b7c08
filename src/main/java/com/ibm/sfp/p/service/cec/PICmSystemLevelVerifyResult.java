package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of the system-level Display Service Effect that verifies the whole power domain before
 * a concurrent operation; read like any service effect result.
 */
public class PICmSystemLevelVerifyResult extends PICmDisplayServiceEffectResult {

    /**
     * strStatusBitMask names the status property to read the bits from, such as
     * SLOT_STATUS_BIT_MASK, and is passed on unchanged.
     */
    public PICmSystemLevelVerifyResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                       final String strStatusBitMask, final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, strStatusBitMask, pbResult);
    }

    /**
     * Used when the verify command failed with a client exception and no answer bean exists.
     */
    public PICmSystemLevelVerifyResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
    }
}
