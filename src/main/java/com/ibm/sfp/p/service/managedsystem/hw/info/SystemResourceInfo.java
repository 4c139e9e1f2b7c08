package com.ibm.sfp.p.service.managedsystem.hw.info;

/**
 * Information about one resource of a managed system (the system itself, an enclosure, a service
 * processor or another part), known by its location code.
 */
public interface SystemResourceInfo
{
    /**
     * Null when the resource's location code structure is not known.
     */
    String getLocationCode();
}
