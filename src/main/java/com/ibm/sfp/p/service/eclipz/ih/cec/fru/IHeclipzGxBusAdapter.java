/*
 * Supplies the panel sequences for servicing a GX bus adapter, where the adapter kind chosen
 * during Set Service Position decides what activation shows later. The set path records the choice
 * in isInfiniBand. An anonymous controller inside elementLevelActivate reads that flag when
 * stepping on from the power-on panel. The set path must therefore have run on the same instance
 * first; otherwise the flag stays false. Activation runs the inherited activation, waits five
 * minutes behind a busy dialog, then hands a panel sequence to DefaultFru.displayPanelSequence.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHCECPowerOn;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallGXBusAdapter05;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallGXBusAdapter10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveGXBusAdapter20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveGXBusAdapterWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBGXAdapterTypeSelect;
import com.ibm.sfp.p.service.panel.PBInstallInfiniBandGXHostChannelAdapter10;
import com.ibm.sfp.p.service.panel.PBInstallInfiniBandGXHostChannelAdapter20;
import com.ibm.sfp.p.service.panel.PBRemoveInfiniBandGXHostChannelAdapter10;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

public class IHeclipzGxBusAdapter extends PIDefaultIHBpaFru
                                implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
  static final long serialVersionUID = 6096664942693592396L;

  TextOnlyDataBean powerOnBean;

  protected static final String TRACE_MASKT = "XRVPBPAT";
  protected static final String TRACE_MASKF = "XRVPBPAF";
  protected static final String TRACE_MASKD = "XRVPBPAD";

  /**
   * Written only by getNextSetServicePositionBean; false by default, which makes activation stop
   * after the power-on panel.
   */
  private boolean isInfiniBand = false;

  /**
   * Gives the next panel for the Set Service Position workflow.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBeclipzIHRemoveGXBusAdapterWithPowerOff10();
    }
    else if(pb instanceof PBeclipzIHRemoveGXBusAdapterWithPowerOff10)
    {
      return new PBGXAdapterTypeSelect();
    }
    else if(pb instanceof PBGXAdapterTypeSelect)
    {
        // The first radio button records a non-InfiniBand adapter and ends the workflow here; the
        // second adds the InfiniBand removal panel. If neither is selected, the flag keeps its
        // earlier value and null ends the sequence.
        if(((PBGXAdapterTypeSelect)pb).isFirstRadioButtonSelected())
        {
          isInfiniBand = false;
          return null;
        }
        else if(((PBGXAdapterTypeSelect)pb).isSecondRadioButtonSelected())
        {
          isInfiniBand = true;
          return new PBRemoveInfiniBandGXHostChannelAdapter10();
        }
    }
    return null;
  }

  /**
   * Gives the next panel for the Remove workflow.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if(pb == null)
    {
      return new PBeclipzIHRemoveGXBusAdapter20();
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
    // Two install panels, 05 then 10, then null.
    if(pb == null)
    {
      return new PBeclipzIHInstallGXBusAdapter05();
    }
    else if(pb instanceof PBeclipzIHInstallGXBusAdapter05)
    {
      return new PBeclipzIHInstallGXBusAdapter10();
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
    // No reset panels for this adapter: the workflow ends at once for any input, null included.
    return null;
  }

  public void elementLevelActivate(Map userData) throws ActivateException {

    PETrace.petrace(userData, TRACE_MASKF,"-> checkpoint before super.elementLevelActivate");
    // Runs first; an ActivateException from it skips the wait and every panel below.
    super.elementLevelActivate(userData);
    PETrace.petrace(userData, TRACE_MASKF,"-> checkpoint after super.elementLevelActivate, but before guiHandle");

    // The busy dialog covers the 300000 ms sleep; an interrupt ends the wait early without
    // stopping activation.
    showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));

    // sleep for 5 minutes, catching the unimportant InterruptedException
    try{Thread.sleep(300000);} catch (InterruptedException toss) {}

    destroyBusy();

    try
    {
      // The controller is asked for each next panel, starting with null, and reads isInfiniBand
      // from this object at each step. Without InfiniBand: the power-on panel, then null. With it:
      // power-on, InfiniBand install 10, install 20, then null.
      DefaultFru.displayPanelSequence(this, new PanelSequenceController() 
      {
          public CommonDataBean getNextPanel(CommonDataBean pb)
              throws ServiceException 
                  {
                      if ( pb == null ) 
                      {
                        CommonDataBean bean = new PBeclipzIHCECPowerOn();
                        bean.disablePreviousButton();
                        return bean;
                        
                      }
                      else if(pb instanceof PBeclipzIHCECPowerOn && isInfiniBand)
                      {
                        return new PBInstallInfiniBandGXHostChannelAdapter10();
                      }
                      else if(pb instanceof PBInstallInfiniBandGXHostChannelAdapter10)
                      {
                          return new PBInstallInfiniBandGXHostChannelAdapter20();
                      }
                      return null;
                  }}, userData);
    }
    catch (Exception e)
    {
      // Any failure from the sequence, including a ServiceException from the controller, is traced
      // and rethrown wrapped in ActivateException.
      PETrace.petrace(userData, "IHeclipzGxBusAdapter - exception displaying panel sequence:" + e );
      PETrace.petrace(userData, e);
      throw new ActivateException(e);
    }
  }


  /**
   * Reads the display handle from the inherited userData field; exceptions are traced and
   * swallowed, so a missing display cannot abort activation.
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
   * Closes the dialog using the same lookup and trace-and-continue handling as showBusy.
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
