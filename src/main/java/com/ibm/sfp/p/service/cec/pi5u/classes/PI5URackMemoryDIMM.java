/*
 * Inherits all behaviour through PI5URackMemoryRiserCard, and from there PI5URackProcessorCard and
 * PI5UDefaultNonConcurrentCecFru, adding only the DgxmlExchange, DgxmlInstall and DgxmlRemove
 * interfaces.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

public class PI5URackMemoryDIMM extends PI5URackMemoryRiserCard implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = -3166122315252150457L;
}
