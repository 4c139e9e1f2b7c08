package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;

import java.util.Map;

/**
 * Base of the parts of the 5U rack drawers that are exchanged only with the system powered off.
 * It is marked non-concurrent, so the maintenance factory gives it the non-concurrent strategy,
 * and its service effect is always non-concurrent whatever the system would allow.
 */
public class PI5UDefaultNonConcurrentCecFru extends DefaultCecFru implements PINonConcurrentFru
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 5296181049437765081L;

	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{
		// The part location is traced on every call, so the log shows which part was forced
		// non-concurrent.
		PETrace.petrace(userData, "XRVPOOFT", "PI5UDefaultNonConcurrentCecFru.displayServiceEffect: non-concurrent part " + getProperty("LOCATION"));
		// The superclass displayServiceEffect is not called, so no concurrency check runs;
		// concurrency is always false afterwards.
		setConcurrent(false);
	}
}
