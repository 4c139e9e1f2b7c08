/*
 * Decides whether a BPA power FRU can be serviced concurrently, and in one case asks the user to
 * confirm LED states on GUI panels. displayServiceEffect asks the hardware interface for the
 * service effect of the FRU's LOCATION and stores it as the redundancy status. When this object is
 * a BpaResidentFru reported as REDUNDANT, it also runs checkLeds, which picks a front or rear LED
 * panel, shows it, and lets the radio button choice keep, downgrade or delay the result.
 * Redundancy status and side live in the DefaultBpaFru delegate, which is how choices made deep in
 * the panel handlers reach displayServiceEffect again. reportServiceDE separately logs a service
 * event naming two drawer slide rails.
 */
package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.sfp.p.pa.event.ServiceNotificationDataEvent;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBBPAAddConfirmContinue;
import com.ibm.sfp.p.service.bpa.panel.PBBPAConfirmContinue;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzBPACheckFrontLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzBPACheckRearLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBtitanBPACheckFrontLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBtitanBPACheckRearLeds10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;

/**
 * Basic redundancy test for the BPA to check the "other" side.
 * This version of the class is for POWER systems based on ECLIPZ technology.
 */

public abstract class ePIDefaultBpaFru extends ePIBPAAutoPowerFru implements GenericBpaFru
{
    
    static final long serialVersionUID = 6614999377607757909L;

    /**
     * Set to true when the rvType entry in the user data is an MES install or remove task, and it
     * then selects the add confirmation panel instead of the exchange panel. Nothing in this class
     * sets it back to false, so it stays true for later calls on the same object.
     */
    private boolean mesOperation = false;
    
    /** Trace mask for traceing with a higher level of detail */
    protected static final String TRACE_MASKT = "XRVPBPAT";
    /** Trace mask for tracing with medium level of detail */
    protected static final String TRACE_MASKF = "XRVPBPAF";
    /** Trace mask for tracing with lowest level of detail */
    protected static final String TRACE_MASKD = "XRVPBPAD";
    
    /** the object the BPA FRU behaviour is delegated to */
    protected DefaultBpaFru bpaFruImpl = new DefaultBpaFru();

    /** 
     * Returns the location of this FRU as its power domain.
     */
    public String getPowerDomain(Map userData) throws ServiceableElementException
    {
        return (String)getProperty("LOCATION");
    }

    /**
     * This method will test the BPC FRU for redundancy.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.displayServiceEffect");
           
        // Stays empty only until the try block sets it; on any failure the catch replaces it with
        // UNKNOWN.
        String strServiceEffectResult = "";
        
        String sFruLocationCode = (String)getProperties().get("LOCATION");

        PETrace.petrace(userData, TRACE_MASKF, "    FRU location is: " + sFruLocationCode);

        try
        {
            // A non-null interface that is not the dummy maintenance type is cleared before
            // getHardwareInterface is called, while a dummy instance is left in place.
            if ((hardwareInterface != null) && !(hardwareInterface instanceof DefaultFru.DummyServiceableElementMaintenance) )
                hardwareInterface = null;
            
            PETrace.petrace(userData, "Testing redundancy status for power FRU location: " + (String)getProperty("LOCATION"));
            
            strServiceEffectResult = getHardwareInterface(userData).getServiceEffect(sFruLocationCode);
            
            PETrace.petrace(userData, "Redundancy status: " + strServiceEffectResult);

        }
        catch (Exception e)
        {
            // Any exception, including one from getHardwareInterface, becomes UNKNOWN, which the
            // check further down turns into a non-concurrent service action.
            strServiceEffectResult = "UNKNOWN";
            PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED** "
                + "The user is given option to continue with power off.");
        }
        
        // The raw hardware answer is stored first, so getRedundancyStatus after checkLeds starts
        // from it and only changes if a panel handler overwrote it.
        setRedundancyStatus(strServiceEffectResult);
        
        if ((strServiceEffectResult.equals("REDUNDANT")) || strServiceEffectResult.equals("DELAY"))
        {
            // Combined with the enclosing check, this branch is entered only when this object is a
            // BpaResidentFru and the result is REDUNDANT; a DELAY result skips the LED panels.
            if ( ((this instanceof BpaResidentFru) && (strServiceEffectResult.equals("REDUNDANT"))) || 
                 strServiceEffectResult.equals("REDUNDANT_LPM_REQUIRED"))
            {
                checkLeds(sFruLocationCode, strServiceEffectResult);
                // Callees cannot change this local string, because reassigning a parameter only
                // affects their own copy, so the user's panel choice is read back from the
                // delegate. It can come back as REDUNDANT, NOT_REDUNDANT or DELAY.
                strServiceEffectResult = getRedundancyStatus();
            }
        }
        
        // REDUNDANT and DELAY results leave the concurrent flag as it was; only these two values
        // clear it.
        if (strServiceEffectResult.equals("NOT_REDUNDANT") || strServiceEffectResult.equals("UNKNOWN"))
        {
            /* Without confirmed redundancy the service action is not concurrent */
            setConcurrent(false);
        }
        
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.displayServiceEffect");
    }
 
    /**
     * Determine if the BPA is on the Front or Rear of its drawer from its short location code.
     * 
     * @param  sLocation - the location code of the BPA
     * @param  userData - the user data map
     * @return - true if it's on the Front of its drawer, or false for Rear of drawer
     * @throws ServiceableElementException if the location is not a known BPA location
     */
    private boolean isFront(String sLocation, Map userData) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKF, "  isFront::FRU location is: " + sLocation);
        
        // Exact A1 or any P1 prefix counts as front, for example P1-C1, while A2 or any P2 prefix
        // counts as rear; anything else throws, and checkLeds wraps that in a new
        // ServiceableElementException.
        if ( sLocation.equals( "A1" ) || ( sLocation.startsWith( "P1" ) ) )
        {
            return true;
        }
        else
        {
            if ( sLocation.equals( "A2" ) || ( sLocation.startsWith("P2") ) )
            {
                return false;
            }
            else
            {
                throw new ServiceableElementException("Location not valid for isFront()");
            } 		 
        }
    }
    
    
    protected boolean isBpaSideAP7Ih(String locationCode, Map userData) throws ServiceableElementException {
    	PETrace.petrace(userData, TRACE_MASKF, "isBpaSideAP7Ih -- FRU location is: " + locationCode);
	    // Trimming runs before the last three characters are cut off. For example, U1-P2-C1
	    // becomes U1-P2 and returns true, and U1-P1-C1 returns false. A string shorter than three
	    // characters makes substring throw StringIndexOutOfBoundsException rather than
	    // ServiceableElementException.
	    String sLocation = locationCode.trim();
	    sLocation = sLocation.substring(0, sLocation.length() - 3);
	    PETrace.petrace(userData, TRACE_MASKF, "isBpaSideAP7Ih -- substring of location code is: " + sLocation);
	    
	    // the side is given by the trailing P1 or P2 of the shortened location
	    if ( sLocation.endsWith( "P2" ) )
	    {
	        return true;
	    }
	    else if ( sLocation.endsWith("P1") )
	    {
	        return false;
	    }
	    else
	    {
	        throw new ServiceableElementException("Location not valid for isBpaSideAP7Ih()");
	    } 		
	}        
    
    //======================================================================
    // begin methods that all just delegate to bpaFruImpl
    //======================================================================

    /** get the redundancy status for this FRU */
    public String getRedundancyStatus()
    {
        return bpaFruImpl.getRedundancyStatus();
    }

    /** set the redundancy status for this FRU */
    public void setRedundancyStatus(String fruRedundancyStatus)
    {
        bpaFruImpl.setRedundancyStatus(fruRedundancyStatus);
    }

    /** get the current cec.redundancy.status value for fRU in question */
    public String getFruRedundancyStatus()
    {
        return bpaFruImpl.getFruRedundancyStatus();
    }
    
    /** set the fru redundancy status for fru under consideration */
    public void setFruRedundancyStatus( String fruRedundancyStatus ) 
    {
        bpaFruImpl.setFruRedundancyStatus(fruRedundancyStatus);
    }    
    
    /** get the side of the system the BPA is on */
    public synchronized String getSide()
    {
        // The side is worked out from LOCATION only while the delegate still reports UNKNOWN, and
        // once derived it is cached in the delegate. Being synchronized, the check and the set
        // cannot interleave with setSide.
        if ( this.bpaFruImpl.getSide().equals( "UNKNOWN" ) )
        {
            String location = (String) this.getProperties ().get ("LOCATION");
            

            int dash = location.indexOf ('-');
            if (dash != -1)
            {
                String suffix = location.substring (dash + 1);
                // The test is whether the first '2' in the text after the first dash sits at index
                // 1. For example, U1-A2 gives suffix A2 and SIDE_B, while U1-P1 gives SIDE_A, and
                // so does U1-2X because its '2' is at index 0. A LOCATION with no dash leaves the
                // side UNKNOWN.
                if (suffix.indexOf ('2') == 1)
                {
                    this.bpaFruImpl.setSide("SIDE_B");
                }
                else
                {
                    this.bpaFruImpl.setSide ("SIDE_A");
                }
            }
            
        }
        return this.bpaFruImpl.getSide(); 
    }

    /** set the side of the system the BPA is on */
    public synchronized void setSide( String fruSide )
    {
        this.bpaFruImpl.setSide(fruSide);
    }
    
  //======================================================================
    // end methods that all just delegate to bpaFruImpl
    //======================================================================
    
    /**
     * Logs a service notification data event that lists the right and left
     * drawer slide rails as FRUs.
     */
    protected void reportServiceDE()
    {
        Map userData = getUserData(); 
        PETrace.petrace( userData, TRACE_MASKF, "-> reportServiceDE" );

        // One PASystem built from the managed system type, model and serial in the user data
        // serves as reporting, failing and enclosure system alike.
        PASystem newSys = new PASystem( (String) userData.get( "MANAGED_SYSTEM_TYPE" ),
                                        (String) userData.get( "MANAGED_SYSTEM_MODEL" ),
                                        (String) userData.get( "MANAGED_SYSTEM_SERIAL" ));

        ServiceNotificationDataEvent  snde = new ServiceNotificationDataEvent();              
        
        PETrace.petrace( userData, TRACE_MASKF, " checkpoint right before setReportingSystem with " + newSys );
        
        snde.setReportingSystem( newSys );
        snde.setFailingSystem( newSys );
        snde.setFailingEnclosureSystem( newSys );
            
        BaseMessageText bmtGlobalSDE = new BaseMessageText( "XPA7970" );
        snde.setSvcEventText( bmtGlobalSDE );

        snde.setRefcode("B3035840");

        PIFru rightSide = new PIFru();  
        rightSide.set_description( new BaseMessageText( "XPA7975" ).toString() );
        rightSide.set_enclosureSystem( newSys );
        rightSide.set_name("Drawer_Slide Right Rail");
        // baseLoc keeps LOCATION up to and including its first dash, so U1-P1 gives
        // U1-DRAWER_SLIDE. Without a dash, indexOf returns -1, baseLoc is empty and the location
        // is just DRAWER_SLIDE.
        String baseLoc = ((String)getProperty ("LOCATION")).substring(0, ((String)getProperty ("LOCATION")).indexOf("-") + 1);
        String rightLOC = baseLoc + "DRAWER_SLIDE";
        rightSide.addLocation(rightLOC);
        rightSide.setPartNumber("16R0840");
        rightSide.setFruClass(1);
        rightSide.setReplacementGroup("M");
        snde.addFru(rightSide);
        PIFru leftSide = new PIFru();
        leftSide.set_description( new BaseMessageText( "XPA7980" ).toString() );
        leftSide.set_enclosureSystem( newSys );
        leftSide.set_name("Drawer_Slide Left Rail");
        // Both rail FRUs get the same location string and differ only in description, name and
        // part number.
        String leftLOC = rightLOC;
        leftSide.addLocation(leftLOC);
        leftSide.setPartNumber("16R0768");
        leftSide.setFruClass(1);
        leftSide.setReplacementGroup("M");
        snde.addFru(leftSide);
        
    	// Logging happens only after both FRUs are added, so the event carries both rails.
    	snde.log();
    }
    
    protected void checkLeds(String sFruLocationCode, String strServiceEffectResult) throws ServiceableElementException
    {
    	PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.checkLeds");
    	
    	TextGraphicAndRadiobuttonGroupDataBean ledBean;
        // With no dash in the location, indexOf returns -1, the start index becomes 0 and the
        // whole code is used as the short location. For example, U1-P2-C1 gives P2-C1.
        int locStartIndex = 0;
        int locEndIndex = 0;
        String sShortLocation = "";
              
        // get substring starting after "Un-"
        locStartIndex = sFruLocationCode.indexOf( '-' ) + 1;
        locEndIndex = sFruLocationCode.length(); 
        sShortLocation = sFruLocationCode.substring( locStartIndex, locEndIndex);
        
        // The GUI handle and the P7 check are fetched before the try block, so failures in them
        // are not wrapped like the isFront failure.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        boolean isP7 = isP7System(userData);
        
        try
        {
            PETrace.petrace(userData, TRACE_MASKF, "    Short FRU location is: " + sShortLocation);

			// A front BPA gets the rear LED panel and a rear BPA gets the front one. isP7System
			// decides between the titan and eclipz variants of each panel.
			if ( isFront( sShortLocation, userData ) )
			{
				if ( !isP7 )
				{
					ledBean = new PBeclipzBPACheckRearLeds10();
				}
				else
				{
					ledBean = new PBtitanBPACheckRearLeds10();
				}
			}
			else
			{
				if ( !isP7 )
				{
					ledBean = new PBeclipzBPACheckFrontLeds10();
				}
				else
				{
					ledBean = new PBtitanBPACheckFrontLeds10();
				}
			}   
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! ePIDefaultBpaFru.displayServiceEffect exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ServiceableElementException(e);
        }
        
        // Runs outside the try block, so its own ServiceableElementException propagates unwrapped.
        handleLEDBeans(ledBean, guiHandle, strServiceEffectResult);
        
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.checkLeds ");        
    }

	/**
	 * Shows the LED panel and acts on the radio button the user selected.
	 * 
	 * @param ledBean the LED panel bean
	 * @param guiHandle the display handle
	 * @param strServiceEffectResult the current service effect result
	 * @throws ServiceableElementException if the panel cannot be shown
	 */
	protected void handleLEDBeans(
			TextGraphicAndRadiobuttonGroupDataBean ledBean, GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleLEDBeans");
		
		// The previous button is disabled and the common substitutions are applied before the
		// panel is shown.
		ledBean.disablePreviousButton();
		ledBean = (TextGraphicAndRadiobuttonGroupDataBean)setCommonSubs(ledBean);
		try
		{
			// replace shows the panel and returns the bean that carries the user's radio button
			// choice, which is why the result replaces ledBean before the selection is tested.
			ledBean = (TextGraphicAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", ledBean.getTemplateName(), ledBean, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
			PETrace.petrace(userData, TRACE_MASKT, e);
			throw new ServiceableElementException(e);
		}

		// The first button leads to a continue confirmation and the second delays the action. With
		// neither selected, the status becomes NOT_REDUNDANT, and displayServiceEffect reads that
		// back and clears the concurrent flag.
		if (ledBean.isFirstRadioButtonSelected())
			handleLEDBeansFirstRadioButton(ledBean, guiHandle, strServiceEffectResult);
		else if (ledBean.isSecondRadioButtonSelected())
			handleLEDBeansSecondRadioButton(ledBean, guiHandle, strServiceEffectResult);				
		else
		{
			strServiceEffectResult = "NOT_REDUNDANT";
			setRedundancyStatus(strServiceEffectResult);			
		}
		
		PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleLEDBeans " + strServiceEffectResult);
	}

	/**
	 * @param ledBean
	 * @param guiHandle
	 * @param strServiceEffectResult
	 */
	private void handleLEDBeansFirstRadioButton(
			TextGraphicAndRadiobuttonGroupDataBean ledBean, GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleLEDBeansFirstRadioButton");
		
		try 
		{
            // rvType is compared with the string forms of the two MES task types; a missing entry
            // leaves mesOperation as it was.
            String taskType = (String) userData.get("rvType");   
            if(taskType != null && 
			   ((taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) || 
			    (taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))))
            {
            	mesOperation = true;            	
            }

			if (mesOperation)
			{
				// Both confirmation paths show a panel and call handleContinueConfirmation on its
				// result, which sets DELAY unless the user picked the first option.
				confirmContinueAdd(ledBean, guiHandle);
			}
			else
			{
				confirmContinueExchange(ledBean, guiHandle);
			}

			// ledBean reached this method with its first button selected, so this call returns
			// null and leaves the status set by the confirmation panel. Assigning the parameter
			// below does not reach the caller either way.
			String handleContinueConfirmation = handleContinueConfirmation(ledBean);
			if(handleContinueConfirmation != null)
				strServiceEffectResult = handleContinueConfirmation;
			
			PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleLEDBeansFirstRadioButton");
			return;
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKT, "!!! ePIDefaultBpaFru.handleLEDBeansFirstRadioButton exception caught: " + e);
			PETrace.petrace(userData, TRACE_MASKT, e);
			// Any failure, including one from the GUI or from setDelay, is rethrown with only its
			// text, not as the cause.
			throw new ServiceableElementException("exception caught: " + e);
		}
	}

	protected void handleLEDBeansSecondRadioButton(
			TextGraphicAndRadiobuttonGroupDataBean ledBean, GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleLEDBeansSecondRadioButton");
		
		// The delegate is set to DELAY before DefaultFru.setDelay runs, so the status already
		// reads DELAY even if setDelay throws.
		strServiceEffectResult = "DELAY";
		setRedundancyStatus(strServiceEffectResult);
		try 
		{
			DefaultFru.setDelay(this, userData);
			PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleLEDBeansSecondRadioButton delayed service action");
			return;
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKT, "!!! ePIDefaultBpaFru.handleLEDBeansSecondRadioButton exception caught setting OVERALL_STATUS to DELAY: " + e);
			PETrace.petrace(userData, TRACE_MASKT, e);
			throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
		}
	}

	private void confirmContinueAdd(TextAndRadiobuttonGroupDataBean continueBean, GenericGui guiHandle) throws ServiceableElementException {
		// A fresh add confirmation panel bean is built here and handed to confirmContinue to show.
		continueBean = new PBBPAAddConfirmContinue();
		confirmContinue(continueBean, guiHandle);
	}
	
	protected void confirmContinueExchange(TextAndRadiobuttonGroupDataBean continueBean, GenericGui guiHandle) throws ServiceableElementException {
		// A fresh exchange confirmation panel bean is built here and handed to confirmContinue to
		// show.
		continueBean = new PBBPAConfirmContinue();
		confirmContinue(continueBean, guiHandle);
	}

	private void confirmContinue(TextAndRadiobuttonGroupDataBean continueBean,
			GenericGui guiHandle) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.confirmContinue");
		
		// Uses the same show sequence as handleLEDBeans: disable the previous button, apply the
		// common substitutions, then replace the panel and keep the returned bean.
		continueBean.disablePreviousButton();
		continueBean = (TextAndRadiobuttonGroupDataBean)setCommonSubs(continueBean);
		try
		{
			continueBean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", continueBean.getTemplateName(), continueBean, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
			PETrace.petrace(userData, TRACE_MASKT, e);
			throw new ServiceableElementException(e);
		}

		// The DELAY outcome is recorded through setRedundancyStatus inside the call, so the
		// returned string is not needed here.
		handleContinueConfirmation(continueBean);

		PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.confirmContinue");
	}

	private String handleContinueConfirmation(
			TextAndRadiobuttonGroupDataBean continueBean) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleContinueConfirmation");

		String strServiceEffectResult = null;
		// A null bean, or one with the first option selected, returns null and changes nothing.
		// Any other selection returns DELAY after updating the delegate and calling
		// DefaultFru.setDelay.
		if (continueBean != null && !continueBean.isFirstRadioButtonSelected()) {
			strServiceEffectResult = "DELAY";
			setRedundancyStatus("DELAY");
			try
			{
				DefaultFru.setDelay(this, userData);
			}
			catch (Exception e)
			{
				PETrace.petrace(userData, TRACE_MASKT, "!!! ePIDefaultBpaFru.handleContinueConfirmation exception caught setting OVERALL_STATUS to DELAY: " + e);
				PETrace.petrace(userData, TRACE_MASKT, e);
				throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
				
			}
		}
		
		PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleContinueConfirmation returning " + strServiceEffectResult);
		return strServiceEffectResult;
	}
}
