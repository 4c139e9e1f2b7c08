/*
 * Guides the technician through servicing a power supply as panel sequences, one controller method
 * per step of the service action. Each getNext method receives the panel just shown, or null when
 * the step starts, and returns the next panel or null to end the step. The m_bRedundant flag
 * carries the redundancy answer from displayServiceEffect into the later steps. It picks the
 * power-off removal path in getNextSetServicePositionBean and the power-on panel in
 * getNextResetServicePositionBean.
 */
package com.ibm.sfp.p.service.io.sundance.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.io.IOUnitPowerFru;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10InstallPowerSupply10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10LedCheckPowerSupply;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10RedundancyCheckPowerSupply10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10RemovePowerSupply10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10RemovePowerSupply20;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10RemovePowerSupplyTimeCheck;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceD10RemovePowerSupplyWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelectWithPowerOff;
import com.ibm.sfp.p.service.power.panel.PBPowerOn;

import java.util.Map;

/**
 * This is the power supply fru for Sundance
 *
 */
public class SundanceD10PowerSupply extends IOUnitPowerFru {

    /* Serialized version ID */
	static final long serialVersionUID = -3319024030548369840L;

   /**
    *  Show the service effect graphics panel sequence.
    *  Will check redundancy and get options for Power Off and Concurrent
    *
	*  @param userData (Map object passed around in the Service Action to communicate between objects.
	*  @throws ServiceableElementException 
    */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {

		// Without this reset, a false value from an earlier pass would carry over; the flag stays
		// true unless the second radio button is chosen below.
		m_bRedundant = true;  // Reset on each display of the service effect

    	try {
    		DefaultFru.displayPanelSequence(this, new PanelSequenceController() {     @Override
    		public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {

    				// The sequence always starts with the redundancy question.
    				if (pb == null) {
						return(new PBSundanceD10RedundancyCheckPowerSupply10());
                    } else if (pb instanceof PBSundanceD10RedundancyCheckPowerSupply10) {
                        if (((PBSundanceD10RedundancyCheckPowerSupply10)pb).isFirstRadioButtonSelected()) {
                            m_bRedundant = true;
                            Trace.trace("XRVFRUNT","<- SundanceD10PowerSupply.getNexPowerRedundancyCheckBean.PBSundanceD10RedundancyCheckPowerSupply10.setConcurrent(true)");
                        } if (((PBSundanceD10RedundancyCheckPowerSupply10)pb).isSecondRadioButtonSelected()) {
                            // The second button clears the flag and adds one follow-up panel; no
                            // branch matches that panel, so the sequence then ends.
                            m_bRedundant = false;
                            Trace.trace("XRVFRUNT","<- SundanceD10PowerSupply.getNexPowerRedundancyCheckBean.PBSundanceD10RedundancyCheckPowerSupply10.setConcurrent(false)");
							return(new PBPowerFruRedundancySelectWithPowerOff());
                        }
                    }

                    // Reached after the first button, after the follow-up panel, or when neither
                    // button is selected, leaving the flag as last set.
                    return(null);
                 }
                

            }, userData);
    	} catch (Exception e) {
        	// Every failure is rethrown wrapped as ServiceableElementException, and the parent
        	// displayServiceEffect is never called on any path.
        	PETrace.petrace(userData, "SundanceD10PowerSupply - exception displaying displayServiceEffect panel sequence:" + e );
        	PETrace.petrace(userData, e);
    		throw new ServiceableElementException(e);
        }
		return;
		
	}

	@Override
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
		
        // redundancy is checked in displayServiceEffect
        return null;
	}

    @Override
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){

        // A non-redundant supply goes straight to the power-off removal panel; a redundant one
        // first gets the time check panel with three choices.
        if (pb == null && !m_bRedundant) {
            return new PBSundanceD10RemovePowerSupplyWithPowerOff10();
        } else if (pb == null) {
			return new PBSundanceD10RemovePowerSupplyTimeCheck();
		} else if (pb instanceof PBSundanceD10RemovePowerSupplyTimeCheck) {
            if (((PBSundanceD10RemovePowerSupplyTimeCheck)pb).isFirstRadioButtonSelected()) {
                return new PBSundanceD10RemovePowerSupply10();
            } else if (((PBSundanceD10RemovePowerSupplyTimeCheck)pb).isSecondRadioButtonSelected()) {
                // The second choice removes the supply with power off, so power is restored
                // afterwards as for a non-redundant supply.
                m_bRedundant = false;
                return new PBSundanceD10RemovePowerSupplyWithPowerOff10();
            } else if (((PBSundanceD10RemovePowerSupplyTimeCheck)pb).isThirdRadioButtonSelected()) {

                /* user chose to delay the service action */
                terminatePanelSequenceAndDelay();
            }

        }

        // Also reached after the delay choice and after any other panel, so each path shows at
        // most two panels.
        return null;

    }

    @Override
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

        // Removal is a single panel.
        if (pb == null) {
            return new PBSundanceD10RemovePowerSupply20();
        }
        return null;
    }

    @Override
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        // Install shows the install panel, then the LED check panel, and ends after that.
        if (pb == null) {
            return new PBSundanceD10InstallPowerSupply10();
        } else if (pb instanceof PBSundanceD10InstallPowerSupply10) {
            return new PBSundanceD10LedCheckPowerSupply();
        }

        return null;
    }

    @Override
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

        // Power is restored only when the flag is false, which happens after a non-redundant
        // answer or the power-off choice in the time check.
        if (pb == null && !m_bRedundant) {
            return new PBPowerOn();
        }

        return null;
    }

}
