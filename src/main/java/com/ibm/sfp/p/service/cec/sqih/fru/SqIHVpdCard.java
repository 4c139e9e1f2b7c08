/*
 * Steps a technician through the service panels for replacing a VPD card. The set-service-position
 * step asks, by radio choice, whether to remove the card with power off or to enter a VPD
 * activation code; the second choice ends the sequence. Removal and installation are one panel
 * each, and the reset sequence shows none. elementLevelActivate waits five minutes behind a busy
 * dialog, then shows the power-on panel and then the rack VPD card panel. A failure showing either
 * panel throws ActivateException, so the rack panel appears only after the power-on panel
 * succeeded.
 */
package com.ibm.sfp.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackInstallVPDCard20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallVPDCard10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHObtainVPDActivationCode;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveVPDCard20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveVPDCardWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

public class SqIHVpdCard extends PIDefaultIHBpaFru {

    static final long serialVersionUID = -3948657883687675759L;

    TextOnlyDataBean powerOnBean;

	protected static final String TRACE_MASKT = "XRVPBPAT"; // trace mask for traces in the catch blocks
	protected static final String TRACE_MASKF = "XRVPBPAF"; // trace mask for traces when loading the fru MAC
	protected static final String TRACE_MASKD = "XRVPBPAD"; // trace mask for trace when driving through panels.
 

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if (pb == null)  // return first panel
            return new PBSqIHObtainVPDActivationCode();


        else if (pb instanceof PBSqIHObtainVPDActivationCode) {
            // The first button moves to the power-off removal panel. The second terminates the
            // panel sequence, after which the method returns null; selecting neither also returns
            // null.
            if (((PBSqIHObtainVPDActivationCode)pb).isFirstRadioButtonSelected())

                return new PBSqIHRemoveVPDCardWithPowerOff10();

            else if (((PBSqIHObtainVPDActivationCode)pb).isSecondRadioButtonSelected())

                // Enter VPD Activation Code
                terminatePanelSequenceAndDelay();
        }
        // Reached after the power-off removal panel too, so that panel is the last one.
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        if (pb == null) 
            return new PBSqIHRemoveVPDCard20();
        else
            return null;
    }
    
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) 
            return new PBSqIHInstallVPDCard10();
        else
            return null;
    }
    /**
     * No panels are shown to reset the service position.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
            return null;
          
    }


	public void elementLevelActivate(Map userData) throws ActivateException {
	    Trace.trace(TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(userData);
	    Trace.trace(TRACE_MASKF,  "-> checkpoint after super.elementLevelActivate, but before guiHandle");
        // If the map has no DISPLAY_HANDLE this is null, and the first replace below throws inside
        // its try, surfacing as ActivateException.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
	    Trace.trace(TRACE_MASKF,  "-> checkpoint after guiHandle");
        LocalizableText msg = new LocalizableText("Waiting 5 minutes for activation to complete.");
        showBusy(msg);
        		
		try {
			// 300000 ms is five minutes on the calling thread; an interrupt ends the wait early
			// and is discarded.
			Thread.sleep(300000);
		} catch(InterruptedException toss) {
			// no reason to report this
		}
		
		destroyBusy();
		
		TextOnlyDataBean powerOnBean= new PBSqHCECPowerOn();
		powerOnBean.disablePreviousButton();
		powerOnBean= (TextOnlyDataBean) setCommonSubs(powerOnBean);
		
		try {
			powerOnBean = (TextOnlyDataBean)guiHandle.replace(
					"com.ibm.sfp.p.service.panel.res.CommonPanels", 
					powerOnBean.getTemplateName(), 
					powerOnBean, 
					userData);
			Trace.trace(TRACE_MASKF,  "-> checkpoint after replace/display the powerOnBean"); 
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
	        Trace.trace(TRACE_MASKT,e);
			throw new ActivateException(e);
		}

	
		// bring up the rack panel to set physical position properties for the VPD card
		 TextOnlyDataBean  installVpdCardBean=new PBMLRackInstallVPDCard20();
       
         // Runs only if the power-on panel was shown, since a failure there has already thrown.
         try {
         	installVpdCardBean = (TextOnlyDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", 
         			installVpdCardBean.getTemplateName(), 
         			installVpdCardBean, 
         			userData);
          
         } catch (Exception e) {
    		Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
            Trace.trace(TRACE_MASKT,e);
    		throw new ActivateException(e);
    	  }   

         
		return;
	}

    /**
     * Uses the inherited userData field, not the map passed to elementLevelActivate. Failures are
     * traced with TRACE_MASKF and ignored.
     */
    protected void showBusy(LocalizableText msg) {
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            LocalizableText title = new LocalizableText("Hardware operation in progress...");
            guiHandle.showBusyDialog(title, msg, userData);
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, " showBusy Tossing exception " +e);
        }
        return;
    }

    /**
     * Failures are traced and ignored, so the power-on panel still follows.
     */
    protected void destroyBusy() {
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF," destroyBusy Tossing exception " +e);
        }
        return;
    }

}
