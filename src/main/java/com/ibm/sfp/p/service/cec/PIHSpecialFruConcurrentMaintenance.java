/*
 * Powers a set of DCA locations down and back up around a service action, on top of the BPA
 * concurrent-maintenance superclass, and then waits for the FSP to report its no-power state
 * again. elementLevelDeactivate asks the user to confirm and derives the CEC location code from
 * the power-domain location. It then has determineInstalledDCAs read the frame's cage info into
 * two ordered location lists and hands the deactivate list to deactivateLocations, which calls the
 * superclass once per location. elementLevelActivate reuses the activate list built by the same
 * instance, or builds it itself, powers those locations on, and polls the CEC state until it
 * matches or the user stops retrying. A Delay choice is stored in the STS_CONTEXT variables in
 * userData, and both location loops stop early once isDelayed sees it.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Variable;
import com.ibm.sfp.p.service.utils.RVCommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.snia.wbem.cim.UnsignedInt8;

/**
 * Several superclass operations (service lock, system-level power, identify, waitForState) are
 * overridden to return at once, so in this class only the element-level power paths do any work.
 */
public class PIHSpecialFruConcurrentMaintenance 
extends PIBpaConcurrentMaintenance
{

    /** Trace commands used for tracing. */
    private static final String TRACE_MASKT = "XRVSFCMT";
    private static final String TRACE_MASKF = "XRVSFCMF";
    
    /**
     * Busy-dialog texts; showBusy passes each as the message, with HARDWARE_OP_IN_PROGRESS as its
     * fixed first argument.
     */
    private static final String BUSY_DCA_DEACTIVATE = 
        "Deactivating System Power...";
    private static final String BUSY_DCA_ACTIVATE = 
        "Activating System Power...";

    /**
     * Joined with RECOVERY_ACTION into the failure panel text that elementLevelActivate shows once
     * a full round of 30 one-minute polls has not seen the no-power state.
     */
    private static final String CANNOT_RECONNECT_TO_FSP = 
        "This procedure is unable to re-establish communication with the "
        + "primary FSP. This situation can occur if the network cable is not "
        + "properly inserted into the service processor.";

    private static final String RECOVERY_ACTION =
        "\n\nWithout communication to the FSP, this task cannot proceed.\n\n"
        + "Recovery: Continue to delay waiting for the connection from the "
        + "HMC to the FSP.";

    
    /**
      * The plain text message to be added to the <strong>all option</strong> Prompt Panel for this Brick.
      */
    private static final String strConfirmationMessage = 
        "<html><body><b>This service action will power off the managed "
        + "system.  All partitions will be deactivated."
        + "<br>Press OK to power off the managed system and continue"
        + " the service action.<br>Press Delay to delay the service action</b></body></html>";
    
    /**
      * The first option to be added to the <strong>all option</strong> Prompt Panel for this Brick.
      */
    private static final String strOK = "Power off the Managed System and continue the "
                                        + "service action";
    /**
      * The second option to be added to the <strong>all option</strong> Prompt Panel for this Brick.
      */
    private static final String strDelay = "Delay the service action";
    
    /**
      * The title of the panel, to help clarify context to user.
      */
    private static final String strPanelTitle = "PBConfirmPowerOff";

    /**
      * Instructions for the use of the panel, added just above the button group of options.
      */
    private static final String strSelectAction = "Select an action and press Next"; 

    /**
     * Always passed as the first argument of showBusyDialog, whatever message the caller supplies.
     */
    private static final LocalizableText HARDWARE_OP_IN_PROGRESS=
                                new LocalizableText("Hardware operation in progress...");
    
	/**
	 * Compared with the frame name parsed from each cage name in determineInstalledDCAs, so only
	 * cages of this frame are counted.
	 */
	protected String frameName_ = null;
	/**
	 * Internal name used to create the CEC client whose state waitForFSPConnection reads.
	 */
	protected String cecName_ = null;
	ServiceableElement serviceableElement_ = null;
	/**
	 * Ordered locations to power off; replaced by every determineInstalledDCAs call and consumed
	 * by deactivateLocations.
	 */
	private ArrayList deactivateDCALocationAL = null;
	/**
	 * Ordered locations to power on; null until determineInstalledDCAs first runs, which is how
	 * elementLevelActivate tells whether this instance already built it during a deactivate.
	 */
	private ArrayList activateDCALocationAL = null;
	/**
	 * Text of the power-domain location before its first dash, e.g. "U9-P1-C2" gives "U9"; every
	 * DCA location is built as this prefix plus a suffix such as "-P1-E10".
	 */
	private String cecLocationCode_ = null;

	public PIHSpecialFruConcurrentMaintenance(String hostName,
                                              String frameName,
                                              String cecName, 
                                              boolean isIntName,
                                              String nameSpace, 
                                              ServiceableElement serviceableElement,
                                              Map userData)
    throws ServiceableElementMaintenanceException {
        
        // The superclass receives frameName, not cecName; cecName is kept only in this class, for
        // the CEC client lookup.
        super(hostName, frameName, isIntName, nameSpace, serviceableElement, userData);
        frameName_ = frameName;
        cecName_ = cecName;
        PETrace.petrace(userData, TRACE_MASKT,
                    "<-> PIHSpecialFruConcurrentMaintenance ctor, hostName["+hostName+"],"
                    + "frameName["+frameName+"],isIntName["+isIntName+"],nameSpace["+nameSpace+"]");
    }


    /**
     * Runs the power-off side after a confirmation prompt. Choosing OK builds the location lists
     * and powers each location off under a busy dialog. Choosing Delay, or any prompt failure,
     * touches no hardware and only records DELAY in the context. Every failure closes the busy
     * dialog and reaches the caller as a ServiceableElementMaintenanceException.
     */
    @Override
    public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKT,
                "-> PIHSpecialFruConcurrentMaintenance.elementLevelDeactivate(" + powerDomainLocation + ")");
        try {

            //Act according to the selection      
            if(prompt(strConfirmationMessage, strOK, strDelay, null,
                    0)) 
            {
                // cec location is a substring from the powerDomainLocation
                int dash = powerDomainLocation.indexOf('-');
                // Without a dash the whole location is used as the prefix, e.g. "U9" stays "U9".
                if (dash != -1) {
                    cecLocationCode_ = powerDomainLocation.substring(0, dash);
                } else {
                    cecLocationCode_ = powerDomainLocation;
                }
                PETrace.petrace(userData, TRACE_MASKF,"-- CEC location code is: " + cecLocationCode_);
            
                // Must run before deactivating, since it builds deactivateDCALocationAL fresh; it
                // also fills the activate list that elementLevelActivate later reuses on this same
                // instance.
                determineInstalledDCAs();
                showBusy(new LocalizableText(BUSY_DCA_DEACTIVATE));        
                // Throws when fewer than seven locations were found, skipping destroyBusy on this
                // line; the catch below still closes the dialog.
                deactivateLocations(deactivateDCALocationAL); // invoke BPA superclass for deactivation of each DCA
                destroyBusy();
            }
            else
            {
                //selection "Delay"
                Context context=(Context)userData.get("STS_CONTEXT");
                // OVERALL_STATUS_VARIABLE is what isDelayed reads, so setting it to DELAY also
                // stops later location loops that check it.
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            }

        } catch (Exception e) {
            // Closes any busy dialog opened before the failure; destroyBusy ignores its own
            // errors, so calling it when no dialog is open does no harm.
            destroyBusy();
            PETrace
                    .petrace(
                            userData,
                            TRACE_MASKT,
                            "<-! PIHSpecialFruConcurrentMaintenance.elementLevelDeactivate Exception caught: "
                                    + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            // Maintenance exceptions pass through unchanged; anything else, including a failed
            // context lookup on the Delay path, is wrapped.
            if (e instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException) e;
            }
            throw new ServiceableElementMaintenanceException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIHSpecialFruConcurrentMaintenance.elementLevelDeactivate()");
    }


    /**
     * Powers off each location in list order through the superclass element-level deactivate. At
     * least seven entries are required: book 0 alone yields exactly seven, while books 2 and 3
     * alone yield six and fail before anything is powered off. An empty list from a failed cage
     * lookup fails the same way. A superclass failure is traced and rethrown, leaving the later
     * locations untouched.
     */
    public void deactivateLocations(ArrayList listOfDCAs) throws Exception {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIHSpecialFruConcurrentMaintenance.deactivateLocations()");
        int DCACount = listOfDCAs.size();
        PETrace.petrace(userData, TRACE_MASKF, "-- detected " + DCACount + " DCA locations to deactivate");
        if (DCACount < 7) {
            PETrace.petrace(userData, TRACE_MASKF, "-- minimum number of DCA locations not met for deactivation," +
            		" number detected: " + DCACount);
            throw new ServiceableElementMaintenanceException("elementLevelDeactivate: " +
            		"DCA count invalid. An EPO will be required for successful device deactivation.");
        }
        
        int index = 0;
        String location = null;
        // The do-while can read index 0 without a check because the count test above guarantees it
        // exists; the delay check runs after each location, never before the first.
        do {
            location = (String)listOfDCAs.get(index);
        // Power control the DCA through the BPA parent
            try {
                super.elementLevelDeactivate(location); // BPA call for deactivate
            } catch (Exception e) {
                PETrace.petrace(userData, "Exception caught from BPA elementLevelDeactivate: " + e);
                PETrace.petrace(userData, e);
                throw e;
            }
            
        } while (!isDelayed(userData) && (++index < DCACount));
        PETrace.petrace(userData, TRACE_MASKT, "<- PIHSpecialFruConcurrentMaintenance.elementLevelDeactivate()");
    }
    
    /**
     * Powers the locations back on, then waits for the CEC to report the no-power state. A failure
     * while powering on is wrapped and thrown before any waiting starts. During the wait the user
     * may choose to keep waiting after each 30-minute round. The method returns normally on
     * success, when the user stops retrying, and when the status has become DELAY or EXIT.
     */
    @Override
    public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIHSpecialFruConcurrentMaintenance.elementLevelActivate("
                        + powerDomainLocation + ")");        
        try {
            // a power-on service action activates through an instance that did not deactivate
            if (activateDCALocationAL == null) {
                int dash = powerDomainLocation.indexOf('-');
                // Same prefix rule as in elementLevelDeactivate: the text before the first dash,
                // or the whole location when there is none.
                cecLocationCode_ = dash != -1 ? powerDomainLocation.substring(0, dash) : powerDomainLocation;
                determineInstalledDCAs();
            }
            showBusy(new LocalizableText(BUSY_DCA_ACTIVATE));        
            // activateDCALocationAL is filled by determineInstalledDCAs, from elementLevelDeactivate
            // or, for an instance that did not deactivate, just above.
            activateLocations(activateDCALocationAL); // BPA call for activate
            destroyBusy();
            
        } catch (Exception e) {
            destroyBusy();
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIHSpecialFruConcurrentMaintenance.elementLevelActivate Exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            if (e instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException)e;
            }
            throw new ServiceableElementMaintenanceException(e);
        }
        PETrace.petrace(userData, "CEC re-activated successfully");

        // Set only by the failure panel; the outer loop repeats a full round of 30 polls each time
        // the user asks to keep waiting, unless the status has meanwhile become DELAY or EXIT.
        boolean retry = false;

        try {
            showBusy(new LocalizableText(
                "Waiting up to 30 minutes for FSP communications to be established."));
            
            // This loop will stay active until the FSP is in 
            // 'no power' state but only if the user has not selected 'delay'.
            
            do {
                retry = false;

                boolean isConnected = false;
                
                // Try to connect to FSP up to 30 times, waiting 1 minute in
                // between each time.

                for (int i = 1; i < 31; i++) {
                    
                    // An exception counts as not connected for that minute: isConnected keeps its
                    // earlier value, which is false, because a true value would already have ended
                    // the loop.
                    try {
                    
                       // 1 * 60 * 1000 = 60000 ms; waitForFSPConnection sleeps this long before it
                       // checks, so one round of 30 attempts takes at least 30 minutes.
                       isConnected = waitForFSPConnection(1 * 60 * 1000);
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKF,
                            "waitForFSPConnection exception occurred: " + e);
                    }
                    
                    // i counts minutes because each attempt first sleeps one minute, e.g. success
                    // on the third attempt traces 3 minutes.
                    if (isConnected) {
                        PETrace.petrace(userData,
                            "HMC took " + i
                            + " minutes to reconnect with the FSP");
                        destroyBusy();  // end the busy dialog
                        break;      // stop checking for connection to FSP
                    }
                    
                    PETrace.petrace(userData, 
                        "PIHSpecialFruConcurrentMaintenance: "
                        + "no connection with FSP yet after "
                        + i + " minutes");
                }
                
                // Reached only after all 30 attempts fail; the busy dialog is closed first so the
                // failure panel is the only dialog up.
                if (!isConnected) {
                    destroyBusy();
                    
                    retry = displayFailureDisableProceed(
                        CANNOT_RECONNECT_TO_FSP
                        + RECOVERY_ACTION);
                    
                    // Reopens the dialog closed above, because the loop goes round for another 30
                    // polls.
                    if (retry) {    // display busy spinner again
                        showBusy(new LocalizableText(
                            "Waiting up to 30 minutes for FSP "
                            + "communications to be established."));
                    }
                }
            } while (retry && !isDelayed(userData)); 
        } catch (Exception pe) {
            // Covers failures from the failure panel or the delay check; as above, maintenance
            // exceptions pass through and others are wrapped.
            PETrace.petrace(userData, TRACE_MASKT, "<-! PIHSpecialFruConcurrentMaintenance.elementLevelDeactivate Exception caught: " + pe);
            PETrace.petrace(userData, TRACE_MASKT, pe);
            if (pe instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException)pe;
            }
            throw new ServiceableElementMaintenanceException(pe);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIHSpecialFruConcurrentMaintenance.elementLevelActivate()");
    }



    /**
     * Powers on each location in list order through the superclass. Every location except the last
     * goes through elementLevelActivate_noAcdl, and only the final one through the full
     * elementLevelActivate. E.g. with book 2 alone, -P1-E6 and -P1-E5 take the noAcdl call and
     * -P1-E4 the full one. The list must hold at least one entry, since the first get runs before
     * any check. Once isDelayed reports DELAY or EXIT the loop stops, and the full call on the
     * last entry is then never made.
     */
    public void activateLocations(ArrayList listOfDCAs) throws Exception {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIHSpecialFruConcurrentMaintenance.activateLocations()");
        int index = 0;
        String location = null;
        int DCACount = listOfDCAs.size();
        do {
            location = (String)listOfDCAs.get(index);
        // Power control the DCA through the BPA parent
            try {
                // index + 1 == DCACount picks the last entry, e.g. with three locations only index
                // 2.
                if ((index + 1) == DCACount) { // Last DCA acdl activated
                    super.elementLevelActivate(location);
                }
                else {
                    super.elementLevelActivate_noAcdl(location);
                }
            } catch (Exception e) {
                PETrace.petrace(userData, "Exception caught from BPA elementLevelActivate: " + e);
                PETrace.petrace(userData, e);
                throw e;
            }
        } while (!isDelayed(userData) && (++index < DCACount));
        PETrace.petrace(userData, TRACE_MASKT, "<- PIHSpecialFruConcurrentMaintenance.activateLocations()");
    }
    

    
    /**
     * Reads the cage info of the BPA frame, notes which of four books are present in this frame,
     * and rebuilds both location lists from fixed per-book suffixes. Both lists are replaced by
     * new empty lists first, so a null or empty cage array leaves them empty rather than holding
     * an earlier result. An exception thrown before the lists are filled leaves them empty as
     * well, and exceptions are only traced. Each book is tracked by a flag, so repeated cage
     * entries for the same book add nothing twice.
     */
    protected void determineInstalledDCAs() {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIHSpecialFruConcurrentMaintenance.determineInstalledDCAs()");
        
        deactivateDCALocationAL = new ArrayList(); // generate list of DCAs for this CEC
        activateDCALocationAL = new ArrayList(); // generate list of DCAs for this CEC
        
        try {
            
            PIHSCClientObjectFactory fact=PIHSCClientObjectFactory.getInstance();
            // The frame is looked up by the inherited bpaFrameName, while the cages are then
            // filtered by frameName_.
            PIHSCFrameClient frameClient = fact.createFrameClient(bpaFrameName,true);
            PICageInfoDataBean[] cageInfoDataBeanArray = frameClient.getFrameCageInfo();
                
            if (cageInfoDataBeanArray != null && cageInfoDataBeanArray.length != 0) {
                PETrace.petrace(userData, TRACE_MASKF, "PIHSpecialFruConcurrentMaintenance."
                        + "determineInstalledDCAs(): cageInfoDataBeanArray.length = " +
                        cageInfoDataBeanArray.length);
                boolean book0found = false;
                boolean book1found = false;
                boolean book2found = false;
                boolean book3found = false;
                for (int i=0; i < cageInfoDataBeanArray.length; i++) {
                    PETrace.petrace(userData, TRACE_MASKF, "PIHSpecialFruConcurrentMaintenance."
                            + "determineInstalledDCAs():  processing PICageInfoDataBean["
                            + i + "] element: ");
                // cage names have the form "cageID*frame_name"
                    String cageName = (String)cageInfoDataBeanArray[i].getProperty("internal_name");
                    int cageType = ((Integer)cageInfoDataBeanArray[i].getProperty("contents")).intValue();
                    PETrace.petrace(userData, TRACE_MASKF,"PIHSpecialFruConcurrentMaintenance:  cageName/cageType resolved: " + cageName + "/" + cageType);

                    // E.g. "10*FrameA " gives cageID "10" and, after trim, the frame "FrameA"; a
                    // name with no asterisk is skipped.
                    int splat = cageName.indexOf("*");
                    if (splat != -1) {
                        String cageID = cageName.substring(0, splat);
                        String parsedFrameName = cageName.substring(splat+1).trim();
                        PETrace.petrace(userData, TRACE_MASKF,"PIHSpecialFruConcurrentMaintenance: cageID is <" + cageID + ">");
                        // Only cages of this frame whose contents value is 16, 17 or 18 are
                        // considered.
                        if (parsedFrameName.equals(frameName_) && (cageType == 16 || cageType == 17 || cageType == 18)) {
                            PETrace.petrace(userData, "FOUND a CEC entry...");
                            // Cage IDs 9, 10, 11 and 12 set the flags for books 0, 1, 2 and 3; any
                            // other ID is traced and ignored.
                            if (cageID.equals("9")) {
                                book0found = true;
                                PETrace.petrace(userData, "Book 0 found...");
                            }
                            else {
                                if (cageID.equals("10")) {
                                    book1found = true;
                                    PETrace.petrace(userData, "Book 1 found...");
                                }
                                else {
                                    if (cageID.equals("11")) {
                                        book2found = true;
                                        PETrace.petrace(userData, "Book 2 found...");
                                    }
                                    else {
                                        if (cageID.equals("12")) {
                                            book3found = true;
                                            PETrace.petrace(userData, "Book 3 found...");
                                        }
                                        else {
                                            PETrace.petrace(userData, "cageID is not 9->12???  Ignorning: " + cageID);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // In the activate order book 0 puts -P1-E10 first, followed by -P1-E7 when book 1
                // is also present; book 1 adds -P1-E7 itself only when book 0 is absent, so it
                // appears exactly once either way. E.g. books 0 and 1 give E10, E7, A1 to A4, E11,
                // E12, then A5, A6, E8, E9: twelve entries.
                if (book0found) {
                    PETrace.petrace(userData, "Added DCAs and MDAs for book 0 power control...");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E10");
                    if (book1found) activateDCALocationAL.add(cecLocationCode_+"-P1-E7");
                    activateDCALocationAL.add(cecLocationCode_+"-A1");
                    activateDCALocationAL.add(cecLocationCode_+"-A2");
                    activateDCALocationAL.add(cecLocationCode_+"-A3");
                    activateDCALocationAL.add(cecLocationCode_+"-A4");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E11");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E12");
                }
                if (book1found) {
                    PETrace.petrace(userData, "Added DCAs and MDAs for book 1 power control...");
                    activateDCALocationAL.add(cecLocationCode_+"-A5");
                    activateDCALocationAL.add(cecLocationCode_+"-A6");
                    if (!book0found) activateDCALocationAL.add(cecLocationCode_+"-P1-E7");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E8");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E9");
                }
                // Books 2 and 3 add three locations each, in descending E order, identically in
                // both lists.
                if (book2found) {
                    PETrace.petrace(userData, "Added DCAs for book 2 power control...");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E6");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E5");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E4");
                }
                if (book3found) {
                    PETrace.petrace(userData, "Added DCAs for book 3 power control...");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E3");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E2");
                    activateDCALocationAL.add(cecLocationCode_+"-P1-E1");
                }
                
                // The deactivate order groups each book's locations together, with book 0 giving
                // seven and book 1 five. So book 0 alone meets the seven-entry minimum in
                // deactivateLocations, book 1 alone does not, and books 1 and 2 together give
                // eight.
                if (book0found) {
                    PETrace.petrace(userData, "Added DCAs and MDAs for book 0 power control...");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E10");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E11");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E12");
                    deactivateDCALocationAL.add(cecLocationCode_+"-A1");
                    deactivateDCALocationAL.add(cecLocationCode_+"-A2");
                    deactivateDCALocationAL.add(cecLocationCode_+"-A3");
                    deactivateDCALocationAL.add(cecLocationCode_+"-A4");
                }
                if (book1found) {
                    PETrace.petrace(userData, "Added DCAs and MDAs for book 1 power control...");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E7");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E8");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E9");
                    deactivateDCALocationAL.add(cecLocationCode_+"-A5");
                    deactivateDCALocationAL.add(cecLocationCode_+"-A6");
                }
                if (book2found) {
                    PETrace.petrace(userData, "Added DCAs for book 2 power control...");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E6");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E5");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E4");
                }
                if (book3found) {
                    PETrace.petrace(userData, "Added DCAs for book 3 power control...");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E3");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E2");
                    deactivateDCALocationAL.add(cecLocationCode_+"-P1-E1");
                }
                
            }
            else {
                PETrace.petrace(userData, TRACE_MASKF, "PIHSpecialFruConcurrentMaintenance.determineInstalledDCAs(): cageInfoDataBeanArray == null");
            }
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKF, "PIHSpecialFruConcurrentMaintenance."
                    + "determineInstalledDCAs():  Exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIHSpecialFruConcurrentMaintenance.determineInstalledDCAs()");
    }


    /**
     * Shows the busy dialog through the DISPLAY_HANDLE in userData; any failure, including a
     * missing handle, is ignored, so the power sequence goes on without a dialog.
     */
    @Override
    protected void showBusy(LocalizableText msg) {
        try {
            GenericGui guiHandle 
                = (GenericGui) userData.
                    get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(HARDWARE_OP_IN_PROGRESS, 
                msg, userData);
        } catch (Exception e) { }
    }

    /**
     * Closes the busy dialog through the same handle and ignores any failure, which lets the error
     * paths call it whether or not a dialog is open.
     */
    @Override
    protected void destroyBusy() {
        try {
            GenericGui guiHandle 
                = (GenericGui) userData.
                     get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) { }
    }
    
    /**
     * Returns without action, so no superclass service-lock handling runs through this class.
     */
    @Override
    public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        return;
    }
    
    /**
     * Returns without action, matching setServiceLock.
     */
    @Override
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        return;
    }
    
    
    /**
     * System-level power requests do nothing here; power control for this element goes through the
     * element-level methods.
     */
    @Override
    public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        return;
    }
    
    
    /**
     * Returns without action, matching systemLevelDeactivate.
     */
    @Override
    public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        return;
    }
    
    
    /**
     * Indicator requests are accepted and ignored.
     */
    @Override
    public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException {
        return;
    }
    
    
    /**
     * Returns immediately; elementLevelActivate does its own waiting through waitForFSPConnection.
     */
    @Override
    public void waitForState(int wait, Map map) {
        return;
    }
    
     /**
      * Sleeps for the given milliseconds, then reads the current CEC state once and returns true
      * only when that state equals 3, the value held in noPowerState. A null client sets 0xFE, and
      * any exception, including an interrupted sleep, leaves curState at 0. Neither equals 3, so
      * both cases return false rather than throwing. The caller passes 60000, so each call blocks
      * for at least one minute.
      */
     public boolean waitForFSPConnection(int wait)
            throws ServiceableElementMaintenanceException {
            
        PETrace.petrace(userData, TRACE_MASKT,
            "-> PIHSpecialFruConcurrentMaintenance.waitForFSPConnection()");    
        
        // Only the no power state counts as connected.

        UnsignedInt8 noPowerState
             = new UnsignedInt8((short) 3);

        boolean connected = false;
        int curState = 0;
        try {
            Thread.sleep(wait);

            PIHSCClientObjectFactory fact
                = PIHSCClientObjectFactory.getInstance();

            PIHSCCECClient client = fact.createCECClient(
                cecName_, true); // true = internalname

            if (client==null) {
                curState = 0xFE; // Bogus state: FSP unreachable
            } else {
                curState = RVCommonFunctions.getCurrCecStateData(client);
            }

        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKF, 
                "PIHSpecialFruConcurrentMaintenance: Exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
        }

        if (curState == noPowerState.intValue() ) {
                connected = true;
        }

        PETrace.petrace(userData, TRACE_MASKF,
            "PIHSpecialFruConcurrentMaintenance.waitForFSPConnection(),"
                + " connection state afer wait: " + curState);

        PETrace.petrace(userData, TRACE_MASKT,
            "<- PIHSpecialFruConcurrentMaintenance.waitForFSPConnection()"
            + " connected:" + connected);

        return connected;
    }
    
    

    /**
     * True when the overall status variable in the STS_CONTEXT context is DELAY or EXIT. The Delay
     * branch in elementLevelDeactivate sets it, and both location loops check it after each
     * location.
     */
    private static boolean isDelayed(Map userData) throws HException
    {
        Context context=(Context)userData.get("STS_CONTEXT");
        Variable statusVariable=context.getVariable("OVERALL_STATUS_VARIABLE");
        String status=statusVariable.getValue();
        if(status.equals("DELAY") || status.equals("EXIT")) return true;
        return false;
    }
    
    /**
    * Prompt the user for a choice between up to three options.
    * @param iOptionReturningTrue Option that corresponds with a return value of true
    * @return <code>true</code> if the user selected the appropriate option, <code>false</code>
    * if any other option was selected or the panel failed.
    */

	private boolean prompt(String strMsgText,String strOption1,String strOption2,String strOption3, int iOptionReturningTrue)
	{
		PETrace.petrace(userData, TRACE_MASKT, "->PIHSpecialFruConcurrentMaintenance.prompt"+strMsgText
			+" "+strOption1+" "+strOption2+" "+strOption3+" "+iOptionReturningTrue);

		// Prepare a Data Bean
		TextAndRadiobuttonGroupDataBean bean=new TextAndRadiobuttonGroupDataBean();
		bean.setText(strMsgText);
		bean.setButtongroupTitle(strSelectAction);

		// Set title for the options
		if(strOption1!=null)
			bean.setRadioButton1Title(strOption1);
		else bean.hideControl("RadioButton1");
		if(strOption2!=null)
			bean.setRadioButton2Title(strOption2);
		else bean.hideControl("RadioButton2");
		if(strOption3!=null)
			bean.setRadioButton3Title(strOption3);
		else bean.hideControl("RadioButton3");

        // The button that returns true is also pre-selected: 0 picks the first button, 1 the
        // second, and any other value, e.g. 2, the third.
        if(iOptionReturningTrue==0) bean.setButtongroupSelection(new String[]{"RadioButton1"});
        else if(iOptionReturningTrue==1) bean.setButtongroupSelection(new String[]{"RadioButton2"});
        else bean.setButtongroupSelection(new String[]{"RadioButton3"});

		// Hide Cancel button and Help button, and disable Previous button
		bean.hideCancelButton();
		bean.hideHelpButton();
		bean.disablePreviousButton();

		// Set panel title (the title reads the panel's substitutions: the bean gets an empty set)
		bean.setDataMap(new HashMap());
		bean.setPanelTitle(strPanelTitle);

		// Look up location and description of the serviceable element
		String strLocation=(String)serviceableElement.getProperty("LOCATION");
		if(strLocation==null) strLocation="unknown";
		String strDesc=(String)serviceableElement.getProperty("DESC");		
		if(strDesc==null)	strDesc=strLocation;
		bean.setText(strMsgText);

		boolean bResult;
		try		
		{
			GenericGui guiHandle=(GenericGui)userData.get("DISPLAY_HANDLE");
			// The selection is read from the bean that replace returns, not from the one built
			// above.
			bean=(TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
			    bean.getTemplateName(),bean,userData);

		    // Only the button matching iOptionReturningTrue counts, e.g. with 0 and the user
		    // choosing Delay, the second button, the result is false.
		    if(bean.isFirstRadioButtonSelected() && iOptionReturningTrue==0) bResult=true;
            else if(bean.isSecondRadioButtonSelected() && iOptionReturningTrue==1) bResult=true;
            else if(bean.isThirdRadioButtonSelected() && iOptionReturningTrue==2) bResult=true;
            else bResult=false;
		}
		catch(Exception h)
		{
			// A failed or missing display handle counts as not choosing the true option, so
			// elementLevelDeactivate then takes its Delay branch.
			bResult=false;
		}
		PETrace.petrace(userData, TRACE_MASKT, "<-PIHSpecialFruConcurrentMaintenance.prompt "+bResult);		
		return bResult;
	}
       
    
}
