/*
 * Decides whether a power FRU attached to the BPA can be serviced concurrently.
 * displayServiceEffect asks the hardware interface for the service effect at the FRU's LOCATION,
 * stores it through the DefaultBpaFru delegate, and for a redundant BPA-resident FRU runs
 * checkLeds. checkLeds picks an LED panel and handleLEDBeans shows it. The user's choice then
 * leads to a confirm-continue panel, a delay recorded with RVInterfaceUtils.setDelay, or a
 * NOT_REDUNDANT status. Redundancy status and side live only in the delegate, so
 * displayServiceEffect rereads the stored status after the dialogs before clearing the concurrent
 * flag.
 */
package com.ibm.sfp.p.service.eclipz.bpa.fru;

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
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public abstract class ePIDefaultBpaFru extends ePIBPAAutoPowerFru implements GenericBpaFru {
    /**
     * SID
     */
	static final long serialVersionUID = 6614999377607757909L;
	
	/**
	 * Set to true when the task type in userData is an MES install or remove; nothing in this
	 * class sets it back to false, so once set, later confirmations on the same object keep using
	 * the add panel.
	 */
	private boolean mesOperation = false;
	
	protected static final String TRACE_MASKT = "XRVEBPAT"; //$NON-NLS-1$
    protected static final String TRACE_MASKF = "XRVEBPAF"; //$NON-NLS-1$
    protected static final String TRACE_MASKD = "XRVEBPAD"; //$NON-NLS-1$
    /**
     * Delegate that holds the redundancy status, FRU redundancy status and side; every accessor
     * below forwards to it, so this object keeps no copy of its own.
     */
    protected DefaultBpaFru bpaFruImpl = new DefaultBpaFru();
    /**
     * Last LED-check panel; after display it is replaced by the bean the GUI returns, whose radio
     * selections handleLEDBeans reads.
     */
    protected TextGraphicAndRadiobuttonGroupDataBean ledBean = null;
    /**
     * Last confirm-continue panel; it stays null until confirmContinueAdd or
     * confirmContinueExchange runs, which handleContinueConfirmation checks before reading it.
     */
    protected TextAndRadiobuttonGroupDataBean continueBean = null;
    
    public String getPowerDomain(Map userData) throws ServiceableElementException
    {
        return (String) getProperty("LOCATION");
    }
    
    /**
     * Ask the Bpa whether removing the Fru at this Fru's <code>LOCATION</code> property will have any effect
     * on the system, and record the answer as the redundancy status.
     * If the hardware interface cannot be reached the status is <code>UNKNOWN</code>.
     * If the status is <code>NOT_REDUNDANT</code> or <code>UNKNOWN</code> then the service action will NOT be concurrent.
     * For a <code>REDUNDANT</code> Bpa resident Fru the user is asked to check the LEDs; if the user does not
     * continue the status is changed to <code>NOT_REDUNDANT</code>.
     * 
     * @param userData Service data area
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.displayServiceEffect"); //$NON-NLS-1$
        String sFruLocationCode = (String) getProperties().get("LOCATION"); //$NON-NLS-1$
        PETrace.petrace(userData, TRACE_MASKF, "    FRU location is: " + sFruLocationCode); //$NON-NLS-1$
        String strServiceEffectResult = null;

        try
        {
            // Drop a cached interface unless it is the dummy implementation, so a fresh one is loaded
            if (hardwareInterface != null
                    && !(hardwareInterface instanceof DefaultFru.DummyServiceableElementMaintenance))
            {
                hardwareInterface = null;
            }
            PETrace.petrace(userData, "Testing redundancy status for power FRU location: " + getProperty("LOCATION")); //$NON-NLS-1$ //$NON-NLS-2$
            // getHardwareInterface builds a new interface when the cached one was dropped above.
            // The result is kept as returned, so a value other than the ones tested below, such as
            // DELAY, leaves the concurrent flag unchanged.
            strServiceEffectResult = getHardwareInterface(userData).getServiceEffect(sFruLocationCode);
            PETrace.petrace(userData, "Redundancy status: " + strServiceEffectResult);
        }
        catch (Exception e)
        {
            strServiceEffectResult = "UNKNOWN";
            PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED** The user is given option to continue with power off."); //$NON-NLS-1$
        }
        // The status is stored before the LED dialog so that handleLEDBeans can overwrite it with
        // NOT_REDUNDANT when the user stops.
        setRedundancyStatus(strServiceEffectResult);

        if (strServiceEffectResult.equals("REDUNDANT") || strServiceEffectResult.equals("DELAY"))
        {
        	//for a redundant Bpa resident Fru, or REDUNDANT_LPM_REQUIRED, have the user check the bpa leds
        	if( ( (this instanceof BpaResidentFru) && strServiceEffectResult.equals("REDUNDANT") ) 
        			|| strServiceEffectResult.equals("REDUNDANT_LPM_REQUIRED") )
               checkLeds(sFruLocationCode, strServiceEffectResult);
        }

        // This reads the local result and the stored status, so a NOT_REDUNDANT set later by the
        // LED dialog also reaches this check.
        if (strServiceEffectResult.equals("NOT_REDUNDANT") || strServiceEffectResult.equals("UNKNOWN")
                || "NOT_REDUNDANT".equals(getRedundancyStatus()))
        {
            // Example: the result is REDUNDANT and the user picks neither LED option. The status
            // is then stored as NOT_REDUNDANT, and this line makes the action non-concurrent even
            // though the local result still reads REDUNDANT.
            setConcurrent(false);
        }

        PETrace.petrace(userData, "XRVEBPAT", "<- ePIDefaultBpaFru.displayServiceEffect"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Maps a short location code to a side. A1, or any code starting with P1, is front; A2, or any
     * code starting with P2, is rear; any other code throws. Because P codes are matched by
     * prefix, a code like P1-C3 also counts as front.
     */
    private boolean isFront(String sLocation, Map userData) throws ServiceableElementException
    {
        PETrace.petrace(userData, "XRVEBPAF", "  isFront::FRU location is: " + sLocation); //$NON-NLS-1$ //$NON-NLS-2$
        if (sLocation.equals("A1") || sLocation.startsWith("P1"))
            return true;
        if (sLocation.equals("A2") || sLocation.startsWith("P2"))
            return false;
        throw new ServiceableElementException("Location not valid for isFront()");
    }

    public String getRedundancyStatus()
    {
        return bpaFruImpl.getRedundancyStatus();
    }

    public void setRedundancyStatus(String fruRedundancyStatus)
    {
        bpaFruImpl.setRedundancyStatus(fruRedundancyStatus);
    }

    public String getFruRedundancyStatus()
    {
        return bpaFruImpl.getFruRedundancyStatus();
    }

    public void setFruRedundancyStatus(String fruRedundancyStatus)
    {
        bpaFruImpl.setFruRedundancyStatus(fruRedundancyStatus);
    }

    /**
     * Synchronized with setSide so the lazy lookup and a concurrent set cannot interleave. While
     * the delegate still reports UNKNOWN, RVInterfaceUtils.setBpaSide is called with the delegate
     * and the LOCATION property before the side is read again, so the lookup is retried on each
     * call until it yields another value.
     */
    public synchronized String getSide()
    {
        if (bpaFruImpl.getSide().equals("UNKNOWN"))
            RVInterfaceUtils.setBpaSide(bpaFruImpl, (String) getProperties().get("LOCATION"));

        return bpaFruImpl.getSide();
    }

    public synchronized void setSide(String fruSide)
    {
        bpaFruImpl.setSide(fruSide);
    }

    protected void checkLeds(String sFruLocationCode, String strServcieEffectResult) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.checkLeds"); //$NON-NLS-1$        
        String sShortLocation = LocationCode.shortFruLocationCode(sFruLocationCode);
        // userData here is an inherited field, and it must hold the GUI handle under
        // DISPLAY_HANDLE.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        boolean isP7 = isP7System(userData);
        try
        {            
            PETrace.petrace(userData, TRACE_MASKF, "    Short FRU location is: " + sShortLocation); //$NON-NLS-1$
            // The panel asks about the opposite side: a front FRU gets the rear LED check and a
            // rear FRU gets the front one. Titan panels are used on P7 systems and eclipz panels
            // otherwise.
            if (isFront(sShortLocation, userData))
            {
            	if( !isP7 )
                    ledBean = new PBeclipzBPACheckRearLeds10();
                else
                    ledBean = new PBtitanBPACheckRearLeds10();
            }
            else
            {
                if( !isP7 )
                    ledBean = new PBeclipzBPACheckFrontLeds10();
                else 
                    ledBean = new PBtitanBPACheckFrontLeds10();
            }
        }
        catch (Exception e)
        {
            // An invalid short location from isFront ends the flow here, before any panel is
            // shown.
            PETrace.petrace(userData, TRACE_MASKT, "<-! ePIDefaultBpaFru.displayServiceEffect exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ServiceableElementException(e);
        }

        handleLEDBeans(guiHandle, strServcieEffectResult);
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.checkLeds "); //$NON-NLS-1$					
    }

    /**
     * Must run after checkLeds has set ledBean. The first option leads to the confirm-continue
     * flow, the second records a delay, and no selection stores NOT_REDUNDANT.
     */
    protected void handleLEDBeans(GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleLEDBeans"); //$NON-NLS-1$ 		

        ledBean.disablePreviousButton();
        ledBean = (TextGraphicAndRadiobuttonGroupDataBean) setCommonSubs(ledBean);

        try
        {
            // The bean returned by replace, not the one passed in, is kept, because its radio
            // selections are read below.
            ledBean = (TextGraphicAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", //$NON-NLS-1$
                    ledBean.getTemplateName(), ledBean, userData);
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ServiceableElementException(e);
        }

        if (ledBean.isFirstRadioButtonSelected())
            //user indicates failed redundant BPA, but we can continue
            handleLEDBeansFirstRadioButton(guiHandle, strServiceEffectResult);
       
        else if (ledBean.isSecondRadioButtonSelected())
        {
            handleLEDBeansSecondRadioButton(guiHandle, strServiceEffectResult);
            
        }
        else
        {
            //user does not want to continue at this time
            strServiceEffectResult = "NOT_REDUNDANT";
            // Reassigning the parameter does not reach displayServiceEffect; only this stored
            // status does, which is why the caller rereads it.
            setRedundancyStatus(strServiceEffectResult);           
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleLEDBeans " + strServiceEffectResult); //$NON-NLS-1$
    }

    /**
     * Shows the add confirmation for MES tasks and the exchange confirmation otherwise, then reads
     * the answer. A delay is recorded in userData by handleContinueConfirmation, not in the
     * redundancy status.
     */
    private void handleLEDBeansFirstRadioButton(GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleLEDBeansFirstRadioButton"); //$NON-NLS-1$ 		
        try
        {
        	//check for MES case
            String taskType =(String) userData.get("rvType");
            if(taskType != null)
                if( taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) || 
                        taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString()) )
                    mesOperation = true;

            if(mesOperation)
                confirmContinueAdd(guiHandle);
            else
            confirmContinueExchange(guiHandle);
            String handleContinueConfirmation = handleContinueConfirmation();
            if(handleContinueConfirmation!=null)
                strServiceEffectResult = handleContinueConfirmation;
            PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleLEDBeansFirstRadioButton"); //$NON-NLS-1$ 
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "!!! ePIDefaultBpaFru.handleLEDBeansFirstRadioButton exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ServiceableElementException("exception caught: " + e);
        }
    }
    
    /**
     * Records a delay in userData and leaves the stored redundancy status unchanged, so with a
     * REDUNDANT status displayServiceEffect does not clear the concurrent flag.
     */
    protected void handleLEDBeansSecondRadioButton(GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleLEDBeansSecondRadioButton"); //$NON-NLS-1$ 		
        
        //user indicates they want to do this later
        strServiceEffectResult = "DELAY";
        RVInterfaceUtils.setDelay(userData);
        
    }
    
    private void confirmContinueAdd(GenericGui guiHandle) throws ServiceableElementException {
        continueBean = new PBBPAAddConfirmContinue();
        confirmContinue(guiHandle);
        
    }

    protected void confirmContinueExchange(GenericGui guiHandle) throws ServiceableElementException {
        continueBean = new PBBPAConfirmContinue();
        confirmContinue(guiHandle);
    }
    
    /**
     * Follows the same display pattern as handleLEDBeans. It disables back navigation, applies the
     * common substitutions, then keeps the bean returned by the GUI so handleContinueConfirmation
     * reads the answer from it. The caller must set continueBean first.
     */
    private void confirmContinue(GenericGui guiHandle) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.confirmContinue"); //$NON-NLS-1$            
        continueBean.disablePreviousButton();
        continueBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(continueBean);
        
        try
        {
            continueBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                    continueBean.getTemplateName(), continueBean, userData);
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ServiceableElementException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.confirmContinue"); //$NON-NLS-1$                    
    }
    
    /**
     * Returns DELAY, and records the delay in userData, when a confirm-continue panel exists and
     * its first option is not selected. It returns null when the first option is selected or no
     * panel was built, and the caller then keeps its current result.
     */
    private String handleContinueConfirmation() throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ePIDefaultBpaFru.handleContinueConfirmation"); //$NON-NLS-1$                    
        String strServiceEffectResult = null;
        
        if(continueBean != null)
            if(!continueBean.isFirstRadioButtonSelected())
                       {
                           //user did not choose to continue now, so the action is delayed
                           strServiceEffectResult = "DELAY";
                           RVInterfaceUtils.setDelay(userData);
                       }
        PETrace.petrace(userData, TRACE_MASKT, "<- ePIDefaultBpaFru.handleContinueConfirmation returning " + strServiceEffectResult); //$NON-NLS-1$                    
        return strServiceEffectResult;
    }
    
}
