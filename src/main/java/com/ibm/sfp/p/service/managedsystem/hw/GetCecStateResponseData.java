package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The state of a managed system (CEC) that its service processor reported.
 */
public interface GetCecStateResponseData extends TraceAware, Serializable {

    CurrentCecPowerState getCurrentCecPowerState();

    CurrentCecRunState getCurrentCecRunState();

    /**
     * A summary of the CEC state, kept apart from the power and run states.
     */
    CecStateSummary getCecStateSummary();
}
