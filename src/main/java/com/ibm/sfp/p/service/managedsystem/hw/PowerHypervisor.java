/*
 * Declares the hypervisor-side service commands the console issues while servicing hardware. Each
 * method either returns a typed response or throws FspCommandException. Service procedure begin
 * and end each have two overloads: one takes just a FRU type, the other adds a service action type
 * and a location code.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

/**
 * The service commands the console sends to a managed system's hypervisor: service procedure
 * begin/update/end, power-domain service locks, FRU-level deactivate and activate, and the
 * queries a concurrent repair needs.
 */
public interface PowerHypervisor extends TraceAware {

    AcquirePowerDomainServiceLockResponse acquirePowerDomainServiceLock(FruType fruType, String locationCode)
        throws FspCommandException;

    ReleasePowerDomainServiceLockResponse releasePowerDomainServiceLock(String locationCode)
        throws FspCommandException;

    ServiceProcedureBeginResponse serviceProcedureBegin(FruType fruType) throws FspCommandException;

    ServiceProcedureBeginResponse serviceProcedureBegin(FruType fruType, FspServiceActionType serviceActionType,
        String locationCode) throws FspCommandException;

    ServiceProcedureUpdateResponse serviceProcedureUpdate(String oldLocationCode, String newLocationCode)
        throws FspCommandException;

    ServiceProcedureEndResponse serviceProcedureEnd(FruType fruType) throws FspCommandException;

    ServiceProcedureEndResponse serviceProcedureEnd(FruType fruType, FspServiceActionType serviceActionType,
        String locationCode) throws FspCommandException;

    GetHCADeviceResponse getHCADevice(String powerDomainLocation) throws FspCommandException;

    /**
     * Takes two earlier getHCADevice answers, so the old and the new device must each be queried
     * first.
     */
    AssignHCAResourcesResponse assignHCAResources(GetHCADeviceResponse oldHCADevice,
        GetHCADeviceResponse newHCADevice) throws FspCommandException;

    GetSPCNLoopStatusResponse getSPCNLoopStatus() throws FspCommandException;

    /**
     * This method and the four after it take only a power-domain location code and return nothing,
     * so a caller learns of failure only through FspCommandException.
     */
    void displayServiceEffect(String powerDomainLocation) throws FspCommandException;

    void setServiceLock(String powerDomainLocation) throws FspCommandException;

    void resetServiceLock(String powerDomainLocation) throws FspCommandException;

    void fruLevelDeactivate(String powerDomainLocation) throws FspCommandException;

    void fruLevelActivate(String powerDomainLocation) throws FspCommandException;
}
