/*
 * Handles service for ePI BPA FRUs, reading the FRU's LOCATION property to get its power domain,
 * its side and the short location that picks the LED panel. displayServiceEffect asks the hardware
 * interface for the redundancy status, then for BPA-resident FRUs walks the user through an LED
 * check panel and a confirm panel. The outcome is stored as the redundancy status, as the
 * concurrent flag and as DELAY values in the STS_CONTEXT variables. Redundancy status and side
 * live in the shared bpaFruImpl delegate. reportServiceDE logs a service notification naming the
 * two drawer slide rails.
 */
package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.sfp.p.pa.event.ServiceNotificationDataEvent;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBBPAAddConfirmContinue;
import com.ibm.sfp.p.service.bpa.panel.PBBPAConfirmContinue;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzBPACheckFrontLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzBPACheckRearLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBtitanBPACheckFrontLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBtitanBPACheckRearLeds10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * This class extends the ePIBPAAutoPowerFru class and extends some of its behavior
 * for the ePI BPA Fru.
 */
public abstract class ePIDefaultBpaFru extends ePIBPAAutoPowerFru
        implements GenericBpaFru
{

    static final long serialVersionUID = 6614999377607757909L;

	// Flag to indicate if at the start of service MES was chosen as the work task.
	private boolean mesOperation = false;

    /** Trace masks **/
    protected final static String TRACE_MASKT = "XRVPBPAT";
    protected final static String TRACE_MASKF = "XRVPBPAF";
    protected final static String TRACE_MASKD = "XRVPBPAD";

    /**
     * Delegate that holds the redundancy status and side; the getters and setters below forward to
     * it, so its state is the single copy both displayServiceEffect and getSide work on.
     */
    protected DefaultBpaFru bpaFruImpl = new DefaultBpaFru();

    /**
     * Standard constructor goes here.
     */
    public ePIDefaultBpaFru()
    {
        // No custom constructor code for this class at this point.
    }

    /**
     * Gets the power domain for this FRU, in the case of the BPA
     * it is the LOCATION (which is under the props tag).
     *
     * @param userData The standard userData Map containing
     * enough information to retrieve the FRU.
     *
     * @return The power domain for this FRU.
     * @throws ServiceableElementException if there is an exception.
     */
    @Override
    public String getPowerDomain(Map userData) throws ServiceableElementException
    {
        // The LOCATION property is returned as the power domain; a value that is not a String
        // fails the cast with ClassCastException.
        return (String) getProperty("LOCATION");
    }
    /**
     * Retrieves the FRU redundancy status by querying the system firmware and then prompts the user
     * to verify and either confirm or not confirm. If the redundancy status is REDUNDANT or DELAY,
     * this class will prompt the user if this FRU has line replaceable frus if the FRU is the BPA;
     * otherwise it continues.
     *
     * @param userData The standard userData map, containing the info needed to display through the
     *                 stateMachine.getGui().
     * @throws ServiceableElementException if there is an exception.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.displayServiceEffect");

        String sFruLocationCode = (String)getProperties().get("LOCATION");
        // The short location is everything after the first '-', e.g. "X-P1" gives "P1"; with no
        // dash indexOf returns -1, so the start is 0 and the whole string is kept. A null LOCATION
        // throws NullPointerException here, before any panel is shown.
        int locStartIndex = sFruLocationCode.indexOf('-') + 1;
        int locEndIndex = sFruLocationCode.length();
        String sShortLocation = sFruLocationCode.substring(locStartIndex, locEndIndex);
        PETrace.petrace(userData, TRACE_MASKF, "    FRU location is: " + sFruLocationCode);
        PETrace.petrace(userData, TRACE_MASKF, "    Short FRU location is: " + sShortLocation);

        TextAndRadiobuttonGroupDataBean continueBean = null;

        // The loop only repeats when the status is none of REDUNDANT, DELAY, NOT_REDUNDANT or
        // UNKNOWN. Every branch that sets one of those four ends the loop below, so the firmware
        // is queried again only for an unrecognised status string.
        boolean bDone = false;
        while (!bDone)
        {
            String strServiceEffectResult;
            // make a retry loop
            try
            {
                // A non-dummy handle is dropped so getHardwareInterface is called with a null
                // handle on every pass; a DummyServiceableElementMaintenance handle is left in
                // place.
                if (hardwareInterface != null &&
                    !(hardwareInterface instanceof DefaultFru.DummyServiceableElementMaintenance))
                {
                    // Stale handle, so reset it.
                    hardwareInterface = null;
                }

                PETrace.petrace(userData, "Testing redundancy status for power FRU location: " +
                                getProperty("LOCATION"));

                // The full location code, not the short form, is passed to the firmware query; any
                // exception from getting the interface or the query lands in the catch and becomes
                // UNKNOWN.
                strServiceEffectResult = getHardwareInterface(userData).getServiceEffect(sFruLocationCode);

                PETrace.petrace(userData, "Redundancy status: " + strServiceEffectResult);
            }
            catch (Exception e)
            {
                // give the user the option to continue with power off.
                strServiceEffectResult = "UNKNOWN";
                PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED** The user is " +
                                "given option to continue with power off.");
            }
            // The raw status is recorded first; the user's later choices may overwrite it with
            // DELAY or NOT_REDUNDANT.
            setRedundancyStatus(strServiceEffectResult);

            // For a FRU that is not a BpaResidentFru, or a resident FRU reporting DELAY, the loop
            // ends here with no panel and the concurrent flag left untouched.
            if (strServiceEffectResult.equals("REDUNDANT") ||
                strServiceEffectResult.equals("DELAY"))
            {
                // Break out at the end of this iteration (if we're in the loop)
                bDone = true;

                // Only prompt user for this.
                if (this instanceof BpaResidentFru)
                {
                    if (strServiceEffectResult.equals("REDUNDANT"))
                    {
                        // The GUI handle must be in userData under DISPLAY_HANDLE; it is not
                        // null-checked, so a missing handle fails when replace is called.
                        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                        boolean isTitan = isTitanSystem(userData);
                        TextGraphicAndRadiobuttonGroupDataBean ledBean;
                        try
                        {
                            // The panel asks about the opposite side: a front FRU (A1 or P1...)
                            // gets the rear LED panel and a back FRU (A2 or P2...) gets the front
                            // one. The P7 check picks the titan variant over the eclipz one. An
                            // unmatched location makes isFront throw, which is wrapped and
                            // rethrown.
                            if(isFront(sShortLocation, userData))
                            {
                                if (!isTitan)
                                    ledBean = new PBeclipzBPACheckRearLeds10();
                                else
                                    ledBean = new PBtitanBPACheckRearLeds10();}
                            else {
                                if (!isTitan)
                                    ledBean = new PBeclipzBPACheckFrontLeds10();
                                else
                                    ledBean = new PBtitanBPACheckFrontLeds10();}                                
                        }
                        catch (Exception e)
                        {
                            PETrace.petrace(userData, TRACE_MASKT,
                                            "<-! ePIDefaultBpaFru.displayServiceEffect exception caught: " + e);
                            PETrace.petrace(userData, TRACE_MASKT, e);

                            throw new ServiceableElementException(e);
                        }
                        // The previous button is disabled because there is no earlier panel in
                        // this flow to go back to.
                        ledBean.disablePreviousButton();
                        // Set the common subs.
                        ledBean = (TextGraphicAndRadiobuttonGroupDataBean)setCommonSubs(ledBean);
                        try
                        {
                            // replace shows the panel and returns the bean carrying the user's
                            // radio button selection, which the checks below read.
                            ledBean = (TextGraphicAndRadiobuttonGroupDataBean)
                                guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                  ledBean.getTemplateName(), ledBean,
                                                  userData);
                        }
                        catch(Exception e)
                        {
                            PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                            PETrace.petrace(userData, TRACE_MASKT, e);

                            throw new ServiceableElementException(e);
                        }
                        // The first choice leads to a confirm panel. mesOperation is switched on
                        // when rvType is MES_INSTALL_FRU or MES_REMOVE_FRU. This code never
                        // switches it off, so once set it picks PBBPAAddConfirmContinue on later
                        // calls too.
                        if(ledBean.isFirstRadioButtonSelected())
                        {
                            bDone = true;

                            String taskType = (String) userData.get("rvType");
                            if (taskType != null &&
                                (taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
                                 taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())))
                                mesOperation = true;

                            if (mesOperation)
                            {
                                continueBean = new PBBPAAddConfirmContinue();
                                continueBean.disablePreviousButton();
                                // Set the common subs.
                                continueBean = (TextAndRadiobuttonGroupDataBean)setCommonSubs(continueBean);
                                try
                                {
                                    continueBean = (TextAndRadiobuttonGroupDataBean)
                                        guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                          continueBean.getTemplateName(), continueBean,
                                                          userData);
                                }
                                catch(Exception e)
                                {
                                    PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                                    PETrace.petrace(userData, TRACE_MASKT, e);

                                    throw new ServiceableElementException(e);
                                }
                            }
                            else
                            {
                                continueBean = new PBBPAConfirmContinue();
                                continueBean.disablePreviousButton();
                                // Set the common subs.
                                continueBean = (TextAndRadiobuttonGroupDataBean)setCommonSubs(continueBean);
                                try
                                {
                                    continueBean = (TextAndRadiobuttonGroupDataBean)
                                        guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                          continueBean.getTemplateName(), continueBean,
                                                          userData);
                                }
                                catch(Exception e)
                                {
                                    PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                                    PETrace.petrace(userData, TRACE_MASKT, e);

                                    throw new ServiceableElementException(e);
                                }
                            }
                            // Declining on the confirm panel turns REDUNDANT into DELAY; accepting
                            // keeps REDUNDANT and leaves concurrency unchanged.
                            if (!continueBean.isFirstRadioButtonSelected())
                            {
                                // set the DELAY status
                                strServiceEffectResult = "DELAY";
                                setRedundancyStatus(strServiceEffectResult);

                                try
                                {
                                    // STS_CONTEXT must be present with both variables defined. A
                                    // null context or variable throws inside the try and is
                                    // rethrown as ServiceableElementException.
                                    Context context = (Context) userData.get("STS_CONTEXT");
                                    context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                                }
                                catch (Exception e)
                                {
                                    PETrace.petrace(userData, TRACE_MASKT,
                                                    "!!! ePIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                                    PETrace.petrace(userData, TRACE_MASKT, e);

                                    throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
                                }
                            }
                        }
                        else if (ledBean.isSecondRadioButtonSelected())
                        {
                            // set the DELAY status
                            bDone = true;
                            // The second LED choice defers straight to DELAY with no confirm
                            // panel, and writes DELAY to both context variables like the
                            // declined-confirm path.
                            strServiceEffectResult = "DELAY";
                            setRedundancyStatus(strServiceEffectResult);

                            try
                            {
                                Context context = (Context) userData.get("STS_CONTEXT");
                                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                            }
                            catch (Exception e)
                            {
                                PETrace.petrace(userData, TRACE_MASKT,
                                                "!!! ePIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                                PETrace.petrace(userData, TRACE_MASKT, e);

                                throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
                            }
                        }
                        else
                        {
                            // check again
                            bDone = false;
                            // With neither LED choice selected, the status becomes NOT_REDUNDANT.
                            // The check below then marks the FRU non-concurrent and ends the loop,
                            // so the panel is not shown again.
                            strServiceEffectResult = "NOT_REDUNDANT";
                            setRedundancyStatus(strServiceEffectResult);
                        }
                    }
                }
            }
            // Example: when the hardware interface cannot be reached, the status is UNKNOWN, so
            // the FRU is marked not concurrent and the method returns.
            if (strServiceEffectResult.equals("NOT_REDUNDANT") ||
                strServiceEffectResult.equals("UNKNOWN"))
            {
                // if not redundant the FRU is not concurrent.
                setConcurrent(false);
                bDone = true;
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.displayServiceEffect");
    }

    /**
     * Maps a short location to its side: "A1" or anything starting "P1" is front (true), "A2" or
     * anything starting "P2" is back (false). Any other value, e.g. "A3", throws.
     */
    private boolean isFront(String sLocation, Map userData) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKF, "  isFront::FRU location is: " + sLocation);
        if (sLocation.equals ("A1") || sLocation.startsWith ("P1"))
            return true;
        else
            if (sLocation.equals ("A2") || sLocation.startsWith ("P2"))
            return false;
        else
            throw new ServiceableElementException("Location not valid for isFront()");
    }

    /**
     * Gets the redundancy status of this BPA FRU.
     *
     * @return The redundancy status of this BPA FRU.
     */
    public String getRedundancyStatus()
    {
        // Reads from the delegate; the value is whatever displayServiceEffect or a caller last
        // set.
        return bpaFruImpl.getRedundancyStatus();
    }

    /**
     * Sets the redundancy status desired for this BPA FRU.
     *
     * @param fruRedundancyStatus The desired redundancy status.
     */
    public void setRedundancyStatus(String fruRedundancyStatus)
    {
        // Writes to the delegate; displayServiceEffect calls this on each status change, so the
        // last call wins.
        bpaFruImpl.setRedundancyStatus(fruRedundancyStatus);
    }

    /**
     * Gets the side  for this BPA FRU.
     *
     * @return the side for this BPA FRU.
     */
    public synchronized String getSide()
    {
        // if we haven't retrieved the side yet, we can do that by looking at the location
        if (bpaFruImpl.getSide().equals("UNKNOWN"))
        {
            // The side is worked out lazily from LOCATION only while the delegate still reports
            // UNKNOWN. Without a dash it stays UNKNOWN and the derivation is tried again on the
            // next call. Synchronization keeps two callers from deriving and setting it at once.
            String location = (String)this.getProperties().get("LOCATION");
            int dash = location.indexOf('-');
            if (dash != -1)
            {
                String suffix = location.substring(dash+1);
                // Only a '2' at index 1 of the suffix means SIDE_B. "X-A2" gives SIDE_B, while
                // "X-A1" and "X-A12" (its first '2' is at index 2) give SIDE_A.
                if (suffix.indexOf('2') == 1)
                    bpaFruImpl.setSide("SIDE_B");
                else
                    bpaFruImpl.setSide("SIDE_A");
            }
        }
        return bpaFruImpl.getSide();
    }

    /**
     * Sets the side desired for this BPA FRU.
     *
     * @param fruSide The desired side.
     */
    public synchronized void setSide(String fruSide)
    {
        bpaFruImpl.setSide(fruSide);
    }

    /**
     * Builds one service notification for the managed system read from userData and logs it. The
     * same PASystem is used as reporting, failing and enclosure system, and the event carries the
     * fixed message text, refcode and two rail FRUs.
     */
    protected void reportServiceDE()
    {
        Map userData = getUserData();
        PETrace.petrace(userData, TRACE_MASKF, "-> reportServiceDE");
        PASystem newSys = new PASystem((String) userData.get("MANAGED_SYSTEM_TYPE"), (String) userData.get("MANAGED_SYSTEM_MODEL"), (String) userData.get("MANAGED_SYSTEM_SERIAL"));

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
		// The base location is LOCATION up to and including its first '-'. Without a dash, indexOf
		// gives -1, the substring is empty and the location is just "DRAWER_SLIDE".
		String baseLoc = ((String) this.getProperty("LOCATION")).substring(0,((String) this.getProperty("LOCATION")).indexOf("-")+1);
		String rightLOC = baseLoc + "DRAWER_SLIDE";
        rightSide.addLocation(rightLOC);
        rightSide.setPartNumber("16R0840");
        rightSide.setFruClass(1);
        rightSide.setReplacementGroup("M");
        snde.addFru(rightSide);

        PIFru leftSide = new PIFru();
        leftSide.set_description(new BaseMessageText("XPA7980").toString());
        leftSide.set_enclosureSystem(newSys);
        leftSide.set_name("Drawer_Slide Left Rail");
        // Both rails share the same location string; only their description, name and part number
        // differ.
        String leftLOC = rightLOC;
        leftSide.addLocation(leftLOC);
        leftSide.setPartNumber("16R0768");
        leftSide.setFruClass(1);
        leftSide.setReplacementGroup("M");
        snde.addFru(leftSide);

        // Nothing is kept after logging; the event is rebuilt on every call.
        snde.log();
    }

    /**
     * Reports whether the system is titan by asking RVCommonUtilities.isP7. A null utilities
     * object or any exception leaves the result false, so the eclipz LED panels are shown, and the
     * failure is only traced.
     */
    private boolean isTitanSystem(Map userData)
    {
        PETrace.petrace(userData, TRACE_MASKF, "-> isTitanSystem");

        boolean isTitan = false;
        try
        {
            RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            if (commonUtilities != null)
            {
                isTitan = commonUtilities.isP7();
                PETrace.petrace(userData, TRACE_MASKF, "-- isTitan: " + isTitan);
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, "Exception getting common utilities or calling isP7 ", e);
        }
        PETrace.petrace(userData, TRACE_MASKF, "<- isTitanSystem returns " + isTitan);

        return isTitan;
    }
}
