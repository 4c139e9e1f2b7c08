package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a FRU whose non-concurrent service needs the emergency power-off of the frame, so that
 * the service-effect step handles it before the other selected FRUs. Marker only.
 */
public interface NonConcurrentServiceRequiresEPO {
}
