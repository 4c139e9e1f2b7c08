/*
 * Adds PCI-adapter-specific panels to the service action flow of a replaceable part.
 * displayServiceEffect first stores whether the system is P7 or P6 in two fields. It then runs a
 * panel sequence that starts with a width selection panel. If the user does not pick the first
 * option, gotoInfoCenter shows an information center panel and writes the user's exit or delay
 * choice into the state transition context. The panel's link comes from makeInfoCenterURL, which
 * reads those two fields, so it falls back to the default page unless displayServiceEffect has set
 * them. applicationLevelVerify, after the inherited verify, shows an install-with-power-on panel
 * for replace, MES install and repair tasks.
 */
package com.ibm.sfp.p.service.pci.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonServiceWidePCICard;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.pci.panel.PBSquadronsInstallPCIAdapterWithPowerOn;
import com.ibm.sfp.p.service.pci.panel.PBSquadronsPCIAdapterWidthSelect;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.HMCUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class SquadronsPCIAdapter extends RVBaseFru {

    static final long serialVersionUID = -4816438361094956794L;
	private boolean isP7 = false;
	private boolean isP6= false;

	/**
     * displayServiceEffect gets called when the user selects this FRU.
     * Unless running in utility mode, it shows the adapter width selection
     * panel. Afterwards the inherited service effect is shown, unless the
     * service action has been delayed.
     */
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
           // A missing UTILITY_MODE entry counts as utility mode, so the width panel appears only
           // when the entry is present and set to false.
           boolean utilityMode =  userData.get("UTILITY_MODE") == null?true:((Boolean)userData.get("UTILITY_MODE")).booleanValue();           
           if (!utilityMode) {
        	    // Any Throwable from the platform checks or the panels is only traced, so the
        	    // inherited service effect below is still reached.
        	    try {
       	           RVCommonUtilities rvUtils =
    		       RVInterfaceUtils.getCommonUtilitiesInterface(userData);
    		       isP7 = rvUtils.isP7();
    		       PETrace.petrace(userData,"SquadronsPCIAdapater - isP7:"+isP7);
    		       isP6 = rvUtils.isP6();
    		       PETrace.petrace(userData,"SquadronsPCIAdapater - isP6:"+isP6);
    	       
                   DefaultFru.displayPanelSequence( this, new DisplayServiceEffectPanelSequence(userData) , userData);
        	    } catch (Throwable e) {

        	           PETrace.petrace(userData, "SquadronsPCIAdapater - exception displaying panel sequence:"+e);

        		       PETrace.petrace(userData, e);
        	    }
           }
           // This is checked only after the panel sequence has run, so the check sees whatever the
           // info center choice has recorded.
           if ( ! isDelayed(userData) ) {
              super.displayServiceEffect(userData);
        	}
    }

	@Override
	public void applicationLevelVerify(Map userData) throws VerifyException {
   	  // first call any inherited verify code
      super.applicationLevelVerify(userData);
      // ...then the verify code specific to this part

  		String taskType = (String)userData.get("rvType");
  		// rvType is compared without a null check, so a map without it throws NullPointerException
  		// from this method.
  		if(taskType.equals(ServiceActionType.REPLACE_FRU.toString()) ||
  			taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
  			taskType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
  			//display the panel to install the PCI Adapter and power on the system

  			try {
  				// The sequence has one step: the first call gets a null current panel and returns
  				// the install panel, and the call after that returns null, which ends the
  				// sequence.
  				DefaultFru.displayPanelSequence( this, new PanelSequenceController() {

  					@Override
  					public CommonDataBean getNextPanel(CommonDataBean currPB) {

  						if (currPB == null) {
  							return new PBSquadronsInstallPCIAdapterWithPowerOn();
  						} 
  						//default return - no panel displayed
  						return null;
  					}
  				} , userData);
  				
  			} catch (Throwable toss) {}

  		}
    }
	
	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
      // Returning null supplies no set-service-position panel for this part.
      return null;  
    }
    
    /**
     * This is an inner class rather than a static one, so getNextPanel can call gotoInfoCenter on
     * the enclosing adapter.
     */
    private class DisplayServiceEffectPanelSequence implements PanelSequenceController{
        private String taskType;
        public DisplayServiceEffectPanelSequence(Map userData) {
            // capture the task type
            taskType = (String) userData.get("rvType");
        }

    	/** 
    	 * determines the sequence of panels for tasks
    	 */
    	@Override
    	public CommonDataBean getNextPanel(CommonDataBean currPB) {
 	
    		// A null current panel marks the start of the sequence, so the width selection panel
    		// is always shown first.
    		if (currPB == null) {
    			return new PBSquadronsPCIAdapterWidthSelect();
    		} else if (currPB instanceof PBSquadronsPCIAdapterWidthSelect){
    	    		// When the first option is chosen, the code falls through to the final null,
    	    		// so either way the sequence ends after the width panel.
    	    		if (! ( (PBSquadronsPCIAdapterWidthSelect) currPB).isFirstRadioButtonSelected()) {
    	    		try {
    	    		    gotoInfoCenter();
    	    		} catch (Throwable toss) {};
    	    		return null;
    	    	}  
    		}   	
 
    		return null;
    	}
    }

    /**
     * Displays the information center panel for service actions that are not
     * handled here, then records the user's choice (exit or delay) in the
     * state transition context.
     */
    private void gotoInfoCenter() throws ServiceableElementException {
        Map displayMap = new HashMap();
        // The locale is fixed to US, and makeInfoCenterURL only traces it, so it has no effect on
        // the page chosen.
        Locale clientLocale = Locale.US;
        // userData here is the inherited field, not the map passed to displayServiceEffect.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

        // get the HMC URL
        String hmcIPAddress;
		try {
		    //call HMC Utility commmon code to get the IP address
		    hmcIPAddress = HMCUtils.getHMCIpAddr();
            
		} catch (Exception e) {
			// fall back to the loopback address
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "SquadronsPCIAdapter.gotoInfoCenter exception caught getting hmc ip addres; using 127.0.0.1");
			// Using the loopback address means the panel still receives a host name when the
			// lookup fails.
			hmcIPAddress = "127.0.0.1";
		}

        ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
        ExternalDataAccess eda = null;
        // If the factory is missing or creation fails, eda stays null; the panel is still shown,
        // but with no data access object and no token.
        try  {
            ExternalDataAccessFactory edaf = (ExternalDataAccessFactory) ms.getFactory("ExternalDataAccessFactory");
            
    		if(edaf == null) {
    			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<-! SquadronsPCIAdapter.gotoInfoCenter ExternalDataAccessFactory not set in userData");
    			throw new ServiceableElementException("ExternalDataAccessFactory not set in userData");
    		}
    		eda = edaf.create(null);
        } catch (Exception e) {
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<-! SquadronsPCIAdapter.gotoInfoCenter unable to create ExternalDataAccess, exception=" + e);
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", e);
        }

        // store info center URL in displayMap
        displayMap.put("EXTERNAL_DATA_ACCESS", eda);
        displayMap.put("HMC_HOSTNAME", hmcIPAddress);
        if ( eda != null ) {
            // The token is only the relative page path. The host goes into the map separately as
            // HMC_HOSTNAME.
            eda.setToken(makeInfoCenterURL(hmcIPAddress, clientLocale));            
        }
        // invoke panel
        QueryAnd3ButtonGroupDataBean bean2 = new PBCommonServiceWidePCICard();
        bean2.setDataMap(displayMap);
        
        // set up common string and URL substitutions
        bean2 = (QueryAnd3ButtonGroupDataBean) setCommonSubs(bean2);
        
        try {
            // replace shows the panel. Its failure is wrapped in ServiceableElementException,
            // which then leaves getNextPanel through the catch there.
            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                             bean2.getTemplateName(), bean2, userData);      	
        } catch (Exception e) {
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<-! guiHandle.replace exception caught: " + e);
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", e);
            throw new ServiceableElementException(e);
        }
        
        try {
            // The choice is read once replace has returned: the first option records EXIT and the
            // other records DELAY. A missing STS_CONTEXT causes an exception that is only traced.
            if (bean2.isFirstRadioButtonSelected()) {
                Context context = (Context)userData.get("STS_CONTEXT");
                context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
            } else {
                Context context = (Context)userData.get("STS_CONTEXT");
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");                
            
            }
        } catch (Exception e) {
            //just trace the exception, then continue
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<-! SquadronsPCIAdapter.DisplayServiceEffectPanelSequence exception caught setting OVERALL_STATUS to DELAY: " + e);
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", e);
			Trace.trace("XRVPOOFT", "exception caught setting OVERALL_STATUS to DELAY: " + e);
        }
        com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<- SquadronsPCIAdapter.goToInfoCenter");
    }

    // Info center pages: default, P6 and P7 systems.
    protected String infoCenterFileName = "help/topic/iphak/hwipmpcireplace.htm";
    
    /**
     * The paths are protected, non-final fields, so subclasses can point to other pages.
     */
    protected String infoCenterFileNameP6 = "help/topic/iphak/arec1kickoff.htm";
    
    protected String infoCenterFileNameP7 = "help/topic/p7hak/p7hakkickoff.htm";
   
    /**
     * P7 is checked before P6, so a system that reports both gets the P7 page. ipaddr is not part
     * of the returned value.
     */
    protected String makeInfoCenterURL (String ipaddr, Locale locale) {
        Trace.trace("XRVPOOFT",
                    "-> SquadronsPCIAdapter.makeInfoCenterURL (locale=" + locale + ")");
        String retUrl = "";
        if (isP7) {
        
           	retUrl = infoCenterFileNameP7;
        
        } else if(isP6) {
        	retUrl = infoCenterFileNameP6;
        } else {
        	retUrl = infoCenterFileName;
        }
        Trace.trace("XRVPOOFT", "<- SquadronsPCIAdapter.makeInfoCenterURL: " + retUrl);
        return retUrl;
    }
}
