/*
 * Reuses the drawer's power-domain location swap and adds MES install handling. For an MES_INSTALL
 * rvType, deactivate saves the concurrent flag and forces it to true, and activate restores the
 * saved value before the inherited activation. MES installs also skip the inherited panel
 * sequence. The service-position panels are built with their default constructors rather than with
 * an alternative-text flag. Each rvType check requires rvType in userData, since startsWith on
 * null throws.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;

import java.util.Map;

public class P7IhCecMemoryDIMM extends P7IhCecDrawer implements DgxmlExchange,DgxmlInstall,DgxmlRemove {
	
	
	public P7IhCecMemoryDIMM() throws ServiceableElementException {
		super();
		// The drawer constructor has already cleared this bean.
		pressureTestPanelBean = null;
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM <ctor>");
	}
	
	private static final long serialVersionUID = 9020096834930060584L;
	
	/**
	 * This is false until deactivate runs. It holds the concurrent flag as left by the inherited
	 * deactivate.
	 */
	private boolean prevConcurrencyStatus = false;
	
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		String rvType = (String) userData.get("rvType");
		boolean bIsMESInstall = rvType.startsWith("MES_INSTALL");
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.elementLevelDeactivate");
		super.elementLevelDeactivate(userData);
		// The flag is captured after the inherited deactivate. For example, the constructor leaves
		// it false, so an MES install forces it to true until activate restores false.
		prevConcurrencyStatus = isConcurrent();
		if (bIsMESInstall && !prevConcurrencyStatus) {
			PETrace.petrace(userData, "XRVECSCT", "- P7IhCecMemoryDIMM - MES_INSTALL detected, force concurrent to true");
			setConcurrent(true);
		}
	}
	
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {
		String rvType = (String) userData.get("rvType");
		boolean bIsMESInstall = rvType.startsWith("MES_INSTALL");
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.elementLevelActivate");
		// For other action types the flag is left as it is.
		if (bIsMESInstall) {
			PETrace.petrace(userData, "XRVECSCT", "- P7IhCecMemoryDIMM - MES_INSTALL detected, force concurrent to " + prevConcurrencyStatus);
			setConcurrent(prevConcurrencyStatus);
		}
		super.elementLevelActivate(userData);
	}
	
	@Override
	protected boolean continuePanelSequence(Map userData) throws HException {
		String rvType = (String) userData.get("rvType");
		boolean bIsMESInstall = rvType.startsWith("MES_INSTALL");
		// skip the inherited panel sequence for MES Install
		if (bIsMESInstall) {
			PETrace.petrace(userData, "- P7IhCecMemoryDIMM.continuePanelSequence returns true");
			// Returning true without calling the inherited method skips that panel sequence for
			// MES installs.
			return true;
		}
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.continuePanelSequence calls super()");
		return super.continuePanelSequence(userData);
	}
	
	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.getNextSetServicePositionBean");
		// On the first call the install procedure panel is returned; later calls end the sequence.
		if (pb == null) {
			PETrace.petrace(userData," - P7IhCecMemoryDIMM PBMesUseWciiInstallProcedure()");
			return new PBMesUseWciiInstallProcedure();
		}

		return null;
	}
	
	@Override
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.getNextRemoveBean");
		return null;
	}
	
	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.getNextInstallBean");
		return null;
	}
	
	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		PETrace.petrace(userData, "- P7IhCecMemoryDIMM.getNextResetServicePositionBean");
		// On the first call the completion panel is returned; later calls end the sequence.
		if (pb == null) {
			PETrace.petrace(userData," - P7IhCecMemoryDIMM PBMesUseWciiInstallProcedureComplete()");
			return new PBMesUseWciiInstallProcedureComplete();
		}
		
		return null;
	}
}
