/*
 * Models a processor book as a serviceable element and drives its repair and MES-add screens.
 * displayServiceEffect runs first: it fixes the concurrency mode, sets the MES-add flag from the
 * service action type, and can delay the action. The user interface layer then calls the
 * getNext…Bean methods repeatedly, passing back the bean it last showed, until one returns null.
 * The remove and repair-install flows reuse the same panel classes across several passes, so the
 * next screen depends on both the previous bean's class and the iMcm pass counter. MES-add flows
 * are chosen by the book's LOCATION and depend only on the previous bean. vetoableChange and
 * getHardwareInterface read the same flag and concurrency state.
 */
package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHAddPUBookWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHAddPUBookWithPowerOn10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHAttachDCACables10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHConcentricClampCheck10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallAirFlowBlockingPlate10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallBothRearMDA10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallBothRearMSA10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallGXBusAdapter10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCM10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCM20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCM30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCM40;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCM50;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools40;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools50;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools60;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools65;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools70;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMCMTools80;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMUXCard20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMemory20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMemoryTools10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallMemoryTools20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook12;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook16;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook17;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook1DCAs;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook2DCAs;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBook3DCAs;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallPUBookMemory10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallRearFanCables10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHMCMCheckPlugCount20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHMCMSetPlugCount20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHPUBookStyleSelect;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveAirFlowBlockingPlate10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapter20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveKaptonTape10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM40;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM50;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM60;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM70;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCM80;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCMTools10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCMTools20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCMTools30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCMTools40;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMCMTools50;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMUXCard30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMemory30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveMemoryTools10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook1DCAFiller;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook20;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook25;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook2DCAFiller;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook35;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook3DCAFiller;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook40;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBook42;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBookConnectorCover10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBookCovers10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBookFiller10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBookMemory30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemovePUBookWithPowerOff10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveRearAMDFiller;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceFactory;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.types.Node;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonCecPartitionDeactivate;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Map;

/**
 * This class represents the SQH PU book.
 */
public class SqHPuBook extends DefaultCecFru implements Node, VetoableChangeListener{
	
	// pass counter of the multi-pass MCM remove/install flows
	private int iMcm = 0;
	/**
	 * True when the service action is an MES install of a FRU or enclosure; it is set true only in
	 * displayServiceEffect and steers getNextSetServicePositionBean, getNextInstallBean and
	 * vetoableChange, so those must run after displayServiceEffect.
	 */
	private boolean mesAddOperation = false;

	
	/**
	 * Displays user screens and notifies user of
	 * consequences of replacing a serviceable element.
	 * @param userData A map containing user data for the replacement screens.
	 * @exception com.ibm.sfp.p.service.managedsystem.ServiceableElementException on any error.
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, "XRVPOOFT", "-> SqHPUBook.displayServiceEffect");
		
		// CM_SUPPORTED may be null; if it's null CM support is assumed to be ok
		if (null != getProperty("CM_SUPPORTED") && !((String)getProperty("CM_SUPPORTED")).equals("yes")) {
			// Reached only when CM_SUPPORTED is present and is anything other than "yes", such as
			// "no". Here the concurrent flag is forced off and super.displayServiceEffect is not
			// called.
			PETrace.petrace(userData, "XRVPOOFF", "!!! SqHPUBook.displayServiceEffect CM NOT supported. Force non-concurrent flow");
			
			// force the non-concurrent replacement flow
			setConcurrent(false);
		} else {
			PETrace.petrace(userData, "XRVPOOFF", "!!! SqHPUBook.displayServiceEffect CM supported");
			// Runs the inherited service-effect screens only when CM_SUPPORTED is missing or
			// exactly "yes".
			super.displayServiceEffect(userData);
		}

		// Checked after either branch, so a delay already set by the superclass ends this method
		// before any panel from this class is shown.
		if (DefaultFru.isDelayed(userData)) {
			PETrace.petrace(userData, "XRVPOOFT", "<- SqHPUBook.displayServiceEffect service action delayed");
			return;
		}
		
		GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
		
		// rvType comes from the instance's userData field, not the map passed in. The comparison
		// below needs it to be non-null.
		String serviceActionType = (String)this.userData.get("rvType");
				
		// Both MES install types count as an add operation. Any other rvType leaves the flag
		// unchanged.
		if (serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.getValue()) || serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue()))
			mesAddOperation = true;
		
		// first screen
		if (!mesAddOperation) {
			// The plug-count check panel is shown only for repairs, not for MES adds.
			TextOnlyDataBean bean = new PBSqHMCMCheckPlugCount20();
			try {
				// guiHandle.replace displays the bean and returns the filled-in bean. Any
				// exception it throws is traced and rethrown wrapped in
				// ServiceableElementException.
				bean = (TextOnlyDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "XRVPOOFT", "<-! guiHandle.replace exception caught: " + e);
				PETrace.petrace(userData, "XRVPOOFT", e);
				throw new ServiceableElementException(e);
			}
		}
		// non-concurrent: ask whether the partitions may be deactivated
		if (!isConcurrent())  {
			// hardware interface is recreated with the current concurrency
			hardwareInterface = null;
			// Asks whether partitions may be deactivated. hardwareInterface was cleared just above
			// so that getHardwareInterface rebuilds it with the non-concurrent setting.
			TextAndRadiobuttonGroupDataBean deactivateBean = new PBCommonCecPartitionDeactivate();
			try {
				deactivateBean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					deactivateBean.getTemplateName(), deactivateBean, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "XRVPOOFT", "<-! guiHandle.replace exception caught: " + e);
				PETrace.petrace(userData, "XRVPOOFT", e);
				throw new ServiceableElementException(e);
			}
			// Only the first radio button lets the action proceed now. Any other choice marks the
			// action delayed through DefaultFru.setDelay, and a failure while doing that is
			// rethrown as ServiceableElementException.
			if (!deactivateBean.isFirstRadioButtonSelected()) {
				try {
					// delay operation until stuff gets powered down
					DefaultFru.setDelay(this, userData);	
				} catch (Exception e) {
					PETrace.petrace(userData, "XRVPOOFT", "<-! PIDefaultBpaFru.displayServiceEffect exception caught" +
						" setting OVERALL_STATUS to DELAY: " + e);
					PETrace.petrace(userData, "XRVPOOFT", e);
					throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
				}
			}
		}
		PETrace.petrace(userData, "XRVPOOFT", "<- SqHPUBook.displayServiceEffect");

	}
	
	/**
	 * Prompts the user to turn power on, if necessary.
	 * @param userData A map containing user data for the replacement screens.
	 * @exception com.ibm.sfp.p.service.managedsystem.ActivateException on any error.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {
		
		// The superclass activation runs before the power-on prompt. Its ActivateException
		// propagates unchanged.
		super.elementLevelActivate(userData);

		if (!isConcurrent())  {
			// The CEC power-on panel is shown only for non-concurrent actions, because only those
			// had the partitions deactivated.
			PBSqHCECPowerOn bean = new PBSqHCECPowerOn();
			try {
				// Any exception while fetching the handle or showing the panel is ignored, so
				// activation is reported as finished even if the panel could not be shown.
				GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
				// the returned bean doesn't matter, it's the last bean
				guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, userData);
			} catch (Exception toss) {
			}
		}
	}

	/**
	 * Returns the bean which tells the user what to do to set the service position.
	 * @param pb   A pointer to the bean displayed before the request to set the service position.
	 * The first time this method is called, pb is null.  Subsequent times, pb is the bean
	 * displayed the last time this method was called.
	 * @return     A new bean to be displayed.
	 * Returning null indicates to the user interface layer that all set service
	 * position beans have been displayed.
	 */	
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		
		// if first screen
		if (pb == null) {
			
			// For an MES add, the single screen depends on concurrency. Non-concurrent gets the
			// power-off add panel, and concurrent gets the power-on add panel.
			if (mesAddOperation) {

				if (!isConcurrent())
					return new PBSqHAddPUBookWithPowerOff10();
				else 
					return new PBSqHAddPUBookWithPowerOn10();
			}
				// Repairs always get the power-off removal panel, whatever the concurrency
				// setting.
				return new PBSqHRemovePUBookWithPowerOff10();

		}
		else  {
			// Any non-null pb ends the sequence, so exactly one set-service-position screen is
			// ever shown.
			return null;
		}
		

	}
	
	/**
	 * Returns the next removal screen after pb, or null when the flow ends. The flow runs three
	 * passes over MCM panels, tracked in iMcm (0, 1, 2), because the same panel classes lead to
	 * different successors in different passes. The style-select answer is checked before the pass
	 * switch and picks book removal panel 20 or 25. For example, PBSqHRemoveMCMTools30 is followed
	 * by PBSqHInstallMCMTools60 in pass 1 but by PBSqHRemoveMCMTools40 in pass 2.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

		Trace.trace("XRVPOOFT", "-> SqHPUBook.getNextRemoveBean");

		Trace.trace("XRVPOOFF", "   iMcm:" + this.iMcm);

		// if first screen
		if (pb == null) {
			Trace.trace("XRVPOOFF", "    first pass");
			// A null pb restarts the flow, so the counter is reset here even if an earlier flow
			// stopped midway.
			this.iMcm = 0;
			return new PBSqHPUBookStyleSelect();
		}

		// check for book type selection first.
		if (pb instanceof PBSqHPUBookStyleSelect) {

			// First radio button means book style 20 and second means style 25. Both then continue
			// through the same pass-0 chain.
			if (((PBSqHPUBookStyleSelect) pb).isFirstRadioButtonSelected()) {
				return new PBSqHRemovePUBook20();
			}

			if (((PBSqHPUBookStyleSelect) pb).isSecondRadioButtonSelected()) {
				return new PBSqHRemovePUBook25();
			}

			// If neither radio button is selected, null is returned and the removal flow ends at
			// the style screen.
			return null;
		}

		// determine next proc on book type
		switch (this.iMcm) {

			// Pass 0 runs: book panel, GX bus adapter, MCM tools 10/20, book 30, tools 30, MCM
			// 20/30/40, tools 40/50/60, MCM 50/60, tools 70/80, then MCM 70.
			case 0:
				// remove 20
				if ((pb instanceof PBSqHRemovePUBook20)||(pb instanceof PBSqHRemovePUBook25)) {
					return new PBSqHRemoveGXBusAdapter20();
				}

				// remove/install mcm tools
				if (pb instanceof PBSqHRemoveGXBusAdapter20) {
					return new PBSqHInstallMCMTools10();
				}
				if (pb instanceof PBSqHInstallMCMTools10) {
					return new PBSqHInstallMCMTools20();
				}
				if (pb instanceof PBSqHInstallMCMTools20) {
					return new PBSqHRemovePUBook30();
				}
				if (pb instanceof PBSqHRemovePUBook30) {
					return new PBSqHInstallMCMTools30();
				}
				
				// remove mcms
				if (pb instanceof PBSqHInstallMCMTools30) {
					return new PBSqHRemoveMCM20();
				}
				if (pb instanceof PBSqHRemoveMCM20) {
					return new PBSqHRemoveMCM30();
				}
				if (pb instanceof PBSqHRemoveMCM30) {
					return new PBSqHRemoveMCM40();
				}
				if (pb instanceof PBSqHRemoveMCM40) {
					return new PBSqHInstallMCMTools40();
				}

				// remove/install tools 
				if (pb instanceof PBSqHInstallMCMTools40) {
					return new PBSqHInstallMCMTools50();
				}
				if (pb instanceof PBSqHInstallMCMTools50) {
					return new PBSqHInstallMCMTools60();
				}
				
				// remove mcms
				if (pb instanceof PBSqHInstallMCMTools60) {
					return new PBSqHRemoveMCM50();
				}
				if (pb instanceof PBSqHRemoveMCM50) {
					return new PBSqHRemoveMCM60();
				}
				if (pb instanceof PBSqHRemoveMCM60) {
					return new PBSqHInstallMCMTools70();
				}

				// remove/install tools 
				if (pb instanceof PBSqHInstallMCMTools70) {
					return new PBSqHInstallMCMTools80();
				}
				if (pb instanceof PBSqHInstallMCMTools80) {
					return new PBSqHRemoveMCM70();
				}
				
				// last mcm of this pass
				if (pb instanceof PBSqHRemoveMCM70) {
					// The counter is advanced before PBSqHRemoveMCM80 is returned, so the next
					// call, whose pb is that MCM80 bean, is matched in case 1.
					this.iMcm = 1;
					return new PBSqHRemoveMCM80();
				}
			
			break;
		
			// Pass 1 repeats the later MCM removals. It starts from MCM 80, then goes through
			// remove tools 20/30 and back into install tools 60.
			case 1:

				if (pb instanceof PBSqHRemoveMCM80) {
					return new PBSqHRemoveMCMTools20();
				}
				if (pb instanceof PBSqHRemoveMCMTools20) {
					return new PBSqHRemoveMCMTools30();
				}
				
				// remove mcms
				if (pb instanceof PBSqHRemoveMCMTools30) {
					// In this pass, PBSqHRemoveMCMTools30 leads back to PBSqHInstallMCMTools60
					// rather than on to tool removal 40.
					return new PBSqHInstallMCMTools60();
				}
				if (pb instanceof PBSqHInstallMCMTools60) {
					return new PBSqHRemoveMCM50();
				}
				if (pb instanceof PBSqHRemoveMCM50) {
					return new PBSqHRemoveMCM60();
				}
				if (pb instanceof PBSqHRemoveMCM60) {
					return new PBSqHInstallMCMTools70();
				}

				// remove/install tools 
				if (pb instanceof PBSqHInstallMCMTools70) {
					return new PBSqHInstallMCMTools80();
				}
				if (pb instanceof PBSqHInstallMCMTools80) {
					return new PBSqHRemoveMCM70();
				}
				
				// last mcm of this pass
				if (pb instanceof PBSqHRemoveMCM70) {
					// This is the second advance. The following MCM80 bean is handled by the final
					// pass.
					this.iMcm = 2;
					return new PBSqHRemoveMCM80();
				}

			break;

			// The final pass removes the last tools, then book 35, memory, MUX card, book 40/42
			// and the connector cover.
			case 2:

				if (pb instanceof PBSqHRemoveMCM80) {
					return new PBSqHRemoveMCMTools20();
				}
				if (pb instanceof PBSqHRemoveMCMTools20) {
					return new PBSqHRemoveMCMTools30();
				}
				if (pb instanceof PBSqHRemoveMCMTools30) {
					return new PBSqHRemoveMCMTools40();
				}
				if (pb instanceof PBSqHRemoveMCMTools40) {
					return new PBSqHRemovePUBook35();
				}
				if (pb instanceof PBSqHRemovePUBook35) {
					return new PBSqHRemoveMemory30();
				}
				if (pb instanceof PBSqHRemoveMemory30) {
					return new PBSqHRemoveMUXCard30();
				}
				if (pb instanceof PBSqHRemoveMUXCard30) {
					return new PBSqHRemovePUBook40();
				}
				if (pb instanceof PBSqHRemovePUBook40) {
					return new PBSqHRemovePUBook42();
				}
				if (pb instanceof PBSqHRemovePUBook42) {
					return new PBSqHRemovePUBookConnectorCover10();
				}
				
				// Any bean not matched in pass 2, normally the connector-cover panel, ends the
				// flow and resets the counter for the next flow.
				this.iMcm = 0;
				return null;
		}
		// Reached when a pass-0 or pass-1 bean has no successor. Null is returned and iMcm keeps
		// its value until a null pb restarts the flow.
		return null;
	}

	/**
	 * Returns the next installation screen after pb. MES adds are handed to mesAddProcedure.
	 * Repairs use the same iMcm pass counter as removal: pass 0 installs one set of MCMs and pass
	 * 1 installs the next set and then the book.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {

		Trace.trace("XRVPOOFT", "-> SqHPUBook.getNextInstallBean");
		
		// MES adds bypass the pass counter completely. Their flows depend only on the previous
		// bean.
		if (this.mesAddOperation) {
			return this.mesAddProcedure(pb);
		}

		Trace.trace("XRVPOOFF", "   iMcm:" + this.iMcm);

		// if first screen
		if (pb == null) {
			Trace.trace("XRVPOOFF", "    first pass");
			this.iMcm = 0;
			// A repair install begins with the PBSqHRemoveMCM40 panel, and the counter is reset
			// because a null pb means a new flow.
			return new PBSqHRemoveMCM40();
		}

		switch (this.iMcm) {

			// Pass 0 runs: tools 40/50/65/70, MCM 10/20/30, remove tools 10/20, MCM 40/50, then
			// remove tools 30.
			case 0:
				if (pb instanceof PBSqHRemoveMCM40) {
					return new PBSqHInstallMCMTools40();
				}

				if (pb instanceof PBSqHInstallMCMTools40) {
					return new PBSqHInstallMCMTools50();
				}

				// install tools 50, 65, 70
				if (pb instanceof PBSqHInstallMCMTools50) {
					return new PBSqHInstallMCMTools65();
				}

				if (pb instanceof PBSqHInstallMCMTools65) {
					return new PBSqHInstallMCMTools70();
				}
				
				// install mcms 10, 20, 30
				if (pb instanceof PBSqHInstallMCMTools70) {
					return new PBSqHInstallMCM10();
				}

				if (pb instanceof PBSqHInstallMCM10) {
					return new PBSqHInstallMCM20();
				}
				
				if (pb instanceof PBSqHInstallMCM20) {
					return new PBSqHInstallMCM30();
				}
				
				// remove mcm tools
				if (pb instanceof PBSqHInstallMCM30) {
					return new PBSqHRemoveMCMTools10();
				}
				
				if (pb instanceof PBSqHRemoveMCMTools10) {
					return new PBSqHRemoveMCMTools20();
				}
				
				// install mcms 40, 50
				if (pb instanceof PBSqHRemoveMCMTools20) {
					return new PBSqHInstallMCM40();
				}
				if (pb instanceof PBSqHInstallMCM40) {
					return new PBSqHInstallMCM50();
				}
				
				// remove mcm tools 
				if (pb instanceof PBSqHInstallMCM50) {
					return new PBSqHRemoveMCMTools30();
				}

				// install tools 65,70
				if (pb instanceof PBSqHRemoveMCMTools30) {
					// Advancing here makes the next PBSqHInstallMCMTools65 bean match case 1,
					// which repeats the MCM installs.
					this.iMcm = 1;
					return new PBSqHInstallMCMTools65();
				}

			break;
			
			// Pass 1 repeats the MCM install steps. It then continues with tool removal 40, book,
			// memory, MUX, GX adapter, memory tools, Kapton tape and style selection.
			case 1:

				if (pb instanceof PBSqHInstallMCMTools65) {
					return new PBSqHInstallMCMTools70();
				}

				// install mcms 10, 20, 30
				if (pb instanceof PBSqHInstallMCMTools70) {
					return new PBSqHInstallMCM10();
				}

				if (pb instanceof PBSqHInstallMCM10) {
					return new PBSqHInstallMCM20();
				}
				
				if (pb instanceof PBSqHInstallMCM20) {
					return new PBSqHInstallMCM30();
				}
				
				// remove mcm tools
				if (pb instanceof PBSqHInstallMCM30) {
					return new PBSqHRemoveMCMTools10();
				}
				
				if (pb instanceof PBSqHRemoveMCMTools10) {
					return new PBSqHRemoveMCMTools20();
				}
				
				// install mcms 40, 50
				if (pb instanceof PBSqHRemoveMCMTools20) {
					return new PBSqHInstallMCM40();
				}
				if (pb instanceof PBSqHInstallMCM40) {
					return new PBSqHInstallMCM50();
				}
				
				// remove mcm tools 
				if (pb instanceof PBSqHInstallMCM50) {
					return new PBSqHRemoveMCMTools30();
				}
				// PBSqHRemoveMCMTools30 ends pass 0 with a counter change, but in pass 1 it leads
				// on to PBSqHRemoveMCMTools40.
				if (pb instanceof PBSqHRemoveMCMTools30) {
					return new PBSqHRemoveMCMTools40();
				}
				
				// install pu book, memory, mux
				if (pb instanceof PBSqHRemoveMCMTools40) {
					return new PBSqHInstallPUBook20();
				}
				if (pb instanceof PBSqHInstallPUBook20) {
					return new PBSqHInstallMemory20();
				}			
				if (pb instanceof PBSqHInstallMemory20) {
					return new PBSqHInstallMUXCard20();
				}			
				if (pb instanceof PBSqHInstallMUXCard20) {
					return new PBSqHRemoveMCMTools50();
				}			
				
				// mcm tools, install pu book
				if (pb instanceof PBSqHRemoveMCMTools50) {
					return new PBSqHInstallPUBook12();
				}			
				if (pb instanceof PBSqHInstallPUBook12) {
					return new PBSqHInstallGXBusAdapter10();
				}			
				if (pb instanceof PBSqHInstallGXBusAdapter10) {
					return new PBSqHInstallMemoryTools10();
				}			

				// memory tools
				if (pb instanceof PBSqHInstallMemoryTools10) {
					return new PBSqHInstallMemoryTools20();
				}			
				if (pb instanceof PBSqHInstallMemoryTools20) {
					return new PBSqHRemovePUBookMemory30();
				}			

				if (pb instanceof PBSqHRemovePUBookMemory30) {
					return new PBSqHRemoveKaptonTape10();
				}

				// select book type
				if (pb instanceof PBSqHRemoveKaptonTape10) {
					return new PBSqHPUBookStyleSelect();
				}

				// determine next proc on book type
				
				if (pb instanceof PBSqHPUBookStyleSelect) {
					// First radio button means the book-memory panel, and second means the
					// concentric clamp check followed by book panels 16 and 17.
					if (((PBSqHPUBookStyleSelect) pb).isFirstRadioButtonSelected()) {
						return new PBSqHInstallPUBookMemory10();
					}
					if (((PBSqHPUBookStyleSelect) pb).isSecondRadioButtonSelected()) {
						return new PBSqHConcentricClampCheck10();
					}
					// With neither button selected, this leaves the switch and null is returned,
					// leaving iMcm at 1.
					break;
				}

				if (pb instanceof PBSqHConcentricClampCheck10) {
					return new PBSqHInstallPUBook16();
				}			
				if (pb instanceof PBSqHInstallPUBook16) {
					return new PBSqHInstallPUBook17();
				}			
				// Both style paths rejoin here: book memory 10 and book 17 are each followed by
				// memory tool removal.
				if (pb instanceof PBSqHInstallPUBookMemory10) {
					return new PBSqHRemoveMemoryTools10();
				}			
				if (pb instanceof PBSqHInstallPUBook17) {
					return new PBSqHRemoveMemoryTools10();
				}			

				// memory tools
				if (pb instanceof PBSqHRemoveMemoryTools10) {
					// Setting the plug count is the last screen. Its bean falls through to the
					// reset below.
					return new PBSqHMCMSetPlugCount20();
				}			

				// Any bean left unmatched in pass 1 ends the flow and restores the counter for the
				// next flow.
				this.iMcm = 0;
				return null;
		}
		return null;
	}

	/**
	 * No reset-service-position screens exist for this element. Null is returned on the very first
	 * call.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

		return null;
	}
			
	/**
	 * Picks one of three MES-add flows from the last character of LOCATION. For example, a
	 * location ending in "4" uses mesAddBook2. LOCATION must be a non-null String.
	 */
	private CommonDataBean mesAddProcedure(CommonDataBean pb) {
		
		if (((String)this.getProperty("LOCATION")).endsWith("3"))
			return this.mesAddBook1(pb);

		if (((String)this.getProperty("LOCATION")).endsWith("4"))
			return this.mesAddBook2(pb);

		if (((String)this.getProperty("LOCATION")).endsWith("5"))
			return this.mesAddBook3(pb);
		
		// A location with any other last character returns null, so no install screens are shown.
		return null;
	}
	
	/**
	 * MES-add flow for a location ending in "3". Each step depends only on the class of pb, so the
	 * flow can be resumed from any bean without extra state.
	 */
	private CommonDataBean mesAddBook1(CommonDataBean pb) {


		if (pb == null) {
			// Only this flow starts with the rear filler, MSA, MDA and fan-cable steps. After
			// these it joins the same cover, filler and airflow-plate sequence as the other two
			// book flows.
			return new PBSqHRemoveRearAMDFiller();
		}

		if (pb instanceof PBSqHRemoveRearAMDFiller) {
			return new PBSqHInstallBothRearMSA10();
		}

		if (pb instanceof PBSqHInstallBothRearMSA10) {
			return new PBSqHInstallBothRearMDA10();
		}

		if (pb instanceof PBSqHInstallBothRearMDA10) {
			return new PBSqHInstallRearFanCables10();
		}

		if (pb instanceof PBSqHInstallRearFanCables10) {
			return new PBSqHRemovePUBookCovers10();
		}

		if (pb instanceof PBSqHRemovePUBookCovers10) {
			return new PBSqHRemovePUBookFiller10();
		}

		if (pb instanceof PBSqHRemovePUBookFiller10) {
			return new PBSqHInstallAirFlowBlockingPlate10();
		}

		if (pb instanceof PBSqHInstallAirFlowBlockingPlate10) {
			return new PBSqHInstallMCMTools10();
		}


		if (pb instanceof PBSqHInstallMCMTools10) {
			return new PBSqHInstallMCMTools20();
		}

		if (pb instanceof PBSqHInstallMCMTools20) {
			return new PBSqHRemovePUBook42();
		}

		if (pb instanceof PBSqHRemovePUBook42) {
			return new PBSqHRemovePUBookConnectorCover10();
		}

		if (pb instanceof PBSqHRemovePUBookConnectorCover10) {
			return new PBSqHInstallPUBook12();
		}

		if (pb instanceof PBSqHInstallPUBook12) {
			return new PBSqHInstallMemoryTools10();
		}

		// memory tools
		if (pb instanceof PBSqHInstallMemoryTools10) {
			return new PBSqHInstallMemoryTools20();
		}

		if (pb instanceof PBSqHInstallMemoryTools20) {
			return new PBSqHRemovePUBookMemory30();
		}

		if (pb instanceof PBSqHRemovePUBookMemory30) {
			return new PBSqHRemoveKaptonTape10();
		}

		// select book type
		if (pb instanceof PBSqHRemoveKaptonTape10) {
			return new PBSqHPUBookStyleSelect();
		}

		// determine next proc on book type

		if (pb instanceof PBSqHPUBookStyleSelect) {
			// The style choice works as in the repair install, but it returns to the airflow-plate
			// removal rather than the plug-count screen.
			if (((PBSqHPUBookStyleSelect) pb).isFirstRadioButtonSelected()) {
				return new PBSqHInstallPUBookMemory10();
			}
			if (((PBSqHPUBookStyleSelect) pb).isSecondRadioButtonSelected()) {
				return new PBSqHConcentricClampCheck10();
			}
		}

		if (pb instanceof PBSqHConcentricClampCheck10) {
			return new PBSqHInstallPUBook16();
		}			
		if (pb instanceof PBSqHInstallPUBook16) {
			return new PBSqHInstallPUBook17();
		}			
		// Both style paths meet here, so the airflow blocking plate is removed only after the book
		// is seated.
		if ((pb instanceof PBSqHInstallPUBookMemory10)
				|| (pb instanceof PBSqHInstallPUBook17)) {
			return new PBSqHRemoveAirFlowBlockingPlate10();
		}			

		if (pb instanceof PBSqHRemoveAirFlowBlockingPlate10) {
			return new PBSqHRemoveMemoryTools10();
		}			

		if (pb instanceof PBSqHRemoveMemoryTools10) {
			// The DCA filler, DCA install and cable steps are sized for this book position: one
			// DCA here, two and three in the other flows.
			return new PBSqHRemovePUBook1DCAFiller();
		}			

		if (pb instanceof PBSqHRemovePUBook1DCAFiller) {
			return new PBSqHInstallPUBook1DCAs();
		}			

		if (pb instanceof PBSqHInstallPUBook1DCAs) {
			return new PBSqHAttachDCACables10();
		}			

		// Null after the DCA cable screen ends the flow. It is also returned if the style screen
		// had no radio button selected, because no later check matches that bean.
		return null;
	}
	
	/**
	 * MES-add flow for a location ending in "4". It matches mesAddBook1 except that it omits the
	 * four rear-component steps and uses the two-DCA filler and DCA panels.
	 */
	private CommonDataBean mesAddBook2(CommonDataBean pb) {


		if (pb == null) {
			return new PBSqHRemovePUBookCovers10();
		}

		if (pb instanceof PBSqHRemovePUBookCovers10) {
			return new PBSqHRemovePUBookFiller10();
		}

		if (pb instanceof PBSqHRemovePUBookFiller10) {
			return new PBSqHInstallAirFlowBlockingPlate10();
		}

		if (pb instanceof PBSqHInstallAirFlowBlockingPlate10) {
			return new PBSqHInstallMCMTools10();
		}


		if (pb instanceof PBSqHInstallMCMTools10) {
			return new PBSqHInstallMCMTools20();
		}

		if (pb instanceof PBSqHInstallMCMTools20) {
			return new PBSqHRemovePUBook42();
		}

		if (pb instanceof PBSqHRemovePUBook42) {
			return new PBSqHRemovePUBookConnectorCover10();
		}

		if (pb instanceof PBSqHRemovePUBookConnectorCover10) {
			return new PBSqHInstallPUBook12();
		}

		if (pb instanceof PBSqHInstallPUBook12) {
			return new PBSqHInstallMemoryTools10();
		}

		// memory tools
		if (pb instanceof PBSqHInstallMemoryTools10) {
			return new PBSqHInstallMemoryTools20();
		}

		if (pb instanceof PBSqHInstallMemoryTools20) {
			return new PBSqHRemovePUBookMemory30();
		}

		if (pb instanceof PBSqHRemovePUBookMemory30) {
			return new PBSqHRemoveKaptonTape10();
		}

		// select book type
		if (pb instanceof PBSqHRemoveKaptonTape10) {
			return new PBSqHPUBookStyleSelect();
		}

		// determine next proc on book type

		if (pb instanceof PBSqHPUBookStyleSelect) {
			if (((PBSqHPUBookStyleSelect) pb).isFirstRadioButtonSelected()) {
				return new PBSqHInstallPUBookMemory10();
			}
			if (((PBSqHPUBookStyleSelect) pb).isSecondRadioButtonSelected()) {
				return new PBSqHConcentricClampCheck10();
			}
		}

		if (pb instanceof PBSqHConcentricClampCheck10) {
			return new PBSqHInstallPUBook16();
		}			
		if (pb instanceof PBSqHInstallPUBook16) {
			return new PBSqHInstallPUBook17();
		}			
		if ((pb instanceof PBSqHInstallPUBookMemory10)
				|| (pb instanceof PBSqHInstallPUBook17)) {
			return new PBSqHRemoveAirFlowBlockingPlate10();
		}			

		if (pb instanceof PBSqHRemoveAirFlowBlockingPlate10) {
			return new PBSqHRemoveMemoryTools10();
		}			

		if (pb instanceof PBSqHRemoveMemoryTools10) {
			// This is the only point where this flow differs from mesAddBook3: the two-DCA filler
			// panel is used.
			return new PBSqHRemovePUBook2DCAFiller();
		}			

		if (pb instanceof PBSqHRemovePUBook2DCAFiller) {
			return new PBSqHInstallPUBook2DCAs();
		}			

		if (pb instanceof PBSqHInstallPUBook2DCAs) {
			return new PBSqHAttachDCACables10();
		}			

		return null;
	}
	
	/**
	 * MES-add flow for a location ending in "5". It matches mesAddBook2 step for step but ends
	 * with the three-DCA filler and DCA panels.
	 */
	private CommonDataBean mesAddBook3(CommonDataBean pb) {


		if (pb == null) {
			return new PBSqHRemovePUBookCovers10();
		}

		if (pb instanceof PBSqHRemovePUBookCovers10) {
			return new PBSqHRemovePUBookFiller10();
		}

		if (pb instanceof PBSqHRemovePUBookFiller10) {
			return new PBSqHInstallAirFlowBlockingPlate10();
		}

		if (pb instanceof PBSqHInstallAirFlowBlockingPlate10) {
			return new PBSqHInstallMCMTools10();
		}


		if (pb instanceof PBSqHInstallMCMTools10) {
			return new PBSqHInstallMCMTools20();
		}

		if (pb instanceof PBSqHInstallMCMTools20) {
			return new PBSqHRemovePUBook42();
		}

		if (pb instanceof PBSqHRemovePUBook42) {
			return new PBSqHRemovePUBookConnectorCover10();
		}

		if (pb instanceof PBSqHRemovePUBookConnectorCover10) {
			return new PBSqHInstallPUBook12();
		}

		if (pb instanceof PBSqHInstallPUBook12) {
			return new PBSqHInstallMemoryTools10();
		}

		// memory tools
		if (pb instanceof PBSqHInstallMemoryTools10) {
			return new PBSqHInstallMemoryTools20();
		}

		if (pb instanceof PBSqHInstallMemoryTools20) {
			return new PBSqHRemovePUBookMemory30();
		}

		if (pb instanceof PBSqHRemovePUBookMemory30) {
			return new PBSqHRemoveKaptonTape10();
		}

		// select book type
		if (pb instanceof PBSqHRemoveKaptonTape10) {
			return new PBSqHPUBookStyleSelect();
		}

		// determine next proc on book type

		if (pb instanceof PBSqHPUBookStyleSelect) {
			if (((PBSqHPUBookStyleSelect) pb).isFirstRadioButtonSelected()) {
				return new PBSqHInstallPUBookMemory10();
			}
			if (((PBSqHPUBookStyleSelect) pb).isSecondRadioButtonSelected()) {
				return new PBSqHConcentricClampCheck10();
			}
		}

		if (pb instanceof PBSqHConcentricClampCheck10) {
			return new PBSqHInstallPUBook16();
		}			
		if (pb instanceof PBSqHInstallPUBook16) {
			return new PBSqHInstallPUBook17();
		}			
		if ((pb instanceof PBSqHInstallPUBookMemory10)
				|| (pb instanceof PBSqHInstallPUBook17)) {
			return new PBSqHRemoveAirFlowBlockingPlate10();
		}			

		if (pb instanceof PBSqHRemoveAirFlowBlockingPlate10) {
			return new PBSqHRemoveMemoryTools10();
		}			

		if (pb instanceof PBSqHRemoveMemoryTools10) {
			// This flow uses the three-DCA filler and install panels, then the shared DCA cable
			// attachment screen.
			return new PBSqHRemovePUBook3DCAFiller();
		}			

		if (pb instanceof PBSqHRemovePUBook3DCAFiller) {
			return new PBSqHInstallPUBook3DCAs();
		}			

		if (pb instanceof PBSqHInstallPUBook3DCAs) {
			return new PBSqHAttachDCACables10();
		}			

		return null;
	}

	/**
	 * During an MES add, vetoes changes that report one of the listed SRCs.
	 * @param evt contains the current value of the field
	 * @exception PropertyVetoException Vetos the change that has occurred
	 */
	public synchronized void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		// Vetoing is active only during MES adds. For repairs the change is always accepted.
		if (this.mesAddOperation) {
			String className = SqHPuBook.class.getName();
		
			// The list is rebuilt on every event. The five entries are passed unchanged to
			// VetoUtilities.
			ArrayList<String> srcList = new ArrayList<String>();
			srcList.add("100090F2");
			srcList.add("100090F3");
			srcList.add("14002A28");
			srcList.add("14002B28");
			srcList.add("14002151");
			
			// The decision is made by VetoUtilities.vetoSrcList using the event, the instance's
			// userData, the listed codes and this class name. Any PropertyVetoException it throws
			// propagates to the caller.
			VetoUtilities.vetoSrcList(evt, this.userData, srcList, className);
		}
	}
	
	/**
	 * Creates the maintenance interface once and caches it in hardwareInterface.
	 * displayServiceEffect clears the cache in non-concurrent mode so the next call rebuilds it
	 * with the current concurrency.
	 */
	public ServiceableElementMaintenance getHardwareInterface(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, "XRVPOOFT", "-> SqHPuBook.getHardwareInterface");
		if (hardwareInterface == null) {
			ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
			try {
				ServiceableElementMaintenanceFactory sef = (ServiceableElementMaintenanceFactory)ms.getFactory("ServiceableElementMaintenanceFactory");
				// The concurrency flag is captured when the interface is created. A later
				// setConcurrent call has no effect until the cache is cleared.
				hardwareInterface = sef.create(this, userData, isConcurrent());
			} catch (Exception e) {
				PETrace.petrace(userData, "XRVPOOFT", "<-! SqHPuBook.getHardwareInterface exception caught: " + e);
				PETrace.petrace(userData, "XRVPOOFT", e);
				// A missing MANAGED_SYSTEM, a missing factory or a failed create all end here,
				// wrapped in ServiceableElementException, and the cache stays null.
				throw new ServiceableElementException(e);
			}
		}
		PETrace.petrace(userData, "XRVPOOFT", "<- SqHPuBook.getHardwareInterface returning " + hardwareInterface);
		return hardwareInterface;
	}



}
