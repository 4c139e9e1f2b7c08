package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.cec.mr.classes.MRRackAirMovingDevice;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

/**
 * Fan (air moving device) of the 5U rack drawers: exchanged like the fans of the MR rack
 * drawers, with the same redundancy check before the exchange.
 */
public class PI5URackAirMovingDevice extends MRRackAirMovingDevice implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 2874512093375521094L;
}
