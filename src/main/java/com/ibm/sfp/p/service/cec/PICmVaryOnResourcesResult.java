package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of varying on the I/O resources of a power domain again after the part was serviced.
 */
public class PICmVaryOnResourcesResult extends PICmCommandResult {

    /**
     * Built from the answer bean of the vary-on command for the power domain at
     * strPowerDomainLocation.
     */
    public PICmVaryOnResourcesResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
            final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
    }

    /**
     * Used when the vary-on command failed with a client exception.
     */
    public PICmVaryOnResourcesResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
    }
}
