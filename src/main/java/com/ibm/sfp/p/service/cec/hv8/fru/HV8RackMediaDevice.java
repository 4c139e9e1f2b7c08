/*
 * Supplies the service panels for a media device as chains. Each getNext method receives the panel
 * just shown, or null to start, and returns the next panel or null when the chain ends. Setting
 * the service position shows the power-off removal panel, then front cover removal. Removal,
 * install and reset each show a single panel.
 */
package com.ibm.sfp.p.service.cec.hv8.fru;

import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallFrontCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallMediaDevice10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveFrontCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveMediaDevice20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveMediaDeviceWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;

/**
 *HV8 Rack Media Device
 */
public class HV8RackMediaDevice extends DefaultNonConcurrentCecFru
{
    /**
     * Serialization version; changing it makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 1146517348589583744L;
	/**
	 * Return the next set servicePosition panel according to the FRU algo
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		// Null marks the start of the chain, so the power-off removal panel always comes first.
		if (pb == null)
		{
			return new PBHV8RackRemoveMediaDeviceWithPowerOff10();
		} 
		else if (pb instanceof PBHV8RackRemoveMediaDeviceWithPowerOff10)
		{
            return new PBHV8RackRemoveFrontCover10();
		}
		// Any other panel, including the front cover panel, ends the chain.
		return null;

    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        if (pb == null)
        {
        	// One-panel chain: the first call returns this panel and the next call, passing it
        	// back, returns null.
        	return new PBHV8RackRemoveMediaDevice20();
        }
        return null;
    }        

 
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        if (pb == null)
        {
           return new PBHV8RackInstallMediaDevice10();
        }
        
        return null;
    }  
 
 /**                                            
    * getNextResetServicePositionBean method comment.             
    */                                            
	public CommonDataBean getNextResetServicePositionBean(
	CommonDataBean pb) {           
	    if (pb == null)
	    {
		  // Reinstalling the front cover is the only reset step, undoing the cover removal in the
		  // set chain.
		  return new PBHV8RackInstallFrontCover10();           
	    } 
	    return null;
	}                                              

}
