package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.AcquireFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.AcquireHmcLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.AcquirePowerDomainServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ActivatePowerDomainResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ActivationReason;
import com.ibm.sfp.p.service.managedsystem.hw.AnchorCardStatus;
import com.ibm.sfp.p.service.managedsystem.hw.AssignHCAResourcesResponse;
import com.ibm.sfp.p.service.managedsystem.hw.CecFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;
import com.ibm.sfp.p.service.managedsystem.hw.ConfigNetworkInterfaceResponse;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.FspTraceObjectFactory;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecEnclosureVpdResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetHCADeviceResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetHmcLockStatusResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetInterfaceCapabilitiesResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListRequestType;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigVersion;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponse;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerObjectFactoryImpl;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerRedundantFspConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HmcLockType;
import com.ibm.sfp.p.service.managedsystem.hw.IdentifyIndicatorRequestType;
import com.ibm.sfp.p.service.managedsystem.hw.IdentifyIndicatorState;
import com.ibm.sfp.p.service.managedsystem.hw.InitiateAFOResponse;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.PowerTransitionType;
import com.ibm.sfp.p.service.managedsystem.hw.QueryFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryNodesWithCmEligibleDcasResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPowerSaveModeResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionFruDependenciesResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionReadinessResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseHmcLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleasePowerDomainServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseReason;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionCMEventAsyncResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureBeginResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureEndResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SetAnchorCardStatusResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SetFruIdentifyIndicatorStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SetPowerSaveModeRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.SetPowerSaveModeResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SystemLevelActivateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SystemLevelDeactivateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SystemLevelVerifyResponse;
import com.ibm.sfp.p.service.managedsystem.hw.TransitionSystemPowerResponse;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponseDisplayer;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigVersion;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.impl.HwsGetFspConfigRequest;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.impl.HwsGetFspConfigResponse;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.RvProperty;

import java.util.Map;
import java.util.StringTokenizer;

/**
 *  This class implements the {@link FlexibleServiceProcessor} interface for a CEC, sending its
 *  commands through a hardware server connection pool.
 */
public class FlexibleServiceProcessorImpl implements FlexibleServiceProcessor
{
    public static final String GET_CEC_STATE_CMD_LINE_NAME = "GetCecState";
    public static final String GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME = "GetCecEnclosureVpd";
    public static final String QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME = "QueryNodesWithCmEligibleDcas";
    public static final String GET_NODE_CONFIG_CMD_LINE_NAME = "GetNodeConfig";
    public static final String GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME = "GetNodeControllerConfig";
    public static final String RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME = "RelocateBackupPsiLink";
    public static final String GET_GXPLUS_CONFIG_CMD_LINE_NAME = "GetGXPlusConfig";
    public static final String GET_FSP_CONFIG_CMD_LINE_NAME = "GetFSPConfig";

    //  Instance members
    //
    protected PETrace peTrace = null;
    protected Mtms mtms = null;

    //  Manifests
    //
    private static final short GET_CEC_STATE_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_GET_CEC_STATE_CMD_TIMEOUT.getValue())*1000);
    /**
     * Each timeout property is read once when the class loads, parsed as whole seconds and scaled
     * to milliseconds; a value of 30 gives 30000. The scaled result is cast to short, so it has to
     * fit within 32767 to keep its meaning.
     */
    private static final short QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_TIMEOUT.getValue())*1000);
    private static final short GET_NODE_CONFIG_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_GET_NODE_CONFIG_CMD_TIMEOUT.getValue())*1000);
    private static final short GET_NODE_CONTROLLER_CONFIG_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_GET_NODE_CONTROLLER_CONFIG_CMD_TIMEOUT.getValue())*1000);
    private static final short GET_GXPLUS_CONFIG_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_GET_GXPLUS_CONFIG_CMD_TIMEOUT.getValue())*1000);
    private static final short GET_FSP_CONFIG_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_GET_FSP_CONFIG_CMD_TIMEOUT.getValue())*1000);
    private static final short GET_CEC_ENCLOSURE_VPD_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_GET_CEC_ENCLOSURE_VPD_CMD_TIMEOUT.getValue())*1000);
    private static final short RELOCATE_BACKUP_PSI_LINK_TIMEOUT = (short) (Short.parseShort(RvProperty.HWS_FSP_RELOCATE_BACKUP_PSI_LINK_CMD_TIMEOUT.getValue())*1000);

    //  Instance members
    //
    private HardwareServerRedundantFspConnectionPool hwsConnPool = null;
    private int maxHwsConnWait;
    private FlexibleServiceProcessorImpl thisInstance = null;

    /**
     *  This class will associate an instance of this class with one hardware server connection pool for the CEC.
     *
     *  This class is protected to ensure objects of this type are created only by the
     *  {@link ServiceInterfaceObjectFactory2} implementation class.  Use its createInterface
     *  method to access an instance.
     *
     *  @param                              inPETrace               Instance of {@link PETrace}.
     *  @param                              inHwsConnectionPool     The hardware server connection pool that this
     *                                                              instance will use for connections.
     *
     *  @throws com.ibm.sfp.p.service.managedsystem.hw.FspCommandException           
     *                                      If a supplied parameter is missing, or an error occurs while invoking a 
     *                                      method on the hardware server component.
     */
    protected FlexibleServiceProcessorImpl( PETrace inPETrace,
                                            HardwareServerRedundantFspConnectionPool inHwsConnectionPool) 
        throws FspCommandException
    {
        //  The trace object is needed for all further tracing; therefore, perform this check first.
        if (inPETrace == null)
            throw new FspCommandException("The input inPETrace=null must be an instance of "+
                PETrace.class.getSimpleName());

        // Both inputs are checked before any other use, because every later method dereferences
        // peTrace and hwsConnPool without testing them.
        if (inHwsConnectionPool == null)
            throw new FspCommandException("The input inHwsConnection=null must be an instance of "+
                HardwareServerConnectionPool.class.getSimpleName());

        //  Save and trace the input.
        //
        inPETrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "ctor",
            new String[] {"inHwsConnectionPool"},
            new Object[] {inHwsConnectionPool});

        // The trace object is assigned before anything else that may throw, so the catch blocks
        // below do not depend on it.
        peTrace = inPETrace;
        hwsConnPool = inHwsConnectionPool;

        //  Save the MTMS of the primary FSP connection port.  It is used when refreshing the
        //    Service Interface object factory cache.
        //
        FspConnectionPort fspConnPort = null;
        try
        {
            // The MTMS from the primary port is the key later used to look up the managed system
            // and refresh its Service Interface factory cache.
            fspConnPort = hwsConnPool.getPrimaryFspConnectionPort();
            mtms = fspConnPort.getMtms();

            //  Get the FSP connection wait interval.
            // 
            maxHwsConnWait = Integer.valueOf(RvProperty.HWS_CEC_FSP_CONNECTION_TIMEOUT.getValue()).intValue();
        }
        catch (NumberFormatException e)
        {
            throw new FspCommandException(e);
        }
        catch (HardwareServerException e)
        {
            throw new FspCommandException(e);
        }
        //  This exception will occur if fspConnPort == null
        catch (NullPointerException e)
        {
            throw new FspCommandException(e);
        }

        //  Initialize a self reference to be used in cached refresh operations.
        //
        thisInstance = this;

        peTrace.traceMethodExit(this, "ctor");
    }

    /**
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getCecState()
     */
    public synchronized GetCecStateResponse getCecState() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public getCecState");

        GetCecStateResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            // The command always goes through thisInstance rather than this. After a cache
            // refresh, thisInstance may point to a replacement object that holds a fresh
            // connection pool, and later calls keep using it.
            response = thisInstance._getCecState();

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            // refreshCacheAndGetNewInstanceOfMe returns thisInstance when it cannot obtain a
            // replacement, so identity is the test for whether a refresh took place.
            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._getCecState();
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }
    /**
     * The private worker performs one send on one pooled connection, with no retry. The retry is
     * handled by the public wrapper.
     */
    private synchronized GetCecStateResponse _getCecState() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getCecState");

        //  Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        //  Create the response object that will be returned from the method.
        //
        HwsGetCecStateResponse getCecStateResponse = new HwsGetCecStateResponse(peTrace, clientCorrelator);

        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Message the hardware server.
            //
            peTrace.traceMessage(this, "getCecState", "Sending 'Get CEC State' command to hardware server");

            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  Create the request object.
            //
            HwsGetCecStateRequest getCecStateRequest = new HwsGetCecStateRequest(peTrace,
                                                           hwsConnection.getConnectionPort().getVirtualPortNumber(),
                                                           GET_CEC_STATE_TIMEOUT,
                                                           clientCorrelator);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(getCecStateRequest, getCecStateResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "",fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            //  Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getCecState", getCecStateResponse);
        return getCecStateResponse;
    }
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getCecEnclosureVpd()
     */
    public GetCecEnclosureVpdResponse getCecEnclosureVpd() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public getCecEnclosureVpd");

        GetCecEnclosureVpdResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._getCecEnclosureVpd();

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._getCecEnclosureVpd();
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecEnclosureVpd", response);
        return response;
    }
    /**
     * This is the single-attempt worker for getCecEnclosureVpd. The connection is always returned
     * to the pool in finally.
     */
    private GetCecEnclosureVpdResponse _getCecEnclosureVpd() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getCecEnclosureVpd");

        // Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        // Create the response object that will be returned from the method.
        //
        HwsGetCecEnclosureVpdResponse getCecEnclosureVpdResponse = new HwsGetCecEnclosureVpdResponse(peTrace, clientCorrelator);

        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  Create the request object.
            //
            HwsGetCecEnclosureVpdRequest getCecEnclosureVpdRequest = new HwsGetCecEnclosureVpdRequest(peTrace,
                                                                         hwsConnection.getConnectionPort().getVirtualPortNumber(),
                                                                         GET_CEC_ENCLOSURE_VPD_TIMEOUT,
                                                                         clientCorrelator);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(getCecEnclosureVpdRequest, getCecEnclosureVpdResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "getCecEnclosureVpdResponse", fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            //  Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getCecEnclosureVpd", getCecEnclosureVpdResponse);
        return getCecEnclosureVpdResponse;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#queryNodesWithCmEligibleDcas()
     */
    public QueryNodesWithCmEligibleDcasResponse queryNodesWithCmEligibleDcas() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public queryNodesWithCmEligibleDcas");

        QueryNodesWithCmEligibleDcasResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._queryNodesWithCmEligibleDcas();

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._queryNodesWithCmEligibleDcas();
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public queryNodesWithCmEligibleDcas", response);
        return response;
    }
    /**
     * This is the single-attempt worker for queryNodesWithCmEligibleDcas, following the same
     * obtain, send and free order as the others.
     */
    private QueryNodesWithCmEligibleDcasResponse _queryNodesWithCmEligibleDcas() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "queryNodesWithCmEligibleDcas");

        // Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        // Create the response object that will be returned from the method.
        //
        HwsQueryNodesWithCmEligibleDcasResponse hwsResponse = new HwsQueryNodesWithCmEligibleDcasResponse(peTrace, clientCorrelator);

        HardwareServerConnection hwsConnection = null;
        try 
        {
            // Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            // Create the request object.
            //
            HwsQueryNodesWithCmEligibleDcasRequest hwsRequest = new HwsQueryNodesWithCmEligibleDcasRequest(peTrace,
                                                                         hwsConnection.getConnectionPort().getVirtualPortNumber(),
                                                                         QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_TIMEOUT,
                                                                         clientCorrelator);

            // Entrust the hardware server connection object to deliver the request and the response
            //   object to the hardware server and return the response.  The response should/must be
            //   ready when this call returns.
            //
            hwsConnection.sendRequest(hwsRequest, hwsResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            // Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "queryNodesWithCmEligibleDcasResponse", fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            // Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "queryNodesWithCmEligibleDcas", hwsResponse);
        return hwsResponse;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#queryPowerSaveMode()
     */
    public QueryPowerSaveModeResponse queryPowerSaveMode() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "queryPowerSaveMode");

        //  Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        //  Create the response object that will be returned from the method.
        //
        HwsQueryPowerSaveModeResponse hwsResponse = new HwsQueryPowerSaveModeResponse(peTrace, clientCorrelator);

        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  Create the request object.
            //
            HwsQueryPowerSaveModeRequest hwsRequest = new HwsQueryPowerSaveModeRequest(
                    peTrace,
                    hwsConnection.getConnectionPort().getVirtualPortNumber(),
                    QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_TIMEOUT,
                    clientCorrelator);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(hwsRequest, hwsResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "queryPowerSaveModeResponse", fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            //  Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "queryPowerSaveMode", hwsResponse);
        return hwsResponse;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#setPowerSaveMode(
     *         com.ibm.sfp.p.service.managedsystem.hw.SetPowerSaveModeRequestData)
     */
    public SetPowerSaveModeResponse setPowerSaveMode(SetPowerSaveModeRequestData inRequestData)
        throws FspCommandException
    {
        // Calling this always throws an unchecked exception, whatever the input.
        throw new UnsupportedOperationException("The 'setPowerSaveMode' method is not yet supported.");
    }

    /**
     *  Verifies that the passed-in hardware server connection is still connected to the hardware
     *    server.  If the connection is not complete, then an attempt is made to reestablish the
     *    hardware server connection.  If the reconnection attempt fails, then this method will
     *    throw an exception.
     * 
     *  @param                              hwsConnection           
     * 
     *  @throws com.ibm.sfp.p.service.managedsystem.hw.FspCommandException           
     */
    private void verifyHwsConnection(HardwareServerConnection hwsConnection) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "verifyHwsConnection",
            new String[] {"hwsConnection"}, new Object[] {hwsConnection});
        try
        {
            // A connection that is already connected is returned untouched. Only a dropped one
            // gets a single reconnect attempt.
            if (!hwsConnection.isConnected())
            {
                peTrace.traceMessage("Hardware server is not connected, attempting to reconnect.");

                //  Attempt to reestablish the connection; false is returned if the connection
                //    could not be restored.
                //
                if (!hwsConnection.reconnect())
                {
                    //  Free the connection.
                    //
                    freeHwsConnection(hwsConnection);

                    //  The connection was not restored.
                    //
                    peTrace.traceMessage("Hardware server is still not connected.");

                    //  Throw an exception to denote a failure to connect.
                    //
                    throw new HardwareServerConnectionException("No connection to the hardware server.");
                }
            }
        }
        catch (HardwareServerException e)
        {
            //  Free the connection.
            //
            freeHwsConnection(hwsConnection);

            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "verifyHwsConnection", fspCmdExc);

            throw fspCmdExc;
        }
        peTrace.traceMethodExit(this, "verifyHwsConnection");
    }

    /**
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getNodeConfig(
     *         com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData)
     */
    public GetNodeConfigResponse getNodeConfig(GetNodeConfigRequestData inRequestData)
        throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public getNodeConfig");

        GetNodeConfigResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._getNodeConfig(inRequestData);

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._getNodeConfig(inRequestData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getNodeConfig", response);
        return response;
    }
    /**
     * The response object is created inside the try block because reading the primary port can
     * throw HardwareServerException.
     */
    private GetNodeConfigResponse _getNodeConfig(GetNodeConfigRequestData inRequestData) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getNodeConfig",
            new String[] {"inRequestData"}, new Object[] {inRequestData});

        //  Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        //  Declare the response object that will be returned from this method.  It is instantiated
        //    further below.
        //
        HwsGetNodeConfigResponse getNodeConfigResponse = null;

        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Create the response object that will be returned from the method.
            //
            getNodeConfigResponse = new HwsGetNodeConfigResponse(
                peTrace,
                inRequestData.getServiceActionConcurrency(),
                hwsConnPool.getPrimaryFspConnectionPort().getInterfaceVersionNumber(),
                clientCorrelator);

            //  Message the hardware server.
            //
            peTrace.traceMessage(this, "getNodeConfig", "Sending 'Get Node Config' command to hardware server");

            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  The version of the get node config command is dependent upon the current
            //    indicator settings on the server FSP.  Get those settings.
            //
            GetNodeConfigVersion getNodeCfgVersion = getGetNodeConfigVersion();       

            //  Create the request object.
            //
            HwsGetNodeConfigRequest getNodeConfigRequest = new HwsGetNodeConfigRequest(peTrace,
                                                      (short) hwsConnection.getConnectionPort().getVirtualPortNumber(),
                                                      GET_NODE_CONFIG_TIMEOUT,
                                                      getNodeCfgVersion,
                                                      clientCorrelator,
                                                      inRequestData);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(getNodeConfigRequest, getNodeConfigResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "",fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            //  Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getNodeConfig", getNodeConfigResponse);
        return getNodeConfigResponse;
    }

    /**
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getFspConfig(
     *         com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigRequestData)
     */
    public GetFspConfigResponse getFspConfig(GetFspConfigRequestData inRequestData)
        throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public getFspConfig");

        GetFspConfigResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._getFspConfig(inRequestData);

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._getFspConfig(inRequestData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getFspConfig", response);
        return response;
    }
    /**
     * This worker follows the same order as _getNodeConfig: build the response, take a connection,
     * pick the version, then send.
     */
    private GetFspConfigResponse _getFspConfig(GetFspConfigRequestData inRequestData) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getFspConfig",
            new String[] {"inRequestData"}, new Object[] {inRequestData});

        //  Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        //  Declare the response object that will be returned from this method.  It is instantiated
        //    further below.
        //
        HwsGetFspConfigResponse getFspConfigResponse = null;

        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Create the response object that will be returned from the method.
            //
            getFspConfigResponse = new HwsGetFspConfigResponse(
                peTrace,
                inRequestData.getServiceActionConcurrency(),
                hwsConnPool.getPrimaryFspConnectionPort().getInterfaceVersionNumber(),
                clientCorrelator);

            //  Message the hardware server.
            //
            peTrace.traceMessage(this, "getFspConfig", "Sending 'Get FSP Config' command to hardware server");

            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  The version of the get FSP config command is dependent upon the current
            //    indicator settings on the server FSP.  Get those settings.
            //
            GetFspConfigVersion getFspCfgVersion = getGetFspConfigVersion();       

            //  Create the request object.
            //
            HwsGetFspConfigRequest getFspConfigRequest = 
                new HwsGetFspConfigRequest(peTrace,
                        (short) hwsConnection.getConnectionPort().getVirtualPortNumber(),
                        GET_FSP_CONFIG_TIMEOUT,
                        getFspCfgVersion,
                        clientCorrelator,
                        inRequestData);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(getFspConfigRequest, getFspConfigResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "",fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            //  Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getFspConfig", getFspConfigResponse);
        return getFspConfigResponse;
    }

    /**
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getNodeControllerConfig(
     *         com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigRequestData)
     */
    public GetNodeControllerConfigResponse getNodeControllerConfig(GetNodeControllerConfigRequestData inRequestData)
        throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public getNodeControllerConfig");

        GetNodeControllerConfigResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._getNodeControllerConfig(inRequestData);

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._getNodeControllerConfig(inRequestData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getNodeControllerConfig", response);
        return response;
    }
    /**
     * requestData is passed into the request unchanged. The response object takes only the trace
     * and the correlator.
     */
    private GetNodeControllerConfigResponse _getNodeControllerConfig(GetNodeControllerConfigRequestData requestData)
        throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getNodeControllerConfig",
            new String[] {"requestData"}, new Object[] {requestData});

        // Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        // Create the response object that will be returned from the method.
        //
        HwsGetNodeControllerConfigResponse getNodeControllerConfigResponse =
            new HwsGetNodeControllerConfigResponse(peTrace, clientCorrelator);

        // Declare a variable to hold a deep reference to the hardware server connection.  This
        //   reference will be populated when the connection is obtained from the connection
        //   pool.
        //
        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Message the hardware server.
            //
            peTrace.traceMessage(this, "getNodeControllerConfig", "Sending 'Get CEC State' command to hardware server");

            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  Create the request object.
            //
            HwsGetNodeControllerConfigRequest getNodeControllerConfigRequest =
                new HwsGetNodeControllerConfigRequest(
                        peTrace,
                        hwsConnection.getConnectionPort().getVirtualPortNumber(),
                        GET_NODE_CONTROLLER_CONFIG_TIMEOUT,
                        clientCorrelator,
                        requestData);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(getNodeControllerConfigRequest, getNodeControllerConfigResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "",fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            // Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getNodeControllerConfig", getNodeControllerConfigResponse);
        return getNodeControllerConfigResponse;
    }

    /**                                     
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#relocateBackupPsiLink(
     *         com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkRequestData)
     */
    public RelocateBackupPsiLinkResponse relocateBackupPsiLink(RelocateBackupPsiLinkRequestData inRequestData)
        throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "public relocateBackupPsiLink");

        RelocateBackupPsiLinkResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._relocateBackupPsiLink(inRequestData);

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._relocateBackupPsiLink(inRequestData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public relocateBackupPsiLink", response);
        return response;
    }
    /**
     * The relocate request carries the caller's service action structure inside requestData.
     */
    private RelocateBackupPsiLinkResponse _relocateBackupPsiLink(RelocateBackupPsiLinkRequestData requestData)
        throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "relocateBackupPsiLink",
            new String[] {"requestData"}, new Object[] {requestData});

        // Generate the correlator used to correlate this request with its response that is returned.
        //
        ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

        // Create the response object that will be returned from the method.
        //
        HwsRelocateBackupPsiLinkResponse hwsResponse = new HwsRelocateBackupPsiLinkResponse(peTrace, clientCorrelator);

        // Declare a variable to hold a deep reference to the hardware server connection.  This
        //   reference will be populated when the connection is obtained from the connection
        //   pool.
        //
        HardwareServerConnection hwsConnection = null;
        try 
        {
            //  Message the hardware server.
            //
            peTrace.traceMessage(this, "getNodeControllerConfig", "Sending 'Relocate Backup PSI Link' command to hardware server");

            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  Create the request object.
            //
            HwsRelocateBackupPsiLinkRequest hwsRequest =
                new HwsRelocateBackupPsiLinkRequest(
                        peTrace,
                        hwsConnection.getConnectionPort().getVirtualPortNumber(),
                        RELOCATE_BACKUP_PSI_LINK_TIMEOUT,
                        clientCorrelator,
                        requestData);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(hwsRequest, hwsResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "",fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            // Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "relocateBackupPsiLink", hwsResponse);
        return hwsResponse;
    }

    /**
     *  Obtains a connection from the hardware server connection pool with which to communicate with
     *  the hardware server.
     *
     *  @return                             The hardware server connection.
     *
     *  @throws com.ibm.sfp.p.service.managedsystem.hw.FspCommandException
     */
    private HardwareServerConnection getHwsConnection() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getHwsConnection");
        HardwareServerConnection hwsConnection = null;

        try
        {
            // A null result means the wait of maxHwsConnWait expired before a primary connection
            // was free. It becomes an FspCommandException rather than a null being returned.
            hwsConnection = hwsConnPool.waitForPrimaryFspConnection(maxHwsConnWait);
            if (hwsConnection == null)
            {
                FspCommandException fspExc = 
                    new FspCommandException("Timed out waiting for a hardware server connection.");

                peTrace.traceMethodExceptionExit(getClass(), "getHwsConnection",fspExc);

                throw fspExc;
            }
            else
            {
                // Verify that the connection is still functioning before using it.  If
                //   it is not, then the verification method will attempt to restart
                //   it.  If the connection cannot be restarted, this method will
                //   throw an exception.
                //
                verifyHwsConnection(hwsConnection);
            }
        }
        catch (HardwareServerException e)
        {
           FspCommandException fspExc = new FspCommandException(e);
           peTrace.traceMethodExceptionExit(getClass(), "getHwsConnection",fspExc);
           throw fspExc;
        }

        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "getHwsConnection", hwsConnection);
        return hwsConnection;
    }

    /**
     *  Frees the hardware server connection.
     *
     *  @param                              inHwsConnection
     *
     *  @throws com.ibm.sfp.p.service.managedsystem.hw.FspCommandException 
     */
    private void freeHwsConnection(HardwareServerConnection inHwsConnection) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "freeHwsConnection",
            new String[] {"inHwsConnection"}, new Object[] {inHwsConnection});

        try
        {
            // Every connection taken with getHwsConnection must come back through here. The
            // private command methods do that in their finally blocks.
            hwsConnPool.freeConnection(inHwsConnection);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceMethodExceptionExit(getClass(), "freeHwsConnection",fspExc);

            throw fspExc;
        }

        peTrace.traceMethodExit(this, "freeHwsConnection");
    }

    /** Most of the methods of this class below this line are not yet implemented, and therefore their
     *    associated commands will not work.  However, they are included so that the FlexibleServiceProcessor
     *    interface is complete.
     */

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#acquireFSPServiceLock()
     */
    public AcquireFspServiceLockResponse acquireFSPServiceLock(
            ServiceActionConcurrency serviceAction,
            FspServiceActionType serviceActionType,
            FruType fruType,
            String strPowerDomainLocation) throws FspCommandException
    {
        // The methods from here on that are not implemented throw UnsupportedOperationException,
        // which is unchecked. Callers that catch only FspCommandException will not catch it.
        throw new UnsupportedOperationException("The 'acquireFSPServiceLock' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#acquireHmcLock()
     */
    public AcquireHmcLockResponse acquireHmcLock(HmcLockType hmcLockType, boolean byForce)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'acquireHmcLock' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#acquirePowerDomainServiceLock()
     */
    public AcquirePowerDomainServiceLockResponse acquirePowerDomainServiceLock(FruType fruType, String locationCode)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'acquirePowerDomainServiceLock' method is not yet supported.");
    }

    /**
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#activatePowerDomain()
     */
    public ActivatePowerDomainResponse activatePowerDomain(
            FruType fruType,
            ActivationReason activationReason,
            String strPowerDomainLocation) throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'activatePowerDomain' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#activatePowerDomainV3()
     */
    public ServiceActionCMEventAsyncResponse activatePowerDomainV3(
            FruType fruType,
            ServiceActionConcurrency serviceActionConcurrency,
            FspServiceActionType serviceActionType,
            String locationCode,
            ActivationReason activateReason) throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'activatePowerDomainV3' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#assignHCAResources()
     */
    public AssignHCAResourcesResponse assignHCAResources(GetHCADeviceResponse oldDevice, GetHCADeviceResponse newDevice) 
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'assignHCAResources' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#configNetworkInterface()
     */
    public ConfigNetworkInterfaceResponse configNetworkInterface(
            FspRole fspType,
            FspNetworkInfoRecord networkInfoRecord) throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'configNetworkInterface' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#deactivatePowerDomainV2()
     */
    public ServiceActionCMEventAsyncResponse deactivatePowerDomainV2(
            FruType fruType,
            ServiceActionConcurrency concurrencyType,
            FspServiceActionType serviceActionType,
            String locationCode) throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'deactivatePowerDomainV2' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getCecName()
     */
    public String getCecName() throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getCecName' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getGXPlusConfig()
     */
    public GetGXPlusConfigResponse getGXPlusConfig(
            GetGXPlusConfigRequestData inRequestData) throws FspCommandException
    {
        // This follows the same single refresh-and-retry pattern as the other public command
        // methods.
        peTrace.traceMethodEntry(this, "public getGXPlusConfig");

        GetGXPlusConfigResponse response = null;
        boolean refreshAndRetry = false;
        Exception saveException = null;

        //  Invoke the private method to get the response.
        //
        try
        {
            response = thisInstance._getGXPlusConfig(inRequestData);

            //  Refresh the cache if the command was unsuccessful and the response status
            //    indicates a hardware server error, meaning that the cached connection is probably bad.
            //
            if (!response.commandCompletedSuccessfully() &&
                response.getResponseStatus().getResponseStatus().shortValue() == FspResponseStatus.HARDWARE_SERVER_ERROR.toShort())
            {
                  peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                  refreshAndRetry = true;
            }
        }
        catch (Exception e)
        {
            peTrace.traceMessage(this, "public method", "exception caught: "+e);
            peTrace.traceThrowable(e, e.getClass());
            saveException = e;
            refreshAndRetry = true;
        }

        //  If the command failed, refresh the cache and, if a new instance of this class is
        //    obtained, retry the command with the new instance.
        //
        if (response == null || refreshAndRetry)
        {
            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response="+response);
            FlexibleServiceProcessorImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._getGXPlusConfig(inRequestData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");

                //  If the response to the command to the new instance is obtained, then reassign
                //    thisInstance to refer to the new instance.
                //
                if (response != null)
                    thisInstance = newInstance;
            }
            else {
                //  The cache was not refreshed.  Rethrow the saved exception, if there is one.
                //
                if (saveException != null)
                {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof FspCommandException)
                        throw (FspCommandException) saveException;
                    else
                        throw new FspCommandException(saveException);
                }
            }
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getGXPlusConfig", response);
        return response;
    }
    /**
     * The retry logic calls this method through the thisInstance or newInstance reference.
     */
    public GetGXPlusConfigResponse _getGXPlusConfig(GetGXPlusConfigRequestData inRequestData)
        throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getGXPlusConfig",
            new String[] {"inRequestData"}, new Object[] {inRequestData});

        //  Declare a variable to hold a deep reference to the hardware server connection.  This
        //    reference will be populated when the connection is obtained from the connection
        //    pool.
        //
        HardwareServerConnection hwsConnection = null;

        //  Declare the response object that will be returned from this method.  It is instantiated
        //    further below.
        //
        HwsGetGXPlusConfigResponse getGXPlusConfigResponse = null;
        try 
        {
            //  Obtain a connection to the hardware server.
            //
            hwsConnection = getHwsConnection();

            //  Generate the correlator used to correlate this request with its response that is returned.
            //
            ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

            //  Message the hardware server.
            //
            peTrace.traceMessage(this, "getGXPlusConfig", "Sending 'Get GX+ Config' command to hardware server");

            //  Create the response object that will be returned from the method.
            //
            getGXPlusConfigResponse =
                new HwsGetGXPlusConfigResponse(peTrace,
                                               inRequestData,
                                               ((CecFspConnectionPort)hwsConnection.getConnectionPort()).getInterfaceVersionNumber(),
                                               clientCorrelator);

            //  Create the request object.
            //
            HwsGetGXPlusConfigRequest getGXPlusConfigRequest =
                new HwsGetGXPlusConfigRequest(peTrace,
                                              hwsConnection.getConnectionPort().getVirtualPortNumber(),
                                              GET_GXPLUS_CONFIG_TIMEOUT,
                                              clientCorrelator,
                                              inRequestData);

            //  Entrust the hardware server connection object to deliver the request and the response
            //    object to the hardware server and return the response.  The response should/must be
            //    ready when this call returns.
            //
            hwsConnection.sendRequest(getGXPlusConfigRequest, getGXPlusConfigResponse);
        }
        catch (HardwareServerException e)
        {
            FspCommandException fspCmdExc = new FspCommandException(e);

            //  Trace the exception, not the response.
            //
            peTrace.traceThrowable(e, fspCmdExc.getClass());
            peTrace.traceMethodExceptionExit(getClass(), "",fspCmdExc);

            throw fspCmdExc;
        }
        finally
        {
            //  Free the hardware server connection.
            //
            if (hwsConnection != null)
                freeHwsConnection(hwsConnection);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getGXPlusConfig", getGXPlusConfigResponse);
        return getGXPlusConfigResponse;
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getHCADevice()
     */
    public GetHCADeviceResponse getHCADevice(String powerDomainLocation)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getHCADevice' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getHmcLockStatus()
     */
    public GetHmcLockStatusResponse getHmcLockStatus(HmcLockType hmcLockType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getHmcLockStatus' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getInterfaceCapabilities()
     */
    public GetInterfaceCapabilitiesResponse getInterfaceCapabilities()
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getInterfaceCapabilities' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getLocationCodeList()
     */
    public GetLocationCodeListResponse getLocationCodeList(GetLocationCodeListRequestType requestType,
                                                           String locationCode)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getLocationCodeList' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getPlatformIplParameters()
     */
    public GetPlatformIplParametersResponse getPlatformIplParameters()
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getPlatformIplParameters' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#getRedundantFspInformation()
     */
    public GetRedundantFspInfoResponse getRedundantFspInformation()
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'getRedundantFspInformation' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#initiateAdministrativeFailover()
     */
    public InitiateAFOResponse initiateAdministrativeFailover()
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'initiateAdministrativeFailover' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#isCmCapabilitySupported()
     */
    public boolean isCmCapabilitySupported() throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'isCmCapabilitySupported' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#queryFSPServiceLock()
     */
    public QueryFspServiceLockResponse queryFSPServiceLock()
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'queryFSPServiceLock' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#queryPlatformServiceActionSupport()
     */
    public QueryPlatformServiceActionSupportResponse queryPlatformServiceActionSupport()
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'queryPlatformServiceActionSupport' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#queryServiceActionFruDependencies()
     */
    public QueryServiceActionFruDependenciesResponse queryServiceActionFruDependencies(
            FruType fruType,
            ServiceActionConcurrency serviceAction,
            FspServiceActionType serviceActionType,
            String locationCode)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'queryServiceActionFruDependencies' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#queryServiceActionReadiness()
     */
    public QueryServiceActionReadinessResponse queryServiceActionReadiness(ServiceActionConcurrency concurrencyType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'queryServiceActionReadiness' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#releaseFSPServiceLock()
     */
    public ReleaseFspServiceLockResponse releaseFSPServiceLock(
            ReleaseReason releaseReason,
            ServiceActionConcurrency serviceAction,
            ServiceActionType serviceActionType,
            FruType fruType,
            String strPowerDomainLocation)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'releaseFSPServiceLock' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#releaseHmcLock()
     */
    public ReleaseHmcLockResponse releaseHmcLock(HmcLockType hmcLockType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'releaseHmcLock' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#releasePowerDomainServiceLock()
     */
    public ReleasePowerDomainServiceLockResponse releasePowerDomainServiceLock(String locationCode)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'releasePowerDomainServiceLock' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#serviceProcedureBegin()
     */
    public ServiceProcedureBeginResponse serviceProcedureBegin (FruType fruType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'serviceProcedureBegin' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#serviceProcedureEnd()
     */
    public ServiceProcedureEndResponse serviceProcedureEnd (FruType fruType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'serviceProcedureEnd' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#setAnchorCardStatus()
     */
    public SetAnchorCardStatusResponse setAnchorCardStatus(
            AnchorCardStatus cardStatus,
            ServiceActionConcurrency serviceAction,
            FspServiceActionType serviceActionType,
            FruType fruType,
            String locationCode)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'setAnchorCardStatus' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#setFruIdentifyIndicatorState()
     */
    public SetFruIdentifyIndicatorStateResponse setFruIdentifyIndicatorState(
            String locationCode,
            IdentifyIndicatorState identifyIndicatorState,
            IdentifyIndicatorRequestType requestType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'setFruIdentifyIndicatorState' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#setPlatformIplParameters()
     */
    public SetPlatformIplParametersResponse setPlatformIplParameters(PlatformIplParameters platformIplParms)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'setPlatformIplParameters' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#systemLevelActivate()
     */
    public SystemLevelActivateResponse systemLevelActivate(String locationCode, Map userData, ServiceableElement se, boolean bVaryOnPartitionsUsingResource, int iServiceType, String strStatusBitMask)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'systemLevelActivate' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#systemLevelDeactivate()
     */
    public SystemLevelDeactivateResponse systemLevelDeactivate(String locationCode, Map userData, ServiceableElement se, boolean bVaryOnPartitionsUsingResource, int iServiceType, String strStatusBitMask)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'systemLevelDeactivate' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#systemLevelVerify()
     */
    public SystemLevelVerifyResponse systemLevelVerify(String locationCode, Map userData, ServiceableElement se, boolean bVaryOnPartitionsUsingResource, int iServiceType, String strStatusBitMask)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'systemLevelVerify' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#transitionSystemPower()
     */
    public TransitionSystemPowerResponse transitionSystemPower(PowerTransitionType powerTransitionType)
        throws FspCommandException
    {
        throw new UnsupportedOperationException("The 'transitionSystemPower' method is not yet supported.");
    }

    /*
     *  @see com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor#traceObjectAttributes()
     */
    public Map traceObjectAttributes()
    {
        throw new UnsupportedOperationException("The 'traceObjectAttributes' method is not yet supported.");
    }

    /**
     *  Obtains the indicator settings for identifying the server FSP FW level.  This data identifies
     *    which level of get node config command should be used to obtain the node config records from
     *    the server FSP.
     * 
     *  @return                             The indicator settings for the server FSP FW level.
     * 
     *  @throws com.ibm.sfp.p.service.managedsystem.hw.FspCommandException           
     */
    private GetNodeConfigVersion getGetNodeConfigVersion() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getGetNodeConfigVersion");

        //  Get the CM capability response for the server FSP.
        //
        QueryPlatformServiceActionSupportResponse response =
            queryPlatformServiceActionSupport();

        //  Declare the version indicator object that will ultimately be returned
        //    from this method.
        //
        GetNodeConfigVersion getNodeConfigVersion = null;

        // Only a successful response yields a version object. Otherwise null is returned and the
        // status value is traced for diagnosis.
        if (response.commandCompletedSuccessfully())
        {
            //  Get the response data.
            //
            QueryPlatformServiceActionSupportResponseData responseData =
                 response.getResponseData();

            peTrace.traceObject("queryPlatformServiceActionSupport()",
            TraceFormat.MULTI_LINE, responseData);

            //  Instantiate the version indicator object to return to the caller.
            //
            getNodeConfigVersion = GetNodeConfigVersion.getInstance(responseData);
        }
        else
        {
            peTrace.traceMessage(this, "getGetNodeConfigVersion",
                "The Query Platform Service Action Support command response status="+
                response.getResponseStatus().getResponseStatusValue());
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE,
            "getGetNodeConfigVersion", getNodeConfigVersion);
        return getNodeConfigVersion;
    }

    /**
     *  Obtains the indicator settings for identifying the server FSP FW level.  This data identifies
     *    which level of get FSP config command should be used to obtain the FSP config records from
     *    the server FSP.
     * 
     *  @return                             The indicator settings for the server FSP FW level.
     * 
     *  @throws com.ibm.sfp.p.service.managedsystem.hw.FspCommandException           
     */
    private GetFspConfigVersion getGetFspConfigVersion() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getGetFspConfigVersion");

        //  Get the CM capability response for the server FSP.
        //
        QueryPlatformServiceActionSupportResponse response =
            queryPlatformServiceActionSupport();

        //  Declare the version indicator object that will ultimately be returned
        //    from this method.
        //
        GetFspConfigVersion getFspConfigVersion = null;

        if (response.commandCompletedSuccessfully())
        {
            //  Get the response data.
            //
            QueryPlatformServiceActionSupportResponseData responseData =
                 response.getResponseData();

            peTrace.traceObject("queryPlatformServiceActionSupport()",
            TraceFormat.MULTI_LINE, responseData);

            //  Instantiate the version indicator object to return to the caller.
            //
            getFspConfigVersion = GetFspConfigVersion.getInstance(responseData);
        }
        else
        {
            peTrace.traceMessage(this, "getGetFspConfigVersion",
                "The Query Platform Service Action Support command response status="+
                response.getResponseStatus().getResponseStatusValue());
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE,
            "getGetFspConfigVersion", getFspConfigVersion);
        return getFspConfigVersion;
    }

    /**
     *  Executes the command line interface to this class.
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    public static void main(String[] args)
    {
        //  If a command name is not included in the command line, then print the usage description.
        //
        if (args.length == 0)
            printHelp();
        else
        {
            //  The first parameter in the command line must be the command name.  Determine which command
            //    was entered and run the appropriate method.
            //
            if (args[0].equals(GET_CEC_STATE_CMD_LINE_NAME))
                runGetCecState(args);
            else if (args[0].equals(GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME))
                runGetCecEnclosureVpd(args);
            else if (args[0].equals(QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME))
                runQueryNodesWithCmEligibleDcas(args);
            else if (args[0].equals(GET_NODE_CONFIG_CMD_LINE_NAME))
                runGetNodeConfig(args);
            else if (args[0].equals(GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME))
                runGetNodeControllerConfig(args);
            else if (args[0].equals(GET_GXPLUS_CONFIG_CMD_LINE_NAME))
                runGetGXPlusConfig(args);
            else if (args[0].equals(RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME))
                runRelocateBackupPsiLink(args);
            else if (args[0].equals(GET_FSP_CONFIG_CMD_LINE_NAME))
                    runGetFspConfig(args);
            else
            {
                // An unknown command name prints the general usage text after the error.
                System.out.println("The "+args[0]+" comand is not supported.\n\n");
                printHelp();
            }
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#GET_CEC_STATE_CMD_LINE_NAME} command line interface to this class.
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runGetCecState(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(GET_CEC_STATE_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        // The command line is echoed before parsing, so bad input is shown as the user typed it.
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printGetCecStateHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                // Each parameter has to split on '=' into exactly two tokens. A value that
                // contains '=' or is empty is rejected. StringTokenizer skips empty tokens, so
                // "mtms=" yields only one token.
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printGetCecStateHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        // The first mtms that fails to parse ends the run. A later mtms argument
                        // replaces an earlier valid one.
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printGetCecStateHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printGetCecStateHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeGetCecState(mtms);
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME} command line interface 
     *  to this class.
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runGetCecEnclosureVpd(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printGetCecEnclosureVpdHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printGetCecEnclosureVpdHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printGetCecEnclosureVpdHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printGetCecEnclosureVpdHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeGetCecEnclosureVpd(mtms);
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME} command line interface
     *  to this class.
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runQueryNodesWithCmEligibleDcas(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printQueryNodesWithCmEligibleDcasHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printQueryNodesWithCmEligibleDcasHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printQueryNodesWithCmEligibleDcasHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printQueryNodesWithCmEligibleDcasHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeQueryNodesWithCmEligibleDcas(mtms);
        }
    } 

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#GET_NODE_CONFIG_CMD_LINE_NAME} command line interface to this class. 
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runGetNodeConfig(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(GET_NODE_CONFIG_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printGetNodeConfigHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;
            ServiceActionConcurrency svcActionConcurrency = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                // The same key=value rule applies here: exactly one '=' with text on both sides.
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printGetNodeConfigHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printGetNodeConfigHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("concurrency"))
                {
                    //  Attempt to create a concurrency.
                    //
                    if (parmValue.equals("cm"))
                        svcActionConcurrency = ServiceActionConcurrency.CONCURRENT_OPERATION;
                    else if (parmValue.equals("noncm"))
                        svcActionConcurrency = ServiceActionConcurrency.NON_CONCURRENT_OPERATION;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid concurrency:  "+parmValue);
                        System.out.println();
                        printGetNodeConfigHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printGetNodeConfigHelp();
            }
            else if (svcActionConcurrency == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  concurrency");
                System.out.println();
                printGetNodeConfigHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeGetNodeConfig(mtms, svcActionConcurrency);
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#GET_FSP_CONFIG_CMD_LINE_NAME} command line interface to this class. 
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runGetFspConfig(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(GET_FSP_CONFIG_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printGetFspConfigHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;
            ServiceActionConcurrency svcActionConcurrency = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printGetFspConfigHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printGetFspConfigHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("concurrency"))
                {
                    //  Attempt to create a concurrency.
                    //
                    if (parmValue.equals("cm"))
                        svcActionConcurrency = ServiceActionConcurrency.CONCURRENT_OPERATION;
                    else if (parmValue.equals("noncm"))
                        svcActionConcurrency = ServiceActionConcurrency.NON_CONCURRENT_OPERATION;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid concurrency:  "+parmValue);
                        System.out.println();
                        printGetFspConfigHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printGetFspConfigHelp();
            }
            else if (svcActionConcurrency == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  concurrency");
                System.out.println();
                printGetFspConfigHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeGetFspConfig(mtms, svcActionConcurrency);
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME} command 
     *  line interface to this class. 
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runGetNodeControllerConfig(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printGetNodeControllerConfigHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;
            ServiceActionConcurrency svcActionConcurrency = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printGetNodeControllerConfigHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printGetNodeControllerConfigHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("concurrency"))
                {
                    //  Attempt to create a concurrency.
                    //
                    if (parmValue.equals("cm"))
                        svcActionConcurrency = ServiceActionConcurrency.CONCURRENT_OPERATION;
                    else if (parmValue.equals("noncm"))
                        svcActionConcurrency = ServiceActionConcurrency.NON_CONCURRENT_OPERATION;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid concurrency:  "+parmValue);
                        System.out.println();
                        printGetNodeControllerConfigHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printGetNodeControllerConfigHelp();
            }
            else if (svcActionConcurrency == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  concurrency");
                System.out.println();
                printGetNodeControllerConfigHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeGetNodeControllerConfig(mtms, svcActionConcurrency);
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#GET_GXPLUS_CONFIG_CMD_LINE_NAME} command line interface to this class. 
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runGetGXPlusConfig(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(GET_GXPLUS_CONFIG_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printGetGXPlusConfigHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;
            ServiceActionConcurrency svcActionConcurrency = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printGetGXPlusConfigHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printGetGXPlusConfigHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("concurrency"))
                {
                    //  Attempt to create a concurrency.
                    //
                    if (parmValue.equals("cm"))
                        svcActionConcurrency = ServiceActionConcurrency.CONCURRENT_OPERATION;
                    else if (parmValue.equals("noncm"))
                        svcActionConcurrency = ServiceActionConcurrency.NON_CONCURRENT_OPERATION;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid concurrency:  "+parmValue);
                        System.out.println();
                        printGetGXPlusConfigHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printGetGXPlusConfigHelp();
            }
            else if (svcActionConcurrency == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  concurrency");
                System.out.println();
                printGetGXPlusConfigHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeGetGXPlusConfig(mtms, svcActionConcurrency);
        }
    }

    /**
     *  Runs the {@link FlexibleServiceProcessorImpl#RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME} command line interface 
     *  to this class. 
     * 
     *  @param                              args        A command-line array consisting of the parameters to
     *                                                  be entered from the console.
     */
    private static final void runRelocateBackupPsiLink(String args[])
    {
        StringBuffer sb = new StringBuffer("Executing ").append(RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME);

        //  Start at element 1 (the second element) in the array because element zero is just the
        //    command name.
        //
        sb.append(" ");
        for (int i = 1; i < args.length; i++)
            sb.append(args[i]).append(" ");
        System.out.println(sb.toString());
        System.out.println();

        if (args.length < 1)
        {
            System.out.println("Invalid number of parameterS:  "+args.length);
            System.out.println();
            printRelocateBackupPsiLinkHelp();
        }
        else
        {
            //  Parse the parameters and place them in variables.
            //
            Mtms mtms = null;
            ServiceActionConcurrency svcActionConcurrency = null;
            ServiceActionType svcActionType = null;
            FruType fruType = null;
            LocationCode fruLocCode = null;

            //  Start at element 1 (the second element) in the array because element zero is just the
            //    command name.
            //
            for (int i = 1; i < args.length; i++)
            {
                StringTokenizer parmTokenizer = new StringTokenizer(args[i],"=");
                if (parmTokenizer.countTokens() != 2)
                {
                    System.out.println();
                    System.out.println("Invalid parameter:  "+args[i]);
                    System.out.println();
                    printRelocateBackupPsiLinkHelp();
                    return;
                }

                String parmKey = parmTokenizer.nextToken();
                String parmValue = parmTokenizer.nextToken();

                //  Determine which parameter options and flags are being supplied and save them.
                //
                if (parmKey.equalsIgnoreCase("mtms"))
                {
                    try
                    {
                        mtms = Mtms.parse(parmValue);
                    }
                    catch (MtmsParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid mtms:  "+parmValue);
                        System.out.println();
                        printRelocateBackupPsiLinkHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("concurrency"))
                {
                    //  Attempt to create a concurrency.
                    //
                    if (parmValue.equals("cm"))
                        svcActionConcurrency = ServiceActionConcurrency.CONCURRENT_OPERATION;
                    else if (parmValue.equals("noncm"))
                        svcActionConcurrency = ServiceActionConcurrency.NON_CONCURRENT_OPERATION;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid concurrency:  "+parmValue);
                        System.out.println();
                        printRelocateBackupPsiLinkHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("svcactiontype"))
                {
                    //  Attempt to create a service action type.
                    //
                    if (parmValue.equals("add"))
                        svcActionType = ServiceActionType.ADD;
                    else if (parmValue.equals("coldrepair"))
                        svcActionType = ServiceActionType.COLD_REPAIR;
                    else if (parmValue.equals("hotrepair"))
                        svcActionType = ServiceActionType.HOT_REPAIR;
                    else if (parmValue.equals("hotupgrade"))
                        svcActionType = ServiceActionType.HOT_UPGRADE;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid svcactiontype:  "+parmValue);
                        System.out.println();
                        printRelocateBackupPsiLinkHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("frutype"))
                {
                    //  Attempt to create a FRU type.
                    //
                    if (parmValue.equals("node"))
                        fruType = FruType.NODE;
                    else if (parmValue.equals("gx+"))
                        fruType = FruType.GXPLUS_ADAPTER;
                    else if (parmValue.equals("fsp"))
                        fruType = FruType.FSP;
                    else if (parmValue.equals("oppanel"))
                        fruType = FruType.OP_PANEL;
                    else if (parmValue.equals("clockcard"))
                        fruType = FruType.CLOCK_CARD;
                    else if (parmValue.equals("nodectlr"))
                        fruType = FruType.NODE_CONTROLLER;
                    else
                    {
                        System.out.println();
                        System.out.println("Invalid frutype:  "+parmValue);
                        System.out.println();
                        printRelocateBackupPsiLinkHelp();
                        return;
                    }
                }
                else if (parmKey.equalsIgnoreCase("loccode"))
                {
                    try
                    {
                        // The location code is parsed here, so a malformed code is reported before
                        // any connection is attempted.
                        fruLocCode = LocationCode.parse(parmValue);
                    }
                    catch (LocationCodeParseException e)
                    {
                        System.out.println();
                        System.out.println("Invalid loccode:  "+parmValue);
                        System.out.println();
                        printRelocateBackupPsiLinkHelp();
                        return;
                    }
                }
            }

            //  Check for missing parameters.
            //
            if (mtms == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  mtms");
                System.out.println();
                printRelocateBackupPsiLinkHelp();
            }
            else if (svcActionConcurrency == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  concurrency");
                System.out.println();
                printRelocateBackupPsiLinkHelp();
            }
            else if (svcActionType == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  svcactiontype");
                System.out.println();
                printRelocateBackupPsiLinkHelp();
            }
            else if (fruType == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  frutype");
                System.out.println();
                printRelocateBackupPsiLinkHelp();
            }
            else if (fruLocCode == null)
            {
                System.out.println();
                System.out.println("Missing required parameter:  loccode");
                System.out.println();
                printRelocateBackupPsiLinkHelp();
            }
            //  All parameters are present execute the command.
            //
            else
                executeRelocateBackupPsiLink(mtms, svcActionConcurrency, svcActionType, fruType, fruLocCode);
        }
    }

    /**
     *  Executes the actual {@link #getCecState()} method.
     * 
     *  @param                              mtms        The MTMS of the CEC for which to obtain the CEC state.
     */
    private static final void executeGetCecState(Mtms mtms)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            // Both the primary and the secondary port are required to build the redundant pool. A
            // missing one is reported only after the monitor lookup has been done.
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    mtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    mtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will 
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem = 
                ManagedSystemManager.getManager().getManagedSystem(
                        mtms.getMachineType(),
                        mtms.getModel(),
                        mtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        mtms);

            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for mtms="+mtms.format());
            }
            else
            {
                // The pool is created from the monitor and both ports. A null pool is reported
                // rather than passed to the constructor, which would reject it.
                HardwareServerRedundantFspConnectionPool hwsConnectionPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnectionPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, GET_CEC_STATE_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnectionPool);

                    //  Run the method.
                    //
                    GetCecStateResponse fspResponse = fsp.getCecState();

                    //  Display the results.
                    //
                    GetCecStateResponseDisplayer displayer =
                        new GetCecStateResponseDisplayer(System.out, GET_CEC_STATE_CMD_LINE_NAME);
                    // The displayer prints the response to standard output under the command name.
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            // Every failure, including a constructor FspCommandException, is printed here, and
            // main returns normally.
            e.printStackTrace();
        }
    }
 
    /**
     *  Executes the actual {@link #getCecEnclosureVpd()} method.
     * 
     *  @param                              mtms        The MTMS of the CEC for which to obtain the CEC Enclosure VPD.
     */
    private static final void executeGetCecEnclosureVpd(Mtms mtms)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    mtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    mtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will 
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem = 
                ManagedSystemManager.getManager().getManagedSystem(
                        mtms.getMachineType(),
                        mtms.getModel(),
                        mtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        mtms);

            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for mtms="+mtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Run the method.
                    //
                    GetCecEnclosureVpdResponse fspResponse = fsp.getCecEnclosureVpd();

                    //  Display the results.
                    //
                    GetCecEnclosureVpdResponseDisplayer displayer =
                        new GetCecEnclosureVpdResponseDisplayer(System.out, GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Executes the actual {@link #queryNodesWithCmEligibleDcas()} method.
     * 
     *  @param                              mtms        The MTMS of the CEC for which to obtain the data.
     */
    private static final void executeQueryNodesWithCmEligibleDcas(Mtms mtms)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    mtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    mtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will 
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem = 
                ManagedSystemManager.getManager().getManagedSystem(
                        mtms.getMachineType(),
                        mtms.getModel(),
                        mtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        mtms);

            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for mtms="+mtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Run the method.
                    //
                    QueryNodesWithCmEligibleDcasResponse fspResponse = fsp.queryNodesWithCmEligibleDcas();

                    //  Display the results.
                    //
                    QueryNodesWithCmEligibleDcasResponseDisplayer displayer =
                        new QueryNodesWithCmEligibleDcasResponseDisplayer(System.out, QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Executes the actual {@link #getNodeConfig(GetNodeConfigRequestData)} method.
     * 
     *  @param                              inMtms                  The MTMS of the CEC for which to obtain the data.
     *  @param                              inSvcActionConcurrency  The concurrency of the service action.
     */
    private static final void executeGetNodeConfig(
        Mtms inMtms,
        ServiceActionConcurrency inSvcActionConcurrency)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will 
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem = 
                ManagedSystemManager.getManager().getManagedSystem(
                        inMtms.getMachineType(),
                        inMtms.getModel(),
                        inMtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        inMtms);

            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for mtms="+inMtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, GET_NODE_CONFIG_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Create an instance of the request data.
                    //
                    GetNodeConfigRequestData requestData =
                        new GetNodeConfigRequestData(inSvcActionConcurrency);

                    //  Run the method.
                    //
                    GetNodeConfigResponse fspResponse = 
                        fsp.getNodeConfig(requestData);

                    //  Display the results.
                    //
                    GetNodeConfigResponseDisplayer displayer =
                        new GetNodeConfigResponseDisplayer(System.out, GET_NODE_CONFIG_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Executes the actual {@link #getFspConfig(GetFspConfigRequestData)} method.
     * 
     *  @param                              inMtms                  The MTMS of the CEC for which to obtain the data.
     *  @param                              inSvcActionConcurrency  The concurrency of the service action.
     */
    private static final void executeGetFspConfig(
        Mtms inMtms,
        ServiceActionConcurrency inSvcActionConcurrency)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will 
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem = 
                ManagedSystemManager.getManager().getManagedSystem(
                        inMtms.getMachineType(),
                        inMtms.getModel(),
                        inMtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        inMtms);

            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for mtms="+inMtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, GET_FSP_CONFIG_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Create an instance of the request data.
                    //
                    GetFspConfigRequestData requestData =
                        new GetFspConfigRequestData(inSvcActionConcurrency);

                    //  Run the method.
                    //
                    GetFspConfigResponse fspResponse = 
                        fsp.getFspConfig(requestData);

                    //  Display the results.
                    //
                    GetFspConfigResponseDisplayer displayer =
                        new GetFspConfigResponseDisplayer(System.out, GET_FSP_CONFIG_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Executes the actual {@link #getNodeControllerConfig(GetNodeControllerConfigRequestData)} method.
     * 
     *  @param                              inMtms                  The MTMS of the CEC for which to obtain the data.
     *  @param                              inSvcActionConcurrency  The concurrency of the service action.
     */
    private static final void executeGetNodeControllerConfig(
        Mtms inMtms,
        ServiceActionConcurrency inSvcActionConcurrency)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will 
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem = 
                ManagedSystemManager.getManager().getManagedSystem(
                        inMtms.getMachineType(),
                        inMtms.getModel(),
                        inMtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        inMtms);

            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for inMtms="+inMtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Create an instance of the request data.
                    //
                    GetNodeControllerConfigRequestData requestData =
                        new GetNodeControllerConfigRequestData(inSvcActionConcurrency);

                    //  Run the method.
                    //
                    GetNodeControllerConfigResponse fspResponse = 
                        fsp.getNodeControllerConfig(requestData);

                    //  Display the results.
                    //
                    GetNodeControllerConfigResponseDisplayer displayer =
                        new GetNodeControllerConfigResponseDisplayer(System.out, GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Executes the actual {@link #getGXPlusConfig(GetGXPlusConfigRequestData)} method.
     * 
     *  @param                              inMtms                  The MTMS of the CEC for which to obtain the data.
     *  @param                              inSvcActionConcurrency  The concurrency of the service action.
     */
    private static final void executeGetGXPlusConfig(
        Mtms inMtms,
        ServiceActionConcurrency inSvcActionConcurrency)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem =
                ManagedSystemManager.getManager().getManagedSystem(
                        inMtms.getMachineType(),
                        inMtms.getModel(),
                        inMtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        inMtms);


            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for inMtms="+inMtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, GET_GXPLUS_CONFIG_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Create an instance of the request data.
                    //
                    GetGXPlusConfigRequestData requestData =
                        new GetGXPlusConfigRequestData(inSvcActionConcurrency);

                    //  Run the method.
                    //
                    GetGXPlusConfigResponse fspResponse =
                        fsp.getGXPlusConfig(requestData);

                    //  Display the results.
                    //
                    GetGXPlusConfigResponseDisplayer displayer =
                        new GetGXPlusConfigResponseDisplayer(System.out, GET_GXPLUS_CONFIG_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Executes the actual {@link #relocateBackupPsiLink(RelocateBackupPsiLinkRequestData)} method.
     * 
     *  @param                              inMtms                  The MTMS of the CEC for which to obtain the data.
     *  @param                              inSvcActionConcurrency  The concurrency of the service action.
     *  @param                              inSvcActionType         The service action type.
     *  @param                              inFruType               The FRU type.
     *  @param                              inLocCode               The location code.
     */
    private static final void executeRelocateBackupPsiLink(
        Mtms inMtms,
        ServiceActionConcurrency inSvcActionConcurrency,
        ServiceActionType inSvcActionType,
        FruType inFruType,
        LocationCode inLocCode)
    {
        try
        {
            //  Obtain the Hardware Server objects that provide access to the hardware server objects
            //    needed to make the command calls.
            //
            HardwareServerObjectFactoryImpl hwsObjFactory =
                new HardwareServerObjectFactoryImpl();
            CecFspConnectionPort cecPrimaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.PRIMARY);
            CecFspConnectionPort cecSecondaryFspConnPort =
                hwsObjFactory.createCecFspConnectionPort(
                    inMtms, FspRole.SECONDARY);

            // Create the FSP Connection Monitor object that the hardware server pool will
            //   need for registering FSP connections.
            //
            ManagedSystem managedSystem =
                ManagedSystemManager.getManager().getManagedSystem(
                        inMtms.getMachineType(),
                        inMtms.getModel(),
                        inMtms.getSerialNumber());
            ServiceInterfaceObjectFactory2 svcInterfaceFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
            FspConnectionMonitor fspConnMonitor =
                (FspConnectionMonitor)svcInterfaceFactory.createInterface(
                        FspConnectionMonitor.class,
                        inMtms);


            //  Reconfirm that the connection ports already exist.
            //
            if (cecPrimaryFspConnPort == null || cecSecondaryFspConnPort == null)
            {
                System.out.println("Unable to find hardware server virtual port connections for inMtms="+inMtms.format());
            }
            else
            {
                HardwareServerRedundantFspConnectionPool hwsConnPool =
                    hwsObjFactory.createHardwareServerConnectionPool(
                        fspConnMonitor, cecPrimaryFspConnPort, cecSecondaryFspConnPort);

                if (hwsConnPool == null)
                {
                    System.out.println("Unable to find hardware server connection pool for "+
                        "cecPrimaryFspConnPort="+cecPrimaryFspConnPort+
                        "  cecSecondaryFspConnPort="+cecSecondaryFspConnPort);
                }
                else
                {
                    //  Create a local variable to hold a deep reference to pETrace.
                    //
                    PETrace peTrace = FspTraceObjectFactory.createTraceLog(
                        FlexibleServiceProcessorImpl.class, RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME, false);

                    //  Create an instance of this command class.
                    //
                    FlexibleServiceProcessor fsp =
                        new FlexibleServiceProcessorImpl(peTrace, hwsConnPool);

                    //  Create an instance of the request data.
                    //
                    ServiceActionStructure svcActionStruct =
                        new ServiceActionStructure(inSvcActionConcurrency, inSvcActionType, inFruType, inLocCode);
                    RelocateBackupPsiLinkRequestData requestData =
                        new RelocateBackupPsiLinkRequestData(svcActionStruct);

                    //  Run the method.
                    //
                    RelocateBackupPsiLinkResponse fspResponse =
                        fsp.relocateBackupPsiLink(requestData);

                    //  Display the results.
                    //
                    RelocateBackupPsiLinkResponseDisplayer displayer =
                        new RelocateBackupPsiLinkResponseDisplayer(System.out, RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME);
                    displayer.displayFspCommandResponse(fspResponse);

                    //  Clean up.
                    //
                    peTrace.stop(FlexibleServiceProcessorImpl.class);
                }
            }
        }
        catch (Exception e)
        {
            //  Catch any exception and display it.
            //
            System.out.println("Caught exception:  "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printGetCecStateHelp()
    {
       System.out.println("Usage:  "+GET_CEC_STATE_CMD_LINE_NAME+" mtms={mtms_string}}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printGetCecEnclosureVpdHelp()
    {
       System.out.println("Usage:  "+GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME+" mtms={mtms_string}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printQueryNodesWithCmEligibleDcasHelp()
    {
       System.out.println("Usage:  "+QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME+" mtms={mtms_string}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printGetNodeConfigHelp()
    {
       System.out.println("Usage:  "+GET_NODE_CONFIG_CMD_LINE_NAME+" mtms={mtms_string} concurrency={cm | noncm}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
       System.out.println();
       System.out.println("     concurrency = the concurrency of the service action:");
       System.out.println("         cm     = the service action is concurrent");
       System.out.println("         noncm  = the service action is nonconcurrent");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printGetFspConfigHelp()
    {
       System.out.println("Usage:  "+GET_FSP_CONFIG_CMD_LINE_NAME+" mtms={mtms_string} concurrency={cm | noncm}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
       System.out.println();
       System.out.println("     concurrency = the concurrency of the service action:");
       System.out.println("         cm     = the service action is concurrent");
       System.out.println("         noncm  = the service action is nonconcurrent");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printGetNodeControllerConfigHelp()
    {
       System.out.println("Usage:  "+GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME+" mtms={mtms_string} concurrency={cm | noncm}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
       System.out.println();
       System.out.println("     concurrency = the concurrency of the service action:");
       System.out.println("         cm     = the service action is concurrent");
       System.out.println("         noncm  = the service action is nonconcurrent");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printGetGXPlusConfigHelp()
    {
       System.out.println("Usage:  "+GET_GXPLUS_CONFIG_CMD_LINE_NAME+" mtms={mtms_string} concurrency={cm | noncm}");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
       System.out.println();
       System.out.println("     concurrency = the concurrency of the service action:");
       System.out.println("         cm     = the service action is concurrent");
       System.out.println("         noncm  = the service action is nonconcurrent");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static final void printRelocateBackupPsiLinkHelp()
    {
       System.out.println("Usage:  "+RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME+" mtms={mtms_string} concurrency={cm | noncm}"+
           " svcactiontype={ add | coldrepair | hotrepair | hotupgrade } frutype= { node | gx+ | fsp | oppanel | clockcard | nodectlr }"+
           " loccode={ location_code }");
       System.out.println();
       System.out.println("where:");
       System.out.println("     mtms = the MTMS of the target FSP.");
       System.out.println();
       System.out.println("     concurrency = the concurrency of the service action:");
       System.out.println("         cm     = the service action is concurrent");
       System.out.println("         noncm  = the service action is nonconcurrent");
       System.out.println();
       System.out.println("     svcactiontype = the type of service action the client intends to perform:");
       System.out.println("         add = client will add a new FRU to an as of yet unoccupied FRU location in the system;");
       System.out.println("         coldrepair  = client will repair/exchange an existing FRU that is electrically ");
       System.out.println("                       isolated from the system and whose resources are not used by host firmware.");
       System.out.println("         hotrepair  = client will repair/exchange an existing FRU that is electrically ");
       System.out.println("                       connected to the system and whose resources can be used by ");
       System.out.println("                       host firmware (GX, node, etc.);");
       System.out.println("         hotupgrade  = client will add additional hardware to an existing FRU that is ");
       System.out.println("                       electrically connected to the system and whose resources can be ");
       System.out.println("                       used by host firmware.");
       System.out.println();
       System.out.println("     frutype = the type of FRU on which the client intends to perform service:");
       System.out.println("         node      = Node;");
       System.out.println("         gx+       = GX+ adapter;");
       System.out.println("         fsp       = FSP;");
       System.out.println("         oppanel   = Operator control panel;");
       System.out.println("         clockcard = Clock card;");
       System.out.println("         nodectlr  = Node controller;");
       System.out.println();
       System.out.println("     loccode = the location code of the target FRU.");
    }

    /**
     *  Prints the command usage description to standard output.
     */
    private static void printHelp()
    {
       // This is the top-level usage text printed when no command, or an unknown command, is
       // given.
       System.out.println("Usage:  java -cp <classpath> "+FlexibleServiceProcessorImpl.class.getName()+" {command-name} {parameters}");
       System.out.println("");
       System.out.println("where:");
       System.out.println("     command-name = the name of the command to execute:");
       System.out.println("         "+GET_CEC_STATE_CMD_LINE_NAME);
       System.out.println("         "+GET_CEC_ENCLOSURE_VPD_CMD_LINE_NAME);
       System.out.println("         "+QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_LINE_NAME);
       System.out.println("         "+GET_NODE_CONFIG_CMD_LINE_NAME);
       System.out.println("         "+GET_NODE_CONTROLLER_CONFIG_CMD_LINE_NAME);
       System.out.println("         "+GET_GXPLUS_CONFIG_CMD_LINE_NAME);
       System.out.println("         "+RELOCATE_BACKUP_PSI_LINK_CMD_LINE_NAME);
       System.out.println("");
       System.out.println("     parameters = the required parameters for the specified command.");
       System.out.println("");
       System.out.println("Type the command name without any parameters to see the parameter list.");
    }

    /**
     *  Refreshes the cache for the Service Interface object factory of this instance's associated CEC
     *    and returns a new instance of this class from that cache.
     * 
     *  This method is used when this implementation determines that the hardware server connection
     *    of the current instance is invalid.  If the cache can be refreshed with a new instance
     *    of this class, the new instance is returned.
     * 
     *  @return                             A new instance of this class, or the current instance if the cache
     *                                      was not refreshed.
     */
    private FlexibleServiceProcessorImpl refreshCacheAndGetNewInstanceOfMe()
    {
        peTrace.traceMethodEntry(this, "refreshCacheAndGetNewInstanceOfMe");

        FlexibleServiceProcessorImpl newInstance = null;

        //  By default, the same instance will be returned.  If there are any issues with obtaining
        //    a new instance, then this instance will be returned to the caller.
        //
        FlexibleServiceProcessorImpl returnObject = thisInstance;

        try
        {
            //  Obtain the managed system so that we can refresh the cache.
            //
            ManagedSystem managedSystem =
                ManagedSystemManager.getManager().getManagedSystem(mtms.getMachineType(),
                                                                   mtms.getModel(),
                                                                   mtms.getSerialNumber());


            //  Obtain an instance of the Service Interface Object Factory for the managed system
            //    so that we can refresh its cache.
            //
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory =
                (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");

            //  Refresh the cache.
            //
            svcInterfaceObjFactory = 
                (ServiceInterfaceObjectFactory2) svcInterfaceObjFactory.refreshInterface(
                    ServiceInterfaceObjectFactory2.class, mtms);

            //  Get a new instance of this class.
            //
            newInstance = (FlexibleServiceProcessorImpl) svcInterfaceObjFactory.createInterface(
                FlexibleServiceProcessor.class, mtms);
        }
        catch (Exception e)
        {
            //  Catch all exceptions and just use the current thisInstance to return to the caller.
            //
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                "exception caught while refreshing ServiceInterfaceObjectFactory cache(1)");
            peTrace.traceThrowable(e, e.getClass());
        }

        //  Return the new instance only if the refreshed cache supplied one that differs from
        //    thisInstance; otherwise assume the refresh did not happen.
        //
        if (newInstance != null && newInstance != thisInstance)
        {
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                "new instance of FlexibleServiceProcessorImpl from refreshed cache");

            returnObject = newInstance;
        }
        else
        {
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                "new instance of FlexibleServiceProcessorImpl NOT RETURNED from cache - assume refresh did not happen");
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "refreshCacheAndGetNewInstanceOfMe", returnObject);
        return returnObject;
    }
}
