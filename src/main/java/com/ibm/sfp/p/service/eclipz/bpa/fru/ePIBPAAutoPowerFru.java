package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MtmsCageData;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBAuthorizeSystemShutdown;
import com.ibm.sfp.p.service.panel.PBCommonOpStateErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerExceptionBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOffBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOffErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOnBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOnErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonResetOpStateBean;
import com.ibm.sfp.p.service.panel.PBCommonSetOpStateBean;
import com.ibm.sfp.p.service.panel.PBCommonVerifyPartitionDeactivate;
import com.ibm.sfp.p.service.panel.PBCommonVerifySystemStopBean;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/** This class handles device replacement for a BPA. When processing a BPA fault, <br>
 *  this class will power down all CECs powered by the bulk power in the frame and deactivate <br>
 *  their cages through the bulk power controller. On activation the cages are activated again <br>
 *  and the CECs are powered back on. <br>
 */
public class ePIBPAAutoPowerFru extends AutoPowerFru {

    static final long serialVersionUID = -1L;

    /**
     * The key lock position is set to MANUAL after power off and reset to NORMAL before power on.
     */
    private static final short MANUAL = 2;
    private static final short NORMAL = 4;
    private boolean setKeyLoc = false;

    private RVCommonUtilities commonUtilities = null;
    private Mtms mtms = null;
    /**
     * Filled during deactivate and read during activate, so both calls must use the same object
     * for the CECs to come back.
     */
    List cecList = null;

    // Context specific for BPC operations
    protected BpcContext bpcContext = new BpcContext();

    /** Interface used to access the BulkPowerController. */
    BulkPowerController bpc = null;

    /**
     * always returns true, since the selected FRU is a BPA the CEC is BPA powered.
     */
    protected boolean isCECBPAPowered() {
        return true;
    }

    /** get CEC prefix from specified location code string */
    protected String getPrefix(String locationCode) {
        // Returns the text before the first "-". A location code without "-" throws
        // StringIndexOutOfBoundsException.
        int index = locationCode.indexOf("-");
        return locationCode.substring(0, index);
    }

    /** powers off any CECs associated with this BPA, then attempts to deactivate <br>
     *  the cage of each of these CECs through the bulk power controller. <br>
     * 
     *  @param userData - contains a reference to the wsui userData object that is used to pass <br>
     *                    necessary information through the user interface. <br>
     */
    public void systemLevelDeactivate(Map userData) throws DeactivateException {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "systemLevelDeactivate", TraceReturnVoid.INSTANCE);

        // The superclass runs first. The BPC work below happens only for a non-concurrent repair
        // on a 9A00 managed system.
        super.systemLevelDeactivate(userData);
        // getProperty is compared as receiver, so a missing MANAGED_SYSTEM_TYPE throws
        // NullPointerException here, outside the try.
        if (!this.isConcurrent() && this.getProperty("MANAGED_SYSTEM_TYPE").equals("9A00")) {
            try {
                if (this.bpc == null)
                    this.initContext(userData);

                // Side A is preferred whenever it exists, even if an earlier call had switched bpc
                // to side B.
                this.bpc = this.bpcContext.sideABpc;
                if (this.bpc == null)
                    this.bpc = this.bpcContext.sideBBpc;
                if (this.bpc == null)
                    throw new Exception("could not create connection to either BPC"); // $NON-NLS-1$

                String locationCode = (String)getProperty("LOCATION");
                // getPrefix keeps only the text before the first "-". A location without "-" makes
                // indexOf return -1 and substring throw, which the outer catch then swallows.
                locationCode = getPrefix(locationCode);
                HashMap<Object, String> substArgMap = new HashMap<Object, String>();
                PETrace.petrace(userData, "ePIBPAAutoPowerFru.systemLevelDeactivate: locationCode: " + locationCode);
                try {
                    // power off any CECs associated with the BPA
                    this.cecList = this.getAssociatedCECs();
                    ListIterator iter = this.cecList.listIterator();
                    // The loop stops as soon as the user delays. Any remaining CECs stay powered
                    // and their cages stay active.
                    while (iter.hasNext() && !this.isDelayed(userData)) {
                        MtmsCageData mtmsCageData = (MtmsCageData)iter.next();
                        this.mtms = mtmsCageData.getCageMtms();
                        // continue if user accepts the shutdown requirement
                        this.powerOffManagedSystem(this.mtms);
                        // Delay is checked again after the power-off dialogs, so a CEC the user
                        // delayed on is never cage-deactivated.
                        if (!this.isDelayed(userData)) {
                            PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null, TraceFormat.SINGLE_LINE,
                                    "attempting deactivation of CEC " + mtmsCageData);
                            CageId cageId = mtmsCageData.getCageId();
                            // FRU_ID_01 is the FRU that is deactivated in each CEC cage. activate
                            // uses the same ID, so the two must stay in step.
                            com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData deactivateFruData = new com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData(
                                    cageId, FruId.FRU_ID_01);
                            // before we start the deactivate of the FRU
                            // (BPA) display a wait panel
                            this.showBusyDialog("Deactivate Managed System", "Deactivating the ManagedSystem "
                                    + mtmsCageData.getCageMtms(), this.getUserData());
                            com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn deactivateReturn = this.bpc
                                    .deactivateFru(deactivateFruData);
                            // Unlike activate, a failed deactivate is not retried on side B; it is
                            // reported with a DELAY option only.
                            if (!deactivateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                                // There was an error during the deactivate
                                substArgMap.put("returnCode", RVUtility.getString("_squadih."
                                        + deactivateReturn.getReturnCode().toString() + ".text"));
                                LocalizableText errMsgText = new LocalizableText(RVUtility.getString(
                                        "_squadih.DeactivateFRUFailed.text", substArgMap));
                                this.handleError(userData, errMsgText,
                                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                            }
                        } // endif we are delayed
                    }
                } catch (Exception e) {
                    PETrace.trace(2, "XRVPOOFF", "<!- ", e, Exception.class, userData);
                    try {
                        LocalizableText errorMsgText = new LocalizableText(RVUtility.getString("deactivateFRUExceptionMsg.text")); //$NON-NLS-1$
                        this.handleException(userData, errorMsgText, e,
                                new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                    } catch (Exception ee) {
                        PETrace.trace(2, "XRVPOOFF", "<!- ", ee, Exception.class, userData);
                    }
                } finally {
                    // The busy dialog is destroyed even when no dialog was shown or an exception
                    // occurred.
                    this.destroyBusyDialog(this.getUserData());
                }
                PETrace.traceMethod(userData, 1, "XRVPOOFT", "<-- ",
                        TraceFormat.SINGLE_LINE, "ePIBPAAutoPowerFru", "systemLevelDeactivate", TraceReturnVoid.INSTANCE);
            } catch (Exception e) {
                PETrace.trace(2, "XRVPOOFF", "<!- ", e, Exception.class, userData);
                try {
                    LocalizableText errorMsgText = new LocalizableText(RVUtility.getString("deactivateFRUExceptionMsg.text")); //$NON-NLS-1$
                    this.handleException(userData, errorMsgText, e,
                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                } catch (Exception ee) {
                    PETrace.trace(2, "XRVPOOFF", "<!- ", ee, Exception.class, userData);
                }
            }
        }
    }

    /** activates the cage of each CEC associated with this BPA and powers <br>
     *  the CEC back on. <br>
     * 
     *  @param userData - contains a reference to the wsui userData object that is used to pass <br>
     *                    necessary information through the user interface. <br>
     */
    public void systemLevelActivate(Map userData) throws ActivateException {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "systemLevelActivate", TraceReturnVoid.INSTANCE);

        // The same type and concurrency test as in deactivate, so cages are reactivated only in
        // the case where they were deactivated.
        if (!this.isConcurrent() && this.getProperty("MANAGED_SYSTEM_TYPE").equals("9A00")) {
            try {
                if (this.bpc == null)
                    this.initContext(userData);

                this.bpc = this.bpcContext.sideABpc;
                if (this.bpc == null)
                    this.bpc = this.bpcContext.sideBBpc;
                if (this.bpc == null)
                    throw new Exception("could not create connection to either BPC"); // $NON-NLS-1$

                Mtms mtms = null;

                String locationCode = (String)getProperty("LOCATION");
                locationCode = getPrefix(locationCode);
                HashMap<Object, String> substArgMap = new HashMap<Object, String>();

                PETrace.trace(userData, 2, "XRVPOOFF", "-- ", "ePIBpaAutoPowerFru",
                        TraceFormat.SINGLE_LINE, "CEC list = " + this.cecList);

                // cecList is only filled by systemLevelDeactivate on this same object. If it is
                // null, no cage is activated and no CEC is powered on here.
                if (this.cecList != null) {
                    ListIterator iter = this.cecList.listIterator();
                    while (iter.hasNext()) {
                        MtmsCageData mtmsCageData = (MtmsCageData)iter.next();
                        // mtms is kept in a local variable, so activation does not disturb the
                        // field set during deactivation.
                        mtms = mtmsCageData.getCageMtms();

                        PETrace.trace(userData, 2, "XRVPOOFF", "-- ", "ePIBpaAutoPowerFru",
                                TraceFormat.SINGLE_LINE, "attempting activation of CEC " + mtmsCageData);

                        CageId cageId = mtmsCageData.getCageId();
                        com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData activateFruData = new com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData(
                                cageId, FruId.FRU_ID_01);

                        com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn activateReturn = this.bpc
                                .activateFru(activateFruData);

                        if (!activateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            // if error occurred due to side A then
                            // switch to side B and try again
                            if (this.bpc == this.bpcContext.sideABpc) {
                                this.bpc = this.bpcContext.sideBBpc;
                                int rc = activateReturn.getReturnCode().getReturnCodeValue();
                                int src = 0;
                                if (activateReturn.getReturnCode().hasSecondaryReturnCode()) {
                                    src = activateReturn.getReturnCode().getSecondaryReturnCodeValue();
                                }
                                PETrace.trace(userData, 2, "XRVPOOFF", "-- ", "ePIBpaAutoPowerFru",
                                        TraceFormat.SINGLE_LINE, "activate failed on side A BPC rc=" + rc + ", secondary rc="
                                                + src + ", trying side B");
                                // A missing side B leaves activateReturn as the side A failure,
                                // which is then reported below.
                                if (this.bpc != null) {
                                    PETrace
                                            .trace(userData, 2, "XRVPOOFF", "-- ",
                                                    "ePIBpaAutoPowerFru", TraceFormat.SINGLE_LINE, "side B BPC not null, call activate");
                                    activateReturn = this.bpc.activateFru(activateFruData);
                                }
                            }

                            // if error occurred and side B didn't help either then bail out
                            if (!activateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                                // There was an error during the activate
                                substArgMap.put("returnCode", RVUtility.getString("_squadih."
                                        + activateReturn.getReturnCode().toString() + ".text"));
                                LocalizableText errMsgText = new LocalizableText(RVUtility.getString(
                                        "_squadih.ActivateFRUFailed.text", substArgMap));
                                this.handleError(userData, errMsgText,
                                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                            } else {
                                // power on any CECs associated with the BPA
                                this.powerOnManagedSystem(userData, mtms);
                            }
                        } else {
                            // power on any CECs associated with the BPA
                            this.powerOnManagedSystem(userData, mtms);
                        }
                    }
                }
            } catch (Exception e) {
                PETrace.trace(2, "XRVPOOFF", "<!- ", e, Exception.class, userData);
                try {
                    LocalizableText errorMsgText = new LocalizableText(RVUtility.getString("activateFRUExceptionMsg.text")); //$NON-NLS-1$
                    this.handleException(userData, errorMsgText, e,
                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                } catch (Exception ee) {
                    PETrace.trace(2, "XRVPOOFF", "<!- ", ee, Exception.class, userData);
                }
            }
        }
        // The superclass activate always runs, even when the BPC steps were skipped or failed.
        super.systemLevelActivate(userData);
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "<-- ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "systemLevelActivate", TraceReturnVoid.INSTANCE);

    }

    /** Get the list of the CECs using this Bulk Power Assembly. 
     *  @return List - List of CECs powered by the frame being deactiavted. 
     *  */
    public List getAssociatedCECs() throws HException {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "getAssociatedCECs", TraceReturnVoid.INSTANCE);
        ArrayList cecList = new ArrayList();
        ArrayList seenMtms = new ArrayList();
        HashMap<Object, String> substArgMap = new HashMap<Object, String>();
        try {
            boolean done = false;
            GetFrameInfoReturn getFrameInfo = null;
            GetFrameInfoInputData frameInputData = null;

            if (this.bpc == null)
                this.initContext(userData);

            this.bpc = this.bpcContext.sideABpc;
            if (this.bpc == null)
                this.bpc = this.bpcContext.sideBBpc;
            if (this.bpc == null)
                throw new Exception("could not create connection to either BPC"); // $NON-NLS-1$

            // if this throws exception, then switch sides and try again
            while (!done) {
                frameInputData = new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA,
                        LocationFormatByte.CAGE_ID);
                try {
                    PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null, TraceFormat.SINGLE_LINE,
                            "getting frame info for side " + this.bpc.toString());
                    getFrameInfo = this.bpc.getFrameInfo(frameInputData);
                    done = true;
                } catch (Exception e) {
                    PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null, TraceFormat.SINGLE_LINE,
                            "caught exception, switching sides");
                    PETrace.petrace(userData, e);

                    // The side is compared by reference, so this switch happens only while bpc is
                    // still the side A object. Once on side B, a second failure ends the loop.
                    if (this.bpc == this.bpcContext.sideABpc) {
                        this.bpc = this.bpcContext.sideBBpc;
                        continue;
                    } else {
                        done = true;
                        throw e;
                    }
                }
            } // end while

            // getFrameInfo is non-null here, because the loop only exits normally after a
            // successful call.
            if (getFrameInfo.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                CageData[] cageDataArray = getFrameInfo.getReturnData().getCageInfo();
                for (int j = 0; j < cageDataArray.length; j++) {
                    if (cageDataArray[j] instanceof MtmsCageData) {
                        MtmsCageData cageData = (MtmsCageData)cageDataArray[j];
                        CageType cageType = cageData.getCageType();
                        Mtms mtms = null;
                        // Empty cages and cages that are neither empty nor CEC leave mtms null, so
                        // they are never added.
                        if ((cageType.isEmptyCage())) {
                            PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null,
                                    TraceFormat.SINGLE_LINE, "Cage [" + j + "]is empty");
                        } else if ((cageType.isCecCage())) {
                            mtms = cageData.getCageMtms();
                            PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null,
                                    TraceFormat.SINGLE_LINE, "found CEC Cage, mtms=[" + mtms + "]");
                        }

                        // if the CEC associated list does not already contain
                        // the mtms add it to the list
                        if (mtms != null && !seenMtms.contains(mtms)) {
                            PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null,
                                    TraceFormat.SINGLE_LINE, "Adding " + mtms + " to CEC List");
                            seenMtms.add(mtms);
                            cecList.add(cageData);
                        }
                    } else {
                        PETrace.trace(userData, 2, "XRVPOOFF", "-- ", null, TraceFormat.SINGLE_LINE,
                                "cageDataArray[" + j + "] is not an instance of MtmsCageData");
                    }
                }
            } else {
                substArgMap.put("returnCode", RVUtility.getString("_squadih." + getFrameInfo.getReturnCode().toString() + ".text")); //$NON-NLS-1$ //$NON-NLS-2$
                LocalizableText errMsgText = new LocalizableText(RVUtility.getString("_squadih.GetFrameInfoFailed.text", //$NON-NLS-1$
                        substArgMap));
                this.handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
            }
        } catch (Exception e) {
            PETrace.trace(2, "XRVPOOFF", "<!- ", e, Exception.class, userData);
            LocalizableText errorMsgText = new LocalizableText(RVUtility.getString("GetFrameInfoExceptionMsg.text")); //$NON-NLS-1$ 
            this.handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
        }
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "getAssociatedCECs", cecList);

        // A new list is built on every call; the cecList field is set only by
        // systemLevelDeactivate.
        return cecList;
    }

    /** Asks the operator to authorize the power off of the managed system, then shuts down <br>
     *  its partitions and powers it off unless the operator delays. <br>
     * 
     *  @param mtms - mtms machine type model and serial number to specify the managed system.<br>
     */
    public void powerOffManagedSystem(Mtms mtms) {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "powerOffManagedSystem", mtms);
        try {
            /*
             * Check to see if the cec is powererd off
             */
            if (!RVInterfaceUtils.isManagedSystemPoweredOff(userData, mtms)) {

                /*
                 * We will not continue until the operator has authorized the
                 * power off.
                 * 
                 * Display the 'You must allow the CEC to be powered off' panel
                 */
                PBAuthorizeSystemShutdown authSysShutdownPanelBean = new PBAuthorizeSystemShutdown(super.getFruLocationCode());
                authSysShutdownPanelBean.disablePreviousButton();
                authSysShutdownPanelBean = (PBAuthorizeSystemShutdown)DefaultFru.displayPanel(authSysShutdownPanelBean, userData);

                /*
                 * Did the operator give his authorization
                 */
                if (authSysShutdownPanelBean.isFirstRadioButtonSelected()) {
                    this.checkPartitions(userData, mtms);
                    if (!this.isDelayed(userData)) {
                        this.powerOffManagedSystem(userData, mtms);
                    }
                } else {
                    this.delayServiceAction();
                }
            }
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVPOOFT", "ePIBPAAutoPowerFru.powerOffManagedSystem caught exception " + e);
            try {
                // display 'Power down' panel with button to 'delay'
                TextAndRadiobuttonGroupDataBean bean = new PBCommonPowerExceptionBean(e);
                bean.disablePreviousButton();
                bean.setButtongroupSelection(new String[] { "RadioButton2" });
                bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
                this.processBean(bean, userData);
            } catch (Exception ee) {
                PETrace.petrace(userData, "XRVPOOFT", ee);
            }
        }
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "<-- ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "powerOffManagedSystem", TraceReturnVoid.INSTANCE);
    }

    /**
     * Asks the operator to shut down the active partitions of the managed system
     * unless the managed system is already powered off.
     */
    protected void checkPartitions(Map userData, Mtms mtms) throws HException {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "checkPartitions", mtms);
        TextAndRadiobuttonGroupDataBean bean = null;
        try {
            this.commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData, mtms);
            if (this.commonUtilities != null) {
                int cecState = this.commonUtilities.getCecStateData();
                // Partitions are checked only when the CEC state is neither 3 nor 17. State 3 is
                // also the powered-off state tested in powerOffManagedSystem.
                if (cecState != 3 && cecState != 17) {
                    PETrace.petrace(userData, "XRVPOOFT", "ePIBPAAutoPowerFru.checkPartitions checking partitions");
                    PartitionData[] partitions = this.commonUtilities.getActivePartitionData();
                    if (partitions != null && partitions.length > 0) {
                        if (!this.isDelayed(userData)) {
                            String cecName = this.commonUtilities.getUserDefinedName();
                            bean = new PBCommonVerifyPartitionDeactivate(cecName, partitions);
                            bean.disablePreviousButton();
                            bean = (TextAndRadiobuttonGroupDataBean)this.setCommonSubs(bean);
                            // The second radio button is preselected, and processBean treats the
                            // second button as delay.
                            bean.setButtongroupSelection(new String[] { "RadioButton2" });
                            bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
                            this.processPartitionBean(bean, userData);
                        }
                    }
                }
            }
        } catch (Exception seme) {
            Trace.trace("XRVPOOFT", "ePIBPAAutoPowerFru.checkPartitions caught exception " + seme);
            bean = new PBCommonPowerExceptionBean(seme);
            bean.disablePreviousButton();
            bean.setButtongroupSelection(new String[] { "RadioButton2" });
            bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
            this.processBean(bean, userData);
        }
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "<-- ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "checkPartitions", TraceReturnVoid.INSTANCE);
    }

    /** Power off the managed system after the operator confirms, and set the key lock <br>
     *  position to manual once it is powered off. <br>
     * 
     *  @param mtms - mtms machine type model and serial number to specify the managed system.<br>
     */
    protected void powerOffManagedSystem(Map userData, Mtms mtms) throws HException {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "powerOffManagedSystem", TraceReturnVoid.INSTANCE);
        TextAndRadiobuttonGroupDataBean bean = null;
        String sTitle = RVUtility.getString("_common.PowerOffManagedSystemMsg.title"); //$NON-NLS-1$
        String sText = RVUtility.getString("_common.PowerOffManagedSystemMsg.text"); //$NON-NLS-1$
        try {
            this.commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData, mtms);
            if (this.commonUtilities != null) {
                boolean done = false;

                PETrace.petrace(userData, "XRVPOOFT", "ePIBPAAutoPowerFru.powerOffManagedSystem checking power");
                int cecState = -1;
                // check to see if the Server has already been powered down
                cecState = this.commonUtilities.getCecStateData();
                // if it has not, then let's power down before we do anything
                // else
                while (cecState != 3 && !done) {

                    // display a panel to ask the user if they are ready to
                    // power down the frame
                    bean = new PBCommonPowerOffBean(cecState);
                    bean.disablePreviousButton();
                    bean.setButtongroupSelection(new String[] { "RadioButton2" });
                    bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
                    this.processBean(bean, userData);
                    if (!this.isDelayed(userData)) {
                        // before we start the deactivate of the FRU (BPA)
                        // display a wait panel
                        this.showBusyDialog(sTitle, sText, userData);
                        // powerOffManagedSystem returns the resulting CEC state. Any state other
                        // than 3 counts as a failed power off.
                        cecState = this.commonUtilities.powerOffManagedSystem(userData);
                        if (cecState != 3) {
                            // destroy busy dialog and
                            // display 'Power down' panel
                            this.destroyBusyDialog(userData);
                            bean = new PBCommonPowerOffErrorBean(cecState);
                            bean.disablePreviousButton();
                            bean.setButtongroupSelection(new String[] { "RadioButton2" });
                            bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
                            this.processBean(bean, userData);
                            // After an error panel the loop ends whether or not the user delayed,
                            // so there is no automatic retry of the power off.
                            done = true;
                        } else {
                            // destroy busy dialog then allow loop to continue
                            // and exit
                            this.destroyBusyDialog(userData);
                        }
                    } else {
                        done = true;
                    }
                } // endwhile
                // The key lock is set to manual only once the CEC reports state 3. setKeyLoc
                // records whether this succeeded so power on can restore normal.
                if (cecState == 3) {
                    try {
                        // The outcome is stored on this object, so a later power on of any CEC
                        // restores the key lock based on the last power off.
                        this.setKeyLoc = this.commonUtilities.setNextKeyLocPos(MANUAL);
                        if (this.setKeyLoc) {
                            CommonDataBean pb = new PBCommonSetOpStateBean();
                            pb.disablePreviousButton();
                            this.displayPanel(pb, userData);
                        }
                    } catch (Exception e) {
                        CommonDataBean pb = new PBCommonOpStateErrorBean();
                        pb.disablePreviousButton();
                        this.displayPanel(pb, userData);
                    }
                }
            }
        } catch (Exception seme) {
            PETrace.petrace(userData, "XRVPOOFT", "ePIBPAAutoPowerFru.powerOffManagedSystem caught exception " + seme);
            // display 'Power down' panel with button to 'delay'
            bean = new PBCommonPowerExceptionBean(seme);
            bean.disablePreviousButton();
            bean.setButtongroupSelection(new String[] { "RadioButton2" });
            bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
            this.processBean(bean, userData);
        }
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "<-- ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "powerOffManagedSystem", TraceReturnVoid.INSTANCE);
    }

    /**
     * power on the managed system, is designed to check the managed systems power state return and if it fails the
     * startup it will handle the return by displaying an error message and retry the startup
     */
    protected void powerOnManagedSystem(Map userData, Mtms mtms) throws HException {
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "--> ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "powerOnManagedSystem", TraceReturnVoid.INSTANCE);
        TextOnlyDataBean bean = null;
        String sTitle = RVUtility.getString("_common.PowerOnManagedSystemMsg.title"); //$NON-NLS-1$
        String sText = RVUtility.getString("_common.PowerOnManagedSystemMsg.text"); //$NON-NLS-1$
        try {
            this.commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData, mtms);
            // A delayed action skips power on entirely. A CEC without an FSP connection throws
            // ActivateException, which is then caught below and shown as an exception panel.
            if (this.commonUtilities != null && !this.isDelayed(userData)) {
                if (this.commonUtilities.fspConnected()) {
                    boolean done = false;

                    int cecState = this.commonUtilities.getCecStateData();
                    // States 8, 1 and 17 are treated as powered on, or as not needing power on.
                    // Any other state enters the prompt loop.
                    while (!(cecState == 8 || cecState == 1 || cecState == 17)
                            && !done) {
                        // The key lock is reset to normal on every pass of the loop while
                        // setKeyLoc is true, because the flag is never cleared here.
                        if (this.setKeyLoc) {
                            try {
                                this.commonUtilities.setNextKeyLocPos(NORMAL);
                                CommonDataBean pb = new PBCommonResetOpStateBean();
                                pb.disablePreviousButton();
                                this.displayPanel(pb, userData);
                            } catch (Exception e) {
                                CommonDataBean pb = new PBCommonOpStateErrorBean();
                                pb.disablePreviousButton();
                                this.displayPanel(pb, userData);
                            }
                        }
                        bean = new PBCommonPowerOnBean(cecState);
                        bean.disablePreviousButton();
                        ((TextAnd3RadiobuttonGroupDataBean)bean)
                                .setButtongroupSelection(new String[] { "RadioButton3" });
                        bean = (TextOnlyDataBean)this.displayPanel(bean, userData);
                        this.processBean(bean, userData);
                        if (!this.isDelayed(userData)) {
                            // Only the first button starts the power on. Any other choice that is
                            // not a delay ends the loop without powering on.
                            if (((TextAnd3RadiobuttonGroupDataBean)bean).isFirstRadioButtonSelected()) {
                                // before we start the power up of the system
                                // display a wait panel
                                this.showBusyDialog(sTitle, sText, userData);
                                cecState = this.commonUtilities.powerOnManagedSystem(userData);
                                this.destroyBusyDialog(userData);
                                if (!(cecState == 8 || cecState == 1 || cecState == 17)) {

                                    // display 'Power down' panel
                                    bean = new PBCommonPowerOnErrorBean(cecState);
                                    bean.disablePreviousButton();
                                    ((TextAndRadiobuttonGroupDataBean)bean)
                                            .setButtongroupSelection(new String[] { "RadioButton2" });
                                    bean = (TextOnlyDataBean)this.displayPanel(bean, userData);
                                    this.processBean(bean, userData);
                                    // After a failed power on the loop repeats unless the user
                                    // delayed, so the operator can retry from the power on panel.
                                    if (this.isDelayed(userData)) {
                                        done = true;
                                    }
                                } else {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } // endwhile
                } else {
                    // mtms is dereferenced here, so a null MTMS would throw NullPointerException
                    // instead; either way the catch below handles it.
                    throw new ActivateException("Could not connect to managed system at " + mtms.format()); //$NON-NLS-1$
                }
            }
        } catch (Exception seme) {
            bean = new PBCommonPowerExceptionBean(seme);
            // disable the previous button on the error panel
            bean.disablePreviousButton();
            ((TextAndRadiobuttonGroupDataBean)bean).setButtongroupSelection(new String[] { "RadioButton2" });
            bean = (TextAndRadiobuttonGroupDataBean)this.displayPanel(bean, userData);
            this.processBean(bean, userData);
        }
        PETrace.traceMethod(userData, 1, "XRVPOOFT", "<-- ", TraceFormat.SINGLE_LINE,
                "ePIBPAAutoPowerFru", "powerOnManagedSystem", TraceReturnVoid.INSTANCE);
    }

    /**
    * process the users selection on the partition panel held in the bean variable and,
    * unless delayed, shut down the active partitions
    * @param bean - the panel bean returned by the user interface
    * @param userData - contains a reference to the wsui userData object that is used to pass <br>
    *             necessary information through the user interface. <br>
    */
    private void processPartitionBean(TextOnlyDataBean bean, Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, "XRVPOOFT", "-> ePIBPAAutoPowerFru.processPartitionBean");
        String sTitle = "Shutdown Partitions";
        String sText = "Please wait while Partitions are shut down...";
        // The panel's choice is applied first, so a delay on the partition panel skips the
        // shutdown below.
        if (bean instanceof TextAnd3RadiobuttonGroupDataBean) {
            this.process3ButtonBean(bean, userData);
        } else {
            this.process2ButtonBean(bean, userData);
        }
        // if the user did not delay then let's go shutdown some partitions.
        try {
            // The per-CEC interface set by checkPartitions is reused; the default interface is
            // fetched only when none is set.
            if (this.commonUtilities == null)
                this.commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            if (!this.isDelayed(userData)) {
                PartitionData[] partitions = this.commonUtilities.getActivePartitionData();
                if (partitions != null && partitions.length > 0) {
                    TextOnlyDataBean aBean = null;
                    // Display Verify System stop
                    aBean = new PBCommonVerifySystemStopBean();
                    aBean.disablePreviousButton();
                    aBean = (TextOnlyDataBean)this.displayPanel(aBean, userData);
                    this.processBean(aBean, userData);

                    // The verify panel gives a second chance to delay before the partitions are
                    // shut down.
                    if (!this.isDelayed(userData)) {
                        this.showBusyDialog(sTitle, sText, userData);
                        try {
                            this.commonUtilities.shutdownPartitions();
                        } finally {
                            this.destroyBusyDialog(userData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVPOOFT", "<- ePIBPAAutoPowerFru.processPartitionBean caught exception");
            PETrace.petrace(userData, e);
            throw new ServiceableElementException(e);
        }
        PETrace.petrace(userData, "XRVPOOFT", "<- ePIBPAAutoPowerFru.processPartitionBean");
    }

    /**
     * process the users data from the panel held in the bean variable
     * @param bean - the panel bean returned by the user interface
     * @param userData - contains a reference to the wsui userData object that is used to pass <br>
     *             necessary information through the user interface. <br>
     */
    private void processBean(TextOnlyDataBean bean, Map userData) throws ServiceableElementException {
        if (bean instanceof TextAnd3RadiobuttonGroupDataBean) {
            this.process3ButtonBean(bean, userData);
        } else {
            this.process2ButtonBean(bean, userData);
        }
    }

    /**
     * mark the service action as delayed if the second button of the panel held in the bean variable was selected
     * @param bean - the panel bean returned by the user interface
     * @param userData - contains a reference to the wsui userData object that is used to pass <br>
     *             necessary information through the user interface. <br>
     */
    private void process2ButtonBean(TextOnlyDataBean bean, Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, "XRVPOOFT", "-> ePIBPAAutoPowerFru.process2ButtonBean");
        // The bean must be a TextAndRadiobuttonGroupDataBean, otherwise the cast throws
        // ClassCastException.
        if (((TextAndRadiobuttonGroupDataBean)bean).isSecondRadioButtonSelected()) {
            try {
                // Both the user selection and the overall status are set to DELAY. isDelayed
                // checks then stop the later steps.
                Context context = (Context)userData.get("STS_CONTEXT"); // $NON-NLS-1$
                // set OVERALL_STATUS to DELAY
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            } catch (Exception e) {
                PETrace.petrace(userData, "XRVPOOFT",
                        "<-! PIePIBPAAutoPowerFru.process2ButtonBean exception caught setting OVERALL_STATUS to DELAY");
                PETrace.petrace(userData, "XRVPOOFT", e);
                // A missing STS_CONTEXT or variable becomes a ServiceableElementException, so the
                // delay is never silently lost.
                throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
            }
        }
        PETrace.petrace(userData, "XRVPOOFT", "<- ePIBPAAutoPowerFru.process2ButtonBean");
    }

    /**
    * mark the service action as delayed if the third button of the panel held in the bean variable was selected
    * @param bean - the panel bean returned by the user interface
    * @param userData - contains a reference to the wsui userData object that is used to pass <br>
    *             necessary information through the user interface. <br>
    */
    private void process3ButtonBean(TextOnlyDataBean bean, Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, "XRVPOOFT", "-> ePIBPAAutoPowerFru.process3ButtonBean");
        // For three-button panels the third button is the delay choice, not the second.
        if (((TextAnd3RadiobuttonGroupDataBean)bean).isThirdRadioButtonSelected()) {
            try {
                Context context = (Context)userData.get("STS_CONTEXT"); // $NON-NLS-1$
                // set OVERALL_STATUS to DELAY
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            } catch (Exception e) {
                PETrace.petrace(userData, "XRVPOOFT",
                        "<-! PIePIBPAAutoPowerFru.process3ButtonBean exception caught setting OVERALL_STATUS to DELAY");
                PETrace.petrace(userData, "XRVPOOFT", e);
                throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
            }
        }
        PETrace.petrace(userData, "XRVPOOFT", "<- ePIBPAAutoPowerFru.process3ButtonBean");
    }

 
    /** 
	 * getBulkPowerControllerInterface -- 
	 * 
	 * Get an interface handle to the bulk power controller without a specific MTMS or side.
	 * 
	 * @param userData - - contains a reference to the wsui userData object that is used to pass <br>
     *             necessary information through the user interface. <br>
	 * 
	 * @return BulkPowerControllerInterface -- may return null if the attempt fails!
	 */
	public BulkPowerController getBulkPowerControllerInterface(Map userData)
	{
		// Passing a null MTMS means that, if no interface exists yet for the side, creation throws
		// inside createBulkPowerControllerInterface on mtms.format. The exception is swallowed, so
		// the result is null.
		return(this.getBulkPowerControllerInterface(null, null));
	}
	
	/** 
	 * getBulkPowerControllerInterface -- 
	 * 
	 * Get an interface handle to the bulk power controller of the given side. An existing interface
	 * is reused, otherwise a new one is created and kept in the BPC context so subsequent code
	 * can use it.
	 * 
	 * @param mtms - MTMS for the CEC
	 * 
	 * @param side - Determine op panel A? or B?
	 * 
	 * @return BulkPowerControllerInterface -- may return null if the attempt fails!
	 */
	public BulkPowerController getBulkPowerControllerInterface(Mtms mtms, BpaSide side)
	{
		BulkPowerController newInterface = null;
        PETrace.petrace(userData, "XRVPOOFT", "-> ePIBPAAutoPowerFru.getBulkPowerControllerInterface(mtms=" + mtms + ", side=" + side + ")");

		// The context side is set only while it is still unknown, so the side given by the first
		// call is kept and later calls never change it.
		if(this.bpcContext.side == BpaSide.BPA_CAGE_SIDE_UNKNOWN)
			this.bpcContext.side = side;

		// Any side other than A, including unknown, falls through to the side B branch.
		if(side == BpaSide.BPA_CAGE_SIDE_A)
		{
			if(this.bpcContext.sideABpc != null)
			{
		        Trace.trace("XRVPOOFT", "-- return existing BPC interface for side A");
				newInterface = this.bpcContext.sideABpc;
			}
			else
			{
				// Create the interface only if it doesn't exist already
				try
				{
			        Trace.trace("XRVPOOFT", "-- create BPC interface for side A");
					newInterface = createBulkPowerControllerInterface(mtms, side);
					this.bpcContext.sideABpc = newInterface;
				}
				catch(Exception e) { } // don't complain
			}
		}
		else
		{
			if(this.bpcContext.sideBBpc != null)
			{
		        Trace.trace("XRVPOOFT", "-- return existing BPC interface for side B");
				newInterface = this.bpcContext.sideBBpc;
			}
			else
			{
				// Create the interface only if it doesn't exist already
				try
				{
			        Trace.trace("XRVPOOFT", "-- create BPC interface for side B");
					newInterface = createBulkPowerControllerInterface(mtms, side);
					this.bpcContext.sideBBpc = newInterface;
				}
				catch(Exception e) { } // don't complain
			}
		}
		
        PETrace.petrace(userData, "XRVPOOFT", "<-- ePIBPAAutoPowerFru.getBulkPowerControllerInterface(" + newInterface + ")");
		
		return(newInterface);
	}

  
    /** 
	 * createBulkPowerControllerInterface -- 
	 * 
	 * Create the interface to the bulk power controller of the given side
	 * 
	 * @param mtms - 
	 * 
	 * @param side - which controller Side A? or B?
	 * 
	 * @return BulkPowerControllerInterface - 
	 * 
	 * @throws ServiceInterfaceCreationException -- Could not create the interface handle
	 */
	public BulkPowerController createBulkPowerControllerInterface(Mtms mtms, BpaSide side) throws ServiceInterfaceCreationException
	{
		BulkPowerController interfaceObject = null;

        PETrace.petrace(userData, "XRVPOOFT", "--> ePIBPAAutoPowerFru.createBulkPowerControllerInterface(mtms=" + mtms + ", side=" + side + ")");

		// The MTMS is formatted as type.model.serial and given a leading "U" when it lacks one.
		// For example, type 9119, model FHA and serial 0123456 yield "U9119.FHA.0123456", which
		// then gets "-P1" or "-P2" appended.
		String locationCode = mtms.format("{0}.{1}.{2}");
		if(!locationCode.startsWith("U"))
			locationCode = "U" + locationCode;
		
		// On the IH system the plug positions are swapped against other systems: side A maps to
		// -P2 and side B to -P1, so changing this test moves every BPC call to the other
		// controller.
		if(isP7IhSystem(userData, isP7System(userData)))
		{			
			// -P2 for BPA A
			// -P1 for BPA B
			//
			if (side.equals(BpaSide.BPA_CAGE_SIDE_A)) 
			{
				locationCode = locationCode + "-P2";  // $NON-NLS-1	
					
			}
			else
			{
				locationCode = locationCode + "-P1";  // $NON-NLS-1
			}
		}
		else
		{	
			// -P1 for BPA A
			// -P2 for BPA B
			//
			if (side.equals(BpaSide.BPA_CAGE_SIDE_A)) 
			{
				locationCode = locationCode + "-P1";  // $NON-NLS-1	
					
			}
			else
			{
				locationCode = locationCode + "-P2";  // $NON-NLS-1
			}
		}
		
		try
		{
			ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
	        Trace.trace("XRVPOOFT", "-- createBulkPowerControllerInterface calling createBpcInterfaceForLocation");
			interfaceObject = svcInterfaceObjFactory.createBpcInterfaceForLocation(LocationCode.parse(locationCode));
	        Trace.trace("XRVPOOFT", "-- createBulkPowerControllerInterface called createBpcInterfaceForLocation");

		}
		catch(Exception e)
		{
	        PETrace.petrace(userData, "XRVPOOFT", "-- createBulkPowerControllerInterface caught exception");
	        PETrace.petrace(userData, "XRVPOOFT", e);
			// Any failure is wrapped so callers see a single exception type;
			// getBulkPowerControllerInterface swallows it and leaves the side's interface null.
			throw(new ServiceInterfaceCreationException(e));
		}		

        PETrace.petrace(userData, "XRVPOOFT", "<-- PIBPAAutoPowerFru.createBulkPowerControllerInterface(" + interfaceObject + ")");

		return (interfaceObject);
	}


    
    /**
     * init the side specific context data we will need to proceed with service ( mtms, side A and side B BPC interfaces )
	 */
	public void initContext(Map userData) throws ServiceableElementException
	{
        PETrace.petrace(userData, "XRVPOOFT", "--> ePIBPAAutoPowerFru.initContext");
        // Get The BPM from the location code of the failed BPA
        Mtms mtms = null;
        String locationCode = null;

        this.commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
        // Get Managed System Data
        String managedSystemType = (String)this.getProperty("MANAGED_SYSTEM_TYPE"); // $NON-NLS-1$
        String managedSystemModel = (String)this.getProperty("MANAGED_SYSTEM_MODEL"); // $NON-NLS-1$
        String managedSystemSerial = (String)this.getProperty("MANAGED_SYSTEM_SERIAL"); // $NON-NLS-1$

        // For a managed system that is not a BPA, the BPA location is looked up from the CEC's FRU
        // location. Otherwise it is taken from the power domain of the faulted BPA itself.
        if (!this.commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)) {
            // Get the BPM/BPA location code from the device
            locationCode = this.commonUtilities.getBPAForSpecifiedCEC(userData, this.getFruLocationCode(), managedSystemType,
                    managedSystemModel, managedSystemSerial);
        } else {
            // Get the BPM/BPA location code from the faulted BPA device
            locationCode = super.getPowerDomainFromLocationCode();
        }
        PETrace.petrace(userData, "XRVPOOFT", "-- ePIBPAAutoPowerFru.initContext location code =[" + locationCode + "]");

        try {
            LocationCode lc = LocationCode.parse(locationCode);
	        // The MTMS string is built as type-model*serial from the parsed location code, which
	        // is the form Mtms.parse is given here.
	        mtms = Mtms.parse(lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber()); // $NON-NLS-1$ //$NON-NLS-2$
            this.bpcContext.mtms = mtms;
            PETrace.petrace(userData, "XRVPOOFT", "-- ePIBPAAutoPowerFru.initContext mtms =[" + mtms + "]");

	        // Set each side
			try
	    	{
				this.bpcContext.sideABpc = this.getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_A);
		        PETrace.petrace(userData, "XRVPOOFT", "-- initContext bpcContext.sideABpc=" + this.bpcContext.sideABpc);
				
		    }
		    catch(Exception e)
		    {
		        PETrace.petrace(userData, "XRVPOOFT", "!- initContext caught exception trying to initialize a connection to the side A BPC");
		        PETrace.petrace(userData, e);
		    }
			
	        try
	    	{
	            this.bpcContext.sideBBpc =  this.getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_B);
	            PETrace.petrace(userData, "XRVPOOFT", "-- initContext bpcContext.sideBBpc=" + this.bpcContext.sideBBpc);
	    	}
	    	catch(Exception e)
	    	{
	            PETrace.petrace(userData, "XRVPOOFT", "!- initContext caught exception trying to initialize a connection to the side B BPC");
	            PETrace.petrace(userData, e);
	    	}
		
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVPOOFT", "!- initContext caught exception ");
            PETrace.petrace(userData, e);
        }

        PETrace.petrace(userData, "XRVPOOFT", "<-- ePIBPAAutoPowerFru.initContext");

    }  
    


	public String getReturnCodeString(BpcCommandReturnCode rc)
	{
		// Only the low byte of each code is shown, in hex; a value of 0x1A3 prints as "a3", so
		// higher bits never appear in the string.
		String primaryReturnCode = "primary: " + Integer.toHexString(rc.getReturnCodeValue() & 0xFF);  // $NON-NLS-1
		String secondaryReturnCode = "";  // $NON-NLS-1$
		if(rc.hasSecondaryReturnCode())
			secondaryReturnCode = " secondary: " + Integer.toHexString(rc.getSecondaryReturnCodeValue() & 0xFF);  // $NON-NLS-1$
		
		return(primaryReturnCode + secondaryReturnCode);
	}

	
	/** Nested class to encapsulate the BPC related attributes into one object */
	public class BpcContext
	{
		public Mtms mtms = null;
		/**
		 * The side starts as unknown and is fixed by the first getBulkPowerControllerInterface
		 * call.
		 */
		public BpaSide side = BpaSide.BPA_CAGE_SIDE_UNKNOWN;
		/**
		 * The two interfaces are cached per FRU object, so later calls reuse them instead of
		 * reconnecting.
		 */
		public BulkPowerController sideABpc = null;
		public BulkPowerController sideBBpc = null;

		public HardwareServerConnection hwsConnection = null;
	
    	public String fdtLocationCode = null;
    	
    	// Additional values for passing between commands
    	public CageId fdtCageId = null;
    	public FruId fdtFruId = null;		
    	
    	public CageId mwuCageId = null;
    	public FruId mwuFruId = null;		
    	
    }
	
	// Returns true when the location code ends with "-A1", "-A2", "-A3" or "-A4",
	// which on an IH system may be a BPA fan as well as a BPF.
	protected boolean isP7IhBpf(Map userData)
	{
        PETrace.petrace(userData, "XRVPOOFT", "-> ePIBPAAutoPowerFru.isP7IhBpf");

        String locationCode = (String)this.getProperties().get("LOCATION");
		
		boolean isP7IH = false;
		boolean isP7IhFan = false;

        PETrace.petrace(userData, "XRVPOOFT", "-- isP7IhBpf: locationCode is: " + locationCode);

  	    try 
  	    {
  	    	isP7IH = isP7IhSystem(userData, isP7System(userData));
  	    	
  	    	// Any location ending in -A1 through -A4 is reported as true, whether or not the
  	    	// system is IH. isP7IH is computed but does not affect the result.
  	    	if( locationCode.endsWith("-A1") ||    // {maybe a BPF or maybe a FAN...we can't really tell!}
  	    		locationCode.endsWith("-A2") ||    // {maybe a BPF or maybe a FAN...we can't really tell!}
  	        	locationCode.endsWith("-A3") ||    // {maybe a BPF or maybe a FAN...we can't really tell!}
  	            locationCode.endsWith("-A4"))      // {maybe a BPF or maybe a FAN...we can't really tell!}
  	    	{	    		
  	            PETrace.petrace(userData, "XRVPOOFT", "-- isP7IhBpf: locationCode ends with '-A1', '-A2', '-A3', or '-A4'.  This is a BPA Fan.");
  	            isP7IhFan = true;
  	    	}     	
  	    }
  	    catch (Exception e) {
 	        PETrace.petrace(userData, "XRVPOOFT", "<- ePIBPAAutoPowerFru.isP7IhBpf caught exception");
 	        PETrace.petrace(userData, e);
  	    }
  	    
        PETrace.petrace(userData, "XRVPOOFT", "<- ePIBPAAutoPowerFru.isP7IhBpf returns: " + isP7IhFan);

  	    return isP7IhFan;
	}
}
