package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

/**
 * The maintenance interface of a service-processor part: besides the common maintenance steps,
 * the redundant service processors (failover, code synchronization), the system's configuration
 * id and the connection monitor of the service processors.
 */
public interface FspHardwareInterface extends ServiceableElementMaintenance
{
    /**
     * Every hardware query here can fail with ServiceableElementMaintenanceException.
     */
    boolean hasRedundantFsp() throws ServiceableElementMaintenanceException;

    boolean supportsNonConcurrentMaintenanceAPI() throws ServiceableElementMaintenanceException;

    boolean supportsConcurrentMaintenanceAPI() throws ServiceableElementMaintenanceException;

    boolean synchronizeRedundantServiceProcessors() throws ServiceableElementMaintenanceException;

    /**
     * Both failover calls take the location code of a service processor.
     */
    boolean enableFailover(String strFspLocationCode) throws ServiceableElementMaintenanceException;

    boolean performAdministrativeFailover(String strFspLocationCode) throws ServiceableElementMaintenanceException;

    long getCecConfigurationId() throws ServiceableElementMaintenanceException;

    /**
     * If bActivateNewConfiguration is false, the id is set without asking for the new
     * configuration to be activated.
     */
    void setCecConfigurationId(long lCecConfigurationId, boolean bActivateNewConfiguration)
        throws ServiceableElementMaintenanceException;

    FspConnectionMonitor getFspConnectionMonitor();

    /** Asks for the service processors' addresses again and waits until one is known. */
    boolean queryCSMAndWaitForIPAddress() throws ServiceableElementMaintenanceException;
}
