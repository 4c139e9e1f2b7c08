/*
 * Supplies the panel sequences for servicing a front memory DIMM. Each getNext...Bean method maps
 * the panel just shown (null to begin) to the next one, and returns null to end. Remove and
 * Install are single panels. Set and Reset Service Position walk three position panels, with the
 * set path starting from a power-off removal panel. None of these methods keeps state, so passing
 * null restarts a sequence. Activation runs the inherited activation, shows a busy dialog for five
 * minutes, then replaces the display with a power-on panel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHCECPowerOn;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallMemoryDIMM10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveMemoryDIMM20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveMemoryDIMMWithPowerOff10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class IHeclipzFrontMemoryDimm extends PIDefaultBpaFru
                                implements DgxmlExchange, DgxmlInstall, DgxmlRemove 

{
  static final long serialVersionUID = -3065881143106730388L;

  TextOnlyDataBean powerOnBean;

  protected static final String TRACE_MASKT = "XRVPBPAT";
  protected static final String TRACE_MASKF = "XRVPBPAF";
  protected static final String TRACE_MASKD = "XRVPBPAD";

  /**
   * isWaterCooled is inherited; it is refreshed from the user data first so the delegated call
   * runs with the current value.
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
    // Chain: RemoveMemoryDIMMWithPowerOff10, ServicePosition10, 20, 30; after ServicePosition30,
    // or for any unlisted bean, null ends it.
    if (pb == null)
    {
      return new PBeclipzIHRemoveMemoryDIMMWithPowerOff10();
    }
    else if(pb instanceof PBeclipzIHRemoveMemoryDIMMWithPowerOff10)
    {
      return new PBeclipzIHServicePosition10();
    }
    else if(pb instanceof PBeclipzIHServicePosition10)
    {
      return new PBeclipzIHServicePosition20();
    }
    else if(pb instanceof PBeclipzIHServicePosition20)
    {
      return new PBeclipzIHServicePosition30();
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
    // Only the starting call yields a panel; any bean passed back after
    // PBeclipzIHRemoveMemoryDIMM20 ends the workflow.
    if(pb == null)
    {
      return new PBeclipzIHRemoveMemoryDIMM20();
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
    // Same one-panel shape as remove: PBeclipzIHInstallMemoryDIMM10, then null.
    if(pb == null)
    {
      return new PBeclipzIHInstallMemoryDIMM10();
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
    if (pb == null)
    {
      return new PBeclipzIHOperatingPosition10();
    } 
    else if (pb instanceof PBeclipzIHOperatingPosition10)
    {
      return new PBeclipzIHOperatingPosition20();
    }
    else if (pb instanceof PBeclipzIHOperatingPosition20)
    {
      return new PBeclipzIHOperatingPosition30();
    }
    else if (pb instanceof PBeclipzIHOperatingPosition30)
    {
      return null;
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
   	// Activation proper happens in the superclass first; an ActivateException there skips the wait
   	// and the power-on panel.
   	super.elementLevelActivate(userData);
  	PETrace.petrace(userData, TRACE_MASKF,"-> checkpoint after super.elementLevelActivate, but before guiHandle");
    // Taken from the map passed in. A missing handle surfaces as a NullPointerException in replace
    // below, wrapped in ActivateException only after the wait.
    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

	// The dialog stays up for the 300000 ms (5 × 60 × 1000) sleep; an interrupt shortens the wait
	// but does not stop activation.
	showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));

	// sleep for 5 minutes, catching the unimportant InterruptedException
	try{Thread.sleep(300000);} catch (InterruptedException toss) {}

	destroyBusy();
	TextOnlyDataBean powerOnBean  = new PBeclipzIHCECPowerOn();
	powerOnBean.disablePreviousButton();
	powerOnBean = (TextOnlyDataBean)setCommonSubs ( powerOnBean );

	try{
	// The power-on panel, with Previous disabled and common substitutions applied, replaces the
	// current display. Failures are traced under TRACE_MASKT and rethrown as ActivateException.
	powerOnBean = (TextOnlyDataBean)guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels", 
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
     * Looks up the display through the inherited userData field rather than the activation map.
     * Exceptions are traced and dropped, so the dialog cannot abort activation.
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
     * Counterpart of showBusy, with the same lookup and the same trace-and-continue handling.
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
