/*
 * Chooses the next panel in a fixed four-step sequence of rack restore system settings panels from
 * the type of the current one, starting from null and advancing 100, 110, 120, 140.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings100;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings110;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings120;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings140;

import java.util.Map;

public final class PBSCommonSystemSettingsPostActivate implements PanelSequenceController {
    private Map userData;

    public PBSCommonSystemSettingsPostActivate(Map userData) {
        this.userData = userData;
    }

    public CommonDataBean getNextPanel(CommonDataBean pb) {
		if (pb == null) {
			return new PBHV8RackRestoreSystemSettings100();
		} else if (pb instanceof PBHV8RackRestoreSystemSettings100) {
			return new PBHV8RackRestoreSystemSettings110();
		} else if (pb instanceof PBHV8RackRestoreSystemSettings110) {
			return new PBHV8RackRestoreSystemSettings120();
		} else if (pb instanceof PBHV8RackRestoreSystemSettings120) {
			return new PBHV8RackRestoreSystemSettings140();
		} else {
            // Past the 140 panel, or for any other panel type, null is returned.
            return null;
        }
    }
}
