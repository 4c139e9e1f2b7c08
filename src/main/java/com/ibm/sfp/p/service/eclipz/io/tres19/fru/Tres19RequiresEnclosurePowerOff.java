/*
 * Declares a FRU type that adds nothing to RVBaseFru besides implementing DgxmlExchange.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

public class Tres19RequiresEnclosurePowerOff extends RVBaseFru implements DgxmlExchange {
	static final long serialVersionUID = -1;
}
