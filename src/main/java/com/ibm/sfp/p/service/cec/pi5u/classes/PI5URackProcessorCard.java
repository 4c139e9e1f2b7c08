/*
 * Adds DgxmlExchange to PI5UDefaultNonConcurrentCecFru with no code of its own;
 * PI5URackMemoryRiserCard, PI5URackMemoryVRM and PI5URackTPMDCard extend it.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

public class PI5URackProcessorCard extends PI5UDefaultNonConcurrentCecFru implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = -7953844676323711893L;
}
