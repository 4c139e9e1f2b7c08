package com.ibm.sfp.p.service.cec;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.Map;

/**
 * Concurrent maintenance of a GX+ bus adapter (the I/O behind the adapter goes away while it is out, so the partitions using it get their I/O resources varied on again afterwards). The concurrent maintenance
 * commands run through PICECConcurrentMaintenance with FRU type 2; the service effect is read
 * from the SLOT_STATUS_BIT_MASK status of the part.
 */
public class PIGXPlusConcurrentMaintenance extends PICECConcurrentMaintenance
{
    public PIGXPlusConcurrentMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strCIMOMNamespace,
            ServiceableElement serviceableElement, Map mapOfUserData) throws ServiceableElementMaintenanceException
    {
        super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);
    }

    /**
     * Every element serviced through this class is FRU type 2; the element passed in is not
     * examined.
     */
    protected int getServiceType(ServiceableElement se) throws ServiceableElementMaintenanceException
    {
        return 2;
    }

    protected String getStatusBitMask()
    {
        // Name of the status property that holds the adapter's bits, read when the service effect
        // is judged.
        return "SLOT_STATUS_BIT_MASK";
    }

    /**
     * Set to true so that the partitions using the adapter's I/O get their resources varied on
     * again after it is serviced.
     */
    protected boolean varyOnPartitionsUsingResource()
    {
        return true;
    }
}
