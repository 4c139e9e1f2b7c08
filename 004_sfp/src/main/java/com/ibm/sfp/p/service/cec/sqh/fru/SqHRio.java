/*
 * Runs the service flow for a GX bus adapter FRU. displayServiceEffect reads "rvType" from the
 * user data and records whether the action is an MES install or a remove, repair or replace. It
 * forces a non-concurrent flow when CM_SUPPORTED is present and not "yes", then shows a power-on
 * or power-off removal panel unless the action is delayed. Each getNext*Bean method is called
 * first with null and then with the panel just shown, and returns the next panel or null to end
 * that step. They read flags set earlier: getNextInstallBean relies on displayServiceEffect having
 * run, and getNextResetServicePositionBean uses the InfiniBand choice made in
 * getNextSetServicePositionBean.
 */
package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHAddGXBusAdapter10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallGXBusAdapter10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapter20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapterWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapterWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.types.GXPlusAdapter;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBGXAdapterTypeSelect;
import com.ibm.sfp.p.service.panel.PBInstallInfiniBandGXHostChannelAdapter10;
import com.ibm.sfp.p.service.panel.PBInstallInfiniBandGXHostChannelAdapter20;
import com.ibm.sfp.p.service.panel.PBRemoveInfiniBandGXHostChannelAdapter10;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

public class SqHRio extends DefaultCecFru implements GXPlusAdapter,
    VetoableChangeListener
{
  /**
   * Set only for an MES install and never reset, so it lasts for the life of this object; it
   * selects the add panel in getNextInstallBean.
   */
  private boolean mesOperation = false;

  /**
   * Set for MES remove, repair problem or replace; getNextInstallBean checks it before
   * mesOperation.
   */
  private boolean repairOperation = false;

  /**
   * Set from the adapter type panel; when true the reset step appends the two InfiniBand install
   * panels.
   */
  private boolean isInfiniBand = false;
  

    /**
   * Constructor
   *
   */
  public SqHRio()
  {
  }

  /**
   * Remove service only
   */
  public void displayServiceEffect(Map userData)
      throws ServiceableElementException
  {
    PETrace.petrace(userData, "XRVPOOFT",
        "-> SqHRio.displayServiceEffect");
    // The map passed in is used only for the entry trace; all later steps read the object's own
    // map from getUserData().
    userData = getUserData();
    String taskType = (String) userData.get("rvType");
    // Remember whether this is a MES install or a repair/remove operation.
    if (taskType != null
        && taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()))
    {
      this.mesOperation = true;
    }
    if (taskType != null
        && (taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())
            || taskType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) 
            || taskType.equals(ServiceActionType.REPLACE_FRU.toString())))
    {
      this.repairOperation = true;
    }
    // Force non-concurrent when CM is not supported
    if (this.getProperty("CM_SUPPORTED") != null
        && !((String) this.getProperty("CM_SUPPORTED")).equals("yes"))
    {
      PETrace.petrace(userData, "XRVPOOFF",
          "!!! SqHRio.displayServiceEffect CM NOT supported. Force non-concurrent flow");
      this.setConcurrent(false);
    }
    else
    {
      PETrace.petrace(userData, "XRVPOOFF",
          "!!! SqHRio.displayServiceEffect CM supported");
      super.displayServiceEffect(userData);
    }
    // If not delayed, display the removal procedure.
    if (!DefaultFru.isDelayed(userData))
    {
      if(isConcurrent()){
      displayPurposePanel(new PBSqHRemoveGXBusAdapterWithPowerOn10(),
          userData);
      }
      else{
      displayPurposePanel(new PBSqHRemoveGXBusAdapterWithPowerOff10(),
              userData);
      }
      PETrace.petrace(userData, "XRVPOOFT",
              "<- SqHRio.displayServiceEffect");
    }
    else
    {
      PETrace
          .petrace(
              userData,
              "XRVPOOFT",
              "<- SqHRio.displayServiceEffect service action delayed");
    }
  }

  /**
   * Asks for the adapter type and remembers whether it is InfiniBand.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      
        return new PBGXAdapterTypeSelect();
      
    }
    
    if(pb instanceof PBGXAdapterTypeSelect)
    {
        // First option means not InfiniBand and ends the step, while the second adds the
        // InfiniBand removal panel. If neither is selected, the step falls through to null and
        // leaves isInfiniBand unchanged.
        if(((PBGXAdapterTypeSelect)pb).isFirstRadioButtonSelected())
        {
            isInfiniBand = false;
            return null;
        }
        else if (((PBGXAdapterTypeSelect)pb).isSecondRadioButtonSelected())
        {  
            isInfiniBand = true;
           return new PBRemoveInfiniBandGXHostChannelAdapter10();
        }
       
    }
     return null;
  }

  /**
   * Returns the removal panel.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBSqHRemoveGXBusAdapter20();
    }
    return null;
  }

  /**
   * Returns the install panel for a repair or an MES install.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    // Only the first call of the step (pb null) returns a panel, so each install sequence is a
    // single panel.
    if (pb == null && this.repairOperation)
    
    {
      return new PBSqHInstallGXBusAdapter10();
    }
    if (pb == null && this.mesOperation)
     
   {
      return new PBSqHAddGXBusAdapter10();
   }
   
    return null;
  }

  /**
   * Returns the power on and InfiniBand install panels as needed.
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
  {
    // Example sequences: non-concurrent InfiniBand gives power on, install 10, install 20, then
    // null. Concurrent InfiniBand gives install 10, install 20, then null. Non-concurrent without
    // InfiniBand ends after power on.
    if (pb == null && !isConcurrent())
    {
      return new PBSqHCECPowerOn();
    }
    

    if(pb == null && isInfiniBand)
    {
        return new PBInstallInfiniBandGXHostChannelAdapter10();
    }
    else if(pb instanceof PBSqHCECPowerOn && isInfiniBand)
    {
        return new PBInstallInfiniBandGXHostChannelAdapter10();
        
    }
    else if(pb instanceof PBInstallInfiniBandGXHostChannelAdapter10)
    {
        return new PBInstallInfiniBandGXHostChannelAdapter20();
    }
    

    return null;
  }

  /**
   * Validation checks on attribute changes.
   */
  public void vetoableChange(PropertyChangeEvent evt)
      throws PropertyVetoException
  {
    String className = SqHRio.class.getName();
    // Hands the event, the inherited userData map, a fixed identifier and this class name to
    // VetoUtilities, and any PropertyVetoException it throws propagates to the caller.
    VetoUtilities.vetoSingleSrc(evt, userData, "10009137", className);
  }
}
