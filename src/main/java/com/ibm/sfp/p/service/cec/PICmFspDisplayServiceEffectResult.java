/*
 * Adds a caller-supplied cold-maintenance flag to a service effect result. The flag gates the
 * non-concurrent path: when it is false, non-concurrent continuation is refused whatever the
 * server reported.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Service effect of a service processor: also records whether the platform supports servicing it
 * with the system powered off (cold maintenance).
 */
public class PICmFspDisplayServiceEffectResult extends PICmDisplayServiceEffectResult {
    private final boolean bIsColdCMSupported;

    public PICmFspDisplayServiceEffectResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                             final String strStatusBitMask, final boolean bIsColdCMSupported,
                                             final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, strStatusBitMask, pbResult);
        this.bIsColdCMSupported = bIsColdCMSupported;
    }

    public PICmFspDisplayServiceEffectResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
        // A command that failed on the client never permits cold or non-concurrent maintenance.
        this.bIsColdCMSupported = false;
    }

    public boolean canPerformColdMaintenance() {
        return bIsColdCMSupported;
    }

    public boolean canContinueAsNonConcurrentMaintenance() {
        // The flag is checked first, so when cold maintenance is unsupported the superclass and
        // the operation status are not consulted.
        return bIsColdCMSupported && super.canContinueAsNonConcurrentMaintenance();
    }
}
