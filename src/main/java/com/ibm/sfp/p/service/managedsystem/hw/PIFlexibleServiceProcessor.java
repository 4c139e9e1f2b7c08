/*
 * Sends flexible service processor commands for one managed system through a CEC client, which is
 * requested from the client factory for the inherited mtms value, and turns the returned data
 * beans into typed response objects. Most commands follow one pattern: trace entry, call the
 * client, parse the result, wrap a client exception in FspCommandException, then trace exit.
 * Activate and deactivate commands start background threads that collect progress and completion
 * events and finish the returned response later. Administrative failover starts a thread that
 * waits up to an hour for both processors to reconnect and then completes its response. HMC lock,
 * IPL parameter, power transition and location code commands build their responses here from
 * client results and fixed status codes. Most command methods synchronize on the instance; the HMC
 * lock, IPL, power, HCA and a few query methods do not.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hmc.idp.client.FspSupplementalLocks;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.client.PIFspNetworkCfgBean;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cec.PICecConcurrentMaintenanceImpl;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.FlexibleServiceProcessorImpl;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.FspCommandResponseDataParseException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * This class represents an HMC network service interface to a Power Flexible 
 * Service Processor (FSP) subsystem.  This class inherits all the 
 * functionality of the base class and augments it with the following 
 * differences:
 * <ul>
 * <li> All FSP commands are performed over the network via HSC
 * </ul>
 */
public class PIFlexibleServiceProcessor extends FlexibleServiceProcessorImpl 
{
    /**
     * Owner id reported by acquireHmcLock and releaseHmcLock when the lock was not obtained or
     * released and the follow-up query for the current owner also fails, so the caller still gets
     * an owner object instead of an exception.
     */
    private static final String UNKNOWN_LOCK_OWNER = "UNKNOWN";
    /**
     * Also bounds the combined wait in AFOConnectionMonitor.run: the secondary processor only gets
     * whatever is left of this budget after the primary processor connects.
     */
    private static final int MAX_AFO_CONNECTION_WAIT = 3600000; // 3600000 milliseconds = 1 hour
    /**
     * Client used for CEC commands. It is set once in the constructor and replaced by getCecClient
     * whenever the factory returns a client, so it holds the last client successfully obtained.
     */
    private PIHSCCECClient cecClient = null;
    
    /**
    * The factory method used to obtain a handle to the class.
    */
    public final static synchronized FlexibleServiceProcessor create(PETrace inPETrace, PIHSCCECClient inCecClient, HardwareServerRedundantFspConnectionPool inHwsConnectionPool) throws FspCommandException
    {
        inPETrace.traceParameterizedMethodEntry(PIFlexibleServiceProcessor.class,TraceFormat.SINGLE_LINE, "create",
                new String[]{"inPETrace", "inCecClient", "inHwsConnection"},
                new Object[]{PETrace.class.getSimpleName(), inCecClient, inHwsConnectionPool});
        
        if (inPETrace == null)
        {
            throw new FspCommandException("The input parameter 'inPETrace' must be an instance of " + PETrace.class.getSimpleName());
        }
        
        // A null client or connection pool is rejected before the private constructor runs, so no
        // partly built instance is created; each message names the parameter and the type it must
        // be.
        if (inCecClient == null)
        {
            throw new FspCommandException("The input parameter 'inCecClient' must be an instance of " + PIHSCCECClient.class.getSimpleName());
        }

        if (inHwsConnectionPool == null)
        {
            throw new FspCommandException("The input parameter 'inHwsConnection' must be an instance of " + HardwareServerConnection.class.getSimpleName());
        }
        
        // This is the only way to build an instance because the constructor is private; the result
        // is handed back through the FlexibleServiceProcessor interface type rather than this
        // concrete class.
        FlexibleServiceProcessor fsp = new PIFlexibleServiceProcessor(inPETrace, inCecClient, inHwsConnectionPool);
        
        inPETrace.traceMethodExit(PIFlexibleServiceProcessor.class,TraceFormat.SINGLE_LINE, "create", fsp);
        
        return fsp;
    }

    /**
     * Passes the trace and connection pool to the base class. peTrace and mtms, which every
     * command here uses, are not declared in this class, so they come from that base class. The
     * constructor then keeps the CEC client as the fallback used by getCecClient.
     */
    private PIFlexibleServiceProcessor(PETrace inPETrace, PIHSCCECClient inCecClient, HardwareServerRedundantFspConnectionPool inHwsConnectionPool) throws FspCommandException
    {
        super(inPETrace, inHwsConnectionPool);
        inPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ctor",
                new String[]{"inPETrace", "inCecClient", "inHwsConnection"},
                new Object[]{PETrace.class.getSimpleName(), inCecClient, inHwsConnectionPool});
        
        
        if (inCecClient == null)
        {
            String strMsg = "The 'inCecClient' input parameter must be a non-null value.";
            throw new FspCommandException(strMsg);
        }
        
        // This stored client is returned by getCecClient only when the factory cannot supply a
        // client, and it is read directly by queryServiceActionReadiness.
        this.cecClient = inCecClient;
    }

    /* ________________		
     * Commands
     * _______________
     */
    /**
     * getGXPlusConfig() returns the GX and GX adapter hardware location codes 
     * for all enclosures currently in the system.
     */
    @Override
    final public synchronized GetGXPlusConfigResponse getGXPlusConfig(GetGXPlusConfigRequestData inRequestData) throws FspCommandException
    {

        peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"getGXPlusConfig", 
                                                                new String[]{"inRequestData"}, 
                                                                new Object[]{inRequestData});
        // The base class runs the command itself; this override adds only entry and exit tracing
        // plus synchronization on this instance.
        GetGXPlusConfigResponse getGXPlusCfgResp = super.getGXPlusConfig(inRequestData);
        
        peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"getGXPlusConfig",getGXPlusCfgResp);
        
        return getGXPlusCfgResp;
    }
    
    /**
     * This method returns information for the node containing this FSP
     */
    @Override
    final public synchronized GetNodeConfigResponse getNodeConfig(GetNodeConfigRequestData inRequestData) throws FspCommandException
    {

        peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"getNodeConfig", 
                                                                new String[]{"inRequestData"}, 
                                                                new Object[]{inRequestData});
        // Same delegation as getGXPlusConfig: the base class builds the node configuration
        // response and this override only traces and synchronizes.
        GetNodeConfigResponse getNodeCfgResp = super.getNodeConfig(inRequestData);
        
        peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"getNodeConfig",getNodeCfgResp);
        
        return getNodeCfgResp;
    }    
    /**
     *This method activates the power domain referenced by the locationCode.
     *This version of activatePowerDomain should only be used to activate a 
     *system-level power domain.
     */
    @Override
    final public synchronized ActivatePowerDomainResponse activatePowerDomain(FruType fruType, ActivationReason activationReason, String locationCode) throws FspCommandException
    {

        peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"activatePowerDomain", 
                                                                new String[]{"fruType", "activationReason", "locationCode"}, 
                                                                new Object[]{fruType, activationReason, locationCode});
        // Stays null only if the client call throws, and in that case the method leaves by
        // exception, so a null response is never returned.
        PIActivatePowerDomainResponse activatePowerDomainResponse = null;
        try {
            // The fru type and activation reason ids are narrowed to short before being sent. An
            // id above 32767 would wrap to a negative value; for example 40000 becomes 40000 -
            // 65536 = -25536.
            PropertyBean pbActivatePower = getCecClient().fruLevelActivateV2( (short) fruType.getFruTypeId(),
                                           locationCode,
                                                               (short)activationReason.getActivationReasonId());
            activatePowerDomainResponse  = PIActivatePowerDomainResponse.parse(fruType, activationReason, locationCode,
                                                        pbActivatePower);
            // Unlike the four-argument overload, this overload starts the listener thread without
            // checking whether the parsed response reports success. The thread then waits for
            // events either way. The response returned to the caller is the same object that the
            // thread later updates through processSRC and endProgress.
            ActivatePowerDomainAsyncListener activateResponseListener = new ActivatePowerDomainAsyncListener(activatePowerDomainResponse); 
            new Thread(activateResponseListener).start(); 
            
        }
        catch(PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }        
        peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"activatePowerDomain",activatePowerDomainResponse);
        
        return  activatePowerDomainResponse;
    }
    
    /**
     *This method activates the power domain referenced by the locationCode.
     *This version of activatePowerDomain should be used only to activate FRUs
     *residing in a power domain (ie, not used to activate an entire system frame).
     *All FRUs can be referenced using their System Unique ID (SUID).
     *All FRUs other than power supplies and fans can be referenced by their slot location code.
     */
    final public synchronized ActivatePowerDomainResponse activatePowerDomain(FruType fruType, ServiceActionConcurrency serviceAction,
                                                         FspServiceActionType serviceActionType, String locationCode) throws FspCommandException
    {          
        //Trace the input parameter values when invoked
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "activatePowerDomain",
                new String[]{"fruType", "serviceAction", "serviceActionType", "locationCode"},
                new Object[]{fruType, serviceAction, serviceActionType, locationCode});
        
        PIActivatePowerDomainResponse activatePowerDomainResponse = null;
        
        try {
            // The concurrency id is narrowed to byte, so ids above 127 wrap to negative values;
            // for example 200 becomes -56. The action type id and location code are sent
            // unchanged.
            PICmDataBean pbActivatePower = getCecClient().fruLevelActivate( (short) fruType.getFruTypeId(),
                                                               (byte) serviceAction.getServiceActionConcurrencyId(),
                                                               serviceActionType.getServiceActionTypeId(),
                                                               locationCode);
            activatePowerDomainResponse  = PIActivatePowerDomainResponse.parse(fruType,locationCode,pbActivatePower);
            // The event listener thread starts only when the parsed response reports success. A
            // failed command returns its response at once, and nothing tracks progress for it.
            if(activatePowerDomainResponse.commandCompletedSuccessfully()){    
            ActivatePowerDomainAsyncListener activateResponseListener = new ActivatePowerDomainAsyncListener(activatePowerDomainResponse); 
            new Thread(activateResponseListener).start(); 
            }
        }
        catch(PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }   
        peTrace.traceMethodExit(this,TraceFormat.MULTI_LINE,"activatePowerDomain",activatePowerDomainResponse);
        
        return  activatePowerDomainResponse;
    }

    /**
     * This method activates the power domain referenced by the locationCode.
     * This version of activatePowerDomain should only be used to 
     * activate the system frame subsystems (system backplane, fans, power supplies)
     * which is not accessible by other V3 version of the method
     */
    @Override
    final public synchronized ServiceActionCMEventAsyncResponse activatePowerDomainV3(FruType fruType, 
                                                          ServiceActionConcurrency serviceActionConcurrency,
                                                          FspServiceActionType serviceActionType, 
                                                          String locationCode, 
                                                          ActivationReason activateReason) throws FspCommandException
    {          
        //Trace the input parameter values when invoked
           peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "activatePowerDomainV3",
                                                              new String[]{"fruType", "serviceActionConcurrency", "serviceActionType", "locationCode", "activateReason" },
                                                              new Object[]{fruType, serviceActionConcurrency,serviceActionType,locationCode, activateReason});
        
        PIServiceActionCMAsyncEventResponse activatePowerDomainResponse = null;
        
        try {
            //create the listener first, when updating progress indication, we need to initialize the command object that the progress will happen
            PIServiceActionCMAsyncEventListener activateResponseListener = new PIServiceActionCMAsyncEventListener(activatePowerDomainResponse,mtms.format(),PIServiceActionCMAsyncEventListener.ACTIVATE);
            PICmDataBean pbActivatePower = getCecClient().fruLevelActivateV3(fruType.getFruTypeId(),(byte)serviceActionConcurrency.getServiceActionConcurrencyId(),serviceActionType.getServiceActionTypeId(),locationCode,(byte) activateReason.getActivationReasonId());
            activatePowerDomainResponse = PIServiceActionCMAsyncEventResponse.parse(fruType,locationCode,pbActivatePower);
            // The response is attached before the thread starts, so the listener is handed the
            // parsed object in place of the null it was constructed with.
            activateResponseListener.setResponseObject(activatePowerDomainResponse);
            //start the progress indication thread
            new Thread(activateResponseListener).start();
        }
        catch(PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }   
        
        peTrace.traceMethodExit(this,TraceFormat.MULTI_LINE,"activatePowerDomainV3",activatePowerDomainResponse);
        
        return  activatePowerDomainResponse;
    }
    
    /**
     * This method activates the system-level FRU identified by the fruType.
     * This activate command is valid only for System-level FRUs
     * which are not accessible by other V3 version of the method
     */
    final public synchronized ServiceActionCMEventAsyncResponse activatePowerDomain(FruType fruType, String locationCode) throws FspCommandException
    {          
        //Trace the input parameter values when invoked
           peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "activatePowerDomain",
                                                              new String[]{"fruType", "locationCode" },
                                                              new Object[]{fruType, locationCode});
        
        PIServiceActionCMAsyncEventResponse activatePowerDomainResponse = null;
        
        try {
            //issue the activate command
            PICmDataBean pbActivatePower = getCecClient().systemLevelActivate(fruType.getFruTypeId(), locationCode);
            // Here the response is parsed first and the listener is built from it directly, so no
            // setResponseObject call is needed. As in activatePowerDomainV3, the thread starts
            // whatever the parsed status is.
            activatePowerDomainResponse = PIServiceActionCMAsyncEventResponse.parse(fruType,locationCode,pbActivatePower);
            
            //create the listener for the progress indication of the parsed response
            PIServiceActionCMAsyncEventListener activateResponseListener = new PIServiceActionCMAsyncEventListener(activatePowerDomainResponse, mtms.format(), PIServiceActionCMAsyncEventListener.ACTIVATE);
            
            //start the progress indication thread
            new Thread(activateResponseListener).start();
        }
        catch(PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }   
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "activatePowerDomain", activatePowerDomainResponse);
        
        return activatePowerDomainResponse;
    }
    
 
    /* ________________		
     * Commands
     * _______________
     */
    
    /**
    *This method deactivates the system power domain referenced by the locationCode.
    */
       final public synchronized DeactivatePowerDomainResponse deactivatePowerDomain(FruType fruType,
                            ServiceActionConcurrency serviceAction, ServiceActionType serviceActionType, 
                            String locationCode) throws FspCommandException
       {          
           //Trace the input parameter values when invoked
           peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "deactivatePowerDomain",
                                                 new String[]{"fruType", "serviceAction", "serviceActionType",
                                                         "locationCode"},
                                                 new Object[]{fruType, serviceAction, serviceActionType, locationCode});
           // Unlike deactivatePowerDomainV2, this method starts no listener thread: the parsed
           // response is the final result returned to the caller.
           PIDeactivatePowerDomainResponse deactivatePowerDomainResp = null;
           try {
               // The service action type is converted with toByte() on a ServiceActionType, while
               // the activate commands send the id of an FspServiceActionType. The fru type id is
               // narrowed to short and the concurrency id to byte.
               PropertyBean pbDeactivatePowerDomain = getCecClient()
                       .fruLevelDeactivate((short) fruType.getFruTypeId(),
                                           (byte) serviceAction.getServiceActionConcurrencyId(),
                                           serviceActionType.toByte(),
                                           locationCode);
               deactivatePowerDomainResp = PIDeactivatePowerDomainResponse.parse(fruType, locationCode,
                                                                                 pbDeactivatePowerDomain);
           }
           catch (PIHscClientException e) {
               peTrace.traceThrowable(e, FspCommandException.class);
               throw new FspCommandException(e);
           }
           peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "deactivatePowerDomain",
                                   deactivatePowerDomainResp);
           
           return deactivatePowerDomainResp;
       }
       
       /**
        *This method deactivates the power domain referenced by the locationCode.
        *This version of deactivatePowerDomain should only be used to deactivate FRUs
        *residing in system power domains. (ie, not used to deactivate system backplanes,
        *fans, power supplies, CECs, or NOPs).  All FRUs can be referenced using their
        *System Unique ID (SUID).  All FRUs can also be referenced by their slot location
        *code.  For FRUs other than power supplies and fans, this method should be invoked
        *multiple times as specified by by queryServiceActionFruDependencies commands.
        */
       @Override
       final public synchronized ServiceActionCMEventAsyncResponse deactivatePowerDomainV2(FruType fruType, ServiceActionConcurrency concurrencyType,
                                                            FspServiceActionType serviceActionType, String locationCode) throws FspCommandException{          
           //Trace the input parameter values when invoked
           peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "deactivatePowerDomainV2",
                                                              new String[]{"fruType", "concurrencyType", "serviceActionType", "locationCode"},
                                                              new Object[]{fruType, concurrencyType, serviceActionType, locationCode});
    
           PIServiceActionCMAsyncEventResponse deactivatePowerDomainResp = null;
    
           try {
               //create the listener first, when updating progress indication, we need to initialize the command object that the 
               //progress will happen
               PIServiceActionCMAsyncEventListener deactivateResponseListener = new PIServiceActionCMAsyncEventListener(deactivatePowerDomainResp,mtms.format(),PIServiceActionCMAsyncEventListener.DEACTIVATE);
               PICmDataBean pbDeactivatePowerDomain = getCecClient().fruLevelDeactivateV2(fruType.getFruTypeId(), (byte)concurrencyType.getServiceActionConcurrencyId(),serviceActionType.getServiceActionTypeId(),locationCode);
               deactivatePowerDomainResp = PIServiceActionCMAsyncEventResponse.parse(fruType,locationCode,pbDeactivatePowerDomain);
               deactivateResponseListener.setResponseObject(deactivatePowerDomainResp);
               //start the progress indication thread
               new Thread(deactivateResponseListener).start();
           }
           catch(PIHscClientException e)
           {
               peTrace.traceThrowable(e, FspCommandException.class);
               throw new FspCommandException(e);
           }   
           peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "deactivatePowerDomainV2", deactivatePowerDomainResp);
           
           return deactivatePowerDomainResp;
       }

       /**
        *This method implements the acquireFSPServiceLock for Power Fips Hardware
        */
       @Override
       final public synchronized AcquireFspServiceLockResponse acquireFSPServiceLock(
                ServiceActionConcurrency serviceAction, FspServiceActionType serviceActionType, 
                FruType fruType, String locationCode) throws FspCommandException
       {          
           //Trace the input parameter values when invoked
           peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "acquireFSPServiceLock",
                                                              new String[]{"serviceAction", "serviceActionType", "fruType", "locationCode"},
                                                              new Object[]{serviceAction, serviceActionType, fruType, locationCode});
          
           PIAcquireFspServiceLockResponse acquireLockResp = null;
           
           try {
               // The client takes its arguments in a different order from this method:
               // concurrency, action type, fru type, then location. Only the concurrency id is
               // narrowed to byte. The fru type and location code are also passed to parse
               // together with the bean.
               PICmDataBean pbServiceLock = getCecClient().acquireFSPServiceLock(
                                                  (byte) serviceAction.getServiceActionConcurrencyId(),
                                                  serviceActionType.getServiceActionTypeId(),
                                                  fruType.getFruTypeId(), locationCode);
               acquireLockResp = PIAcquireFspServiceLockResponse.parse(pbServiceLock, fruType, locationCode);
           }
           catch(PIHscClientException e)
           {
               peTrace.traceThrowable(e, FspCommandException.class);
               throw new FspCommandException(e);
           }   
           peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "acquireFSPServiceLock", acquireLockResp);
           
           return acquireLockResp;
       }

       /**
        *This method acquires the service lock for Power/RPA Hardware
        */
       @Override
       final public synchronized AcquirePowerDomainServiceLockResponse acquirePowerDomainServiceLock(
                     FruType fruType, String locationCode) throws FspCommandException
       {          
           //Trace the input parameter values when invoked
           peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "acquirePowerDomainServiceLock",
                                                              new String[]{"fruType", "locationCode"},
                                                              new Object[]{fruType, locationCode});
          
           PIAcquirePowerDomainServiceLockResponse acquireLockResp = null;
           
           try {
                 // Only the location code is sent to the client and the parser; the fru type
                 // appears in the trace but does not affect the request.
                 PICmDataBean pbServiceLock = getCecClient().acquirePowerDomainServiceLock(locationCode);
                 acquireLockResp = PIAcquirePowerDomainServiceLockResponse.parse(
                                                               locationCode, pbServiceLock);
           }
           catch(PIHscClientException e)
           {
                peTrace.traceThrowable (e, FspCommandException.class);
                throw new FspCommandException(e);
           }   
           peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "acquirePowerDomainServiceLock", acquireLockResp);
           
           return acquireLockResp;
       }

      /**
       * This method queries if any service locks are in effect for this FSP
       */
      @Override
      final public synchronized QueryFspServiceLockResponse queryFSPServiceLock() throws FspCommandException
      {          
          //Trace the method entry
          peTrace.traceMethodEntry(this, "queryFSPServiceLock");
          
          PIQueryFspServiceLockResponse queryLockResp = null;
          
          try {
              // Queries the lock state of the whole processor, so no arguments are sent and the
              // parser works from the returned bean alone.
              PICmDataBean pbServiceLock = getCecClient().queryServiceLock();
              queryLockResp = PIQueryFspServiceLockResponse.parse(pbServiceLock);
          }
          catch(PIHscClientException e)
          {
              peTrace.traceThrowable(e, FspCommandException.class);
              throw new FspCommandException(e);
          }   
          peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "queryFSPServiceLock", queryLockResp);
          
          return queryLockResp;
      }

      /**
       * This method releases the FSP's service lock 
       */
      @Override
      final public synchronized ReleaseFspServiceLockResponse releaseFSPServiceLock(
                                 ReleaseReason releaseReason,
                                 ServiceActionConcurrency serviceActionConcurrency,
                                 ServiceActionType serviceActionType,
                                 FruType fruType,
                                 String locationCode)
                                 throws FspCommandException
      {          
         //Trace the input parameter values when invoked
         peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "releaseFSPServiceLock",
                                                            new String[]{"releaseReason", "serviceActionConcurrency", "serviceActionType", "fruType", "LocationCode"},
                                                            new Object[]{releaseReason, serviceActionConcurrency, serviceActionType, fruType, locationCode});
          
         PIReleaseFspServiceLockResponse releaseServiceLockResp = null;
         
         try {
             // The release reason and concurrency ids are narrowed to byte, and the action type
             // uses toByte(). All five request values are also handed to parse together with the
             // returned bean.
             PICmDataBean pbServiceLock = getCecClient().releaseFSPServiceLock((byte)releaseReason.getReleaseReasonId(), 
                                                        (byte)serviceActionConcurrency.getServiceActionConcurrencyId(), 
                                                        serviceActionType.toByte(), 
                                                        fruType.getFruTypeId(), 
                                                        locationCode);
             releaseServiceLockResp = PIReleaseFspServiceLockResponse.parse(releaseReason, serviceActionConcurrency,
                                                        serviceActionType, fruType, locationCode, pbServiceLock);
         }
         catch(PIHscClientException e)
         {
             peTrace.traceThrowable(e, FspCommandException.class);
             throw new FspCommandException(e);
         }   
         peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "releaseFspServiceLock", releaseServiceLockResp);
         
         return releaseServiceLockResp;
     }
      

      /**
       * Releases the power domain lock that acquirePowerDomainServiceLock takes. As in that
       * method, the domain is named only by its location code.
       */
      @Override
      final public synchronized ReleasePowerDomainServiceLockResponse releasePowerDomainServiceLock(String locationCode)
                  throws FspCommandException
     {          
         //Trace the input parameter values when invoked
         peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "releasePowerDomainServiceLock",
                                                            new String[]{"locationCode"},
                                                            new Object[]{locationCode});
         
         PIReleasePowerDomainServiceLockResponse releaseServiceLockResp = null;

         try {
             PICmDataBean pbServiceLock = getCecClient().releasePowerDomainServiceLock(locationCode);
             releaseServiceLockResp = PIReleasePowerDomainServiceLockResponse.parse(locationCode, pbServiceLock);
         }
         catch(PIHscClientException e)
         {
             peTrace.traceThrowable(e, FspCommandException.class);
             throw new FspCommandException(e);
         }   
         peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "releasePowerDomainServiceLock", releaseServiceLockResp);
         
         return releaseServiceLockResp;
     }

/**
 * setFruIdentifyIndicatorState() sets the state of an identify indicator.
 *
 * @param locationCode - the location code of the FRU to set the indicator state for.
 * @param identifyIndicatorState - the state in which to set the indicator.
 * @param requestType - the frequency or pattern at which the indicator should blink.
 */
@Override
public SetFruIdentifyIndicatorStateResponse setFruIdentifyIndicatorState(String locationCode,IdentifyIndicatorState identifyIndicatorState,
        IdentifyIndicatorRequestType requestType) throws FspCommandException {

    // Unlike most commands in this class, this method is not synchronized, so it can run at the
    // same time as another command on the same instance.
    peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "setFruIdentifyIndicatorState",
            new String[] { "locationCode", "identifyIndicatorState", "requestType" }, new Object[] { locationCode,
                    identifyIndicatorState, requestType });

    PISetFruIdentifyIndicatorStateResponse response = null;
    PISetFruIdentifyIndicatorStateResponseStatus responseStatus = null;
    PISetFruIdentifyIndicatorStateResponseData responseData = null;
    try {

        // The client takes parallel arrays. Each array here holds one element, so index 0 pairs
        // the single location code with its indicator state id and its request type id.
        getCecClient().setIdentifyLEDStates(new String[] { locationCode },
                new Integer[] { new Integer(identifyIndicatorState.getIdentifyIndicatorStateId()) },
                new Integer[] { new Integer(requestType.getIdentifyIndicatorRequestTypeId()) });

        // The client call returns nothing that is checked. A call that does not throw is reported
        // as success, with status 0x00, no secondary status and null response data.
        responseData = new PISetFruIdentifyIndicatorStateResponseData(null, SecondaryStatusCodeOrigin.NONE);
        responseStatus = new PISetFruIdentifyIndicatorStateResponseStatus(locationCode, identifyIndicatorState, requestType, new Short((short) 0x00));
        response = new PISetFruIdentifyIndicatorStateResponse(responseStatus, responseData);

    }
    catch (PIHscClientException e) {

        peTrace.traceThrowable(e, FspCommandException.class);
        throw new FspCommandException(e);

    }
    peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "setFruIdentify", response);

    return response;
}

    /**
     * This method gets the interface capabilities for this FSP.
     */
    @Override
    final public synchronized GetInterfaceCapabilitiesResponse getInterfaceCapabilities()
            throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getInterfaceCapabilities");

        PIGetInterfaceCapabilitiesResponse getInterfaceCapabilitiesResponse = null;

        try
        {
            // Capabilities are read from the CEC data bean. getRedundantFspInformation calls this
            // method first to learn which command version it must parse.
            PICECDataBean piCecDataBean = getCecClient().getCECDataBean();

            getInterfaceCapabilitiesResponse = PIGetInterfaceCapabilitiesResponse
                                                                    .parse(piCecDataBean);

        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE,
                "getInterfaceCapabilities", getInterfaceCapabilitiesResponse);

        return getInterfaceCapabilitiesResponse;
    }

    /**
     * Asks the client which platform service actions are supported and parses the returned bean.
     * The command takes no arguments, so nothing from the request is carried into the response.
     */
    @Override
    public synchronized QueryPlatformServiceActionSupportResponse queryPlatformServiceActionSupport() throws FspCommandException
    {       
        peTrace.traceMethodEntry(this,"queryPlatformServiceActionSupport");
        
        PIQueryPlatformServiceActionSupportResponse serviceActionSupportResp = null;
        
        try {
             PICmDataBean bean = getCecClient().queryPlatformServiceActionSupport();
             serviceActionSupportResp = PIQueryPlatformServiceActionSupportResponse.parse(bean);
         }
         catch (PIHscClientException e) {
             peTrace.traceThrowable(e, FspCommandException.class);
             throw new FspCommandException(e);
         }
         
         peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "queryPlatformServiceActionSupport", serviceActionSupportResp);

         return serviceActionSupportResp;
    }

    /**
     * The serviceActionType parameter is a ServiceActionConcurrency, and its id is the only value
     * sent to the client.
     */
    @Override
    public synchronized QueryServiceActionReadinessResponse queryServiceActionReadiness(ServiceActionConcurrency serviceActionType)
                                                                                        throws FspCommandException
    {       
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "queryServiceActionReadiness",
                new String[] { "serviceActionType" }, new Object[] { serviceActionType });
        
        PIQueryServiceActionReadinessResponse serviceActionReadinessResp = null;
        
        try {
            
            // Calls the stored cecClient field directly instead of getCecClient, so this command
            // uses the last client kept and does not ask the factory for one. byteValue() narrows
            // the id like a byte cast; for example 300 becomes 300 - 256 = 44.
            PICmDataBean bean = cecClient.queryServiceActionReadiness(new Integer(serviceActionType.getServiceActionConcurrencyId()).byteValue());
            serviceActionReadinessResp = PIQueryServiceActionReadinessResponse.parse(bean);
        }
        catch (PIHscClientException e) {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "queryServiceActionReadiness",serviceActionReadinessResp);

        return serviceActionReadinessResp;
    }

    /**
     * Reports which FRUs a service action depends on. The deactivatePowerDomainV2 documentation
     * expects callers to repeat that deactivate as this query specifies.
     */
    @Override
    public synchronized QueryServiceActionFruDependenciesResponse queryServiceActionFruDependencies(FruType fruType,
                                                                        ServiceActionConcurrency serviceActionConcurrency,
                                                                        FspServiceActionType serviceActionType,
                                                                        String locationCode) throws FspCommandException
    {       
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "queryServiceActionFruDependencies",
                                              new String[]{"fruType", "serviceActionConcurrency", "serviceActionType", "locationCode"},
                                              new Object[]{fruType, serviceActionConcurrency, serviceActionType, locationCode});
        
        PIQueryServiceActionFruDependenciesResponse serviceActionFruDependenciesResp = null;
        
        try {
            PICmDataBean bean = getCecClient().queryServiceActionFruDependencies(fruType.getFruTypeId(),(byte)serviceActionConcurrency.getServiceActionConcurrencyId(),serviceActionType.getServiceActionTypeId(),locationCode);
            // The fru type, concurrency and action type go to parse together with the bean. The
            // location code is sent to the client but is not given to the parser.
            serviceActionFruDependenciesResp = PIQueryServiceActionFruDependenciesResponse.parse(bean,fruType,serviceActionConcurrency,serviceActionType);
        }
        catch (PIHscClientException e) {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "queryServiceActionFruDependencies", serviceActionFruDependenciesResp);

        return serviceActionFruDependenciesResp;
    }

    /**
     * Starts a service procedure for a fru type through startService. serviceProcedureEnd is the
     * matching call, and both send only the fru type id.
     */
    @Override
    public synchronized ServiceProcedureBeginResponse serviceProcedureBegin(FruType fruType) throws FspCommandException
    {           
        PIServiceProcedureBeginResponse startServiceResp = null;

        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "serviceProcedureBegin", 
                                              new String[]{"fruType"}, new Object[]{fruType});
        
        try {
            PICmDataBean bean = getCecClient().startService(fruType.getFruTypeId());
            startServiceResp = PIServiceProcedureBeginResponse.parse(bean,fruType);
        }
        catch (PIHscClientException e) {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "serviceProcedureBegin", startServiceResp);

        return startServiceResp;
    }

    /**
     * Mirror of serviceProcedureBegin that calls stopService. It parses the bean with the same fru
     * type it sent.
     */
    @Override
    public synchronized ServiceProcedureEndResponse serviceProcedureEnd(FruType fruType) throws FspCommandException
    {
        PIServiceProcedureEndResponse stopServiceResp = null;
        
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "serviceProcedureEnd", 
                                              new String[]{"fruType"}, new Object[]{fruType});
        
        try {
            PICmDataBean bean = getCecClient().stopService(fruType.getFruTypeId());
            stopServiceResp = PIServiceProcedureEndResponse.parse(bean,fruType);
        }
        catch (PIHscClientException e) {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "serviceProcedureEnd",stopServiceResp);

        return stopServiceResp;
    }
    
    
    /**
     * This method will perform a concurrent maintenance systemLevelActivate of 
     * the system backplane.
     */
    @Override
    public synchronized SystemLevelActivateResponse systemLevelActivate(String locationCode, 
                                                                              Map userData, 
                                                                              ServiceableElement se, 
                                                                              boolean bVaryOnPartitionsUsingResource,
                                                                              int iServiceType,
                                                                              String strStatusBitMask) throws FspCommandException
    {
        // The trace records Map.class and ServiceableElement.class instead of the argument values,
        // so the contents of userData and se never appear in the trace.
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "systemLevelActivate",
                                              new String[]{"locationCode", "userData", "se", "bVaryOnPartitionsUsingResource", "iServiceType", "strStatusBitMask"},
                                              new Object[]{locationCode, Map.class, ServiceableElement.class, bVaryOnPartitionsUsingResource, iServiceType, strStatusBitMask});
        
        // The status starts at 0x00 and is replaced only if the maintenance call throws. The
        // response data object is always the empty default.
        PISystemLevelActivateResponseData responseData = new PISystemLevelActivateResponseData();
        PISystemLevelActivateResponseStatus responseStatus = new PISystemLevelActivateResponseStatus(new Short((short) 0x00));
        
        try
        {
            // The local host name is passed to the maintenance object as the HMC host name. An
            // UnknownHostException from this lookup falls into the catch below like any other
            // failure.
            String strHmcHostName = java.net.InetAddress.getLocalHost().getHostName();
            // The work is delegated to a new PICecConcurrentMaintenanceImpl, built on each call
            // from this system's mtms and the caller's options; no maintenance object is kept
            // between calls.
            PICecConcurrentMaintenanceImpl piCecCmImpl = new PICecConcurrentMaintenanceImpl(strHmcHostName, mtms.format(), se, userData, bVaryOnPartitionsUsingResource, iServiceType, strStatusBitMask);
            piCecCmImpl.systemLevelActivate(locationCode);
        }
        catch(Exception e)
        {
            // Unlike systemLevelDeactivate and systemLevelVerify, any failure here becomes a
            // status instead of an exception. (short)0xFFFFFFFF keeps the low 16 bits, all ones,
            // which gives -1.
            responseStatus = new PISystemLevelActivateResponseStatus(new Short((short) 0xFFFFFFFF));
        }
        
        PISystemLevelActivateResponse activateResponse = new PISystemLevelActivateResponse(responseStatus, responseData);
        
        peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "systemLevelActivate", activateResponse);
        
        return activateResponse;
    }
    
    /**
     * This method will perform a concurrent maintenance systemLevelDeactivate of 
     * the system backplane.
     */
    @Override
    public synchronized SystemLevelDeactivateResponse systemLevelDeactivate(String locationCode, 
                                                                                  Map userData, 
                                                                                  ServiceableElement se, 
                                                                                  boolean bVaryOnPartitionsUsingResource, 
                                                                                  int iServiceType, 
                                                                                  String strStatusBitMask) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "systemLevelDeactivate", 
                                              new String[]{"locationCode", "userData", "ServiceableElement", "bVaryOnPartitionsUsingResource", "iServiceType", "strStatusBitMask"},
                                              new Object[]{locationCode, Map.class, ServiceableElement.class, bVaryOnPartitionsUsingResource, iServiceType, strStatusBitMask});
        
        PISystemLevelDeactivateResponseData responseData = new PISystemLevelDeactivateResponseData();
        // The status stays 0x00 because every failure below is thrown as FspCommandException
        // instead of being recorded in the response.
        PISystemLevelDeactivateResponseStatus responseStatus = new PISystemLevelDeactivateResponseStatus(new Short((short) 0x00));
        
        try
        {
            String strHmcHostName = java.net.InetAddress.getLocalHost().getHostName();
            PICecConcurrentMaintenanceImpl piCecCmImpl = new PICecConcurrentMaintenanceImpl(strHmcHostName, mtms.format(), se, userData, bVaryOnPartitionsUsingResource, iServiceType, strStatusBitMask);
            // Same delegation as systemLevelActivate, except that the maintenance object's
            // systemLevelDeactivate is called.
            piCecCmImpl.systemLevelDeactivate(locationCode);
        }
        catch(Exception e)
        {
            // Any exception, including a failed host name lookup, is traced and rethrown wrapped,
            // so a returned response always carries status 0x00.
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        
        PISystemLevelDeactivateResponse activateResponse = new PISystemLevelDeactivateResponse(
                responseStatus, responseData);
        
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "systemLevelDeactivate", activateResponse);
        
        return activateResponse;
    }
    
    /**
     * This method will perform a concurrent maintenance systemLevelVerify of 
     * the system backplane.
     */
    @Override
    public synchronized SystemLevelVerifyResponse systemLevelVerify(String locationCode, 
                                                                          Map userData, 
                                                                          ServiceableElement se, 
                                                                          boolean bVaryOnPartitionsUsingResource, 
                                                                          int iServiceType, 
                                                                          String strStatusBitMask) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "systemLevelDeactivate", 
                                              new String[]{"locationCode", "userData", "ServiceableElement", "bVaryOnPartitionsUsingResource", "iServiceType", "strStatusBitMask"},
                                              new Object[]{locationCode, Map.class, ServiceableElement.class, bVaryOnPartitionsUsingResource, iServiceType, strStatusBitMask});
        
        PISystemLevelVerifyResponseData responseData = new PISystemLevelVerifyResponseData();
        // Verification reports failure only by throwing, so whenever this method returns, the
        // status is 0x00.
        PISystemLevelVerifyResponseStatus responseStatus = new PISystemLevelVerifyResponseStatus(new Short((short) 0x00));
        
        try
        {
            String strHmcHostName = java.net.InetAddress.getLocalHost().getHostName();
            PICecConcurrentMaintenanceImpl piCecCmImpl = new PICecConcurrentMaintenanceImpl(strHmcHostName, mtms.format(), se, userData, bVaryOnPartitionsUsingResource, iServiceType, strStatusBitMask);
            // Same per-call maintenance object as systemLevelActivate, ending in its
            // systemLevelVerify.
            piCecCmImpl.systemLevelVerify(locationCode);
        }
        catch(Exception e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }

        PISystemLevelVerifyResponse activateResponse = new PISystemLevelVerifyResponse(
                responseStatus, responseData);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "systemLevelVerify", activateResponse);

        return activateResponse;
    }

    /**
     * Sets the power state of the drawer referenced by locationCode to the AnchorCardStatus.
     */
    @Override
    public synchronized SetAnchorCardStatusResponse setAnchorCardStatus(AnchorCardStatus cardStatus,
                                                                  ServiceActionConcurrency serviceActionConcurrency,
                                                                  FspServiceActionType fspServiceActionType,
                                                                  FruType fruType,
                                                                  String locationCode)
          throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "setAnchorCardStatus", 
                                              new String[]{"cardStatus", "serviceAction", "serviceActionType", "fruType", "locationCode"},
                                              new Object[]{cardStatus, serviceActionConcurrency, fspServiceActionType, fruType, locationCode});
        PISetAnchorCardStatusResponse setAnchorCardStatusResponse = null;
        
        try
        {
            // The client takes the fru type first, then card status, concurrency, action type and
            // location. The card status and concurrency ids are narrowed to byte.
            PICmDataBean bean = getCecClient().setAnchorCardStatus(fruType.getFruTypeId(),
                                                (byte) cardStatus.getStatusId(),
                                                (byte) serviceActionConcurrency.getServiceActionConcurrencyId(),
                                                fspServiceActionType.getServiceActionTypeId(),
                                                locationCode);
            setAnchorCardStatusResponse = PISetAnchorCardStatusResponse.parse(bean);
        }
        catch (PIHscClientException exc)
        {
            peTrace.traceThrowable(exc, FspCommandException.class);
            throw new FspCommandException(exc);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "setAnchorCardStatus", 
                                setAnchorCardStatusResponse);
        
        return setAnchorCardStatusResponse;
    }

    /**
     * Check if the CEC is capable of supporting concurrent maintenance.
     */
    @Override
    public boolean isCmCapabilitySupported() throws FspCommandException
    {
        // Not synchronized. The boolean comes straight from the client, and a client failure is
        // thrown wrapped in FspCommandException rather than reported as false.
        peTrace.traceMethodEntry(this, "isCmCapabilitySupported");
        
        boolean isSupported = false;
        
        try
        {
            isSupported = getCecClient().isCmCapabilitySupported();
            
        }
        catch (PIHscClientException e)
        {
            throw new FspCommandException(e);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "isCmCapabilitySupported", new Boolean(isSupported));
        
        return isSupported;
    }

    /** 
     * This method sets the network interface information for this FSP.
     */
    @Override
    public synchronized ConfigNetworkInterfaceResponse configNetworkInterface(FspRole fspType, FspNetworkInfoRecord networkInfoRecord) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "configNetworkInterface",
                                new String[]{"fsptype", "networkCfgBean"}, 
                                new Object[]{fspType, networkInfoRecord});
        
        PIConfigNetworkInterfaceResponse configNetworkInterfaceResponse = null;
        
        try
        {
            // The bean receives exactly one IPv6 record, for the interface number given in
            // networkInfoRecord. Host and domain names are passed as plain strings.
            PIFspNetworkCfgBean networkCfgBean = new PIFspNetworkCfgBean();
            // The third field of the IPv6 record is always 0x01. The IP address and every other
            // address are passed through getHostAddress().
            networkCfgBean.addNetworkCfgRecordIPv6( networkInfoRecord.getNetworkInterfaceNumber().getFspInterfaceNumberId(),
                                                     networkInfoRecord.getIPAddressConfigurationType().getFspIPAddressConfigurationTypeId(), 
                                                     (byte) 0x01,
                                                     networkInfoRecord.getIPAddressDefaultConfigurationFlag().getFspIPAddressDefaultConfigurationFlagId(), 
                                                     networkInfoRecord.getIPAddress().getHostAddress(),
                                                     networkInfoRecord.getSubnetMask().getHostAddress(),
                                                     networkInfoRecord.getGatewayAddress().getHostAddress(),
                                                     networkInfoRecord.getBroadcastAddress().getHostAddress(),
                                                     networkInfoRecord.getPrimaryDNSServerAddress().getHostAddress(),
                                                     networkInfoRecord.getSecondaryDNSServerAddress().getHostAddress(),
                                                     networkInfoRecord.getTertiaryDNSServerAddress().getHostAddress(),
                                                     networkInfoRecord.getHostName(),
                                                     networkInfoRecord.getDomainName());
            // The fsp role id is narrowed to byte and sent together with the configuration bean.
            PICmDataBean bean = getCecClient().configNetworkInterface((byte) fspType.getFspRoleId(), networkCfgBean);
            configNetworkInterfaceResponse = PIConfigNetworkInterfaceResponse.parse(bean);
        }
        catch (PIHscClientException exc)
        {
            peTrace.traceThrowable(exc, FspCommandException.class);
            throw new FspCommandException(exc);
        }
        
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "configNetworkInterface", 
                                configNetworkInterfaceResponse);
        
        return configNetworkInterfaceResponse;
    }
    
    /**
     * getRedundantFspInformation() returns information about the primary and 
     * secondary Flexible Service Processor (FSP).
     */
    @Override
    final public synchronized GetRedundantFspInfoResponse getRedundantFspInformation() throws FspCommandException
    {
        peTrace.traceMethodEntry(this,"getRedundantFspInformation");

        // Check the capability of the current interface before attempting to use it to retrieve the info.
        PIGetRedundantFspInfoResponse getRedundantFspInfoResp = null;
        // Calls this object's own synchronized getInterfaceCapabilities. Java monitors are
        // reentrant, so entering it again from here does not block. The cast relies on that method
        // returning the PI response type, which it does in this class.
        PIGetInterfaceCapabilitiesResponse capabilitiesResp =
                (PIGetInterfaceCapabilitiesResponse)getInterfaceCapabilities();
        GetInterfaceCapabilitiesResponseStatus getCapsResponseStatus =
                                                        capabilitiesResp.getResponseStatus();

        if (!getCapsResponseStatus.commandCompletedSuccessfully())
        {
            // The interface capabilities can't be retrieved from the interface.  Just report
            // the error returned from that request.
            PIGetRedundantFspInfoResponseStatus responseStatus =
                    new PIGetRedundantFspInfoResponseStatus(getCapsResponseStatus.getResponseStatus());

            // The other two constructor arguments are null here, so only the copied status carries
            // information back to the caller.
            getRedundantFspInfoResp = new PIGetRedundantFspInfoResponse(null,
                                                                        responseStatus,
                                                                        null);
        }
        else
        {
            // The interface capabilities have been retrieved.
            GetRedundantFspInformationCommandVersion cmdVersion =
                capabilitiesResp.getResponseData().getInterfaceCapabilities().getRedundantFspInformationVersionSupported();

            try
            {
                // If the version is something we don't recognize, the parse should throw an exception
                // and we won't use it.
                PIRedundantFspInfoBean infoBean = null;
                // getRedundantFspInfoExt is called whatever the supported version is; the version
                // only affects how parse reads the bean.
                infoBean = getCecClient().getRedundantFspInfoExt();

                // Trace the contents of the info bean.
                peTrace.traceMessage(this, "getRedundantFspInfo", "PIRedundantFinfoBean:");

                // Each bean property is traced by key, so the raw values are logged before parse
                // can reject them.
                Iterator keyIter = infoBean.keys().iterator();
                while (keyIter.hasNext())
                {
                    String key = (String)keyIter.next();
                    Object value = infoBean.getProperty(key);
                    peTrace.traceObject("getRedundantFspInfo", key, TraceFormat.MULTI_LINE, value);
                }

                // The command version taken from the capabilities response tells parse how to read
                // the bean.
                getRedundantFspInfoResp = PIGetRedundantFspInfoResponse.parse(cmdVersion, infoBean);
            }
            catch (PIHscClientException e)
            {
                // Both failure paths record an exception exit instead of using traceThrowable,
                // then throw the wrapped exception.
                FspCommandException fspCmdExc = new FspCommandException(e);
                peTrace.traceMethodExceptionExit(getClass(), "getRedundantFspInfo", fspCmdExc);
                throw fspCmdExc;
            }
            catch (FspCommandResponseDataParseException e)
            {
                FspCommandException fspCmdExc = new FspCommandException(e);
                peTrace.traceMethodExceptionExit(getClass(), "getRedundantFspInfo", fspCmdExc);
                throw fspCmdExc;
            }
        }

        peTrace.traceMethodExit(this,TraceFormat.MULTI_LINE,"getRedundantFspInformation", getRedundantFspInfoResp);

        return getRedundantFspInfoResp;
    }

    /**
     * This method begins an AFO (Administrative Fail-Over). <br><br>
     * Note that since initiateAdministrativeFailover() can take some time to perform an asynchronous command is used.
     * 
     * @return Returns an InitiateAFOReponse object.
     * @throws FspCommandException
     */
    @Override
    final public synchronized InitiateAFOResponse initiateAdministrativeFailover() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "initiateAdministrativeFailover");

        PIInitiateAFOResponse initiateAFOResp = null;

        try
        {
            // Issue the failover without taking a lock.
            getCecClient().administrativeFailoverNoLock();

            // The no-lock failover call returns nothing that is checked, so a call that does not
            // throw gives status 0x00 and empty data. The final outcome is delivered later through
            // afoCompleted by the monitor thread.
            PIInitiateAFOResponseStatus responseStatus = new PIInitiateAFOResponseStatus(new Short((short) 0x00));

            initiateAFOResp = new PIInitiateAFOResponse(responseStatus,new PIInitiateAFOResponseData(null));

            // Spawn a thread to monitor the AFO. 
            if (initiateAFOResp.getResponseStatus().commandCompletedSuccessfully()) 
            {
                // Create a new thread to monitor the connection status of
                // both FSPs.
                String strThreadName = AFOConnectionMonitor.class + String.valueOf(new java.util.Date().toString());
                // The monitor gets the same response object that this method returns, so a caller
                // holding it sees the result once afoCompleted runs. The thread name is the Class
                // toString text, which starts with "class ", followed by the current date text.
                AFOConnectionMonitor listener = new AFOConnectionMonitor(initiateAFOResp);
                Thread newThread = new Thread(listener, strThreadName);
                newThread.start();
            }
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "initiateAdministrativeFailover",
                initiateAFOResp);

        return initiateAFOResp;
    }

    /**
     * Reads the HCA device for one power domain from the CEC data bean. It is not synchronized.
     * The device it wraps is what assignHCAResources later sends to the client.
     */
    @Override
    public GetHCADeviceResponse getHCADevice(String powerDomainLocation) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getHCADevice",
                new String[] { "powerDomainLocation" },
                new Object[] { powerDomainLocation });

        PIGetHCADeviceResponse getHCADeviceResp = null;

        try
        {
            PICECDataBean dataBean = getCecClient().getCECDataBean();
            getHCADeviceResp = PIGetHCADeviceResponse.parse(dataBean.getHCADevice(powerDomainLocation));
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getHCADevice", getHCADeviceResp);

        return getHCADeviceResp;
    }

    @Override
    public AssignHCAResourcesResponse assignHCAResources(GetHCADeviceResponse oldHCADevice,
                                                         GetHCADeviceResponse newHCADevice)
            throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "assignHCAResources",
                                              new String[] { "oldHCADevice", "newHCADevice" },
                                              new Object[] { oldHCADevice, newHCADevice });

        PIAssignHCAResourcesResponse assignHCAResourcesResp = null;
        PICmDataBean dataBean = null;

        try
        {
            // Both arguments are cast to PIGetHCADeviceResponseData, so they must be responses
            // built by getHCADevice here or a ClassCastException results. The new device is passed
            // to the client first and the old one second.
            dataBean = getCecClient().assignHCAResources(((PIGetHCADeviceResponseData)newHCADevice.getResponseData()).getDevice(),
                    ((PIGetHCADeviceResponseData)oldHCADevice.getResponseData()).getDevice());
            assignHCAResourcesResp = PIAssignHCAResourcesResponse.parse(dataBean);
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "assignHCAResources",
                assignHCAResourcesResp);

        return assignHCAResourcesResp;
    }
    
    /**
     * traceObjectAttributes() is invoked by PeTrace to display any attributes associated with this class.
     */
    @Override
    public Map traceObjectAttributes()
    {
        // An insertion-ordered map with one entry, so PETrace shows the mtms value under the key
        // cecMtms when it prints this object.
        LinkedHashMap objAttrMap = new LinkedHashMap();
        objAttrMap.put("cecMtms",mtms);
        return objAttrMap;
    }

    /* ================================================================================================================
     * Class, ActivatePowerDomainAsyncListener
     * Summary: Implements a sub-thread that listens for activate power domain events and blocks
     * until activate power domain is complete.
     * ================================================================================================================ */
    private class ActivatePowerDomainAsyncListener implements java.lang.Runnable, PAHscEventListener
    {
        /**
         * The response that waitForCompletion updates with progress SRCs and then ends with the
         * final status. It is the same object the activatePowerDomain caller received.
         */
        private PIActivatePowerDomainResponse activatePowerDomainResponse = null;
        /**
         * hscEventOccured adds events on the event delivery thread and waitForCompletion drains
         * them. Iteration happens inside synchronized(colEventsReceived) because the iterator of a
         * synchronized collection wrapper is not itself synchronized.
         */
        private Collection colEventsReceived = Collections.synchronizedCollection(new Vector());

        /**
         * Constructor: Subscribes to event(s) and sets instance attributes
         */
        public ActivatePowerDomainAsyncListener(PIActivatePowerDomainResponse activatePowerDomainResponse )
        {
            // Subscriptions are made in the constructor, before the thread starts, so events that
            // arrive during run()'s initial sleep are queued and not missed.
            peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ctor", new String[]{"activatePowerDomainResponse"}, new Object[]{activatePowerDomainResponse});
            // Initialize instance attributes
            this.activatePowerDomainResponse = activatePowerDomainResponse;

            // Subscribe to the progress (306) and completion (307) events
            PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, new HashMap());
            heHandler.addSubscription(306, "IBMHSC_ComputerSystem");
            heHandler.addSubscription(307, "IBMHSC_ComputerSystem");

            peTrace.traceMethodExit(this, "ctor");
        }

        /**
         * waitForCompletion() blocks until activate power domain is complete
         * @return fspResponseStatus
         * @throws FspCommandException
         */
        public synchronized FspResponseStatus waitForCompletion() throws FspCommandException
        {
            peTrace.traceMethodEntry(this, "waitForCompletion");
            FspResponseStatus fspResponseStatus = null;
            // The expected number of major progress codes comes from the parsed command response.
            // It is passed to processSRC on every progress event together with the running count.
            int iNumProgressCodesExpected = activatePowerDomainResponse.getResponseData().getExpectedNumberOfMajorProgressCodes();
            int iNumProgressCodesReceived = 0;
            String strLastMajorSrc = "";
            String strLastMinorSrc = "";

            try
            {
                boolean bDone = false;
                // Each outer pass waits for at least one queued event and then processes
                // everything queued. It repeats until a completion event or a timeout sets bDone.
                do
                {
                    // timesWaited is reset on every pass, so the limit applies to silence between
                    // events and not to the whole operation: 60 waits of 30000 ms is 30 minutes
                    // with no event.
                    int timesWaited = 0;
                    int iMajorMinor = 0;
                    while( ((timesWaited < 60)) && (colEventsReceived.size() == 0) )
                    {
                        try
                        {
                            peTrace.traceMessage(this, "waitForCompletion", "waiting 30 seconds for async event.");
                            // wait releases this listener's monitor, which hscEventOccured needs,
                            // and returns early on notify. A wakeup still counts as one of the 60
                            // waits, but the loop ends as soon as the queue is non-empty.
                            wait(30000);
                        }
                        catch (InterruptedException i)
                        {
                            peTrace.traceMessage(this, "waitForCompletion", "caught InterruptedException");
                            peTrace.traceCollection("this.colEventsReceived", TraceFormat.SINGLE_LINE, colEventsReceived);
                        }
                        timesWaited++;
                    }

                    // Loop until we get the completion event or until we timeout
                    synchronized(colEventsReceived)
                    {
                        // An empty queue at this point means all 60 waits passed with nothing
                        // received.
                        if(colEventsReceived.size() == 0 )
                        {
                            // Timeout          
                            StringBuffer msgBuffer = new StringBuffer();
                            msgBuffer.append("Timed out waiting for asyncs. numProgressCodesExpected=");
                            msgBuffer.append(iNumProgressCodesExpected);
                            msgBuffer.append(", numProgressCodesReceived=").append(iNumProgressCodesReceived);
                            peTrace.traceMessage(this, "waitForCompletion", msgBuffer.toString());
                            fspResponseStatus = FspResponseStatus.COMMAND_TIMEOUT_0x0007;
                            bDone = true;
                        }
                        else
                        {
                            Iterator itEvent = colEventsReceived.iterator();
                            while(itEvent.hasNext())
                            {
                                HSCEvent evt = (HSCEvent) itEvent.next();
                                int evtType = evt.getEventType();
                                peTrace.traceObject("waitForCompletion", "evt", TraceFormat.SINGLE_LINE, evt);

                                switch(evtType)
                                {
                                    case 306:
                                        // Progress event: track major and minor SRCs
                                        Map data = (Map)(evt.getOldRObject());
                                        // SRC_TYPE 1 marks a major progress code and any other
                                        // value a minor one; only major codes advance
                                        // iNumProgressCodesReceived.
                                        iMajorMinor = ((Integer)data.get("SRC_TYPE")).intValue();
                                        
                                        peTrace.traceObject("waitForCompletion", "SRC_TYPE", TraceFormat.SINGLE_LINE, new Integer(iMajorMinor)); 
                                        
                                        if(iMajorMinor == 1)
                                        {
                                            iNumProgressCodesReceived++;
                                            strLastMajorSrc = (String) data.get("SRC_DATA");
                                            // Keeps characters 40 through 70 of the SRC data,
                                            // which is 31 characters. Shorter data throws
                                            // StringIndexOutOfBoundsException, which the outer
                                            // catch wraps as FspCommandException.
                                            strLastMajorSrc = strLastMajorSrc.substring(40, 71);
                                            peTrace.traceObject("waitForCompletion", "strLastMajorSrc", TraceFormat.SINGLE_LINE, strLastMajorSrc); 
                                        }
                                        else
                                        {
                                            strLastMinorSrc = (String) data.get("SRC_DATA");
                                            strLastMinorSrc = strLastMinorSrc.substring(40, 71);
                                            peTrace.traceObject("waitForCompletion", "strLastMinorSrc", TraceFormat.SINGLE_LINE, strLastMinorSrc); 
                                        }
                                        
                                        // Called after every progress event with the latest major
                                        // and minor SRC, so after a minor event the last major SRC
                                        // and its count are passed again unchanged.
                                        activatePowerDomainResponse.processSRC(iNumProgressCodesExpected, iNumProgressCodesReceived, strLastMajorSrc, strLastMinorSrc);
                                        
                                        break;
                                    case 307:
                                        data = (Map)(evt.getOldRObject());
                                        peTrace.traceMessage(this, "waitForCompletion", "EVENT_FSP_CCM_APD_COMP_EVENT");
                                        // The completion event's STATUS is an UnsignedInt16. Its
                                        // short value is mapped to an FspResponseStatus, and a
                                        // value with no mapping becomes COMMAND_FAILED_0x0006.
                                        UnsignedInt16 uintStatusCode = (UnsignedInt16)data.get("STATUS");
                                        peTrace.traceObject("waitForCompletion", "uintStatusCode", TraceFormat.SINGLE_LINE, uintStatusCode);
                                        fspResponseStatus = FspResponseStatus.valueOf(uintStatusCode.shortValue());
                                        if(fspResponseStatus == null)
                                        {
                                            fspResponseStatus = com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus.COMMAND_FAILED_0x0006;
                                        }
                                        // Other events queued in the same batch after the
                                        // completion event are still processed before the loop
                                        // exits.
                                        bDone = true;
                                        break;
                                    default:
                                        peTrace.traceMessage(this, "waitForCompletion", "UNMAPPED event type received???");
                                        break;
                                }// end switch(evtType)
                            }// end while(itEvent.hasNext()
                            
                            // Clear out the list for next iteration
                            colEventsReceived.clear();
                        }

                    } // end synchronized(colEventsReceived)

                } while(bDone == false);
            }
            catch(Throwable e)
            {
                // Any throwable, including a runtime error while reading event data, ends the wait
                // as FspCommandException; the finally block runs before it propagates.
                peTrace.traceThrowable(e, FspCommandException.class);
                throw new FspCommandException(e);
            }
            finally
            {
                try
                {
                    // The finally block makes sure endProgress is called once the wait ends,
                    // whether by completion, timeout or exception. A status still null, from an
                    // exception before completion, is reported as COMMAND_FAILED_0x0006. A failure
                    // of endProgress itself is ignored.
                    if(fspResponseStatus == null)
                    {
                        fspResponseStatus = FspResponseStatus.COMMAND_FAILED_0x0006;
                    }
                    Short shFspResponseStatus = new Short((short) fspResponseStatus.getFspResponseStatusId());
                    activatePowerDomainResponse.endProgress(shFspResponseStatus);
                    peTrace.traceMessage(this, "waitForCompletion", "End progress complete");
                }catch(Throwable toss){}
            }

            peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "waitForCompletion", fspResponseStatus);
            return fspResponseStatus;
        }

        /**
         * This method implements Runnable.run().
         */
        @Override
        public void run()
        {
            // Runs on its own thread, started by activatePowerDomain. That caller already holds
            // the response and sees the outcome only through it.
            peTrace.traceMethodEntry(this,"run");
            FspResponseStatus fspResponseStatus = null;
            
            // Give the activate power domain command a few seconds to start. 
            try{Thread.sleep(10000);}catch(InterruptedException toss){}
            
            try
            {
                // Block here until it is complete
                fspResponseStatus = waitForCompletion();

                // endProgress is called again here with the returned status; waitForCompletion's
                // finally block has already passed the same value. If waitForCompletion throws,
                // only the finally call takes place.
                Short shResponseStatus = new Short((short) fspResponseStatus.getFspResponseStatusId());
                activatePowerDomainResponse.endProgress(shResponseStatus);
            }
            catch(Throwable e)
            {
                // Don't do anything...just trace it
                peTrace.traceMessage(this, "run", "Caught exception:  " + e.toString());
            }
            peTrace.traceMethodExit(this,"run");
        }


        /**
         * This method implements PAHscEventListener.hscEventOccured()
         */
        @Override
        public synchronized void hscEventOccured(HSCEvent evt)
        {
            // Synchronized on the listener, so delivery blocks while waitForCompletion is
            // processing a batch and goes ahead once that method is back in wait().
            peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "hscEventOccured", new String[]{"evt"}, new Object[]{new Integer(evt.getEventType())});
            
            // Queue up to be processed in run() method/thread
            synchronized(colEventsReceived)
            {
                // The event is added under the collection's lock, so it cannot interleave with the
                // batch iteration and the clear in waitForCompletion.
                colEventsReceived.add(evt);
                peTrace.traceObject("hscEventOccured", "this.colEventsReceived", TraceFormat.SINGLE_LINE, colEventsReceived);
            }

            // Notify anyway just to be safe
            notify();
            peTrace.traceMethodExit(this, "hscEventOccured");
        }           
    }

    
    /**
     * Runs after a successful failover request. It waits for both processors to reconnect and then
     * completes the shared PIInitiateAFOResponse with one of three statuses.
     */
    private class AFOConnectionMonitor implements java.lang.Runnable
    {
        /**
         * The same response object that initiateAdministrativeFailover returned to its caller.
         */
        PIInitiateAFOResponse initiateAFOResponse = null;
        
        public AFOConnectionMonitor(PIInitiateAFOResponse initiateAFOResponse) 
        {
            peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ctor",
                                                  new String[]{"initiateAFOResponse"}, 
                                                  new Object[]{initiateAFOResponse});
            
            this.initiateAFOResponse = initiateAFOResponse;
                                    
            peTrace.traceMethodExit(this, "ctor");
        }


        @Override
        public void run()
        {
            peTrace.traceMethodEntry(this, "run");
            
            PIInitiateAFOResponseStatus responseStatus = null;
            FspConnectionMonitor fspConnectionMonitor = null;
            try
            {
                ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = ServiceInterfaceObjectFactoryImpl.getInstance();
                // The connection monitor is created through the service interface factory for this
                // system's mtms; the outer instance's field is reached through
                // PIFlexibleServiceProcessor.this.
                fspConnectionMonitor = (FspConnectionMonitor)svcInterfaceObjFactory.createInterface(FspConnectionMonitor.class, PIFlexibleServiceProcessor.this.mtms);

                // Wait for both FSPs to connect.
                long lStart = new java.util.Date().getTime();
                // Both waits share the one-hour budget, measured from lStart.
                boolean bFspsConnected = fspConnectionMonitor.waitForPrimaryFspToConnect(PIFlexibleServiceProcessor.MAX_AFO_CONNECTION_WAIT);
                if(bFspsConnected)
                {
                    // Wait for the second FSP for the amount of time remaining
                    // out of the maximum time allowed for both FSPs to fully connect.
                    long lLeftToWait = PIFlexibleServiceProcessor.MAX_AFO_CONNECTION_WAIT - (new java.util.Date().getTime() - lStart);
                    bFspsConnected = fspConnectionMonitor.waitForSecondaryFspToConnect(lLeftToWait);
                }
                
                // Status 0x00 when both processors connected in time, 0x300 when either wait
                // returned false.
                responseStatus = bFspsConnected ? new PIInitiateAFOResponseStatus(new Short((short) 0x00)) : new PIInitiateAFOResponseStatus(new Short((short) 0x300));
            }
            catch(ServiceInterfaceCreationException e)
            {
                peTrace.traceThrowable(e);
                // A failure to create the monitor is reported as status 0x06 without any waiting.
                responseStatus = new PIInitiateAFOResponseStatus(new Short((short) 0x06));
            }      
            
            // Update the AFO initiate response.
            this.initiateAFOResponse.afoCompleted(responseStatus);
        }
    }

    /**
     * Takes one of the FSP supplemental HMC locks. The status is 0x0000 when the lock is obtained,
     * with a null owner in the data, and 0x001F when it is not, with the current owner in the
     * data.
     */
    @Override
    public AcquireHmcLockResponse acquireHmcLock(HmcLockType hmcLockType, boolean byForce) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "acquireHmcLock",
                                              new String[]{"hmcLockType", "byForce"}, 
                                              new Object[]{hmcLockType, new Boolean(byForce)});

        PIAcquireHmcLockResponseStatus responseStatus = null;
        HmcLockOwner hmcLockOwner = null;

        // getCecClient is called outside the try, so only failures of setLock and getHMCLockOwner
        // are handled below.
        FspSupplementalLocks fspSupplementalLocks = getCecClient().getFspSupplementalLockObject();
        
        boolean acquiredLock = false;
        try
        {
            // byForce is passed straight to setLock, and its boolean result alone decides which
            // status is returned.
            acquiredLock = fspSupplementalLocks.setLock(hmcLockType.getHmcLockTypeId(), byForce);
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);        
        }
        
        if(!acquiredLock)
        {
            String lockOwnerId = null;
            
            try
            {
                // The lock was not acquired because it was already owned by another HMC.  Get the name
                // of the HMC that currently owns the lock for this lock type before returning a response.
                lockOwnerId = fspSupplementalLocks.getHMCLockOwner(hmcLockType.getHmcLockTypeId());
                hmcLockOwner = new HmcLockOwner(lockOwnerId, hmcLockType);
            }
            catch(PIHscClientException e)
            {
                peTrace.traceThrowable(e);
                StringBuffer msgBuffer = new StringBuffer("Caught exception executing FspSupplementalLocks.getHMCLockOwner(");
                msgBuffer.append(hmcLockType.getHmcLockTypeId());
                msgBuffer.append(") to determine which HMC owns the service lock.  Will return lock owner id=unknown");
                peTrace.traceMessage(this, "acquireHmcLock", msgBuffer.toString());                
                // A failed owner query does not fail the command: the owner is reported as UNKNOWN
                // and the 0x001F status is still returned.
                hmcLockOwner = new HmcLockOwner(PIFlexibleServiceProcessor.UNKNOWN_LOCK_OWNER, hmcLockType);
            }
            responseStatus = new PIAcquireHmcLockResponseStatus(hmcLockType, byForce, 
                                                                new Short((short)0x001F));
        }
        else
        {
            responseStatus = new PIAcquireHmcLockResponseStatus(hmcLockType, byForce, 
                                                                new Short((short)0x0000));
        }
        
        PIAcquireHmcLockResponseData responseData = new PIAcquireHmcLockResponseData(hmcLockOwner);
        PIAcquireHmcLockResponse response = new  PIAcquireHmcLockResponse(responseStatus, responseData);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "acquireHmcLock", response);

        return response;
    }

    /**
     * Reads the current owner of one lock type. The status is 0x0000 whenever the client query
     * succeeds, whether or not the lock is held.
     */
    @Override
    public GetHmcLockStatusResponse getHmcLockStatus(HmcLockType hmcLockType) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getHmcLockStatus",
                new String[]{"hmcLockType"},
                new Object[]{hmcLockType});

        PIGetHmcLockStatusResponseStatus responseStatus = null;
        HmcLockOwner hmcLockOwner = null;

        FspSupplementalLocks fspSupplementalLocks = getCecClient().getFspSupplementalLockObject();
        
        String lockOwnerHmcId = null;
        try
        {
            // A client failure here is thrown. In acquireHmcLock and releaseHmcLock, by contrast,
            // a failed owner lookup is reported as UNKNOWN.
            lockOwnerHmcId = fspSupplementalLocks.getHMCLockOwner(hmcLockType.getHmcLockTypeId());
        }
        catch(PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }
        
        // An owner object is only attached when the returned id differs from "No Hmc Owner". When
        // the id equals "No Hmc Owner", the response data has a null owner.
        if(!lockOwnerHmcId.equals("No Hmc Owner"))
        {
            // An HMC owns this type of lock.
            hmcLockOwner = new HmcLockOwner(lockOwnerHmcId, hmcLockType);
        }
        
        responseStatus = new PIGetHmcLockStatusResponseStatus(hmcLockType, new Short((short)0x0000));
        PIGetHmcLockStatusResponseData respData = new PIGetHmcLockStatusResponseData(hmcLockOwner);
        PIGetHmcLockStatusResponse response = new PIGetHmcLockStatusResponse(responseStatus, respData);
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE,
                                "getHmcLockStatus", response);
        return response;
    }

    /**
     * Releases one lock type with the second releaseLock argument fixed to true. The status is
     * 0x0000 when the lock is released and 0x001F otherwise, and the owner is filled in only in
     * the latter case.
     */
    @Override
    public ReleaseHmcLockResponse releaseHmcLock(HmcLockType hmcLockType) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "releaseHmcLock",
                                              new String[]{"hmcLockType, byForce"}, 
                                              new Object[]{hmcLockType});

        PIReleaseHmcLockResponseStatus responseStatus = null;
        HmcLockOwner hmcLockOwner = null;

        FspSupplementalLocks fspSupplementalLocks = getCecClient().getFspSupplementalLockObject();
        
        boolean releasedLock = false;
        try
        {
            releasedLock = fspSupplementalLocks.releaseLock(hmcLockType.getHmcLockTypeId(), true);
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);        
        }
        
        if(!releasedLock)
        {
            String lockOwnerId = null;
            
            try
            {
                // The lock was not released because it was owned by another HMC.  Get the name
                // of the HMC that currently owns the lock for this lock type before returning a response.
                lockOwnerId = fspSupplementalLocks.getHMCLockOwner(hmcLockType.getHmcLockTypeId());
                hmcLockOwner = new HmcLockOwner(lockOwnerId, hmcLockType);
            }
            catch(PIHscClientException e)
            {
                StringBuffer msgBuffer = new StringBuffer("Caught exception executing FspSupplementalLocks.getHMCLockOwner(");
                msgBuffer.append(hmcLockType.getHmcLockTypeId());
                msgBuffer.append(") to determine which HMC owns the service lock.  ");
                msgBuffer.append("Will return lock owner id=unknown");
                peTrace.traceThrowable(e);
                peTrace.traceMessage(this, "releaseHmcLock", msgBuffer.toString());                
                // As in acquireHmcLock, a failed owner lookup yields UNKNOWN and not an exception.
                hmcLockOwner = new HmcLockOwner(PIFlexibleServiceProcessor.UNKNOWN_LOCK_OWNER, hmcLockType);
            }
            responseStatus = new PIReleaseHmcLockResponseStatus(hmcLockType, 
                                                                new Short((short)0x001F));
        }
        else
        {
            responseStatus = new PIReleaseHmcLockResponseStatus(hmcLockType, 
                                                                new Short((short)0x0000));
        }
        
        PIReleaseHmcLockResponseData responseData = new PIReleaseHmcLockResponseData(hmcLockOwner);
        PIReleaseHmcLockResponse response = new PIReleaseHmcLockResponse(responseStatus, responseData);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "releaseHmcLock", response);

        return response;
    }

    /**
     * Copies each non-null field of platformIplParms into a new PICECDataBean and sends it in one
     * call. Null fields are left unset on the bean.
     */
    @Override
    public SetPlatformIplParametersResponse setPlatformIplParameters(PlatformIplParameters platformIplParms) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "setPlatformIplParameters",
                                              new String[]{"platformIplParms"}, 
                                              new Object[]{platformIplParms});

        PISetPlatformIplParametersResponse response = null;

        // Validate arguments and set them into the system.
        PICECDataBean piCecDataBean = new PICECDataBean();

        SystemOperatingMode theSystemOperatingMode = platformIplParms.getSystemOperatingMode();

        // Each id is narrowed to short and wrapped in UnsignedInt8; the same pattern repeats for
        // every field below.
        if(theSystemOperatingMode != null)
        {
            // Then the value is being set for the  field.
            piCecDataBean.setPlatformNextKeylockPos(new UnsignedInt8((short)theSystemOperatingMode.getSystemOperatingModeId()));
        }
        
        ISeriesFspmOSIplMode theISeriesFspmOSIplMode = platformIplParms.getISeriesFspmOSIplMode();

        if(theISeriesFspmOSIplMode != null)
        {
            // Then the value is being set for the  field.
            piCecDataBean.setPlatformNextFspmOsIplMode(new UnsignedInt8((short)theISeriesFspmOSIplMode.getISeriesFspmOSIplModeId()));
        }

        PlatformIplSpeed thePlatformIplSpeed = platformIplParms.getPlatformIplSpeed();
        
        if(thePlatformIplSpeed != null)
        {
            // Then the value is being set for the  field.
            piCecDataBean.setPlatformNextIplSpeed(new UnsignedInt8((short)thePlatformIplSpeed.getPlatformIplSpeedId()));
        }

        PlatformIplSpeedOverride thePlatformIplSpeedOverride = platformIplParms.getPlatformIplSpeedOverride();

        if(thePlatformIplSpeedOverride != null)
        {
            // Then the value is being set for the  field.
            piCecDataBean.setPlatformNextIplSpeedOverride(new UnsignedInt8((short)thePlatformIplSpeedOverride.getPlatformIplSpeedOverrideId()));
        }

        PhypIplState thePhypIplState = platformIplParms.getPhypIplState();

        if(thePhypIplState != null)
        {
            // Then the value is being set for the  field.
            piCecDataBean.setPlatformNextHypervisorIplState(new UnsignedInt8((short)thePhypIplState.getPhypIplStateId()));
        }

        RpaFspmPartitionBootMode theRpaFspmPartitionBootMode = platformIplParms.getRpaFspmPartitionBootMode();

        if(theRpaFspmPartitionBootMode != null)
        {
            // Then the value is being set for the  field.
            piCecDataBean.setPlatformNextFspmLparBootMode(new UnsignedInt8((short)theRpaFspmPartitionBootMode.getRpaFspmPartitionBootModeId()));
        }

        CecLogicalMemoryBlockSize cecLMBSize = platformIplParms.getCecLmbSize();

        // A non-null LMB size rejects the whole request before anything is sent, even if other
        // fields were set.
        if(cecLMBSize != null)
        {
            throw new FspCommandException("Setting the CEC Logical Memory Block Size is not currently supported.");
        }
        
        try
        {
            getCecClient().setPlatformIplParameters(piCecDataBean);
            // The client call returns nothing that is checked. A call that does not throw is
            // reported with status 0x0000 together with the request's parameters.
            PISetPlatformIplParametersResponseStatus responseStatus = new PISetPlatformIplParametersResponseStatus(platformIplParms,new Short((short)0x0000));
            response = new PISetPlatformIplParametersResponse(responseStatus);
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);        
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "setPlatformIplParameters", response);

        return response;
    }

    @Override
    public GetPlatformIplParametersResponse getPlatformIplParameters() throws FspCommandException
    {
        peTrace.traceMethodEntry(this, "getPlatformIplParameters");
        
        PIGetPlatformIplParametersResponse response = null;

        try
        {
            // Reads the parameters from the processor selected by the literal "PRIMARY".
            PICECDataBean piCecDataBean = getCecClient().getPlatformIplParameters("PRIMARY");
            
            if(piCecDataBean == null)
            {
                String errMsg = "The PIHSCCECClient.getPlatformIplParameters(PIHscConstants.FSP_PRIMARY) unexpectedly returned null.";
                FspCommandException fspCmdExc = new FspCommandException(errMsg);
                peTrace.traceMessage(this, "getPlatformIplParameters", errMsg + "  Throwing " + fspCmdExc.toString());
                // This FspCommandException is caught by the catch(Exception) below and wrapped
                // again, so callers receive it as the cause of another FspCommandException.
                throw fspCmdExc;
            }
            
            PIGetPlatformIplParametersResponseData responseData = new PIGetPlatformIplParametersResponseData(piCecDataBean);
            PIGetPlatformIplParametersResponseStatus responseStatus = new PIGetPlatformIplParametersResponseStatus(new Short((short)0x0000));
            response = new PIGetPlatformIplParametersResponse(responseStatus, responseData);
        }
        catch(Exception e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getPlatformIplParameters", response);

        return response;
    }

    @Override
    public TransitionSystemPowerResponse transitionSystemPower(PowerTransitionType powerTransitionType) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "transitionSystemPower",
                                              new String[]{"powerTransitionType"},
                                              new Object[]{powerTransitionType});

        PITransitionSystemPowerResponse response = null;

        try
        {
            // The CEC state is checked first, and no power command is sent unless validation
            // reports success.
            PITransitionSystemPowerResponseStatus responseStatus = validatePowerState(powerTransitionType);

            if(responseStatus.commandCompletedSuccessfully())
            {
                // Only POWER_ON, FAST_POWER_OFF and NORMAL_POWER_OFF map to client calls; any
                // other type that passes validation gets status 0x0003 without a call.
                if(powerTransitionType == PowerTransitionType.POWER_ON)
                {
                    getCecClient().powerOn();
                }
                else if(powerTransitionType == PowerTransitionType.FAST_POWER_OFF)
                {
                    getCecClient().fastPowerOff();
                }
                else if(powerTransitionType == PowerTransitionType.NORMAL_POWER_OFF)
                {
                    getCecClient().powerOff();
                }
                else
                {
                    // Unsupported power transition type.
                    responseStatus = new PITransitionSystemPowerResponseStatus(powerTransitionType, new Short((short)0x0003));
                }                    
            }
            response = new PITransitionSystemPowerResponse(responseStatus);
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);        
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "transitionSystemPower", response);

        return response;
    }

    /**
     * Builds a status for the requested transition from the current CEC power and run state. A
     * failed state query passes its own status through, an allowed transition keeps 0x0000 and a
     * disallowed one gets 0x0019. Transition types not tested below keep 0x0000.
     */
    private PITransitionSystemPowerResponseStatus validatePowerState(PowerTransitionType powerTransitionType) throws FspCommandException
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "validatePowerState",
                                              new String[]{"powerTransitionType"},
                                              new Object[]{powerTransitionType});        
        PITransitionSystemPowerResponseStatus responseStatus = null;
        Short responseStatusValue = new Short((short) 0x0000);
        // getCecState is not defined in this class; its response supplies both the success flag
        // and the power and run state data.
        GetCecStateResponse getCecStateResponse = getCecState();

        if(getCecStateResponse.commandCompletedSuccessfully() == false)
        {
            responseStatusValue = getCecStateResponse.getResponseStatus().getResponseStatus();
        }
        else
        {
            GetCecStateResponseData cecStateResponseData = getCecStateResponse.getResponseData();
            CurrentCecPowerState powerState = cecStateResponseData.getCurrentCecPowerState();
            CurrentCecRunState runState = cecStateResponseData.getCurrentCecRunState(); 

            if(powerTransitionType == PowerTransitionType.POWER_ON)
            {
                // Power on is allowed only when the CEC is powered off and not running; for
                // example powered off with a dump in process gives 0x0019.
                responseStatusValue = ((powerState == CurrentCecPowerState.CEC_POWERED_OFF) && (runState == CurrentCecRunState.CEC_NOT_RUNNING)) ? new Short((short)0x0000) :   new Short((short)0x0019);
            }
            else if(powerTransitionType == PowerTransitionType.NORMAL_POWER_OFF)
            {
                // Normal power off needs the CEC powered on and in one of six run states.
                // POWER_OFF_IN_PROCESS is not among them, so a normal power off requested in that
                // state returns 0x0019.
                if( (!(powerState == CurrentCecPowerState.CEC_POWERED_ON)) ||
                    (!((runState == CurrentCecRunState.CEC_NOT_RUNNING) ||
                       (runState == CurrentCecRunState.TRANSITION_TO_IPL) ||
                       (runState == CurrentCecRunState.CEC_IPL_IN_PROCESS) ||
                       (runState == CurrentCecRunState.PHYP_FUNCTIONAL) ||
                       (runState == CurrentCecRunState.CEC_TERMINATION)   ||
                       (runState == CurrentCecRunState.DUMP_IN_PROCESS) )))
                {
                    responseStatusValue = (new Short((short)0x0019));
                }
            }
            else if(powerTransitionType == PowerTransitionType.FAST_POWER_OFF)
            {
                // Fast power off accepts the same run states plus POWER_OFF_IN_PROCESS, so it can
                // still be issued while the run state is POWER_OFF_IN_PROCESS.
                if( (!(powerState == CurrentCecPowerState.CEC_POWERED_ON)) ||
                    (!((runState == CurrentCecRunState.CEC_NOT_RUNNING) ||
                       (runState == CurrentCecRunState.TRANSITION_TO_IPL) ||
                       (runState == CurrentCecRunState.CEC_IPL_IN_PROCESS) ||
                       (runState == CurrentCecRunState.PHYP_FUNCTIONAL) ||
                       (runState == CurrentCecRunState.POWER_OFF_IN_PROCESS) ||
                       (runState == CurrentCecRunState.DUMP_IN_PROCESS)      ||
                       (runState == CurrentCecRunState.CEC_TERMINATION) )))                 
                {
                    responseStatusValue = (new Short((short)0x0019));
                }
            }
        }
        
        responseStatus = new PITransitionSystemPowerResponseStatus(powerTransitionType, responseStatusValue);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "validatePowerState", responseStatus);
        
        return responseStatus;
    }

    @Override
    public synchronized GetLocationCodeListResponse getLocationCodeList(GetLocationCodeListRequestType requestType, String locationCode) throws FspCommandException 
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getLocationCodeList",
                                              new String[]{"requestType", "locationCode"}, 
                                              new Object[]{requestType, locationCode});
        PIGetLocationCodeListResponse response = null;
        PILEDDataBean piLedDataBean = null;
        
        try
        {
            Short responseStatusValue = new Short((short) 0x0000);
            
            // Request types that name a location need a non-null locationCode. Without one, the
            // response gets status 0x0003 and null data and the client is not called.
            if( (requestType == GetLocationCodeListRequestType.SPECIFIED_ENCLOSURE_AND_DESCENDANTS ||
                 requestType == GetLocationCodeListRequestType.SPECIFIED_LOCATION_CODE) &&
                (locationCode == null) )
            {
                responseStatusValue = new Short((short)0x0003);
                PIGetLocationCodeListResponseStatus responseStatus = new PIGetLocationCodeListResponseStatus(requestType, locationCode, responseStatusValue);
                response = new PIGetLocationCodeListResponse(responseStatus, null);
            }
            else
            {
                // All hardware info is fetched whatever the request type; the request type and
                // location are applied afterwards by parse.
                piLedDataBean = getCecClient().getAllHardwareInfo();
                // We need to validate all of the data in the PILEDDataBean because it is possible for a
                // response to be returned with parameters missing even when the command succeeds.
                responseStatusValue = validateGetLocationCodeListResponse(piLedDataBean);

                // A non-zero validation result, 0x0105, becomes the response status with null
                // data, and parse is skipped.
                if(responseStatusValue.intValue() != 0)
                {
                    PIGetLocationCodeListResponseStatus responseStatus = new PIGetLocationCodeListResponseStatus(requestType, locationCode, responseStatusValue);
                    response = new PIGetLocationCodeListResponse(responseStatus, null);
                }
                else
                {
                    response = PIGetLocationCodeListResponse.parse(requestType, locationCode, piLedDataBean, responseStatusValue);
                }
            }
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e, FspCommandException.class);
            throw new FspCommandException(e);        
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getLocationCodeList", response);
        
        return response;
    }

    /**
     * Returns 0x0105 if the bean is null, if any of its five arrays is null, or if the arrays
     * differ in length; otherwise 0x0000. Example: four enclosures but three CCINs gives 0x0105.
     */
    private Short validateGetLocationCodeListResponse(PILEDDataBean ledDataBean)
    {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "validateGetLocationCodeListResponse",
                                              new String[]{"ledDataBean"}, 
                                              new Object[]{ledDataBean});

        Short responseStatusValue = new Short((short) 0x0000);
        
        if(ledDataBean == null)
        {
            responseStatusValue = new Short((short)0x0105);
        }
        else
        {
            // This array is used to determine the number of FRUs reported by the PILEDDataBean.
            String[] enclosures = ledDataBean.getEnclosures();
            // Each of these other arrays should match the number of elements specified in the enclosures array.
            String[] locationCodes = ledDataBean.getLocationCodes();
            String[] ccins = ledDataBean.getCCINs();
            Integer[] status = ledDataBean.getLEDStatus();
            Integer[] states = ledDataBean.getLEDStates();

            // Make sure the number of arrays matches the number of the first (enclosures) array.
            if((enclosures == null) || (locationCodes == null) || (ccins == null) || (status == null) || (states == null))
            {
                responseStatusValue = new Short((short) 0x0105);
            }
            else if( (enclosures.length != locationCodes.length) ||
                     (enclosures.length != ccins.length)         ||
                     (enclosures.length != status.length)        ||
                     (enclosures.length != states.length) )
            {
                responseStatusValue = new Short((short) 0x0105);                
            }
        }
        
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "validateGetLocationCodeListResponse", responseStatusValue);

        return responseStatusValue;
    }
    
    /**
     * This convenience method returns the user-defined CEC name.
     * @return Returns the CEC name, or null object reference if not found.
     */
    @Override
    public String getCecName() throws FspCommandException
    {
        // Client failures are swallowed, so null means either that no name was set or that the
        // lookup failed.
        String cecName = null;
        try
        {
            cecName = getCecClient().getCECDataBean().getUserDefinedName();
        }
        catch (PIHscClientException e)
        {
        }
        return cecName;
    }

    /**
     * This method implements the inherited finalize.
     */
    @Override
    protected void finalize() throws Throwable
    {
        // Stops tracing for this object when the garbage collector finalizes it.
        peTrace.stop(this);
    }// end finalize()

    /**
     * This method returns the cecClient object associated with this instance.
     * The cecClient provides the communication pipe between this instance and the CEC. 
     */
    private PIHSCCECClient getCecClient()
    {
        // Called by nearly every command, so the factory is asked for a client for this system's
        // mtms each time a command runs.
        peTrace.traceMethodEntry(this, "getCecClient");
        PIHSCCECClient myCecClient = null;
        try
        {
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            myCecClient = fact.createCECClient(mtms.format(), true);
        }
        catch (PIHscClientException e)
        {
            peTrace.traceThrowable(e);
            myCecClient = null;
        }
        if (myCecClient != null)
        {
            // A client obtained from the factory replaces the stored one, so the field always
            // holds the latest client obtained.
            cecClient = myCecClient;
        }
        else
        {
            // On factory failure the previous client is returned; at first that is the one given
            // to create, which the constructor checked is not null.
            peTrace.traceMessage(this, "getCecClient", "getCecClient() unable to obtain new CEC client - using existing client");
        }
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getCecClient", cecClient);
        return cecClient;
    }// end getCecClient()
}
