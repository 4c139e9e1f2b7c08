/*
 * Gives this package static access to customer, remote service and call-home settings from the
 * console framework, with a constant flag that, when true, makes the customer and service lookups
 * return null instead of querying their managers.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.remsrv.RemoteServiceData;
import com.ibm.hwmca.base.remsrv.RemoteServiceManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;

/**
 * wrapper around framework classes
 *
 */
public class CommonProblemWrapper {

	private static final boolean psmRelease = false;

	/**
	 * get the customer info
	 * @return CustomerInfoData 
	 */
	static CustomerInfoData getCustomerInfo() {
		CustomerInfoData custInfo = null;
		if (!psmRelease) {
			custInfo =  CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
		}
		return custInfo;
	}

	/**
	 * @return the remote service data
	 */
	static RemoteServiceData getServiceInfo() {
		RemoteServiceData rsd = null;
		if (!psmRelease) {
			RemoteServiceManager mgr = RemoteServiceManager.getRemoteServiceManager();
			rsd = mgr.getRemoteServiceData();
		}
		return rsd;
	}

	/**
	 * Returns true unconditionally, with no framework lookup.
	 */
	static boolean getRSFInfo() {
		return true;
	}
		
	/**
	 * @return true if call home is enabled and the call home server is available
	 */
	static boolean getRSFEnabled() {
		RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
		boolean RSFEnabled = false;
		boolean isServerAvail = false;
		boolean isCallHomeEnabled = false;
		
		// With no console RSF the result stays false; otherwise call home must be enabled and its
		// server available, so call home enabled with the server down still gives false.
		if (rsf != null) {
			isCallHomeEnabled = rsf.isCallHomeEnabled();
			isServerAvail = rsf.isCallHomeServerAvailable();
			RSFEnabled = isCallHomeEnabled && isServerAvail;
		}

		return RSFEnabled;
	}

	static boolean shouldFireChangedOnSecondary() {
		return false;
	}

}
