/*
 * Runs the service steps for a bulk power FRU. It checks the redundancy status that the hardware
 * interface reports, walks the user through LED, continue and power-off panels, and records the
 * outcome as a redundancy status. The status and the side are kept in a DefaultBpaFru delegate,
 * while BpcContext caches the frame MTMS, the active side and one BulkPowerController interface
 * per side. initContext derives the MTMS and side from this FRU's location and plug position, then
 * fills both BPC slots through getBulkPowerControllerInterface, which reuses a cached interface
 * only while the MTMS stays the same. initContext also marks a run on a BPA managed system, and
 * only then does vetoableChange reject problems carrying the listed SRCs.
 */
package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.sfp.p.pa.event.ServiceNotificationDataEvent;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.bpa.panel.PBBPAAddConfirmContinue;
import com.ibm.sfp.p.service.bpa.panel.PBBPACheckFrontLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBBPACheckRearLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBBPAConfirmContinue;
import com.ibm.sfp.p.service.bpa.panel.PBBPAConfirmPowerOff;
import com.ibm.sfp.p.service.bpa.panel.PBBPAPowerOff;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndLongRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

public abstract class PIDefaultBpaFru 
        extends DefaultFru 
        implements GenericBpaFru, java.beans.VetoableChangeListener {
    /**
     * Set once the task type in userData is an MES install or remove. Nothing in this class clears
     * it, so later displayServiceEffect calls on the same instance keep showing the MES confirm
     * panel.
     */
    private boolean mesOperation = false;
    /**
     * Cached by iseClipz on each call; initContext uses its own local variable instead of this
     * field.
     */
    private RVCommonUtilities commonUtilities = null;
    static final long serialVersionUID = 6614999377607757909L;

    /**
     * Property key whose value picks the plug position in initContext: "Front" selects
     * FDT_FRONT_SUFFIX and side A, and any other value selects FDT_BACK_SUFFIX and side B.
     */
    static final String FDT_PLUG_POSITION = "FDT_PLUG_POSITION";
    static final String FDT_FRONT_SUFFIX = "-P5-C1";
    static final String FDT_BACK_SUFFIX = "-P6-C1";

    /**
     * In this class TRACE_MASKT tags entry, exit and exception traces, and TRACE_MASKF tags
     * location and checkpoint details.
     */
    protected static final String TRACE_MASKT = "XRVPBPAT";
    protected static final String TRACE_MASKF = "XRVPBPAF";
    protected static final String TRACE_MASKD = "XRVPBPAD";

    /**
     * Delegate that stores the redundancy status and the BPA side; every status and side accessor
     * here reads or writes through it.
     */
    protected DefaultBpaFru bpaFruImpl = new DefaultBpaFru();

    /**
     * Shared cache filled by initContext and getBulkPowerControllerInterface; each FRU object has
     * its own, so both sides' interfaces live as long as this FRU.
     */
    protected BpcContext bpcContext = new BpcContext();

    // The location type of this hardware fru instance is needed in order to do GUI 
    // and firmware interface behavior appropriately in this fru common code since 
    // there will be common code that is the same for Regular and BPA and it needs 
    // to behave in different ways if it is operating as the Regular or BPA fru.
    private boolean isBPAOperation = false;

    /**
     * Returns the FRU's LOCATION property as it is; userData is not consulted.
     */
    public String getPowerDomain(Map userData) throws ServiceableElementException {
        return (String) getProperty("LOCATION");
    }

    /**
     * Loops until the user's choices settle the redundancy status. Each pass queries the hardware.
     * REDUNDANT or DELAY finishes the loop unless an LED check on a BPA resident FRU fails, while
     * NOT_REDUNDANT or UNKNOWN leads to the power-off prompts. Any other result string leaves
     * bDone false, so the query simply repeats. Panel failures are rethrown as
     * ServiceableElementException.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIDefaultBpaFru.displayServiceEffect");
        String sFruLocationCode = (String) getProperties().get("LOCATION");
        // The short location is the text after the first dash, e.g. "Uxyz-P1-C3" gives "P1-C3".
        // With no dash, indexOf returns -1, the start becomes 0 and the whole code is kept.
        int locStartIndex = sFruLocationCode.indexOf('-') + 1;
        int locEndIndex = sFruLocationCode.length();
        String sShortLocation = sFruLocationCode.substring(locStartIndex, locEndIndex);
        PETrace.petrace(userData, TRACE_MASKF, "    FRU location is: " + sFruLocationCode);
        PETrace.petrace(userData, TRACE_MASKF, "    Short FRU location is: " + sShortLocation);

        String strServiceEffectResult;
        TextAndRadiobuttonGroupDataBean continueBean = null;
        boolean bDone = false;
        while (bDone == false) {
            try {
                // A real interface is discarded before every query, while a
                // DummyServiceableElementMaintenance left by an earlier failure is kept, so
                // getHardwareInterface starts from null only in the first case.
                if ((hardwareInterface != null) && !(hardwareInterface instanceof DummyServiceableElementMaintenance)) {
                    hardwareInterface = null;
                }
                PETrace.petrace(userData, "Testing redundancy status for power FRU location: " + getProperty("LOCATION"));
                strServiceEffectResult = getHardwareInterface(userData).getServiceEffect(sFruLocationCode);
                PETrace.petrace(userData, "Redundancy status: " + strServiceEffectResult);
            } catch (Exception e) {
                // When the query fails, a dummy interface takes the place of the hardware one, and
                // UNKNOWN sends the user to the power-off prompt instead of aborting the method.
                hardwareInterface = new DummyServiceableElementMaintenance();
                strServiceEffectResult = "UNKNOWN";
                PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED** The user is given option to continue with power off.");
            }
            // Recorded before any panel is shown, so the raw hardware answer stays in the delegate
            // if a later panel throws.
            setRedundancyStatus(strServiceEffectResult);

            if (strServiceEffectResult.equals("REDUNDANT") || (strServiceEffectResult.equals("DELAY"))) {
                bDone = true;
                // Only BPA resident FRUs with a REDUNDANT answer get the LED check; DELAY, or
                // REDUNDANT for any other FRU, ends the loop with the status already recorded.
                if ((this instanceof BpaResidentFru) && (strServiceEffectResult.equals("REDUNDANT"))) {
                    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                    TextGraphicAndRadiobuttonGroupDataBean ledBean;

                    try {
                        // The LED panel asks about the opposite side. Front locations (A1, or
                        // anything starting P1) ask for the rear LEDs, and back locations (A2,
                        // P2...) ask for the front LEDs. isFront throws for any other location,
                        // and that is rethrown as ServiceableElementException.
                        if (isFront(sShortLocation)) {
                            ledBean = (TextGraphicAndRadiobuttonGroupDataBean) (new PBBPACheckRearLeds10());
                        } else {
                            ledBean = (TextGraphicAndRadiobuttonGroupDataBean) (new PBBPACheckFrontLeds10());
                        }
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIDefaultBpaFru.displayServiceEffect exception caught: " + e);
                        PETrace.petrace(userData, TRACE_MASKT, e);
                        throw new ServiceableElementException(e);
                    }
                    ledBean.disablePreviousButton();
                    ledBean = (TextGraphicAndRadiobuttonGroupDataBean) setCommonSubs(ledBean);

                    try {
                        // The bean returned by replace takes the place of the local one, and its
                        // radio selection is what the next test reads.
                        ledBean = (TextGraphicAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", ledBean.getTemplateName(), ledBean, userData);
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                        PETrace.petrace(userData, TRACE_MASKT, e);
                        throw new ServiceableElementException(e);
                    }

                    // The first radio button confirms the LED check. Otherwise the status drops to
                    // NOT_REDUNDANT, bDone goes false, and the power-off prompts below run in this
                    // same pass.
                    if (ledBean.isFirstRadioButtonSelected()) {
                        bDone = true;

                        // An rvType of MES_INSTALL_FRU or MES_REMOVE_FRU turns on the MES flag; a
                        // missing rvType counts as a non-MES action.
                        String taskType = (String) userData.get("rvType");

                        if ((taskType != null) &&
                                ((taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) ||
                                        (taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())))) {
                            this.mesOperation = true;
                        }

                        // MES actions use the add-confirm panel and other actions the plain
                        // confirm panel; both are read the same way below.
                        if (this.mesOperation == true) {
                            continueBean = new PBBPAAddConfirmContinue();
                            continueBean.disablePreviousButton();
                            continueBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(continueBean);
                            try {
                                continueBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", continueBean.getTemplateName(), continueBean, userData);
                            } catch (Exception e) {
                                PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                                PETrace.petrace(userData, TRACE_MASKT, e);
                                throw new ServiceableElementException(e);
                            }
                        } else {
                            continueBean = (TextAndRadiobuttonGroupDataBean) (new PBBPAConfirmContinue());
                            continueBean.disablePreviousButton();
                            continueBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(continueBean);

                            try {
                                continueBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", continueBean.getTemplateName(), continueBean, userData);
                            } catch (Exception e) {
                                PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                                PETrace.petrace(userData, TRACE_MASKT, e);
                                throw new ServiceableElementException(e);
                            }
                        }

                        // Declining to continue turns the result into DELAY in three places: the
                        // local result, the delegate status, and the STS_CONTEXT user-selection
                        // and overall-status variables. A null context or variable ends up as a
                        // ServiceableElementException through the catch.
                        if (!continueBean.isFirstRadioButtonSelected()) {
                            strServiceEffectResult = "DELAY";
                            setRedundancyStatus("DELAY");
                            try {
                                Context context = (Context) userData.get("STS_CONTEXT");
                                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                            } catch (Exception e) {
                                PETrace.petrace(userData, TRACE_MASKT, "!!! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                                PETrace.petrace(userData, TRACE_MASKT, e);
                                throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
                            }
                        }
                    } else {
                        bDone = false;
                        strServiceEffectResult = "NOT_REDUNDANT";
                        setRedundancyStatus(strServiceEffectResult);
                    }
                }
            }

            // Reached for a failed query, a NOT_REDUNDANT answer or a failed LED check. The inner
            // loop keeps showing the power-off panel until the user either accepts it and then
            // confirms, which gives REDUNDANT_POWER_OFF, or declines on the power-off panel, which
            // gives DELAY.
            if (strServiceEffectResult.equals("NOT_REDUNDANT") || strServiceEffectResult.equals("UNKNOWN")) {
                boolean bConfirmDone = false;
                while (bConfirmDone == false) {
                    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                    TextAndLongRadiobuttonGroupDataBean powerOffBean = new PBBPAPowerOff();
                    powerOffBean.disablePreviousButton();
                    powerOffBean = (TextAndLongRadiobuttonGroupDataBean) setCommonSubs(powerOffBean);
                    // Puts the current result, NOT_REDUNDANT or UNKNOWN, into the panel's data map
                    // under REDUNDANCY_STATUS.
                    powerOffBean.getDataMap().put("REDUNDANCY_STATUS", strServiceEffectResult);

                    try {
                        powerOffBean = (TextAndLongRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", powerOffBean.getTemplateName(), powerOffBean, userData);
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                        PETrace.petrace(userData, TRACE_MASKT, e);
                        throw new ServiceableElementException(e);
                    }

                    if (powerOffBean.isFirstRadioButtonSelected()) {
                        TextAndRadiobuttonGroupDataBean confirmBean = (TextAndRadiobuttonGroupDataBean) (new PBBPAConfirmPowerOff());
                        confirmBean.disablePreviousButton();
                        confirmBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(confirmBean);

                        try {
                            confirmBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", confirmBean.getTemplateName(), confirmBean, userData);
                        } catch (Exception e) {
                            PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                            PETrace.petrace(userData, TRACE_MASKT, e);
                            throw new ServiceableElementException(e);
                        }

                        // Saying no on the confirm panel leaves bConfirmDone false, so the
                        // power-off panel is shown again rather than ending the task.
                        if (confirmBean.isFirstRadioButtonSelected()) {
                            bConfirmDone = true;
                            bDone = true;
                            setRedundancyStatus("REDUNDANT_POWER_OFF");
                        } else {
                            bConfirmDone = false;
                        }
                    } else {
                        // Declining power off ends both loops with DELAY, written to the delegate
                        // and the STS_CONTEXT variables the same way as for a declined continue
                        // panel.
                        strServiceEffectResult = "DELAY";
                        setRedundancyStatus("DELAY");
                        bConfirmDone = true;
                        bDone = true;
                        try {
                            Context context = (Context) userData.get("STS_CONTEXT");
                            context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                        } catch (Exception e) {
                            PETrace.petrace(userData, TRACE_MASKT, "<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                            PETrace.petrace(userData, TRACE_MASKT, e);
                            throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
                        }
                    }
                }
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIDefaultBpaFru.displayServiceEffect");
    }

    /**
     * Takes the short location from displayServiceEffect. Exactly A1, or anything beginning with
     * P1, is front; exactly A2, or anything beginning with P2, is back. "A1-C1" matches neither
     * and throws. It traces through the userData field, not a parameter.
     */
    private boolean isFront(String sLocation) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKF, "  isFront::FRU location is: " + sLocation);

        if (sLocation.equals("A1") || sLocation.startsWith("P1")) {
            return true;
        } else if (sLocation.equals("A2") || sLocation.startsWith("P2")) {
            return false;
        } else {
            throw new ServiceableElementException("Location not valid for isFront()");
        }
    }

    /**
     *  Retrieve the redundancy status
     *
     *  @return the redundancy status string
     */
    public String getRedundancyStatus() {
        return bpaFruImpl.getRedundancyStatus();
    }

    /**
     *  Set the redundancy status
     *
     *  @param fruRedundancyStatus the redundancy status string
     */
    public void setRedundancyStatus(String fruRedundancyStatus) {
        bpaFruImpl.setRedundancyStatus(fruRedundancyStatus);
    }

    /**
     *  Retrieve the BPA side
     *
     *  @return the bpa side string
     */
    public synchronized String getSide() {
        // Derived from LOCATION while the delegate still says UNKNOWN. The suffix after the first
        // dash gives SIDE_B only when its first '2' sits at index 1, e.g. "A2" or "P2-C1". It
        // gives SIDE_A otherwise, e.g. "P1-C2" (first '2' at index 4) or "P12" (index 2). A
        // location without a dash leaves UNKNOWN in place, so the next call tries again.
        if (bpaFruImpl.getSide().equals("UNKNOWN")) {
            String location = (String) getProperties().get("LOCATION");
            int dash = location.indexOf('-');
            if (dash != -1) {
                String suffix = location.substring(dash + 1);
                if (suffix.indexOf('2') == 1) {
                    bpaFruImpl.setSide("SIDE_B");
                } else {
                    bpaFruImpl.setSide("SIDE_A");
                }
            }
        }

        return bpaFruImpl.getSide();
    }

    /**
     *  Set the bpa side
     *
     *  @param fruSide the bpa side string
     */

    public synchronized void setSide(String fruSide) {
        // Overrides whatever getSide derived; setting "UNKNOWN" makes the next getSide call derive
        // the side again from LOCATION.
        bpaFruImpl.setSide(fruSide);
    }

    /**
     * Report a DE.
     * Since this method does not interact with the user, it does not need an override 
     * in the BPA Resident FRU classes.
     */
    protected void reportServiceDE() {

        PETrace.petrace(userData, TRACE_MASKF, "-> reportServiceDE");
        // The reporting, failing and failing-enclosure system are all the same PASystem, built
        // from the managed system type, model and serial in the task data.
        PASystem newSys = new PASystem(
                (String) getUserData().get("MANAGED_SYSTEM_TYPE"),
                (String) getUserData().get("MANAGED_SYSTEM_MODEL"),
                (String) getUserData().get("MANAGED_SYSTEM_SERIAL"));
        ServiceNotificationDataEvent snde = new ServiceNotificationDataEvent();

        PETrace.petrace(userData, TRACE_MASKF, " checkpoint right before setReportingSystem with " + newSys);
        snde.setReportingSystem(newSys);
        snde.setFailingSystem(newSys);
        snde.setFailingEnclosureSystem(newSys);
        snde.setSvcEventText(new BaseMessageText("XPA7970"));
        snde.setRefcode("B3035840");
        PIFru rightSide = new PIFru();
        rightSide.set_description(new BaseMessageText("XPA7975").toString());
        rightSide.set_enclosureSystem(newSys);
        rightSide.set_name("Drawer_Slide Right Rail");
        // The base is LOCATION up to and including the first dash, e.g. "Uxyz-P1" gives "Uxyz-"
        // and then "Uxyz-DRAWER_SLIDE". With no dash the base is empty and the location is just
        // "DRAWER_SLIDE".
        String baseLoc = ((String) getProperty("LOCATION")).substring(0, ((String) getProperty("LOCATION")).indexOf("-") + 1);
        String rightLOC = baseLoc + "DRAWER_SLIDE";
        rightSide.addLocation(rightLOC);
        rightSide.setPartNumber("16R0840");
        // Both rail FRUs get class 1 and replacement group M; only name, description and part
        // number differ.
        rightSide.setFruClass(1);
        rightSide.setReplacementGroup("M");
        snde.addFru(rightSide);
        PIFru leftSide = new PIFru();
        leftSide.set_description(new BaseMessageText("XPA7980").toString());
        leftSide.set_enclosureSystem(newSys);
        leftSide.set_name("Drawer_Slide Left Rail");
        String leftLOC = rightLOC; // both rails share the same location code
        leftSide.addLocation(leftLOC);
        leftSide.setPartNumber("16R0768");
        leftSide.setFruClass(1);
        leftSide.setReplacementGroup("M");
        snde.addFru(leftSide);
        // Logging is the last step, after both rails are added, so the logged event carries both
        // FRUs.
        snde.log();
    }

    /* --------------------------------------------------------------
     *  Determines eClipz condition.
     */
    public boolean iseClipz(Map<String, Object> userData) {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIDefaultBpaFru.iseClipz()");
        // Any failure getting the utilities or asking them is traced and reported as false, so a
        // lookup failure reads the same as a false answer.
        boolean result = false;
        try {
            commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            result = commonUtilities.iseClipz();
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<- PIDefaultBpaFru.iseClipz caught exception " + e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIDefaultBpaFru.iseClipz(result=" + result + ")");
        return (result);
    }

    /**
     * Returns a hardware interface to a BPC, requested without MTMS or side.
     *
     * @param    userData - task data (unused)
     *
     * @return	    a hardware bulk power controller interface, or null.
     */
    public BulkPowerController getBulkPowerControllerInterface(Map<String, Object> userData) {

        // With both arguments null, the side test takes the side-B path and the null MTMS forces a
        // fresh creation attempt. Any creation failure is swallowed there, giving null.
        return this.getBulkPowerControllerInterface(null, null);

    } // End getBulkPowerControllerInterface

    /*
     * Returns a hardware interface to the BPC of the specified side,
     * reusing a previously created one for the same MTMS.
     *
     * @param    mtms - MTMS of frame to which the BPC belongs
     * @param    side - side of bpa whose BPC to return.
     *
     * @return	    a hardware bulk power controller interface for the
     *		    requested BPC.
     */

    public BulkPowerController getBulkPowerControllerInterface(Mtms mtms, BpaSide side) {
        PETrace.petrace(userData, TRACE_MASKT, "--> getBulkPowerControllerInterface(mtms=" + mtms + ", side=" + side + ")");
        boolean forceRefresh = false;
        BulkPowerController bpc = null;

        // create BPC interface if needed

        if (bpcContext.side == BpaSide.BPA_CAGE_SIDE_UNKNOWN) {
            // Only the first call that finds the side UNKNOWN records its side; initContext sets
            // the side beforehand, so calls made from there never change it.
            bpcContext.side = side;
        }

        // Check to see if the previously constructed one is for the same cec, if it is, 
        // we dont need to construct a new one 

        if ((bpcContext.mtms == null) || (mtms == null)) {
            // A cached interface is reused only when both the cache and the request name an MTMS
            // and they are equal; a null on either side forces a new one. Example: cached frame X
            // and a request for frame Y replace the side-A interface and set mtms to Y.
            forceRefresh = true;
        } else if (!mtms.equals(bpcContext.mtms)) {
            forceRefresh = true;
        }

        // Any side that is not BPA_CAGE_SIDE_A, including null and UNKNOWN, is served from the
        // side-B slot.
        if (side == BpaSide.BPA_CAGE_SIDE_A) {
            if ((bpcContext.sideABpc == null) || forceRefresh) {
                try {
                    PETrace.petrace(userData, TRACE_MASKT, "-- create BPC interface for side A");
                    // create side A BPC
                    bpc = this.createBulkPowerControllerInterface(mtms, side);
                    // The slot and MTMS are updated only when creation succeeds. On failure the
                    // old slot is kept but null is returned.
                    bpcContext.sideABpc = bpc;
                    bpcContext.mtms = mtms;
                } catch (Exception e) {
                    // failure leaves bpc null
                }
            } else {
                PETrace.petrace(userData, TRACE_MASKT, "-- return existing BPC interface for side A");
                bpc = bpcContext.sideABpc;
            }
        } else {
            if ((bpcContext.sideBBpc == null) || forceRefresh) {
                try {
                    PETrace.petrace(userData, TRACE_MASKT, "-- create BPC interface for side B");
                    // create side B BPC
                    bpc = this.createBulkPowerControllerInterface(mtms, side);
                    bpcContext.sideBBpc = bpc;
                    bpcContext.mtms = mtms;
                } catch (Exception e) {
                    // failure leaves bpc null
                }
            } else {
                PETrace.petrace(userData, TRACE_MASKT, "-- return existing BPC interface for side B");
                bpc = bpcContext.sideBBpc;
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-- getBulkPowerControllerInterface(" + bpc + ")");
        return bpc;

    } // End getBulkPowerControllerInterface

    /**
     * Create and return a hardware interface to the BPC of the
     * specified side.
     *
     * @param    mtms - MTMS of frame to which the BPC belongs
     *
     * @param    side - side of bpa whose BPC to return.
     *
     * @return	    a hardware bulk power controller interface for the
     *		    requested BPC.
     */
    public BulkPowerController createBulkPowerControllerInterface(Mtms mtms, BpaSide side)
            throws ServiceInterfaceCreationException {
        PETrace.petrace(userData, TRACE_MASKT, "--> createBulkPowerControllerInterface(mtms=" + mtms + ", side=" + side + ")");
        BulkPowerController bpc = null;
        // Both arguments are dereferenced before the try, so a null MTMS or side surfaces as a
        // runtime exception rather than ServiceInterfaceCreationException.
        String locationCode = mtms.format("{0}.{1}.{2}");

        // format location code of FRN to send
        if (!locationCode.startsWith("U")) {
            locationCode = "U" + locationCode;
        }

        if (side.equals(BpaSide.BPA_CAGE_SIDE_A)) {
            locationCode = locationCode + "-P1";
        } else {
            locationCode = locationCode + "-P2";
        }

        // create bpa hardware interface
        try {
            // Failures in the factory lookup, location parsing and creation are all wrapped as
            // ServiceInterfaceCreationException.
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
            PETrace.petrace(userData, TRACE_MASKT, "-- createBulkPowerControllerInterface calling createBpcInterfaceForLocation");
            bpc = svcInterfaceObjFactory.createBpcInterfaceForLocation(LocationCode.parse(locationCode));
            PETrace.petrace(userData, TRACE_MASKT, "-- createBulkPowerControllerInterface called createBpcInterfaceForLocation");
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "-- createBulkPowerControllerInterface caught exception " + e);
            throw new ServiceInterfaceCreationException(e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-- createBulkPowerControllerInterface(" + bpc + ")");
        return bpc;

    } // End createBulkPowerControllerInterface

    /**
     * Sets up the BPC context (MTMS, side and the BPC interfaces of both
     * sides) from the location code of this FRU.
     *
     * @param   userData - the task data
     */
    public void initContext(Map<String, Object> userData) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "--> PIDefaultBpaFru.initContext");
        Mtms mtms = null;
        String locationCode = null;

        RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
        String managedSystemType = (String) getProperty("MANAGED_SYSTEM_TYPE");
        String managedSystemModel = (String) getProperty("MANAGED_SYSTEM_MODEL");
        String managedSystemSerial = (String) getProperty("MANAGED_SYSTEM_SERIAL");

        // A BPA managed system uses this FRU's own power domain and sets isBPAOperation, which
        // turns on SRC vetoing in vetoableChange. For any other system, the utilities look up the
        // BPA serving this CEC.
        if (!commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)) {

            // Use the common API to get the BPA for the specified CEC
            locationCode = commonUtilities.getBPAForSpecifiedCEC(userData, this.getFruLocationCode(), managedSystemType, managedSystemModel, managedSystemSerial);
        } else {

            // The task is running in the context of a BPA managed system, so the
            // power domain of the location code holds the right system info.
            locationCode = super.getPowerDomainFromLocationCode();
            this.isBPAOperation = true;
        }

        PETrace.petrace(userData, TRACE_MASKT, "-- PIDefaultBpaFru.initContext location code =[" + locationCode + "]");
        // FDT_PLUG_POSITION must be set, because a null value fails on equals before the try.
        // "Front" maps to the -P5-C1 suffix and side A, and anything else to -P6-C1 and side B.
        String location = (String) getProperty(FDT_PLUG_POSITION);

        if (location.equals("Front")) {
            locationCode = locationCode + FDT_FRONT_SUFFIX; // add the FDT plug position info
            bpcContext.side = BpaSide.BPA_CAGE_SIDE_A;
        } else {
            locationCode = locationCode + FDT_BACK_SUFFIX; // add the MWU plug position info
            bpcContext.side = BpaSide.BPA_CAGE_SIDE_B;
        }

        // format location code of FRN to use
        if (!locationCode.startsWith("U")) {
            locationCode = "U" + locationCode;
        }

        try {
            // The MTMS is rebuilt from the parsed location as type-model*serial. It is stored
            // before the BPC lookups so they find the MTMS equal and do not force a refresh.
            LocationCode lc = LocationCode.parse(locationCode);
            mtms = Mtms.parse(lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber());
            bpcContext.mtms = mtms;

            PETrace.petrace(userData, TRACE_MASKT, "-- PIDefaultBpaFru.initContext mtms =[" + mtms + "]");

            // create side A BPC
            bpcContext.sideABpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_A);

            PETrace.petrace(userData, TRACE_MASKT, "-- initContext bpcContext.sideABpc=" + bpcContext.sideABpc);
            // create side B BPC
            bpcContext.sideBBpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_B);
            PETrace.petrace(userData, TRACE_MASKT, "-- initContext bpcContext.sideBBpc=" + bpcContext.sideBBpc);
        } catch (Exception e) {
            // Parse or lookup failures are only traced, leaving the context with the side already
            // set and whatever the other fields held before the failure.
            PETrace.petrace(userData, TRACE_MASKT, "!- initContext caught exception " + e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-- PIDefaultBpaFru.initContext");
    }

    /* -------------------------------------------------
     * BPC Context information. This will hold data that allows
     * the state transitions to interact with the SE.
     */
    public class BpcContext {
        /**
         * The frame that the cached side interfaces were created for;
         * getBulkPowerControllerInterface compares each request against it.
         */
        public Mtms mtms = null;
        /**
         * Starts UNKNOWN. It is set by initContext from the plug position, or by the first
         * getBulkPowerControllerInterface call that sees UNKNOWN.
         */
        public BpaSide side = BpaSide.BPA_CAGE_SIDE_UNKNOWN;
        /**
         * One cached interface per side, filled by initContext or on demand by
         * getBulkPowerControllerInterface.
         */
        public BulkPowerController sideABpc = null;
        public BulkPowerController sideBBpc = null;

        public HardwareServerConnection hwsConnection = null;
        public String fdtLocationCode = null;

        /**
         * Cage ID of the FDT MWU.
         */
        public CageId fdtCageId = null;

        /**
         * FRU ID of the FDT MWU.
         */
        public FruId fdtFruId = null;

        /**
         * Cage ID of the MWU that is currently being serviced.
         */
        public CageId mwuCageId = null;

        /**
         * FRU ID of the MWU being serviced.
         */

        public FruId mwuFruId = null;
    }

    @Override
    public synchronized void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIDefaultBpaFru.vetoableChange");
        // Filtering applies only after initContext found a BPA managed system; otherwise every
        // change passes. The old value is checked first and the new one only when the old is null,
        // so a changed problem is judged by its previous SRC.
        if (this.isBPAOperation) {
            Problem p = (Problem) evt.getOldValue();

            if (p == null) {
                p = (Problem) evt.getNewValue();
            }

            // Null values and any Problem that is not a CommonProblem are let through without a
            // veto.
            if ((p == null) || !(p instanceof CommonProblem)) {
                return;
            }

            CommonProblem cp = (CommonProblem) p;
            String src = cp.getSRC();
            PETrace.petrace(userData, TRACE_MASKT, "-> PIDefaultBpaFru.vetoableChange  CommonProblem=" + src);
            // Veto problems with these SRCs during a BPA operation

            if (src.equals("B3030001") ||
                    src.equals("B3030002") ||
                    src.equals("B3030003") ||
                    src.equals("B3030004") ||
                    src.equals("B3030005") ||
                    src.equals("B3030006") ||
                    src.equals("B3030007") ||
                    src.equals("B303000A") ||
                    src.equals("B303000B") ||
                    src.equals("B303000C") ||
                    src.equals("B303000D")) {
                // Throwing PropertyVetoException reports the veto to the event source; any SRC not
                // in the list returns normally.
                throw new PropertyVetoException("BPA add ignores this refcode:" + src, evt);
            }

        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIDefaultBpaFru.vetoableChange");
    }

    public String getReturnCodeString(BpcCommandReturnCode rc) {
        // Only the low byte of each code is shown, in lowercase hex without padding. A value of
        // 0x1F3 prints "primary: f3", and with a secondary code of 5 it prints "primary: f3
        // secondary: 5". Without a secondary code, that part is left out.
        String primaryReturnCode = "primary: " + java.lang.Integer.toHexString(rc.getReturnCodeValue() & 0xFF);
        String secondaryReturnCode = (rc.hasSecondaryReturnCode()) ? (" secondary: " + java.lang.Integer.toHexString(rc.getSecondaryReturnCodeValue() & 0xFF)) : "";

        return (primaryReturnCode + secondaryReturnCode);
    }
}
