package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of a command sent before the part is exchanged (for example deactivating a service processor).
 */
public class PICmPreExchangeCommandResult extends PICmCommandResult {

    /**
     * Adds no state or rule of its own; the return code alone decides success, retry and delay.
     */
    public PICmPreExchangeCommandResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
            final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
    }

    public PICmPreExchangeCommandResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
    }
}
