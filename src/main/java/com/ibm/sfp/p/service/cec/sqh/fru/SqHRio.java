/*
 * Manages the service flow for a CEC GX bus adapter, which may be an InfiniBand host channel
 * adapter. displayServiceEffect reads the rvType entry to flag an MES install or a repair, remove
 * or replace. It then decides concurrency and shows the power-on or power-off purpose panel unless
 * the action is delayed. Those flags, the concurrency flag and the adapter type chosen in the
 * set-service-position panels decide which install and reset-service-position panels follow, so
 * those sequences depend on the earlier calls having run. vetoableChange rejects verification
 * problems with one listed reference code prefix.
 */
package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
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
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBGXAdapterTypeSelect;
import com.ibm.sfp.p.service.panel.PBInstallInfiniBandGXHostChannelAdapter10;
import com.ibm.sfp.p.service.panel.PBInstallInfiniBandGXHostChannelAdapter20;
import com.ibm.sfp.p.service.panel.PBRemoveInfiniBandGXHostChannelAdapter10;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

public class
    SqHRio extends DefaultCecFru
    implements com.ibm.sfp.p.service.managedsystem.fru.types.GXPlusAdapter,
    VetoableChangeListener {
    /**
     * Set to true when rvType is MES_INSTALL_FRU; this class never sets it back to false.
     */
    private boolean mesOperation = false;
    /**
     * Set to true for MES remove, repair-problem or replace tasks; this class never sets it back
     * to false.
     */
    private boolean repairOperation = false;
    /**
     * Set by the adapter-type panel: false for the first radio choice, true for the second, and
     * unchanged when neither is selected.
     */
    private boolean isInfiniBand = false;
    public void displayServiceEffect(Map userData) throws ServiceableElementException {

    	PETrace.petrace(userData,"XRVPOOFT","-> SqHRio.displayServiceEffect");
    	// The parameter is replaced by the instance's own map, so the task type, the CM check and
    	// the delay check all read that map.
    	userData = this.getUserData();
        String taskType = (String)userData.get("rvType"); 
        if ((taskType != null) && (taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()))) {
        	mesOperation = true;
        }     
        if ((taskType != null) && 
        		((taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) ||
        				(taskType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) ||
        						(taskType.equals(ServiceActionType.REPLACE_FRU.toString())))) { 
        	repairOperation = true;
        }                 
    	// An absent CM_SUPPORTED property counts as supported; only a present value other than yes
    	// skips the inherited concurrency query and forces non-concurrent.
    	if (getProperty("CM_SUPPORTED")!=null && !((String)getProperty("CM_SUPPORTED")).equals("yes")) {
    		PETrace.petrace(userData, "XRVPOOFF" , "!!! SqHRio.displayServiceEffect CM NOT supported. Force non-concurrent flow");
    		setConcurrent(false);
    	}else{
    		PETrace.petrace(userData, "XRVPOOFF" , "!!! SqHRio.displayServiceEffect CM supported");
            super.displayServiceEffect(userData);
    	}
        
        if (DefaultFru.isDelayed(userData))
        {
        	PETrace.petrace(userData,"XRVPOOFT","<- SqHRio.displayServiceEffect service action delayed");
            return;
        }

        if (isConcurrent())
            displayPurposePanel(new PBSqHRemoveGXBusAdapterWithPowerOn10(), userData);
        else
            displayPurposePanel(new PBSqHRemoveGXBusAdapterWithPowerOff10(), userData);
        PETrace.petrace(userData,"XRVPOOFT","<- SqHRio.displayServiceEffect");
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
		// A null bean starts with the type-select panel; the first radio choice ends the sequence,
		// the second adds the InfiniBand removal panel, and any other bean ends it.
		if (pb == null) {
            return new PBGXAdapterTypeSelect();
        }
		else if (pb instanceof PBGXAdapterTypeSelect) {
			//adapter type selected by the user
			if (((PBGXAdapterTypeSelect) pb).isFirstRadioButtonSelected()) {
				isInfiniBand = false;
				return null;
			}
			else 
				if  (((PBGXAdapterTypeSelect) pb).isSecondRadioButtonSelected()) {
					isInfiniBand = true;
					return new PBRemoveInfiniBandGXHostChannelAdapter10();
				}
			
		}
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    	if (pb == null)
    		return new PBSqHRemoveGXBusAdapter20();
    	else
    		return null;
    }
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    	// Repair takes precedence over MES: a null bean yields the install panel when
    	// repairOperation is set, the add panel when only mesOperation is set, and otherwise no
    	// panel.
    	if(pb == null && repairOperation)
    		return new PBSqHInstallGXBusAdapter10();
    	else if (pb == null && mesOperation)
    		return new PBSqHAddGXBusAdapter10();
    	else
    		return null;
    }
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        // For example, non-concurrent InfiniBand service goes power-on, InfiniBand install 10,
        // then 20; concurrent InfiniBand starts at install 10; non-concurrent non-InfiniBand shows
        // only power-on.
        if (pb == null && !isConcurrent()) {
            return new PBSqHCECPowerOn();
        }
        else if (pb == null && isInfiniBand) {
        	return new PBInstallInfiniBandGXHostChannelAdapter10();
        }
        else if (pb instanceof PBSqHCECPowerOn && isInfiniBand) {
        	return new PBInstallInfiniBandGXHostChannelAdapter10();
        }
        else if (pb instanceof PBInstallInfiniBandGXHostChannelAdapter10){
        	return new PBInstallInfiniBandGXHostChannelAdapter20();        	
        }
        else
            return null;
    }	

    
    /**
	 * Vetoes the change when the verification problem carries the
	 * reference code expected after this service action.
	 */
	
	  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	  {   
		  
		  PETrace.petrace(userData,"XRVPOOFT","-> SqHRio.vetoableChange");  
		  // The old value is preferred, and the new value is used only when the old one is null.
		  Problem p = (Problem) evt.getOldValue();
		  if (p == null)
		  {
			  p = (Problem) evt.getNewValue();
		  }  //if closed
		  if ((p != null) && (p instanceof CommonProblem))
		  {
			  CommonProblem verifyProblem = (CommonProblem) p;
			  String verifyProblemRefCode = verifyProblem.getSRC();
			  
			  if (verifyProblemRefCode != null)
			  {
				  PETrace.petrace(userData, "XRVPOOFF", "SqHRio.vetoableChange, verifyProblemRefCode = " + 
						  verifyProblemRefCode); 					  
				  // A match throws PropertyVetoException, which rejects the change; a null SRC or
				  // any other code lets the change proceed.
				  if (verifyProblemRefCode.startsWith("10009137")) {
					  PETrace.petrace(userData, "XRVPOOFF","<- SqHRio expected refcode ignored: " + verifyProblemRefCode);
					  throw new PropertyVetoException("SqHRio expected refcode ignored: " + verifyProblemRefCode, evt);
				  }  //if closed
			  }  //if closed
			  else
			  {
				  PETrace.petrace(userData, "XRVPOOFF","??? SqHRio.vetoableChange, verifyProblemRefCode not specified");  
			  }  //else closed
			  PETrace.petrace(userData,"XRVPOOFT","<- SqHRio.vetoableChange" );  
		  }  //if closed
		  else
		  {
			  // Null or non-CommonProblem values are only traced and never vetoed.
			  PETrace.petrace(userData, "XRVPOOFF",
			  "??? SqHRio.vetoableChange, problem not specified, or not common problem");
	      }  //else closed
	  }  //vetoableChange closed

}
