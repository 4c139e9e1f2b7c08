/*
 * Concurrent I/O cable that extends DefaultFru directly rather than PIIOCable, so no concurrency
 * guards apply. displayServiceEffect sets the concurrent flag and still runs the parent's version,
 * and all other maintenance steps are inherited unchanged. It also publishes the cable's LOCATION
 * property to a panel bean.
 */
package com.ibm.sfp.p.service.cable;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.HashMap;
import java.util.Map;

public abstract class PIIoConcurrentCable extends DefaultFru
{
	static final long serialVersionUID = -8976134259187235168L;

	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		Trace.trace( "XRVFRUNT", "<> PIIoConcurrentCable.displayServiceEffect" );
		setConcurrent(true);
		super.displayServiceEffect(userInfo);

	}

	public void setCableLocation(CommonDataBean pb) {
		Trace.trace( "XRVFRUNT", "<> PICable.setCableLocation" );
		//-----------------------------------------------------------------------
		// Associated with the cable, there is a location as an atribute
		//-----------------------------------------------------------------------
		String sFruLoc = (String)getProperty("LOCATION");
		// The bean receives a fresh one-entry map keyed "location", with a null value when the
		// property is unset.
		HashMap hm = new HashMap();
		hm.put("location", sFruLoc);
		pb.setDataMap(hm);
		Trace.trace( "XRVFRUNT", "Fru.LOCATION = " + sFruLoc );
	}

}
