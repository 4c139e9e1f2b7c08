package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of activating a part (FRU level) after it was exchanged or installed. The service
 * processor answers with a response status ("FSP_RESPONSE_STATUS", else the return code) and, for
 * a newly installed part, the location code it now has ("NEW_LOC_CODE").
 */
public class PICmFruLevelActivateResult extends PICmCommandResult {

    public PICmFruLevelActivateResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                      final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
    }

    public PICmFruLevelActivateResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
    }

    public FspResponseStatus getFspAsyncCompletionStatus() {
        PropertyBean pb = getPropertyBean();
        // FSP_RESPONSE_STATUS takes precedence only when it is numeric; otherwise the return code
        // is used, and -1 for a client exception.
        if (pb != null && pb.getProperty("FSP_RESPONSE_STATUS") instanceof Number) {
            return FspResponseStatus.valueOf(((Number) pb.getProperty("FSP_RESPONSE_STATUS")).intValue());
        }
        return FspResponseStatus.valueOf(getCommandResultReturnCode().getPICmCommandResultRcId());
    }

    public String getNewLocationCode() {
        PropertyBean pb = getPropertyBean();
        // Without NEW_LOC_CODE the original location is returned, which is null for a client
        // exception.
        if (pb != null && pb.getProperty("NEW_LOC_CODE") != null) {
            return (String) pb.getProperty("NEW_LOC_CODE");
        }
        return getPowerDomainLocation();
    }
}
