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
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallAMD10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveAMD20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveAMDWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

/**
 * FRU handler for an AMD in this drawer. Each getNext*Bean method is a panel chain: null starts
 * it, each shown panel maps to the one after it, and null ends the phase.
 */
public class SqIHAmd extends PIDefaultBpaFru
{
	static final long serialVersionUID = 7375569545472140704L;

	TextOnlyDataBean powerOnBean;

	protected final static String TRACE_MASKT = "XRVPBPAT";
	protected final static String TRACE_MASKF = "XRVPBPAF";
	protected final static String TRACE_MASKD = "XRVPBPAD";
	/**
	 * Never read or set in this class.
	 */
	protected boolean faultyRail = false;

    // This method will be invoked to get the next bean at a given phase of the service action

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
		Trace.trace(TRACE_MASKF, "-> checkpoint right before if pb=null");
    	//
        // This keeps track of each and every panel flow, for a given FRU, while getting performed
        //

		if (pb == null){
			Trace.trace(TRACE_MASKF, "-> checkpoint right before PBSqIHRemoveAMDWithPowerOff10");
            return new PBSqIHRemoveAMDWithPowerOff10();
		} else if (pb instanceof PBSqIHRemoveAMDWithPowerOff10){
            return new PBSqIHServicePosition10();
        } else if (pb instanceof PBSqIHServicePosition10){
            return new PBSqIHDrawerSlideCheck10();
        } else if (pb instanceof PBSqIHDrawerSlideCheck10){
            // If neither radio button is selected, control falls through to the final return null,
            // which ends the chain with no service DE reported.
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
            // raising a service DE
            reportServiceDE();
            terminatePanelSequenceAndDelay();
            return null;
        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
    	//
        // This keeps track of each and every panel flow, for a given FRU, while getting performed
       
		if (pb == null)
        {
            return new PBSqIHRemoveAMD20();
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
 		// The install phase has a single panel. Any non-null bean ends it.
 		if (pb == null)
        {
            return new PBSqIHInstallAMD10();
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
            // The first button ends the reset phase. The second leads to two further slide-check
            // panels. With neither selected, the chain ends at the final return.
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
		Trace.trace(TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");
		// The parent activation runs first, so the wait and the power-on panel only come after it
		// returns without throwing.
		super.elementLevelActivate(userData);
		Trace.trace(TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, but before guiHandle");
		// Fetched before the wait. A missing handle surfaces only at replace, where the resulting
		// exception becomes an ActivateException.
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		Trace.trace(TRACE_MASKF, "-> checkpoint after guiHandle");

		// The busy dialog covers the fixed wait below. showBusy logs and swallows its own
		// failures, so the wait still happens.
		showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));
		
		try
		{
			// 5 * 60000 ms = 300000 ms, which is five minutes. An interrupt cuts the wait short
			// and is ignored, so the flow goes straight on to the power-on panel.
			Thread.sleep(5 * 60000);
		}
		catch(InterruptedException toss){}

		destroyBusy();
		// The local variable hides the field of the same name, so the field is never assigned
		// here.
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		// Going back is disabled so the activation wait is not redone from this panel.
		powerOnBean.disablePreviousButton();
		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);

		try
		{
			// Any failure to display the panel is traced and rethrown as an ActivateException for
			// the caller.
			powerOnBean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",powerOnBean.getTemplateName(),powerOnBean,userData);
			Trace.trace(TRACE_MASKF, "-> checkpoint after replace/display the powerOnBean");
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKT,"<-! guiHandle.replace exception caught: "+e);
			Trace.trace(TRACE_MASKT,e);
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
				// This reads the inherited userData, not the map passed to elementLevelActivate. A
				// missing handle throws here and is only traced.
				guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
				guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
			}
			catch(Exception e)
			{
				Trace.trace(TRACE_MASKF," showBusy Tossing exception "+e );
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
			// Failures are only traced, so the flow goes on even if the busy dialog could not be
			// closed.
			guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.destroyBusyDialog(userData);
		}
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKF," destroyBusy Tossing exception "+e );
		}
	}
}
