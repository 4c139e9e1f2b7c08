/*
 * Picks the next panel in the pre-activation restore flow from the type of the current panel and,
 * on branching panels, from which radio button the user selected. A null current panel starts the
 * flow with the power cord panel, the only one given the stored user data. Panels 45, 40, 50 and
 * 60 branch two ways, and panel 70 returns to 45, so the flow can loop.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8ConfigurePasswords;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings40;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings45;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings50;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings60;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings62;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings70;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;

import java.util.Map;

public final class PBSCommonSystemSettingsPreActivate implements PanelSequenceController {
    private Map userData;

    public PBSCommonSystemSettingsPreActivate(Map userData) {
        this.userData = userData;
    }

    public CommonDataBean getNextPanel(CommonDataBean pb) {
		if (pb == null) {
			return new PBCommonConnectPowerCords( userData );
		} else if (pb instanceof PBCommonConnectPowerCords) {
			return new PBCommonCloseBackDoor( );
		} else if (pb instanceof PBCommonCloseBackDoor) {
			return new PBHV8RackRestoreSystemSettings45();
		} else if (pb instanceof PBHV8RackRestoreSystemSettings45) {
			// If neither radio button reports selected, control leaves this branch and the method
			// returns null at its end.
			if (((PBHV8RackRestoreSystemSettings45) pb)
					.isFirstRadioButtonSelected()) {
				return new PBHV8RackRestoreSystemSettings40();
            } else if (((PBHV8RackRestoreSystemSettings45) pb)
                    .isSecondRadioButtonSelected()) {
                return new PBHV8RackRestoreSystemSettings62();
            } 
		} else if (pb instanceof PBHV8RackRestoreSystemSettings62) {
			return new PBHV8RackRestoreSystemSettings60(); 
		} else if (pb instanceof PBHV8RackRestoreSystemSettings40) {
			// Both 40 and 60 lead to the password configuration panel on the first choice, which
			// in turn goes to the ASMI access panel.
			if (((PBHV8RackRestoreSystemSettings40) pb)
					.isFirstRadioButtonSelected()) {
				return new PBHV8ConfigurePasswords( ); 
            } else if (((PBHV8RackRestoreSystemSettings40) pb)
                    .isSecondRadioButtonSelected()) {
                return new PBHV8RackRestoreSystemSettings50();
            } 
		} else if (pb instanceof PBHV8ConfigurePasswords) {
			return new PBeclipzAccessASMIUsingHMC();
		} else if (pb instanceof PBHV8RackRestoreSystemSettings50) {
			if (((PBHV8RackRestoreSystemSettings50) pb)
					.isFirstRadioButtonSelected()) {
				return new PBeclipzAccessASMIUsingHMC();
            } else if (((PBHV8RackRestoreSystemSettings50) pb)
                    .isSecondRadioButtonSelected()) {
                return new PBHV8RackRestoreSystemSettings70();
            } 
		} else if (pb instanceof PBHV8RackRestoreSystemSettings60) {
			if (((PBHV8RackRestoreSystemSettings60) pb)
					.isFirstRadioButtonSelected()) {
				return new PBHV8ConfigurePasswords( ); 
            } else if (((PBHV8RackRestoreSystemSettings60) pb)
                    .isSecondRadioButtonSelected()) {
                return new PBHV8RackRestoreSystemSettings70();
            } 
		} else if (pb instanceof PBHV8RackRestoreSystemSettings70) {
			// Going back to panel 45 lets the user choose a path again.
			return new PBHV8RackRestoreSystemSettings45(); 
        } else {
            return null;
        }
		// Reached only when a branching panel has no radio button selected; every other case
		// returns earlier.
		return null;
	}

}
