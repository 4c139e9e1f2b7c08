/*
 * Supplies the panel beans that step a user through removing and installing a B and C enclosure,
 * and adds enclosure checks to the inherited DefaultFru flow. Callers walk a sequence by passing
 * back the last bean shown, starting from null, and some choices depend on the "rvType" and
 * "SINGLE_LOOP" entries in userData. For an MES enclosure removal, displayServiceEffect stores the
 * power hypervisor interface in phyp and checks the SPCN loop before the work. systemLevelVerify
 * reuses phyp to check the loop again afterwards, so displayServiceEffect must run first on the
 * same instance. vetoableChange rejects problem events with one fixed reference code prefix.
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

/**
 * Acts both as the enclosure unit in the service flow and, through vetoableChange, as a veto
 * listener for problem events.
 */
public class BandCEnclosureUnit extends DefaultFru implements VetoableChangeListener {
    static final long serialVersionUID = -6541833565461497324L;
    
    /**
     * Constant definition
     */
    private final static String COMPONENT = "BandCEnclosureUnit";
    /**
     * Power Hypervisor Interface
     */
    PowerHypervisor phyp = null;

    @Override
public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
    	// There are no set-service-position panels for this enclosure, so this sequence is empty
    	// for every input.
    	return null;
    }

    public BandCEnclosureUnit() {}
    
    /**
     * The removal order is: disconnect UPIC, then one of two RIO disconnect panels, then remove
     * steps 20 and 30, and step 35 only for an MES single loop removal. Any bean outside this
     * chain ends the sequence.
     */
    @Override
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
   	String svcActionType;
    	Boolean singleLoop;
    	
    	// An MES removal from a single loop uses the loop disconnect step
    	// and an additional final removal step.

				if (pb == null)
			        {
			         return new PBBandCEnclosureDisconnectUPIC10();
			        }
			        else if (pb instanceof PBBandCEnclosureDisconnectUPIC10)
			        {

			          // userData must hold an "rvType" string once the first panel has run. A
			          // missing "SINGLE_LOOP" entry counts as false through the null check below.
			          svcActionType = (String)userData.get("rvType");
			          singleLoop = (Boolean)userData.get("SINGLE_LOOP");
			    	      
			    	    if ((svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString()))
			    	    		&& (singleLoop != null && singleLoop)){
			              // For example, rvType MES_REMOVE_ENCLOSURE with SINGLE_LOOP TRUE takes
			              // the loop panel. The same type with SINGLE_LOOP absent or FALSE takes
			              // the plain RIO panel, as does every other action type.
			              return new PBBandCEnclosureDisconnectRIOLoop10();	
			          } else {
			              return new PBBandCEnclosureDisconnectRIO10();
			          }
			        }
			        else if (pb instanceof PBBandCEnclosureDisconnectRIO10 || pb instanceof PBBandCEnclosureDisconnectRIOLoop10)
			        {
				          // Both disconnect variants join the same removal steps from here on.
				          return new PBBandCRemoveEnclosure20();
			        }
			        else if (pb instanceof PBBandCRemoveEnclosure20)
			        {
				          return new PBBandCRemoveEnclosure30();
			        } 
			        else if (pb instanceof PBBandCRemoveEnclosure30)
			        {
			          // The same test as after the UPIC step is repeated, so the final step
			          // matches the disconnect variant chosen earlier as long as userData does not
			          // change between panels.
			          svcActionType = (String)userData.get("rvType");
			          singleLoop = (Boolean)userData.get("SINGLE_LOOP");
			    	      
			    	    if ((svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString()))
			    	    		&& (singleLoop != null && singleLoop)){
  			            // When step 35 comes back as pb, no branch matches and the sequence ends.
  			            return new PBBandCRemoveEnclosure35();	
			          }
			        } 

			        // After step 30 the single loop MES removal adds only step 35; otherwise the
			        // sequence ends here.
			        return null;
    }    

    @Override
public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
  	// Install shows the install panel first, then the UPIC and then the RIO attach panel, both of
  	// which receive this unit's userData. Any other bean, including the RIO attach panel, ends the
  	// sequence.
  	if (pb == null)
      {
       return new PBBandCInstallEnclosure15();
      }
      else if (pb instanceof PBBandCInstallEnclosure15)
      {
        return new PBBandCEnclosureAttachUPIC10(this.userData);
      }
      else if (pb instanceof PBBandCEnclosureAttachUPIC10)
      {
        return new PBBandCEnclosureAttachRIO10(this.userData);
      }
      
      return null;
  }

    @Override
public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
  {
  		// There are no reset-service-position panels, so this sequence is empty for every input.
  		return null;
  }
    /**
     * Vetoes problems whose reference code starts with 100090F2, as that
     * reference code is expected for this enclosure.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException  {
        PETrace.petrace(userData, "XRVFRUNT", "-> BanCEnclosureUnit.vetoableChange");
        // The inherited veto check runs first; if it vetoes, the reference code test below is
        // never reached.
        super.vetoableChange(evt);

        // The old value is preferred, and the new value is used only when the old one is null.
        Problem p = (Problem)evt.getOldValue();
        if (p == null) {
            p = (Problem)evt.getNewValue();
        }
        
        if (p != null && p instanceof CommonProblem)
        {
            CommonProblem verifyProblem = (CommonProblem)p;
            String verifyProblemRefCode = verifyProblem.getSRC();
            if (verifyProblemRefCode != null) {
                PETrace.petrace(userData, "XRVFRUNF", COMPONENT + ".vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
                // The length test keeps substring from failing on codes shorter than eight
                // characters. A code of 100090F2 followed by more characters is vetoed, while a
                // seven-character code is only traced.
                if (verifyProblemRefCode.length()>=8 && verifyProblemRefCode.substring(0, 8).equals("100090F2")) {
                    PETrace.petrace(userData, "XRVFRUNF", "<- " +COMPONENT + " expected refcode ignored: " + verifyProblemRefCode);
                    // Under java.beans, throwing PropertyVetoException is how a
                    // VetoableChangeListener rejects the change.
                    throw new PropertyVetoException(COMPONENT + " expected refcode ignored: " + verifyProblemRefCode, evt);
                }
            } else {
                // A CommonProblem without a reference code is traced but not vetoed.
                PETrace.petrace(userData, "XRVFRUNF", "??? "+COMPONENT + ".vetoableChange, verifyProblemRefCode not specified");
            }
            PETrace.petrace(userData, "XRVFRUNT", "<- "+COMPONENT + ".vetoableChange");
            return;
        }
        
        // Events without a CommonProblem, including a null problem, pass with only a trace.
        PETrace.petrace(userData, "XRVFRUNF", "??? "+COMPONENT + ".vetoableChange, problem not specified, or not common problem");
    } 

    /**
     * Marks the B7006983 problem as not ignored before deactivating.
     */
		@Override
		public void elementLevelDeactivate(Map userData) throws DeactivateException {
			// The entry is written before the inherited deactivate runs, so anything it reads from
			// userData sees FALSE.
			userData.put("IGNORE_B7006983","FALSE");
			super.elementLevelDeactivate(userData);
		}
		
		
    /**
     * For an MES enclosure install the B7006983 problem is marked as not ignored;
     * otherwise the ignore setting is cleared.
     */
    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
			// rvType must be present in the passed map. Both branches change userData before the
			// inherited activate is called, so that call sees the updated entry.
			String svcActionType = (String)userData.get("rvType");
			if (svcActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.toString())) {
				userData.put("IGNORE_B7006983","FALSE");
			} else {
				userData.remove("IGNORE_B7006983");
			}
		super.elementLevelActivate(userData);    	
    }    
    
    
    /**
     * Run the system level verify, then check the SPCN loop status after an MES enclosure removal
     * @param userData passed along from parent
     * @throws VerifyException when the hardware verify fails, after the SPCN loop check
     */
    @Override
    public void systemLevelVerify(Map userData) throws VerifyException {
    	
        // Trace output and rvType use this unit's own userData field, while the hardware calls,
        // the GUI handle and the error handler use the map passed in.
        PETrace.petrace(this.userData, "XRVFRUNT", "-- "+COMPONENT+".systemLevelVerify");
	  	
	  	// Holds a hardware verify failure until the loop check has finished.
	  	VerifyException verifyFailure = null;
	  	try {
	  		// A failure of the hardware verify is thrown only after the SPCN loop check below, so
	  		// that check still runs.
	  		getHardwareInterface(userData).systemLevelVerify(getPowerDomain(userData));
	  	}
	  	catch(Exception e) {
	  		// Any exception, checked or not, is wrapped so that a single VerifyException type is
	  		// rethrown at the end.
	  		verifyFailure = new VerifyException(e);
	  	}        
	  	
        String svcActionType = (String)this.userData.get("rvType");
        
        // DISPLAY_HANDLE must be in the passed map for an MES removal; for other action types it
        // is not used.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        try {
            if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString())) {
    	    	guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.title")), 
    	    			new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.text")), userData);
    	        // phyp is the interface stored earlier by displayServiceEffect.
    	        GetSPCNLoopStatusResponse loopStatusResp = phyp.getSPCNLoopStatus();
    	        guiHandle.destroyBusyDialog(userData);
    	        // When the command does not complete successfully, the status check is skipped
    	        // without a message.
    	        if (loopStatusResp.commandCompletedSuccessfully()) {
    	        	int status = loopStatusResp.getResponseData().getSPNLoopStatus();
    	            PETrace.petrace(this.userData, "XRVFRUNT", "SPCN loop status=" + status);
    	            // 1 is the closed loop status
    	            if (status != 1) {
		                LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("SPCNOpenLoopPost.text"));
		                // After the removal, the only recovery offered is CONTINUE. The check
		                // before removal also allows DELAY.
		                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE});	        
    	            }
    	        }
            }
             
        }
        catch (Exception e) {
            // Exceptions from the loop check are traced and swallowed, so they never replace or
            // hide the verify result.
            PETrace.petrace(this.userData, "XRVFRUNT", "-- "+COMPONENT+" caught exception " + e);
            try {
                // Closing is tried again in case the exception came between show and destroy; a
                // failure to close is ignored.
                guiHandle.destroyBusyDialog(userData);
            } catch (Exception toss) {}
        }        
        if (verifyFailure != null) {
            // The failure is rethrown only after the loop check, so the check runs whether or not
            // the verify passed.
            throw verifyFailure;
        }
    }
    
  /**
   * displayServiceEffect - checks the SPCN loop status before an MES enclosure removal
   */
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
    	
        // The interface is stored for every action type, for later use by systemLevelVerify.
        phyp = RVInterfaceUtils.getPHYPInterface(userData);
       
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        // rvType comes from this unit's userData, while the GUI handle and the error handling use
        // the passed map.
        String svcActionType = (String)this.userData.get("rvType");
        try {
            if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString())) {
            	PETrace.petrace(this.userData, "XRVFRUNT", "-- "+COMPONENT+" checking SPCN Loop Status");
    	    	guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.title")), 
    	    			new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.text")), userData);
    	        GetSPCNLoopStatusResponse loopStatusResp = phyp.getSPCNLoopStatus();
    	        guiHandle.destroyBusyDialog(userData);
    	        if (loopStatusResp.commandCompletedSuccessfully()) {
    	        	int status = loopStatusResp.getResponseData().getSPNLoopStatus();
    	            PETrace.petrace(this.userData, "XRVFRUNT", "SPCN loop status=" + status);
    	            // 1 is the closed loop status
    	            if (status != 1) {
		                LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("SPCNOpenLoopPre.text"));
		                // DELAY is offered as well as CONTINUE before removal. If isDelayed then
		                // reports the action delayed, the inherited service effect display below
		                // is skipped.
		                handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY});	        
    	            }
    	        }
            }
            // This test runs for every action type, not only MES removal.
            if (!isDelayed(userData)) {
            	super.displayServiceEffect(userData);
            }
        }
        catch (Exception e) {
            PETrace.petrace(this.userData, "XRVFRUNT", "-- "+COMPONENT+" caught exception " + e);
            try {
                guiHandle.destroyBusyDialog(userData);
            } catch (Exception toss) {}
            // A ServiceableElementException is rethrown as is, and any other exception is wrapped,
            // so callers see one exception type.
            if (e instanceof ServiceableElementException) {
                throw (ServiceableElementException) e;
            }
            throw new ServiceableElementException(e);
        }    
    	
    }    
}
