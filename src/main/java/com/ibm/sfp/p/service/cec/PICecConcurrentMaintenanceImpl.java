package com.ibm.sfp.p.service.cec;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.Map;

/**
 * Concurrent maintenance of a part that the service processor interface drives directly: the
 * caller gives the FRU service type, the status bit mask key of the part and whether the
 * partitions using it get their I/O varied on again; the commands run as for any CEC part.
 * The system is named by its MTMS.
 */
public class PICecConcurrentMaintenanceImpl extends PICECConcurrentMaintenance
{
    /**
     * Fixed at construction and returned unchanged for every call, so one instance serves one kind
     * of part.
     */
    private final boolean bVaryOnPartitionsUsingResource;
    private final int iServiceType;
    private final String strStatusBitMask;

    public PICecConcurrentMaintenanceImpl(String strHmcHostName, String strCecMtms, ServiceableElement serviceableElement,
                                          Map mapOfUserData, boolean bVaryOnPartitionsUsingResource, int iServiceType,
                                          String strStatusBitMask) throws ServiceableElementMaintenanceException
    {
        // true marks strCecMtms as an MTMS rather than a display name; the CIMOM namespace
        // argument is passed empty.
        super(strHmcHostName, strCecMtms, true, "", serviceableElement, mapOfUserData);
        this.bVaryOnPartitionsUsingResource = bVaryOnPartitionsUsingResource;
        this.iServiceType = iServiceType;
        this.strStatusBitMask = strStatusBitMask;
    }

    /**
     * The element argument is not consulted; the type given at construction is returned.
     */
    protected int getServiceType(ServiceableElement se) throws ServiceableElementMaintenanceException
    {
        return iServiceType;
    }

    protected String getStatusBitMask()
    {
        return strStatusBitMask;
    }

    protected boolean varyOnPartitionsUsingResource()
    {
        return bVaryOnPartitionsUsingResource;
    }
}
