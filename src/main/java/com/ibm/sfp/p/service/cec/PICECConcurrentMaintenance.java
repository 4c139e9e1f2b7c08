package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PIHscInfoDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.CmServiceLockOwner;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecRunState;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.ResultsAnd4ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.VerifyUtils;
import java.util.HashMap;
import org.snia.wbem.cim.UnsignedInt32;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import org.snia.wbem.cim.UnsignedInt16;
import java.util.BitSet;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBAllocateResourceSelection;
import com.ibm.sfp.p.service.panel.PBFullSystemProfile;
import com.ibm.sfp.p.service.panel.PBMDCMode;
import com.ibm.sfp.p.service.panel.PBSelectPartition;
import com.ibm.sfp.p.service.panel.PBSelectProfile;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.ValueException;
import java.util.ArrayList;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.hw.CecStateSummary;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeEvent;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.panel.PBUseDLPAR;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Implementation of the ServiceableElementMaintenance interface to support
 * concurrent maintenance of a CEC.
 * This implements the functionality required to query, set and reset the
 * service lock, and determine whether or not concurrent maintenance operations
 * are supported. Also, the fru and system level deactivations are implemented.
 */
public abstract class PICECConcurrentMaintenance extends DefaultServiceableElementMaintenance
   implements ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener
{
   /**
    * Exception thrown to indicate that the QueryServiceLock cm command could not be
    * executed properly (either because of an exception during execution or because the
    * CM command completed with a non-success return code).
    */
   protected class QueryServiceLockException extends Exception 
   {
      
      /**
       * The service lock result object from the command attempt.
       */
      private PICmQueryServiceLockResult cmQueryServiceLockResult = null;
      
      /**
       * Construct an instance of this class with the supplied error message.  A
       * reason as to why the CM command failed should be provided in the supplied
       * error message.
       * @param cmQueryServiceLockResult the service lock result object from the failed attempt to
       * execute the QueryServiceLock command (may be null).
       * @param strMsg the message noting what went wrong executing the QueryServiceLock
       * command.
       */
      public QueryServiceLockException(PICmQueryServiceLockResult cmQueryServiceLockResult, String strMsg) {
         // The result may be null when the command never produced one, as in the catch path of
         // queryServiceLock.
         super(strMsg);
         
         this.cmQueryServiceLockResult = cmQueryServiceLockResult;         
      }
      
      /**
       * Construct an instance of this class with the supplied error message and
       * exception object that was caught when trying to execute the QueryServiceLock
       * command.  A reason as to why the CM command failed should be provided in
       * the supplied error message.
       * @param cmQueryServiceLockResult the service lock result object from the failed attempt to
       * execute the QueryServiceLock command (may be null).
       * @param strMsg the message noting what went wrong executing the QueryServiceLock
       * command.
       * @param causedBy the exception that caused the QueryServiceLock command
       * to fail to execute properly.
       */
      public QueryServiceLockException(PICmQueryServiceLockResult cmQueryServiceLockResult, String strMsg, Throwable causedBy) {
         // The cause keeps the underlying failure attached to this exception's stack trace.
         super(strMsg, causedBy);          
         
         this.cmQueryServiceLockResult = cmQueryServiceLockResult;
      }
      
      
      /**
       * Return the service lock result object from the failed attempt to execute QueryServiceLock.
       * @return The object returned from the failed call to QueryServiceLock (could be null).
       */
      public PICmQueryServiceLockResult getQueryServiceLockResult() {
         // Returns null when the command failed before producing a result.
         return cmQueryServiceLockResult;
      }
   }

   /**
    * Trace masks for the PICECConcurrentMaintenance
    */
   protected static final String TRACE_MASKT = "XRVCMWRT";
   /**
    * These mask strings are passed as trace masks throughout the class and must match what the
    * trace utility filters on.
    */
   protected static final String TRACE_MASKF = "XRVCMWRF";
   protected static final String TRACE_MASKD = "XRVCMWRD";

   /**
    * The maximum number of times that most CM Commands should be retried
    * once they have failed.
    */
   protected static final int MAX_CM_CMD_RETRIES = 2;

   /**
    * An instance of the trace utility for internal use in this class.
    */
   protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();

   /**
    * The PIHSCCECClient instance associated with the CEC being worked with
    * during this concurrent maint op.
    */
   protected PIHSCCECClient cecClient_ = null;

   /**
    * To track IO buses varied on.
    */
   protected Vector<Object> vVaryOnIOBusId = null;

   /**
    * The CmServiceLockOwner for this instance.
    */

   protected CmServiceLockOwner cmSvcLockOwner;
   
   /**
    * Stays null unless the constructor finds an HMC entry flagged as this HMC.
    */
   protected String hmcId;
   
   /**
    * Integer.MIN_VALUE means the tool type of this HMC has not been found. It keeps that value
    * when the constructor finds no entry flagged as this HMC.
    */
   protected int hmcToolType = Integer.MIN_VALUE;

   /**
    * Indicates whether or not the object is expected to operate in a delayed
    * manner.
    */
   protected boolean delay_ = false;

   /**
    * Indicates whether or not this instance had to exit rather than continue
    * normal processing.
    */
   protected boolean exited_ = false;

   /**
    * TRUE indicates that the object can perform concurrent maintenance.
    */
   protected boolean concurrent_ = true;

   /**
    * TRUE indicates "finalize" started.
    */
   protected boolean doingFinalize = false;

   /**
    * Indicates whether a critical error has been posted.
    */
   protected boolean bCriticalErrorPosted_ = false;

   /**
    * Fru status indicators.
    */
   protected final int PRESENT = 31;
   /**
    * Declared with the same values and order as PRESENT. They are instance constants rather than
    * static.
    */
   protected final int FUNCTIONAL = 30;
   protected final int REPAIR_ALLOWED = 29;
   protected final int ADD_ALLOWED = 28;
   protected final int REMOVE_ALLOWED = 27;
   protected final int CONC_MAINT_DISABLED = 26;

   /**
    * Concurrent maintenance states received from CM
    */
   protected final short PROCEED = 1;
   /**
    * Declared with the same values as PROCEED. The gap between 3 and 8 is left as it stands.
    */
   protected final short IN_PROGRESS = 2;
   protected final short OTHER_REPAIR_REQUIRED_FIRST = 3;

   protected final short NOT_SUPPORTED = 8;
   protected final short MAX_CONFIG_REACHED = 9;
   protected final short SKIP_INSTALL = 10;

   /**
    * Current CEC power state as returned from CM.  Defaults to powered off.
    */
   protected CurrentCecPowerState cecPowerState = CurrentCecPowerState.CEC_POWERED_OFF; //initialized to lowest level known

   /**
    * The current CEC run state as reported by CM.  Defaults to not running.
    */
   protected CurrentCecRunState cecRunState = CurrentCecRunState.CEC_NOT_RUNNING;   
   
   /**
    * The result from the system level command.
    */
   protected PICmSystemLevelResult systemLevelResult = null;
   
   /**
    * Flag indicating whether or not the managed system is currently connected
    * to the HMC.
    */
   protected boolean bManagedSystemIsConnected = true;
   
   /**
    * Construct a PICECConcurrentMaintenance instance. The supplied
    * ServiceableElement and user defined data will be used throughout
    * the life of the ServiceableElementMaintenance instance.
    * @param hostName The host name (only traced here).
    * @param cecName The name of the cec, either its connection name or its MTMS.
    * @param isMtmsName TRUE indicates the cecName parameter is a "mtms" name.
    * FALSE indicates the parameter is a "connection name".
    * @param version The version of the ServiceableElementMaintenance interface (only traced here).
    * @param serviceableElement An object that represents the unique element that the
    * ServiceableElementMaintenance object will be maintaining.
    * @param userData An object that is to be provided to the
    * ServiceableElementMaintenance implementation when the object is constructed.
    * @throws ServiceableElementMaintenanceException If a problem occurs during creation.
    */
   public PICECConcurrentMaintenance(String hostName, String cecName, boolean isMtmsName,
      String version, ServiceableElement serviceableElement, Map userData)
      throws ServiceableElementMaintenanceException
   {
      // userData is traced here before setUserData runs, so this entry trace sees whatever value
      // the field held before construction.
      PETRACE_UTIL.traceMethod(this.userData, 1, TRACE_MASKT, "-> ctor ",
         TraceUtilFormat.MULTI_LINE, "PICECConcurrentMaintenance", "PICECConcurrentMaintenance",
         new String[] { "hostName", "cecName", "isMtmsName", "version", "serviceableElement", "userData" },          
         new Object[] { hostName, cecName, new Boolean( isMtmsName ), version, serviceableElement, userData },
         TraceUtilVoid.INSTANCE );

      setServiceableElement(serviceableElement);
      setUserData(userData);

      try {
         PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();

         //create the client for the CEC being worked with
         cecClient_ = fact.createCECClient(cecName, isMtmsName);

         // A null client is treated as a construction failure, so every later method can use
         // cecClient_ without a null check.
         if (cecClient_ == null) {
            PETrace.petrace(this.userData, TRACE_MASKF,
               "<-! PICECConcurrentMaintenance ctor, unable to create PIHSCCECClient (null returned)");

            throw new ServiceableElementMaintenanceException(
               "PICECConcurrentMaintenance ctor, unable to create PIHSCCECClient (null returned)");
         }
         
         PETrace.petrace(this.userData, TRACE_MASKF,
            "PICECConcurrentMaintenance ctor, PIHSCCECClient created");
         
         //remember the id and tool type of this HMC
         Hashtable ht = cecClient_.getHmcInformation();
         // Only the entry flagged as this HMC sets hmcId and hmcToolType. If no entry is flagged,
         // or the table is empty, hmcId stays null and hmcToolType stays Integer.MIN_VALUE, and
         // both are passed on that way to the lock owner checks and CmServiceLockOwner. If several
         // entries are flagged, the last one enumerated wins.
         if (!ht.isEmpty()) {
            // Only the values of the table are walked. Each one is cast to PIHscInfoDataBean, so
            // any other type fails the cast and ends up in the catch below.
            Enumeration hmcs = ht.elements();
            PIHscInfoDataBean hidb = null;
            while (hmcs.hasMoreElements()) {
               hidb = (PIHscInfoDataBean)hmcs.nextElement();
               if (hidb.getThisHmcBool()) {
                  hmcId = hidb.getHmcId();
                  hmcToolType = hidb.getToolType().intValue();
               }
            }
         }
         PETrace.petrace(this.userData, TRACE_MASKF,
            "PICECConcurrentMaintenance ctor, HSC MTMS=" + hmcId);
      }

      catch (Throwable exception) {
         PETrace.petrace(this.userData, TRACE_MASKT,
            "<-! PICECConcurrentMaintenance ctor, exception caught in ctor: " + exception);
         PETrace.petrace(this.userData, exception);
         // Any Throwable is wrapped, including Errors and the exception thrown above for a null
         // client, so callers only see ServiceableElementMaintenanceException. The null-client
         // exception therefore ends up wrapped inside another one.
         throw new ServiceableElementMaintenanceException(exception);
      }

      PETRACE_UTIL.traceMethod(this.userData, 1, TRACE_MASKT, "<- ctor ",
         TraceUtilFormat.MULTI_LINE, "PICECConcurrentMaintenance", "PICECConcurrentMaintenance",
         TraceUtilVoid.INSTANCE);
   }

   /**
    * This method gets called to establish ownership of the service lock on a
    * given fru. On success the lock owner info for this HMC is remembered.
    * @param powerDomainLocation The location of the fru to set the service
    * lock for.
    * @throws ServiceableElementMaintenanceException If the SetServiceLock
    * cm command could not be executed properly.
    */
   @Override
   public void setServiceLock(String powerDomainLocation)
      throws ServiceableElementMaintenanceException
   {
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "setServiceLock", new String[] { "powerDomainLocation" },
         new Object[] { powerDomainLocation }, TraceUtilVoid.INSTANCE );

      try {
         //perform the SetServiceLock command
         SetServiceLock setServiceLock = new SetServiceLock(powerDomainLocation, PICmPhase.PRE_FRU_EXCHANGE);
         // Any failure of the command here propagates to the catch below.
         PICmSetServiceLockResult cmCmdResult = (PICmSetServiceLockResult) setServiceLock.processCMCommand(true, true);
         
         //if this is a successful lock then indicate it
         if (cmCmdResult.commandCompletedSuccessfully()) {
            // The owner is recorded only on a successful completion. A command that completes with
            // a non-success code leaves cmSvcLockOwner unchanged and throws nothing here.
            cmSvcLockOwner = new CmServiceLockOwner(hmcToolType, hmcId,
                                                    getServiceType(serviceableElement), 
                                                    powerDomainLocation);
         }                     
      }

      //If this was caught here, we've already tried to set the lock and it
      //failed. So, don't try to reset the service lock, just rethrow the
      //exception.
      catch (Throwable e) {
         // Rethrown as is so the exception is not wrapped a second time. Only other throwables are
         // traced and wrapped below.
         if (e instanceof ServiceableElementMaintenanceException)
            throw (ServiceableElementMaintenanceException) e;

         PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e,
            ServiceableElementMaintenanceException.class);

         throw new ServiceableElementMaintenanceException(e);
      }

      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "setServiceLock", TraceUtilVoid.INSTANCE );
   }

   /**
    * This method gets called to free the service lock on a given fru.
    * @param powerDomainLocation The location of the fru to free the service
    * lock for.
    * @throws ServiceableElementMaintenanceException If a problem occurs.
    */
   @Override
   public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
   {
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "resetServiceLock", new String[] { "powerDomainLocation" },
         new Object[] { powerDomainLocation }, TraceUtilVoid.INSTANCE );

      // Built outside the try so a failure while constructing the command reaches the caller
      // without the prompt below.
      ResetServiceLock resetServiceLock = new ResetServiceLock(powerDomainLocation, PICmPhase.POST_FRU_EXCHANGE, true);

      try {
         //execute the ResetServiceLock command
         PICmResetServiceLockResult cmCmdResult = (PICmResetServiceLockResult) resetServiceLock.fireCommand();
         
         //if the service lock could not be reset then make a note of it
         if (!cmCmdResult.commandCompletedSuccessfully()) {
            // A non-success result is only traced. The caller is not told, so the lock may still
            // be held after this returns.
            PETrace.petrace(userData, "PICECConcurrentMaintenance.resetServiceLock failed: " + cmCmdResult.getCommandResultMessage());
         } else {
            cmSvcLockOwner = null;
         }                     
      }
      catch (ServiceableElementMaintenanceException e) {
         //Prompt the user about the failure unless the critical error path has been taken
         if (!isCriticalErrorDetectedPath()) {
            String strPromptMsg = e.getMessage();
            String strOption = PICmText.COMPLETE_CM_OP_FORCE_LOCK_RESET_BUTTON_TITLE.toString();
            // Only the force-reset option is offered. Its choice is ignored here, whatever prompt
            // returns.
            prompt(strPromptMsg, strOption, null, null, 0);            
         }
      }

      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "resetServiceLock", TraceUtilVoid.INSTANCE );
   }

   /**
    * This method is used to query the service lock on a given fru.
    * @param powerDomainLocation The location of the fru to query the service
    * lock for.
    * @return The CmServiceLockOwner reported by the QueryServiceLock command.
    * @throws QueryServiceLockException The command failed or completed with a
    * non-success return code.
    */
   protected CmServiceLockOwner queryServiceLock(String powerDomainLocation) throws QueryServiceLockException{      
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "queryServiceLock", new String[] { "powerDomainLocation" },
         new Object[] { powerDomainLocation }, TraceUtilVoid.INSTANCE );

      // Remains null unless the command completes successfully.
      CmServiceLockOwner cmServiceLockOwner = null;
            
      QueryServiceLock queryServiceLock = new QueryServiceLock(powerDomainLocation);

      PICmQueryServiceLockResult cmCmdResult = null;      
      try {
         // Unlike the other commands this one is called with (false, false), so its failures reach
         // the caller through the QueryServiceLockException paths below.
         cmCmdResult = (PICmQueryServiceLockResult) queryServiceLock.processCMCommand(false, false);
         
         //if not a success then throw an exception indicating why
         if (!cmCmdResult.commandCompletedSuccessfully()) {
            StringBuffer sbMsg = new StringBuffer("The QueryServiceLock command failed with rc=");
            sbMsg.append(cmCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId()).append(", \"");
            sbMsg.append(cmCmdResult.getCommandResultMessage()).append("\"");
            PIHscClientException clientExc = cmCmdResult.getException();
            
            // The client exception, when present, is kept as the cause so its stack trace is not
            // lost.
            QueryServiceLockException qsle = (clientExc == null ?
                                              new QueryServiceLockException(cmCmdResult, sbMsg.toString()) :
                                              new QueryServiceLockException(cmCmdResult, sbMsg.toString(), clientExc));
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "Throwing QueryServiceLockException",  
               TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
            throw qsle;
         }
      }
      
      catch (ServiceableElementMaintenanceException e) {
         StringBuffer sbMsg = new StringBuffer("Caught");
         sbMsg.append(e.toString()).append(" executing QueryServiceLock command.");
         PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "Throwing QueryServiceLockException",  
            TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
         throw new QueryServiceLockException(null, sbMsg.toString(), e);
      }
      
      //return the lock owner info reported by a successful command
      if (cmCmdResult.commandCompletedSuccessfully()) {
         cmServiceLockOwner = cmCmdResult.getServiceLockOwnerInfo();
      }      
            
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE,
         "PICECConcurrentMaintenance", "queryServiceLock", cmServiceLockOwner );
      
      return cmServiceLockOwner;
   }

   /**
    * Checks whether a service lock owned by this HMC is held for a different
    * fru or operation and, if so, asks the user whether the lock should be freed.
    * @param strCmCmd The name of the operation, used in the prompt shown to the user.
    * @param powerDomainLocation The location of the fru being queried.
    * @param cmServiceLockOwner The CmServiceLockOwner that is to be checked.
    * @return true indicates the lock should be freed, false indicates the lock
    * should be left intact.
    * @throws ServiceableElementMaintenanceException If the service type cannot
    * be determined.
    */
   private boolean shouldServiceLockBeReset(String strCmCmd, String powerDomainLocation,
                                            CmServiceLockOwner cmServiceLockOwner)
      throws ServiceableElementMaintenanceException
   {
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "shouldServiceLockBeReset",
         new String[] { "powerDomainLocation", "cmServiceLockOwner" },
         new Object[] { powerDomainLocation, cmServiceLockOwner }, TraceUtilVoid.INSTANCE );

      boolean shouldResetLock = false;
      
      //if this HMC owns the lock but for a different fru or operation then prompt the user
      if (cmServiceLockOwner.isServiceLockOwner(hmcToolType, hmcId)) {
         if (!cmServiceLockOwner.isServiceLockOwnedFor(getServiceType(serviceableElement), powerDomainLocation)) {
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null,
               TraceUtilFormat.SINGLE_LINE,
               "The service lock is for CM operation on different fru, prompting user to see if it should be freed.");
            
            //indicate that the lock for the fru the user wants is being used for something else, tell them who owns the lock
            String strPromptMsg = MessageFormat.format(PICmText.CM_COMMAND_RC_NO_MATCHING_LOCK_W_RESPONSE_DATA_ERR_MSG.toString(),
               strCmCmd, String.valueOf(cmServiceLockOwner.getLockOwnerToolType()), cmServiceLockOwner.getLockOwnerId(), 
               String.valueOf(cmServiceLockOwner.getFruType()), cmServiceLockOwner.getFruLocationCode());
   
            String strFreeLockOption = PICmText.FREE_SERVICE_LOCK_BUTTON_TITLE.toString();
            String strDelayOption = PICmText.DELAY_CM_OP_BUTTON_TITLE.toString();
            String strExitCmOpOption = PICmText.EXIT_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString();
   
            // The result is true only when the user picks the free-lock option. Delay and exit
            // both leave the lock intact.
            shouldResetLock = prompt(strPromptMsg, strFreeLockOption, strDelayOption,
                                     strExitCmOpOption, 0);  
         }
      }
      
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "shouldServiceLockBeReset", new Boolean( shouldResetLock ) );
      
      return shouldResetLock;
   }

   /**
    * This method gets called to deactivate a fru in preparation for
    * performing concurrent maintenance against it. On failure the service
    * lock is reset.
    * @param powerDomainLocation The location of the fru to deactivate.
    * @throws ServiceableElementMaintenanceException If the deactivation
    * command could not be executed properly.
    */
   @Override
   public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
   {
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "elementLevelDeactivate", new String[] { "powerDomainLocation" },
         new Object[] { powerDomainLocation }, TraceUtilVoid.INSTANCE );

      //perform the command to deactivate the specified fru
      try {
         FruLevelDeactivate fruLevelDeactivate = new FruLevelDeactivate(powerDomainLocation);
         fruLevelDeactivate.processCMCommand(true, true);
      }
      // Release the service lock and rethrow the exception.
      catch (Throwable e) {
         // The lock is reset before rethrowing so a failed deactivation does not leave the fru
         // locked. resetServiceLock reports its own failures through trace or prompt rather than
         // throwing from the command, so the original exception is still the one that propagates.
         resetServiceLock(powerDomainLocation);

         // Rethrown as is so the exception is not wrapped a second time.
         if (e instanceof ServiceableElementMaintenanceException)
            throw (ServiceableElementMaintenanceException) e;

         PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e,
            ServiceableElementMaintenanceException.class);

         throw new ServiceableElementMaintenanceException(e);
      }

      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "elementLevelDeactivate", TraceUtilVoid.INSTANCE );
   }

   /**
    * This method gets called to determine if the currently supplied power
    * domain can be processed concurrently or not.
    * @param powerDomainLocation The location code of the fru to determine
    * whether it can be serviced concurrently.
    * @return The string "CONCURRENT" if the power domain can be serviced
    * concurrently, and the string "NON_CONCURRENT" if the power domain cannot
    * be serviced concurrently.
    * @throws ServiceableElementMaintenanceException If the display service
    * effect command could not be executed properly.
    */
   @Override
   public String getServiceEffect(String powerDomainLocation) throws ServiceableElementMaintenanceException
   {
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "getServiceEffect", new String[] { "powerDomainLocation" },
         new Object[] { powerDomainLocation }, TraceUtilVoid.INSTANCE );

      String returnValue = null;

      //perform the display service effect command against the specified fru
      try {
         DisplayServiceEffectGeneral displayServiceEffect = new DisplayServiceEffectGeneral(powerDomainLocation);
         PICmDisplayServiceEffectResult cmCmdResult = (PICmDisplayServiceEffectResult) displayServiceEffect.processCMCommand(true, true);
         
         //map the command result to a simple string indicating a concurrent or non-concurrent operation
         boolean bIsConcurrentOperation = true;         
         // bIsConcurrentOperation is always true and the trailing "&& true" has no effect, so the
         // result depends only on isCmOperationTypeAllowed.
         returnValue = (((cmCmdResult.getCmOperationStatus().isCmOperationTypeAllowed() && bIsConcurrentOperation) &&
                         true) ? "CONCURRENT" : "NON_CONCURRENT");
      }
      // Release the service lock and rethrow the exception.
      catch (Throwable e) {
         // As in elementLevelDeactivate, any failure of the query releases the service lock before
         // the exception is rethrown.
         resetServiceLock(powerDomainLocation);

         if (e instanceof ServiceableElementMaintenanceException)
            throw (ServiceableElementMaintenanceException) e;

         PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e,
            ServiceableElementMaintenanceException.class);

         throw new ServiceableElementMaintenanceException(e);
      }

      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "getServiceEffect", returnValue );

      return returnValue;
   }

   /**
    * System level verification is not performed by this class.
    * @param powerDomainLocation The location code of the serviceable element
    * to validate.
    * @throws ServiceableElementMaintenanceException Never thrown here.
    */
   @Override
   public void systemLevelVerify(String powerDomainLocation)
      throws ServiceableElementMaintenanceException
   {}

   /**
    * This method gets called to deactivate a system in preparation for
    * performing concurrent maintenance against it. On failure the service
    * lock is reset.
    * @param powerDomainLocation The location code of the serviceable element
    * to deactivate.
    * @throws ServiceableElementMaintenanceException If the deactivation
    * command could not be executed properly.
    */
   @Override
   public void systemLevelDeactivate(String powerDomainLocation)
      throws ServiceableElementMaintenanceException
   {
      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "systemLevelDeactivate", new String[] { "powerDomainLocation" },
         new Object[] { powerDomainLocation }, TraceUtilVoid.INSTANCE );

      try {
         SystemLevelDeactivate systemLevelDeactivate = new SystemLevelDeactivate(powerDomainLocation);
         systemLevelDeactivate.processCMCommand(true, true);
      }

      // Free the service lock then rethrow the exception
      catch (Throwable e) {
         PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, " -- ", "Caught exception",
            TraceUtilFormat.SINGLE_LINE, e.toString());
         PETRACE_UTIL.trace(userData, e);

         // Try to reset the service lock.
         resetServiceLock(powerDomainLocation);

         // Rethrown as is so the exception is not wrapped a second time.
         if (e instanceof ServiceableElementMaintenanceException) {
            throw (ServiceableElementMaintenanceException) e;
         } 
         
         PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e,
            ServiceableElementMaintenanceException.class);

         throw new ServiceableElementMaintenanceException(e);
      }

      PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
         "PICECConcurrentMaintenance", "systemLevelDeactivate", TraceUtilVoid.INSTANCE );
   }

	/**
	 * Perform concurrent maintenance operations at the system level for the specified fru.
	 * 
	 * <p>
	 * This method is called as the initial activation of maintaining a serviceable element. This method will be called
	 * only for root serviceable elements.
	 * </p>
	 * 
	 * <p>
	 * <b>Input:</b> Fru Location Code
	 * </p>
	 * 
	 * @param powerDomainLocation loc code
	 * @throws ServiceableElementMaintenanceException on detection of any error during activation of the service action
	 * @category ServiceableElementMaintenance method
	 */
	public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
		PETrace.petrace(this.userData, "XRVCMWRT", "-> PICECConcurrentMaintenance.systemLevelActivate("
				+ powerDomainLocation + ")");

		// by default we assume the managed system is connected
		this.bManagedSystemIsConnected = true;

		// Registering for primary FSP connection events is best effort. If the monitor cannot be
		// reached, the failure is traced and activation goes on without connection-change
		// notification.
		try {
			PETrace.petrace(this.userData, "XRVCMWRT",
					"PICECConcurrentMaintenance.systemLevelActivate - registering FspConnectionMonitor change events");
			FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(this.userData);
			fspConnectionMonitor.addListener(FspRole.PRIMARY, this);
		} // end of try block
		catch (Exception toss) {
			PETrace.petrace(this.userData, "XRVCMWRT",
					"PICECConcurrentMaintenance.systemLevelActivate - exception caught registering with FspConnectionMonitor: "
							+ toss);
			PETrace.petrace(this.userData, "XRVCMWRT", toss);
		} // end of catch block

		try {
			SystemLevelActivate systemLevelActivate = new SystemLevelActivate(powerDomainLocation);

			this.systemLevelResult = (PICmSystemLevelResult) systemLevelActivate.processCMCommand(true, true);
			// Any one of the three flags counts as success, so a command that only allows
			// continuing concurrently still leads on to restoring I/O resources.
			if (this.systemLevelResult.commandCompletedSuccessfully() || this.systemLevelResult.canCmOperationProceed()
					|| this.systemLevelResult.canContinueAsConcurrentMaintenance()) {
				PETrace.petrace(this.userData, "XRVCMWRF",
						"PICECConcurrentMaintenance.systemLevelActivate worked, attempting to restore I/O resources");
				// The bus ids are saved before restoreIOResources runs so that later steps can use
				// the list the command returned.
				this.vVaryOnIOBusId = this.systemLevelResult.getVaryOnIOBusId();

				this.restoreIOResources(powerDomainLocation);
			} // end of if block
			else {
				PETrace.petrace(this.userData, "XRVCMWRF", "PICECConcurrentMaintenance.systemLevelActivate failed");
			} // end of else block

		} // end of try block
		catch (Throwable e) {
			// A ServiceableElementMaintenanceException is rethrown unchanged so its message
			// reaches the caller; any other Throwable, including Errors, is traced and wrapped in
			// a new ServiceableElementMaintenanceException.
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			PETRACE_UTIL
					.trace(this.userData, 2, "XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} // end of catch block

		finally {
			// The listener is removed in the finally block so it does not outlive this activation,
			// whether the command worked, failed or threw. A failure here is only traced, so it
			// can never hide the outcome of the command.
			try {
				FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils
						.getFspConnectionMonitorInterface(this.userData);
				fspConnectionMonitor.removeListener(FspRole.PRIMARY, this);
			} // end of try block
			catch (Exception toss) {
				PETrace.petrace(this.userData, "XRVCMWRT",
						"PICECConcurrentMaintenance.systemLevelActivate - exception caught deregistering for FspConnectionMonitor change events:"
								+ toss);
				PETrace.petrace(this.userData, "XRVCMWRT", toss);
			}
		} // end of finally block

		PETrace.petrace(this.userData, "XRVCMWRT", "<- PICECConcurrentMaintenance.systemLevelActivate("
				+ powerDomainLocation + ")");
	}

	/**
	 * Turns the identify LED of the specified FRU on or off, if the serviceable element has an LED.
	 * 
	 * <p>
	 * <b>Input:</b> FRU locationcode, LED state (ON or OFF).
	 * </p>
	 * 
	 * @param fruLocation
	 *            loc code
	 * @param indicatorState
	 *            the state to change the LED indicator. ON = 1; OFF = 0
	 * @throws ServiceableElementMaintenanceException
	 *             on detection of any error while changing the LED state
	 * @category ServiceableElementMaintenance method
	 */
	public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException {
		PETrace.petrace(this.userData, "XRVCMWRT", "-> PICECConcurrentMaintenance.identify(" + fruLocation + ","
				+ indicatorState + ")");
		try {
			boolean bHasLED = false;
			// The LED is driven only when the element has a HAS_LED property set to Boolean true.
			// A missing element or property is treated as having no LED.
			if (this.serviceableElement != null && this.serviceableElement.getProperty("HAS_LED") != null
					&& ((Boolean) this.serviceableElement.getProperty("HAS_LED")).booleanValue() == true) {
				bHasLED = true;

			}
			if (bHasLED) {
				// failures here are caught locally
				// so they do not fail the overall service action
				try {
					// indicatorState 1 means on; any other value is treated as off, both for the
					// busy text and for the failure message.
					if (indicatorState == ID_ON)
						this.showBusy(new LocalizableText("Turning on LED at location: " + fruLocation));
					else
						this.showBusy(new LocalizableText("Turning off LED at location: " + fruLocation));

					// Each array holds one entry for the single FRU location, so the three arrays
					// stay the same length.
					cecClient_.setIdentifyLEDStates(new String[] { fruLocation },
							new Integer[] { new Integer(indicatorState) },
							new Integer[] { new Integer(2) });
					this.destroyBusy();
				} // end of try block
				catch (Exception toss) {
					this.destroyBusy();
					// continue processing

					PETrace.petrace(this.userData, "XRVCMWRT",
							"!!!PICECConcurrentMaintenance.identify exception caught (ignoring):" + toss);
					PETrace.petrace(this.userData, toss);
					// inform the user we have failed
					if (indicatorState == ID_ON)
						this.displayActivateLEDFailed(fruLocation);
					else
						this.displayDeactivateLEDFailed(fruLocation);

				} // end of catch block
				finally {
					this.destroyBusy();
				} // end of finally block

			} // end of if block
			else {
				PETrace.petrace(this.userData, "XRVCMWRF",
						"PICECConcurrentMaintenance.identify HAS_LED == false, NO-OP");
			} // end of else block

		} // end of try block
		catch (Throwable e) {
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			PETRACE_UTIL
					.trace(this.userData, 2, "XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} // end catch block
		PETrace.petrace(this.userData, "XRVCMWRT", "<- PICECConcurrentMaintenance.identify(" + fruLocation + ","
				+ indicatorState + ")");
	}

	// ----------------------------------------------------------------------

	/**
	 * Perform concurrent maintenance operations at the FRU level for the specified location.
	 * 
	 * <p>
	 * On failure the service lock for the location is reset.
	 * </p>
	 * 
	 * @param powerDomainLocation
	 *            loc code
	 * @throws ServiceableElementMaintenanceException
	 *             on detection of any error during the activation
	 * @category ServiceableElementMaintenance method
	 */
	public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
		PETrace.petrace(this.userData, "XRVCMWRT", "-> PICECConcurrentMaintenance.elementLevelActivate("
				+ powerDomainLocation + ")");
		try {
			FruLevelActivate fruLevelActivate = new FruLevelActivate(powerDomainLocation);
			fruLevelActivate.processCMCommand(true, true);

		} // end of try block
		catch (Throwable e) {
			// The service lock for the location is released before the exception is passed on, so
			// a failed FRU-level activation never leaves the location locked.
			this.resetServiceLock(powerDomainLocation);
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			PETRACE_UTIL
					.trace(this.userData, 2, "XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} // end of catch block

		PETrace.petrace(this.userData, "XRVCMWRT", "<- PICECConcurrentMaintenance.elementLevelActivate("
				+ powerDomainLocation + ")");
	}

	/**
	 * Tells whether partitions using the resource are varied on.
	 * 
	 * @return implementation specific flag
	 */

	abstract protected boolean varyOnPartitionsUsingResource();

	/**
	 * Get the service type for a serviceable element.
	 * 
	 * @param se the serviceable element.
	 * @return the service type
	 * @throws ServiceableElementMaintenanceException on detection of any error.
	 */
	protected abstract int getServiceType(ServiceableElement se) throws ServiceableElementMaintenanceException;

	/**
	 * Builds the three-option recovery panel for a plain message result.
	 */
	protected ResultsAnd3ButtonGroupDataBean beanSetup(String message) {
		ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();
		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());

		bean.setRadioButton1Title(PICmText.CONTINUE_CM_OP_NON_CONCURRENTLY_BUTTON_TITLE.toString());
		bean.setRadioButton2Title(PICmText.RETRY_COMMAND_BUTTON_TITLE.toString());
		bean.setRadioButton3Title(PICmText.DELAY_CM_OP_BUTTON_TITLE.toString());

		// Retry is preselected. RadioButton1 continues non-concurrently and RadioButton3 delays,
		// matching the branches in doRetry(ResultsAnd3ButtonGroupDataBean, String).
		bean.setButtongroupSelection(new String[] { "RadioButton2" });
		bean.hideCancelButton();

		// A missing LOCATION is shown as "unknown", and a missing DESC falls back to the location,
		// so the panel never shows null. The same fallback is used in every panel built by this
		// class.
		String location = (String) this.serviceableElement.getProperty("LOCATION");
		if (location == null)
			location = "unknown";

		String desc = (String) this.serviceableElement.getProperty("DESC");

		if (desc == null)
			desc = location;

		bean.setLocation(location);
		bean.setDescription(desc);
		bean.setText("");
		bean.setResults(message);

		return bean;
	}

	/**
	 * Builds the four-option recovery panel from a command result. Each option is enabled only if
	 * the result allows it.
	 */
	protected ResultsAnd4ButtonGroupDataBean beanSetup(PICmCommandResult cmCmdResult, boolean bEnableExitOption)
			throws ServiceableElementMaintenanceException {
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "-> ",
				TraceUtilFormat.MULTI_LINE, "PICECConcurrentMaintenance", "beanSetup", new String[] { "cmCmdResult" },
				new Object[] { cmCmdResult.getClass().getName() }, TraceUtilVoid.INSTANCE);

		ResultsAnd4ButtonGroupDataBean bean = new ResultsAnd4ButtonGroupDataBean();
		String selectedRadioButton = null;

		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());

		bean.setRadioButton1Title(PICmText.CONTINUE_CM_OP_CONCURRENTLY_BUTTON_TITLE.toString());
		// The first option that can be enabled becomes the default selection, in the order
		// concurrent, non-concurrent, retry, delay. For example, if only retry and delay are
		// allowed, RadioButton3 is preselected.
		if (!cmCmdResult.canContinueAsConcurrentMaintenance())
			bean.disableControl("RadioButton1");
		else
			selectedRadioButton = "RadioButton1";

		bean.setRadioButton2Title(PICmText.CONTINUE_CM_OP_NON_CONCURRENTLY_BUTTON_TITLE.toString());
		if (!cmCmdResult.canContinueAsNonConcurrentMaintenance())
			bean.disableControl("RadioButton2");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton2";

		if (!cmCmdResult.canContinueAsNonConcurrentMaintenance())
			bean.disableControl("RadioButton2");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton2";

		bean.setRadioButton3Title(PICmText.RETRY_COMMAND_BUTTON_TITLE.toString());
		if (!cmCmdResult.canRetryCommand())
			bean.disableControl("RadioButton3");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton3";

		bean.setRadioButton4Title(PICmText.DELAY_CM_OP_BUTTON_TITLE.toString());
		// Delay stays enabled when the caller asks for the exit option, even if the result does
		// not allow a delay.
		if (!cmCmdResult.canDelayServiceAction() && !bEnableExitOption)
			bean.disableControl("RadioButton4");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton4";

		// If all four options are disabled there is nothing the user could choose, so an exception
		// is thrown instead of showing a panel with no valid answer.
		if (selectedRadioButton != null)
			bean.setButtongroupSelection(new String[] { selectedRadioButton });
		else {
			StringBuffer sbMsg = new StringBuffer("ResultsAnd4ButtonGroupDataBean bean setup failed because none of");
			sbMsg.append(" the options can be enabled.");
			PETRACE_UTIL.trace(this.userData, 2, "XRVCMWRF", "-- ",
					"throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
			throw new ServiceableElementMaintenanceException(sbMsg.toString());
		}
		bean.hideCancelButton();

		String
			location = (String) this.serviceableElement.getProperty("LOCATION");
		if (location == null)
			location = "unknown";

		String desc = (String) this.serviceableElement.getProperty("DESC");

		if (desc == null)
			desc = location;

		bean.setLocation(location);
		bean.setDescription(desc);
		bean.setText("");
		bean.setResults(cmCmdResult.getCommandResultMessage());
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE,
				"PICECConcurrentMaintenance", "beanSetup", bean);
		return bean;
	}

	/**
	 * sets up a prompt with 3 radio buttons. If a button group should not contain 3 buttons, pass null for that text
	 * and it will be hidden. If the aim of the prompt is to make the user confirming a message, pass the message in
	 * strMsgText, set both option texts to error text for "no" and info text for "yes" and set the iOptionReturningTrue
	 * to 0 or 1.
	 * 
	 * @param strMsgText message to be printed
	 * @param strOption1 text for the first option, or null to hide it
	 * @param strOption2 text for the second option, or null to hide it
	 * @param strOption3 text for the third option, or null to hide it
	 * @param iOptionReturningTrue either 0,1 or 2 depending on which option index returns true
	 * @return true if the user has selected the option defined with iOptionReturningTrue
	 */
	protected boolean prompt(String strMsgText, String strOption1, String strOption2, String strOption3,
			int iOptionReturningTrue) {
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "-> ",
				TraceUtilFormat.MULTI_LINE, "PICECConcurrentMaintenance", "prompt", new String[] { "strMsgText",
						"strOption1", "strOption2", "strOption3", "iTrueOption" },
				new Object[] { strMsgText, strOption1, strOption2, strOption3, new Integer(iOptionReturningTrue) },
				TraceUtilVoid.INSTANCE);

		ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();

		bean.setText(strMsgText);
		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());
		if (strOption1 != null)
			bean.setRadioButton1Title(strOption1);
		else
			bean.hideControl("RadioButton1");

		if (strOption2 != null)
			bean.setRadioButton2Title(strOption2);
		else
			bean.hideControl("RadioButton2");

		if (strOption3 != null)
			bean.setRadioButton3Title(strOption3);
		else
			bean.hideControl("RadioButton3");

		// Any value other than 0 or 1 preselects the third button. Only 2 can make the method
		// return true for that button.
		if (iOptionReturningTrue == 0)
			bean.setButtongroupSelection(new String[] { "RadioButton1" });
		else if (iOptionReturningTrue == 1)
			bean.setButtongroupSelection(new String[] { "RadioButton2" });
		else
			bean.setButtongroupSelection(new String[] { "RadioButton3" });

		bean.hideCancelButton();

		String strLocation = (String) this.serviceableElement.getProperty("LOCATION");
		if (strLocation == null)
			strLocation = "unknown";

		String strDesc = (String) this.serviceableElement.getProperty("DESC");
		if (strDesc == null)
			strDesc = strLocation;

		bean.setLocation(strLocation);
		bean.setDescription(strDesc);
		bean.setText("");
		bean.setResults(strMsgText);

		boolean bResult;
		try {
			// replace shows the panel and returns the bean holding the user's choice. If anything
			// fails while showing it, the method returns false, the same as the user picking a
			// non-true option.
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, this.userData);
			// True only when the button the user selected is the one named by
			// iOptionReturningTrue. For example, with iOptionReturningTrue = 1, choosing the
			// second button returns true and choosing the first returns false.
			if (bean.isFirstRadioButtonSelected() && iOptionReturningTrue == 0)
				bResult = true;
			else if (bean.isSecondRadioButtonSelected() && iOptionReturningTrue == 1)
				bResult = true;
			else if (bean.isThirdRadioButtonSelected() && iOptionReturningTrue == 2)
				bResult = true;
			else
				bResult = false;
		}
		catch (Exception e) {
			bResult = false;
		}

		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
				"PICECConcurrentMaintenance", "prompt", Boolean.valueOf(bResult));

		return bResult;
	}

	/**
	 * As a last resort, if this object is collected while it still holds a CM lock owner, the lock
	 * for that owner's FRU location is released.
	 */
	protected void finalize() throws Throwable {
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "<> ",
				TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "finalize", TraceUtilVoid.INSTANCE);
		if (this.cmSvcLockOwner != null) {
			PETRACE_UTIL.trace(this.userData, 2, "XRVCMWRF", "-- ", "freeing CM lock for cmSvcLockOwner",
					TraceUtilFormat.MULTI_LINE, this.cmSvcLockOwner);
			this.resetServiceLock(this.cmSvcLockOwner.getFruLocationCode());
		}
	}

	/**
	 * Shows the three-option panel built by beanSetup(String) and acts on the choice. It returns
	 * true only when the user picks retry.
	 */
	protected boolean doRetry(ResultsAnd3ButtonGroupDataBean bean, String powerDomainLocation)
			throws ServiceableElementMaintenanceException {
		boolean retry = false;

		try {
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, this.userData);

			// The delay flag is cleared before the user's choice is handled, so only a delay
			// chosen now can leave it set.
			this.delay_ = false;
			if (bean.isSecondRadioButtonSelected()) {
				retry = true;
				PETrace.petrace(this.userData, "User has selected RETRY button");
			}
			else if (bean.isThirdRadioButtonSelected()) {
				PETrace.petrace(this.userData, "User has selected DELAY button");
				this.delayCMOperation(powerDomainLocation, null);
			}
			else { // first button: proceed as NONCONC

				PETrace.petrace(this.userData, "User has selected PROCEED as NONCONCURRENT service action");
				this.switchToNonConcurrent(powerDomainLocation);

			}

		}
		catch (Exception e) {
			retry = false;
		}

		return retry;
	}

	/**
	 * Shows the four-option panel built by beanSetup(PICmCommandResult, boolean) and acts on the
	 * choice. It returns true only when the user picks retry.
	 */
	protected boolean doRetry(PICmCommandResult cmCmdResult, ResultsAnd4ButtonGroupDataBean bean)
			throws ServiceableElementMaintenanceException {
		String powerDomainLocation = cmCmdResult.getPowerDomainLocation();
		boolean retry = false;

		try {
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd4ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, this.userData);
			this.delay_ = false;
			// Proceeding concurrently needs no action here. The method returns false, and the
			// caller carries on with the operation.
			if (bean.isFirstRadioButtonSelected())
				PETrace.petrace(this.userData, "User has selected PROCEED as CONCURRENT service action");
			else if (bean.isSecondRadioButtonSelected()) {
				PETrace.petrace(this.userData, "User has selected PROCEED as NONCONCURRENT service action");
				this.switchToNonConcurrent(powerDomainLocation);
			}
			else if (bean.isThirdRadioButtonSelected()) {
				retry = true;
				PETrace.petrace(this.userData, "User has selected RETRY button");
			}
			else if (bean.isFourthRadioButtonSelected()) {
				PETrace.petrace(this.userData, "User has selected DELAY button");
				this.delayCMOperation(powerDomainLocation, null);
			}
			else {
				PETrace.petrace(this.userData, "User has selected EXIT service action");
				this.exitCMOperation(powerDomainLocation);
			}
		}
		catch (Exception e) {
			retry = false;
		}

		return retry;
	}

	/**
	 * Shows the message in an OK-only panel. A display failure is only printed and is not passed
	 * back to the caller.
	 */
	protected void displayTextMessage(String strMsg) throws ServiceableElementMaintenanceException {
		strMsg = makeHTML(strMsg);

		TextOnlyOKButtonDataBean bean = new TextOnlyOKButtonDataBean();

		bean.setText(makeHTML(strMsg));

		GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
		try {
			bean = (TextOnlyOKButtonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean
					.getTemplateName(), bean, this.userData);
		}
		catch (HException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the current service lock state through the CEC client. The result is always a
	 * PICmQueryServiceLockResult, including on client failure.
	 */
	protected class QueryServiceLock extends CMCommandDriver {
		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public QueryServiceLock(String powerDomainLocation) {

			super(powerDomainLocation);
			busyMessage_ = PICmText.PERFORMING_QUERY_SERVICE_LOCK_BUSY_MSG;
			operationId_ = "QueryServiceLock";
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE, "QueryServiceLock", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmQueryServiceLockResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// Client failures are not propagated. They are wrapped into a result object
				// carrying the exception, so callers inspect the result rather than catching.
				resultsBean = cecClient_.queryServiceLock();
				cmCmdResult = new PICmQueryServiceLockResult(userData,
						super.getOperationId(), super.getPowerDomainLocation(),
						resultsBean);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.QueryServiceLock:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				cmCmdResult = new PICmQueryServiceLockResult(userData,
						operationId_, e);
			}

			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "QueryServiceLock", "fireCommand",
					cmCmdResult);
			return cmCmdResult;
		}
	}

	/**
	 * Releases a service lock, optionally forced. cmPhase is carried into the result for the
	 * caller's phase handling.
	 */
	protected class ResetServiceLock extends CMCommandDriver {
		private PICmPhase cmPhase = null;

		private boolean forceReset = false;

		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public ResetServiceLock(String powerDomainLocation, PICmPhase cmPhase,
				boolean forceReset) {

			super(powerDomainLocation);
			// Unlike QueryServiceLock, the busy text includes the power domain location, formatted
			// into the localized message.
			busyMessage_ = new LocalizableText(MessageFormat.format(
					PICmText.PERFORMING_RESET_SERVICE_LOCK_BUSY_MSG
							.toString(), powerDomainLocation));
			operationId_ = "ResetServiceLock";
			this.cmPhase = cmPhase;
			this.forceReset = forceReset;
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE, "ResetServiceLock", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmResetServiceLockResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// The service type is narrowed to short for the client call, so values outside the
				// short range would be truncated.
				resultsBean = cecClient_.resetServiceLock((short) getServiceType(serviceableElement),
						super.getPowerDomainLocation(),
						new Boolean(forceReset));
				cmCmdResult = new PICmResetServiceLockResult(userData,
						super.getOperationId(), super.getPowerDomainLocation(),
						resultsBean, cmPhase);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.ResetServiceLock:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				cmCmdResult = new PICmResetServiceLockResult(userData,
						operationId_, e, cmPhase);
			}
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "ResetServiceLock", "fireCommand",
					cmCmdResult);
			return cmCmdResult;
		}
	}

	/**
	 * Acquires the service lock. If the lock is already held by this HMC, it resets the lock and
	 * tries once more (see processCMCommand).
	 */
	protected class SetServiceLock extends CMCommandDriver {
		private PICmPhase cmPhase = null;

		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public SetServiceLock(String powerDomainLocation, PICmPhase cmPhase) {

			super(powerDomainLocation);
			busyMessage_ = new LocalizableText(MessageFormat.format(
					PICmText.PERFORMING_SET_SERVICE_LOCK_BUSY_MSG.toString(),
					powerDomainLocation));
			operationId_ = "SetServiceLock";
			this.cmPhase = cmPhase;
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE, "SetServiceLock", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmSetServiceLockResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// The service type and power domain location identify which lock to take. The
				// result keeps cmPhase so later handling knows which phase requested it.
				resultsBean = cecClient_.setServiceLock(
						(short) getServiceType(serviceableElement),
						super.getPowerDomainLocation());
				cmCmdResult = new PICmSetServiceLockResult(userData,
						super.getOperationId(), super.getPowerDomainLocation(),
						resultsBean, cmPhase);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.setServiceLock:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				cmCmdResult = new PICmSetServiceLockResult(userData,
						operationId_, e, cmPhase);
			}
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "SetServiceLock", "fireCommand",
					cmCmdResult);
			return cmCmdResult;
		}

		/**
		 * This method issues the Set Service Lock command and handles a failure
		 * that the CEC is already locked by this HMC, by attempting to release
		 * the lock, and then re-issuing the Set Service Lock command.
		 */
		protected PICmCommandResult processCMCommand(
				boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed)
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.MULTI_LINE, "SetServiceLock",
					"processCMCommand", new String[] {
							"bExitCMCmdOnFailure", "bExitCMOpCannotProceed" },
					new Object[] { new Boolean(bExitCMOpOnCmdFailure),
							new Boolean(bExitCMOpOnCannotProceed) },
					TraceUtilVoid.INSTANCE);

			PICmSetServiceLockResult cmCmdResult = null;
			boolean bDoneProcessing = false;
			// Loop through this operation until the operation completes,
			// fails, or gives up
			// because too many errors have occurred.
			try {
				// At most two attempts are made. The second pass exists only to re-issue Set
				// Service Lock after this HMC's stale lock has been reset; if the lock is still in
				// use on that pass, the loop ends anyway and the failed result is returned.
				for (int i = 0; (i < 2 && !bDoneProcessing); i++) {
					// Show busy message.
					showBusy(busyMessage_);

					// Fire the CM Command and get the result indicator.
					cmCmdResult = (PICmSetServiceLockResult) fireCommand();

					// Clean up the busy message.
					destroyBusy();

					// A successful set ends the loop at once. Every failure branch below either
					// sets this flag or leaves it false, which allows one retry.
					bDoneProcessing = cmCmdResult.commandCompletedSuccessfully();
					if (!bDoneProcessing) {
						// If the failure was due to a critical error, or due
						// to
						// the lock not acquired due to target locked by this
						// HMC,
						// than process accordingly.
						if (cmCmdResult.isCriticalError()) {
							postCriticalErrorDetected(cmCmdResult
									.getCommandResultMessage());
							bDoneProcessing = true;
						} else if (cmCmdResult.isServiceLockInUse()) {
							PETRACE_UTIL
									.trace(
											userData,
											2,
											"XRVCMWRF",
											"-- ",
											"cmCmdResult.isServiceLockInUse()",
											TraceUtilFormat.SINGLE_LINE,
											"true");

							// This local variable shadows the cmSvcLockOwner field, so the field
							// is not updated here.
							CmServiceLockOwner cmSvcLockOwner = cmCmdResult
									.getServiceLockOwnerInfo();

							PETRACE_UTIL
									.trace(
											userData,
											2,
											"XRVCMWRF",
											"--",
											"cmSvcLockOwner",
											TraceUtilFormat.MULTI_LINE,
											cmSvcLockOwner);

							// Only try to reset the lock when this HMC owns it.
							if (cmSvcLockOwner != null) {
								// The owner is matched against hmcId and hmcToolType. These start
								// as null and Integer.MIN_VALUE, so they must be assigned before
								// this point for the match to succeed.
								if (cmSvcLockOwner.isServiceLockOwner(
										hmcToolType, hmcId)) {
									if (shouldServiceLockBeReset(
											"SetServiceLock",
											super.getPowerDomainLocation(),
											cmSvcLockOwner)) {
										/*
										 * Try to reset the lock, since it's
										 * owned by this instance of the
										 * interface.
										 */
										ResetServiceLock resetServiceLock = new ResetServiceLock(
												cmSvcLockOwner
														.getFruLocationCode(),
												cmPhase, true);
										// processCMCommand(true, true) lets the reset's own
										// failure handling exit the operation. The cast assumes
										// ResetServiceLock's result type comes back unchanged.
										PICmResetServiceLockResult resetSvcLockResult = (PICmResetServiceLockResult) resetServiceLock
												.processCMCommand(true, true);

										// Set the flag indicating whether or
										// not we
										// should continue trying to set the
										// lock.
										bDoneProcessing = !resetSvcLockResult
												.commandCompletedSuccessfully();
									} else {
										// Since we can't reset the lock, just
										// consider
										// the processing complete.
										bDoneProcessing = true;
									}
								} else {
									// A lock owned by another HMC or tool goes through the common
									// result handling, which decides whether to stop or retry.
									bDoneProcessing = super
											.processCMCommandResult(
													cmCmdResult, true, true);
								}
							}
						} else {
							bDoneProcessing = super.processCMCommandResult(
									cmCmdResult, true, true);
						}
					}
				}
			} catch (ServiceableElementMaintenanceException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception processing CM command:  "
								+ e.toString());

				// The busy message is removed here and again in finally. That way it is cleared
				// even if the exception came from fireCommand before the destroyBusy in the loop
				// ran.
				destroyBusy();

				// Re-throw the exception.
				throw e;
			} finally {
				destroyBusy();
			}
			// cmCmdResult is non-null here because the loop body always runs at least once, and
			// any exception has already been rethrown.
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE, "SetServiceLock",
					"processCMCommand", cmCmdResult.getCommandResultMessage());
			return cmCmdResult;
		}
	}

	/**
	 * Runs a system-level service effect query and wraps the outcome as a
	 * PICmSystemLevelVerifyResult.
	 */
	protected class DisplayServiceEffectSystem extends CMCommandDriver {
		// -------------------------------------------------------------------
		// CONSTRUCTOR METHODS
		// -------------------------------------------------------------------
		public DisplayServiceEffectSystem(String powerDomainLocation) {

			super(powerDomainLocation);
			busyMessage_ = PICmText.PERFORMING_SYSTEM_LEVEL_VERIFICAITON_BUSY_MSG;
			operationId_ = "DisplayServiceEffect";
		}

		// -------------------------------------------------------------------
		// PUBLIC METHODS
		// -------------------------------------------------------------------
		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException {
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
					TraceUtilFormat.SINGLE_LINE,
					"DisplayServiceEffectSystem", "fireCommand",
					TraceUtilVoid.INSTANCE);

			// Send and process CM command.
			PICmCommandResult cmCmdResult = null;
			PropertyBean resultsBean = null;
			try {
				// System level service effect query.
				resultsBean = cecClient_
						.displayServiceEffect(
								(short) 1,
								(short) getServiceType(serviceableElement),
								super.getPowerDomainLocation());

				// The result is built with getStatusBitMask() so the verification can check the
				// returned status against it.
				cmCmdResult = new PICmSystemLevelVerifyResult(userData,
						operationId_, super.getPowerDomainLocation(),
						getStatusBitMask(), resultsBean);
			} catch (PIHscClientException e) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
						TraceUtilFormat.SINGLE_LINE,
						"Caught exception on call to PICmCIMClient.displayServiceEffect:  "
								+ e);
				PETRACE_UTIL.trace(userData, e);
				// On client failure the verify result carries only the exception, with no location
				// or status mask.
				cmCmdResult = new PICmSystemLevelVerifyResult(userData,
						operationId_, e);
			}
			PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
					TraceUtilFormat.MULTI_LINE,
					"DisplayServiceEffectSystem", "fireCommand", cmCmdResult);
			return cmCmdResult;
		}
	}
   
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
          astrVaryOnBusId = (varyOnPartitionsUsingResource() && vVaryOnIOBusId != null && vVaryOnIOBusId.size() > 0) ?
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
	
	/* Subclass of CMCommandDriver for System Level Activate
	 */
	protected class SystemLevelActivate extends CMCommandDriver {
		public SystemLevelActivate(String powerDomainLocation) {
			 super(powerDomainLocation);
			 busyMessage_ = new LocalizableText("Integrating new resources into the system ...");
                         operationId_ = "SystemLevelActivate";
		}
	
	    @Override
	    protected boolean processCMCommandResult(
	                      PICmCommandResult cmCmdResult,
	                      boolean bExitCMOpOnCmdFailure, 
	                      boolean bExitCMOpOnCannotProceed
	                    ) throws ServiceableElementMaintenanceException {
	    	
	    	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
		    		       "-> ", TraceUtilFormat.SINGLE_LINE, "SystemLevelActivate", "processCMCommandResult",
		                       new String[] {"cmCmdResult", "bExitCMOpOnCmdFailure",
	                           "bExitCMOpOnCannotProceed"},
	                       new Object[] {cmCmdResult.getCommandResultMessage(),
	                       new Boolean(bExitCMOpOnCmdFailure), 
	                       new Boolean(bExitCMOpOnCannotProceed)},
	                       TraceUtilVoid.INSTANCE);
	    	
			boolean bDoneProcessing = false;
			try {
				// The connection is checked before the command result is judged. With no HMC
				// connection, the result cannot be relied on, so the FRU's error handler is given
				// a delay option instead.
				if (!isManagedSystemConnectionGood(0, userData)) {

					PETrace.petrace(userData,"XRVCMWRF","PICECConcurrentMaintenance.processCMCommandResult, isHmcConnectedToManagedSystem FAILED - delay ");

					ServiceableElement se = serviceableElement;
							if (se instanceof PIDefaultCecFru) {
								PIDefaultCecFru dcf = (PIDefaultCecFru)se;

								// 	compose error message but with receiver's location code
								Map substArgMap = new HashMap();
								substArgMap.put("locationCode", dcf.getFruLocationCode());  // param subst
								LocalizableText errMsg = new LocalizableText(RVUtility2.getString("HMCNotConnected.text", substArgMap));
								ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
										dcf.handleError(userData, errMsg, recoveryOptions);

								// True means the command is finished with, and the superclass
								// checks are skipped. When the element is not a PIDefaultCecFru,
								// this stays false and the normal checks run.
								bDoneProcessing = true; // done waiting on this command
							} else
								PETrace.petrace(userData,"XRVCMWRF","SytemLevelActivate.processCMCommandResult, target FRU not a PIDefaultCecFru?  going with standard checks(???)");
				}

		    } catch (Exception toss) {
				// unable to test the connection: fall back to the standard result checks
				PETrace.petrace(userData,"XRVCMWRF","SytemLevelActivate, exception caught testing isHmcConnectedToManagedSystem: "+toss);
				PETrace.petrace(userData,"XRVCMWRF", toss);
				PETrace.petrace(userData,"XRVCMWRF","SytemLevelActivate.processCMCommandResult, going with standard checks(???)");

			}
			
			// This path is reached when the connection is good, when the connection test throws,
			// or when the element is not a PIDefaultCecFru.
			if (!bDoneProcessing) {
				PETrace.petrace(userData,"XRVCMWRF","SytemLevelActivate.processCMCommandResult, deferring to superclass");
				return super.processCMCommandResult(cmCmdResult, bExitCMOpOnCmdFailure,  bExitCMOpOnCannotProceed);
			} else {
				PETrace.petrace(userData,"XRVCMWRF","SytemLevelActivate.processCMCommandResult, DONE");
				return bDoneProcessing;
			}
		}

	    @Override
	    public PICmCommandResult fireCommand() 
	            throws ServiceableElementMaintenanceException { 
	    	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
	    		       "-> ", TraceUtilFormat.SINGLE_LINE, "SystemLevelActivate", "fireCommand",
	    		       TraceUtilVoid.INSTANCE);
	    	
	        PICmSystemLevelResult cmSystemLevelResult = null;
                // This is read once, before the command runs. The same value decides both whether
                // the I/O finish listener is created and whether it is waited on, so the two
                // always agree.
                boolean bGetVaryOnBusIds = varyOnPartitionsUsingResource();
		try {
			// The listener is built before the CEC client call so that it is already in place when
			// the status-change event arrives. If it were built after the call, an early event
			// could be missed and waitForCompletion would go on waiting.
			PhypStatusChangeListener statusChangeListener = 
				new PhypStatusChangeListener(operationId_);	
			// This listener exists only when partitions using the resource are to be varied on. It
			// is null otherwise, so every use of it must stay guarded by bGetVaryOnBusIds.
			PhypAllIoAsyncFinishListener ioAsyncFinishListener = (bGetVaryOnBusIds == true) ? 
                new PhypAllIoAsyncFinishListener(operationId_) : null;
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                    "-- ", null, TraceUtilFormat.SINGLE_LINE, "Calling PICmCIMClient.SystemLevelActivate");
			// The service type is narrowed to short for the client call, so any value outside the
			// short range will wrap.
			PropertyBean resultsBean = cecClient_.systemLevelActivate((short)getServiceType(serviceableElement),super.getPowerDomainLocation());

			cmSystemLevelResult = new PICmSystemLevelActivateResult(userData, operationId_, super.getPowerDomainLocation(), resultsBean);
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                    "-- ", "SystemLevelActivate results", TraceUtilFormat.MULTI_LINE, 
                    cmSystemLevelResult.getCommandResultMessage());
			PhypAsyncCompletionResult phypAsyncResult = null;
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                    "-- ", "isAsyncForthcoming", TraceUtilFormat.SINGLE_LINE, 
                    new Boolean(cmSystemLevelResult.isAsyncForthcoming()));
			if (cmSystemLevelResult.isAsyncForthcoming()) {
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                        "-- ", null, TraceUtilFormat.SINGLE_LINE, 
                        "Waiting for EVENT_PHYP_CCM_PHYP_STATUS_CHG event completion.");
				statusChangeListener.waitForCompletion();
				phypAsyncResult = statusChangeListener.
					getPhypAsyncCompletionResult();
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                        "-- ", "progressListener.getPhypAsyncCompletionResult()", 
                        TraceUtilFormat.MULTI_LINE, phypAsyncResult);
				cmSystemLevelResult.setPhypStatusChangeAsyncResult(phypAsyncResult);
				int iPhypAsyncRc = phypAsyncResult.getPhypAsyncRc();
                // The qualified-success flag is taken from the status-change result. It is read
                // before phypAsyncResult is replaced by the I/O finish result below, so the
                // message shown depends only on the status-change outcome.
                boolean qualifiedSuccess = phypAsyncResult.isSuccessQualified();
				// A return code of 256 counts as success here, the same as 0. Only these two codes
				// go on to wait for I/O completion and show the qualified-success message. Any
				// other code returns the result as is, with no message.
				if (iPhypAsyncRc == 0 ||
						iPhypAsyncRc == 256) {
                    if (bGetVaryOnBusIds) {
                        // The I/O finish event is awaited only after PHYP reports a status change
                        // of 0 or 256. On any other code this wait is skipped, and no all-I/O
                        // result is set.
                        ioAsyncFinishListener.waitForCompletion();
				        phypAsyncResult = ioAsyncFinishListener.
					        getPhypAsyncCompletionResult();
                        PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                               "-- ", "ioAsyncFinishListener.getPhypAsyncCompletionResult()", 
                               TraceUtilFormat.MULTI_LINE, phypAsyncResult);
                        cmSystemLevelResult.setPhypAllIoFinishAsyncResult(phypAsyncResult);
                    }
                    // fire success handler 
                    if (qualifiedSuccess) {
                       displayTextMessage(PICmText.QUALIFIED_PHYP_SUCCESS.toString());
                    }
                }
			}
		} catch (PIHscClientException e) {
	       	PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                       "-- ", null, TraceUtilFormat.SINGLE_LINE, 
                       "Caught exception on call to PICmCIMClient.SystemLevelActivate:  " + e);
	       	PETRACE_UTIL.trace(userData, e);
			// A client failure is turned into an error result rather than thrown, so callers
			// always receive a non-null result from this method.
			cmSystemLevelResult = new PICmSystemLevelActivateResult(userData, operationId_, e);
		}
        
    	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
		       "<- ", TraceUtilFormat.SINGLE_LINE, "SystemLevelActivate", "fireCommand",
		       cmSystemLevelResult);

		return cmSystemLevelResult;
	    }
	}
	
	/* Subclass of CMCommandDriver for System Level Deactivate
	 */
	protected class SystemLevelDeactivate extends CMCommandDriver {
		public SystemLevelDeactivate(String powerDomainLocation) {
			 super(powerDomainLocation);
			 busyMessage_ = new LocalizableText("Deactivate power domain for location " + powerDomainLocation);
                         operationId_ = "SystemLevelDeactivate";
		}

	    @Override
	    public PICmCommandResult fireCommand() 
	    throws ServiceableElementMaintenanceException { 
	    	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
	    		       "-> ", TraceUtilFormat.SINGLE_LINE, "SystemLevelDeactivate",
	    		       "fireCommand", TraceUtilVoid.INSTANCE);
	    	
	        PICmSystemLevelResult cmSystemLevelResult = null;
	        Object resultsBean = null;
	        
	    	boolean useDeactivateV2 = SMMConcurrentMaintenance.isUsingDeactivateV2();
	    	boolean allowPartialMirror = SMMConcurrentMaintenance.isPartialMirroringEnabled();   
	    	// the high bit of the V2 parameter requests partial mirroring
	    	int deactivateV2Parameter = 0;
	    	if ( allowPartialMirror )
	    	{
	    		// Setting only bit 31 gives 0x80000000. As a signed int this is negative, but
	    		// UnsignedInt32 carries it as 2147483648. When partial mirroring is off, the
	    		// parameter stays 0.
	    		deactivateV2Parameter |= 0x80000000; 
	    	}
           
		try {
			// This is created before the deactivate call for the same reason as in activate: an
			// event that comes back quickly must not be lost.
			PhypStatusChangeListener statusChangeListener = 
				new PhypStatusChangeListener(operationId_);	
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                    "-- ", null, TraceUtilFormat.SINGLE_LINE, "Calling PICmCIMClient.SystemLevelDeactivate");
            // The hot FRU calls are used only for a PIDefaultCecFru that is a hot repair or
            // upgrade. Every other element uses the system-level calls. Each branch also chooses
            // the V2 form, which takes the mirroring parameter, when V2 is in use.
            if ( serviceableElement instanceof PIDefaultCecFru && ((PIDefaultCecFru)serviceableElement).isHotRepairOrUpgrade()) {
            	if ( useDeactivateV2 ) {
            	  PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                        "-- ", null, TraceUtilFormat.SINGLE_LINE, "using deactivateHotFRUV2");
            	  resultsBean = cecClient_.deactivateHotFRUV2(super.getPowerDomainLocation(), (short)getServiceType(serviceableElement),
            			  new UnsignedInt32(deactivateV2Parameter));
            	} else {
            		PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                            "-- ", null, TraceUtilFormat.SINGLE_LINE, "using deactivateHotFRU");

            		resultsBean = cecClient_.deactivateHotFRU(super.getPowerDomainLocation(), (short)getServiceType(serviceableElement));
            	}
            } else {
            	if ( useDeactivateV2 ) {
            		PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                         "-- ", null, TraceUtilFormat.SINGLE_LINE, "using systemLevelDeactivateV2");

            		  resultsBean = cecClient_.systemLevelDeactivateV2((short)getServiceType(serviceableElement),super.getPowerDomainLocation(),
            			new UnsignedInt32(deactivateV2Parameter));
            	}else {
            		PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                         "-- ", null, TraceUtilFormat.SINGLE_LINE, "using systemLevelDeactivate");
            		  resultsBean =     cecClient_.systemLevelDeactivate((short)getServiceType(serviceableElement),super.getPowerDomainLocation());
            	}
            }

			// All four client calls are assigned to an Object, so the cast to PropertyBean is
			// needed here.
			cmSystemLevelResult = new PICmSystemLevelResult(userData, operationId_, super.getPowerDomainLocation(), (PropertyBean) resultsBean);
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                    "-- ", "SystemLevelDeactivate results", TraceUtilFormat.MULTI_LINE,
                    cmSystemLevelResult.getCommandResultMessage());
			PhypAsyncCompletionResult phypAsyncResult = null;
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                    "-- ", "isAsyncForthcoming", TraceUtilFormat.SINGLE_LINE, 
                    new Boolean(cmSystemLevelResult.isAsyncForthcoming()));
			if (cmSystemLevelResult.isAsyncForthcoming()) {
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                       "-- ", null, TraceUtilFormat.SINGLE_LINE, 
                       "Waiting for EVENT_PHYP_CCM_PHYP_STATUS_CHG event completion.");
				statusChangeListener.waitForCompletion();
				phypAsyncResult = statusChangeListener.
					getPhypAsyncCompletionResult();
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                            "-- ", "progressListener.getPhypAsyncCompletionResult()", TraceUtilFormat.MULTI_LINE,
                            phypAsyncResult);
				cmSystemLevelResult.setPhypStatusChangeAsyncResult(phypAsyncResult);
				int iPhypAsyncRc = phypAsyncResult.getPhypAsyncRc();
                boolean qualifiedSuccess = phypAsyncResult.isSuccessQualified();
				if (iPhypAsyncRc == 0 ||
						iPhypAsyncRc == 256) {
                    if (qualifiedSuccess) {
                       displayTextMessage(PICmText.QUALIFIED_PHYP_SUCCESS.toString());
                    }
                }
			}
		} catch (PIHscClientException e) {
	                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", 
                            "-- ", null, TraceUtilFormat.SINGLE_LINE, 
                            "Caught exception on call to PICmCIMClient.SystemLevelDeactivate:  " 
                            + e);
	                PETRACE_UTIL.trace(userData, e);
			// As in activate, a client failure becomes an error result, so this method also
			// returns a non-null result.
			cmSystemLevelResult = new PICmSystemLevelResult(userData, operationId_, e);
		}
		
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
		       "<- ", TraceUtilFormat.SINGLE_LINE, "SystemLevelDeactivate",
		       "fireCommand", cmSystemLevelResult);
		
		return cmSystemLevelResult;
	    }
	}
	
    /* Subclass of CMCommandDriver for FRU Level Deactivate
     */
    protected class FruLevelDeactivate extends CMCommandDriver {
        public FruLevelDeactivate(String powerDomainLocation) {
            super(powerDomainLocation);
            busyMessage_ = new LocalizableText("FRU Level Deactivate in progress...");
            operationId_ = "FRULevelDeactivate";
        }

    @Override
    public PICmCommandResult fireCommand() 
    throws ServiceableElementMaintenanceException { 
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
               "-> ", TraceUtilFormat.SINGLE_LINE, "FruLevelDeactivate", "fireCommand",
               TraceUtilVoid.INSTANCE);
        
        PICmCommandResult cmCmdResult = null;
        try {
            cmCmdResult = new PICmSystemLevelResult(userData, operationId_, getPowerDomainLocation(),
                cecClient_.fruLevelDeactivate((short) getServiceType(serviceableElement),
                    (byte) ServiceActionConcurrency.CONCURRENT_OPERATION.getServiceActionConcurrencyId(),
                    FspServiceActionType.REPAIR.getServiceActionTypeId(), getPowerDomainLocation()));
        } catch (PIHscClientException e) {
            PETRACE_UTIL.trace(userData, e);
            cmCmdResult = new PICmSystemLevelResult(userData, operationId_, e);
        }
        
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
               "<- ", TraceUtilFormat.MULTI_LINE, "FruLevelDeactivate", 
               "fireCommand", cmCmdResult);
        return cmCmdResult;
    }
    }
    
    /* Subclass of CMCommandDriver for FRU Level Activate
     */
    protected class FruLevelActivate extends CMCommandDriver {
        public FruLevelActivate(String powerDomainLocation) {
             super(powerDomainLocation);
             busyMessage_ = new LocalizableText("FRU Level Activate in progress");
             operationId_ = "FRULevelActivate";
        }

        @Override
        public PICmCommandResult fireCommand() 
        throws ServiceableElementMaintenanceException { 
            PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
               "-> ", TraceUtilFormat.SINGLE_LINE, "FruLevelActivate", "fireCommand",
               TraceUtilVoid.INSTANCE);
            
            // the listener registers itself for FSP async events when constructed
            new FSPAsyncListener();
            PICmFruLevelActivateResult piCmCommandResult = null;
		    PropertyBean resultsBean = null;
		    try {
		        resultsBean = cecClient_.fruLevelActivate((short) getServiceType(serviceableElement),
		            (byte) ServiceActionConcurrency.CONCURRENT_OPERATION.getServiceActionConcurrencyId(),
		            FspServiceActionType.REPAIR.getServiceActionTypeId(), getPowerDomainLocation());
		        piCmCommandResult = new PICmFruLevelActivateResult(userData, operationId_, getPowerDomainLocation(), resultsBean);
		    } catch (PIHscClientException e) {
		        PETRACE_UTIL.trace(userData, e);
		        piCmCommandResult = new PICmFruLevelActivateResult(userData, operationId_, e);
		    }
			
            PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ", TraceUtilFormat.MULTI_LINE, "FruLevelActivate", "fireCommand",
                piCmCommandResult);
            return piCmCommandResult;
        }
        
        @Override
        public void performAdditionalGoodRcProcessing() {
        	// MES install special post-command requirements
        	String serviceActionType = (String)userData.get("rvType");
        	
            // This throws NullPointerException if "rvType" is missing from userData. Only the MES
            // install FRU and MES install enclosure types take this path.
            if (serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.getValue()) 
                    || serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue())) { 
				try {
					// This verifies with a wait of 180. If verification finds the same problem or
					// a new problem, the qualified FSP success message is shown instead of failing
					// the action.
					VerifyUtils.defaultVerifyWithWait(userData, 180);
				} catch (VerifyException ve) {
					String result = VerifyUtils.evaluateException(userData, ve);
					if (result.equals("SAME_PROBLEM_DETECTED") || result.equals("NEW_PROBLEM_DETECTED")) {
						try {
						   displayTextMessage(PICmText.QUALIFIED_FSP_SUCCESS.toString());
						} catch (Throwable toss) {
						   // the message is informational only; failures are ignored
						}
					}
						
				}
				// clean up the monitor set up by problem notifications
				ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
				// The problem monitor is cleared and stopped after verification whether or not it
				// threw. Leaving it running would keep reporting problems that this verify has
				// already handled.
				if (pm != null) {
					pm.clear();
					pm.stop();
				}
				// furthermore... unset the verify exception, if one was thrown.
				userData.put("VERIFY_FAILURE_EXCEPTION", null);
            }
        }
    }

	// listener class for hmc to hsc messages
	protected class FSPAsyncListener implements PAHscEventListener {
		private Collection eventsReceived = Collections.synchronizedCollection(new Vector());
		private String newLocationCode = null;

		// Just get the current newLocationCode
		public String getNewLocationCode() {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "getNewLocationCode", TraceUtilVoid.INSTANCE);
			return newLocationCode;
		}

		// Subscribes to the APD progress (306) and completion (307) events
		public FSPAsyncListener() {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "FSPAsyncListener", TraceUtilVoid.INSTANCE);
			// Empty configuration map, so the handler uses its defaults
			Hashtable cfgMap = new Hashtable();
			PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			heHandler.addSubscription(306, "IBMHSC_ComputerSystem");
			heHandler.addSubscription(307, "IBMHSC_ComputerSystem");

			try {
				// Give the subscriptions time to become active before events are expected
				final int iWaitForReadyMillis = 10000;
				Thread.sleep(iWaitForReadyMillis);
			}
			catch (InterruptedException toss) {
			}
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "FSPAsyncListener", TraceUtilVoid.INSTANCE);
		}

		/*
		 * Wait for completion of an asynchronous CCM APD action on an FSP based machine.
		 * @param numProgressCodesExpected [in] The number of major SRC progress codes expected for the APD action.
		 * @return [out] FspResponseStatus com.ibm.sfp.p.service.cec.FspResponseStatus.
		 * @exception com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException If waiting fails.
		 */
		public synchronized FspResponseStatus waitForCompletion(int numProgressCodesExpected)
				throws ServiceableElementMaintenanceException {
			PICECConcurrentMaintenance.PETRACE_UTIL
					.traceMethod(userData, 1, "XRVCMWRT",
							"-> ", 
							TraceUtilFormat.SINGLE_LINE, "FSPAsyncListener", "waitForCompletion",
							new String[] { "numProgressCodesExpected" },
							new Object[] { new Integer(numProgressCodesExpected) },
							TraceUtilVoid.INSTANCE);
			Map data = null;
			FspResponseStatus fspResponseStatus = null;
			int numProgressCodesReceived = 0;
			String lastMajorSrc = "none received";
			String lastMinorSrc = "none received";
			// The progress SRC, major or minor, is taken from a fixed slice of SRC_DATA in the HSC event object.
			final int MAJOR_OFFSET = 40;
			final int MAJOR_LENGTH = 31;
			final int MINOR_OFFSET = 40;
			final int MINOR_LENGTH = 31;
			startProgress();
			final int APD_TIMEOUT_MILLIS = 30000;
			final int MAX_EVENT_RETRIES = 60;  // 30 minutes in 30 second intervals
			try {
				updateProgress(numProgressCodesExpected, 1, lastMajorSrc, lastMinorSrc);
				int timesWaited;
				boolean done = false;
				do {
					// Each outer pass allows up to 60 waits of 30 seconds (60 × 30000 ms = 30
					// minutes) before giving up, and the count restarts on every pass. The loop
					// also ends early as soon as any event is queued, so a spurious wakeup with an
					// empty queue only uses up one retry.
					for (timesWaited = 0; timesWaited < MAX_EVENT_RETRIES && eventsReceived.size() == 0; timesWaited++) {
						try {
							PETrace.petrace(userData, "XRVCMWRD", 
									"FSPAsyncListener.waitForCompletion waiting 30 seconds for async event.");
							// wait releases this listener's monitor, which hscEventOccured needs
							// before it can queue an event and notify. Both methods take this
							// monitor first and the event collection second, so the lock order is
							// the same on both sides.
							wait(APD_TIMEOUT_MILLIS);
						}
						catch (InterruptedException e) {
							PETrace.petrace(userData, "XRVCMWRF",
								"FSPAsyncListener.waitForCompletion caught InterruptedException " + e);
							PICECConcurrentMaintenance.PETRACE_UTIL.trace(
								userData, 2, "XRVCMWRF",
								"-- ", "FSPAsyncListener.waitForCompletion - this.colEventsReceived",
									TraceUtilFormat.MULTI_LINE, eventsReceived);
							// Logged only; waiting continues.
						}
					}
					// Holding the collection's lock while iterating and clearing means no event
					// can be added in between and then lost by clear().
					synchronized (eventsReceived) {
						if (eventsReceived.size() == 0) {
							PETrace.petrace(userData, "XRVCMWRF", 
									"FSPAsyncListener.waitForCompletion Timed out waiting for asyncs. numProgressCodesExpected=" + numProgressCodesExpected + ",numProgressCodesReceived=" + numProgressCodesReceived);
							// The queue is still empty after the last retry, so the wait ends with
							// the timeout status and no completion event.
							fspResponseStatus = FspResponseStatus.FSP_RESPONSE_STATUS_0x0007;
							done = true;
						}
						else {
							for (Iterator itEvent = eventsReceived.iterator(); itEvent.hasNext();) {
								com.ibm.hsc.indication.client.HSCEvent evt = (com.ibm.hsc.indication.client.HSCEvent) itEvent.next();
								int evtType = evt.getEventType();
	                            PICECConcurrentMaintenance.PETRACE_UTIL
	                            		.trace(userData, 2,
	                            				 "XRVCMWRF",
									"-- ", "FSPAsyncListener.waitForCompletion evt", TraceUtilFormat.SINGLE_LINE, evt);
								if (evtType == 306) {
									data = (Map) evt.getOldRObject();
									// A missing or non-Integer SRC_TYPE throws here. The catch
									// below wraps that in ServiceableElementMaintenanceException.
									int majorMinor = ((Integer) data.get("SRC_TYPE")).intValue();
									PETrace.petrace(userData, "XRVCMWRF",
											"FSPAsyncListener.waitForCompletion SRC_TYPE=" + majorMinor);
									// SRC_TYPE 1 marks a major progress code. Only major codes
									// count toward numProgressCodesExpected. Any other value is
									// treated as a minor code.
									if (majorMinor == 1) {
										numProgressCodesReceived++;
										lastMajorSrc = (String) data.get("SRC_DATA");
										// This keeps characters 40 through 70 (31 characters).
										// SRC_DATA must be at least 71 characters long, or
										// substring throws and the whole wait fails.
										lastMajorSrc = lastMajorSrc.substring(MAJOR_OFFSET, MAJOR_LENGTH + MAJOR_OFFSET);
										PETrace.petrace(userData, "XRVCMWRF",
												"FSPAsyncListener.waitForCompletion major progress SRC="
														+ lastMajorSrc);
									}
									else {
										lastMinorSrc = (String) data.get("SRC_DATA");
										lastMinorSrc = lastMinorSrc.substring(MINOR_OFFSET, MINOR_LENGTH + MINOR_OFFSET);
										PETrace.petrace(userData, "XRVCMWRF",
												"FSPAsyncListener.waitForCompletion minor progress SRC=" + lastMinorSrc);
									}
								}
								else if (evtType == 307) {
									data = (Map) evt.getOldRObject();
									PICECConcurrentMaintenance.PETRACE_UTIL.trace(
										userData, 2,
											"XRVCMWRF",
											"-- ", "FSPAsyncListener.waitForCompletion EVENT_FSP_CCM_APD_COMP_EVENT oldObject", 
										TraceUtilFormat.SINGLE_LINE, data);
									UnsignedInt16 uintStatusCode = (UnsignedInt16) data.get("STATUS"); // message return status code from FSP
									PICECConcurrentMaintenance.PETRACE_UTIL.trace(
										userData,
											2,
										"XRVCMWRF",
											"-- ", "FSPAsyncListener.waitForCompletion uintStatusCode", TraceUtilFormat.SINGLE_LINE, uintStatusCode);
                                    // An unrecognised status value gives null here and is mapped
                                    // to the 0x0006 status. A missing STATUS entry throws instead
                                    // and fails the wait.
                                    fspResponseStatus = FspResponseStatus.valueOf(uintStatusCode.intValue());
                                    if (fspResponseStatus == null) {
                                       	fspResponseStatus = FspResponseStatus.FSP_RESPONSE_STATUS_0x0006;
                                    }
									// This is stored only for getNewLocationCode and is read after
									// the wait returns. It stays null if the completion event
									// carries no new location code.
									newLocationCode = (String) data.get("NEW_LOCATION_CODE");
									done = true;
								}
								else {
									PETrace.petrace(userData, "XRVCMWRF",
											"FSPAsyncListener.waitForCompletion UNMAPPED event type received???");
								}

								// Progress is refreshed after every event, including unrecognised
								// ones, so the display always shows the latest counts.
								updateProgress(numProgressCodesExpected, numProgressCodesReceived, lastMajorSrc, lastMinorSrc);
							}
							eventsReceived.clear();
						}
					} // End of synchronized (eventsReceived)
				} while (!done && numProgressCodesReceived <= numProgressCodesExpected);
			}
			catch (Throwable e) {
				PETrace.petrace(userData, "XRVCMWRF",
					"FSPAsyncListener.waitForCompletion exception caught: " + e);
				PETrace.petrace(userData, e);
				// Every failure reaches the caller as ServiceableElementMaintenanceException. An
				// existing one is rethrown unchanged rather than wrapped a second time.
				if (!(e instanceof ServiceableElementMaintenanceException)) {
					throw new ServiceableElementMaintenanceException(e);
				}
				throw (ServiceableElementMaintenanceException) e;
			}
			finally {
				// Failures in endProgress are swallowed so they cannot hide the exception or
				// result of the wait itself.
				try {
					endProgress();
					PETrace.petrace(userData, "XRVCMWRF",
							"FSPAsyncListener.waitForCompletion end progress complete");
				}
				catch (Throwable toss) {
				}
			}
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "waitForCompletion", fspResponseStatus);
			return fspResponseStatus;
		}

		// Invoked by HSC as events occur
		public synchronized void hscEventOccured(HSCEvent evt) {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<> ", TraceUtilFormat.SINGLE_LINE,
					"FSPAsyncListener", "hscEventOccured", new String[] { "evt" }, new Object[] { evt },
					TraceUtilVoid.INSTANCE);
			synchronized (eventsReceived) {
				eventsReceived.add(evt);
				PICECConcurrentMaintenance.PETRACE_UTIL.trace(
					userData, 2, "XRVCMWRF",
						"-- ", "hscEventOccurred - this.colEventsReceived", TraceUtilFormat.MULTI_LINE, eventsReceived);
			}
			notify();
		}
	}

	// inner class handles asynchronous notification from HSC of PHYP state change
	protected class PhypStatusChangeListener implements PAHscEventListener {
		private String strCmCommand = null;
		private Collection colEventsReceived = Collections.synchronizedCollection(new Vector());
		private PhypAsyncCompletionResult phypAsyncCompletionChgResult = null;

		public PhypStatusChangeListener(String strCMCommand) {
			PICECConcurrentMaintenance.PETRACE_UTIL
					.traceMethod(userData, 1, "XRVCMWRT",
							"--> ctor ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
							"PhypStatusChgAsyncListener", new String[] { "strCMCommand" }, new Object[] { strCMCommand },
							TraceUtilVoid.INSTANCE);

			// Empty configuration map, so the handler uses its defaults
			strCmCommand = strCMCommand;
			Hashtable cfgMap = new Hashtable();
			PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
			final int EVENT_FSP_STATUS_CHANGE = 310;
			heHandler.addSubscription(EVENT_FSP_STATUS_CHANGE, "IBMHSC_ComputerSystem");

			try {
				// Give the subscription time to become active before events are expected
				final int iWaitForReadyMillis = 10000;
				Thread.sleep(iWaitForReadyMillis);
			}
			catch (InterruptedException toss) {
			}
			PICECConcurrentMaintenance.PETRACE_UTIL
					.traceMethod(userData, 1, "XRVCMWRT",
							"<-- ctor ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
							"PhypStatusChgAsyncListener", TraceUtilVoid.INSTANCE);
		}

		/*
		 * Wait for completion of an asynchronous Long PHYP Command on the CEC.  Starts progress indicator, sets operation, and ends progress indicator.
		 * @exception com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException If waiting fails.
		 */
		public synchronized void waitForCompletion() throws ServiceableElementMaintenanceException {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
					"waitForCompletion", TraceUtilVoid.INSTANCE);

			int iAsyncRc = 0;
			int iPercentComplete = 0;
			boolean bQualifiedSuccess = false;

			startProgress();
			try {
				updateProgress(iPercentComplete);
				boolean bAsyncCompleted = false;
				do {
					try {
						// 5 minutes timeout
						final int phypAsyncTimeoutInMillis = 300000; 
						// Only one 5-minute wait happens per pass. If no event arrives in that
						// time, the next check ends the whole operation as timed out.
						wait(phypAsyncTimeoutInMillis);
					}
					catch (InterruptedException e) {
						PICECConcurrentMaintenance.PETRACE_UTIL.trace(
							userData, 2, "XRVCMWRF",
								"-- ", null, TraceUtilFormat.SINGLE_LINE,
								"PhypStatusChgAsyncListener.waitForCompletion caught InterruptedException " + e);
						PICECConcurrentMaintenance.PETRACE_UTIL.trace(
								userData, 2, "XRVCMWRF",
								"-- ", "PhypStatusChgAsyncListener number of colEventsReceived", 
								TraceUtilFormat.MULTI_LINE, new Integer(colEventsReceived.size()));
						// Logged only; waiting continues.
					}
					synchronized (colEventsReceived) {
						// Stop waiting once the service action can no longer be performed
						if (!canPerformServiceAction(userData)) {
							bAsyncCompleted = true;
							// Report a lost connection or a wrong state
							if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(0, userData)) {
								// The codes 32766, 32765 and 32767 are synthetic results for no
								// connection, wrong state and timeout. They sit above the 511
								// range that the return code check below treats as a failure.
								phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand,
		                                PhypAsyncCompletionResult.ASYNC_NO_CONNECTION,
		                                PICmPhypRc.PHYP_RC_NO_CONNECTION.getMessageText((String) null).getBytes());								
							}
							else {
								phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand,
		                                PhypAsyncCompletionResult.ASYNC_WRONG_STATE,
		                                PICmPhypRc.PHYP_RC_WRONG_STATE.getMessageText((String) null).getBytes());
							}
						}
						else if (colEventsReceived.size() == 0) {
							PETrace.petrace(userData, "XRVCMWRF",
								"PhypStatusChgAsyncListener.waitForCompletion Timed out waiting for asyncs. percentComplete="
											+ iPercentComplete + ".");
							bAsyncCompleted = true;
							phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand,
									PhypAsyncCompletionResult.ASYNC_TIMED_OUT_RC, null);
						}
						else {
							for (Iterator itEvent = colEventsReceived.iterator(); itEvent.hasNext();) {
								HSCEvent hscEvent = (HSCEvent) itEvent.next();
								PICECConcurrentMaintenance.PETRACE_UTIL
									.trace(userData, 2,
											"XRVCMWRF",
												"-- ",
										"PhypStatusChgAsyncListener.waitForCompletion  hscEvent", TraceUtilFormat.MULTI_LINE, hscEvent);
								int evtType = hscEvent.getEventType();
								PICECConcurrentMaintenance.PETRACE_UTIL
									.trace(userData, 2,
											"XRVCMWRF",
												"-- ",
												"PhypStatusChgAsyncListener.waitForCompletion evtType", TraceUtilFormat.SINGLE_LINE, new Integer(evtType));
								final int EVENT_FSP_STATUS_CHANGE = 310;
								if (evtType == EVENT_FSP_STATUS_CHANGE) {
									Hashtable htStatusChg = (Hashtable) hscEvent.getOldRObject();
									
									PICECConcurrentMaintenance.PETRACE_UTIL.trace(userData, 2, 
											"XRVCMWRF", "-- ", 
											"PhypStatusChgAsyncListener.waitForCompletion htStatusChg", 
											TraceUtilFormat.MULTI_LINE, htStatusChg);


									// The return code is held as an Integer in this Hashtable.								
									iAsyncRc = ((Integer)htStatusChg.get("RETURN_CODE")).intValue();
									final byte[] responseData = (byte[]) htStatusChg.get("ADDL_RETURN_CODE_DATA");
									// A return code above 511 ends the wait; the caller checks the result.
									if (iAsyncRc > 511) {
										bAsyncCompleted = true;
										phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand, iAsyncRc, responseData);
									}
									else {										
										// bQualifiedSuccess only moves from false to true. For
										// example, return codes 0, 5, 0 leave it true, because the
										// 5 marks the final result as a qualified success.
										if (bQualifiedSuccess) {
											// Once a non-zero return code was seen, success stays qualified.
											if (iAsyncRc != 0) {
												bQualifiedSuccess = true;
											}
										}
										else {
											bQualifiedSuccess = iAsyncRc != 0;
										}
										// PERCENTAGE must be a Short and RETURN_CODE an Integer.
										// Any other type throws ClassCastException, which is
										// wrapped by the catch below.
										iPercentComplete = ((Short)htStatusChg.get("PERCENTAGE")).intValue();
										updateProgress(iPercentComplete);
										// Only exactly 100 completes the wait. The completed
										// result then carries return code 0, whatever non-fatal
										// codes were seen along the way.
										bAsyncCompleted = iPercentComplete == 100;

										if (bAsyncCompleted) {
											phypAsyncCompletionChgResult = new PhypAsyncCompletionResult(strCmCommand, 0, responseData);
											phypAsyncCompletionChgResult.setSuccessQualified(bQualifiedSuccess);
										}
										PICECConcurrentMaintenance.PETRACE_UTIL.trace(userData, 
											2, 
												"XRVCMWRF",  
												"-- ", "asyncsCompleted", TraceUtilFormat.SINGLE_LINE, new Boolean(bAsyncCompleted));
										PICECConcurrentMaintenance.PETRACE_UTIL.trace(
											userData, 
											 2, 
												"XRVCMWRF",  
												"-- ", "percentComplete", TraceUtilFormat.SINGLE_LINE, new Integer(iPercentComplete));
									}
								}
								else {
									PETrace.petrace(userData, "XRVCMWRF",
											"PhypStatusChgAsyncListener.waitForCompletion UNMAPPED event type received???");
								}
							}
							// Events are discarded after one pass, so a later event for the same
							// command is handled only once.
							colEventsReceived.clear();
						}
					} // End of synchronized (colEventsReceived)
				} while (!bAsyncCompleted);
			}
			catch (Throwable e) {
				PETrace.petrace(userData, "XRVCMWRF","PhypStatusChgAsyncListener.waitForCompletion exception caught: " + e);
				PETrace.petrace(userData, e);
				if (!(e instanceof ServiceableElementMaintenanceException)) {
					throw new ServiceableElementMaintenanceException(e);
				}
				throw (ServiceableElementMaintenanceException) e;
			}
			finally {
				try {
					endProgress();
					PETrace.petrace(userData, "XRVCMWRF",
							"PhypStatusChgAsyncListener.waitForCompletion end progress complete");
				}
				catch (Throwable toss) {
				}
			}

			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PhypStatusChgAsyncListener",
					"waitForCompletion", TraceUtilVoid.INSTANCE);
		}

		// Invoked by HSC as events occur
		public synchronized void hscEventOccured(HSCEvent hscEvent) {
			PICECConcurrentMaintenance.PETRACE_UTIL.traceMethod(userData, 1,
					"XRVCMWRT", "<> ", TraceUtilFormat.MULTI_LINE, "PhypStatusChgAsyncListener",
					"hscEventOccured", new String[] { "evt" }, new Object[] { hscEvent },
					TraceUtilVoid.INSTANCE);

			synchronized (colEventsReceived) {
				colEventsReceived.add(hscEvent);
				// notify runs while both this monitor and the collection lock are held, so the
				// waiter can only resume after this event has been queued.
				notify();
			}
		}
		
		/**
		 * Returns null until waitForCompletion has ended. After a normal return it always holds a
		 * result.
		 */
		public PhypAsyncCompletionResult getPhypAsyncCompletionResult() {
			return phypAsyncCompletionChgResult;
		}

	}

   /**
    * Construct this listener before firing the command whose completion it waits for, so the 308
    * event cannot be missed. Then call waitForCompletion and read the result.
    */
   protected class PhypAllIoAsyncFinishListener implements PAHscEventListener {
     private String strCmCommand = null;
     /**
      * Written by the event thread in hscEventOccured and read by waitForCompletion; both lock
      * this collection around their compound use.
      */
     private Collection    colEventsReceived       = Collections.synchronizedCollection(new Vector());
     private PhypAsyncCompletionResult phypAsyncFinishResult = null;
  
     public PhypAllIoAsyncFinishListener(String strCMCommand) {
       PETRACE_UTIL.traceMethod(userData,
                                1,
                                "XRVCMWRT",
                                "--> ctor ",
                                TraceUtilFormat.SINGLE_LINE,
                                "PhypAllIoAsyncFinishListener",
                                "PhypAllIoAsyncFinishListener",
                                new String[] {"strCMCommand"},
                                new Object[] {strCMCommand},
                                TraceUtilVoid.INSTANCE);
         
       strCmCommand = strCMCommand;
     
       /* Get the event handler and build the subscription */
       Hashtable  hmCfg    = new Hashtable();
       // The subscription is made for event type 308 on IBMHSC_ComputerSystem, the only type that
       // waitForCompletion maps to a result.
       PAHscEventHandler  heHandler  = PAHscEventHandler.buildHandler(this, hmCfg);
       heHandler.addSubscription(308, "IBMHSC_ComputerSystem");
           
       /* Wait for the handler to be fully established */
       try {Thread.sleep(10000);} catch (InterruptedException toss) {};

       PETRACE_UTIL.traceMethod(userData,
                                1,
                                "XRVCMWRT",
                                "<-- ctor ",
                                TraceUtilFormat.SINGLE_LINE,
                                "PhypAllIoAsyncFinishListener",
                                "PhypAllIoAsyncFinishListener",
                                TraceUtilVoid.INSTANCE);
     }

     public synchronized void waitForCompletion() 
                                 throws ServiceableElementMaintenanceException
     {
       PETRACE_UTIL.traceMethod(userData,
                                1,
                                "XRVCMWRT",
                                "-> ",
                                TraceUtilFormat.SINGLE_LINE,
                                "PhypAllIoAsyncFinishListener",
                                "waitForCompletion",
                                TraceUtilVoid.INSTANCE);

       boolean  bAsyncCompleted = false;
       
       try
       {
         do
         {
           /* 
            * Wait up to an hour for the async or until the service action is canceled.  Break up the wait
            * so that each time we wake up we can check for being canceled. 
            */
           int timeWaited = 0;
           // The loop leaves on the first received event, on cancellation, or once the counter
           // reaches one hour. The counter adds a full 30 seconds on every wake-up, including an
           // early notify, so the real wait can be shorter than an hour.
           while ((timeWaited < 1000 * 60 * 60) &&          /* Wait a max of one hour */
                  (colEventsReceived.size() == 0) &&
                  PICECConcurrentMaintenance.this.canPerformServiceAction(PICECConcurrentMaintenance.this.userData))  
           {
             try
             {
               PETrace.petrace(PICECConcurrentMaintenance.this.userData,"XRVCMWRD","PhypAllIoAsyncFinishListener.waitForCompletion waiting 30 seconds for async event.");
               
               // This releases this listener's monitor so that hscEventOccured (also synchronized)
               // can add the event and call notify.
               this.wait(1000 * 30);
             }
             catch (InterruptedException e)
             {
               PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                  2,
                                  "XRVCMWRF",
                                  "-- ",
                                  null,
                                  TraceUtilFormat.SINGLE_LINE,
                                  "PhypAllIoAsyncFinishListener.waitForCompletion caught InterruptedException " + e);

               PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                  2,
                                  "XRVCMWRF",
                                  "-- ",
                                  "PhypAllIoAsyncFinishListener.waitForCompletion colEventsReceived.size()",
                                  TraceUtilFormat.MULTI_LINE,
                                  new Integer(colEventsReceived.size()));
             }
             
             // 120 wake-ups of 30 000 ms each reach the 3 600 000 ms limit.
             timeWaited += (1000 * 30);
           }
           
           // Cancellation is checked first, so a cancel that arrives with an event already queued
           // still gives 32766 or 32765, not the event's result.
           synchronized (colEventsReceived)
           {
             /* If the service action was canceled, wrap up */
             if (!PICECConcurrentMaintenance.this.canPerformServiceAction(PICECConcurrentMaintenance.this.userData))
             {
               bAsyncCompleted = true;

               /* The result code depends on whether the HMC is still connected to the managed system */
               if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(0, PICECConcurrentMaintenance.this.userData))
               {
                 phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                       PhypAsyncCompletionResult.ASYNC_NO_CONNECTION,
                                                                       null);
               }
               else
                 phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                       PhypAsyncCompletionResult.ASYNC_WRONG_STATE,
                                                                       null);
             }
             else if (colEventsReceived.size() == 0)
             {
               PETrace.petrace(PICECConcurrentMaintenance.this.userData,"XRVCMWRF","PhypAllIoAsyncFinishListener.waitForCompletion Timed out waiting for asyncs.");

               bAsyncCompleted = true;
               
               phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                     PhypAsyncCompletionResult.ASYNC_TIMED_OUT_RC,
                                                                     null);               
             }
             /*
              * The service action was not canceled and we got an asynchronous message.  The CM operation 
              * has completed at this point.  Parse out the async event to see what happened.  
              */
             else
             {
               /* Determine what happened */
               for (Iterator itEvent = colEventsReceived.iterator();  itEvent.hasNext();)
               {
                 HSCEvent hscEvent = (HSCEvent)itEvent.next();
                 
                 PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                    2,
                                    "XRVCMWRF",
                                    "-- ",
                                    "PhypAllIoAsyncFinishListener.waitForCompletion hscEvent",
                                    TraceUtilFormat.MULTI_LINE,
                                    hscEvent);
                 
                 /* Get the type of the event */
                 int iEventType = hscEvent.getEventType();
                 
                 PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                    2,
                                    "XRVCMWRF",
                                    "-- ",
                                    "eventType",
                                    TraceUtilFormat.SINGLE_LINE,
                                    new Integer(iEventType));

                 /* Parse the event based on the type */
                 if (iEventType == 308)
                 {
                   PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                      2,
                                      "XRVCMWRF",
                                      "-- ",
                                      "iEventType",
                                      TraceUtilFormat.SINGLE_LINE,
                                      "EventSubscription.EVENT_PHYP_CCM_ALL_IO_ASYNC_FINISH");

                   /* Retrieve the old object - it will be a int[] of the virtual bus ids that were varied on */
                   int[]   aiVaryOnBusId = (int[])hscEvent.getOldRObject();
                   
                   phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                         0,
                                                                         null,
                                                                         aiVaryOnBusId);

                   PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                      2,
                                      "XRVCMWRF",
                                      "-- ",
                                      "evt.getOldRObject()",
                                      TraceUtilFormat.MULTI_LINE,
                                      aiVaryOnBusId);

                   bAsyncCompleted = true;
                   
                   PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                      2,
                                      "XRVCMWRF",
                                      "-- ",
                                      "bAsyncCompleted",
                                      TraceUtilFormat.SINGLE_LINE,
                                      new Boolean(bAsyncCompleted));
                 }
                 else
                 {
                   PETrace.petrace(PICECConcurrentMaintenance.this.userData,"XRVCMWRF","PhypAllIoAsyncFinishListener.waitForCompletion UNMAPPED event type received???");
                 }
              }
            }
          }
        } while (!bAsyncCompleted);
      }
      catch (Throwable e)
      {
        /* Prepare to throw the ServiceableElementMaintenanceException, maybe chaining it to cause */
        if (!(e instanceof ServiceableElementMaintenanceException))
        {
          PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             e,
                             ServiceableElementMaintenanceException.class);

          throw new ServiceableElementMaintenanceException(e);
        }
        else
          throw (ServiceableElementMaintenanceException)e;
      }

      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "<- ",
                               TraceUtilFormat.SINGLE_LINE,
                               "PhypAllIoAsyncFinishListener",
                               "waitForCompletion",
                               TraceUtilVoid.INSTANCE);
   }

  /**
    * PAHscEventListener method which is called when a requested event occurs
    *
    * @param    hscEvent          The event which occurred
    */
    @Override
    public synchronized void hscEventOccured(HSCEvent hscEvent) {
      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "<> ",
                               TraceUtilFormat.MULTI_LINE,
                               "PhypAllIoAsyncFinishListener",
                               "hscEventOccured",
                               new String[] {"hscEvent"},
                               new Object[] {hscEvent},
                               TraceUtilVoid.INSTANCE);

      /* Synchronize the response collection just to be safe */
      synchronized (colEventsReceived) 
      {
        colEventsReceived.add(hscEvent);
      }
    
      // Wakes waitForCompletion early. A second event before it runs only adds to the queue.
      this.notify();  
    }

    /* 
     * Getter for the results 
     */
    public PhypAsyncCompletionResult getPhypAsyncCompletionResult() {
      // Null until waitForCompletion has set a result.
      return phypAsyncFinishResult;
    }
  }

  /**
   * Inner class that manages the response from the CM command. 
   */
  protected abstract class CMCommandDriver
  {
    /* Operational busy message that is displayed when the CM command is active */
    protected LocalizableText   busyMessage_;
    protected String            operationId_;
    protected String            powerDomainLocation_;
  
    public abstract PICmCommandResult fireCommand() 
                                             throws ServiceableElementMaintenanceException;

    /**
     * Constructor
     *
     * @param powerDomainLocation   The location code for the power domain 
     *
     */
    public CMCommandDriver(String powerDomainLocation)
    {
      /* Default the power domain location */
      powerDomainLocation_ = powerDomainLocation;
    }
  
    /**
    * Subclasses can override this method to do the processing unique to that class after a good RC
    * is received.
    */
    public void performAdditionalGoodRcProcessing() {}

    /**
     * Get the ID for the operation.
     *
     * @return The operation ID if set, null if not
     */
    public String getOperationId()
    {
      return operationId_;
    }

    /**
     * Get the power domain location
     *
     * @return The power domain location code
     */
    protected String getPowerDomainLocation()
    {
      return powerDomainLocation_;
    }

    /**
     * Fire the CM command and process its result, at most twice, unless the critical error
     * path has been detected.
     *
     * @return  pi CM command result, null if the command was not fired
     * @throws  ServiceableElementMaintenanceException
     */
    protected PICmCommandResult processCMCommand(boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed)
            throws ServiceableElementMaintenanceException {
      PETRACE_UTIL.traceMethod(userData,
              1,
              "XRVCMWRT",
              "-> ",
              TraceUtilFormat.MULTI_LINE,
              "CMCommandDriver",
              "processCMCommand",
              new String[]{"bExitCMCmdOnFailure", "bExitCMOpCannotProceed"},
              new Object[]{new Boolean(bExitCMOpOnCmdFailure), new Boolean(bExitCMOpOnCannotProceed)},
              TraceUtilVoid.INSTANCE);

      /* Skip the command when we're in the critical error path */
      PICmCommandResult cmCmdResult = null;
      // Once a critical error has been posted, the command is never fired and null is returned.
      // Callers must handle a null result.
      boolean bDoneProcesing = PICECConcurrentMaintenance.this.isCriticalErrorDetectedPath();
      if (bDoneProcesing) {
        PETrace.petrace(userData,"XRVCMWRF","CMCommandDriver.processCMCommand critical path cleanup detected");
      } else {
        try {
          // Runs the fire/process cycle at most twice. The step clause calls
          // processCMCommandResult with the result of the pass just finished, so a retry choice on
          // the second pass still ends the loop and the second result is returned.
          for (int i = 0; (i < MAX_CM_CMD_RETRIES) && !bDoneProcesing;
               bDoneProcesing = processCMCommandResult(cmCmdResult, bExitCMOpOnCmdFailure, bExitCMOpOnCannotProceed), i++) {

            PICECConcurrentMaintenance.this.showBusy(busyMessage_);

            // fireCommand must not return null: the trace below and processCMCommandResult both
            // dereference the result.
            cmCmdResult = fireCommand();
            PETRACE_UTIL.trace(userData,
                    2,
                    "XRVCMWRF",
                    "-- ",
                    "cmCommandDriver.fireCommand()",
                    TraceUtilFormat.MULTI_LINE,
                    cmCmdResult.getCommandResultMessage());

            // The busy panel is cleared after every pass so that a prompt raised by
            // processCMCommandResult is not hidden behind it. The finally block clears it once
            // more on every exit path.
            PICECConcurrentMaintenance.this.destroyBusy();
          }
        } catch (ServiceableElementMaintenanceException e) {
          PETRACE_UTIL.trace(userData,
                  2,
                  "XRVCMWRF",
                  "-- ",
                  null,
                  TraceUtilFormat.SINGLE_LINE,
                  "Caught exception processing CM command:  " + e.toString());

          PICECConcurrentMaintenance.this.destroyBusy();
          throw e;
        } finally {
          /* Make sure to clear the busy state */
          PICECConcurrentMaintenance.this.destroyBusy();
        }
      }

      PETRACE_UTIL.traceMethod(userData,
      	                       1,
      	                       "XRVCMWRT",
      	                       "<- ",
      	                       TraceUtilFormat.MULTI_LINE,
                               "CMCommandDriver",
                               "processCMCommand",
                               cmCmdResult == null ? "null" : cmCmdResult.getCommandResultMessage());
      
      return cmCmdResult;
    }

    /**
     * Process the result from the CM command and indicate if the loop that's waiting for the command can be exited.
     *
     * @param cmCmdResult              The result of the PHYP command
     * @param bExitCMOpOnCmdFailure
     * @param bExitCMOpOnCannotProceed
     *
     * @return true if the CMCommandDriver may stop processing
     * @throws ServiceableElementMaintenanceException
     */
    protected boolean processCMCommandResult(PICmCommandResult cmCmdResult, boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed)
            throws ServiceableElementMaintenanceException  
    {
      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "-> ",
                               TraceUtilFormat.SINGLE_LINE,
                               "CMCommandDriver",
                               "processCMCommandResult",
                               new String[] 
                               {
                                 "cmCmdResult",
                                 "bExitCMOpOnCmdFailure",
                                 "bExitCMOpOnCannotProceed"
                               },
                               new Object[]
                               {
                                 cmCmdResult.getCommandResultMessage(),
                                 new Boolean(bExitCMOpOnCmdFailure),
                                 new Boolean(bExitCMOpOnCannotProceed)
                               },
                               TraceUtilVoid.INSTANCE);

      /* Indicate completion of the CM operation */
      boolean   bDoneProcessing = false;
        
      /* 
       * If the command didn't complete successfully, determine if it should be retried.
       */
      if (!cmCmdResult.commandCompletedSuccessfully())
      {
        /* 
         * The command failed.  It may be possible to retry it, or the MTM may allow the serviceable 
         * element to be serviced but not to be allowed concurrently, or the user may choose to just
         * abandon the operation.
         */
        /* Exit option should be available if it's a fatal error or is switched to allow exit */
        boolean    bCanExitCMOp = cmCmdResult.isFatalError() || bExitCMOpOnCmdFailure;
          
        // A critical error takes priority over every retry or continue option: it is posted with
        // no prompt and ends processing.
        if (cmCmdResult.isCriticalError())
        {
          /* Post a critical error; no panel is displayed */
          postCriticalErrorDetected(cmCmdResult.getCommandResultMessage());

          /* Done with our processing */
          bDoneProcessing = true;
        }
          
        /* 
         * If any option is available to the operator, let the operator choose it.
         */
        else if (cmCmdResult.canRetryCommand()                      ||
                 cmCmdResult.canContinueAsNonConcurrentMaintenance()  || 
                 cmCmdResult.canContinueAsConcurrentMaintenance()     ||
                 cmCmdResult.canDelayServiceAction()                  ||
                 /* Also prompt if exit is allowed */
                 bCanExitCMOp)
        {
          /* Ask the user what he wants to do, partly relying on user specific parameters */
          ResultsAnd4ButtonGroupDataBean beandb = beanSetup(cmCmdResult, true);
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "CM operation failed, prompting user for next action");

          // doRetry returning true keeps the loop going for one more fire; processCMCommand allows
          // only two fires in total.
          bDoneProcessing = !doRetry(cmCmdResult, beandb);
        }
          
        /* 
         * No option is available, so the error is only traced here.
         */
        else
        {
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "CM operation failed and the command can not be retried, the CM operation can not be delayed, the 'CM operation can be continued despite the error, and the CM operation can not be exited, so the error will not be displayed by this method.");
        }
      }
        
      /* The command completed, but perhaps the CM operation cannot proceed due to command response status. */
      else if (!cmCmdResult.canCmOperationProceed())
      {
        /* 
         * Prompt the user if any good options are possible.  If none, bail out.
         */
        if (cmCmdResult.canRetryCommand()                      ||
            cmCmdResult.canContinueAsNonConcurrentMaintenance()  ||
            cmCmdResult.canContinueAsConcurrentMaintenance()     ||
            cmCmdResult.canDelayServiceAction()                  ||
            bExitCMOpOnCannotProceed)
        {
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "Can not proceed with CM operation - probably due to command response status - prompting user for next action");

          /* Ask the user what he wants to do, partly relying on user specific parameters */
          ResultsAnd4ButtonGroupDataBean beandb = beanSetup(cmCmdResult, true);
          bDoneProcessing = !doRetry(cmCmdResult, beandb);
        }
        else
        {
          /* No option is available, just trace it and move on */
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "Can not proceed with CM operation - probably due to command response status - caller has indicated exit option should not be offered for this case.");
        }
      }
        
      /* 
       * The CM command completed and the CM operation can proceed.
       */
      else
      {
        PETrace.petrace(userData,"XRVCMWRF","PICECConcurrentMaintenance.CMCommandDriver.processCMCommand(" + cmCmdResult.getPowerDomainLocation() + ") successful");

        /* If there's some sort of additional processing needed, this is the chance to do it */
        bDoneProcessing = true;
        // Runs only on success, after bDoneProcessing has been set, so an exception here
        // propagates out of processCMCommand.
        performAdditionalGoodRcProcessing();
      }

      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "<- ",
                               TraceUtilFormat.SINGLE_LINE,
                               "CMCommandDriver",
                               "processCMCommandResult",
                               new Boolean(bDoneProcessing));

      /* Done with our processing */
      return bDoneProcessing;
    }
  }

  /**
   * Errors from releasing the lock are traced and swallowed, so switching always continues.
   */
  protected void switchToNonConcurrent(String powerDomainLocation) {
    PETrace.petrace(userData,"XRVCMWRF","<> PICECConcurrentMaintenance.switchToNonConcurrent");
    try {
      /* Free the lock */
      resetServiceLock(powerDomainLocation);
    } catch (Throwable toss) {
      PETrace.petrace(userData,"XRVCMWRF","PICECConcurrentMaintenance.switchToNonConcurrent, exception caught freeing service lock (ignorning): " + toss);
      PETrace.petrace(userData,toss);
    }
  }

  /* 
    * Simple routine to display the progress, then sleep for a second.
    */
  protected void updateProgress(int complete) {
    // Wrapped in HTML so the busy panel renders the text as markup. For example, 40 gives "Percent
    // Complete=40".
    String msg = "<html><body>" + "<p>Percent Complete=" + complete + "</p>" + "</body></html>";
    // The old busy panel is destroyed before the new one is shown, so only one is ever visible.
    destroyBusy();
    showBusy(new LocalizableText(msg));
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      PETrace.petrace(userData,"XRVCMWRF","caught InterruptedException " + e);
    }
  }


  /* 
    * Simple routine to display the progress, then sleep for a second.
    */
  protected void updateProgress(int expected, int received, String majsrc, String minsrc) {
    String msg = "<html><body>" + "<p>Step " + received + " of " + expected + "</p><p></p>" + "<p>Last Major Progress SRC=" + majsrc + "</p>" + "<p>Last Minor Progress SRC=" + minsrc + "</p>" + "</body></html>";
    // When received equals expected, for example 5 of 5, the text shows "Final step" instead of
    // the step count.
    if (expected == received) {
      msg = "<html><body>" + "<p>Final step</p><p></p>" + "<p>Last Major Progress SRC=" + majsrc + "</p>" + "<p>Last Minor Progress SRC=" + minsrc + "</p>" + "</body></html>";
    }
    destroyBusy();
    showBusy(new LocalizableText(msg));
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      PETrace.petrace(userData,"XRVCMWRF","caught InterruptedException " + e);
    }
  }

  protected void endProgress(){
    try{
      // Leaves the last progress text on screen for 6 seconds before it is cleared.
      Thread.sleep(6000);
    }catch(InterruptedException e){PETrace.petrace(userData,"XRVCMWRF","caught InterruptedException " + e);}
    destroyBusy();
  }

  /* Simple routine to begin progress display. */
  protected void startProgress(){
    destroyBusy();
  }

  protected abstract String getStatusBitMask();

  /**
   * Format the state of the FRU from its status bits in a standard way so it can be
   * appended to interesting messages
   *  
   * @return String, multi-line string suitable for inclusion in debug statements
   */
  protected String getFruStateText(BitSet statusBitSet) {
    String      stateString = "";

    stateString = stateString + "  Present: ";
    if (statusBitSet.get(PRESENT)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    stateString = stateString + "  Functional: ";
    if (statusBitSet.get(FUNCTIONAL)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }
    
    stateString = stateString + "  Concurrent repair allowed: ";
    if (statusBitSet.get(REPAIR_ALLOWED)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }
    
    stateString = stateString + "  Concurrent remove allowed: ";
    if (statusBitSet.get(REMOVE_ALLOWED)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    stateString = stateString + "  Concurrent add allowed: ";
    if (statusBitSet.get(ADD_ALLOWED)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    stateString = stateString + "  Concurrent maintenance disabled: ";
    if (statusBitSet.get(CONC_MAINT_DISABLED)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    PETrace.petrace(userData,"XRVCMWRF","FRU state:\n" + stateString);
    return stateString;
  }

  /**
   * Restore the resources for the node through DLPAR.
   * @param powerDomainLocation
   * @param serviceType
   * @throws ServiceableElementMaintenanceException
   */
  protected void  restoreNodeResources(String powerDomainLocation, int serviceType) throws ServiceableElementMaintenanceException {
    /*
     * Unless the service action was delayed,
     * allocate the resources back
     */
    if(!delay_){
      RestoreNodeResource restoreNodeResource = new RestoreNodeResource(powerDomainLocation, serviceType, 1);
      // Both exit options are enabled, so the operator may abandon the restore. A critical-error
      // path makes processCMCommand return null, which the next line dereferences.
      PICmCommandResult piCmCmdResult = restoreNodeResource.processCMCommand(true, true);
      DlparError[] dlparErrors = processDlparReturnCodes(piCmCmdResult.getPropertyBean());
      // DLPAR errors are only traced here; they do not stop the caller.
      if (dlparErrors.length > 0) {
        PETRACE_UTIL.trace(userData,
                1,
                "XRVCMWRT",
                "-- ",
                "RestoreNodeResource PICmConstants.RTYPE_MEM errors",
                TraceUtilFormat.MULTI_LINE,
                dlparErrors);
      }
    }
  }
	
	protected final short ASSIGN_IO_ONLY = 0;
	protected final short ASSIGN_CEC_ONLY = 1;
	protected final short ASSIGN_IO_AND_CEC = 2;

	private static final String resourceAllocationErrorText = 
	"An error has occurred reassigning I/O resources to the active partition(s)." 
	+ "\n"
	+ "Recovery: Use standard DLPAR and profile management functions.";
	
	class DlparError implements TraceUtilTraceable {
		private int iErrRcs;
		private int iDlparErrRcs;
		private String strLparName = null;
		private String strDlparErrorMessage = null;
		
		DlparError(int iErrRcs, int iDlparErrRcs, String strLparName, String strErrorMessage) {
			this.iErrRcs = iErrRcs;
			this.iDlparErrRcs = iDlparErrRcs;
			this.strLparName = strLparName;
			this.strDlparErrorMessage = strErrorMessage;
		}
		public int getErrRcs() {
			return iErrRcs;
		}

		public int getDlparErrRcs() {
			return iDlparErrRcs;
		}

		public String getLparName() {
			return strLparName;
		}

		public String getDlparErrorMessage() {
			return strDlparErrorMessage;
		}	
		public Map traceObjectAttributes() {
			HashMap hmAttr = new HashMap();
			hmAttr.put("iErrRcs", new Integer(iErrRcs));
			hmAttr.put("iDlparErrRcs", new Integer(iDlparErrRcs));			
			hmAttr.put("strLparName", strLparName);
			hmAttr.put("strDlparErrorMessage", strDlparErrorMessage);
			return hmAttr;
		} 
	}

	/**
	 * Collects one DlparError per repeated row whose RCS value is neither 0 nor 21; those two
	 * codes are not treated as failures. Returns an empty array, never null, when REPEATED_DATA is
	 * absent or every row succeeded.
	 */
	private DlparError[] processDlparReturnCodes(PropertyBean resultsBean) {
		ArrayList alDlparError = new ArrayList();		
		PropertyBean repeatingDataBean = (PropertyBean)resultsBean.getProperty("REPEATED_DATA");
		if(repeatingDataBean != null) {
			for(int i = 0; i < repeatingDataBean.size(); i++) {
				// Each row is read by index i from the parallel RCS, DLPAR_RCS, LPAR_NAMES and
				// MESSAGES lists, so those lists are expected to have the same length as
				// repeatingDataBean.size().
				int iErrRcs = ((Integer)repeatingDataBean.getProperty("RCS", i)).intValue();
				// return codes 0 and 21 are not recorded as errors
				if(iErrRcs != 0 && iErrRcs != 21) {
					int iDlparRcs = ((Integer)repeatingDataBean.getProperty("DLPAR_RCS", i)).intValue();
					String strLparName = (String)repeatingDataBean.getProperty("LPAR_NAMES", i);
					String strDlparErrMsg = (String)repeatingDataBean.getProperty("MESSAGES", i);
					DlparError dlparError = new DlparError(iErrRcs, iDlparRcs, strLparName, strDlparErrMsg);
					alDlparError.add(dlparError);
				}				
			}
		}
		return (DlparError[]) alDlparError.toArray(new DlparError[alDlparError.size()]);	
	}

	protected void exitCMOperation(String strPowerDomainLocation, String strAbortServiceMsg)
		throws ServiceableElementMaintenanceException {
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation",
			new String[] {"strPowerDomainLocation", "strAbortServiceMsg"},
			new Object[] {strPowerDomainLocation, strAbortServiceMsg}, TraceUtilVoid.INSTANCE);
		if (strAbortServiceMsg != null) {
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "strAbortServiceMsg", TraceUtilFormat.SINGLE_LINE, strAbortServiceMsg);
			displayTextMessage(strAbortServiceMsg);
		}
		exitCMOperation(strPowerDomainLocation);
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Marks the state machine context as exited by setting both USER_SELECTION_VARIABLE and
	 * OVERALL_STATUS_VARIABLE to EXIT. The service lock is released in the finally block even when
	 * setting a variable throws a ValueException, so a failed exit never leaves the lock held.
	 */
	private void exitCMOperation(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation",
			new String[] {"strPowerDomainLocation"},
			new Object[] {strPowerDomainLocation}, TraceUtilVoid.INSTANCE);
		try {
			Context context = (Context)userData.get("STS_CONTEXT");
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting SD.USER_SELECTION_VARIABLE to EXIT");
			context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting OVERALL_STATUS_VARIABLE to EXIT");
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
			// exited_ is set only after both context variables were written; if either write
			// fails, the flag stays false while the lock is still released.
			exited_ = true;
		} catch (ValueException e) {
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "--", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} finally {
			// always release the service lock if one is held
			if (cmSvcLockOwner != null) {
				resetServiceLock(strPowerDomainLocation);
			}
		}
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Parallel to exitCMOperation but records DELAY. The optional prompt is shown while the lock
	 * is still held, and the lock is released afterwards in the finally block, whether or not the
	 * prompt or the context update succeeds.
	 */
	protected void delayCMOperation(String strPowerDomainLocation, String strDelayServiceMsg)
		throws ServiceableElementMaintenanceException {
		try {
			Context context = (Context)userData.get("STS_CONTEXT");
			context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
			// delay_ is set before the prompt, so it is already true even if the user never
			// answers the prompt.
			delay_ = true;
			if (strDelayServiceMsg != null) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "strDelayServiceMsg", TraceUtilFormat.SINGLE_LINE, strDelayServiceMsg);
				String strDelayCmOption = PICmText.DELAY_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString();
				prompt(strDelayServiceMsg, strDelayCmOption, null, null, 0);
			}
		} catch (ValueException e) {
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "--", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} finally {
			// always release the service lock if one is held
			if (cmSvcLockOwner != null) {
				resetServiceLock(strPowerDomainLocation);
			}
		}
	}

  /**
   * Offers the freed resources to a powered-on partition. Every path that cannot auto-assign falls
   * back to useDLPAR, and any Throwable along the way ends in useDLPAROnError, so the method
   * itself never propagates a failure from this body.
   */
  protected void assignNewResources(String powerDomainLocation,
									short cecAndOrIO)
    throws ServiceableElementMaintenanceException
  {
    String partitionName = null;
    GenericGui guiHandle =
      (GenericGui)userData.get("DISPLAY_HANDLE");
    // 0xff is only an initial value; resourceAllocationSupported overwrites it before any check.
    // The return values are read as 1 for MDC mode, 2 for full system partition mode and 0 for
    // normal mode; any other value returns without showing a panel or falling back to DLPAR.
    short sysConfigType = 0xff;
    CommonDataBean bean = null;
    try {
      sysConfigType = cecClient_.resourceAllocationSupported();
      if(sysConfigType == 1) {
        PETrace.petrace(userData,"system config type PARTITION_IN_MDC_MODE");
        bean = new PBMDCMode();
        guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                          bean.getTemplateName(),
                          bean,
                          userData);
        return;
      } else if(sysConfigType == 2) {
        PETrace.petrace(userData,"system config type PARTITION_IN_FULLSYS_MODE");
        bean = new PBFullSystemProfile();
        guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                          bean.getTemplateName(),
                          bean,
                          userData);
        return;
      } else if(sysConfigType != 0) {
        return;
      }
      PETrace.petrace(userData, "system config type PARTITION_IN_NORMAL_MODE");

      // the system is neither in full system partition mode nor in
      // MDC mode; next, determine if there are any powered on
      // partitions to give the resources to.
      Vector lparList= cecClient_.getLPARDataBeans(null,false);
      if(lparList==null) {
        PETrace.petrace(userData,"getLPARDataBeans returned NULL - use DLPAR");
        useDLPAR();
        return;
      }

      // Each row holds a single column, the partition name, to match the one "Partition Name"
      // column header set below. Partitions that are not powered on are left out of the table.
      Vector table = new Vector();
      for(Enumeration enumeration = lparList.elements();enumeration.hasMoreElements();) {
        PILPARDataBean lparBean = (PILPARDataBean)enumeration.nextElement();
        String name = lparBean.getUserDefinedName();
        PETrace.petrace(userData,"dump of data for partition["+name+"]");
        PETrace.petrace(userData,lparBean.toString());
        if(lparBean.isStatePowerOn()) {
          Vector row = new Vector();
          row.add(name);
          table.add(row);
        } else {
          PETrace.petrace(userData,"partition["+name+"] not powered on");
        }
      }
      if(table.size() == 0) {
        PETrace.petrace(userData,"none of the partitions returned were powered on - use DLPAR");
        useDLPAR();
        return;
      }

      // ask the user whether to allocate the resources to a
      // partition automatically or to use DLPAR instead.
      bean = new PBAllocateResourceSelection();
      bean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                               bean.getTemplateName(),
                                               bean,
                                               userData);

      if(((PBAllocateResourceSelection)bean).isSecondRadioButtonSelected() == true) {
        PETrace.petrace(userData,"user chose not to have auto allocation - use DLPAR");
        useDLPAR();
        return;
      }

      // so now propagate a panel to the user that lets them choose
      // which partition for which they want to provide resources.
      bean = new PBSelectPartition();
      ((PBSelectPartition)bean).setRowData(table);
      Vector columnHeader = new Vector();
      columnHeader.add("Partition Name");
      ((PBSelectPartition)bean).setColumnData(columnHeader);

      // Redisplays the selection panel until a row is chosen. Only the first selected row is used
      // if several are selected.
      do {
        bean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                 bean.getTemplateName(),
                                                 bean,
                                                 userData);


        int[] selected = ((PBSelectPartition)bean).getTableSelection();

        if(selected != null && selected.length > 0) {
          partitionName = (String)((PBSelectPartition)bean).getFruTableVectorRowAt(selected[0]).elementAt(0);
        }

      } while(partitionName==null);

      // ASSIGN_CEC_ONLY assigns only node resources and ASSIGN_IO_ONLY assigns only I/O. Any other
      // value, including ASSIGN_IO_AND_CEC, assigns I/O first and then node resources.
      if (cecAndOrIO == this.ASSIGN_CEC_ONLY)  {
          assignNodeResources(powerDomainLocation, partitionName, getServiceType(this.serviceableElement));
          }
      else
         if (cecAndOrIO == this.ASSIGN_IO_ONLY) {
            assignIOResources(powerDomainLocation, partitionName, getServiceType(this.serviceableElement));
            }
         else
            { // default
            assignIOResources(powerDomainLocation,partitionName, getServiceType(this.serviceableElement));
             assignNodeResources(powerDomainLocation, partitionName,getServiceType(this.serviceableElement));
             }

      // offer to save the new configuration to a profile of the
      // user's naming.

      saveToProfile(partitionName);
      return;
      
    } catch(Throwable thrown) {
      PETrace.petrace(userData,"exception caught "+thrown);
      PETrace.petrace(userData,thrown);
      useDLPAROnError(); // give them a backup if it fails
    }
  }

  /**
   * Loops until a profile is saved or the user declines to retry. A null or blank name just
   * redisplays the panel; continue jumps to the while test with retry still true.
   */
  protected void saveToProfile(String lparName) throws ServiceableElementMaintenanceException {
	  PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "saveToProfile", TraceUtilVoid.INSTANCE);
    boolean retry = true;
    GenericGui guiHandle =
      (GenericGui)userData.get("DISPLAY_HANDLE");

    do {
      try {
        PBSelectProfile bean = new PBSelectProfile();
        bean = (PBSelectProfile)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                  bean.getTemplateName(),
                                                  bean,
                                                  userData);

        String profile = bean.getEditBoxText();

        // ask again until a profile name is entered
        if(profile != null) {
          profile = profile.trim();
        } else {
          continue;
        }

        if(profile.length() == 0) {
          continue;
        }

        PETrace.petrace(userData,"creating profile["+profile+
                                 "] under partition["+
                                 lparName+"]");

        PropertyBean results =
          cecClient_.saveCurrentConfigToProfile(lparName,profile);

        // A nonzero RC counts as a failure. The DESCRIPTION text is passed on to the retry prompt.
        int iRc =  ((Integer)results.getProperty("RC")).intValue();
        String desc = (String)results.getProperty("DESCRIPTION");

        if(iRc != 0) {
          PETrace.petrace(userData,"creating profile["+profile+
                                   "] under partition["+
                                   lparName+"] FAILED, rc="+
                                   iRc+",msg="+desc);

          // so tell them there was an error and see what they want
          // to do, try again or cancel
          retry = retryProfileSaveError(desc);

        } else {
          retry = false;
          PETrace.petrace(userData,"profile creation successful");
        }
      } catch(Throwable toss) {
        PETrace.petrace(userData,"exception caught saving config to new profile: "+toss);
        PETrace.petrace(userData,toss);

        retry = retryProfileSaveError(toss.getMessage());
      }
    } while(retry == true);
      PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "saveToProfile", TraceUtilVoid.INSTANCE);
  }

  /**
   * Returns true only when the user picks the second radio button. Choosing Proceed, or any
   * failure while showing the panel, returns false and directs the user to DLPAR.
   */
  protected boolean retryProfileSaveError(String desc) {
    boolean retry = false;
    GenericGui guiHandle =
      (GenericGui)userData.get("DISPLAY_HANDLE");
    desc = "Error encountered creating new profile:\n\n"+desc;
    ResultsAnd3ButtonGroupDataBean errorBean = beanSetup(desc);
    // The third choice is disabled so only Proceed or retry can be picked.
    errorBean.disableControl("RadioButton3");
    errorBean.setCaption("RadioButton1","Proceed");
    try {
      errorBean =
        (ResultsAnd3ButtonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                          errorBean.getTemplateName(),
                                                          errorBean,
                                                          userData);
      if(errorBean.isSecondRadioButtonSelected() == true) {
        retry = true;
      }
    } catch(Throwable thrown) {
      PETrace.petrace(userData,"exception displaying error screen: "+thrown);
      PETrace.petrace(userData,thrown);
      retry = false;
    }

    if(retry == false) {
      // so tell them to use DLPAR to move resources.
      PETrace.petrace(userData,"user chose not to retry - tell the to use DLPAR");
      useDLPAROnError();
    }

    return retry;
  }

  /**
   * Runs only when varyOnPartitionsUsingResource() is true and there is at least one bus id in
   * vVaryOnIOBusId; otherwise the method does nothing. On failure the operation is exited with a
   * message that carries the result's return code id.
   */
  protected void assignIOResources(String powerDomainLocation,
								   String lparName,
								   int serviceType)
	throws ServiceableElementMaintenanceException
  {
	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignIOResources", TraceUtilVoid.INSTANCE);
	PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "this.vVaryOnIOBusId",  TraceUtilFormat.SINGLE_LINE, this.vVaryOnIOBusId);
	if(varyOnPartitionsUsingResource() && vVaryOnIOBusId != null && this.vVaryOnIOBusId.size() > 0) {
	  AddIOResources addIOResources = new AddIOResources(powerDomainLocation, serviceType);
	  // Errors are not offered to the user here and resources are not restored on an event; the
	  // failure is handled below through exitCMOperation.
	  PICmVaryOnResourcesResult cmVaryOnCmdResult  = (PICmVaryOnResourcesResult)addIOResources.processCMCommand(/*askUserOnError*/false, /*restoreOnEvent*/false);
	  if (!cmVaryOnCmdResult.commandCompletedSuccessfully()) {
		PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "PICmVaryOnResourcesResult",  TraceUtilFormat.SINGLE_LINE, cmVaryOnCmdResult.getCommandResultReturnCode());
		String strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString(),
											 new Object[] {"AssignIOResources", String.valueOf(cmVaryOnCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId())});
		exitCMOperation(powerDomainLocation, strMsg);
	  }
	}
	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignIOResources", TraceUtilVoid.INSTANCE);
  }



/*
 * Call AddNodeResources for CPU and then for memory, stopping
 * after the first failure.
 */
  protected void assignNodeResources(String powerDomainLocation,
									 String lparName,
  				  					 int serviceType)
	throws ServiceableElementMaintenanceException
  {
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignNodeResources", TraceUtilVoid.INSTANCE);
		// First pass uses resourceType 2 (labelled RTYPE_CPU), the second uses 1 (labelled
		// RTYPE_MEM). The loop stops after the first failure, so a CPU failure skips memory.
		int resourceType = 2;
		String resourceTypeString = "RTYPE_CPU"; // string value for messages only

		boolean done = false;
		for(int i=0; i < 2 && !done; i++)
		{
	  		AddNodeResources addNodeResources = new AddNodeResources(powerDomainLocation, lparName, resourceType);
	  		PICmAddNodeResourcesResult cmAddNodeResourcesCmdResult = (PICmAddNodeResourcesResult)addNodeResources.processCMCommand(/*askUserOnError*/false, /*restoreOnEvent*/false);
	  		if ( !cmAddNodeResourcesCmdResult.commandCompletedSuccessfully()) {
				done = true;
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "PICmAddNodeResourcesResult",  TraceUtilFormat.SINGLE_LINE, cmAddNodeResourcesCmdResult.getCommandResultReturnCode());
		  		// When the result has no return code, the message falls back to the command's
		  		// result message text.
		  		String strMsg = new String();
		  		if (cmAddNodeResourcesCmdResult.getCommandResultReturnCode() != null) {
			 		strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString(),
					   							  new Object[] {"AddNodeResources(" + resourceTypeString + ") ", String.valueOf(cmAddNodeResourcesCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId())});
		  		} else {
			 		strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_ERR_MSG.toString(),
					   							  new Object[] {"AddNodeResources(" + resourceTypeString + ") ", cmAddNodeResourcesCmdResult.getCommandResultMessage()});

		  		}
		  		exitCMOperation(powerDomainLocation, strMsg);
	  		}	   	
			// These assignments also run after a failure, but done ends the loop first, so the
			// memory values are never used in that case.
			resourceType = 1; // do only memory on 2nd pass
			resourceTypeString = "RTYPE_MEM"; // string value for messages only
		}
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignNodeResources", TraceUtilVoid.INSTANCE);
  }

    /**
     * Restores node resources (first CPU, then memory) for the given power domain.
     * Exits the CM operation on the first failing restore command.
     * @throws ServiceableElementMaintenanceException
     */
    protected void restoreNodeResources(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreNodeResources", TraceUtilVoid.INSTANCE);

        boolean done = false;
        // 2 = CPU, 1 = memory
        int resourceType = 2;
        String resourceTypeString = "RTYPE_CPU";
        // The loop runs at most twice: CPU first (type 2), then memory (type 1); the type is
        // switched after each pass, so memory is restored only after CPU succeeded.
        for (int aii = 0; aii < 2 && !done; ++aii) {
            RestoreNodeResource restoreNodeResources = new RestoreNodeResource(powerDomainLocation, getServiceType(serviceableElement), resourceType);
            PICmRestoreNodeResourceResult cmRestoreNodeResourceCmdResult = (PICmRestoreNodeResourceResult) restoreNodeResources.processCMCommand(false, false);
            if (!cmRestoreNodeResourceCmdResult.commandCompletedSuccessfully()) {
                // Setting done stops the loop, so a failed CPU restore never goes on to a memory
                // restore, even if exitCMOperation returns.
                done = true;
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                        "-- ",
                        "PICmRestoreNodeResourceResult",
                        TraceUtilFormat.SINGLE_LINE,
                        cmRestoreNodeResourceCmdResult.getCommandResultReturnCode());

                // The failed resource name and the numeric return code id fill the two
                // placeholders of the message, e.g. "RestoreNodeResource(RTYPE_CPU) " and the rc
                // id.
                String strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString(), new Object[]{
                    "RestoreNodeResource(" + resourceTypeString + ") ", String.valueOf(cmRestoreNodeResourceCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId())});

                exitCMOperation(powerDomainLocation, strMsg);
            }
            resourceType = 1;
            resourceTypeString = "RTYPE_MEM";
        }
        
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreNodeResources", TraceUtilVoid.INSTANCE);

    }

    /**
     * Used to vary on restored I/O resources for running partitions using them.
     * Shows the DLPAR recovery message on failure.
     * @throws ServiceableElementMaintenanceException
     */
    protected void restoreIOResources(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreIOResources", TraceUtilVoid.INSTANCE);

        PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                                 "-- ",
                                 "this.vVaryOnIOBusId",
                                 TraceUtilFormat.SINGLE_LINE,
                                 this.vVaryOnIOBusId);
        
        // Nothing is varied on unless the subclass asks for it and at least one I/O bus id was
        // recorded; an empty or null list skips the whole step silently.
        if (varyOnPartitionsUsingResource() && vVaryOnIOBusId != null && vVaryOnIOBusId.size() > 0) {
            // 255 is the value kept when resourceAllocationSupported throws; the mode checks below
            // only trace, they do not change what happens next.
            short sysConfigType = 255;
            boolean partitionsRunning = false;
            try {
                sysConfigType = cecClient_.resourceAllocationSupported();
                if (sysConfigType == 0) {
                    PETrace.petrace(userData, "system config type PARTITION_IN_NORMAL_MODE");
                }
                else {
                    if (sysConfigType == 1) {
                        PETrace.petrace(userData, "system config type PARTITION_IN_MDC_MODE");
                    }
                    else {
                        if (sysConfigType == 2) {
                            PETrace.petrace(userData, "system config type PARTITION_IN_FULLSYS_MODE");
                        }
                    }
                }

                Vector lparList = cecClient_.getLPARDataBeans(null, false);
                if (lparList == null) {
                    PETrace.petrace(userData, "getLPARDataBeans returned NULL");
                    // With no partition list the vary on is skipped without showing any message.
                    partitionsRunning = false;
                }
                else {
                    new Vector<String>();
                    Enumeration enumeration = lparList.elements();
                    // trace every partition and note whether any is powered on
                    while (enumeration.hasMoreElements()) {
                        PILPARDataBean lparBean = (PILPARDataBean) enumeration.nextElement();
                        String name = lparBean.getUserDefinedName();
                        PETrace.petrace(userData, "dump of data for partition[" + name + "]");
                        PETrace.petrace(userData, lparBean.toString());
                        // One powered-on partition is enough to trigger the vary on; the loop
                        // still runs to the end so every partition is traced.
                        if (lparBean.isStatePowerOn()) {
                            partitionsRunning = true;
                            PETrace.petrace(userData, "partition[" + name + "] is running");
                        }
                    }

                    if (!partitionsRunning) {
                        PETrace.petrace(userData, "none of the partitions returned were powered on.");
                    }
                } // end of if (lparList == null)
            }
            catch (Throwable thrown) {
                PETrace.petrace(userData, "exception caught " + thrown);
                PETrace.petrace(userData, thrown);
                useDLPAROnError();

            } // end of catch (thrown)

            // Vary on is only issued when some partition is running, because otherwise there is no
            // active partition to receive the resources.
            if (partitionsRunning) {
                VaryOnResources varyOnResources = new VaryOnResources(powerDomainLocation, getServiceType(serviceableElement));
                PICmVaryOnResourcesResult cmVaryOnCmdResult = (PICmVaryOnResourcesResult) varyOnResources.processCMCommand(false, false);
                if (cmVaryOnCmdResult.commandCompletedSuccessfully()) {
                    PETrace.petrace(userData, "Vary On for restored I/O resources completed successfully!");
                } else {
                    PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                            "-- ",
                            "PICmVaryOnResourcesResult",
                            TraceUtilFormat.SINGLE_LINE,
                            cmVaryOnCmdResult.getCommandResultReturnCode());

                    // A failed vary on does not throw; the user is told to recover with DLPAR
                    // instead and the method returns normally.
                    useDLPAROnError();

                }
            } // end of if (partitionsRunning) {
        } // end of if (vVaryOnIOBusId != null && vVaryOnIOBusId.size() > 0)
        
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreIOResources", TraceUtilVoid.INSTANCE);

    }

    /**
     * This method displays the panel which lets the customer
     * know that the locked I/O resources were restored, but
     * could not be reassigned.
     */
    protected void useDLPAR() {
        // The display handle is read from userData under "DISPLAY_HANDLE"; if it is absent the
        // resulting failure is caught and only traced.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        PBUseDLPAR bean;
        try {
            bean = new PBUseDLPAR();
            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                  bean.getTemplateName(),
                                                  bean,
                                                  userData);
        }
        catch (Throwable thrown) {
            PETrace.petrace(userData, "exception displaying panel PBUseDLPAR: " + thrown);
            PETrace.petrace(userData, thrown);
        }
    }

    /**
     * This method displays the information that
     * vary on operations failed and therefore
     * I/O resources have not been restored to the active
     * partition(s).
     */
    protected void useDLPAROnError() {
        try {
            // Errors while showing this message are only traced, so a failed vary on never stops
            // the maintenance operation.
            displayTextMessage("An error has occurred reassigning I/O resources to the active partition(s).\n"
                                       + "Recovery: Use standard DLPAR and profile management functions.");
        }
        catch (Throwable thrown) {
            PETrace.petrace(userData, "exception displaying panel useDLPAROnError: " + thrown);
            PETrace.petrace(userData, thrown);
        }
    }

    /**
     * Handle error condition when 'setIdentifyForLocation' fails with 'DEACTIVATE'
     * @param strFRULocCode a String specifying FRU location code
     */
    protected void displayDeactivateLEDFailed(String strFRULocCode) {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "displayDeactivateLEDFailed",
                new String[]{ "strFRULocCode" },
                new Object[]{ strFRULocCode }, TraceUtilVoid.INSTANCE);

        TextOnlyOKButtonDataBean dataBean = new TextOnlyOKButtonDataBean();

        ServiceActionType serviceActionType = (ServiceActionType) userData.get("rvType");
        String strMsgText = null;
        // Install and repair/replace actions share the add-FRU text; every other action type,
        // including a missing rvType, gets the remove-FRU text.
        if (serviceActionType == ServiceActionType.MES_INSTALL_FRU) {
            strMsgText = MessageFormat.format(PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[]{ strFRULocCode });
        } else if (serviceActionType == ServiceActionType.REPAIR_PROBLEM || serviceActionType == ServiceActionType.REPLACE_FRU.getValue()) {
            strMsgText = MessageFormat.format(PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[]{ strFRULocCode });
        } else {
            strMsgText = MessageFormat.format(PICmText.CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[]{ strFRULocCode });
        }
        dataBean.setText(strMsgText);
        dataBean.setPanelTitle(PICmText.LED_DEACTIVATION_FAILED_PANEL_TITLE.toString());

        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                    "-- ",
                    "TextOnlyOKButtonDataBean",
                    TraceUtilFormat.SINGLE_LINE,
                    strMsgText);
            // Only HException from the panel is caught and traced; the LED failure is reported but
            // never ends the operation.
            dataBean = (TextOnlyOKButtonDataBean) guiHandle.replace(
                    "com.ibm.sfp.p.service.panel.res.CommonPanels", dataBean.getTemplateName(), dataBean,
                    userData);
        } catch (HException e) {
            PETRACE_UTIL.trace(userData, e);
        }

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "displayDeactivateLEDFailed", TraceUtilVoid.INSTANCE);
    }

    /**
     * Handle error condition when 'setIdentifyForLocation' fails with 'ACTIVATE'
     * @param strFRULocCode a String specifying FRU location code
     * @throws ServiceableElementMaintenanceException
     */
    protected void displayActivateLEDFailed(String strFRULocCode) throws ServiceableElementMaintenanceException {
        ServiceActionType serviceActionType = (ServiceActionType) userData.get("rvType");
        String strMsgText = null;
        // Same action-type split as in displayDeactivateLEDFailed, but repair/replace has its own
        // text here.
        if (serviceActionType == ServiceActionType.MES_INSTALL_FRU) {
            strMsgText = MessageFormat.format(PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[]{ strFRULocCode });
        } else if (serviceActionType == ServiceActionType.REPAIR_PROBLEM || serviceActionType == ServiceActionType.REPLACE_FRU.getValue()) {
            strMsgText = MessageFormat.format(PICmText.CM_REPAIR_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[]{ strFRULocCode });
        } else {
            strMsgText = MessageFormat.format(PICmText.CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[]{ strFRULocCode });
        }

        // Continue returns true and the operation goes on; choosing the exit button ends the
        // maintenance operation for this FRU location.
        if (!prompt(strMsgText,
                PICmText.CONTINUE_CM_OP_BUTTON_TITLE.toString(),
                PICmText.EXIT_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString(), null,
                0)) {
            exitCMOperation(strFRULocCode);
        }
    }

    /**
     * Atomically retrieves the critical error detected flag set by the 
     * postCriticalErrorDetected method.
     * @return Returns the state of the critial error flag. "false" if the function
     * has not yet been called; true if the function has been called. 
     **/
    protected synchronized boolean isCriticalErrorDetectedPath() {
        return bCriticalErrorPosted_;
    } // end of isCriticalErrorDetectedPath

    /**
     * Called when a function detects a critical error that should prevent
     * additional service action processing. Displays an error panel with an
     * option to show the details, then terminates the service action.
     * @post sets the bCriticalErrorPosted_ flag.
     **/
    protected synchronized void postCriticalErrorDetected(String criticalErrorDetails) {
        // The flag is set before any panel is shown, so it holds even if the panels or the exit
        // fail; both methods are synchronized so readers see it atomically.
        bCriticalErrorPosted_ = true;
        // displays the error panel.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        TextOnlyDataBean bean = new TextOnlyDataBean();
        bean.setText(PICmText.CRITICAL_ERROR_DETECTED_TEXT.toString());
        bean.enableControl("ButtonPrevious");
        bean.setCaption("ButtonPrevious", "Details");
        bean.hideHelpButton();
        bean.hideCancelButton();
        try {
            bean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                        bean.getTemplateName(),
                                                        bean,
                                                        userData);
            // The Previous button is relabeled "Details"; pressing it shows the detail text on a
            // second panel before the exit below.
            String selection = bean.getElementName();
            if (selection.equals("ButtonPrevious")) {
                // Expand the error panel to display the details
                bean = new TextOnlyOKButtonDataBean();
                bean.setText(makeHTML(criticalErrorDetails));
                guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                    bean.getTemplateName(),
                                                                    bean,
                                                                    userData);
            }
        }
        catch (Throwable toss) {
            // Panel failures are ignored so that the service action is still terminated below.
            PETrace.petrace(userData, "Excpetion caught displaying error panel (and ignored): " + toss);
            PETrace.petrace(userData, toss);
        }
        // calls the exitCMOperation so that the service action is terminated.
        try {
            // Used as the location when there is no serviceable element.
            String locationCode = "**not set**";
            if (null != serviceableElement) {
                locationCode = (String) serviceableElement.getProperty("LOCATION");
            }
            // Failures in exiting are traced and swallowed, so this method never throws.
            exitCMOperation(locationCode);
        }
        catch (Throwable toss) {
            PETrace.petrace(userData, "Exception caught terminating service action (ignored): " + toss);
            PETrace.petrace(userData, toss);
        }
    } // end of postCriticalErrorDetected


    
    /**
     * Subscribes to modify, add and delete events for IBMHSC_Connection objects.
     */
    protected void subscribeToFSPConnectionEvents() {
        // An empty configuration map is passed to the handler, which delivers events back to
        // hscEventOccured on this object.
        Hashtable cfgMap = new Hashtable();
        PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);

        PETrace.petrace(userData, "XRVCMWRF", "Starting a subscription to MODIFY events.");
        // Event type codes: 4 = modify, 1 = add, 2 = delete; they must match the codes tested in
        // hscEventOccured.
        heHandler.addSubscription(4, "IBMHSC_Connection");
        PETrace.petrace(userData, "XRVCMWRF", "Starting a subscription to ADD events.");
        heHandler.addSubscription(1, "IBMHSC_Connection");
        PETrace.petrace(userData, "XRVCMWRF", "Starting a subscription to DELETE events.");
        heHandler.addSubscription(2, "IBMHSC_Connection");

    } // end of subscribeToFSPConnectionEvents

    /**
     * Traces the received events.
     */
    @Override
    public void hscEventOccured(HSCEvent evt) {
        String traceMethod = "hscEventOccured";

        PETrace.petrace(userData, "XRVCMWRT", "-> " + traceMethod + "()");
        PETrace.petrace(userData, "XRVCMWRD", "key: " + evt.getEventKey());


        int evtType = evt.getEventType();
        // 4 = modify, 1 = add, 2 = delete
        if (evtType == 4 || evtType == 1 ||
            evtType == 2) {

            if (evtType == 4) {
                PETrace.petrace(userData, "XRVCMWRF", "evtType = EVENT_MODIFY_OBJECT");
            }
            if (evtType == 1) {
                PETrace.petrace(userData, "XRVCMWRF", "evtType = EVENT_ADD_OBJECT");
            }
            if (evtType == 2) {
                PETrace.petrace(userData, "XRVCMWRF", "evtType = EVENT_DELETE_OBJECT");
            }

            String objectType = evt.getObjectType();
            PETrace.petrace(userData, "XRVCMWRD", "objectType=[" + objectType + "]");
            // Only connection objects are traced in detail; the handler only records them and
            // never changes connection state.
            if (objectType.equals("IBMHSC_Connection")) {

                Object asynchNewObject = evt.getNewRObject();
                Object asynchOldObject = evt.getOldRObject();
                PETrace.petrace(userData, "async OLD object: " + asynchOldObject);
                PETrace.petrace(userData, "async NEW object: " + asynchNewObject);

                // The new object may be null, for example on delete, so the class name is guarded.
                Class asynchClass = (asynchNewObject != null) ? asynchNewObject.getClass() : null;
                String className = (asynchClass != null) ? asynchClass.getName() : null;
                PETrace.petrace(userData, "XRVCMWRD", "getNewRObject returned a class [" + className + "]");
            }
            else {
                PETrace.petrace(userData, "XRVCMWRF", "objectType not a connection object");
            }
        }
        else {
            PETrace.petrace(userData, "XRVCMWRF", "unknown event type: " + evtType);

        }

        PETrace.petrace(userData, "XRVCMWRT", "<- " + traceMethod + "()");

    } // end of hscEventOccured

    /**
     * Method makeHTML
     * Enclose the contents of a string in the tags &lt;html&gt; and &lt;body&gt;,
     * replacing newlines with &lt;br&gt;, unless it already starts with &lt;html&gt;.
     * @param  message  a  String
     * @return a  String
     */
    protected static String makeHTML(String message) {
        String htmlMessage;
        // Text already starting with <html> is returned unchanged, so newlines in it stay as they
        // are. A null message throws NullPointerException.
        if (!message.startsWith("<html>")) {
            htmlMessage = "<html><body><p>" + message + "</p></body></html>";
            // Each newline becomes <br>, e.g. "a\nb" gives
            // "<html><body><p>a<br>b</p></body></html>".
            int newLine = htmlMessage.indexOf("\n");
            while (newLine != -1) {
                String upToNewLine = htmlMessage.substring(0, newLine);
                String afterNewLine = htmlMessage.substring(newLine + 1);
                htmlMessage = upToNewLine + "<br>" + afterNewLine;
                newLine = htmlMessage.indexOf("\n");
            }
        } else
            htmlMessage = message;
        return htmlMessage;
    }


    /**
     * Determines whether or not it is safe to invoke the PICM framework to perform a service action.
     * The HMC must be connected to the managed system and the CEC must be powered on with PHYP functional.
     * Also updates cecPowerState and cecRunState.
     *
     * @return TRUE if-and-only-if it is safe to invoke the PICM framework to perform a service action
     *
     * @throws ServiceableElementException
     */
    protected boolean canPerformServiceAction(Map userData) throws ServiceableElementException {
        PETrace.traceMethod(userData, 1, "XRVCMWRT",
                "--> ",
                TraceFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "canPerformServiceAction", TraceReturnVoid.INSTANCE);
        boolean canService = true; // assume Ok to service

        // First check that the system is physically connected
        if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(0, userData)) {
            canService = false;
        } else { // Physically Connected -- use the FlexibleServiceProcessor to see check cec state
            try {
                FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);

                GetCecStateResponse cecStateResponse = fsp.getCecState();
                CecStateSummary cecState = cecStateResponse.getResponseData().getCecStateSummary();
                // An FSP error state is recorded as powered off and not running, so the fields
                // never keep stale values from an earlier check.
                if (cecState == CecStateSummary.FSP_ERROR) {
                    canService = false;
                    cecPowerState = CurrentCecPowerState.CEC_POWERED_OFF;
                    cecRunState = CurrentCecRunState.CEC_NOT_RUNNING;
                } else {
                    cecPowerState = cecStateResponse.getResponseData().getCurrentCecPowerState();
                    cecRunState = cecStateResponse.getResponseData().getCurrentCecRunState();
                    // Both conditions are required: powered on alone is not enough unless the
                    // hypervisor is functional.
                    if(cecPowerState != CurrentCecPowerState.CEC_POWERED_ON || cecRunState != CurrentCecRunState.PHYP_FUNCTIONAL) { // error
                        canService = false;
                    }
    
                }
            } catch (Exception e) {
                PETrace.trace(2, "XRVCMWRF",
                		"<-- ", e, Exception.class, userData);
                canService = false;
            }
        }

        PETrace.traceMethod(userData, 1, "XRVCMWRT",
                "<-- ",
                TraceFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "canPerformServiceAction", Boolean.valueOf(canService));
        
        return canService;
    }

    /**
     * Determine if the connection with the managed system / HMC is in good shape.
     * Normally, just calls <code>RVInterfaceUtils.isHmcConnectedToManagedSystem</code> to check.
     * However, if a connection state change has marked the managed system as not connected,
     * returns false once and resets the flag.
     * @param fspConnectionTimeout connection timeout
     * @param userData space for thread data
     * @throws ServiceableElementException
     * @return <code>true</code> iff connection is good.
     */
    protected boolean isManagedSystemConnectionGood(int fspConnectionTimeout, Map userData) throws ServiceableElementException {
        // If a state change already indicated the MS was not connected, return false.
        if (bManagedSystemIsConnected) {
            // The timeout applies only to this live check; the flag path below returns without
            // contacting the system.
            return RVInterfaceUtils.isHmcConnectedToManagedSystem(fspConnectionTimeout, userData);
        } else {
            PETrace.petrace(this.userData, "XRVCMWRF",
            "PICECConcurrentMaintenance.isManagedSystemConnectionGood returns false; connection state change has occurred");
            // The flag is reset before returning, so a single disconnect event makes exactly one
            // call return false and the next call checks live again.
            bManagedSystemIsConnected = true;
            return false;
        }
    } // end of isManagedSystemConnectionGood

    /**
     * Records that the managed system is no longer connected when the connection state
     * changes to anything other than CONNECTED.
     */
    @Override
    public void connectionStateChanged(ConnectionStateChangeEvent event) {
        PETrace.petrace(userData, "XRVCMWRF", "PICECConcurrentMaintenance.connectionStateChanged: "
                + event.getCurrentConnectionState().toString());
        // Only a change away from CONNECTED clears the flag; a later CONNECTED event does not set
        // it back, only isManagedSystemConnectionGood does.
        if (bManagedSystemIsConnected && !event.getCurrentConnectionState().equals(ConnectionState.CONNECTED)) {
            bManagedSystemIsConnected = false;
        }
    } // end of connectionStateChanged
}
