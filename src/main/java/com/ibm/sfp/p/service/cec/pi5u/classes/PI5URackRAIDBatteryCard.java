/*
 * Takes its behaviour unchanged from PI5UDefaultNonConcurrentCecFru and declares the
 * DgxmlExchange, DgxmlInstall and DgxmlRemove interfaces, unlike PI5URackRAIDBattery, which builds
 * on DefaultCecFru.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

public class PI5URackRAIDBatteryCard extends PI5UDefaultNonConcurrentCecFru implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 7282150269633845775L;
}
