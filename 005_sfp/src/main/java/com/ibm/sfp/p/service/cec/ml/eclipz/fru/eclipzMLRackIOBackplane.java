/*
 * Guides the user through the service panels for this backplane and tracks whether its VPD card
 * was moved to the other drawer. For a non-concurrent service, systemLevelActivate shows the
 * ASMI-access and enclosure-type panels, then waits for the FSP to reconnect before calling the
 * parent. The nested adapters' task methods return status strings. During concurrent work on
 * drawer A, the move adapters show the move sequence and set vpdCardMoved. elementLevelActivate
 * later reads that flag, shows the move-back sequence and clears it, so a move adapter must run
 * before elementLevelActivate for the card to be moved back.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.panel.PBSetSystemEnclosureType;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class eclipzMLRackIOBackplane extends EClipzMLNode implements
		DgxmlExchange, DgxmlInstall, DgxmlRemove {

	/**
	 * TRACE_MASKT masks entry and exit traces. TRACE_MASKF is used only for the machine type and
	 * model traces in elementLevelActivate.
	 */
	private static final String TRACE_MASKT = "XRVMSPAT";

	private static final String TRACE_MASKF = "XRVNODEF";

	static final long serialVersionUID = -7387705437931708998L;
	
	/**
	 * When false, systemLevelActivate skips both panels and the FSP wait and goes straight to the
	 * parent activation.
	 */
	private boolean displaySetEnclosure = true;

	public void setDisplaySetEnclosure(boolean displaySetEnclosure) {
		this.displaySetEnclosure = displaySetEnclosure;
	}

	public void setFruTextKey(String fruTextKey) {
		this.fruTextKey = fruTextKey;
	}
	
	/**
	 * Set by the move adapters once the card is moved and the move was not delayed. It is read by
	 * isVPDCardMovedAdapter and cleared by elementLevelActivate.
	 */
	protected boolean vpdCardMoved = false;

	/**
	 * Passed to PBSetSystemEnclosureType, so setFruTextKey must be called before
	 * systemLevelActivate to change the panel text.
	 */
	private String fruTextKey  = "SetSystemEnclosureTypeIOBackplane.text";
	
	public eclipzMLRackIOBackplane() throws ServiceableElementException {
		
	}
	
	/**
	 * Display panels to define Enclosure type
	 * 
	 * @param userData Map
	 * @throws ActivateException
	 */
	public void systemLevelActivate(Map userData) throws ActivateException {
		Trace.trace(TRACE_MASKT, "-> eclipzMLRackIOBackplane.systemLevelActivate" );
		if (!this.isConcurrent() && this.displaySetEnclosure) {
			// Check for FSP running
			boolean connected;
			String strTitle;
			String strText;
			
			// Shows both panels in order with Previous disabled. Any failure here aborts
			// activation as an ActivateException.
			try {
				CommonDataBean pb = new PBeclipzAccessASMIUsingHMC();
				pb.disablePreviousButton();
				displayPanel(pb, userData);
				pb = new PBSetSystemEnclosureType(this.fruTextKey);
				pb.disablePreviousButton();
				displayPanel(pb, userData);
				connected = false;
				strTitle = "Wait For Connection";
				strText = "Please wait for the FSP to connect to the HMC...";
			} catch (Exception e) {
				throw new ActivateException(e);
			}

			try {
				// Shows a busy dialog while fspConnected runs. A false result fails activation
				// below instead of reaching super.
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
				// show dialog
				showBusyDialog(strTitle,strText,userData);
				connected = commonUtilities.fspConnected();
				destroyBusyDialog(userData);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT,"<-! eclipzMLRackIOBackplane.elementLevelActivate exception caught: " + e);
				throw new ActivateException(e);
			}
			if (! connected) {
				throw new ActivateException("eclipzMLRackIOBackplane could not reconnect to the FSP");
			}
		}
		super.systemLevelActivate(userData);
		Trace.trace(TRACE_MASKT, "<- eclipzMLRackIOBackplane.systemLevelActivate" );
	}
	
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {	
		// if the VPD card was moved during the exchange, show the sequence to move it back
		String machineType = (String)userData.get("MANAGED_SYSTEM_TYPE");
		String machineModel = (String)userData.get("MANAGED_SYSTEM_MODEL");
		try {
			super.elementLevelActivate(userData);
		} finally {
			if (vpdCardMoved) {
				// Cleared before the panels are shown, so a later activation never repeats the
				// move-back, even if the display fails.
				vpdCardMoved = false;
				// Argument 1 goes with the traced "b to a" move, while the adapters pass 0 for "a
				// to b". Display errors are traced and swallowed, so they never replace the
				// parent's outcome.
				try {
					// 9117-MMB and 9179-MHB use the second move sequence
					if ((machineType.equals("9117") && machineModel.equals("MMB")) || (machineType.equals("9179") && machineModel.equals("MHB"))) {
						PETrace.petrace(userData, TRACE_MASKF, " machineType = " + machineType);
						PETrace.petrace(userData, TRACE_MASKF, " machineModel = " + machineModel);
						DefaultFru.displayPanelSequence(this, getMoveVPDCardSequence2((short) 1, this, userData), getUserData());
					} else {
						PETrace.petrace(userData, TRACE_MASKF, " machineType = " + machineType);
						PETrace.petrace(userData, TRACE_MASKF, " machineModel = " + machineModel);
						DefaultFru.displayPanelSequence(this, getMoveVPDCardSequence((short) 1, this, userData), getUserData());
					}
				} catch (Exception e) {
					PETrace.petrace(getUserData(), "Exception caught displaying anchor card move sequence (b to a)... " + e);
					PETrace.petrace( getUserData(), e);
				}
			}
		}
	}
	
	public static class moveVPDCardSequenceAdapter extends com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter {
		/**
		 * Returns HELD unless the service is concurrent and drawer A is being worked on. In that
		 * case it shows the move sequence, then returns DELAYED if the FRU is delayed, or else
		 * MOVED after setting vpdCardMoved. Display errors are only traced, so the result depends
		 * on isDelayed alone.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter.task()");
			eclipzMLRackIOBackplane thisFruClass = (eclipzMLRackIOBackplane)super.getFru();
			String tbd = "HELD";
			if (thisFruClass == null) {
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			Map userData = thisFruClass.getUserData();
			if (thisFruClass.isConcurrent() && (thisFruClass.doingDrawerA())) {
				try {
					DefaultFru.displayPanelSequence(thisFruClass, new MoveVPDCardSequence((short) 0, thisFruClass, userData), userData);
				} catch (Exception e) {
					PETrace.petrace(thisFruClass.getUserData(), "Exception caught displaying anchor card move sequence (a to b)... " + e);
					PETrace.petrace(thisFruClass.getUserData(), e);
				}
				if (thisFruClass.isDelayed()) {
					tbd = "DELAYED";
				} else {
					tbd = "MOVED";
					thisFruClass.vpdCardMoved = true;
				}
			}
			Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter.task() returns: " + tbd);
			return tbd;
		}
	}
	
	public static class moveVPDCardSequenceAdapter2 extends com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter {
		/**
		 * Same flow as moveVPDCardSequenceAdapter but uses MoveVPDCardSequence2, the variant
		 * elementLevelActivate pairs with 9117-MMB and 9179-MHB.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter2.task()");
			eclipzMLRackIOBackplane thisFruClass = (eclipzMLRackIOBackplane)super.getFru();
			String tbd = "HELD";
			if (thisFruClass == null) {
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			Map userData = thisFruClass.getUserData();
			if (thisFruClass.isConcurrent() && (thisFruClass.doingDrawerA())) {
				try {
					DefaultFru.displayPanelSequence(thisFruClass, new MoveVPDCardSequence2((short) 0, thisFruClass, userData), userData);
				} catch (Exception e) {
					PETrace.petrace(thisFruClass.getUserData(), "Exception caught displaying anchor card move sequence (a to b)... " + e);
					PETrace.petrace(thisFruClass.getUserData(), e);
				}
				if (thisFruClass.isDelayed()) {
					tbd = "DELAYED";
				} else {
					tbd = "MOVED";
					thisFruClass.vpdCardMoved = true;
				}
			}
			Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter2.task() returns: " + tbd);
			return tbd;
		}
	}
	
	public static class isVPDCardMovedAdapter extends com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter {
		/**
		 * Reports vpdCardMoved as the string true or false. A null FRU raises PsxmlException.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT", "->isVPDCardMovedAdapter.task()");
			eclipzMLRackIOBackplane thisFruClass = (eclipzMLRackIOBackplane)super.getFru();
			String tbd = "false";
			if (thisFruClass == null) {
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			if (thisFruClass.vpdCardMoved) {
				tbd = "true";
			} else {
				tbd = "false";
			}
			Trace.trace("GENAPADT", "<-isVPDCardMovedAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

}
