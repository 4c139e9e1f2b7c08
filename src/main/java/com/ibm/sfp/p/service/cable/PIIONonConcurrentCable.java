/*
 * Marks an I/O cable non-concurrent, then runs PIIOCable.displayServiceEffect, which calls through
 * to DefaultFru only when isConcurrent_ is false; any failure is rewrapped as
 * ServiceableElementException.
 */
package com.ibm.sfp.p.service.cable;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

import java.util.Map;

public abstract class PIIONonConcurrentCable extends PIIOCable
{

	static final long serialVersionUID = 1222079317612267827L;


	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		Trace.trace( "XRVFRUNT", "<> PIIONonConcurrentCable.displayServiceEffect" );
		setConcurrent(false);
		try {
			super.displayServiceEffect(userInfo);
		} catch (Exception e) {
			throw new ServiceableElementException(e);
		}
	}

}
