/*
 * Runs the service steps for a CEC FRU in a repair session. Concurrent actions go to the FSP and
 * PHYP interfaces that RVInterfaceUtils returns, and non-concurrent actions go to the
 * DefaultCecFru superclass. Most concurrent steps first call canPerformServiceAction, which checks
 * the HMC connection and, through isCecPoweredOnAndPhypRunning, fills cecPowerState and
 * cecRunState for the wrong-state messages. A failure either delays the action (handleError or
 * handleException with a DELAY option, then RVInterfaceUtils.setDelay) or ends it through the
 * AbnormalTerminationProcedure held in terminationProcedure and throws a step-specific exception.
 * setServiceLock takes the FSP lock and begins the PHYP procedure, and resetServiceLock later ends
 * both. The release reason depends on cancelFSPCMLockAllowed, which the power-domain steps clear.
 */
package com.ibm.sfp.p.service.cec.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.busy.BusyDialog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.FConstants;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.AbnormalTerminationProcedure;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.types.ConcurrentCec;
import com.ibm.sfp.p.service.managedsystem.hw.AcquireFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.AcquireHmcLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.AcquireHmcLockResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.ActivationReason;
import com.ibm.sfp.p.service.managedsystem.hw.AsynchResponseSrcListener;
import com.ibm.sfp.p.service.managedsystem.hw.CecStateSummary;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecRunState;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandName;
import com.ibm.sfp.p.service.managedsystem.hw.FspRecoveryStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.HmcLockOwner;
import com.ibm.sfp.p.service.managedsystem.hw.HmcLockType;
import com.ibm.sfp.p.service.managedsystem.hw.IdentifyIndicatorRequestType;
import com.ibm.sfp.p.service.managedsystem.hw.IdentifyIndicatorState;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.managedsystem.hw.QueryFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionReadinessResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseHmcLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseHmcLockResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseHmcLockResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.ReleasePowerDomainServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseReason;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionCMEventAsyncResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyList;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureBeginResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureEndResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SetFruIdentifyIndicatorStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.SrcEventObject;
import com.ibm.sfp.p.service.panel.PBServiceLockHeldByOtherHMC;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.UpdateNotAllowedException;
import com.ibm.sfp.p.service.statetransition.ValueException;
import com.ibm.sfp.p.service.statetransition.Variable;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Default CEC FRU. Concurrent service actions are delegated to the FlexibleServiceProcessor.
 */
public abstract class PIDefaultCecFru extends DefaultCecFru implements ConcurrentCec {
    /**
     * These masks are handed to PETrace. TRACE_MASKT is used mostly for entry and exit traces and
     * TRACE_MASKF mostly for failure, response and state detail, so one mask can be enabled
     * without the other.
     */
    private static final String TRACE_MASKT = "XRVCMDFT";
    private static final String TRACE_MASKF = "XRVCMDFF";
    private static final String TRACE_MASKD = "XRVCMDFD";

    protected static final String SLOT_STATUS_BIT_MASK = "SLOT_STATUS_BIT_MASK";
    /** Seconds a verify gives the system to report problems after the part was activated. */
    protected static final int DEFAULT_WAIT_TIME = 180;

    /** The reference codes of the problems a failed verify found, comma separated; empty if none. */
    protected String getDetectedProblemsString(VerifyException ve) {
        // Duplicate problems are listed before related ones. A CommonProblem is written as its
        // reference code and any other object as String.valueOf of it. The separator is added only
        // once sb already holds text, so two problems with codes A and B give "A, B" with no
        // leading comma.
        StringBuffer sb = new StringBuffer();
        // The list is copied into a new ArrayList so that the addAll on the next line extends the
        // copy and leaves the list returned by getDuplicateProblems unchanged.
        List found = new java.util.ArrayList(ve.getDuplicateProblems());
        found.addAll(ve.getRelatedProblems());
        for (Iterator it = found.iterator(); it.hasNext();) {
            Object p = it.next();
            sb.append(sb.length() > 0 ? ", " : "").append(p instanceof com.ibm.sfp.p.pa.problem.CommonProblem
                ? ((com.ibm.sfp.p.pa.problem.CommonProblem) p).getRefcode() : String.valueOf(p));
        }
        return sb.toString();
    }
    
    protected QueryPlatformServiceActionSupportResponse serviceActionResp;
    /**
     * Filled by isCecPoweredOnAndPhypRunning. The "wrong state" messages read this field and
     * cecRunState after canPerformServiceAction returned false.
     */
    protected CurrentCecPowerState cecPowerState = null;
    /**
     * Written together with cecPowerState on each path of isCecPoweredOnAndPhypRunning, including
     * its failure paths. Those failure paths store CEC_NOT_RUNNING, so a failed read still leaves
     * a value the wrong-state message can show.
     */
    protected CurrentCecRunState cecRunState = null;
    /**
     * Holds service action codes (rvType values) that allow CM data tracking. It is filled once in
     * the constructor from FConstants.CM_TRK_SERVICE_ACTIONS, and lookups are case sensitive.
     */
    protected HashSet<String> cmDataTrackSupportedActions; //hashset of service action codes that support CM data tracking
    /**
     * Passed as the initial system state to each terminateServiceAction call in this class, on
     * both the activate and deactivate paths and in the lock handling.
     */
    protected InitialSystemState initSysState = null;
    /**
     * Passed unchanged, together with strStatusBitMask, to the FSP systemLevelActivate and
     * systemLevelDeactivate calls. It starts as false, and this class only reads it.
     */
    protected boolean bVaryOnPartitionsUsingResource = false;
    protected int iServiceType = 0;
    protected String strStatusBitMask = null;
    
    /**
     * Set to false just before the first real FSP service call of an activate or deactivate.
     * resetCMLocks reads it to choose RELEASE_CANCEL or RELEASE_NORMAL for a delayed action.
     */
    protected boolean cancelFSPCMLockAllowed = true;

    /**
     * ACTIVATE_TIMEOUT is three times DEACTIVATE_TIMEOUT and is passed to waitForCompletion.
     */
    protected static final int ACTIVATE_TIMEOUT = 10800;
    /**
     * Timeout handed to waitForCompletion after a power domain deactivation was accepted. A false
     * result from that wait leads to the DeactivatePowerDomainTimeout message and an early return.
     */
    protected static final int DEACTIVATE_TIMEOUT = 3600;
    /**
     * Wait given to isHmcConnectedToManagedSystem for the connection checks made before or after
     * FSP work, and given to every terminateServiceAction call.
     */
    protected static final int CM_CONN_TIMEOUT = 20000;
    /**
     * A zero wait is used for the quick connection check in identify and resetIdentify.
     */
    protected static final int DONT_WAIT_FOR_CONN = 0;

    /**
     * Thirty text frames for the progress message. Entry n holds n+1 dots followed by spaces.
     * progressCodeChanged indexes this array with messageCount % THIRTY, so its length must stay
     * equal to THIRTY for the index to stay in range and reach every frame.
     */
    protected static final String[] progressBars = { ".                             ", 
                                            		 "..                            ",
                                            		 "...                           ", 
                                            		 "....                          ", 
                                            		 ".....                         ",
                                            		 "......                        ", 
                                            		 ".......                       ", 
                                            		 "........                      ",
                                            		 ".........                     ",
                                            		 "..........                    ",
                                            		 "...........                   ",
                                            		 "............                  ",
                                            		 ".............                 ",
                                            		 "..............                ",
                                            		 "...............               ",
                                            		 "................              ",
                                            		 ".................             ",
                                            		 "..................            ",
                                            		 "...................           ",
                                            		 "....................          ",
                                            		 ".....................         ",
                                            		 "......................        ",
                                            		 ".......................       ",
                                            		 "........................      ",
                                            		 ".........................     ",
                                            		 "..........................    ",
                                            		 "...........................   ",
                                            		 "............................  ",
                                            		 "............................. ",
                                            		 ".............................." 
                                            		  };
    /**
     * Cycle length of the progress bar. It must match progressBars.length, because it is the
     * modulus of the frame index.
     */
    protected static final int THIRTY = 30;            

    /**
     * The class is serializable, so this UID must stay the same for stored instances to remain
     * readable.
     */
    static final long serialVersionUID = -1222215838071069731L;

    public static final short MOVE_FROM_A_TO_B = 0;
    public static final short MOVE_FROM_B_TO_A = 1;

    /**
     * Constructor
     * 
     * @throws ServiceableElementException
     */
    public PIDefaultCecFru() throws ServiceableElementException {
        // The tracking set is built first, so isCmDataTrackingSupportedForEnclosure can rely on a
        // non-null set in any instance the constructor finishes. The trace after it reads the
        // inherited userData field.
        initCMDataTrackSupportedActions();
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "PIDefaultCecFru", TraceReturnVoid.INSTANCE);
    }

    /**
     * Turns on the identify indicator for the location of this FRU.
     * 
     * @param userData
     * @throws IdentifyException
     */
    @Override
    public void identify(Map userData) throws IdentifyException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "identify", TraceReturnVoid.INSTANCE);
      // Stores the map in the inherited userData field. Methods without a map parameter read that
      // field, such as isCecPoweredOnAndPhypRunning, getServiceActionResponse and the progress
      // listener.
      super.setUserData(userData);
      String fruLocationCode = getFruLocationCode();
      String fruType = getFruType().toString();
      // Substitution values handed to RVUtility2.getString together with the message keys used
      // below. The same map is reused for the error texts, so the locationCode and fruType entries
      // stay in it.
      HashMap<Object, String> substArgMap = new HashMap<Object, String>();
      
      try {
          // Uses a zero wait for the first connection check. After an FSP failure, the check is
          // repeated with CM_CONN_TIMEOUT to tell a real command failure from a lost connection.
          if (RVInterfaceUtils.isHmcConnectedToManagedSystem(DONT_WAIT_FOR_CONN, userData)) {
              substArgMap.put("locationCode", getFruLocationCode());
              substArgMap.put("fruType",      fruType);              
              
              String busyMsgTitle = RVUtility2.getString("SetIdentifyLEDBusyMsgTitle.text");
              String busyMsgText  = RVUtility2.getString("SetIdentifyLEDBusyMsg.text", substArgMap);              
              // The busy dialog stays up during the FSP request. On a refused response it is
              // closed before handleError reports the failure, and the finally block closes it
              // again on every exit.
              showBusyDialog(busyMsgTitle, busyMsgText, userData);
              
              FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
              // Requests IDENTIFY for this single location. A refused request comes back as an
              // unsuccessful response status, while a lost link to the FSP shows up as
              // FspCommandException.
              SetFruIdentifyIndicatorStateResponse response = fsp.setFruIdentifyIndicatorState(fruLocationCode, IdentifyIndicatorState.IDENTIFY,IdentifyIndicatorRequestType.SINGLE );
              if (!response.commandCompletedSuccessfully()) {
            	  destroyBusyDialog(userData);
            	  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", "response", TraceFormat.SINGLE_LINE, response);
            	  LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("SetIdentifyIndicatorStateFailed.text", substArgMap));
            	  // Only CONTINUE is offered and setDelay is not called, so a refused LED request
            	  // is reported but does not delay the service action.
            	  handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE});
              }
          }
          else if (this.isConcurrent()) {
        	  substArgMap.put("locationCode", fruLocationCode);              
              String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
          }
      }
      catch(ServiceableElementException e) {
    	  try {
    		  LocalizableText errorMsgText = new LocalizableText( RVUtility2.getString("SetIdentLEDExceptionMsg.text") );
              handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE});	
    	  }
    	  catch(ServiceableElementException se) {
    		  PETrace.trace(2, TRACE_MASKF, "<!- ", e, IdentifyException.class, userData);
              throw new IdentifyException(e);  
    	  }
      }
      catch(FspCommandException e) {
        PETrace.trace(2, TRACE_MASKF, "<!- ", e, IdentifyException.class, userData);
        try {
          // If the HMC is still connected, the FSP failure is a real failure and is rethrown. If
          // not, the action is delayed.
          if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
            throw new IdentifyException(e);
          }
          else {
            String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
            handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
            RVInterfaceUtils.setDelay(userData);
          }

        }
        catch (Exception exc) {
          throw new IdentifyException(e);
        }
        finally {
            this.destroyBusyDialog(userData);	
        }
      }     
      finally {
          destroyBusyDialog(userData);
      }
      // Reached only when no exception left the method. An IdentifyException leaves without this
      // exit trace, although the finally block still closes the dialog.
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "identify", TraceReturnVoid.INSTANCE);
    }

    /**
     * Turns off the identify indicator for the location of this FRU.
     * 
     * @param userData
     * @throws IdentifyException
     */
    @Override
    public void resetIdentify(Map userData) throws IdentifyException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "resetIdentify", TraceReturnVoid.INSTANCE);
      // As in identify, the map is stored before any helper runs, so helpers reading the userData
      // field see this call's data.
      super.setUserData(userData);
      String strFruType = getFruType().toString();
      String fruLocationCode = getFruLocationCode();
      try {
          // Same connection handling as identify. Unlike identify, the not-connected branch here
          // also sets the delay state.
          if (RVInterfaceUtils.isHmcConnectedToManagedSystem(DONT_WAIT_FOR_CONN, userData)) {
              HashMap<String,Object> substArgMap = new HashMap<String,Object>();
              substArgMap.put("locationCode", getFruLocationCode());
              substArgMap.put("fruType",      strFruType);                               

              String busyMsgTitle = RVUtility2.getString("ResetIdentifyLEDBusyMsgTitle.text");
              String busyMsgText  = RVUtility2.getString("ResetIdentifyLEDBusyMsg.text", substArgMap);              
              
              showBusyDialog(busyMsgTitle, busyMsgText, userData);
              FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
              // Same request as identify, but with INDICATOR_OFF, so the indicator at this
              // location is turned off.
              SetFruIdentifyIndicatorStateResponse response =  fsp.setFruIdentifyIndicatorState(fruLocationCode, IdentifyIndicatorState.INDICATOR_OFF,IdentifyIndicatorRequestType.SINGLE );
              if (!response.commandCompletedSuccessfully()) {
            	  destroyBusyDialog(userData);            	  
            	  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", "response", TraceFormat.SINGLE_LINE, response);
            	  LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("ResetIdentifyIndicatorStateFailed.text", substArgMap));
            	  handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE});
              }
          }
          else if (this.isConcurrent()) {
              HashMap<String,Object> substArgMap = new HashMap<String,Object>();
              substArgMap.put("locationCode", fruLocationCode);              
              substArgMap.put("fruType", strFruType);
              String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);              
              RVInterfaceUtils.setDelay(userData);
          }
      }
      catch(ServiceableElementException e) {
          PETrace.trace(2, TRACE_MASKF, "<!- ", e, IdentifyException.class, userData);
          throw new IdentifyException(e);
      } 
      catch(FspCommandException e) {
          PETrace.trace(2, TRACE_MASKF, "<!- ", e, IdentifyException.class, userData);
          try {
              if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                  throw new IdentifyException(e);  
              }
              else {
                  HashMap<String,Object> substArgMap = new HashMap<String,Object>();
                  substArgMap.put("locationCode", fruLocationCode);              
                  substArgMap.put("fruType", strFruType);
                  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
                  handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);              
                  RVInterfaceUtils.setDelay(userData);
              }
          }
          catch (Exception exc) {
              throw new IdentifyException(e);
          }
      }   
      catch (Exception he) { 
          PETrace.trace(2, TRACE_MASKF, "<!- ", he, IdentifyException.class, userData);
          throw new IdentifyException(he);         	
      }
      finally {
          destroyBusyDialog(userData);	
      }
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "resetIdentify", TraceReturnVoid.INSTANCE);
    }

    /**
     * Activate the immediate CEC fru enclosure given by the location code in the property map of this Fru.
     * 
     * @param userData -property map
     * @throws ActivateException
     */
    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelActivate", TraceReturnVoid.INSTANCE);
      String fruLocationCode = getFruLocationCode();
      AbnormalTerminationProcedure terminationProc = null;
      HashMap<String, Object> substArgMap = new HashMap<String, Object>();
      FruType fruType = getFruType();
      String strFruType = fruType.toString();
      // Starts at -1 and receives the raw FSP status only when the synchronous activate request is
      // refused. It is not read on any other path.
      short statusCode = -1;

      // Only concurrent actions go through the FSP. Non-concurrent ones use the superclass
      // activation.
      if (this.isConcurrent()) {
    	try {
          // A new cancellable-false termination procedure is created for each activation attempt.
          terminationProc = getTerminationProcedure(userData, getFruType(), false);
      	  // If this check fails, the two branches below call isHmcConnectedToManagedSystem again
      	  // to tell a lost connection from a CEC in the wrong power or run state.
      	  if (canPerformServiceAction(userData)) {    		
            substArgMap.put("locationCode", getFruLocationCode());
            substArgMap.put("fruType", strFruType);
            
            String busyMsgTitle = RVUtility2.getString("ElementLevelActivateBusyMsgTitle.text");
            String busyMsgText  = RVUtility2.getString("ElementLevelActivateBusyMsg.text", substArgMap);              
            showBusyDialog(busyMsgTitle, busyMsgText, userData);
            
            // The rvType entry of the map selects the FSP service action type. It is sent with the
            // activation reason, location and FRU type in the power domain request.
            FspServiceActionType svcActionType = this.getFspServiceActionType( (String) userData.get("rvType"));            
            ActivationReason activationReason = this.getActivationReason();
            FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
            // Once this flag is false, resetCMLocks no longer releases the FSP lock with
            // RELEASE_CANCEL. It must be cleared before the first FSP service call, because
            // cancelling after the FSP has started work is no longer offered.
            cancelFSPCMLockAllowed = false; //give up ability to cancel once we actually send even one 'real' fsp call
            // This branch runs only after isConcurrent() returned true, so the conditional yields
            // CONCURRENT_OPERATION unless that result changes between the two calls.
            ServiceActionCMEventAsyncResponse response = fsp.activatePowerDomainV3(fruType, this.isConcurrent()?ServiceActionConcurrency.CONCURRENT_OPERATION:
              																		ServiceActionConcurrency.NON_CONCURRENT_OPERATION,
            																		svcActionType,fruLocationCode,activationReason);
            // commandCompletedSuccessfully is checked twice on the same response object. Here it
            // tells whether the FSP accepted the request, and after a true waitForCompletion
            // result it tells the final outcome.
            if (response.commandCompletedSuccessfully()) {
            	// A new listener is made for each activation, so its messageCount starts at zero
            	// and the progress bar restarts from a single dot.
            	PIAsynchResponseSRCListener listener = new PIAsynchResponseSRCListener();
            	response.addProgressSRCListener(listener);
            	// The call is accepted synchronously first. Completion then arrives
            	// asynchronously, and the listener turns progress SRCs into busy-dialog updates.
            	boolean finished = response.waitForCompletion(ACTIVATE_TIMEOUT);
            	if (finished) {
            		// Runs for every completed response, failed or not, before the status is
            		// checked. The default does nothing. An ActivateException it throws reaches
            		// the generic catch, which terminates the action and wraps it.
            		postActivateProcessing(response);
            		// The location code is read again because postActivateProcessing may be
            		// overridden and change it.
            		fruLocationCode = getFruLocationCode();
            		if (!response.commandCompletedSuccessfully()) {
            			PETrace.trace(userData, 2, TRACE_MASKF, "-- ", "unsuccessful async response", TraceFormat.SINGLE_LINE, response);
                    	substArgMap.put("locationCode", fruLocationCode);
                    	substArgMap.put("commandName", FspCommandName.ACTIVATE_POWER_DOMAIN);
                    	substArgMap.put("fruType", strFruType);
                    	// The final status goes through FspResponseStatus.valueOf to its message
                    	// for the reasonCode placeholder, and the recovery status and PLID fill
                    	// recoveryCode and plid.
                    	substArgMap.put("reasonCode", FspResponseStatus.valueOf(response.getResponseStatus().getResponseStatus().shortValue()).getStatusMessage());
                    	substArgMap.put("recoveryCode", response.getResponseData().getRecoveryStatus());
                    	// The PLID is shown in hex, for example 255 becomes "0xff". A negative int
                    	// becomes eight hex digits in two's complement.
                    	substArgMap.put("plid", "0x" + Integer.toHexString(response.getResponseData().getFailurePLID().intValue()));

                      	String errMsgText = null;
                  		// Any recovery status other than SUCCESS selects the "unrecoverable"
                  		// message text.
                  		if (response.getResponseData().getRecoveryStatus() != FspRecoveryStatus.SUCCESS) {
                  	        errMsgText = RVUtility2.getString("ActivatePowerDomainFailedUnrecoverable.text", substArgMap);
                  		}
                  		else {
                  	        errMsgText = RVUtility2.getString("ActivatePowerDomainFailed.text", substArgMap);
                  		}
                          ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
                          handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                          PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "unsuccessful async completion - setDelay");
                          RVInterfaceUtils.setDelay(userData);
                          PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelActivate", TraceReturnVoid.INSTANCE);
                          // Returns early with the delay state set. The finally block still closes
                          // the busy dialog.
                          return;              			
            		}
            	}
            	else {
                	// Timed out waiting for the activation to complete; inform the user.
                	substArgMap.put("locationCode", fruLocationCode);              
                	substArgMap.put("fruType",      strFruType);
                	substArgMap.put("commandName", FspCommandName.ACTIVATE_POWER_DOMAIN );
                	// A timeout is only reported as a message. Unlike a failed completion, it does
                	// not set the delay state.
                	displayTextMessage("ActivatePowerDomainTimeout.text",substArgMap);  		
                    PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelActivate", TraceReturnVoid.INSTANCE);
                    return;
            	}
            }
            else {
      			PETrace.trace(userData, 2, TRACE_MASKF, "-- ", " unsuccessful sync response", TraceFormat.SINGLE_LINE, response);
            	destroyBusyDialog(userData);
            	// A refused synchronous request fills a statusCode placeholder. The failed
            	// asynchronous completion instead fills reasonCode, recoveryCode and plid,
            	// although both cases use ActivatePowerDomainFailed.text.
            	statusCode = response.getResponseStatus().getResponseStatus();         	
            	substArgMap.put("commandName", FspCommandName.ACTIVATE_POWER_DOMAIN);
            	substArgMap.put("locationCode", fruLocationCode); 
            	substArgMap.put("statusCode", FspResponseStatus.valueOf(statusCode).getStatusMessage());                                      	
                substArgMap.put("fruType", strFruType);
            	String errMsgText = RVUtility2.getString("ActivatePowerDomainFailed.text", substArgMap);
                ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "unsuccessful command completion - setDelay");
                RVInterfaceUtils.setDelay(userData);
                PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelActivate", TraceReturnVoid.INSTANCE);
                return;         	
            }
      	  }
          else if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
              substArgMap.put("locationCode", fruLocationCode);
              substArgMap.put("fruType",      strFruType);        
              String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
              RVInterfaceUtils.setDelay(userData);
              return;
          }
          else {
              substArgMap.put("locationCode", fruLocationCode);
              substArgMap.put("fruType",      strFruType);        
              // The power and run state read during canPerformServiceAction fill the wrong-state
              // message, so the user sees which state blocked the activation.
              substArgMap.put("cecPowerState", this.cecPowerState.toString() );
              substArgMap.put("cecRunState", this.cecRunState.toString() );
              String errMsgText = RVUtility2.getString("HMCWrongState.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "wrong state - setDelay");
              RVInterfaceUtils.setDelay(userData);
              return;              
          }
    	}
        catch(FspCommandException e) {
            try {
                if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                	terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
                    throw new ActivateException(e);
                }
                else {
                  substArgMap.put("locationCode", fruLocationCode);
                  substArgMap.put("fruType",      strFruType);                
                  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
                  RVInterfaceUtils.setDelay(userData);
                }
            }
            catch (Exception exc) {
            	try {
            		terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
            	}
            	catch (Exception te) {}
                throw new ActivateException(e);
            }
        }
        catch(Exception e) {
           	try {
        		terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
           	}
        	catch (Exception te) {}
            throw new ActivateException(e);
        } 
        finally {
            destroyBusyDialog(userData);
        }
      }
      else {
          // Non-concurrent activation is left to DefaultCecFru. No busy dialog, connection check
          // or FSP call happens here.
          super.elementLevelActivate(userData);         
      }
    }
    
    /**
     * Default implementation of postActivateProcessing does nothing - can be overridden in child classes
     * @throws ActivateException 
     */
    protected void postActivateProcessing(ServiceActionCMEventAsyncResponse response ) throws ActivateException {
    	
    }
    
    
    /**
     * Deactivate the immediate CEC fru enclosure given by the location code in the property map of this Fru
     * 
     * @param userData -property map
     * @throws DeactivateException
     */
    @Override
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelDeactivate", TraceReturnVoid.INSTANCE);
      String fruLocationCode = getFruLocationCode();
      AbnormalTerminationProcedure terminationProc = null;
      HashMap<String,Object> substArgMap = new HashMap<String,Object>();
      FruType fruType = getFruType();
      String strFruType = fruType.toString();

      if(this.isConcurrent()) {
    	try {
          // As in element-level activation, a new termination procedure that cannot be cancelled
          // replaces any held one before the state check.
          terminationProc = getTerminationProcedure(userData, getFruType(), false);
          if (canPerformServiceAction(userData)) {
            substArgMap.put("locationCode", getFruLocationCode());
            substArgMap.put("fruType",      getFruType().toString()); 
         
            String busyMsgTitle = RVUtility2.getString("ElementLevelDeactivateBusyMsgTitle.text");
            String busyMsgText  = RVUtility2.getString("ElementLevelDeactivateBusyMsg.text", substArgMap);	              
            showBusyDialog(busyMsgTitle, busyMsgText, userData);

            FspServiceActionType svcActionType = this.getFspServiceActionType((String) userData.get("rvType"));
            FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
            
            // Cleared before the first FSP power-domain call so a later delayed resetCMLocks
            // releases the lock normally instead of cancelling it.
            cancelFSPCMLockAllowed = false; //give up ability to cancel once we actually send even one 'real' fsp call
            
            // Unlike activation, no activation reason is sent. The deactivate request carries only
            // the FRU type, concurrency, service action type and location.
            ServiceActionCMEventAsyncResponse response = fsp.deactivatePowerDomainV2(fruType,this.isConcurrent()?ServiceActionConcurrency.CONCURRENT_OPERATION: ServiceActionConcurrency.NON_CONCURRENT_OPERATION,svcActionType, fruLocationCode);
            if (response.commandCompletedSuccessfully()) {
            	PIAsynchResponseSRCListener listener = new PIAsynchResponseSRCListener();
            	// The same listener class as in activation turns progress SRCs into busy-dialog
            	// updates until waitForCompletion returns.
            	response.addProgressSRCListener(listener);
            	boolean finished = response.waitForCompletion(DEACTIVATE_TIMEOUT);
            	// Here the timeout check comes before the completion status check, which is the
            	// reverse of the order in activation.
            	if (!finished) {
                	// Timed out waiting for the deactivation to complete; inform the user.
                	substArgMap.put("locationCode", fruLocationCode);
                	substArgMap.put("fruType",      strFruType);
                	// Unlike the activation timeout, this timeout message also gets a reasonCode,
                	// taken from the response status at the moment the wait ended.
                	substArgMap.put("reasonCode", FspResponseStatus.valueOf(response.getResponseStatus().getResponseStatus().shortValue()).getStatusMessage());
                	substArgMap.put("commandName", FspCommandName.DEACTIVATE_POWER_DOMAIN );
                	displayTextMessage("DeactivatePowerDomainTimeout.text",substArgMap);  		
                    PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelDeactivate", TraceReturnVoid.INSTANCE);
                    return;
            	}
            	
            	if (!response.commandCompletedSuccessfully()) {
            		destroyBusyDialog(userData);
            		PETrace.trace(userData, 2, TRACE_MASKF, "-- ", "response", TraceFormat.SINGLE_LINE, response);
                	substArgMap.put("locationCode", fruLocationCode);
                	substArgMap.put("commandName", FspCommandName.DEACTIVATE_POWER_DOMAIN);
                	substArgMap.put("fruType", strFruType);
                	substArgMap.put("reasonCode", FspResponseStatus.valueOf(response.getResponseStatus().getResponseStatus().shortValue()).getStatusMessage());
                	substArgMap.put("recoveryCode", response.getResponseData().getRecoveryStatus());
                	// The PLID is shown as hex text with a 0x prefix, as in activation. For
                	// example, 4096 becomes "0x1000".
                	substArgMap.put("plid", "0x" + Integer.toHexString(response.getResponseData().getFailurePLID().intValue()));

                  	String errMsgText = null;
              		// A recovery status other than SUCCESS selects the unrecoverable text, the
              		// same rule as in activation.
              		if (response.getResponseData().getRecoveryStatus() != FspRecoveryStatus.SUCCESS) {
              	        errMsgText = RVUtility2.getString("DeactivatePowerDomainFailedUnrecoverable.text", substArgMap);
              		}
              		else {
              	        errMsgText = RVUtility2.getString("DeactivatePowerDomainFailed.text", substArgMap);
              		}
                      ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
                      handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                      RVInterfaceUtils.setDelay(userData);
                      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelDeactivate", TraceReturnVoid.INSTANCE);
                      return;              			
            	}
            }
            else {
              	destroyBusyDialog(userData);
            	PETrace.trace(userData, 2, TRACE_MASKF, "-- ", "response", TraceFormat.SINGLE_LINE, response);
            	substArgMap.put("locationCode", fruLocationCode); 
            	substArgMap.put("commandName", FspCommandName.DEACTIVATE_POWER_DOMAIN);
            	// Uses toString() of the status, not getStatusMessage().
            	substArgMap.put("reasonCode", FspResponseStatus.valueOf(response.getResponseStatus().getResponseStatus().shortValue()).toString());
                substArgMap.put("fruType", strFruType);                 
                ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
            	String errMsgText = RVUtility2.getString("DeactivatePowerDomainFailed.text", substArgMap);
                handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                RVInterfaceUtils.setDelay(userData);
                PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "elementLevelDeactivate", TraceReturnVoid.INSTANCE);
                return;              
            }
          }
          else if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
            substArgMap.put("locationCode", fruLocationCode);
            substArgMap.put("fruType",      strFruType);        
            String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
            RVInterfaceUtils.setDelay(userData);
            return;           	
          }
          else {
              substArgMap.put("locationCode", fruLocationCode);
              substArgMap.put("fruType",      strFruType);        
              substArgMap.put("cecPowerState", this.cecPowerState.toString() );
              substArgMap.put("cecRunState", this.cecRunState.toString() );
              String errMsgText = RVUtility2.getString("HMCWrongState.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "wrong state - setDelay");
              RVInterfaceUtils.setDelay(userData);
              return;
          }
    	}
        catch(FspCommandException e) {
            try {
                if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                	terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
                    throw new DeactivateException(e);
                }
              	substArgMap.put("locationCode", fruLocationCode);
              	substArgMap.put("fruType",      strFruType);             	
                String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
                RVInterfaceUtils.setDelay(userData);
            }
            catch (Exception exc) {
               	try {
            		terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
            	}
            	catch (Exception te) {}
                throw new DeactivateException(e);
            }
        }
        catch (Exception e) {
           	try {
        		terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
           	}
        	catch (Exception te) {}
            throw new DeactivateException(e);
        } 
        finally {
            destroyBusyDialog(userData);
        }
      }
      else {
          super.elementLevelDeactivate(userData);         
      }
    }

    /**
     * Verifies that the enclosure has been successfully activated.
     * 
     * @param userData -property map
     * @throws VerifyException
     */
    @Override
    public void elementLevelVerify(Map userData) throws VerifyException {
      // Non-concurrent actions perform no element-level verify here.
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceFormat.MULTI_LINE, "PIDefaultCecFru", "elementLevelVerify", TraceReturnVoid.INSTANCE);
      if(this.isConcurrent()) {
          super.elementLevelVerify(userData);
      }
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceFormat.MULTI_LINE, "PIDefaultCecFru", "elementLevelVerify", TraceReturnVoid.INSTANCE);
    }

    /**
     * Delegates system level activation to the FSP for concurrent service actions.
     * 
     * @param mapOfUserData - property map
     * @throws ActivateException
     */
    @Override
    public void systemLevelActivate(Map mapOfUserData) throws ActivateException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "systemLevelActivate", TraceReturnVoid.INSTANCE);
      AbnormalTerminationProcedure terminationProc = null;
      HashMap<String, Object> substArgMap = new HashMap<String, Object>();

      try {
    	  // The termination procedure is made before the concurrency test. Because the catch
    	  // handles Throwable, a failure in super.systemLevelActivate is terminated through it as
    	  // well.
    	  terminationProc = getTerminationProcedure(mapOfUserData, getFruType(), false);
    	  String fruLocationCode = getFruLocationCode();
    	  FruType fruType = getFruType();
    	  String strFruType = fruType.toString();  

    	  // Only concurrent actions go through the FSP. The busy dialog is shown before the FSP
    	  // call and closed in the finally block.
    	  if (this.isConcurrent()) {
              if (canPerformServiceAction(userData)) {
                  substArgMap.put("locationCode", getFruLocationCode());
                  String busyMsgTitle = RVUtility2.getString("SystemLevelActivateBusyMsgTitle.text");
                  String busyMsgText  = RVUtility2.getString("SystemLevelActivateBusyMsg.text", substArgMap);              
                  showBusyDialog(busyMsgTitle, busyMsgText, mapOfUserData);
                  FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(mapOfUserData);
                  // The whole system-level activation is handed to the FSP interface. It receives
                  // the map, this FRU object, the vary-on flag, the numeric FRU type id and
                  // strStatusBitMask.
                  fsp.systemLevelActivate( fruLocationCode, mapOfUserData,this, bVaryOnPartitionsUsingResource, getFruType().getFruTypeId(), strStatusBitMask);
              }
              else if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                  substArgMap.put("locationCode", fruLocationCode);
                  substArgMap.put("fruType",      strFruType);        
                  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
                  RVInterfaceUtils.setDelay(userData);
                  return;           	
              }
              else {
                  substArgMap.put("locationCode", fruLocationCode);
                  substArgMap.put("fruType",      strFruType);        
                  substArgMap.put("cecPowerState", cecPowerState.toString() );
                  substArgMap.put("cecRunState", cecRunState.toString() );
                  String errMsgText = RVUtility2.getString("HMCWrongState.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "wrong state - setDelay");
                  RVInterfaceUtils.setDelay(userData);
                  return;              
              }
    	  }
          else {
              super.systemLevelActivate(mapOfUserData);         
          }
      }
      catch(Throwable e) {
    	  if (e instanceof ActivateException) {
    		  try {
    			  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
    		  }
    		  catch (Exception te) {}
    		  throw (ActivateException)e;
    	  }
    	  else if (!(e instanceof FspCommandException)) {
    		  String strPrefix = "<!- PIDefaultCecFru.systemLevelActivate ";
    		  PETrace.trace(2, TRACE_MASKF, strPrefix, e, ActivateException.class, mapOfUserData);
        	  try {
        		  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
        	  }
        	  catch (Exception te) {}
    		  throw new ActivateException(e);
    	  }
    	  try {
    		  // While connected, an FSP failure ends the action and becomes ActivateException.
    		  // While disconnected, the user is told about the lost connection and the action is
    		  // delayed without termination.
    		  if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, mapOfUserData)) {
    			  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
    			  throw new ActivateException(e);
    		  }
    		  substArgMap.put("locationCode", getFruLocationCode());
    		  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
    		  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
    		  handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
    		  RVInterfaceUtils.setDelay(userData);
    	  }
    	  catch (Exception exc) {
        	  try {
        		  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
        	  }
        	  catch (Exception te) {}
    		  throw new ActivateException(e);
    	  }
      }
      finally {
          // Runs on every exit, including the early returns, so the dialog shown before the FSP
          // call is closed.
          destroyBusyDialog(mapOfUserData);
      }
    }

   /**
    * Delegates system level deactivation to the FSP for concurrent service actions.
    * 
    * @param mapOfUserData
    * @throws DeactivateException 
    */
    @Override
    public void systemLevelDeactivate(Map mapOfUserData) throws DeactivateException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "systemLevelDeactivate", TraceReturnVoid.INSTANCE);
      String fruLocationCode = getFruLocationCode();
      AbnormalTerminationProcedure terminationProc = null;
      HashMap<String, Object> substArgMap = new HashMap<String, Object>();
      FruType fruType = getFruType();
      String strFruType = fruType.toString();
      
      try {
    	  if (this.isConcurrent()) {
    		  // Uses the cached termination procedure rather than creating a new one.
    		  terminationProc = getTerminationProcedure(mapOfUserData, getFruType());            	  
              if (canPerformServiceAction(mapOfUserData)) {
                  substArgMap.put("locationCode", getFruLocationCode());
                  
                  // Cleared before the FSP system-level call. From here on, a delayed resetCMLocks
                  // releases the lock with RELEASE_NORMAL.
                  cancelFSPCMLockAllowed = false; //give up ability to cancel once we actually send even one 'real' fsp call
                  
                  String busyMsgTitle = RVUtility2.getString("SystemLevelActivateBusyMsgTitle.text");
                  String busyMsgText  = RVUtility2.getString("SystemLevelActivateBusyMsg.text", substArgMap);              
                  showBusyDialog(busyMsgTitle, busyMsgText, mapOfUserData);
                  FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(mapOfUserData);
                  // Same hand-off as system-level activation, using the FSP systemLevelDeactivate
                  // call with the same FRU, flag, type id and bit mask arguments.
                  fsp.systemLevelDeactivate( fruLocationCode, mapOfUserData, this, bVaryOnPartitionsUsingResource, getFruType().getFruTypeId(), strStatusBitMask);
              }
              else if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                  substArgMap.put("locationCode", fruLocationCode);
                  substArgMap.put("fruType",      strFruType);        
                  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
                  RVInterfaceUtils.setDelay(userData);
                  return;           	
              }
              else {
                  substArgMap.put("locationCode", fruLocationCode);
                  substArgMap.put("fruType",      strFruType);        
                  substArgMap.put("cecPowerState", cecPowerState.toString() );
                  substArgMap.put("cecRunState", cecRunState.toString() );
                  String errMsgText = RVUtility2.getString("HMCWrongState.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "wrong state - setDelay");
                  RVInterfaceUtils.setDelay(userData);
                  return;              
              }
          }
          else {
              super.systemLevelDeactivate(mapOfUserData);         
          }
      }
      catch(Throwable e) {
    	  if (e instanceof DeactivateException) {
    		  try {
    			  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
    		  }
    		  catch (Exception te) {}
    		  throw (DeactivateException)e;
    	  }
    	  else if (!(e instanceof FspCommandException)) {
    		  String strPrefix = "<!- PIDefaultCecFru.systemLevelDeactivate ";
    		  PETrace.trace(2, TRACE_MASKF, strPrefix, e, DeactivateException.class, mapOfUserData);
        	  try {
        		  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
        	  }
        	  catch (Exception te) {}
    		  throw new DeactivateException(e);
    	  }
    	  try {
    		  if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, mapOfUserData)) {
    			  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
    			  throw new DeactivateException(e);
    		  }
    		  substArgMap.put("locationCode", getFruLocationCode());
    		  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
    		  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
    		  handleException(mapOfUserData, new LocalizableText(errMsgText), e, recoveryOptions);
    		  RVInterfaceUtils.setDelay(userData);
    	  }
    	  catch (Exception exc) {
        	  try {
        		  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
        	  }
        	  catch (Exception te) {}
    		  throw new DeactivateException(e);
    	  }
      }
      finally {
          destroyBusyDialog(userData);
      }
    }

    /**
     * Verifies the system state after the service action.
     * 
     * @param mapOfUserData
     * @throws VerifyException
     */
    @Override
    public void systemLevelVerify(Map mapOfUserData) throws VerifyException {
      PETrace.traceMethod(mapOfUserData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "systemLevelVerify", TraceReturnVoid.INSTANCE);
      FruType fruType = getFruType();
      String strFruType = fruType.toString();
      String fruLocationCode = getFruLocationCode();
      HashMap<String, Object> substArgMap = new HashMap<String, Object>();
      AbnormalTerminationProcedure terminationProc = null;
      try {
        // Uses the held termination procedure and creates one only if none exists yet.
        terminationProc = getTerminationProcedure(mapOfUserData, getFruType());
	    // For a concurrent action nothing is checked when service is possible. Only the failure
	    // cases are reported, with the delay option.
	    if (this.isConcurrent()) {
    	  if (!canPerformServiceAction(mapOfUserData)) {
            if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
              substArgMap.put("locationCode", fruLocationCode);
              substArgMap.put("fruType",      strFruType);        
              String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
              RVInterfaceUtils.setDelay(userData);
            }
            else {
              substArgMap.put("locationCode", fruLocationCode);
              substArgMap.put("fruType",      strFruType);        
              substArgMap.put("cecPowerState", cecPowerState.toString() );
              substArgMap.put("cecRunState", cecRunState.toString() );
              String errMsgText = RVUtility2.getString("HMCWrongState.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "wrong state - setDelay");
              RVInterfaceUtils.setDelay(userData);
            }
    	  }
	    }
	    else { //non-concurrent
          super.systemLevelVerify(mapOfUserData);         
        }
      }
      catch(Throwable e) {
    	if (e instanceof VerifyException) {
      	  try {
    		  terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
    	  }
    	  catch (Exception te) {}
      	  throw (VerifyException)e;
    	}
    	else if (!(e instanceof FspCommandException)) {
    	  String strPrefix = "<!- PIDefaultCecFru.systemLevelVerify ";
    	  PETrace.trace(2, TRACE_MASKF, strPrefix, e, VerifyException.class, mapOfUserData);
      	  try {
      		terminationProc.terminateServiceAction(mapOfUserData, initSysState, CM_CONN_TIMEOUT, true);
      	  }
      	  catch (Exception te) {}
      	  throw new VerifyException(e);
    	}
    	// In this method, an FSP failure with the HMC still connected is rethrown without
    	// terminating the action.
    	try {
          if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, mapOfUserData)) {
            throw new VerifyException(e);
          }
          substArgMap.put("locationCode", getFruLocationCode());
          String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
          ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
          handleException(mapOfUserData, new LocalizableText(errMsgText), e, recoveryOptions);
          RVInterfaceUtils.setDelay(userData);
        }
        catch (Exception exc) {
          // Here the new VerifyException wraps exc rather than e. In the connected case, that is
          // the VerifyException thrown just above, and that one in turn wraps the
          // FspCommandException.
          throw new VerifyException(exc);
        }
      }
    }

   /** Application level activate 
    * @param userData
    * @throws ActivateException 
    */
   @Override
   public void applicationLevelActivate(Map userData) throws ActivateException {
	   // Adds nothing to the superclass step. Application-level activation is the same here for
	   // concurrent and non-concurrent actions.
	   super.applicationLevelActivate(userData);
   }
    
  /** Application level verify 
   * @param userData
   * @throws VerifyException
   */
  @Override
  public void applicationLevelVerify (Map userData) throws VerifyException {
	  super.applicationLevelVerify(userData);
  }
    
    /**
     * Get the abnormal termination procedure associated for this service action.
     * 
     * @param userData - property map
     * @return service action specific terminationProcedure.
     * @throws ServiceableElementException
     */
    @Override
    protected AbnormalTerminationProcedure getTerminationProcedure(Map userData, FruType fruType) throws ServiceableElementException {
      // The two-argument form reuses an existing termination procedure and creates one only when
      // none is held yet. The three-argument form below always replaces it.
      AbnormalTerminationProcedure terminationProc = null;
      if (this.terminationProcedure != null) {
   		terminationProc = terminationProcedure;
      }
      else {
    	// Created with the location code only. The two-argument form does not pass a canCancel
    	// value, unlike the overload below.
    	terminationProc = new AbnormalTerminationProcedure(userData, getFruLocationCode());
    	this.terminationProcedure = terminationProc;
      }
      // Returns the field, which holds terminationProc in both branches at this point.
      return terminationProcedure;    
    }

    /**
     * Each call replaces terminationProcedure. Later two-argument lookups, for example in
     * setCMLock, resetServiceLock or systemLevelVerify, get the procedure made by the most recent
     * call of this form.
     */
    @Override
    protected AbnormalTerminationProcedure getTerminationProcedure(Map userData, FruType fruType, boolean canCancel) throws ServiceableElementException {
      AbnormalTerminationProcedure terminationProc = null;
      terminationProc = new AbnormalTerminationProcedure(userData, getFruLocationCode(), canCancel);
      this.terminationProcedure = terminationProc;
      return terminationProcedure;
    }
    
    /**
     * Sets the service lock(s) for the CEC: the CM service locks for concurrent actions,
     * otherwise the cold power off HMC lock.
     * 
     * @param userData
     * @throws AlreadyLockedException
     * @throws LockingException
     */
    @Override
    public void setServiceLock(Map userData) throws AlreadyLockedException, LockingException {
      // A concurrent action takes the CM locks through setCMLock. A non-concurrent action takes
      // the HMC cold power off lock instead. Any exception on the concurrent path terminates the
      // action and is rethrown as LockingException.
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "setServiceLock", TraceReturnVoid.INSTANCE);
      if(this.isConcurrent()) {    	  
        AbnormalTerminationProcedure terminationProc = null; 
        FruType fruType = getFruType();
        String strFruType = fruType.toString();
        String fruLocationCode = getFruLocationCode();
        HashMap<String, Object> substArgMap = new HashMap<String, Object>(); 
        try {
          // Uses the held termination procedure. setCMLock fetches the same one for its own
          // recovery.
          terminationProc = getTerminationProcedure(userData, getFruType());                	
          if (canPerformServiceAction(userData)) {
            // setCMLock reports refused responses itself. Any exception inside it ends as
            // FspCommandException, which the catch below turns into termination and
            // LockingException.
            setCMLock(userData);
        	  
          }
          else if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
            substArgMap.put("locationCode", fruLocationCode);
            substArgMap.put("fruType",      strFruType);                
            String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
            RVInterfaceUtils.setDelay(userData);
          }
          else {
            substArgMap.put("locationCode", fruLocationCode);
            substArgMap.put("fruType",      strFruType);        
            substArgMap.put("cecPowerState", cecPowerState.toString() );
            substArgMap.put("cecRunState", cecRunState.toString() );
            String errMsgText = RVUtility2.getString("HMCWrongState.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "wrong state - setDelay");
            RVInterfaceUtils.setDelay(userData);
          }
        } 
        catch(Exception e) {
        	  try {
                terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
        	  }
        	  catch (Exception e2) { 
        	  	// A failure of the termination is only traced, so the original cause is still the
        	  	// one wrapped in LockingException.
        	  	PETrace.trace(2, TRACE_MASKF, "<!- ", e2, Exception.class, userData);
        	  }
        	  PETrace.trace(2, TRACE_MASKF, "<!- ", e, LockingException.class, userData);
              throw new LockingException(e);
        } 
      }
      else {
    	  // Non-concurrent actions take the HMC cold power off lock instead. This may ask the user
    	  // whether to take the lock from another HMC by force.
    	  setColdPowerOffServiceLock(userData);
      }
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "setServiceLock", TraceReturnVoid.INSTANCE);
    }

    /**
     * Release the service lock(s)
     * 
     * @param userData
     * @throws LockingException
     */
    @Override
    public void resetServiceLock(Map userData) throws LockingException {
      // This must mirror setServiceLock: CM locks are released for concurrent actions and the cold
      // power off lock otherwise.
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "resetServiceLock", TraceReturnVoid.INSTANCE);
      // Stores the map so that resetCMLocks, the busy dialog and the error handlers see this
      // call's data through the userData field.
      super.setUserData(userData);

      if(this.isConcurrent()) {
          AbnormalTerminationProcedure terminationProc = null;
          try {
              terminationProc = getTerminationProcedure(userData, getFruType());
              FruType fruType = getFruType();
              String strFruType = fruType.toString();
              HashMap<String, Object> substArgMap = new HashMap<String, Object>();
              String fruLocationCode = getFruLocationCode();
              // The CM locks are released only while the HMC can reach the managed system.
              // Otherwise the action is delayed and the locks are left as they are.
              if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
            	  // resetCMLocks ends the PHYP procedure and releases the FSP lock. Its
            	  // FspCommandException or ServiceableElementException is caught below and becomes
            	  // LockingException after termination.
            	  resetCMLocks(userData);
              }
              else {
                  substArgMap.put("locationCode", fruLocationCode);
                  substArgMap.put("fruType", strFruType);
                  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                             
                  handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");
                  RVInterfaceUtils.setDelay(userData);     	  
              }
    	  }
    	  catch(Exception e) {
          	try {
                terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
          	}
    	  	catch (Exception e2) { 
    	  		PETrace.trace(2, TRACE_MASKF, "<!- ", e2, Exception.class, userData);
    	  	}
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, LockingException.class, userData);
            throw new LockingException(e);	
    	  }
      }
      else {
	    releaseColdPowerOffServiceLock(userData);
      }
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "resetServiceLock", TraceReturnVoid.INSTANCE);
    }
    
    /**
     * Releases the HMC cold power off lock taken by setColdPowerOffServiceLock. A refused release
     * is reported with CONTINUE and does not throw. Only ServiceableElementException and
     * FspCommandException become LockingException.
     */
    private void releaseColdPowerOffServiceLock(Map userData) throws LockingException {
  	  PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "releaseColdPowerOffServiceLock", TraceReturnVoid.INSTANCE);
        try {
            FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
            ReleaseHmcLockResponse response = fsp.releaseHmcLock(HmcLockType.COLD_POWER_OFF_LOCK);
  	        PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, response);            
            if (!response.commandCompletedSuccessfully()) {
            	ReleaseHmcLockResponseStatus responseStatus = response.getResponseStatus();
            	// Status 31 is 0x001F, meaning the lock is held by another HMC. The owner id falls
            	// back to "N/A" when the response names no owner.
            	if (responseStatus.getResponseStatus().intValue() == 31) {
            		ReleaseHmcLockResponseData responseData = response.getResponseData();
            		HmcLockOwner lockOwner = responseData.getLockOwner();
            		String hmcId = "N/A";
            		if (lockOwner != null) {
            			hmcId = lockOwner.getHmcId();
            		}
            		HashMap<String, Object> substArgMap = new HashMap<String, Object>();
            		substArgMap.put("hmcId", hmcId);
            		substArgMap.put("hmcLockType", HmcLockType.COLD_POWER_OFF_LOCK.toString());
            		String errMsgText = RVUtility2.getString("ReleaseHmcLockStatus0x001F.text", substArgMap);
            		// A failure to release the cold power off lock is reported, but the user may
            		// continue.
            		ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE};
            		handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
            	}
            	else {
            		HashMap<String, Object> substArgMap = new HashMap<String, Object>();
            		substArgMap.put("hmcLockType", HmcLockType.COLD_POWER_OFF_LOCK.toString());
           		  	// For other refusal statuses, the status and resolution messages of the
           		  	// response fill the text, so the user sees the FSP's own explanation.
           		  	substArgMap.put("statusMessage", responseStatus.getStatusMessage());
        		    substArgMap.put("resolutionMessage", responseStatus.getResolutionMessage());
        		    String errMsgText = RVUtility2.getString("ReleaseHmcLockFailed.text", substArgMap);
        	        ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE};
        		    handleError(userData, new LocalizableText(errMsgText), recoveryOptions);	
            	}
            }
        }
        catch (ServiceableElementException e) {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, LockingException.class, userData);
            throw new LockingException(e);
        }
        catch (FspCommandException e) {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, LockingException.class, userData);
            throw new LockingException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "releaseColdPowerOffServiceLock", TraceReturnVoid.INSTANCE);
    }
    
    /**
     * First asks for the cold power off lock without force. Status HMC_LOCK_FAILED_0x001F means
     * another HMC holds it, and the user is then offered to take it by force. Any other failure
     * status throws LockingException.
     */
    private void setColdPowerOffServiceLock(Map userData) throws AlreadyLockedException, LockingException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "setColdPowerOffServiceLock", TraceReturnVoid.INSTANCE);
        showBusyDialog("AcquireHmcLockMsg.title","AcquireHmcLockMsg.text", userData);
        try {
            FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
            // false asks for the lock without force, so a lock held by another HMC is reported
            // back instead of being taken.
            AcquireHmcLockResponse response = fsp.acquireHmcLock(HmcLockType.COLD_POWER_OFF_LOCK, false);
            this.destroyBusyDialog(userData);
            if (!response.commandCompletedSuccessfully()) {
        	    AcquireHmcLockResponseStatus responseStatus = response.getResponseStatus();
        	    // Any refusal status other than HMC_LOCK_FAILED_0x001F, compared by its id, ends
        	    // the method with a LockingException that carries the status message.
        	    if ( responseStatus.getResponseStatus().shortValue() != FspResponseStatus.HMC_LOCK_FAILED_0x001F.getFspResponseStatusId()) {
        	        String statusMsg = responseStatus.getStatusMessage();
        	        PETrace.trace(userData, 2, TRACE_MASKF, "<-- ", null, TraceFormat.SINGLE_LINE, "Throwing LockingException(" + statusMsg + ")");
        	        throw new LockingException(statusMsg);
        	    }
        	    HmcLockOwner hmcLockOwner = response.getResponseData().getLockOwner();
        	    // Without an owner, the user cannot be asked to take the lock from a named HMC, so
        	    // AlreadyLockedException is thrown instead.
        	    if (hmcLockOwner == null) {
        	        String excMsg = "The HMC lock type=" + HmcLockType.COLD_POWER_OFF_LOCK + " is already owned by another HMC that could not be identified";
        	        PETrace.trace(userData, 2, TRACE_MASKF, "<-- ", null, TraceFormat.SINGLE_LINE, "Throwing AlreadyLockedException(" + excMsg + ")");
        	        throw new AlreadyLockedException(excMsg);
        	    }
        	    if (hmcLockOwner != null) {
        	        // If the user declines, the action is delayed through USER_SELECTION_VARIABLE
        	        // in the STS_CONTEXT, and no exception is thrown.
        	        if (!obtainLockByForce(userData,hmcLockOwner.getHmcId())) {
        		    	// The user declined to take the lock by force: put the service action into the delayed state
        		    	Context retContext = (Context)userData.get("STS_CONTEXT");
        		    	Variable userSelectionVar = retContext.getVariable("USER_SELECTION_VARIABLE");
        		    	try {
							// Both failures of setValue become LockingException. When setValue
							// succeeds, the method returns normally without the lock, and the
							// delay is carried by the context variable.
							userSelectionVar.setValue("DELAY");
						} catch (UpdateNotAllowedException e) {
				            PETrace.trace(2, TRACE_MASKF, "<-- ", e, LockingException.class, userData);
				            throw new LockingException(e);
						} catch (ValueException e) {
				            PETrace.trace(2, TRACE_MASKF, "<-- ", e, LockingException.class, userData);
				            throw new LockingException(e);
						}
        		    
        	        }
        	        else {
        	    	    showBusyDialog("AcquireHmcLockByForceMsgTitle","AcquireHmcLockByForceMsgText", userData);
        	            // Forced retry. If it still reports 0x001F, the lock is treated as held
        	            // elsewhere and AlreadyLockedException is thrown. Any other failure throws
        	            // LockingException.
        	            response = fsp.acquireHmcLock(HmcLockType.COLD_POWER_OFF_LOCK, true);
        	            this.destroyBusyDialog(userData);
        	            if (!response.commandCompletedSuccessfully()) {
        	            	responseStatus = response.getResponseStatus();
            		    	if ( responseStatus.getResponseStatus().shortValue() == FspResponseStatus.HMC_LOCK_FAILED_0x001F.getFspResponseStatusId()) {
            		    		// The owner named in the exception comes from the forced response,
            		    		// not from the first one.
            		    		hmcLockOwner = response.getResponseData().getLockOwner();
            		    		StringBuffer excMsgBuffer = new StringBuffer("The HMC lock type=");
            		            excMsgBuffer.append(HmcLockType.COLD_POWER_OFF_LOCK);
            		    		if ( hmcLockOwner != null ) {
            		    			excMsgBuffer.append(" is already owned by HMC id=").append(hmcLockOwner.getHmcId());
            		    		}
            		    		else {
            		    			excMsgBuffer.append(" is already owned by another HMC that could not be identified");
            		    		}
            		    		PETrace.trace(userData, 2, TRACE_MASKF, "<-- ", null, TraceFormat.SINGLE_LINE, "Throwing AlreadyLockedException(" + excMsgBuffer.toString() + ")");
            		            throw new AlreadyLockedException(excMsgBuffer.toString());
            		    	}
            		    	String statusMsg = responseStatus.getStatusMessage();
            		    	PETrace.trace(userData, 2, TRACE_MASKF, "<-- ", null, TraceFormat.SINGLE_LINE, "Throwing LockingException(" + statusMsg + ")");
            		    	throw new LockingException(statusMsg);            		    	
        	            }
        	        }
        	    }
            }
        }
        catch (FspCommandException e) {
            PETrace.trace(2, TRACE_MASKF, "<-- ", e, ServiceableElementException.class, userData);
            throw new LockingException(e);
        }	
        catch (ServiceableElementException e) {
            PETrace.trace(2, TRACE_MASKF, "<!- ", e, LockingException.class, userData);
            throw new LockingException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "setColdPowerOffServiceLock", TraceReturnVoid.INSTANCE);
    }

    /**
     * An existing service lock was acquired by another HMC; verify if the user wants to perform a forced lock set operation.
     * 
     * @param userData
     * @param lockOwner id of the HMC holding the lock
     * @return true or false to proceed with a forced lock set operation
     */
    private boolean obtainLockByForce(Map userData, String lockOwner) {
    	PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "obtainLockByForce", new String[] { "userData, lockOwner" },
                new Object[] { userData, lockOwner }, TraceReturnVoid.INSTANCE);
	boolean obtainLockByForce = false;
    	// The panel is built with the id of the HMC that holds the lock, so the user sees which
    	// HMC would lose it.
    	PBServiceLockHeldByOtherHMC queryPanel = new PBServiceLockHeldByOtherHMC( lockOwner );

    	try {
    		// displayPanel returns the panel after the user answered. Only a selected first radio
    		// button means taking the lock by force.
    		queryPanel = (PBServiceLockHeldByOtherHMC)DefaultFru.displayPanel(queryPanel, userData);
    		if ( queryPanel.isFirstRadioButtonSelected() ){
    			obtainLockByForce = true;
    		}
    	}
    	catch (HException e) {
    		PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Caught exception trying to display a the " +
                queryPanel.getTemplateName() + " panel.  Will return false from this method:  " + e.toString());
    	}
    	PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "obtainLockByForce", Boolean.valueOf(obtainLockByForce));
    	return obtainLockByForce;
    }
    
    /**
     * Acquires the FSP service lock and then begins the PHYP service procedure, in that order, so
     * PHYP is only told about a service action the FSP has locked. If PHYP refuses, the action is
     * delayed while the FSP lock stays held until resetCMLocks releases it.
     */
    private void setCMLock(Map userData) throws FspCommandException {
      FlexibleServiceProcessor fsp = null;
      PowerHypervisor phyp = null;
      AbnormalTerminationProcedure terminationProc = null;
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "setCMLock", new String[] { "userData" },
              new Object[] { userData }, TraceReturnVoid.INSTANCE);
      String fruLocationCode = getFruLocationCode();
      // The FSP action type from rvType is used both for the FSP lock request and for
      // serviceProcedureBegin, so both sides describe the same service action.
      FspServiceActionType svcActionType = this.getFspServiceActionType((String) userData.get("rvType"));
      FruType fruType = getFruType();
      try {
          fsp = RVInterfaceUtils.getFspInterface(userData);
          phyp = RVInterfaceUtils.getPHYPInterface(userData);
          // Fetched before any FSP work, so the inner catch below can terminate the action if its
          // own recovery fails.
          terminationProc = getTerminationProcedure(userData, getFruType());
          showBusyDialog(RVUtility2.getString("SetServiceLockMessageTitle.text"), RVUtility2.getString("SetServiceLockMessageText.text"), userData);
          // Acquire the FSP lock
          AcquireFspServiceLockResponse acquireCMLockResponse = fsp.acquireFSPServiceLock(ServiceActionConcurrency.CONCURRENT_OPERATION, svcActionType, fruType, fruLocationCode);
          if (acquireCMLockResponse.commandCompletedSuccessfully()) {
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                      "PIDefaultCecFru.setCMLocks acquireFSPServiceLock completed successfully");

              // PHYP is contacted only after the FSP lock was granted. It is sent the same FRU
              // type, action type and location as the lock request.
              ServiceProcedureBeginResponse startServiceResp = phyp.serviceProcedureBegin(fruType, svcActionType, getFruLocationCode());
              if (!startServiceResp.commandCompletedSuccessfully()) {
                  this.destroyBusyDialog(userData);
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                          "PIDefaultCecFru.setCMLocks serviceProcedureBegin responseStatus =" + startServiceResp.getResponseStatus().getResponseStatus().intValue());
                  // PIDefaultCecFruMessages builds the user text from the refused PHYP response.
                  LocalizableText errMsgText = new PIDefaultCecFruMessages(startServiceResp, userData).getResponseMessage();
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleError(userData, errMsgText, recoveryOptions);
                  RVInterfaceUtils.setDelay(userData);
              }
              else {
                  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                          "PIDefaultCecFru.setCMLocks serviceProcedureBegin completed successfully");
                  this.destroyBusyDialog(userData);
              }
          }
          else {
        	  PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
        			  "PIDefaultCecFru.setCMLocks acquireFSPServiceLock responseStatus ="+acquireCMLockResponse.getResponseStatus().getResponseStatus().intValue());         
              this.destroyBusyDialog(userData);
              LocalizableText errMsgText = new PIDefaultCecFruMessages(acquireCMLockResponse, userData).getResponseMessage();
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              // A refused FSP lock is reported with a DELAY option, but setDelay is not called on
              // this path and PHYP is not contacted.
              handleError(userData, errMsgText, recoveryOptions);
          }
      }
      catch (Exception e) {
          try {
    	    this.destroyBusyDialog(userData);
            PETrace.petrace(userData, e);
            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Caught exception trying to obtain the CM service locks " +
                    e.toString());
            // Check the HMC status - if not connected call the generic exception handler to report the exception.
            if (e instanceof FspCommandException) {
              // An FSP failure while the HMC is still connected is not reported here. The delay
              // state is set in both cases.
              if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                  HashMap<String,Object> substArgMap = new HashMap<String,Object>();
                  substArgMap.put("locationCode", getFruLocationCode());
                  String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                  ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                  handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
              }
              // Set the service action in the delay state.
              RVInterfaceUtils.setDelay(userData);
            }
            else if (e instanceof HException) {
              RVInterfaceUtils.setDelay(userData);         	  
            }
          }
          catch (Exception se) {
      	    try {
        		terminationProc.terminateServiceAction(userData, initSysState, CM_CONN_TIMEOUT, true);
            }
    	  	catch (Exception e2) { 
    	  		PETrace.trace(2, TRACE_MASKF, "!- ", e2, Exception.class, userData);
    	  	}
            throw new FspCommandException(se);
          }
          throw new FspCommandException(e);
      }
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "setCMLocks", null);
    }

    /**
     * Ends the PHYP service procedure and releases the FSP CM service lock.
     * 
     * @param userData
     * @throws FspCommandException
     * @throws ServiceableElementException
     */
    private void resetCMLocks(Map userData) throws FspCommandException, ServiceableElementException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "resetCMLocks", new String[] { "userData" },
              new Object[] { userData }, TraceReturnVoid.INSTANCE);
      String fruLocationCode = getFruLocationCode();
      // The release calls take a ServiceActionType derived from the FSP action type of rvType,
      // while the PHYP call below uses the FSP action type itself.
      ServiceActionType svcActionType = this.getFspServiceActionType((String) userData.get("rvType")).getServiceActionType();
      FruType fruType = getFruType();
      FlexibleServiceProcessor fsp = null;
      PowerHypervisor phyp = null;
      ServiceProcedureEndResponse stopServiceResp = null;
      ReleaseFspServiceLockResponse releaseCMLockResponse = null;
      QueryFspServiceLockResponse queryCMLockResponse = null;
      ReleasePowerDomainServiceLockResponse releasePowerLockResp = null;
      try {
          fsp = RVInterfaceUtils.getFspInterface(userData);
          showBusyDialog(RVUtility2.getString("ResetServiceLockMessageTitle.text"), RVUtility2.getString("ResetServiceLockMessageText.text"), userData);

          // Inform PHYP to stop servicing
          PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "calling serviceProcedureEnd");

          FspServiceActionType fspSvcActionType = this.getFspServiceActionType((String) userData.get("rvType"));

          // A failure to end the PHYP procedure is only traced, so that releasing the FSP lock is
          // still attempted.
          try {
        	  phyp = RVInterfaceUtils.getPHYPInterface(userData);
              stopServiceResp = phyp.serviceProcedureEnd(fruType,fspSvcActionType,getFruLocationCode());
          }
          catch (Exception phypException) {
        	  PETrace.petrace(userData, "Exception caught calling phyp serviceProcedureEnd: " + phypException);
        	  PETrace.petrace(userData, "...continuing on to try and free FSP locks");
        	  PETrace.petrace(userData, phypException);
          }

          // Start the release locks
             PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "calling releaseFspServiceLock");
             // The lock is queried first. Status NO_OUTSTANDING_LOCK_0x030C means there is nothing
             // to release, and it is not reported.
             queryCMLockResponse = fsp.queryFSPServiceLock();
             // Only a successful query leads to a release. For example, a session delayed during
             // setServiceLock, before any power-domain call, still has cancelFSPCMLockAllowed set
             // and releases with RELEASE_CANCEL. A session delayed after a deactivate request
             // reached the FSP releases with RELEASE_NORMAL.
             if (queryCMLockResponse.getResponseStatus().commandCompletedSuccessfully() == true) {
                // A delayed service action cancels the lock, unless cancelling is no longer allowed
                if ( RVInterfaceUtils.isDelayed(userData) ) {
        	        // A delayed action cancels the FSP lock only while cancelFSPCMLockAllowed is
        	        // still true, that is, before any activate or deactivate call reached the FSP.
        	        // After that the lock is released normally, even though the action is delayed.
        	        if(cancelFSPCMLockAllowed) {
                        releaseCMLockResponse = fsp.releaseFSPServiceLock(ReleaseReason.RELEASE_CANCEL,ServiceActionConcurrency.CONCURRENT_OPERATION, svcActionType, fruType, fruLocationCode);        	        	
        	        }
        	        else {
                        releaseCMLockResponse = fsp.releaseFSPServiceLock(ReleaseReason.RELEASE_NORMAL,ServiceActionConcurrency.CONCURRENT_OPERATION, svcActionType, fruType, fruLocationCode);        	        		
        	        }
                }
                else {
                    releaseCMLockResponse = fsp.releaseFSPServiceLock(ReleaseReason.RELEASE_NORMAL,ServiceActionConcurrency.CONCURRENT_OPERATION, svcActionType, fruType, fruLocationCode);        		
                }
             }
             else {
           		// The query status is kept here for the trace. The finally block reads the query
           		// response again when it judges a failed release.
           		int status = queryCMLockResponse.getResponseStatus().getResponseStatus().intValue();
            	PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, 
            			"PIDefaultCecFru.setCMLocks queryFSPCMServiceLock responseStatus ="+
            			status);   
            	// No outstanding lock is not an error
            	if (status != FspResponseStatus.NO_OUTSTANDING_LOCK_0x030C.getFspResponseStatusId()) {
                    LocalizableText errMsgText = new PIDefaultCecFruMessages(queryCMLockResponse, userData).getResponseMessage();
                    // Errors are not shown for an action that is already delayed.
                    if (! RVInterfaceUtils.isDelayed(userData)) {
                            ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                            handleError(userData, errMsgText, recoveryOptions);            		
                    }
            	}
             }
      }
      catch (Exception e) {
    	 PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, 
             "Caught exception trying to release the CM service locks " + e.toString());        		   
         try {     
           RVInterfaceUtils.setDelay(userData);
         }
         catch (Exception he) {
           PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, 
                         "Caught exception trying to set the DELAY state " + he.toString());              
         }

         throw new FspCommandException(e);          	  
      }
      finally {
          this.destroyBusyDialog(userData);
          
          // Default error message for a potential error condition.
          LocalizableText errMsgText = new LocalizableText( "Unknown error" );
          boolean errorOccurred = false;
          // This check runs even after a successful release, so a lost connection at this point is
          // still reported as an error.
          if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
              HashMap<String,Object> substArgMap = new HashMap<String,Object>();
              substArgMap.put("locationCode", getFruLocationCode());
              errMsgText = new LocalizableText( RVUtility2.getString("HMCNotConnected.text", substArgMap) );
              errorOccurred = true;
          }
          // Check for potential failure on stopService
          else if (stopServiceResp != null && !stopServiceResp.commandCompletedSuccessfully()) {
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "stopService did not complete successfully");
              errMsgText = new PIDefaultCecFruMessages(stopServiceResp, userData).getResponseMessage();
              errorOccurred = true;
          }
          // Check for failure on release of the power lock
          else if (releasePowerLockResp != null && !releasePowerLockResp.commandCompletedSuccessfully()) {
              PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "release Power lock did not complete successfully");
              errMsgText = new PIDefaultCecFruMessages(releasePowerLockResp, userData).getResponseMessage();
              errorOccurred = true;
          }
          // Check for failure on release of the CM lock
          else if (releaseCMLockResponse != null && !releaseCMLockResponse.commandCompletedSuccessfully()) {
            	// A failed release is ignored when the earlier query reported no outstanding lock.
            	int status = queryCMLockResponse.getResponseStatus().getResponseStatus().intValue();
            	if (status != FspResponseStatus.NO_OUTSTANDING_LOCK_0x030C.getFspResponseStatusId()) {
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "release CM lock did not complete successfully");
                    errMsgText = new PIDefaultCecFruMessages(releaseCMLockResponse, userData).getResponseMessage();
                    errorOccurred = true;
            	}
          }

          // For a delayed action the error is traced but not shown. Otherwise it is reported with
          // the DELAY option.
          if (errorOccurred) {
              PETrace.petrace(userData, "XRVCMDFF", "resetCMLocks failed - error message text: " + errMsgText);
              if (! RVInterfaceUtils.isDelayed(userData)) {
                      ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                      handleError(userData, errMsgText, recoveryOptions);
              }
              else {
                  PETrace.petrace(userData, "XRVCMDFF", "resetCMLocks failed, but msg not displayed (service action delayed)");
              }
          }
          PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "resetCMLocks", null);         
          }          
    }
    
    /**
     * True only when the HMC is connected within CM_CONN_TIMEOUT and, for a concurrent action, the
     * CEC is powered on with PHYP functional. As a side effect, for concurrent actions it
     * refreshes cecPowerState and cecRunState, which the callers' wrong-state messages use.
     */
    public boolean canPerformServiceAction(Map userData) throws ServiceableElementException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "canPerformServiceAction", TraceReturnVoid.INSTANCE);
        boolean canService = false;
        try {
            // The connection check always runs. The CEC state is read only when the check succeeds
            // and the action is concurrent, so for a non-concurrent action the result is the
            // connection state alone.
            canService = RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT,userData);
            if ( canService && this.isConcurrent() ) {
                canService = isCecPoweredOnAndPhypRunning();
            }
            return canService;
        } finally {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "FlexibleServiceProcessorFru", "canPerformServiceAction", Boolean.valueOf(canService));
        }
    }
    
    /**
     * Returns true only for CEC_POWERED_ON together with PHYP_FUNCTIONAL. Every failure, including
     * the ServiceableElementExceptions thrown inside the try, is caught and turned into false, so
     * this method never throws.
     */
    protected boolean isCecPoweredOnAndPhypRunning() throws ServiceableElementException {
        PETrace.petrace(userData,TRACE_MASKT,"->isCecPoweredOnAndPhypRunning");
    	// Starts true and is cleared on each failing path. For example, a response with
    	// CEC_POWERED_ON and any run state other than PHYP_FUNCTIONAL clears it at the final
    	// comparison.
    	boolean poweredOn = true;
    	try {
    		// The FSP interface is looked up through the userData field, so setUserData must have
    		// been called with the session map before this method runs.
    		FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
    		GetCecStateResponse cecStateResponse = fsp.getCecState();
    		// A null response and an unsuccessful response are both treated as a failure to read
    		// the state. The exceptions thrown here end up in the catch below, which makes the
    		// method return false.
    		if ((cecStateResponse == null) || (! cecStateResponse.commandCompletedSuccessfully())) {
    			if (cecStateResponse != null) {
                    PETrace.petrace(userData,TRACE_MASKT,"failure determining CEC state, message="+
                    		cecStateResponse.getResponseStatus().getStatusMessage());
                    throw new ServiceableElementException("failure determining CEC state, message="+
                    		cecStateResponse.getResponseStatus().getStatusMessage());
    			}
    			else {
                    PETrace.petrace(userData,TRACE_MASKT,"failure determining CEC state, getCecState response == null");
                    throw new ServiceableElementException("failure determining CEC state, getCecState response == null");
    			}
    		}
    		else {
    			CecStateSummary cecState = cecStateResponse.getResponseData().getCecStateSummary();
    			// An FSP_ERROR summary is recorded as powered off and not running, so the
    			// wrong-state message still has values to show.
    			if (cecState == CecStateSummary.FSP_ERROR) {
    				poweredOn = false;
                    this.cecPowerState = CurrentCecPowerState.CEC_POWERED_OFF;
                    this.cecRunState = CurrentCecRunState.CEC_NOT_RUNNING;
    			}
    			else {
                    this.cecPowerState = cecStateResponse.getResponseData().getCurrentCecPowerState();
                    this.cecRunState = cecStateResponse.getResponseData().getCurrentCecRunState();
                    PETrace.petrace(userData,TRACE_MASKF,"cecPowerState.toString="+this.cecPowerState.toString()+", hashcode="+this.cecPowerState.hashCode());
                    PETrace.petrace(userData,TRACE_MASKF,"cecRunState.toString="+this.cecRunState.toString()+", hashcode="+this.cecRunState.hashCode());
                    
        			if (this.cecPowerState != CurrentCecPowerState.CEC_POWERED_ON ||
        			    this.cecRunState != CurrentCecRunState.PHYP_FUNCTIONAL) {
        				poweredOn = false;
        			}
    			}
    			
    		}
    	} catch (Exception e) {
    		PETrace.trace(2, TRACE_MASKF, "<-- ", e, Exception.class, userData);
            PETrace.petrace(userData,TRACE_MASKF,e);
    		poweredOn = false;
    		// As for FSP_ERROR, record powered off and not running so the wrong-state message has values.
    		this.cecPowerState = CurrentCecPowerState.CEC_POWERED_OFF;
    		this.cecRunState = CurrentCecRunState.CEC_NOT_RUNNING;
    	}
        PETrace.petrace(userData,TRACE_MASKT,"<-isCecPoweredOnAndPhypRunning returns "+poweredOn);
    	return poweredOn;
    }

    // The dependency query is only supported when the CEC is powered on; otherwise null is returned.
    protected ServiceActionDependencyList getFruDependencies(Enum availabilityModifier,
															 FruType fruType, 
                                                           	 ServiceActionConcurrency serviceActionConcurrency,
                                                           	 FspServiceActionType serviceActionType,
                                                          	 String locationCode) 
    throws ServiceableElementException {
        ServiceActionDependencyList dependencyList = null;
        // The state check also refreshes cecPowerState and cecRunState as a side effect.
        if (this.isCecPoweredOnAndPhypRunning() )
	    {
        	FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
        	// The dependency query gets the FSP interface and the caller's arguments unchanged.
        	dependencyList = ServiceActionDependencyList.getFruDependencies(fsp,
        																	availabilityModifier,
                                                                          	fruType,
                                                                          	serviceActionConcurrency,
                                                                          	serviceActionType,
                                                                          	locationCode);
        }
        else {
        	PETrace.petrace(userData, TRACE_MASKF, "PIDefaultCecFru.getFruDependencies CEC is not powered on - bypass getFruDependencies as this API is only supported when the CEC is powered on");        	
        }
        return dependencyList;
    }	
	
	/**
	 * Returns null rather than an empty vector when there is no dependency to report. Locations
	 * already in SELECTED_FRUS, matched by their ORIGINAL_LOCATION property, are left out. A
	 * failed query is an error only for concurrent actions.
	 */
	@Override
	public Vector<String> getOtherFruLocationCodeDependencies(Map userData)
			throws ServiceableElementException {
		Vector<String> returnVector = null;        
            ServiceActionDependencyList dependencyList = null;
            try {
                // The query always uses REPAIR_OTHER_FRUS_FIRST and CONCURRENT_OPERATION, and it
                // targets getCommandTargetLocation rather than the FRU location code.
                dependencyList = this.getFruDependencies(NodeHotRepairAvailabilityModifier.REPAIR_OTHER_FRUS_FIRST, 
                                                         this.getFruType(), 
                                                         ServiceActionConcurrency.CONCURRENT_OPERATION,
                                                         this.getFspServiceActionType((String) userData.get("rvType")),
                                                         this.getCommandTargetLocation());
                if (dependencyList == null) {
                    PETrace.petrace(userData, TRACE_MASKF, "PIDefaultCecFru.getOtherFruLocationCodeDependencies this.getFruDependencies returned null");
                }
                else {
                    // A refused query is ignored for non-concurrent actions, and its dependency
                    // vector is still read below.
                    if (!dependencyList.commandCompletedSuccessfully() && this.isConcurrent()) {
                        PETrace.petrace(userData, TRACE_MASKF, "PIDefaultCecFru.getOtherFruLocationCodeDependencies this.getFruDependencies and error; throwing exception");
                        throw new ServiceableElementException("Error querying other FRU dependencies for location: "+this.getCommandTargetLocation());
                    }
                }
            }
            catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKF, "??? PIDefaultCecFru.getOtherFruLocationCodeDependencies caught exception: "+e);
                PETrace.petrace(userData, TRACE_MASKF, e);
                if (e instanceof ServiceableElementException) { 
                	throw (ServiceableElementException)e; 
                }
                	else {
                	throw new ServiceableElementException(e);
                }
            }
            Vector<String> dlVector = null;
            if (dependencyList != null) {
                dlVector = dependencyList.getDependencyVector();
            
                // dependent locations that are in the selected fru list are serviced later in the session anyway, so they are skipped
                if (dlVector != null) {
                	Iterator dlVectorIt = dlVector.iterator();
                	while (dlVectorIt.hasNext()) {
                		String dependentFruLocation = (String) dlVectorIt.next();
                		PETrace.petrace(userData, TRACE_MASKF, "PIDefaultCecFru.getOtherFruLocationCodeDependencies checking of returned location is in the overall FRU list: "+dependentFruLocation);
                		// SELECTED_FRUS is read again for each dependent location. Entries that
                		// are not a Fru are skipped in the search.
                		List overallFruList = (List)userData.get("SELECTED_FRUS");
                		// Without a SELECTED_FRUS list, no dependent location is returned.
                		if (overallFruList != null) {
                			Iterator overallFrulistIt = overallFruList.iterator();
                			boolean dependentFoundInFruList = false;
                			// The search stops at the first Fru whose ORIGINAL_LOCATION equals the
                			// dependent location exactly. For example, dependencies L1 and L2 with
                			// a selected Fru at L1 give a vector holding only L2.
                			while (!dependentFoundInFruList && overallFrulistIt.hasNext()) {
                				Object fru = overallFrulistIt.next();
                				if (fru instanceof Fru) {
                					String originalFruLocationCode = (String)((Fru)fru).getProperty("ORIGINAL_LOCATION");
                					if (originalFruLocationCode != null && originalFruLocationCode.equals(dependentFruLocation)) {
                						PETrace.petrace(userData, TRACE_MASKF, "PIDefaultCecFru.getOtherFruLocationCodeDependencies location found in overall FRU list - ignoring");
                						dependentFoundInFruList = true;
                					}
                				}
                			}
                			if (!dependentFoundInFruList) {
                        			if (returnVector == null) {
                        				returnVector = new Vector<String>();
                        			}
                        			returnVector.add(dependentFruLocation);
                			}
                		}
                	}
                }
            }
		// null stands for four cases: no dependency list, no vector in it, no SELECTED_FRUS list,
		// or every dependent location already selected.
		return returnVector;
	}

	/**
	 * Returns null when the HMC is not connected. A failed response is reported and still returned
	 * to the caller.
	 */
	protected QueryPlatformServiceActionSupportResponse getServiceActionResponse() throws FspCommandException {
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "getServiceActionResponse", TraceReturnVoid.INSTANCE);
      QueryPlatformServiceActionSupportResponse response = null;
      try {
    	if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT,userData)) {        
          FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
          response = fsp.queryPlatformServiceActionSupport();
          // A refused query is reported with DELAY but not thrown. The response is returned, so
          // callers must check commandCompletedSuccessfully themselves.
          if (!response.commandCompletedSuccessfully()) {
        	  LocalizableText errMsgText = new PIDefaultCecFruMessages(response, userData).getResponseMessage();
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, errMsgText, recoveryOptions);
          }
        }
    	else {
    		HashMap<String,Object> substArgMap = new HashMap<String,Object>();
            substArgMap.put("locationCode", this.getFruLocationCode());
            String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);        		
    	}
      }
      catch(Exception e) {
    	  // Any exception, including one from handleError, is printed to standard error and
    	  // wrapped in FspCommandException.
    	  e.printStackTrace();
    	  throw new FspCommandException(e);
      }
      PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "getServiceActionResponse", TraceReturnVoid.INSTANCE);
      return response;
    }
    
    /**
     * Queries service action readiness in the same pattern as getServiceActionResponse. It returns
     * null when the HMC is not connected, reports a refused response with DELAY but still returns
     * it, and wraps any exception in FspCommandException.
     */
    protected QueryServiceActionReadinessResponse getServiceActionReadyResponse() throws FspCommandException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "getServiceActionResponse", TraceReturnVoid.INSTANCE);
        QueryServiceActionReadinessResponse response = null;
        try {
      	if (RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT,userData)) {        
            FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
            // Readiness is queried for the concurrency of this FRU.
            response = fsp.queryServiceActionReadiness(this.isConcurrent()?ServiceActionConcurrency.CONCURRENT_OPERATION:ServiceActionConcurrency.NON_CONCURRENT_OPERATION);
            
            if (!response.commandCompletedSuccessfully()) {
          	  LocalizableText errMsgText = new PIDefaultCecFruMessages(response, userData).getResponseMessage();
                ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
                handleError(userData, errMsgText, recoveryOptions);
            }
          }
      	else {
      		HashMap<String,Object> substArgMap = new HashMap<String,Object>();
              substArgMap.put("locationCode", this.getFruLocationCode());
              String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
              ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};
              handleError(userData, new LocalizableText(errMsgText), recoveryOptions);        		
      	}
        }
        catch(Exception e) {
      	  e.printStackTrace();
      	  throw new FspCommandException(e);
        }
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultCecFru", "getServiceActionResponse", TraceReturnVoid.INSTANCE);
        return response;
      }
    
    /**
     * Subclasses are expected to override this. FSP is only the default.
     */
    protected FruType getFruType() {
      return FruType.FSP;
    }

   /** Returns the activate reason for the service action.
    *  This implementation simply returns ActivationReason.START_ACTIVATION
    * @return
    */
    protected  ActivationReason getActivationReason() {
	  return ActivationReason.START_ACTIVATION;
   }

    /** Hardware events are asynch. This listener class is used to update the busy dialog with progress.
     */
    protected class PIAsynchResponseSRCListener implements AsynchResponseSrcListener {
    	
       /**
        * The title and start text are looked up once per listener and reused for every progress
        * message of that command.
        */
       private LocalizableText startMessageTitle;
	   private LocalizableText startMessageText;
	   /**
	    * Counts progress events since construction or the last startProgress. It picks the
	    * progress bar frame and grows by one after each event.
	    */
	   private int messageCount=0;

       /**
        * Behaves like the no-argument form. Dialogs are drawn through the outer FRU's
        * showBusyDialog.
        */
       public PIAsynchResponseSRCListener(BusyDialog busyDialog) {
    		 this.startMessageTitle = new LocalizableText( RVUtility2.getString("AsynchEventListenerTitle.text") );
    		 this.startMessageText = new LocalizableText( RVUtility2.getString("AsynchEventListenerText.text") );
    		 messageCount=0;
    	}

    	public PIAsynchResponseSRCListener() {
   		 	this.startMessageTitle = new LocalizableText( RVUtility2.getString("AsynchEventListenerTitle.text") );
   		 	this.startMessageText = new LocalizableText( RVUtility2.getString("AsynchEventListenerText.text") );    		
   		 	messageCount=0;
    	}    	
    	
		@Override
		public void startProgress() {
            // Shows the start message in the outer FRU's busy dialog with its userData field, and
            // restarts the bar at a single dot.
            PIDefaultCecFru.this.showBusyDialog(startMessageTitle.toString(),startMessageText.toString(), PIDefaultCecFru.this.userData);
            messageCount=0;
		}

		@Override
		public void progressCodeChanged(SrcEventObject srcEventObject) {
            HashMap<String, String> hmSubst = new HashMap<String, String>();
            // The major and minor SRC values become text for the message placeholders.
            hmSubst.put("majsrc",  String.valueOf(srcEventObject.getMajorSRC()));
            hmSubst.put("minsrc",  String.valueOf(srcEventObject.getMinorSRC()));
            LocalizableText ltPercentageCompleteMsg = null;
            int iPercent = srcEventObject.getPercentComplete();
            // The thirty bars repeat in a cycle. For example, event number 31 (messageCount 30)
            // shows bar 0 again, a single dot.
            String progressBar = progressBars[messageCount%THIRTY];
            hmSubst.put("progressBar", progressBar );
            // At 100 percent the final message is used, and it carries no percent value.
            if (iPercent == 100) {
            	ltPercentageCompleteMsg = new LocalizableText(RVUtility2.getString("HardwareCommandProgressFinalMsg.text", hmSubst));
            }
            else {
              hmSubst.put("percent", String.valueOf(iPercent));
              ltPercentageCompleteMsg = new LocalizableText(RVUtility2.getString("HardwareCommandProgressMsg.text", hmSubst));
            }	
            
            // Each event replaces the dialog text with the newest message. messageCount grows
            // afterwards, so the first event shows one dot and the second shows two.
            PIDefaultCecFru.this.showBusyDialog( startMessageTitle.toString(), ltPercentageCompleteMsg.toString(), PIDefaultCecFru.this.userData );
            messageCount++;
		}
    }
    
    /**
     * Builds the managed system MTMS from the userData keys. Missing keys are passed on as null.
     */
    private Mtms getMtms(Map userData){
        String machineType  = (String) userData.get("MANAGED_SYSTEM_TYPE");
        String machineModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
        String machineSerial= (String) userData.get("MANAGED_SYSTEM_SERIAL");
    	return new Mtms(machineType, machineModel, machineSerial);
    }

    /**
     * Returns machine type model and serial number of the enclosure 
     * @return
     */
    protected Mtms getEnclosureMtms(){
        // Read from this FRU's own properties, not the session map, so the three values describe
        // the enclosure of the part rather than the managed system.
        String type       = (String) this.getProperties().get("ENCLOSURE_TYPE");
        String model      = (String) this.getProperties().get("ENCLOSURE_MODEL");
        String serial     = (String) this.getProperties().get("ENCLOSURE_SERIAL");
    	return new Mtms(type, model, serial);
    }
    
    /**
     * Copies each entry of FConstants.CM_TRK_SERVICE_ACTIONS into a new set, so duplicate codes
     * collapse into one entry.
     */
    private void initCMDataTrackSupportedActions() {
    	cmDataTrackSupportedActions = new HashSet<String>();
    	for (String action : FConstants.CM_TRK_SERVICE_ACTIONS) {
    		cmDataTrackSupportedActions.add(action);
    	}
    }
    
    /**
     * Exact membership test. An action code that differs only in letter case from an entry is not
     * matched.
     */
    private boolean isCmDataTrackingSupportedAction(String serviceAction) {
		
    	return cmDataTrackSupportedActions.contains(serviceAction); //case sensitive
		
    }
    
    /** If the CM data track property does not exist it is assumed that data tracking is supported 
     */
    protected boolean isCmDataTrackingSupportedForEnclosure(Map userData){
    	
    	String svcActionType = (String)userData.get("rvType");
    	String fname = "PIDefaultCecFru.isCmDataTrackingSupportedForEnclosure";
    	
    	// Actions outside the tracking set return false at once, without reading any enclosure
    	// configuration.
    	if ( this.isCmDataTrackingSupportedAction(svcActionType) ){
            Mtms managedSystemMtms = getMtms(userData); //the managed system on which we're servicing
            Mtms enclosureMtms = getEnclosureMtms();    //the enclosure for the FRU being serviced
            boolean cm_track_enabled = true; //the default
            
            // The configuration is opened for the managed system's machine type and model, while
            // the property key below names the enclosure.
            FruConfig fc = new FruConfig(managedSystemMtms.getMachineType(), managedSystemMtms.getModel());
        	try{	      
    	    	PETrace.petrace(userData,TRACE_MASKF,fname + ": reading cm_track property for enclosure " + enclosureMtms.format("{0}.{1}.{2}"));
    	    	// The key is "U" followed by type.model.serial. For example, enclosure 1234, ABC,
    	    	// 5678 gives "U1234.ABC.5678".
    	    	String fruconfigformat = "U" + enclosureMtms.format("{0}.{1}.{2}");
    	    	cm_track_enabled = fc.checkForDefaultTrueProperty(fruconfigformat, "CM_TRACK");
    	    	PETrace.petrace(userData,TRACE_MASKF,"cm_track is " + cm_track_enabled);  
        	}
        	catch (Exception e){
        		PETrace.petrace(userData,TRACE_MASKF,fname + ": problem reading cm_track for enclosure");
        		PETrace.petrace(userData,TRACE_MASKF,e);
        		return false;
        	}
            PETrace.petrace(userData, TRACE_MASKF,fname + ": cm DATA_TRACKING is " + cm_track_enabled);
    		return cm_track_enabled;
    	}
    	
    	return false;
    }

    
}
