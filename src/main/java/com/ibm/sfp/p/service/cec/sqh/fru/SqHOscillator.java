/*
 * Sets the service flow for a CEC clock card. displayServiceEffect decides concurrency, forcing
 * the non-concurrent flow when the CM_SUPPORTED property is present and not yes. Unless the action
 * has become delayed, it then shows a power-on or power-off removal purpose panel.
 * elementLevelActivate runs the inherited activation and, for non-concurrent service, follows it
 * with a one-panel power-on sequence; remove and install each have a single panel, and the
 * service-position sequences have none.
 */
package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallOscillatorCard10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveOscillatorCard20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveOscillatorCardWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveOscillatorCardWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class SqHOscillator extends DefaultCecFru
	implements com.ibm.sfp.p.service.managedsystem.fru.types.ClockCard
{
	static final long serialVersionUID = 1837518855913177779L;
	private static final String TRACE_MASKT = "XRVPCCDT";
	private static final String TRACE_MASKF = "XRVPCCDF";

    public void displayServiceEffect(Map userData)
        throws ServiceableElementException
    {
    	//force the non-concurrent flow when CM is not supported
        PETrace.petrace(userData, TRACE_MASKT, "-> SqHOscillator.displayServiceEffect");
    	// An absent CM_SUPPORTED property counts as supported, so only a present value other than
    	// yes forces non-concurrent; for example, no skips the inherited concurrency query
    	// entirely.
    	if ( getProperty("CM_SUPPORTED")!=null && !((String)getProperty("CM_SUPPORTED")).equals("yes")) {
    		PETrace.petrace(userData, TRACE_MASKF, "!!! SqHOscillator.displayServiceEffect CM NOT supported. Force non-concurrent flow");
    		setConcurrent(false);
    	}else{
    		PETrace.petrace(userData, TRACE_MASKF, "!!! SqHOscillator.displayServiceEffect CM supported");
            super.displayServiceEffect(userData);
    	}
        
        // Delay is checked after either branch, because the inherited call can leave the action
        // delayed, and in that case no purpose panel is shown.
        if (DefaultFru.isDelayed(userData)) {
            PETrace.petrace(userData, TRACE_MASKT, "<- SqHOscillator.displayServiceEffect service action delayed");
            return;
        }

        if (isConcurrent())
            displayPurposePanel(new PBSqHRemoveOscillatorCardWithPowerOn10(), userData);
        else
            displayPurposePanel(new PBSqHRemoveOscillatorCardWithPowerOff10(), userData);
        PETrace.petrace(userData, TRACE_MASKT, "<- SqHOscillator.displayServiceEffect");
    }


    public void elementLevelActivate(Map userData)
        throws ActivateException
    {
        super.elementLevelActivate(userData);
        try {
	        // Only non-concurrent service gets the power-on panel after activation; the anonymous
	        // controller returns it for a null previous bean and ends the sequence after it.
	        if (!isConcurrent_)	{
	            DefaultFru.displayPanelSequence(
	                this,
	                new PanelSequenceController() {
	                public CommonDataBean getNextPanel(CommonDataBean pb) {
		                if (pb == null) {
		                    return new PBSqHCECPowerOn();
             			}
	                    return null;
	                }
	            },
	            userData);
	        }
        } catch (Throwable e) {
	        // Panel failures are traced and swallowed, so activation completes without an
	        // exception once the inherited activation has succeeded.
	        PETrace.petrace(userData, "SqHOscillator - exception displaying panel sequence:" + e);	
	        PETrace.petrace(userData, e);
        }
    }


    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    	if (pb == null)
    		return new PBSqHRemoveOscillatorCard20();
    	else
    		return null;
    }
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    	if(pb == null)
    		return new PBSqHInstallOscillatorCard10();
    	else
    		return null;
    }
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    	return null;
    }
	
}
