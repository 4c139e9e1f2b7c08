/*
 * Supplies the panel order for servicing a rack power supply: redundancy check, setting the
 * service position, removal, installation and resetting the position. Each getNext method receives
 * the bean of the panel just shown, or null at the start, and returns the next bean, or null to
 * end that step. The power-down-enclosure check decides both the first service position panel and
 * whether a power-on panel follows when the position is reset. Powering the frame down or up shows
 * no panels here.
 */
package com.ibm.sfp.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLLedCheckPowerSupply;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackInstallPowerSupply10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackPowerSupplyConcurrencyCheck10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackPowerSupplyConcurrencyCheck20;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemovePowerSupply20;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemovePowerSupplyWithPowerOff10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemovePowerSupplyWithPowerOn10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRedundancyCheckPowerSupply10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.power.panel.PBManagedSystemPowerOn;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;

import java.util.HashMap;

public class MLRackPowerSupply extends SF2PowerSupply {

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply#getNextPowerRedundancyCheckBean(com.ibm.sfp.p.service.panel.CommonDataBean)
	 */
	@Override
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
		Trace.trace("XRVPOOFT","<-> MLRackPowerSupply.getNextPowerRedundancyCheckBean");

		//---------------------------------------------------------------------
		// First panel -  PBMLRedundancyCheckPowerSupply10 -  start
		//---------------------------------------------------------------------
		if (pb == null) {

			// The first redundancy panel is filled from getPowerRedundancyCheckMap before it is
			// shown.
			PBMLRedundancyCheckPowerSupply10 pbCheck = new PBMLRedundancyCheckPowerSupply10();

			HashMap hmCheck = getPowerRedundancyCheckMap();

			pbCheck.setDataMap(hmCheck);

			return pbCheck;
		}

		//---------------------------------------------------------------------
		// Second panel -  PBMLRedundancyCheckPowerSupply10
		//---------------------------------------------------------------------
		if (pb instanceof PBMLRedundancyCheckPowerSupply10) {
			// After the check panel the user chooses redundancy; that selection panel is the last
			// of this step, because the next call returns null.
			return new PBPowerFruRedundancySelect();
		}

		//---------------------------------------------------------------------
		// Continuation panel - PBPowerFruRedundancySelect
		//---------------------------------------------------------------------
		else if (pb instanceof PBPowerFruRedundancySelect) {
			return null;
		}

		//---------------------------------------------------------------------
		// pb undefined
		//---------------------------------------------------------------------
		else {
			// An unknown bean type ends the step after its name is traced.
			Trace.trace("XRVPOOFF","Unexpected type of panel bean passed in: " + pb.getBeanName());
			return null;
		}
	}

	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

        // When removal needs the enclosure powered down, the concurrency questions are skipped and
        // the power-off removal panel is shown first.
        if (pb == null && removalRequiresEnclosurePowerDown()) {
            return new PBMLRackRemovePowerSupplyWithPowerOff10();
        }

        //-------------------------------------------------------------------
        // First panel
        //-------------------------------------------------------------------
		if (pb == null ) {

		    return new PBMLRackPowerSupplyConcurrencyCheck10();
	    }

        //-------------------------------------------------------------------
        // Panel PBMLRackPowerSupplyConcurrencyCheck10
        //-------------------------------------------------------------------
		else if (pb instanceof PBMLRackPowerSupplyConcurrencyCheck10) {

			// First answer leads to a second concurrency question; second answer leads straight to
			// powered-on removal. With neither selected, the code drops through to the check
			// below, which fails, and the method returns null.
			if ( ((PBMLRackPowerSupplyConcurrencyCheck10) pb).isFirstRadioButtonSelected()
					== true) {

		        return new PBMLRackPowerSupplyConcurrencyCheck20();
			}

			else if ( ((PBMLRackPowerSupplyConcurrencyCheck10) pb).isSecondRadioButtonSelected()
					== true) {

		        return new PBMLRackRemovePowerSupplyWithPowerOn10();
			}
		}

        //-------------------------------------------------------------------
        // Panel PBMLRackPowerSupplyConcurrencyCheck20
        //-------------------------------------------------------------------
		if (pb instanceof PBMLRackPowerSupplyConcurrencyCheck20) {

			// On the second concurrency panel, answers map to powered-on removal, powered-off
			// removal, or ending the sequence with a delay.
			if ( ((PBMLRackPowerSupplyConcurrencyCheck20) pb).isFirstRadioButtonSelected()
					== true) {

                return new PBMLRackRemovePowerSupplyWithPowerOn10();
			}
			else if ( ((PBMLRackPowerSupplyConcurrencyCheck20) pb).isSecondRadioButtonSelected()
					== true) {

                return new PBMLRackRemovePowerSupplyWithPowerOff10();
			}
			else if ( ((PBMLRackPowerSupplyConcurrencyCheck20) pb).isThirdRadioButtonSelected()
					== true) {

                // After requesting the delay, control falls through to the null return, which ends
                // the sequence.
                terminatePanelSequenceAndDelay();
			}
		}

		return null;
	}

	@Override
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

		if (pb == null) {
			// Removal is a single panel; any non-null bean ends it.
			return new PBMLRackRemovePowerSupply20();
	    }

		return null;
	}

	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {

		if (pb == null) {
			return new PBMLRackInstallPowerSupply10();
		}

		else if (pb instanceof PBMLRackInstallPowerSupply10) {
			// Installation shows the install panel followed by the LED check, then returns null.
			return new PBMLLedCheckPowerSupply();
		}

		return null;
	}

	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

        // The power-on panel appears only under the same power-down condition that chose the
        // powered-off removal path.
        if (pb == null && removalRequiresEnclosurePowerDown()) {
            return new PBManagedSystemPowerOn();
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply#getNextPowerDownCecFrameBean(com.ibm.sfp.p.service.panel.CommonDataBean)
     */
    @Override
    public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean pb) {
        // No panels are required for power-down operation
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply#getNextPowerUpCecFrameBean(com.ibm.sfp.p.service.panel.CommonDataBean)
     */
    @Override
    public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean pb) {
        // No panels are required for power-up operation
        return null;
    }
}
