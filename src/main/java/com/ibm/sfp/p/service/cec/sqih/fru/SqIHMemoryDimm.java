/*
 * Steps a technician through the service panels for replacing a memory DIMM, adding removal and
 * reinstallation of a second DCA when the DIMM's location puts it in the rear cage.
 * displayServiceEffect sets the isRearDimm flag, and both the set-service-position and
 * reset-service-position sequences read it; until it runs the flag is false and the DIMM is
 * handled as front-cage. Each getNext...Bean method receives the panel just finished, or null to
 * start, and returns the next panel or null to end. One drawer-slide branch activates the element,
 * which blocks for five minutes behind a busy dialog before showing the power-on panel.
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
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

public class SqIHMemoryDimm extends PIDefaultBpaFru {

    static final long serialVersionUID = 1381981041034850752L;

    TextOnlyDataBean powerOnBean;

	/**
	 * Indicates if the DIMM is on the front or rear side (cage) of the CEC.
	 */
	private boolean isRearDimm;
	{
	    // Only displayServiceEffect sets this to true and nothing in this class sets it back, so a
	    // later call with a front location keeps an earlier true.
	    isRearDimm = false;
	}


	public void displayServiceEffect(Map userData) throws ServiceableElementException {
	    //this.isRearDimm := true if the DIMM is in 2N
	    super.displayServiceEffect(userData);

	    String fruLocation= (String)getProperty("LOCATION");

        // Determine if the DIMM fruLocation is for the rear (second) cage
        int        indexS = fruLocation.lastIndexOf('-');
        // With no '-' in the location, lastIndexOf returns -1 and the whole location becomes the
        // suffix.
        String fruLocSfx    = fruLocation.substring(indexS+1);

        int i, j;
        // The position number after 'C' is compared numerically. A suffix that is not 'C'
        // followed by digits falls outside the range.
        int pos = rearCagePosition(fruLocSfx);
        i=pos - 1; // lower bound of the rear cage positions (numeric comparison)
        j=pos - 32; // upper bound of the rear cage positions (numeric comparison)

        // True only for positions 1 through 32. C17 gives i=16 and j=-15, so the DIMM is rear. C33
        // gives j=1 and C0 gives i=-1, so both stay front. The -1 returned for a non-C suffix
        // gives i=-2.
        if(i>=0 && j<=0) {
            isRearDimm=true;
        }
 	    Trace.trace("XRVPBPAD", "fruLocation = " + fruLocation);
 	    Trace.trace("XRVPBPAD", "index = " + indexS);
 	    Trace.trace("XRVPBPAD", "fruLocSfx = " + fruLocSfx);
 	    Trace.trace("XRVPBPAD", "i = " + i);
 	    Trace.trace("XRVPBPAD", "j = " + j);
 	    Trace.trace("XRVPBPAD", "isRearDimm = " + ((isRearDimm)?"true":"false"));

	}

	/**
	 * Returns the number after a leading 'C' in the suffix, or -1 if there is none.
	 */
	private static int rearCagePosition(String sfx) {
	    if (sfx.length() < 2 || sfx.charAt(0) != 'C') {
	        return -1;
	    }
	    try {
	        // parseInt accepts a sign, so C+5 yields 5 and counts as rear while C-5 yields -5; a
	        // number too large for an int throws and becomes -1.
	        return Integer.parseInt(sfx.substring(1));
	    } catch (NumberFormatException e) {
	        return -1;
	    }
	}

  /**
   * Rear path: power-off removal panel, service position 10, drawer slide check 10, service
   * positions 20 and 30, remove DCA 20, operating position 10, remove DCA 30, install DCA 20, then
   * null. A front DIMM ends after service position 30.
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
        	try {
                // Activation blocks this call for about five minutes. Any failure is only traced,
                // so the service event is still reported and the sequence still terminated, after
                // which control falls to the final return null.
                elementLevelActivate(getUserData());
        	}
        	catch (Exception e) {
                Trace.trace("XRVPBPAT",e);
        	}
            reportServiceDE();
            terminatePanelSequenceAndDelay();
        }
        // Rear cage only: the second DCA has to be removed
        else if (pb instanceof PBSqIHServicePosition30 && isRearDimm){
            return new PBSqIHRemoveDCA20();
        }
        else if (pb instanceof  PBSqIHRemoveDCA20)
            return new  PBSqIHOperatingPosition10();

        else if (pb instanceof PBSqIHOperatingPosition10)
            return new PBSqIHRemoveDCA30();

        else if (pb instanceof PBSqIHRemoveDCA30)
            return new PBSqIHInstallDCA20();

        // If called after PBSqIHServicePosition30, do not move on to Remove Dimm msg if its not rear
        else if (pb instanceof PBSqIHServicePosition30 || pb instanceof PBSqIHInstallDCA20){
            return null;
        }
        return null;
    }

    /**
     * Removal is a single panel: null yields it and any finished panel ends the sequence.
     * Installation below works the same way.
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
     * Rear path: remove DCA 20, install DCA 10, service position 30, install DCA 20, then
     * operating position 10. A front DIMM starts at operating position 10. Both go on through
     * operating positions 20 and 30 to drawer slide check 40, which either ends the sequence or
     * continues through check 45 to check 60.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        if (pb == null && isRearDimm) {
                return new PBSqIHRemoveDCA20();
        }
        else if (pb instanceof PBSqIHRemoveDCA20) 
            return new PBSqIHInstallDCA10();

        //Just to be sure that the original DCA is replaced
        else if (pb instanceof PBSqIHInstallDCA10) 
            return new PBSqIHServicePosition30();

        else if (pb instanceof PBSqIHServicePosition30) 
            return new PBSqIHInstallDCA20();

        // Operating position panel sequence
        else if (pb != null && !(pb instanceof PBSqIHInstallDCA20)){
            if (pb instanceof PBSqIHOperatingPosition10) 
                return new  PBSqIHOperatingPosition20();  

            else if (pb instanceof  PBSqIHOperatingPosition20) 
                return new  PBSqIHOperatingPosition30();

            else if (pb instanceof PBSqIHOperatingPosition30) 
                return new PBSqIHDrawerSlideCheck40();

            else if (pb instanceof  PBSqIHDrawerSlideCheck40){
                // The first button ends the sequence and the second goes to check 45. If neither
                // is selected, control falls to the return null below, as it does for check 60 and
                // any unlisted panel.
                if (((PBSqIHDrawerSlideCheck40)pb).isFirstRadioButtonSelected()) 
                    return null;
                else if (((PBSqIHDrawerSlideCheck40)pb).isSecondRadioButtonSelected()) 
                    return new PBSqIHDrawerSlideCheck45();
            }
            else if (pb instanceof  PBSqIHDrawerSlideCheck45) 
                return new PBSqIHDrawerSlideCheck60();

            return null;
        }

        // Front DIMM or DCA reinstalled: start the operating position sequence
        else
            return new PBSqIHOperatingPosition10();
    }


	public void elementLevelActivate(Map userData) throws ActivateException {
	    Trace.trace("XRVPBPAF", "-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(userData);
	    Trace.trace("XRVPBPAF",  "-> checkpoint after super.elementLevelActivate, but before guiHandle");
        // If the map has no DISPLAY_HANDLE this is null, and the replace call below throws inside
        // its try, surfacing as ActivateException.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
	    Trace.trace("XRVPBPAF",  "-> checkpoint after guiHandle");
        LocalizableText msg = new LocalizableText("Waiting 5 minutes for activation to complete.");
        showBusy(msg);
        		
		try {
			// 300000 ms is five minutes on the calling thread. An interrupt ends the wait early
			// and is discarded, with its interrupted status already cleared by sleep.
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
     * elementLevelActivate. Any failure, including a missing handle, is traced and ignored, so the
     * wait goes ahead without a dialog.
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
