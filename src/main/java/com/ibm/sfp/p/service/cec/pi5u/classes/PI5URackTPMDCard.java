/*
 * Adds only DgxmlExchange and a serialVersionUID to PI5URackProcessorCard and inherits all of its
 * behaviour.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

public class PI5URackTPMDCard extends PI5URackProcessorCard implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 1420522893815970689L;
}
