package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

/**
 * The power-control network (SPCN) commands of the I/O drawers of a system, offered by its I/O
 * maintenance interface: read and set a drawer's configuration id and type-model-serial, and clear
 * the inactive (removed) drawers.
 */
public interface SPCNHardwareInterface
{
    /** The SPCN data of the system's I/O drawers (keys name the data to read). */
    PISPCNConfigIdAndMtms[] getSPCNConfigIdAndMtms(String[] keys) throws ServiceableElementMaintenanceException;

    /** The status code of the last command. */
    int getLastStatusCode();

    /**
     * Sets the configuration id of the drawer at locationCode.
     */
    void setIoDrawerConfigId(int configId, String locationCode) throws ServiceableElementMaintenanceException;

    /**
     * Sets the type, model and serial number of the drawer at locationCode.
     */
    void setIoDrawerMtms(String type, String model, String serialNum, String locationCode)
        throws ServiceableElementMaintenanceException;

    /**
     * Clears the drawers that are inactive.
     */
    void clearInactive() throws ServiceableElementMaintenanceException;
}
