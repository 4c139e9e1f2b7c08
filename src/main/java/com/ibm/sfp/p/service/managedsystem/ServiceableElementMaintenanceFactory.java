package com.ibm.sfp.p.service.managedsystem;

import java.util.Map;

/**
 * Picks the maintenance strategy (concurrent or non-concurrent, by kind of element) that carries
 * out the repair steps of a serviceable element on the hardware.
 */
public interface ServiceableElementMaintenanceFactory {

    /** The strategy for a concurrent repair of the element. */
    ServiceableElementMaintenance create(ServiceableElement serviceableElement, Map userData)
        throws ServiceableElementMaintenanceException;

    /**
     * isConcurrent picks the strategy directly, where the two-argument form always asks for the
     * concurrent one.
     */
    ServiceableElementMaintenance create(ServiceableElement serviceableElement, Map userData, boolean isConcurrent)
        throws ServiceableElementMaintenanceException;
}
