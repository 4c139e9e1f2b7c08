/*
 * Declares the commands a console sends to a service processor, in three groups: state and
 * configuration queries, concurrent maintenance, and console lock and failover. Most methods take
 * a request-data object or a command's separate fields and return a typed response object.
 * getCecName returns a bare String and isCmCapabilitySupported returns a boolean. Every method
 * declares FspCommandException, so each call has to handle failure on its own. Some results feed
 * later calls: assignHCAResources takes two GetHCADeviceResponse objects of the kind getHCADevice
 * returns, and configNetworkInterface takes an FspNetworkInfoRecord.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponse;

import java.util.Map;

/**
 * The commands the console sends to a managed system's service processor (FSP). Each command
 * answers with its response object, or throws {@link FspCommandException} when it cannot be
 * sent or is refused.
 */
public interface FlexibleServiceProcessor extends TraceAware {

    // ---- state and configuration queries
    GetCecStateResponse getCecState() throws FspCommandException;

    /**
     * Returns a plain String rather than a response object, so the caller gets no status object,
     * only the name or the exception.
     */
    String getCecName() throws FspCommandException;

    GetCecEnclosureVpdResponse getCecEnclosureVpd() throws FspCommandException;

    GetInterfaceCapabilitiesResponse getInterfaceCapabilities() throws FspCommandException;

    /**
     * Reduces the answer to a boolean, so no response status comes back to the caller.
     */
    boolean isCmCapabilitySupported() throws FspCommandException;

    /**
     * Unlike the queries above it, this one and the next four take a request-data object that
     * carries the command's fields.
     */
    GetNodeConfigResponse getNodeConfig(GetNodeConfigRequestData inRequestData) throws FspCommandException;

    GetNodeControllerConfigResponse getNodeControllerConfig(GetNodeControllerConfigRequestData inRequestData)
        throws FspCommandException;

    GetFspConfigResponse getFspConfig(GetFspConfigRequestData inRequestData) throws FspCommandException;

    GetGXPlusConfigResponse getGXPlusConfig(GetGXPlusConfigRequestData inRequestData) throws FspCommandException;

    /**
     * The response this returns is the type that assignHCAResources takes for both its old and new
     * device.
     */
    GetHCADeviceResponse getHCADevice(String powerDomainLocation) throws FspCommandException;

    GetLocationCodeListResponse getLocationCodeList(GetLocationCodeListRequestType requestType, String locationCode)
        throws FspCommandException;

    GetRedundantFspInfoResponse getRedundantFspInformation() throws FspCommandException;

    GetPlatformIplParametersResponse getPlatformIplParameters() throws FspCommandException;

    SetPlatformIplParametersResponse setPlatformIplParameters(PlatformIplParameters platformIplParms)
        throws FspCommandException;

    QueryNodesWithCmEligibleDcasResponse queryNodesWithCmEligibleDcas() throws FspCommandException;

    QueryPowerSaveModeResponse queryPowerSaveMode() throws FspCommandException;

    SetPowerSaveModeResponse setPowerSaveMode(SetPowerSaveModeRequestData inRequestData) throws FspCommandException;

    // ---- concurrent maintenance
    QueryPlatformServiceActionSupportResponse queryPlatformServiceActionSupport() throws FspCommandException;

    QueryServiceActionReadinessResponse queryServiceActionReadiness(ServiceActionConcurrency concurrencyType)
        throws FspCommandException;

    QueryServiceActionFruDependenciesResponse queryServiceActionFruDependencies(FruType fruType,
        ServiceActionConcurrency serviceAction, FspServiceActionType serviceActionType, String locationCode)
        throws FspCommandException;

    ServiceProcedureBeginResponse serviceProcedureBegin(FruType fruType) throws FspCommandException;

    ServiceProcedureEndResponse serviceProcedureEnd(FruType fruType) throws FspCommandException;

    /**
     * Takes an FspServiceActionType. releaseFSPServiceLock takes a ServiceActionType instead, so
     * the acquire and release calls need values from different types.
     */
    AcquireFspServiceLockResponse acquireFSPServiceLock(ServiceActionConcurrency serviceAction,
        FspServiceActionType serviceActionType, FruType fruType, String strPowerDomainLocation)
        throws FspCommandException;

    QueryFspServiceLockResponse queryFSPServiceLock() throws FspCommandException;

    /**
     * Takes a ReleaseReason in addition to the acquire arguments, and its action type is a
     * ServiceActionType rather than an FspServiceActionType.
     */
    ReleaseFspServiceLockResponse releaseFSPServiceLock(ReleaseReason releaseReason,
        ServiceActionConcurrency serviceAction, ServiceActionType serviceActionType, FruType fruType,
        String strPowerDomainLocation) throws FspCommandException;

    AcquirePowerDomainServiceLockResponse acquirePowerDomainServiceLock(FruType fruType, String locationCode)
        throws FspCommandException;

    /**
     * Takes only the location code, with no FruType, unlike acquirePowerDomainServiceLock.
     */
    ReleasePowerDomainServiceLockResponse releasePowerDomainServiceLock(String locationCode)
        throws FspCommandException;

    ActivatePowerDomainResponse activatePowerDomain(FruType fruType, ActivationReason activationReason,
        String strPowerDomainLocation) throws FspCommandException;

    /**
     * Takes the concurrency and action type that activatePowerDomain lacks. It returns the shared
     * ServiceActionCMEventAsyncResponse rather than an ActivatePowerDomainResponse.
     */
    ServiceActionCMEventAsyncResponse activatePowerDomainV3(FruType fruType,
        ServiceActionConcurrency serviceActionConcurrency, FspServiceActionType serviceActionType,
        String locationCode, ActivationReason activateReason) throws FspCommandException;

    /**
     * Returns the same ServiceActionCMEventAsyncResponse type as activatePowerDomainV3, but takes
     * no ActivationReason.
     */
    ServiceActionCMEventAsyncResponse deactivatePowerDomainV2(FruType fruType,
        ServiceActionConcurrency concurrencyType, FspServiceActionType serviceActionType, String locationCode)
        throws FspCommandException;

    /**
     * systemLevelActivate, systemLevelDeactivate and systemLevelVerify have the same parameter
     * list and differ only in their response type. userData is a raw Map.
     */
    SystemLevelActivateResponse systemLevelActivate(String locationCode, Map userData, ServiceableElement se,
        boolean bVaryOnPartitionsUsingResource, int iServiceType, String strStatusBitMask)
        throws FspCommandException;

    SystemLevelDeactivateResponse systemLevelDeactivate(String locationCode, Map userData, ServiceableElement se,
        boolean bVaryOnPartitionsUsingResource, int iServiceType, String strStatusBitMask)
        throws FspCommandException;

    SystemLevelVerifyResponse systemLevelVerify(String locationCode, Map userData, ServiceableElement se,
        boolean bVaryOnPartitionsUsingResource, int iServiceType, String strStatusBitMask)
        throws FspCommandException;

    SetAnchorCardStatusResponse setAnchorCardStatus(AnchorCardStatus cardStatus,
        ServiceActionConcurrency serviceAction, FspServiceActionType serviceActionType, FruType fruType,
        String locationCode) throws FspCommandException;

    SetFruIdentifyIndicatorStateResponse setFruIdentifyIndicatorState(String locationCode,
        IdentifyIndicatorState identifyIndicatorState, IdentifyIndicatorRequestType requestType)
        throws FspCommandException;

    /**
     * Both arguments are GetHCADeviceResponse objects of the kind getHCADevice returns, so the
     * caller must hold both device answers before calling.
     */
    AssignHCAResourcesResponse assignHCAResources(GetHCADeviceResponse oldDevice, GetHCADeviceResponse newDevice)
        throws FspCommandException;

    RelocateBackupPsiLinkResponse relocateBackupPsiLink(RelocateBackupPsiLinkRequestData inRequestData)
        throws FspCommandException;

    TransitionSystemPowerResponse transitionSystemPower(PowerTransitionType powerTransitionType)
        throws FspCommandException;

    // ---- console lock and failover
    AcquireHmcLockResponse acquireHmcLock(HmcLockType hmcLockType, boolean byForce) throws FspCommandException;

    /**
     * Takes the same HmcLockType as acquireHmcLock and releaseHmcLock, so one lock type is used
     * across the whole acquire, query and release sequence.
     */
    GetHmcLockStatusResponse getHmcLockStatus(HmcLockType hmcLockType) throws FspCommandException;

    ReleaseHmcLockResponse releaseHmcLock(HmcLockType hmcLockType) throws FspCommandException;

    /**
     * fspType is one of the FspRole constants, PRIMARY or SECONDARY. The record supplies the
     * interface number, address configuration, addresses and names.
     */
    ConfigNetworkInterfaceResponse configNetworkInterface(FspRole fspType, FspNetworkInfoRecord networkInfoRecord)
        throws FspCommandException;

    /**
     * Takes no arguments, so nothing here selects the service processor to fail over to.
     */
    InitiateAFOResponse initiateAdministrativeFailover() throws FspCommandException;
}
