/*
 * Services a disk-enclosure FRU by sending power, activate, deactivate and LED commands to the
 * bulk power controller (BPC) through P7IhBpcUtils. displayServiceEffect must run first: it calls
 * initBpc, which fills the cageIdFruId, bpcUtils and deUtils fields that every later BPC step
 * reads, and it sets the concurrency flag from the BPC's redundancy answer. A concurrent repair
 * deactivates and activates only this FRU at element level; a non-concurrent one powers the whole
 * cage off and on at system level, and the element-level steps do nothing. BPC failures during
 * these steps are reported to the user with a DELAY recovery option rather than thrown to the
 * caller.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultLEDBpaFru;
import com.ibm.sfp.p.service.bpa.panel.PBBPAConfirmPowerOffIODrawer;
import com.ibm.sfp.p.service.bpa.panel.PBBPAPowerOffIODrawer;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommand;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcState;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetBpcStateReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetBpcStateReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedAction;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOffCageCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOffCageReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOnCageCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOnCageReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyReturnData;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAndLongRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.P7IhBpcUtils;
import com.ibm.sfp.p.service.utils.P7IhDiskEnclosureUtils;

import java.util.HashMap;
import java.util.Map;

public class P7IhDeFru extends PIDefaultLEDBpaFru {
	private static final long serialVersionUID = -518034924348468637L;

	/**
	 * Cage and FRU identifiers translated from this element's LOCATION property; null until
	 * initBpc has run.
	 */
	protected LocationCodeTranslationReturnData cageIdFruId;
	/**
	 * BPC command helper, created in initBpc for the managed system's MTMS.
	 */
	protected P7IhBpcUtils bpcUtils;
	/**
	 * Disk-enclosure helper, used to ask whether the enclosure's cage is powered on.
	 */
	protected P7IhDiskEnclosureUtils deUtils;
	
	boolean twoBpcs = false;

	/**
	 * Joins the managed system type, model and serial from userData as "type-model*serial" (for
	 * example T, M and S give "T-M*S"), parses it, and builds both helpers from it. Any failure
	 * propagates to displayServiceEffect, which wraps it.
	 */
	protected void initBpc(Map userData) throws Exception {
		log("-> P7IhDeFru.initBpc"); //$NON-NLS-1$
		// A missing key does not fail here, because Java string concatenation turns a null into
		// the text "null"; any error surfaces from Mtms.parse or later BPC calls instead.
		Mtms bpaMtmsObj = 
			Mtms.parse((String)userData.get("MANAGED_SYSTEM_TYPE") + //$NON-NLS-1$
					   "-" + //$NON-NLS-1$
					   (String)userData.get("MANAGED_SYSTEM_MODEL") + //$NON-NLS-1$
					   "*" + //$NON-NLS-1$
					   (String)userData.get("MANAGED_SYSTEM_SERIAL")); //$NON-NLS-1$
		bpcUtils = new P7IhBpcUtils(bpaMtmsObj, userData);
		// Translates the LOCATION property into the cage/FRU pair that all later BPC commands
		// address.
		cageIdFruId = bpcUtils.getCageIdFruId((String)getProperties().get("LOCATION")); //$NON-NLS-1$
		// Formats the parsed MTMS back into the same "{0}-{1}*{2}" shape for the disk-enclosure
		// helper.
		deUtils = new P7IhDiskEnclosureUtils(bpaMtmsObj.format("{0}-{1}*{2}")); //$NON-NLS-1$
		log("<- P7IhDeFru.initBpc"); //$NON-NLS-1$
	}
	
	/**
	 * Returns true only for a REDUNDANT answer. NOT_REDUNDANT and any other value give false, so
	 * an unexpected answer leads to the non-concurrent, power-off path. BPC and location-code
	 * exceptions propagate to displayServiceEffect.
	 */
	private boolean isItRedundant() throws BpcCommandException, LocationCodeParseException {
        log("isItRedundant: " + cageIdFruId); //$NON-NLS-1$
        QueryFruRedundancyReturnData redundancy = bpcUtils.getFruRedundancy(cageIdFruId.getCageId(), cageIdFruId.getFruId());
        log("P7IhCecFru.Bpc says the fru redundancy is: " + redundancy.getFruRedundancy()); //$NON-NLS-1$
        switch (redundancy.getFruRedundancy()) {
        case REDUNDANT:
            return true;
        case NOT_REDUNDANT:
            return false;
        default:
            return false;
        }
    }
    
	/**
	 * The LED command's return code is only logged. A BpcCommandException is traced and swallowed,
	 * so identify and resetIdentify continue even when the LED command fails.
	 */
	private void controlLed(LedAction ledAction) {
    	try {
    		LedControlReturn ledControlReturn = bpcUtils.controlLed(cageIdFruId.getCageId(), cageIdFruId.getFruId(), ledAction);
    		log("P7IhDeFru.controlLed control rc: " + ledControlReturn.getReturnCode()); //$NON-NLS-1$
    	} catch (BpcCommandException e) {
			PETrace.petrace(userData, "XRVPBPAT", e); //$NON-NLS-1$
    		log("P7IhDeFru.controlLed problem executing bpc command to identify fru"); //$NON-NLS-1$
    	}
	}
	
	/**
	 * Traces under the XRVPBPAT mask, prefixing each message with "P7IhDeFru.".
	 */
	public void log(String txt) {
		PETrace.petrace(userData, "XRVPBPAT", "P7IhDeFru." + txt); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void logE(Exception e) {
		PETrace.petrace(userData, "XRVPBPAT", e); //$NON-NLS-1$
	}
	
	/**
	 * Marks the repair as delayed in two places: the element's redundancy status, and both the
	 * user-selection and overall-status variables of the STS_CONTEXT state context. Any failure,
	 * including a missing context, becomes a ServiceableElementException.
	 */
	private void delayTheRepair(Map userData) throws ServiceableElementException {
		setRedundancyStatus("DELAY"); //$NON-NLS-1$
		try {
            Context context = (Context)userData.get("STS_CONTEXT"); //$NON-NLS-1$
            context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY"); //$NON-NLS-1$ //$NON-NLS-2$
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
			PETrace.petrace(userData, "exception caught setting OVERALL_STATUS to DELAY: " + e); //$NON-NLS-1$
			PETrace.petrace(userData, e);
			throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e); //$NON-NLS-1$
        }
	}
	
	/**
	 * Returns normally only when the user picks the first option on both panels. Either refusal
	 * delays the repair, and the enclosure is then powered off later by systemLevelDeactivate only
	 * if the repair is not delayed.
	 */
	protected void tellUserEnclosureMustBePoweredOff(Map userData) throws ServiceableElementException {
		// First put up the 'make sure you do x, y & z before we power off' screen
    	// and let the user decide if that can be done or not. If the answer is no, delay this
    	// fru in the repair process. If the answer is yes, the user has to confirm
    	// the power off as well.
    	GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE"); //$NON-NLS-1$
		// The Previous button is disabled on both panels, so the user can only answer forward.
		TextAndLongRadiobuttonGroupDataBean powerOffBean = new PBBPAPowerOffIODrawer();
		powerOffBean.disablePreviousButton();
		powerOffBean = (TextAndLongRadiobuttonGroupDataBean) setCommonSubs(powerOffBean);

		// This substitution is fixed at NOT_REDUNDANT because the method is only reached from the
		// non-redundant branch of displayServiceEffect.
		powerOffBean.getDataMap().put("REDUNDANCY_STATUS", //$NON-NLS-1$
				"NOT_REDUNDANT"); //$NON-NLS-1$
		try {
			// replace shows the panel and returns the bean holding the user's radio-button choice,
			// which is what the following check reads.
			powerOffBean = (TextAndLongRadiobuttonGroupDataBean) guiHandle.replace(
					"com.ibm.sfp.p.service.panel.res.CommonPanels", //$NON-NLS-1$
					powerOffBean.getTemplateName(),
					powerOffBean,
					userData);
		} catch (Exception e) {
			PETrace.petrace(userData, "<-! guiHandle.replace exception caught" + e); //$NON-NLS-1$
			throw new ServiceableElementException(e);
		}

		// The first radio button is taken as "the steps can be done"; anything else delays the
		// repair without showing the confirmation panel.
		if (powerOffBean.isFirstRadioButtonSelected()) {

			TextAndRadiobuttonGroupDataBean confirmBean = new PBBPAConfirmPowerOffIODrawer();
			confirmBean.disablePreviousButton();
			confirmBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(confirmBean);
			try {
				confirmBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace(
						"com.ibm.sfp.p.service.panel.res.CommonPanels", //$NON-NLS-1$
						confirmBean.getTemplateName(),
						confirmBean,
						userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "<-! guiHandle.replace exception caught" + e); //$NON-NLS-1$
				throw new ServiceableElementException(e);
			}
			// The first button on the confirmation panel confirms the power off; otherwise the
			// repair is delayed.
			if (!confirmBean.isFirstRadioButtonSelected()) {
				delayTheRepair(userData);
			}
		} else {
			delayTheRepair(userData);
		}
	}
	
	
	/**
	 * Builds the substitution map for the generic command-failed message: return code, command
	 * name, a description looked up by the key "_bpa." + return code + ".text" (a code whose text
	 * is X gives "_bpa.X.text"), and the location. DELAY is the only recovery offered. A
	 * ServiceableElementException from handleError is printed and not rethrown, so the calling
	 * step carries on.
	 */
	private void handleCmdError(BpcCommandReturnCode rc, String cmdName) {
		HashMap<Object,String> substArgMap = new HashMap<Object,String>();
		substArgMap.put("returnCode", rc.toString()); //$NON-NLS-1$
		substArgMap.put("commandName", cmdName); //$NON-NLS-1$
		substArgMap.put("description", RVUtility.getString("_bpa." + rc.toString() + ".text")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		substArgMap.put("locationCode", (String)getProperties().get("LOCATION")); //$NON-NLS-1$ //$NON-NLS-2$
		LocalizableText errMsgText = new LocalizableText(RVUtility.getString(
				"_bpa.BPACommandFailed.text",substArgMap));	 //$NON-NLS-1$
		try {
			handleError(userData, errMsgText,
					new ErrorHandlerRecoveryOption[]{
					ErrorHandlerRecoveryOption.DELAY
					});
		} catch (ServiceableElementException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag picks the deactivate message when true and the activate message when false. As in
	 * handleCmdError, DELAY is the only recovery, and exceptions from handleException are printed,
	 * not propagated.
	 */
	private void handleBpcException(boolean deactivateError, Exception e) {
		LocalizableText errorMsgText;
		if (deactivateError)
                errorMsgText = new LocalizableText(RVUtility.getString("deactivateFRUExceptionMsg.text")); //$NON-NLS-1$
            else
                errorMsgText = new LocalizableText(RVUtility.getString("activateFRUExceptionMsg.text")); //$NON-NLS-1$
		try {
			handleException(
					userData,  
					errorMsgText,
					e,
					new ErrorHandlerRecoveryOption[]{
					ErrorHandlerRecoveryOption.DELAY
					});
		} catch (ServiceableElementException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the state query succeeds and reports one BPC at standby while the
	 * other is booting or not available. A failed query, any other state or a BpcCommandException
	 * gives false, and a 0x96 reply is then treated as a failure.
	 */
	private boolean isOnlyOneBpc() {
		try {
			GetBpcStateReturn bpcStateReturn = bpcUtils.getBpcState();
			if (bpcStateReturn.commandCompletedSuccessfully() == false)
				return false;
			GetBpcStateReturnData returnData = bpcStateReturn.getReturnData();
			BpcState bpcState = returnData.getBpcState();
			if (bpcState.equals(BpcState.ONE_BPC_AT_STANDBY_ONE_BPC_BOOTING) ||
					bpcState.equals(BpcState.ONE_BPC_AT_STANDBY_ONE_BPC_NA)) {
				log("only one bpc available"); //$NON-NLS-1$
				return true;
			}
		} catch (BpcCommandException e) {
			logE(e);
		}
		return false;
	}
	
	/**
	 * Any return code other than success, or 0x96 with a single BPC, gives false; the caller then
	 * reports it through handleCmdError.
	 */
	private boolean handleBpcReturn(BpcCommandReturnCode rc) {
		if (rc.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
			return true;
		if (rc.equals(BpcCommandReturnCode.SENDMAIL_ERROR_NETC_ADDR_INIT_FAILED)) {
			// could also get a 0x96 response from the power control commands if the redundant
			// bpc is not available.
			//
			// if (rc = 0x96) then check for the state of the bpcs. 
			// if only one bpc is available, then treat the return code as a success.
			// if both bpcs are available, treat the return code as a failure.
			//
			if (isOnlyOneBpc()) {
				log("got a 0x96 response and only one bpc is available, this is actually a success"); //$NON-NLS-1$
				return true;
			}
			log("got a 0x96 response and only both bpcs are available, this is failure"); //$NON-NLS-1$
		}
		return false;
	}
	
	/**
	 * Cage-level power off used for non-concurrent repairs. When the power off succeeds, FRU_ID_01
	 * in the same cage is also deactivated. Errors are reported to the user and not thrown, so
	 * systemLevelDeactivate returns normally even after a failure.
	 */
	private void deactivateCageOrFru(Map userData, CageId cageId) {
		try {
			PowerOffCageReturn powerOffCageResponse = bpcUtils.powerOffCage(PowerOffCageCommandVersion.SINGLE_CAGE, cageId);
			log("PowerOffCageResponse: rc = " + powerOffCageResponse); //$NON-NLS-1$
			if (handleBpcReturn(powerOffCageResponse.getReturnCode()))
				deactivateCageOrFru(userData, cageId, FruId.FRU_ID_01); // make sure it's really off
			else 
				handleCmdError(powerOffCageResponse.getReturnCode(), BpcCommand.POWER_OFF_CAGE.toString());
		} catch (BpcCommandException e) {
			handleBpcException(true, e); // true indicates a deactivate/power off problem
		}
	}
	
	/**
	 * The busy dialog is removed in finally, so it closes whether the command succeeds, returns an
	 * error or throws.
	 */
	private void deactivateCageOrFru(Map userData, CageId cageId, FruId fruId) {
		try {
			showBusyDialog("Deactivate","Deactivating location " + (String)getProperties().get("LOCATION"), userData); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			DeactivateFruReturn deactivateFruResponse = bpcUtils.deactivateCageOrFru(cageId, fruId); 
			log("Deactivate: rc = " + deactivateFruResponse);  //$NON-NLS-1$
			if (!handleBpcReturn(deactivateFruResponse.getReturnCode()))
                handleCmdError(deactivateFruResponse.getReturnCode(), BpcCommand.DEACTIVATE_FRU.toString());
		} catch (BpcCommandException e) {
			log("Deactivate: exception sending command to bpc..."); //$NON-NLS-1$
			handleBpcException(true, e); // true indicates a deactivate/power off problem
		} finally {
			destroyBusyDialog(userData);
		}
	}
	
	/**
	 * Runs in the reverse order of deactivateCageOrFru(Map, CageId): FRU_ID_01 is activated first,
	 * then the cage is powered on. The FRU activation reports its own errors, and the wait and
	 * cage power on run whatever its outcome.
	 */
	private void activateCageOrFru(Map userData, CageId cageId) {
		// this function is called only for system level activate of non-concurrent disk enclosures.
		activateCageOrFru(userData, cageId, FruId.FRU_ID_01);
		try {
			// wait 2 minutes for the disk enclosure standby power before powering the cage on
			showBusyDialog("Activate","Waiting for Disk Enclosure standby power", userData); //$NON-NLS-1$ //$NON-NLS-2$
			// 1000 * 60 * 2 = 120000 milliseconds, with the busy dialog shown for the whole wait.
			Thread.sleep(1000*60*2); // two minutes
			PowerOnCageReturn powerOnCageResponse = bpcUtils.powerOnCage(PowerOnCageCommandVersion.SINGLE_CAGE, cageId);
			log("ActivateCage: rc = " + powerOnCageResponse); //$NON-NLS-1$
			if (!handleBpcReturn(powerOnCageResponse.getReturnCode()))
                handleCmdError(powerOnCageResponse.getReturnCode(), BpcCommand.POWER_ON_CAGE.toString());
		} catch (BpcCommandException e) {
			handleBpcException(false, e);
		} catch (InterruptedException e) {
			log("somehow got interrupted"); //$NON-NLS-1$
			logE(e);
		} finally {
			destroyBusyDialog(userData);
		}
	}
	
	/**
	 * Activates a single FRU. It is used alone for concurrent repairs and as the first step of the
	 * cage power on.
	 */
	private void activateCageOrFru(Map userData, CageId cageId, FruId fruId) {
		try {
			showBusyDialog("Activate","Activating location " + (String)getProperties().get("LOCATION"), userData); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ActivateFruReturn activateFruResponse = bpcUtils.activateCageOrFru(cageId, fruId);
			log("Activate: rc = " + activateFruResponse); //$NON-NLS-1$
			if (!handleBpcReturn(activateFruResponse.getReturnCode()))
                handleCmdError(activateFruResponse.getReturnCode(), BpcCommand.ACTIVATE_FRU.toString());
		} catch (BpcCommandException e) {
			log("Activate: exception sending command to bpc..."); //$NON-NLS-1$
			handleBpcException(false, e);
		} finally {
			destroyBusyDialog(userData);
		}
	}
	
	/*
	 * Queries the bpc whether the fru is redundant. A redundant fru is repaired
	 * concurrently. For a non-redundant fru whose disk enclosure is powered on,
	 * the user is asked to power off the enclosure before continuing with the repair.
	 * 
	 * @see com.ibm.sfp.p.service.managedsystem.fru.DefaultFru#displayServiceEffect(java.util.Map)
	 */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		log("-> P7IhDeFru.displayServiceEffect"); //$NON-NLS-1$
		log("userData: " + userData); //$NON-NLS-1$
		
		// Defaults are set before initBpc, so if initialisation or the redundancy query fails, the
		// element stays non-concurrent with status REDUNDANT_POWER_OFF.
		setConcurrent(false);
		setRedundancyStatus("REDUNDANT_POWER_OFF"); //$NON-NLS-1$
		try {
			// Must succeed before any other method here that sends a BPC command, since it fills
			// the fields those methods read.
			initBpc(userData);
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", e); //$NON-NLS-1$
			throw new ServiceableElementException(e);
		}

		try {
			if (isItRedundant()) {
				log("P7IhDeFru.concurrent true"); //$NON-NLS-1$
				setConcurrent(true);
				setRedundancyStatus("REDUNDANT"); //$NON-NLS-1$
			} else {
				log("P7IhDeFru.concurrent false"); //$NON-NLS-1$
				setConcurrent(false);

				// The enclosure's power state is checked only for a non-redundant FRU; an
				// enclosure that is already off needs no user panels.
				if (deUtils.isDiskEnclosurePoweredOn(cageIdFruId.getCageId())) {
					log("displayServiceEffect: disk enclosure is powered on"); //$NON-NLS-1$
					tellUserEnclosureMustBePoweredOff(userData);
				} else {
					log("displayServiceEffect: disk enclosure is already powered off, don't need to tell user to power it off"); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			log("P7IhDeFru exception, concurrent is false"); //$NON-NLS-1$
			PETrace.petrace(userData, "XRVPBPAT", e); //$NON-NLS-1$
			throw new ServiceableElementException(e);
		}
		log("<- P7IhDeFru.displayServiceEffect"); //$NON-NLS-1$
	}
	
	@Override
	public void systemLevelDeactivate(Map userData) throws DeactivateException {
		log("P7IhDeFru.systemLevelDeactivate"); //$NON-NLS-1$
		if (isConcurrent()) {
			// don't need to power unit off if it's concurrent
			log("systemLevelDeactivate: concurrent op, don't need to power down disk enclosure"); //$NON-NLS-1$
		} else {
			log("systemLevelDeactivate: non-concurrent op, we need to power down the disk enclosure"); //$NON-NLS-1$
            deactivateCageOrFru(userData, cageIdFruId.getCageId());
		}
	}
	@Override
	public void identify(Map userData) throws IdentifyException {
		log("P7IhDeFru.identify"); //$NON-NLS-1$
        log("identify: attempting to blink service led"); //$NON-NLS-1$
		controlLed(LedAction.BLINK);
		if (!confirmLED(userData)){
			try
			{
				DefaultFru.setDelay(this,userData);
			}
			catch (HException xcptn)
			{
				throw new IdentifyException(xcptn);
			}
		}
	}
	
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		log("P7IhDeFru.elementLevelDeactivate"); //$NON-NLS-1$
		if (isConcurrent()) {
			log("elementLevelDeactivate: concurrent op, doing element level deactivate"); //$NON-NLS-1$
            deactivateCageOrFru(userData, cageIdFruId.getCageId(), cageIdFruId.getFruId());
		} else {
			// the power off is done in system level deactivate
			log("elementLevelDeactivate: non-concurrent op, disk enclosure is powered off"); //$NON-NLS-1$
		}
	}
	
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {
		log("P7IhDeFru.elementLevelActivate"); //$NON-NLS-1$
		if (isConcurrent()) {
			log("elementLevelActivate: concurrent op, doing element level activate"); //$NON-NLS-1$
			activateCageOrFru(userData, cageIdFruId.getCageId(), cageIdFruId.getFruId());
		}
	}
	
	@Override
	public void resetIdentify(Map userData) throws IdentifyException {
		log("P7IhDeFru.resetIdentify"); //$NON-NLS-1$
		log("identify: attempting to turn led off"); //$NON-NLS-1$
		controlLed(LedAction.OFF);
	}
	
	@Override
	public void systemLevelActivate(Map userData) throws ActivateException {
		log("P7IhDeFru.systemLevelActivate"); //$NON-NLS-1$
		if (isConcurrent()) {
			// don't need to power unit on if it's concurrent
			log("systemLevelActivate: concurrent op, don't need to power on disk enclosure"); //$NON-NLS-1$
		} else {
			log("systemLevelActivate: non-concurrent op, we need to power on the disk enclosure"); //$NON-NLS-1$
            activateCageOrFru(userData, cageIdFruId.getCageId());
		}
	}
}
