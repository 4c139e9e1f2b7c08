package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.Map;

/**
 * The data of the service processor's answer to the "get redundant fsp info" command.
 */
public interface GetRedundantFspInfoResponseData extends TraceAware, Serializable {

    /** The command this data answers. */
    FspCommandName COMMAND_NAME = FspCommandName.GET_REDUNDANT_FSP_INFO;

    FspCommandName getCommandName();

    FailoverReadinessIndicator getFailoverReadinessIndicator();

    /**
     * The reason code that goes with the failover readiness indicator.
     */
    FailoverReadinessReasonCode getFailoverReadinessReasonCode();

    /** The service processor records keyed by their location code; null when none were reported. */
    Map getFspInfoRecords();

    FspMasterRedundancyEnablementPolicy getFspMasterRedundancyEnablementPolicy();

    /**
     * Whether the hardware of the other service processor is present.
     */
    SiblingFspHardwarePresence getSiblingFspHardwarePresence();

    /**
     * Reported apart from readiness: support for failover does not mean it can happen now.
     */
    boolean isRedundantFspFailoverSupported();
}
