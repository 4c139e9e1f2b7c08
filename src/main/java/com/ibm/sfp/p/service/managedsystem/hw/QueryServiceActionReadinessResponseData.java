package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query service action readiness" command.
 */
public interface QueryServiceActionReadinessResponseData extends TraceAware, Serializable {

    /** Why the platform is or is not ready for a service action. */
    ServiceActionReadinessReason getReadinessReason();
}
