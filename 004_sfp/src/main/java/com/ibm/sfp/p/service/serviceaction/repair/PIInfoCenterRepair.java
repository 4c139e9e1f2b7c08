/*
 * Guides a user through repairing a PI problem by its reference code. It shows the code, offers an
 * InfoCenter link through an ExternalDataAccess token chosen by platform generation, and when the
 * user reports a completed repair it records their description, closes the problem and runs
 * end-of-call processing. When there is no reference code it shows the serviceable event text
 * instead. All work happens in start, which reads the display handle, problem and managed system
 * from the user data map. It shows panels in sequence through GenericGui.replace, and the radio
 * selection on each returned bean decides the next step. Failures while finishing the repair or
 * showing the follow-up panel are traced and ignored; other exceptions leave start as a
 * ServiceActionException.
 */
package com.ibm.sfp.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonEnterRepairDescription;
import com.ibm.sfp.p.service.panel.PBCommonInfoCenterRepairSupport;
import com.ibm.sfp.p.service.panel.PBCommonNoRefcodeRepair;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterRepairSupport;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterRepairSupport10;
import com.ibm.sfp.p.service.serviceaction.DefaultServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.utils.HMCUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The PIInfoCenterRepair class shows the reference code and an option to display the reference
 * code in the InfoCenter. After viewing InfoCenter and performing the repair action, the user is
 * asked for a description of the repair and the problem is closed.
 * 
 */

public class PIInfoCenterRepair extends DefaultServiceAction {

    //////////////////////////////////////////////////////////////////////
    /////////////////// CONSTANTS //////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    private static final String TRACE_MASKT = "XRVPICRT";

    /**
     * Mask for detail traces (user choices, platform flags, the chosen token, the final catch),
     * while TRACE_MASKT marks entry, exit and setup failures.
     */
    private static final String TRACE_MASKF = "XRVPICRF";

    //////////////////////////////////////////////////////////////////////
    /////////////////// MEMBER DATA /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////

    /** infoCenterFileName - where to look for the reference code file for P5 */
    protected String infoCenterFileName = "ipha6/ipha6_kickoff.htm";

    /** eclipzInfoCenterFileName - where to look for the reference code file for P6 */
    protected String eclipzInfoCenterFileName = "areai/reference_codes_parent.htm";

    /** apolloInfoCenterFileName - where to look for the reference code file for P7 */
    protected String apolloInfoCenterFileName = "p7eai/reference_codes_parent.htm";

    /** referenceCodeTitleString - the string to be displayed as the ref code title */
    protected String referenceCodeTitleString = "Reference Code";

    //////////////////////////////////////////////////////////////////////
    /////////////////// CTOR /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////

    /**
     * Constructor (default)
     */
    public PIInfoCenterRepair() {
        Trace.trace(TRACE_MASKT, "<> PIInfoCenterRepair default ctor");
    }

    /**
     * Constructor (persistent data) - creates the action object from the persistent data
     * 
     * @param persistentData
     *            PersistentData
     * @throw ServiceActionException
     */
    public PIInfoCenterRepair(PersistentData persistentData) throws ServiceActionException {

        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIInfoCenterRepair persistent data ctor. persistentData: "
                + persistentData);
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////// IMPLEMENTATION ///////////////////////////////////
    //////////////////////////////////////////////////////////////////////

    /**
     * Presents the user with the PI problem's reference code and an option to open the
     * InfoCenter. After a completed repair, the user may enter a description of their repair
     * actions and the problem is closed. Without a reference code, the additional problem
     * information is displayed instead.
     */
    @Override
    public void start(Map userData) throws ServiceActionException {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIInfoCenterRepair.start");
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        // This cast runs outside the try, so an entry that is not a PIProblem fails here with a
        // ClassCastException that is not wrapped in ServiceActionException.
        PIProblem problem = (PIProblem)userData.get("SERVICEABLE_EVENT");
        String endOfCallComments = "";
        // Nothing in this method assigns this, so the recorded fix text is just the user's
        // comments plus a newline, for example "replaced fan" becomes "replaced fan\n", or an
        // empty string when the comments are null.
        String additionalFrusExchanged = "";
        try
        {
            // get the problem to show its reference code
            Map displayMap = new HashMap();
            // Same map entry as problem, read again through its CommonProblem type for the SRC and
            // problem number shown on every panel.
            CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
            displayMap.put("srctitle", referenceCodeTitleString);
            displayMap.put("src", cp.getSRC());
            displayMap.put("problemnumber", String.valueOf(cp.getProblemNumber()));            
         
            // A null or blank SRC, for example "   " which trims to length 0, takes the
            // no-reference-code branch at the end.
            if (cp.getSRC() != null && cp.getSRC().trim().length() != 0) {
                PBCommonInfoCenterRepairSupport bean = new PBCommonInfoCenterRepairSupport();
                bean.setDataMap(displayMap);
                // The bean returned by replace replaces the local one because its radio button
                // state holds the user's choice.
                bean = (PBCommonInfoCenterRepairSupport)guiHandle.replace(
                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
                // Deferring does nothing further: the problem stays open and start returns
                // normally.
                if (bean.isSecondRadioButtonSelected()) {
                    // user defers this repair -
                    PETrace.petrace(userData,TRACE_MASKF,
                            "PIInfoCenterRepair.start user selected to delay....");
                } else { // proceed to complete the repair
                    // HMC address for the external data access; fall back to the loopback address
                    String hmcIPAddress;
                    try {
                        // If the lookup throws, the loopback address is used so the panel still
                        // gets a host value.
                        hmcIPAddress = HMCUtils.getHMCIpAddr();
                    } catch (Exception e) {
                        PETrace
                                .petrace(userData, TRACE_MASKT,
                                        "PIInfoCenterRepair.start exception caught getting hmc ip addres; using 127.0.0.1");
                        hmcIPAddress = "127.0.0.1";
                    }
                    // A null managed system makes the getFactory call below throw; the catch
                    // traces it and leaves eda null instead of aborting.
                    ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
                    ExternalDataAccess eda = null;

                    try {
                        ExternalDataAccessFactory edaf = (ExternalDataAccessFactory)ms
                                .getFactory("ExternalDataAccessFactory");
                        if (edaf == null) {
                            PETrace
                                    .petrace(userData, TRACE_MASKT,
                                            "<-! PIInfoCenterRepair.start ExternalDataAccessFactory not set in userData");
                            // This exception is caught by the catch just below, so a missing
                            // factory only leaves eda null; it does not end start.
                            throw new ServiceActionException(
                                    "ExternalDataAccessFactory not set in userData");
                        }
                        eda = edaf.create(null);
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKT,
                                "<-! PIInfoCenterRepair.start undable to create ExternalDataAccess, exception="+e);
                        PETrace.petrace(userData, TRACE_MASKT,e);    
                    }
                    // eda can be null here, in which case the panel receives a null access object
                    // and no token is set.
                    displayMap.put("EXTERNAL_DATA_ACCESS", eda);
                    displayMap.put("HMC_HOSTNAME", hmcIPAddress);
                    if (eda != null) {
                        RVCommonUtilities rvUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                        final boolean isP5 = rvUtils.isP5();
                        final boolean isP6 = rvUtils.isP6();
                        final boolean isP7 = rvUtils.isP7();
                        PETrace.petrace(userData,TRACE_MASKF,"isP5:"+isP5+"isP6:"+isP6+"isP7:"+isP7);
                        // P5 takes precedence over P6, and any system that is neither, including
                        // one where all three flags are false, gets the P7 file. For example, P6
                        // yields the token "help/topic/areai/reference_codes_parent.htm".
                        if (isP5){ 
                            eda.setToken("help/topic/"+infoCenterFileName); // token is file name
                        }else if(isP6){
                            eda.setToken("help/topic/"+eclipzInfoCenterFileName);
                        }else{
                            eda.setToken("help/topic/"+apolloInfoCenterFileName);
                        }
                        PETrace.petrace(userData,TRACE_MASKF,"set fileName to: " + eda.getToken());                            
                    }
                    
                    // display PBCommonPostInfoCenterRepairSupport.
                    PBCommonPostInfoCenterRepairSupport returnPanelBean = new PBCommonPostInfoCenterRepairSupport();
                    returnPanelBean.setDataMap(displayMap);
                    returnPanelBean = (PBCommonPostInfoCenterRepairSupport)guiHandle.replace(
                                            "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                            returnPanelBean.getTemplateName(), returnPanelBean,
                                            userData);

                    // The first radio button means the repair is done. The second leads to a
                    // follow-up panel, and neither leaves the problem open with nothing more
                    // shown.
                    if (returnPanelBean.isFirstRadioButtonSelected()) { // repair completed
                        // Description entry, recording, closing and end-of-call share this try, so
                        // a failure at any step skips the later steps and is only traced.
                        try {
                            // displays the "repair description" panel
                            PBCommonEnterRepairDescription descBean = new PBCommonEnterRepairDescription();
                            descBean = (PBCommonEnterRepairDescription)guiHandle.replace(
                                    "com.ibm.sfp.p.service.panel.res.CommonPanels", descBean.getTemplateName(), descBean,
                                    userData);
                            // get the comments from the repair description panel.
                            endOfCallComments = descBean.getEditBoxText();
      
                            // The fix description and the CE comments get the same text, built
                            // from the panel's edit box and falling back to
                            // additionalFrusExchanged when the box returns null.
                            problem.addFixDescription(endOfCallComments == null ? 
                                            additionalFrusExchanged
                                          : endOfCallComments + "\n" + additionalFrusExchanged);
                            problem.addCeComments("", endOfCallComments == null ? 
                                             additionalFrusExchanged
                                            :endOfCallComments + "\n" + additionalFrusExchanged);
                            
                            // The problem is closed before end-of-call processing, so an exception
                            // from close means end-of-call never runs.
                            ProblemManager.getProblemManager().close(cp);
                            // end of call processing
                            com.ibm.sfp.p.service.serviceaction.repair.PIEndOfCall.endOfCallProcessing(userData);

                        } catch (Exception e) {
                            PETrace.petrace(userData, TRACE_MASKT, 
                                    "PIInfoCenterRepair.start exception caught closing associated problem - ignoring ["+e+"]");
                        }
                    } else if (returnPanelBean.isSecondRadioButtonSelected()) {
                        // The follow-up panel's result is not examined, and a failure showing it
                        // is traced and ignored.
                        try {
                            // displays the PBCommonPostInfoCenterRepairSupport10 panel
                            PBCommonPostInfoCenterRepairSupport10 returnPanelBean2 = new PBCommonPostInfoCenterRepairSupport10();
                            returnPanelBean2.setDataMap(displayMap);
                            returnPanelBean2 = (PBCommonPostInfoCenterRepairSupport10)guiHandle
                                    .replace(
                                            "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                            returnPanelBean2.getTemplateName(), returnPanelBean2,
                                            userData);
                        } catch (Exception e) {
                            PETrace
                                    .petrace(userData, TRACE_MASKT,
                                                "Unable to display panel PBCommonPostInfoCenterRepairSupport10 - ignoring exception ["+e+"]");
                        }
                    }
                }
                
            } else { // no ref code
                // set the message
                displayMap.put("additionalinfo", "none");
                // additionalinfo stays "none" unless the problem's serviceable event text has
                // non-blank content.
                if (cp instanceof PIProblem ){
                     String serviceableEventText = ((PIProblem)cp).getServiceableEventText().toString();
                     if (null != serviceableEventText && serviceableEventText.trim().length()>0){
                         displayMap.put("additionalinfo", serviceableEventText);
                             }
                     }                   
                PBCommonNoRefcodeRepair bean = new PBCommonNoRefcodeRepair();
                bean.setDataMap(displayMap);
                 bean = (PBCommonNoRefcodeRepair)guiHandle.replace(
                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
            }
        } catch (Exception e) {
            PETrace.petrace(userData,TRACE_MASKF,"<-! PIInfoCenterRepair.start exception caught: "+e);
            PETrace.petrace(userData,TRACE_MASKF,e);
            // A ServiceActionException, including one raised by the earlier setup steps, is
            // rethrown unchanged; any other exception is wrapped so callers see only
            // ServiceActionException.
            if (e instanceof ServiceActionException)
            {
                throw (ServiceActionException)e;
            }
            throw new ServiceActionException(e);
        } 
        // Reached only on normal completion: after a deferral, after a completed or unfinished
        // repair path, or after the no-reference-code panel.
        PETrace.petrace(userData, TRACE_MASKT, "<- PIInfoCenterRepair.start");       
    }
 }
