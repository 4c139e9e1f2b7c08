package com.ibm.sfp.p.service.managedsystem;

import java.util.List;

/**
 * A server that the console manages, as the service procedures see it: the factories that make
 * its service interfaces (named, for example "ServiceInterfaceObjectFactory",
 * "ServiceableElementMaintenanceFactory", "ExternalDataAccessFactory") and its serviceable
 * elements.
 */
public interface ManagedSystem {

    /** The factory of the given name configured for this system. */
    Object getFactory(String factoryName) throws FactoryResolutionException;

    /** The serviceable elements of this system that the filter selects. */
    List filter(ServiceableElementFilter filter) throws ServiceableElementException;

    /** Records the changed data (part, serial, EC numbers) of one of its serviceable elements. */
    void update(ServiceableElement element) throws ServiceableElementException;
}
