package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The status flags of a location code in the service processor's location code list: whether a
 * resource is present there, whether it can be serviced concurrently and whether it has an
 * identify indicator.
 */
public interface ResourceStatusFlags extends TraceAware, Serializable {

    /**
     * Presence and concurrency can each be UNKNOWN, so test for the wanted constant, not against
     * the opposite one.
     */
    ResourcePresenceFlag getResourcePresenceFlag();

    ResourceConcurrencyFlag getResourceConcurrencyFlag();

    IndicatorPresenceFlag getIndicatorPresenceFlag();
}
