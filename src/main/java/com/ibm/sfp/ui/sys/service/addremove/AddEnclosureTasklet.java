/*
 * Runs the add/install enclosure wizard as a panel tasklet. On the first request it resolves the
 * first selected target to a computer system or a frame. It queries FruConfig for the enclosures
 * allowed on that target, filters them by target kind, and shows the AddInstallEnclosure panel.
 * Later requests are routed by their cmd value. Each handler reads the previous step's bean under
 * the request key bean, builds the next bean from it and replaces the panel. The install commands
 * end the wizard by redirecting to RV_TASKLET with a parameter map. No instance state is kept;
 * everything travels in the beans.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.tasklet.RVCommonPanelTasklet;
import com.ibm.sfp.ui.sys.service.CageInfo;
import com.ibm.sfp.ui.sys.service.CecInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;
import com.ibm.sfp.ui.sys.service.ServicePanelBeanUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Declares no instance fields, so each request is served only from its own data, the presentation
 * task parameters and the static helpers below. A bean built in one step reaches the next step
 * only by going out with a panel and coming back under the request key bean. replacePanel,
 * redirectTasklet, the busy dialog methods and getPresentationTaskParms are inherited and are not
 * defined in this class.
 */
public class AddEnclosureTasklet extends RVCommonPanelTasklet implements AddInstallHardwareConstants {

    /**
     * Three trace masks are used in this class. The T mask marks most method entry and exit
     * traces, and the F mask marks flow and error messages. The D mask is never passed to Trace
     * here; it is only handed to the two helper constructors.
     */
    private static final String TRACE_MASKD = "JADENTND";
    private static final String TRACE_MASKF = "JADENTNF";
    private static final String TRACE_MASKT = "JADENTNT";
    /**
     * Bean helper used to classify enclosures (isCec, isTwentyFourInchIODrawer,
     * isEnclosureSupportedOnTM) and to build display strings such as the MTM and location code.
     * Its constructor takes the masks in T, F, D order.
     */
    private static final AddInstallRemoveBeanUtil ADD_INSTALL_REMOVE_BEAN_UTIL
                                = new AddInstallRemoveBeanUtil(TRACE_MASKT, TRACE_MASKF, TRACE_MASKD);
    /**
     * Tasklet helper that looks up frame cage info for an enclosure type and supplies the
     * multiple-frames flag. Its constructor takes the masks in T, D, F order, which differs from
     * the bean helper above, so keep each argument list as it stands when editing.
     */
    private static final AddInstallRemoveTaskletUtil ADD_INSTALL_REMOVE_TASKLET_UTIL
                                = new AddInstallRemoveTaskletUtil(TRACE_MASKT, TRACE_MASKD, TRACE_MASKF);
    /**
     * Shared structured tracer. Every traceMethod call in this class passes level 1 for entry and
     * exit, and every TRACE_UTIL.trace call passes level 2 for values and messages.
     */
    private static final TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();
    /**
     * Title and text of the busy dialog that serviceInitialRequest shows while it builds the first
     * bean; both come from the SFP resource bundle by key.
     */
    private static final LocalizableText BUSY_TITLE = new LocalizableText(
                                                                     "com.ibm.hsc.common.bundles.SFPResourceBundle",
                                                                     "BUSY_ENCLOSURE_TITLE");
    private static final LocalizableText BUSY_CONTENT = new LocalizableText(
                                                                     "com.ibm.hsc.common.bundles.SFPResourceBundle",
                                                                     "BUSY_ENCLOSURE_TEXT");
    /**
     * Error ids for AusMicrocodeLog entries: logException writes under ERRID_0000.
     */
    private static final short ERRID_0000 = 0;
    /**
     * Both createEnclosureBean overloads write FruConfig failures under ERRID_0001.
     */
    private static final short ERRID_0001 = 1;
    /**
     * Log identity passed to every AusMicrocodeLog entry written by this class; the byte pair and
     * the component text are passed through unchanged.
     */
    private static ClassLogInfo _logInfo = new ClassLogInfo((byte) -88, (byte) -127,
                                                            "SFPAddHW");

    /**
     * Has no fields to set up; all work starts in service().
     */
    public AddEnclosureTasklet() {
        Trace.trace(TRACE_MASKT, "<> AddEnclosureTasklet c-tor");
        // Nothing to do.
    }  // end AddEnclosureTasklet()  //



    //<editor-fold desc="---- Overrides/Implementations of superclass methods ----">



    //<editor-fold desc="-- Overrides/Implementations of public Tasklet methods --">
    /**
     * AddEnclosureTasklet.service()
     *
     * Entry point of the tasklet.  An initial request builds and shows the "AddInstallEnclosure" panel,
     * a cancel or dispose request disposes the AddInstallEnclosureBean, and every other request is the
     * result of a GUI action and is dispatched by its command.
     */

    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> AddEnclosureTasklet.service()");
        // The initial request must come first: it creates the AddInstallEnclosureBean that later
        // commands expect to receive back under the key bean.
        if (taskletRequest.isInitialRequest()) {
            Trace.trace(TRACE_MASKF, "-- tasklet request is initial request, calling code to service initial request.");
            serviceInitialRequest(taskletResponse);
        } else if (taskletRequest.isDisposed() || taskletRequest.isCanceled()) {
            Trace.trace(TRACE_MASKF, "-- tasklet request is cancel or dispose request, "
                                     + "calling taskletResponse.dispose().");
            // The disposed name must stay in step with the setBeanName calls in
            // serviceInitialRequest, which name the first bean AddInstallEnclosureBean.
            taskletResponse.dispose("AddInstallEnclosureBean");
        } else {
            Trace.trace(TRACE_MASKF, "-- taskletRequest must be the result of a GUI interaction, calling code to "
                                     + "service GUI action request.");
            // Every other request is routed by its cmd value in serviceCommand.
            serviceCommand(taskletRequest, taskletResponse);
        }
        Trace.trace(TRACE_MASKT, "<- AddEnclosureTasklet.service()");
    }  // end service(PanelTaskletRequest, PanelTaskletResponse)  //
    //</editor-fold> END -- Overrides/Implementations of public Tasklet methods --

    //</editor-fold> END -- Overrides/Implementations of superclass methods --



    //<editor-fold desc="---- Private/Helper methods ----">

    private void serviceCommand(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                                                                              throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> AddEnclosureTasklet.serviceCommand(PanelTaskletRequest, PanelTaskletResponse)");
        // The command name is read as a String and compared with equals, so matching is exact and
        // case-sensitive; the strings below must equal the values the panels send.
        String strCmd = (String)taskletRequest.getData("cmd");
        StringBuffer sbMsg = new StringBuffer("-- taskletRequest is the result of '")
                                     .append(strCmd).append("' action.");
        Trace.trace(TRACE_MASKF, sbMsg.toString());

        // The two install commands end the wizard by redirecting to RV_TASKLET; the other commands
        // replace the panel with the next or previous step.
        if (strCmd.equals("InstallEnclosureCommand")) {
            serviceInstallEnclosureCmd(taskletRequest, taskletResponse);
        } else if (strCmd.equals("InstallEnclosureInFrameCommand")) {
            serviceInstallEnclosureInFrameCmd(taskletRequest, taskletResponse);
        } else if (strCmd.equals("SelectFrameCommand")) {
            // SelectFrameCommand arrives with an AddInstallEnclosureBean and leads to the frame
            // selection panel, but only for a 24-inch I/O drawer on a CEC target.
            serviceSelectIODrawerFrameCmd(taskletRequest, taskletResponse);
        } else if (strCmd.equals("ReselectFrameCommand")) {
            // ReselectFrameCommand arrives with an AddInstallEnclosureSelectLocationBean and goes
            // back one step, either to the frame panel or to the first panel.
            serviceReselectFrameCmd(taskletRequest, taskletResponse);
        } else if (strCmd.equals("SelectCecLocationCommand")) {
            // SelectCecLocationCommand arrives with an AddInstallEnclosureBean and goes straight
            // to location selection for a CEC enclosure on a frame target.
            serviceSelectCecLocationCmd(taskletRequest, taskletResponse);
        } else if (strCmd.equals("SelectIODrawerLocationCommand")) {
            // SelectIODrawerLocationCommand arrives with an AddInstallEnclosureSelectFrameBean and
            // leads to the location panel for the chosen frame.
            serviceSelectIODrawerLocationCmd(taskletRequest, taskletResponse);
        } else if (strCmd.equals("ReselectEnclosureTypeCommand")) {
            // ReselectEnclosureTypeCommand arrives with an AddInstallEnclosureSelectFrameBean and
            // returns to the first panel.
            serviceReselectEnclosureTypeCmd(taskletRequest, taskletResponse);
        } else {
            StringBuffer sbMsg1 = new StringBuffer("-- taskletRequest is the result of '").append(strCmd)
                            .append("' command, which is currently not supported by this tasklet.");
            sbMsg1.append("  No action will be taken.");
            Trace.trace(TRACE_MASKF, sbMsg1.toString());
            // An unknown command is answered with noAction rather than an exception, so the
            // tasklet keeps running.
            taskletResponse.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- AddEnclosureTasklet.serviceCommand(PanelTaskletRequest, PanelTaskletResponse)");
    } // end serviceCommand(PanelTaskletRequest, PanelTaskletResponse) //


    /**
     * AddEnclosureTasklet.serviceInstallEnclosureCmd()
     *
     * Service an install of a new enclosure by launching the redirect tasklet with the pending
     * enclosure location codes and the target system.
     *
     * @param taskletRequest
     *     Panel window request passed to this method
     * @param taskletResponse
     *     Panel window response used to pass data back to the panel window client
     *
     * @throws TaskletException
     */
    private void serviceInstallEnclosureCmd(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                                                                              throws TaskletException {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                                "AddEnclosureTasklet", "serviceInstallEnclosureCmd", TraceUtilVoid.INSTANCE);
        // PendingLocCodes must be a String array. An empty array is rejected the same way as a
        // missing one, so at least one location always reaches the redirected tasklet.
        String[] astrEnclosureLocCode = (String[]) taskletRequest.getData("PendingLocCodes");
        if ((astrEnclosureLocCode == null) || (astrEnclosureLocCode.length == 0)) {
            StringBuffer sbMsg = new StringBuffer("The request data does not contain any enclosure location codes.");
            TRACE_UTIL.trace(2, TRACE_MASKF, "--", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
            throw new TaskletException(sbMsg.toString());
        }
        TRACE_UTIL.trace(2, TRACE_MASKF, "-- AddEnclosureTasklet.serviceInstallEnclosureCmd ", "astrEnclosureLocCode",
                        TraceUtilFormat.SINGLE_LINE, astrEnclosureLocCode);

        // mgSystemMtms becomes SYSTEM_MTMS. Only null is rejected; any non-null string, including
        // an empty one, is passed on.
        String strTargetSystemName = (String) taskletRequest.getData("mgSystemMtms");
        if (strTargetSystemName == null) {
            StringBuffer sbMsg = new StringBuffer("The request data does not contain a system name.");
            TRACE_UTIL.trace(2, TRACE_MASKF, "--", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
            throw new TaskletException(sbMsg.toString());
        }
        TRACE_UTIL.trace(2, TRACE_MASKF, "-- AddEnclosureTasklet.serviceInstallEnclosureCmd ", "strTargetSystemName",
                                                                     TraceUtilFormat.SINGLE_LINE, strTargetSystemName);

        // rvType is fixed to MES_INSTALL_ENCLOSURE for both install commands. LOCATIONS carries
        // the whole received array, so several enclosures can be passed at once. This path sets no
        // FRAME_LOCATIONS entry, unlike serviceInstallEnclosureInFrameCmd.
        HashMap parms = new HashMap();
        parms.put("rvType", "MES_INSTALL_ENCLOSURE");
        parms.put("SYSTEM_MTMS", strTargetSystemName);
        parms.put("LOCATIONS", astrEnclosureLocCode);
        TRACE_UTIL.trace(2, TRACE_MASKF, "-- AddEnclosureTasklet.serviceInstallEnclosureCmd ", null,
                                          TraceUtilFormat.SINGLE_LINE, "Launching subtasklet "+RV_TASKLET);
        // A redirect failure is only traced here and the method returns normally. The in-frame
        // variant below rethrows it as a TaskletException instead.
        try {
            redirectTasklet(taskletResponse, RV_TASKLET, parms);
        } catch(Exception e) {
            Trace.trace(TRACE_MASKF, "-- unexpected exception while launching redirect dialog, e is " + e);
        }
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                                "AddEnclosureTasklet", "serviceInstallEnclosureCmd", TraceUtilVoid.INSTANCE);
    }  // end serviceInstallEnclosureCmd(PanelTaskletRequest, PanelTaskletResponse)  //


    /**
     * AddEnclosureTasklet.serviceInstallEnclosureInFrameCmd()
     *
     * This method is called when the user has selected an enclosure along with the frame in which
     * to install that enclosure.  This method prepares and passes the appropriate input data to the
     * FRU Service R/V and launches that R/V.
     *
     * @param panelTaskletRequest
     *     Panel window request passed to this method
     * @param panelTaskletResponse
     *     Panel window response used to pass data back to the panel window client
     *
     * @throws TaskletException
     */
    private void serviceInstallEnclosureInFrameCmd(PanelTaskletRequest panelTaskletRequest,
                                                                                    PanelTaskletResponse panelTaskletResponse) throws TaskletException {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                                                   "AddEnclosureTasklet", "serviceInstallEnclosureInFrameCmd", TraceUtilVoid.INSTANCE);
        // Precondition: the request carries an AddInstallEnclosureSelectLocationBean under bean.
        // This method does not guard the cast or check for null the way the other handlers do.
        AddInstallEnclosureSelectLocationBean selectLocationBean = (AddInstallEnclosureSelectLocationBean)panelTaskletRequest.getData("bean");
        // The selected system string becomes SYSTEM_MTMS for the redirect.
        String strTargetSystemName = selectLocationBean.getSelectedSystem();
        Trace.trace(TRACE_MASKF, "-- input mtms data for R/V call is : " + strTargetSystemName);

        EnclosureGuiInfo enclosureGuiInfo = selectLocationBean.getEnclosureGuiInfo();
        // The pending cage chosen on the location panel supplies the frame location. A null value
        // means nothing is pending, and the request fails with a TaskletException.
        CageInfo frameCageInfo = selectLocationBean.getSelectedFrameCageInfoPendingAction();
        if (frameCageInfo == null) {
            StringBuffer sbMsg = new StringBuffer("The AddInstallEnclosureBean does not have any enclosures pending action.");
            TRACE_UTIL.trace(2, TRACE_MASKF, "--", "throwing TaskletException", TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
            throw new TaskletException(sbMsg.toString());
        }
        // Each array holds exactly one entry because this path installs one enclosure into one
        // frame cage; index 0 of both arrays describes the same install.
        String astrFrameLocationCode[] = new String[1];
        String astrEnclosureLocationCode[] = new String[1];
        AddInstallRemoveBeanUtil beanUtil = new AddInstallRemoveBeanUtil(TRACE_MASKT, TRACE_MASKF, TRACE_MASKD);
        // The display location code of the bean's enclosure becomes the only LOCATIONS entry.
        String strEnclosureLocationCode = beanUtil.getDisplayLocationCode(enclosureGuiInfo);
        // 5803 and 5873 location codes get a temporary install unit suffix
        if (strEnclosureLocationCode.startsWith("U5803") || strEnclosureLocationCode.startsWith("U5873")) {
            Trace.trace(TRACE_MASKF, "-- adding fru suffix to location code");
            // For example, a display code of U5803.001.X becomes U5803.001.X.__TMP__-INSTALL_UNIT.
            // The test is on the code's prefix only, so codes of other enclosure types pass
            // through unchanged.
            strEnclosureLocationCode = strEnclosureLocationCode + ".__TMP__-INSTALL_UNIT";
        }
        // frame_loc_code is read from the cage's property set and cast to String. It becomes the
        // only FRAME_LOCATIONS entry, paired with the enclosure code at the same index.
        String strFrameLocCode = (String) frameCageInfo.getCageInfo().getProperty("frame_loc_code");
        astrFrameLocationCode[0] = strFrameLocCode;
        astrEnclosureLocationCode[0] = strEnclosureLocationCode;
        Trace.trace(TRACE_MASKF, "-- input data for R/V call is : frameLocCode=" + strFrameLocCode
                                 + "  enclosureLocCode=" + strEnclosureLocationCode);

        // Same keys as serviceInstallEnclosureCmd, plus FRAME_LOCATIONS, so the redirected tasklet
        // receives the target frame together with the enclosure location.
        HashMap parms = new HashMap();
        parms.put("rvType", "MES_INSTALL_ENCLOSURE");
        parms.put("SYSTEM_MTMS", strTargetSystemName);
        parms.put("LOCATIONS", astrEnclosureLocationCode);
        parms.put("FRAME_LOCATIONS", astrFrameLocationCode);
        Trace.trace(TRACE_MASKF, "AddEnclosureTasklet.launchRepair() launching subtasklet " + RV_TASKLET);
        // Here a redirect failure is rethrown as a TaskletException carrying the original
        // exception's text, so it reaches the caller of service().
        try
        {
            redirectTasklet( panelTaskletResponse, RV_TASKLET, parms );
        } catch (Exception e)
        {
            StringBuffer sbMsg = new StringBuffer("-- unexpected exception while launching redirect dialog, e is ");
            sbMsg.append(e);
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                        "AddEnclosureTasklet", "serviceInstallEnclosureInFrameCmd", TraceUtilVoid.INSTANCE);
    } // end serviceInstallEnclosureInFrameCmd(PanelTaskletRequest, PanelTaskletResponse) //


    /**
     * AddEnclosureTasklet.serviceSelectIODrawerFrameCmd()
     *
     * Handles selection of an I/O Drawer from enclosure selection combo box.
     *
     * @param taskletRequest
     *    Panel window request passed to this method
     * @param taskletResponse
     *    Panel window response used to pass data back to the panel window client
     * @throws TaskletException
     */
    private void serviceSelectIODrawerFrameCmd(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                                                         throws TaskletException {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                                "AddEnclosureTasklet", "serviceSelectIODrawerFrameCmd", TraceUtilVoid.INSTANCE);
        AddInstallEnclosureBean addEnclosureBean = null;

        // The cast is guarded so that a bean of the wrong type ends in a TaskletException with a
        // readable message instead of an unchecked ClassCastException.
        try {
            addEnclosureBean = (AddInstallEnclosureBean) taskletRequest.getData("bean");
        } catch (ClassCastException e) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (").append(e.getMessage());
            sbMsg.append(") retrieving ").append(AddInstallEnclosureBean.class.getSimpleName());
            sbMsg.append(" instance from request data with key ").append("bean").append(".");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }

        // A separate null check is needed because casting null succeeds and would not reach the
        // catch block.
        if (addEnclosureBean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required request data (instance of ");
            sbMsg.append(AddInstallEnclosureBean.class.getName()).append(").");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        // The enclosure selected on the first panel. Without it there is nothing to place, so the
        // request fails.
        EnclosureGuiInfo enclosureGuiInfo = addEnclosureBean.getSelectedPendingEnclosureGuiInfo();
        if (enclosureGuiInfo == null) {
            StringBuffer sbMsg = new StringBuffer("the ").append(addEnclosureBean.getBeanName());
            sbMsg.append(".getSelectedPendingEnclosureGuiInfo() returned null.");
            sbMsg.append("  An enclosure must be selected.");
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
            throw new TaskletException(sbMsg.toString());
        }
        // The display MTM is only used in trace and error messages here.
        String strEnclosureType = ADD_INSTALL_REMOVE_BEAN_UTIL.getDisplayMTM(enclosureGuiInfo);
        Object objTargetSystem = addEnclosureBean.getTargetSystem();
        // Only a 24-inch I/O drawer being added to a CEC target, whose target object is a CecInfo,
        // gets a frame selection step. A frame target or any other enclosure type falls into the
        // error branch.
        if (ADD_INSTALL_REMOVE_BEAN_UTIL.isTwentyFourInchIODrawer(enclosureGuiInfo)
                                    && (objTargetSystem instanceof CecInfo)) {
            StringBuffer sbMsg = new StringBuffer("-- adding ").append(strEnclosureType);
            sbMsg.append(" enclosure to ").append(addEnclosureBean.getSelectedSystem());
            Trace.trace(TRACE_MASKF, sbMsg.toString());
            // The CEC's frames become the choices on the frame panel. newInstance is given the
            // enclosure bean, and serviceReselectEnclosureTypeCmd later reads an enclosure bean
            // back from the frame bean through getEnclosureBean.
            Set setOfFrameInfo = ((CecInfo) objTargetSystem).getFrameInfo();
            AddInstallEnclosureSelectFrameBean selectFrameBean =
                                      AddInstallEnclosureSelectFrameBean.newInstance(addEnclosureBean);
            selectFrameBean.setFrameInfo(setOfFrameInfo);
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", "selectFrameBean", TraceUtilFormat.MULTI_LINE, selectFrameBean);

            StringBuffer sbMsg1 = new StringBuffer("-- launching ")
                                               .append("AddInstallEnclosureSelectFrame");
            sbMsg1.append(" panel.");
            Trace.trace(TRACE_MASKF, sbMsg1.toString());
            // Shows the AddInstallEnclosureSelectFrame panel from the InstallAddHardware resource,
            // with selectFrameBean as its data.
            replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                         "AddInstallEnclosureSelectFrame", selectFrameBean);
            TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                                    "AddEnclosureTasklet", "serviceSelectIODrawerFrameCmd", TraceUtilVoid.INSTANCE);
        } else {
            // Rejects every other combination, for example a CEC enclosure with a CEC target. The
            // message records the enclosure MTM and the class of the target object for the trace.
            StringBuffer sbMsg = new StringBuffer("This tasklet does not support the request:  ");
            sbMsg.append("cmd").append('=').append("NextButton").append(", ");
            sbMsg.append("key").append('=').append(strEnclosureType).append(", ");
            sbMsg.append("objTargetSystem=").append(objTargetSystem.getClass());
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
            throw new TaskletException(sbMsg.toString());
        }
    } // end serviceSelectIODrawerFrameCmd(PanelTaskletRequest, PanelTaskletResponse) //


    /**
     * AddEnclosureTasklet.serviceReselectFrameCmd()
     *
     * This method is called when the user presses the "Reselect Frame" button on the
     * "Add Install Enclosure Select Location" (AddInstallEnclosureSelectLocation.jsp)
     * panel.  If the panel bean of the passed AddInstallEnclosureSelectLocationBean is an
     * instance of AddInstallEnclosureSelectFrameBean, the serviceReselectIODrawerFrameCmd(AddInstallEnclosureSelectFrameBean, PanelTaskletResponse)
     * method redisplays the AddInstallEnclosureSelectFrame.jsp panel.  If it is an instance of
     * AddInstallEnclosureBean, the serviceReselectEnclosureTypeCmd(AddInstallEnclosureBean, PanelTaskletResponse)
     * method redisplays the "Add Install Enclosure" (AddInstallEnclosure.jsp) panel.  Any other panel bean
     * causes a TaskletException.
     *
     * @param taskletRequest PanelTaskletRequest object carrying the AddInstallEnclosureSelectLocationBean
     * @param taskletResponse PanelTaskletResponse object used to communicate data to the client JSP
     * @throws TaskletException
     */
    private void serviceReselectFrameCmd(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                                                         throws TaskletException {
        AddInstallEnclosureSelectLocationBean selectLocationBean = null;

        try {
            // Same guarded retrieval as the other handlers, but this command expects the location
            // bean produced by either serviceSelectCecLocationCmd or
            // serviceSelectIODrawerLocationCmd.
            selectLocationBean = (AddInstallEnclosureSelectLocationBean) taskletRequest.getData("bean");
        } catch (ClassCastException e) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (").append(e.getMessage()).append(')');
            sbMsg.append(" retrieving ").append(AddInstallEnclosureSelectLocationBean.class.getSimpleName());
            sbMsg.append(" instance from request data with key ").append("bean").append('.');
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        if (selectLocationBean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required request data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectLocationBean.class.getName()).append(").");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        // The type of the panel bean decides where to go back. A frame bean means the I/O drawer
        // path, and the frame panel is shown again. An enclosure bean means the CEC-in-frame path,
        // and the first panel is shown. These are the two kinds of bean that
        // AddInstallEnclosureSelectLocationBean.newInstance receives in this class.
        PanelBean panelBean = selectLocationBean.getPanelBean();
        if (panelBean instanceof AddInstallEnclosureSelectFrameBean) {
            serviceReselectIODrawerFrameCmd((AddInstallEnclosureSelectFrameBean)panelBean, taskletResponse);
        } else if (panelBean instanceof AddInstallEnclosureBean) {
            serviceReselectEnclosureTypeCmd((AddInstallEnclosureBean)panelBean, taskletResponse);
        } else {
            // Any other panel bean type cannot be mapped to a previous step, so the request fails
            // with a TaskletException that names the unexpected class.
            StringBuffer sbMsg = new StringBuffer("the selectLocationBean.getPanelBean() returned and instance of ");
            sbMsg.append(panelBean.getClass().getName()).append(" which is not an instance of ");
            sbMsg.append(AddInstallEnclosureSelectFrameBean.class.getName()).append(" or ");
            sbMsg.append(AddInstallEnclosureBean.class.getName()).append(".");
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", "throwing TaskletException",
                                                                                TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
            throw new TaskletException(sbMsg.toString());
        }
    } // end  serviceReselectFrameCmd(PanelTaskletRequest, PanelTaskletResponse)  //


    /**
     * AddEnclosureTasklet.serviceReselectEnclosureTypeCmd()
     *
     * This method is called when the user asks to go back and select a different enclosure type.
     * It takes the AddInstallEnclosureBean held by the passed AddInstallEnclosureSelectFrameBean and
     * redisplays the "Add Install Enclosure" (AddInstallEnclosure.jsp) panel with it.
     *
     * @param taskletRequest PanelTaskletRequest object carrying the AddInstallEnclosureSelectFrameBean
     * @param taskletResponse PanelTaskletResponse object used to communicate data to the client JSP
     * @throws TaskletException
     */
    private void serviceReselectEnclosureTypeCmd(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                                                         throws TaskletException {
        AddInstallEnclosureSelectFrameBean selectFrameBean = null;

        try {
            // Retrieves the select-frame bean with the same guard against a wrong type, followed
            // by the null check below.
            selectFrameBean = (AddInstallEnclosureSelectFrameBean) taskletRequest.getData("bean");
        } catch (ClassCastException e) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (").append(e.getMessage()).append(')');
            sbMsg.append(" retrieving ").append(AddInstallEnclosureSelectFrameBean.class.getSimpleName());
            sbMsg.append(" instance from request data with key ").append("bean").append('.');
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        if (selectFrameBean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required request data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectFrameBean.class.getName()).append(").");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        // The call resolves to the overload taking an AddInstallEnclosureBean, because the
        // argument comes from getEnclosureBean. Both back paths therefore show the first panel
        // through the same method.
        serviceReselectEnclosureTypeCmd(selectFrameBean.getEnclosureBean(), taskletResponse);
    }


    /**
     * AddEnclosureTasklet.serviceReselectIODrawerFrameCmd()
     *
     * Called from serviceReselectFrameCmd(PanelTaskletRequest, PanelTaskletResponse) when the panel bean
     * of the "Add Install Enclosure Select Location" (AddInstallEnclosureSelectLocation.jsp) panel is an
     * instance of AddInstallEnclosureSelectFrameBean.
     *
     * This method makes sure the "Add Install Enclosure Select Frame" (AddInstallEnclosureSelectFrame.jsp) panel
     * remains or is redisplayed.
     *
     * @param selectFrameBean AddInstallEnclosureSelectFrameBean driving the AddInstallEnclosureSelectFrame.jsp panel
     * @param taskletResponse PanelTaskletResponse object used to communicate data to the client JSP
     */
    private void serviceReselectIODrawerFrameCmd(AddInstallEnclosureSelectFrameBean selectFrameBean,
                                                                         PanelTaskletResponse taskletResponse) {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                                "AddEnclosureTasklet", "serviceReselectIODrawerFrameCmd", TraceUtilVoid.INSTANCE);
        // Shows the same select-frame bean object again, so the frames and any selection it
        // already holds are kept on the redisplayed panel.
        replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware"
                                    , "AddInstallEnclosureSelectFrame"
                                    , selectFrameBean);
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                                                "AddEnclosureTasklet", "serviceSelectIODrawerFrameCmd", TraceUtilVoid.INSTANCE);
    }  // end  serviceReselectIODrawerFrameCmd(AddInstallEnclosureSelectFrameBean, PanelTaskletResponse)  //


    /**
     * AddEnclosureTasklet.serviceSelectCecLocationCmd()
     *
     * Handles selection of a CEC enclosure for a target frame and shows the location selection panel.
     *
     * @param taskletRequest
     *     Panel window request passed to this method
     * @param taskletResponse
     *     Panel window response used to pass data back to the panel window client
     *
     * @throws TaskletException
     */
    private void serviceSelectCecLocationCmd(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                                                                          throws TaskletException {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                                       "AddEnclosureTasklet", "serviceSelectCecLocationCmd", TraceUtilVoid.INSTANCE);
        AddInstallEnclosureBean addEnclosureBean = null;

        try {
            // Guarded cast as in serviceSelectIODrawerFrameCmd; this command also expects the
            // first panel's AddInstallEnclosureBean.
            addEnclosureBean = (AddInstallEnclosureBean)taskletRequest.getData("bean");
        } catch (ClassCastException e) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (").append(e.getMessage());
            sbMsg.append(") retrieving ").append(AddInstallEnclosureBean.class.getSimpleName());
            sbMsg.append(" instance from request data with key ").append("bean").append(".");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }

        if (addEnclosureBean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required request data (instance of ");
            sbMsg.append(AddInstallEnclosureBean.class.getName()).append(").");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        // A missing selection fails the request here, before the target type is examined.
        EnclosureGuiInfo enclosureGuiInfo = addEnclosureBean.getSelectedPendingEnclosureGuiInfo();
        if (enclosureGuiInfo == null) {
            String strMsg = "An enclosure has not been selected - i.e. "
                            + "AddInstallEnclosureBean.getSelectedPendingEnclosureGuiInfo() == null.";
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", "throwing TaskletException",
                                                                    TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new TaskletException(strMsg);
        }
        Object objTargetSystem = addEnclosureBean.getTargetSystem();
        // Only a CEC enclosure being added to a frame target (FrameInfo) continues. The frame is
        // fixed by the target, so no frame panel is needed and the wizard goes straight to
        // location selection.
        if (ADD_INSTALL_REMOVE_BEAN_UTIL.isCec(enclosureGuiInfo) && (objTargetSystem instanceof FrameInfo)) {
            StringBuffer sbMsg = new StringBuffer("-- adding ").append(enclosureGuiInfo.getType());
            sbMsg.append(" enclosure to ").append(((FrameInfo)objTargetSystem).getName());
            Trace.trace(TRACE_MASKF, sbMsg.toString());
            AddInstallEnclosureSelectLocationBean selectLocationBean =
                                        AddInstallEnclosureSelectLocationBean.newInstance(addEnclosureBean);
            FrameInfo frameInfo = (FrameInfo)objTargetSystem;
            // Frame and enclosure are set explicitly on this path. On the I/O drawer path they are
            // instead read back from the bean after newInstance, in populateFrameCageInfo.
            selectLocationBean.setFrameInfo(frameInfo);
            selectLocationBean.setEnclosureGuiInfo(enclosureGuiInfo);
            // The cages are looked up by enclosure type and by the frame's name, machine type,
            // model and serial number. The LinkedHashSet keeps the order in which the helper added
            // the cages, and the panel receives them in that order.
            LinkedHashSet lhsFrameCageInfo
                    = ADD_INSTALL_REMOVE_TASKLET_UTIL.getFrameCageInfoForEnclosure(enclosureGuiInfo.getType(),
                                                      frameInfo.getName(), frameInfo.getMachineType(),
                                                      frameInfo.getModel(), frameInfo.getSerialNumber());
            // The lookup result is stored as it is; this path does not check for an empty or null
            // set the way populateFrameCageInfo does.
            selectLocationBean.setFrameCageInfo(lhsFrameCageInfo);
            // The multiple-frames flag is read from the shared helper right after the lookup, in
            // the same order as in populateFrameCageInfo.
            selectLocationBean.setMultipleFramesBoolean(ADD_INSTALL_REMOVE_TASKLET_UTIL.getMultipleFramesBoolean());
            StringBuffer sbMsg1 = new StringBuffer("-- launching subtasklet ");
            sbMsg1.append(AddEnclosureSelectLocationTasklet.class.getName()).append(".");
            Trace.trace(TRACE_MASKF, sbMsg1.toString());
            // Shows the location panel with the new location bean. That bean's panel bean is the
            // enclosure bean, which serviceReselectFrameCmd relies on to go back to the first
            // panel.
            replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                         "AddInstallEnclosureSelectLocation", selectLocationBean);
            TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                                         "AddEnclosureTasklet", "serviceSelectCecLocationCmd", TraceUtilVoid.INSTANCE);
        } else {
            // Rejects any other enclosure and target combination. The message lists the
            // enclosure's class, model, type and description and the class of the target object.
            StringBuffer sbMsg = new StringBuffer("This tasklet does not support the request:  ");
            sbMsg.append("cmd").append('=').append("NextButton").append(", ");
            sbMsg.append("key").append('=').append(enclosureGuiInfo.getClass().getName());
            sbMsg.append(" { model=\"").append(enclosureGuiInfo.getModel()).append("\", ");
            sbMsg.append("type=\"").append(enclosureGuiInfo.getType()).append("\", ");
            sbMsg.append("description=\"").append(enclosureGuiInfo.getDesc()).append("\" }");
            sbMsg.append("objTargetSystem=").append(objTargetSystem.getClass());
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", "throwing TaskletException", TraceUtilFormat.SINGLE_LINE, sbMsg);
            throw new TaskletException(sbMsg.toString());
        }
    } // end serviceSelectCecLocationCmd(PanelTaskletRequest, PanelTaskletResponse) //


    /**
     * AddEnclosureTasklet.serviceReselectEnclosureTypeCmd()
     *
     * Redisplays the "AddInstallEnclosure" (AddInstallEnclosure.jsp) panel with the passed bean.
     *
     * @param addEnclosureBean AddInstallEnclosureBean created to drive the AddInstallEnclosure.jsp panel
     * @param taskletResponse PanelTaskletResponse object used to communicate data to the client JSP
     */
    private void serviceReselectEnclosureTypeCmd(AddInstallEnclosureBean addEnclosureBean,
                                                 PanelTaskletResponse taskletResponse) {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                               "AddEnclosureTasklet", "serviceReselectEnclosureTypeCmd", TraceUtilVoid.INSTANCE);
        // Shows the first panel again with the given enclosure bean, so its target and enclosure
        // list are reused instead of querying FruConfig again.
        replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                     "AddInstallEnclosure", addEnclosureBean);
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                               "AddEnclosureTasklet", "serviceReselectEnclosureTypeCmd", TraceUtilVoid.INSTANCE);
    }


    /**
     * AddEnclosureTasklet.serviceSelectIODrawerLocationCmd()
     *
     * This method is called when the user selects the "Next" button on the "Add Install Enclosure Select Frame"
     * (AddInstallEnclosureSelectFrame.jsp) panel.  It instantiates an AddInstallEnclosureSelectLocationBean
     * from the passed AddInstallEnclosureSelectFrameBean and fills in the frame cage information.  If no
     * suitable location is found the tasklet is terminated, otherwise the
     * "AddInstallEnclosureSelectLocation" panel is shown.
     *
     * @param taskletRequest The PanelTaskletRequest passed into this method
     * @param taskletResponse The PanelTaskletResponse to which data is written
     *
     * @throws TaskletException
     */
    private void serviceSelectIODrawerLocationCmd(
                                    PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
                                    throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectFrameTasklet.serviceSelectIODrawerLocationCmd(PanelTaskletRequest, PanelTaskletResponse)");
        AddInstallEnclosureSelectFrameBean selectFrameBean = null;
        try {
            // Guarded cast of the select-frame bean sent back by the frame panel.
            selectFrameBean = (AddInstallEnclosureSelectFrameBean)taskletRequest.getData("bean");
        } catch (ClassCastException e) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (").append(e.getMessage());
            sbMsg.append(") retrieving ").append(AddInstallEnclosureSelectFrameBean.class.getSimpleName());
            sbMsg.append(" instance from request data with key ").append("bean").append(".");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        if (selectFrameBean == null) {
            StringBuffer sbMsg = new StringBuffer("Missing required PanelTaskletRequest data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectFrameBean.class.getName()).append(") at key ");
            sbMsg.append("bean").append(".");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException.");
            throw new TaskletException(sbMsg.toString());
        }



        // Builds the location bean from the frame bean. populateFrameCageInfo then requires that
        // the new bean carries a frame, and fills in the cages.
        AddInstallEnclosureSelectLocationBean selectLocationBean =
                                       AddInstallEnclosureSelectLocationBean.newInstance(selectFrameBean);
        int rc = populateFrameCageInfo(selectLocationBean);
        // A result of -1 means no cage fits. populateFrameCageInfo has already shown the error
        // box, so the tasklet is ended instead of showing an empty location panel.
        if (rc == -1) {
            taskletResponse.terminate();
        } else {
            StringBuffer sbMsg = new StringBuffer("-- launching ");
            sbMsg.append("AddInstallEnclosureSelectLocation").append(" panel.");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
            replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                         "AddInstallEnclosureSelectLocation", selectLocationBean);
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectFrameTasklet.serviceSelectIODrawerLocationCmd(PanelTaskletRequest, PanelTaskletResponse)");
        }
    } // end serviceSelectIODrawerLocationCmd(PanelTaskletRequest, PanelTaskletResponse) //





    /**
     * AddEnclosureTasklet.serviceInitialRequest()
     *
     * serviceInitialRequest() is called the first time this instance of
     * AddEnclosureTasklet.service() is called.
     * This method creates an AddInstallEnclosureBean for the target (CEC or frame, depending on what was
     * selected when this tasklet was launched) containing the target and the enclosure types applicable
     * to it.  That AddInstallEnclosureBean is then used to show the AddInstallEnclosure
     * (AddInstallEnclosure.jsp) panel.
     *
     * @param taskletResponse The PanelTaskletResponse object that will be used to send data to the
     *      AddInstallEnclosure.jsp page.
     *
     * @throws TaskletException
     */
    private void serviceInitialRequest(PanelTaskletResponse taskletResponse) throws TaskletException {
        Trace.trace(TRACE_MASKF, "-> AddEnclosureTasklet.serviceInitialRequest(PanelTaskletResponse)");
        AddInstallEnclosureBean addEnclosureBean = null;
        // Only the first target id is used; any further targets are ignored. A null or empty array
        // fails the request.
        ObjectId[] targetObjIds = getPresentationTaskParms().getTargetIds();
        if (targetObjIds == null || targetObjIds.length == 0) {
            String strMsg = "This method must not be called unless a target system or frame has been selected.";
            Trace.trace(TRACE_MASKF, "-- " + strMsg);
            throw new TaskletException(strMsg);
        }
        ObjectId targetObjId = targetObjIds[0];
        // Resolves the id to the live managed object. A null result fails the request, because no
        // bean can be built without a target.
        Object targetObj = CvManagedObjectManager.getManagedObjectManager().get(targetObjId);
        if (targetObj == null) {
            StringBuffer sbMsg = new StringBuffer("CvManagedObjectManager.getManagedObjectManager().get(\"");
            sbMsg.append(targetObjId).append("\") returned null.  ");
            sbMsg.append("This method must not be called unless a target system or frame has been selected.");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString());
            throw new TaskletException(sbMsg.toString());
        }
        // Targets that are neither a computer system nor a frame are answered with noAction,
        // without any message.
        if (!(targetObj instanceof CvComputerSystem) && !(targetObj instanceof CvFrame)) {
            taskletResponse.noAction();
            Trace.trace(TRACE_MASKF, "<- AddEnclosureTasklet.serviceInitialRequest(PanelTaskletResponse)");
            return;
        }
        // The display name is the user-defined name for a system and getName for a frame. Only the
        // frame name is checked against the 9A01 prefix below.
        String strTargetName = (targetObj instanceof CvComputerSystem)
                                                ? (((CvComputerSystem)targetObj).getUserDefinedName())
                                                        : ((CvFrame)targetObj).getName();
        Trace.trace(TRACE_MASKF, "-- target object name is: " + strTargetName);

        /*
         * A frame whose name starts with 9A01 only gets an informational message.
         */
        try {

            // For such a frame, the message box with key 0345 is shown, the wizard is not started
            // and no busy dialog is opened.
            if (targetObj instanceof CvFrame && strTargetName.startsWith("9A01")) {
                String key = "0345";
                ServicePanelBeanUtil.showSFPInfoMessageBox(key, this);
                taskletResponse.noAction();
                return;
            }
            else {
                // The busy dialog covers the FruConfig query inside createEnclosureBean. It is
                // closed after the panel is replaced on success, or by the catch block on failure.
                super.showBusyDialog(BUSY_TITLE, BUSY_CONTENT);

                if (targetObj instanceof CvComputerSystem) {
                    addEnclosureBean = createEnclosureBean((CvComputerSystem) targetObj);
                    // This name must match the name that service() disposes on cancel or dispose.
                    addEnclosureBean.setBeanName("AddInstallEnclosureBean");
                } else if (targetObj instanceof CvFrame) {
                    addEnclosureBean = createEnclosureBean((CvFrame) targetObj);
                    addEnclosureBean.setBeanName("AddInstallEnclosureBean");
                }

                StringBuffer sbMsg = new StringBuffer("-- launching ").append("AddInstallEnclosure");
                sbMsg.append(" panel.");
                Trace.trace(TRACE_MASKF, sbMsg.toString());
                replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                             "AddInstallEnclosure", addEnclosureBean);
                super.destroyBusyDialog();
            }
        } catch (Exception e) {
            // Both createEnclosureBean overloads report FruConfig failures with the exact message
            // FruConfigEx, which selects key 0239. For example, a system target whose FruConfig
            // query throws leads to Exception("FruConfigEx") and then key 0239. Any other
            // exception selects 0245.
            Trace.trace(TRACE_MASKF, "unexpected exception in initial service request, e is " + e);
            destroyBusyDialog();
            String key;
            if ("FruConfigEx".equals(e.getMessage())) {
                key = "0239";
            } else {
                key = "0245";
            }

            // After the error box, the first panel is still shown with addEnclosureBean as far as
            // it was assigned. If that also fails, the tasklet is terminated.
            ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);
            try {
                replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                             "AddInstallEnclosure", addEnclosureBean);
            } catch (Exception e1) {
                Trace.trace(TRACE_MASKF, "Another exception caught during initial service request, e1 is " + e1);
                taskletResponse.terminate();
            }
        }
        Trace.trace(TRACE_MASKF, "<- AddEnclosureTasklet.serviceInitialRequest(PanelTaskletResponse)");
    } // end serviceInitialRequest(PanelTaskletResponse) //


    /**
     * Fills the location bean with the cages of the bean's frame that can take the bean's
     * enclosure type. Returns 0 on success and -1 when the lookup yields null or an empty set. In
     * the -1 case, error message 0338 has already been shown and the bean's cage info is left
     * unset. A bean without a frame throws a TaskletException instead of returning a code.
     */
    private int populateFrameCageInfo(AddInstallEnclosureSelectLocationBean selectLocationBean) throws TaskletException {
        int rc = 0;
        FrameInfo frameInfo = selectLocationBean.getFrameInfo();
        EnclosureGuiInfo enclosureGuiInfo = selectLocationBean.getEnclosureGuiInfo();
        if (frameInfo == null) {
            StringBuffer sbMsg = new StringBuffer("A frame must be selected in the ");
            sbMsg.append(AddInstallEnclosureSelectLocationBean.class.getName());
            sbMsg.append(" passed as initialization data to this tasklet.");
            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            throw new TaskletException(sbMsg.toString());
        }
        // The lookup uses the same arguments as in serviceSelectCecLocationCmd, with the frame and
        // enclosure taken from the bean rather than from the request.
        LinkedHashSet lhsFrameCageInfo = ADD_INSTALL_REMOVE_TASKLET_UTIL.getFrameCageInfoForEnclosure(
                                                            enclosureGuiInfo.getType(),
                                                            frameInfo.getName(),
                                                            frameInfo.getMachineType(),
                                                            frameInfo.getModel(),
                                                            frameInfo.getSerialNumber());
        // Both null and an empty set count as no usable location. For example, a lookup that
        // returns zero cages sets rc to -1.
        if (lhsFrameCageInfo == null || lhsFrameCageInfo.size() == 0) {
            String key = "0338";
            ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);
            rc = -1;
        } else {
            // On success, the cages and the multiple-frames flag are stored together, reading the
            // flag right after the lookup.
            selectLocationBean.setFrameCageInfo(lhsFrameCageInfo);
            selectLocationBean.setMultipleFramesBoolean(ADD_INSTALL_REMOVE_TASKLET_UTIL.getMultipleFramesBoolean());
        }
        return rc;
    }


    /**
     * AddEnclosureTasklet.createEnclosureBean(CvFrame)
     *
     * Instantiates and intializes an AddInstallEnclosureBean with data describing the passed target
     * frame (piFrameTarget) and the enclosures that might be installed on that frame.  To determine
     * this, this method uses the machine type and model of the passed frame target and the
     * FruConfig.queryAllowableEnclosures() method; only CEC enclosures are kept in the list.
     *
     * @param piFrameTarget The CvFrame representing the target frame of this AddEnclosureTasklet instance
     *
     * @return The new AddInstallEnclosureBean instance, or null if no enclosures are allowable.
     *
     * @throws TaskletException
     */
    private AddInstallEnclosureBean createEnclosureBean(CvFrame piFrameTarget) throws TaskletException {

        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                                    "AddEnclosureTasklet", "createEnclosureBean",
                                    new String[] { "piFrameTarget" },
                                    new Object[] { piFrameTarget.getName() }, TraceUtilVoid.INSTANCE);
        AddInstallEnclosureBean addEnclosureBean = null;

        // The frame's machine type and model select the FruConfig whose allowable enclosures are
        // offered.
        String type = piFrameTarget.getMachineType();
        String model = piFrameTarget.getModel();
        Collection colOfEnclosureGuiInfo = null;
        FruConfig fc;
        try
        {
            fc = new FruConfig(type, model);
            colOfEnclosureGuiInfo = fc.queryAllowableEnclosures();
        } catch (Exception fce)
        {
            // Any failure constructing or querying FruConfig is logged under ERRID_0001 and
            // rethrown with the fixed text FruConfigEx. serviceInitialRequest matches that text to
            // choose its error message.
            Trace.trace(TRACE_MASKF, "exception creating/invoking FruConfig class, e is "+fce);
            new AusMicrocodeLog(_logInfo, ERRID_0001, fce).writeEntry(null);
            throw new TaskletException("FruConfigEx");
        }
        // An empty collection skips bean creation, and the method then returns null.
        if (colOfEnclosureGuiInfo.size() > 0)
        {
            ArrayList alEnclosureGuiInfo = new ArrayList();
            Iterator i = colOfEnclosureGuiInfo.iterator();
            while (i.hasNext())
            {
                EnclosureGuiInfo enclosureGuiInfo = (EnclosureGuiInfo)i.next();
                // For a frame target, only CEC enclosures are offered; every other enclosure is
                // traced and dropped. For example, if the query returns one CEC and one I/O
                // drawer, the bean's list holds only the CEC.
                boolean bIsCec = ADD_INSTALL_REMOVE_BEAN_UTIL.isCec(enclosureGuiInfo);
                StringBuffer sbMsg = new StringBuffer("-- ");
                sbMsg.append(ADD_INSTALL_REMOVE_BEAN_UTIL.getDisplayMTM(enclosureGuiInfo));
                sbMsg = bIsCec
                        ? sbMsg.append(" is a CEC.  Appending to the list of enclosures.")
                                : sbMsg.append(" is NOT a CEC.  Not appending to the list of enclosures.");
                Trace.trace(TRACE_MASKF, sbMsg.toString());
                if (bIsCec) {
                    alEnclosureGuiInfo.add(enclosureGuiInfo);
                }
            }
            addEnclosureBean = new AddInstallEnclosureBean();
            // The target is wrapped in FrameInfo, which serviceSelectCecLocationCmd later checks
            // with instanceof before continuing.
            addEnclosureBean.setTargetSystem(new FrameInfo(piFrameTarget));
            addEnclosureBean.setEnclosureInfo(alEnclosureGuiInfo);
        }
        Trace.trace(TRACE_MASKT, "<- AddEnclosureTasklet.createEnclosureBean(CvFrame, String)");
        return addEnclosureBean;
    } // end createEnclosureBean(CvFrame)  //

    /**
     * AddEnclosureTasklet.createEnclosureBean(CvComputerSystem)
     *
     * Instantiates and initializes an AddInstallEnclosureBean with data describing the passed target
     * system (piCecTarget) and the enclosures that might be installed on that system.  To determine
     * this, this method uses the machine type and model of the passed system target and the
     * FruConfig.queryAllowableEnclosures() method.  Only supported, non-CEC enclosures are kept, and
     * 24" I/O drawers only when the target system has associated frames.
     *
     * @param piCecTarget The CvComputerSystem representing the target system of this AddEnclosureTasklet instance
     *
     * @return The new AddInstallEnclosureBean instance, or null if no enclosures are allowable.
     *
     * @throws Exception
     */
    private AddInstallEnclosureBean createEnclosureBean(CvComputerSystem piCecTarget) throws Exception {

        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                "AddEnclosureTasklet", "createEnclosureBean",
                new String[] { "piCecTarget" },
                new Object[] { piCecTarget.getUserDefinedName() }, TraceUtilVoid.INSTANCE);
        AddInstallEnclosureBean addEnclosureBean = null;

        String type = piCecTarget.getMachineType();
        String model = piCecTarget.getModel();
        Collection colOfEnclosureGuiInfo = null;
        FruConfig fc;
        try
        {
            fc = new FruConfig(type, model);
            colOfEnclosureGuiInfo = fc.queryAllowableEnclosures();
        } catch (Exception fce)
        {
            Trace.trace(TRACE_MASKF, "exception creating/invoking FruConfig class, e is "+fce);
            new AusMicrocodeLog(_logInfo, ERRID_0001, fce).writeEntry(null);
            // A plain Exception with the same FruConfigEx text, so serviceInitialRequest still
            // maps it to key 0239.
            throw new Exception("FruConfigEx");
        }

        // The CEC's frames decide whether 24-inch I/O drawers can be offered; a null set counts as
        // zero frames.
        Set setOfCvFrame = piCecTarget.getFrames();
        StringBuffer sbMsg = new StringBuffer("-- the target CEC has ");
        sbMsg.append((setOfCvFrame != null) ? String.valueOf(setOfCvFrame.size()) : "0");
        sbMsg.append(" associated frames.");
        Trace.trace(TRACE_MASKF, sbMsg.toString());
        boolean bTargetHasFrames = setOfCvFrame != null && setOfCvFrame.size() > 0;
        if (colOfEnclosureGuiInfo.size() > 0)
        {
            ArrayList alEnclosureGuiInfo = new ArrayList();
            Iterator i = colOfEnclosureGuiInfo.iterator();
            while (i.hasNext())
            {
                EnclosureGuiInfo enclosureGuiInfo = (EnclosureGuiInfo)i.next();
                boolean bIsTwentyFourInchIODrawer = ADD_INSTALL_REMOVE_BEAN_UTIL.isTwentyFourInchIODrawer(enclosureGuiInfo);
                boolean bEnclosureIsCEC = ADD_INSTALL_REMOVE_BEAN_UTIL.isCec(enclosureGuiInfo);
                // Support is checked against the CEC's own machine type and model, the same pair
                // used to build FruConfig.
                boolean bEnclosureSupported = ADD_INSTALL_REMOVE_BEAN_UTIL.isEnclosureSupportedOnTM(enclosureGuiInfo, type,
                        model);
                StringBuffer sbMsg1 = new StringBuffer("-- ");
                sbMsg1.append(ADD_INSTALL_REMOVE_BEAN_UTIL.getDisplayMTM(enclosureGuiInfo));
                sbMsg1.append(" is");
                sbMsg1.append((bIsTwentyFourInchIODrawer) ? " " : " not ");
                sbMsg1.append("a 24\" I/O drawer.  ");
                sbMsg1.append((bIsTwentyFourInchIODrawer && !bTargetHasFrames) ? "Not appending " : "Adding ");
                sbMsg1.append("to the list of enclosures.");
                Trace.trace(TRACE_MASKF, sbMsg1.toString());
                // An enclosure is kept only if it is supported on the type and model, is not a
                // CEC, and is either not a 24-inch drawer or the CEC has frames. For example, a
                // supported 24-inch drawer on a CEC with 0 frames gives (false || false), so it is
                // dropped. The same drawer on a CEC with 2 frames gives (false || true), so it is
                // kept.
                if (bEnclosureSupported && !bEnclosureIsCEC && (!bIsTwentyFourInchIODrawer || bTargetHasFrames))
                {
                    alEnclosureGuiInfo.add(enclosureGuiInfo);
                }
            }
            addEnclosureBean = new AddInstallEnclosureBean();
            // The target is wrapped in CecInfo, which serviceSelectIODrawerFrameCmd checks with
            // instanceof before offering the frame panel.
            addEnclosureBean.setTargetSystem(new CecInfo(piCecTarget));
            addEnclosureBean.setEnclosureInfo(alEnclosureGuiInfo);
        }

        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                "AddEnclosureTasklet", "createEnclosureBean",
                TraceUtilVoid.INSTANCE);
        return addEnclosureBean;
    } // end createEnclosureBean(CvComputerSystem)  //


    /**
     * AddEnclosureTasklet.logException()
     * @param throwable
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, "-> AddEnclosureTasklet.logException() processing exception: ", throwable);
        // Wraps the throwable in an HException and writes it under ERRID_0000, using the same log
        // info as the FruConfig failures.
        HException hexc = new HException(throwable);
        new AusMicrocodeLog(_logInfo, ERRID_0000, hexc).writeEntry(null);
        Trace.trace(TRACE_MASKT, "<- AddEnclosureTasklet.logException()");
    } // end logException(Throwable)  //

//</editor-fold> END -- Private/Helper methods --

} // end class AddEnclosureTasklet  //
