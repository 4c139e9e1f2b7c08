/*
 * Forces cables between I/O expansion units to count as non-redundant before the parent computes
 * the service effect, and wraps any failure from it.
 */
package com.ibm.sfp.p.service.cable;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

import java.util.Map;

public abstract class PIIOExpansionUnitCable extends PICable
{
	static final long serialVersionUID = 6467644542972467290L;

	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		Trace.trace( "XRVPOOFT", "<> PIIOExpansionUnitCable.displayServiceEffect" );

		// XXX we need to calculate redundant or not here

		setRedundant(false);

		try {
			super.displayServiceEffect(userInfo);
		} catch (Exception e) {
			// A ServiceableElementException thrown by the parent is also caught and wrapped again.
			throw new ServiceableElementException(e);
		}
	}
}
