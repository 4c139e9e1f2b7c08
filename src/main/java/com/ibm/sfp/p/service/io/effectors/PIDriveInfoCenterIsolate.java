package com.ibm.sfp.p.service.io.effectors;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.PIFruListController;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruGuiInfo;
import com.ibm.sfp.p.service.managedsystem.procedure.Procedure;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonInfoCenterIsolateSelect;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery10;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery20;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery30;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery40;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery50;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery60;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterIsolateQuery70;
import com.ibm.sfp.p.service.panel.TextTableAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupportException;
import com.ibm.sfp.p.service.utils.HMCUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The PIDriveInfoCenterIsolate drives the isolation processing provided by the
 * information center.
 * <P>
 * It lets the user perform symbolic and isolate procedures from within the
 * state transition processing.  It shows the panels that ask the user about
 * the procedure and keeps the state of the overall problem isolation in the
 * state transition context variables.
 */
@SuppressWarnings("unchecked")
public class PIDriveInfoCenterIsolate implements Effector
{
    private final static String TRACE_MASKT = "XRVPICIT";
    private final static String TRACE_MASKF = "XRVPICIF";
    private final static String TRACE_MASKD = "XRVPICID";

    private Fru me;
    private boolean reservedOS400_FI_Symbolic = false;
    private ManagedSystem ms;
    private CommonProblem problem;
    private Vector enclosureLocationsTable = null;
    private boolean bProblemIsFixed = false;
    private boolean bDelayed = false;
    private boolean bProblemIsIsolated = false;
    private boolean bDoingIsolate = false;
    private Map userData = null;

    protected String P5InfoCenterIsolate = "help/topic/iphau/";
    protected String P5InfoCenterSymbolic = "help/topic/iphau/fru";
    protected String P6InfoCenterIsolate = "help/topic/arecr/arecr";
    protected String P6InfoCenterSymbolic = "help/topic/areb7/";
    protected String P7InfoCenterIsolate = "help/topic/p7ecr/";
    protected String P7InfoCenterSymbolic = "help/topic/p7eb7/";


    /**
     * Process the context object to perform the next set of tasks.
     * 
     * @param context The context for the task.
     * 
     * @exception EffectorException on errors
     */
    public void fire(Context context) throws EffectorException
    {
        
        userData = context.getUserData();
        setUserData(userData);
        
        PETrace.petrace(getUserData(), TRACE_MASKT,
            "-> PIDriveInfoCenterIsolate.fire");
        List selectedFrus = (List) getUserData().get(
            "SELECTED_FRUS");
        ms = (ManagedSystem) getUserData().get(
            "MANAGED_SYSTEM");
        problem = (CommonProblem) getUserData().get(
            "PROBLEM");
        boolean bFoundOne = false;
        boolean bDone = false;

        //
        // while no isolation FRU/Procedure, get the next one and perform it
        //
        while ((!isProblemFixed()) && (!isProblemIsolated())
            && (!isDelayed()) && (!bDone))
        {
            // Each pass takes the next entry not yet marked EXCHANGED; the loop stops once the
            // problem is fixed, isolated or delayed, or once a Procedure has been started.
            me = findNextIsolate(selectedFrus);
            if (me == null)
            {
                // An empty first search is an error, but running out after at least one entry only
                // ends the loop.
                if (bFoundOne == false)
                {
                    PETrace.petrace(getUserData(), TRACE_MASKT,
                        "<-! PIDriveInfoCenterIsolate.fire no isolate/symbolic FRU found in selected Fru list!");
                    throw new EffectorException(
                        "no isolate/symbolic FRU found in selected Fru list!");
                }
                else
                {
                    bDone = true;
                    continue;
                }
            }
            else
            {
                bFoundOne = true;
            }

            try
            {

                //
                // if this is a Procedure (symbolic sequence) then update
                //
                if (me instanceof Procedure)
                {
                    // A Procedure is started and the loop ends at once; the state machine then
                    // switches FRUs using the new FRU_LIST_CONTROLLER, which must be in userData
                    // before start runs.
                    bDone = true;
                    context.getVariable("ISOLATE_STATUS_VARIABLE")
                        .setValue("DEFINED_RAN");
                    context.getVariable("OVERALL_STATUS_VARIABLE")
                        .setValue("SWITCH_FRUS");
                    context.getVariable("USER_SELECTION_VARIABLE")
                        .setValue("EXIT");

                    PIFruListController flcontroller = new PIFruListController();
                    getUserData().put("FRU_LIST_CONTROLLER", flcontroller);

                    ((Procedure) me).start(getUserData());
                    continue;
                }

                //
                // otherwise, this is an isolate procedure.
                //

                ExternalDataAccessFactory edaf = (ExternalDataAccessFactory) ms
                    .getFactory("ExternalDataAccessFactory");
                if (edaf == null)
                {
                    PETrace.petrace(getUserData(), TRACE_MASKT,
                        "<-! PIDriveInfoCenterIsolate.fire ExternalDataAccessFactory not set in userData");
                    throw new EffectorException(
                        "ExternalDataAccessFactory not set in userData");
                }

                // All four panels share this one map, so the data access object and host name put
                // in below are visible to each of them.
                HashMap hmFruInfo = new HashMap();
                PBCommonInfoCenterIsolateSelect isolateSelectPB = new PBCommonInfoCenterIsolateSelect();
                PBCommonPostInfoCenterIsolateQuery10 isolateQuery10PB = new PBCommonPostInfoCenterIsolateQuery10();
                PBCommonPostInfoCenterIsolateQuery20 isolateQuery20PB = new PBCommonPostInfoCenterIsolateQuery20();
                PBCommonPostInfoCenterIsolateQuery50 isolateQuery50PB = new PBCommonPostInfoCenterIsolateQuery50();
                GenericGui guiHandle = (GenericGui) getUserData().get("DISPLAY_HANDLE");
                // Always US, whatever the client's locale, so every URL built here uses the US
                // locale.
                Locale clientLocale = java.util.Locale.US;    // always the US Locale

                String hmcIPAddress = null;
                try
                {
                    hmcIPAddress = HMCUtils.getHMCIpAddr();
                }
                catch(Exception e)
                {
                    PETrace.petrace(getUserData(), TRACE_MASKF,
                        "PIDriveInfoCenterIsolate.fire exception caught getting HMC IP address; using 127.0.0.1");
                    // If the HMC address cannot be read, the loopback address is used so the link
                    // can still be built.
                    hmcIPAddress = "127.0.0.1";
                }


                isolateSelectPB.setDataMap(hmFruInfo);
                isolateQuery10PB.setDataMap(hmFruInfo);
                isolateQuery20PB.setDataMap(hmFruInfo);
                isolateQuery50PB.setDataMap(hmFruInfo);

                ExternalDataAccess eda = edaf
                    .create(null);
                hmFruInfo.put("EXTERNAL_DATA_ACCESS", eda);
                hmFruInfo.put("HMC_HOSTNAME", hmcIPAddress);

                String isolatePrefix = null;
                String symbolicPrefix = null;
                boolean isBlade = false;

                //  Look for enclosure data on the FRU
                Map enclosureProperties = (Map)me.getProperty("ENCLOSURE_PROPERTIES");
                if (enclosureProperties != null && !enclosureProperties.isEmpty())
                {
                	PETrace.petrace(getUserData(), TRACE_MASKF,
                            "PIDriveInfoCenterIsolate got ENCLOSURE_PROPERTIES");
                	
                	// any machine family containing "blade" is treated as a blade
                	String machineFamily = (String)enclosureProperties.get("MACHINE_FAMILY");
                	// The match is case-insensitive and on a substring, so any family name
                	// containing "blade" gets the fixed blade landing page.
                	if (machineFamily != null &&  machineFamily.toLowerCase().contains("blade"))
                	{
                		PETrace.petrace(getUserData(), TRACE_MASKF,
                                "PIDriveInfoCenterIsolate processing a blade.  Will use default blade landing pages.");
                		isBlade = true;
                	}

                    isolatePrefix = (String)enclosureProperties.get("ISOLATE_PREFIX");
                    if (isolatePrefix != null)
                    {
                    	PETrace.petrace(getUserData(), TRACE_MASKF,
                                "PIDriveInfoCenterIsolate got ISOLATE_PREFIX: " + isolatePrefix);
                    }
                    else
                    {
                    	// An enclosure prefix overrides the per-processor default; setPath is used
                    	// only when the enclosure gives none, and it can return null.
                    	isolatePrefix = setPath(userData, "ISOLATE");
                    }


                    symbolicPrefix =  (String)enclosureProperties.get("SYMBOLIC_PREFIX");
                    if (symbolicPrefix != null)
                    {
                    	PETrace.petrace(getUserData(), TRACE_MASKF,
                                "PIDriveInfoCenterIsolate got SYMBOLIC_PREFIX: " + symbolicPrefix);
                    }
                    else
                    {
                    	symbolicPrefix = setPath(userData, "SYMBOLIC");
                    }

                }
                else
                {
                    PETrace.petrace(getUserData(), TRACE_MASKF,
                            "PIDriveInfoCenterIsolate no ENCLOSURE_PROPERTIES");
                    isolatePrefix = setPath(userData, "ISOLATE");
                    symbolicPrefix = setPath(userData, "SYMBOLIC");
                }

                // The token is built after bDoingIsolate was set by findNextIsolate, which picks
                // the isolate or symbolic prefix.
                eda.setToken(makeInfoCenterURL((String)me.getProperty("PART_NUM"), isolatePrefix, symbolicPrefix,hmcIPAddress, clientLocale, isBlade));


                // Ask user if procedure was run at all 
                // (either for isolate or symbolic)
                isolateSelectPB = (PBCommonInfoCenterIsolateSelect) guiHandle
                    .replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                        isolateSelectPB.getTemplateName(), isolateSelectPB,
                        getUserData());
                
                // The second button means the procedure was not run; the problem is then marked
                // delayed, which ends the loop.
                if (isolateSelectPB.isSecondRadioButtonSelected())
                {
                    // user did nothing
                    isolateNotRunSetDelay(context);
                    continue;
                }
                
                // Ask if problem is fixed by isolate
                isolateWasRun(context);
                isolateQuery10PB = (PBCommonPostInfoCenterIsolateQuery10) guiHandle
                    .replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                        isolateQuery10PB.getTemplateName(), isolateQuery10PB,
                        getUserData());
                if (isolateQuery10PB.isThirdRadioButtonSelected())
                {
                    // user did nothing
                    isolateNotRunSetDelay(context);
                    continue;
                }
                // A fixed problem still goes on to the exchange question so the exchanged FRUs get
                // marked, but the isolation questions below are skipped.
                if (isolateQuery10PB.isFirstRadioButtonSelected())
                {
                    // problem was fixed
                    problemFixed(context);
                }
                
                //
                // ask destined for exchange or switch
                //
                isolateQuery20PB = (PBCommonPostInfoCenterIsolateQuery20) guiHandle
                .replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                    isolateQuery20PB.getTemplateName(), isolateQuery20PB,
                    getUserData());
                if (isolateQuery20PB.isFirstRadioButtonSelected())
                {
                    // selected FRUs are destined for exchange
                    selectExchangedOrFailingFrus(true, guiHandle);
                }

                //
                // if problem is now fixed, then we are done.  otherwise,
                // finish querying isolation of the problem and if the problem 
                // is not isolated then set the state values to drive the next
                // round of FRU switching.
                //
                if (!isProblemFixed())
                {
                    //
                    // Ask if problem is isolated by isolate
                    //
                    isolateQuery50PB = (PBCommonPostInfoCenterIsolateQuery50) guiHandle
                        .replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                            isolateQuery50PB.getTemplateName(), isolateQuery50PB,
                            getUserData());
    
    
                    // Not isolated: the status is set for another round of FRU switching and the
                    // loop is left to the state machine, without asking for failing FRUs.
                    if (isolateQuery50PB.isSecondRadioButtonSelected())
                    {
                        // problem was not isolated, we need to switch NR FRUs.
                        problemNotIsolatedSwitchFrus(context);
                        continue;
                    }
    
                    // problem was isolated, ask for the failing FRUs
                    problemIsolated(context);
                    selectExchangedOrFailingFrus(false, guiHandle);
                    // The order matters: isolated is flagged first, then the failing FRUs are
                    // chosen, then the status is set to SWITCH_FRUS.
                    problemIsolatedSwitchFrus(context);
                }
            }
            catch (Exception e)
            {
                PETrace.petrace(getUserData(), TRACE_MASKT,
                    "<-! PIDriveInfoCenterIsolate.fire exception caught: "
                        + e);
                PETrace.petrace(getUserData(), TRACE_MASKT, e);
                // Any failure, panels included, ends the whole run as an EffectorException
                // wrapping the cause.
                throw new EffectorException(e);
            }
        }

        PETrace.petrace(getUserData(), TRACE_MASKT,
            "<- PIDriveInfoCenterIsolate.fire");
    }

    /**
     * This method returns whether the problem was fixed during isolate processing.
     * 
     * @return true if the problem was fixed
     */
    protected boolean isProblemFixed()
    {
        return bProblemIsFixed;
    }

    /**
     * This method allows subclasses to update the overall status when a
     * problem was fixed.
     * 
     * @param context the context object for the current state
     * 
     * @exception StateTransitionSupportException on error
     */
    protected void problemFixed(Context context)
        throws StateTransitionSupportException
    {
        bProblemIsFixed = true;
        context.getVariable("OVERALL_STATUS_VARIABLE")
            .setValue("PROBLEM_FIXED");
        PETrace.petrace(getUserData(), TRACE_MASKF,
            "PIDriveInfoCenterIsolate.problemFixed Problem FIXED during ISOLATE processing... setting OVERALL_STATUS to PROBLEM_FIXED");
    }

    /**
     * This method returns whether or not a problem has been isolated to an
     * FRU or set of FRUs.
     * <P>
     * This concept is separate from being fixed.
     *  
     * @return indication of whether or not problem is isolated to an FRU
     */
    protected boolean isProblemIsolated()
    {
        return bProblemIsIsolated;
    }

    /**
     * This method allows subclasses to identify that the problem has been 
     * isolated but not fixed or delayed.  This method can be overridden by 
     * callers to do additional processing specific to when a problem is isolated
     * but not fixed.
     * 
     * @param context the context for the problem
     * 
     * @exception StateTransitionSupportException on error
     */
    protected void problemIsolated(Context context)
        throws StateTransitionSupportException
    {
        PETrace.petrace(getUserData(), TRACE_MASKF,
            "PIDriveInfoCenterIsolate.problemIsolated Problem ISOLATED during ISOLATE processing"
            );
        bProblemIsIsolated = true;
    }

    /**
     * This method allows subclasses to record that the isolate procedure
     * was run.  It sets the isolate status to DEFINED_RAN.
     * 
     * @param context the context for the problem
     * 
     * @exception StateTransitionSupportException on error
     */
    protected void isolateWasRun(Context context)
        throws StateTransitionSupportException
    {
        // Ran the procedure
        PETrace.petrace(getUserData(), TRACE_MASKF,
            "PIDriveInfoCenterIsolate.isolateWasRun ISOLATE ran... setting ISOLATE_STATUS=DEFINED_RAN"
            );
        context.getVariable("ISOLATE_STATUS_VARIABLE")
            .setValue("DEFINED_RAN");
        
    }

    /**
     * This method allows subclasses to update the overall status when the
     * user chose not to run the isolate procedure now.  The overall status
     * is set to DELAY, the user selection to EXIT and the isolate status
     * to DEFINED_NOT_RUN.
     * 
     * @param context the context for the problem
     * 
     * @exception StateTransitionSupportException on error
     */
    protected void isolateNotRunSetDelay(Context context)
        throws StateTransitionSupportException
    {
        // user did nothing
        PETrace.petrace(getUserData(), TRACE_MASKF,
            "PIDriveInfoCenterIsolate.isolateNotRunSetDelay Delay selected during ISOLATE processing... setting OVERALL_STATUS to delay"
            );
        bDelayed = true; // Skip this Isolate (will come back to it later)
        context.getVariable("OVERALL_STATUS_VARIABLE")
            .setValue("DELAY");

        // set the user selection to EXIT
        context.getVariable("USER_SELECTION_VARIABLE")
            .setValue("EXIT");

        // remember that the isolate was not run
        context.getVariable("ISOLATE_STATUS_VARIABLE")
            .setValue("DEFINED_NOT_RUN");    	
    }

    /**
     * This method returns whether or not this problem was marked delay.
     * 
     */
    protected boolean isDelayed()
    {
        return bDelayed;
    }

    /**
     * This method allows subclasses to handle the overall status when a
     * problem was isolated in the isolate processing.  It sets the overall
     * status to SWITCH_FRUS and the user selection to EXIT.
     * 
     * @param context the context for the problem
     * 
     * @exception StateTransitionSupportException on error
     */
    protected void problemIsolatedSwitchFrus(Context context)
        throws StateTransitionSupportException
    {
        // problem was isolated
        PETrace.petrace(getUserData(), TRACE_MASKF,
            "PIDriveInfoCenterIsolate.problemIsolatedSwitchFrus problem was isolated... setting OVERALL_STATUS_VARIABLE to SWITCH_FRUS");
        context.getVariable("OVERALL_STATUS_VARIABLE")
            .setValue("SWITCH_FRUS");
        context.getVariable("USER_SELECTION_VARIABLE")
            .setValue("EXIT");
    }

    /**
     * This method is used to process the situation when a problem is not 
     * isolated by the defined isolate procedure.  This indicates that another
     * group of FRUs must be switched.  This method could be overridden by
     * callers that want to have specialised behaviour for this case.  The
     * default implementation sets the overall status to SWITCH_FRUS and the
     * user selection to EXIT.
     * 
     * @param context the context for the problem
     * 
     * @exception StateTransitionSupportException on error
     */
    protected void problemNotIsolatedSwitchFrus(Context context)
        throws StateTransitionSupportException
    {
        // user did not fix, did not isolate
        PETrace.petrace(getUserData(), TRACE_MASKF,
            "PIDriveInfoCenterIsolate.problemNotIsolatedSwitchFrus ISOLATE ran - problem NOT isolate.  Setting OVERALL_STATUS=SWITCH_FRUS");
        context.getVariable("OVERALL_STATUS_VARIABLE")
            .setValue("SWITCH_FRUS");
        context.getVariable("USER_SELECTION_VARIABLE")
            .setValue("EXIT");
    }

    /**
     * This method handles the case where the user is asked information and then
     * to select the FRUs to exchange or isolated FRUs.   If the user cannot 
     * answer the question they are presented the entire list of FRUs for the 
     * problem and make their choice using the panel.
     * <P>
     * As with all PB Radio Button selections, there are a couple of assumptions:
     * <LI> the radio buttons are defined as:  Button1 = yes, Button2 = no, etc
     * <LI> the table is defined as option/checkbox as the first column
     * 
     * @param isExchange indicates if the user has answered yes to "were FRUs exchanged"
     * @param guiHandle the handle for the GUI components to let the user interact
     *
     * @exception EffectorException on error
     */
    protected void selectExchangedOrFailingFrus(boolean isExchange, GenericGui guiHandle)
        throws EffectorException
    {
        // Delegates with this object's own user data map.
        selectExchangedOrFailingFrus(isExchange, getUserData(), guiHandle);
    }

    /**
     * This method handles the case where the user is asked information and then
     * to select the FRUs to exchange or isolated FRUs.   If the user cannot 
     * answer the question they are presented the entire list of FRUs for the 
     * problem and make their choice using the panel.
     * <P>
     * As with all PB Radio Button selections, there are a couple of assumptions:
     * <LI> the radio buttons are defined as:  Button1 = yes, Button2 = no, etc
     * <LI> the table is defined as option/checkbox as the first column
     * 
     * @param isExchange indicates if the user has answered yes to "were FRUs exchanged"
     * @param guiHandle the handle for the GUI components to let the user interact
     * @param userData the user Data for the state machine
     *
     * @exception EffectorException on error
     */
    protected void selectExchangedOrFailingFrus(boolean isExchange,
        Map userData, GenericGui guiHandle)
        throws EffectorException
    {
        PETrace.petrace(getUserData(), TRACE_MASKT,
            "-> PIDriveInfoCenterIsolate.selectExchangedOrFailingFrus");

        Vector vRowData = new Vector();
        List fruList = (List) getUserData().get("FRU_LIST");
        TextTableAnd3ButtonGroupDataBean pb = null;
        int[] aiSelected = null;
        boolean showAllFrus = true;

        //
        // look at the FRUs that follow the current isolate in fruList and
        // collect the unexchanged ones of class 1, up to the next unexchanged
        // FRU of another class.
        //
        try
        {
        	// Stays null when the current entry is not in FRU_LIST; the "keep only the chosen
        	// FRUs" step below is then skipped.
        	List initialIsolateFruList = null;

        	
            PETrace.petrace(getUserData(), TRACE_MASKT,
                    "selectExchangedOrFailingFrus this.bDoingIsolate=" + bDoingIsolate);

            boolean foundMe = false;
        	boolean done = false;
            Iterator it = fruList.iterator();
            while ((!done) && (it.hasNext()))
            {
                Fru fruInList = (Fru)it.next();
                if (!foundMe)
                {
                	// The match is by identity, so me must be the same object that sits in
                	// FRU_LIST, not an equal copy.
                	if (fruInList == me)
                	{
                		foundMe = true;
                        PETrace.petrace(getUserData(), TRACE_MASKT,
                                "selectExchangedOrFailingFrus found Isolate Fru");
                        // start building list of isolates for caller to choose from
                        initialIsolateFruList = new ArrayList();
                	}
                	// FRUs up to and including the current entry are never listed.
                	continue;
                }
             	// A missing EXCHANGED property counts as not exchanged; exchanged FRUs are passed
             	// over without ending the scan.
             	boolean exchanged = fruInList.getProperty("EXCHANGED") == null ? 
            			 false : ((Boolean)fruInList.getProperty("EXCHANGED")).booleanValue();
                PETrace.petrace(getUserData(), TRACE_MASKT,
            			"selectExchangedOrFailingFrus fruInList.exchanged=" + exchanged);
                if (exchanged == false)
                {
                    // add it to the list
                    int fruClass = (fruInList.getProperty("FLAGS") == null ? -1 :
                    	((Integer)fruInList.getProperty("FLAGS")).intValue());
                    PETrace.petrace(getUserData(), TRACE_MASKT,
                			"selectExchangedOrFailingFrus fruClass=" + fruClass);
                    // Only FRU class 1 is listed; the first unexchanged FRU of any other class,
                    // including one with no FLAGS (read as -1), ends the scan.
                    if (fruClass == 1)
                    {
                        PETrace.petrace(getUserData(), TRACE_MASKT,
                			"selectExchangedOrFailingFrus adding fruInList to vector");
                        Vector vRow = new Vector();
                        vRow.add(fruInList.getProperty("LOCATION"));
                        vRow.add(fruInList.getProperty("DESC"));
                        vRowData.add(vRow);
                        initialIsolateFruList.add(fruInList);
                        
                        // keep going until the next isolate is found
                        continue;
                    }
                    else
                    {
                        PETrace.petrace(getUserData(), TRACE_MASKT,
                			"selectExchangedOrFailingFrus found 2nd isolate, exiting loop");
                        done = true;
                    }
                }
            }

            PETrace.petrace(getUserData(), TRACE_MASKT,
        			"selectExchangedOrFailingFrus vRowData=" + vRowData);
            //
            // if FRUs were found, let the user pick from them; otherwise all
            // FRUs are shown.
            //
            if ((vRowData != null) && (vRowData.size() > 0))
            {
                PETrace.petrace(getUserData(), TRACE_MASKT,
    	        			"selectExchangedOrFailingFrus vRowData.size=" + vRowData.size());

            	
                if (isExchange)		// exchanged for someone, is the problem fixed
                {
                    PETrace.petrace(getUserData(), TRACE_MASKT,
            	        			"selectExchangedOrFailingFrus is the problem fixed?");

                	pb = new PBCommonPostInfoCenterIsolateQuery30(new Vector(), vRowData);
                }
                else 	// ask if this was all that you isolated
                {
                    PETrace.petrace(getUserData(), TRACE_MASKT,
            	        			"selectExchangedOrFailingFrus did you isolate the problem?");

                	pb = new PBCommonPostInfoCenterIsolateQuery60(new Vector(), vRowData);
                }
                
                pb = (TextTableAnd3ButtonGroupDataBean) guiHandle
                .replace("com.ibm.sfp.p.service.panel.res.CommonPanels", 
                    pb.getTemplateName(),
                    pb, getUserData());
                aiSelected = pb.getFruTableSelection();

                String selectedRadioButton = pb.getButtongroupSelection()[0];

                PETrace.petrace(getUserData(), TRACE_MASKT,
            			"selectExchangedOrFailingFrus selectedRadioButton=" + selectedRadioButton);
                PETrace.petrace(getUserData(), TRACE_MASKT,
           			"selectExchangedOrFailingFrus isSecondRadioButtonSelected=" + pb.isSecondRadioButtonSelected());
                // The second radio button accepts a choice from the shown rows; any other answer
                // falls through to the full FRU table.
                if (selectedRadioButton.equals("RadioButton2"))
                {
                	// selection was made from the shown FRUs
                	showAllFrus = false;
                }

            }
            else
            {
            	// will show all FRUs
            	showAllFrus = true;
            }

            PETrace.petrace(getUserData(), TRACE_MASKT,
			"selectExchangedOrFailingFrus showAllFrus=" + showAllFrus);
            if (showAllFrus)
            {
            	if (isExchange)
            	{
            		pb = displayAllFrus(
            				new PBCommonPostInfoCenterIsolateQuery40(new Vector(), new Vector()));
            	}
                else
                {
                	pb = displayAllFrus(
                			new PBCommonPostInfoCenterIsolateQuery70(new Vector(), new Vector()));
                }
            	
            	aiSelected = pb.getFruTableSelection();

            	// An empty selection leaves FRU_LIST unchanged.
            	if ((aiSelected != null) && (aiSelected.length > 0))
            	{
                	//
            		// get the FRU list of the problem
                	//
                    List fruListFromProblem = problem.getParts();
                    List additionalFrus = new ArrayList();

                    // Every FRU the user picks is put in the replacement group of the current
                    // entry and given class 1.
                    String replacementGroupId = (String) me.getProperty("GROUP_ID");
                    
                    
                    for (int i = 0; i < aiSelected.length; i++)
                    {
                        Vector row = pb.getFruTableVectorRowAt(aiSelected[i]);
                        String selectedFruLocation = row.elementAt(0).toString();
                        
                        //
                        // generate a FRU for the selected location
                        //
                        PIFru piFru = new PIFru();
                        piFru.setFruClass(1);
                        piFru.addLocation(selectedFruLocation);
                        piFru.setReplacementGroup(replacementGroupId);

                        String ccin = resolveCCIN(pb, i);
                        if (ccin != null)
                        {
                            piFru.setCCIN(ccin);
                        }


                        //
                        // create the system object for the FRU from the
                        // type, model and serial in the location code
                        //
                        PASystem pas = new PASystem();
						// The location is split as U<type>.<model>.<serial>[-suffix]; indexOf
						// starts at 1 to skip the leading "U". For example "U7311.D20.ABC1234-P1"
						// gives type 7311, model D20, serial ABC1234; with no dash the serial runs
						// to the end of the string. If a location has fewer than two dots,
						// substring throws and the whole selection fails as an EffectorException.
						int firstdot = selectedFruLocation.indexOf('.', 1);
						int nextdot = selectedFruLocation.indexOf('.', firstdot+1);
						int dash = selectedFruLocation.indexOf('-', nextdot+1);
                        pas.setMachineType(selectedFruLocation.substring(1,firstdot));
                        pas.setMachineModel(selectedFruLocation.substring(firstdot+1,nextdot));
                        pas.setMachineSerial(dash == -1 ? selectedFruLocation.substring(nextdot+1) :
						selectedFruLocation.substring(nextdot+1, dash));
                        piFru.setEnclosureSystem(pas);

                        //
                        // append to the list of extra FRUs
                        //
                        additionalFrus.add(piFru);
                    }
                    
                    //
                    // Copy the problem's FRU list, put the selected FRUs in
                    // front of it and filter it.  Old FRUs that match a new FRU
                    // on location and part number keep their properties.
                    //
                    List copy = new ArrayList();
                    // The copy keeps the problem's own part list untouched when the new FRUs are
                    // put in front.
                    copy.addAll(fruListFromProblem);        // don't make changes through it
                    fruListFromProblem = copy;
            		
                    //
                    // copy is now our own, add extras.
                    //
                    fruListFromProblem.addAll(0, additionalFrus);
                    // The selected FRUs are placed first, so after filtering they come ahead of
                    // the problem's own parts.
                    DefaultFruFilter fruFilter = new DefaultFruFilter(fruListFromProblem);
                    fruFilter.setUserData(getUserData());
                    List newFruList = ms.filter(fruFilter);
                    
                    //
                    // now go thru the old list and overlay where necessary.
                    //
                    Iterator itOld = fruList.iterator();
                    while (itOld.hasNext())
                    {
                    	Fru oldFru = (Fru)itOld.next();
                    	String oldFruLocation = (String)oldFru.getProperties().get("LOCATION");
                    	oldFruLocation = (oldFruLocation == null ? "" : oldFruLocation);
                    	String oldFruPartNum = (String)oldFru.getProperties().get("PART_NUM");
                    	oldFruPartNum = (oldFruPartNum == null ? "" : oldFruPartNum);
                    	// An old and a new FRU match when location and part number are both equal;
                    	// a missing value counts as empty, so two FRUs missing both values match
                    	// each other.
                    	String oldFruMatchKey = oldFruLocation + "|" + oldFruPartNum;
                    	Iterator itNew = newFruList.iterator();
                    	boolean match = false;
                    	while (itNew.hasNext() && (!match))
                    	{
                        	Fru newFru = (Fru)itNew.next();
                        	String newFruLocation = (String)newFru.getProperties().get("LOCATION");
                        	newFruLocation = (newFruLocation == null ? "" : newFruLocation);
                        	String newFruPartNum = (String)newFru.getProperties().get("PART_NUM");
                        	newFruPartNum = (newFruPartNum == null ? "" : newFruPartNum);
                        	String newFruMatchKey = newFruLocation + "|" + newFruPartNum;
                        	if (newFruMatchKey.equals(oldFruMatchKey))
                        	{
                        		match = true;
                        		// The first match takes the old FRU's whole property map,
                        		// including flags such as EXCHANGED.
                        		newFru.setProperties(oldFru.getProperties());
                        	}
                    	}
                    }
                    
                    PETrace.petrace(getUserData(), TRACE_MASKF,
                        "PIDriveInfoCenterIsolate.selectExchangedOrFailingFrus overwriting FRU list");
                    // FRU_LIST is replaced only when the user picked from the full table.
                    getUserData().put("FRU_LIST", newFruList);
            	}
            }
            else if ((!isExchange) && (initialIsolateFruList != null) && 
            		 (aiSelected != null) && (aiSelected.length > 0))
            {
            	String[] selectedLocations = new String[aiSelected.length];
            	// the user picked one or more of the shown FRUs as suspect
            	for (int i = 0; i < aiSelected.length; i++)
            	{
                    Vector row = pb.getFruTableVectorRowAt(aiSelected[i]);
                    String selectedFruLocation = row.elementAt(0).toString();
                    selectedLocations[i] = selectedFruLocation;
            	}
            	//
            	// the FRUs that were not selected are removed from the FRU list
            	//
            	List removeList = new ArrayList();
            	it = initialIsolateFruList.iterator();
            	while (it.hasNext())
            	{
            		Fru f = (Fru)it.next();
            		String location = (String)f.getProperty("LOCATION");
            		boolean found = false;
            		for (int j = 0; (!found) && (j < selectedLocations.length); j++)
            		{
            			// A shown FRU with no LOCATION throws here; the caller gets that as an
            			// EffectorException.
            			if (location.equals(selectedLocations[j]))
            			{
            				found = true;
            			}
            		}
            		if (!found)
            		{
            			removeList.add(f);
            		}
            	}
                // Read again so removals go against the list now stored in userData.
                fruList = (List) getUserData().get("FRU_LIST");
                it = removeList.iterator();
                while (it.hasNext())
                {
                	fruList.remove(it.next());
                }
            }
            
            //
            // If this is an exchange, match the user selections with the
            // fruList and mark the EXCHANGED property.
            //
            if (isExchange)
            {
                fruList = (List) getUserData().get("FRU_LIST");
            	
            	// A selection from either table marks every FRU_LIST entry whose location matches
            	// as EXCHANGED, so findNextIsolate and later scans pass over it.
            	if (aiSelected != null)
            	{
                    for (int i = 0; i < aiSelected.length; i++)
                    {
                        Vector row = pb.getFruTableVectorRowAt(aiSelected[i]);
                        String selectedFruLocation = row.elementAt(0).toString();
                        
                        it = fruList.iterator();
                        while (it.hasNext())
                        {
                        	Fru fru = (Fru)it.next();
                        	String location = (String)fru.getProperty("LOCATION");
                        	if ((location != null) && selectedFruLocation.equals(location))
                        	{
                        		// if this one matches then mark it.
                        		fru.getProperties().put("EXCHANGED", Boolean.TRUE);
                        		PETrace.petrace(getUserData(), TRACE_MASKF,
                                "PIDriveInfoCenterIsolate.selectExchangedOrFailingFrus marked FRU at location[" + location + "] as exchanged per user selection");
                        	}
                        }
                    }
            	}
            }
            
        }
        catch (Exception e)
        {
            PETrace.petrace(getUserData(), TRACE_MASKT,
                "<-! PIDriveInfoCenterIsolate.selectExchangedOrFailingFrus exception caught: "
                    + e);
            PETrace.petrace(getUserData(), TRACE_MASKT, e);
            // An EffectorException from displayAllFrus is passed on unchanged so its message
            // stays.
            if (e instanceof EffectorException)
            {
                throw (EffectorException)e;
            }
            throw new EffectorException(e);
        }

        PETrace.petrace(getUserData(), TRACE_MASKT,
            "<- PIDriveInfoCenterIsolate.selectExchangedOrFailingFrus");
    }

    /**
     * This method generates the hyperlink that points to the requested 
     * infocenter target.
     * 
     * @param infoCenterIsolateName the isolate procedure name that is/was run
     * @param isolatePrefix the prefix value for the isolate procedure
     * @param symbolicPrefix the prefix value for the symbolic procedure
     * @param ipaddr the hostname for the hmc
     * @param locale the current locale (US, en)
     * @param isBlade  true if the FRU is in a blade
     * 
     * @return the infocenter link
     */
    protected String makeInfoCenterURL(String infoCenterIsolateName, String isolatePrefix, String symbolicPrefix,
        String ipaddr, Locale locale, boolean isBlade)
    {
        PETrace.petrace(getUserData(), TRACE_MASKT,
            "-> PIDriveInfoCenterIsolate.makeURL for Isolation procedure: "
                + infoCenterIsolateName + ", locale:" + locale);

        String tmpPrefix = isolatePrefix;
        String retUrl = "";
        
        // Blades get the bare prefix, chosen by isolate or symbolic, without any part number page.
        if (isBlade)
        {
        	// Blades do not have a unique link for each PN and Symbolic vs Isolate
        	if (!bDoingIsolate)
        	{
        		tmpPrefix = symbolicPrefix;
        	}
        	retUrl = tmpPrefix;
        }
        else
        {
            if (infoCenterIsolateName == null)
            {
                PETrace.petrace(getUserData(), TRACE_MASKF,
                    "PIDriveInfoCenterIsolate.makeInfoCenterURL infocenter target package not set!!! - using default infocenter URL");
                // With no part number the link becomes the prefix followed by ".htm".
                infoCenterIsolateName = "";
            }
            // Part numbers are lower-cased to form the page name, e.g. "ABC12" with prefix
            // "help/topic/p7ecr/" gives "help/topic/p7ecr/abc12.htm".
            infoCenterIsolateName = infoCenterIsolateName.toLowerCase();
            
            if (bDoingIsolate == false)
            {
                // this is a symbolic
            	tmpPrefix = symbolicPrefix;

                //
                // special page for the os400 fi symbolic procedure.
                //
                if (reservedOS400_FI_Symbolic)
                {
                	infoCenterIsolateName = "failingitems";
                }
            }
            retUrl = tmpPrefix + infoCenterIsolateName + ".htm";
        }

        PETrace
            .petrace(getUserData(), TRACE_MASKT,
                "<- PIDriveInfoCenterIsolate.makeURL: "
                    + retUrl);
        return retUrl;
    }


    
    /**
     * This method handles the case where the user is asked to perform the
     * entire problem isolation themself.   Because of this, they are presented
     * a list of all the FRUs for the user to choose.
     * <P>
     * As with all PB Radio Button selections, there are a couple of assumptions:
     * <LI> the radio buttons are defined as:  Button1 = yes, Button2 = no, etc
     * <LI> the table is defined as option/checkbox as the first column
     * 
     * @param pb the Panel Bean data bean.
     *
     * @return pb the PB data bean returned from user interaction
     * 
     * @exception EffectorException on error
     */
    protected TextTableAnd3ButtonGroupDataBean displayAllFrus(TextTableAnd3ButtonGroupDataBean pb)
        throws EffectorException
    {
        return displayAllFrus(getUserData(), pb);
    }


    
    /**
     * This method handles the case where the user is asked to perform the
     * entire problem isolation themself.   Because of this, they are presented
     * a list of all the FRUs for the user to choose.
     * <P>
     * As with all PB Radio Button selections, there are a couple of assumptions:
     * <LI> the radio buttons are defined as:  Button1 = yes, Button2 = no, etc
     * <LI> the table is defined as option/checkbox as the first column
     * 
     * @param userData the Map for UserData
     * @param pb the Panel Bean data bean.
     *
     * @return pb the PB data bean returned from user interaction
     * 
     * @exception EffectorException on error
     */
    protected TextTableAnd3ButtonGroupDataBean displayAllFrus(Map userData,
        TextTableAnd3ButtonGroupDataBean pb)
        throws EffectorException
    {
        PETrace.petrace(getUserData(), TRACE_MASKT,
            "-> PIDriveInfoCenterIsolate.displayAllFrus");
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");


        //
        // build the table of enclosure FRU locations once
        //

        if (enclosureLocationsTable == null)
        {
            String managedSystemType = (String) getUserData().get(
                "MANAGED_SYSTEM_TYPE");
            String managedSystemModel = (String) getUserData().get(
                "MANAGED_SYSTEM_MODEL");
            String managedSystemSerial = (String) getUserData().get(
                "MANAGED_SYSTEM_SERIAL");
            // The CEC is named as type-model*serial, the form used for the MTMS lookup below.
            String cecName = managedSystemType + "-" + managedSystemModel + "*"
                + managedSystemSerial;

            //
            // show busy while looking up FRU data
            //
            try
            {
                guiHandle
                    .showBusyDialog(new LocalizableText("Please wait..."),
                        new LocalizableText(
                            "Gathering system FRU information..."),
                        getUserData());
            }
            catch (Exception toss)
            {
            }

            try
            {
                //
                // look up the CEC client by its MTMS name
                //
                boolean isMtmsName = true;
                PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                PIHSCCECClient cecClient_ = fact.createCECClient(cecName, isMtmsName);

                
                //
                // a null CIM client handle means no connection to the
                // managed system
                //
                if (cecClient_ == null)
                {
                    PETrace.petrace(getUserData(), TRACE_MASKT,
                        "<-! PIDriveInfoCenterIsolate.displayAllFrus got null CIM client handle for system["
                        + cecName + "]");
                        EffectorException e = new EffectorException(
                            "Error - Null CIM client handle encountered for system[ "
                            + cecName + "]. Unable to establish a connection to the managed system.  Please reconnect to the managed system and retry the operation.");
                        throw e;
                }

                PILEDDataBean piLedBean = null;
                piLedBean = cecClient_.getAllHardwareInfo();

                String[] enclosures = piLedBean.getEnclosures();
                List enclosureList = new ArrayList();
                
                //
                // only look for valid ones
                //
                for (int aii = 0; aii < enclosures.length; aii++)
                {
                    // Only names starting with "U" and with no dash are used, each only once.
                    if ((enclosures[aii].startsWith("U")) 
                        && (enclosures[aii].indexOf("-") == -1)
                        && (!enclosureList.contains(enclosures[aii])))   // screen out dups
                    {
                        enclosureList.add(enclosures[aii]);
                    }
                }
                Object[] myEnclosures = enclosureList.toArray();
    
                FruConfig fcg = new FruConfig(managedSystemType,
                    managedSystemModel);

                this.enclosureLocationsTable = new Vector();
                for (int aii = 0; aii < myEnclosures.length; aii++)
                {
                	Map m = null;
                	try
                	{
                    	// An enclosure that cannot be read is skipped, so the table may list fewer
                    	// enclosures than the system has.
                    	m = fcg.queryEnclosureFruInfo((String)myEnclosures[aii]);
                	}
                	catch(Exception e)
                	{
                        PETrace.petrace(getUserData(), TRACE_MASKF,
                            "PIDriveInfoCenterIsolate.displayAllFrus problem parsing enclosure[" + myEnclosures[aii] + "], skipping it");
                    	continue;
                	}

                    Set es = m.entrySet();
                    Iterator esi = es.iterator();
                    while (esi.hasNext())
                    {
                        // This local me hides the field me only inside this loop.
                        Map.Entry me = (Map.Entry) esi.next();
                        List fruTableEntries = (List) me.getValue();
                        
                        Iterator ftei = fruTableEntries.iterator();
                        while (ftei.hasNext())
                        {
                            Vector row = new Vector();
                            FruGuiInfo fgi = (FruGuiInfo)ftei.next();
                            // Each row's location is the enclosure name, a dash and the FRU
                            // location suffix; that first column is what the callers parse.
                            row.add((String)myEnclosures[aii] + "-"
                                + fgi.getLocationSuffix());
                            row.add(fgi.getLocalizableDesc());
                            this.enclosureLocationsTable.add(row);
                        }                            
                    }
                }
                try
                {
                    guiHandle.destroyBusyDialog(getUserData());
                }
                catch(Exception toss)
                {
                }
            }
            catch (Exception e)
            {
                PETrace.petrace(getUserData(), TRACE_MASKT,
                    "<-! PIDriveInfoCenterIsolate.displayAllFrus exception caight from getAllHardwareInfo: " + e);
                PETrace.petrace(getUserData(), TRACE_MASKT, e);
                // Both branches give the same generic retry message; the cause is only in the
                // trace.
                if (e instanceof EffectorException)
                {
                    EffectorException e1 = new EffectorException(
                        "Error - Attempt to gather FRU information failed." +
                        "  This is likely a temporary problem, please retry the operation.");
                    throw e1;
                }
            	EffectorException e2 = new EffectorException(
                    "Error - Attempt to gather FRU information failed." +
                    "  This is likely a temporary problem, please retry the operation.");
            	throw e2;
            }
            finally
            {
                try
                {
                    // The busy dialog is closed here again; closing errors are ignored, as they
                    // are when it is opened.
                    guiHandle.destroyBusyDialog(getUserData());
                }
                catch(Exception toss)
                {
                }
            }
        }        

        //
        // now lets display the table.  
        //
        try
        {
            pb.setRowData(this.enclosureLocationsTable);
            pb = (TextTableAnd3ButtonGroupDataBean) guiHandle
                .replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb.getTemplateName(),
                    pb, getUserData());
            String strButtonPressed = pb.getElementName();
            PETrace
                .petrace(getUserData(), TRACE_MASKD,
                    "PIDriveInfoCenterIsolate.displayAllFrus after display, button pressed="
                        + strButtonPressed);
            // FRU Details reshows the panel with the selection cleared until another button is
            // pressed.
            while (strButtonPressed.equalsIgnoreCase("ButtonFRUDetails"))
            {
                // clear the selection before showing the panel again
                pb.setFruTableSelection(new int[0]);
                pb = (TextTableAnd3ButtonGroupDataBean) guiHandle
                    .update(pb, getUserData());
                strButtonPressed = pb.getElementName();
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(getUserData(), TRACE_MASKT,
                "<-! PIDriveInfoCenterIsolate.displayAllFrus exception caught: "
                    + e);
            PETrace.petrace(getUserData(), TRACE_MASKT, e);
            throw new EffectorException(e);
        }
        PETrace.petrace(getUserData(), TRACE_MASKT,
            "<- PIDriveInfoCenterIsolate.displayAllFrus");
        return pb;
    }

    /**
     * Checks to see if a valid and untried isolation or symbolic Fru exists and returns it.
     * The returned Fru is marked EXCHANGED.
     * 
     * @param selectedFrus the list of selected Frus
     * 
     * @return Fru. the Fru that is the next symbolic Fru to process
     */
    protected Fru findNextIsolate(List selectedFrus)
    {
        Iterator it = selectedFrus.iterator();
        // Reset on every search so the "fi" symbolic page does not carry over from an earlier
        // entry.
        this.reservedOS400_FI_Symbolic = false;
        Fru returnProcedure = null;
        while (it.hasNext() && returnProcedure == null)
        {
            Fru f = (Fru) it.next();
            Integer flags = (Integer) f.getProperty("FLAGS");

            if (flags != null)
            {
                int fv = flags.intValue();
                // FLAGS 1, 0 and 15 are never driven here, so only other flag values count as
                // isolate or symbolic entries; a FRU with no FLAGS property is skipped as well.
                if ((fv == 1) || (fv == 0) || (fv == 15))
                {
                    continue;
                }

                //  the "EXCHANGED" property marks procedures that were already run
                Boolean procedureAlreadyRun = (Boolean) f.getProperty("EXCHANGED");
                if (procedureAlreadyRun != null
                    && procedureAlreadyRun
                        .equals(Boolean.TRUE))
                {
                    continue;
                }

                // The entry is marked EXCHANGED before it is run, so a later call never returns it
                // again, even if the run is delayed or throws.
                returnProcedure = f;
                returnProcedure.getProperties().put(
                    "EXCHANGED", Boolean.TRUE);
                
                // Only FLAGS 4 is treated as an isolate; every other accepted value is driven as a
                // symbolic, and bDoingIsolate then picks which prefix makeInfoCenterURL uses.
                if (flags.intValue() == 4)		// isolate
                {
                	bDoingIsolate = true;
                }
                else
                {
                	bDoingIsolate = false;
                    PETrace.petrace(getUserData(), TRACE_MASKT,
                        		"fire.bDoingIsolate=" + bDoingIsolate);
                	String partnum = (String)f.getProperty("PART_NUM");
                    // FLAGS 12 with a part number starting with "fi" (any case) sends
                    // makeInfoCenterURL to the "failingitems" page instead of the page named by
                    // the part number.
                    if (flags.intValue() == 12 && 
                            (partnum != null && partnum.toLowerCase().startsWith("fi"))
                       )
                    {
                    	this.reservedOS400_FI_Symbolic = true;
                    }
                }
            }
        }
        return returnProcedure;
    }

    /**
	 * This method determines the CCIN that should be associated with the
	 * selected location
	 * 
	 * @param pb       the isolate PB bean
	 * @param selectedRowIndex    the index of the row
	 * 
	 * @return the CCIN to be associated with the indicated row
	 */
	protected String resolveCCIN(TextTableAnd3ButtonGroupDataBean pb, int selectedRowIndex)
	{
	    // Returns no CCIN, so selected FRUs get none unless a subclass provides one.
	    return null;
	}    
	
	private String setPath(Map userData, String infocenterproceduretype)
	{
		String path = null;
	    
	    try {		
			RVCommonUtilities rvUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
			String msType = (String)userData.get("MANAGED_SYSTEM_TYPE");
			String msModel = (String)userData.get("MANAGED_SYSTEM_MODEL");
			String msSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
			//Check if managed system is bpa, if so get mtms of associated cec
			PETrace.petrace(userData, TRACE_MASKF, "msType:"+msType+"msModel:"+msModel+"msSerial:"+msSerial);
			// For a BPA the data of the associated CEC is loaded into userData and used from then
			// on, so later readers of userData see the CEC.
			if(rvUtils.managedSystemIsBPA(userData, msType, msModel)){
				RVInterfaceUtils.setupTargetManagedSystemInfo(userData);
				msType = (String)userData.get("MANAGED_SYSTEM_TYPE");
				msModel = (String)userData.get("MANAGED_SYSTEM_MODEL");
				msSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
				PETrace.petrace(userData, TRACE_MASKF, "Managed system is bpa finding cec mtms");
				PETrace.petrace(userData, TRACE_MASKF, "msType:"+msType+"msModel:"+msModel+"msSerial:"+msSerial);
			
				//Get the common utils from the cec
				rvUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
			}
						
			boolean isP5 = rvUtils.isP5();
			boolean isP6 = rvUtils.isP6();
			boolean isP7 = rvUtils.isP7();
			PETrace.petrace(userData, TRACE_MASKF, "isP5:"+isP5+"isP6:"+isP6+"isP7:"+isP7);
			
			if (infocenterproceduretype.equalsIgnoreCase("ISOLATE"))
			{
				// P7 is tested before P5, and anything neither P7 nor P5 gets the P6 path.
				if (isP7)
				{
					path = this.P7InfoCenterIsolate;
				}			
				else if (isP5)
				{              
					path = this.P5InfoCenterIsolate;					
				}    
				else
				{                
					path = this.P6InfoCenterIsolate;
				}
			}
			else
			{
				if (isP7)
				{
					path = this.P7InfoCenterSymbolic;
				}
				else if (isP5)
				{              
					path = this.P5InfoCenterSymbolic;					

				}
				else
				{
					path = this.P6InfoCenterSymbolic;
				}
			}			
			PETrace.petrace(userData, TRACE_MASKF, "set " + infocenterproceduretype + " path to: " + path);
		} 
	    catch (Exception e) 
	    {
	        // On failure the error is only traced and null is returned, so the URL then starts
	        // with "null".
	        PETrace.petrace(getUserData(), PIDriveInfoCenterIsolate.TRACE_MASKT,
	            "<-! PIDriveInfoCenterIsolate.setPath exception caught: "
	                + e);
	        PETrace.petrace(getUserData(), PIDriveInfoCenterIsolate.TRACE_MASKT, e);
	    }	
		return path;
	}


	
	private void setUserData(Map userData){		
		this.userData = userData;		
	}
	
	private Map getUserData(){		
		return this.userData;		
	}	
}
