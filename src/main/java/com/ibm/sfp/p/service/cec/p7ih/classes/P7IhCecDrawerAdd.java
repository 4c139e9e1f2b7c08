/*
 * Handles adding a drawer as an enclosure element. Deactivation does nothing, and the remove and
 * install steps show no panels. Setting the service position shows an install procedure panel, and
 * resetting it shows a completion panel. A null previous bean marks the first call, and any later
 * call returns null to end the sequence. Both panels receive displayAlternativeText, which is
 * always true.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.SqIHCecEnclosure;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;

import java.util.Map;

public class P7IhCecDrawerAdd extends SqIHCecEnclosure {
	
	private static final long serialVersionUID = 270803221707462512L;
	/**
	 * This is never changed, so both panels are always built with true.
	 */
	private boolean displayAlternativeText = true;
	
	public P7IhCecDrawerAdd() throws ServiceableElementException {
		super();
		PETrace.petrace(userData, " - P7IhCecDrawerAdd <ctor>");
	}
			
	/**
	 * This override never calls the inherited deactivate, so nothing is powered down.
	 */
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {			
		PETrace.petrace(userData, "-> P7IhCecDrawerAdd.elementLevelDeactivate NO-OP");
	}
	
	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		PETrace.petrace(userData, "-> P7IhCecDrawerAdd.getNextSetServicePositionBean");
		// A null pb is the first request in the sequence, so exactly one panel is returned before
		// null.
		if (pb == null) {
			PETrace.petrace(userData," - P7IhCecDrawerAdd PBMesUseWciiInstallProcedure()");
			return new PBMesUseWciiInstallProcedure(displayAlternativeText);
		}
		
		return null;
	}
	
	@Override
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		PETrace.petrace(userData, "-> P7IhCecDrawerAdd.getNextRemoveBean");
		return null;
	}
	
	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		PETrace.petrace(userData, "-> P7IhCecDrawerAdd.getNextInstallBean");
		return null;
	}
	
	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		// Traces through getUserData() rather than the userData field used by the other methods.
		PETrace.petrace(getUserData(), "-> P7IhCecDrawerAdd.getNextResetServicePositionBean");
		if (pb == null) {
			PETrace.petrace(getUserData()," - P7IhCecDrawerAdd PBMesUseWciiInstallProcedureComplete()");
			return new PBMesUseWciiInstallProcedureComplete(displayAlternativeText);
		}
		
		return null;
	}
}
