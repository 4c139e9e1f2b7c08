/*
 * Drives service actions on Bulk Power Assembly field-replaceable units of a managed frame. It
 * works out whether a part can be serviced concurrently, takes and releases the frame service
 * lock, deactivates and reactivates the part, powers cages off and on, and lights identify LEDs.
 * The constructor builds a frame client, plus a CEC client for eclipz HE DCA parts, and every
 * hardware command goes through these clients. Most commands run in a loop that shows a busy
 * dialog, sends the command, and on a nonzero rc or exception either throws (direct access) or
 * lets the user pick Proceed, Retry or Delay, with Delay recorded in the delay field. Activation
 * and power-save mode wait on monitors that hscEventOccured notifies from the event thread, after
 * subscribeToAsyncEvents has registered. getServiceEffect leaves state behind
 * (alternateRedundancyCheckPassed, frameData, the low-power-mode flag) that elementLevelDeactivate
 * and lowPowerMode read, so the order of these calls changes what they do.
 */
package com.ibm.sfp.p.service.bpa;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpcPowerStatusBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFrameReturnBean;
import com.ibm.hsc.common.exceptions.PIHscClientCmdMgrException;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.panel.PBBPAPasswordResync10;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPALPMConfirmContinueNonCMPath;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPALowPowerModeFailure;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAVerifyCECsPoweredOff;
import com.ibm.sfp.p.service.bpa.panel.PBisBPJConnected;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhBpa;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhBpaBpc;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhBpaBpd;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhBpaBpf;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhBpaBpr;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpc;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAXCommCable;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHEDca;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonDisplayResults;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.P7IhBpcUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnPortResults;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnResults;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.updates.core.PIRVMethods;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt8;

/**
 *
 * Concurrent maintenance support for Bulk Power Assembly field replaceable units.
 * @see com.ibm.sfp.p.service.bpa.fru.PIBPABpc
 */
public class PIBpaConcurrentMaintenance extends DefaultServiceableElementMaintenance implements PAHscEventListener {

    /** petrace mask */
    private static final String TRACE_MASKT = "XRVBPCMT";
    /** petrace mask */
    private static final String TRACE_MASKF = "XRVBPCMF";


	/**
	 * Action codes passed to bpaLockAction: setServiceLock always sends SET_LOCK, and
	 * resetServiceLock sends RESET_LOCK or CLEAR_LOCK depending on the rvType entry in userData.
	 */
	private static int SET_LOCK      = 0;
	private static int CLEAR_LOCK    = 1;
	private static int RESET_LOCK      = 3;

	/**
	 * The two results initiatePowerSave can return. Callers compare them with == and !=, which
	 * works because initiatePowerSave only ever returns one of these two references, never a copy.
	 */
	private static String POWER_SAVE_SUCCESS      = "success";
	private static String POWER_SAVE_FAIL    = "failure";


	/**
	 * Set by getServiceEffect only when alternateRedundancyCheck turned a non-redundant answer
	 * into REDUNDANT. elementLevelDeactivate then treats rc 34 as expected instead of reporting a
	 * failure. Each getServiceEffect call clears it before deciding again.
	 */
	private boolean alternateRedundancyCheckPassed = false;

    /** Interface used to invoke BPA fru call (Power Interface). */
    protected ServiceableElementMaintenance identifyInterface = null;


    /**
     * bpaFrameName is the frame name given to the constructor and is reused for PIRVMethods and
     * the password resync; cecFrameName is only built for eclipz HE DCA parts, in the form
     * type-model*serial.
     */
    public String bpaFrameName = null;
    public String cecFrameName = null;


    /**
     * Filled by lowPowerMode through getIHmtms with the frame location code of each type-16 cage;
     * each entry is then passed to initiatePowerSave in turn.
     */
    protected List<String> 		cecMtmsList = null;

    /** PIHSC Frame client object */
    protected PIHSCFrameClient frameClient_ = null;
	/**
	 * Only created for eclipz HE DCA parts, where getServiceEffect uses it to ask which nodes have
	 * DCAs eligible for concurrent maintenance; for every other part it stays null.
	 */
	protected PIHSCCECClient cecClient_ = null;



    /** Set when we have successfully issued a lock,
     *  but not yet attempted to release it. And, flag used to
     *  control the finalize() processing.
     */
    protected boolean lockMayHaveBeenObtained = false;

    /** Used to determine which "type" of frame we are working with */
    protected CageType frameType = null;


    /** Set when the user selected to delay the service action */
    protected boolean delay = false;

    /**
     * Used to hold the handle for the subscribeToIndications object.
     */
    private PAHscEventHandler heHandler = null;
    /**
     * Kept apart from heHandler: waitForACDLComplete drops heHandler after each ACDL cycle, while
     * pwrHandler is built once and reused for every power-save subscription.
     */
    private PAHscEventHandler pwrHandler = null;

    /**
     * Subscription ids returned by the event handlers.
     */
    private static int acdlSubID = 0;
    /**
     * Ids returned by addSubscription and passed back to removeSubscription; the remove calls are
     * skipped when the id is 0 or less. Both fields are static.
     */
    private static int pwrSaveSubID = 0;

    /**
     * Current number of FRU being served during the acdl.
     */
    Short sFrusCompleted = new Short((short) 0);

    /**
     * Total number of FRU being served during the Acdl.
     */
    Short sFrusToLoad = new Short((short) 0);

    /**
     * Local/global List to hold the ACDL async events data objects.
     */
    ArrayList acdlEvents = new ArrayList();

    /**
     * Lock for synchronizing on the ACDL status async event.
     */
    private Integer acdlLock = new Integer(0);

    /**
     * Lock for synchronizing on the Power Save status async event.
     */
    private Integer pwrSaveLock = new Integer(0);

    /**
     * Return code from PIHSCClientAsyncEvent listener.
     */
    private Integer acdlReturnCode;

    /**
     * Set true if we attempt to subscribe to HscClientAsynEvents.
     */
    private boolean acdlSubscription = false;



	/**
	 * nodeEligibleDcaCommandSupport records whether the CEC supports the eligible-DCA query.
	 * foundNodeEligibleDCA becomes true once the part's node matches a returned node, and no code
	 * shown clears it again.
	 */
	private boolean nodeEligibleDcaCommandSupport = false;
	private boolean foundNodeEligibleDCA = false;

	/**
	 * Part-type flags fixed by the constructor from the class of the serviceable element; a P7 IH
	 * subtype flag can only be set together with isP7Ih, and at most one of the four subtype flags
	 * is set.
	 */
	private boolean isEclipzHeDca = false;
	private boolean isP7Ih = false;
	private boolean isP7IhBpch = false;
	private boolean isP7IhBpd = false;
	private boolean isP7IhBpf = false;
	private boolean isP7IhBpr = false;

	/**
	 * Copied from the P7IhBpa element by getPowerDomainLocationForP7IH each time that method runs;
	 * it decides whether a BPF or BPR location is kept or rewritten.
	 */
	private boolean  fruRedundancy = false;

	/**
	 * isSetLowPowerModeCommandRequired starts from the P7IhBpa element in the constructor and is
	 * also set to true by getRedundancy whenever the service effect reports data 3. While it is
	 * true, lowPowerMode puts every CEC cage into power-save mode before deactivation.
	 */
	private boolean isSetServicePowerSaveModeCommandSupported = false;
	private boolean isSetLowPowerModeCommandRequired = false;

	 /**
	  * Last V2 service-effect result that came back without an exception message on its first
	  * entry. lowPowerMode re-reads redundancy from it and only runs its verification loop when it
	  * is non-null.
	  */
	 private PIFrameReturnBean frameData = null;

	/**
	 * Written by hscEventOccured on the event thread and read by initiatePowerSave; both sides
	 * hold pwrSaveLock while touching it.
	 */
	private boolean gotPowerSaveModeAsyncEvent = false;

	/**
	 * Component type from PIRVMethods.getCompType. 0 means the type could not be found, 4 and 6
	 * select the V2 per-side service-effect query, and any other value selects the older single
	 * Hashtable query.
	 */
	private int   isEclipzFrame;

	/**
	 * Minutes allowed for one power-save operation. initiatePowerSave waits in five slices of
	 * pwrSaveWaitTime/5 minutes, so 10 gives five 2-minute waits; the same value is shown to the
	 * user as the per-drawer limit.
	 */
	private int pwrSaveWaitTime = 10; // wait up to 10 mins for the power save command to complete

	/**
	 * Result of the most recent initiatePowerSave call; lowPowerMode overwrites it for each drawer
	 * and elementLevelDeactivate for its own power-save step.
	 */
	private String powerSaveStatus = POWER_SAVE_SUCCESS;



    /**
     *  Value for the returnCode to indicate the ACDL is not done.
     */
    private Integer acdlNotDone = new Integer(99);

    /**
     * Value for the returnCode to indicate the ACDL timed out.
     */
    private Integer acdlTimeout = new Integer(98);

    /**
     * Value for the returnCode to indicate the ACDL Failed.
     */
    private int acdlFailure = 3;

    /**
     * Cage info returned from AS.
     */
    private PICageInfoDataBean[] frameCageInfoArray = new PICageInfoDataBean[0];

    /**
     * Frame slot IDs returned from getFrameCageInfo
     */
    private int[] frameIds = new int[2];

    /**
     * The last ACDL event processed.
     */
    private Hashtable acdlEventTable = null;

    /**
     * Messages of the exceptions waitForACDLComplete throws. elementLevelActivate and processACDL
     * match these exact strings to show the ACDL error panel instead of a generic failure panel.
     */
    private static final String ACDL_TIMEOUT    = "ACDL Timeout";
    private static final String ACDL_FAILURE    = "ACDL Failure";

    /**
     * Labels that displayAcdlErrors puts in front of each counter of the last ACDL event on the
     * error panel.
     */
    private static final String NoOfFRUCompleted    = "Number of Frus Completed: ";
    private static final String toLoad    			= "Number of Frus to Load: ";
    private static final String SystemStatusProgress= "System Status Progress: ";
    private static final String BPASide     		= "BPA Side: ";
    private static final String BPA_UNIT 			= "Power Assembly Fru";
    private static final String BPA_UNIT_ACDL_FAILURE =
            "The Fru encountered an error while being serviced.";

    /**
     * ASYNC_NO_STATUS is shown when no ACDL event was kept; ASYNC_SOME_STATUS when one was,
     * followed by that event's counters.
     */
    private static final String ASYNC_NO_STATUS =
        "Firmware status check timeout. Try the operation again at a " +
        "later time. If the failure persists, view the console events log " +
        "file for detailed error information.";
    private static final String ASYNC_SOME_STATUS =
        "Firmware status check timeout.";

    /**
     *  The value of 255 indicates that the cage is no longer installed.
     */
    private static final int NOT_INSTALLED = 255;
	protected LocationCodeTranslationReturnData cageIdFruId;
	protected P7IhBpcUtils bpcUtils;


	/**
	 * MessageFormat pattern; {0} receives the per-switch and per-port error list, a lookup
	 * message, or an exception message, depending on which getServiceEffect path failed.
	 */
	protected static final String BPA_NETWORK_ERROR =
			"An error occurred while attempting to validate the service network:\n\n{0}\n\nIf you want to continue this procedure concurrently, you must delay this procedure and fix the service network.\n\n\nSelect 'Proceed' if you want to continue this procedure non-concurrently.\nSelect 'Delay service action' if you want to end this procedure.";
	protected static final String BPA_NETWORK_WARNING =
			"The service network validation completed successfully.\n\nThis procedure may cause temporary loss of communication between an HMC and the managed system. This situation can occur if an HMC is attached to the side of the Bulk Power Assembly that is being serviced.\n\nEnsure the customer is not performing any operations tasks before continuing.";
	/**
	 * Shown by elementLevelActivate when three attempts to compare the two BPC code levels all
	 * threw.
	 */
	protected static final String CANNOT_DETERMINE_BPC_LEVEL =
			"This procedure is unable to ensure that the code level of the new BPC is correct. This situation could occur if the other BPC is not operational.\n\nContinuing with this procedure might leave the code levels of the two BPCs at different levels.\n\nRecovery:  Continue with this procedure, fix any problems with the other BPC, and then re-run an Exchange FRU procedure for this part without actually exchanging it.\n\nIf this same message occurs running the recovery procedure, contact your next level of support.";
	/**
	 * Shown when resyncPassword returned neither 0 nor 5 within 30 attempts, or when the
	 * connection wait or resync threw.
	 */
	private static final String CANNOT_RESYNC_PASSWORDS =
			"An error occurred while attempting to resynchronize passwords with the BPC.\n\nContinuing with this procedure without retrying this operation may leave this managed  Frame object in a \"Pending Authentication - Password Updates " +
			"Required\" state.\n\nRecovery: Continue with this procedure and allow the HMC to Frame connections to timeout. Contact your next level of support for manual recovery procedures.";
	/**
	 * {0} receives the text that PIRVMethods.isHealthy wrote into its StringBuffer, which is empty
	 * when the BPC syncer could not be built.
	 */
	protected static final String HEALTH_CHECK_FAILED =
			"This procedure has detected one or more errors in the state of the BPC:\n\n{0}\n\nThis procedure is unable to ensure that the state of the new BPC is valid. " +
			"Continuing with this procedure might result in additional errors or might leave the code levels of the two BPCs at different levels.\n\nRecovery:  " +
			"Fix any problems with the other BPC, and then re-run an Exchange FRU procedure for this part.\n\nIf this same message occurs running the recovery procedure," +
			" contact your next level of support.";



    /**
     *
     * @param hostName
     * @param frameName
     * @param isIntName
     * @param nameSpace
     * @param serviceableElement
     * @param userData
     * @throws ServiceableElementMaintenanceException
     * @see com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance
     */
    public PIBpaConcurrentMaintenance(String hostName, String frameName, boolean isIntName, String nameSpace,
            ServiceableElement serviceableElement, Map userData)
            throws ServiceableElementMaintenanceException {
        PETrace.petrace(this.userData, "-> PIBpaConcurrentMaintenance ctor, hostName[" + hostName + "],frameName[" + frameName
                + "],isIntName[" + isIntName + "],nameSpace[" + nameSpace + "]");

        // userData and the element must be stored before the type checks and before showBusy,
        // which reads the display handle from userData.
        setUserData(userData);
        setServiceableElement(serviceableElement);

		// Classifies the part once. The flags chosen here decide which clients are created below
		// and how locations are rewritten in the activate and deactivate paths; P7 IH parts also
		// take their initial low-power-mode requirement from the element.
		if (serviceableElement instanceof eclipzHEDca) {
			PETrace.petrace(this.userData, "serviceableElement is instanceOf eclipzHEDca" );
			isEclipzHeDca = true;
		}
		else if (serviceableElement instanceof P7IhBpa) {
			PETrace.petrace(this.userData, "serviceableElement is instanceOf P7IhBpa" );

			isSetLowPowerModeCommandRequired = ((P7IhBpa) serviceableElement).isLowPowerModeRequired();
			isP7Ih = true;

			if (serviceableElement instanceof P7IhBpaBpc) {
				PETrace.petrace(this.userData, "serviceableElement is instanceOf P7IhBpaBpc" );
				isP7IhBpch = true;
			}
			else if (serviceableElement instanceof P7IhBpaBpd) {
				PETrace.petrace(this.userData, "serviceableElement is instanceOf P7IhBpaBpd" );
				isP7IhBpd = true;
			}
			else if (serviceableElement instanceof P7IhBpaBpf) {
				PETrace.petrace(this.userData, "serviceableElement is instanceOf P7IhBpaBpf" );
				isP7IhBpf = true;
			}
			else if (serviceableElement instanceof P7IhBpaBpr) {
				PETrace.petrace(this.userData,"serviceableElement is instanceOf P7IhBpaBpr" );
				isP7IhBpr = true;
			}
		}

        // Kept for later calls that address the frame by name, such as PIRVMethods and the console
        // client's password resync.
        bpaFrameName = frameName;

        RVCommonUtilities commonUtilities;

        try {
            PETrace.petrace(this.userData, "creating BPA hardware interface to frame name: " + frameName);
            // The busy dialog is removed in finally, whether the frame client was created or an
            // exception aborted construction.
            showBusy(new LocalizableText("Setting up connection to" + " " + frameName));

            // Obtained here but only used further down, to ask whether the managed system is a BPA
            // for eclipz HE DCA parts.
            commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();

            // Every later hardware command goes through this client. A thrown exception is
            // wrapped, and a null result is rejected below, so a constructed object always has a
            // frame client.
            frameClient_ = fact.createFrameClient(frameName, isIntName);
        }
        catch (Exception e) {
            PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance ctor, exception caught: " + e);
            PETrace.petrace(this.userData, e);
            throw new ServiceableElementMaintenanceException(e);
        }
        finally {
            destroyBusy();
        }

        if (null == frameClient_) {
            PETrace.petrace(this.userData,
                    "<-! PIBpaConcurrentMaintenance ctor, PIHSCFrameClient.createInstance returned null");
            throw new ServiceableElementMaintenanceException("PIHSCFrameClient.createInstance returned null");
        }
        PETrace.petrace(this.userData, "frameClient handle created: " + frameClient_);


// determine which type of management frame we are working with...
        try {
        	// The frame type is best effort: any failure, or a null type from the bean, leaves
        	// frameType null, which hasBPJ treats as having a BPJ and isIOFrame as not an I/O
        	// frame.
        	PIFrameDataBean piFrameDataBean = frameClient_.getFrameDataBean();

        	if(piFrameDataBean.getFrameType()!=null){
        		frameType = CageType.evaluate(piFrameDataBean.getFrameType().byteValue());
        	}
        	PETrace.petrace(this.userData, "PIBpaConcurrentMaintenance <ctor> frameType = "+frameType);
        }
        catch (Exception e) {
            // the frame type is optional; continue without it
        	PETrace.petrace(this.userData, "exception caught obtaining BPC type: " + e);
            PETrace.petrace(this.userData, e);
        }

        // Only eclipz HE DCA and P7 IH parts need the managed system's type, model and serial;
        // each must be present in userData or construction fails with a maintenance exception.
        if (isEclipzHeDca || isP7Ih) {

        	PETrace.petrace(this.userData,  TRACE_MASKT, "instanceOf eclipzHEDca or P7IhBpaBpc or P7IhBpaBpd.  Create cecClient");

		    String managedSystemType = (String) this.userData.get("MANAGED_SYSTEM_TYPE");
		    if (null == managedSystemType) {
		    	 PETrace.petrace(this.userData, TRACE_MASKT, "<-! PIBpaConcurrentMaintenance.create managedSystemType not set in userData Map");
		    	 throw new ServiceableElementMaintenanceException("managedSystemType not set in userData Map");
		    }
		    String managedSystemModel = (String) this.userData.get("MANAGED_SYSTEM_MODEL");
		    if (null == managedSystemModel) {
		    	 PETrace.petrace(this.userData, TRACE_MASKT,"<-! PIBpaConcurrentMaintenance.create managedSystemModel not set in userData Map");
		    	 throw new ServiceableElementMaintenanceException("managedSystemModel not set in userData Map");
		    }
		    String managedSystemSerial = (String) this.userData.get("MANAGED_SYSTEM_SERIAL");
		    if (null == managedSystemSerial) {
		    	 PETrace.petrace(this.userData, TRACE_MASKT,"<-! PIBpaConcurrentMaintenance.create managedSystemSerial not set in userData Map");
		    	 throw new ServiceableElementMaintenanceException("managedSystemSerial not set in userData Map");
		    }


		    // Only eclipz HE DCA parts get a CEC client. When the managed system is a BPA frame,
		    // the CEC identity comes from the frame's first type-16 cage and replaces the type,
		    // model and serial read from userData.
		    if (isEclipzHeDca) {
				if (commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)) {
					// Figure out what CEC we are talking to
					PETrace.petrace(this.userData, TRACE_MASKT,"-- PIBpaConcurrentMaintenance managedSystem is BPA, get CEC MTMS from properties Call getHEmtms");

					// getHEmtms throws when the frame has no type-16 cage or its cage info cannot
					// be read, so construction fails rather than falling back to the frame's own
					// identity.
					String mtms = getHEmtms( userData,managedSystemType, managedSystemModel,managedSystemSerial);

					try {
						// A string Mtms.parse rejects aborts construction, wrapped as a
						// maintenance exception.
						Mtms cecMtms = Mtms.parse(mtms);
						managedSystemType = cecMtms.getMachineType();
						managedSystemModel = cecMtms.getModel();
						managedSystemSerial = cecMtms.getSerialNumber();
					}
					catch (Exception e) {
						PETrace.petrace(this.userData, TRACE_MASKT,"-- PIBpaConcurrentMaintenance caught exception parsing mtms" );
						throw new ServiceableElementMaintenanceException(e);
					}
				}

				// Builds the CEC name as type-model*serial; for example type AAAA, model BBB and
				// serial 1234567 give AAAA-BBB*1234567.
				cecFrameName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;

				try {
					PETrace.petrace(this.userData, "creating CEC hardware interface to cec name: " + cecFrameName);
					showBusy(new LocalizableText("Setting up connection to" + " " + cecFrameName));

					PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();

					cecClient_ = fact.createCECClient(cecFrameName, true);

				}
			   catch (Exception e) {
				   PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance ctor, exception caught: " + e);
				   PETrace.petrace(this.userData, e);
				   throw new ServiceableElementMaintenanceException(e);
			   }
			   finally {
				   destroyBusy();
			   }

			   // As with the frame client, a null CEC client aborts construction, so
			   // getServiceEffect can rely on cecClient_ for eclipz HE DCA parts.
			   if (null == cecClient_) {
				   PETrace.petrace(this.userData, "<-! PIBpaConcurrentMaintenance ctor, PIHSCCECClient.createInstance returned null");
				   throw new ServiceableElementMaintenanceException("PIHSCFrameClient.createInstance returned null");
			   }
			   PETrace.petrace(this.userData, "cecClient handle created: " + cecClient_);
			}
		}
		PETrace.petrace(this.userData, "<- PIBpaConcurrentMaintenance ctor");
    }



    /**
    * Display a panel with 'Proceed' and 'Delay Service Action' buttons.
    * Proceed is selected by default.
    *
    * @param message The message to display on the panel.
    * @return boolean True if the user selected 'Retry' option.
    */
   protected boolean displayAllowProceed(String message) {
		   // Starts from beanSetup's panel, preselects Proceed and removes Retry, leaving Proceed
		   // or Delay. The boolean from displayError is then false unless something selects the
		   // hidden Retry, so callers test the delay field instead.
		   ResultsAnd3ButtonGroupDataBean bean = beanSetup(message);
		   bean.setButtongroupSelection(new String[] {"RadioButton1"});
		   bean.disableControl("RadioButton2");
		   bean.hideControl("RadioButton2");

		   return displayError(bean);
   }



   /**
    * Display a panel with 'Retry' and 'Delay Service Action' buttons.
    * Retry is selected by default.
    *
    * @param message The message to display on the panel.
    * @return boolean True if the user selected 'Retry' option.
    */
   protected boolean displayDisableProceed(String message) {
		   // Mirror of displayAllowProceed: Retry is preselected and Proceed is hidden, so the
		   // user can only retry or delay.
		   ResultsAnd3ButtonGroupDataBean bean = beanSetup(message);
		   bean.setButtongroupSelection(new String[] {"RadioButton2"});
		   bean.disableControl("RadioButton1");
		   bean.hideControl("RadioButton1");

		   return displayError(bean);
   }

   /**
     * Displays a panel and allows the user to select the appropriate action.
     * This version disables the 'Proceed' option.
     *
     * @param message The message to display on the panel.
     * @return boolean True if the user selected 'Retry' option.
     */
    protected boolean displayFailureDisableProceed(String message) {
    	// Unlike displayDisableProceed, Proceed stays visible but disabled, and Retry keeps the
    	// default selection from beanSetup.
    	ResultsAnd3ButtonGroupDataBean bean = beanSetup(message);
        bean.disableControl("RadioButton1");
        return displayError(bean);
    }

    /**
     * Displays a panel and allows the user to select the appropriate action.
     * This version doesn't disable any of the options.
     * Assume the displayed text is already suitably formatted.
     * Retry is selected by default.
     *
     * @param message The message to display on the panel.
     * @return boolean True if the user selected 'Retry' option.
     */
    protected boolean displayFailureAllowProceed(String message)
    {
    	// All three choices stay available, with Retry preselected by beanSetup.
    	ResultsAnd3ButtonGroupDataBean bean = beanSetup(message);
    	return displayError(bean);
    }

    /**
     * Builds the shared Proceed / Retry / Delay panel with Retry preselected and no Cancel button.
     * Location falls back to unknown and the description to the location, so neither is shown as
     * null; the message goes into the results area while the text area is left empty.
     */
    protected ResultsAnd3ButtonGroupDataBean beanSetup(String message) {
    	ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();
    	bean.setButtongroupTitle("Select:");
    	bean.setRadioButton1Title("Proceed");
    	bean.setRadioButton2Title("Retry the operation");
    	bean.setRadioButton3Title("Delay service action");
		bean.setButtongroupSelection(new String[] {"RadioButton2"});
		bean.hideCancelButton();

		String location =
                (String) serviceableElement.getProperty("LOCATION");

        if (location == null) {
            location = "unknown";
        }

        String desc =
                (String) serviceableElement.getProperty("DESC");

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
    * Displays the panel to the user and records the selection.
    *  If delay is selected, the user selection and overall status
    *  variables are set to "DELAY".
    *
    * @return boolean True if the user selected 'Retry' option.
    */
    protected boolean displayError(ResultsAnd3ButtonGroupDataBean bean)
   {
	   // Retry returns true. Delay returns false, sets delay and writes DELAY into the context's
	   // user-selection and overall-status variables. Proceed returns false with delay false. A
	   // failure while showing the panel returns false.
	   boolean retry = false;

	   try {
		   GenericGui guiHandle =
		       (GenericGui) userData.get("DISPLAY_HANDLE");
		   bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace(
								 "com.ibm.sfp.p.service.panel.res.CommonPanels",
								 bean.getTemplateName(), bean, userData);


		   // Cleared on every answered panel so a Delay chosen on an earlier panel cannot decide
		   // this one; if the panel itself fails, the previous value of delay is left as it was.
		   delay = false;

		   if (bean.isSecondRadioButtonSelected()) {
			   retry = true;
			   PETrace.petrace(userData, "User has selected RETRY button");
		   }
		   else if (bean.isThirdRadioButtonSelected()) {
			   try {
				   delay = true;
				   PETrace.petrace(userData, "User has selected DELAY button");
				   // Failures writing the context variables are swallowed; delay is already true,
				   // which is what the callers test.
				   Context context = (Context)userData.get("STS_CONTEXT");
			       context.getVariable(
			          "USER_SELECTION_VARIABLE").setValue("DELAY");
			       context.getVariable(
			          "OVERALL_STATUS_VARIABLE").setValue("DELAY");
			   } catch (Exception toss) { }
		   }
		   else {
			   PETrace.petrace(userData, "User has selected PROCEED button");
		   }
	   } catch (Exception e) {
		   retry = false;
	   }

	   return retry;
   }
    /**
     * Activate the given field replaceable unit without ACDL processing.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException Thrown if the activation failed.
     */
    public void elementLevelActivate_noAcdl(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {


		// Applies the element's COMMAND_TARGET override (MES_COMMAND_TARGET for MES install or
		// remove) before the location is traced or sent.
		powerDomainLocation = overrideLocation(powerDomainLocation);
		boolean directaccess = directAccess();

    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.elementLevelActivate_noAcdl(" + powerDomainLocation + ")");

    	try {
    		boolean retry;

    		// Repeats the activate command while the user picks Retry. In direct access mode a
    		// nonzero rc or an exception is thrown instead of showing a panel. A null result or a
    		// missing rc counts as success. Unlike elementLevelActivate, there is no ACDL
    		// subscription and no wait.
    		do {
    			retry = false;

    			showBusy(new LocalizableText("FRU level activation" + " " + "for location" + ": " + powerDomainLocation));
    			try {
    				Hashtable results = frameClient_.bpaFruLevelActivateV0(powerDomainLocation);

    				// Removed before any panel can be shown; the outer finally removes it again
    				// when an exception skipped this line.
    				destroyBusy();

    				if (null != results) {
    					Integer returnCode = (Integer) results.get("ReturnCode");
    					Integer errorData = (Integer) results.get("ErrorData");

    					PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate_noAcdl returnCode=" + returnCode + ", errorData=" + errorData);

    					if (returnCode != null) {
    						int rc = returnCode.intValue();
    						if (rc != 0) {
    							PETrace.petrace(userData, "BPA elementLevelActivate_noAcdl failed with rc=" + rc);
    							if (directaccess) {
    								throw new ServiceableElementMaintenanceException("BPA elementLevelActivate_noAcdl failed with rc="+rc );
    							} else {
    								// A nonzero rc allows Proceed, so a false answer ends the loop
    								// and the method returns normally, with the failure only
    								// traced.
    								retry = displayFailureAllowProceed("BPA elementLevelActivate_noAcdl failed with rc="+rc);
    							}
    						}
    					} else {
    						PETrace.petrace(userData, "BPA elementLevelActivate_noAcdl did not return any rc???  Continuing...");
    					}
    				}
    			} catch (Exception e) {
    				PETrace.petrace(userData, "Exception caught from BPA elementLevelActivate_noAcdl: " + e);
    				PETrace.petrace(userData, e);
    				if (directaccess) {
    					PETrace.petrace(userData, "direct access set for elementLevelActivate_noAcdl - rethrowing exception");
    					throw e;
    				} else {
    					// After an exception Proceed is disabled, so the loop ends on a successful
    					// retry, on Delay, or when the panel cannot be shown.
    					retry = displayFailureDisableProceed("Exception caught from BPA elementLevelActivate_noAcdl: " + e);
    				}
    			}
    		} while (retry);

    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.elementLevelActivate_noAcdl Exception caught: " + e);
    		PETrace.petrace(userData, e);
    		// Maintenance exceptions pass through unchanged; anything else, including an exception
    		// rethrown from the inner catch, is wrapped.
    		if (e instanceof ServiceableElementMaintenanceException) {
    			throw (ServiceableElementMaintenanceException) e;
    		} else {
    			throw new ServiceableElementMaintenanceException(e);
    		}
    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.elementLevelActivate_noAcdl(" + powerDomainLocation + ")");
    }



    /**
     * Deactivate the given field replaceable unit.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException Thrown if the deactivation failed.
     */
    public void elementLevelDeactivate(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {

    	// P7 IH parts skip the general override here; their location is rewritten inside the loop
    	// by getPowerDomainLocationForP7IH, which keeps the original location for redundant BPF
    	// and BPR parts.
    	if (!isP7Ih) {
    		powerDomainLocation = overrideLocation(powerDomainLocation);
    	}

    	boolean directaccess = directAccess();

    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.elementLevelDeactivate(" + powerDomainLocation + ")");
    	try {

    		boolean retry;

    		do {
    			retry = false;

     			// Low power mode is tried before every deactivate attempt, retries included. A
     			// false answer (the user delayed, or redundancy could not be confirmed) ends the
     			// method without deactivating and without throwing.
     			boolean lpmSucceeded=lowPowerMode(userData, powerDomainLocation);
    	  		if (!lpmSucceeded ){
    	  			return;
    	  		}

        		showBusy(new LocalizableText("FRU level deactivation for location" + ": " + powerDomainLocation));
    			try {
    				Hashtable results = null;

    				if (isP7Ih) {
    					powerDomainLocation = getPowerDomainLocationForP7IH( powerDomainLocation);
    					results = frameClient_.bpaFruLevelDeactivate(powerDomainLocation);
    				}
    				else {
    					results = frameClient_.bpaFruLevelDeactivate(powerDomainLocation);
    				}

    				// Removed before a result panel may be shown; the outer finally covers the
    				// paths where an exception skips this line.
    				destroyBusy();

    				if (null != results) {
    					Integer returnCode = (Integer) results.get("ReturnCode");
    					Integer errorData = (Integer) results.get("ErrorData");

    					PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelDeactivate returnCode=" + returnCode + ", errorData=" + errorData);

    					if (returnCode != null) {
    						int rc = returnCode.intValue();
    						if (rc != 0) {
    							// Some nonzero codes are accepted: for a network FRU, 2816, 1013
    							// and 0xffff are the codes expected when HMC communication is
    							// lost, and after alternateRedundancyCheck passed, 34 is expected
    							// because that side is down. Other codes throw in direct access
    							// mode or offer Proceed, Retry or Delay.
    							PETrace.petrace(userData, "BPA elementLevelDeactivate failed with rc=" + rc);
    							// this is the "expected" rc given lost communications with the hmc
    							// of a network fru
    							if ((serviceableElement instanceof BpaNetworkFru) && 															// if its a network fru
    									((2816 == rc) || (1013 == rc) || (0xffff == rc))) { 													//check for "expected" rc
    								PETrace.petrace(userData, TRACE_MASKF, "BpaNetworkFru: expected lost communication " + rc);
    							} else if (
    									alternateRedundancyCheckPassed &&															// if we used alternateRedundancyCheck()
    									(34 == rc )) {
    								PETrace.petrace(userData, "BPA elementLevelDeactivate expected rc when alternate redundancy check was used (side down)");
    							} else {
    								if (directaccess) {
    									throw new ServiceableElementMaintenanceException("BPA elementLevelDeactivate failed with rc="+rc );
    								} else {
    									retry = displayFailureAllowProceed("BPA elementLevelDeactivate failed with rc="+rc);
    								}
    							}
    						}
    					} else {
    						PETrace.petrace(userData, "BPA elementLevelDeactivate did not return any rc???  Continuing...");
    					}
    				}
    			} catch (Exception e) {
    				PETrace.petrace(userData, "Exception caught from BPA elementLevelDeactivate: " + e);
    				PETrace.petrace(userData, e);

    				// a command manager failure ends the deactivation without an error
    				if (e instanceof PIHscClientCmdMgrException) {
    					return;
    				}

    				// Direct access rethrows the exception; the outer catch wraps it unless it is
    				// already a maintenance exception.
    				if (directaccess) {
    					PETrace.petrace(userData, "direct access set for elementLevelDeactivate - rethrowing exception");
    					throw e;
    				} else {
    					retry = displayFailureDisableProceed("Exception caught from BPA elementLevelDeactivate: " + e);
    				}
    			}
    		} while (retry);


    		// Eclipz HE DCA parts then enter power-save mode: wait 30 seconds after deactivation,
    		// show a 30-second notice, call initiatePowerSave on the same location and show its
    		// outcome for 30 seconds. The outcome is only shown and traced; a failure does not
    		// make this method throw.
    		if (isEclipzHeDca) {

    		  	  PETrace.petrace(userData, TRACE_MASKF, "wait 30 secs after deactivate to call power save" );

        		  Thread.sleep(30000);

      		  	  PETrace.petrace(userData, TRACE_MASKF, "do the power save call" );

    		  	  LocalizableText oLt = new LocalizableText("Initiating Low Power Mode for service.  This can take up to "+pwrSaveWaitTime+ " minutes per CEC drawer.");
    		  	  showAndWait(oLt,30);                     // 30, value here is the number of seconds to display message

        		  powerSaveStatus =  initiatePowerSave(powerDomainLocation);

        		  // Reference comparison is enough because initiatePowerSave returns one of the
        		  // two constant references.
        		  if  (powerSaveStatus == POWER_SAVE_SUCCESS) {
    	        	  oLt =  new LocalizableText("Initiate low power mode completed successfully.");
        		  }
        		  else {
        			  oLt =  new LocalizableText("Initiate low power mode was unsuccessful for "+powerDomainLocation+".");
        		  }


        		  showAndWait(oLt,30);                     // 30, value here is the number of seconds to display message



    			  PETrace.petrace(userData, TRACE_MASKF, "initiatePowerSave returned: " + powerSaveStatus);
    		}



    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.elementLevelDeactivate Exception caught: " + e);
    		PETrace.petrace(userData, e);
    		if (e instanceof ServiceableElementMaintenanceException) {
    			throw (ServiceableElementMaintenanceException) e;
    		} else {
    			throw new ServiceableElementMaintenanceException(e);
    		}
    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.elementLevelDeactivate(" + powerDomainLocation + ")");
    }


    /**
     * Add drawer.
     * @param frameLocCode the frame location for adding the drawer.
     * @throws ServiceableElementMaintenanceException Thrown if the addDrawer failed.
     */
    public void addDrawer(String frameLocCode) throws ServiceableElementMaintenanceException {
    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.addDrawer( frameLocCode=" + frameLocCode + ")");

    	try {
    		boolean retry;

    		// Same retry pattern as the activate paths but without a direct-access branch: a
    		// nonzero rc offers Proceed, Retry or Delay, an exception offers only Retry or Delay,
    		// and a null result or missing rc counts as success.
    		do  {
    			retry = false;
    			showBusy(new LocalizableText("Drawer ADD command in progress for frame location" + ": " + frameLocCode));

    			try   {
    				Hashtable results = frameClient_.addDrawer(frameLocCode);

    				destroyBusy();

    				if (null != results) {
    					Integer returnCode = (Integer) results.get("ReturnCode");
    					Integer errorData = (Integer) results.get("ErrorData");

    					PETrace.petrace(userData, "PIBpaConcurrentMaintenance.addDrawer returnCode=" + returnCode + ", errorData=" + errorData);

    					if (returnCode != null) {
    						int rc = returnCode.intValue();
    						if (rc != 0) {
    							PETrace.petrace(userData, "BPA addDrawer failed with rc=" + rc);
    							retry = displayFailureAllowProceed("BPA addDrawer failed with rc="+rc);
    						}
    					}   else {
    						PETrace.petrace(userData, "BPA addDrawer did not return any rc???  Continuing...");
    					}
    				}
    			} catch (Exception e){
    				PETrace.petrace(userData, "Exception caught from BPA addDrawer: " + e);
    				PETrace.petrace(userData, e);
    				// Only the Retry or Delay choices are offered here; Delay ends the loop and
    				// the method returns normally without the drawer added.
    				retry = displayFailureDisableProceed("Exception caught from BPA addDrawer: " + e);
    			}
    		} while (retry);
    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.addDrawer Exception caught: " + e);
    		PETrace.petrace(userData, e);
    		if (e instanceof ServiceableElementMaintenanceException) {
    			throw (ServiceableElementMaintenanceException) e;
    		} else {
    			throw new ServiceableElementMaintenanceException(e);
    		}
    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.addDrawer( frameLocCode=" + frameLocCode + ")");
    }


    /**
     * Query the Service Effect of deactivating the given part.
     * Returns REDUNDANT, NOT_REDUNDANT, REDUNDANT_LPM_REQUIRED, DELAY or UNKNOWN.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException Thrown if the query failed.
     */
    public String getServiceEffect(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {

    	// Both variables hold the same overridden location; realLocation is only traced.
    	String realLocation = overrideLocation(powerDomainLocation);
    	powerDomainLocation = overrideLocation(powerDomainLocation);

    	PETrace.petrace(userData, TRACE_MASKF, "-> PIBpaConcurrentMaintenance.getServiceEffect(" + powerDomainLocation + ")");
    	PETrace.petrace(userData, TRACE_MASKF, "realLocation: " + realLocation);

    	// Cleared so a REDUNDANT answer from an earlier call cannot make a later
    	// elementLevelDeactivate accept rc 34.
    	alternateRedundancyCheckPassed = false;


    	// Returned as UNKNOWN only on the older query path, when no rc comes back and the
    	// alternate check does not find redundancy.
    	String concurrencyStatus = "UNKNOWN";

    	boolean isTitanFrame = false;


    	try {
    		showBusy(new LocalizableText("Querying service effect for location" + ": " + powerDomainLocation));

    		// getCompType selects the query path: 0 means the type is unknown, 4 and 6 use the V2
    		// per-side service effect, and any other value uses the older single-result query.
    		PIRVMethods bpcSyncer = new PIRVMethods( bpaFrameName, false );
    		isEclipzFrame = bpcSyncer.getCompType();

    		// When the type cannot be found the user sees BPA_NETWORK_ERROR with the looked-up
    		// text; Proceed makes the answer NOT_REDUNDANT and Delay makes it DELAY.
    		if (isEclipzFrame == 0) {
				PETrace.petrace(userData, TRACE_MASKF, "Could not identify the type. Failed to create the object. ");

				String msg = RVUtility.getString("BPACompTypeUNKNOWN.text", null);
    			displayAllowProceed(MessageFormat.format(BPA_NETWORK_ERROR, new Object[] { msg }));
    			if (!delay) {
    				PETrace.petrace(userData, TRACE_MASKF,"delay was false: set NOT_REDUNDANT");
    				concurrencyStatus = "NOT_REDUNDANT";
    			}
    			else {
    				PETrace.petrace(userData, TRACE_MASKF,"delay was true: set DELAY");
    				concurrencyStatus = "DELAY";
    			}
    		}
    		else if ((isEclipzFrame == 4) || (isEclipzFrame == 6))  {
    			if (isEclipzFrame == 4) {
    				PETrace.petrace(userData, TRACE_MASKF, "frame is eClipz frame, type 4" );
    			}
    			else if (isEclipzFrame == 6) {
    				PETrace.petrace(userData, TRACE_MASKF, "frame is titan frame, type 6" );
    				isTitanFrame = true;
    			}
    			// Starts as NOT_REDUNDANT; only getRedundancy and the network checks below can
    			// raise it.
    			concurrencyStatus = "NOT_REDUNDANT";

    			// For eclipz HE DCA parts the service effect is only queried when the CEC reports
    			// the part's node as eligible for concurrent maintenance; otherwise NOT_REDUNDANT
    			// is returned without a hardware query.
    			if (isEclipzHeDca)
    			{
    				PETrace.petrace(userData, TRACE_MASKF, "Determine if getNodesWithCmEligibleDCAs command is supported");
    				nodeEligibleDcaCommandSupport = cecClient_.isGetNodesWithCmEligibleDCAsSupported();
    				if (nodeEligibleDcaCommandSupport)
    				{
    					PETrace.petrace(userData, TRACE_MASKF, "system supports getNodesWithCmEligibleDCAs -- determine if Node is DCA CM capable");
    					String[] nodeEligibleDCA = cecClient_.getNodesWithCmEligibleDCAs();

    					if ((null != nodeEligibleDCA) && (0 < nodeEligibleDCA.length)) {

    						// The node location is the part location without its last dash-suffix:
    						// U1234.001.ABC1234-P1-C5 becomes U1234.001.ABC1234-P1. The location
    						// must contain a dash for this step.
    						int locDash = powerDomainLocation.lastIndexOf("-");
    						String nodeLocation = powerDomainLocation.substring(0, locDash);

    						PETrace.petrace(userData, TRACE_MASKF, "searching nodeEligibleDCA[] for match on ["+nodeLocation+"]");

    						// The search stops at the first exact match; a null or empty list
    						// leaves foundNodeEligibleDCA as it was.
    						for (int aii=0; aii<nodeEligibleDCA.length; aii++) {
    							if (nodeLocation.equals(nodeEligibleDCA[aii])) {
    								PETrace.petrace(userData, TRACE_MASKF, "found match with nodeEligibleDCA["+aii+"] = ["+nodeEligibleDCA[aii]+"]");
    								foundNodeEligibleDCA = true;
    								break;
    							}
    							else {
    								PETrace.petrace(userData, TRACE_MASKF, "not a match with nodeEligibleDCA["+aii+"] = ["+nodeEligibleDCA[aii]+"]");
    							}

    						}

    					} else
    					{
    						PETrace.petrace(userData, TRACE_MASKF, "cecClient_.getNodesWithCmEligibleDCAs returned null or zero entries");

    					}
    				} else
    				{
    					PETrace.petrace(userData, TRACE_MASKF, "system does not support getNodesWithCmEligibleDCAs");
    				}
    			}
    			else {
    				PETrace.petrace(userData, TRACE_MASKF, "isEclipzHeDca == false");
    			}

    			if (!isEclipzHeDca || foundNodeEligibleDCA )
    			{
    				PIFrameReturnBean results = frameClient_.bpaDisplayServiceEffectV2(powerDomainLocation);

    				// An exception message on the first entry is only traced; redundancy is still
    				// read from the return codes, but such a result is not kept in frameData for
    				// lowPowerMode.
    				if (null != results && results.size() > 0) {

    					String exMessage = results.getExceptionMessage(0);
    					if (null != exMessage) {
    						PETrace.petrace(userData, TRACE_MASKF, "bpp got exceptionMessage, but rely on return code / data: " +exMessage);
    					}
    					else
    					{
    						PETrace.petrace(userData, TRACE_MASKF, "bpp exceptionMessage was null - good");
    						frameData = results;
    					}

    					// getRedundancy maps rc 0 with data 0 to REDUNDANT and data 3 to
    					// REDUNDANT_LPM_REQUIRED, reading the second side's entry when the first
    					// reports 150.
    					concurrencyStatus = getRedundancy(results, powerDomainLocation, userData);

    					// Network FRUs other than the cross-communication cable get an extra
    					// service network check, but only when the hardware already reported
    					// REDUNDANT; REDUNDANT_LPM_REQUIRED and NOT_REDUNDANT skip it.
    					if // if both pass
    					(
    						!(serviceableElement instanceof ePIBPAXCommCable) &&   // skip network check if its a cable
    						(serviceableElement instanceof BpaNetworkFru) &&       // do this if its a network fru
    						"REDUNDANT".equals(concurrencyStatus)                  // but only if the redundancy checks pass
    					)
    					{

    						// I/O-only frames skip the network check and keep REDUNDANT.
    						if (!isIOFrame()) {
    							// For Network Fru, check for service network status
    							PETrace.petrace(userData, TRACE_MASKF, "BpaNetworkFru: checking network status");

    							concurrencyStatus = "NOT_REDUNDANT"; // until proven otherwise

    							try {

    								showBusy(new LocalizableText("Validating service network." + "  " + "This operation can take up to 5 minutes..."));


    								PIRVCommonUtilities rvUtility = new PIRVCommonUtilities();
    								// True means the service network validated; on false, the
    								// per-switch results read below explain the failure for the
    								// panel.
    								boolean validateResult = rvUtility.validateServiceNetwork(userData, powerDomainLocation, 0);
    								if (!validateResult) {
    									String errorData = "";
    									PETrace.petrace(userData, TRACE_MASKF, "validateServiceNetwork returned false");
    									RVCommonValidatePsnResults[] psnResults = rvUtility.getValidatePsnResults();
    									if (null != psnResults) {
    										// Counts healthy switches and notes whether failing
    										// switches sit inside or outside this power domain,
    										// while building a text list of each failing switch
    										// and port for the error panel.
    										boolean switchBadInPowerDomain = false;
    										boolean switchBadOutsidePowerDomain = false;
    										int goodSwitchCount = 0;

    										PETrace.petrace(userData, TRACE_MASKF, "psnResults.length = "+psnResults.length);

    										for (int aii=0; aii<psnResults.length; aii++) {
    											RVCommonValidatePsnResults psnEntry = psnResults[aii];
    											PETrace.petrace(userData, TRACE_MASKF, "    VLANSwitchLoc: "+psnEntry.VLANSwitchLoc);
    											PETrace.petrace(userData, TRACE_MASKF, " VLANSwitchStatus: "+psnEntry.VLANSwitchStatus);

    											// Masks to the low 32 bits so a negative PLID prints
    											// as eight unsigned hex digits; for example -1
    											// prints as 0xFFFFFFFF.
    											String msg = "0x" + Long.toHexString(psnEntry.VLANSwitchValPLID & 0x00000000ffffffffL).toUpperCase();
    											PETrace.petrace(userData, TRACE_MASKF, "VLANSwitchValPLID: "+msg);


    											if (0 != psnEntry.VLANSwitchStatus) {
    												// A failing switch counts as inside this power
    												// domain when its location starts with the power
    												// domain location; a null location counts as
    												// outside.
    												if ((null != psnEntry.VLANSwitchLoc) && psnEntry.VLANSwitchLoc.startsWith(powerDomainLocation)) {
    													// switch loc which is bad is in your same power domain
    													PETrace.petrace(userData, TRACE_MASKF, "  same power domain and status of switch is non-zero: "+psnEntry.VLANSwitchLoc);
    													switchBadInPowerDomain = true;
    												}
    												else {
    													switchBadOutsidePowerDomain = true;
    												}
    												// When the PLID resolves to a problem its reference
    												// code is listed; otherwise the raw PLID is listed
    												// in hex.
    												CommonProblem theProblem = RVUtility2.resolvePlid( psnEntry.VLANSwitchValPLID );
    												if (null != theProblem) {
    													PETrace.petrace(userData, TRACE_MASKF, "resolved VLANSwitchValPLID to problem: "+ theProblem.getProblemNumber() );
    													errorData += "Location: " + psnEntry.VLANSwitchLoc + "   Refcode: " + theProblem.getRefcode() + "\n";
    												}
    												else {
    													// display the PLID
    													PETrace.petrace(userData, TRACE_MASKF, "could not resolve PLID" );
    													errorData += "Location: " + psnEntry.VLANSwitchLoc + "   associated PLID: " + "0x"
    															   + Long.toHexString(psnEntry.VLANSwitchValPLID & 0x00000000ffffffffL).toUpperCase() + "\n";
    												}
    											}
    											else {
    												PETrace.petrace(userData, TRACE_MASKF, "  good Switch: "+psnEntry.VLANSwitchLoc);
    												goodSwitchCount += 1;
    											}

    											// Port entries are listed for every switch,
    											// including healthy ones, whenever the port status
    											// is nonzero.
    											if (null !=psnEntry.psnPortResults) {
    												for (int bii=0; bii<psnEntry.psnPortResults.length; bii++) {
    													RVCommonValidatePsnPortResults psnPortEntry = psnEntry.psnPortResults[bii];
    													PETrace.petrace(userData, TRACE_MASKF,"VLANPortNum: "+psnPortEntry.VLANPortNum);
    													PETrace.petrace(userData, TRACE_MASKF," PortStatus: "+psnPortEntry.PortStatus);
    													PETrace.petrace(userData, TRACE_MASKF,"     IPAddr: "+psnPortEntry.IPAddr);

    													String msg2 = "0x" + Long.toHexString(psnPortEntry.PortValPLID & 0x00000000ffffffffL).toUpperCase();
    													PETrace.petrace(userData, TRACE_MASKF,"PortValPLID: "+msg2);

    													PETrace.petrace(userData, TRACE_MASKF,"                       ");
    													if (0 != psnPortEntry.PortStatus) {
    														CommonProblem theProblem = RVUtility2.resolvePlid( psnPortEntry.PortValPLID );
    														if (null != theProblem) {
    															PETrace.petrace(userData, TRACE_MASKF, "resolved portValPLID to problem: "+ theProblem.getProblemNumber() );
    															errorData += "    Port: " + psnPortEntry.VLANPortNum + "   Refcode: " + theProblem.getRefcode() + "\n";
    														}
    														else {
    															// display the PLID
    															PETrace.petrace(userData, TRACE_MASKF, "could not resolve portValPlidPLID" );
    															errorData += "    Port: " + psnPortEntry.VLANPortNum + "   associated PLID: " + "0x"
    															   + Long.toHexString(psnPortEntry.PortValPLID & 0x00000000ffffffffL).toUpperCase() + "\n";
    														}
    													}
    												}
    											}
    										}

    										// Redundancy is still granted when at least one switch
    										// is good and every failing switch is inside this
    										// power domain; the user then gets the
    										// communication-loss warning and Proceed gives
    										// REDUNDANT while Delay gives DELAY. Any other mix
    										// shows the error list and gives NOT_REDUNDANT.
    										if ((0 < goodSwitchCount) &&
    											switchBadInPowerDomain && !switchBadOutsidePowerDomain) {
    											PETrace.petrace(userData, TRACE_MASKF, "we found a good switch and bad switch is in powerDomain");
    											// give the warning that maybe redundant
    											displayAllowProceed(BPA_NETWORK_WARNING);
    											// only concurrent if the do not delay was selected
    											if (!delay) {
    												PETrace.petrace(userData, TRACE_MASKF,"delay was false: set REDUNDANT");
    												concurrencyStatus = "REDUNDANT";
    											}
    											else {
    												PETrace.petrace(userData, TRACE_MASKF,"delay was true: set DELAY");
    												concurrencyStatus = "DELAY";
    											}
    										}
    										else {
    											// we were not able to determine that a redundant switch is in the same power domain
    		    								displayAllowProceed(MessageFormat.format(BPA_NETWORK_ERROR, new Object[] {errorData}));
    											concurrencyStatus = "NOT_REDUNDANT";
    										}

    									}
    									else
    									{
    										PETrace.petrace(userData, TRACE_MASKF, "psnResults was null");

    										displayAllowProceed(MessageFormat.format(BPA_NETWORK_ERROR, new Object[] { "Could not successfully determine the service network status." }));
    										concurrencyStatus = "NOT_REDUNDANT";
    									}


    								}
    								else {
    									PETrace.petrace(userData, TRACE_MASKF, "validateServiceNetwork returned true");
    									// A clean validation still warns about possible loss of
    									// HMC communication before a concurrent repair; Delay
    									// turns the answer into DELAY.
    									displayAllowProceed(BPA_NETWORK_WARNING);
    									if (!delay) {
    										PETrace.petrace(userData, TRACE_MASKF,"delay was false: set REDUNDANT");
    										concurrencyStatus = "REDUNDANT";
    									}
    									else {
    										PETrace.petrace(userData, TRACE_MASKF,"delay was true: set DELAY");
    										concurrencyStatus = "DELAY";
    									}
    								}
    							}
    							catch (Exception e) {
    								// Here, as on the other NOT_REDUNDANT panels of the network
    								// check, the answer stays NOT_REDUNDANT whichever button is
    								// chosen; the delay field still records a Delay.
    								PETrace.petrace(userData, TRACE_MASKF, "validatePSNData exception: "+e);
    								StackTraceElement[] st = e.getStackTrace();
    								for (int zii=0; zii<st.length; zii++) {
    									PETrace.petrace(userData, TRACE_MASKF, st[zii].toString()  );
    								}
    								displayAllowProceed(MessageFormat.format(BPA_NETWORK_ERROR, new Object[] { e.getMessage() }));
    								concurrencyStatus = "NOT_REDUNDANT";
    							} // end catch exception during validateServiceNetwork()

    						}
    						else { // BpaNetworkFru was an I/O Frame...
    							PETrace.petrace(userData, TRACE_MASKF, "Was an I/O Frame" );
    						}

    					} // if both pass
    					else {

    						// Only traces which condition kept the network check from running;
    						// concurrencyStatus is left as getRedundancy set it.
    						if (!(serviceableElement instanceof ePIBPAXCommCable)) {
    							PETrace.petrace(userData, "Cannot proceed: 'this.serviceableElement NOT instanceof ePIBPAXCommCable'");
    						}
    						if (!(serviceableElement instanceof BpaNetworkFru)) {
    							PETrace.petrace(userData, "Cannot proceed: 'this.serviceableElement NOT instanceof BpaNetworkFru'");
    						}
    						if (!"REDUNDANT".equals(concurrencyStatus)) {
    							PETrace.petrace(userData, "Cannot proceed: 'concurrencyStatus != DefaultBpaFru.REDUNDANT'");
    						}

    					}
    				} else {     // results.size() <= 0 no results received
    					PETrace.petrace(userData, "nothing to analyze:  results.size() has no values");
    				}
    			}
    			else {
    				PETrace.petrace(userData, "Not any of these: (!isEclipzHeDca || foundNodeEligibleDCA )");
    			}
    		}
    		else {
    			// Older frames answer with a single Hashtable: rc 0 means REDUNDANT and any other
    			// rc NOT_REDUNDANT.
    			Hashtable results = frameClient_.bpaDisplayServiceEffect(powerDomainLocation);

    			if (null != results) {
    				Integer returnCode = (Integer) results.get("ReturnCode");
    				Integer errorData = (Integer) results.get("ErrorData");

    				PETrace.petrace(userData, TRACE_MASKF, "PIBpaConcurrentMaintenance.getServiceEffect returnCode=" + returnCode + ", errorData=" + errorData);

    				if (returnCode != null) {
    					if (returnCode.intValue() == 0) {
    						concurrencyStatus = "REDUNDANT";
    					}
    					else {
    						concurrencyStatus = "NOT_REDUNDANT";
    					}
    				}

    				// Resident FRUs that are not reported as redundant get a second opinion from
    				// the opposite BPA side's power status. When that gives REDUNDANT the flag is
    				// set, so a later rc 34 from deactivation is accepted.
    				if (("NOT_REDUNDANT".equals(concurrencyStatus) || "UNKNOWN".equals(concurrencyStatus)) &&
    					(serviceableElement instanceof BpaResidentFru)) {
    					concurrencyStatus = alternateRedundancyCheck(concurrencyStatus, powerDomainLocation);
    					if (concurrencyStatus.equals("REDUNDANT")) {
    						alternateRedundancyCheckPassed = true;
    					}
    				}
    			}
    			else {
    				PETrace.petrace(userData, "-- Hashtable results = this.frameClient_.bpaDisplayServiceEffect( powerDomainLocation ) are NULL ");
    			}
    		}

    		if (!isTitanFrame) {
    			PETrace.petrace(userData, "-- PIBpaConcurrentMaintenance checking for IH BPJ concurrencyStatus is "+concurrencyStatus+" serviceableElement="+serviceableElement );
    		}
    		else {
    			PETrace.petrace(userData, "-- PIBpaConcurrentMaintenance: isTitanFrame==true, therefore, not checking for IH BPJ " );
    		}


     		// A REDUNDANT resident FRU on a frame that may have a BPJ asks the user whether a BPJ
     		// is connected; the second choice downgrades the answer to NOT_REDUNDANT. Frames of
     		// component type 6 skip this prompt, and a failure showing the panel leaves the answer
     		// unchanged.
     		if ("REDUNDANT".equals(concurrencyStatus) &&
     			!isTitanFrame &&
     			hasBPJ() &&
    			(serviceableElement instanceof BpaResidentFru)) {
    			// prompt the user if the frame has a BPJ connected

    			try {
    				PBisBPJConnected bean = new PBisBPJConnected();
    				bean.disableControl("RadioButton3");    // don't allow the "cancel" button to be enabled

    	        	GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

    	        	bean = (PBisBPJConnected) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
    		        			                                bean.getTemplateName(),
    		                                                    bean,
    		                                                    userData);

    		        if ((bean instanceof PBisBPJConnected)&&
    		        	(bean.isSecondRadioButtonSelected())) {
    		        	PETrace.petrace(userData, "-- BPJ Connected button selected - set non-concurrent");
    		        	concurrencyStatus = "NOT_REDUNDANT";
    		        }
    			}
				catch (Exception e) {
    				PETrace.petrace(userData, "PIBpaConcurrentMaintenance.getServiceEffect caught exception checking for BPJ: "+e);
    				PETrace.petrace(userData, e);
    			}
    		}

    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.getServiceEffect Exception caught: ");
    		PETrace.petrace(userData, e);
    		// Any exception escaping the branches above becomes a maintenance exception, and the
    		// status computed so far is not returned.
    		throw new ServiceableElementMaintenanceException(e);

    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.getServiceEffect concurrency status: "
    			+ concurrencyStatus);
    	return concurrencyStatus;
    }

    /**
     * No operation for the BPA.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException Never thrown here.
     */
    public void systemLevelDeactivate(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {
    	PETrace.petrace(userData, "<> PIBpaConcurrentMaintenance.systemLevelDeactivate("
    			+ powerDomainLocation + ") - NOOP");
    }

    /**
    * Obtain the BPA service lock.
    * @throws ServiceableElementMaintenanceException Thrown if an error occurred.
     */
    public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.setServiceLock");

    	lockMayHaveBeenObtained = true;    // until proven otherwise

    	// The flag above is set before the first attempt so that finalize still tries to release
    	// the lock when something fails partway; only a successful resetServiceLock clears it.
    	try {
    		boolean retry;

    		do    {
    			retry = false;
    			showBusy(new LocalizableText("Setting BPA service lock"));

    			try   {

    				Hashtable results = frameClient_.bpaLockAction(SET_LOCK);

    				destroyBusy();

    				if (null != results) {
    					Integer returnCode = (Integer) results.get("ReturnCode");
    					Integer errorData = (Integer) results.get("ErrorData");
    					// Identity of the current lock holder, compared below with this HMC's own
    					// identity when the lock is reported as held.
    					String owningMTMS = (String) results.get("OwningEntryMtms");

    					PETrace.petrace(userData, "PIBpaConcurrentMaintenance.setServiceLock returnCode=" + returnCode + ", errorData=" + errorData);
    					PETrace.petrace(userData, "lock owner: "+owningMTMS);


    					if (returnCode != null) {
    						int rc = returnCode.intValue();
    						if (rc != 0) {
								PETrace.petrace(userData, "BPA lock attempt failed with rc=" + rc);
    							// 38 == locked by another hmc
    							// in this case, check to see if we already own it
    							// and if so, then don't worry about it at all (we already own it)
    							if (38 == rc) {
    			    			    // rc 38 counts as success when the owner equals this HMC's
    			    			    // type+model*serial, such as TTTTMMM*1234567 for type TTTT,
    			    			    // model MMM and serial 1234567, with nothing between type and
    			    			    // model.
    			    			    HMC hmc = HMC.getHMC();

    								String thisHmcLockName = hmc.getMachineType() + hmc.getMachineModel() + "*" + hmc.getMachineSerial();
    								PETrace.petrace(userData, "thisHmcLockName: [" + thisHmcLockName + "]");
    								if (thisHmcLockName.equals(owningMTMS)) {
    									PETrace.petrace(userData, "we already own the lock: [" + thisHmcLockName + "]");
    								}
    								else {
    									retry = displayFailureDisableProceed("The BPA service lock is currently held by another HMC");
    								}
    							}
    							else {
    								// Proceed is disabled on every lock failure, so the loop runs
    								// until the lock is held or the user delays; after a Delay the
    								// method returns normally without the lock.
    								retry = displayFailureDisableProceed("The BPA service lock could not be obtained");
    							}
    						}
    					} else {
    						PETrace.petrace(userData, "BPA lock attempt failed; no rc returned???");
    						retry = displayFailureDisableProceed("The BPA service lock could not be obtained");
    					}
    				}
    			} catch (Exception lockException) {
    				PETrace.petrace(userData, "Exception caught trying to obtain BPA lock: " + lockException);
    				PETrace.petrace(userData, lockException);
    				retry = displayFailureDisableProceed("Exception caught trying to obtain BPA lock: " + lockException);
    			}
    		}
    		while (retry);
    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.setServiceLock Exception caught: " + e);
    		PETrace.petrace(userData, e);
    		if (e instanceof ServiceableElementMaintenanceException) {
    			throw (ServiceableElementMaintenanceException) e;
    		} else {
    			throw new ServiceableElementMaintenanceException(e);
    		}
    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.setServiceLock");
    }

    /**
    * Release (or reset) the BPA service lock.
    * @throws ServiceableElementMaintenanceException Thrown if an error occurred.
     */
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException {
    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.resetServiceLock(" + powerDomainLocation + ")");

    	try {
    		boolean retry;

    		do    {
    			retry = false;
    			showBusy(new LocalizableText("Resetting BPA service lock"));

    			try   {
    		        Hashtable results;
    				// rvType RESET_SERVICE_LOCK sends RESET_LOCK; any other value, or no entry at
    				// all, sends CLEAR_LOCK.
    				String serviceAction = (String) userData.get("rvType");

    				if (null != serviceAction) {
    					if (serviceAction.equals("RESET_SERVICE_LOCK")) {
    						results = frameClient_.bpaLockAction(RESET_LOCK);
    					}
    					else {
    						results = frameClient_.bpaLockAction(CLEAR_LOCK);
    					}
    				}
    				else {
    					results = frameClient_.bpaLockAction(CLEAR_LOCK);
    				}

    				destroyBusy();

    				if (null != results) {
    					Integer returnCode = (Integer) results.get("ReturnCode");
    					Integer errorData = (Integer) results.get("ErrorData");

    					PETrace.petrace(userData, "PIBpaConcurrentMaintenance.resetServiceLock returnCode=" + returnCode + ", errorData=" + errorData);

    					if (returnCode != null) {
    						int rc = returnCode.intValue();
    						// Failures are only traced: retry is never set and the inner catch
    						// takes every exception, so the command runs once and errors do not
    						// reach the caller. lockMayHaveBeenObtained is cleared only on rc 0.
    						if (rc != 0) {
    							PETrace.petrace(userData, "Resetting BPA service lock failed with rc=" + rc);
    						}
    						else {
    							lockMayHaveBeenObtained = false;
    						}
    					} else {
    						PETrace.petrace(userData, "BPA resetServiceLock did not return any rc???  Continuing...");
    					}
    				}
    			} catch (Exception e) {
    				PETrace.petrace(userData, "Exception caught from BPA resetServiceLock: " + e);
    				PETrace.petrace(userData, e);
    			}
    		}
    		while (retry);
    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.resetServiceLock Exception caught: " + e);
    		PETrace.petrace(userData, e);
    		if (e instanceof ServiceableElementMaintenanceException) {
    			throw (ServiceableElementMaintenanceException) e;
    		} else {
    			throw new ServiceableElementMaintenanceException(e);
    		}
    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.resetServiceLock(" + powerDomainLocation + ")");
    }



    /**
     * No operation for the BPA.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException Never thrown here.
     */
    public void systemLevelActivate(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {
    	PETrace.petrace(userData, "<> PIBpaConcurrentMaintenance.systemLevelActivate("
    			+ powerDomainLocation + ") - NOOP");
    }

    /**
     * Show the Indicator of the given part.
     * @param fruLocation The location of the fru relative to the frame.
     * @param indicatorState Either ID_OFF or ID_ON.
     * @throws ServiceableElementMaintenanceException Thrown if the activation failed.
     */
    public void identify(String fruLocation, int indicatorState)
    throws ServiceableElementMaintenanceException {
    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.identify(" + fruLocation + ","
                + indicatorState + ")");

    	// A part has an identify LED only when it is not a resident FRU and its HAS_LED property
    	// is TRUE; the four P7 IH subtypes always count as having one. Without an LED the call
    	// only traces.
    	boolean hasLed = ((null != serviceableElement ) && !(serviceableElement instanceof BpaResidentFru )) && ((null != serviceableElement.getProperty("HAS_LED") ) && ((Boolean) serviceableElement.getProperty("HAS_LED")).booleanValue());

    	if ((serviceableElement instanceof P7IhBpaBpr)  ||
    			(serviceableElement instanceof P7IhBpaBpd)  ||
            	(serviceableElement instanceof P7IhBpaBpc) ||
    			(serviceableElement instanceof P7IhBpaBpf)){
    		hasLed = true;
    	}

    	if (hasLed) {
    		try {
    			// 1 selects the turning-on text and any other value the turning-off text; the
    			// state itself is passed on unchanged.
    			if (indicatorState == 1) {
    				PETrace.petrace(userData,
    						"PIBpaConcurrentMaintenance.identify (ID_ON) turning on LED at location: " + fruLocation);
    				showBusy(new LocalizableText("Turning on LED at location" + ": " + fruLocation));
    			} else {
    				PETrace.petrace(userData,
    						"PIBpaConcurrentMaintenance.identify (ID_OFF) turning on LED at location: " + fruLocation);
    				showBusy(new LocalizableText("Turning off LED at location" + ": " + fruLocation));
    			}

    			// A delegate installed with setIdentifyInterface takes precedence; otherwise the
    			// frame client is told to set the one location to the given state, with 2 passed
    			// as the third value.
    			if (null != identifyInterface) {
    				PETrace.petrace(userData,
    						"PIBpaConcurrentMaintenance.identify fruLocation: " + fruLocation
    						+ " and indicatorState: " + indicatorState);

    				identifyInterface.identify(fruLocation, indicatorState);

    			} else {
    				PETrace.petrace(userData,
    						"PIBpaConcurrentMaintenance.identify setIdentifyLEDs for : " + fruLocation);

    				frameClient_.setIdentifyLEDs(new String[] {fruLocation}, new Integer[] { new Integer(indicatorState) },
                            new Integer[] { new Integer(2) });
    			}
    			destroyBusy();
    		} catch (Exception toss) {
    			PETrace.petrace(userData, "!!!PIBpaConcurrentMaintenance.identify exception caught - ignorning");
    			PETrace.petrace(userData, toss);

    		} finally {
    			destroyBusy();
    		}
    	} else {
    		PETrace.petrace(userData, "PIBpaConcurrentMaintenance.identify bypassing identify (hasLed == false)");
    	}
    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.identify");
    }

    /**
     * Activate the given field replaceable unit.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException Thrown if the activation failed.
     */
    public void elementLevelActivate(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {

		boolean retry = false;
		boolean directaccess = directAccess();
    	String message = null;

    	// P7 IH parts use getPowerDomainLocationForP7IH, which keeps the original location for
    	// redundant BPF and BPR parts; all other parts get the general override.
    	if (isP7Ih) {
    		powerDomainLocation = getPowerDomainLocationForP7IH(powerDomainLocation);
    	}
    	else {
    		powerDomainLocation = overrideLocation(powerDomainLocation);
    	}
    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.elementLevelActivate(" + powerDomainLocation + ")");

    	boolean monitoringTurnedOff = false;

    	// The problem monitor is cleared before activation. If it is running it is stopped during
    	// the BPC phase and restarted before each activate command.
    	ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
    	if (pm != null) {
    		pm.clear();
    	}

    	boolean needToWait = false;


    	try {
    		// P7IH BPF is activated without the BPC synchronization checks
    		if ((null != serviceableElement) &&
    			(serviceableElement instanceof BpaResidentFru) &&
    			!(serviceableElement instanceof P7IhBpaBpf))
    		{
                // turn off problem monitoring during the BPC processing
    			if (pm != null && pm.isStarted()) {
    				// Recorded so the monitor is only restarted later when this method was the one
    				// that stopped it.
    				pm.stop();
    				monitoringTurnedOff  = true;
    			}

    			if (!directaccess) {
    				// Only the panel-driven path waits an extra 5 minutes after a successful
    				// activation.
    				needToWait = true;
    			}


    			// BPC phase: for BPC parts, wait for the primary FSP connection and resync
    			// passwords; for every resident FRU except P7 IH BPF, wait for the BPC to be ready
    			// for code update; for BPC parts, check health and align code levels. It repeats
    			// while the user picks Retry and runs once in direct access mode or after Delay.
    			do {
    				retry = false;

    				PIRVMethods bpcSyncer = null;

    				boolean isBpcReady = false;

    				showBusy(new LocalizableText("Waiting up to 30 minutes for BPC communications to be established."));

    				// resyncPassword return codes:
    				// RC=0  password resync is successful
    				// RC=5  Both BPC sides are connected and retry was not needed.
    				try {

						// Only BPC parts need the connection wait and the password resync.
						if ((serviceableElement instanceof PIBPABpc) ||
							(serviceableElement instanceof ePIBPABpc) ||
							(serviceableElement instanceof P7IhBpaBpc)
						   ) {
							try {

								showBusy(new LocalizableText("Waiting up to 30 minutes for managed machine communications to be established."));

    					    	FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);

								PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.elementLevelActivate: waiting on FSP connection.");

								boolean connected = fspConnectionMonitor.isPrimaryFspConnected();

								if (!connected) {
									// Polls every 10 seconds, at most 180 times, so up to 30
									// minutes; a system still not connected is only traced and
									// processing continues.
									int aii = 0;
									while (!connected && aii < 180) {
										try {
											Thread.sleep(10 * 1000);
										} catch (InterruptedException toss) { }

										connected =
											fspConnectionMonitor.isPrimaryFspConnected();
										aii++;
									}
								}

								if (!connected) {
									PETrace.petrace(userData, TRACE_MASKT, "Managed system not connected after 30 mins - redisplay EPO on panel");
								}

								showBusy(new LocalizableText("Waiting up to 30 minutes for BPC communications to be established."));



								PETrace.petrace(userData, "-- creating console client for re-sync password call..." );

								PIHSCClientObjectFactory s_clientFactory = PIHSCClientObjectFactory.getInstance();
								PIHSCConsoleClient consoleClient = s_clientFactory.createConsoleClient();

								final int MAX_WAIT = 30;			// wait for up to 30 minutes in one min increments
								int loopCount = 0, rcode = 5;

								// Calls resyncPassword once a minute, up to 30 times. rc 0 (resync
								// worked) and 5 (both sides already connected) end the loop; any
								// other rc keeps polling. If no attempt succeeds, loopCount
								// reaches MAX_WAIT and the resync failure panel is shown.
								for (loopCount = 0; loopCount < MAX_WAIT; loopCount++) {

									rcode = consoleClient.resyncPassword(bpaFrameName);


				    		    	PETrace.petrace(userData, "-- return value from re-sync password call is: " + rcode);

				    		    	if ( rcode == 0) {
				    		    		PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate resyncPassword() call worked after " + loopCount +" minutes");
				    		    		break;									// call worked
				    		    	}

				    		    	PETrace.petrace(userData, "Iteration <" + loopCount +">: rc from resyncPassword command poll is: " + rcode);

				    		    	if ( rcode == 5) {

				    		    		PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate resyncPassword() indicates both BPCs are connected after " + loopCount +" delay loop iterations.");
				    		    		break;									// drop out of the loop
				    		    	}

				    		    	try
				    		    	{
				    		    		PETrace.petrace(userData, "-- delaying 1 minute for next re-sync password command attempt...");

				    		    		Thread.sleep(60000);
				    		    	}
				    		    	catch (InterruptedException ie){ }

								}

								if (loopCount >= MAX_WAIT) {
				    		    		PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate: resyncPassword() timeout, last rc was " + rcode);

				    		    		// Proceed is disabled, so the user can only retry the
				    		    		// whole BPC phase or delay.
				    		    		message = CANNOT_RESYNC_PASSWORDS;
				    					retry = displayFailureDisableProceed(message);
								}

							}
							catch(Exception pie) {

								// Any failure in the connection wait or the resync shows the same
								// resync failure panel; only the trace text differs.
								if (pie instanceof PIHscClientException) {
				    		    	PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate CIM exception caught during password resync" + pie);
				    		    	PETrace.petrace(userData, pie);
								}
				    		    else {
					    		    	PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate general exception caught during password re-sync" + pie);
					    		    	PETrace.petrace(userData, pie);
					    		}

			    			    	message = CANNOT_RESYNC_PASSWORDS;
			    					retry = displayFailureDisableProceed(message);
							}
						}


						// Checks readiness once at once, then up to six more times at 5-minute
						// intervals, so up to 30 minutes, building a new PIRVMethods for every
						// check. An HException on a check is traced and the wait goes on; a BPC
						// that never becomes ready does not stop processing.
						try  {
		        			PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate: get BPC ready for Code Update, BPA Frame: " + bpaFrameName);
		    				bpcSyncer = new PIRVMethods( bpaFrameName, false );
		   					if (bpcSyncer.readyForUpdate()) {
		   						isBpcReady = true;
		   						PETrace.petrace(userData, "BPC is ready without waiting.");
		   					} else {
		   						PETrace.petrace(userData, "BPC is not ready initially - need to wait.");
		   					}
		        		}
		        		catch (HException he) {
		        			PETrace.petrace(userData, "HException caught checking initial BPC readiness: " + he);
		        			PETrace.petrace(userData, he);
		        		}

		        		for (int aii = 0; aii < 6 && !isBpcReady; aii++) {

		        			try {
		        				Thread.sleep(5 * 60 * 1000);
							} catch (InterruptedException toss) { }
		        			try {
		        				bpcSyncer = new PIRVMethods( bpaFrameName, false );
		        				if (bpcSyncer.readyForUpdate()) {
		        					isBpcReady = true;

		        					PETrace.petrace(userData, "BPC ready after " + ((aii + 1) * 5) + " minute wait.");
		        				} else {
		        					PETrace.petrace(userData, "BPC not ready after " + ((aii + 1) * 5) + " minute wait.");
		        				}
		        			}
		        			catch (HException he) {
		        				PETrace.petrace(userData, "HException caught checking BPC readiness: " + he);
		        				PETrace.petrace(userData, he);
		        			}
		        		}

		    		} catch (Throwable e) {
		    			PETrace.petrace(userData, "unexpected exception caught querying BPC readiness: " + e);
		    			PETrace.petrace(userData, e);
		    		} finally {
		    			destroyBusy();
		    		}

		    		// test and synchronize the BPC code levels
					if ( (serviceableElement instanceof PIBPABpc) ||
  							 (serviceableElement instanceof ePIBPABpc) ||
  							 (serviceableElement instanceof P7IhBpaBpc)
  							 ) {

						// Health and code-level checks are skipped after a Delay and in direct
						// access mode. A null bpcSyncer, meaning no PIRVMethods could be built,
						// counts as an unhealthy BPC.
						if (!delay && !directaccess) {

							StringBuffer errorMsg = new StringBuffer();
							if (null == bpcSyncer || !bpcSyncer.isHealthy(errorMsg)) {
								// failed the health check of the BPC
								PETrace.petrace(userData, "The health check of the BPC Failed - " + errorMsg.toString());
								message = MessageFormat.format(HEALTH_CHECK_FAILED, new Object[] { errorMsg.toString() });
								retry = displayFailureAllowProceed(message);
							}
							else {

								boolean codeLevelsEqual = true;
								boolean codeLevelsTested = false;
								try {
									boolean waitingAdditionalTime = false;
									// Up to three tries, each failure followed by a 5-minute wait,
									// so three failures leave codeLevelsTested false after about
									// 15 minutes.
									for (int bii = 0; !codeLevelsTested && (3 > bii); bii++) {
										try {
											codeLevelsEqual = bpcSyncer.areCodeLevelsEqual();
											codeLevelsTested = true;
				        				} catch (Exception e) {
					    					PETrace.petrace(userData, "Exception determining code levels equality, wait 5 mins and retry: " + e);
					    					PETrace.petrace(userData, e);
											// The busy text is only changed on the first failure;
											// later failures keep it.
											if (!waitingAdditionalTime) {
												waitingAdditionalTime = true;
												destroyBusy();
												showBusy(new LocalizableText("Waiting additional time for BPC communications to be established."));
											}
											try {
												Thread.sleep(5 * 60 * 1000);
											} catch (InterruptedException toss) { }
										}

									}
				        		} finally {

				        			destroyBusy();
				        		}

				        		// Not being able to compare levels allows Proceed, so the user may
				        		// go on with levels that might differ.
				        		if (!codeLevelsTested) {
				        			PETrace.petrace(userData, "Could not determine if BPC code levels are equal after 15 additional mins");

				        			message = CANNOT_DETERMINE_BPC_LEVEL;
				    				retry = displayFailureAllowProceed(message);
				        		}
				        		else if (!codeLevelsEqual) {

				        			showBusy(new LocalizableText("Synchronizing BPC code levels. This may take up to 1 hour."));

				 					try {
				 						// The replaced side takes its code from the other one: a
				 						// side-A BPC is synchronized from side B and any other
				 						// side from side A. The three branches differ only in the
				 						// class used to read the side.
				 						if (serviceableElement instanceof PIBPABpc ) {
					    					if (((PIBPABpc)serviceableElement).getSide().equals("SIDE_A")) {
					    						PETrace.petrace(userData, "PIBPABpc: Side-A BPC updated. Copying side-B BPC code level to side-A");
					    					    bpcSyncer.synchronizeFSPSides("SIDE_B");
						    					destroyBusy();
						    				}
						    				else {
					    						PETrace.petrace(userData, "PIBPABpc: Side-B BPC updated. Copying side-A BPC code level to side-B");
					    					    bpcSyncer.synchronizeFSPSides("SIDE_A");
					    						destroyBusy();
						    				}
					    				}
				 						else if (serviceableElement instanceof ePIBPABpc) {
				 							if (((ePIBPABpc)serviceableElement).getSide().equals("SIDE_A")) {
					    						PETrace.petrace(userData, "ePIBPABpc: Side-A BPC updated. Copying side-B BPC code level to side-A");
					    					    bpcSyncer.synchronizeFSPSides("SIDE_B");
						    					destroyBusy();

					    					}
						    				else {
					    						PETrace.petrace(userData, "ePIBPABpc: Side-B BPC updated. Copying side-A BPC code level to side-B");
					    					    bpcSyncer.synchronizeFSPSides("SIDE_A");
					    						destroyBusy();

						    				}

				 						}

				 						else if (serviceableElement instanceof P7IhBpaBpc ) {
				 							if (((P7IhBpaBpc)serviceableElement).getSide().equals("SIDE_A")) {
					    						PETrace.petrace(userData, "P7IhBpaBpc: Side-A BPC updated. Copying side-B BPC code level to side-A");
					    					    bpcSyncer.synchronizeFSPSides("SIDE_B");
						    					destroyBusy();

					    					}
						    				else {
					    						PETrace.petrace(userData, "P7IhBpaBpc: Side-B BPC updated. Copying side-A BPC code level to side-B");
					    					    bpcSyncer.synchronizeFSPSides("SIDE_A");
					    						destroyBusy();

						    				}

				 						}
				    				} catch (Exception e) {
					    					PETrace.petrace(userData, "Exception caught synchronizing BPC code levels: " + e);
					    					PETrace.petrace(userData, e);
					    					message = "The following error has occurred synchronizing the BPC code levels:\n\n" + e.toString();

					    					// A synchronization failure disables Proceed, so the
					    					// BPC phase is retried or the procedure delayed.
					    					retry = displayFailureDisableProceed(message);
				        			} finally {
				        				destroyBusy();
				        			}
				        		}
							}
						}
					}
    			}
    			while ((retry == true) && !delay && !directaccess);
    		}
    		// end of BPC processing

    		if (!delay) {

    			// The activate phase runs only if the user did not delay during the BPC phase; it
    			// repeats while the user picks Retry.
    			do {
    				retry = false;

    				showBusy(new LocalizableText("FRU level activate for location" + ": " + powerDomainLocation));
    				message = null;
    				Hashtable results = null;
    				try {

    					Integer returnCode = null, errorData = null;

    					// BPC activation does not run an ACDL
    					if (!((serviceableElement instanceof PIBPABpc) ||
    						      (serviceableElement instanceof ePIBPABpc))) {
    						// Non-BPC parts reset the ACDL state and subscribe to ACDL status
    						// events (305) before the command is sent; waitForACDLComplete later
    						// consumes the events that arrive.
    						acdlReturnCode = acdlNotDone;             // mark not done

    						// subscribe to the event notifications...
    						subscribeToAsyncEvents(305);
    					}

    					// rc 34 ("BPA_mb_InvalidState") can be returned right after the activation,
    					// so wait 5 mins and try once more
    		    		for (int aii=0; aii < 2; aii++) {

    		    			// The monitor is restarted before each attempt and stopped again
    		    			// before the 5-minute wait, so the wait itself is not monitored.
    		    			if (monitoringTurnedOff) {
    		    				pm.clear();
    		    				pm.start();
    		    			}

    						results = frameClient_.bpaFruLevelActivate(powerDomainLocation);

    						// The loop ends on a null result, a missing rc, any rc in direct
    						// access mode, or any rc other than 34. Only rc 34 on the panel path
    						// leads to the single 5-minute wait and a second attempt.
    						if (null == results) {
    							PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate results was null");
    							break;
    						}

    						returnCode = (Integer) results.get("ReturnCode");
       						if (returnCode != null) {
       							PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=" + returnCode.intValue());
       						}
       						else {
       							PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=null");
       						}


    						if (returnCode == null) {
    							break;
    						}

    						// 34 == "BPA_mb_InvalidState"
    						if (directaccess || (34 != returnCode)) {
    							break;
    						}

    						PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=" + returnCode + ", waiting 5 mins and retrying");

    						if (monitoringTurnedOff) {
    							pm.stop();
    							pm.clear();
    						}

    						try {
    							Thread.sleep(5 * 60 * 1000);
    						} catch (InterruptedException toss) { }

    					}  // end of for loop: try 2 (mb_InvalidState) times
    					destroyBusy();

    					if (null != results)
    					{
    						// Re-reads the codes of the last attempt; after two rc 34 answers that
    						// rc is reported as a failure.
    						returnCode = (Integer) results.get("ReturnCode");
    						errorData = (Integer) results.get("ErrorData");

    						PETrace.petrace(userData, "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=" + returnCode + ", errorData=" + errorData);
    						if (returnCode != null) {
    							int rc = returnCode.intValue();
    							if (rc != 0) {
    								PETrace.petrace(userData, "BPA elementLevelActivate failed with rc=" + rc);
    								if (directaccess) {
    									throw new ServiceableElementMaintenanceException("BPA elementLevelActivate failed with rc="+rc );

    								} else {
    									retry = displayFailureAllowProceed("BPA elementLevelActivate failed with rc="+rc);
    								}

    							}

    							else {
    								// BPC activation has no ACDL to wait for
    								if (!((serviceableElement instanceof PIBPABpc) ||
    									(serviceableElement instanceof ePIBPABpc))) {
    									// Blocks until the ACDL reports status 0, or throws
    									// ACDL_TIMEOUT or ACDL_FAILURE, which the catch below
    									// turns into the ACDL error panel.
    									waitForACDLComplete();
    								}


    								// Extra 5-minute pause after a successful activation, only on
    								// the panel-driven path.
    								if (needToWait) {
					    				LocalizableText oLt = new LocalizableText("Waiting"+" "+"5"+" "+"minutes"+" "+"for"+" "+"activation"+" "+"to"+" "+"complete.");
					    				showBusy(oLt);
										try {
											Thread.sleep(5 * 60 * 1000);
										} catch (InterruptedException toss) { }
										destroyBusy();
    								}
    							}
    						}
    						else {
    							PETrace.petrace(userData, "BPA elementLevelActivate did not return any rc???  Continuing...");
    						}
       					}
    				} catch (Exception e) {
    					PETrace.petrace(userData, "Exception caught from BPA elementLevelActivate: " + e);
    					PETrace.petrace(userData, e);
    					if (directaccess) {
    						PETrace.petrace(userData, "direct access set for elementLevelActivate - rethrowing exception");
    						throw e;
    					} else {
    						// ACDL timeout and failure show the ACDL panel, which always answers
    						// false, so the activate loop ends; any other exception offers Retry
    						// or Delay.
    						if (e instanceof  ServiceableElementMaintenanceException) {

    							if ( e.getMessage().equals(ACDL_TIMEOUT) ||  e.getMessage().equals(ACDL_FAILURE)) {

    								retry = displayAcdlErrors(acdlEventTable, BPA_UNIT );
    							}
    							else {
    								retry = displayFailureDisableProceed("Exception caught from BPA elementLevelActivate: " + e);
    							}
    						}
    						else {
    							retry = displayFailureDisableProceed("Exception caught from BPA elementLevelActivate: " + e);

    						}
    					}
    				} finally {
    					destroyBusy();
    				}
    			} while (retry == true);
    		}

    		// BPC parts on the panel path end with the password resync notice; failing to show it
    		// throws, and the outer catch wraps that as a maintenance exception.
    		if (((serviceableElement instanceof PIBPABpc) ||
    			(serviceableElement instanceof ePIBPABpc)) && !directaccess) {

    			TextOnlyDataBean bean = new PBBPAPasswordResync10();
    			Map displayMap = new HashMap();

    			bean.setDataMap(displayMap);

    			try {
    				GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
    				bean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

    			} catch (Exception e) {
    				PETrace.petrace(userData, "<-! guiHandle.replace exception caught: " + e);
    				PETrace.petrace(userData, e);
    				throw new ServiceableElementException(e);
    			}

    		}

    	} catch (Exception e) {
    		PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.elementLevelActivate Exception caught: " + e);
    		PETrace.petrace(userData, e);
    		if (e instanceof ServiceableElementMaintenanceException) {
    			throw (ServiceableElementMaintenanceException) e;
    		} else {
    			throw new ServiceableElementMaintenanceException(e);
    		}
    	} finally {
    		destroyBusy();
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.elementLevelActivate(" + powerDomainLocation + ")");
    }


    /**
     * Power off the cage.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException
     */
    public void powerOffCage(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {

    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.powerOffCage(" + powerDomainLocation + ")");


    	int cageId = -1;
    	int j = 0;
    	try {
    		// Powers off every installed cage whose location starts with the power domain location
    		// and records its index in frameIds, packed from the front, with unused entries left
    		// at -1 for powerOnCage. Example: with three cages where only indexes 0 and 2 match,
    		// frameIds becomes [0, 2, -1].
    		frameCageInfoArray = frameClient_.getFrameCageInfo();


    		frameIds = new int[frameCageInfoArray.length];
    		Arrays.fill(frameIds, -1);
    		PETrace.petrace(userData, TRACE_MASKF, "powerOffCage: frameCageInfoArray.length is "+frameCageInfoArray.length  );
    		for (int i = 0; i < frameCageInfoArray.length; i++) {

    			PETrace.petrace(userData, TRACE_MASKF, "powerOffCage: frameCageInfoArray["+i+"] cage status="+frameCageInfoArray[i].getCageStatus()  );

    			// Status 255 marks a cage that is not installed; such cages are skipped.
    			if ( frameCageInfoArray[i].getCageStatus() != NOT_INSTALLED )
    			{

    				PETrace.petrace(userData, TRACE_MASKF, "powerOffCage: frameCageInfoArray["+i+"] locationCode is "+ frameCageInfoArray[i].getLocCode()  );

    				if (frameCageInfoArray[i].getLocCode()!= null && (frameCageInfoArray[i].getLocCode()).startsWith(powerDomainLocation)) {

    					// Any parse or power-off failure stops the loop and is rethrown wrapped;
    					// cages handled before it are not revisited.
    					cageId = Integer.parseInt(frameCageInfoArray[i].getCageNumber());

    			        frameClient_.powerOffCage(cageId);

    				    j= j+1;

   						frameIds[ j-1 ] = i;
    					PETrace.petrace(userData, TRACE_MASKF, "powerOffCage: found target in frame slot " + i  );
    				}
    			}
    		}
    	} catch (Exception e) {
    		throw new ServiceableElementMaintenanceException(e);
    	}

    	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.powerOffCage(" + powerDomainLocation + ")");
    }


    /**
     *Power on the cage.
     * @param powerDomainLocation The location of the frame
     * @throws ServiceableElementMaintenanceException
     */
    public void powerOnCage(String powerDomainLocation)
    throws ServiceableElementMaintenanceException {

    	PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.powerOnCage(" + powerDomainLocation + ")");

    	try {

    		Vector cageNames = new Vector();
    		Vector cecMtms = new Vector();


    		// Uses the cages recorded by the latest powerOffCage on this instance. A null location
    		// powers on all of them; otherwise only those whose location starts with the given
    		// location. Names and owner MTMS are passed as two parallel vectors in the same order.
    		if (powerDomainLocation == null) {
    			for (int i = 0; i < frameIds.length ; i++) {

    				if (frameIds[i] < 0) {
    					continue;
    				}
    				cageNames.add(frameCageInfoArray[ frameIds[i] ].getCageName());
    				cecMtms.add(frameCageInfoArray[ frameIds[i] ].getOwnerMtms());
        			PETrace.petrace(userData, TRACE_MASKF, "powerOnCage: no domain specified, last CEC in frame slot  " + i    );
    			}
    			frameClient_.powerOnCage(cageNames,cecMtms);
        		PETrace.petrace(userData, TRACE_MASKF, "powerOnCage: no domain specified using cage:" + cageNames );
        		PETrace.petrace(userData, TRACE_MASKF, "powerOnCage: no domain specified using cecMtms  " + cecMtms   );
    		} else {

    			for (int i = 0; i < frameIds.length ; i++) {

    				if (frameIds[i] < 0) {
    					continue;
    				}
    				if (frameCageInfoArray[ frameIds[i] ].getLocCode() != null && frameCageInfoArray[ frameIds[i] ].getLocCode().startsWith(powerDomainLocation)) {
    					cageNames.add(frameCageInfoArray[frameIds[i]].getCageName());
    					cecMtms.add(frameCageInfoArray[ frameIds[i] ].getOwnerMtms());
    					PETrace.petrace(userData, TRACE_MASKF, "powerOnCage: found CEC in frame slot " + i    );
    				}
    			}
    			frameClient_.powerOnCage(cageNames,cecMtms);
    			PETrace.petrace(userData, TRACE_MASKF, "powerOnCage: using cage:" + cageNames );
    			PETrace.petrace(userData, TRACE_MASKF, "powerOnCage: using cecMtms  " + cecMtms   );

    		}

    	} catch (Exception e) {
    		throw new ServiceableElementMaintenanceException(e);
    	}
     	PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.powerOnCage(" + powerDomainLocation + ")");
    }


    /**
     * Installs the delegate that identify uses in place of the frame client's LED command; passing
     * null makes identify use the frame client again.
     */
    public void setIdentifyInterface(ServiceableElementMaintenance sem)
    {
    	identifyInterface = sem;
    }


    /**
     * Shows the busy dialog through the display handle in userData. Any failure, including a
     * missing handle, is ignored so the hardware step still runs.
     */
    protected void showBusy(LocalizableText msg) {
       try {

    	   GenericGui guiHandle =
          (GenericGui) userData.get("DISPLAY_HANDLE");

    	   guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."),
        		msg,
        		 userData);
    	} catch (Exception e) { }
    }

    /**
     * Removes the busy dialog and ignores failures, which lets callers call it more than once,
     * such as right after a command and again in finally.
     */
    protected void destroyBusy() {
	   try {
	       GenericGui guiHandle =
	          (GenericGui) userData.get("DISPLAY_HANDLE");

		   guiHandle.destroyBusyDialog(userData);
	   } catch (Exception e) { }
   }



   /**
    * Shows msg as a busy dialog and blocks for waitTime seconds; the dialog is left up for the
    * next step to replace or remove, and an interrupt ends the wait early.
    */
   private void showAndWait(LocalizableText msg, int waitTime)
   {
	   	try {
		   showBusy(msg);
		   PETrace.petrace(userData, TRACE_MASKF, "Display to user the message: "+msg.toString());
		   int sleepTime = waitTime*1000;
		   Thread.sleep(sleepTime);
		   PETrace.petrace(userData, TRACE_MASKF, "Give user "+   sleepTime/1000  +" seconds to read the message: "+msg.toString());
   		} catch (InterruptedException e) {
   		}
   }



    /**
     * Return an updated location based on the fruname.
     *
     * @param source The location code to be analyzed.
     *
     * @return The updated location.
     */
    protected String overrideLocation(String source)
    {
        // Rewrites the location from the element's COMMAND_TARGET property, or MES_COMMAND_TARGET
        // during MES install or remove. An override starting with U and containing a dot replaces
        // the source; any other replaces everything from the first dash. Example:
        // U1234.001.ABC1234-P1-C2 with override P2 gives U1234.001.ABC1234-P2, and a source
        // without a dash gets -P2 appended.
        String target = source;
        PETrace.petrace(userData, "PIBpaConcurrentMaintenance.overrideLocation source=" + source);

        if (null != serviceableElement)
        {
            Map fruProps = serviceableElement.getProperties();

            if (null != fruProps)
            {
                String locationOverrideKey = "COMMAND_TARGET";

            	if (null != userData) {
    				String taskType = (String) userData.get("rvType");
    				PETrace.petrace(userData, "PIBpaConcurrentMaintenance.overrideLocation taskType=" + taskType);
    				if (null != taskType) {
        				if (taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
        					taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
        					locationOverrideKey = "MES_COMMAND_TARGET";
        				}
    				}
         		}

                String overrideSuffix = (String) fruProps.get(locationOverrideKey);

                PETrace.petrace(userData, "PIBpaConcurrentMaintenance.overrideLocation overrideSuffix=" + overrideSuffix);

                if (overrideSuffix != null) {
                	if (overrideSuffix.startsWith("U") && overrideSuffix.indexOf('.') != -1) {
						target = overrideSuffix;
					} else {
						int dash = source.indexOf("-");

						if (dash != -1) {
							target = source.substring(0, dash);
						}

						target = target + "-" + overrideSuffix;
					}
				}

                PETrace.petrace(userData, "PIBpaConcurrentMaintenance.overrideLocation source=" +
                                source + ", target=" + target);
            }
        }

        // With no element, no properties or no override the source is returned unchanged.
        return target;
    }


    /**
     * Releases a lock that may still be held when the object is collected, unless this task is
     * itself a SET_SERVICE_LOCK action; with no rvType nothing is released. The flag is cleared
     * first so the release is tried once, and any failure is only traced.
     */
    protected void finalize()
		throws Throwable {
    	try {
    		if (lockMayHaveBeenObtained) {
    			lockMayHaveBeenObtained = false;
    			PETrace.petrace(userData, "in finalize, unconditionally freeing BPA lock");

    			String serviceAction = (String) userData.get("rvType");

    			if (null != serviceAction)  {
    				if (!serviceAction.equals("SET_SERVICE_LOCK"))  {
    					resetServiceLock((String) serviceableElement.getProperty("LOCATION"));
    				}
    			}

    		}
    	} catch (Exception toss) {
    		PETrace.petrace(userData, "in finalize, exception freeing BPA lock - ignorning: " + toss);
    		PETrace.petrace(userData, toss);
    	}
    }


	// If direct access is set (or the current state is ISOLATE),
	// just do what the hmc says to do...no flow through the state machine.
	protected boolean directAccess()
	{
		// directAccessSetting comes from the superclass; when it is false, being in the ISOLATE
		// state also counts. Callers use a true answer to throw on failures instead of showing
		// panels.
		boolean retval = false;

		if (directAccessSetting)
		{
			retval = true;
		}
		else {
			String currentState = (String) userData.get("CURRENT_STATE_VARIABLE");

			PETrace.petrace(userData, "PIBpaConcurrentMaintenance.directAccess currentState=" + currentState);

			if (null != currentState) {
				if (currentState.equals("ISOLATE")) {
					retval = true;
				}
			}
		}

		PETrace.petrace(userData, "<>PIBpaConcurrentMaintenance.directAccess returns " + retval);
		return retval;
	}


    /**
     * This function is used to process the ACDL errors.
     *
     * @param o A Hashtable containing the last ACDL event data, or null.
     * @param description The description shown on the panel.
     *
     * @return boolean True if the operation should be retried.
     */

    protected boolean displayAcdlErrors(Object o, String description) {
        // Shows the ACDL failure panel with the last event's counters (FRUs completed and to load,
        // status progress, BPA side) or, when no event was kept, the no-status text. Retry is
        // disabled and Delay preselected. FRAME_LOCATIONS must hold at least one location. The
        // chosen button is only traced and the result is false on every path.
        PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.displayAcdlErrors()");

        boolean retry = false;

        try {
            PBCommonDisplayResults bean = new PBCommonDisplayResults();
            bean.setDescription(description);
            String[] frameLoc = (String[]) userData.get("FRAME_LOCATIONS");

            bean.setLocation(frameLoc[0]);


            if (null != o) {
                Hashtable t = (Hashtable) o;
                Short completed = (Short) t.get("NoOfFRUCompleted");
                Short numToLoad = (Short) t.get("NoOfFRUToLoad");
                Short statusProgress = (Short) t.get("SystemStatusProgress");
                Short bpaSide = (Short) t.get("BPASide");

                bean.setResults((BPA_UNIT_ACDL_FAILURE + "\n\n"
                        + ASYNC_SOME_STATUS + "\n\n" + NoOfFRUCompleted
                        + completed + "\n" + toLoad + numToLoad + "\n"
                        + SystemStatusProgress + statusProgress + "\n"
                        + BPASide + bpaSide));
            } else {
                bean.setResults((BPA_UNIT_ACDL_FAILURE + "\n\n"
                        + ASYNC_NO_STATUS));
            }

    		bean.disableControl("RadioButton2");
    		bean.setButtongroupSelection(new String[] { "RadioButton3" });


            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

            bean = (PBCommonDisplayResults) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                    bean.getTemplateName(), bean, userData);



            if ((bean instanceof PBCommonDisplayResults) && (bean.isDelayButtonSelected())) {
                PETrace.petrace(userData, "-- displayAcdlErrors: delay (exit) button command");
            } else  if  ((bean instanceof PBCommonDisplayResults) && (bean.isProceedButtonSelected())) {

                PETrace.petrace(userData, "-- displayAcdlErrors: Proceed button command");
            }
        } catch (Exception e) {
            PETrace.petrace(userData,
                    "PIBpaConcurrentMaintenance.displayAcdlErrors caught exception: "
                            + e);
            PETrace.petrace(userData, e);
        }

        PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.displayAcdlErrors()");
        return retry;
    }



    /**
     * Suspend this thread until the ACDL status reaches a completed
     * state (status 0) or times out. If no ACDL status notification is
     * received within 30 minutes the ACDL is marked as timed out.
     * An ACDL failure status throws a ServiceableElementMaintenanceException.
     *
     * @exception ServiceableElementMaintenanceException
     */
    public void waitForACDLComplete()
            throws ServiceableElementMaintenanceException {
        // Consumes queued ACDL events under acdlLock until one reports status 0, one reports
        // failure status 3, or 30 minutes pass with no event queued. acdlReturnCode must be set to
        // the not-done value first, by enableACDLProcessing or elementLevelActivate, because it is
        // compared before any event arrives.
        PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.waitForACDLComplete()");



        synchronized (acdlLock){
        	// Running message number shown when an event carries no FRU count.
        	int i = 1;
           LocalizableText oLt = new LocalizableText("Internal code levels of the power FRUs are being checked and if necessary, updated");
           while (!acdlReturnCode.equals(acdlTimeout)
                    && acdlReturnCode.intValue() != 0)
            {
            	if (acdlEvents.size() == 0) {
                  try {
                      PETrace.petrace(userData, "-- in wait() for async event processing...");
                      showBusy(oLt);
                  	  int timesWaited = 0;
                      // wait releases acdlLock so hscEventOccured can queue and notify. Checking
                      // the queue before each 30-second slice also catches an event queued while
                      // this thread was not waiting; 60 slices give the 30-minute limit.
                      while ((timesWaited < 60) && (acdlEvents.size() == 0)) {     // up to 1/2 hr wait
                	 	  PETrace.petrace(userData, "XRVXSEMD", "PIBpaConcurrentMaintenance.waitForACDLComplete() waiting 30 seconds for async event.");
                    	  acdlLock.wait(30000);   // 30 sec times 60 times == 1/2 hr
                      	  timesWaited++;
                      }

                      destroyBusy();

                      if (acdlEvents.size() == 0) {
                        // we waited 30 minutes and received nothing...
                        PETrace.petrace(userData, "-- time out occurred and we have no events to process" );
                        // Marks the timeout so the outer loop ends and the exception below is
                        // thrown after the subscription is removed.
                        acdlReturnCode = acdlTimeout;
                      }
                  }  catch (InterruptedException e){
                      destroyBusy();
                      PETrace.petrace(userData, "-- caught InterruptedException ");
                      PETrace.petrace(userData, e);
                  }
               }

                // Events are taken oldest first and each one's SystemStatusProgress becomes the
                // new return code; values other than 0 and 3 keep the loop going. Example:
                // statuses 1, 1, 0 show two progress updates and then return.
                if (acdlEvents.size() > 0) {
                  PETrace.petrace(userData, "-- acdlEvents to process: " + acdlEvents.size());
                  Hashtable table = (Hashtable) acdlEvents.get(0);  // get 1st event in queue
                  acdlEvents.remove(0);   // remove first event the one we're now going to process
                  acdlEventTable = table;



                    // Get & set the fru completed and fru to load
                    sFrusCompleted = (Short) table.get("NoOfFRUCompleted");
                    sFrusToLoad = (Short) table.get("NoOfFRUToLoad");

                    // Get the status code and check against ACDL failure
                    Short statusProgress = (Short) table.get("SystemStatusProgress");
                    acdlReturnCode = new Integer(statusProgress.intValue());
                    PETrace.petrace(userData, "acdlReturnCode: " + acdlReturnCode.intValue());
                    if (acdlReturnCode.intValue() == acdlFailure)
                    {
                        throw new ServiceableElementMaintenanceException(ACDL_FAILURE);
                    }

                    // With a nonzero FRU count the dialog shows which FRU of how many is being
                    // processed; otherwise it shows the running message number.
                    if (sFrusToLoad.intValue() != 0)
                    {
                         oLt = new LocalizableText("<html><p>Internal code levels of the power FRUs are being checked and if necessary, updated.<br>Processing FRU "+sFrusCompleted.intValue()+" of "+sFrusToLoad.intValue()+"</p></html>");
                    }
                    else
                    {
                    	  oLt = new LocalizableText("<html><p>Internal code levels of the power FRUs are being checked and if necessary, updated.<br>Received ACDL message sequence number "+i);
                    	  i++;
                    }
                      showBusy(oLt);
                  }      // end if more async notifications to process
            }  // end while !acdlTimeout && != 0
        }  // end synchronized (acdlLock)

        // remove the subscription if set
        if (null != heHandler) {
            PETrace.petrace(userData, "remove subscription for ACDL events");
            if (acdlSubID > 0) {
                heHandler.removeSubscription(acdlSubID);
            }
            // reset all booleans for another subscription.
            acdlSubscription = false;
            acdlEvents.clear();
            heHandler = null;
        }
        if (acdlReturnCode.equals(acdlTimeout)) {
            PETrace.petrace(userData, "<-! PIBpaConcurrentMaintenance.waitForACDLComplete() timed out");
            throw new ServiceableElementMaintenanceException(ACDL_TIMEOUT);
        }
        PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.waitForACDLComplete()");
    }

    /**
     * Callback in which to process the HSC event.
     * This is called when a managedSystem Event occurs.
     * @param evt A managedSystem Event
     */
    public void hscEventOccured(HSCEvent evt) {
        // Runs on the event delivery thread. Type 305 carries an ACDL status Hashtable in its old
        // object, which is queued and announced through acdlLock; type 314 marks power save as
        // complete under pwrSaveLock. Other types and non-Hashtable payloads are only traced.
        PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.hscEventOccured() -- object type: " + evt.getObjectType());

        int evtType = evt.getEventType();

        PETrace.petrace(userData, TRACE_MASKF, "-- evtType: "+evtType);

		if (305 == evtType) {   // EVENT_ACDL_STATUS_EVENT

	        try {
	        	Object async = evt.getOldRObject();
	        	if (async instanceof Hashtable)
                {
	        		PETrace.petrace(userData, "EVENT_ACDL_STATUS_EVENT event has occurred.  Getting lock to notify listener...");
	        		synchronized(acdlLock)
	            {
	        			PETrace.petrace(userData, "Got acdlLock.  Calling acdlLock.notify()...");
	            	Hashtable table =  (Hashtable) async;
	            	acdlEvents.add(table);
	            	Short tmpFrusCompleted = (Short) table.get("NoOfFRUCompleted");
	            	Short tmpFrusToLoad = (Short) table.get("NoOfFRUToLoad");
	            	Short tmpStatusProgress = (Short) table.get("SystemStatusProgress");
	            	Short tmpBpaSide = (Short) table.get("BPASide");

	            	PETrace.petrace(userData, "-- acdlEvents.size: " + acdlEvents.size());
	            	PETrace.petrace(userData, "-- async hashmap return values are: " );
	            	PETrace.petrace(userData, "--   NoOfFRUCompleted <" + tmpFrusCompleted +">" );
	            	PETrace.petrace(userData, "--   NoOfFRUToLoad <" + tmpFrusToLoad + ">");
	            	PETrace.petrace(userData, "--   SystemStatusProgress <" + tmpStatusProgress +">" );
	            	PETrace.petrace(userData, "--   BPASide <" + tmpBpaSide  +">" );
	            	// Wakes the thread in waitForACDLComplete; the queued table lets that thread
	            	// also handle events that arrived while it was not waiting.
	            	acdlLock.notify();
	        		}
	        	}
	        } catch (Exception e) {
	        	PETrace.petrace(userData, "Received an exception trying to check event information");
	        	PETrace.petrace(userData, e);
	        }
        }
        else if (314 == evtType) {   // EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE

          	PETrace.petrace(userData, TRACE_MASKF, "EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE event has occurred" );
        	synchronized( pwrSaveLock )
        	{
        		PETrace.petrace(userData, TRACE_MASKF, "Got pwrSaveLock.  Calling pwrSaveLock.notify()" );
        		// Set under the lock before notify so initiatePowerSave sees it whether it is
        		// waiting now or checks the flag later.
        		gotPowerSaveModeAsyncEvent = true;
        		pwrSaveLock.notify();
        	}
        }

        PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.hscEventOccured()" );
    }


    /**
     * This routine registers for EVENT_ACDL_STATUS_EVENT (305) or
     * EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE (314) so that we
     * are notified when an event occurs.
     */
    public void subscribeToAsyncEvents(int eventType) {
        // 305 subscribes once per ACDL cycle, guarded by acdlSubscription, building heHandler when
        // needed; 314 adds a new subscription on every call using the reused pwrHandler. Any other
        // type subscribes to nothing.
        PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.subscribeToAsyncEvents() eventType: " + eventType);

        if ((false == acdlSubscription) && (305 == eventType)) {
           	PETrace.petrace(userData, TRACE_MASKF, "register for EVENT_ACDL_STATUS_EVENT: " + eventType );
            if (null == heHandler) {
               	PETrace.petrace(userData, TRACE_MASKF, "build heHandler for new event receipt/subscription manager callback" );
                Hashtable cfgMap = new Hashtable();
                heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
            }

            acdlSubID = heHandler.addSubscription(eventType, "IBMHSC_Frame");
    			acdlSubscription = true;
        	}
 			else if (314 == eventType) {
            	PETrace.petrace(userData, TRACE_MASKF, "register for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE: " + eventType );
                if (null == pwrHandler) {
                   	PETrace.petrace(userData, TRACE_MASKF, "build pwrHandler for new event receipt/subscription manager callback" );
                    Hashtable pwrMap = new Hashtable();
                    pwrHandler = PAHscEventHandler.buildHandler(this, pwrMap);
                }

                pwrSaveSubID = pwrHandler.addSubscription(eventType, "IBMHSC_Frame");
        	}


        // Every call then sleeps 10 seconds, even when nothing was subscribed.
        try { Thread.sleep(10000); } catch (InterruptedException e) { }

        PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.subscribeToAsyncEvents()");
    }


    /**
     * This method attempts to determine a redundancy status if the common methods
     * are not able to determine redundancy
     * @param concurrencyStatus - the current concurrency status (REDUNDANT is the only one we likely care about)
     * @param powerDomainLocation - the location code as complete as we have it (like U78AD.001.EC1234-P1)
     * @return String - either REDUNDANT or the default current status
     *
     */
    protected String alternateRedundancyCheck(String concurrencyStatus, String powerDomainLocation) {

    	// Only REDUNDANT can replace the given status. The side to query is the one opposite the
    	// location's first dash-suffix: -P1 queries side 2 and -P2 side 1, so U1234.001.ABC1234-P1
    	// checks side 2. Any other format returns the status unchanged.
    	PETrace.petrace(userData, "alternateRedundancyCheck current status: "+concurrencyStatus+",location: "+powerDomainLocation);

		int startIndex = powerDomainLocation.indexOf ('-');
		if (-1 == startIndex) {
			// got an invalid location code format - premature return with default concurrency status...
			PETrace.petrace(userData, "<-alternateRedundancyCheck unknown location code format???");
			return concurrencyStatus;
		}

		String locSuffix = powerDomainLocation.substring(startIndex);
		// query the opposite side: 1=A, 2=B
		int querySide = 0;

		if (locSuffix.startsWith("-P1")) {
			querySide = 2;
		} else if (locSuffix.startsWith("-P2")) {
			querySide = 1;
		} else  {
			PETrace.petrace(userData, "<-alternateRedundancyCheck unknown location suffix format???: "+locSuffix);
			return concurrencyStatus;
		}


		PETrace.petrace(userData, "alternateRedundancyCheck side to healthcheck (1=A, 2=B): "+querySide);
		try
		{
			PIBpcPowerStatusBean bean = frameClient_.readBpaPowerStatus();
			boolean done = false;
			int bpaStatus=0, sysStatus=0, sideInfo=0;
			// Entries 0 and 1 of the power status are read; the first entry whose side bits match
			// the queried side and whose BPA status is 145 gives REDUNDANT. An exception on one
			// entry skips only that entry.
			for (int ndx = 0; (ndx < 2) && !done; ndx++) {
				try {

					PETrace.petrace(userData, "BpaPowerStatus getGoodPowerStatus(" + ndx + ")=" +bean.getGoodPowerStatus(ndx));
					PETrace.petrace(userData, "BpaPowerStatus getBpaType("         + ndx + ")=" +bean.getBpaType(ndx));
					PETrace.petrace(userData, "BpaPowerStatus getRtnCode("          + ndx + ")=" +bean.getRtnCode(ndx));
					PETrace.petrace(userData, "BpaPowerStatus getSysStatus("      + ndx + ")=" +bean.getSysStatus(ndx));
					PETrace.petrace(userData, "BpaPowerStatus getBpaStatus("       + ndx + ")=" +bean.getBpaStatus(ndx));
        			PETrace.petrace(userData, "BpaPowerStatus getBpcDcvp("         + ndx + ")=" +bean.getBpcDcvp(ndx));
        			PETrace.petrace(userData, "BpaPowerStatus getBpd1Dcvp("        + ndx + ")=" +bean.getBpd1Dcvp(ndx));
        			PETrace.petrace(userData, "BpaPowerStatus getBpd2Dcvp("        + ndx + ")=" +bean.getBpd2Dcvp(ndx));
        			PETrace.petrace(userData, "BpaPowerStatus getBpd3Dcvp("        + ndx + ")=" +bean.getBpd3Dcvp(ndx));
        			PETrace.petrace(userData, "BpaPowerStatus --------------------------------------------");

        				bpaStatus = bean.getBpaStatus(ndx);

        				//Bits 0:1 give the side of the BPA.
        				sysStatus = bean.getSysStatus(ndx);
        				sideInfo  = sysStatus & 0x3;

        				// Example: sysStatus 6 gives 6 & 3 = 2, so that entry describes side 2.
        				if ( (querySide == sideInfo) &&
        						(bpaStatus == 145)) {
        					concurrencyStatus = "REDUNDANT";
        					PETrace.petrace(userData, "alternateRedundancyCheck opposite BPA side IS healthy (and therefore, redundancy check passes)");
        					done = true;
        				}

				}
				catch (Exception toss) {
					PETrace.petrace(userData, "alternateRedundancyCheck exception caught on index="+ndx+": "+toss);
				}
			}
		}
		catch (Exception e) {
			PETrace.petrace(userData, "BpaPowerStatus exception caught: " + e);
			PETrace.petrace(userData, e);
		}

		PETrace.petrace(userData, "<-alternateRedundancyCheck returns " + concurrencyStatus);
		return concurrencyStatus;
	}
    /**
	 * Calls the HSC power save API for the location passed and waits for its completion event.
	 * @param powerDomainLocation location of the CEC drawer
	 *
	 * @return POWER_SAVE_SUCCESS or POWER_SAVE_FAIL
	 */
	public String initiatePowerSave(String powerDomainLocation) {

       	// Starts service power-save mode for one location and waits for completion event 314. When
       	// the frame does not support the command, SUCCESS is returned with nothing done. No event
       	// within pwrSaveWaitTime minutes, or any exception, gives POWER_SAVE_FAIL.
       	PETrace.petrace(userData, TRACE_MASKF, "-> PIBpaConcurrentMaintenance.initiatePowerSave powerDomainLocation: " + powerDomainLocation);

		String returnConcurrencyStatus = POWER_SAVE_SUCCESS;
	 	int waitTime = pwrSaveWaitTime;

		try {



	        	PETrace.petrace(userData, TRACE_MASKF, "Determine if setServiceLowPowerMode command is supported" );
				isSetServicePowerSaveModeCommandSupported = frameClient_.isSetServicePowerSaveModeSupported();

				if (isSetServicePowerSaveModeCommandSupported)
				{
					LocalizableText oLt = new LocalizableText("Waiting for Low Power Mode of CEC to complete.");

			       	PETrace.petrace(userData, TRACE_MASKF, "system supports setServicePowerSaveMode"   );

					PETrace.petrace(userData, TRACE_MASKF, "Register for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE: " + 314);
					subscribeToAsyncEvents(314);

					PETrace.petrace(userData, TRACE_MASKF, "Initiate power save: frameClient_.setServicePowerSaveMode(" + powerDomainLocation + ")" );
					gotPowerSaveModeAsyncEvent = false;
					// The flag was cleared before the command is sent, so an event arriving right
					// after it is still seen by the wait below.
					frameClient_.setServicePowerSaveMode(powerDomainLocation);

					int percentComplete = 0;

					synchronized( pwrSaveLock )
					{
						int i =0;

						while( !gotPowerSaveModeAsyncEvent && i<5)
						{
				           	i++;
				            // wait for the EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE event before returning

							try
							{
								PETrace.petrace(userData, TRACE_MASKF, "-- in wait() for async EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE..." );
								// Five slices of pwrSaveWaitTime/5 minutes; with the default of 10
								// that is five 2-minute waits, 10 minutes in all, ended early by
								// the event.
								pwrSaveLock.wait( (waitTime/5) * 60000 );   // waitTime mins/5 loops times 60000 ms/min

								if (    gotPowerSaveModeAsyncEvent ) {
									PETrace.petrace(userData, TRACE_MASKF, "-- successfully received EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE..." );
								}
								else {
									PETrace.petrace(userData, TRACE_MASKF, "-- timeout occurred waiting for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE..." );
					                percentComplete = 20*i;
									if (i==5)
									{
										PETrace.petrace(userData, TRACE_MASKF, "Initiate low power mode was unsuccessful for "+powerDomainLocation+"." );
									}
									else
									{
										oLt = new LocalizableText("Waiting for Low Power Mode of CEC to complete.");
									}

									showBusy(oLt);
								}

							} catch (InterruptedException e) {
								destroyBusy();
								PETrace.petrace(userData, TRACE_MASKF, "-- caught InterruptedException: " + e);

							}
						}

						// No completion event after all slices means the power save failed.
						if  ( !gotPowerSaveModeAsyncEvent  )
						{
				       	    PETrace.petrace(userData, TRACE_MASKF, "Unsuccessfully initiated low power mode.....setting repair to NOT_REDUNDANT "  );
				 		    returnConcurrencyStatus = POWER_SAVE_FAIL;
						}



					}

					// remove the subscription if set
				    if (null != pwrHandler) {
				       	// The subscription is removed after every wait, success or not, so each
				       	// drawer in lowPowerMode gets its own; pwrHandler itself is kept.
				       	PETrace.petrace(userData, TRACE_MASKF, "remove subscription for EVENT_BPA_SERVICE_POWER_SAVE_MODE_COMPLETE"  );
				        if (pwrSaveSubID > 0) {
				            pwrHandler.removeSubscription(pwrSaveSubID);
				        }
				    }

				}
				else
				{
		        	PETrace.petrace(userData, TRACE_MASKF, "system does not support setServicePowerSaveMode"   );
				}


		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKF, "-- caught exception trying to initiate power save ... set to NOT_REDUNDANT \n"+e.toString()  );
			returnConcurrencyStatus = POWER_SAVE_FAIL;

		}
		PETrace.petrace(userData, "<- PIBpaConcurrentMaintenance.initiatePowerSave");
		return returnConcurrencyStatus;
	}


	/**
	 * Finds the first CEC cage (cage type 16) in the frame cage data.
	 *
	 * @return String - the MTMS of the CEC cage
	 * @throws ServiceableElementMaintenanceException if no CEC cage is found
	 */
	protected  String getHEmtms( Map userData,String managedSystemType, String managedSystemModel, String managedSystemSerial) throws ServiceableElementMaintenanceException {
		// Returns the MTMS of the first cage of type 16. A failure reading cage info is traced and
		// then reported the same way as finding no such cage, by throwing.
		boolean cecFound = false;

		String cecMtms = null;

		PETrace.petrace(userData, TRACE_MASKF, "getHEmtms"    );

		try
		{
			PICageInfoDataBean[] frameCageInfoArray = frameClient_.getFrameCageInfo();


			for (int i = 0; ((i  < frameCageInfoArray.length) && !cecFound); i++)
			{
				PETrace.petrace(userData, TRACE_MASKF, "getHEmtms: frameCageInfoArray["+i+"] cage type is "+frameCageInfoArray[i].getCageType() );
				if (frameCageInfoArray[i].getCageType() == 16)
				{
					cecFound = true;
					cecMtms = frameCageInfoArray[i].getCageMtms();

					PETrace.petrace(userData, TRACE_MASKF, "getHEmtms: found CEC in frame slot " + i );
				}
			}
		}
		catch (Exception exc)
		{
			PETrace.petrace(userData, TRACE_MASKF, "getHEmtms: exception caught: "+exc );
			PETrace.petrace(userData, exc);
		}

		if (!cecFound) {
    		PETrace.petrace(userData, TRACE_MASKF, "getHEmtms: could not find CEC slot in frame");
    		throw new ServiceableElementMaintenanceException("PIHSCFrameClient.createInstance returned null");
		}
    	PETrace.petrace(userData, TRACE_MASKF,"<-getHEmtms: "+cecMtms);
		return cecMtms;
	}



	/**
	 * Collects the frame location codes of all CEC cages (cage type 16) in the frame cage data.
	 *
	 * @return List<String> - the location codes of the CEC cages
	 * @throws ServiceableElementMaintenanceException if no CEC cage is found
	 */
	protected  List<String> getIHmtms( Map userData, String managedSystemType, String managedSystemModel, String managedSystemSerial) throws ServiceableElementMaintenanceException {

		// The returned list holds the frame location code of each type-16 cage in cage-info order;
		// the cage MTMS is only traced. It throws when no such cage was found, including when
		// reading cage info failed.
		PETrace.petrace(userData, TRACE_MASKF, "-> getIHmtms: get all cecs (Type= 16) on the frame");
		PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: for type '"+managedSystemType+"', model '"+managedSystemModel+"', and serial '"+managedSystemSerial+"'.");

		boolean cecFound = false;

		String cecMtms = null;

		List <String> cecList = new ArrayList<String>();

		try
		{
			PICageInfoDataBean[] frameCageInfoArray = frameClient_.getFrameCageInfo();

			for (int i = 0; (i  < frameCageInfoArray.length); i++)
			{
				PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: frameCageInfoArray["+i+"] cage type is: "+frameCageInfoArray[i].getCageType() );

				if (frameCageInfoArray[i].getCageType() == 16 )
				{
					cecFound = true;
					cecMtms = frameCageInfoArray[i].getCageMtms();
					String cecLocCode = frameCageInfoArray[i].getFrameLocCode();
					PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: *** found CEC in frame slot "+ i +". MTMS is "+ cecMtms+".  Location Code is "+cecLocCode+" *** " );
					PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: *** Add "+cecLocCode+ "to list of CECs. *** " );
					cecList.add(cecLocCode);
				}
			}
		} catch (Exception exc)
		{
			PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: exception caught: "+exc );
			PETrace.petrace(userData, exc);
		}

		if (!cecFound) {
    		PETrace.petrace(userData, TRACE_MASKF, "getIHmtms: could not find CEC slot in frame");
    		throw new ServiceableElementMaintenanceException("PIHSCFrameClient.createInstance returned null");
		}
    	PETrace.petrace(userData, TRACE_MASKF, "<- getIHmtms: " + cecList.toString());
		return cecList;
	}

	/**
	 * determines if the frame has a BPJ or not using the frame type from the frame data bean
	 *
	 * @return boolean - true if the frame type is unknown, on an error, or for an IH 9458 frame; false otherwise
	 */
	protected boolean hasBPJ() {

		// Answers yes for an unknown frame type or any error, and for a BPA_IH frame whose managed
		// system type contains 9458; any other known frame type answers no. getServiceEffect uses
		// a yes to ask the user whether a BPJ is connected.
		boolean hasbpj = false;

		PETrace.petrace(userData, TRACE_MASKF, "-> hasBPJ");
		try

		{
			PETrace.petrace(userData, TRACE_MASKF, "-- hasBPJ frameType is "+ frameType );


			if (null != frameType) {
				if (frameType.equals(CageType.BPA_IH)) {

					String managedSystemType;
					managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
					PETrace.petrace(userData, TRACE_MASKF, "-- hasBPJ managedSystemType is "+ managedSystemType );
					if (managedSystemType.contains("9458")) {
						hasbpj = true;
					}
				}

			}
			else {
				// assume it does...
				PETrace.petrace(userData, TRACE_MASKF, "-- hasBPJ frameType was null" );
				hasbpj = true;

			}
		}
		catch (Exception e) {
			PETrace.petrace(userData, "!- caught exception "+ e + " in hasBPJ" );
			// if we got any exception, assume that it has a BPJ -- just to be safe
			hasbpj = true;
		}

		PETrace.petrace(userData, TRACE_MASKF, "<- hasBPJ returns "+ hasbpj  );
		return hasbpj;
	}


	/**
	 * determines if the frame is an I/O only frame or not.
	 *
	 * @return boolean - true if the frame type is BPA_IO_ONLY
	 */
	protected boolean isIOFrame() {

		// A null frame type or any error answers no, so getServiceEffect then runs the network
		// check.
		PETrace.petrace(userData, TRACE_MASKF, "-> isIOFrame");

		boolean isioframe = false;

		try

		{
			PETrace.petrace(userData, TRACE_MASKF, "isIOFrame frameType="+frameType );


			if ((null != frameType) && frameType.equals(CageType.BPA_IO_ONLY)) {
				isioframe = true;
			}
		}
		catch (Exception e) {
			// if we got any exception, assume that its not an ioframe
		}

		PETrace.petrace(userData, TRACE_MASKF, "<- isIOFrame returns "+ isioframe  );
		return isioframe;
	}


	/**
	 * checks the return code and data: return code 0 with data 0x00 means redundant and
	 * data 0x03 means redundant only if in low power mode.
	 * A return code of 150 makes the second result entry (the other side) be checked.
	 *
	 * @return concurrencyStatus - REDUNDANT, REDUNDANT_LPM_REQUIRED or NOT_REDUNDANT
	 */
	protected String getRedundancy(PIFrameReturnBean results, String locationCode, Map userData) throws ServiceableElementException {
		// Reads the first entry, or the second when the first reports rc 150 and a second exists.
		// rc 0 with data 0 gives REDUNDANT; rc 0 with data 3 gives REDUNDANT_LPM_REQUIRED and also
		// makes low power mode required for this instance; anything else gives NOT_REDUNDANT.
		// Example: entry 0 rc 150, entry 1 rc 0 data 3 yields REDUNDANT_LPM_REQUIRED. results must
		// hold at least one entry.
		PETrace.petrace(this.userData, TRACE_MASKF, "-> PIBpaConcurrentMaintenance.getRedundancy ");
		String concurrencyStatus = "NOT_REDUNDANT";

    	String frameSide   = results.getFrameSide(0);
    	UnsignedInt8 returnCode   = results.getReturnCode(0);
    	UnsignedInt8 returnData = results.getReturnData(0);

    	PETrace.petrace(this.userData, TRACE_MASKF, "frameSide="+frameSide+" returnCode="+returnCode.intValue()+" returnData="+returnData.intValue());

		if (0 ==  returnCode.intValue())
		{
			if (0 == returnData.intValue())
			{
				PETrace.petrace(this.userData, TRACE_MASKF, "BPA is REDUNDANT");
				concurrencyStatus = "REDUNDANT";
			}
			else if (3 == returnData.intValue())
			{
				PETrace.petrace(this.userData, TRACE_MASKF, "BPA is only REDUNDANT if in low power mode.");
				concurrencyStatus = "REDUNDANT_LPM_REQUIRED";
				isSetLowPowerModeCommandRequired = true;
			}
			else
			{
				PETrace.petrace(this.userData, TRACE_MASKF, "returnData != 0x00." + "  returnData is: " + returnData.byteValue() );
			}
		}
		else if (150 == returnCode.intValue())    // 150 = mailbox error; check the other side
		{
			PETrace.petrace(this.userData, TRACE_MASKF, "mailbox error....checking other side");
			if (results.size() > 1)
	    	{
				frameSide   = results.getFrameSide(1);
		    	returnCode   = results.getReturnCode(1);
		    	returnData = results.getReturnData(1);

		    	PETrace.petrace(this.userData, TRACE_MASKF, "frameSide="+frameSide+" returnCode="+returnCode.intValue()+" returnData="+returnData.intValue());
		    	if ((0 == returnCode.intValue()) &&  (0 == returnData.intValue()))
		    	{
		    		PETrace.petrace(this.userData, TRACE_MASKF, "BPA is REDUNDANT");
		    		concurrencyStatus = "REDUNDANT";
		    	}
		    	else if ( (0 == returnCode.intValue()) &&  (3 == returnData.intValue()) )
		    	{
		    		PETrace.petrace(this.userData, TRACE_MASKF, "BPA is only REDUNDANT if in low power mode ");
		    		concurrencyStatus = "REDUNDANT_LPM_REQUIRED";
		    		 isSetLowPowerModeCommandRequired = true;
		    	}
	    	}
		}
		else
		{
			PETrace.petrace(this.userData, TRACE_MASKF, "BPA is NOT REDUNDANT");
		}


		PETrace.petrace(this.userData, TRACE_MASKF, "<- PIBpaConcurrentMaintenance.getRedundancy returns "+concurrencyStatus);

		return concurrencyStatus;
	}





    /**
     * Return an updated location based on isP7IH
     *
     * @param powerDomainLocation The location code to be analyzed.
     *
     * @return The updated location.
     */
    private String getPowerDomainLocationForP7IH(String powerDomainLocation)
    {

    	// For P7 IH elements: redundant BPF or BPR parts keep the given location, non-redundant
    	// BPF or BPR parts and all BPD or BPC parts get overrideLocation, and any other P7 IH part
    	// keeps the location. Other elements are returned unchanged.
    	PETrace.petrace(userData, "-> getPowerDomainLocationForP7IH for " + powerDomainLocation);

    	String newPowerDomainLocation = powerDomainLocation;



       if (serviceableElement instanceof P7IhBpa) {
     	  	PETrace.petrace(userData, "getPowerDomainLocationForP7IH: Check redundancy status for power FRU location: " + powerDomainLocation);

    	  	fruRedundancy  = ((P7IhBpa) serviceableElement).fruRedundancy ;

   			if  ((fruRedundancy  ==true )  && (isP7IhBpf || isP7IhBpr)) {
    			PETrace.petrace(userData, "getPowerDomainLocationForP7IH: fruRedudancy==REDUNDANT and fruType is Bpf or Bpr.  Do not modify powerDomainLocation.");
    		}
    		else if ((fruRedundancy  ==false )  && (isP7IhBpf || isP7IhBpr)) {
    			PETrace.petrace(userData, "getPowerDomainLocationForP7IH: fruRedudancy!=REDUNDANT and fruType is Bpf or Bpr.  Override powerDomainLocation. ");
    			newPowerDomainLocation = overrideLocation(powerDomainLocation);
    		}
    		else  if ( isP7IhBpd || isP7IhBpch) {
    			PETrace.petrace(userData, "getPowerDomainLocationForP7IH: fruType is Bpd or Bpch.  Override powerDomainLocation. ");
    			newPowerDomainLocation = overrideLocation(powerDomainLocation);
    		}

        }
        else {
       		PETrace.petrace(userData, "-- getPowerDomainLocationForP7IH serviceableElement not instance of P7IhBpa" );
        }

    	PETrace.petrace(userData, "<- getPowerDomainLocationForP7IH returns "+newPowerDomainLocation);
        return newPowerDomainLocation;
    }

    /**
     * Lets callers outside elementLevelActivate reset the ACDL state and subscribe to status
     * events; pair it with processACDL, which waits for them.
     */
    public void enableACDLProcessing(){
        PETrace.petrace(userData, "enablingACDLProcessing");
        acdlReturnCode = acdlNotDone;// mark not done
        // subscribe to the ACDL status event notifications...
        subscribeToAsyncEvents(305);
    }

    /**
	 * Wait for the ACDL status
	 */
	public boolean processACDL(String desc) throws Exception{
	    // Returns true when the ACDL completes. An ACDL timeout or failure shows the ACDL panel
	    // with desc (empty when null) and returns false; any other exception is swallowed and also
	    // returns false.
	    try{
	        PETrace.petrace(userData, "waiting for acdl complete");
            this.waitForACDLComplete();
            PETrace.petrace(userData, "acdl looks good");
            return true;
        }catch(Exception e){
            if (e instanceof ServiceableElementMaintenanceException ) {
                if (e.getMessage().equals(ACDL_TIMEOUT) ||  e.getMessage().equals(ACDL_FAILURE)) {
                    if( desc == null)
                        desc = "";
                    displayAcdlErrors( acdlEventTable, desc);
                    return false;
                }
            }
        }
        return false;
	}

	private boolean continueNonConcurrentAfterLpmFailure(Map userData) {
		PETrace.petrace(userData, "-> PIBpaConcurrentMaintenance.continueNonConcurrentAfterLpmFailure"  );


		// Asks the user to confirm the non-concurrent path; only the second choice returns true,
		// and a failure showing the panel returns false, which lowPowerMode treats as a delay.
		boolean continueNonCM = false;
		try {
		    TextAndRadiobuttonGroupDataBean pb =
				new PBP7IhBPALPMConfirmContinueNonCMPath();
			pb.disablePreviousButton();

			Map displayMap = new HashMap();
			pb.setDataMap(displayMap);

	        GenericGui guiHandle = (GenericGui)this.userData.get("DISPLAY_HANDLE");
	        pb = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb.getTemplateName(), pb, this.userData);


	        	pb.getUserSelectionDirective()  ;

	        if (((PBP7IhBPALPMConfirmContinueNonCMPath) pb).isFirstRadioButtonSelected()) {
	        	PETrace.petrace(userData, "PIBpaConcurrentMaintenance.continueNonConcurrentAfterLpmFailure: isFirstRadioButtonSelected==true: DELAY");
	            continueNonCM = false;
	        }


	        if (((PBP7IhBPALPMConfirmContinueNonCMPath) pb).isSecondRadioButtonSelected()) {
	        	PETrace.petrace(userData, "PIBpaConcurrentMaintenance.continueNonConcurrentAfterLpmFailure: isSecondRadioButtonSelected==true: Continue non-concurrently");
	            continueNonCM = true;
	        }

			}  catch (Exception e) {
				PETrace.petrace(this.userData, "<-! guiHandle.replace exception caught: " + e);
				PETrace.petrace(this.userData, e);

				PETrace.petrace(userData, "PIBpaConcurrentMaintenance.continueNonConcurrentAfterLpmFailure: ERROR displaying panelbean PBP7IhBPAConfirmContinueWithNonCMPath");

			}

			PETrace.petrace(userData, "<-- PIBpaConcurrentMaintenance.continueNonConcurrentAfterLpmFailure returns " + continueNonCM);

			return continueNonCM;
		}	/**
			 	 * Enter low power mode.
			 	 * @param userData The user data to be passed to low power mode panel.
			 	 * @param powerDomainLocation The location of the fru.
			 	 * @throws ServiceableElementException due to an error.
		      	 * @return boolean populate true/false based on success/failure.
			 	 */
	public boolean  lowPowerMode( Map userData,String powerDomainLocation) throws ServiceableElementMaintenanceException, InterruptedException, ServiceableElementException {


		// Returns true at once when low power mode is not required. Otherwise each type-16 cage
		// location from getIHmtms is put into power-save mode in turn. When a drawer fails, the
		// user may delay (false) or confirm a non-concurrent repair, after which the service
		// effect is re-queried until it reports REDUNDANT. A false answer makes
		// elementLevelDeactivate stop without deactivating.
		PETrace.petrace(userData, "--> PIBpaConcurrentMaintenance.lowPowerMode");

		boolean lpmSucceeded = false;


	  	if  (isSetLowPowerModeCommandRequired) {

    	  	PETrace.petrace(this.userData, TRACE_MASKT, "-- PIBpaConcurrentMaintenance: Low Power Mode is required " );
    	  	PETrace.petrace(this.userData, TRACE_MASKT, "-- PIBpaConcurrentMaintenance: Call getIHmtms " );

    	   	 	String managedSystemType = (String) this.userData.get("MANAGED_SYSTEM_TYPE");
    	   	 	String managedSystemModel = (String) this.userData.get("MANAGED_SYSTEM_MODEL");
    	   	 	String managedSystemSerial = (String) this.userData.get("MANAGED_SYSTEM_SERIAL");

    	   	 	// Throws when the frame has no type-16 cage, which fails the whole deactivation
    	   	 	// through elementLevelDeactivate's outer catch.
    	   	 	cecMtmsList = getIHmtms(userData,managedSystemType, managedSystemModel,managedSystemSerial);
    		   	List<String> mtmsList = cecMtmsList;

    		   	String cecPowerDomainLocation = null;

	    	LocalizableText oLt = new LocalizableText("Waiting for Low Power Mode of CEC to complete.");

			for (int i = 0; i < mtmsList.size(); i++)                                  // For each powerdomain
			{
    				cecPowerDomainLocation	= mtmsList.get(i);

    				PETrace.petrace(this.userData, TRACE_MASKF, "initiatePowerSave before deactivating for CEC Drawer:"+cecPowerDomainLocation );

    			  	PETrace.petrace(this.userData, TRACE_MASKF, "do the power save call" );

    			    // The first drawer shows the per-drawer time limit and later drawers a generic
    			    // wait message, each for 30 seconds before the call.
    			    if (i==0) {
        	        	oLt =  new LocalizableText("Initiating Low Power Mode for service.  This can take up to "+pwrSaveWaitTime+" minutes per CEC drawer.");
    			    }
    			    else
    			    {
    			    	oLt = new LocalizableText("Waiting for Low Power Mode of CEC to complete.");
    			    }

    			    showAndWait(oLt,30);                     // 30, value here is the number of seconds to display message



        		  	powerSaveStatus =  initiatePowerSave(cecPowerDomainLocation);

        		  	PETrace.petrace(this.userData, TRACE_MASKF, "initiatePowerSave returned: " + powerSaveStatus);


        		  	// P7 IH parts show progress such as 1 of 3, then 2 of 3, for 90 seconds per
        		  	// drawer.
        		  	if  (powerSaveStatus == POWER_SAVE_SUCCESS) {
        		  		if (isP7Ih) {
        		  			oLt =   new LocalizableText("Initiate low power mode completed successfully for "+(i+1)+" of "+mtmsList.size()+" CECs.");
        		  		}
        		  		else {
        		  			oLt =   new LocalizableText("Initiate low power mode completed successfully.");
        		  		}


        		  	    showAndWait(oLt,90);                     // 90, value here is the number of seconds to display message
        		  	}
    			  // if LPM call fails, let the user decide how to continue


        		if  (powerSaveStatus != POWER_SAVE_SUCCESS) {
        			// The failure notice names the location passed to this method, not the drawer
        			// that failed, and stays up for 60 seconds.
        			oLt =   new LocalizableText("Initiate low power mode was unsuccessful for "+powerDomainLocation+".");
        		    showAndWait(oLt,60);                     // 60, value here is the number of seconds to display message
        	       	PETrace.petrace(this.userData, TRACE_MASKF, "UN-SUCCESSFUL POWER SAVE CALL" );
    	       	    ((P7IhBpa)serviceableElement).setLowPowerModeStatus(powerSaveStatus);

    		       	PETrace.petrace(this.userData, TRACE_MASKF, "P7IhBpa.elementLevelDeactivate: let user decide to (1)delay the service repair or (2)continue non-CM" );
    				// First failure panel: its first choice delays the procedure; any other answer
    				// leads to the confirmation panel below.
    				TextAndRadiobuttonGroupDataBean pb =
    						new PBP7IhBPALowPowerModeFailure();
    				pb.disablePreviousButton();

    				Map displayMap = new HashMap();
    				pb.setDataMap(displayMap);
    		        try {
    		        	GenericGui guiHandle = (GenericGui)this.userData.get("DISPLAY_HANDLE");
    		            pb = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb.getTemplateName(), pb, this.userData);


    		        } catch (Exception e) {
    		        	PETrace.petrace(this.userData, "<-! guiHandle.replace exception caught: " + e);
    					PETrace.petrace(this.userData, e);

    		        	throw new ServiceableElementException(e);
    		        } finally {
    					destroyBusy();
    		        }

    	        	if (((PBP7IhBPALowPowerModeFailure) pb).isFirstRadioButtonSelected()) {

    	        	   PETrace.petrace(this.userData, TRACE_MASKF, "PBP7IhBPALowPowerModeFailure: isFirstRadioButtonSelected==true: DELAY" );
    			       destroyBusy();

    			       lpmSucceeded = false;
    			       return lpmSucceeded;
    	        	}


	       	    PETrace.petrace(this.userData, TRACE_MASKF, "PBP7IhBPALowPowerModeFailure: isFirstRadioButtonSelected==false: CONTINUE NON-CM. VERIFY!" );
	       	    if (!continueNonConcurrentAfterLpmFailure(userData)) {

	       	        PETrace.petrace(this.userData, TRACE_MASKF, "User chose to delay procedure." );
	       	    	destroyBusy();
	       	    	lpmSucceeded = false;
	       	    	return lpmSucceeded;
	       	    }

	       	    PETrace.petrace(this.userData, TRACE_MASKF, "User selected to continue non-cm." );

	       	    PETrace.petrace(this.userData, TRACE_MASKF, "Verify that the user powered off the CECs: Redundancy should now be 0x00 and not 0x03." );

				//then verify...
	        	String concurrencyStatus = null;

	        	// Re-queries the service effect on the overridden location and keeps the last
	        	// result without an exception message, so a failed query reuses the previous
	        	// frameData. REDUNDANT ends the loop, REDUNDANT_LPM_REQUIRED asks the user to
	        	// confirm the CECs are off (first choice delays), and anything else returns false.
	        	// The == comparisons work because getRedundancy returns string literals, which
	        	// Java interns.
	        	if( frameData != null ) {
	        		while (concurrencyStatus != "REDUNDANT") {

	        			try {
	        				PIFrameReturnBean freshData = frameClient_.bpaDisplayServiceEffectV2(overrideLocation(powerDomainLocation));
	        				if (null != freshData && freshData.size() > 0 && null == freshData.getExceptionMessage(0)) {
	        					frameData = freshData;
	        				}
	        			} catch (Exception e) {
	        				PETrace.petrace(this.userData, TRACE_MASKF, "bpaDisplayServiceEffectV2 exception caught: " + e);
	        			}
	        			concurrencyStatus = getRedundancy(frameData, powerDomainLocation, userData);


	        			if (concurrencyStatus == "REDUNDANT") {
	        				PETrace.petrace(this.userData, TRACE_MASKF, "concurrencyStatus is 0x00. Continue!" );

	        			}
	        			else if (concurrencyStatus == "REDUNDANT_LPM_REQUIRED") {

	        				PETrace.petrace(this.userData, TRACE_MASKF, "concurrencyStatus is 0x03. User did not power off CECs!" );

	        				pb = new PBP7IhBPAVerifyCECsPoweredOff();
	        				pb.disablePreviousButton();
	        				displayMap = new HashMap();
	        				pb.setDataMap(displayMap);
	        				try {
	        					GenericGui guiHandle = (GenericGui)this.userData.get("DISPLAY_HANDLE");
	        					pb = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb.getTemplateName(), pb, this.userData);


	        				} catch (Exception e) {
	        					PETrace.petrace(this.userData, "<-! guiHandle.replace exception caught: " + e);
	        					PETrace.petrace(this.userData, e);

	        					throw new ServiceableElementException(e);
	        				}

	        				if (((PBP7IhBPAVerifyCECsPoweredOff) pb).isFirstRadioButtonSelected()) {

	        					PETrace.petrace(this.userData, TRACE_MASKF, "PBP7IhBPAVerifyCECsPoweredOff: isFirstRadioButtonSelected==true: DELAY" );
	        					destroyBusy();

	        					lpmSucceeded = false;
	        					return lpmSucceeded;
	        				}

	        				// repeat the check for concurrency since the user said the CECs are powered off
	        			}
	        			else{
	        				PETrace.petrace(this.userData, TRACE_MASKF, "concurrencyStatus is not 0x00 or 0x03. Delay! " );
	        				lpmSucceeded = false;
	        				return lpmSucceeded;
	        			}
	        		}//while
	        	}//if
	        	else {
	        		// Without earlier service-effect data the verification is skipped and the
	        		// drawer counts as handled.
	        		PETrace.petrace(this.userData, TRACE_MASKF, "Do not have a frame data reference to get redundancy status since frameData == null." );
	        	}


        	((P7IhBpa)serviceableElement).setLowPowerModeStatus(POWER_SAVE_SUCCESS);
        		}//   if  (powerSaveStatus != POWER_SAVE_SUCCESS)


			     }//for

			}//if (isSetLowPowerModeCommandRequired)

	    PETrace.petrace(userData, "<-- PIBpaConcurrentMaintenance.lowPowerMode");

	    // Removes the last drawer's dialog before reporting success to elementLevelDeactivate.
	    destroyBusy();

	    lpmSucceeded = true;
	    return lpmSucceeded;

	}

}
