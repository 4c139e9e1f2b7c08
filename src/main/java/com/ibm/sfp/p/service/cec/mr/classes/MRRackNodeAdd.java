/*
 * Adds a rack node as a service action built on the parent node-add FRU. The parent's service
 * effect is shown first, and the ML context is fetched only when the action is not delayed. The
 * parent's activate and deactivate run with the SUPRESS_PANELS entry of userData set to TRUE, then
 * reset to FALSE. The parent's activate runs once per instance, and later calls only leave trace
 * lines. The set-service-position and reset-service-position panel sequences each show one panel,
 * and the remove and install sequences show none.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.EClipzMLNodeAdd;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;

import java.util.Map;

public class MRRackNodeAdd extends EClipzMLNodeAdd {

	//  Add a field to keep track if the activate has already been performed when reset was initiated
	boolean alreadyActivated = false;

	/**
	 * Mask passed to PETrace for the entry and exit traces of displayServiceEffect and
	 * getNextResetServicePositionBean.
	 */
	private static final String TRACE_MASKT = "XRVMRFST"; 
	private static final String TRACE_MASKF = "XRVMRFSF"; 
	/**
	 * @throws ServiceableElementException
	 */
	public MRRackNodeAdd() throws ServiceableElementException {
		super ();
	}

	/**
	*  Displays the parent's service effect and, unless delayed, gets the ML context.
	*/
	public void displayServiceEffect(Map userData ) throws ServiceableElementException {
		PETrace.traceMethod (userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "displayServiceEffect", new String[]{"userData"}, new Object[]{userData}, TraceReturnVoid.INSTANCE);

		super.displayServiceEffect (userData);

		// When the action is delayed, only the parent's service effect is shown and no ML context
		// is fetched.
		if (isDelayed () == false) {
			AutoPowerFru.getMLContext (userData, this);
		}
		PETrace.traceMethod (userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "MRFlexibleServiceProcessorFru", "displayServiceEffect", TraceReturnVoid.INSTANCE);
	}

	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		PETrace.petrace (userData, "-> MRRackNodeAdd - elementLevelDeactivate");
		//  Panels are suppressed while the parent deactivates
    	userData.put("SUPRESS_PANELS", Boolean.TRUE);
		super.elementLevelDeactivate (userData);
    	userData.put("SUPRESS_PANELS", Boolean.FALSE);
	}

	public void elementLevelActivate(Map userData) throws ActivateException {
		
		// The flag is set only after the parent returns normally, so if the parent throws, the
		// exception is rethrown and a later call tries the activate again.
		if (alreadyActivated == false) {
			// If resetServicePosition has not been invoked then perform activate
			try{
		    	userData.put("SUPRESS_PANELS", Boolean.TRUE);
			   super.elementLevelActivate (userData);
		    	userData.put("SUPRESS_PANELS", Boolean.FALSE);
			} catch (ActivateException ae){
				PETrace.petrace (userData, "!!! MRRackNodeAdd.elementLevelActivate exception caught: " + ae);
				throw ae;
			}
			//  Activate was performed, so set to true so that we don't activate again
			alreadyActivated = true;
		} else {
			//  Don't activate, but leave trace that we weren't called
			PETrace.petrace (userData, "-> MRRackNodeAdd - elementLevelActivate");
			PETrace.petrace (userData, "NOOP because already performed in resetServicePosition");
			PETrace.petrace (userData, "<- MRRackNodeAdd - elementLevelActivate");
		}	
	}

	public CommonDataBean getNextSetServicePositionBean (CommonDataBean pb) {
		// This uses the inherited userData, because this method takes no map.
		PETrace.petrace (userData, "-> MRRackNodeAdd.getNextSetServicePositionBean");

		CommonDataBean ret = null;

		// A null pb returns the install-procedure panel and any other pb returns null, so the
		// sequence is null, then that panel, then end.
		if (pb == null) {
			ret = new PBMesUseWciiInstallProcedure ();
		}

		return ret;
	}

	/**
	 * Returning null even for a null pb gives remove and install an empty panel sequence.
	 */
	public CommonDataBean getNextRemoveBean (CommonDataBean pb) {
		return null;
	}

	public CommonDataBean getNextInstallBean (CommonDataBean pb) {
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean (CommonDataBean pb) {
		PETrace.petrace (getUserData (), TRACE_MASKT, "-> MRRackNodeAdd.getNextResetServicePositionBean");

		CommonDataBean ret = null;

		// This follows the same one-panel pattern as getNextSetServicePositionBean, but with the
		// completion panel.
		if (pb == null) {
			ret = new PBMesUseWciiInstallProcedureComplete ();
		}

		return ret;
	}

}
