/*
 * Drives a two-panel replace-hardware dialog for a managed CEC or frame. The initial request reads
 * every installed location code and LED status from the target, records which entries are
 * enclosures, and opens the enclosure-type panel with duplicate types removed. Each later request
 * carries a "cmd" string and the ReplaceFRUBean: "queryFRUs" returns the replaceable FRU types of
 * one enclosure, "populateTable" and "NextButton" rebuild the location table through
 * populateFRULocCodeTable, and "LaunchProcedureButton" hands the chosen locations to the repair
 * tasklet. Instance fields set during the initial request (clients, frame kind, cooling,
 * concurrency, GX and node configuration, held-back FRU lists) are read by every later command, so
 * getInstalledEnclosureInfo must run first. Under concurrent repair, FRUs whose GX slot or node
 * cannot be repaired are held back and are added again only when the user chooses to continue
 * non-concurrently.
 */
package com.ibm.sfp.ui.sys.service.replace;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.client.PIQuerySysPropDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.managedsystem.FactoryResolutionException;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.sfp.p.service.managedsystem.config.ManagedSystemConfigException;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruGuiInfo;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.sfp.p.service.managedsystem.hw.CoolantType;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusColdRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusStatusBitmask;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyList;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionReadinessReason;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.ui.sys.service.FRUTasklet;
import com.ibm.sfp.ui.sys.service.ServicePanelBeanUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt8;

/**
 * One instance serves one dialog. The state gathered by the initial request lives in instance
 * fields and is reused by each later panel command, so the methods below depend on the order in
 * which they are called.
 */
public class ReplaceFRUTasklet extends FRUTasklet
        implements ReplaceHardwareConstants {

    /**
     * Trace masks passed to the Trace calls in this class; both are also returned by getTraceMaskF
     * and getTraceMaskT at the end.
     */
    public static final String TRACE_MASKF = "JRPFRTKF";
    public static final String TRACE_MASKT = "JRPFRTKT";

    private static final String beanName = "ReplaceFRUTasklet";

    /**
     * Panel names opened with the ReplaceHardware resource bundle: the type panel is shown first
     * and again on Back, and the location panel is shown on Next.
     */
    private static final String REPLACE_FRU_SELECT_TYPE_PANEL = "ReplaceFRUSelectType";
    private static final String REPLACE_FRU_SELECT_LOCATION_PANEL = "ReplaceFRUSelectLocation";


    /**
     * Set only by getAllFrameSysInfo, and only when the frame's own location was not already
     * reported and its frame type is 0. When true, getListOfEnclosureTypes, getValidFruTypes and
     * populateFRULocCodeTable read FRU data through getIHBpaFC instead of a FruConfig built for
     * the system's own type and model.
     */
    private boolean isIHFrame;

    /**
     * Read from the CEC or frame data bean when the client is created, and read again for IH
     * frames in getAllFrameSysInfo; when true, getIHBpaFC picks its squadrons configuration before
     * it looks at the machine family.
     */
    public boolean  isSquadrons = false;

    /**
     * Set once per client creation by isWaterCooledSystem; while it is false, getValidFruTypes
     * hides every FRU type whose FRU_TYPE_ID property is "100".
     */
    public boolean isWaterCooled = false;

    /**
     * Node configuration, fetched only for concurrent repair on a CM-capable system whose CEC
     * state is 1, 8 or 17, and cleared when concurrent repair is requested on a system without CM
     * support. While it is non-null, getAllCecSysInfo runs findCecLocationCode on each FRU
     * location.
     */
    private NodeConfigStructure[] nodes = null;

    /**
     * Per-FRU scratch flag: getAllCecSysInfo clears it before each lookup and findLocationCode
     * sets it on a GX slot match, so the node check is skipped and cannot overrule a GX result.
     */
    private boolean isGxFru = false;
    /**
     * FRU description compared in populateFRULocCodeTable; only for this type may an installed
     * location whose suffix carries a "-T" segment match a configured suffix.
     */
    static final String GX_ADAPTER = "GX Adapter Card";

    /**
     * Constructor
     */
    public ReplaceFRUTasklet() {
        super();
        // Log identity used by each AusMicrocodeLog entry this class writes, including the entries
        // written by logException.
        _logInfo = new ClassLogInfo((byte) 0xa8, (byte) 0x81, "SFPRepHW");
        Trace.trace(TRACE_MASKT, "<> ReplaceFRUTasklet c-tor");
    }


    /* Service Request Handler */
    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
            throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.service()");

        // The first request builds the bean and opens the type panel. On later requests a disposal
        // or cancel is checked before any command, so a closed dialog only gets dispose() and
        // never runs a command.
        if (taskletRequest.isInitialRequest()) {
            Trace.trace(TRACE_MASKF, "isInitialRequest()");
            serviceInitialRequest(taskletResponse);
        } else {
            if (taskletRequest.isDisposed() || taskletRequest.isCanceled()) {
                Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
                taskletResponse.dispose();
            } else {
                Trace.trace(TRACE_MASKF, "Some taskletRequest other than Cancel is pending.");
                servicePanelAction(taskletRequest, taskletResponse);
            }
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.service()");
        return;
    }


    /**
     * Dispatches the panel commands (query FRUs, populate table,
     * launch procedure, back, next and refresh) sent from the panels.
     */
    private void servicePanelAction(PanelTaskletRequest taskletRequest,
                                    PanelTaskletResponse taskletResponse) {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                "ReplaceFRUTasklet", "servicePanelAction", TraceUtilVoid.INSTANCE);

        // Each panel posts its command under "cmd" and its current bean under "bean"; the bean is
        // the only carrier of the user's selections from one request to the next.
        String command = (String) taskletRequest.getData("cmd");
        ReplaceFRUBean responseBean = (ReplaceFRUBean) taskletRequest.getData("bean");
        Object arguments[] = null;
        LocalizableText rtnMsg = null;

        Trace.trace(TRACE_MASKF, "command is " + command);

        // A request without a command is answered with noAction, so the panel stays as it is.
        if (command == null) {
            taskletResponse.noAction();
        } else {
            // Both values are echoed back in every update so the panel receives the bean as it was
            // changed here.
            HashMap data = new HashMap();
            data.put("cmd", command);
            data.put("bean", responseBean);

            // The enclosure panel asks for the FRU types of one enclosure; the answer goes back
            // under "key".
            if (command.equals("queryFRUs")) {
                serviceQueryForEnclosures(responseBean, data, taskletResponse);
            } else if (command.equals("populateTable")) {
                // this call initializes the bean's location code table based
                // on the user selections on the first panel
                populateFRULocCodeTable(responseBean);

                Trace.trace(TRACE_MASKF, "-- checking size of location code table.");

                // Records whether the selected FRU is a NIC or GX card; only those cards get the
                // second button, and for them the CM readiness message is skipped in this branch.
                boolean isAGXCard = false;

                // an empty location code table means none of the selected FRU
                // types can be replaced on the selected system; warn the user
                if ((responseBean.getFruLocationCodes() == null) ||
                        (responseBean.getFruLocationCodes().size() == 0)) {

                    LocalizableText[] options1 = null;

                    // ----------------------------------------------------------
                    // Continue Non-Concurrently button only for NIC or GX Card...
                    // ----------------------------------------------------------
                    if (
                            (responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.NIC_CARD"))) ||
                                (responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.GX_CARD")))
                    ) {
                        // The test compares the selection with localized descriptions from
                        // RVUtility, so it only matches when the panel offered the same resource
                        // strings.
                        isAGXCard = true;
                        options1 = new LocalizableText[]{new LocalizableText("Delay"), new LocalizableText("Continue non-Concurrently")};
                    } else {
                        options1 = new LocalizableText[]{new LocalizableText("Delay")};
                    }

                    try {
                        // Message choice: a readiness reason other than ALLOWED, for any FRU type
                        // but NIC or GX cards, shows the CM message with the reason's text; in
                        // every other case getModifierReason supplies the first blocking GX slot
                        // reason as the message argument.
                        if ((readinessReason != ServiceActionReadinessReason.ALLOWED) && (!isAGXCard)) // CM not available
                        {
                            arguments = new Object[]{readinessReason.toString()};
                            rtnMsg = showMessageBox(true, new LocalizableText("CM Not Available for Repair"), new MessageText("com.ibm.sfp.p.service.res.RVCMText", "CMNotAvailableForRepair.text", arguments, MsgType.ERROR_MESSAGE, "HSCM0003"), MsgType.ERROR_MESSAGE, options1);
                        } else //CM is available, so show the FRU not available message
                        {
                            String reason = getModifierReason(responseBean.getSelectedSystem());
                            arguments = new Object[]{reason};
                            rtnMsg = showMessageBox(true, new LocalizableText("No FRUs Available for Repair"), new MessageText("com.ibm.sfp.p.service.res.RVCMText", "FrusNotAvailableForRepair.text", arguments, MsgType.ERROR_MESSAGE, "HSCM0001"), MsgType.ERROR_MESSAGE, options1);
                        }


                        // Only a two-button box can return the continue option. rtnMsg is compared
                        // with that second button, and any other answer, such as Delay, leaves the
                        // panel untouched.
                        if (    (options1.length > 1) &&
                                (rtnMsg.equals(options1[1]))
                        ) {
                            // ----------------------------------------------------------
                            // the user chose to continue non-concurrently, so the FRUs
                            // ignored for concurrent repair are added back to the list
                            ArrayList locCodesAL = responseBean.getInstalledLocCodes();
                            // The held-back location codes and their statuses are appended in the
                            // same order to the two parallel lists, so each code stays at the same
                            // position as its status.
                            ArrayList statusAL = responseBean.getInstalledStatus();
                            locCodesAL.addAll(ignoredLCsAL);
                            statusAL.addAll(ignoredStatusAL);
                            responseBean.setInstalledLocCodes(locCodesAL);
                            responseBean.setInstalledStatus(statusAL);
                            // ----------------------------------------------

                            isConcurrent = false;

                            // bean setup complete; update panel
                            populateFRULocCodeTable(responseBean);
                            // The rebuilt table goes back to the current panel under the current
                            // bean name.
                            taskletResponse.update(responseBean.getBeanName(), data);

                        } else {
                            // Delay, or a box with only one button: nothing changes on the panel.
                            taskletResponse.noAction();
                        }
                    } catch (Exception exc) {
                        // ignored
                    }
                } else {
                    // A non-empty table is sent back to the panel as it is.
                    taskletResponse.update(responseBean.getBeanName(), data);
                }
            } else if (command.equals("LaunchProcedureButton")) {
                Trace.trace(TRACE_MASKF, "Commit button found tasklet side.");
                // Locations picked on the location panel arrive as an array; entries may still
                // carry the "*" marker added by populateFRULocCodeTable, which launchRepair
                // removes.
                String[] locCodes = (String[]) taskletRequest.getData("PendingLocCodes");

                // Only a non-empty selection reaches launchRepair; any exception it throws,
                // including a TaskletException, is traced here and not rethrown.
                if ((locCodes != null) && (locCodes.length != 0)) {
                    try {
                        launchRepair(taskletRequest, taskletResponse, responseBean);
                    }
                    catch (Exception exc) {
                        Trace.trace(TRACE_MASKF, "-- unexpected exception caught, e is" + exc);
                        Trace.trace(TRACE_MASKF, exc);
                    }
                } else {
                    Trace.trace(TRACE_MASKT, "locCodes null or zero length sent to ReplaceFRUTasklet.");
                    taskletResponse.noAction();
                }
            } else if (command.equals("BackButton")) {
                // Back renames the bean to the type bean and replaces the panel, so the selections
                // already in the bean come back with the first panel.
                Trace.trace(TRACE_MASKF, "Back button clicked");
                // return to the first dialog
                responseBean.setBeanName("ReplaceFRUSelectTypeBean");
                replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.replace.res.ReplaceHardware", REPLACE_FRU_SELECT_TYPE_PANEL, responseBean);
            } else if (command.equals("NextButton")) {
                Trace.trace(TRACE_MASKF, "Next button pressed");
                // Next rebuilds the table from the current selections before choosing which panel
                // or message to show.
                populateFRULocCodeTable(responseBean);

                Trace.trace(TRACE_MASKF, "-- checking size of location code table.");

                LocalizableText[] options2 = null;
                boolean isAGXCard = false;

                // an empty location code table means none of the selected FRU
                // types can be replaced on the selected system; warn the user
                if ((responseBean.getFruLocationCodes() == null) ||
                        (responseBean.getFruLocationCodes().size() == 0)) {

                    // ----------------------------------------------------------
                    // Continue Non-Concurrently button only for NIC or GX Card...
                    if (
                            (responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.NIC_CARD"))) ||
                                (responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.GX_CARD")))
                    ) {
                        // Same rule as for populateTable: only NIC and GX cards get the "Continue
                        // non-Concurrently" button.
                        isAGXCard = true;
                        options2 = new LocalizableText[]{new LocalizableText("Delay"), new LocalizableText("Continue non-Concurrently")};
                    } else {
                        options2 = new LocalizableText[]{new LocalizableText("Delay")};
                    }

                    try {
                        Trace.trace(TRACE_MASKF, "-- readinessReason=" + readinessReason + "  isAGXCard=" + isAGXCard);

                        // Unlike populateTable, any other FRU type gets the type-specific message
                        // naming the selected FRU whatever the readiness reason; the CM message is
                        // used here for NIC and GX cards whose readiness is not ALLOWED.
                        if (!isAGXCard) {
                            arguments = new Object[]{responseBean.getSelectedFRU()};
                            rtnMsg = showMessageBox(true, new LocalizableText("No FRUs Available for Repair"), new MessageText("com.ibm.sfp.p.service.res.RVCMText", "NoFrusOfTypeAvailableForRepair.text", arguments, MsgType.ERROR_MESSAGE, "HSCM0005"), MsgType.ERROR_MESSAGE, options2);
                        } else if (readinessReason != ServiceActionReadinessReason.ALLOWED) // CM not available
                        {
                            arguments = new Object[]{readinessReason.toString()};
                            rtnMsg = showMessageBox(true, new LocalizableText("CM Not Available for Repair"), new MessageText("com.ibm.sfp.p.service.res.RVCMText", "CMNotAvailableForRepair.text", arguments, MsgType.ERROR_MESSAGE, "HSCM0004"), MsgType.ERROR_MESSAGE, options2);
                        } else //CM is available, so show the FRU not available message
                        {
                            // use the specific dependencies if there are any,
                            // otherwise use the generic message
                            String reason = getModifierReason(responseBean.getSelectedSystem());
                            // A null reason means no GX slot reported a blocking modifier, so the
                            // generic message without arguments is shown instead.
                            if (reason != null) {
                                arguments = new Object[]{reason};
                                rtnMsg = showMessageBox(true, new LocalizableText("No FRUs Available for Repair"), new MessageText("com.ibm.sfp.p.service.res.RVCMText", "FrusNotAvailableForRepair.text", arguments, MsgType.ERROR_MESSAGE, "HSCM0002"), MsgType.ERROR_MESSAGE, options2);
                            } else {
                                arguments = new Object[]{};
                                rtnMsg = showMessageBox(true, new LocalizableText("No FRUs Available for Repair"), new MessageText("com.ibm.sfp.p.service.res.RVCMText", "NoFrusAvailableForRepair.text", arguments, MsgType.ERROR_MESSAGE, "HSCM0003"), MsgType.ERROR_MESSAGE, options2);
                            }
                        }

                        // Continuing restores the held-back FRUs, switches concurrency off and
                        // rebuilds the table, then moves to the location panel exactly like the
                        // non-empty path below.
                        if (    (options2.length > 1) &&
                                (rtnMsg.equals(options2[1]))
                        ) {
                            // ----------------------------------------------------------
                            // the user chose to continue non-concurrently, so the FRUs
                            // ignored for concurrent repair are added back to the list
                            ArrayList locCodesAL = responseBean.getInstalledLocCodes();
                            ArrayList statusAL = responseBean.getInstalledStatus();
                            locCodesAL.addAll(ignoredLCsAL);
                            statusAL.addAll(ignoredStatusAL);
                            responseBean.setInstalledLocCodes(locCodesAL);
                            responseBean.setInstalledStatus(statusAL);
                            // ----------------------------------------------

                            isConcurrent = false;

                            // bean setup complete; update panel
                            populateFRULocCodeTable(responseBean);

                            // The bean name must match the second panel's bean before the panel is
                            // replaced.
                            responseBean.setBeanName("ReplaceFRUSelectLocationBean");
                            replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.replace.res.ReplaceHardware", REPLACE_FRU_SELECT_LOCATION_PANEL, responseBean);
                        } else {
                            taskletResponse.noAction();
                        }
                    } catch (Exception exc) {
                        // Exceptions from the message boxes or the rebuild are traced only; no
                        // response is issued for this request in that case.
                        Trace.trace(TRACE_MASKF, "-- exception caught while populating the 'Available FRU' table, e is " + exc);
                    }
                } else {
                    // Non-empty table: switch to the location panel with the same bean.
                    responseBean.setBeanName("ReplaceFRUSelectLocationBean");
                    replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.replace.res.ReplaceHardware", REPLACE_FRU_SELECT_LOCATION_PANEL, responseBean);
                }
            } else if (command.equals("refreshBean")) {
                // Sent by the second dialog; it pushes the data back to the first panel's bean by
                // that fixed name rather than the name in the bean.
                Trace.trace(TRACE_MASKF, "caught the refresh command posted from 2nd dialog...");
                taskletResponse.update("ReplaceFRUSelectTypeBean", data);
            } else {
                // Unrecognised commands leave the panel unchanged.
                Trace.trace(TRACE_MASKT, "Unknown tasklet request sent to ReplaceFRUTasklet.");
                taskletResponse.noAction();
            }
        }
    }

    /**
     * Answers "queryFRUs": the valid FRU type descriptions for the selected enclosure go back
     * under "key". The value is null when no enclosure location code was selected or the enclosure
     * is not supported, and the update is still sent so the panel can clear its list; only an
     * exception turns the answer into noAction.
     */
    private void serviceQueryForEnclosures(ReplaceFRUBean responseBean, HashMap data, PanelTaskletResponse taskletResponse) {

        Trace.trace(TRACE_MASKF, "Query FRUs request found tasklet side.");

        String strEnclosureLocCode = responseBean.getSelectedEnclosureLocCode();
        String[] validFRUsToAddForEnclosure = null;

        try {
            if (strEnclosureLocCode != null) {
                // no point in loading FRUs for an unsupported enclosure
                if (isSupportedEnclosure(strEnclosureLocCode, responseBean)) {
                    Trace.trace(TRACE_MASKF, "supported enclosure type, list of FRUs to be added...");
                    validFRUsToAddForEnclosure = getValidFruTypes(strEnclosureLocCode, responseBean);
                } else {
                    Trace.trace(TRACE_MASKF, "Unsupported enclosure type, no FRUs to be supported.");
                }
            } else {
                Trace.trace(TRACE_MASKF, "Unknown location code for enclosure type, no FRUs to be supported.");
            }
            data.put("key", validFRUsToAddForEnclosure);
            taskletResponse.update(responseBean.getBeanName(), data);
        }
        catch (Exception exc) {
            Trace.trace(TRACE_MASKF, "-- exception caught while querying FRUs for given enclosure, e is " + exc);
            Trace.trace(TRACE_MASKF, exc);
            taskletResponse.noAction();
        }
    }


    /**
     * Handles any initialization, including GUI initialization specific to this request
     */
    private void serviceInitialRequest(PanelTaskletResponse taskletResponse)
            throws TaskletException {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
                "ReplaceFRUTasklet", "serviceInitialRequest", TraceUtilVoid.INSTANCE);

        // create the first dialog containing enclosure type
        ReplaceFRUBean bean = new ReplaceFRUBean();
        // The type bean name ties this bean to the first panel; Back and Next rename it whenever
        // the panel changes.
        bean.setBeanName("ReplaceFRUSelectTypeBean");

        String selSystem = null;
        // Only the first target is used, so the task must be launched with at least one target id.
        ObjectId[] targetObjIds = getPresentationTaskParms().getTargetIds();
        ObjectId targetObjId = targetObjIds[0];
        CvManagedObjectManager mom = CvManagedObjectManager.getManagedObjectManager();
        HwmcaObject targetObj = mom.get(targetObjId);

        //We could be a CEC or a Frame

        if (!(((Object) targetObj instanceof CvComputerSystem) || ((Object) targetObj instanceof CvFrame))) {
            TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Target system not a CEC or Frame, taking no action");
            taskletResponse.noAction();
        } else {
            // For a CEC the user-defined name is kept and later passed to client creation; for a
            // frame its plain name is used instead, and its type, model and serial are kept for
            // the frame entry built in getAllFrameSysInfo.
            if ((Object) targetObj instanceof CvComputerSystem) {
                selSystem = ((CvComputerSystem) (Object) targetObj).getName();
                userDefinedName = ((CvComputerSystem) (Object) targetObj).getUserDefinedName();
                TargetIsACec = true;
                Trace.trace(TRACE_MASKF, "-- target selected is a CEC");
            } else {
                selSystem = ((CvFrame) (Object) targetObj).getName();
                userDefinedName = ((CvFrame) (Object) targetObj).getName();
                bpaType = ((CvFrame) (Object) targetObj).getMachineType();
                bpaModel = ((CvFrame) (Object) targetObj).getModel();
                bpaSerial = ((CvFrame) (Object) targetObj).getSerialNumber();
                // The frame's MTMS is joined with dots: for example type "1234", model "AB1" and
                // serial "0012345" give "1234.AB1.0012345", and getAllFrameSysInfo prefixes "U" to
                // it to form the frame's own enclosure location code.
                bpaMtms = bpaType + "." + bpaModel + "." + bpaSerial;
                TargetIsACec = false;
                Trace.trace(TRACE_MASKF, "-- target selected is a Frame");
            }

            Trace.trace(TRACE_MASKF, "-- selected system is: " + selSystem + ", user defined name is: " + userDefinedName);

            // A null or empty name leaves the bean's selected system unset, while the later steps
            // take substrings of it as type and model.
            if ((selSystem != null) && (selSystem.length() != 0)) {
                bean.setSelectedSystem(selSystem);
            }

            try {
                // The busy dialog covers the remote queries below; both the success path and the
                // error path destroy it before any further dialog is shown.
                showBusyDialog(BUSY_TITLE, BUSY_CONTENT);

                // Populate system enclosure information
                getInstalledEnclosureInfo(bean, userDefinedName);

                //  setup enclosure types info for the first dialog
                String[] ulocCodes = null;
                String[] utypes = null;
                Integer[] uindexes = null;

                // Enclosure location codes and enclosure indexes are built in lockstep by
                // getAllCecSysInfo or getAllFrameSysInfo, and the types come back one per location
                // code, so the three arrays used below have the same length.
                String locCodes[] = bean.getAllEnclosureLocCodes();
                if (locCodes != null && locCodes.length > 0) {
                    String types[] = getListOfEnclosureTypes(locCodes, bean);
                    Integer[] indexes = bean.getAllEnclosureIndexes();

                    // Duplicates are dropped by type description, keeping the first enclosure of
                    // each type together with its index and location code. For example types
                    // ["A","B","A"] with indexes [0,3,7] give unique types ["A","B"] and indexes
                    // [0,3].
                    if (types != null && types.length > 0) {
                        // remove duplicates ...

                        ArrayList uniqueEnclosureIndexesAL = new ArrayList();
                        ArrayList uniqueEnclosureLocCodesAL = new ArrayList();
                        ArrayList uniqueEnclosureTypesAL = new ArrayList();

                        // The first enclosure is kept unconditionally; types was checked to be
                        // non-empty just above.
                        uniqueEnclosureIndexesAL.add(indexes[0]);
                        uniqueEnclosureLocCodesAL.add(locCodes[0]);
                        uniqueEnclosureTypesAL.add(types[0]);

                        Trace.trace(TRACE_MASKF, "enclosure type, " + types[0] + ", added to array");

                        for (int i = 1; i < types.length; i++) {
                            if (!uniqueEnclosureTypesAL.contains(types[i])) {
                                Trace.trace(TRACE_MASKF, "new enclosure type, " + types[i] + ", added to display array");
                                uniqueEnclosureIndexesAL.add(indexes[i]);
                                uniqueEnclosureLocCodesAL.add(locCodes[i]);
                                uniqueEnclosureTypesAL.add(types[i]);
                            } else {
                                Trace.trace(TRACE_MASKF, "enclosure type, " + types[i] + ", already included in array");
                            }
                        }

                        // toArray with a sized, typed array yields arrays of the element types the
                        // bean setters take.
                        uindexes = (Integer[]) uniqueEnclosureIndexesAL.toArray(new Integer[uniqueEnclosureIndexesAL.size()]);
                        ulocCodes = (String[]) uniqueEnclosureLocCodesAL.toArray(new String[uniqueEnclosureLocCodesAL.size()]);
                        utypes = (String[]) uniqueEnclosureTypesAL.toArray(new String[uniqueEnclosureTypesAL.size()]);

                        bean.setUniqueInstalledEnclosureIndexes(uindexes);
                        bean.setUniqueInstalledEnclosureLocCodes(ulocCodes);
                        bean.setUniqueInstalledEnclosureTypes(utypes);
                    }
                }

                // Launch First Dialog
                openPanel(taskletResponse, "com.ibm.sfp.ui.sys.service.replace.res.ReplaceHardware", REPLACE_FRU_SELECT_TYPE_PANEL, bean);

                // Destroyed only after openPanel, so the busy dialog stays up until the first
                // panel has been requested.
                destroyBusyDialog();
            } catch (Exception e) {

                Trace.trace(TRACE_MASKF, "-- exception during initial service request, e is " + e, e);

                destroyBusyDialog();

                // The failure is written to the microcode log before the user sees any message.
                AusMicrocodeLog microLog = new AusMicrocodeLog(_logInfo, (short) 1, e);
                microLog.writeEntry(null);

                // The error key is chosen by the exception message first ("CIMNullClient" is
                // thrown by getInstalledEnclosureInfo), then by the exception class; any other
                // exception gets the last key.
                String key = null;
                if ("CIMNullClient".equals(e.getMessage())) {
                    key = "0242";
                } else if ("CIMBadClient".equals(e.getMessage())) {
                    key = "0243";
                } else if (e instanceof UnknownHostException) {
                    key = "0241";
                } else if (e instanceof PIHscClientException) {
                    // The message id is only traced; every PIHscClientException gets the same key.
                    String pMsg = ((PIHscClientException) e).getMsgId();
                    Trace.trace(TRACE_MASKF, "-- PIHscClientException msg ID is " + pMsg);
                    key = "0238";
                } else {
                    key = "0245";
                }
                ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);

                // Even after an error the first panel is opened with whatever the bean holds; only
                // when that also fails is the task terminated.
                try {
                    openPanel(taskletResponse, "com.ibm.sfp.ui.sys.service.replace.res.ReplaceHardware", REPLACE_FRU_SELECT_TYPE_PANEL, bean);
                } catch (Exception e1) {
                    Trace.trace(TRACE_MASKF, "Another exception caught during initial service request, e1 is " + e1);
                    taskletResponse.terminate();
                }
            }
        }
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                "ReplaceFRUTasklet", "serviceInitialRequest", TraceUtilVoid.INSTANCE);
        return;
    }

    /* This method gets all enclosure locations codes in the selected system
     *
     * @param bean - ReplaceFRUBean to be filled with the installed location codes
     *
     * @param sysName - name of the system used to create the CEC or Frame client
     */
    public void getInstalledEnclosureInfo(ReplaceFRUBean bean, String sysName) throws Exception {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getInstalledEnclosureInfo()");

        try {
            // Client creation is skipped only when both clients are already set; otherwise the
            // client for the target kind is created and the cooling and squadrons flags are
            // refreshed from it, while the other client field is left as it was.
            if (r5Client != null && r5fClient != null) {
                Trace.trace(TRACE_MASKF, "-- CIM client instance has already been set");
            } else {
                if (TargetIsACec) {
                    r5Client = createCECClient(sysName);

                    // Cooling is checked right after creation so getValidFruTypes can filter
                    // water-cooled FRU types when the first panel asks for them.
                    isWaterCooled = isWaterCooledSystem(r5Client, sysName);

                    //Extract the environment
                    PICECDataBean db = r5Client.getCECDataBean(new String[]{"is_squadrons_system"});
                    Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getInstalledEnclosureInfo CEC isSquadrons=" +
                            db.isSquadronsSystem());
                    isSquadrons = db.isSquadronsSystem();
                } else {
                    r5fClient = createFrameClient(sysName);

                    isWaterCooled = isWaterCooledSystem(r5fClient, sysName);

                    //Extract the environment
                    PIFrameDataBean db = r5fClient.getFrameDataBean(new String[]{"is_squadrons_frame"});
                    Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getInstalledEnclosureInfo Frame isSquadrons=" +
                            db.isSquadronsFrame());
                    isSquadrons = db.isSquadronsFrame();
                }
                Trace.trace(TRACE_MASKF, "-- CIM client value should now be set");
            }

            // Either client being set is enough to go on; only when both are null is the failure
            // logged and reported through the "CIMNullClient" message.
            if (r5Client == null && r5fClient == null) {
                Trace.trace(TRACE_MASKF, "-- CIM client creation returned null");
                AusMicrocodeLog microLog = new AusMicrocodeLog(_logInfo, (short) 3);
                microLog.writeEntry(null);

                // handled in serviceInitialRequest, which shows the matching message
                throw new Exception("CIMNullClient");
            }

            // Per target kind the bean is filled with location codes, statuses and enclosure
            // indexes. A failure there is logged, rethrown and logged again by the outer catch, so
            // it writes two microcode log entries.
            if (TargetIsACec) {
                try {
                    getAllCecSysInfo(r5Client, bean);
                    Trace.trace(TRACE_MASKF, "-- getAllCecSysInfo()/getAllFrameSysInfo() completed successfully");
                } catch (Exception exc) {
                    Trace.trace(TRACE_MASKF, "-- exception caught during getAllCecSysInfo()/getAllFrameSysInfo(), exception is: " + exc);
                    Trace.trace(TRACE_MASKF, exc);

                    AusMicrocodeLog microLog = new AusMicrocodeLog(_logInfo, (short) 2, exc);
                    microLog.writeEntry(null);

                    throw exc;
                }
            } else {
                try {
                    getAllFrameSysInfo(r5fClient, bean);
                    Trace.trace(TRACE_MASKF, "-- getAllCecSysInfo()/getAllFrameSysInfo() completed successfully");
                } catch (Exception exc) {
                    Trace.trace(TRACE_MASKF, "-- exception caught during getAllCecSysInfo()/getAllFrameSysInfo(), exception is: " + exc);
                    Trace.trace(TRACE_MASKF, exc);

                    AusMicrocodeLog microLog = new AusMicrocodeLog(_logInfo, (short) 2, exc);
                    microLog.writeEntry(null);

                    throw exc;
                }
            }
        } catch (Exception e) {
            // Every failure, including the CIMNullClient one, is logged and rethrown unchanged so
            // serviceInitialRequest can choose its message from it.
            Trace.trace(TRACE_MASKF, "-- unexpected exception caught, rethrowing..." + e);

            AusMicrocodeLog microLog = new AusMicrocodeLog(_logInfo, (short) 4);
            microLog.writeEntry(null);

            throw e;
        }
        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.getInstalledEnclosureInfo()");
    }

    /**
     * Fills the bean from the CEC's hardware info. Each entry is an enclosure, the "sys" marker or
     * a FRU; enclosures and FRUs are appended to the installed lists, and each enclosure's
     * position in that list is recorded. Under concurrent repair the GX and node configuration
     * decide per FRU whether it is appended or held back in the ignored lists for a later
     * non-concurrent repair.
     */
    public void getAllCecSysInfo(PIHSCCECClient theClient, ReplaceFRUBean bean) throws Exception {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getAllCecSysInfo()");

        PILEDDataBean piLedBean = null;
        ArrayList locCodesAL = new ArrayList();
        ArrayList statusAL = new ArrayList();
        ArrayList allEnclosureIndexAL = new ArrayList();
        ArrayList allEnclosureLocCodesAL = new ArrayList();
        EnclosureConfigEntry ece = null;

        try {
            // get machine details
            String mtms = bean.getSelectedSystem();
            // The selected system must be at least eight characters long, with the type first and
            // the model after a one-character separator: for example "1234-AB1*0012345" gives type
            // "1234" and model "AB1".
            String type = mtms.substring(0, 4);
            String model = mtms.substring(5, 8);

            Trace.trace(TRACE_MASKT, "-- mtms: " + mtms + ", type: " + type +
                    ", model: " + model);

            piLedBean = theClient.getAllHardwareInfo();

            // The three arrays are parallel: index i of each describes the same entry.
            String[] enclosures = piLedBean.getEnclosures();
            String[] locCodes = piLedBean.getLocationCodes();
            Integer[] status = piLedBean.getLEDStatus();
            String mt = null;

            // The configurations are fetched only for concurrent repair on a CM-supported system;
            // for a system without CM support concurrency is switched off and both configurations
            // are cleared.
            if (isConcurrent) {
                if (this.isCMSupported(mtms)) {
                    // query the CEC state
                    PIHSCCECClient cecClient = null;
                    PICECDataBean cecBean = null;
                    // Stays -1 when the state query throws, so no configuration is fetched in that
                    // case.
                    int state = -1;
                    try {
                        PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
                        cecClient = fact.createCECClient(mtms, true);
                        String[] keys = new String[1];
                        keys[0] = "state";
                        cecBean = cecClient.getCECDataBean(keys);
                        state = cecBean.getCecState().intValue();
                    }
                    catch (PIHscClientException cee) {
                        Trace.trace(TRACE_MASKT, "-! ReplaceFRUTasklet.getAllCECSysInfo caught exception " + cee);
                    }

                    // Only states 1, 8 and 17 fetch the configurations; in any other state
                    // gxPlusConfigData and nodes keep whatever values they already had.
                    if (state == 1 || state == 8 || state == 17) {
                        // getGXPlusConfig returns GetGXPlusConfigResponse objects...
                        GetGXPlusConfigResponse getGXPlusConfigResponse = getGXPlusConfig(mtms);

                        // The GX configuration is replaced only on a successful response.
                        if (getGXPlusConfigResponse.commandCompletedSuccessfully()) {
                            gxPlusConfigData = getGXPlusConfigResponse.getResponseData().getGXPlusConfigStructures();
                        }

                        // ----------------------------------------------------------
                        // call Node Config
                        Trace.trace(TRACE_MASKF, "call getNodeConfig: " + mtms);
                        GetNodeConfigResponse getNodeConfigResponse = getNodeConfig(mtms);
                        if ((getNodeConfigResponse != null) && getNodeConfigResponse.commandCompletedSuccessfully()) {
                            Trace.trace(TRACE_MASKF, "getNodeConfig was successful");
                            nodes = getNodeConfigResponse.getResponseData().getNodeConfigStructures();
                            if (nodes != null) {
                                Trace.trace(TRACE_MASKF, "selected system: " + mtms);
                                Map fruTableMap = FruConfig.getFruMap(type, model);
                                if (fruTableMap != null) {
                                    Trace.trace(TRACE_MASKF, "got fruTableMap for: " + mtms);
                                    // The FRU map is keyed by upper-case type and model joined by
                                    // "|", for example "1234|AB1"; the entry found is what
                                    // findCecLocationCode uses to map suffixes to FRU classes, and
                                    // it may stay null.
                                    String enclosureKey = type.toUpperCase() + "|" + model.toUpperCase();
                                    ece = (EnclosureConfigEntry) fruTableMap.get(enclosureKey);
                                    if (ece != null) {
                                        Trace.trace(TRACE_MASKF, "got EnclosureConfigEntry for key: " + enclosureKey);
                                    } else {
                                        Trace.trace(TRACE_MASKF, "EnclosureConfigEntry was null for key: " + enclosureKey);
                                    }
                                } else {
                                    Trace.trace(TRACE_MASKF, "fruTableMap was null");
                                }
                                Trace.trace(TRACE_MASKF, "number of nodes to process: " + nodes.length);
                                // This loop only traces which nodes allow hot or cold repair; the
                                // per-FRU decision is made in findCecLocationCode.
                                for (int i = 0; i < nodes.length; i++) {
                                    NodeConfigStructure node = nodes[i];
                                    Trace.trace(TRACE_MASKF, "nodeLocationCode: " + node.getNodeLocationCode().format());
                                    if ((node.getNodeStatusBitmask().isAvailableForHotRepair() == StatusBit.SET) ||
                                            (node.getNodeStatusBitmask().isAvailableForColdRepair() == StatusBit.SET)) {
                                        Trace.trace(TRACE_MASKF, "node is available for HOT or COLD repair: " + node.getNodeLocationCode().format());
                                    }
                                }
                            } else {
                                Trace.trace(TRACE_MASKF, "nodes was null");
                            }
                        } else {
                            Trace.trace(TRACE_MASKF, "getNodeConfigResponse was null or not successful");
                        }
                    }
                }
                else {
                    // ----------------------------------------------------------
                    // getGXPlusConfig & getNodeConfig are only used when CM FRU
                    // repair is being performed; otherwise they are set to null
                    isConcurrent = false;
                    // With both configurations null, every FRU below is appended without a check.
                    gxPlusConfigData = null;
                    nodes = null;
                }
            }

            // The running index counts entries appended to the installed list, not raw entries, so
            // a recorded enclosure index is a position in that list. For example raw [sys, encl A,
            // fru 1, encl B] gives list [A, fru 1, B] and indexes [0, 2]; a held-back FRU does not
            // advance it.
            int totalEnclosuresInSystem = 0;
            ArrayList workingTypeAL = new ArrayList();
            int j = 0;
            for (int i = 0; i < enclosures.length; i++) {
                if (enclosures[i].equals("encl"))
                {
                    // Characters 1 to 4 of the enclosure location code are compared with the
                    // system type only to trace whether the system itself was reported as an
                    // enclosure.
                    mt = locCodes[i].substring(1, 5);
                    if (mt.equals(type))
                        Trace.trace(TRACE_MASKF, "-- system returned as an enclosure detected at index: " + i);

                    totalEnclosuresInSystem++;
                    allEnclosureIndexAL.add(new Integer(j));
                    allEnclosureLocCodesAL.add(locCodes[i]);
                    // Characters 1 to 8 serve as a type/model key; workingTypeAL only feeds the
                    // duplicate traces and is not stored anywhere.
                    String mtm = locCodes[i].substring(1, 9);

                    if (workingTypeAL.contains(mtm))
                        Trace.trace(TRACE_MASKF, "-- duplicate enclosure found : <" + mtm + ">");
                    else {
                        Trace.trace(TRACE_MASKF, "-- new enclosure found : <" + mtm + ">");
                        workingTypeAL.add(mtm);
                    }
                    locCodesAL.add(locCodes[i]);
                    statusAL.add(status[i]);
                    j++;
                    // ---------------------------------------------------------------------
                } else if (enclosures[i].equals("sys")) {
                    // The system marker is neither appended nor counted, so it takes no position
                    // in the installed list.
                    Trace.trace(TRACE_MASKF, "-- found the system identifier marker at index: " + i);
                } else {
                    // determine if FRU is available for replacement or not...
                    if ((gxPlusConfigData == null) && (nodes == null)) {
                        locCodesAL.add(locCodes[i]);
                        statusAL.add(status[i]);
                        j++;
                        // ---------------------------------------------------------------------
                    } else {
                        boolean foundIt = false;
                        //  ------------------------------------------------------------------
                        //  check the GX configuration first, then the node configuration
                        //  for FRUs that are not GX FRUs
                        isGxFru = false;
                        // findLocationCode returns true for any location that is not a GX slot, so
                        // here only GX slots that allow neither hot nor cold repair are rejected.
                        if (gxPlusConfigData != null) {
                            foundIt = findLocationCode(gxPlusConfigData, locCodes[i]);
                        }
                        // The node check runs only for non-GX FRUs, and its result replaces the GX
                        // one. For example a GX slot that allows no repair sets isGxFru and
                        // returns false, the node check is skipped, and the FRU is held back.
                        if (nodes != null && !isGxFru) {
                            foundIt = findCecLocationCode(nodes, locCodes[i], ece);
                        }

                        if (foundIt) {
                            Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getAllCECSysInfo marking location " + j + " as available");

                            // then the location code is available for selection
                            locCodesAL.add(locCodes[i]);
                            statusAL.add(status[i]);
                            j++;
                        } else // location code IS NOT available for selection
                        {
                            Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getAllCECSysInfo marking location " + j + " as NOT available");
                            // Held-back codes and statuses stay parallel so "Continue
                            // non-Concurrently" can append them to the installed lists together.
                            ignoredLCsAL.add(locCodes[i]);
                            ignoredStatusAL.add(status[i]);

                        }
                    }
                }
                Trace.trace(TRACE_MASKF, "locCode/status/index is <" + locCodes[i] + "/" + status[i] + "/" + i + ">");
            }

            Trace.trace(TRACE_MASKF, "-- system contains " + totalEnclosuresInSystem + " enclosures");
            Trace.trace(TRACE_MASKF, "-- system + enclosures + FRU count is " + enclosures.length);

            // The bean receives the lists themselves; the enclosure arrays are built from the
            // lists in their order.
            bean.setInstalledLocCodes(locCodesAL);
            bean.setInstalledStatus(statusAL);
            bean.setAllEnclosureIndexes((Integer[]) allEnclosureIndexAL.toArray(new Integer[allEnclosureIndexAL.size()]));
            bean.setAllEnclosureLocCodes((String[]) allEnclosureLocCodesAL.toArray(new String[allEnclosureLocCodesAL.size()]));

        }
        catch (Exception e) {
            // Any failure is traced and rethrown to getInstalledEnclosureInfo, which logs it.
            Trace.trace(TRACE_MASKF, "-- Exception invoking getAllHardwareInfo() cmd. Exception is: " + e);
            throw e;
        }
        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.getAllCecSysInfo()");
    }

    /**
     * Fills the bean from a frame's location codes in the same shape as getAllCecSysInfo, without
     * concurrency filtering. When the frame's own "U" + MTMS location is not reported, it is
     * appended as an enclosure with status 64, followed by one FRU entry with status 128 for each
     * location suffix its FruConfig lists.
     */
    public void getAllFrameSysInfo(PIHSCFrameClient theClient, ReplaceFRUBean bean) throws Exception {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getAllFrameSysInfo()");

        PILEDDataBean piLedBean = null;

        ArrayList locCodesAL = new ArrayList();
        ArrayList statusAL = new ArrayList();
        ArrayList allEnclosureIndexAL = new ArrayList();
        ArrayList allEnclosureLocCodesAL = new ArrayList();
        try {
            //get machine details
            String mtms = bean.getSelectedSystem();
            String type = mtms.substring(0, 4);
            String model = mtms.substring(5, 8);

            Trace.trace(TRACE_MASKT, "-- mtms: " + mtms + ", type: " + type +
                    ", model: " + model);

            int j = 0;
            // A failure to read the location codes is only traced, so the frame entry and its FRUs
            // are still added; the running index then covers only the entries added before the
            // failure.
            try {
                piLedBean = theClient.getAllLocationCodes();

                ArrayList workingTypeAL = new ArrayList();
                String[] enclosures = piLedBean.getEnclosures();
                String[] locCodes = piLedBean.getLocationCodes();
                Integer[] status = piLedBean.getLEDStatus();
                String mt = null;
                for (int i = 0; i < enclosures.length; i++) {
                    if (enclosures[i].equals("encl"))
                    {
                        mt = locCodes[i].substring(1, 5);
                        if (mt.equals(type))
                            Trace.trace(TRACE_MASKF, "-- system returned as an enclosure detected at index: " + i);

                        // The enclosure index is the running index, which is the position this
                        // enclosure takes in locCodesAL a few lines below.
                        allEnclosureIndexAL.add(new Integer(j));
                        allEnclosureLocCodesAL.add(locCodes[i]);
                        String mtm = locCodes[i].substring(1, 9);

                        if (workingTypeAL.contains(mtm))
                            Trace.trace(TRACE_MASKF, "-- duplicate enclosure found : <" + mtm + ">");
                        else {
                            Trace.trace(TRACE_MASKF, "-- new enclosure found : <" + mtm + ">");
                            workingTypeAL.add(mtm);
                        }
                        locCodesAL.add(locCodes[i]);
                        statusAL.add(status[i]);
                        j++;
                    } else if (enclosures[i].equals("sys")) {
                        Trace.trace(TRACE_MASKF, "-- found the system identifier marker at index: " + i);
                    } else {
                        locCodesAL.add(locCodes[i]);
                        statusAL.add(status[i]);
                        j++;
                    }
                    Trace.trace(TRACE_MASKF, "locCode/status/index is <" + locCodes[i] + "/" + status[i] + "/" + i + ">");
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "caught exception " + e + " attempting to get location code information for the BPC");
            }

            // The frame's own enclosure location code, for example "U1234.AB1.0012345" for the
            // MTMS joined in serviceInitialRequest.
            String bpaLocCode = "U" + bpaMtms;
            boolean addBPA = true;
            String locSfx = null;

            // If the frame already reported itself, nothing is added and isIHFrame keeps its
            // previous value.
            for (int i = 0; i < locCodesAL.size(); i++) {
                if (bpaLocCode.equals(locCodesAL.get(i))) {
                    addBPA = false;
                    break;
                }
            }

            Trace.trace(TRACE_MASKF, "-- addBPA status is <" + addBPA + ">");
            if (addBPA) {
                Trace.trace(TRACE_MASKF, "-- bpa location code is <" + bpaLocCode + ">, enclosure index is: " + j);
                PIFrameDataBean piFrameDataBean = theClient.getFrameDataBean();
                UnsignedInt8 frameType = piFrameDataBean.getFrameType();

                // a frame type of 0 marks a frame containing IH nodes
                isIHFrame = false;
                if (frameType != null) {
                    Trace.trace(TRACE_MASKF, "-- frameType is <" + frameType.intValue() + ">");
                    if (frameType.intValue() == 0) {
                        isIHFrame = true;
                    }
                }

                // The frame's index equals its position in locCodesAL because it is appended at
                // the current running index.
                locCodesAL.add(bpaLocCode);
                // populateFRULocCodeTable masks the status with 0xc0; 64 passes as present and is
                // listed without a marker.
                statusAL.add(new Integer(64));  // make all BPE's available for selection
                allEnclosureIndexAL.add(new Integer(j));
                allEnclosureLocCodesAL.add(bpaLocCode);
                j++;

                // -------------------------------------------------------------
                // load the FruConfig object for the BPC, which may differ by type
                // and model from the CEC, and call queryEnclosureFruInfo for this
                // enclosure to get the location code suffix information
                try {
                    FruConfig fc = null;
                    Map m = null;

                    // IH frames read the squadrons flag again before calling getIHBpaFC, which
                    // depends on it; other frames use the frame's own type and model.
                    if (isIHFrame) {
                        Trace.trace(TRACE_MASKF, "-- selected frame contains IH nodes");
                        //Extract the environment
                        PIFrameDataBean db = theClient.getFrameDataBean(new String[]{"is_squadrons_frame"});

                        isSquadrons = db.isSquadronsFrame();
                        Trace.trace(TRACE_MASKF, "-- ReplaceFRUTasklet.getAllFrameSysInfo is Squadrons: " +
                                db.isSquadronsFrame());

                        fc = getIHBpaFC(type, model);

                        m = fc.queryEnclosureFruInfo(bpaLocCode);
                    } else {
                        Trace.trace(TRACE_MASKF, "-- selected frame does not contain IH nodes");
                        fc = new FruConfig(bpaType, bpaModel);
                        m = fc.queryEnclosureFruInfo(bpaLocCode);
                    }

                    // Each map value is a list of FruGuiInfo; every suffix is appended right after
                    // the frame entry as "<frame code>-<suffix>", so the walk that starts after
                    // the enclosure index in populateFRULocCodeTable meets these entries.
                    Collection c = m.values();
                    if (c != null) {
                        Iterator it = c.iterator();
                        while (it.hasNext()) {
                            List fgis = (List) it.next();
                            if (fgis != null) {
                                Iterator it1 = fgis.iterator();
                                while (it1.hasNext()) {
                                    FruGuiInfo fgi = (FruGuiInfo) it1.next();
                                    locSfx = fgi.getLocationSuffix();

                                    Trace.trace(TRACE_MASKF, "-- bpa FRU added to location code list, sfx is: " + locSfx);
                                    locCodesAL.add(bpaLocCode + "-" + locSfx);
                                    // Status 128 masks to 128, which populateFRULocCodeTable lists
                                    // with a leading "*" as not known to be present.
                                    statusAL.add(new Integer(128));  // make all BPC FRUs available for selection
                                    j++;
                                }
                            } else {
                                Trace.trace(TRACE_MASKF, "-- fgis is null");
                            }
                        }
                    } else {
                        Trace.trace(TRACE_MASKF, "-- c is null");
                    }
                } catch (Exception e) {
                    // On failure the frame entry itself is kept and only its FRU entries are
                    // missing.
                    Trace.trace(TRACE_MASKF, "-- exception determining FRU suffixes, e is: " + e);
                    Trace.trace(TRACE_MASKF, e);
                }
            }

            bean.setInstalledLocCodes(locCodesAL);
            bean.setInstalledStatus(statusAL);
            bean.setAllEnclosureIndexes((Integer[]) allEnclosureIndexAL.toArray(new Integer[allEnclosureIndexAL.size()]));
            bean.setAllEnclosureLocCodes((String[]) allEnclosureLocCodesAL.toArray(new String[allEnclosureLocCodesAL.size()]));
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, "-- Exception invoking getAllHardwareInfo() cmd. Exception is: " + e);
            throw e;
        }
        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.getAllFrameSysInfo()");
    }


    /**
     * gets the enclosure descriptions from the input array of location codes
     * <br>
     *
     * @param enclosureLocCodes the location code for the enclosures...
     * @return the type descriptions of the enclosures...
     */

    private String[] getListOfEnclosureTypes(String[] enclosureLocCodes, ReplaceFRUBean bean) {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getListOfEnclosureTypes()");

        // Returns one description per input location code in the same order and also stores the
        // array on the bean. An empty description or a failed query gives ReplaceFRUBean's
        // unsupported type for that code; if the FruConfig itself cannot be built, every entry
        // stays null.
        int size = enclosureLocCodes.length;
        String[] enclosureTypes = new String[size];

        Trace.trace(TRACE_MASKF, "-- input enclosureLocCodes (String[]) array size is: " + size);

        String mtms = bean.getSelectedSystem();
        String type = mtms.substring(0, 4);
        String model = mtms.substring(5, 8);

        Trace.trace(TRACE_MASKT, "-- mtms: " + mtms + ", type: " + type +
                ", model: " + model);

        for (int i = 0; i < size; i++)
            Trace.trace(TRACE_MASKF, "-- input enclosure location code[" + i + "] is <"
                    + enclosureLocCodes[i] + ">");

        Trace.trace(TRACE_MASKF, "-- input system type/model is " + type + "/" + model);

        if (size > 0) {
            String[] enclosure = new String[1];
            String[] remappedEnclosure = null;
            String[] enclosureDescription = new String[1];
            try {
                // a FruConfig object is used to query the enclosure type
                // for each of the specified enclosure location codes
                FruConfig fc = null;
                // For an IH frame the FruConfig comes from getIHBpaFC rather than from the
                // system's type and model.
                if (isIHFrame) {
                    Trace.trace(TRACE_MASKF, "-- cross reference location code with an IH CEC frame");
                    fc = getIHBpaFC(type, model);
                } else {
                    Trace.trace(TRACE_MASKF, "-- cross reference location codes with non-IH CEC Frame");
                    fc = new FruConfig(type, model);
                }

                // queryDescriptionsByLocation returns one description per supplied
                // location code; only one is supplied per call
                for (int i = 0; i < size; i++) {
                    try {
                        // A fresh array on each pass keeps a remap made for an earlier enclosure
                        // from being used for this one.
                        remappedEnclosure = new String[1];
                        enclosure[0] = enclosureLocCodes[i];

                        // some enclosures need their location codes
                        // remapped to be cross referenced...
                        if (fc.checkForProperty(enclosureLocCodes[i], "REMAP_REQUIRED")) {
                            // Only enclosures flagged REMAP_REQUIRED are looked up by their
                            // remapped code; the unsupported-type fallback still uses the original
                            // code.
                            remappedEnclosure[0] = remapEnclosure(enclosureLocCodes[i]);
                            Trace.trace(TRACE_MASKF, "-- remapped enclosure location code to cross reference is: " +
                                    remappedEnclosure[0]);
                        }

                        Trace.trace(TRACE_MASKF, "-- enclosure location code to cross reference is: " +
                                enclosure[0]);

                        if (remappedEnclosure[0] != null)
                            enclosureDescription = fc.queryDescriptionsByLocation(remappedEnclosure, null);
                        else
                            enclosureDescription = fc.queryDescriptionsByLocation(enclosure, null);

                        // A null result and an empty first description both fall back to the
                        // unsupported enclosure type.
                        enclosureTypes[i] = ((enclosureDescription == null) ||
                                (enclosureDescription[0].length() <= 0)) ?
                                ReplaceFRUBean.getUnsupportedEnclosureType(enclosure[0]) :
                                enclosureDescription[0];
                    }
                    catch (Exception ex) {
                        Trace.trace(TRACE_MASKF, "-- exception invoking queryDescriptionsByLocation(), ex is: " + ex);
                        Trace.trace(TRACE_MASKF, ex);
                        // A failure affects only this enclosure; the loop goes on with the next.
                        enclosureTypes[i] = ReplaceFRUBean.getUnsupportedEnclosureType(enclosure[0]);
                    }
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "-- exception instantiating a new FruConfig class, e is <" + e + ">");
                Trace.trace(TRACE_MASKF, e);
            }
        }
        bean.setInstalledEnclosureTypes(enclosureTypes);
        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.getListOfEnclosureTypes()");

        return enclosureTypes;
    }


    /**
     * getValidFruTypes
     * <br>
     *
     * @param enclosureLocationCode the location code for the enclosures...
     * @return the type descriptions of the valid replaceable FRUs for the given
     * enclosure
     */

    private String[] getValidFruTypes(String enclosureLocationCode, ReplaceFRUBean bean) {
        // Returns the FRU type descriptions offered for one enclosure: the keys of the FruConfig's
        // FRU map for that enclosure, without pseudo FRUs and, on a system that is not water
        // cooled, without water-cooled FRU types. It returns null when the FruConfig or its query
        // throws, and an empty array when no key passes.
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getValidFRUTypes()");

        String MTMS = bean.getSelectedSystem();
        String type = MTMS.substring(0, 4);
        String model = MTMS.substring(5, 8);

        Trace.trace(TRACE_MASKT, "-- mtms: " + MTMS + ", type: " + type + ", model: " + model);

        Trace.trace(TRACE_MASKF, "-- input enclosure location code is <" + enclosureLocationCode + ">");
        Trace.trace(TRACE_MASKF, "-- input system type/model is " + type + "/" + model);

        String[] fruDescriptions = null;
        String remappedLocationCode = null;

        try {
            // the keys of the Map returned by queryEnclosureFruInfo()
            // are the FRU descriptions supported for the enclosure
            FruConfig fc = null;
            if (isIHFrame) {
                Trace.trace(TRACE_MASKF, "-- getValidFruTypes(), cross reference location code with an IH CEC frame");
                fc = getIHBpaFC(type, model);
            } else {
                Trace.trace(TRACE_MASKF, "-- getValidFruTypes(), cross reference location codes with non-IH CEC Frame");
                fc = new FruConfig(type, model);
            }

            // some enclosures need their location codes
            // remapped to be cross referenced...
            if (fc.checkForProperty(enclosureLocationCode, "REMAP_REQUIRED"))
                remappedLocationCode = remapEnclosure(enclosureLocationCode);

            // Without a remap the original location code is queried.
            if (remappedLocationCode == null)
                remappedLocationCode = enclosureLocationCode;

            Map m = fc.queryEnclosureFruInfo(remappedLocationCode);
            Collection c = m.keySet();
            Object[] o = c.toArray();
            Vector fruDescriptionsVector = new Vector();
            // The zero-length array gives toArray its element type, and is also the result when
            // the map has no keys.
            fruDescriptions = new String[0];

            // skip pseudo FRUs, and water cooled FRUs unless the
            // current system is water cooled
            for (int aii = 0; aii < o.length; aii++) {
                // Example: keys A (pseudo), B (FRU_TYPE_ID "100") and C give [C] on an air-cooled
                // system and [B, C] on a water-cooled one; the order follows the map's key order.
                if (!isPseudoFru((String) o[aii], m)) {
                    if (!isWaterCooled) {
                        if (!isWaterCooledFru((String) o[aii], m)) {
                            fruDescriptionsVector.add(o[aii]);
                            Trace.trace(TRACE_MASKF, "-- FRU description added was <" + (String) o[aii] + ">");
                        }
                    } else {
                        fruDescriptionsVector.add(o[aii]);
                        Trace.trace(TRACE_MASKF, "-- FRU description added was <" + (String) o[aii] + ">");
                    }
                }
                Trace.trace(TRACE_MASKF, "-- FRU description added was <" + (String) o[aii] + ">");
            }

            fruDescriptions = (String[]) fruDescriptionsVector.toArray(fruDescriptions);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "-- unexpected exception caught, e is <" + e + ">");
        }
        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.getValidFRUTypes()");

        return fruDescriptions;
    }


    /*--------------------------------------------------------------------------
    * NAME   public void populateFRULocCodeTable(ReplaceFRUBean)
    * 
    * PURPOSE
    *   This method is invoked to populate the 'Available FRUs' table.
    *
    * PARAMETERS
    *   bean - ReplaceFRUBean object
    *
    * RETURNS
    *   void
    */
    public void populateFRULocCodeTable(ReplaceFRUBean bean) {
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "-> ", TraceUtilFormat.MULTI_LINE,
                "ReplaceFRUTasklet", "populateFRULocCodeTable", new String[]{"bean"},
                new Object[]{bean}, TraceUtilVoid.INSTANCE);

        // Builds the bean's FRU location list for the selected enclosure type and FRU type. For
        // every enclosure of that type it gathers the configured suffixes of the selected FRU,
        // then walks the installed entries after the enclosure and matches their suffixes; present
        // FRUs are listed as they are, FRUs of unknown presence with a leading "*", absent ones
        // not at all. When no installed entry matched, every configured suffix is listed with a
        // "*".
        String[] inputEnclosureLocCodes = new String[1];
        ArrayList sfxAL = new ArrayList();
        Map fruTable = null;

        // Needs the selected system to hold the type at positions 0 to 3 and the model at 5 to 7,
        // as in getAllCecSysInfo.
        String mtms = bean.getSelectedSystem();
        String type = mtms.substring(0, 4);
        String model = mtms.substring(5, 8);

        Trace.trace(TRACE_MASKF, "-- FruConfig input system type/model is " + type + "/" + model);

        FruConfig fc = null;
        if (isIHFrame) {
            Trace.trace(TRACE_MASKF, "-- populateFRULocCodeTable(), cross reference location code with an IH CEC frame");
            fc = getIHBpaFC(type, model);
        } else {
            Trace.trace(TRACE_MASKF, "-- populateFRULocCodeTable(), cross reference location codes with non-IH CEC Frame");
            fc = new FruConfig(type, model);
        }

        ArrayList allInstalledLocCodes = bean.getInstalledLocCodes();
        String selectedEnclosureType = bean.getInstalledEnclosures();
        int allLocCodesSize = allInstalledLocCodes.size();

        try {
            // This map, queried with the system MTMS, is used only by isGX in the no-match branch
            // below; it stays null when the query throws.
            fruTable = fc.queryEnclosureFruInfo(mtms);
        } catch (Exception e) {
            // fruTable stays null
        }

        Trace.trace(TRACE_MASKF, "-- allLocCodesSize is <" + allLocCodesSize + ">");

        // Each index is a position in the installed location list, as recorded by getAllCecSysInfo
        // or getAllFrameSysInfo.
        Integer[] allInstalledEnclosureIndexes = bean.getAllEnclosureIndexes();
        int enclosureCount = allInstalledEnclosureIndexes.length;

        Trace.trace(TRACE_MASKF, "-- enclosure type to search against is " + selectedEnclosureType);

        String[] outputEnclosureTypes = null;
        String enclosureType = null;
        // Each location appears at most once, either plain or with "*": both forms are checked
        // before every add.
        ArrayList locCodeAL = new ArrayList();

        try {
            for (int i = 0; i < enclosureCount; i++) {
                Integer enclosureIndex = allInstalledEnclosureIndexes[i];
                Trace.trace(TRACE_MASKF, "-- enclosure index[" + i + "] value is " + enclosureIndex);

                // The same one-element array is reused for every enclosure, so it is reset here
                // before the optional remap.
                String enclosureLocCode = (String) allInstalledLocCodes.get(enclosureIndex);
                inputEnclosureLocCodes[0] = enclosureLocCode;
                Trace.trace(TRACE_MASKF, "-- enclosure index[" + i + "]'s locCode is " + enclosureLocCode);

                // collect the location suffixes of the selected FRU type
                // for enclosures of the selected type
                try {
                    if (fc.checkForProperty(enclosureLocCode, "REMAP_REQUIRED")) {
                        inputEnclosureLocCodes[0] = remapEnclosure(enclosureLocCode);
                    }

                    // One code goes in and one description comes out; a failure here skips the
                    // enclosure through the catch below.
                    outputEnclosureTypes = fc.queryDescriptionsByLocation(inputEnclosureLocCodes, null);
                    enclosureType = outputEnclosureTypes[0];

                    // Only enclosures whose description equals the selected enclosure type
                    // contribute suffixes or table rows.
                    if (enclosureType.equals(selectedEnclosureType)) {
                        String sfx = null;
                        String desc = null;
                        Map m = fc.queryEnclosureFruInfo(inputEnclosureLocCodes[0]);
                        // The FRU map is keyed by description and each entry is checked by
                        // description again; a suffix is kept once per enclosure.
                        Collection c = (Collection) m.get(bean.getSelectedFRU());
                        Iterator it = c.iterator();
                        while (it.hasNext()) {
                            FruGuiInfo fgi = (FruGuiInfo) it.next();
                            sfx = fgi.getLocationSuffix();
                            desc = fgi.getDesc();
                            if (desc.equals(bean.getSelectedFRU())) {
                                Trace.trace(TRACE_MASKF, "-- applicable suffix <" + sfx + "> found for FRU desc <" + desc + ">");
                                String lc = enclosureLocCode + "-" + sfx;
                                // A GX slot is offered only when isGXNodeInstalled confirms its
                                // node, checked from the entry right after the enclosure.
                                if (isGX(lc, m)) {
                                    // GX slots are only offered when their node is installed
                                    int cIndex = enclosureIndex.intValue() + 1;
                                    boolean isnode = isGXNodeInstalled(lc, cIndex, bean);
                                    if (isnode && !sfxAL.contains(sfx)) {
                                        sfxAL.add(sfx);
                                    }
                                } else if (!sfxAL.contains(sfx)) {
                                    sfxAL.add(sfx);
                                }
                            }
                            Trace.trace(TRACE_MASKF, "-- valid FRU suffix to add: " + sfx);
                        }
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, "-- exception e: " + e);
                    Trace.trace(TRACE_MASKF, e);
                    // A failure for this enclosure skips its table rows; the loop goes on with the
                    // next enclosure.
                    continue;
                }

                // The index check keeps the walk inside the installed list.
                if (enclosureType.equals(selectedEnclosureType) && (enclosureIndex.intValue() < allLocCodesSize)) {
                    // The walk starts at the entry right after the enclosure and continues while
                    // isCurrentIndexAFRU accepts the index, so only FRUs listed after the
                    // enclosure, up to the first entry it rejects, are matched.
                    int currentIndex = enclosureIndex.intValue() + 1;
                    Trace.trace(TRACE_MASKF, "-- current enclosure index is <" + currentIndex + ">");

                    boolean foundSfx = false;
                    String fru_description = bean.getSelectedFRU();
                    Trace.trace(TRACE_MASKF, "-- selected fru type is " + fru_description);

                    // walk the installed FRUs that follow the enclosure
                    for (; (currentIndex < allLocCodesSize) && isCurrentIndexAFRU(currentIndex, bean); currentIndex++) {
                        String locCode = (String) bean.getInstalledLocCodes().get(currentIndex);
                        // The suffix is everything after the first "-": "U1234.AB1.0012345-P1-C3"
                        // gives "P1-C3", and a code without "-" is used whole.
                        int sep = locCode.indexOf("-");
                        String locCodeSuffix = locCode.substring(sep + 1);
                        Integer status = (Integer) bean.getInstalledStatus().get(currentIndex);

                        Trace.trace(TRACE_MASKF, "-- possible FRU locCode is: <" + locCode + ">");

                        for (int sfxIndex = 0; sfxIndex < sfxAL.size(); sfxIndex++) {
                            String sfx = (String) sfxAL.get(sfxIndex);
                            Trace.trace(TRACE_MASKF, "-- now looking for suffix <" + sfx + ">...");

                            // GX adapter location codes may carry a trailing port segment
                            int indx = locCodeSuffix.lastIndexOf('-');
                            // The last segment is dropped only when its dash lies past position 2:
                            // "P1-C3-T1" gives "P1-C3", while "P1-T1" stays unchanged.
                            String gxSuffix = locCodeSuffix;
                            if ((indx != -1) && (indx > 2)) {
                                gxSuffix = locCodeSuffix.substring(0, indx);
                            }

                            // An entry matches a suffix when the suffixes are equal, or when the
                            // selected FRU is a GX adapter, the suffix without its last segment
                            // equals it and the suffix contains "-T". For example the configured
                            // suffix "P1-C3" matches "P1-C3-T1" only for GX_ADAPTER.
                            if (!locCodeSuffix.equals(sfx) && (!fru_description.equals(GX_ADAPTER)
                                    || !gxSuffix.equals(sfx) || (locCodeSuffix.indexOf("-T") == -1))) {
                                Trace.trace(TRACE_MASKF, "-- current suffix not found");
                            } else {
                                Trace.trace(TRACE_MASKF, "-- locCode/status of index[" + currentIndex + "] is: " + locCode + "/" + status);

                                // Only the top two bits of the status decide: 64 or 192 lists the
                                // code plain, 128 lists it with "*", and 0 leaves it out.
                                int istatus = status.intValue() & 0xc0;
                                String tmpLocCode = locCode;
                                // For a port match the code is cut before "-T", so all ports of
                                // one adapter collapse into the adapter's own location.
                                if (!locCodeSuffix.equals(sfx)) {
                                    tmpLocCode = locCode.substring(0, locCode.indexOf("-T"));
                                }

                                if ((istatus != 64) && (istatus != 192)) {
                                    if (istatus == 128) {
                                        Trace.trace(TRACE_MASKF, "-- unknown if FRU present in selected enclosure - add to table");
                                        if (!locCodeAL.contains("*" + tmpLocCode) && !locCodeAL.contains(tmpLocCode)) {
                                            locCodeAL.add("*" + tmpLocCode);
                                        }
                                    } else {
                                        Trace.trace(TRACE_MASKF, "-- FRU NOT present in selected enclosure - do not add to table");
                                    }
                                } else {
                                    Trace.trace(TRACE_MASKF, "-- FRU present in selected enclosure - add to table");
                                    if (!locCodeAL.contains(tmpLocCode) && !locCodeAL.contains("*" + tmpLocCode)) {
                                        locCodeAL.add(tmpLocCode);
                                    }
                                }
                                // Any match, even one for an absent FRU, counts as found and
                                // suppresses the fallback below.
                                foundSfx = true;
                            }
                        }
                    }

                    // With no match after this enclosure, each configured suffix is listed as
                    // "*<enclosure code>-<suffix>", or just the starred enclosure code for an
                    // empty suffix. Under concurrent repair a GX location is listed only when it
                    // contains "-J".
                    if (!foundSfx) {
                        Trace.trace(TRACE_MASKF, "-- FRU suffix NOT detected - add all suffixes to table" + sfxAL.size());
                        for (int sfxIndex = 0; sfxIndex < sfxAL.size(); sfxIndex++) {
                            String suffix = (String) sfxAL.get(sfxIndex);
                            if ((suffix != null) && (suffix.length() != 0)) {
                                suffix = "-" + suffix;
                            } else {
                                suffix = "";
                            }

                            String lc = enclosureLocCode + suffix;
                            if (isConcurrent && isGX(lc, fruTable)) {
                                if (isGX(lc, fruTable) && (lc.indexOf("-J") != -1) && !locCodeAL.contains(lc)
                                        && !locCodeAL.contains("*" + lc)) {
                                    locCodeAL.add("*" + lc);
                                    Trace.trace(TRACE_MASKF, "-- unreported location code added: <" + lc + ">");
                                }
                            } else if (!locCodeAL.contains(lc) && !locCodeAL.contains("*" + lc)) {
                                locCodeAL.add("*" + lc);
                                Trace.trace(TRACE_MASKF, "-- unreported location code added: <" + lc + ">");
                            }
                        }
                    }
                }
                // Suffixes are collected per enclosure and must not carry over to the next one.
                sfxAL.clear();
            }
        } catch (Exception e) {
            // The table keeps the rows gathered before the failure; the stack trace goes to the
            // trace log.
            Trace.trace(TRACE_MASKF, "-- exception " + e + " caught in populateFRULocCodeTable.");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos, true);
            e.printStackTrace(pw);
            Trace.trace(TRACE_MASKF, "-- stack Trace:\n" + baos.toString());
        }

        // The bean always gets a list, possibly empty, and servicePanelAction treats an empty list
        // as nothing to replace.
        bean.setFruLocationCodes(locCodeAL);
        TRACE_UTIL.trace(2, TRACE_MASKF, "-- ", "bean", TraceUtilFormat.MULTI_LINE, bean);
        TRACE_UTIL.traceMethod(1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
                "ReplaceFRUTasklet", "populateFRULocCodeTable", TraceUtilVoid.INSTANCE);
    }


    /**
     * Launch the replace hardware procedure (RV)...
     */
    private void launchRepair(PanelTaskletRequest request, PanelTaskletResponse response, ReplaceFRUBean bean)
            throws TaskletException {
        // Strips the "*" marker from each selected location in place, checks the list with
        // validatePUBookLocations and, if it passes, redirects to RV_TASKLET with rvType
        // REPLACE_FRU, the system MTMS and the locations. A failed check shows an error and
        // terminates the task; an empty selection throws TaskletException.
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.launchRepair()");

        String mtms = bean.getSelectedSystem();
        Trace.trace(TRACE_MASKF, "-- input mtms data for R/V call is : " + mtms);
        String[] locCodes = (String[]) request.getData("PendingLocCodes");

        if ((locCodes != null) && (locCodes.length > 0)) {
            for (int i = 0; i < locCodes.length; i++) {
                // The marker only flags unknown presence in the table; for example
                // "*U1234.AB1.0012345-P1" is passed on as "U1234.AB1.0012345-P1".
                if (locCodes[i].startsWith("*")) {
                    locCodes[i] = locCodes[i].substring(1);
                }

                Trace.trace(TRACE_MASKF, "-- input locCode data for R/V call is : " + locCodes[i]);
            }

            boolean valid = validatePUBookLocations(locCodes);

            // An invalid selection ends the whole task after the error box instead of returning to
            // the panel.
            if (!valid) {

                String key = "0346";
                ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);
                response.terminate();
            }        // validated, go ahead and do repair...
            else {
                HashMap parms = new HashMap();
                parms.put("rvType", "REPLACE_FRU");
                parms.put("SYSTEM_MTMS", mtms);
                parms.put("LOCATIONS", locCodes);
                Trace.trace(TRACE_MASKF, "ReplaceFRUTasklet.launchRepair() launching subtasklet " + RV_TASKLET);
                // The redirect hands the rest of the flow to the repair tasklet with these three
                // parameters.
                redirectTasklet(response, RV_TASKLET, parms);
            }
        } else {
            StringBuffer sbMsg = new StringBuffer("request.getData(\"")
                    .append("PendingLocCodes");
            sbMsg.append("\") returned no location codes.  This data is required.");

            Trace.trace(TRACE_MASKF, "-- " + sbMsg.toString() + "  Throwing TaskletException.");
            // servicePanelAction calls this method only with a non-empty selection, so the throw
            // applies to any other caller.
            throw new TaskletException(sbMsg.toString());
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.launchRepair()");

        return;
    }


    /**
     * Determines whether the system behind the client is water cooled.
     * For a frame, the CECs in its cages are checked.
     */
    public boolean isWaterCooledSystem(HmcClient client, String sysname) {
        // For a frame each cage is checked: a missing cage type counts as 255 and is traced as
        // empty; for a cage whose type masked with 0xf0 equals 16 (for example 0x13 & 0xf0 =
        // 0x10), a CEC client is created from the cage MTMS and its coolant is read. The first
        // water-cooled CEC ends the loop, and failures for one cage are ignored. For a CEC its own
        // coolant decides, and any other failure yields false.
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.isWaterCooledSystemSupported(" + sysname + ")");

        boolean result = false;
        // Starts as air cooled, so a frame without a matching cage reports false.
        CoolantType coolantType = CoolantType.AIR_COOLED;
        PIQuerySysPropDataBean systemProperties = null;

        try {
            if (client instanceof PIHSCFrameClient) {
                Trace.trace(TRACE_MASKT, "-- isWaterCooledSystemSupported client is a Frame");
                PICageInfoDataBean[] bean = ((PIHSCFrameClient) client).getFrameCageInfo();
                for (PICageInfoDataBean cageBean : bean) {
                    try {
                        int origCageType = 255;
                        Number cageNumber = cageBean.getCageType();
                        origCageType = (cageNumber != null) ? cageNumber.intValue() : origCageType;
                        String mtms = null;
                        if (origCageType == 255) {
                            Trace.trace(TRACE_MASKF, "Cage is empty");
                        } else {
                            int cageType = origCageType & 0xf0;
                            if (cageType == 16) {
                                mtms = cageBean.getCageMtms();
                                Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.isWaterCooledSystemSupported mtms=" + mtms);
                                PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
                                PIHSCCECClient cecClient = factory.createCECClient(mtms, false);
                                systemProperties = cecClient.querySystemProperties();
                                // Only the first coolant entry is read, here and in the CEC branch
                                // below.
                                if (CoolantType.evaluate(systemProperties.getCoolantList()[0].byteValue())
                                        == CoolantType.WATER_COOLED) {
                                    coolantType = CoolantType.WATER_COOLED;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKT, "Caught exception " + e + " determining if water cooled. Ignore");
                    }
                }
            } else {
                Trace.trace(TRACE_MASKT, "-- isWaterCooledSystemSupported client is a CEC");
                systemProperties = ((PIHSCCECClient) client).querySystemProperties();
                coolantType = CoolantType.evaluate(systemProperties.getCoolantList()[0].byteValue());
            }

            if (coolantType.equals(CoolantType.WATER_COOLED)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Trace.trace(TRACE_MASKT, "ReplaceFRUTasklet.isWaterCooledSystem caught exception " + e);
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.[" + client.getUserDefinedName() + "]isWaterCooledSystem(" + result + ")");
        return result;
    }


    /**
     * Returns the reason why the first GX slot that cannot proceed with
     * its hot or cold repair is blocked, or null if there is none.
     */
    private String getModifierReason(String mtms) throws TaskletException {
        // Scans the GX configuration in order and stops at the first slot that is flagged for hot
        // repair (checked before cold) but whose modifier forbids it. For ADD_OTHER_FRUS_FIRST and
        // REPAIR_OTHER_FRUS_FIRST the slot's dependency string is returned, otherwise the
        // modifier's name. A null configuration or no blocked slot gives null.
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getModifierReason(" + mtms + ")");

        String result = null;

        if (gxPlusConfigData != null) {
            for (int i = 0; i < gxPlusConfigData.length; i++) {
                GXPlusStatusBitmask gxStatusBits = gxPlusConfigData[i].getSlotStatusBitmask();
                if (gxStatusBits.isAvailableForHotRepair() == StatusBit.SET) {
                    GXPlusHotRepairAvailabilityModifier gxRepairAvailMod =
                            gxPlusConfigData[i].getHotRepairAvailabilityModifier();
                    if (!gxRepairAvailMod.canProceedWithHotRepair()) {
                        switch (gxRepairAvailMod) {
                            case ADD_OTHER_FRUS_FIRST:
                            case REPAIR_OTHER_FRUS_FIRST:
                                result = getFruDependencies(gxRepairAvailMod,
                                        gxPlusConfigData[i].getLocationCode().format(), mtms).getDependencyString();
                                break;
                            default:
                                result = gxRepairAvailMod.toString();
                                break;
                        }
                        // This break leaves the loop, so blocked slots after the first are not
                        // reported.
                        break;
                    }
                } else if (gxStatusBits.isAvailableForColdRepair() == StatusBit.SET) {
                    GXPlusColdRepairAvailabilityModifier gxRepairAvailMod =
                            gxPlusConfigData[i].getColdRepairAvailabilityModifier();
                    if (!gxRepairAvailMod.canProceedWithColdRepair()) {
                        switch (gxRepairAvailMod) {
                            case ADD_OTHER_FRUS_FIRST:
                            case REPAIR_OTHER_FRUS_FIRST:
                                result = getFruDependencies(gxRepairAvailMod,
                                        gxPlusConfigData[i].getLocationCode().format(), mtms).getDependencyString();
                                break;
                            default:
                                result = gxRepairAvailMod.toString();
                                break;
                        }
                        break;
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.getModifierReason(" + mtms + ") >> " + result);
        return result;
    }


    /**
     * Asks the managed system's FSP for the FRUs that must be added or repaired before this GX+
     * adapter can be repaired concurrently; the five checked failures are wrapped in
     * TaskletException for getModifierReason's callers.
     */
    protected ServiceActionDependencyList getFruDependencies(Enum availModifier, String locationCode, String mtms)
            throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getFruDependencies(" + availModifier + ", " + mtms + ", "
                + locationCode + ", " + mtms + ")");

        ServiceActionDependencyList dependencyList = null;

        try {
            FlexibleServiceProcessor fsp = getFsp(mtms);
            dependencyList = ServiceActionDependencyList.getFruDependencies(fsp, availModifier, FruType.GXPLUS_ADAPTER,
                    ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR, locationCode);
        } catch (ManagedSystemResolutionException e) {
            throw new TaskletException(e);
        } catch (ManagedSystemConfigException e) {
            throw new TaskletException(e);
        } catch (FactoryResolutionException e) {
            throw new TaskletException(e);
        } catch (MtmsParseException e) {
            throw new TaskletException(e);
        } catch (ServiceInterfaceCreationException e) {
            throw new TaskletException(e);
        }

        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.getFruDependencies(" + availModifier + ", " + mtms + ", "
                + locationCode + ", " + mtms + ") >> " + dependencyList.toString());
        return dependencyList;
    }


    /**
     * Checks the GX configuration for the target location code. Sets isGxFru
     * when the target is a GX slot; returns false only for a GX slot that is
     * not available for hot or cold repair.
     */
    private boolean findLocationCode(GXPlusConfigStructure[] source, String target) {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.findLocationCode target=" + target);

        // Locations that match no GX slot keep this initial true.
        boolean result = true;

        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.findLocationCode source.length=" + source.length);
        for (int i = 0; i < source.length; i++) {
            Trace.trace(TRACE_MASKT, "-- ReplaceFRUTasklet.findLocationCode checking target=" + target + " against "
                    + source[i].getLocationCode() + " isAvailableForConcurrentRepair="
                    + source[i].getSlotStatusBitmask().isAvailableForColdRepair());
            if (source[i].getLocationCode().equals(target)) {
                isGxFru = true;
                if ((source[i].getSlotStatusBitmask().isAvailableForColdRepair() == StatusBit.SET)
                        || (source[i].getSlotStatusBitmask().isAvailableForHotRepair() == StatusBit.SET)) {
                    result = true;
                    break;
                }
                // A matching slot with neither bit set yields false, but the loop goes on, so a
                // later entry for the same location with a bit set turns the result back to true.
                result = false;
            }
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.findLocationCode returns " + result + " for target " + target);
        return result;
    }


    /**
     * Returns false when the target FRU is an EClipzNode located in a node
     * that is not available for hot or cold repair; true otherwise.
     */
    private boolean findCecLocationCode(NodeConfigStructure[] source, String target, EnclosureConfigEntry eConfigEntry) {
        // Returns false only when the target lies under a node that allows neither hot nor cold
        // repair and the FRU table entry for its suffix names a class assignable to EClipzNode.
        // Only the first such node whose location prefixes the target is examined. Any exception,
        // including one raised through a null config entry, leaves the result true.
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.findCecLocationCode target=" + target);

        boolean result = true;

        try {
            for (int i = 0; i < source.length; i++) {
                NodeConfigStructure node = source[i];
                Trace.trace(TRACE_MASKF, "nodeLocationCode: " + node.getNodeLocationCode().format());
                if ((node.getNodeStatusBitmask().isAvailableForHotRepair() != StatusBit.SET)
                        && (node.getNodeStatusBitmask().isAvailableForColdRepair() != StatusBit.SET)) {
                    Trace.trace(TRACE_MASKF, "node is not available for HOT or COLD repair: " + node.getNodeLocationCode().format());
                    Trace.trace(TRACE_MASKF, "Check if location[" + target + "] begins with node location");

                    if (target.startsWith(node.getNodeLocationCode().format())) {
                        Trace.trace(TRACE_MASKF, "Fru is in target node: " + target + ".  Check to see if instanceof EClipzNode");

                        Map locationCodeMap = eConfigEntry.getLocations();
                        String targetClass = null;
                        if (locationCodeMap != null) {
                            String targetSuffix = LocationCode.getLocationCodeSuffix(target);
                            Trace.trace(TRACE_MASKF, "targetSuffix: " + targetSuffix);
                            // Values in the locations map are arrays keyed by location suffix; the
                            // last FruTableEntry with class data sets the class name.
                            Object[] possibleFrusAtLocationArray = (Object[]) locationCodeMap.get(targetSuffix);
                            if ((possibleFrusAtLocationArray != null) && (possibleFrusAtLocationArray.length > 0)) {
                                for (int j = 0; j < possibleFrusAtLocationArray.length; j++) {
                                    if (possibleFrusAtLocationArray[j] instanceof FruTableEntry) {
                                        FruTableEntry fte = (FruTableEntry) possibleFrusAtLocationArray[j];
                                        Trace.trace(TRACE_MASKF, "          fte.getDesc: " + fte.getDesc());
                                        Trace.trace(TRACE_MASKF, "fte.getLocationSuffix: " + fte.getLocationSuffix());
                                        ClassData cd = fte.getClassData();
                                        if (cd != null) {
                                            Trace.trace(TRACE_MASKF, "            ClassName: " + cd.getClassName());
                                            targetClass = cd.getClassName();
                                        }
                                    }
                                }
                            } else {
                                Trace.trace(TRACE_MASKF, "possibleFrusAtLocationArray was null or had zero length");
                            }
                        } else {
                            Trace.trace(TRACE_MASKF, "locationCodeMap was null");
                        }

                        if (targetClass != null) {
                            try {
                                // Both classes are loaded by name; if either cannot be loaded, the
                                // FRU stays available.
                                Class eClipzNode = Class.forName("com.ibm.sfp.p.service.eclipz.fru.EClipzNode");
                                Class fruClass = Class.forName(targetClass);
                                if (eClipzNode.isAssignableFrom(fruClass)) {
                                    Trace.trace(TRACE_MASKF, "Fru is instanceOf EClipzNode: " + target + "  " + targetClass);
                                    result = false;
                                    break;
                                }
                                Trace.trace(TRACE_MASKF, "Fru is Not instanceOf EClipzNode: " + target + "  " + targetClass);
                            } catch (Exception e) {
                                Trace.trace(TRACE_MASKF, "exception checking Class hierarchy: " + e);
                            }
                        }
                        // After the first node whose location prefixes the target, no other node
                        // is checked.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "findCecLocationCode exception caught: " + e);
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.findCecLocationCode returns " + result + " for target " + target);
        return result;
    }


    /**
     * A FRU is water cooled when its FRU_TYPE_ID property is "100".
     */
    private boolean isWaterCooledFru(String fruDesc, Map fruMap) {
        // Searches every list of the map for the first entry whose description matches
        // case-insensitively; only that entry's FRU_TYPE_ID is checked, and a missing property
        // counts as not water cooled. The map values must be ArrayLists of FruTableEntry, as the
        // casts require.
        boolean iswc = false;

        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.isWaterCooledFru fru=" + fruDesc);

        Collection collect = fruMap.values();
        Iterator iterator = collect.iterator();
        boolean found = false;
        while (!found && iterator.hasNext()) {
            ArrayList fruList = (ArrayList) iterator.next();
            Iterator fruIterator = fruList.iterator();
            while (!found && fruIterator.hasNext()) {
                FruTableEntry fte = (FruTableEntry) fruIterator.next();
                Trace.trace(TRACE_MASKT, "-- ReplaceFRUTasklet.isWaterCooledFru checking " + fruDesc + " against " + fte.getDesc());
                if (fruDesc.equalsIgnoreCase(fte.getDesc())) {
                    found = true;
                    Trace.trace(TRACE_MASKT, "-- ReplaceFRUTasklet.isWaterCooledFru FRU_TYPE_ID is "
                            + fte.getProperties().get("FRU_TYPE_ID"));
                    if ((fte.getProperties().get("FRU_TYPE_ID") != null)
                            && ((String) fte.getProperties().get("FRU_TYPE_ID")).equals("100")) {
                        iswc = true;
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.isWaterCooledFru returns " + iswc + " for fru " + fruDesc);
        return iswc;
    }


    /**
     * Creates the FruConfig for the BPA of an IH frame based on the machine family.
     */
    private FruConfig getIHBpaFC(String type, String model) {
        // The FruConfig for the system's own type and model is used only to read its
        // MACHINE_FAMILY; the returned FruConfig is built for the BPA type and model chosen below,
        // and an unknown family gets the same pair as "eclipz".
        Trace.trace(TRACE_MASKF, "--> ReplaceFRUTasklet.getIHBpaFC ");

        FruConfig fc = new FruConfig(type, model);
        boolean isP6 = fc.checkMtmForPropertyValue(type, model, "MACHINE_FAMILY", "eclipz");
        boolean isP7 = fc.checkMtmForPropertyValue(type, model, "MACHINE_FAMILY", "mariner");

        Trace.trace(TRACE_MASKF, "-- ReplaceFRUTasklet.getIHBpaFC: is P6 IH:" + isP6);
        Trace.trace(TRACE_MASKF, "-- ReplaceFRUTasklet.getIHBpaFC: is P7 IH:" + isP7);

        String bpaType = null;
        String bpaModel = null;
        // Squadrons takes precedence over the family; the two family checks above only matter when
        // it is false.
        if (isSquadrons) {
            bpaType = "9118";
            bpaModel = "575";
        } else if (isP6) {
            bpaType = "9125";
            bpaModel = "F2A";
        } else if (isP7) {
            bpaType = "9125";
            bpaModel = "F2C";
        } else {
            bpaType = "9125";
            bpaModel = "F2A";
            Trace.trace(TRACE_MASKF, "-- ReplaceFRUTasklet.getIHBpaFC: IS NOT P5, P6, OR P7???  Assume isP6 and continue.");
        }

        Trace.trace(TRACE_MASKF, "-- ReplaceFRUTasklet.getIHBpaFC: create new FruConfig for bpaType '" + bpaType
                + "' and bpaModel '" + bpaModel + "'");
        fc = new FruConfig(bpaType, bpaModel);

        Trace.trace(TRACE_MASKF, "<-- ReplaceFRUTasklet.getIHBpaFC ");
        return fc;
    }


    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, "-> ReplaceFRUTasklet.logException()");
        Trace.trace(TRACE_MASKT, "processing exception: " + throwable);

        // Wraps any throwable in HException so it can be written to the microcode log under this
        // class's log identity.
        HException hexc = new HException(throwable);
        AusMicrocodeLog microLog = new AusMicrocodeLog(_logInfo, (short) 0, hexc);
        microLog.writeEntry(null);

        Trace.trace(TRACE_MASKT, "<- ReplaceFRUTasklet.logException()");
    }

    /**
     * Short name and trace masks returned to the overridden hooks; they match the constants used
     * throughout this class.
     */
    @Override
    public String getBeanShortName() {
        return "ReplaceFRUTasklet";
    }

    @Override
    public String getTraceMaskF() {
        return TRACE_MASKF;
    }

    @Override
    public String getTraceMaskT() {
        return TRACE_MASKT;
    }
}
