/*
 * Takes all behaviour from PI5URackProcessorCard and declares DgxmlExchange, adding only a
 * serialVersionUID.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

public class PI5URackMemoryVRM extends PI5URackProcessorCard implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 1081289496890932181L;
}
