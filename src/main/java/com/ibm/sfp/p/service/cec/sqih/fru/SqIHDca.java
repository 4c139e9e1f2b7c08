/*
 * Chains the service panels for this FRU and then runs its post-install activation. Each getNext
 * method is handed the panel just finished, or null at the start of its phase, and returns the
 * next panel; returning null ends that phase. The set-service-position phase passes through the
 * drawer slide check and ends on the DCA removal panel. Remove, install and reset each run their
 * own short chains. elementLevelActivate calls the superclass activation, shows a busy dialog for
 * a fixed five-minute wait, and then replaces the display with the power-on panel.
 */
package com.ibm.sfp.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck15;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck40;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck45;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck60;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCAWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

public class SqIHDca extends PIDefaultIHBpaFru implements PIDca
{
	static final long serialVersionUID = -1749723256930241691L;

	TextOnlyDataBean powerOnBean;

	/**
	 * In this class TRACE_MASKT tags exception traces and TRACE_MASKF tags flow checkpoints.
	 */
	protected final static String TRACE_MASKT = "XRVPBPAT";
	protected final static String TRACE_MASKF = "XRVPBPAF";
	protected final static String TRACE_MASKD = "XRVPBPAD";

    // This method will be invoked to get the next bean at a given phase of the service action

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
		Trace.trace(TRACE_MASKF, "-> checkpoint right before if pb=null");
  
		// A null panel starts the phase, so the first panel shown is the power-off removal panel.
		if (pb == null){
			Trace.trace(TRACE_MASKF, "-> checkpoint right before PBSqIHRemoveDCAWithPowerOff10");
			return new PBSqIHRemoveDCAWithPowerOff10();
		} else if (pb instanceof PBSqIHRemoveDCAWithPowerOff10){
			return new PBSqIHServicePosition10();
        } else if (pb instanceof PBSqIHServicePosition10){
            return new PBSqIHDrawerSlideCheck10();
        } else if (pb instanceof PBSqIHDrawerSlideCheck10){
            // The first radio button leads on to service position 20 and the second leads to the
            // 15/30 slide-check panels; if neither is selected, control falls through to the final
            // return null and the phase ends.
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
            // The 15/30 slide-check branch ends here: a service DE is reported and the panel
            // sequence is stopped rather than continued.
            reportServiceDE();
            terminatePanelSequenceAndDelay();
            return null;
        } else if (pb instanceof PBSqIHServicePosition30){
            // Example trace: null, PowerOff10, ServicePosition10, DrawerSlideCheck10 (first
            // button), ServicePosition20, ServicePosition30, RemoveDCA20. The next call, with
            // RemoveDCA20, reaches return null.
            return new PBSqIHRemoveDCA20();
        }

        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        // Remove phase: OperatingPosition10 and then RemoveDCA30; a call with RemoveDCA30 returns
        // null.
        if (pb == null)
        {
            return new PBSqIHOperatingPosition10();
        } else if (pb instanceof PBSqIHOperatingPosition10){
            return new PBSqIHRemoveDCA30();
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
	    // The install chain reuses ServicePosition30. Each getNext method checks only its own
	    // phase's panels, so the same panel type can lead somewhere different in another phase.
	    if (pb == null){
            return new PBSqIHInstallDCA10(); 
        } else if (pb instanceof PBSqIHInstallDCA10){
            return new PBSqIHServicePosition30();
        } 

        return null;
    }

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
	    // Reset starts with the second install panel and then walks the three operating-position
	    // panels before drawer slide check 40.
	    if (pb == null){
            return new PBSqIHInstallDCA20(); 
        } else if (pb instanceof PBSqIHInstallDCA20){
            return new PBSqIHOperatingPosition10(); 
        } else if (pb instanceof PBSqIHOperatingPosition10){
            return new PBSqIHOperatingPosition20(); 
        } else if (pb instanceof PBSqIHOperatingPosition20){
            return new PBSqIHOperatingPosition30(); 
        } else if (pb instanceof PBSqIHOperatingPosition30){
            return new PBSqIHDrawerSlideCheck40(); 
        } else if (pb instanceof PBSqIHDrawerSlideCheck40){
            // The first radio button ends the reset phase at once. The second adds panels 45 and
            // 60, and 60 then reaches return null. No selection also ends the phase.
            if (((PBSqIHDrawerSlideCheck40)pb).isFirstRadioButtonSelected())
            {
                return null; 
            } else if (((PBSqIHDrawerSlideCheck40)pb).isSecondRadioButtonSelected())
            {
                return new PBSqIHDrawerSlideCheck45(); 
            } 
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
		// The superclass activation finishes before the busy dialog and the wait begin.
		super.elementLevelActivate(userData);
		Trace.trace(TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, but before guiHandle");
		// This handle comes from the parameter map. If it is missing, the later replace call
		// throws inside the try, and the exception is wrapped as an ActivateException.
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		Trace.trace(TRACE_MASKF, "-> checkpoint after guiHandle");
		showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));
		
		try
		{
			// 5 * 60000 ms is 300000 ms, five minutes, and it blocks the calling thread. An
			// interrupt is swallowed, so the wait just ends early and the flow goes on.
			Thread.sleep(5 * 60000);
		}
		catch(InterruptedException toss){}
		
		destroyBusy();
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		// Previous is disabled so the user cannot step back from the power-on panel.
		powerOnBean.disablePreviousButton();
		powerOnBean = (TextOnlyDataBean)setCommonSubs(powerOnBean);
		try
		{
			// The power-on panel is loaded by its template name from the CommonPanels resource and
			// replaces the current display.
			powerOnBean = (TextOnlyDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",powerOnBean.getTemplateName(),powerOnBean,userData);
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
				// This reads the userData field, not elementLevelActivate's parameter. Any
				// failure, including a missing handle, is only traced, so a busy-dialog problem
				// never stops activation.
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
			guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			// As in showBusy, a failure to close the dialog is traced and ignored.
			guiHandle.destroyBusyDialog(userData);
		}
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKF," destroyBusy Tossing exception "+e );
		}
	}
}
