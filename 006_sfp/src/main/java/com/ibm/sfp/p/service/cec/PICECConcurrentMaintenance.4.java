package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.CmServiceLockOwner;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import java.util.Vector;

public abstract class PICECConcurrentMaintenance
  extends DefaultServiceableElementMaintenance 
  implements ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener
{

   // Facades to utility classes used for tracing.

   protected final static PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
   
   protected PIHSCCECClient cecClient_ = null;

   /**
    * Bus ids read by VaryOnResources when it is constructed; they must be set before a vary-on
    * command is created for them to be sent.
    */
   protected Vector<Object> vVaryOnIOBusId = null;
   
   protected CmServiceLockOwner cmSvcLockOwner = null;
   
   /**
    * The identifier of the HMC that accessed the Service Interface code.
    */
   protected String hmcId = null;
   
   /**
    * An enumerated value that identifies the type of tool used by the HMC that accessed the Service 
    * Interface code.
    */
   protected int hmcToolType = Integer.MIN_VALUE;
   
   protected class DisplayServiceEffectGeneral extends CMCommandDriver
   {
      public DisplayServiceEffectGeneral(String strSECLocation)
      {
         super(strSECLocation);
         
         busyMessage_ = new LocalizableText("Querying service effect for location: " + strSECLocation);
         operationId_ = "DisplayServiceEffectSystem";
      }

      protected PICmCommandResult processCMCommand(boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed) throws ServiceableElementMaintenanceException
      {
         PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE, "DisplayServiceEffectGeneral", "processCMCommand", new String[]{"bExitCMCmdOnFailure", "bExitCMOpCannotProceed"}, new Object[]{new Boolean (bExitCMOpOnCmdFailure), new Boolean(bExitCMOpOnCannotProceed)}, TraceUtilVoid.INSTANCE);

         PICmDisplayServiceEffectResult cmCmdResult = null;

         try
         {
            showBusy(busyMessage_);
            
            // fireCommand never throws on a client failure; it wraps the PIHscClientException in a
            // failed result instead, so failures surface through commandCompletedSuccessfully
            // rather than through an exception.
            cmCmdResult = (PICmDisplayServiceEffectResult)fireCommand();
         
            destroyBusy();
         
            // Only a failed command is examined further; a successful result is returned as it is,
            // with no processing of its result.
            if ( !cmCmdResult.commandCompletedSuccessfully() )
            {
               // If a CM operation is already pending, the result is handled by examining the 
               //  current service lock owner; otherwise the failure is processed normally.
               PICmOperationStatus cmOpStatus = cmCmdResult.getCmOperationStatus();
               
               if ( cmOpStatus != null && cmOpStatus.isCmOperationPending() )
               {
                  PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "cmOpStatus.isCmOperationPending()", TraceUtilFormat.SINGLE_LINE, "true");
                  processCmOpPendingCmdResult(cmCmdResult);
               }
               else
               {
                  processCMCommandResult(cmCmdResult, true, true);
               }
            }         
         }
         catch ( ServiceableElementMaintenanceException e)
         {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Caught exception processing CM command:  " + e.toString());

            destroyBusy();
            
            throw e;
         }
         finally
         { 
            // This finally block runs after the catch block and after normal completion, so
            // destroyBusy is called two or three times on every path; it must tolerate being
            // called when no busy indicator is showing.
            destroyBusy();
         }

         // If fireCommand returned null, cmCmdResult is null here and this line throws a
         // NullPointerException, but fireCommand in this class always returns a result object,
         // including on client failure.
         PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "DisplayServiceEffectGeneral", "processCMCommand", cmCmdResult.getCommandResultMessage());
         
         return cmCmdResult;
      }
      
      protected void processCmOpPendingCmdResult(PICmDisplayServiceEffectResult cmCmdResult) throws ServiceableElementMaintenanceException
      {
         PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE, "DisplayServiceEffectGeneral", "processCmOpPendingCmdResult", TraceUtilVoid.INSTANCE);

         // This local shadows the outer cmSvcLockOwner field, so the lock owner found here is
         // never stored on the enclosing object.
         CmServiceLockOwner cmSvcLockOwner = null;
         
         try
         {
            // The lock is queried for the power domain location of this driver, not for the FRU
            // location, so the owner found may hold the lock for any FRU in that domain.
            cmSvcLockOwner = queryServiceLock(super.getPowerDomainLocation());
            
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "--", "cmSvcLockOwner", TraceUtilFormat.MULTI_LINE, cmSvcLockOwner);
            
            if ( cmSvcLockOwner != null )
            {
               // If the service lock is not owned by this HMC, report the failed command result.
               if (!(cmSvcLockOwner.isServiceLockOwner(hmcToolType, hmcId)))
               {
                  super.processCMCommandResult(cmCmdResult, true, true);                  
               }
               else
               {
                  // The reset uses the FRU location recorded by the current lock owner, so the
                  // lock that is released is the one actually held, whatever location this command
                  // was started for.
                  if ( shouldServiceLockBeReset("DisplayServiceEffect", super.getPowerDomainLocation(), cmSvcLockOwner) )
                  {
                     // The service lock is owned by this HMC and the user chose to reset it.
                     ResetServiceLock resetServiceLock = new ResetServiceLock(cmSvcLockOwner.getFruLocationCode(), PICmPhase.PRE_FRU_EXCHANGE, true);
                     
                     resetServiceLock.processCMCommand(true, true);
                  }
               }
            }
         }
         catch (QueryServiceLockException e) 
         {
            PETRACE_UTIL.trace(userData, e);
            
            super.processCMCommandResult(cmCmdResult, true, true);
         }                  

         PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "DisplayServiceEffectGeneral", "processCmOpPendingCmdResult", TraceUtilVoid.INSTANCE);
      }

      public PICmCommandResult fireCommand() throws ServiceableElementMaintenanceException
      {
         PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "DisplayServiceEffectSystem", "fireCommand", TraceUtilVoid.INSTANCE);
         PICmCommandResult cmCmdResult = null;
         
         try
         {
            // The first argument is always 0 and the third is always null; only the service type
            // derived from serviceableElement varies between calls.
            PropertyBean resultsBean = cecClient_.displayServiceEffect((short)0, (short)getServiceType(serviceableElement), null);
            
            cmCmdResult = new PICmDisplayServiceEffectResult(userData, operationId_, super.getPowerDomainLocation(), getStatusBitMask(), resultsBean);
         }
         catch (PIHscClientException e)
         {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Caught exception on call to PICmCIMClient.displayServiceEffect:  " + e);
            PETRACE_UTIL.trace(userData, e);
            
            cmCmdResult = new PICmDisplayServiceEffectResult(userData,operationId_, e);
         }

         PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "DisplayServiceEffectSystem", "fireCommand", cmCmdResult);
         return cmCmdResult;
      }
   }
   
   /**
    * Carries the query result that failed, so a handler can still inspect the partial result and
    * its message along with the exception text.
    */
   protected class QueryServiceLockException extends Exception
   {
       private PICmQueryServiceLockResult cmQueryServiceLockResult = null;

       public QueryServiceLockException(PICmQueryServiceLockResult cmQueryServiceLockResult, String strMsg)
       {
          super(strMsg);

          this.cmQueryServiceLockResult = cmQueryServiceLockResult;
       }

       public QueryServiceLockException(PICmQueryServiceLockResult cmQueryServiceLockResult, String strMsg, Throwable causedBy)
       {
           super(strMsg, causedBy);
           
           this.cmQueryServiceLockResult = cmQueryServiceLockResult;
       }

       public PICmQueryServiceLockResult getQueryServiceLockResult()
       {
          return cmQueryServiceLockResult;
       }
   }
   
   /**
    * Takes a snapshot of the enclosing vVaryOnIOBusId when it is constructed; changes to that
    * vector afterwards are not seen by this command.
    */
   protected class VaryOnResources extends ResourceAllocationProcedure
   {
      protected int queryType_;
      protected String[] astrVaryOnBusId = null;

      public VaryOnResources(String strSecLocation, int queryType)
      {
         super(strSecLocation);
         
         StringBuffer sbMsg = new StringBuffer("Varying on I/O resources for ");
         sbMsg.append(strSecLocation).append(" power domain");
         
         LocalizableText ltBusyMsg = new LocalizableText(PICmText.VARY_ON_RESOURCES_BUSY_MSG.toString());
         ltBusyMsg.setSubst(new String[] { strSecLocation });
         busyMessage_ = ltBusyMsg;
         
         operationId_ = "VaryOnResources";
         queryType_ = queryType;

          // Only pass the I/O bus ids when partitions using the resource are to be varied on.
          astrVaryOnBusId = (varyOnPartitionsUsingResource() && vVaryOnIOBusId != null && vVaryOnIOBusId.size() > 0) ? (String[])
                  vVaryOnIOBusId.toArray(new String[vVaryOnIOBusId.size()]) : new String[0];
          
          for(int aii=0; aii<astrVaryOnBusId.length; aii++)
          {
             PETrace.petrace(userData, "VaryOnResources.astrVaryOnBusId["+aii+"]="+astrVaryOnBusId[aii]);      
             
          }           
      }

      public PICmCommandResult fireCommand() throws ServiceableElementMaintenanceException
      {
          PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE, "VaryOnResources", "fireCommand", TraceUtilVoid.INSTANCE); 
          PICmCommandResult cmCmdResult = null;

          try 
          {
              PropertyBean resultsBean = null;
              
                 // Hot repair or upgrade FRUs are activated through activateHotFRU; every other
                 // element, including one that is not a PIDefaultCecFru, takes the plain vary-on
                 // path with the same arguments.
                 if (serviceableElement instanceof PIDefaultCecFru  && ((PIDefaultCecFru)serviceableElement).isHotRepairOrUpgrade())
                 {
                    resultsBean = cecClient_.activateHotFRU(queryType_, astrVaryOnBusId);
                    
                 }
                 else
                     
                 {
                    resultsBean = cecClient_.varyOnResources(queryType_, astrVaryOnBusId);
                                        
                 }

              cmCmdResult = new PICmVaryOnResourcesResult(userData, operationId_, super.getPowerDomainLocation(), resultsBean);

          } 
          catch (PIHscClientException e) 
          {
              PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Caught exception on call to PICmCIMClient.VaryOnResources:  " + e);
              PETRACE_UTIL.trace(userData, e);
              
              cmCmdResult = new PICmVaryOnResourcesResult(userData, operationId_, e);
              
          }

          PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.MULTI_LINE, "VaryOnResources", "fireCommand", cmCmdResult);
          return cmCmdResult;
      }
      
      /**
       * Returns null; fireCommand in this class calls the client directly, so doCommand is not
       * used on the vary-on path.
       */
      protected PropertyBean doCommand() throws PIHscClientException
      {
          return null;
      }
   }

   /**
    * Behaves exactly like VaryOnResources, including its fireCommand; only the class type differs.
    */
   protected class AddIOResources extends VaryOnResources
   {
      public AddIOResources(String strSecLocation, int queryType)
      {
         super(strSecLocation, queryType);
      }
      
      protected PropertyBean doCommand() throws PIHscClientException
      {
          return null;
      }
   }

   /**
    * Command failures in resource allocation are shown as a text message and never end the CM
    * operation: processCMCommandResult always returns true and ignores both exit flags.
    */
   protected abstract class ResourceAllocationProcedure extends CMCommandDriver
   {
       public ResourceAllocationProcedure(String strSecLocation )
       {
           super(strSecLocation);
       }
       
       protected boolean processCMCommandResult(PICmCommandResult cmCmdResult, boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed) throws ServiceableElementMaintenanceException
       {
           PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "CMCommandDriver", "ResourceAllocationProcedure", new String[] { "cmCmdResult", "bExitCMOpOnCmdFailure",
                   "bExitCMOpOnCannotProceed" }, new Object[] { cmCmdResult.getCommandResultMessage(), new Boolean(bExitCMOpOnCmdFailure),
                   new Boolean(bExitCMOpOnCannotProceed) }, TraceUtilVoid.INSTANCE);
           
           if (!cmCmdResult.commandCompletedSuccessfully())
           {
               displayTextMessage(cmCmdResult.getCommandResultMessage());
           }
           return true;
       }
   }

   protected class AddNodeResources extends ResourceAllocationProcedure
   {
      protected int resType_;
      protected String lparName_;

      public AddNodeResources(String strSecLocation, String lparName, int resType)
      {
          super(strSecLocation);
          
          resType_ = resType;
          LocalizableText ltBusyMsg = null;
          
          // Resource type 1 is memory; anything else is processors.
          if (resType_ == 1)
          {
              ltBusyMsg = new LocalizableText(PICmText.ADD_NODE_RESOURCES_MEMORY_BUSY_MSG.toString());
          }
          else
          {
              ltBusyMsg = new LocalizableText(PICmText.ADD_NODE_RESOURCES_CPU_BUSY_MSG.toString());
          }
          
          ltBusyMsg.setSubst(new String[] { strSecLocation });
          busyMessage_ = ltBusyMsg;
          
          lparName_ = lparName;           
          // The resource type is put into the operation id, for example "AddNodeResources(1)" for
          // memory, so trace entries tell the two kinds apart.
          operationId_ = "AddNodeResources(" + resType_ + ")";
      }

      public PICmCommandResult fireCommand() throws ServiceableElementMaintenanceException
      {
          PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, operationId_, "fireCommand", TraceUtilVoid.INSTANCE);
          PICmCommandResult cmCmdResult = null;

          try 
          {
              PropertyBean resultsBean;
              
              if (resType_ == 1)
              {
                  // The second argument is always 0, so the amount is not chosen by this command.
                  resultsBean = cecClient_.assignMemResources(lparName_, 0);
              }
              else
              {
                  // Every numeric argument after the partition name is passed as zero.
                  resultsBean = cecClient_.assignProcessorResources(lparName_,(short) 0, 0L, 0, 0);
              }

              cmCmdResult = new PICmAddNodeResourcesResult(userData, operationId_, resType_, resultsBean, super.getPowerDomainLocation());
          } 
          catch (PIHscClientException e) 
          {
              // Unlike the other commands, a client failure here is not traced; it is only wrapped
              // in the result.
              cmCmdResult = new PICmAddNodeResourcesResult(userData, operationId_, resType_, e);
          }

          PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, operationId_, "fireCommand", cmCmdResult);
          return cmCmdResult;
      }
   }
   protected class RestoreNodeResource extends ResourceAllocationProcedure
   {
       protected int queryType_;
       protected int resourceType_;

       public RestoreNodeResource(String strSecLocation, int queryType, int resourceType)
       {
           super(strSecLocation);
           
           LocalizableText ltBusyMsg = null;
           
           // Resource type 1 is memory; anything else is processors.
           if(resourceType == 1)
           {
               ltBusyMsg = new LocalizableText(PICmText.RESTORE_NODE_RESOURCES_MEMORY_BUSY_MSG.toString());
               ltBusyMsg.setSubst(new String[] { strSecLocation });
               
           }
           else
           {
               ltBusyMsg = new LocalizableText(PICmText.RESTORE_NODE_RESOURCES_CPU_BUSY_MSG.toString());
               ltBusyMsg.setSubst(new String[] { strSecLocation });
           }
           
           busyMessage_ = ltBusyMsg;
           
           operationId_ = "RestoreNodeResource";
           queryType_ = queryType;
           resourceType_ = resourceType;
           
       }
      
       public PICmCommandResult fireCommand() throws ServiceableElementMaintenanceException
       {
          PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,"RestoreNodeResource", "fireCommand", TraceUtilVoid.INSTANCE);
           PICmCommandResult cmCmdResult = null;

          try 
          {
              // queryType_ is narrowed to short, so values outside -32768 to 32767 wrap; for
              // example 65537 becomes 1.
              PropertyBean resultsBean = cecClient_.restoreNodeResource((short)queryType_, resourceType_);

              cmCmdResult = new PICmRestoreNodeResourceResult(userData, operationId_, resourceType_, resultsBean, super.getPowerDomainLocation());
          } 
          catch (PIHscClientException e) 
          {
              PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Caught exception on call to PICmCIMClient.restoreNodeResource:  " + e);
              PETRACE_UTIL.trace(userData, e);
              
              cmCmdResult = new PICmRestoreNodeResourceResult(userData, operationId_, resourceType_, e);
          }

          PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,"RestoreNodeResource", "fireCommand", cmCmdResult);
          return cmCmdResult;
       }
   }
}
