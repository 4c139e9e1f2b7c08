/*
 * Marks a cable non-concurrent before the parent computes its service effect, and turns any
 * exception the parent throws, checked or unchecked, into ServiceableElementException.
 */
package com.ibm.sfp.p.service.cable;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

import java.util.Map;

public abstract class PINonConcurrentCable extends PICable
{
	static final long serialVersionUID = 1222079317612122127L;


	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		Trace.trace( "XRVPOOFT", "<> PINonConcurrentCable.displayServiceEffect" );
		setConcurrent(false);
		try {
			super.displayServiceEffect(userInfo);
		} catch (Exception e) {
			throw new ServiceableElementException(e);
		}
	}

}
