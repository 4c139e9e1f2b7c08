/*
 * Carries out the power-assembly steps of a concurrent repair for one frame by driving a frame
 * client, and asks the user through modal panels whenever a step fails. initialize must run first:
 * it creates frameClient_ from bpaFrameName and records frameType, which every frame command,
 * hasBPJ and isIOFrame rely on. getServiceEffect decides whether the FRU can be serviced
 * concurrently and remembers an alternate-side result, which elementLevelDeactivate uses to accept
 * one more return code. The lock, deactivate, activate and drawer steps repeat while the user
 * picks Retry, and activation of resident FRUs also resynchronizes BPC passwords and code levels.
 * powerOffCage records the cages it switched off so that powerOnCage can turn the same ones back
 * on, and the delay flag set by any panel's third button is read by the service-effect and
 * activation steps.
 */
package com.ibm.sfp.p.service.bpa;

import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpcPowerStatusBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFrameReturnBean;
import com.ibm.hsc.common.exceptions.PIHscClientCmdMgrException;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBBPAPasswordResync10;
import com.ibm.sfp.p.service.bpa.panel.PBisBPJConnected;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAXCommCable;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpcFruType;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LockVersion;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.ACDLUtils;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnPortResults;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnResults;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.updates.core.PIRVMethods;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt8;

/**
 *
 * This class is the BPA concurrent maintenance CLASS
 * This class hides the details of CIM/HSC operations from the algorithm
 */
public class PIBpaConcurrentMaintenance extends DefaultServiceableElementMaintenance {

    /**
     * Trace mask strings handed to PETrace.petrace along with a message; the detailed
     * service-effect, network, cage and power-save traces pass TRACE_MASKF.
     */
    private static final String TRACE_MASKT = "XRVBPCMT";
    private static final String TRACE_MASKF = "XRVBPCMF";
    /**
     * When non-null, identify hands the LED request to this object instead of calling the frame
     * client; setIdentifyInterface assigns it.
     */
    protected ServiceableElementMaintenance identifyInterface = null;    // optional
    /**
     * Frame name used by initialize to create frameClient_, by each PIRVMethods instance built
     * here, and as the target of resyncPassword.
     */
    public String bpaFrameName = null;        // frame name to connect to
    public String cecFrameName = null;        // frame name to connect to
    /**
     * Passed unchanged to createFrameClient together with bpaFrameName.
     */
    private boolean isIntName = false;
    
	/**
	 * 	When this flag is set, skip the BPC password and code level
	 *  synchronization in elementLevelActivate.
	 */
    protected boolean skipBPCSync = false;
    /**
     * Null until initialize succeeds; every frame command in this class dereferences it, so
     * calling any of them before initialize fails with a NullPointerException that the callers
     * wrap.
     */
    protected PIHSCFrameClient frameClient_ = null;
    /**
     * Set to true at the start of setServiceLock, before the lock result is known, and cleared
     * only when resetServiceLock gets return code 0 or when finalize runs; finalize releases the
     * lock while it is true.
     */
    protected boolean lockMayHaveBeenObtained = false; 
    /**
     * Filled in by initialize from the frame data bean and left null when the bean reports no
     * type; hasBPJ treats null as true and isIOFrame treats it as false.
     */
    protected CageType frameType = null;
    /**
     * Stored by setRedundancyStatusForEligibleFru only when the first entry of the service-effect
     * result carries no exception message.
     */
    protected PIFrameReturnBean frameData = null;	// convenience data piece...storage location for state data
    /**
     * Reset to false by every displayError call that reaches the panel and set to true when the
     * user picks the third button; getServiceEffect and validateNetwork then report DELAY,
     * activateBpaFru skips activation, and the BPC sync loop and code-level sync stop.
     */
    protected boolean delay = false;    // used by delay button on panel
    /**
     * Recomputed by directAccess at the start of elementLevelDeactivate and elementLevelActivate;
     * when true, failures are thrown instead of shown in a Retry panel, and the activation wait
     * and rc 34 retry are skipped.
     */
    private boolean directaccess = false;

    /**
     * Cage status value that powerOffCage treats as an empty slot and skips.
     */
    private static final int NOT_INSTALLED = 0xFF;

    /**
     * Set by elementLevelActivate after it stops a running ProblemMonitor; activateBpaFru then
     * restarts the monitor before each activation attempt and stops it again before the
     * five-minute wait.
     */
    protected boolean monitoringTurnedOff = false;
    
    //Constants for different power save status.
    private boolean isSetServicePowerSaveModeCommandSupported = false;    
    /**
     * Result strings returned by initiatePowerSave; callers compare against them.
     */
    protected static String POWER_SAVE_SUCCESS = "success";
    private static String POWER_SAVE_FAIL = "failure";
    /**
     * Cleared at the start of each getServiceEffect call and set only when
     * alternateRedundancyCheck turned the status into REDUNDANT; handleDeactivateResults then
     * accepts rc 0x22 without a panel.
     */
    private boolean alternateRedundancyCheckPassed = false;
    /**
     * Set to true by getRedundancy whenever it reports REDUNDANT_LPM_REQUIRED; nothing in this
     * class clears it.
     */
    protected boolean isSetLowPowerModeCommandRequired = false;
    /**
     * Total minutes initiatePowerSave waits for its completion event, split into five waits of
     * waitTime/5 minutes each; with 10 each wait is 2 minutes. Integer division makes any value
     * below 5 a wait of 0 ms, and Object.wait(0) waits until notified.
     */
    protected int pwrSaveWaitTime = 10; //in minutes
    protected String powerSaveStatus = POWER_SAVE_SUCCESS;

    /**
     * Built in the constructor from the same userData map; enables and waits for ACDL processing
     * around non-BPC activation and provides the lock, flag and handler that initiatePowerSave
     * uses for its event.
     */
    ACDLUtils acdlUtil = null;

    /**
     * MessageFormat pattern: {0} receives the detail text, such as the per-switch and per-port
     * lines collected by validateNetwork, or the unknown component type message from
     * getServiceEffect.
     */
    protected static final String BPA_NETWORK_ERROR =
        "An error occurred while attempting to validate the service network:\n\n{0}\n\n" +
        "If you want to continue this procedure concurrently, you must delay this procedure and fix the service network.\n\n\n" +
        "Select 'Proceed' if you want to continue this procedure non-concurrently.\n" +
        "Select 'Delay service action' if you want to end this procedure.";
    /**
     * MessageFormat pattern like BPA_NETWORK_ERROR, but its text tells the user to delay and
     * restart rather than offering a non-concurrent continue.
     */
    protected static final String BPA_NETWORK_ERROR_FINISH =
        "An error occurred while attempting to validate the service network:\n\n{0}\n\n" +
        "Delay this procedure and fix the service network.\n\n\n" +
        "Note: incorrect network cable installation is a common cause for service network errors. \n\n" +
        "After identifying and fixing the problem, use the HMC service network validation tool to verify the service network. " +
        "Then restart this procedure from the beginning.";
    /**
     * Plain text shown as the success message when setRedundancyStatusForEligibleFru runs
     * validateNetwork for a network FRU.
     */
    protected static final String BPA_NETWORK_WARNING =
        "The service network validation completed successfully.\n\n" +
        "This procedure will cause temporary loss of communication between an HMC and the managed system. " +
        "This situation occurs if an HMC is attached to the side of the Bulk Power Assembly that is being serviced.\n\n" +
        "Ensure the customer and/or system administrator is not performing any tasks or operations on the HMC during this service procedure.";
    /**
     * Plain success text that ends with a prompt to finish the procedure.
     */
    protected static final String BPA_NETWORK_FINISH =
        "The service network validation completed successfully.\n\nClick NEXT to finish the procedure.";
    /**
     * Shown by bpcCLSynch when all three attempts to compare the two BPC code levels threw an
     * exception.
     */
    protected static final String CANNOT_DETERMINE_BPC_LEVEL =
        "This procedure is unable to ensure that the code level of the new BPC is correct. " +
        "This situation could occur if the other BPC is not operational.\n\n" +
        "Continuing with this procedure might leave the code levels of the two BPCs at different levels.\n\n" +
        "Recovery:  Continue with this procedure, fix any problems with the other BPC, and then re-run an Exchange FRU procedure " +
        "for this part without actually exchanging it.\n\n" +
        "If this same message occurs running the recovery procedure, contact your next level of support.";
    /**
     * The same text is built inline where bpcPWDSynch and connectToBpcAndResyncPassword report a
     * password resync failure.
     */
    private static final String CANNOT_RESYNC_PASSWORDS =
        "An error occurred while attempting to resynchronize passwords with the BPC.\n\n" + 
        "Continuing with this procedure without retrying this operation may leave this managed  " + 
        "Frame object in a \"Pending Authentication - Password Updates Required\" state.\n\n" +
        "Recovery: Continue with this procedure and allow the HMC to Frame connections to timeout. " + 
        "Contact your next level of support for manual recovery procedures.";
    /**
     * MessageFormat pattern; bpcCLSynch fills {0} with the error text that isHealthy appended to
     * its StringBuffer.
     */
    protected static final String HEALTH_CHECK_FAILED =
        "This procedure has detected one or more errors in the state of the BPC:\n\n{0}\n\n" +
        "This procedure is unable to ensure that the state of the new BPC is valid. " +
        "Continuing with this procedure might result in additional errors or might leave the code levels of the two BPCs at different levels.\n\n" +
        "Recovery:  Fix any problems with the other BPC, and then re-run an Exchange FRU procedure for this part.\n\n" +
        "If this same message occurs running the recovery procedure, contact your next level of support.";
        
    // Constructor
    public PIBpaConcurrentMaintenance(String hostName, String frameName, boolean isIntName, 
            String nameSpace, ServiceableElement serviceableElement, java.util.Map userData) {
        // No connection is made here; only the names and maps are stored, and initialize must be
        // called before any frame command is issued.
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance ctor, hostName[" + hostName + "],frameName[" + frameName + "],isIntName[" + isIntName + "],nameSpace[" + nameSpace + "]");
        // userData has to be stored before the ACDLUtils and traces that follow can use this
        // instance's map.
        setUserData(userData);
        setServiceableElement(serviceableElement);
        this.bpaFrameName = frameName;
        this.isIntName = isIntName;     
        acdlUtil = new ACDLUtils(userData);
        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance ctor");
    }   // end PIBpaConcurrentMaintenance constructor

    protected LocationCodeTranslationReturnData cageIdFruId;
    
    /**
     * Creates the frame client and reads the frame type; the busy panel opened here is closed in
     * the finally block whether setup succeeds or fails.
     */
    public void initialize() throws ServiceableElementMaintenanceException {
        try {    
            PETrace.petrace(this.userData, "creating BPA hardware interface to frame name: " 
                    + this.bpaFrameName);
            showBusy(new LocalizableText("Setting up connection to " + bpaFrameName)); 
            /*
             * Create and initialize the HSC Client.
             * All the methods needed to access the HscApp should be available
             * using the HSC Client.
             */
			PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            // The factory builds the client for bpaFrameName; isIntName is passed through
            // unchanged.
            frameClient_ = fact.createFrameClient( bpaFrameName, isIntName );
            if (frameClient_ == null) {
                PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance ctor, " + 
                        "PIHSCFrameClient.createInstance returned null");
                throw new ServiceableElementMaintenanceException( "PIHSCFrameClient.createInstance returned null");
            }
            PETrace.petrace(this.userData, "frameClient handle created: " + frameClient_);
            
            // The frame type comes back as a wrapped number whose byte value CageType.evaluate
            // maps to a CageType; when the bean has no type, frameType keeps its previous value,
            // which is null on the first call.
            PIFrameDataBean piFrameDataBean = this.frameClient_.getFrameDataBean();
			if ( piFrameDataBean.getFrameType() != null )
			    frameType = CageType.evaluate(piFrameDataBean.getFrameType().byteValue());
			PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance init() frameType = " + frameType);

        } catch (Exception e) {
            // The exception thrown above for a null client is also caught here, so the caller
            // receives it wrapped in a second ServiceableElementMaintenanceException.
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance init(), exception caught: " + e);
            PETrace.petrace(this.userData, e);
            throw new ServiceableElementMaintenanceException(e);
        } finally {
            destroyBusy();
        }
    }   // end initialize method
    
    /**
     * Preselects Proceed and hides Retry, so the user can only Proceed or Delay; with Retry hidden
     * the return value is normally false, and callers read the delay field to learn the choice.
     */
    protected boolean displayAllowProceed(String message) {
        ResultsAnd3ButtonGroupDataBean bean = beanSetup(message); 
        bean.setButtongroupSelection(new String[] {"RadioButton1"});
        bean.disableControl("RadioButton2"); 
        // Hide button.
        bean.hideControl("RadioButton2"); 
        return displayError(bean); 
    }

    /**
     * Preselects Retry and hides Proceed, leaving Retry or Delay; returns true when Retry was
     * chosen.
     */
    protected boolean displayDisableProceed(String message) {
        ResultsAnd3ButtonGroupDataBean bean = beanSetup(message); 
        bean.setButtongroupSelection(new String[] {"RadioButton2"}); 
        bean.disableControl("RadioButton1");
        // Hide button.
        bean.hideControl("RadioButton1"); 
        return displayError(bean);
    }
    
    /**
     * Keeps the Retry preselection from beanSetup and disables Proceed without hiding it; true
     * means the caller should repeat the failed step.
     */
    protected boolean displayFailureDisableProceed(String message) {
    	ResultsAnd3ButtonGroupDataBean bean = beanSetup(message); 
        bean.disableControl("RadioButton1");
        return displayError(bean);
    }
    
    /**
     * Leaves all three choices enabled with Retry preselected; true means retry, false means
     * Proceed or Delay, and the delay field tells those two apart.
     */
    protected boolean displayFailureAllowProceed(String message) {
        ResultsAnd3ButtonGroupDataBean bean = beanSetup(message); 
        return displayError(bean);
    }
    
    /**
     * Builds the three-choice panel bean with Proceed, Retry and Delay titles, Retry preselected
     * and Cancel hidden; the caller's message goes into the results area.
     */
    protected ResultsAnd3ButtonGroupDataBean beanSetup(String message) {
        ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();    
        bean.setButtongroupTitle("Select:");
        bean.setRadioButton1Title("Proceed");
        bean.setRadioButton2Title("Retry the operation");
        bean.setRadioButton3Title("Delay service action");        
        bean.setButtongroupSelection(new String[] {"RadioButton2"});       
        bean.hideCancelButton();
        // A FRU with no LOCATION property shows "unknown"; one with no DESC property shows its
        // location instead, so with neither set both fields read "unknown".
        String location = (String)serviceableElement.getProperty("LOCATION");
        if (location == null) {
            location = "unknown";
        }                
        String desc = (String)serviceableElement.getProperty("DESC");
        if (desc == null) {
            desc = location;
        }
        bean.setLocation(location);
        bean.setDescription(desc);
        bean.setText("");
        bean.setResults(message);        
        return bean;
    }
    
    /**
     * Shows the panel and blocks until the user answers; returns true only when the second button
     * (Retry) was chosen. If the panel cannot be shown, for example because DISPLAY_HANDLE is
     * missing, it returns false and delay keeps its earlier value.
     */
    protected boolean displayError(ResultsAnd3ButtonGroupDataBean bean) {
        boolean retry =false;
        try {  
            GenericGui guiHandle =
                ((GenericGui)userData.get("DISPLAY_HANDLE")); 
            // replace returns the bean with the user's selection filled in; the reference is
            // reassigned so the selection tests below read the answered bean.
            bean = (ResultsAnd3ButtonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
            // Cleared for every answered panel so that an earlier Delay choice does not carry into
            // this one.
            delay = false;
            if( bean.isSecondRadioButtonSelected()) {
                retry = true;
                PETrace.petrace(userData, "User has selected RETRY button");
            } else if(bean.isThirdRadioButtonSelected()){
            	try {
            		delay = true;
            		PETrace.petrace(userData, "User has selected DELAY button");
            		// Records the Delay choice in the state-transition context; if STS_CONTEXT or
            		// its variables are missing the exception is ignored, but delay has already
            		// been set to true.
            		Context context = (Context) userData.get("STS_CONTEXT");
            		context.getVariable("USER_SELECTION_VARIABLE").setValue(
                            "DELAY");

            		context.getVariable("OVERALL_STATUS_VARIABLE").setValue(
                            "DELAY");
            	} catch(Exception toss) {}
            } else {
                PETrace.petrace(userData, "User has selected PROCEED button");
            }
        }catch(Exception e){            	
            // Any failure showing the panel is treated as "do not retry".
            retry = false;
        }
        return retry;            
    }
    /**
     * Performs the FRU level deactivation on the BPA
     * @param powerDomainLocation (FRU location code)
     * 
     * @throws ServiceableElementMaintenanceException
     */
    public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException{
    	
        // The location is replaced by overrideLocation's result before anything else, so the low
        // power step, the deactivate command and all traces use the replaced value.
        powerDomainLocation = overrideLocation(powerDomainLocation);
        // Refreshed on every call, because the state variable it reads can change between steps.
        directaccess = directAccess();
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.elementLevelDeactivate(" + powerDomainLocation + ")");
        try {
        	//Run the deactivation again if the user presses retry
	        boolean retry;
            // Each pass repeats the low power step, the deactivate command and the result
            // handling, and the loop ends once no panel asks for Retry.
            do {
                retry = false;

                    //Set low power mode first where required
	                boolean lpmSucceeded = lowPowerMode(userData, powerDomainLocation);
	                
	                if(!lpmSucceeded) {
	                	return;
	                }
	    
	                // The busy panel stays up while the command runs and is closed before any
	                // result panel appears.
	                showBusy(new LocalizableText("FRU level deactivation for location: " + powerDomainLocation));

	                try {
	                	//Call the HSC client for the FRU level deactivate command
	                    Hashtable results = deactivateAndGetResults(powerDomainLocation);

	                    // Closed before handleDeactivateResults may show a failure panel.
	                    destroyBusy();
	                	//handle the responses for the deactivate command
		                retry = handleDeactivateResults(results);
		                
	                } catch (Exception e) {
	                    PETrace.petrace(this.userData, "Exception caught from BPA elementLevelDeactivate: " + e);
	                    PETrace.petrace(this.userData, e);
	                    // exception may mean a complete failure or it may mean expected comm-loss has occurred
	                    if( directaccess ) {
	                        PETrace.petrace(this.userData, "direct access set for elementLevelDeactivate - rethrowing exception");
	                        throw e;
	                    }
	                    // Otherwise the user may only Retry or Delay, because Proceed is disabled
	                    // after an exception.
	                    retry = displayFailureDisableProceed(
	                            "Exception caught from BPA elementLevelDeactivate: " + e);                    
	                }
                    
		    } while (retry);
                
        } catch (Exception e) {
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.elementLevelDeactivate Exception caught: " + e);
            PETrace.petrace(this.userData, e);
            // Keeps the original exception type so callers see the same message without an extra
            // wrapper.
            if (e instanceof ServiceableElementMaintenanceException)
                throw (ServiceableElementMaintenanceException) e;
            throw new ServiceableElementMaintenanceException(e);
         }  finally {
            destroyBusy();
        }
        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.elementLevelDeactivate(" + powerDomainLocation + ")");
    }    // end elementLevelDeactivate method

	/**
	 * Runs the FRU-level deactivate command and returns its result table (keys ReturnCode and
	 * ErrorData), or null when the command ended with PIHscClientCmdMgrException; any other
	 * exception is wrapped.
	 */
	protected Hashtable deactivateAndGetResults(String powerDomainLocation) throws ServiceableElementMaintenanceException {
		Hashtable results = null;
		try {
	        results = this.frameClient_.bpaFruLevelDeactivate(powerDomainLocation);
		} catch(Exception e) {
			// Swallowed on purpose: the caller continues as if the command was accepted.
			if( e instanceof PIHscClientCmdMgrException ) {
				// this will occur as the command is issued - its an ignorable error
				// swallow the exception
			} else {
		        PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.deactivateAndGetResults Exception caught: " + e);
		        throw new ServiceableElementMaintenanceException(e);
			}
		}
		return results;
	}

	/**
	 * Decides from the deactivate result whether to repeat the command. A null table or a missing
	 * ReturnCode counts as success; rc 0x0B00, 0x03F5 or 0xFFFF are accepted for a network FRU, rc
	 * 0x22 is accepted only after a passed alternate redundancy check, direct access throws, and
	 * any other non-zero rc shows a panel. Example: a network FRU returning 0xFFFF gives retry
	 * false and no panel.
	 */
	protected boolean handleDeactivateResults(Hashtable results) throws ServiceableElementMaintenanceException {
		boolean retry = false;
		if (results != null) {
		    // Both values are read as Integer; a different type in the table would throw
		    // ClassCastException, which the caller handles like any other failure.
		    Integer returnCode = (Integer)results.get("ReturnCode");
		    Integer errorData = (Integer)results.get("ErrorData");
		    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelDeactivate returnCode=" + returnCode + ", errorData=" + errorData);
		    if (returnCode != null) {
		        int rc = returnCode.intValue();
		        if (rc != 0) {
		            PETrace.petrace(this.userData, "BPA elementLevelDeactivate failed with rc=" + rc);
		            if( this.serviceableElement instanceof BpaNetworkFru &&
		                (rc == 0x0B00 || rc == 0x03F5 || rc == 0xFFFF) ) {
		                // for disabling network, its normal and acceptable to have comm error rc's
		                // proceed with algorithm
		                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "BpaNetworkFru: expected lost communication " + rc);
		            } else if( this.alternateRedundancyCheckPassed && rc == 0x22 ) {
			                // acceptable and expected when the alternate redundancy check was used
		            		PETrace.petrace(this.userData, "BPA elementLevelDeactivate expected rc when alternate redundancy check was used (side down)");
		            }  // end alternate redundancy check passed and return code is 0x22 (in progress)
		            else if( this.directaccess ) {
		                // Direct access gets no panel; the exception reaches
		                // elementLevelDeactivate's outer catch and is rethrown as is.
		                throw new ServiceableElementMaintenanceException("BPA elementLevelDeactivate failed with rc=" + rc);
		            } else {
		                // Proceed stays available here, so the user can accept the failed rc and
		                // go on; true repeats the low power step and the command.
		                retry = displayFailureAllowProceed("BPA elementLevelDeactivate failed with rc=" + rc);
		            }
		        }   // return code was non-zero
		    }   // end if returnCode != null
		    else
		        PETrace.petrace(this.userData, "BPA elementLevelDeactivate did not return any rc???  Continuing...");
		}  // end if results != null
		return retry;
	}

	/**
	 * Performs the drawer add command on the BPA
	 * @param frameLocCode (frame location code)
	 * 
	 * @throws ServiceableElementMaintenanceException
	 */
	public void addDrawer(String frameLocCode) throws ServiceableElementMaintenanceException{

		// Sends the drawer add command for the frame location and repeats it while the user picks
		// Retry; unlike deactivation there is no direct access path, so every failure goes to a
		// panel.
		PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.addDrawer( frameLocCode=" + frameLocCode + ")");
		try {
			//Run the drawer add again if user presses retry
			boolean retry;
			do 
			{
				retry = false;

				/*
				 * Display "In Progress" message to user while the drawer add is being processed.
        		 */	                

				showBusy(new LocalizableText("Drawer ADD command in progress for frame location: " + frameLocCode));

				try {

					//Call the HSC client for the drawer add command
					Hashtable results = this.frameClient_.addDrawer(frameLocCode);

					destroyBusy();

					//handle the responses for the drawer add command
					if (results != null) 
					{
						// A null table or a missing ReturnCode is treated as success and ends the
						// loop.
						Integer returnCode = (Integer)results.get("ReturnCode");
						Integer errorData = (Integer)results.get("ErrorData");
						PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.addDrawer returnCode=" + returnCode + ", errorData=" + errorData);
						if (returnCode != null) 
						{
							int rc = returnCode.intValue();
							if (rc != 0) 
							{
								PETrace.petrace(this.userData, "BPA addDrawer failed with rc=" + rc);
								// Any non-zero rc offers Proceed, Retry and Delay.
								retry = displayFailureAllowProceed("BPA addDrawer failed with rc=" + rc);
							}   // return code was non-zero
						}   // end if returnCode != null
						else
							PETrace.petrace(this.userData, "BPA addDrawer did not return any rc???  Continuing...");
					}  // end if results != null
				} catch (Exception e) {
					PETrace.petrace(this.userData, "Exception caught from BPA addDrawer: " + e);
					PETrace.petrace(this.userData, e);
					// After an exception Proceed is disabled, leaving Retry or Delay.
					retry = displayFailureDisableProceed("Exception caught from BPA addDrawer: " + e);                    
				}

			} while (retry);

		} catch (Exception e) {
			PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.addDrawer Exception caught: " + e);
			PETrace.petrace(this.userData, e);
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			throw new ServiceableElementMaintenanceException(e);
		} finally {
			destroyBusy();
		}
		PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.addDrawer( frameLocCode=" + frameLocCode + ")");
	}                                     

    /**
     * Gets Service Effect state of the FRU from the FSP
     * @param powerDomainLocation (FRU location code)
     * 
     * @throws ServiceableElementMaintenanceException
     */
    public String getServiceEffect(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        // Returns UNKNOWN, REDUNDANT, NOT_REDUNDANT, REDUNDANT_LPM_REQUIRED or DELAY for the FRU
        // at the location. The component type from PIRVMethods selects the path: 0 shows an error
        // panel, 4 and 6 use the V2 service effect with optional network validation, and any other
        // value uses the older service-effect command plus the alternate-side check. All paths
        // then pass through checkBPJStatus.
        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "-> PIBpaConcurrentMaintenance.getServiceEffect(" + powerDomainLocation + ")");
        String concurrencyStatus = "UNKNOWN";    // assume we don't know!
        
        try {
            powerDomainLocation = overrideLocation(powerDomainLocation);
            PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "realLocation: " + powerDomainLocation);
            
            // Cleared per call so that handleDeactivateResults only accepts rc 0x22 after this
            // call's own alternate check passed.
            alternateRedundancyCheckPassed = false;
            
            showBusy(new LocalizableText("Querying service effect for location: " + powerDomainLocation)); 

            // A fresh PIRVMethods is built for the frame each time; the file's own trace notes
            // that building it is lengthy.
            PIRVMethods bpcSyncer = new PIRVMethods(bpaFrameName, false);
            int frameTypeDesc = bpcSyncer.getCompType();
        	
            // Type 0 means the component type could not be read; the panel offers only Proceed or
            // Delay, which gives NOT_REDUNDANT or DELAY.
            if (frameTypeDesc == 0) 
            {
            	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "Could not identify the type. Failed to create the object. ");
            	String msg = 
                    RVUtility.getString( "BPACompTypeUNKNOWN.text", null );
            	// The return value is ignored; the user's choice is read from the delay field just
            	// below.
            	displayAllowProceed(MessageFormat.format( 
            			BPA_NETWORK_ERROR, msg ));  
                
            	// wait past the 'showBusy' before setting results so that a corner case is handled
                if( ! delay ) {
                	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "delay was false: set NOT_REDUNDANT");
                    concurrencyStatus = "NOT_REDUNDANT";
                }
                else {
                	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "delay was true: set DELAY");
                	concurrencyStatus = "DELAY";
                }
            	
            	
            }
            else if( frameTypeDesc == 4 || frameTypeDesc == 6 )
            {
            	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "frame is p6 or p7 frame, type " + frameTypeDesc);
            	// NOT_REDUNDANT is the fallback that setRedundancyStatusForEligibleFru returns
            	// when the V2 result is null or empty.
            	concurrencyStatus = "NOT_REDUNDANT";
                concurrencyStatus = setRedundancyStatusForEligibleFru(powerDomainLocation, concurrencyStatus);
            }//end p6 or p7 frame
            else
            {
            	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "PIBpaConcurrentMaintenance.getServiceEffect frame type is not P6 or P7");
                // Return code 0 means REDUNDANT and any other value NOT_REDUNDANT; a null table or
                // missing ReturnCode leaves UNKNOWN.
                Hashtable results = this.frameClient_.bpaDisplayServiceEffect(powerDomainLocation);

                if (results != null) {
                    Integer returnCode = (Integer)results.get("ReturnCode");
                    Integer errorData = (Integer)results.get("ErrorData");
                    PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "PIBpaConcurrentMaintenance.getServiceEffect returnCode=" + returnCode + ", errorData=" + errorData);

                    if (returnCode != null) {
                        if (returnCode.intValue() == 0) {
                            concurrencyStatus = "REDUNDANT";
                        } else {
                            concurrencyStatus = "NOT_REDUNDANT";
                        }
                    }
                    
                    // Only the two inconclusive outcomes get a second opinion; a REDUNDANT result
                    // is kept as it is.
                    if( concurrencyStatus == "NOT_REDUNDANT"
                        || concurrencyStatus == "UNKNOWN" ) {
                        // For a resident FRU the opposite side's power status can turn the result
                        // into REDUNDANT; any other FRU keeps NOT_REDUNDANT or UNKNOWN.
                        if( this.serviceableElement instanceof BpaResidentFru ) {
                            // if a side of the BPA is already down, check whether the
                            // opposite side is healthy before treating this as non-redundant
                            concurrencyStatus = alternateRedundancyCheck(concurrencyStatus,powerDomainLocation);
                            // remember this case for the deactivate handling - a specific 
                            // expected RC can occur in this particular case.
                            if( concurrencyStatus.equals("REDUNDANT") ) {
                                alternateRedundancyCheckPassed = true;
                            }
                          }   // if we were checking side authority on a resident BPA
                    }   // end if the initial results from the service effect check indicated
                        // non-redundancy or we don't know the results.
                } else {
                	PETrace.petrace(this.userData, "-- Hashtable results = this.frameClient_.bpaDisplayServiceEffect( powerDomainLocation ) are NULL ");
                }
            } // end frame type is not P6 or P7
            // Runs for every path, but checkBPJStatus changes only a REDUNDANT result.
            concurrencyStatus = checkBPJStatus( concurrencyStatus );
        } catch (Exception e) {
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.getServiceEffect Exception caught: ");
            PETrace.petrace(this.userData, e);
            // Exceptions from the client, from PIRVMethods or from the panels are wrapped, so the
            // caller gets no status string in that case.
            throw new ServiceableElementMaintenanceException(e);
        } finally {
            destroyBusy();
        }
        
        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.getServiceEffect concurrency status: " + concurrencyStatus);
        return concurrencyStatus;

    }   // end getServiceEffect method

	/**
	 * Asks the user about the BPJ cable when the status is REDUNDANT, hasBPJ is true and the FRU
	 * is resident; the second choice turns the result into NOT_REDUNDANT. The third choice is
	 * disabled, and a failing panel leaves the status unchanged. Example: REDUNDANT with the
	 * second button selected returns NOT_REDUNDANT.
	 */
	protected String checkBPJStatus( String concurrencyStatus ) {
		String newConcurrencyStatus = new String( concurrencyStatus );
        // hasBPJ returns true on a null frameType or an error, so uncertain frames still get the
        // question.
        if( concurrencyStatus == "REDUNDANT" 
            && hasBPJ()
            && this.serviceableElement instanceof BpaResidentFru ) 
        {
            // yet more processing to deal with 9458 BPJ cable
            try {
                PBisBPJConnected bean = new PBisBPJConnected();
                // Leaves only the first two choices selectable.
                bean.disableControl("RadioButton3");
                GenericGui guiHandle =
                       ((GenericGui)userData.get("DISPLAY_HANDLE"));        
                bean = (PBisBPJConnected)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);                   
                // The instanceof test also guards against replace returning null, since instanceof
                // is false for null.
                if( bean instanceof PBisBPJConnected &&
                    bean.isSecondRadioButtonSelected() ) {
                    PETrace.petrace(this.userData, "-- BPJ Connected button selected - set non-concurrent");
                    // User said the BPJ cable is connected
                    newConcurrencyStatus = "NOT_REDUNDANT";
                }    // end disable is required
            } catch( Exception e ) {
                PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.getServiceEffect caught exception checking for BPJ: " + e);
                PETrace.petrace(this.userData, e);
            }
        }   // end if redundant and the FRU is resident and has a BPJ
		return newConcurrencyStatus;
	}

	/**
	 * Runs the V2 service effect for a frame with component type 4 or 6 and turns entry 0 (or
	 * entry 1) into a status through getRedundancy. Network FRUs other than ePIBPAXCommCable that
	 * come out REDUNDANT or REDUNDANT_LPM_REQUIRED then get a service network validation unless
	 * the frame is I/O only. A null or empty result returns the incoming status unchanged.
	 */
	protected String setRedundancyStatusForEligibleFru(String powerDomainLocation, String concurrencyStatus)
						throws ServiceableElementMaintenanceException {
		String newConcurrencyStatus=null;
		try {
			newConcurrencyStatus = new String(concurrencyStatus);
			// The result bean holds one entry per frame side, each with an exception message,
			// side, return code and return data.
			PIFrameReturnBean results = this.frameClient_.bpaDisplayServiceEffectV2(powerDomainLocation);
			
			// A null or empty bean skips all analysis and returns the incoming status.
			if( results != null && results.size() > 0) {
	            String exMessage = results.getExceptionMessage(0);
	            if( exMessage != null ) {
	                //  need to use return code here...look at bpcs.
	                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "bpp got exceptionMessage, but rely on return code / data: " + exMessage);
	            } 
	            else {
	                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "bpp exceptionMessage was null - good");
	                // The bean is stored only when entry 0 has no exception message; the status
	                // below is still computed either way.
	                this.frameData = results;
	            }

            	// getRedundancy reads return code and data only, so an exception message alone
            	// does not change the outcome.
            	newConcurrencyStatus = getRedundancy(results, powerDomainLocation, this.userData);
            	
                // IMPORTANT - do not do network validation for the ePIBPAXCommCable
                if( !(this.serviceableElement instanceof ePIBPAXCommCable) &&
                        this.serviceableElement instanceof BpaNetworkFru && 
                        (newConcurrencyStatus == "REDUNDANT" ||
								newConcurrencyStatus == "REDUNDANT_LPM_REQUIRED")) {
                	
                	// I/O-only frames keep the getRedundancy result without a network check.
                	if( this.isIOFrame() == false ){
                		PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "BpaNetworkFru: checking network status");
                		newConcurrencyStatus = this.validateNetwork(powerDomainLocation, newConcurrencyStatus, 0, BPA_NETWORK_WARNING, BPA_NETWORK_ERROR );
                	}
                	else {
                		 PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "Was an I/O Frame");
                	}
                } else {
                    // This branch only writes traces; the status from getRedundancy is returned
                    // unchanged.
                    if( ! (this.serviceableElement instanceof ePIBPAXCommCable) )
                           PETrace.petrace(this.userData, "Cannot proceed: 'this.serviceableElement NOT instanceof ePIBPAXCommCable'");
                    if( ! (this.serviceableElement instanceof BpaNetworkFru) )
                           PETrace.petrace(this.userData, "Cannot proceed: 'this.serviceableElement NOT instanceof BpaNetworkFru'");
                    if( newConcurrencyStatus != "REDUNDANT" )
                           PETrace.petrace(this.userData, "Cannot proceed: 'concurrencyStatus != DefaultBpaFru.REDUNDANT'");
                 }
	        } 
	        else {
	                PETrace.petrace(this.userData, "nothing to analyze:  results.size() has no values");
	        }
			
		}catch (Exception e) {
			PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.getServiceEffect Exception caught: ");
			PETrace.petrace(this.userData, e);
			throw new ServiceableElementMaintenanceException(e);
		}
		
		return newConcurrencyStatus;
	}

	/**
	 * Runs the service network validation and returns concurrencyStatus unchanged, DELAY, or
	 * NOT_REDUNDANT. A failed validation still passes when at least one switch is good and every
	 * bad switch lies under powerDomainLocation. Example: switch A good and switch B bad at a
	 * location starting with the domain string shows successMsg; one more bad switch elsewhere
	 * shows errorMsg and returns NOT_REDUNDANT.
	 */
	protected String validateNetwork( String powerDomainLocation, String concurrencyStatus,
        int validationLevel, String successMsg, String errorMsg ) {
    	
    	 PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "-> PIBpaConcurrentMaintenance.validateNetwork, " +
                "with concurrency status = " + concurrencyStatus);
        // Kept so that a passing validation hands back whatever status the caller passed in, for
        // example REDUNDANT_LPM_REQUIRED.
        String originalConcurrencyStatus = concurrencyStatus;
        try {
            showBusy(new LocalizableText("Validating service network.  This operation can take up to 5 minutes..."));
                                    
            // The utility keeps the per-switch results of its last validation, which
            // getValidatePsnResults reads below.
            PIRVCommonUtilities rvUtility = new PIRVCommonUtilities();
            
            /*
             * Call the CIM method to validate network
             */
            boolean validateResult = rvUtility.validateServiceNetwork( this.userData, 
                powerDomainLocation, validationLevel );
            
        // The busy panel opened above is not closed in this method; when called from
        // getServiceEffect, that method's finally block closes it.
        if( ! validateResult ) {
            String errorData = "";
            PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "validateServiceNetwork returned false");
            RVCommonValidatePsnResults[] psnResults = rvUtility.getValidatePsnResults();                     

            // Without per-switch results there is nothing to analyse, so the null case goes
            // straight to the error message.
            if( psnResults != null ) {
                // check the switches...if one is healthy and the bad one is in the
                // specified power domain, validation is still treated as successful
                boolean switchBadInPowerDomain = false;   // assume good - prove not
                boolean switchBadOutsidePowerDomain = false;
                int goodSwitchCount = 0;
                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "psnResults.length = " + psnResults.length);
                // Each switch entry updates the good count or one of the two bad flags and appends
                // its error lines; ports add lines but never change the pass or fail decision.
                for( int i=0; i < psnResults.length; i++ ) {
                    RVCommonValidatePsnResults psnEntry = psnResults[i];
                    PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "    VLANSwitchLoc: " + psnEntry.VLANSwitchLoc );
                    PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, " VLANSwitchStatus: " + psnEntry.VLANSwitchStatus );
                    // Masking with 0xFFFFFFFFL shows the PLID as an unsigned 32-bit hex value; for
                    // example -1 prints as FFFFFFFF.
                    PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "VLANSwitchValPLID: 0x" + Long.toHexString(
                    		new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL).longValue()).toUpperCase() );
                    // A non-zero status marks the switch as bad.
                    if( psnEntry.VLANSwitchStatus != 0 ) {
                        // this switch was bad, we might need to make sure its not
                        // the intentionally down switch for a selected side shut down.
                        if( psnEntry.VLANSwitchLoc != null &&
                            psnEntry.VLANSwitchLoc.startsWith(powerDomainLocation) ) {
                            PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "  same power domain and status of switch is non-zero: "
                                + psnEntry.VLANSwitchLoc );
                            switchBadInPowerDomain = true;
                        } else {
                            switchBadOutsidePowerDomain = true;
                        }   // switch is in same power domain as the specified powerDomainLocation
                        
                        // See if the failure can be resolved to a problem for the error message
                        CommonProblem theProblem = RVUtility2.resolvePlid(psnEntry.VLANSwitchValPLID);
                        if( theProblem != null ) {
                            PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "resolved VLANSwitchValPLID to problem: "
                                + theProblem.getProblemNumber() );
                            errorData += "Location: " + psnEntry.VLANSwitchLoc + "   Refcode: " + theProblem.getRefcode() + "\n" ;
                        } else {
                            PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "could not resolve PLID");
                            // could not resolve the PLID, just use the location as the error data
                            errorData += "Location: " + psnEntry.VLANSwitchLoc + 
                                    "   associated PLID: " + "0x" + Long.toHexString(new Long(
                                    		psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL).longValue()).toUpperCase() + "\n" ;
                        }   // end else the plid could not be resolved
                    } else {
                        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "  good Switch: " + psnEntry.VLANSwitchLoc );
                        goodSwitchCount++;
                    }
                    // Port lines are added for any switch, good or bad, whose port status is
                    // non-zero.
                    if(psnEntry.psnPortResults != null){
                    for( int j=0; j < psnEntry.psnPortResults.length; j++ ) {
                        RVCommonValidatePsnPortResults psnPortEntry = psnEntry.psnPortResults[j];
                        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "VLANPortNum: " + psnPortEntry.VLANPortNum );
                        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, " PortStatus: " + psnPortEntry.PortStatus );
                        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "     IPAddr: " + psnPortEntry.IPAddr );
                        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "PortValPLID: 0x" + Long.toHexString(
                        		new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL).longValue()).toUpperCase() );
                        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "                       " );
                        if( psnPortEntry.PortStatus != 0 ) {
                            CommonProblem theProblem = RVUtility2.resolvePlid(psnPortEntry.PortValPLID);
                            if( theProblem != null ) {
                                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "resolved portValPLID to problem: "
                                    + theProblem.getProblemNumber() );
                                errorData += "    Port: " + psnPortEntry.VLANPortNum + "   Refcode: " + theProblem.getRefcode() + "\n" ;
                            } else {
                                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "could not resolve portValPlidPLID");
                                errorData += "    Port: " + psnPortEntry.VLANPortNum + 
                                        "   associated PLID: " + "0x" + Long.toHexString(
                                        		new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL).longValue()).toUpperCase() + "\n" ;
                            }   // end else the plid could not be resolved
                        }   // end if port status error
                    }   // end for all port results
                    }
                }   // end for all switch results
                // Example: no good switch means failure even when the only bad switch is inside
                // the domain.
                if( goodSwitchCount > 0 && switchBadInPowerDomain && !switchBadOutsidePowerDomain ) {
                	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "we found a good switch and bad switch is in powerDomain");
                    // Only Proceed or Delay can be chosen, and the delay field decides the
                    // returned status.
                    displayAllowProceed(successMsg);
                    // wait past the 'showBusy' before setting results so that a corner case is handled
                    if( ! delay ) {
                    	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "delay was false: set to " + originalConcurrencyStatus);
                        concurrencyStatus = originalConcurrencyStatus;
                    }
                    else {
                    	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "delay was true: set DELAY");
                    	concurrencyStatus = "DELAY";
                    }
                } else {
                    // The error panel also allows only Proceed or Delay, but the result is
                    // NOT_REDUNDANT either way.
                    displayAllowProceed(MessageFormat.format( errorMsg, errorData));
                    concurrencyStatus = "NOT_REDUNDANT";
                }
            } else {
                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "psnResults was null" );
                // Same outcome as a failed validation, with a fixed explanation in place of the
                // per-switch lines.
                displayAllowProceed( MessageFormat.format(errorMsg, "Could not successfully determine the service network status."));
                concurrencyStatus = "NOT_REDUNDANT";
            }   // end else psnResults were null
        } 
        else { 
                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "validateServiceNetwork returned true" );
                displayAllowProceed(successMsg);
                // wait past the 'showBusy' before setting results so that a corner case is handled
                if( ! delay ) {
                	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "delay was false: set to " + originalConcurrencyStatus);
                    concurrencyStatus = originalConcurrencyStatus;
                }
                else {
                	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "delay was true: set DELAY");
                	concurrencyStatus = "DELAY";
                }
            
        } 
            
        } catch(Exception e) {
        	// Any exception from the validation or the panels leads to the error panel with the
        	// exception message and a NOT_REDUNDANT result; the stack is traced frame by frame.
        	PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "validatePSNData exception: " + e);
            StackTraceElement[] st = e.getStackTrace();
            for( int i=0; i < st.length; i++) {
                PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, st[i].toString());
            }
            displayAllowProceed( 
                    MessageFormat.format(errorMsg, e.getMessage()));
            concurrencyStatus = "NOT_REDUNDANT";
        }
        PETrace.petrace(this.userData, PIBpaConcurrentMaintenance.TRACE_MASKF, "<- PIBpaConcurrentMaintenance.validateNetwork");
        return concurrencyStatus;
    }   // end validateNetwork method
    
    /**
     * Deactivates the entire system
     * @param powerDomainLocation (system location code)
     * 
     * @throws ServiceableElementMaintenanceException
     */
    public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException{
        // Deliberately does nothing besides tracing; power-assembly work happens only at the
        // element level.
        PETrace.petrace(this.userData, "<> PIBpaConcurrentMaintenance.systemLevelDeactivate(" + powerDomainLocation + ") - NOOP");
    }    // end systemLevelDeactivate method
    
    /**
     * Takes the BPA service lock and repeats while the user picks Retry. Return code 38 is
     * accepted when the returned owner string equals this console's lock name; any other failure
     * offers Retry or Delay. A null result table ends the loop as if the lock was obtained.
     */
    public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException{

        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.setServiceLock");
        // Set before the attempt so that finalize still tries to release the lock even if the call
        // fails after the lock was taken.
        this.lockMayHaveBeenObtained = true;	// sort of assume we will get it!
        try {
	        boolean retry;
	        do 
	        {
	            retry = false;

	            /*
	             * Display "In Progress" message to user while locking command is being processed.
	    		 */	                

	            showBusy(new LocalizableText("Setting BPA service lock"));

	            try {
	            
	                //Call the HSC client for lock command on FSP
	                Hashtable results = this.frameClient_.bpaLockAction(LockVersion.GET_LOCK.toByte());

	                destroyBusy();

	            	// chk results
	                if (results != null) {
	                    // OwningEntryMtms is only consulted for return code 38.
	                    Integer returnCode = (Integer)results.get("ReturnCode");
	                    Integer errorData = (Integer)results.get("ErrorData");
	                    String owningMTMS = (String)results.get("OwningEntryMtms");
	                    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.setServiceLock returnCode=" + returnCode + ", errorData=" + errorData);
	                    PETrace.petrace(this.userData, "lock owner: " + owningMTMS);
	                    if (returnCode != null) {
	                        int rc = returnCode.intValue();
	                        if (rc != 0) {
	                            PETrace.petrace(this.userData, "BPA lock attempt failed with rc=" + rc);
	                            if( rc == 38 ) {
	                            	
	                                // result was already locked - check for this HMC matching
	                                
	                                // get this HMC's MTMS
	                                HMC hmc = HMC.getHMC();
	                                // The lock name is machine type, then model, then "*", then
	                                // serial; for type "T", model "M" and serial "S" it is "TM*S",
	                                // and it must match OwningEntryMtms exactly.
	                                String thisHmcLockName = hmc.getMachineType() + hmc.getMachineModel() + "*" + hmc.getMachineSerial();
	                                PETrace.petrace(this.userData, "thisHmcLockName: [" + thisHmcLockName + "]");
	                                // compare returned data to this HMC's MTMS
	                                if( thisHmcLockName.equals(owningMTMS) ) {
	                                	
	                                    // this HMC already has the lock....OK!
	                                    PETrace.petrace(this.userData, "we already own the lock: [" + thisHmcLockName + "]");
	                                } else {
	                                    // Choosing Delay ends the loop with the lock held by
	                                    // another owner and no exception thrown.
	                                    retry = displayFailureDisableProceed(
	                                            "The BPA service lock is currently held by another HMC");
	                                }   // lock is held by someone other than this HMC
	                            } else {
	                                retry = displayFailureDisableProceed(
	                                        "The BPA service lock could not be obtained");
	                            }   // non-locked reason for lock failing
	                        }   // return code was non-zero
	                    }   // end if returnCode != null
	                    else {
	                        // A result table without ReturnCode is treated as a failure here,
	                        // unlike the deactivate and activate paths.
	                        PETrace.petrace(this.userData, "BPA lock attempt failed; no rc returned???");
	                        retry = displayFailureDisableProceed(
	                                        "The BPA service lock could not be obtained");
	                    }
	                }  // end if results != null
	            } catch (Exception lockException) {
	                PETrace.petrace(this.userData, "Exception caught trying to obtain BPA lock: " + lockException);
	                PETrace.petrace(this.userData, lockException);
	                // Any exception from the lock call also offers only Retry or Delay.
	                retry = displayFailureDisableProceed(
	                        "Exception caught trying to obtain BPA lock: " + lockException);
	            }

	        } while ( retry );
	        
		} catch (Exception e) {
	        PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.setServiceLock Exception caught: " + e);
	        PETrace.petrace(this.userData, e);
	        if (e instanceof ServiceableElementMaintenanceException)
	            throw (ServiceableElementMaintenanceException) e;
	        throw new ServiceableElementMaintenanceException(e);
	     }  finally {
	        destroyBusy();
	    }
		PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.setServiceLock");
    } // end setServiceLock method
    
    // performs the BPA lock command to release the BPA service lock
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException{

        // Releases the BPA service lock; failures are only traced and never shown to the user, and
        // since retry is never set to true the loop body runs once.
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.resetServiceLock(" + powerDomainLocation + ")");
        try {
            boolean retry;
            do 
            {
                retry = false;

                /*
                 * Display "In Progress" message to user while unlocking command is being processed.
        		 */	                

                showBusy(new LocalizableText("Resetting BPA service lock"));

                try {

                    //Call the HSC client for lock command to close/reset lock on FSP
                	String serviceAction = (String)this.userData.get("rvType");

                	// rvType RESET_SERVICE_LOCK selects the RESET_LOCK action; any other value, or
                	// no value, selects CLEAR_LOCK.
                	Hashtable results;
                    //See if RESET_SERVICE_LOCK or CLEAR_SERVICE_LOCK was performed by user
                	if(serviceAction != null){
                		// equals is called on the stored value, which the null test just above
                		// makes safe.
                		if(serviceAction.equals("RESET_SERVICE_LOCK")){
                			results = this.frameClient_.bpaLockAction(LockVersion.RESET_LOCK.toByte());
                		}
                		else{
                			results = this.frameClient_.bpaLockAction(LockVersion.CLEAR_LOCK.toByte());
                		}
                	}
                	else{
                		results = this.frameClient_.bpaLockAction(LockVersion.CLEAR_LOCK.toByte());
                	}
                	destroyBusy();

                	//handle the responses for the lock command on FSP
                	if (results != null) {
                		Integer returnCode = (Integer)results.get("ReturnCode");
                		Integer errorData = (Integer)results.get("ErrorData");
                		PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.resetServiceLock returnCode=" + returnCode + ", errorData=" + errorData);
                		if (returnCode != null) {
                			int rc = returnCode.intValue();
                			// A non-zero rc leaves lockMayHaveBeenObtained set, so finalize will
                			// try the release again.
                			if (rc != 0) {
                				PETrace.petrace(this.userData, "Resetting BPA service lock failed with rc=" + rc);
                			}else {
                				// Only a successful release clears the flag that finalize checks.
                				this.lockMayHaveBeenObtained = false;
                			}
                		}   // end if returnCode != null
                		else
                			PETrace.petrace(this.userData, "BPA resetServiceLock did not return any rc???  Continuing...");
                	}  // end if results != null

                } catch (Exception e) {
                    // Swallowed, so the caller cannot tell whether the lock was released.
                    PETrace.petrace(this.userData, "Exception caught from BPA resetServiceLock: " + e);
                    PETrace.petrace(this.userData, e);
                }

            } while ( retry );
            
    	} catch (Exception e) {
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.resetServiceLock Exception caught: " + e);
            PETrace.petrace(this.userData, e);
            if (e instanceof ServiceableElementMaintenanceException)
                throw (ServiceableElementMaintenanceException) e;
            throw new ServiceableElementMaintenanceException(e);
         }  finally {
            destroyBusy();
        }
        
    	PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.resetServiceLock(" + powerDomainLocation + ")");
    }    // end resetServiceLock method

    /**
     * Performs the System Level Activation action.
     * The BPA concurrent maintenance class does not do anything for this method.
     * 
     * @param powerDomainLocation (system location code)
     * 
     * @throws ServiceableElementMaintenanceException
    * 
    */
    public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException{
        PETrace.petrace(this.userData, "<> PIBpaConcurrentMaintenance.systemLevelActivate(" + powerDomainLocation + ") - NOOP");
    }   // end systemLevelActivate method
    
    public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException{

        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.identify(" + fruLocation + "," + indicatorState + ")");
        
        // Identification is skipped unless setHasLED is true; setHasLED runs outside the try, so a
        // non-Boolean HAS_LED value propagates out of this method as a ClassCastException.
        boolean hasLed = setHasLED();
        
        if( hasLed ) 
        {
            try 
            {               
                // Only 1 selects the "on" busy text; every other value selects the "off" text, and
                // the value itself is passed through unchanged below.
                if (indicatorState == 1)
                {
                    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.identify (ID_ON) turning on LED at location: " + fruLocation);

                    showBusy(new LocalizableText("Turning on LED at location: "+ fruLocation));
                }
                else
                {
                	PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.identify (ID_OFF) turning on LED at location: " + fruLocation);
                    showBusy(new LocalizableText("Turning off LED at location: "+ fruLocation));
                }

                //use the optional identify interface when set, otherwise the frame client
                if(this.identifyInterface != null)
                {
                    // With a delegate set, the frame client is not used for LEDs at all.
                    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.identify fruLocation: " + fruLocation + " and indicatorState: " + indicatorState);
                    this.identifyInterface.identify(fruLocation, indicatorState);
                }
                else
                {
                    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.identify setIdentifyLEDs for : " + fruLocation);
                    // A single location is sent with its state and a third array value of 2.
                    frameClient_.setIdentifyLEDs(new String[] { fruLocation }, new Integer[] { new Integer(indicatorState) },
						                new Integer[] { new Integer(2)} );
                }
                destroyBusy();
            }catch(Exception toss){
            	// LED failures are traced and ignored, so the repair goes on without the
            	// indicator.
            	PETrace.petrace(this.userData, "!!!PIBpaConcurrentMaintenance.identify exception caught - ignorning");
            	PETrace.petrace(this.userData, toss);
            } finally {
                destroyBusy();
            }
        }    // end check for has LED
        else {
        	PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.identify bypassing identify (hasLed == false)");
        }
        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.identify");
    }    // end identify method

    /**
     * True only when the element exists, is not a BpaResidentFru, and has a HAS_LED property equal
     * to Boolean true; resident FRUs never light an indicator here.
     */
    protected boolean setHasLED() {
		return ((this.serviceableElement != null) && //
            !(this.serviceableElement instanceof BpaResidentFru) && //
            this.serviceableElement.getProperty("HAS_LED") != null && //
            (Boolean) this.serviceableElement.getProperty("HAS_LED"));
	}
    /**
     * Activates the FRU at the location. For a resident FRU without skipBPCSync, a running
     * ProblemMonitor is stopped, passwords and code levels are synchronized, the FRU is activated
     * and the password completion panel is shown, in that order. Other FRUs are only activated.
     */
    public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException{
		PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.elementLevelActivate(" + powerDomainLocation + ")");
        // Computed before the try, so a failure inside directAccess is not wrapped.
        directaccess = directAccess();
        try{
            powerDomainLocation = overrideLocation(powerDomainLocation);
            
            ProblemMonitor pm = (ProblemMonitor)this.userData.get("PROBLEM_MONITOR"); 
            
            if( pm != null ) {
                // Problems logged before this activation are cleared whichever path follows.
                pm.clear();
            }

            // The null test is implied by instanceof but keeps the condition explicit.
            if( this.serviceableElement != null &&
                this.serviceableElement instanceof BpaResidentFru &&
                !this.skipBPCSync ) {
                
                // The monitor is stopped only if it is running, and the flag makes activateBpaFru
                // restart it for each activation attempt.
                if( pm != null && pm.isStarted() ) {
                    pm.stop();
                    this.monitoringTurnedOff = true;
                }
                // The sync runs before activation, and its loop can end with the delay flag set,
                // in which case activateBpaFru does nothing.
                this.updateAndSyncBpaResidentFrus();
                activateBpaFru(pm,
						      powerDomainLocation);
                // Shows its panel only for BPC FRUs outside direct access; a panel failure
                // surfaces as a ServiceableElementMaintenanceException.
                this.bpcPWDSynchFinish();
            } else {
                // Non-resident FRUs, and resident ones with skipBPCSync, get no password or
                // code-level work.
                activateBpaFru(pm,
							  powerDomainLocation);
            }
        } catch (Exception e) {
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.elementLevelActivate Exception caught: " + e);
            PETrace.petrace(this.userData, e);
            ServiceableElementMaintenanceException maintenanceException = (e instanceof ServiceableElementMaintenanceException) ?
			 (ServiceableElementMaintenanceException) e : new ServiceableElementMaintenanceException(
			 e);
            throw maintenanceException;
        }
        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.elementLevelActivate(" + powerDomainLocation + ")");
    }    // end elementLevelActivate method

	/**
	 * Does nothing once delay is set. Otherwise it sends the FRU-level activate command up to
	 * twice: return code 34 outside direct access waits five minutes and tries again. The final
	 * result goes to completeActivateReturnCodeProcessing, and a Retry there or in an exception
	 * panel repeats the whole sequence. Example: rc 34 then rc 0 gives one wait and success.
	 */
	protected void activateBpaFru(ProblemMonitor pm,
								  String powerDomainLocation) throws Exception {
		// delay trumps any resulting action here...
		if( ! this.delay ) {
			boolean		   retry = false;
			do{                
			    retry = false;
			
			    showBusy(new LocalizableText("FRU level activate for location: " + powerDomainLocation));
			    Hashtable results = null;
			
			    try {  
			        Integer returnCode = null;
			        Integer errorData = null;
			
			        // ACDL processing is enabled only for non-BPC FRUs, matching the ACDL wait in
			        // completeActivateReturnCodeProcessing.
			        if( !(this.serviceableElement instanceof BpcFruType) ) 
			            acdlUtil.enableACDLProcessing(); 
			        // Note: ACDL processing is not enabled for BPC activation
			            
			        for( int attempt=0; attempt < 2; attempt++ ) {
				        
				        // monitoringTurnedOff is set only after a monitor was stopped, so the
				        // monitor runs during each activation command.
				        if( this.monitoringTurnedOff ) {
							pm.clear();
							pm.start();
						}
			
			        // If this throws on the second attempt, the catch below handles it like a
			        // first-attempt failure.
			        results = this.frameClient_.bpaFruLevelActivate(powerDomainLocation);
			        if (results == null) {
			            PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate results was null");
			            // A null table leaves the loop; completeActivateReturnCodeProcessing
			            // treats null as success.
			            break;
			        }
			                                	
			        returnCode = (Integer)results.get("ReturnCode");
			        
                    if (returnCode != null) {
                        PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=" + returnCode.intValue());
                    } else {
                        PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=null");
                    }
                    // Anything other than rc 34 outside direct access ends the attempts at once; a
                    // second rc 34 falls out of the loop after the wait and is reported as a
                    // failure.
                    if (returnCode == null ||
                        this.directaccess == true ||
                        returnCode.intValue() != 34) {
                        break;
                    }

                    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=" + returnCode +
                                    ", waiting 5 mins and retrying");
                    
					// The monitor is stopped and cleared during the wait so that it is clean when
					// the next attempt restarts it.
					if( this.monitoringTurnedOff ) {
						pm.stop();
						pm.clear();
					}
                    
                    try {
                        // 5 * 60000 ms is five minutes; an interrupt cuts the wait short and the
                        // next attempt starts straight away.
                        Thread.sleep( 5 * 60000L );
                    } catch (InterruptedException toss) { }
			    }
			                                	
				destroyBusy();
				// The five-minute settle wait after success is skipped in direct access.
				retry = this.completeActivateReturnCodeProcessing(results,
																 retry,!this.directaccess);
			    } catch (Exception e) {
			        PETrace.petrace(this.userData, "Exception caught from BPA elementLevelActivate: " + e);
			        PETrace.petrace(this.userData, e);
			        if( ! this.directaccess ) {
			            if( e instanceof ServiceableElementMaintenanceException ) {
			                // The two exact messages come from the ACDL helper, and its own error
			                // panel decides whether to retry; other maintenance exceptions get the
			                // generic Retry or Delay panel.
			                if( e.getMessage().equals("ACDL Timeout") || 
			                        e.getMessage().equals("ACDL Failure") ) {
			                    retry = acdlUtil.displayAcdlErrors("Power Assembly Fru");
			                } else {
			                    retry = this.displayFailureDisableProceed("Exception caught from BPA elementLevelActivate: " + e);
			                }
			            } else {
			                retry = this.displayFailureDisableProceed("Exception caught from BPA elementLevelActivate: " + e);
			            }
			        } else {
			            // The exception reaches elementLevelActivate, which passes a
			            // ServiceableElementMaintenanceException through and wraps anything else.
			            PETrace.petrace(this.userData, "direct access set for elementLevelActivate - rethrowing exception");
			            throw e;
			        }
			    } finally {
			        destroyBusy();
			    }
			
			}while ( retry );
		}
	}

	/**
	 * Repeats password resync, waits for the BPC to be ready, then checks and synchronizes code
	 * levels. The loop runs again while either step asks for Retry, unless delay or direct access
	 * is set. Readiness is checked at once and then up to six times at five-minute intervals, so
	 * it waits at most 30 minutes.
	 */
	protected void updateAndSyncBpaResidentFrus() throws ServiceableElementMaintenanceException {
		boolean retry = false;
        try 
        {
            do 
            {
                // May still be null when bpcCLSynch runs if every construction below failed; for a
                // BPC FRU that failure then surfaces as a ServiceableElementMaintenanceException.
                PIRVMethods bpcSyncer = null;
                boolean isBpcReady = false;

                showBusy(new LocalizableText("Waiting up to 30 minutes for BPC communications to be established." ));

                try 
                {

                    // For FRUs that are not BPCs the incoming retry is returned unchanged.
                    retry = this.bpcPWDSynch(retry);
                    
                    try {
                        //Check to see if the BPC is ready for code update
                        PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate: get BPC ready for Code Update, BPA Frame: " 
                            + bpaFrameName);
                        bpcSyncer = new PIRVMethods( bpaFrameName, false );   

                        // first check is immediate - if it works, don't wait 5 minutes
                        if( bpcSyncer.readyForUpdate() ) {
                            isBpcReady = true;
                            PETrace.petrace(this.userData, "BPC is ready without waiting.");
                        } else {
                            PETrace.petrace(this.userData, "BPC is not ready initially - need to wait.");
                        }
                    } catch (HException he) {
                        PETrace.petrace(this.userData, "HException caught checking initial BPC readiness: " + he);
                        PETrace.petrace(this.userData, he);
                    }
                    
                    // Example: ready on the third wait means attempt is 2 and the trace reports 15
                    // minutes; after six failed waits the method continues anyway with isBpcReady
                    // false.
                    for( int attempt = 0; attempt < 6 && !isBpcReady; attempt++ ) {
                        try {
                            Thread.sleep(5 * 60000L);
                        } catch (InterruptedException toss) { }
                        try {
                            // build the PIRVMethods instance...lengthy process
                            bpcSyncer = new PIRVMethods( bpaFrameName, false );   

                            if( bpcSyncer.readyForUpdate() ) {
                                isBpcReady = true;
                                PETrace.petrace(this.userData, "BPC ready after " + ((attempt + 1) * 5) + " minute wait.");
                            } else {
                                PETrace.petrace(this.userData, "BPC not ready after " + ((attempt + 1) * 5) + " minute wait.");
                            }
                        } catch (HException he) {
                            PETrace.petrace(this.userData, "HException caught checking BPC readiness: " + he);
                            PETrace.petrace(this.userData, he);
                        }
                    }
                } catch( Throwable e ) {
                    PETrace.petrace(this.userData, "unexpected exception caught querying BPC readiness: " + e);
                    PETrace.petrace(this.userData, e);
                } finally {
                    destroyBusy();
                }

				// bpcCLSynch returns the incoming retry unless one of its own panels replaces it,
				// so a Retry chosen for the password step also survives when the code-level step
				// shows no panel.
				retry = this.bpcCLSynch(bpcSyncer,
									   retry);

			}while(retry  && !this.delay  && !this.directaccess );
		}catch (Exception e) {
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.elementLevelActivate Exception caught: " + e);
            PETrace.petrace(this.userData, e);
            ServiceableElementMaintenanceException maintenanceException = (e instanceof ServiceableElementMaintenanceException) ?
			 (ServiceableElementMaintenanceException) e : new ServiceableElementMaintenanceException(
			 e);
            throw maintenanceException;
         } finally {
            destroyBusy();
        }
	}

    
   /**
    * Waits for the managed system connection, then connects to the BPC and resyncs the password
    * @param retry current retry state
    * @return whether the operation should be retried
    */
	private boolean bpcPWDSynch(boolean retry) {
		
		// Check to see if the BPC password needs to be updated
        if( serviceableElement instanceof BpcFruType ) {
        // Waits up to 180 polls ten seconds apart, 1800 seconds or 30 minutes, for the primary FSP
        // connection, then attempts the password resync whether or not it connected.
        try {
        	showBusy(new LocalizableText("Waiting up to 30 minutes for managed machine communications to be established."));
            FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
            PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.bpcPWDSynch: waiting on FSP connection.");
            // An immediate check skips the polling loop when the connection is already up.
            boolean connected = fspConnectionMonitor.isPrimaryFspConnected();
            if( !connected ) {
                int attempt=0;
                // Interrupts cut a ten-second sleep short but do not end the polling.
                while( !connected && attempt < 180 ) {
                    try {
                        Thread.sleep(10000L);
                    } catch(InterruptedException toss) { }
                    connected = fspConnectionMonitor.isPrimaryFspConnected();
                    attempt++;
                }
            }   // end if not initially connected
            // A connection still missing after the wait is only traced; the resync below is
            // attempted regardless.
            if( !connected ) {
                // we should try the resync anyways
                PETrace.petrace(this.userData, "XRVBPCMT", "Managed system not connected after 30 mins - redisplay EPO on panel");
            }

			// Errors from the resync are handled inside that method or thrown as
			// ServiceableElementException, which the catch below also handles.
			retry = this.connectToBpcAndResyncPassword(retry);

        }
        catch( Exception e) {
            // Any exception here, including one from the monitor lookup, becomes the Retry or
            // Delay panel, whose answer replaces the incoming retry.
            PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.bpcPWDSynch general exception caught during password re-sync" + e);
            PETrace.petrace(this.userData, e);
            String message = 
                "An error occurred while attempting to resynchronize passwords with the BPC.\n\n" + 
                "Continuing with this procedure without retrying this operation may leave this managed  " + 
                "Frame object in a \"Pending Authentication - Password Updates Required\" state.\n\n" +
                "Recovery: Continue with this procedure and allow the HMC to Frame connections to timeout. " + 
                "Contact your next level of support for manual recovery procedures.";
            return this.displayFailureDisableProceed( message );                   
        }

        }
		return retry;
	}

	private void bpcPWDSynchFinish() throws ServiceableElementException {

		// Only BPC FRUs outside direct access see the completion panel.
		if( serviceableElement instanceof BpcFruType &&
			!this.directaccess) {
            // The panel bean gets an empty data map, so it shows only its template text.
            TextOnlyDataBean bean = new PBBPAPasswordResync10();
                //created map
                Map displayMap = new HashMap();
                //set the map in the bean
                bean.setDataMap(displayMap);
            try{ 
                
                GenericGui guiHandle =
                        ((GenericGui)userData.get("DISPLAY_HANDLE"));        
                // The panel blocks until the user dismisses it; its answer is not used.
                bean = (TextOnlyDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData); 
            }catch(Exception e){         
                PETrace.petrace(this.userData, "<-! guiHandle.replace exception caught: " + e);
                PETrace.petrace(this.userData, e);
                // The caller, elementLevelActivate, turns this into a
                // ServiceableElementMaintenanceException.
                throw new ServiceableElementException(e);
            
            }                
        
		}
	}

	/**
	 * Calls resyncPassword on the frame up to 30 times, one minute apart, and stops on return code
	 * 0 or 5. If neither arrives within 30 calls it shows a Retry or Delay panel and returns its
	 * answer; otherwise the incoming retry is returned. Example: code 0 on the third call breaks
	 * with loopCount 2 and no panel.
	 */
	private boolean connectToBpcAndResyncPassword(boolean retry) throws ServiceableElementException {
			
			try {
                
                showBusy(new LocalizableText("Waiting up to 30 minutes for BPC communications to be established."));
			    PETrace.petrace(this.userData, "-- creating console client for re-sync password call...");
			    PIHSCClientObjectFactory s_clientFactory = 
			    	PIHSCClientObjectFactory.getInstance();
			    PIHSCConsoleClient consoleClient = s_clientFactory.createConsoleClient();
			    
			    // Counts calls, not minutes: the worst case is 30 calls each followed by a
			    // one-minute sleep.
			    final int MAX_WAIT = 30;
			    int loopCount = 0;
			    int rcode = 5;
			    
			    // The sleep also follows the thirtieth failing call before the loop ends.
			    for( loopCount = 0; loopCount < MAX_WAIT; loopCount++ ) {
			        rcode = consoleClient.resyncPassword( this.bpaFrameName );
			        PETrace.petrace(this.userData, "-- return value from re-sync password call is: " + rcode);
			        // 0 and 5 both count as success and end the polling; any other code is polled
			        // again.
			        if( rcode == 0 ) {
			            PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate resyncPassword() " +
			                "call worked after " + loopCount + " minutes");
			            break;
			        }
			        PETrace.petrace(this.userData, "Iteration <" + loopCount + ">: " +
			                "rc from resyncPassword command poll is: " + rcode);
			        if( rcode == 5 ) {
			            PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate resyncPassword() " +
			                "indicates both BPCs are connected after " + loopCount + " delay loop iterations.");
			            break;
			        }
			        try {
			            PETrace.petrace(this.userData, "-- delaying 1 minute for next re-sync password command attempt...");
			            // One-minute pause between calls; an interrupt only shortens it.
			            Thread.sleep( 60000L );
			        } catch (InterruptedException ie ) { }          
			    }   // end for max wait
			    // loopCount reaches MAX_WAIT only when neither break ran, so this covers exactly
			    // the all-calls-failed case.
			    if( loopCount >= MAX_WAIT ) {
			        // fail!   perhaps one side is not connected
			        PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate: " +
			                "resyncPassword() timeout, last rc was " + rcode );
			        // error message if BPC did not have connection
                    String message = 
                        "An error occurred while attempting to resynchronize passwords with the BPC.\n\n" + 
                        "Continuing with this procedure without retrying this operation may leave this managed  " + 
                        "Frame object in a \"Pending Authentication - Password Updates Required\" state.\n\n" +
                        "Recovery: Continue with this procedure and allow the HMC to Frame connections to timeout. " + 
                        "Contact your next level of support for manual recovery procedures.";
			        
			       // Proceed is disabled, so the user must Retry the sync loop or Delay.
			       retry = this.displayFailureDisableProceed( message );
			    }

			}catch(Exception e){
				// client exceptions are reported to the user; anything else is rethrown
				if( e instanceof PIHscClientException ) {
                    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate CIM " +
                            "exception caught during password resync" + e);
                    PETrace.petrace(this.userData, e);
                    
                    String message = 
                        "An error occurred while attempting to resynchronize passwords with the BPC.\n\n" + 
                        "Continuing with this procedure without retrying this operation may leave this managed  " + 
                        "Frame object in a \"Pending Authentication - Password Updates Required\" state.\n\n" +
                        "Recovery: Continue with this procedure and allow the HMC to Frame connections to timeout. " + 
                        "Contact your next level of support for manual recovery procedures.";
                    return this.displayFailureDisableProceed( message );
				}else {
					// Exceptions other than client exceptions are not shown to the user; they
					// propagate to bpcPWDSynch's catch.
					throw new ServiceableElementException(e);
				}
			}
				  
		return retry;
	}

	private boolean bpcCLSynch(PIRVMethods bpcSyncer, 
						      boolean retry) throws ServiceableElementException {
        // the synch code level is a blocking call - user may select delay
		try {
	        // Only BPC FRUs are checked, and nothing happens once the user has chosen Delay or in
	        // direct access.
	        if( serviceableElement instanceof BpcFruType &&
	                !this.delay && !this.directaccess ) {
	            
	        	StringBuffer errorMsg= new StringBuffer();
	            // An unhealthy BPC skips the code-level comparison; the panel allows Proceed,
	            // Retry or Delay.
	            if (!bpcSyncer.isHealthy(errorMsg)) {
	            	PETrace.petrace(this.userData, "The health check of the BPC Failed - " + errorMsg.toString());
	                retry = this.displayFailureAllowProceed(
	            		MessageFormat.format( HEALTH_CHECK_FAILED, errorMsg.toString()) );
	            } 
	            else {
	                // Starts as equal, so no sync happens unless a comparison succeeds and reports
	                // a difference.
	                boolean codeLevelsEqual = true;
	                boolean codeLevelsTested = false;
	                try {
	                    // the code levels may not be readable yet - retry a few times
	                    
	                    boolean waitingAdditionalTime = false;
	                    
	                    // Up to three comparisons, with a five-minute sleep after each failure, so
	                    // at most 15 minutes of extra waiting.
	                    for( int codeLevelAttempt = 0; !codeLevelsTested &&
	                    								codeLevelAttempt < 3; 
	                    								codeLevelAttempt++ ) {
	                        try {
	                            codeLevelsEqual = 
	                                bpcSyncer.areCodeLevelsEqual();
	                            PETrace.petrace(this.userData, "Are code levels equal?  " + codeLevelsEqual );
	                            codeLevelsTested = true;
	                        } catch( Exception e ) {
	                            // could get this if BPC did not come up
	                            PETrace.petrace(this.userData, "Exception determining code levels equality, wait 5 mins and retry: " + e);
	                            PETrace.petrace(this.userData, e);
	                            // The busy text is swapped only on the first failure so the panel
	                            // is not recreated each time.
	                            if( !waitingAdditionalTime ) {
	                                waitingAdditionalTime = true;
	                                this.destroyBusy();
		                            showBusy(new LocalizableText("Waiting additional time for BPC communications to be established."));
	                            }   // end if first time through the loop end the busy and show a new busy
	                            try {
	                                // The sleep follows every failed attempt, including the last.
	                                Thread.sleep( 5 * 60000L );
	                            } catch (InterruptedException toss) { }                            
	                        }
	                    }   // end for all attempts
	                } finally {
	                    // Closes whichever busy panel is showing, even when the first comparison
	                    // succeeds.
	                    destroyBusy();
	                }
	                // Comparison never succeeded: the user is warned that levels may differ, and
	                // Proceed stays allowed.
	                if( !codeLevelsTested ) {
	                    // could not get code levels to look at equality
	                    PETrace.petrace(this.userData, "Could not determine if BPC code levels are equal " +
	                        "after 15 additional mins");
	                    retry = this.displayFailureAllowProceed(CANNOT_DETERMINE_BPC_LEVEL);
	                }
	                
	                // code levels tested and were not equal - need to perform the code sync!                
	                else  if (!codeLevelsEqual) {
	                    /*
	                     * Display "In Progress" message to user , for Codelevel Synchronization
	                     * operation and wait for the return code. 
	                     */	   
	                    showBusy(new LocalizableText("Synchronizing BPC code levels. This may take up to 1 hour."));    
	                // Trace only; the sync itself happens in the labelled block below.
	                PETrace.petrace(this.userData, "code levels not equal: " +
	                    "Synchronizing BPC code levels. This may take up to 1 hour." );
	                // The label lets the failure path leave the block early while its finally
	                // still closes the busy panel.
	                synchronizeCodeLevels:	                {
	    	                try {
	    	                    //copy the code level of the other side onto the replaced side
	    	                    if( serviceableElement instanceof BpcFruType ) {
	    	                        // The element must also be a GenericBpaFru; otherwise the cast
	    	                        // throws and the catch below shows the failure panel.
	    	                        if( ( (GenericBpaFru) this.serviceableElement ).getSide().equals(
	    	                            "SIDE_A" ) ) {
	    	                        PETrace.petrace(this.userData, "Bpc: Side-A BPC updated. Copying side-B BPC code level to side-A");
	    	                        // The replaced side receives the other side's code: a side-A
	    	                        // FRU copies from SIDE_B, and anything other than SIDE_A
	    	                        // copies from SIDE_A.
	    	                        bpcSyncer.synchronizeFSPSides("SIDE_B");
	    	                        this.destroyBusy();
	                        	}
	                        	else {
	                            	PETrace.petrace(this.userData, "Bpc: Side-B BPC updated. Copying side-A BPC code level to side-B");
	    	                        bpcSyncer.synchronizeFSPSides("SIDE_A");
	                            	this.destroyBusy();
	                        	}

	    	                }
	    	                } 
				                catch (Exception e) {
	    	                    PETrace.petrace(this.userData,
	    	                            "Exception caught synchronizing BPC code levels: " + e);
	    	                    PETrace.petrace(this.userData, e);
	    	                    String message = "The following error has occurred synchronizing the BPC code levels:\n\n" + 
	    							e.toString();
				                	retry = this.displayFailureDisableProceed(
				                		message );
                		// The break leaves the labelled block after the panel; the finally still
                		// runs.
                		break synchronizeCodeLevels;
	    	                }
                    finally {
	                        destroyBusy();
	                    }
        	            }   // end synchronize code levels
	                }   // end else code levels were different and we need to synch
	            }   // end else BPC was healthy
	        }
	        }catch (Exception e) {
	            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance.bpcCLSynch exception caught: " + e);
                PETrace.petrace(this.userData, e);
               // Unexpected errors, such as a null bpcSyncer, are thrown as
               // ServiceableElementException and wrapped by updateAndSyncBpaResidentFrus.
               throw new ServiceableElementException(e);
            }
		return retry;
	}

	/**
	 * Interprets the last activate result: a non-zero rc throws in direct access or shows a panel
	 * that allows Proceed, while rc 0 waits for ACDL on non-BPC FRUs and then, if needToWait, five
	 * more minutes. A null table or missing ReturnCode returns retry unchanged.
	 */
	private boolean completeActivateReturnCodeProcessing(Hashtable results,
														boolean retry,
														boolean needToWait) throws ServiceableElementMaintenanceException {
		if (results != null) {
		    Integer returnCode = (Integer)results.get("ReturnCode");
		    Integer errorData = (Integer)results.get("ErrorData");
		    PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=" + returnCode + ", errorData=" + errorData);
		    if (returnCode != null) {
		        int rc = returnCode.intValue();
		        if (rc != 0) {
		            PETrace.petrace(this.userData, "BPA elementLevelActivate failed with rc=" + rc);
		            // Direct access gets no panel; activateBpaFru's catch rethrows the exception.
		            if( this.directaccess ) {
		                 throw new ServiceableElementMaintenanceException("BPA elementLevelActivate failed with rc=" + rc);
		            } else {
		                retry = displayFailureAllowProceed(
		                        "BPA elementLevelActivate failed with rc=" + rc);
		            }   // else do non-direct access error processing
		        }   // end if returnCode != SUCCESS
		        else 
                {
                    // Mirrors the ACDL enable in activateBpaFru; BPC FRUs never wait for ACDL.
                    if( !(this.serviceableElement instanceof BpcFruType) ) 
                        acdlUtil.waitForACDLComplete();
		            // needToWait is false in direct access, so that path returns at once.
		            if( needToWait ) {
		                showBusy(new LocalizableText("Waiting 5 minutes for activation to complete." ));
		        
	                    try {
	                        Thread.sleep( 5 * 60000L );
	                    } catch (InterruptedException toss) { }
		        
	                    destroyBusy(); 	
		            }   // end if we need to wait
		        }   // end else for no rc error
		    } else {
		        // A missing rc counts as success, with no ACDL or settle wait.
		        PETrace.petrace(this.userData, "BPA elementLevelActivate did not return any rc???  Continuing...");      
		    }
		}
		return retry;
	}

    /**
     * Returns the power domain location code.
     * @param powerDomainLocation (system location code)
     * 
    * @return The power domain location code.
    * 
    */
    protected String getPowerDomainLocation(String powerDomainLocation) {
    	// Same result as overrideLocation; exposed under this name for callers that ask for the
    	// power domain.
    	return overrideLocation(powerDomainLocation);
    }   // end getPowerDomainLocation method
    
    private static final String BPA_UNIT =  
        "Power Assembly Fru";

    /**
     * Replaced by each powerOffCage call and read by powerOnCage; before any power-off it is
     * empty, so powerOnCage sends empty lists.
     */
    private PICageInfoDataBean[] frameCageInfoArray = new PICageInfoDataBean[0];
    /**
     * The indexes of the cages powerOffCage powered off; it is sized to the frame's cages there.
     */
    private int[] frameIds = new int[2];
    /**
     * Number of valid leading entries in frameIds; powerOnCage reads only these.
     */
    private int frameIdCount = 0;

    /**
     * Power off the CEC in the defined domain.
     * @param powerDomainLocation (system location code)
     * 
     * @throws ServiceableElementMaintenanceException
     */
    public void powerOffCage(String powerDomainLocation) throws ServiceableElementMaintenanceException{
        // Powers off every installed cage whose location code starts with powerDomainLocation, one
        // call per cage, and records each array index for powerOnCage. Example: cages at indexes 0
        // (not installed), 1 ("U1-C1") and 2 ("U2-C1") with domain "U1" power off index 1 only,
        // giving frameIds[0] = 1 and frameIdCount = 1.
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.powerOffCage(" + powerDomainLocation + ")");
        int cageId = -1;
        
        int j = 0;
        frameIdCount = 0;
        try 
        {
            // The cage list is fetched again on each call and replaces the one powerOnCage will
            // use.
            frameCageInfoArray = frameClient_.getFrameCageInfo();
            // Sized to the number of cages, so every match fits.
            frameIds = new int[frameCageInfoArray.length];
            
            PETrace.petrace(this.userData, TRACE_MASKF, "powerOffCage: frameCageInfoArray.length is " + frameCageInfoArray.length);
        	for( int i=0; i < frameCageInfoArray.length; i++ ){
                
            	PETrace.petrace(this.userData, TRACE_MASKF, "powerOffCage: frameCageInfoArray[" + i + "] cage status=" + frameCageInfoArray[i].getCageStatus());
            	// Cages reporting NOT_INSTALLED are skipped even if their location matches.
            	if( frameCageInfoArray[i].getCageStatus() != NOT_INSTALLED ) {  // means, installed 
            		PETrace.petrace(this.userData, TRACE_MASKF, "powerOffCage: frameCageInfoArray[" + i + "] locationCode is " + frameCageInfoArray[i].getLocCode());
            		// look at locCode to see if it matches
            		if( frameCageInfoArray[i].getLocCode() != null &&
            				frameCageInfoArray[i].getLocCode().startsWith(powerDomainLocation)) {
            			// The cage number is parsed as a decimal int; a non-numeric value throws,
            			// and cages already powered off by then stay off and stay recorded.
            			cageId = Integer.parseInt(frameCageInfoArray[i].getCageNumber());
			    		frameClient_.powerOffCage( cageId );
			    		
			    		// keep track of the indexes of what we powered off - we'll need to power them
			    		// on if we activate the FRU
			    		frameIds[j] = i;
			    		j++;
			    		// Updated after each power-off, so a failure part way through still leaves
			    		// the count of cages actually switched off.
			    		frameIdCount = j;
			    		PETrace.petrace(this.userData, TRACE_MASKF, "powerOffCage: found target in frame slot " + i );
            		}
            	}
            }
    
        } catch( Exception e ) {
        	// No busy panel and no dialog: any failure goes straight to the caller.
        	throw new ServiceableElementMaintenanceException( e );
        }
        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.powerOffCage(" + powerDomainLocation + ")");
    }    // end powerOffCage method
    
    /**
     * Power on the CEC in the defined domain.
     * @param powerDomainLocation (system location code)
     * 
     * @throws ServiceableElementMaintenanceException
     */
    public void powerOnCage(String powerDomainLocation ) throws ServiceableElementMaintenanceException{
        // Powers the recorded cages back on in one call with parallel lists of cage names and
        // owner MTMS. A null domain takes every cage powerOffCage recorded; otherwise only
        // recorded cages whose location starts with the domain. With no matches the call is still
        // made with empty lists.
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.powerOnCage(" + powerDomainLocation + ")");
        try 
        {            
            Vector cageNames = new Vector();
            Vector cecMtms = new Vector();
            
            // A null domain cannot be prefix-matched, so it means everything the last powerOffCage
            // recorded.
            if(powerDomainLocation == null) {
                // Walks only the slots of frameIds that powerOffCage recorded.
                for( int i=0; i < frameIdCount; i++ ){
                    cageNames.add(frameCageInfoArray[frameIds[i]].getCageName());
                    cecMtms.add(frameCageInfoArray[frameIds[i]].getOwnerMtms());
                    PETrace.petrace(this.userData, TRACE_MASKF, "powerOnCage: no domain specified, last CEC in frame slot  " + i );

                }
                // Names and MTMS are added in the same order, so index k of each list refers to
                // the same cage.
                frameClient_.powerOnCage(cageNames, cecMtms);
                PETrace.petrace(this.userData, TRACE_MASKF, "powerOnCage: no domain specified using cage:" + cageNames);
                PETrace.petrace(this.userData, TRACE_MASKF, "powerOnCage: no domain specified using cecMtms  " + cecMtms);
            }
            else {
                // Only cages recorded by powerOffCage are candidates; other cages in the same
                // domain are never powered on here.
                for( int i=0; i < frameIdCount; i++ ){
                    // The domain is matched against the location code, as in powerOffCage.
                    if( frameCageInfoArray[frameIds[i]].getLocCode() != null &&
                            frameCageInfoArray[frameIds[i]].getLocCode().startsWith(powerDomainLocation))
                    {
                        cageNames.add(frameCageInfoArray[frameIds[i]].getCageName());
                        cecMtms.add(frameCageInfoArray[frameIds[i]].getOwnerMtms());
                        PETrace.petrace(this.userData, TRACE_MASKF, "powerOnCage: found CEC in frame slot " + i );

                    }
                }
                // The power-on call is made even when no recorded cage matched the domain.
                frameClient_.powerOnCage(cageNames, cecMtms);
                PETrace.petrace(this.userData, TRACE_MASKF, "powerOnCage: using cage:" + cageNames);
                PETrace.petrace(this.userData, TRACE_MASKF, "powerOnCage: using cecMtms  " + cecMtms);
            }
        } catch( Exception e ) {
        	throw new ServiceableElementMaintenanceException( e );
        }

        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.powerOnCage(" + powerDomainLocation + ")");
    }    // end powerOnCage method
    
    /**
     * sets up the optional identify interface to use that instead of the normal BPA interface
     * for the identify(...) interface
     * @param sem
     */
    public void setIdentifyInterface( ServiceableElementMaintenance sem ) {
        // Passing null restores the frame client LED path in identify.
        this.identifyInterface = sem;
    }

    /**
     * Tries to release a service lock when the instance is collected and the lock flag is still
     * set. The release is skipped when rvType is absent or is SET_SERVICE_LOCK, and any failure is
     * traced and ignored.
     */
    protected void finalize() throws Throwable {
        try {
            // Only instances that ever entered setServiceLock and never saw a successful release
            // reach the unlock below.
            if( this.lockMayHaveBeenObtained ) {
                // Cleared before the release, so a failing release is not tried again.
                this.lockMayHaveBeenObtained = false;
                PETrace.petrace(this.userData, "in finalize, unconditionally freeing BPA lock");
                /*
                 * Call the BPA lock method to freeup BPA lock on FSPs. As a precautionary measure, this method is
                 * called when this class instance is garbage collected, incase the procedure fails to call the
                 * resetServiceLock method
                 */                          
                String serviceAction = (String)this.userData.get("rvType");
                // A missing rvType skips the release entirely, though the flag has already been
                // cleared.
                if(serviceAction != null){
                	if(!serviceAction.equals("SET_SERVICE_LOCK")){
                		resetServiceLock((String)this.serviceableElement.getProperty("LOCATION"));
                	}
                }
            }   // end if we obtained the lock
        } catch( Exception toss ) {
            // Errors must not escape finalize; they are only traced.
            PETrace.petrace(this.userData, "in finalize, exception freeing BPA lock - ignorning: " + toss);
            PETrace.petrace(this.userData, toss);
        }
    }

    /**
     * True when the inherited directAccessSetting is set, or when CURRENT_STATE_VARIABLE in
     * userData equals "ISOLATE"; any other state, or none, gives false.
     */
    protected boolean directAccess() {
    	boolean retval = false;
		// if we're directly addressing the FRU, don't do some of the special
		// 'algorithm' processing that we usually do.
		if (this.directAccessSetting) {
			retval = true;
		} else {
			// another way to check for direct access is the current state variable
			String currentState = (String) this.userData.get("CURRENT_STATE_VARIABLE");
			PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance.directAccess currentState=" + currentState);
			if (currentState != null && currentState.equals("ISOLATE")) {
				retval = true;
			}
		}
		 PETrace.petrace(this.userData,"<>PIBpaConcurrentMaintenance.directAccess returns " + retval);
		
		return retval;
    }   // end directAccess method

	/**
	 * Returns REDUNDANT when the opposite side's BPA reports status 0x91; otherwise returns the
	 * incoming status. The side to check comes from the text after the first '-' in the location:
	 * "-P1" checks side 2 and "-P2" checks side 1. Example: "Uxxxx-P1-C2" gives the suffix
	 * "-P1-C2" and querySide 2.
	 */
	protected String alternateRedundancyCheck(String concurrencyStatus,
											  String powerDomainLocation) {
		PETrace.petrace(this.userData, "alternateRedundancyCheck current status: " + concurrencyStatus +
		    ",location: " + powerDomainLocation);
		// analyze the location to see if its connected to side A or side B.
		int startIndex = powerDomainLocation.indexOf('-');
		// A location without '-' cannot be mapped to a side, so the status is returned unchanged.
		// A null location throws a NullPointerException here, outside the try, which
		// getServiceEffect wraps.
		if( startIndex == -1 ) {
		    PETrace.petrace(this.userData, "<-alternateRedundancyCheck unknown location code format???");
		    return concurrencyStatus;
		}
		// The suffix starts at the '-', so the prefixes tested below include it.
		String locSuffix = powerDomainLocation.substring(startIndex);
		int querySide;    // value to use for the healthcheck. 1=side A, 2=side B
		// Only the first segment after the dash is tested, so "-P10" also counts as "-P1".
		if( locSuffix.startsWith("-P1") ) {
		    querySide = 2;
		}
		else if( locSuffix.startsWith("-P2") ) {
		    querySide = 1;
		}
		else {
		    PETrace.petrace(this.userData, "<-alternateRedundancyCheck unknown location suffix format???: " + locSuffix);
		    return concurrencyStatus;
		}
    
    	PETrace.petrace(this.userData, "alternateRedundancyCheck side to healthcheck (1=A, 2=B): " + querySide);
		
    	try {
    	
	        // One read returns status for up to two BPAs, indexed 0 and 1.
	        PIBpcPowerStatusBean bean = frameClient_.readBpaPowerStatus();
	        // look for a healthy BPA on the opposite side
	        boolean done = false;
	        // Both entries are scanned until one passes; an index the bean lacks throws and is
	        // skipped by the inner catch.
	        for( int index=0; index < 2 && !done; index++ )
	        {
	            try {
	                PETrace.petrace(this.userData, "BpaPowerStatus getGoodPowerStatus(" + index + ")=" + bean.getGoodPowerStatus(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getBpaType(" + index + ")=" + bean.getBpaType(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getRtnCode(" + index + ")=" + bean.getRtnCode(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getSysStatus(" + index + ")=" + bean.getSysStatus(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getBpaStatus(" + index + ")=" + bean.getBpaStatus(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getBpcDcvp(" + index + ")=" + bean.getBpcDcvp(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getBpd1Dcvp(" + index + ")=" + bean.getBpd1Dcvp(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getBpd2Dcvp(" + index + ")=" + bean.getBpd2Dcvp(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus getBpd3Dcvp(" + index + ")=" + bean.getBpd3Dcvp(index));
	                PETrace.petrace(this.userData, "BpaPowerStatus --------------------------------------------");
	                int bpaStatus = bean.getBpaStatus(index);
	                int sysStatus = bean.getSysStatus(index);
	                // The low two bits of the system status give the side number; for example
	                // sysStatus 0x06 gives 6 & 3 = 2.
	                int sideInfo = sysStatus & 0x03;
	                // Both the side match and the exact BPA status value are required; either one
	                // alone leaves the status unchanged.
	                if( querySide == sideInfo && 
	                    bpaStatus == 0x91 ) {
	                	concurrencyStatus = "REDUNDANT";
	                    PETrace.petrace(this.userData, "alternateRedundancyCheck opposite BPA side IS healthy " +
	                        "(and therefore, redundancy check passes)");
	                    done = true;
	                }
	            } catch( Exception toss ) {
	                
	                // A failure on one index does not stop the check of the other index.
	                PETrace.petrace(this.userData, "alternateRedundancyCheck exception caught on index=" + index + ": " + toss);
	            }
	        }
		}
		catch( Exception e ) {
		    PETrace.petrace(this.userData, "BpaPowerStatus exception caught: " + e);
		    PETrace.petrace(this.userData, e);
		}
		PETrace.petrace(this.userData, "<-alternateRedundancyCheck returns " + concurrencyStatus);
		return concurrencyStatus;
	}  

	 /**
     * Initiates Power Save operation.
     * @param powerDomainLocation	power domain location code
     * @return power save status
     */
    public String initiatePowerSave( String powerDomainLocation ) {
        // Returns POWER_SAVE_SUCCESS or POWER_SAVE_FAIL. When the frame supports it, subscribes to
        // async event 314, starts service power-save mode and waits on acdlUtil.pwrSaveLock for up
        // to five timed waits until gotPowerSaveModeAsyncEvent is true; an unsupported frame
        // returns success without doing anything. Example: with the default 10 minutes, the waits
        // are 2 minutes each, 10 in total.
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance.initiatePowerSave powerDomainLocation: " + powerDomainLocation );

        String returnConcurrencyStatus = POWER_SAVE_SUCCESS;
        
        // Copied once, so changes to pwrSaveWaitTime during the wait have no effect.
        int waitTime = pwrSaveWaitTime;
        
        try 
        {
            PETrace.petrace(this.userData, TRACE_MASKF, "Determine if setServiceLowPowerMode command is supported" );
            
            //get status to see if it supports power save mode
            isSetServicePowerSaveModeCommandSupported = this.frameClient_.isSetServicePowerSaveModeSupported();
            
            // Any exception from this query or later steps makes the result POWER_SAVE_FAIL.
            if( isSetServicePowerSaveModeCommandSupported )
            {
               LocalizableText oLt = new LocalizableText("Waiting for Low Power Mode of CEC to complete." );
                PETrace.petrace(this.userData, TRACE_MASKF, "system supports setServicePowerSaveMode" );
                
               PETrace.petrace(this.userData, TRACE_MASKF, "Register for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE: 314" );
               // The subscription is made before the command so that a quick completion event is
               // not missed.
               acdlUtil.subscribeToAsyncEvents(314);
                      
               PETrace.petrace(this.userData, TRACE_MASKF, "Initiate power save: frameClient_.setServicePowerSaveMode(" + powerDomainLocation + ")" );
               // Returns before completion; the event signals the end.
               frameClient_.setServicePowerSaveMode( powerDomainLocation );
               int percentComplete = 0;
               // The flag is tested and waited on while holding the same lock, so a notification
               // sent between the test and the wait is not lost, provided the notifier uses that
               // lock.
               synchronized( acdlUtil.pwrSaveLock ) {
                   int i = 0;
	               // The flag is tested before each wait, so an event that arrived before the lock
	               // was taken ends the loop at once.
	               while( !acdlUtil.gotPowerSaveModeAsyncEvent && i < 5 ) {
	                   i++;
	                   try {
                            PETrace.petrace(this.userData, TRACE_MASKF, "-- in wait() for async EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE...");
                            // The int product (waitTime/5) * 60000 is in milliseconds, 120000 for
                            // the default; each wakeup, timed out or notified, uses one of the
                            // five tries.
                            acdlUtil.pwrSaveLock.wait((waitTime/5)*60000 );
                            if( acdlUtil.gotPowerSaveModeAsyncEvent ) {
                               PETrace.petrace(this.userData, TRACE_MASKF, "-- successfully received EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE...");
                            }
                            else {         
                                PETrace.petrace(this.userData, TRACE_MASKF, "-- timeout occurred waiting for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE...");
                                percentComplete = 20 * i;
                                if(i == 5){
                                    PETrace.petrace(this.userData, TRACE_MASKF, "Initiate low power mode was unsuccessful for " + powerDomainLocation + "." );
                                }
                                else{
                                	oLt = new LocalizableText("Waiting for Low Power Mode of CEC to complete." );
                                }     
                                // A timeout re-shows the busy panel with the same text; the
                                // progress figure above is only computed, never displayed.
                                showBusy(oLt);
                            }
                        } catch( InterruptedException e ) {
                            // An interrupt closes the busy panel and the loop continues with the
                            // next wait.
                            destroyBusy();
                            PETrace.petrace(this.userData, TRACE_MASKF, "-- caught InterruptedException: " + e );
                        }
	                }
	            }
               // The outcome depends only on the flag, not on how the loop ended.
               if( !acdlUtil.gotPowerSaveModeAsyncEvent ) {
                   PETrace.petrace(this.userData, TRACE_MASKF, "Unsuccessfully initiated low power mode.....setting repair to NOT_REDUNDANT ");
                   returnConcurrencyStatus = POWER_SAVE_FAIL;
               }
               // unregister for the event
               if( acdlUtil.pwrHandler != null ) {
                   // The subscription is removed only when a handler exists and the shared static
                   // subscription id is positive; an exception earlier in the method skips this
                   // removal.
                   PETrace.petrace(this.userData, TRACE_MASKF, "remove subscription for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE");
                   if( ACDLUtils.pwrSaveSubID > 0 )
                       acdlUtil.pwrHandler.removeSubscription( ACDLUtils.pwrSaveSubID );
               }  
            } 
            else
            {
               // Frames without support return success, so the caller proceeds without low power
               // mode.
               PETrace.petrace(this.userData, TRACE_MASKF, "system does not support setServicePowerSaveMode" );
             }
        } catch (Exception e) {        	
            PETrace.petrace(this.userData, TRACE_MASKF, "-- caught exception trying to initiate power save ... set to NOT_REDUNDANT " +
                "\n" + 
                e.toString());
            // Treated the same as a missing completion event.
            returnConcurrencyStatus = POWER_SAVE_FAIL;
        }

        PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance.initiatePowerSave" );
        return returnConcurrencyStatus;
    }   // end initiatePowerSave method
    
    /**
     * Get the location codes of all CECs (Type= 16) on the frame.
     */
    protected List<String> getIHmtms( 
    		Map userData, 
     		String managedSystemType, 
     		String managedSystemModel,
     		String managedSystemSerial) throws ServiceableElementMaintenanceException
    {
    	// Returns the frame location code of every cage whose type is 16, in array order;
    	// duplicates are kept. The type, model and serial arguments are only traced. Errors
    	// reading the cage list are swallowed, so a failed read ends the same way as finding no
    	// such cage: a ServiceableElementMaintenanceException.
    	PETrace.petrace(userData, TRACE_MASKF, "-> getIHmtms: get all cecs (Type= 16) on the frame");
    	PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: for type '" + managedSystemType + "', model '" + managedSystemModel + "', and serial '" + managedSystemSerial + "'.");
    	
    	boolean             cecFound = false;
    	String              cecMtms = null;
        List<String> cecList = new ArrayList<String>();  
        
        try 
        {

        	// get the cage info for the FRU to see whats on the frame
            PICageInfoDataBean[] frameCageInfoArray = this.frameClient_.getFrameCageInfo();

            // Each matching cage adds one entry; cecMtms is overwritten, so only the last match's
            // MTMS appears in the trace.
            for (int i = 0; i < frameCageInfoArray.length; i++) {
            	PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: frameCageInfoArray[" + i + "] cage type is: " + frameCageInfoArray[i].getCageType());
                if (frameCageInfoArray[i].getCageType() == 16)
                {
                	cecFound = true;
                	cecMtms = frameCageInfoArray[i].getCageMtms();
                	String cecLocCode = frameCageInfoArray[i].getFrameLocCode();
                	PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: *** found CEC in frame slot " + i + ". MTMS is " + cecMtms + ".  Location Code is " + cecLocCode +" *** " );
                	PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: *** Add " + cecLocCode + "to list of CECs. *** ");
                	cecList.add(cecLocCode);
                }
            }

        } catch( Exception exc ) {
        	PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: exception caught: " + exc );
        	PETrace.petrace(userData, exc);
        }

        // An empty list is never returned; no match always throws.
        if( !cecFound ) {
        	PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: could not find CEC slot in frame");
            throw new ServiceableElementMaintenanceException( "PIHSCFrameClient.createInstance returned null");
        }

        PETrace.petrace(userData, TRACE_MASKF, "<- getIHmtms: " + cecList.toString());
        return cecList;
    }   // end getIHmtms method

    /**
     * True when frameType is unknown, when it is BPA_IH and MANAGED_SYSTEM_TYPE contains "9458",
     * or when any step throws; false otherwise. Uncertain cases answer true, so checkBPJStatus
     * asks the user rather than assuming.
     */
    protected boolean hasBPJ() {
		PETrace.petrace(this.userData, TRACE_MASKF, "-> hasBPJ");
		try {
			PETrace.petrace(this.userData, TRACE_MASKF, "-- hasBPJ frameType is " + this.frameType);
			// initialize leaves frameType null when the frame reported no type.
			if (this.frameType == null) {
				PETrace.petrace(this.userData, TRACE_MASKF, "-- hasBPJ frameType was null");
				return true;    // assume some error condition we don't know yet
			}
			// Read for every frame type, but only used when the type is BPA_IH.
			String managedSystemType = (String) this.userData.get("MANAGED_SYSTEM_TYPE");
			// A missing MANAGED_SYSTEM_TYPE on a BPA_IH frame throws a NullPointerException here,
			// which the catch turns into true.
			if (this.frameType.equals(CageType.BPA_IH) && //
					managedSystemType.contains("9458")) {
				return true;
			}
		} catch (Exception e) {
			PETrace.petrace(this.userData, "!- caught exception " + e + " in hasBPJ");
			// exceptional cases = return true
			return true;
		}
		PETrace.petrace(this.userData, TRACE_MASKF, "<- hasBPJ returns false");
		return false;
    }   // end hasBPJ method
    
    /**
     * True only when frameType equals CageType.BPA_IO_ONLY; null or any error gives false.
     */
    protected boolean isIOFrame() {
		PETrace.petrace(this.userData, TRACE_MASKF, "-> isIOFrame");		
		boolean isioframe = false;        
		try {
			PETrace.petrace(this.userData, TRACE_MASKF, "isIOFrame frameType=" + this.frameType);
			if( this.frameType != null &&
                    this.frameType.equals(CageType.BPA_IO_ONLY) ) {
                    
				isioframe = true;     
		    }
		} catch( Exception e ) {
            // eat exceptions
        }
		PETrace.petrace(this.userData, TRACE_MASKF, "<- isIOFrame returns " + isioframe);
	        return isioframe; 
	    }  // end isIOFrame method

    /**
     * Turns the service-effect bean into a status: entry 0 with rc 0 and data 0 is REDUNDANT, rc 0
     * and data 3 is REDUNDANT_LPM_REQUIRED, and other rc 0 data or other rcs give NOT_REDUNDANT.
     * Only rc 0x96 makes it consult entry 1, under the same two rules. Example: entry 0 rc 0x96
     * and entry 1 rc 0 with data 3 give REDUNDANT_LPM_REQUIRED.
     */
    protected String getRedundancy(PIFrameReturnBean results, String locationCode, Map userData) 
            throws ServiceableElementException {
        PETrace.petrace(this.userData, TRACE_MASKF, "-> PIBpaConcurrentMaintenance.getRedundancy ");        
        String concurrencyStatus = "NOT_REDUNDANT";
		
		// Entry 0 must exist; setRedundancyStatusForEligibleFru calls this only for a non-empty
		// bean.
		String frameSide = results.getFrameSide(0);
		UnsignedInt8 returnCode = results.getReturnCode(0);
		UnsignedInt8 returnData = results.getReturnData(0);
		
		PETrace.petrace(
				                this.userData, TRACE_MASKF, "frameSide=" + frameSide + " returnCode=" + returnCode.intValue()
				                + " returnData=" + returnData.intValue());
		
		// UnsignedInt8 values are compared through intValue, so 0x96 is compared as a positive
		// int.
		if (returnCode.intValue() == 0)
		{
				// Any other data with rc 0 leaves NOT_REDUNDANT.
				if( returnData.intValue() == 0x00 ) 
				{   // we got the all clear
	                PETrace.petrace(this.userData, TRACE_MASKF, "BPA is REDUNDANT");
	                concurrencyStatus = "REDUNDANT";
				}
				else if(returnData.intValue() == 3)
				{   // the BPA is only redundant when in low power mode
                        PETrace.petrace(this.userData, TRACE_MASKF, "BPA is only REDUNDANT if in low power mode.");
                        // The flag is also set for this case, and nothing here clears it.
                        concurrencyStatus = "REDUNDANT_LPM_REQUIRED";
                        
                        this.isSetLowPowerModeCommandRequired = true;
				}
				else
				{ 
				// a success code, but non-zero data
				
					PETrace.petrace(this.userData, TRACE_MASKF, "returnData != 0x00.  returnData is: " + returnData.byteValue());
				}
				
		}
		
		else if (returnCode.intValue() == 0x96) 
		{   // we got a mailbox error - check the second side of the FRU
		    // Only this return code triggers the look at the second entry.
		    PETrace.petrace(this.userData, TRACE_MASKF, "mailbox error....checking other side");
		    // With a single entry the result stays NOT_REDUNDANT.
		    if ((results.size() > 1)) 
		    {   // we have a second side - the BPA, maybe
		        frameSide = results.getFrameSide(1);
				returnCode = results.getReturnCode(1);
				returnData = results.getReturnData(1);
							                            
		        PETrace.petrace(
		                this.userData, TRACE_MASKF, "frameSide=" + frameSide + " returnCode=" + returnCode.intValue()
		                + " returnData=" + returnData.intValue());
		        
		        // The second entry must have both rc 0 and data 0 to count as fully redundant.
		        if (returnCode.intValue() == 0x00 && returnData.intValue() == 0x00) {   // we got the all clear
		            PETrace.petrace(this.userData, TRACE_MASKF, "BPA is REDUNDANT");                
                    concurrencyStatus = "REDUNDANT";
                    
				} else if( returnCode.intValue() == 0x00 && returnData.intValue() == 3 ) {
				    	PETrace.petrace(this.userData, TRACE_MASKF, "BPA is only REDUNDANT if in low power mode ");
				    	concurrencyStatus = "REDUNDANT_LPM_REQUIRED";
				    	this.isSetLowPowerModeCommandRequired = true;
		        }
			}   // end if we got a second result
		}
		
		else {
		    // Any return code other than 0 or 0x96 keeps the NOT_REDUNDANT default.
		    PETrace.petrace(this.userData, TRACE_MASKF, "BPA is NOT REDUNDANT");
		}
		
        PETrace.petrace(this.userData, TRACE_MASKF, "<- PIBpaConcurrentMaintenance.getRedundancy returns " + concurrencyStatus);
		
		return concurrencyStatus;
	}   // end getRedundancy method

	/**
	 * Sets low power mode before deactivation where required.
	 * This default implementation does nothing and always allows the deactivation
	 * to proceed; subclasses that support low power mode override it.
	 */
	protected boolean lowPowerMode(Map userData,
			String powerDomainLocation) throws ServiceableElementMaintenanceException,
			InterruptedException, ServiceableElementException 
	{
		return true;
	}
    
	/**
	 * Shows a busy message and blocks for waitTime seconds; the busy panel is left open for the
	 * caller to close.
	 */
	protected void showAndWait(LocalizableText msg, int waitTime) {
	  try{
		showBusy(msg);
		PETrace.petrace(this.userData, TRACE_MASKF, "Display to user the message: " + msg.toString());
	   
		//Wait the user to read the message
		int sleepTime = waitTime * 1000;
		// waitTime * 1000 is int arithmetic: 30 gives 30000 ms, and values above 2147483 overflow,
		// where a negative result makes Thread.sleep throw IllegalArgumentException, which is not
		// caught here. An interrupt only ends the wait early.
		Thread.sleep(sleepTime);
		PETrace.petrace(this.userData, TRACE_MASKF, "Give user " + (sleepTime/1000) + " seconds to read the message: " + msg.toString());
	  }catch(InterruptedException e){
		  
	  }
    }
}   // end PIBpaConcurrentMaintenance class
