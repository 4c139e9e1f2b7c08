/*
 * Steps a technician through the service panels for replacing a memory DIMM that is treated as
 * rear-cage on every pass. The set-service-position sequence therefore always removes a second
 * DCA, and the reset sequence always reinstalls it before the operating position panels. Each
 * getNext...Bean method receives the panel just finished, or null to start, and returns the next
 * panel or null to end that sequence. elementLevelActivate is not called from the panel sequences
 * here; when called, it blocks for five minutes behind a busy dialog and then shows the power-on
 * panel.
 */
package com.ibm.sfp.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck15;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck40;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck45;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck60;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallMemoryDIMM10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveMemoryDIMM20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveMemoryDIMMWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

public class SqIHRearMemoryDimm extends PIDefaultBpaFru {

    static final long serialVersionUID = -5681388748380689188L;

    TextOnlyDataBean powerOnBean;

    /**
     * Panels in order: power-off removal, service position 10, drawer slide check 10. From there
     * it goes either through service positions 20 and 30, remove DCA 20, operating position 10,
     * remove DCA 30 and install DCA 20, or through drawer slide checks 15 and 30.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if (pb == null)  // return first panel
            return new PBSqIHRemoveMemoryDIMMWithPowerOff10();

        // Remove Memory DIMM panel sequence
        else if (pb instanceof PBSqIHRemoveMemoryDIMMWithPowerOff10) 
            return new PBSqIHServicePosition10();

        // Service Position panel sequence
        else if (pb instanceof PBSqIHServicePosition10)    
            return new PBSqIHDrawerSlideCheck10();

        else if (pb instanceof PBSqIHDrawerSlideCheck10) {
            // With neither radio button selected the method falls to the final return null and the
            // sequence ends.
            if (((PBSqIHDrawerSlideCheck10)pb).isFirstRadioButtonSelected()) 
                return new PBSqIHServicePosition20();
            else if (((PBSqIHDrawerSlideCheck10)pb).isSecondRadioButtonSelected()) 
                return new PBSqIHDrawerSlideCheck15();            
        }
        else if (pb instanceof PBSqIHServicePosition20)    
            return new PBSqIHServicePosition30();

        else if (pb instanceof PBSqIHDrawerSlideCheck15)    
            return new PBSqIHDrawerSlideCheck30();

        else if (pb instanceof PBSqIHDrawerSlideCheck30) {
            // Reports the service event and terminates without activating the element; control
            // then falls to the final return null.
            reportServiceDE();
            terminatePanelSequenceAndDelay();
        }
        // Rear cage: the second DCA has to be removed
        else if (pb instanceof PBSqIHServicePosition30){
            // Reached on every pass, since no location check gates the DCA removal.
            return new PBSqIHRemoveDCA20();
        }
        else if (pb instanceof  PBSqIHRemoveDCA20)
            return new  PBSqIHOperatingPosition10();

        else if (pb instanceof PBSqIHOperatingPosition10)
            return new PBSqIHRemoveDCA30();

        else if (pb instanceof PBSqIHRemoveDCA30)
            return new PBSqIHInstallDCA20();

        // Install DCA 20 and any panel not listed end the sequence.
        return null;
    }

    /**
     * Removal is one panel: null yields it and any finished panel ends the sequence.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        if (pb == null) 
            return new PBSqIHRemoveMemoryDIMM20();
        else
            return null;
    }
    
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) 
            return new PBSqIHInstallMemoryDIMM10();
        else
            return null;
    }
    
    /**
     * Reinstalls the DCA through remove DCA 20, install DCA 10, service position 30 and install
     * DCA 20. It then runs operating positions 10 to 30 and drawer slide check 40, which either
     * ends the sequence or continues through check 45 to check 60.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        if (pb == null)
            return new PBSqIHRemoveDCA20();

        else if (pb instanceof PBSqIHRemoveDCA20) 
            return new PBSqIHInstallDCA10();

        //Just to be sure that the original DCA is replaced
        else if (pb instanceof PBSqIHInstallDCA10) 
            return new PBSqIHServicePosition30();

        else if (pb instanceof PBSqIHServicePosition30) 
            return new PBSqIHInstallDCA20();

        // Operating position panel sequence
        else if (pb instanceof PBSqIHInstallDCA20)
            return new PBSqIHOperatingPosition10();  

        else if (pb instanceof  PBSqIHOperatingPosition10) 
            return new  PBSqIHOperatingPosition20();  

        else if (pb instanceof  PBSqIHOperatingPosition20) 
            return new  PBSqIHOperatingPosition30();

        else if (pb instanceof PBSqIHOperatingPosition30) 
            return new PBSqIHDrawerSlideCheck40();

        else if (pb instanceof  PBSqIHDrawerSlideCheck40){
            // The first button ends the sequence and the second continues to check 45; if neither
            // is selected, control falls to the return null below.
            if (((PBSqIHDrawerSlideCheck40)pb).isFirstRadioButtonSelected()) 
                return null;
            else if (((PBSqIHDrawerSlideCheck40)pb).isSecondRadioButtonSelected()) 
                return new PBSqIHDrawerSlideCheck45();
        }
        else if (pb instanceof  PBSqIHDrawerSlideCheck45) 
            return new PBSqIHDrawerSlideCheck60();
        return null;
    }


	/**
	 * Runs the inherited activation, then holds a busy dialog for a fixed five-minute wait before
	 * replacing the display with the power-on panel. A missing DISPLAY_HANDLE makes the replace
	 * throw inside its try and surface as ActivateException.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {
	    Trace.trace("XRVPBPAF", "-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(userData);
	    Trace.trace("XRVPBPAF",  "-> checkpoint after super.elementLevelActivate, but before guiHandle");
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
	    Trace.trace("XRVPBPAF",  "-> checkpoint after guiHandle");
        LocalizableText msg = new LocalizableText("Waiting 5 minutes for activation to complete.");
        showBusy(msg);
        		
		try {
			// 300000 ms is five minutes on the calling thread. An interrupt ends the wait early
			// and is discarded, with its interrupted status already cleared.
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
			Trace.trace("XRVPBPAF",  "-> checkpoint after replace/display the powerOnBean"); 
		} catch (Exception e) {
			Trace.trace("XRVPBPAT", "<-! guiHandle.replace exception caught: " + e);
	        Trace.trace("XRVPBPAT",e);
			throw new ActivateException(e);
		}
	}
    /**
     * Reads the display handle from the inherited userData field, not the map passed to
     * elementLevelActivate. Failures are traced and ignored, so the wait proceeds without a
     * dialog.
     */
    protected void showBusy(LocalizableText msg) {
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            LocalizableText title = new LocalizableText("Hardware operation in progress...");
            guiHandle.showBusyDialog(title, msg, userData);
        }
        catch (Exception e) {
            Trace.trace("XRVPBPAF", " showBusy Tossing exception " +e);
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
            Trace.trace("XRVPBPAF"," destroyBusy Tossing exception " +e);
        }
        return;
    }

}
