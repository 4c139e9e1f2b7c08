package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * Result of an "MWU CONTROL" command: return code, optional return data and a success test.
 */
public interface MwuControlReturn
	extends TraceAware, Serializable
{
	BpcCommandReturnCode getReturnCode();
	
	MwuControlReturnData getReturnData();
	
	boolean commandCompletedSuccessfully();

	/** The pump speed (rpm) answered to READ_PUMP_SPEED; 0 for the other versions. */
	short getReturnedPumpSpeed();
}
