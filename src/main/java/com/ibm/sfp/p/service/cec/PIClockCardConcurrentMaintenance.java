package com.ibm.sfp.p.service.cec;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.Map;

/**
 * Concurrent maintenance of a clock card (the system keeps running on the redundant clock; no partition loses an I/O resource, so none is varied on again afterwards). The concurrent maintenance
 * commands run through PICECConcurrentMaintenance with FRU type 5; the service effect is read
 * from the CLOCKCARD_STATUS_BIT_MASK status of the part.
 */
public class PIClockCardConcurrentMaintenance extends PICECConcurrentMaintenance
{
    public PIClockCardConcurrentMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strCIMOMNamespace,
            ServiceableElement serviceableElement, Map mapOfUserData) throws ServiceableElementMaintenanceException
    {
        super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);
    }

    /**
     * Type 5 must stay equal to what PICmDisplayServiceEffectResult.fruTypeOf gives for the key
     * below.
     */
    protected int getServiceType(ServiceableElement se) throws ServiceableElementMaintenanceException
    {
        return 5;
    }

    protected String getStatusBitMask()
    {
        // The key must start with CLOCKCARD so that fruTypeOf maps it to FRU type 5.
        return "CLOCKCARD_STATUS_BIT_MASK";
    }

    protected boolean varyOnPartitionsUsingResource()
    {
        return false;
    }
}
