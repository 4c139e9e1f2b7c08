/*
 * Drives the panel sequences for replacing slimline removable media in a rack.
 * displayServiceEffect runs first. With no CEC power, it shows a front-cover removal panel and
 * marks the FRU non-concurrent. Otherwise it walks through an ESD warning, front-cover removal and
 * a concurrency check, then a redundancy choice that either sets isConcurrent_ or marks the action
 * as delayed. getNextSetServicePositionBean then uses isConcurrent_ to pick the power-off or
 * power-on removal panel, and the remove, install and reset steps each show a single panel.
 */
package com.ibm.sfp.p.service.cec.hv4.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4ConcurrencyCheckSlimlineMedia10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackInstallFrontCover10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackInstallSlimlineMedia10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveFrontCover10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveSlimlineMedia20;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveSlimlineMediaWithPowerOff10;
import com.ibm.sfp.p.service.cec.hv4.panel.PBHV4RackRemoveSlimlineMediaWithPowerOn10;
import com.ibm.sfp.p.service.cec.sf2.panel.PBESDWarning10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>Title:</b><br>
 * HV4RackSlimlineMedia
 * </p>
 *
 * <p>
 * <b>Description:</b><br>
 * 
 * Slimline Removable Media for Eclipz ML
 * </p>
 */

public class HV4RackSlimlineMedia extends DefaultCecFru implements PINonConcurrentFru
{
    static final long serialVersionUID = 1846517348589583744L;
    private static final boolean bDebug = false;

    /**
     * Holds the userData given to displayServiceEffect so that the anonymous panel controller can
     * read the STS_CONTEXT entry when the delay option is taken.
     */
    Map tmpUserData;

    /**
     * Gets next PB in the Set Service Position step
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {

        // isConcurrent_ reflects the outcome of displayServiceEffect: false after the no-power
        // path or the non-concurrent option, true after the concurrent option, and unchanged after
        // a delay.
        if (pb == null && isConcurrent_ == false)
            return new PBHV4RackRemoveSlimlineMediaWithPowerOff10();
        if (pb == null && isConcurrent_ == true)
            return new PBHV4RackRemoveSlimlineMediaWithPowerOn10();
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {

        // This is a single-panel step: null starts it and any returned panel ends it; install and
        // reset follow the same pattern.
        if (pb == null) {
            return new PBHV4RackRemoveSlimlineMedia20();
        } else
            return null;
    }

    /**
     * Gets the Next PB from the Install step
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {

        if (pb == null) {
            return new PBHV4RackInstallSlimlineMedia10();
        }

        return null;
    }

    /**
     * Gets the Next PB from the Reset Serviceable Position step
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {

        // Reinstalls the front cover that was removed during displayServiceEffect.
        if (pb == null) {
            return new PBHV4RackInstallFrontCover10();
        } else
            return null;
    }

    public CommonDataBean setCommonSubs(CommonDataBean bean) {

        // When the bean has no data map, an empty one is created and attached so the isEclipz flag
        // has a place to go before the call is delegated to the superclass.
        Map commonPanelSubstitutions = bean.getDataMap();

        if (commonPanelSubstitutions == null) {
            commonPanelSubstitutions = new HashMap();
            bean.setDataMap(commonPanelSubstitutions);
        }
        commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);

        return super.setCommonSubs(bean);

    }

    /**
     * Initiate the panel sequence for this FRU
     * 
     * @param userData - Map used for panel development.
     * @throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
     */
    public void displayServiceEffect(java.util.Map userData) throws ServiceableElementException
    {
        // Stored before the try block so the delay branch inside the controller can reach
        // STS_CONTEXT.
        tmpUserData = userData;

        try {
            RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            int cecState = commonUtilities.getCecStateData();

            // With no power, only the front-cover removal panel is needed and the FRU is then
            // treated as non-concurrent.
            if (cecState == STATE_NO_POWER) {
            	
                PanelSequenceController tPanelSequenceController = new PanelSequenceController() {

					public CommonDataBean getNextPanel(CommonDataBean pb)
							throws ServiceException {
						if (pb == null) {
							return new PBHV4RackRemoveFrontCover10();
						} else {
							return null;
						}
					}

				};

                DefaultFru.displayPanelSequence(this, tPanelSequenceController, userData);

                // Set after the sequence returns, so getNextSetServicePositionBean will pick the
                // power-off removal panel.
                setConcurrent(false);
            } else {

            	// Display panels
            	PanelSequenceController tPanelSequenceController = new PanelSequenceController() {

            		public CommonDataBean getNextPanel(CommonDataBean pb)
            			throws ServiceException {
            			
            			if (pb == null) {
            				return new PBESDWarning10();
            			}
            			else 
            			if (pb instanceof PBESDWarning10) {
            				return new PBHV4RackRemoveFrontCover10();

            			} else if (pb instanceof PBHV4RackRemoveFrontCover10) {
            				return new PBHV4ConcurrencyCheckSlimlineMedia10();
            			} else if (pb instanceof PBHV4ConcurrencyCheckSlimlineMedia10) {
            				// The third radio button is hidden before the panel is shown, leaving
            				// the first two as the visible choices.
            				pb = new PBPowerFruRedundancySelect();
            				pb.hideControl("RadioButton3");
            				return pb;
            			}
            			else if (pb instanceof PBPowerFruRedundancySelect) {
            				PBPowerFruRedundancySelect powerRedundancySelectPanel = (PBPowerFruRedundancySelect) pb;
            				if (powerRedundancySelectPanel.isFirstRadioButtonSelected()) {
            					Trace.trace("XRVPOOFT", " concurrent");
            					// The concurrent choice makes the set-service-position step show
            					// the power-on removal panel.
            					isConcurrent_ = true;
            				}
            				else if (powerRedundancySelectPanel.isSecondRadioButtonSelected()) {
            					Trace.trace("XRVPOOFT", " non-concurrent");
            					isConcurrent_ = false;
            				} else {
            					// When neither visible option is selected, the service action is
            					// marked DELAY in the state-transition context and isConcurrent_
            					// keeps its previous value.
            					Trace.trace("XRVPOOFT", " delay");
            					try {
            						// Set the OVERALL_STATUS to DELAY
            						Context context = (Context)tmpUserData.get("STS_CONTEXT");
            						context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
            						context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");

            					} catch (Exception e) {
            						// A missing STS_CONTEXT entry makes the cast yield null and
            						// getVariable throw NullPointerException, which ends up here
            						// and is rethrown as ServiceableElementException.
            						Trace.trace("XRVPOOFT", "<-! eclipzMLRackRemovableMedia.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
            						Trace.trace("XRVPOOFT", e);
            						throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException ("exception caught setting OVERALL_STATUS to DELAY: " + e);
            					}

            				}
            			}
            			// Every branch that does not return a new panel ends the sequence here,
            			// including after the redundancy choice has been recorded.
            			return null;
            		}
            	};

            	DefaultFru.displayPanelSequence(this, tPanelSequenceController, userData);
            }
            
        } catch(Exception e) {
            // Any exception from reading the CEC state or from running either sequence is traced
            // and rethrown wrapped in a ServiceableElementException.
            Trace.trace("XRVPOOFT", "HV4RackSlimlineMedia - exception displaying displayServiceEffect panel sequence:" + e);
            throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException (e);
        }
    }
}
