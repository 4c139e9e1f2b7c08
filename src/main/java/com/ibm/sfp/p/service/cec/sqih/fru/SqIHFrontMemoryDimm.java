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
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallMemoryDIMM10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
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

/**
 * FRU handler for a front memory DIMM. Its panel chains match the AMD handler, with DIMM removal
 * and install panels.
 */
public class SqIHFrontMemoryDimm extends PIDefaultBpaFru
{
	static final long serialVersionUID = -3065881143106730388L;

	TextOnlyDataBean powerOnBean;


    // This method will be invoked to get the next bean at a given phase of the service action

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
    	//
        // This keeps track of each and every panel flow, for a given FRU, while getting performed
        //
	
		if (pb == null){
            return new PBSqIHRemoveMemoryDIMMWithPowerOff10();
        } else if (pb instanceof PBSqIHRemoveMemoryDIMMWithPowerOff10){
            return new PBSqIHServicePosition10();
        } else if (pb instanceof PBSqIHServicePosition10){
            return new PBSqIHDrawerSlideCheck10();
        } else if (pb instanceof PBSqIHDrawerSlideCheck10){
            // If neither radio button is selected, control falls through to return null, ending
            // the chain without a service DE.
            if (((PBSqIHDrawerSlideCheck10)pb).isFirstRadioButtonSelected())
            {
                return new PBSqIHServicePosition20();
            } else if (((PBSqIHDrawerSlideCheck10)pb).isSecondRadioButtonSelected())
            {
                return new PBSqIHDrawerSlideCheck15();
            }
        } else if ( pb instanceof PBSqIHServicePosition20){
            return new PBSqIHServicePosition30();
        } else if (pb instanceof PBSqIHDrawerSlideCheck15){
            return new PBSqIHDrawerSlideCheck30();
        } else if (pb instanceof PBSqIHDrawerSlideCheck30){
            //this is a terminal panel
            reportServiceDE();
            terminatePanelSequenceAndDelay();
            return null;
        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
    	//
        //	This keeps track of each and every panel flow, for a given FRU, while getting performed
       	//
		if (pb == null)
        {
            return new PBSqIHRemoveMemoryDIMM20();
        } 
        
        return null;
    }

	/**
	* This method is called by the panel sequencer during the install phase
	* @param pb common data bean           
	* 
	*/

    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
 		// The install phase is one panel. Any non-null bean ends it.
 		if (pb == null)
        {
            return new PBSqIHInstallMemoryDIMM10();
        } 
        
        return null;
    }

	/**
	* This method is called by the panel sequencer for each panel.
	* This method is responsible of chaining the panels that must be presented
	* to the user to reset the service position
	* 
	* @param pb - common data bean                
	*/
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
    	if (pb == null)
    	{
    		return new PBSqIHOperatingPosition10();

        } else if (pb instanceof PBSqIHOperatingPosition10){
            return new PBSqIHOperatingPosition20();
        } else if (pb instanceof PBSqIHOperatingPosition20){
            return new PBSqIHOperatingPosition30();
        } else if (pb instanceof PBSqIHOperatingPosition30){
            return new PBSqIHDrawerSlideCheck40();
        } else if (pb instanceof PBSqIHDrawerSlideCheck40){
            // The first button ends the reset phase. The second adds two more slide-check panels.
            // With neither selected, the chain ends.
            if (((PBSqIHDrawerSlideCheck40)pb).isFirstRadioButtonSelected())
                return null; 
            else if (((PBSqIHDrawerSlideCheck40)pb).isSecondRadioButtonSelected())
                return new PBSqIHDrawerSlideCheck45(); 
        } else if (pb instanceof PBSqIHDrawerSlideCheck45){
            return new PBSqIHDrawerSlideCheck60(); 
        }

		return null;
    }


	/**
	 * This method is for the post-processing. In this sub-class it waits for activation and then shows the Power-On panel
	 *
	 * @param userData Map containing inputs for the current FRU that has been installed or removed
	 * @exception ActivateException thrown if any of the sub-methods throw an exception
	 */
	public void elementLevelActivate(Map userData)throws ActivateException 
	{
		// The trace masks are written out literally here because this class declares no mask
		// constants.
		Trace.trace("XRVPBPAF", "-> checkpoint before super.elementLevelActivate");
		// The parent activation must finish first. An exception from it skips the wait and the
		// panel.
		super.elementLevelActivate(userData);
		Trace.trace("XRVPBPAF", "-> checkpoint after super.elementLevelActivate, but before guiHandle");
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		Trace.trace("XRVPBPAF", "-> checkpoint after guiHandle");

		// Busy-dialog errors are swallowed, so the wait always runs.
		showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));
		
		try
		{
			// 5 * 60000 ms = 300000 ms, which is five minutes. An interrupt ends the wait early
			// and is ignored.
			Thread.sleep(5 * 60000);
		}
		catch(InterruptedException toss){}

		destroyBusy();
		// This local hides the powerOnBean field, so the field is never set.
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		// Going back is disabled so the wait is not repeated from this panel.
		powerOnBean.disablePreviousButton();
		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);

		try
		{
			// A missing handle or a display error is traced and rethrown as an ActivateException.
			powerOnBean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",powerOnBean.getTemplateName(),powerOnBean,userData);
			Trace.trace("XRVPBPAF", "-> checkpoint after replace/display the powerOnBean");
		}
		catch (Exception e)
		{
			Trace.trace("XRVPBPAT","<-! guiHandle.replace exception caught: "+e);
			Trace.trace("XRVPBPAT",e);
			throw new ActivateException(e);
		}
	}


	/**
	 * Display the busy panel
	 *
	 * @param msg the text to display in the right panel column
	 */
	protected void showBusy (LocalizableText msg)
	{
		GenericGui guiHandle = null;
			try
			{
				// Reads the inherited userData. Failures are traced only.
				guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
				guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
			}
			catch(Exception e)
			{
				Trace.trace("XRVPBPAF"," showBusy Tossing exception "+e );
			}
	}

	/**
	 * Destroys the Busy panel
	 *
	 */
	protected void destroyBusy()
	{
		GenericGui guiHandle = null;
		try
		{
			// Failures are only traced, and activation carries on.
			guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.destroyBusyDialog(userData);
		}
		catch(Exception e)
		{
			Trace.trace("XRVPBPAF"," destroyBusy Tossing exception "+e );
		}
	}
}
