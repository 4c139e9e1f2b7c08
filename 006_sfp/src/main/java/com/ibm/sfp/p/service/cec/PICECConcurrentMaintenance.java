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
}
