package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;

import java.util.Map;

public class PI5URackRAIDBattery extends DefaultCecFru implements DgxmlInstall, DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = -8371527612772135723L;

	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{
		try
		{
			// The service effect for this FRU's power domain is queried from the hardware
			// interface.
			String concurrency = super.getHardwareInterface(userData).getServiceEffect(getPowerDomain(userData));
			
			// A non-null effect only ever switches concurrency on, never off. Exceptions are
			// traced and swallowed, leaving the state unchanged.
			if (concurrency != null && isConcurrent() == false)
			{
				// any reported service effect makes the FRU concurrent
				setConcurrent(true);
			}
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, "XRVPOOFT", "- PI5URackRAIDBattery.displayServiceEffect() exception:");
			PETrace.petrace(userData, "XRVPOOFT", e);
		}
	}
	
	/**
	 * Suppresses panels while the superclass deactivates the element.
	 * @param userData Map that carries important information
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException
	{
		// The flag is reset only when super returns normally.
		userData.put("SUPRESS_PANELS", Boolean.valueOf(true));
		super.elementLevelDeactivate(userData);
		userData.put("SUPRESS_PANELS", Boolean.valueOf(false));
	}

	/**
	 * Suppresses panels while the superclass activates the element.
	 * @param userData Map that carries important information
	 */
	public void elementLevelActivate(Map userData) throws ActivateException
	{
		// The flag is reset only when super returns normally.
		userData.put("SUPRESS_PANELS", Boolean.valueOf(true));
		super.elementLevelActivate(userData);
		userData.put("SUPRESS_PANELS", Boolean.valueOf(false));
	}
}
