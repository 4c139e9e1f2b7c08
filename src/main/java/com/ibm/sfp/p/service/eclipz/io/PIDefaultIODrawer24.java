/*
 * Powers an IO drawer off and on through a bulk power controller (BPC) for the FRU that extends
 * this class. initContext must run first: it resolves the BPA location for the managed system,
 * then fills the shared IOContext with side A and side B BPC interfaces, creating and caching each
 * one. getAssociatedIODrawers asks whichever BPC is present for all cages of its BPA and keeps the
 * IO-drawer entries. powerOffDrawer and powerOnDrawer each match the FRU's LOCATION MTMS against
 * that list, then send a deactivate or activate command for the matched cage. The cageData and
 * cageId fields carry the matched drawer from one call to the next.
 */
package com.ibm.sfp.p.service.eclipz.io;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentIOBackPlane;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MtmsCageData;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for IO drawer FRUs. One instance owns one IOContext, and the cage found by its
 * most recent drawer search.
 */
public abstract class PIDefaultIODrawer24 extends DefaultFru implements
        PIIODrawerResidentIOBackPlane {

    /**
     * Context holding the BPC connections for the IO drawer
     */
    protected class IOContext {
        /**
         * MTMS for the target CEC
         */
        public Mtms mtms = null;

        /**
         * the BPA side of the Bulk Power Controller
         */
        public BpaSide side = BpaSide.BPA_CAGE_SIDE_UNKNOWN;

        /**
         * The Bulk Power Controller for Side A
         */
        public BulkPowerController sideABpc = null;

        /**
         * The Bulk Power Controller for Side B
         */
        public BulkPowerController sideBBpc = null;

        /**
         * The Hardware Server Connection
         */
        public HardwareServerConnection hwsConnection = null;

        /**
         * A handle to an instance of the Common Utilities interface
         */
        public RVCommonUtilities commonUtilities = null;
    }

    /**
     * The handle to the IO context
     */
    protected IOContext ioContext = new IOContext();

    static final long serialVersionUID = -2097615340389932075L;

    /**
     * Cage Id for the target CEC
     */
    CageId cageId = null;
    
    /**
     * Cage data for the target CEC
     */
    MtmsCageData cageData = null;

    /**
     * Deactivates the drawer whose MTMS matches this FRU's LOCATION property. It needs at least
     * one BPC in ioContext, so initContext must have run. Whatever fails inside is rethrown as
     * ServiceableElementException.
     */
    protected void powerOffDrawer(Map userData)
            throws ServiceableElementException {

        final String METHOD_NAME = "powerOffDrawer";
        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "--> ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME,
                TraceReturnVoid.INSTANCE);

        // Every exception in this block is wrapped by the catch below. That includes the "IO
        // Drawer not found" exception, which therefore arrives wrapped inside a second
        // ServiceableElementException.
        try {
            // Get the location code for the FRU
            String fruLocationCode = (String) getProperties().get(
                    "LOCATION");
            // Only the MTMS part of the location code is used to pick the drawer from the BPA's
            // cage list.
            LocationCode locationCode = LocationCode.parse(fruLocationCode);
            Mtms mtms = locationCode.getMtms();

            PETrace.petrace(userData, "XRVFRUNT", "-- "
                    + "PIDefaultIODrawer" + "." + METHOD_NAME + " mtms=" + mtms);

            // Find all of the CECs associated with the BPA
            List ioDrawers = getAssociatedIODrawers();

            // Find the specified IO drawer in the list
            boolean found = false;
            Iterator it = ioDrawers.iterator();
            // The loop writes the cageData field on every pass, not a local. After a match the
            // field holds the matched entry. With no match it holds the last entry examined, and
            // the throw below follows. An empty list leaves the field unchanged.
            while (it.hasNext() && !found) {
                cageData = (MtmsCageData) it.next();
                PETrace.petrace(userData, "XRVFRUNT", "-- "
                        + "PIDefaultIODrawer" + "." + METHOD_NAME
                        + " checking cageData mtms " + cageData.getCageMtms()
                        + " against " + mtms);
                if (mtms.equals(cageData.getCageMtms())) {
                    found = true; // exit the loop when we find the IO drawer
                }
            }

            // With no matching drawer, nothing is sent to the BPC.
            if (!found) {
                PETrace.petrace(userData, "XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
                        + METHOD_NAME
                        + " did not find the IO drawer cage data");
                throw new ServiceableElementException(
                        "IO Drawer not found");
            } else {
                PETrace.petrace(userData, "XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
                        + METHOD_NAME + " found the IO drawer cage data");
            }

            // Use any BPC connection
            BulkPowerController bpc = null;
            // Side A is preferred. Side B is used only when side A is null, and it is not checked
            // for null here.
            if (ioContext.sideABpc != null) {
                bpc = ioContext.sideABpc;
            } else {
                bpc = ioContext.sideBBpc;
            }

            // This map supplies the "returnCode" substitution to the failure message template.
            HashMap<Object, String> substArgMap = new HashMap<Object, String>();

            // Power off the IO drawer
            cageId = cageData.getCageId();
            // The cageId is stored in the field so that a later powerOnDrawer can target the same
            // cage when its own search finds nothing.
            DeactivateFruInputData deactivateFruData = new DeactivateFruInputData(
                    cageId, FruId.FRU_ID_01);

            // The busy dialog is raised before the blocking BPC call. It takes getUserData()
            // rather than the userData parameter.
            showBusyDialog("Deactivate IO Drawer", "Deactivating the IO Drawer " + cageData.getCageMtms(), getUserData());
            DeactivateFruReturn deactivateReturn = bpc
                    .deactivateFru(deactivateFruData);
            PETrace.petrace(userData, "XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
                    + METHOD_NAME + " deactivate return code ="
                    + deactivateReturn.getReturnCode());
            // Any return code other than COMMAND_SUCCESSFUL builds a message. The code's own text
            // is looked up as "_squadih." + code + ".text" and inserted into the
            // DeactivateFRUFailed template.
            if (!deactivateReturn.getReturnCode().equals(
                    BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                // Command did not complete successfully; inform the customer
                substArgMap.put("returnCode", RVUtility2
                        .getString("_squadih."
                                + deactivateReturn.getReturnCode().toString()
                                + ".text"));

                LocalizableText errMsgText = new LocalizableText(RVUtility2
                        .getString("_squadih.DeactivateFRUFailed.text",
                                substArgMap));

                // handleError is offered DELAY as its only recovery option. Whether it returns or
                // throws decides whether the exit trace below runs.
                handleError(userData, errMsgText,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
            }
        } catch (Exception e) {
            // Checked and runtime failures alike reach the caller as ServiceableElementException.
            throw new ServiceableElementException(e);
        }

        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "<-- ", TraceFormat.MULTI_LINE, "PIDefaultIODrawer", METHOD_NAME,
                TraceReturnVoid.INSTANCE);
    }
    
    /**
     * Activates the drawer matching this FRU's LOCATION MTMS, using the same BPC selection and
     * error handling as powerOffDrawer.
     */
    protected void powerOnDrawer(Map userData)
    throws ServiceableElementException {

final String METHOD_NAME = "powerOnDrawer";
PETrace.traceMethod(userData, 1, "XRVFRUNT",
        "--> ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME,
        TraceReturnVoid.INSTANCE);

try {
    // Get the location code for the FRU
    String fruLocationCode = (String) getProperties().get(
            "LOCATION");
    LocationCode locationCode = LocationCode.parse(fruLocationCode);
    Mtms mtms = locationCode.getMtms();

    PETrace.petrace(userData, "XRVFRUNT", "-- "
            + "PIDefaultIODrawer" + "." + METHOD_NAME + " mtms=" + mtms);

    // Find all of the CECs associated with the BPA
    List ioDrawers = getAssociatedIODrawers();

    // Find the specified IO drawer in the list
    boolean found = false;
    // The search uses a local rather than the field. This way the cageData and cageId fields
    // change only when a match is found.
    MtmsCageData actCageData = null;
    Iterator it = ioDrawers.iterator();
    while (it.hasNext() && !found) {
        actCageData = (MtmsCageData) it.next();
        PETrace.petrace(userData, "XRVFRUNT", "-- "
                + "PIDefaultIODrawer" + "." + METHOD_NAME
                + " checking cageData mtms " + actCageData.getCageMtms()
                + " against " + mtms);
        if (mtms.equals(actCageData.getCageMtms())) {
            found = true; // exit the loop when we find the IO drawer
        }
    }

    // With no match, cageData and cageId keep what an earlier call stored, such as the cage
    // powerOffDrawer deactivated. The activate command below then targets that cage.
    if (found) {
        PETrace.petrace(userData, "XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
                + METHOD_NAME + " found the IO drawer cage data");
        cageData = actCageData;
        cageId = cageData.getCageId();
    }

    // Use any BPC connection
    BulkPowerController bpc = null;
    // Side A is preferred, as in powerOffDrawer. Side B is taken whenever side A is null.
    if (ioContext.sideABpc != null) {
        bpc = ioContext.sideABpc;
    } else {
        bpc = ioContext.sideBBpc;
    }

    HashMap<Object, String> substArgMap = new HashMap<Object, String>();

    // Power on the IO drawer
    ActivateFruInputData activateFruData = new ActivateFruInputData(
            cageId, FruId.FRU_ID_01);

    // The busy dialog's message reads the MTMS from the cageData field, whether it was just
    // matched or left over from an earlier call.
    showBusyDialog("Activate IO Drawer", "Activating the IO Drawer " + cageData.getCageMtms(), getUserData());
    ActivateFruReturn activateReturn = bpc
            .activateFru(activateFruData);
    PETrace.petrace(userData, "XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
            + METHOD_NAME + " activate return code ="
            + activateReturn.getReturnCode());
    // A non-success code is turned into a localized message and handed to handleError with the
    // DELAY option, the same way as the deactivate path.
    if (!activateReturn.getReturnCode().equals(
            BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
        // Command did not complete successfully; inform the customer
        substArgMap.put("returnCode", RVUtility2
                .getString("_squadih."
                        + activateReturn.getReturnCode().toString()
                        + ".text"));

        LocalizableText errMsgText = new LocalizableText(RVUtility2
                .getString("_squadih.DeactivateFRUFailed.text",
                        substArgMap));

        handleError(userData, errMsgText,
                new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
    }
} catch (Exception e) {
    // Any failure, including a null BPC or missing cage data, leaves as
    // ServiceableElementException.
    throw new ServiceableElementException(e);
}

PETrace.traceMethod(userData, 1, "XRVFRUNT",
        "<-- ", TraceFormat.MULTI_LINE, "PIDefaultIODrawer", METHOD_NAME,
        TraceReturnVoid.INSTANCE);
}

    /**
     * Return a list of IO drawers. Each IO drawer is a
     * MtmsCageData object.
     * 
     * @return List of IO drawers
     */
    public List getAssociatedIODrawers() throws HException {

        // Issues one getFrameInfo command and returns the MtmsCageData entries that describe IO
        // drawers. The userData used for tracing and error handling here is not a parameter. When
        // a failure is handled and the handler returns, the list comes back empty.
        final String METHOD_NAME = "getAssociatedIODrawers";
        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "--> ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME,
                TraceReturnVoid.INSTANCE);

        // Despite its name, the list holds MtmsCageData objects, one for each IO drawer cage that
        // is kept.
        ArrayList cecList = new ArrayList();

        HashMap<Object, String> substArgMap = new HashMap<Object, String>();

        try {
            GetFrameInfoReturn getFrameInfo = null;
            // Side A is tried first, then side B. With neither present, the thrown Exception goes
            // to the outer catch and is reported through handleException.
            BulkPowerController bpc = ioContext.sideABpc;

            if (bpc == null) {
                bpc = ioContext.sideBBpc;
                if (bpc == null) {
                    // There is no connection; signal failure
                    PETrace.petrace(userData, "XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
                            + METHOD_NAME
                            + " no connection to either BPC side");
                    throw new Exception("No connection to Side A or Side B BPC");
                }
            }

            // The request asks for every cage on the target BPA, with locations reported as cage
            // IDs.
            GetFrameInfoInputData frameInputData = new GetFrameInfoInputData(
                    GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA,
                    LocationFormatByte.CAGE_ID);

            // The inner catch only traces the exception. It then rethrows, so the outer catch does
            // the reporting.
            try {
                getFrameInfo = bpc.getFrameInfo(frameInputData);
            } catch (Exception e) {
                PETrace.petrace(userData, "XRVFRUNT", "!- bpc.getFrameInfo threw exception " + e);
                throw e;
            }

            PETrace.petrace(userData, "XRVFRUNT", "<- " + "PIDefaultIODrawer" + "."
                    + METHOD_NAME + " getFrameInfo rc= "
                    + getFrameInfo.getReturnCode());
            if (getFrameInfo.getReturnCode().equals(
                    BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                // The command completed successfully; analyze the return data

                CageData cageDataArray[] = getFrameInfo.getReturnData()
                        .getCageInfo();

                // transfer only the unique values to the list

                for (int j = 0; j < cageDataArray.length; j++) {
                    // Entries of any other CageData type carry no MTMS to match on, so they are
                    // skipped.
                    if (!(cageDataArray[j] instanceof MtmsCageData)) {
                        PETrace.trace(userData, 2,
                                "XRVFRUNF", "-- ",
                                null, TraceFormat.SINGLE_LINE, "cageDataArray["
                                        + j + "] is not an instance of MtmsCageData");
                        continue;
                    }
                    
                    MtmsCageData cageData = (MtmsCageData) cageDataArray[j];
                    CageType cageType = cageData.getCageType();
                    Mtms mtms = null;

                    // Only IO drawer cages set mtms. Empty cages and all other cage types leave it
                    // null, so the check below never adds them.
                    if (cageType.isEmptyCage()) {
                        PETrace.trace(userData, 2,
                                "XRVFRUNF", "-- ",
                                null, TraceFormat.SINGLE_LINE, "Cage ["
                                        + j + "]is empty");
                    } else if (cageType.isIODrawer()) {
                        mtms = cageData.getCageMtms();
                        PETrace.trace(userData, 2,
                                "XRVFRUNF", "-- ",
                                null, TraceFormat.SINGLE_LINE, "found IO Cage, mtms=[" + mtms + "]");
                    }
                    
                    if ((null != mtms) && !cecList.contains(mtms)) {
                        PETrace.trace(userData, 2,
                                "XRVFRUNF", "-- ",
                                null, TraceFormat.SINGLE_LINE, "Adding " + mtms + " to IO Drawer List");
                        cecList.add(cageData);
                    }
                }
            } else {
                // On a failed command, the return code's localized text fills the "returnCode"
                // slot of the GetFrameInfoFailed message.
                substArgMap.put("returnCode", RVUtility2
                        .getString("_squadih."
                                + getFrameInfo.getReturnCode().toString()
                                + ".text"));

                LocalizableText errMsgText = new LocalizableText(RVUtility2
                        .getString("_squadih.GetFrameInfoFailed.text",
                                substArgMap));

                handleError(userData, errMsgText,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
            }
        } catch (Exception e) {
            // Any exception from connection selection, the command or parsing is traced and
            // reported with the DELAY option. After that the method returns whatever the list held
            // at that point.
            PETrace.trace(2, "XRVFRUNF", "<!- ", e,
                    Exception.class, userData);
            LocalizableText errorMsgText = new LocalizableText(RVUtility2
                    .getString("GetFrameInfoExceptionMsg.text"));
            handleException(userData, errorMsgText, e,
                    new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
        }

        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "<-- ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME, cecList);
        return (cecList);
    }

    
    /**
     * Fills ioContext with the common utilities handle and both BPC interfaces for the BPA that
     * serves this FRU's managed system. Failures are traced and swallowed, so callers must expect
     * either BPC field to be null.
     */
    public void initContext(Map userData) throws ServiceableElementMaintenanceException {

        final String METHOD_NAME = "initContext";
        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "--> ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME,
                TraceReturnVoid.INSTANCE);

        // Initialize the resources needed to get the BPC connection for this IO Drawer.
        // If no connection can be returned, the BPC interfaces in the IOContext will be null.
        
        Mtms mtms = null;

        String locationCode = null;

        // If any step throws, the steps after it are skipped. For example, when
        // getBPAForSpecifiedCEC fails, neither side's interface is requested.
        try {
            // Create a handle to the Common Utilities interface
            ioContext.commonUtilities = RVInterfaceUtils
                    .getCommonUtilitiesInterface(userData);

            // Get the BPA for the specified CEC
            locationCode = ioContext.
                    commonUtilities.getBPAForSpecifiedCEC(userData, getFruLocationCode(),
                            (String) getProperty("MANAGED_SYSTEM_TYPE"),
                            (String) getProperty("MANAGED_SYSTEM_MODEL"),
                            (String) getProperty("MANAGED_SYSTEM_SERIAL"));

            // The BPA location string is parsed as an MTMS. Both sides are then requested from it,
            // side A first. So while ioContext.side is still unknown, this call records side A.
            mtms = Mtms.parse(locationCode);
            
            // Get the Bulk Power Controller interfaces for Side A and Side B
            ioContext.sideABpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_A);
            PETrace.petrace(userData, "XRVFRUNT", "-- "
                    + METHOD_NAME + " bpcContext.sideABpc="
                    + ioContext.sideABpc);
            ioContext.sideBBpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_B);
            PETrace.petrace(userData, "XRVFRUNT", "-- "
                    + METHOD_NAME + " bpcContext.sideBBpc="
                    + ioContext.sideBBpc);
        } catch (Exception e) {
            // ioContext keeps whatever values were assigned before the failure. No exception
            // reaches the caller.
            PETrace.petrace(userData, "XRVFRUNT", "!- " + METHOD_NAME + " caught exception " + e);
            // Don't do anything; leave the BPC interfaces as they are
        }
        

        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "<-- ", TraceFormat.MULTI_LINE, "PIDefaultIODrawer", METHOD_NAME,
                TraceReturnVoid.INSTANCE);
    }
    
    /**
     * Get the Bulk Power Controller interface for the IO Drawer. 
     * 
     * @param mtms
     *            the machine type, model, and serial number of the IO Drawer
     * @param side
     *            the BPA Side
     * @return BulkPowerController - the interface to the Bulk Power Controller
     */
    public BulkPowerController getBulkPowerControllerInterface(Mtms mtms, 
            BpaSide side) {

        // Returns the cached BPC for the requested side, or creates it and caches it. Creation
        // failures are traced and give null. Any side other than BPA_CAGE_SIDE_A is treated as
        // side B.
        final String METHOD_NAME = "getBulkPowerControllerInterface";
        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "--> ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME, "mtms="
                        + mtms + ", side=" + side);

        BulkPowerController bpc = null;
        
        // ioContext.side keeps the first side ever requested. Later calls for the other side do
        // not change it.
        if (ioContext.side == BpaSide.BPA_CAGE_SIDE_UNKNOWN) {
            ioContext.side = side;
        }
        
        if (side == BpaSide.BPA_CAGE_SIDE_A) {
            if (ioContext.sideABpc != null) {
                // Return the interface we already have
                PETrace.petrace(userData, "XRVFRUNT", "-- return existing BPC interface for side A");
                bpc = ioContext.sideABpc;

            } else {
                // create an interface for Side A
                try {
                    PETrace.petrace(userData, "XRVFRUNT", "-- create BPC interface for side A");
                    // The cache is written only on success. After a failure the field stays null,
                    // so the next call for that side tries creation again.
                    bpc = createBulkPowerControllerInterface(mtms, side);
                    ioContext.sideABpc = bpc;
                } catch (Exception e) {
                    // The interface could not be created; return null
                    PETrace.petrace(userData, "XRVFRUNT", "!- " + METHOD_NAME + " caught exception " + e);
                }
            }
        } else if (ioContext.sideBBpc != null) {
            // Return the interface we already have
            PETrace.petrace(userData, "XRVFRUNT", "-- return existing BPC interface for side B");
            bpc = ioContext.sideBBpc;

        } else {
            // create an interface for Side B
            try {
                PETrace.petrace(userData, "XRVFRUNT", "-- create BPC interface for side B");
                // Side B follows the same caching rule: set on success, left null on failure so a
                // later call retries.
                bpc = createBulkPowerControllerInterface(mtms, side);
                ioContext.sideBBpc = bpc;
            } catch (Exception e) {
                // The interface could not be created; return null
                PETrace.petrace(userData, "XRVFRUNT", "!- " + "PIDefaultIODrawer" + "." + METHOD_NAME
                        + " caught exception " + e);
            }
        }


        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "<-- ", TraceFormat.MULTI_LINE, "PIDefaultIODrawer", METHOD_NAME, bpc);
        // The result is null only when creation failed for a side with nothing cached.
        return bpc;
    }

    
    /**
     * Create a new Bulk Power Controller interface object for the Bulk Power
     * Controller in an IO Drawer. 
     * 
     * @param mtms
     *            the machine type, model, and serial number of the CEC
     * @param side
     *            the BPA Side
     * @return BulkPowerController - the serviceable element interface to the Bulk
     *         Power Controller object
     * @throws ServiceInterfaceCreationException
     */
    public BulkPowerController createBulkPowerControllerInterface(Mtms mtms,
            BpaSide side) throws ServiceInterfaceCreationException {

        // Builds a BPC location code from the MTMS and the side, then asks the service interface
        // factory for the BPC at that location. Any failure is rethrown as
        // ServiceInterfaceCreationException instead of returning null.
        final String METHOD_NAME = "createBulkPowerControllerInterface";
        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "--> ", TraceFormat.SINGLE_LINE, "PIDefaultIODrawer", METHOD_NAME, "mtms="
                        + mtms + ", side=" + side);

        BulkPowerController bpc = null;

        // The three MTMS parts are joined with dots and prefixed with "U" when they lack it. For
        // example, if the format gives "t.m.s", the code becomes "Ut.m.s", and side A then makes
        // it "Ut.m.s-P1".
        String locationCode = mtms.format("{0}.{1}.{2}");
        if (!locationCode.startsWith("U")) {
            locationCode = "U" + locationCode;
        }

        // BPA_CAGE_SIDE_A maps to P1. Every other side value, including unknown, maps to P2.
        if (side.equals(BpaSide.BPA_CAGE_SIDE_A)) {
            locationCode += "-P1";
        } else {
            locationCode += "-P2";
        }

        // Create the BPC object
        try {
            // Parsing the built location code happens inside this try, so a malformed code also
            // surfaces as ServiceInterfaceCreationException.
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils
                    .getServiceInterfaceObjectFactory(userData);

            PETrace.petrace(userData, "XRVFRUNT", "-- "
                    + "PIDefaultIODrawer" + "." + METHOD_NAME
                    + " calling createBpcInterfaceForLocation");
            bpc = svcInterfaceObjFactory
                    .createBpcInterfaceForLocation(LocationCode
                            .parse(locationCode));
            PETrace.petrace(userData, "XRVFRUNT", "-- "
                    + "PIDefaultIODrawer" + "." + METHOD_NAME
                    + " called createBpcInterfaceForLocation");
        } catch (Exception e) {
            Trace.trace("XRVFRUNT", "-- " + "PIDefaultIODrawer" + "."
                    + METHOD_NAME + " caught exception " + e);
            // The cause is kept in the wrapper. getBulkPowerControllerInterface catches this
            // exception and returns null.
            throw new ServiceInterfaceCreationException(e);
        }

        PETrace.traceMethod(userData, 1, "XRVFRUNT",
                "<-- ", TraceFormat.MULTI_LINE, "PIDefaultIODrawer", METHOD_NAME, bpc);
        return bpc;
    }
}
