/*
 * Base for I/O cables handled as replaceable units, gating each maintenance step on the inherited
 * isConcurrent_ flag. While the flag is true, displaying the service effect, element- and
 * system-level activate and deactivate, and setting or resetting the service lock all return
 * without calling DefaultFru. Subclasses choose concurrency in their own displayServiceEffect
 * before delegating here. setCableLocation separately copies the LOCATION property into a panel
 * bean so the panel can show where the cable sits.
 */
package com.ibm.sfp.p.service.cable;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.HashMap;
import java.util.Map;

public abstract class PIIOCable extends DefaultFru
{


	static final long serialVersionUID = -1276122678553941026L;

	public void setCableLocation(CommonDataBean pb) {
		Trace.trace( "XRVFRUNT", "<> PICable.setCableLocation" );
		//-----------------------------------------------------------------------
		// Associated with the cable, there is a location as an atribute
		//-----------------------------------------------------------------------
		String sFruLoc = (String)getProperty("LOCATION");
		// The map holds one entry keyed "location", whose value is null when the property is
		// absent.
		HashMap hm = new HashMap();
		hm.put("location", sFruLoc);
		pb.setDataMap(hm);
		Trace.trace( "XRVFRUNT", "Fru.LOCATION = " + sFruLoc );
	}



	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		Trace.trace( "XRVFRUNT", "<> PICable.displayServiceEffect" );
		// The same guard appears in each override below: a concurrent cable skips the parent's
		// handling entirely, and only the trace line records the call.
		if (!isConcurrent_) {
			super.displayServiceEffect(userInfo);
		}
	}

	public void elementLevelDeactivate(Map userInfo) throws DeactivateException {
		Trace.trace( "XRVFRUNT", "<> PICable.elementLevelDeactivate" );
		if (!isConcurrent_) {
			super.elementLevelDeactivate(userInfo);
		}
	}

	public void elementLevelActivate(Map userInfo) throws ActivateException {
		Trace.trace( "XRVFRUNT", "<> PICable.elementLevelActivate" );
		if (!isConcurrent_) {
			super.elementLevelActivate(userInfo);
		}
	}

	public void systemLevelDeactivate(Map userInfo) throws DeactivateException {
		Trace.trace( "XRVFRUNT", "<> PICable.systemLevelDeactivate" );
		if (!isConcurrent_) {
			super.systemLevelDeactivate(userInfo);
		}

	}

	/**
	 * When the flag is true no service lock is taken or released here, so set and reset stay
	 * paired as long as the flag does not change between the two calls.
	 */
	public void setServiceLock(Map userInfo) throws AlreadyLockedException, LockingException {
		Trace.trace( "XRVFRUNT", "<> PICable.setServiceLock" );
		if (!isConcurrent_) {
			super.setServiceLock(userInfo);
		}

	}

	public void resetServiceLock(Map userInfo) throws LockingException {
		Trace.trace( "XRVFRUNT", "<> PICable.resetServiceLock" );
		if (!isConcurrent_) {
			super.resetServiceLock(userInfo);
		}

	}

	public void systemLevelActivate(Map userInfo) throws ActivateException {
		Trace.trace( "XRVFRUNT", "<> PICable.systemLevelActivate" );
		if (!isConcurrent_) {
			super.systemLevelActivate(userInfo);
		}

	}

}
