/*
 * Drives a fill and drain tool attached to a bulk power controller. It locates the tool, switches
 * its FRU on and off, and sends it status, fill, drain, water pump, air pump and reset commands.
 * The lookup methods translate a location code into a cage id and FRU id and store them in the
 * inherited bpcContext. Every FDT control command afterwards reads those ids, and the
 * side-selected controller, from there. Long commands go through asynchronousFDTCommand, which
 * starts a listener thread, shows a busy dialog with live tank and pump status and waits up to a
 * per-command timeout. startFDTPump launches a keep-alive thread that re-sends PUMP_ON whenever
 * the pump is found off, and powerOffFDTPump, removeFDTTool and resetFDT stop it through shared
 * flags before they act on the tool.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.busy.BusyDialog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AcdlFruCodeLevelInfo;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AutoCodeDownloadInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AutoCodeDownloadReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommand;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtApplicationStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtAsyncEventListener;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtAsyncEventResponse;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtAsyncResponseListener;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtGeneralStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtLevel;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

public class IHeclipzFillAndDrainTool extends PIDefaultBpaFru
{
    static final long serialVersionUID=-5681388748380689188L;
    /**
     * Trace mask used for method entry and exit lines and for most caught-exception traces in this
     * class. The finer "-- " progress lines in findFDTTool and the pump daemon, and the error
     * trace in showBusyDialogWithFDTStatus, use TRACE_MASKF instead.
     */
    protected static final String TRACE_MASKT = "XRVPMWUT";
    protected static final String TRACE_MASKF = "XRVPMWUF";
    protected static final String TRACE_MASKD = "XRVPMWUD";

    // Activate FDT period
    private static final int FDT_ACTIVATE_WAIT_TIME = 60000;  //60 seconds in millis.
    /**
     * Used only by removeFDTTool, after a successful deactivation. It is not used after the
     * INVALID_FRU_OPERATION case.
     */
    private static final int FDT_DEACTIVATE_WAIT_TIME = 5000;  //5 seconds in millis.
    /**
     * Only powerOnFDTPump waits on this limit. The daemon's own PUMP_ON calls are synchronous and
     * never wait on it.
     */
    private static final int FDT_PUMP_TIMEOUT = 2100000; // 35 minutes in millis
    /**
     * FILL and DRAIN each block asynchronousFDTCommand for at most 240000 ms after the command is
     * accepted, that is 240000 / 60000 = 4 minutes.
     */
    private static final int FDT_FILL_TIMEOUT = 240000; // 4 minutes in millis
    private static final int FDT_DRAIN_TIMEOUT = 240000; // 4 minutes in millis
    /**
     * Shared by AIR_ON and AIR_OFF. In powerOnFDTAir each retry pass can wait this long again, so
     * two passes can block for 2 x 75 s = 150 s.
     */
    private static final int FDT_AIR_TIMEOUT = 75000; // 75 seconds in millis
    /**
     * Wait limit for RESET, and also for PUMP_OFF in powerOffFDTPump.
     */
    private static final int FDT_RESET_TIMEOUT = 60000; // 60 seconds in millis
    /**
     * Upper bound for Thread.join on the pump daemon in removeFDTTool and resetFDT. One daemon
     * pass can include a full findFDTTool, status queries and then a 10000 ms sleep, so the join
     * can span more than one pass before the daemon exits.
     */
    private static final int FDT_JOIN_TIMEOUT = 120000; // 2 minutes in millis
    /**
     * These titles reach AsyncResponseListener, which looks up the busy text under "_eclipzih." +
     * title + ".text", for example "_eclipzih.FillFDTTool.text". Renaming a constant changes the
     * resource key it needs.
     */
    private static final String FILL_FDT_TOOL = "FillFDTTool";
    private static final String DRAIN_FDT_TOOL = "DrainFDTTool";
    private static final String POWER_ON_FDT_WATER_PUMP = "PowerOnFDTWaterPump";
    private static final String POWER_OFF_FDT_WATER_PUMP = "PowerOffFDTWaterPump";
    private static final String POWER_ON_FDT_AIR_PUMP = "PowerOnFDTAirPump";
    private static final String POWER_OFF_FDT_AIR_PUMP = "PowerOffFDTAirPump";
    private static final String RESET_FDT = "ResetFDT";


    HardwareServerConnection hwsConnection = null;
    /**
     * The running keep-alive daemon. startFDTPump sets it, and the daemon's own finally block or
     * finalize clears it when it still points to them. A null value tells the stop paths that
     * there is nothing to shut down or join.
     */
    FDTPumpDaemon fdtDaemon = null;
    /**
     * Thread that runs fdtDaemon. removeFDTTool and resetFDT join it and then set it to null,
     * while fdtDaemon itself is left for the daemon to clear.
     */
    Thread daemonThread = null;
    /**
     * Kept in a field rather than a local so another thread calling a stop method can mark the
     * pending wait canceled. It is nulled at the start of each powerOnFDTPump call and is not
     * cleared after the wait ends, so later cancels reach a finished response.
     */
    FdtAsyncEventResponse powerOnFdtPumpAsyncEventResponse = null;
    PETrace inPETrace = null;


    /**
     * Calls the parent's displayServiceEffect first and then initContext with the same userData
     * map. An exception from the parent skips initContext.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {

        super.displayServiceEffect(userData);
        initContext(userData);
    }

    /**
     * Like the three methods after it, ignores pb and returns null, so this class supplies no bean
     * for the set-position, remove, install or reset-position steps.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){


        return null;

    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    /**
     * Same DefaultFru.isDelayed check that the pump daemon applies on each pass, both in isDone
     * and again before it re-sends PUMP_ON.
     */
    public boolean isServiceDelayed(Map userData)
    {
        return DefaultFru.isDelayed(userData);
    }

    /**
     * Appends tank level, pump states and tool mode to the dialog text, but only when the status
     * query succeeded with non-null data and no critical fault. Otherwise the plain text is shown.
     */
    public void showBusyDialogWithFDTStatus(String title, String text,Map userData) {
        FdtControlReturn fdtStatus = null;
        FdtApplicationStatus fdtAppStatus = null;
        // Starts from the caller's text, so a failed status lookup still leaves the plain message
        // to show.
        String textWStatus = text;

        try {
            // getFDTStatus sends a synchronous GET_GENERAL_APP_AND_FAULT_STATUS to the tool named
            // by bpcContext, so each busy dialog costs one round trip to the controller. A failed
            // query may already have been reported through handleError before the dialog appears.
            fdtStatus = getFDTStatus();

            // The null checks come before the calls that dereference, and && stops at the first
            // false. A partial reply, such as one with a null application status, therefore adds
            // no status lines instead of throwing.
            if (fdtStatus != null &&
                    fdtStatus.getReturnCode() != null &&
                    fdtStatus.getReturnData() != null &&
                    fdtStatus.getReturnData().getGeneralStatus() != null &&
                    fdtStatus.getReturnData().getApplicationStatus() != null &&
                    fdtStatus.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL) &&
                    !fdtStatus.getReturnData().getGeneralStatus().critical()) {
                fdtAppStatus = fdtStatus.getReturnData().getApplicationStatus();

                // Tank bits are tested from Empty up to Full and the first set bit wins. A reply
                // with both the upper-half and full bits set shows "Upper half", and a reply with
                // none set shows "Unknown".
                textWStatus+="\nTank Level: ";
                if (fdtAppStatus.tankEmpty()) {
                    textWStatus+= "Empty";
                } else if (fdtAppStatus.tankLowerHalf()) {
                    textWStatus+= "Lower half";
                } else if (fdtAppStatus.tankUpperHalf()) {
                    textWStatus+= "Upper half";
                } else if (fdtAppStatus.tankFull()) {
                    textWStatus+= "Full";
                } else {
                    textWStatus+= "Unknown";
                }

                textWStatus+= "\nAir Pump Running: ";
                if (fdtAppStatus.airPumpRunning()) {
                    textWStatus+= "Yes";
                } else {
                    textWStatus+= "No";
                }

                textWStatus+= "\nWater Pump Running: ";
                if (fdtAppStatus.waterPumpRunning()) {
                    textWStatus+= "Yes";
                } else {
                    textWStatus+= "No";
                }

                // Mode bits are tested in the order draining, filling, component drain, component
                // fill. With none set, the tool is shown as Inactive.
                textWStatus+= "\nTool Mode: ";
                if (fdtAppStatus.drainingFDT()) {
                    textWStatus+= "FDT draining";
                } else if (fdtAppStatus.fillingFDT()) {
                    textWStatus+= "FDT filling";
                } else if (fdtAppStatus.systemComponentDraining()) {
                    textWStatus+= "System Component Drain Mode";
                } else if (fdtAppStatus.systemComponentFilling()) {
                    textWStatus+= "System Component Fill Mode";
                } else {
                    textWStatus+="Inactive";
                }
            }
        }  catch (ServiceableElementException e) {
            // Only ServiceableElementException is caught. The dialog below still opens, with the
            // text unchanged.
            PETrace.petrace(userData, TRACE_MASKF, "Unable to get FDT Status to incorporate into the busy dialog. Displaying without this information.");
            PETrace.petrace(userData, TRACE_MASKF, e);
        }

        // Reached on both the normal and the caught-exception path, with or without the status
        // lines.
        showBusyDialog(title, textWStatus, userData);
    }




    /**
     * Asks the BPC on the given side for its ACDL FRU list and looks for an entry whose formatted
     * location code equals the given one. On a match it translates the location code and stores
     * the cage id and FRU id in bpcContext. Returns true whenever a match is found, even if that
     * translation failed or returned CAGE_ID_FE, in which case the stored ids are left unchanged.
     */
    public boolean findFDTTool(String locationCode, BpaSide side) throws ServiceableElementException
    {
        // Set to true only after the whole ACDL list has been scanned and a match found.
        boolean tbd = false;
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "findFDTTool",
                            new String[]{"locationCode","side"}, new Object[]{locationCode,side}, TraceReturnVoid.INSTANCE);


        // Substitution values for the localized error templates. Each error branch fills the keys
        // its template needs.
        HashMap substArgMap=new HashMap();
        BulkPowerController bpc = null;
        AutoCodeDownloadReturn acdlReturn = null;

        try
        {
            // Set up the ACDL request with location code formatted FRU information.
            AutoCodeDownloadInputData acdlInput = new AutoCodeDownloadInputData(LocationFormatByte.LOCATION_CODE);

            PETrace.trace(userData,2, TRACE_MASKF, "-- ", null,TraceFormat.SINGLE_LINE,"findFDTTool calling bpc.autoCodeDownload");

            // Parsing happens inside the try, so a malformed location code is reported through
            // handleException and the method returns false.
            LocationCode lc = LocationCode.parse(locationCode);
            // Builds the MTMS string as "type-model*serial" from the location code to select the
            // BPC for that machine.
            Mtms mtms = Mtms.parse(lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber());
            // This controller comes from getBulkPowerControllerInterface for the given side. The
            // later FDT control commands instead use bpcContext.sideABpc or sideBBpc, chosen by
            // bpcContext.side.
            bpc = getBulkPowerControllerInterface(mtms, side);

            //save this location code to the bpcContext
            bpcContext.fdtLocationCode = locationCode;
            // Launch the request to see if it succeeds.
            acdlReturn = bpc.autoCodeDownload(acdlInput);

            // Only the trace is guarded against a null return. The success test below dereferences
            // it, so a null return ends up in the catch block.
            if(acdlReturn == null)
            {
                PETrace.trace(userData,2,TRACE_MASKF,"-- ",null,TraceFormat.SINGLE_LINE,"findFDTTool acld returnCode is null");
            }
            else
            {
                PETrace.trace(userData,2,TRACE_MASKF,"-- ",null,TraceFormat.SINGLE_LINE,"findFDTTool acdl returnCode=" + acdlReturn.getReturnCode().toString());
            }


            // Did the request succeed?
            if (acdlReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
            {
                // Obtain the response detail data.
                AcdlFruCodeLevelInfo fruCodeLevels[] = acdlReturn.getReturnData().getFruCodeLevelInfo();

                // We need to find the location code that matches the one passed in.
                boolean found = false;

                // Entries are compared by their formatted location code, so a reply that writes
                // the same code differently still matches once both are formatted. The !found test
                // stops the scan at the first match, so at most one translation request is sent.
                for (int i = 0; i < fruCodeLevels.length && !found; i++)
                {

                    PETrace.trace(userData,2,TRACE_MASKF,"-- ",null,TraceFormat.SINGLE_LINE,"findFDTTool locationCode[" + i  + "]=" +  fruCodeLevels[i].getLocationCode() + " target=" + locationCode);
                    // Check if we found it.
                    if (fruCodeLevels[i].getLocationCode().format().equals(lc.format()))
                    {
                        found = true;

                         // The location code is parsed again here rather than reusing lc. The
                         // translation yields the cage id and FRU id that every FDT control
                         // command is addressed with.
                         LocationCodeTranslationInputData locationCodeTranslationInput = new LocationCodeTranslationInputData(LocationCode.parse(locationCode));
                         LocationCodeTranslationReturn locationCodeTranslationResp =  bpc.locationCodeTranslation(locationCodeTranslationInput);
                         if(locationCodeTranslationResp.getReturnCode()!=BpcCommandReturnCode.COMMAND_SUCCESSFUL){
                             substArgMap.put("commandName", BpcCommand.LOCATION_CODE_TRANSLATION.name());
                             substArgMap.put("locationCode", lc.toString());
                             substArgMap.put("returnCode", getReturnCodeString(locationCodeTranslationResp.getReturnCode()));
                             // The description key is "_bpa." + the return code's name() +
                             // ".text", so a return code named X looks up "_bpa.X.text".
                             substArgMap.put("description", RVUtility2.getString("_bpa." + locationCodeTranslationResp.getReturnCode().name() + ".text"));

                            // Fills the generic "_bpa.BPACommandFailed.text" template with
                            // commandName, locationCode, returnCode and description.
                            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_bpa.BPACommandFailed.text", substArgMap));
                            handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                         }
                         else{
                             //now check the return data
                             if(locationCodeTranslationResp.getReturnData().getCageId()==CageId.CAGE_ID_FE)
                             {
                                 substArgMap.put("commandName", BpcCommand.LOCATION_CODE_TRANSLATION.name());
                                 substArgMap.put("returnCode", getReturnCodeString(locationCodeTranslationResp.getReturnCode()));
                                 substArgMap.put("description", RVUtility2.getString("_bpa."+CageId.CAGE_ID_FE.toString()+".text"));
                                 LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_bpa.BPACommandFailed.text",substArgMap));
                                 handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

                             }
                             else
                             {

                                 // Traced before the assignment below, so the values shown are the
                                 // ids from the previous lookup, not the new ones.
                                 PETrace.trace(userData,2,TRACE_MASKF,"-- ",null,TraceFormat.SINGLE_LINE,"findFDTTool() calling bpcContext.fdtCageId=" +bpcContext.fdtCageId+ "/n bpcContext.fdtFruId="+bpcContext.fdtFruId);

                                 // Remember the cage id and FRU id of the Fill and Drain Tool
                                 bpcContext.fdtCageId = locationCodeTranslationResp.getReturnData().getCageId();
                                 bpcContext.fdtFruId = locationCodeTranslationResp.getReturnData().getFruId();
                             }

                         }
                    }
                }

                // We found our location code.
                if (found) {
                    // tbd is set only after the loop ends normally. An exception during the
                    // translation of the matching entry leaves found true but tbd false, because
                    // control jumps to the catch block.
                    tbd = true;

                }
            }
            else
            {

                // The request failed.
                substArgMap.put("commandName", "FIND FILL AND DRAIN TOOL");
                // On a failed ACDL request the FDT-specific "_eclipzih.FDTCommandFailed.text"
                // template is used rather than the generic BPA one.
                substArgMap.put("returnCode", getReturnCodeString(acdlReturn.getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa." + acdlReturn.getReturnCode().name() + ".text"));
                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text",
                                              substArgMap));
                // Neither failure branch sets tbd, so the method returns false after the report.
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
            }
        }
        catch (Exception e)
        {
            // Reached for any exception in the lookup, such as a null ACDL reply, a null
            // translation reply or a parse error. The result stays false.
            PETrace.petrace(userData,TRACE_MASKT,"!-- findFDTTool() exception " + e.toString() + " caught");
            PETrace.petrace(userData,TRACE_MASKT,e);
            substArgMap.put("commandName", "FIND FILL AND DRAIN TOOL");
            LocalizableText errorMsgText=new LocalizableText(RVUtility2.getString("FDTExceptionMsg.text",substArgMap));
            handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }

        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "findFDTTool", tbd);
        // Callers act on false as "tool not found": the pump daemon's isDone ends the loop, and
        // resetFDT skips the reset.
        return tbd;
    }

    /**
     * A method to poll the FDT for its general status
     */

    public FdtControlReturn getFDTStatus() throws ServiceableElementException
    {
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "getFDTStatus", TraceReturnVoid.INSTANCE);

        // Stays null if the status command throws. Callers test for null before using the result.
        FdtControlReturn fdtControlResult=null;
        HashMap substArgMap=new HashMap();

        try
        {
            // Setup the Input Data
            FdtControlInputData fdtInputData = new FdtControlInputData(FdtControlCommandVersion.GET_GENERAL_APP_AND_FAULT_STATUS, bpcContext.fdtCageId,bpcContext.fdtFruId);

            // Query the FDT status by calling FDT control
            fdtControlResult=synchronousFDTCommand(fdtInputData);

            // synchronousFDTCommand returns null when its own call failed, and this dereference
            // then throws into the catch below. Such a failure can therefore be reported a second
            // time here.
            if(!fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
            {
                substArgMap.put("commandName", "GET FDT STATUS");
                substArgMap.put("returnCode", getReturnCodeString(fdtControlResult.getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa." + fdtControlResult.getReturnCode().name() + ".text"));

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text",
                                              substArgMap));
                // A non-success reply is reported but still returned, so callers must check the
                // return code themselves, as mustFillFDT and the other queries do.
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }
        }catch(Exception e)
        {
            substArgMap.put("commandName", "GET FDT STATUS");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTExceptionMsg.text",
                                          substArgMap));
            handleException(userData, errMsgText,
                            e,
                            new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }

        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "getFDTStatus", fdtControlResult);
        return fdtControlResult;
    }


    /**
     * @return "success" - if the Fill and Drain Tool was activated.
     *				  "failure" -Otherwise
     */
    public String addFDTTool(String locationCode,BpaSide side) throws ServiceableElementException
    {
        // Stays "failure" on every path except a successful activation.
        String tbd="failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "addFDTTool", TraceReturnVoid.INSTANCE);

        HashMap substArgMap=new HashMap();

        try
        {
            LocationCode lc = LocationCode.parse(locationCode);
            Mtms mtms = Mtms.parse(lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber());
            // MTMS and controller are selected the same way as in findFDTTool: the side argument
            // picks the controller.
            BulkPowerController bpc = getBulkPowerControllerInterface(mtms, side);

            // Translate the given location code into its cage id and FRU id
            LocationCodeTranslationInputData locationCodeTranslationInput = new LocationCodeTranslationInputData(LocationCode.parse(locationCode));
            LocationCodeTranslationReturn locationCodeTranslationResp =  bpc.locationCodeTranslation(locationCodeTranslationInput);
            if(locationCodeTranslationResp.getReturnCode()==BpcCommandReturnCode.COMMAND_SUCCESSFUL){
                //now check the return data
                if(locationCodeTranslationResp.getReturnData().getCageId()==CageId.CAGE_ID_FE){
                     substArgMap.put("commandName", BpcCommand.LOCATION_CODE_TRANSLATION.name());
                     substArgMap.put("returnCode", getReturnCodeString(locationCodeTranslationResp.getReturnCode()));
                     substArgMap.put("description", RVUtility2.getString("_bpa."+CageId.CAGE_ID_FE.toString()+".text"));
                     LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_bpa.BPACommandFailed.text",substArgMap));
                     handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                } else {
                // The ids are stored before ACTIVATE is sent, so they stay in bpcContext even if
                // activation fails. The busy dialog's status query on the next line already
                // targets the new tool.
                bpcContext.fdtCageId=locationCodeTranslationResp.getReturnData().getCageId();
                bpcContext.fdtFruId=locationCodeTranslationResp.getReturnData().getFruId();

                // Activate the FRU using the translated cage id and FRU id
                showBusyDialogWithFDTStatus("Activate FRU", "Activating the Fill and Drain Tool ...", getUserData());

                ActivateFruInputData activateFruInput = new ActivateFruInputData(
                                                        locationCodeTranslationResp.getReturnData().getCageId(),
                                                        locationCodeTranslationResp.getReturnData().getFruId());
                // ACTIVATE goes straight to the controller from getBulkPowerControllerInterface,
                // not through the FDT control path.
                ActivateFruReturn activateFruResponse = bpc.activateFru(activateFruInput);

                if (activateFruResponse.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                    // The result is set before the pause. If the sleep below is interrupted,
                    // control reaches the catch block with tbd already "success".
                    tbd = "success";
                    PETrace.petrace(userData,TRACE_MASKT, "-- Wait 30 seconds for the tool to initialize...");
                    // FDT_ACTIVATE_WAIT_TIME is 60,000 ms, which is 60 seconds, not the 30 seconds
                    // in the trace text.
                    Thread.sleep(FDT_ACTIVATE_WAIT_TIME);
                } else {
                    substArgMap.put("commandName", "ACTIVATE FILL AND DRAIN TOOL");
                    substArgMap.put("returnCode", getReturnCodeString(activateFruResponse.getReturnCode()));
                    substArgMap.put("description", RVUtility2.getString("_bpa." + activateFruResponse.getReturnCode().name() + ".text"));
                    LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text",
                                                  substArgMap));
                    handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                }
                }
            }
            else{
                substArgMap.put("commandName", BpcCommand.LOCATION_CODE_TRANSLATION.name());
                substArgMap.put("returnCode", getReturnCodeString(locationCodeTranslationResp.getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa."+locationCodeTranslationResp.getReturnCode().getReturnCodeValue()+".text"));
                // Unlike the CAGE_ID_FE branch above, this failure message also carries the
                // location code.
                substArgMap.put("locationCode",lc.toString());
                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_bpa.BPACommandFailed.text",substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }



        }catch(Exception e){
            // Any exception, including a parse error or an interrupted wait, lands here. The
            // finally block below still tears down the busy dialog.
            substArgMap.put("commandName", "ACTIVATE FILL AND DRAIN TOOL");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                          substArgMap));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
        }finally{ //Destroy the busy dialog if it wasn't yet
            // Runs on every exit, including paths that never opened a dialog.
            destroyBusyDialog(getUserData());
        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "addFDTTool", tbd);
        return tbd;
    }

    /**
     * @return "success" - if the Fill and Drain Tool was deactivated or is not plugged in.
     *				  "failure" -Otherwise
     */
    public String removeFDTTool(String locationCode,BpaSide side) throws ServiceableElementException
    {
        String tbd="failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "removeFDTTool", TraceReturnVoid.INSTANCE);

        HashMap substArgMap=new HashMap();

        try
        {
            // Cancelling the pending pump-on response lets a waiter on it see canceled() rather
            // than wait out the full 35 minute pump timeout.
            if(powerOnFdtPumpAsyncEventResponse != null)
            {
                powerOnFdtPumpAsyncEventResponse.setCanceled(true);
            }

            // The daemon must be stopped before the tool is deactivated, otherwise it could switch
            // the pump back on. join waits at most FDT_JOIN_TIMEOUT (2 minutes). If the thread has
            // not finished by then, it is only forgotten, not stopped.
            if(fdtDaemon != null)
            {
                fdtDaemon.setRunPump(false);
                fdtDaemon.setShutdown();
                // If this wait is interrupted, the InterruptedException skips the deactivation and
                // goes to the catch block. The tool stays active and the result stays "failure".
                daemonThread.join(FDT_JOIN_TIMEOUT);
                // Only daemonThread is cleared here. fdtDaemon is cleared by the daemon's own
                // finally block once its run method ends.
                daemonThread = null;
            }


            // Translate the given location code into its cage id and FRU id
            LocationCode lc = LocationCode.parse(locationCode);
            // The controller is chosen from the location code and side arguments, not from
            // bpcContext, as in addFDTTool.
            Mtms mtms = Mtms.parse(lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber());
            BulkPowerController bpc = getBulkPowerControllerInterface(mtms, side);

            LocationCodeTranslationInputData locationCodeTranslationInput = new LocationCodeTranslationInputData(LocationCode.parse(locationCode));
            LocationCodeTranslationReturn locationCodeTranslationResp =  bpc.locationCodeTranslation(locationCodeTranslationInput);
            if(locationCodeTranslationResp.getReturnCode()==BpcCommandReturnCode.COMMAND_SUCCESSFUL){
                //now check the return data
                if(locationCodeTranslationResp.getReturnData().getCageId()==CageId.CAGE_ID_FE){
                     substArgMap.put("commandName", BpcCommand.LOCATION_CODE_TRANSLATION.name());
                     substArgMap.put("locationCode",lc.toString());
                     substArgMap.put("returnCode", getReturnCodeString(locationCodeTranslationResp.getReturnCode()));
                     substArgMap.put("description", RVUtility2.getString("_bpa."+CageId.CAGE_ID_FE.toString()+".text"));
                     LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_bpa.BPACommandFailed.text",substArgMap));
                     handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                } else {


                // Deactivate the FRU using the translated cage id and FRU id
                showBusyDialogWithFDTStatus("Deactivate FRU", "Deactivating the Fill and Drain Tool ...", getUserData());
                // The translated ids are used directly for DEACTIVATE and are not written back to
                // bpcContext, unlike in addFDTTool.
                DeactivateFruInputData deactivateFruInput = new DeactivateFruInputData(
                                                            locationCodeTranslationResp.getReturnData().getCageId(),
                                                            locationCodeTranslationResp.getReturnData().getFruId());
                DeactivateFruReturn deactivateFruResponse = bpc.deactivateFru(deactivateFruInput);


                if (deactivateFruResponse.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {

                    tbd = "success";
                    // wait FDT_DEACTIVATE TIME
                    PETrace.petrace(userData,TRACE_MASKT, "-- Wait 30 seconds for the tool to deactivate...");
                    // FDT_DEACTIVATE_WAIT_TIME is 5,000 ms, which is 5 seconds.
                    Thread.sleep(FDT_DEACTIVATE_WAIT_TIME);
                } else if (deactivateFruResponse.getReturnCode().equals(BpcCommandReturnCode.INVALID_FRU_OPERATION)) {
                    tbd = "success";
                    PETrace.petrace(userData,TRACE_MASKT, "-- INVALID_FRU_OPERATION FDT not plugged in; ignore for deactivate");

                } else {
                    substArgMap.put("commandName", "DEACTIVATE FILL AND DRAIN TOOL");
                    substArgMap.put("returnCode", getReturnCodeString(deactivateFruResponse.getReturnCode()));
                    substArgMap.put("description", RVUtility2.getString("_bpa." + deactivateFruResponse.getReturnCode().name() + ".text"));
                    LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text",
                                                  substArgMap));
                    handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                }
                }
            }
            else{

                substArgMap.put("commandName", BpcCommand.LOCATION_CODE_TRANSLATION.name());
                substArgMap.put("returnCode", getReturnCodeString(locationCodeTranslationResp.getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa."+locationCodeTranslationResp.getReturnCode().name()+".text"));
                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_bpa.BPACommandFailed.text",substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }

        }catch(Exception e){
            substArgMap.put("commandName", "ACTIVATE FILL AND DRAIN TOOL");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",substArgMap));
            handleException(userData, errMsgText, e,new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
        }finally
        {
            //Destroy the busy dialog
            destroyBusyDialog(getUserData());
        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "removeFDTTool", tbd);
        return tbd;
    }

    /**
     * Returns true when the tank is below the given level, meaning a fill is needed. FDT_TANK_FULL
     * means not full. FDT_TANK_UPPER means neither full nor upper half. Any other level means no
     * level bit is set. A critical status or a failed query leaves the result false.
     */
    public boolean mustFillFDT(FdtLevel fdtLevel) throws ServiceableElementException
    {
        boolean tbd = false;
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "mustFillFDT", TraceReturnVoid.INSTANCE);

        // A null status means the query itself failed. The method then returns false at once,
        // without the exit trace.
        FdtControlReturn fdtControlResult = getFDTStatus();
        if(fdtControlResult == null)
        {
            return tbd;
        }
        HashMap substArgMap=new HashMap();

        if(fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
        {
            FdtGeneralStatus fdtStatus=fdtControlResult.getReturnData().getGeneralStatus();
            // A critical general status is reported and the level test is skipped, leaving false.
            if(fdtStatus.critical())
            {
                //Handle error here
                substArgMap.put("commandName", "GET FDT STATUS");
                substArgMap.put("generalStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("applicationStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("faultStatus", fdtControlResult.getReturnData().getFaultStatus().toString());

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                              substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }
            else
            {
                // Worked case for FDT_TANK_FULL: a reply with only the upper-half bit set gives
                // !tankFull() = true, so a fill is needed. A full tank gives false.
                if(fdtLevel.equals(FdtLevel.FDT_TANK_FULL))
                {
                    PETrace.petrace(userData,TRACE_MASKT,"Checking if tank is FULL");
                    PETrace.petrace(userData,TRACE_MASKT,"tank full="+fdtControlResult.getReturnData().getApplicationStatus().tankFull());
                    if(!fdtControlResult.getReturnData().getApplicationStatus().tankFull())
                    {
                        tbd = true;
                    }
                }
                else if(fdtLevel.equals(FdtLevel.FDT_TANK_UPPER))
                {
                    PETrace.petrace(userData,TRACE_MASKT,"Checking if tank is UPPER_HALF");
                    PETrace.petrace(userData,"tank upperHalf="+fdtControlResult.getReturnData().getApplicationStatus().tankUpperHalf());
                    // For FDT_TANK_UPPER, a tank in the upper half or full needs no fill. With
                    // only the lower-half bit set, both tests are true and tbd becomes true.
                    if(!fdtControlResult.getReturnData().getApplicationStatus().tankFull()
                            && !fdtControlResult.getReturnData().getApplicationStatus().tankUpperHalf())
                    {
                        tbd = true;
                    }
                }
                else
                {
                    PETrace.petrace(userData,TRACE_MASKT,"Checking if tank is LOWER");
                    PETrace.petrace(userData,TRACE_MASKT,"tank lowerHalf="+fdtControlResult.getReturnData().getApplicationStatus().tankLowerHalf());
                    // Reached for FDT_TANK_LOWER, FDT_TANK_EMPTY or any other level. A fill is
                    // needed only when none of the full, upper-half or lower-half bits is set, so
                    // a lower-half tank gives false. The empty bit itself is not read.
                    if(!fdtControlResult.getReturnData().getApplicationStatus().tankFull()
                            && !fdtControlResult.getReturnData().getApplicationStatus().tankUpperHalf()
                            && !fdtControlResult.getReturnData().getApplicationStatus().tankLowerHalf())
                    {
                        tbd = true;
                    }
                    else
                    {
                        tbd = false;
                    }
                }
            }

        }
        else
        {
            // The query reached the controller but returned a failure code. The result stays
            // false.
            substArgMap.put("commandName", "GET FDT STATUS");
            substArgMap.put("returnCode", getReturnCodeString(fdtControlResult.getReturnCode()));
            substArgMap.put("description", RVUtility2.getString("_bpa." + fdtControlResult.getReturnCode().name() + ".text"));

            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text",
                                          substArgMap));
            handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }


        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool"
                            , "mustFillFDT", tbd);
        return tbd;
    }

    public String fillFDTTool() throws ServiceableElementException
    {
        String tbd = "failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool",
                            "fillFDTTool", TraceReturnVoid.INSTANCE);

        FdtAsyncEventResponse fdtFillControlResult = null;
        HashMap substArgMap=new HashMap();

        try
        {

            // Set up the input data by getting the FDT's cageID and FruID
            FdtControlInputData fdtInputData = new FdtControlInputData(FdtControlCommandVersion.FILL, bpcContext.fdtCageId,bpcContext.fdtFruId);

            // Set the FDT into the fill operational state by calling FDT control
            fdtFillControlResult = asynchronousFDTCommand(fdtInputData, FDT_FILL_TIMEOUT, true, FILL_FDT_TOOL);

            // asynchronousFDTCommand returns null when FILL was refused or an exception came
            // before the response was parsed. This call then throws, and the catch block reports
            // it with the result still "failure".
            if (fdtFillControlResult.getResponseStatus().commandCompletedSuccessfully()) {
                FdtGeneralStatus fdtStatus=fdtFillControlResult.getResponseData().getGeneralStatus();
                // Even a completed fill counts as failure when the general status in the async
                // reply is critical.
                if(fdtStatus.critical())
                {
                    //Handle error here
                    substArgMap.put("commandName", "FILL AND DRAIN TOOL FILL");
                    substArgMap.put("generalStatus", fdtFillControlResult.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("applicationStatus", fdtFillControlResult.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("faultStatus", fdtFillControlResult.getResponseData().getFaultStatus().toString());

                    LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                                  substArgMap));
                    handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                }
                else
                {
                    // Success needs both a completed command and a non-critical general status, so
                    // a warning status is accepted.
                    tbd = "success";
                }
            }
            else
            {
                substArgMap.put("commandName", "FILL AND DRAIN TOOL FILL");
                substArgMap.put("returnCode", getReturnCodeString(fdtFillControlResult.getResponseStatus().getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa." + fdtFillControlResult.getResponseStatus().getReturnCode().name() + ".text"));

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
            }


        }catch(Exception e){
            substArgMap.put("commandName", "FILL AND DRAIN TOOL FILL");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                          substArgMap));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[]{  ErrorHandlerRecoveryOption.DELAY });

        }

        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "fillFDTTool", tbd);

        return tbd;

    }

    /**
     * Returns true when the tank is above the given level, meaning a drain is needed.
     * FDT_TANK_EMPTY means any level bit is set. FDT_TANK_LOWER means full or upper half.
     * FDT_TANK_UPPER means full. Any other level gives false.
     */
    public boolean mustDrainFDT(FdtLevel fdtLevel) throws ServiceableElementException
    {
        boolean tbd = false;
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "mustDrainFDT", TraceReturnVoid.INSTANCE);

        // Same early false return as mustFillFDT when the status query failed.
        FdtControlReturn fdtControlResult = getFDTStatus();
        if(fdtControlResult == null)
        {
            return tbd;
        }
        HashMap substArgMap=new HashMap();

        if(fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
        {
            FdtGeneralStatus fdtStatus=fdtControlResult.getReturnData().getGeneralStatus();

            if(fdtStatus.critical())
            {
                //Handle error here
                substArgMap.put("commandName", "GET FDT STATUS");
                substArgMap.put("generalStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("applicationStatus", fdtControlResult.getReturnData().getApplicationStatus().toString());
                substArgMap.put("faultStatus", fdtControlResult.getReturnData().getFaultStatus().toString());

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                              substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }

            else
            {
                // For FDT_TANK_EMPTY, any full, upper-half or lower-half bit means there is
                // something to drain, so a lower-half reply gives true. With none of them set, the
                // result is false.
                if(fdtLevel.equals(FdtLevel.FDT_TANK_EMPTY))
                {
                    if(!fdtControlResult.getReturnData().getApplicationStatus().tankFull()
                            && !fdtControlResult.getReturnData().getApplicationStatus().tankUpperHalf()
                            && !fdtControlResult.getReturnData().getApplicationStatus().tankLowerHalf())
                    {
                        tbd = false;
                    }
                    else
                    {
                        tbd = true;
                    }
                }
                else if(fdtLevel.equals(FdtLevel.FDT_TANK_LOWER))
                {
                    // For FDT_TANK_LOWER, a drain is needed when the tank is full or in its upper
                    // half. A lower-half reply gives false.
                    if(!fdtControlResult.getReturnData().getApplicationStatus().tankFull()
                            && !fdtControlResult.getReturnData().getApplicationStatus().tankUpperHalf())
                    {
                        tbd = false;
                    }
                    else
                    {
                        tbd = true;
                    }
                }
                else if(fdtLevel.equals(FdtLevel.FDT_TANK_UPPER))
                {
                    // For FDT_TANK_UPPER, only a full tank triggers a drain. An upper-half reply
                    // gives false.
                    if(fdtControlResult.getReturnData().getApplicationStatus().tankFull())
                    {
                        tbd = true;
                    }
                    else
                    {
                        tbd = false;
                    }
                }
                else
                {
                    // Any other requested level, such as FDT_TANK_FULL, never asks for a drain.
                    tbd = false;
                }
            }
        }
        else
        {
            substArgMap.put("commandName", "GET FDT STATUS");
            substArgMap.put("returnCode", getReturnCodeString(fdtControlResult.getReturnCode()));
            substArgMap.put("description", RVUtility2.getString("_bpa." + fdtControlResult.getReturnCode().name() + ".text"));

            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
            handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }

        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "mustDrainFDT", tbd);
        return tbd;
    }

    public String drainFDTTool() throws ServiceableElementException
    {
        String tbd = "failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool",
                            "drainFDTTool", TraceReturnVoid.INSTANCE);

        FdtAsyncEventResponse fdtAsyncEventResponse = null;
        HashMap substArgMap=new HashMap();

        try
        {

            // Set up the input data by getting the FDT's cageID and FruID
            FdtControlInputData fdtInputData = new FdtControlInputData(FdtControlCommandVersion.DRAIN,
                                                                       bpcContext.fdtCageId, bpcContext.fdtFruId);

            // Set the FDT into the drain operational state by calling FDT control
            fdtAsyncEventResponse = asynchronousFDTCommand(fdtInputData, FDT_DRAIN_TIMEOUT, true, DRAIN_FDT_TOOL);

            // Same checks as fillFDTTool: a null response throws into the catch block, and a
            // failed status or a critical general status leaves "failure".
            if(fdtAsyncEventResponse.getResponseStatus().commandCompletedSuccessfully())
            {
                FdtGeneralStatus fdtStatus=fdtAsyncEventResponse.getResponseData().getGeneralStatus();

                if(fdtStatus.critical())
                {
                    //Handle error here
                    substArgMap.put("commandName", "FILL AND DRAIN TOOL DRAIN");
                    substArgMap.put("generalStatus", fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("applicationStatus", fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("faultStatus", fdtAsyncEventResponse.getResponseData().getFaultStatus().toString());

                    LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                                  substArgMap));
                    handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                }
                else
                {
                    tbd = "success";
                }
            }
            else
            {
                substArgMap.put("commandName", "FILL AND DRAIN TOOL DRAIN");
                substArgMap.put("returnCode", getReturnCodeString(fdtAsyncEventResponse.getResponseStatus().getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa." + fdtAsyncEventResponse.getResponseStatus().getReturnCode().name() + ".text"));

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
            }

        }catch(Exception e){
            substArgMap.put("commandName", "FILL AND DRAIN TOOL DRAIN");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                          substArgMap));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[]{  ErrorHandlerRecoveryOption.DELAY });

        }
        Trace.trace(TRACE_MASKT,"<-- drainFDTTool()");
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "drainFDTTool", tbd);

        return tbd;
    }

    /**
     * Only starts the keep-alive thread. The constructor sets runPump to true. "success" means the
     * thread started, not that the pump is running.
     */
    public String startFDTPump() throws ServiceableElementException
    {
        // Starts as success. Only an exception while creating or starting the thread changes it.
        String tbd = "success";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool",
                            "startFDTPump", TraceReturnVoid.INSTANCE);

        HashMap substArgMap=new HashMap();

        try
        {
            // Start the daemon that keeps the pump running
            fdtDaemon = new FDTPumpDaemon();
            // The thread is not marked with setDaemon. Its loop ends through the flags tested in
            // isDone, through setShutdown, or through an exception.
            daemonThread = new Thread(fdtDaemon);
            // Calling this method again replaces both fields. The older daemon keeps looping on
            // its own flags, and because fdtDaemon no longer points to it, its finally block
            // leaves the field alone.
            daemonThread.start();

        } catch(Exception e) {
            // Both references are dropped, so the stop paths, which test fdtDaemon for null, skip
            // a daemon that never started.
            tbd = "failure";
            daemonThread = null;
            fdtDaemon = null;
            PETrace.petrace(userData, TRACE_MASKT,"startFDTPump caught exception "+e);
            substArgMap.put("commandName", "START FILL AND DRAIN TOOL PUMP");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                          substArgMap));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "startFDTPump", tbd);
        return tbd;
    }
    public String powerOnFDTPump() throws ServiceableElementException
    {
        String tbd = "failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOnFDTPump", TraceReturnVoid.INSTANCE);

        // Cleared before sending, so that if the command fails before a response is parsed, the
        // stop paths do not cancel the previous call's response.
        powerOnFdtPumpAsyncEventResponse = null;
        HashMap substArgMap=new HashMap();
        try
        {
            FdtControlInputData fdtInputData = new FdtControlInputData(FdtControlCommandVersion.PUMP_ON,
                    bpcContext.fdtCageId,bpcContext.fdtFruId);

            // showBusyMsg is false here, so the pump-on wait does not keep a busy dialog open for
            // up to 35 minutes. The response is kept in a field so powerOff, removeFDTTool,
            // resetFDT and powerOffFDTAir can cancel it.
            powerOnFdtPumpAsyncEventResponse = asynchronousFDTCommand( fdtInputData, FDT_PUMP_TIMEOUT, false, POWER_ON_FDT_WATER_PUMP);
            // A null response from asynchronousFDTCommand throws here and is reported by the catch
            // block, with the result "failure".
            if (powerOnFdtPumpAsyncEventResponse.getResponseStatus().commandCompletedSuccessfully()) {
                FdtGeneralStatus fdtStatus =  powerOnFdtPumpAsyncEventResponse.getResponseData().getGeneralStatus();

                // On a successful completion, every general status that is not critical, a
                // warning as well, returns "success".
                if (fdtStatus.critical()) {
                    //Handle error here
                    substArgMap.put("commandName", "START FILL AND DRAIN TOOL PUMP");
                    substArgMap.put("generalStatus", powerOnFdtPumpAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("applicationStatus", powerOnFdtPumpAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("faultStatus", powerOnFdtPumpAsyncEventResponse.getResponseData().getFaultStatus().toString());

                    LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text"));
                    handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                    // On a critical status the daemon, if one is running, is told to stop and flag
                    // an error. Its next isDone test then ends the loop.
                    if(fdtDaemon != null)
                    {
                        fdtDaemon.setRunPump(false);
                        fdtDaemon.setErrorFlag(true);
                    }
                } else if (fdtStatus.warning()) {
                    tbd = "success";
                }
                else
                {
                    tbd = "success";
                }
            } else if (powerOnFdtPumpAsyncEventResponse.getResponseStatus().getReturnCode() == BpcCommandReturnCode.EXT_COMM_ERROR_NO_ERROR) {
                tbd = "cancelled";
            } else {
                substArgMap.put("commandName", "START FILL AND DRAIN TOOL PUMP");
                substArgMap.put("returnCode", getReturnCodeString(powerOnFdtPumpAsyncEventResponse.getResponseStatus().getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa." + powerOnFdtPumpAsyncEventResponse.getResponseStatus().getReturnCode().name() + ".text"));
                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
            }

        } catch(Exception e) {
            substArgMap.put("commandName", "START FILL AND DRAIN TOOL PUMP");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                          substArgMap));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }

        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOnFDTPump", tbd);
        return tbd;
    }

    public String powerOffFDTPump() throws ServiceableElementException
    {
        String tbd = "failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOffFDTPump", TraceReturnVoid.INSTANCE);


        FdtAsyncEventResponse fdtAsyncEventResponse = null;
        HashMap substArgMap=new HashMap();

        try
        {
            // The daemon is stopped and the pending pump-on wait is cancelled before PUMP_OFF is
            // sent. Otherwise the daemon could switch the pump back on after it has been turned
            // off. This method does not join the daemon thread.
            if(fdtDaemon != null)
            {
                fdtDaemon.setRunPump(false);
            }
            // cancel a pending power on response
            if(powerOnFdtPumpAsyncEventResponse != null)
            {
                powerOnFdtPumpAsyncEventResponse.setCanceled(true);
            }

            // PUMP_OFF uses the ids in bpcContext, as the daemon's PUMP_ON does, so both address
            // the same tool.
            FdtControlInputData fdtInputData = new FdtControlInputData(FdtControlCommandVersion.PUMP_OFF,
                    bpcContext.fdtCageId,bpcContext.fdtFruId);
            // FDT_RESET_TIMEOUT, 60 seconds, is used as the wait limit for pump off.
            fdtAsyncEventResponse = asynchronousFDTCommand(fdtInputData, FDT_RESET_TIMEOUT, true, POWER_OFF_FDT_WATER_PUMP);

            if (fdtAsyncEventResponse.getResponseStatus().commandCompletedSuccessfully()) {
                FdtGeneralStatus fdtStatus = fdtAsyncEventResponse.getResponseData().getGeneralStatus();

                if (fdtStatus.critical()) {
                    //Handle error here
                    substArgMap.put("commandName", "STOP FILL AND DRAIN TOOL PUMP");
                    substArgMap.put("generalStatus", fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("applicationStatus", fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("faultStatus", fdtAsyncEventResponse.getResponseData().getFaultStatus().toString());

                    LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text"));
                    handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
                } else {
                    tbd = "success";
                }
            } else {
                substArgMap.put("commandName", "STOP FILL AND DRAIN TOOL PUMP");
                substArgMap.put("returnCode", getReturnCodeString(fdtAsyncEventResponse.getResponseStatus().getReturnCode()));
                substArgMap.put("description", RVUtility2.getString("_bpa." + fdtAsyncEventResponse.getResponseStatus().getReturnCode().name() + ".text"));
                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
            }

        } catch(Exception e) {
            substArgMap.put("commandName", "START FILL AND DRAIN TOOL PUMP");
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                          substArgMap));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOffFDTPump", tbd);
        return tbd;
    }


    public String powerOnFDTAir() throws ServiceableElementException
    {
        String tbd="failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool",
                            "powerOnFDTAir", TraceReturnVoid.INSTANCE);


        // Loop exit flag. It is set on success, on a critical status, on an exception, and when
        // the user picks DELAY after a failed return code.
        boolean done=false;
        HashMap substArgMap=new HashMap();

        // This loop repeats AIR_ON only while the user answers a failed return code with
        // RETRY_FAILING_COMMAND. A critical status or an exception ends it after one try.
        while(!done)
        {
            // Reset on each pass, so a retry never reads the previous attempt's response.
            FdtAsyncEventResponse fdtAsyncEventResponse = null;
            try
            {
                // Set up the input data by getting the FDT's cageID and FruID
                FdtControlInputData fdtInputData =
                    new FdtControlInputData(FdtControlCommandVersion.AIR_ON,
                                            bpcContext.fdtCageId,
                                            bpcContext.fdtFruId);

                // Each pass sends a fresh AIR_ON and may block up to FDT_AIR_TIMEOUT, with the
                // busy dialog shown.
                fdtAsyncEventResponse = asynchronousFDTCommand(fdtInputData,
                                                               FDT_AIR_TIMEOUT, true,
                                                               POWER_ON_FDT_AIR_PUMP);

                if (fdtAsyncEventResponse.getResponseStatus().commandCompletedSuccessfully()) {
                    FdtGeneralStatus fdtStatus =
                        fdtAsyncEventResponse.getResponseData().getGeneralStatus();
                    if (fdtStatus.critical()) {
                        //Handle error here
                        substArgMap.put("commandName", "START FILL AND DRAIN TOOL AIR PUMP");
                        substArgMap.put("generalStatus",
                                        fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                        substArgMap.put("applicationStatus",
                                        fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                        substArgMap.put("faultStatus",
                                        fdtAsyncEventResponse.getResponseData().getFaultStatus().toString());

                        LocalizableText errMsgText =
                            new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text"));
                        handleError(userData, errMsgText,
                                    new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

                        done=true;
                    } else {
                        tbd = "success";
                        done=true;
                    }
                } else {

                    substArgMap.put("commandName", "START FILL AND DRAIN TOOL AIR PUMP");
                    substArgMap.put("returnCode",
                                    getReturnCodeString(fdtAsyncEventResponse.getResponseStatus().getReturnCode()));
                    substArgMap.put("description",
                                    RVUtility2.getString("_bpa." +
                                                         fdtAsyncEventResponse.getResponseStatus().getReturnCode().name() +
                                                         ".text"));

                    LocalizableText errMsgText =
                        new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                    // This is the only handleError call in the class that offers
                    // RETRY_FAILING_COMMAND and uses the answer. Worked pass: the first AIR_ON
                    // fails, the user picks retry, done stays false and AIR_ON is sent again. If
                    // that one completes without a critical status, tbd becomes "success".
                    ErrorHandlerRecoveryOption option =
                        handleError(userData, errMsgText,
                                    new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY,
                                                                       ErrorHandlerRecoveryOption.RETRY_FAILING_COMMAND });
                    // retry unless the user chose to delay
                    if (option.equals(ErrorHandlerRecoveryOption.DELAY))
                        done=true;
                }

            } catch (Exception e) {
                substArgMap.put("commandName", "START FILL AND DRAIN TOOL AIR PUMP");
                LocalizableText errMsgText =
                    new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                                             substArgMap));
                handleException(userData, errMsgText, e,
                                new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                done=true;
            }
        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOnFDTAir", tbd);
        return tbd;
    }
    public String powerOffFDTAir() throws ServiceableElementException
    {
        String tbd = "failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOffFDTAir", TraceReturnVoid.INSTANCE);


        // Cancels a pending water-pump-on wait before AIR_OFF. Unlike powerOffFDTPump, it does not
        // touch the pump daemon.
        if(powerOnFdtPumpAsyncEventResponse != null)
        {
            powerOnFdtPumpAsyncEventResponse.setCanceled(true);
        }
        FdtAsyncEventResponse fdtAsyncEventResponse = null;

        HashMap substArgMap=new HashMap();

        try
        {
            // Set up the input data by getting the FDT's cageID and FruID
            FdtControlInputData fdtInputData =
                new FdtControlInputData(FdtControlCommandVersion.AIR_OFF, bpcContext.fdtCageId,
                                        bpcContext.fdtFruId);

            // Uses the same 75 s limit as AIR_ON, with the busy dialog shown.
            fdtAsyncEventResponse =
                    asynchronousFDTCommand(fdtInputData, FDT_AIR_TIMEOUT, true, POWER_OFF_FDT_AIR_PUMP);

            if (fdtAsyncEventResponse.getResponseStatus().commandCompletedSuccessfully()) {
                FdtGeneralStatus fdtStatus =
                    fdtAsyncEventResponse.getResponseData().getGeneralStatus();
                if (fdtStatus.critical()) {
                    //Handle error here
                    substArgMap.put("commandName", "STOP FILL AND DRAIN TOOL AIR PUMP");
                    substArgMap.put("generalStatus",
                                    fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("applicationStatus",
                                    fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                    substArgMap.put("faultStatus",
                                    fdtAsyncEventResponse.getResponseData().getFaultStatus().toString());

                    LocalizableText errMsgText =
                        new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text"));
                    handleError(userData, errMsgText,
                                new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                } else {

                    tbd = "success";
                }
            } else {
                substArgMap.put("commandName", "STOP FILL AND DRAIN TOOL AIR PUMP");
                substArgMap.put("returnCode",
                                getReturnCodeString(fdtAsyncEventResponse.getResponseStatus().getReturnCode()));
                substArgMap.put("description",
                                RVUtility2.getString("_bpa." +
                                                     fdtAsyncEventResponse.getResponseStatus().getReturnCode().name() +
                                                     ".text"));

                LocalizableText errMsgText =
                    new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                handleError(userData, errMsgText,
                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
            }

        } catch (Exception e) {
            LocalizableText errMsgText =
                new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text"));
            handleException(userData, errMsgText, e,
                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "powerOffFDTAir", tbd);
        return tbd;
    }

    /**
     * This is the only synchronized method here. Two resets on the same tool object cannot
     * overlap, but a reset can still run alongside the daemon's other calls.
     */
    public synchronized String resetFDT() throws ServiceableElementException
    {
        String tbd = "failure";
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "resetFDT", TraceReturnVoid.INSTANCE);

        // find the tool first so the cage id and FRU id are current
        if (findFDTTool(bpcContext.fdtLocationCode,
                        bpcContext.side)) {
            // Reached only when the tool is found. The lookup has just re-read bpcContext's ids
            // for RESET, unless its translation failed, in which case the earlier ids stay.
            FdtAsyncEventResponse fdtAsyncEventResponse = null;
            HashMap substArgMap = new HashMap();

            try {
                if (powerOnFdtPumpAsyncEventResponse != null) {
                    powerOnFdtPumpAsyncEventResponse.setCanceled(true);
                }

                // Stop the keep-alive daemon before RESET so it cannot reissue PUMP_ON against the
                // tool while the reset is in progress.
                if (fdtDaemon != null) {
                    fdtDaemon.setRunPump(false);
                    fdtDaemon.setShutdown();
                    // Joined while holding this object's monitor. The daemon's run and isDone do
                    // not call resetFDT, the only synchronized method in this class.
                    daemonThread.join(FDT_JOIN_TIMEOUT);
                    daemonThread = null;
                }
                // Set up the input data by getting the FDT's cageID and FruID
                FdtControlInputData fdtInputData =
                    new FdtControlInputData(FdtControlCommandVersion.RESET, bpcContext.fdtCageId,
                                            bpcContext.fdtFruId);
                // RESET waits up to 60 s. An interrupted join above skips it and is reported
                // through the catch block.
                fdtAsyncEventResponse =
                        asynchronousFDTCommand(fdtInputData, FDT_RESET_TIMEOUT, true,
                                               RESET_FDT);

                if (fdtAsyncEventResponse.getResponseStatus().commandCompletedSuccessfully()) {
                    FdtGeneralStatus fdtStatus =
                        fdtAsyncEventResponse.getResponseData().getGeneralStatus();
                    if (fdtStatus.critical()) {
                        //Handle error here
                        substArgMap.put("commandName", "RESET FILL AND DRAIN TOOL");
                        substArgMap.put("generalStatus",
                                        fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                        substArgMap.put("applicationStatus",
                                        fdtAsyncEventResponse.getResponseData().getGeneralStatus().toString());
                        substArgMap.put("faultStatus",
                                        fdtAsyncEventResponse.getResponseData().getFaultStatus().toString());

                        LocalizableText errMsgText =
                            new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text"));
                        handleError(userData, errMsgText,
                                    new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                    } else {


                        tbd = "success";
                    }
                } else {
                    substArgMap.put("commandName", "RESET FILL AND DRAIN TOOL");
                    substArgMap.put("returnCode",
                                    getReturnCodeString(fdtAsyncEventResponse.getResponseStatus().getReturnCode()));

                    LocalizableText errMsgText =
                        new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
                    handleError(userData, errMsgText,
                                new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                }

            } catch (Exception e) {
                substArgMap.put("commandName", "RESET FILL AND DRAIN TOOL");

                LocalizableText errMsgText =
                    new LocalizableText(RVUtility2.getString("_eclipzih.FDTException.text",
                                                             substArgMap));
                handleException(userData, errMsgText, e,
                                new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

            }
        }
        // If findFDTTool returned false, nothing above ran. The daemon and any pending pump-on
        // wait are left as they were, and the result is "failure".
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "resetFDT", tbd);
        return tbd;
    }
    public boolean isFDTPumpOn() throws ServiceableElementException
    {
        boolean tbd = false;
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "isFDTPumpOn", TraceReturnVoid.INSTANCE);


        HashMap substArgMap=new HashMap();

        // The daemon calls this method while holding its synchObject lock, so this synchronous
        // status query then runs inside that lock on the daemon's thread.
        FdtControlReturn fdtControlResult = getFDTStatus();
        if(fdtControlResult == null)
        {
            return tbd;
        }

        if (fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
        {
            // The critical check, the message and the pump test all use this one status result.
            FdtGeneralStatus fdtStatus =  fdtControlResult.getReturnData().getGeneralStatus();

            // A critical status is reported but does not stop the pump test below. The result
            // still follows the water-pump bit.
            if(fdtStatus.critical())
            {
                //Handle error here
                substArgMap.put("commandName", "GET FDT STATUS");
                substArgMap.put("generalStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("applicationStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("faultStatus", fdtControlResult.getReturnData().getFaultStatus().toString());

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                              substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }
            if(fdtControlResult.getReturnData().getApplicationStatus().waterPumpRunning())
            {
                tbd = true;
            }
            else
            {
                tbd = false;
            }

        }
        else
        {
            substArgMap.put("commandName", "QUERY FDT PUMP STATUS");
            substArgMap.put("returnCode", getReturnCodeString(fdtControlResult.getReturnCode()));
            substArgMap.put("description", RVUtility2.getString("_bpa." + fdtControlResult.getReturnCode().name() + ".text"));

            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
            handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "isFDTPumpOn", tbd);
        return tbd;
    }

    /**
     * The result defaults to true, so a failed status query reports the tank as full.
     */
    public boolean isFDTTankFull() throws ServiceableElementException
    {
        boolean tbd = true;
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "isFDTTankFull", TraceReturnVoid.INSTANCE);


        FdtControlReturn fdtControlResult = getFDTStatus();
        // The null case also returns true, without the exit trace.
        if(fdtControlResult == null)
        {
            return tbd;
        }

        HashMap substArgMap=new HashMap();

        if (fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
        {
            FdtGeneralStatus fdtStatus =  fdtControlResult.getReturnData().getGeneralStatus();
            // As in isFDTPumpOn, a critical status is reported and the tank-full bit still decides
            // the result.
            if(fdtStatus.critical())
            {
                //Handle error here
                substArgMap.put("commandName", "GET FDT STATUS");
                substArgMap.put("generalStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("applicationStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("faultStatus", fdtControlResult.getReturnData().getFaultStatus().toString());

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                              substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

            }
            if(fdtControlResult.getReturnData().getApplicationStatus().tankFull())
            {
                tbd = true;
            }
            else
            {
                tbd = false;
            }
        }
        else
        {
            // A failed return code also leaves the default true.
            substArgMap.put("commandName", "QUERY FDT RESERVOIR LEVEL");
            substArgMap.put("returnCode", getReturnCodeString(fdtControlResult.getReturnCode()));
            substArgMap.put("description", RVUtility2.getString("_bpa." + fdtControlResult.getReturnCode().name() + ".text"));

            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandFailed.text"));
            handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
        }

        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "isFDTTankFull", tbd);
        return tbd;
    }

    /**
     * Creates a listener through the service interface factory found in userData and initializes
     * it with the given response, connection, MTMS text and timeout. asynchronousFDTCommand passes
     * a still-null response here and supplies the real one later through setResponseObject.
     * Failures here are not reported through handleException but rethrown as
     * ServiceableElementMaintenanceException.
     */
    public FdtAsyncEventListener getFdtAsyncEventListener(FdtAsyncEventResponse eventResponse,
            HardwareServerConnection hwsConnection, String mtms,
            int timeout, Map<String, Object> userData) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT,"-> IHeclipzFillAndDrainTool.getFdtAsyncListener");
        FdtAsyncEventListener eventListener = null;

        try
        {
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
            eventListener = (FdtAsyncEventListener) svcInterfaceObjFactory.createInterface(FdtAsyncEventListener.class);
            eventListener.initialize(eventResponse, hwsConnection, mtms, timeout, userData);
        }
        catch(Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT,"<-! IHeclipzFillAndDrainTool.getFdtAsyncListener exception caught: "+e);
            // asynchronousFDTCommand catches this in its general Exception handler, so the FDT
            // command is never sent when the listener cannot be built.
            throw new ServiceableElementMaintenanceException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT,"<- IHeclipzFillAndDrainTool.getFdtAsyncListener("+eventListener+")");
        return eventListener;
    }

    /**
     * Sends one FDT control command and returns the controller's reply without waiting for any
     * event. getFDTStatus is its only caller here.
     */
    protected FdtControlReturn synchronousFDTCommand(FdtControlInputData fdtInputData)
    throws ServiceableElementException
    {
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "synchronousFDTCommand", TraceReturnVoid.INSTANCE);
        FdtControlReturn fdtControlResult = null;

        // Set the Proper bpc
        BulkPowerController bpc = null;
        // Any side other than BPA_CAGE_SIDE_A uses the side B controller.
        if(bpcContext.side == BpaSide.BPA_CAGE_SIDE_A)
        {
            bpc = bpcContext.sideABpc;
        }
        else
        {
            bpc = bpcContext.sideBBpc;
        }

        try
        {
            // Calling FDT control here synchronously.
            fdtControlResult = bpc.fdtControl(fdtInputData);
        }catch(Exception e)
        {
            // Null is returned after the report, and getFDTStatus then takes its own exception
            // path.
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("getFDTStatusException.text"));
            handleException(userData, errMsgText, e, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "synchronousFDTCommand", fdtControlResult);

        return fdtControlResult;
    }

    /**
    * A method to execute an async FDT command
    *
    */
    protected FdtAsyncEventResponse asynchronousFDTCommand(FdtControlInputData fdtInputData, int timeout,
            boolean showBusyMsg, String operationTitle)
    throws ServiceableElementException
    {
        PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "asynchronousFDTCommand", TraceReturnVoid.INSTANCE);

        LocalizableText startMessageTitle = new LocalizableText("InitAsync");
        LocalizableText startMessageText = new LocalizableText("Initializing Asynchronous Command...");
        FdtAsyncEventResponse eventResponse = null;
        // MTMS text for the listener, formatted from bpcContext.mtms with the pattern
        // "{0}-{1}*{2}".
        String mtms = bpcContext.mtms.format("{0}-{1}*{2}");
        HashMap substArgMap=new HashMap();

        // Set the proper bpc
        BulkPowerController bpc = null;
        if(bpcContext.side == BpaSide.BPA_CAGE_SIDE_A)
        {
            bpc = bpcContext.sideABpc;
        }
        else
        {
            bpc = bpcContext.sideBBpc;
        }

        try
        {
            // The opening dialog goes through showBusyDialogWithFDTStatus, which queries the
            // status once more before the command is sent.
            if (showBusyMsg)
            {
                showBusyDialogWithFDTStatus(startMessageTitle.toString(),
                                            startMessageText.toString(),
                                            userData);
            }

            // initialize the event listener
            FdtAsyncEventListener eventListener = getFdtAsyncEventListener(eventResponse, bpcContext.hwsConnection, mtms,
                                                  timeout, userData);

           // Call the FDT Control
            FdtControlReturn fdtControlResult = bpc.fdtControl(fdtInputData);


            // The listener is built before the command is sent. If the controller refuses the
            // command, the error is reported, eventResponse stays null and null is returned, so
            // callers fail on their first dereference.
            if (!fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
            {
                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("FDTAsyncCommandFailed.text"));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });
            }
            else
            {
                // Get the response object
                eventResponse = eventListener.parseResponse(fdtControlResult);
                // Set the response
                eventListener.setResponseObject(eventResponse);
                // Subscribe a progress listener to the response
                eventResponse.addListener(new AsyncResponseListener(showBusyMsg, operationTitle));
                // Start the event listener in its own thread for callback catching.
                new Thread(eventListener).start();

                // The status is queried twice here. The second result's general status is checked
                // for a critical fault, but the message text is built from the command return's
                // data. If getFDTStatus returns null, the NullPointerException is caught below and
                // reported as an async command exception.
                getFDTStatus();
                // Check the FDT general status
                FdtGeneralStatus fdtStatus =  getFDTStatus().getReturnData().getGeneralStatus();
                // A critical status is reported but does not skip the wait below. The method still
                // blocks for up to timeout ms, for example 240000 ms for FILL, before it returns
                // the response.
                if (fdtStatus.critical())
                {                    //Handle error here

                substArgMap.put("commandName", "GET FDT STATUS");
                substArgMap.put("generalStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("applicationStatus", fdtControlResult.getReturnData().getGeneralStatus().toString());
                substArgMap.put("faultStatus", fdtControlResult.getReturnData().getFaultStatus().toString());

                LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                              substArgMap));
                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

                }

                // Wait for the asynchronous response
                eventResponse.waitForCompletion(timeout);
            }

        }catch(Exception e){
            // If the exception comes after parseResponse, for example during the wait,
            // eventResponse is already set and is returned anyway. The caller then inspects a
            // response in whatever state it reached.
            LocalizableText errMsgText=new LocalizableText(RVUtility2.getString("FDTAsyncCommandException.text"));
            handleException(userData, errMsgText, e, new ErrorHandlerRecoveryOption[]{ ErrorHandlerRecoveryOption.DELAY });

        }
        PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"IHeclipzFillAndDrainTool", "asynchronousFDTCommand", eventResponse);
        // Returns null when fdtControl does not report COMMAND_SUCCESSFUL or an exception was
        // handled. Callers dereference the result directly, so in that case they fall into their
        // own exception branch.
        return eventResponse;
    }

    /**
     * Progress hook attached to each accepted async response. It opens a status busy dialog on
     * start and closes it on end, in both cases only when the command was started with showBusyMsg
     * true.
     */
    protected class AsyncResponseListener implements FdtAsyncResponseListener
    {
        /**
         * Resolved once when the listener is created, so every dialog from this listener shares
         * one title.
         */
        private LocalizableText startMessageTitle = new LocalizableText(RVUtility2.getString("FDTAsyncEventListenerTitle.text"));
        private boolean showBusyMsg = true;
        private String operationTitle = null;
        /**
         * Reused across calls. startProgress overwrites its single fdtCommandName key each time.
         */
        private HashMap substArgMap=new HashMap();

        /**
         * Ignores busyDialog and keeps the field defaults: showBusyMsg true and operationTitle
         * null. startProgress would then look up "_eclipzih.null.text", because string
         * concatenation turns null into "null".
         */
        public AsyncResponseListener(BusyDialog busyDialog)
        {

        }

        public AsyncResponseListener(boolean showBusyMsg, String operationTitle)
        {
            this.showBusyMsg = showBusyMsg;
            this.operationTitle = operationTitle;
        }

        public void startProgress()
        {
            Trace.trace(TRACE_MASKT,"--> startProgress");
            if(showBusyMsg)
            {
                // Builds the command-name key from the operation title, so "ResetFDT" gives
                // "_eclipzih.ResetFDT.text", and inserts the result into the progress template.
                substArgMap.put("fdtCommandName", RVUtility2.getString("_eclipzih." +operationTitle +".text"));
                LocalizableText startMessageText = new LocalizableText(RVUtility2.getString("_eclipzih.FDTAsyncEventListenerText.text", substArgMap));
                // Each start also queries the tool status for the dialog text, one more
                // synchronous call per progress start.
                showBusyDialogWithFDTStatus(startMessageTitle.toString(),startMessageText.toString(), userData);
            }
            Trace.trace(TRACE_MASKT, "<-- startProgress");
        }
        public void endProgress()
        {
            Trace.trace(TRACE_MASKT, "--> endProgress");
            if(showBusyMsg)
            {
                // Closes the dialog only if this listener would have opened one. With showBusyMsg
                // false, a dialog opened elsewhere stays open.
                destroyBusyDialog(userData);
            }
            Trace.trace(TRACE_MASKT, "<-- endProgress");
        }
    }

    /**
     * Keep-alive worker for the water pump, run on its own thread by startFDTPump. Its flags are
     * written from the caller's thread and read on the daemon thread, so errorFlag and runPump go
     * through accessors that lock synchObject.
     */
    public class FDTPumpDaemon implements Runnable
    {
        /**
         * Replaced by setErrorFlag rather than changed in place. Once it is true, isDone ends the
         * loop on the next pass.
         */
        private Boolean errorFlag = new Boolean(false);
        private FdtAsyncEventResponse eventResponse = null;
        /**
         * Starts false and is set to true by the constructor. The stop paths clear it through
         * setRunPump.
         */
        private Boolean runPump = new Boolean(false);
        /**
         * Plain field, set by setShutdown without the lock and tested by the loop condition.
         */
        private boolean shutdown = false;
        /**
         * Lock for the flag accessors and for each whole loop pass in run.
         */
        Object synchObject = null;


        public FDTPumpDaemon()
        {
            // Must come before setRunPump below, which synchronizes on this object. A null lock
            // would throw NullPointerException.
            synchObject = new Object();
            setRunPump(true);
        }

        public FdtAsyncEventResponse getResponseData()
        {
            Trace.trace(TRACE_MASKT, "--> FDTPumpDaemon.getResponseData");
            synchronized(synchObject)
            {
                Trace.trace(TRACE_MASKT, "<-- FDTPumpDaemon.getResponseData "+eventResponse);
                return eventResponse;
            }
        }

        public boolean getErrorFlag()
        {
            Trace.trace(TRACE_MASKT, "--> FDTPumpDaemon.getErrorFlag");
            synchronized(synchObject)
            {
                Trace.trace(TRACE_MASKT, "<-- FDTPumpDaemon.getErrorFlag "+errorFlag.booleanValue());
                return errorFlag.booleanValue();
            }
        }

        /**
         * The write waits for synchObject. A stop request made while a pass is running therefore
         * blocks until that pass, including its findFDTTool and status queries, releases the lock.
         */
        public void setRunPump(boolean runPump)
        {
            Trace.trace(TRACE_MASKT, "--> FDTPumpDaemon.setRunPump("+runPump+")");
            synchronized(synchObject)
            {
                this.runPump = new Boolean(runPump);
            }
            Trace.trace(TRACE_MASKT, "<-- FDTPumpDaemon.setRunPump");
        }

        public boolean getRunPump()
        {
            Trace.trace(TRACE_MASKT, "--> FDTPumpDaemon.getRunPump");
            synchronized(synchObject)
            {
                Trace.trace(TRACE_MASKT, "<-- FDTPumpDaemon.getRunPump "+runPump.booleanValue());
                return runPump.booleanValue();
            }
        }

        public void setErrorFlag(boolean errorFlag)
        {
            Trace.trace(TRACE_MASKT, "--> FDTPumpDaemon.setErrorFlag("+errorFlag+")");
            synchronized(synchObject)
            {
                this.errorFlag = new Boolean(errorFlag);
            }
            Trace.trace(TRACE_MASKT, "<-- FDTPumpDaemon.setErrorFlag");
        }

        /**
         * Not locked, so it returns at once even while a pass holds synchObject. The loop sees the
         * change at its next condition test.
         */
        public void setShutdown()
        {
            shutdown = true;
        }

        /**
         * Pump keep-alive loop. About every 10 seconds it either stops or re-issues PUMP_ON when
         * the water pump is found off. It stops when the error flag is set, runPump is false, the
         * service is delayed, the tool can no longer be found, or setShutdown was called. Any
         * exception sets the error flag and clears runPump. The finally block clears the outer
         * fdtDaemon reference, if it still points to this daemon, so that later callers skip the
         * stop-and-join steps.
         */
        public void run()
        {
            PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"FDTPumpDaemon", "run", TraceReturnVoid.INSTANCE);
            FdtControlInputData fdtInputData = null;
            BulkPowerController bpc = null;
            try
            {
                // These traces read the flags without the lock, so the printed values can lag a
                // concurrent update.
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                              TraceFormat.SINGLE_LINE,
                              "FDTPumpDaemon.run errorFlag=" + errorFlag + ", runPump=" + runPump +
                              ", shutdown=" + shutdown);

                boolean done = false;
                HashMap substArgMap=new HashMap();

                // done is set only in the isDone branch. Apart from an exception, shutdown is the
                // other way out of the loop.
                while (!done && !shutdown)
                {

                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                                  TraceFormat.SINGLE_LINE,
                                  "FDTPumpDaemon.run in loop errorFlag=" + errorFlag + ", runPump=" +
                                  runPump + ", shutdown=" + shutdown);

                    // synchronize with the flag accessors
                    synchronized(synchObject)
                    {
                        // isDone re-enters synchObject while this thread already holds it. This
                        // works because Java monitors are reentrant. It also calls findFDTTool
                        // each pass, which refreshes bpcContext.fdtCageId and fdtFruId before the
                        // PUMP_ON below uses them.
                        if(isDone())
                        {
                            done = true;
                            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                                          TraceFormat.SINGLE_LINE,
                                          "FDTPumpDaemon.run  done=true calling getFDTStatus");
                            // After isDone turns true, one final status query decides whether the
                            // stop came with a critical fault. A null status here throws, and the
                            // catch block below sets the error flag.
                            FdtControlReturn fdtStatusReturn = getFDTStatus();
                            FdtGeneralStatus fdtStatus =
                                fdtStatusReturn.getReturnData().getGeneralStatus();


                            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                                          TraceFormat.SINGLE_LINE,
                                          "FDTPumpDaemon.run  done=true called getFDTStatus");
                            if (fdtStatus.critical())
                            {
                                // Setting both flags makes the fault visible to any later
                                // getErrorFlag or getRunPump caller.
                                setErrorFlag(true);
                                setRunPump(false);

                                //Handle error here
                                substArgMap.put("commandName", "GET FDT STATUS");
                                substArgMap.put("generalStatus",
                                                fdtStatusReturn.getReturnData().getGeneralStatus().toString());
                                substArgMap.put("applicationStatus",
                                                fdtStatusReturn.getReturnData().getGeneralStatus().toString());
                                substArgMap.put("faultStatus",
                                                fdtStatusReturn.getReturnData().getFaultStatus().toString());

                                LocalizableText errMsgText =
                                    new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                                                             substArgMap));
                                handleError(userData, errMsgText,
                                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

                            }
                        }
                        else
                        {
                            //Check the pump status and reissue powerOnPump if necessary
                            boolean pumpRunning = isFDTPumpOn();
                            // The delay is tested again after the pump query, so a service delay
                            // requested during that query suppresses the PUMP_ON below.
                            if (!DefaultFru.isDelayed(userData))
                            {
                                PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                                              TraceFormat.SINGLE_LINE,
                                              "SYNCHRONIZED FDTPumpDaemon.run isDone=false in loop pumpRunning=" +
                                              pumpRunning);
                                if (!pumpRunning)
                                {
                                    // Controller chosen the same way as in synchronousFDTCommand,
                                    // by bpcContext.side.
                                    if(bpcContext.side == BpaSide.BPA_CAGE_SIDE_A)
                                    {
                                        bpc = bpcContext.sideABpc;
                                    }
                                    else
                                    {
                                        bpc = bpcContext.sideBBpc;
                                    }

                                    // PUMP_ON is sent with fdtControl directly, with no event
                                    // listener and no wait, so this pass never blocks for
                                    // FDT_PUMP_TIMEOUT. The ids are the ones findFDTTool left in
                                    // bpcContext during isDone.
                                    fdtInputData = new FdtControlInputData(FdtControlCommandVersion.PUMP_ON,
                                            bpcContext.fdtCageId, bpcContext.fdtFruId);

                                    // Call the FDT Control
                                    FdtControlReturn fdtControlResult = bpc.fdtControl(fdtInputData);

                                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                                                  TraceFormat.SINGLE_LINE,
                                                  "SYNCHRONIZED FDTPumpDaemon.run returnCode from runPump is " +
                                                  fdtControlResult.getReturnCode());
                                    // Check the Result and ensure the BPCCommandReturnCode
                                    if (!fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
                                    {
                                        // A refused PUMP_ON stops the keep-alive: the error flag
                                        // and the cleared runPump end the loop at the next isDone.
                                        LocalizableText errMsgText =
                                            new LocalizableText(RVUtility2.getString("FDTAsyncCommandFailed.text"));
                                        handleError(userData, errMsgText,
                                                    new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

                                        setErrorFlag(true);
                                        setRunPump(false);
                                    }
                                    else
                                    {
                                        // Also need to check the general status
                                        FdtControlReturn fdtStatusReturn = getFDTStatus();

                                        // A null status here throws into the catch block, which
                                        // sets the same two flags.
                                        FdtGeneralStatus fdtStatus =
                                            fdtStatusReturn.getReturnData().getGeneralStatus();


                                        if (fdtStatus.critical())
                                        {
                                            //Handle error here
                                            // set the errorFlag and runPump flags
                                            setErrorFlag(true);
                                            setRunPump(false);
                                            substArgMap.put("commandName", "GET FDT STATUS");
                                            substArgMap.put("generalStatus",
                                                            fdtStatusReturn.getReturnData().getGeneralStatus().toString());
                                            substArgMap.put("applicationStatus",
                                                            fdtStatusReturn.getReturnData().getGeneralStatus().toString());
                                            substArgMap.put("faultStatus",
                                                            fdtStatusReturn.getReturnData().getFaultStatus().toString());

                                            LocalizableText errMsgText =
                                                new LocalizableText(RVUtility2.getString("_eclipzih.FDTCommandStatus.text",
                                                                                         substArgMap));
                                            handleError(userData, errMsgText,
                                                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                                        }

                                    }
                                }
                            }
                        }
                    }
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                                  TraceFormat.SINGLE_LINE,
                                  "FDTPumpDaemon.run waiting 10 seconds errorFlag=" + errorFlag +
                                  ", runPump=" + runPump + ", shutdown=" + shutdown);
                    // The sleep is outside the synchronized block, so the flag setters can get the
                    // lock between passes. The shutdown field is read without the lock, so a
                    // shutdown request is seen at the latest one loop pass, plus this 10 second
                    // sleep, after it is set.
                    Thread.sleep(10000);
                }
            }
            catch(Exception e)
            {
                // Also catches the InterruptedException from the sleep, so interrupting this
                // thread stops the daemon and marks an error.
                PETrace.petrace(userData, TRACE_MASKT,"--> FDTPumpDaemon.run caught exception "+e);
                PETrace.petrace(userData, TRACE_MASKT,e);
                // stop the pump on any failure
                setErrorFlag(true);
                setRunPump(false);
            }
            finally
            {
                // The identity test means that when an older daemon ends, it does not clear the
                // reference to a newer daemon started by startFDTPump.
                if(fdtDaemon == this)
                    fdtDaemon = null;

            }
            PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"FDTPumpDaemon", "run", TraceReturnVoid.INSTANCE);

        }

        /**
         * Returns true when the keep-alive should stop. The || chain short-circuits, so
         * findFDTTool, which sends ACDL and translation requests, runs only when both flags allow
         * pumping and service is not delayed.
         */
        private boolean isDone()
        {
            boolean done = false;
            synchronized(synchObject)
            {
                PETrace.traceMethod(userData,1, TRACE_MASKT,"--> ", TraceFormat.SINGLE_LINE,"FDTPumpDaemon", "isDone", TraceReturnVoid.INSTANCE);

                try
                {
                    // An exception thrown while evaluating this expression is traced and
                    // swallowed, leaving done false. The daemon then goes on to query the pump and
                    // may reissue PUMP_ON.
                    done = (getErrorFlag() || !getRunPump() ||
                            DefaultFru.isDelayed(userData) ||
                            !findFDTTool(bpcContext.fdtLocationCode, bpcContext.side));
                }
                catch(Exception e)
                {
                    PETrace.petrace(userData, TRACE_MASKT,"!-- isDone caught exception "+e);
                }
            }

            PETrace.traceMethod(userData,1, TRACE_MASKT,"<-- ", TraceFormat.SINGLE_LINE,"FDTPumpDaemon", "isDone", done);
            return done;
        }

        /**
         * Clears the outer reference when this daemon is garbage-collected, but only if the outer
         * field still points to this daemon object.
         */
        public void finalize()
        {
            if(fdtDaemon == this)
                fdtDaemon = null;
        }
    }
}
