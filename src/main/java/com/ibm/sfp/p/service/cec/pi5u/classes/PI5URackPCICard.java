/*
 * Handles a PCI card as an AutoPowerFru. The constructor turns on SR-IOV support. Activate and
 * deactivate run the inherited logic while the SUPRESS_PANELS flag is set in the shared userData
 * map. After the inherited verify checks, verify shows a single install panel for replace, MES
 * install and repair actions.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.pci.panel.PBSquadronsInstallPCIAdapterWithPowerOn;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;

public class PI5URackPCICard extends AutoPowerFru implements DgxmlInstall, DgxmlRemove, DgxmlExchange
{
	private static final long serialVersionUID = 774583651077482694L;

	/**
	 *  set SR-IOV as supported
	 *
	 */
	public PI5URackPCICard()
	{
		this.setSRIOVSupported(true);
	}

	public void elementLevelDeactivate(Map userData) throws DeactivateException
	{
		// The flag is true only while the superclass call runs; afterwards the key stays in the
		// map with the value false rather than being removed.
		userData.put("SUPRESS_PANELS", Boolean.valueOf(true));
		super.elementLevelDeactivate(userData);
		userData.put("SUPRESS_PANELS", Boolean.valueOf(false));
	}

	public void elementLevelActivate(Map userData) throws ActivateException
	{
		// Same bracketing as in deactivate: panels are suppressed only for the duration of the
		// inherited activate.
		userData.put("SUPRESS_PANELS", Boolean.valueOf(true));
		super.elementLevelActivate(userData);
		userData.put("SUPRESS_PANELS", Boolean.valueOf(false));
	}
	
	/**
	 * Verify function for PCI.
	 * Calls super then displays the install PCI adapter panel.
	 * Triggers in REPLACE_FRU, MES_INSTALL_FRU and REPAIR_PROBLEM.
	 * @param userData Map that carries important information.
	 */
	public void applicationLevelVerify(Map userData) throws VerifyException
	{
		// The inherited checks run first, so a VerifyException from them stops verify before any
		// panel is shown.
		super.applicationLevelVerify(userData);
		// userData must hold an rvType String, because the comparisons below call equals on it
		// directly.
		String taskType = (String)userData.get("rvType");
		if  ( (taskType.equals(  ServiceActionType.REPLACE_FRU.toString()     ))
		|| (taskType.equals(  ServiceActionType.MES_INSTALL_FRU.toString()  ))
		|| (taskType.equals(  ServiceActionType.REPAIR_PROBLEM.toString() ))  )
		{
			try{
			// Any Throwable thrown while showing the panel is caught and dropped, so the panel
			// step never causes verify to fail.
			DefaultFru.displayPanelSequence( this, new PanelSequenceController()
			{
				public CommonDataBean getNextPanel(CommonDataBean pb){
				// The controller is first called with null and returns the install panel; every
				// later call returns null, which ends the sequence after that one panel.
				if (pb == null){
					return (new PBSquadronsInstallPCIAdapterWithPowerOn()); 
				}
				else {
					return null;
				}
			}
		    }, userData);
			}catch(Throwable toss){} // panel errors are ignored
		}
	}
}
