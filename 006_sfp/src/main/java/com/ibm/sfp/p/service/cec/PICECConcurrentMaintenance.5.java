package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.VerifyUtils;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt32;

public abstract class PICECConcurrentMaintenance 
    extends DefaultServiceableElementMaintenance
    implements ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener {

	protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
    protected PIHSCCECClient cecClient_ = null;
	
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
				boolean rsp = super.processCMCommandResult(cmCmdResult, bExitCMOpOnCmdFailure,  bExitCMOpOnCannotProceed);
				return rsp;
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

			cmSystemLevelResult = new PICmSystemLevelResult(userData, operationId_, super.getPowerDomainLocation(), resultsBean);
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
			cmSystemLevelResult = new PICmSystemLevelResult(userData, operationId_, e);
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
        
        // no FRU level deactivate command is issued; the result stays null
        PICmCommandResult cmCmdResult = null;
        
        // Callers of this driver get null back, so they must handle a null command result.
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
			
            PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ", TraceUtilFormat.MULTI_LINE, "FruLevelActivate", "fireCommand",
                piCmCommandResult);
            // Only the FSP listener is set up, and the result returned is null.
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
        
}
