/*
 * Adds prompt panels and cage power control to an FSP-card serviceable element during a service
 * action. displayServiceEffect shows up to three panels in order: an info center link panel, a
 * pressure test panel and, after the inherited service effect, an IP update panel. If any panel is
 * delayed, the action is deferred and the remaining steps are skipped. elementLevelDeactivate and
 * elementLevelActivate look up the BPC's type-model-serial for the CEC named in userData,
 * translate the LOCATION property to a cage id, and send a deactivate or activate command for that
 * cage. Subclasses skip panels by setting the protected panel beans to null.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhInfoCenterLinkPanel;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhCECDCCAPressureTest;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhIPUpdate;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhIPUpdateFinal;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHECecFspCard;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommand;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.panel.PBCommonLaunchDelayPromptPanel;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.P7IhBpcUtils;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Parent of P7IhCecDrawer and P7IhCecMemoryDIMM.
 */
public class P7IhCecDcca extends eclipzHECecFspCard implements DgxmlExchange,DgxmlInstall,DgxmlRemove,VetoableChangeListener {
	
	/**
	 * Used as the prefix of every log line and passed to the veto utility as the source name.
	 */
	private String className = P7IhCecDcca.class.getName();
	
	// pressure test panel, shown after the infocenter link panel
	protected TextAndRadiobuttonGroupDataBean pressureTestPanelBean = new PBP7IhCECDCCAPressureTest();
	
	/**
	 * Launched after the inherited service effect; setting it to null skips that panel.
	 */
	protected TextAndRadiobuttonGroupDataBean ipUpdatePanelBean = new PBP7IhIPUpdate();
	/**
	 * Displayed at the end of elementLevelActivate; setting it to null skips it.
	 */
	protected TextOnlyDataBean ipUpdatePanelBeanFinal = new PBP7IhIPUpdateFinal();

	private static final long serialVersionUID = -5058994593147439114L;
	
	public P7IhCecDcca() throws ServiceableElementException {		
		super();
		// The concurrent flag starts false; P7IhCecMemoryDIMM switches it during MES installs.
		setConcurrent(false);
	}
	
	/**
	 * Each panel launch returns true when the user chooses to delay. In that case the delay is
	 * recorded and the method returns at once, so later panels and the inherited effect never run.
	 */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		try {
			// rvType must be present in userData, because startsWith on a null value throws
			// NullPointerException, which the HException handler does not catch.
			String rvType = (String) userData.get("rvType");
			boolean bIsMESInstall = rvType.startsWith("MES_INSTALL");

			PETrace.petrace(userData, "-> P7IhCecDcca.displayServiceEffect");

			// always display the PBP7IhInfoCenterLinkPanel panel for all service actions, unless it is an MES_INSTALL
			boolean delayMe = false;
			if (!bIsMESInstall)
			{
				delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, new PBP7IhInfoCenterLinkPanel());

				if (delayMe) {
					DefaultFru.setDelay(this, userData);
					PETrace.petrace(userData, "XRVECSCT", "<- P7IhCecDcca.displayServiceEffect infocenter link set delay, returning");
					return;
				}
			} else {
				// do NOT ask for InfoCenterLink panel for MES_INSTALL
				PETrace.petrace(userData, "- P7IhCecDcca, MES_INSTALL detected, omitting PBP7IhInfoCenterLinkPanel().");
			}
			
			// This is an exact match, so MES_INSTALL variants other than MES_INSTALL_FRU get no
			// pressure test.
			if ((rvType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) || rvType.equals(ServiceActionType.REPLACE_FRU.toString())) 
					&& pressureTestPanelBean != null) {
			
				delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, pressureTestPanelBean);

				if (delayMe) {
					DefaultFru.setDelay(this, userData);
					PETrace.petrace(userData, "XRVECSCT", "<- P7IhCecDcca.displayServiceEffect pressure test set delay, returning");
					return;
				}											
			}

			// This runs only when neither earlier panel was delayed.
			super.displayServiceEffect(userData);

			if (ipUpdatePanelBean != null) {
				delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, ipUpdatePanelBean);
				if (delayMe) {
					DefaultFru.setDelay(this, userData);
					PETrace.petrace(userData, "XRVECSCT", "<- P7IhCecDcca.displayServiceEffect set delay, returning");
					return;
				}
			}
		} catch (HException xcptn) {
			PETrace.petrace(userData, "XRVECSCT", "P7IhCecDcca.displayServiceEffect exception: ");
			PETrace.petrace(userData, "XRVECSCT", xcptn);
			String message = "Could not process the service effect for the component. ";
			message += xcptn.getMessage();
			// DELAY is the only recovery offered; the closing trace below still runs after the
			// handler returns.
			handleException(userData, new LocalizableText(message), xcptn,
					new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
		}
		PETrace.petrace(userData, "<- P7IhCecDcca.displayServiceEffect");
	}
	
	/**
	 * If the LEDs are not confirmed blinking after the inherited identify, the action is delayed;
	 * a failure to set the delay is rethrown as IdentifyException.
	 */
	@Override
	public void identify(Map userData) throws IdentifyException {
		super.identify(userData);
		// Make sure LEDs are blinking before launching panel
		if (!confirmLED(userData)) {
			try {

				DefaultFru.setDelay(this, userData);

			} catch (HException xcptn) {
				throw new IdentifyException(xcptn);
			}
		}
	}
		
	/**
	 * Builds the CEC string as type-model*serial from userData, for example "9999-XYZ*1234567",
	 * and parses it. It then asks rvCommonUtils for the BPA serving that CEC at this FRU's
	 * location code and parses the reply into the returned Mtms.
	 */
	public Mtms getBpcMtms(Map userData) throws ServiceableElementException, MtmsParseException {
		Mtms cecMtms = Mtms.parse((String)userData.get("MANAGED_SYSTEM_TYPE")+
				"-"+(String)userData.get("MANAGED_SYSTEM_MODEL")+"*"+
				(String)userData.get("MANAGED_SYSTEM_SERIAL"));
		PETrace.petrace(userData, "XRVECSCT", "cec mtms: " + cecMtms);
		
		return Mtms.parse(getContext(userData).rvCommonUtils.getBPAForSpecifiedCEC(userData, getFruLocationCode(),
				cecMtms.getMachineType(), cecMtms.getModel(), cecMtms.getSerialNumber()));
	}
	
	/**
	 * Traces through the inherited userData field, not a parameter.
	 */
	public void log(String txt)
	{
		PETrace.petrace(userData, "XRVECSCT", className + "." + txt);
	}
	
	public void logE(Exception e)
	{
		PETrace.petrace(userData, "XRVECSCT", e);
	}
			
	/**
	 * The description is looked up under the key "_bpa.<returnCode>.text". A
	 * ServiceableElementException from the handler is only printed, so the caller carries on.
	 */
	private void handleCmdError(BpcCommandReturnCode rc, String cmdName) {
		HashMap<Object, String> substArgMap = new HashMap<Object, String>();
		substArgMap.put("returnCode", rc.toString());
		substArgMap.put("commandName", cmdName);
		substArgMap.put("description", RVUtility.getString("_bpa." + rc.toString() + ".text"));
		substArgMap.put("locationCode", (String) getProperties().get("LOCATION"));
		LocalizableText errMsgText = new LocalizableText(RVUtility.getString("_bpa.BPACommandFailed.text",
				substArgMap));

		try {
			handleError(userData, errMsgText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
		} catch (ServiceableElementException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag selects the deactivate or the activate message; handler failures are printed, not
	 * propagated.
	 */
	private void handleBpcException(boolean deactivateError, Exception e)
	{
		LocalizableText errorMsgText;
		if(deactivateError)
			errorMsgText = new LocalizableText(RVUtility.getString("deactivateFRUExceptionMsg.text"));
		else			
			errorMsgText = new LocalizableText(RVUtility.getString("activateFRUExceptionMsg.text"));
		try {
			handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
		} catch (ServiceableElementException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * A failed BPC return code is reported through handleCmdError, and a BpcCommandException is
	 * reported through handleBpcException. Any other exception propagates. The finally block
	 * removes the busy dialog on every path.
	 */
	private void deactivateCage(Map userData) throws Exception
	{
		try
		{			
			showBusyDialog("Deactivate", "Deactivating location " + (String)getProperties().get("LOCATION"), userData);
			P7IhBpcUtils bpcUtils = new P7IhBpcUtils(getBpcMtms(userData), userData);
			LocationCodeTranslationReturnData locReturn = bpcUtils.getCageIdFruId((String)getProperty("LOCATION"));
			log("loc code trans return data: " + locReturn);			
			// Only the cage id from the translation is passed, so the command targets the whole
			// cage.
			DeactivateFruReturn deactivateFruResponse = bpcUtils.deactivateCageOrFru(locReturn.getCageId());
			log("Deactivate: rc = " + deactivateFruResponse);
			if(!bpcUtils.handleBpcReturn(deactivateFruResponse.getReturnCode()))
				handleCmdError(deactivateFruResponse.getReturnCode(), BpcCommand.DEACTIVATE_FRU.toString());				
			return;
		}catch(BpcCommandException e)
		{
			log("Deactivate: exception sending command to bpc...");
			handleBpcException(true, e);
		}
		finally
		{
			destroyBusyDialog(userData);
		}
	}
	
	/**
	 * Mirrors deactivateCage with the activate command and the activate error message.
	 */
	private void activateCage(Map userData) throws Exception
	{
		try
		{			
			showBusyDialog("Activate", "Activating location " + (String)getProperties().get("LOCATION"), userData);
			P7IhBpcUtils bpcUtils = new P7IhBpcUtils(getBpcMtms(userData), userData);
			LocationCodeTranslationReturnData locReturn = bpcUtils.getCageIdFruId((String)getProperty("LOCATION"));
			log("loc code trans return data: " + locReturn);			
			ActivateFruReturn activateFruResponse = bpcUtils.activateCageOrFru(locReturn.getCageId());
			log("Activate: rc = " + activateFruResponse);
			if(!bpcUtils.handleBpcReturn(activateFruResponse.getReturnCode()))
				handleCmdError(activateFruResponse.getReturnCode(), BpcCommand.ACTIVATE_FRU.toString());	
			return;
		}catch(BpcCommandException e)
		{
			log("Activate: exception sending command to bpc...");
			handleBpcException(false, e);
		}
		finally
		{
			destroyBusyDialog(userData);
		}
	}
		
	/**
	 * The inherited deactivate runs before the cage is deactivated. Any exception from the BPC
	 * lookup or the cage command is wrapped in DeactivateException.
	 */
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		super.elementLevelDeactivate(userData);
		try
		{
			// This lookup is for the trace only; deactivateCage looks the BPC up again.
			PETrace.petrace(userData, "XRVECSCT", "bpc mtms is: " + getBpcMtms(userData));
			deactivateCage(userData);
		}catch(Exception e)
		{
			PETrace.petrace(userData, "XRVECSCT", e);
			throw new DeactivateException(e);
		}
	}
	
	/**
	 * The cage is activated and ACDL is processed before the inherited activate. The final IP
	 * update panel comes last. Any exception in the first block stops the method before the
	 * inherited activate.
	 */
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {
		try
		{
			// Stores a one-element array holding this element's LOCATION.
			userData.put("FRAME_LOCATIONS", new String[] {(String)properties.get("LOCATION")});
			// The BPC Mtms is formatted in the same type-model*serial shape that getBpcMtms
			// parses.
			PIBpaConcurrentMaintenance bpcCm = new PIBpaConcurrentMaintenance(InetAddress.getLocalHost().getHostName(), getBpcMtms(userData).format("{0}-{1}*{2}"), true, "root/ibmhscS1_0", this, userData);
			bpcCm.enableACDLProcessing();
			activateCage(userData);
			PETrace.petrace(userData,"XRVECSCT","userData = "+userData);
			// A false result from ACDL processing records a delay, but activation still goes on to
			// the inherited step.
			if(!bpcCm.processACDL((String)properties.get("DESC")))
			{
				setDelay(this, userData);
			}
		}catch(Exception e)
		{
			PETrace.petrace(userData, "XRVECSCT", e);
			throw new ActivateException(e);
		}
		super.elementLevelActivate(userData);
		if( ipUpdatePanelBeanFinal != null ){				

			try
			{				
				// A display failure is only traced, so activation is still treated as complete.
				DefaultFru.displayPanel(ipUpdatePanelBeanFinal, userData);		        
			}catch( HException e)
			{
				PETrace.petrace(userData, "XRVECSCT", "P7IhCecDcca.elementLevelActivate exception displaying ip update panel: ");
				PETrace.petrace(userData, "XRVECSCT", e);
			}				
		}
	}

	/**
	 * Synchronized, so events from different threads are checked one at a time against the shared
	 * userData field.
	 */
	@Override
	public synchronized void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        VetoUtilities.vetoHmcCommLossSrcs(evt, userData, className);		
	}
}
