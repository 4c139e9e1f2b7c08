/*
 * Drives the service panel sequences for this FRU and turns its identify LED on or off through a
 * bulk power controller. Each of the four getNext...Bean methods maps the panel just shown (null
 * at the start) to the next panel, and returning null ends the sequence. identify and
 * resetIdentify both call initContext first, which fills the shared bpcContext with an Mtms and
 * the side A and side B controllers. They then pick a controller, translate the FRU location code
 * into cage and FRU ids, and send a one-entry LED change.
 */
package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBESDWarning10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFanWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruLedStateChange;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedAction;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class Tres24Amd extends Tres24Dca implements DgxmlExchange {
	static final long serialVersionUID = -1475866818855095005L;

	/**
	 * Removal runs through four panels in a fixed order. Null gives the power-on removal panel,
	 * that panel gives the ESD warning, the warning gives disk drive removal, and disk drive
	 * removal gives backplane removal. Any other input, including the backplane panel, returns
	 * null and ends the chain. Each branch keys on the previous panel's class, so a new step must
	 * be linked in here.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		CommonDataBean nextPanel = null;
		if (pb == null) {
			nextPanel = new PBBandCRemoveIOSubsystemFanWithPowerOn10();
		} else if (pb instanceof PBBandCRemoveIOSubsystemFanWithPowerOn10) {
			nextPanel = new PBESDWarning10();			
		} else if( pb instanceof PBESDWarning10 ){
			nextPanel = new PBBandCRemoveDiskDrives20();
		} else if( pb instanceof PBBandCRemoveDiskDrives20 ){
			nextPanel = new PBBandCRemoveDiskDriveBackplane20();
		}
		return nextPanel;
	}
	
	/**
	 * Removal and install (next method) each offer a single panel on a null start and return null
	 * after it.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		CommonDataBean nextPanel = null;
		if (pb == null) {
			nextPanel = new PBBandCRemoveIOSubsystemFan20();
		}
		return nextPanel;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		CommonDataBean nextPanel = null;
		if (pb == null) {
			nextPanel = new PBBandCInstallIOSubsystemFan10();
		}
		return nextPanel;
	}

	/**
	 * Undoes the service position in two steps, backplane install and then disk drive install. Any
	 * other input returns null.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		CommonDataBean nextPanel = null;
		if( pb == null ){
			nextPanel = new PBBandCInstallDiskDriveBackplane10();
		}else if( pb instanceof PBBandCInstallDiskDriveBackplane10){
			nextPanel = new PBBandCInstallDiskDrives10();
		}
		return nextPanel;
	}

	public void identify(Map userData) throws IdentifyException {
		PETrace.petrace(userData, "XRVPBPAT", "-> Tres24Amd.identify");
		CageId cageId = null;
		FruId fruId = null;

		try {
			// initContext swallows its own exceptions. A failed setup therefore shows up here only
			// as null controllers, or as whatever bpcContext held from an earlier call.
			initContext(userData);

			// Any exception from reading or parsing the LOCATION property is caught below and
			// rethrown as IdentifyException.
			String fruLocationCode = (String) getProperties().get("LOCATION");
			LocationCode locationCode = LocationCode.parse(fruLocationCode);

			Mtms mtms = locationCode.getMtms();

			PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.identify mtms=" + mtms);

			BulkPowerController bpc = null;
			// Side A is preferred, and side B is used only when side A is null. With both null, no
			// command is sent and the method only traces.
			if (bpcContext.sideABpc != null)
				bpc = bpcContext.sideABpc;
			else
				bpc = bpcContext.sideBBpc;

			PETrace
				.petrace(userData, "XRVPBPAT", "-- Tres24Amd translating location code  =" + locationCode);

			if (bpc != null) {
				//Translate location code into cage and fru id
				LocationCodeTranslationInputData locationCodeTranslationInput = new LocationCodeTranslationInputData(
						locationCode);
				LocationCodeTranslationReturn locationCodeTranslationResp = bpc
						.locationCodeTranslation(locationCodeTranslationInput);

				// Only a successful translation yields cage and FRU ids. Any other return code is
				// traced and the LED is left unchanged, without an exception.
				if (locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL) {

					cageId = locationCodeTranslationResp.getReturnData().getCageId();
					fruId = locationCodeTranslationResp.getReturnData().getFruId();

					//Identify light on
					FruLedStateChange[] ledStateChange = new FruLedStateChange[1];
					// A single-entry array switches on only this FRU's LED within the translated
					// cage.
					ledStateChange[0] = new FruLedStateChange(fruId, LedAction.ON);
					LedControlInputData ledStateData = new LedControlInputData(cageId, ledStateChange,
							InterfaceVersionFamily.ECLIPZ);

					showBusyDialog("Setting Amd LED", "Setting AMD LED" + mtms, getUserData());

					// The LED command's return code is only traced, so a failed LED change still
					// lets identify return normally.
					LedControlReturn ledControlReturn = bpc.ledControl(ledStateData);
					PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.ledControl return code ="
							+ ledControlReturn.getReturnCode());
				} else {
					PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd BpcCommand was not successful ReturnCode="
							+ locationCodeTranslationResp.getReturnCode());
				}
			} else {
				PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.identify could not initialize BPC");
			}
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.identify exception " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
			// Every exception from the steps above, including parsing and BPC call failures, is
			// rethrown as IdentifyException after it is traced.
			throw new IdentifyException(e);
		}
		PETrace.petrace(userData, "XRVPBPAT", "<- Tres24Amd.identify");
	}

	/**
	 * Mirrors identify step for step but sends LedAction.OFF to the same LED. The same controller
	 * choice, translation check and error handling apply.
	 */
	public void resetIdentify(Map userData) throws IdentifyException {
		PETrace.petrace(userData, "XRVPBPAT", "-> Tres24Amd.resetIdentify");
		CageId cageId = null;
		FruId fruId = null;
		try {
			initContext(userData);

			String fruLocationCode = (String) getProperties().get("LOCATION");
			LocationCode locationCode = LocationCode.parse(fruLocationCode);

			Mtms mtms = locationCode.getMtms();
			PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.resetIdentify mtms=" + mtms);

			BulkPowerController bpc = null;
			if (bpcContext.sideABpc != null)
				bpc = bpcContext.sideABpc;
			else
				bpc = bpcContext.sideBBpc;

			PETrace
				.petrace(userData, "XRVPBPAT", "-- Tres24Amd translating location code  =" + locationCode);
			//Translate location code into cage and fru id
			if (bpc != null) {
				LocationCodeTranslationInputData locationCodeTranslationInput = new LocationCodeTranslationInputData(
						locationCode);
				LocationCodeTranslationReturn locationCodeTranslationResp = bpc
						.locationCodeTranslation(locationCodeTranslationInput);

				if (locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL) {

					cageId = locationCodeTranslationResp.getReturnData().getCageId();
					fruId = locationCodeTranslationResp.getReturnData().getFruId();

					//Identify light off
					FruLedStateChange[] ledStateChange = new FruLedStateChange[1];
					ledStateChange[0] = new FruLedStateChange(fruId, LedAction.OFF);
					LedControlInputData ledStateData = new LedControlInputData(cageId, ledStateChange,
							InterfaceVersionFamily.ECLIPZ);

					showBusyDialog("Resetting Amd LED", "resetting AMD LED " + mtms, getUserData());

					LedControlReturn ledControlReturn = bpc.ledControl(ledStateData);

					PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.ledControl return code ="
							+ ledControlReturn.getReturnCode());

				} else {
					PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd BpcCommand was not successful ReturnCode="
							+ locationCodeTranslationResp.getReturnCode());
				}
			} else {
				PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.resetIdentify could not initialize BPC");
			}
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.resetIdentify exception " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
			throw new IdentifyException(e);
		}
		PETrace.petrace(userData, "XRVPBPAT", "<- Tres24Amd.resetIdentify");
	}

	/**
	 * Rebuilds the shared bpcContext: it derives an Mtms string, parses it, and looks up the
	 * controllers for both sides. Any exception is traced and swallowed, so fields assigned before
	 * the failure keep their new values and later fields keep their old ones.
	 */
	public void initContext(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, "XRVPBPAT", "--> Tres24Amd.initContext");

		Mtms mtms = null;
		String locationCode = null;

		try {
			locationCode = getFruLocationCode();

			RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
			String managedSystemType = (String) this.getProperty("MANAGED_SYSTEM_TYPE");
			String managedSystemModel = (String) this.getProperty("MANAGED_SYSTEM_MODEL");
			String managedSystemSerial = (String) this.getProperty("MANAGED_SYSTEM_SERIAL");


			// When the managed system is not of BPA type, getBPAForSpecifiedCEC supplies a
			// replacement string from the FRU location and the system's type, model and serial.
			// Otherwise the power domain location code is reformatted below.
			if (!commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)) {
				locationCode = commonUtilities.getBPAForSpecifiedCEC(userData,
						locationCode, managedSystemType, managedSystemModel, managedSystemSerial);
			}
			else {

				locationCode = super.getPowerDomainFromLocationCode();
				LocationCode lc = LocationCode.parse(locationCode);
				// Builds type-model*serial for Mtms.parse. For example, type 1234, model AB1 and
				// serial XYZ789 give 1234-AB1*XYZ789.
				locationCode = lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber();
			}

			PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.initContext location code =["
					+ locationCode + "]");

			// Try to build the mtms
			mtms = Mtms.parse(locationCode);
			// The Mtms is stored before the controller lookups, so it is kept even if one of them
			// throws.
			bpcContext.mtms = mtms;

			PETrace.petrace(userData, "XRVPBPAT", "-- Tres24Amd.initContext mtms =[" + mtms
					+ "]");

			bpcContext.sideABpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_A);

			PETrace.petrace(userData, "XRVPBPAT", "-- initContext bpcContext.sideABpc="
					+ bpcContext.sideABpc);

			// Side B is looked up even when side A was found, so identify and resetIdentify can
			// fall back to it when side A is null.
			bpcContext.sideBBpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_B);

			PETrace.petrace(userData, "XRVPBPAT", "-- initContext bpcContext.sideBBpc="
					+ bpcContext.sideBBpc);

		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "!- initContext caught exception " + e);
		}
		PETrace.petrace(userData, "XRVPBPAT", "<-- Tres24Amd.initContext");
	}

	/**
	 * Fetches the display handle stored in userData under DISPLAY_HANDLE and shows a busy dialog
	 * with a fixed title. Any failure, including a missing or wrong-type handle, is ignored so
	 * that the caller carries on.
	 */
	protected void showBusy(LocalizableText msg) {
		try {
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg,
					userData);
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the busy dialog through the same handle and ignores any failure in the same way.
	 */
	protected void destroyBusy() {
		try {
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.destroyBusyDialog(userData);
		} catch (Exception e) {
		}
	}
}
