package com.ibm.sfp.p.service.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.PBUnsupportedFru;

import java.util.Map;

public class UnsupportedFru extends DefaultFru {
	
	/**
	 * Changing this value breaks deserialization of instances written with the current one.
	 */
	private static final long serialVersionUID = 5403670986678340163L;

	/**
	 * Displays the panel that describes the effect of the service action.
	 * 
	 * @param userData  Data from the scheduled service action.
	 * @exception  ServiceableElementException
	 */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException{
		try {
			//
			// Instantiate the data bean for this panel.
			//
			PBUnsupportedFru pb = new PBUnsupportedFru();
			displayPanel(pb, userData);
		} catch ( HException e ) {
			throw new ServiceableElementException(e);
		} finally {
			// Runs whether the panel display succeeded or threw, so the service action is delayed
			// in every case.
			delayServiceAction();
		}
	}
}
