package com.ibm.sfp.p.service.cec;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.Map;

/**
 * Maintenance of an H system node (processor book) or of its service processor card with the
 * system powered off. It works as any non-concurrent part; when a node is installed, the node's
 * power add steps (its DCA power cabling, through the power controller) follow its activation,
 * as for the concurrent node add.
 */
public class PIHNodeNonConcurrentMaintenance extends PIFruNonConcurrentMaintenance
{
    public PIHNodeNonConcurrentMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strVersion,
                                           ServiceableElement serviceableElement, Map mapOfUserData)
        throws ServiceableElementMaintenanceException
    {
        // Always built without bIsBpa, so power checks and identify indicators go through the
        // system client.
        super(strHmcHostName, strCecName, bIsMtmsName, strVersion, serviceableElement, mapOfUserData);
    }

    public void elementLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        // The base step only traces, so the power add steps follow the node's activation. Any
        // exception from them reaches the caller and ends the activation.
        super.elementLevelActivate(strPowerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKF, "PIHNodeNonConcurrentMaintenance.elementLevelActivate: node power add steps for " + strPowerDomainLocation);
        PIHNodeConcurrentMaintenance.doHNodePowerAddProcedure(userData, strPowerDomainLocation, serviceableElement);
    }
}
