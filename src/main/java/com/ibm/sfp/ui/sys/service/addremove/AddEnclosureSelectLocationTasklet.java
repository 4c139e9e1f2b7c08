/*
 * Runs the enclosure-location step of an add-hardware flow as a panel tasklet. On the first
 * request it takes a bean handed over by redirect, fills in the selected frame's cage information,
 * and opens the location-selection panel. Later requests are GUI actions named by the "cmd"
 * request data. The back action redirects to the frame-selection tasklet with the bean's panel
 * bean. The launch-procedure action packs the system name, the enclosure location code and the
 * frame location code into a parameter map and redirects to RV_TASKLET. Canceled or disposed
 * requests only dispose the response.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.p.service.tasklet.RVCommonPanelTasklet;
import com.ibm.sfp.ui.sys.service.CageInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class AddEnclosureSelectLocationTasklet extends RVCommonPanelTasklet implements AddInstallHardwareConstants {

    // Task/Subtask Contants and Instances
    private final AddInstallRemoveTaskletUtil  addInstallRemoveTaskletUtil = new AddInstallRemoveTaskletUtil(TRACE_MASKT, TRACE_MASKD, TRACE_MASKF);
    
    // Tracing Contants and Instances
    private static final TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();
    /**
     * D, F and T trace masks: T marks method entry and exit, F marks flow messages, and D is only
     * passed on to the helpers.
     */
    private static final String TRACE_MASKD = "JADENSLD";        
    private static final String TRACE_MASKF = "JADENSLF";    
    private static final String TRACE_MASKT = "JADENSLT";
    
    // Logging Constants and Instances
    private static ClassLogInfo _logInfo = new ClassLogInfo((byte)0xa8, (byte)0x81, "SFPAddHW");
    /**
     * Error id attached to every entry that logException writes.
     */
    private static final short  ERRID_0000 = 0;

    public AddEnclosureSelectLocationTasklet() {
        super();
        // Trace level 1 enables the entry and exit traces; level 2 adds the flow messages
        // throughout this class.
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<> AddEnclosureSelectLocationTasklet c-tor");
        }
    }
    
    @Override
    public void service(PanelTaskletRequest panelTaskletRequest, PanelTaskletResponse panelTaskletResponse) throws TaskletException
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectLocationTasklet.service(PanelTaskletRequest, PanelTaskletResponse)");
        
        // Requests are handled in this order: the initial request opens the panel, any request
        // that is neither disposed nor canceled is treated as a panel button action, and
        // everything else disposes the response.
        if (panelTaskletRequest.isInitialRequest()) {
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- tasklet request is initial request.");
            serviceInitialRequest(panelTaskletResponse);
        }
            
        else if (!(panelTaskletRequest.isDisposed() || panelTaskletRequest.isCanceled())) {
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- taskletRequest must be the result of a GUI interaction, calling code to service GUI action request.");
            serviceActionRequest(panelTaskletRequest, panelTaskletResponse);
        }
        else
        {
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- tasklet request is cancel or dispose request, calling taskletResponse.dispose().");
            panelTaskletResponse.dispose();
        }
    
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectLocationTasklet.service(PanelTaskletRequest, PanelTaskletResponse)");
    }
    
    /**
     * Preconditions are that the redirect data is an AddInstallEnclosureSelectLocationBean, that
     * it is not null, and that it carries a frame. Each failure is reported as a TaskletException
     * after an optional trace.
     */
    private void serviceInitialRequest(PanelTaskletResponse panelTaskletResponse) throws TaskletException {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectLocationTasklet.serviceInitialRequest(PanelTaskletRequest, PanelTaskletResponse)");
            
        AddInstallEnclosureSelectLocationBean bean = null;
        try {
            // The redirect data is untyped, so a wrong type surfaces as ClassCastException here
            // and is converted into a TaskletException below.
            bean = (AddInstallEnclosureSelectLocationBean) super.getRedirectData();
        }
        catch (ClassCastException e) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (").append(e.getMessage());
            sbMsg.append(") retrieving AddInstallEnclosureSelectLocationBean instance from request data with key ");
            sbMsg.append("bean").append(".");
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        
        if (bean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required request data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectLocationBean.class.getName()).append(").");
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        
        FrameInfo frameInfo = bean.getFrameInfo();
        EnclosureGuiInfo enclosureGuiInfo = bean.getEnclosureGuiInfo();
        
        // Frame name and MTMS are required for the cage lookup, so a missing frame stops the step
        // before any panel opens.
        if (frameInfo == null) {
            StringBuffer sbMsg = new StringBuffer("A frame must be selected in the ");
            sbMsg.append(AddInstallEnclosureSelectLocationBean.class.getName());
            sbMsg.append(" passed as initialization data to this tasklet.");
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        
        // Looks up the candidate cages for this enclosure type within the chosen frame, which is
        // identified by name plus machine type, model and serial number. The resulting set is
        // stored on the bean so the panel can offer those locations.
        LinkedHashSet lhsFrameCageInfo = addInstallRemoveTaskletUtil.getFrameCageInfoForEnclosure(enclosureGuiInfo.getType(), frameInfo.getName(), frameInfo.getMachineType(), frameInfo.getModel(), frameInfo.getSerialNumber());
        bean.setFrameCageInfo(lhsFrameCageInfo);
        // The multiple-frames flag is read from the same helper instance right after the cage
        // lookup and copied onto the bean for the panel.
        bean.setMultipleFramesBoolean(addInstallRemoveTaskletUtil.getMultipleFramesBoolean());

        if (2 <= Trace.LEVEL) {
            StringBuffer sbMsg = new StringBuffer("-- launching the ").append("AddInstallEnclosureSelectLocation");
            sbMsg.append(" panel.");
            Trace.trace(TRACE_MASKF, sbMsg.toString());        
        }
        
        // Opens the panel from the InstallAddHardware resource bundle with the bean as its data.
        // Both action handlers read the bean back from request data at key "bean".
        super.openPanel(panelTaskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware", "AddInstallEnclosureSelectLocation", bean);
        
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectLocationTasklet.serviceInitialRequest(PanelTaskletRequest, PanelTaskletResponse)");
    }
    
    private void serviceActionRequest(PanelTaskletRequest panelTaskletRequest, PanelTaskletResponse panelTaskletResponse) throws TaskletException {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectLocationTasklet.serviceActionRequest(PanelTaskletRequest, PanelTaskletResponse)");

        // The command string identifies which panel button produced this request.
        String strPanelAction = (String)panelTaskletRequest.getData("cmd");
        
        if (2 <= Trace.LEVEL) {
            StringBuffer sbMsg = new StringBuffer("-- panelTaskletRequest is the result of '");
            sbMsg.append(strPanelAction).append("' action.");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }
        
        // Only BackButton and LaunchProcedureButton are handled. Any other command is answered
        // with noAction, which leaves the panel as it is.
        if (strPanelAction.equals("BackButton"))
            serviceBackButtonClickedAction(panelTaskletRequest, panelTaskletResponse);
        else if (strPanelAction.equals("LaunchProcedureButton"))
            serviceLaunchProcedureButtonClickedAction(panelTaskletRequest, panelTaskletResponse);
        else {
            if (2 <= Trace.LEVEL) {
                StringBuffer sbMsg = new StringBuffer("-- '");
                sbMsg.append(strPanelAction).append("' action currently not supported by this tasklet.");
                sbMsg.append("  No action will be taken.");
                Trace.trace(TRACE_MASKF, sbMsg.toString());
            }
            panelTaskletResponse.noAction();
        }

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectLocationTasklet.serviceActionRequest(PanelTaskletRequest, PanelTaskletResponse)");    
    }
    
    /**
     * Going back requires the bean at key "bean"; without it a TaskletException is thrown. The
     * bean's panel bean is then handed to AddEnclosureSelectFrameTasklet together with this
     * tasklet's presentation task parameters.
     */
    private void serviceBackButtonClickedAction(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectFrameTasklet.serviceBackButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)");

        AddInstallEnclosureSelectLocationBean bean = (AddInstallEnclosureSelectLocationBean)taskletRequest.getData("bean");
        if (bean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required PanelTaskletRequest data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectLocationBean.class.getName()).append(") at key ");
            sbMsg.append("bean").append(".");
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException.");
            throw new TaskletException(sbMsg.toString());
        }

        if (2 <= Trace.LEVEL) {
            StringBuffer sbMsg = new StringBuffer("-- launching the ").append("AddInstallEnclosureSelectFrame");
            sbMsg.append(" panel.");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }

        // This launch message is traced without a level check, unlike the other flow messages.
        StringBuffer sbMsg = new StringBuffer("-- launching subtasklet ").append(AddEnclosureSelectFrameTasklet.class.getName()).append(".");
        Trace.trace(TRACE_MASKF, sbMsg.toString());
        redirectTasklet(taskletResponse,
                AddEnclosureSelectFrameTasklet.class.getName(),
                bean.getPanelBean(),
                super.presentationTaskParms,
                null,
                true);        
                    
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectFrameTasklet.serviceBackButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)");
    }
    
    /**
     * Builds the inputs for the install procedure from the bean: the selected system, the
     * enclosure GUI info, and the cage chosen on the panel. It then redirects to RV_TASKLET.
     */
    private void serviceLaunchProcedureButtonClickedAction(PanelTaskletRequest panelTaskletRequest, PanelTaskletResponse panelTaskletResponse) throws TaskletException {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectLocationTasklet.serviceLaunchProcedureButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)");

        // obtain Bean from tasklet request
        AddInstallEnclosureSelectLocationBean bean = (AddInstallEnclosureSelectLocationBean)panelTaskletRequest.getData("bean");
        String strTargetSystemName = bean.getSelectedSystem();

        if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "-- input mtms data for R/V call is : " + strTargetSystemName);
        }
        
        // obtain enclosure GUI Info object
        EnclosureGuiInfo enclosureGuiInfo = bean.getEnclosureGuiInfo();
        
        // get the selected frame cage info
        CageInfo frameCageInfo = bean.getSelectedFrameCageInfoPendingAction();
        // The launch needs a cage pending action; if none was chosen, a TaskletException is thrown
        // before any parameters are built.
        if (frameCageInfo == null) {
            StringBuffer sbMsg = new StringBuffer("The AddInstallEnclosureBean does not have any enclosures pending action.");
            TRACE_UTIL.trace(2, TRACE_MASKF, "--", "throwing TaskletException", TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
            throw new TaskletException(sbMsg.toString());
        }
        
        // The information which needs to be passed to R/V...
        String[] astrFrameLocationCode = new String[1];
        String[] astrEnclosureLocationCode = new String[1];
        
        // obtain location code to use for enclosure 
        AddInstallRemoveBeanUtil beanUtil = new AddInstallRemoveBeanUtil("JADENSLT", "JADENSLF", "JADENSLD");
        // The enclosure location code is the display form derived from the enclosure GUI info, not
        // a value taken from the selected cage.
        String strEnclosureLocationCode = beanUtil.getDisplayLocationCode(enclosureGuiInfo);

        // The frame location code is read from the selected cage's properties under
        // "frame_loc_code" and cast to String.
        String strFrameLocCode = (String)frameCageInfo.getCageInfo().getProperty("frame_loc_code");
        
        // Set the information which needs to be passed to R/V...
        astrFrameLocationCode[0] = strFrameLocCode;
        astrEnclosureLocationCode[0] = strEnclosureLocationCode;

        if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "-- input data for R/V call is : frameLocCode=" + strFrameLocCode +
                    "  enclosureLocCode=" + strEnclosureLocationCode);
        }
        
        // Setup subtasklet launch information
        HashMap parms = new HashMap<>();
        // The map always carries four entries. rvType is fixed to MES_INSTALL_ENCLOSURE,
        // SYSTEM_MTMS holds the selected system string, and LOCATIONS and FRAME_LOCATIONS hold the
        // two one-element arrays. For example, one chosen cage yields LOCATIONS = {enclosure code}
        // and FRAME_LOCATIONS = {that cage's frame_loc_code}.
        parms.put("rvType", "MES_INSTALL_ENCLOSURE");
        parms.put("SYSTEM_MTMS",  strTargetSystemName );
        parms.put("LOCATIONS", astrEnclosureLocationCode);
        parms.put("FRAME_LOCATIONS", astrFrameLocationCode);
        
        if (2 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKF, "AddEnclosureTasklet.launchRepair() launching subtasklet " + RV_TASKLET);

        // Any exception raised by the redirect is rethrown as a TaskletException. Only the
        // exception's string form goes into the message; the original exception is not attached as
        // a cause.
        try {
            redirectTasklet(panelTaskletResponse,
                            RV_TASKLET,
                            parms);
        }
        catch (Exception e) {
            StringBuffer sbMsg = new StringBuffer("-- unexpected exception while launching redirect dialog, e is ");
            sbMsg.append(e);
            if (2 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectLocationTasklet.serviceLaunchProcedureButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)");
    }
    
/*
 * Help and Error handling Methods
 */
    public void logException(Throwable t) {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectLocationTasklet.logException() logging exception: ", t);
        
        // Wraps the throwable in an HException and writes one microcode log entry using this
        // class's log info and ERRID_0000. The null argument is passed straight to writeEntry.
        HException hexc = new HException(t);
        AusMicrocodeLog amlog = new AusMicrocodeLog(_logInfo, ERRID_0000, hexc);
        amlog.writeEntry(null);
            
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectLocationTasklet.logException()");
    }

}
