/*
 * Marks a cable as concurrent when its service effect is requested; it never calls the parent's
 * displayServiceEffect, so setting the flag is all this does.
 */
package com.ibm.sfp.p.service.cable;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

import java.util.Map;

public abstract class PIConcurrentCable extends PICable
{
	static final long serialVersionUID = -8976134259187235168L;

	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		Trace.trace( "XRVPOOFT", "<> PINonConcurrentCable.displayServiceEffect" );
		setConcurrent(true);
		
	}



}
