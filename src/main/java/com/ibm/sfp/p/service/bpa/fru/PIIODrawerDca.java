/*
 * Services one power FRU inside a powered frame. displayServiceEffect asks the hardware whether
 * the FRU is redundant. If it is not, or if the answer is unknown, it asks the user through a
 * power-off panel and then a confirmation panel. A confirmed choice fetches a PowerHypervisor and
 * sets the status to REDUNDANT_POWER_OFF. A declined choice writes DELAY into the state-transition
 * context. The lock, deactivate and activate methods then branch on that status. For
 * REDUNDANT_POWER_OFF they clear COMMAND_TARGET and cut LOCATION at its first '-', call the
 * hypervisor and the superclass, then restore both properties. For any other status they only call
 * the superclass.
 */
package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.bpa.panel.PBBPAConfirmPowerOffIODrawer;
import com.ibm.sfp.p.service.bpa.panel.PBBPAPowerOffIODrawer;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndLongRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class PIIODrawerDca extends PIDefaultLEDBpaFru {

	/**
	 * Assigned only in displayServiceEffect when the user confirms power-off. The
	 * REDUNDANT_POWER_OFF branches of the lock and activation methods call it, so
	 * displayServiceEffect must run before them.
	 */
	PowerHypervisor powerHypervisor = null;
    /**
     * Captured by elementLevelDeactivate so that elementLevelActivate can power the cage back on.
     * It stays null if deactivate never took the power-off branch.
     */
    ServiceableElementMaintenance sem = null;

	boolean ignorecommandtarget = false;
	/**
	 * Single slot holding COMMAND_TARGET between overrideCommandTarget and resetCommandTarget. A
	 * second override before the reset would overwrite the saved value.
	 */
	String savedcommandtarget = null;
	/**
	 * Single slot holding LOCATION between overrideLocationCode and resetLocationCode, with the
	 * same one-at-a-time rule.
	 */
	String savedlocationcode = null;

	/**
	 * Loops until the redundancy status is settled as REDUNDANT, REDUNDANT_POWER_OFF or DELAY,
	 * prompting the user when redundancy is missing or cannot be read.
	 */
	public void displayServiceEffect(Map userData) throws
			ServiceableElementException {
		PETrace.petrace(userData, "-> PIIODrawerDca.displayServiceEffect");

    	String sFruLocationCode = (String) getProperties().get("LOCATION");
		userData.put("LOCATION", sFruLocationCode);

		PETrace.petrace(userData, "-- " + "PIIODrawerDca.displayServiceEffect" + " command target set to " + (String) getProperty("COMMAND_TARGET"));

		//trim off leading chars up to the first '-' from sFruLocationCode
		int locStartIndex = sFruLocationCode.indexOf('-') + 1;
		int locEndIndex = sFruLocationCode.length();

		// The substring starts one past the first '-', so "A-B-C" gives "B-C". With no '-',
		// indexOf returns -1, the start becomes 0 and the whole code is kept. The result is only
		// traced.
		String sShortLocation = sFruLocationCode.substring(locStartIndex, locEndIndex);		
		PETrace.petrace(userData, "    FRU location is: " + sFruLocationCode);
		PETrace.petrace(userData, "    Short FRU location is: " + sShortLocation);

		boolean bDone = false;

		while (!bDone) {
			String strServiceEffectResult;
			try {
				// A real interface left from before is cleared so getHardwareInterface is asked
				// again for this query. A dummy installed by an earlier failure is kept.
				if (hardwareInterface != null	&& 
					!( hardwareInterface instanceof DefaultFru.DummyServiceableElementMaintenance)) {
					hardwareInterface = null;
				}
				PETrace.petrace(userData, "Testing redundancy status for power FRU location: " 
					 + getProperty("LOCATION"));
				strServiceEffectResult =	getHardwareInterface(userData).getServiceEffect(sFruLocationCode);	
	            PETrace.petrace(userData, "Redundancy status: " + strServiceEffectResult);
			}
			catch ( Exception e) {
				// the redundancy state cannot be established; treat it as unknown
				hardwareInterface = new DefaultFru.DummyServiceableElementMaintenance();
				// Any failure to reach the hardware is treated as UNKNOWN, which is handled like
				// NOT_REDUNDANT below, so the user is still offered the power-off.
				strServiceEffectResult = "UNKNOWN";
				PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED** The user is given option to continue with power off.");
			}
			setRedundancyStatus(strServiceEffectResult);

			// REDUNDANT ends the loop with no prompt and no hypervisor, so the later methods take
			// the superclass path. A result other than the three checked strings leaves bDone
			// false, and the outer loop queries again.
			if ( strServiceEffectResult.equals("REDUNDANT") ) {
				bDone = true;
			}
			else if ( strServiceEffectResult.equals("NOT_REDUNDANT") || strServiceEffectResult.equals("UNKNOWN")) {
				ignorecommandtarget = true;
				// COMMAND_TARGET stays cleared for the whole prompt and is restored after the
				// inner loop.
				overrideCommandTarget(userData, "PIIODrawerDca.displayServiceEffect");
				//just ask the question whether to continue to power off or not
				boolean bConfirmDone = false;
				while ( !bConfirmDone ) {
					GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
					TextAndLongRadiobuttonGroupDataBean powerOffBean = new PBBPAPowerOffIODrawer(); 
					powerOffBean.disablePreviousButton();
					// setCommonSubs returns the bean to use, so its result replaces the local
					// reference before the status is added to the data map.
					powerOffBean = (TextAndLongRadiobuttonGroupDataBean) setCommonSubs(powerOffBean);
					powerOffBean.getDataMap().put("REDUNDANCY_STATUS", strServiceEffectResult);
					
					try {
						// Display the PBBPAPowerOffIODrawer screen
						powerOffBean = (TextAndLongRadiobuttonGroupDataBean) guiHandle.replace(
								"com.ibm.sfp.p.service.panel.res.CommonPanels", powerOffBean.getTemplateName(),
								 powerOffBean, userData);
					} catch (Exception e) {
						PETrace.petrace(userData,"<-! guiHandle.replace exception caught" + e);
						throw new ServiceableElementException(e);
					}

					// The first radio button on the power-off panel means go ahead and leads to a
					// second confirmation panel. Any other choice records DELAY.
					if ( powerOffBean.isFirstRadioButtonSelected() ) {
						TextAndRadiobuttonGroupDataBean confirmBean = new PBBPAConfirmPowerOffIODrawer();
						confirmBean.disablePreviousButton();
						confirmBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(confirmBean);

						try {
							// Display the PBBPAConfirmPowerOffIODrawer
							confirmBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace(
									"com.ibm.sfp.p.service.panel.res.CommonPanels", confirmBean.getTemplateName(),
									 confirmBean, userData);
						} catch (Exception e) {
							PETrace.petrace(userData,"<-! guiHandle.replace exception caught" + e);
							throw new ServiceableElementException(e);
						}

						if ( confirmBean.isFirstRadioButtonSelected() ) {
							bConfirmDone = true;
							bDone = true;
							// This status routes setServiceLock, resetServiceLock and both
							// activation methods through powerHypervisor.
							setRedundancyStatus("REDUNDANT_POWER_OFF");
	
							try {
								String model = (String) userData.get("MANAGED_SYSTEM_MODEL");
								String type = (String) userData.get("MANAGED_SYSTEM_TYPE");
								String serial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
								PETrace.petrace(userData, "-- MTMS is "+type+"-"+model+"*"+serial);

								Mtms mtms = new Mtms(type, model, serial);
								// When CecName is present it replaces the MTMS built from type,
								// model and serial.
								if ( userData.containsKey("CecName") ) {
									mtms = Mtms.parse(userData.get("CecName").toString());
								}
								PETrace.petrace(userData, "-- MTMS is "+mtms.toString());
								ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
								// The factory is given userData and this element before
								// refreshInterface builds the hypervisor interface.
								svcInterfaceObjFactory.setUserData(userData);
								svcInterfaceObjFactory.setServiceableElement(this);
								
								PETrace.petrace(userData, "-- calling refreshInterface userData=" + userData);
								powerHypervisor = (PowerHypervisor)
								svcInterfaceObjFactory.refreshInterface(PowerHypervisor.class, mtms, userData);
								PETrace.petrace(userData, "-- called refreshInterface");
	
	
								// LOCATION is shortened only around the hypervisor call and
								// restored right after.
								overrideLocationCode(userData, "PIIODrawerDca.displayServiceEffect");
								powerHypervisor.displayServiceEffect((String) getProperty("LOCATION"));
								resetLocationCode(userData, "PIIODrawerDca.displayServiceEffect");		

							} catch (Exception e) {
								throw new ServiceableElementException(e);
							}
						} 
						else { // confirm no was selected on confirm dialog
							bConfirmDone = true;
							bDone = true; 
							// Declining at confirmation ends both loops and records DELAY locally
							// and in the context.
							strServiceEffectResult = "DELAY";
							setRedundancyStatus("DELAY");

							try {
								// A missing STS_CONTEXT or context variable surfaces as an
								// exception here and is rethrown as ServiceableElementException.
								Context context = (Context) userData.get("STS_CONTEXT");
								context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
								context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
							} catch (Exception e) {
								PETrace.petrace(userData, "<-! PIIODrawerDca.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " +e);
								PETrace.petrace(userData,e);
								throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: "+e);
							}
						}  //end confirm dialog
					} 
					else { //power off was not chosen on the power off IO Drawer screen 
						// Declining on the first panel takes the same DELAY path as declining at
						// confirmation.
						strServiceEffectResult = "DELAY";
						setRedundancyStatus("DELAY");
						bConfirmDone = true;
						bDone = true; 
						try {
							Context context = (Context) userData.get("STS_CONTEXT");
							context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
							context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
						} catch (Exception e) {
							PETrace.petrace(userData, "<-! PIIODrawerDca.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " +e);
							PETrace.petrace(userData,e);
							throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: "+e);
						}
					}
				} //while !bConfirmDone
				// Restores the COMMAND_TARGET saved before the prompt.
				resetCommandTarget(userData, "PIIODrawerDca.displayServiceEffect");
			} // not redundant
		} // while !bDone

		PETrace.petrace(userData, "<- PIIODrawerDca.displayServiceEffect");
	}

	/**
	 * In the power-off case, locks through the hypervisor using the shortened LOCATION and a
	 * cleared COMMAND_TARGET. Otherwise it defers to the superclass.
	 */
	public void setServiceLock(Map userData) throws LockingException {

		PETrace.petrace(userData, "-> PIIODrawerDca.setServiceLock");
		if ( getRedundancyStatus().equals("REDUNDANT_POWER_OFF") ) {
			overrideCommandTarget(userData, "PIIODrawerDca.setServiceLock");
			overrideLocationCode(userData, "PIIODrawerDca.setServiceLock");
			try {
				powerHypervisor.setServiceLock((String) getProperty("LOCATION"));
			} catch (FspCommandException fce) {
				// FspCommandException is wrapped so callers see only LockingException.
				throw new LockingException(fce);
			}
			resetLocationCode(userData, "PIIODrawerDca.setServiceLock");
			resetCommandTarget(userData, "PIIODrawerDca.setServiceLock");
		}
		else
			super.setServiceLock(userData);
		PETrace.petrace(userData, "<- PIIODrawerDca.setServiceLock");
	}

	/**
	 * Mirror of setServiceLock, with the same property overrides around the hypervisor call.
	 */
	public void resetServiceLock(Map userData) throws LockingException{
		PETrace.petrace(userData, "-> PIIODrawerDca.resetServiceLock");
		if ( getRedundancyStatus().equals("REDUNDANT_POWER_OFF") ) {
			overrideCommandTarget(userData, "PIIODrawerDca.resetServiceLock");
			overrideLocationCode(userData, "PIIODrawerDca.resetServiceLock");
			try {
				powerHypervisor.resetServiceLock((String) getProperty("LOCATION"));
			} catch (FspCommandException fce) {
				throw new LockingException(fce);
			}
			resetLocationCode(userData, "PIIODrawerDca.resetServiceLock");
			resetCommandTarget(userData, "PIIODrawerDca.resetServiceLock");
		}
		else
			super.resetServiceLock(userData);
		PETrace.petrace(userData, "<- PIIODrawerDca.resetServiceLock");
	}
	
	/**
	 * In the power-off case the order is: hypervisor FRU deactivate, then cage power-off through
	 * the hardware interface, then superclass deactivate. All three run while LOCATION is
	 * shortened.
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException {

		PETrace.petrace(userData, "-> PIIODrawerDca.elementLevelDeactivate");

		if ( getRedundancyStatus().equals("REDUNDANT_POWER_OFF") ) {
			overrideCommandTarget(userData, "PIIODrawerDca.elementLevelDeactivate");
			overrideLocationCode(userData, "PIIODrawerDca.elementLevelDeactivate");
			try {

				powerHypervisor.fruLevelDeactivate((String) getProperty("LOCATION"));
				
				// Kept in the field so elementLevelActivate can power the same cage back on. The
				// cage step only runs when the interface is a PIBpaConcurrentMaintenance.
				sem =  getHardwareInterface(userData);
				if ( sem instanceof PIBpaConcurrentMaintenance ) {
					((PIBpaConcurrentMaintenance) sem).powerOffCage((String) getProperty("LOCATION"));
				}
				
			} catch (Exception e) {
				PETrace.petrace(userData, "<- PIIODrawerDca.elementLevelDeactivate caught exception "+e);
				// A failure in either the hypervisor or the cage step becomes DeactivateException
				// before the superclass deactivate runs.
				throw new DeactivateException(e);
			}
            PETrace.petrace(userData, "PIIODrawerDca.elementLevelDeactivate calling super deactivate on location:"
					+ (String) getProperty("LOCATION"));
			//Deactivate on the node location code
			super.elementLevelDeactivate(userData);
			// The properties are restored only after the superclass deactivate, which needs the
			// shortened location.
			resetLocationCode(userData, "PIIODrawerDca.elementLevelDeactivate");
			resetCommandTarget(userData, "PIIODrawerDca.elementLevelDeactivate");

		}
		else
			super.elementLevelDeactivate(userData);
		PETrace.petrace(userData, "<- PIIODrawerDca.elementLevelDeactivate");
	}
	
	/**
	 * Reverses the deactivate order: superclass activate, then cage power-on, then hypervisor FRU
	 * activate. Any exception, including one from the superclass, becomes ActivateException.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {
		PETrace.petrace(userData, "-> PIIODrawerDca.elementLevelActivate");
		try {
			if ( getRedundancyStatus().equals("REDUNDANT_POWER_OFF") ) {
				overrideCommandTarget(userData, "PIIODrawerDca.elementLevelActivate");
				overrideLocationCode(userData, "PIIODrawerDca.elementLevelActivate");
				//Activate on the node location code
				super.elementLevelActivate(userData);
				if (sem != null) {   // null unless set by elementLevelDeactivate()
					if ( sem instanceof PIBpaConcurrentMaintenance ) {
						((PIBpaConcurrentMaintenance) sem).powerOnCage(null);
					}	
				}
				// Runs last so the FRU is activated only after the cage is powered again.
				powerHypervisor.fruLevelActivate((String) getProperty("LOCATION"));
				resetLocationCode(userData, "PIIODrawerDca.elementLevelActivate");
				resetCommandTarget(userData, "PIIODrawerDca.elementLevelActivate");
			}
			else
				super.elementLevelActivate(userData);
		}
		catch(Exception e) {
			PETrace.petrace(userData, "!- PIIODrawerDca.elementLevelActivate caught exception "+e);
			throw new ActivateException(e);
		}
		PETrace.petrace(userData, "<- PIIODrawerDca.elementLevelActivate");
	}
	

	/**
	 * Saves the current COMMAND_TARGET and sets it to null. Each call must be paired with
	 * resetCommandTarget.
	 */
	public void overrideCommandTarget(Map userData, String methodName) {
		PETrace.petrace(userData, methodName + "-> overrideCommandTarget current command target ="+(String) getProperty("COMMAND_TARGET"));

		savedcommandtarget = (String) getProperty("COMMAND_TARGET");
		String commandTarget = null;
		putProperty("COMMAND_TARGET", commandTarget);
		PETrace.petrace(userData, methodName +"<- overrideCommandTarget new command target ="+(String) getProperty("COMMAND_TARGET"));
	}

	public void resetCommandTarget(Map userData, String methodName) {
		PETrace.petrace(userData, methodName + " -> resetCommandTarget current command target ="+(String) getProperty("COMMAND_TARGET"));
		putProperty("COMMAND_TARGET", savedcommandtarget);
		PETrace.petrace(userData, methodName + " <- resetCommandTarget new command target ="+(String) getProperty("COMMAND_TARGET"));
	}

	
	/**
	 * Saves LOCATION and keeps only the part before the first '-'. For example, "A-B-C" becomes
	 * "A". A code with no '-' is stored back unchanged.
	 */
	public void overrideLocationCode(Map userData, String methodName) {
		PETrace.petrace(userData, methodName + "-> overrideLocationCode current location code ="+(String) getProperty("LOCATION"));
		
		savedlocationcode = (String) getProperty("LOCATION");
		String locationCode = new String(savedlocationcode);
		int index = locationCode.indexOf("-");
		
		//if locationCode has a - in it, take it off
		if ( index != -1 ) {
			locationCode = locationCode.substring(0, index);
		}
		putProperty("LOCATION", locationCode);
		PETrace.petrace(userData, methodName +"<- overrideLocationCode new location code ="+(String) getProperty("LOCATION"));
	}
	
	/**
	 * Puts back the value saved by the last overrideLocationCode. If none was saved, the field is
	 * still null.
	 */
	public void resetLocationCode(Map userData, String methodName) {
		PETrace.petrace(userData, methodName + " -> resetLocationCode current location code ="+(String) getProperty("LOCATION"));
		putProperty("LOCATION", savedlocationcode);
		PETrace.petrace(userData, methodName + " <- resetLocationCode new location code ="+(String) getProperty("LOCATION"));
	}

	/**
	 * Swaps E1 and E2 with replace, which changes every occurrence. E1 is checked first, so "X-E1"
	 * gives "X-E2" and "E1-E2" gives "E2-E2". A code with neither returns null.
	 */
	public String getOtherDCALocationCode(String dcaLocationCode) {
		String otherDCALocationCode = null;
		if (dcaLocationCode.contains("E1")) {
			otherDCALocationCode = dcaLocationCode.replace("E1", "E2");
		} else if (dcaLocationCode.contains("E2")) {
			otherDCALocationCode = dcaLocationCode.replace("E2", "E1");
		}
		return otherDCALocationCode;
	}
}
