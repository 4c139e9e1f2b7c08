/*
 * Guides the panels and hardware steps for adding or removing a whole enclosure unit. The remove
 * and install sequences choose the next panel from the one just shown. A single-loop MES enclosure
 * removal, where rvType is MES_REMOVE_ENCLOSURE and SINGLE_LOOP is true, adds the RIO loop
 * disconnect panel and a final removal panel. As a vetoable-change listener it rejects problems
 * whose reference code starts with "100090F2". For MES removals, displayServiceEffect and
 * systemLevelVerify query the SPCN loop status through the hypervisor interface and report a
 * status other than 1 through handleError. Activation and deactivation set or clear the
 * IGNORE_B7006983 entry in userData before calling the parent.
 */
package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachRIO10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachUPIC10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectRIO10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectRIOLoop10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectUPIC10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure15;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure30;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure35;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.hw.GetSPCNLoopStatusResponse;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

public class BandCEnclosureUnit extends DefaultFru implements VetoableChangeListener 
{

	static final long serialVersionUID = -6541833565461497324L;
	/**
	 * Set by displayServiceEffect and read by systemLevelVerify, so the loop query during verify
	 * relies on displayServiceEffect having run first.
	 */
	PowerHypervisor phyp = null;
	/**
	 * Returns null for every input, so this element has no set-service-position panels.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
	{
		return null;
	}
	
	
	/**
	 * The remove order is UPIC disconnect, then RIO disconnect, then enclosure removal 20 and 30.
	 * A panel that matches none of the tests returns null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) 
	{
		if(pb==null)
			return new PBBandCEnclosureDisconnectUPIC10(userData);		
		if(pb instanceof PBBandCEnclosureDisconnectUPIC10)
		{
			String svcActionType = (String)userData.get("rvType");
			
			// A missing SINGLE_LOOP entry counts as false in the tests below.
			Boolean singleLoop = (Boolean) userData.get("SINGLE_LOOP");
		
			// Both conditions are needed. Any other action type, or a SINGLE_LOOP that is absent
			// or false, picks the plain RIO disconnect.
			if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString()) && singleLoop!=null && (singleLoop.booleanValue()==true))
			{
				return new PBBandCEnclosureDisconnectRIOLoop10();
			}
			else
			{
				return new PBBandCEnclosureDisconnectRIO10();
			}

			
		}
		if(pb instanceof PBBandCEnclosureDisconnectRIO10)
			return new PBBandCRemoveEnclosure20();
		if(pb instanceof PBBandCRemoveEnclosure20)
			return new PBBandCRemoveEnclosure30();
		if(pb instanceof PBBandCRemoveEnclosure30)
		{			
			String svcActionType = (String)userData.get("rvType");
			
			Boolean singleLoop = (Boolean) userData.get("SINGLE_LOOP");
			
			// Step 35 is added only for a single-loop MES removal; otherwise the sequence ends
			// after step 30.
			if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString()) && singleLoop!=null && singleLoop.booleanValue() == true)
			{
				return new PBBandCRemoveEnclosure35();
			}
			else
			{
				return null;
			}

			
		}		
		else return null;  
	}
	

	/**
	 * The install order is enclosure 15, then UPIC attach, then RIO attach, and then the sequence
	 * ends. Both attach panels receive this element's userData.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if(pb==null)
			return new PBBandCInstallEnclosure15();
		if(pb instanceof PBBandCInstallEnclosure15)
			return new PBBandCEnclosureAttachUPIC10(userData);
		if(pb instanceof PBBandCEnclosureAttachUPIC10)
			return new PBBandCEnclosureAttachRIO10(userData);
		else return null;
	}

	/**
	 * Always null, so no reset-service-position panels follow.
	 */
	public CommonDataBean getNextResetServicePositionBean(
		CommonDataBean pb) 
	{
		return null;		
	}
	
    /**
     * The parent's check runs first, so a veto it throws takes effect before the reference-code
     * test. The problem comes from the event's old value, or from the new value when the old one
     * is null.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
    	PETrace.petrace(userData, "XRVFRUNT", "-> BanCEnclosureUnit.vetoableChange");
    	    	
    	super.vetoableChange(evt);
    	
    	Problem p = (Problem)evt.getOldValue();
    	if (p == null)
    		p = (Problem)evt.getNewValue();
    	
    	if ( (p != null) && (p instanceof CommonProblem) )
    	{
    		CommonProblem verifyProblem = (CommonProblem)p;
    		String verifyProblemRefCode = verifyProblem.getSRC();
    		if (verifyProblemRefCode != null)
    		{
    			PETrace.petrace(userData, "XRVFRUNF", "BandCEnclosureUnit.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
    			// The length test guards substring(0, 8), which throws on a shorter code. Shorter
    			// codes are only traced and accepted.
    			if (   (verifyProblemRefCode.length() >= 8)
    				&& (verifyProblemRefCode.substring(0, 8).equals("100090F2")))
    			{
    				PETrace.petrace(userData, "XRVFRUNF", "<- BandCEnclosureUnit expected refcode ignored: " + verifyProblemRefCode);
            		throw new PropertyVetoException("BandCEnclosureUnit expected refcode ignored: " + verifyProblemRefCode, evt);
    			}
    		}
    		else
    		{
    			PETrace.petrace(userData, "XRVFRUNF", "??? BandCEnclosureUnit.vetoableChange, verifyProblemRefCode not specified");
    		}
    		PETrace.petrace(userData, "XRVFRUNT", "<- BandCEnclosureUnit.vetoableChange");
    	}
    	else
    	{
			PETrace.petrace(userData, "XRVFRUNF", "??? BandCEnclosureUnit.vetoableChange, problem not specified, or not common problem");
    	}   
    }
    
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        phyp = RVInterfaceUtils.getPHYPInterface(userData);
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        // The action type comes from the instance's userData, while the display handle comes from
        // the parameter map.
        String svcActionType = (String)this.userData.get("rvType");
        try
        {
        	
    		if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString()))
    		{
				PETrace.petrace(this.userData, "XRVFRUNT", "-- BandCEnclosureUnit checking SPCN Loop Status");
				// The busy dialog stays up only while the loop status is queried. The catch block
				// closes it again, so an exception does not leave it open.
				guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.title")),  new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.text")), userData);		  	         

                GetSPCNLoopStatusResponse loopStatusResp = phyp.getSPCNLoopStatus();

                guiHandle.destroyBusyDialog(userData);
		        // If the command did not complete successfully, no message is shown and the method
		        // goes on to the delay check.
		        if (loopStatusResp.commandCompletedSuccessfully())
		        {		                	
		        	int status = loopStatusResp.getResponseData().getSPNLoopStatus();
					PETrace.petrace(this.userData, "XRVFRUNT", "SPCN loop status=" + status);
                    // Any status other than 1 shows the SPCNOpenLoopPre message and offers
                    // CONTINUE or DELAY.
                    if (status!=1)
                    {
						LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("SPCNOpenLoopPre.text"));
						
	                    handleError(userData,errMsgText,new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY});
                    }
		        }
    		}
			// The parent's service-effect display is skipped whenever isDelayed reports a delay
			// for this userData.
			if (!isDelayed(userData))
			{
				super.displayServiceEffect(userData);
			}
        }
        catch (Exception e)
        {
			// Any failure, including a missing rvType or display handle, is traced and passed to
			// the caller as a ServiceableElementException.
			PETrace.petrace(this.userData, "XRVFRUNT", "-- BandCEnclosureUnit caught exception " + e);

			// Closing is wrapped in its own try, so a failure to destroy the dialog cannot replace
			// the original exception.
			try 
			{
				guiHandle.destroyBusyDialog(userData);
			} 
			catch (Exception toss) {}
			// A ServiceableElementException is rethrown as is, and any other exception is wrapped
			// in one.
			if (e instanceof ServiceableElementException)
			{
				throw (ServiceableElementException) e;
			}
			throw new ServiceableElementException(e);
        } 
    }
	
	
	
	  public void elementLevelDeactivate(Map userData) throws DeactivateException
	  {
	        // Deactivation always sets the entry to "FALSE", whatever the action type.
	        userData.put("IGNORE_B7006983", "FALSE");
	        super.elementLevelDeactivate(userData);
	  }
	  
	  public void elementLevelActivate(Map userData) throws ActivateException
	  {
		    String svcActionType = (String)userData.get("rvType");
		    // An MES enclosure install sets "FALSE". Any other action removes the entry, so a
		    // value left by an earlier deactivate does not carry over into activation.
		    if (svcActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.toString()))
		    {
		    	userData.put("IGNORE_B7006983", "FALSE");
		    }
		    else
		    {
		    	userData.remove("IGNORE_B7006983");
		    }
		    
		    super.elementLevelActivate(userData);
	  }
    
    
    /**
     * A hardware verify failure is thrown at the end. For an MES removal it first checks that the
     * SPCN loop closed, and a status other than 1 offers only CONTINUE.
     */
    public void systemLevelVerify(Map userData) throws VerifyException
    {
		PETrace.petrace(this.userData, "XRVFRUNT", "-- BandCEnclosureUnit.systemLevelVerify");
		VerifyException verifyFailure = null;
		try
		{
			// A failure is kept rather than thrown, so the SPCN loop check below still runs. The
			// stored failure is thrown at the end.
			getHardwareInterface(userData).systemLevelVerify(getPowerDomain(userData));
		}
		catch (Exception e)
		{
			verifyFailure = new VerifyException(e);
		}
        
    	String svcActionType = (String)this.userData.get("rvType");
        
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        try
        {
     
    		// Uses the instance's rvType and the SPCNOpenLoopPost message, and reuses the phyp
    		// value stored by displayServiceEffect.
    		if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString()))
    		{
				guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.title")),  new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.text")), userData);		  	         
		          
		            GetSPCNLoopStatusResponse loopStatusResp = phyp.getSPCNLoopStatus();
		            guiHandle.destroyBusyDialog(userData);
		        
		            
		            
			      if (loopStatusResp.commandCompletedSuccessfully())
			      {
			    	  int status = loopStatusResp.getResponseData().getSPNLoopStatus();
						
					  PETrace.petrace(this.userData, "XRVFRUNT", "SPCN loop status=" + status);
	                  if (status!=1)
	                  {
						LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("SPCNOpenLoopPost.text"));
						
	                    handleError(userData,errMsgText,new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE});
	                  }
			      }
    		}
        }
        catch (Exception e)
        {
			// Errors from the loop check are only traced. Only a hardware verify failure leaves
			// this method as an exception.
			PETrace.petrace(this.userData, "XRVFRUNT", "-- BandCEnclosureUnit caught exception " + e);
			try {guiHandle.destroyBusyDialog(userData); } catch (Exception toss) {}
        }
        if (verifyFailure != null)
        {
        	throw verifyFailure;
        }
    }
    

}
