/*
 * Extends PI5URackProcessorCard with the DgxmlInstall and DgxmlRemove interfaces and no code of
 * its own; PI5URackMemoryDIMM in turn builds on this class.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

public class PI5URackMemoryRiserCard extends PI5URackProcessorCard implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 5504159474708476337L;
}
