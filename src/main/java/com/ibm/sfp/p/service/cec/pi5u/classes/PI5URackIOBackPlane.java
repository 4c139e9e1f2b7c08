/*
 * Declares DgxmlExchange on top of PI5UDefaultNonConcurrentCecFru and adds only a
 * serialVersionUID, so all of its behaviour is inherited.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

public class PI5URackIOBackPlane extends PI5UDefaultNonConcurrentCecFru implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = -7622350869363938495L;
}
