package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * Decoded MWU status; any of the three parts may be null when the payload was short.
 */
public interface MwuControlReturnData
	extends TraceAware, Serializable{

	MwuGeneralStatus getGeneralStatus();
	
	MwuApplicationStatus getApplicationStatus();
	
	MwuFaultStatus getFaultStatus();

	/** The log status answered to GET_LOG_STATUS; null for the other versions. */
	WcuLogStatus getWcuLogStatus();

}
