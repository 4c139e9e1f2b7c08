package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of System Level Activate: the hypervisor return codes are read as for any system-level
 * command.
 */
public class PICmSystemLevelActivateResult extends PICmSystemLevelResult {

    /**
     * Built from the answer bean of the activate command for the power domain at
     * strPowerDomainLocation.
     */
    public PICmSystemLevelActivateResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                         final PropertyBean cmCimCmdPropertyBean) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, cmCimCmdPropertyBean);
    }

    /**
     * Used when the command failed with a client exception, so there are no return codes to read.
     */
    public PICmSystemLevelActivateResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
    }
}
