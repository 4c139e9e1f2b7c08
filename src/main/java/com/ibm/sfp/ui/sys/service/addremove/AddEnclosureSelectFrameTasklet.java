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
import com.ibm.sfp.ui.sys.service.FrameInfo;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The Install/Add Hardware select enclosure frame tasklet.  This tasklet supports actions
 * taken on the AddInstallEnclosureSelectFrameBean. 
 *
 * <p> Information about the "NextButton" action:
 * <ul>
 * <li>The AddEnclosureSelectFrameTasklet is prepared to receive this action
 * the is initiated by selecting an enclosure frame table row in the
 * AddInstallEnclosureSelectFrame panel. The AddEnclosureSelectFrameTasklet
 * redirects AddEnclosureSelectLocationTasklet to handle this action.
 * <li>The AddEnclosureSelectFrameTasklet creates an AddInstallEnclosureSelectLocationBean
 * instance from the AddInstallEnclosureSelectFrameBean.
 * </ul>
 *
 * <p> Information about the "BackButton" action:
 * <ul>
 * <li>The AddEnclosureSelectFrameTasklet is prepared to receive this action
 * the is initiated by pressing the Back button in the AddInstallEnclosureSelectFrame panel.
 * The AddEnclosureSelectFrameTasklet redirects AddEnclosureTasklet to
 * handle this action.
 * </ul>
 *
 * <p> Information about the "refreshBean" action:
 * <ul>
 * <li>The AddEnclosureSelectFrameTasklet is prepared to receive this action.
 * The action specifies that the
 * AddInstallEnclosureSelectFrame panel needs its bean to be refreshed.
 * </ul>
 *
 * @see AddEnclosureTasklet
 * @see AddEnclosureSelectLocationTasklet
 * @see AddInstallEnclosureSelectFrameBean
 * @see AddInstallEnclosureSelectLocationBean
 */
public class AddEnclosureSelectFrameTasklet extends RVCommonPanelTasklet implements AddInstallHardwareConstants {
    /**
     * This field initializer refers to the trace mask constants declared below it. That works
     * because static final String literals are compile-time constants and get inlined. The
     * argument order here is T, D, F.
     */
    private final AddInstallRemoveTaskletUtil addInstallRemoveTaskletUtil = new AddInstallRemoveTaskletUtil(TRACE_MASKT, TRACE_MASKD, TRACE_MASKF);

    // Constants used for tracing data.
    private static final String TRACE_MASKD = "JADENSFD"; // Debug
    private static final String TRACE_MASKF = "JADENSFF"; // Flow
    private static final String TRACE_MASKT= "JADENSFT";  // Tasklet

    /**
     *	Bean utility used by this tasklet
     */
    private AddInstallRemoveBeanUtil addInstallRemoveBeanUtil = new AddInstallRemoveBeanUtil(TRACE_MASKT, TRACE_MASKF, TRACE_MASKD);

    // Name of panel serviced by this tasklet
    private static final String ADD_ENCLOSURE_SELECT_FRAME_PANEL = "AddInstallEnclosureSelectFrame";

    // TraceUtil instance, also used for tracing
    private static final TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();

    // Log info for exceptions logged by this tasklet.
    private static ClassLogInfo  _logInfo = new ClassLogInfo(
            (byte) -88,
            (byte) -127,
            "SFPAddHW" );
    /**
     * All exceptions from this tasklet are logged under the single error id 0.
     */
    private static final short ERRID_0000 = (short)0;

    /**
     * initialize
     *
     * @throws Taskletexception if an initialization exception occurs
     */
    @Override
    public void init() throws TaskletException {
        // No setup is needed beyond what the parent class does.
        super.init();
    }

    /**
     * This method handles External requests (Initial Request or an action has been taken in a panel that
     * recieved data or response from this tasklet) for the Install/Add Hardware enclosure frame selection.
     *
     * @param taskletRequest The PanelTaskletRequest object.
     * @param taskletResponse The PanelTaskletResponse object.
     * @exception TaskletException If the tasklet encountered a condition that it is not designed to handle.
     */
    public void service( PanelTaskletRequest taskletRequest,
                         PanelTaskletResponse taskletResponse ) throws TaskletException {

        // Every trace call is guarded by the trace level, so the message strings are not built
        // when tracing is off.
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectFrameTasklet.service(PanelTaskletRequest, PanelTaskletResponse)");
        }
        // Process input request according to the request type.

        if ( taskletRequest.isInitialRequest() ) {
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- panelTaskletRequest.isInitialRequest().");
            }

            serviceInitialRequest(taskletResponse);
        } else if ( taskletRequest.isDisposed() ||
                ( taskletRequest.isCanceled() ) ) {
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- panelTaskletRequest.isDisposed() or isCanceled, issue panelTaskletResponse.dispose().");
            }
            // Close the tasklet.
            taskletResponse.dispose();
        } else {
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- panelTaskletRequest is the result of a GUI interaction.");
            }
            serviceActionRequest(taskletRequest, taskletResponse);
        }

        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectFrameTasklet.service(PanelpanelTaskletRequest, PanelTaskletResponse)");
        }
    }


    /**
     * According to the exception passed in, build an HException to log under
     * the 'AUS Microcode' category/'API Call' subCategory.
     *
     * @param throwable The Throwable instance to be logged.
     */
    public void logException( Throwable throwable ) {

        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectFrameTasklet.logException() -- processing exception: ", throwable);
        }

        // The throwable is wrapped in an HException so it can be written to the microcode log.
        HException hexc = new HException( throwable );
        AusMicrocodeLog log = new AusMicrocodeLog(_logInfo,
                ERRID_0000,
                hexc);
        // The log entry is written with a null argument.
        log.writeEntry(null);
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectFrameTasklet.logException()");
        }
    }

    /**
     * This method handles the initial request coming from another tasklet.
     *
     * @param panelTaskletResponse      The response Object
     *
     * @throws TaskletException         The tasklet encountered a condition that it is
     *                                  not designed to handle.
     */
    private void serviceInitialRequest( PanelTaskletResponse panelTaskletResponse ) throws TaskletException {
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "-> AddEnclosureSelectFrameTasklet.serviceInitialRequest(PanelTaskletRequest, PanelTaskletResponse)");
        }

        // Retrieve the redirect data from the super call and cast to the
        // expected bean.  If the cast causes an exception, throw the new
        // Taskletexception error.

        AddInstallEnclosureSelectFrameBean bean = null;
        try {
            // The redirect data is whatever the calling tasklet supplied. A wrong type is reported
            // as a TaskletException instead of letting the ClassCastException escape.
            bean = (AddInstallEnclosureSelectFrameBean)super.getRedirectData();
        } catch ( ClassCastException cce ) {
            StringBuffer sbMsg = new StringBuffer("Caught ClassCastException (");
            sbMsg.append(cce.getMessage());
            sbMsg.append(") retrieving AddInstallEnclosureSelectFrameBean");
            sbMsg.append(" instance from request with key ");
            sbMsg.append("bean");
            sbMsg.append(".");
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            }

            throw new TaskletException(sbMsg.toString());
        }


        // Throw exception if this tasklet did not receive a valid redirect
        // data bean.

        if ( bean == null ) {
            StringBuffer sbMsg = new StringBuffer("Missing required PanelTaskletRequest data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectFrameBean.class.getName());
            sbMsg.append(") at key ");
            sbMsg.append("bean");
            sbMsg.append(".");
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException.");
            }
            throw new TaskletException(sbMsg.toString());
        }

        // Trace the system.

        if ( Trace.LEVEL >= 2 ) {
            StringBuffer sbMsg = new StringBuffer("-- the selected target system is ");
            sbMsg.append(bean.getSelectedSystem());
            sbMsg.append(".");
            Trace.trace(TRACE_MASKF, sbMsg.toString());

            // Trace the enclosure being handled by this panel series.

            sbMsg.setLength(0);
            sbMsg.append("-- the selected enclosure is ");
            sbMsg.append(addInstallRemoveBeanUtil.getDisplayMTM(bean.getEnclosureGuiInfo()));
            sbMsg.append(".");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }

        // Launch the initial panel series request.

        if ( Trace.LEVEL >= 2 ) {
            StringBuffer sbMsg = new StringBuffer("-- launching ");
            sbMsg.append(ADD_ENCLOSURE_SELECT_FRAME_PANEL);
            sbMsg.append (" panel.");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }

        // The panel is opened from the InstallAddHardware resource bundle with the received bean
        // as its data.
        super.openPanel(panelTaskletResponse,
                "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware",
                ADD_ENCLOSURE_SELECT_FRAME_PANEL,
                bean);

        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "<- AddEnclosureSelectFrameTasklet.serviceInitialRequest(PanelTaskletRequest, PanelTaskletResponse)");
        }
    }

    /**
     * Process the actions coming from this panel.
     *
     * @param taskletRequest      The request object.
     * @param taskletResponse     The response object.
     * @exception TaskletException  The tasklet encountered a condition that it is not designed to handle.
     */
    private void serviceActionRequest( PanelTaskletRequest taskletRequest,
                                       PanelTaskletResponse taskletResponse ) throws TaskletException {
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "-> AddEnclosureTasklet.serviceActionRequest(PanelTaskletRequest, PanelTaskletResponse)");
        }

        // Determine the action.

        String strAction = (String)taskletRequest.getData( "cmd" );
        if ( Trace.LEVEL >= 2 ) {
            StringBuffer sbMsg = new StringBuffer("-- taskletRequest is the result of '");
            sbMsg.append(strAction);
            sbMsg.append("' action.");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }
        // The action name comes from the "cmd" entry of the request data, and only three names are
        // handled.
        if ( strAction.equals( "NextButton" ) ) {
            serviceNextButtonClickedAction(taskletRequest,
                    taskletResponse);
        } else if ( strAction.equals( "BackButton" ) ) {
            serviceBackButtonClickedAction(taskletRequest,
                    taskletResponse);
        } else if ( strAction.equals( "refreshBean" ) ) {
            serviceRefreshBeanAction(taskletRequest,
                    taskletResponse);
        } else {
            if ( Trace.LEVEL >= 2 ) {
                StringBuffer sbMsg = new StringBuffer("-- the '");
                sbMsg.append(strAction);
                sbMsg.append("' action, is currently not supported by this tasklet.");
                sbMsg.append("  No action will be taken.");
                Trace.trace(TRACE_MASKF, sbMsg.toString());
            }
            // Unrecognised actions are answered with noAction, so the panel stays as it is.
            taskletResponse.noAction();
        }

        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT, "<- AddEnclosureTasklet.serviceActionRequest(PanelTaskletRequest, PanelTaskletResponse)");
        }
    }

    /**
     * Service the bean refresh action.  Returns the select frame
     * bean returned with the request.
     *
     * @param taskletRequest Object
     * @param taskletResponse Object
     */
    private void serviceRefreshBeanAction( PanelTaskletRequest taskletRequest,
                                           PanelTaskletResponse taskletResponse ) {
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT,
                    "-> AddEnclosureSelectFrameTasklet.serviceRefreshBeanAction(PanelTaskletRequest, PanelTaskletResponse)");
        }

        // Get the the bean data returned with the request.

        AddInstallEnclosureSelectFrameBean responseBean =
                (AddInstallEnclosureSelectFrameBean)taskletRequest.getData( "bean" );

        // Return the refreshed bean to the panel.

        HashMap hmUpdateData = new HashMap( 2 );
        hmUpdateData.put( "cmd",
                "refreshBean" );
        hmUpdateData.put( "bean",
                responseBean );

        if ( Trace.LEVEL >= 2 ) {
            StringBuffer sbMsg = new StringBuffer("-- calling update on '");
            sbMsg.append(ADD_ENCLOSURE_SELECT_FRAME_PANEL);
            sbMsg.append("' panel bean");
            sbMsg.append(" with data from the ");
            sbMsg.append("AddInstallEnclosureSelectFrameBean");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }
        // The update is addressed to the panel bean by the name
        // AddInstallEnclosureSelectFrameBean.
        taskletResponse.update( "AddInstallEnclosureSelectFrameBean",
                hmUpdateData );

        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT,
                    "<- AddEnclosureSelectFrameTasklet.serviceRefreshBeanAction(PanelTaskletRequest, PanelTaskletResponse)");
        }
    }


    /**
     * Service the panel request initiated by a user action - pressing the
     * Next button in the panel AddInstallEnclosureSelectFrame.
     *
     * @param taskletRequest      The PanelTaskletRequest object.
     * @param taskletResponse The TaskletResponse object.
     * @exception TaskletException If the tasklet encountered a condition that it is not designed to handle.
     */
    private void serviceNextButtonClickedAction( PanelTaskletRequest taskletRequest,
                                                 PanelTaskletResponse taskletResponse ) throws TaskletException {
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT,
                    "-> AddEnclosureSelectFrameTasklet.serviceNextButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)");
        }
        // Get the AddInstallEnclosureSelectFrameBean object returned with the request.

        AddInstallEnclosureSelectFrameBean bean = (AddInstallEnclosureSelectFrameBean)taskletRequest.getData( "bean" );
        // The Next action cannot build a location bean without the frame bean, so its absence is
        // treated as a hard error.
        if ( bean == null ) {
            StringBuffer sbMsg = new StringBuffer("Missing required PanelTaskletRequest data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectFrameBean.class.getName());
            sbMsg.append(") at key ");
            sbMsg.append("bean");
            sbMsg.append(".");
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException.");
            }
            throw new TaskletException(sbMsg.toString());
        }

        // Launch the AddEnclosureSelectLocationTasklet with the selected frame.

        AddInstallEnclosureSelectLocationBean slBean = AddInstallEnclosureSelectLocationBean.newInstance( bean );
        // Cages are filled into the location bean before the redirect, so the location tasklet
        // receives them as part of its initial data. If no frame is selected, this throws and no
        // redirect happens.
        populateFrameCageInfo( slBean );

        if ( Trace.LEVEL >= 2 ) {
            StringBuffer sbMsg = new StringBuffer("-- redirecting to subtasklet ");
            sbMsg.append(AddEnclosureSelectLocationTasklet.class.getName());
            sbMsg.append(".");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }
        // The location bean built from the frame bean becomes the redirect data for the next
        // tasklet. The presentation task parameters of this tasklet are passed along with it.
        super.redirectTasklet( taskletResponse,
                AddEnclosureSelectLocationTasklet.class.getName(),
                slBean,
                super.presentationTaskParms,
                null,
                true);
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace(TRACE_MASKT,
                    "<- AddEnclosureSelectFrameTasklet.serviceNextButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)");
        }
    }

    /**
     * Redirect to the preceding tasklet with the enclosure bean.  If the bean
     * is not found on the request data, a TaskletException is thrown.
     *
     * @param taskletRequest The PanelTaskletRequest object.
     * @param taskletResponse The TaskletResponse object.
     * @exception TaskletException If the tasklet encountered a condition that it is not designed to handle.
     */
    private void serviceBackButtonClickedAction( PanelTaskletRequest taskletRequest,
                                                 PanelTaskletResponse taskletResponse ) throws TaskletException {

        TRACE_UTIL.trace( 1,
                TRACE_MASKT,
                "-> ",
                null,
                TraceUtilFormat.SINGLE_LINE,
                new StringBuffer("AddEnclosureSelectFrameTasklet.serviceBackButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)"));

        // Get the AddInstallEnclosureSelectFrameBean object returned with the request.

        AddInstallEnclosureSelectFrameBean selectFrameBean = (AddInstallEnclosureSelectFrameBean)taskletRequest.getData( "bean" );
        // The Back action needs the frame bean to reach the enclosure bean, so its absence is a
        // hard error here as well.
        if ( selectFrameBean == null ) {
            StringBuffer sbMsg = new StringBuffer("Missing required PanelTaskletRequest data (instance of ");
            sbMsg.append(AddInstallEnclosureSelectFrameBean.class.getName());
            sbMsg.append(") at key ");
            sbMsg.append("bean");
            sbMsg.append(".");

            TRACE_UTIL.trace( 2,
                    TRACE_MASKF,
                    "-- ",
                    "throwing TaskletException",
                    TraceUtilFormat.SINGLE_LINE,
                    sbMsg.toString());
            throw new TaskletException(sbMsg.toString());
        }
        // The enclosure bean is traced in multi-line form before it is handed back.
        TRACE_UTIL.trace( 1,
                TRACE_MASKT,
                "-- ",
                "enclosureBean",
                TraceUtilFormat.MULTI_LINE,
                selectFrameBean.getEnclosureBean());
        // Redirect to the prior tasklet and provide the initial request bean.

        if ( Trace.LEVEL >= 2 ) {
            StringBuffer sbMsg = new StringBuffer("-- launching subtasklet ");
            sbMsg.append(AddEnclosureSelectLocationTasklet.class.getName());
            sbMsg.append(".");
            Trace.trace(TRACE_MASKF, sbMsg.toString());
        }

        // Back hands the previous tasklet the enclosure bean held inside the frame bean, not the
        // frame bean itself. That enclosure bean is the one the previous tasklet expects as its
        // own initial data.
        super.redirectTasklet( taskletResponse,
                AddEnclosureTasklet.class.getName(),
                selectFrameBean.getEnclosureBean() );

        TRACE_UTIL.trace( 1,
                TRACE_MASKT,
                "<- ",
                null,
                TraceUtilFormat.SINGLE_LINE,
                new StringBuffer("AddEnclosureSelectFrameTasklet.serviceBackButtonClickedAction(PanelTaskletRequest, PanelTaskletResponse)"));
    }

    /**
     * Get the frame info in the location bean and set the associated cages on it.
     *
     * @param slbean add install bean
     * @throws TaskletException if no frameinfo
     */
    private void populateFrameCageInfo( AddInstallEnclosureSelectLocationBean slbean ) throws TaskletException {
        // The frame and the enclosure info are both read from the location bean that was built
        // from the frame bean.
        FrameInfo fi = slbean.getFrameInfo();
        EnclosureGuiInfo egi = slbean.getEnclosureGuiInfo();
        if ( fi == null ) {
            StringBuffer sbMsg = new StringBuffer("A frame must be selected in the ");
            sbMsg.append(AddInstallEnclosureSelectLocationBean.class.getName());
            sbMsg.append(" passed as initialization data to this tasklet.");
            if ( Trace.LEVEL >= 2 ) {
                Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException");
            }
            throw new TaskletException(sbMsg.toString());
        }
        // The cage set is looked up by the enclosure type together with the selected frame's name,
        // machine type, model and serial number. Only a non-null frame is checked before this
        // call.
        LinkedHashSet frmCgs = addInstallRemoveTaskletUtil.getFrameCageInfoForEnclosure(egi.getType(),
                fi.getName(),
                fi.getMachineType(),
                fi.getModel(),
                fi.getSerialNumber());
        slbean.setFrameCageInfo(frmCgs);
        // The multiple-frames flag is read from the same util instance right after the cage
        // lookup, so keep this line after that call.
        slbean.setMultipleFramesBoolean(addInstallRemoveTaskletUtil.getMultipleFramesBoolean());
    }
}
