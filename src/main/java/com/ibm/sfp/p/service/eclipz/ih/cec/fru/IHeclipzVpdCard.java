/*
 * Sequences the panels for a VPD card replacement. Service-position setup first asks for an
 * activation code choice, removal and installation are one panel each, and there are no reset
 * panels. Activation and deactivation do nothing here.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallVPDCard10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHObtainVPDActivationCode;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveVPDCard20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveVPDCardWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

public class IHeclipzVpdCard extends PIDefaultIHBpaFru implements DgxmlExchange {

	static final long serialVersionUID = -3948657883687675759L;

	/* bean for power on replacing */
	TextOnlyDataBean powerOnBean;
	
	
	protected static final String TRACE_MASKT = "XRVPBPAT";
	
	protected static final String TRACE_MASKF = "XRVPBPAF";

	protected static final String TRACE_MASKD = "XRVPBPAD";
	
    public void elementLevelDeactivate(Map userData) {
    }
    public void elementLevelActivate(Map userData) {
    }
    /**
     * From the activation-code panel, the first radio choice continues to the power-off removal
     * panel. The second calls terminatePanelSequenceAndDelay and then returns null, and with
     * neither selected the flow also ends with null.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    	if (pb == null) {
			return new PBeclipzIHObtainVPDActivationCode();
		} else if (pb instanceof PBeclipzIHObtainVPDActivationCode) {
			if (((PBeclipzIHObtainVPDActivationCode) pb).isFirstRadioButtonSelected())
				return new PBeclipzIHRemoveVPDCardWithPowerOff10();
			else if (((PBeclipzIHObtainVPDActivationCode) pb).isSecondRadioButtonSelected())
				terminatePanelSequenceAndDelay();
		}
		return null;
    }
    /**
     * Single-panel flow: null yields the removal panel, and any panel after it ends the flow.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
	        return new PBeclipzIHRemoveVPDCard20();
		}
		else
			return null;
    }
    /**
     * Single-panel flow: null yields the install panel, and any later panel ends the flow.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb)  {
    	if (pb == null){
    		return new PBeclipzIHInstallVPDCard10();
    	}
		else
			return null;
    }
    /**
     * Always null, so the reset flow shows no panels.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)  {
    	return null;    	
    }    
	protected void showBusy(LocalizableText msg) {
        GenericGui guiHandle = null;
        try {
            // The dialog handle comes from the inherited userData field; failures, including a
            // missing handle, are only traced.
            guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(new
                LocalizableText("Hardware operation in progress..."), msg, userData);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, " showBusy Tossing exception " + e);
        }
    }
    protected void destroyBusy() {
        GenericGui guiHandle = null;
        try {
            guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, " destroyBusy Tossing exception " + e);
        }
    }

}
