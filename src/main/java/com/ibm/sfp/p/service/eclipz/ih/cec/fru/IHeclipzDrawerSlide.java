/*
 * Drives the panel-by-panel service workflows for a drawer-slide part. Each getNext...Bean method
 * takes the panel just shown (null to start) and returns the next panel to show, or null when its
 * sequence is over. Set Service Position, Remove, Install and Reset Service Position each follow
 * their own fixed chain. Only the install chain keeps state: a flag that lets one panel type
 * appear twice. Activation runs the inherited activation, holds a busy dialog for five minutes,
 * then replaces the display with a power-on panel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallAMD10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDrawerSlide05;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallDrawerSlide10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallIOUnit20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard15;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard25;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveAMD20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDrawerSlide20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveDrawerSlideWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit40;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard15;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard25;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard30;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.sfp.p.service.cec.sqih.panel.PBSqIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public  class IHeclipzDrawerSlide extends PIDefaultBpaFru
	implements DgxmlExchange
{
  static final long serialVersionUID = -6117825587944581539L;

  TextOnlyDataBean powerOnBean;

  /**
   * Tells the install chain whether PBSqIHInstallDCA20 is being shown for the first or the second
   * time. It is cleared on the planar-board step and set just before the second visit.
   */
  private boolean overused = false;

  /**
   * Trace mask for exception reports; TRACE_MASKF below marks flow checkpoints.
   */
  protected static final String TRACE_MASKT = "XRVPBPAT";
  protected static final String TRACE_MASKF = "XRVPBPAF";
  protected static final String TRACE_MASKD = "XRVPBPAD";

  /**
   * Refreshes the inherited isWaterCooled flag from the user data before delegating, so the value
   * is current for the rest of this call.
   */
  public void displayServiceEffect( Map userData ) throws ServiceableElementException 
  {
	isWaterCooled = RVInterfaceUtils.isWaterCooled(userData);

    super.displayServiceEffect(userData);
  }

  /**
   * Gives the next panel for the Set Service Position workflow.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
  {
    Trace.trace(TRACE_MASKF,"-> checkpoint right before if pb=null");

    // A null bean starts the chain: removal with power off, the I/O unit, the planar board, then
    // the three service-position panels. Any bean not named here, including
    // PBSqIHServicePosition30, ends it with null.
    if (pb == null)
    {
    	Trace.trace(TRACE_MASKF,"-> checkpoint right before PBSqIHRemoveSystemPlanarBoardWithPowerOff10");
      return new PBSqIHRemoveDrawerSlideWithPowerOff10();
    }
    else if(pb instanceof PBSqIHRemoveDrawerSlideWithPowerOff10)
    {
      return new PBSqIHRemoveIOUnit40();
    }
    else if(pb instanceof PBSqIHRemoveIOUnit40)
    {
      return new PBSqIHRemoveSystemPlanarBoard15();
    }
    else if(pb instanceof PBSqIHRemoveSystemPlanarBoard15)
    {
      return new PBSqIHServicePosition10();
    }
    else if(pb instanceof PBSqIHServicePosition10)
    {
      return new PBSqIHServicePosition20();
    }
    else if(pb instanceof PBSqIHServicePosition20)
    {
      return new PBSqIHServicePosition30();
    }
    else
    {
      return null;
    }
  }

  /**
   * Gives the next panel for the Remove workflow.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    // Chain from null: RemoveDCA20, OperatingPosition10, RemoveDCA30, InstallDCA20, RemoveAMD20,
    // planar-board panels 20, 25 and 30, then RemoveDrawerSlide20, after which null ends the
    // workflow.
    if(pb == null)
    {
      return new PBSqIHRemoveDCA20();
    }
    else if(pb instanceof PBSqIHRemoveDCA20)
    {
      return new PBSqIHOperatingPosition10();
    }
    else if(pb instanceof PBSqIHOperatingPosition10)
    {
      return new PBSqIHRemoveDCA30();
    }
    else if(pb instanceof PBSqIHRemoveDCA30)
    {
      return new PBSqIHInstallDCA20();
    }
    else if(pb instanceof PBSqIHInstallDCA20)
    {
      return new PBSqIHRemoveAMD20();
    }
    else if(pb instanceof PBSqIHRemoveAMD20)
    {
      return new PBSqIHRemoveSystemPlanarBoard20();
    }
    else if(pb instanceof PBSqIHRemoveSystemPlanarBoard20)
    {
      return new PBSqIHRemoveSystemPlanarBoard25();
    }
    else if(pb instanceof PBSqIHRemoveSystemPlanarBoard25)
    {
      return new PBSqIHRemoveSystemPlanarBoard30();
    }
    else if(pb instanceof PBSqIHRemoveSystemPlanarBoard30)
    {
      return new PBSqIHRemoveDrawerSlide20();
    }
    else
    {
      return null;
    }
  }

  /**
   * Gives the next panel for the installation workflow.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    if(pb == null)
    {
      return new PBSqIHInstallDrawerSlide05();
    }
    else if(pb instanceof PBSqIHInstallDrawerSlide05)
    {
      return new PBSqIHInstallDrawerSlide10();
    }
    else if(pb instanceof PBSqIHInstallDrawerSlide10)
    {
      return new PBSqIHInstallSystemPlanarBoard10();
    }
    else if(pb instanceof PBSqIHInstallSystemPlanarBoard10)
    {
      // Reset here so that the following PBSqIHInstallDCA20 is treated as the first visit, even if
      // an earlier run of this chain left the flag true.
      overused = false;
      return new PBSqIHInstallDCA20();
    }
    else if(pb instanceof PBSqIHInstallDCA20 && overused==false)
    {
      return new PBSqIHInstallSystemPlanarBoard15();
    }
    else if(pb instanceof PBSqIHInstallSystemPlanarBoard15)
    {
      return new PBSqIHInstallSystemPlanarBoard20();
    }
    else if(pb instanceof PBSqIHInstallSystemPlanarBoard20)
    {
      return new PBSqIHInstallAMD10();
    }
    else if(pb instanceof PBSqIHInstallAMD10)
    {
      return new PBSqIHRemoveDCA20();
    }
    else if(pb instanceof PBSqIHRemoveDCA20)
    {
      return new PBSqIHInstallDCA10();
    }
    else if(pb instanceof PBSqIHInstallDCA10)
    {
      return new PBSqIHServicePosition30();
    }
    else if(pb instanceof PBSqIHServicePosition30)
    {
      // Marks the coming PBSqIHInstallDCA20 as the second visit, so the call after it returns null
      // instead of looping back to the planar-board panels.
      overused = true;
      return new PBSqIHInstallDCA20();
    }
    else
    {
      return null;
    }
  }
 

  /**
   * Gives the next panel for the Reset Service Position workflow.
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
  {
    // Chain from null: the three operating-position panels, then InstallSystemPlanarBoard25 and
    // InstallIOUnit20; any later bean gives null.
    if(pb == null)
    {
      return new PBSqIHOperatingPosition10();
    }
    else if(pb instanceof PBSqIHOperatingPosition10)
    {
      return new PBSqIHOperatingPosition20();
    }
    else if(pb instanceof PBSqIHOperatingPosition20)
    {
      return new PBSqIHOperatingPosition30();
    }
    else if(pb instanceof PBSqIHOperatingPosition30)
    {
      return new PBSqIHInstallSystemPlanarBoard25();
    }
    else if(pb instanceof PBSqIHInstallSystemPlanarBoard25)
    {
      return new PBSqIHInstallIOUnit20();
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Activate Fru.
   */
  public void elementLevelActivate(Map userData) throws ActivateException {
    
  	PETrace.petrace(userData, TRACE_MASKF,"-> checkpoint before super.elementLevelActivate");
    // The inherited activation runs before any wait or panel; if it throws ActivateException, no
    // busy dialog or power-on panel is shown.
    super.elementLevelActivate(userData);
  	PETrace.petrace(userData, TRACE_MASKF,"-> checkpoint after super.elementLevelActivate, but before guiHandle");
    // The handle comes from the map passed in. If it is missing, the replace call below throws
    // NullPointerException, which the catch turns into ActivateException only after the
    // five-minute wait.
    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

	// The dialog stays up through the 300000 ms sleep below. An interrupt cuts the wait short, and
	// the method still goes on to close the dialog and show the power-on panel.
	showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));

	// sleep for 5 minutes, catching the unimportant InterruptedException
	try{Thread.sleep(300000);} catch (InterruptedException toss) {}

	destroyBusy();

	// This local variable, not the powerOnBean field, is what gets configured and shown; Previous
	// is disabled on it before the common substitutions are applied.
	TextOnlyDataBean powerOnBean  = new PBSqHCECPowerOn();
	powerOnBean.disablePreviousButton();
	powerOnBean = (TextOnlyDataBean)setCommonSubs ( powerOnBean );

	try{
	// Shows the power-on panel from the CommonPanels resources in place of the current display.
	// Any failure is traced under TRACE_MASKT, with its stack, and rethrown wrapped in
	// ActivateException.
	powerOnBean = (TextOnlyDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", 
			powerOnBean.getTemplateName(), 
			powerOnBean, userData);
	PETrace.petrace(userData, TRACE_MASKF,"-> checkpoint after replace/display the powerOnBean");
	} catch (Exception e) {
		PETrace.petrace(userData, TRACE_MASKT,"<-! guiHandle.replace exception caught: " + e);
		PETrace.petrace(userData, TRACE_MASKT,e);
		throw new ActivateException(e);
	}
  }
    
    /**
     * Finds the display through the inherited userData field, not through the map handed to
     * elementLevelActivate. Any failure, including a missing handle, is only traced, so the busy
     * dialog cannot stop activation.
     */
    protected void showBusy(LocalizableText msg) { 
      try {
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."),
                msg,
                     		userData);
   	  } catch (Exception e) {
    	Trace.trace(TRACE_MASKF, " showBusy Tossing exception " + e);
        //pass, but log, any Exceptions
      } 
      
    }
    /**
     * Closes the busy dialog using the same userData lookup; failures are traced and swallowed as
     * in showBusy.
     */
    protected void destroyBusy() { 
      try {
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        guiHandle.destroyBusyDialog(userData);
   	  } catch (Exception e) {
    	Trace.trace(TRACE_MASKF, " destroyBusy Tossing exception " + e);
        //pass, but log, any Exceptions
    }
      

   }
}
