/*
 * Three adapters report facts about the FRU bound to a GenericApplicationAdapter as plain strings.
 * Each task() fetches the FRU through getFru(), casts it to the FRU class it expects, rejects a
 * null FRU with a PsxmlException, and derives its answer from that FRU; the token argument is
 * never read. The answers are a "true"/"false" power-down flag, a redundancy status folded to
 * three values, and the service action type stored in the FRU's user data.
 */
package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultIOUnitPowerFru;

import java.util.Map;

public class BulkPowerApplicationAdapter {
	public static class RemovalRequiresEnclosurePowerDownAdapter extends GenericApplicationAdapter {
		public RemovalRequiresEnclosurePowerDownAdapter() {}
		public String task( String someTokenIfNeeded)  throws PsxmlException {
			Trace.trace("GENAPADT","->removalRequiresEnclosurePowerDownAdapter.task()");
			// The cast runs before the null check, so a FRU of another class raises
			// ClassCastException, while a missing FRU reaches the PsxmlException below.
			DefaultIOUnitPowerFru thisFruClass = (DefaultIOUnitPowerFru) super.getFru();
			if (thisFruClass == null) {
				Trace.trace("GENAPADT","task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
		    String tbd ;
		    if ( thisFruClass.removalRequiresEnclosurePowerDown()) {
		    	tbd = "true";
		    } else {
		    	tbd = "false";
		    }
		    Trace.trace("GENAPADT","<-removalRequiresEnclosurePowerDownAdapter.task() returns: " + tbd);
		    return tbd;
		}
	}
	public static class GetRedundancyStatusAdapter extends GenericApplicationAdapter {
		public GetRedundancyStatusAdapter() {}
		public String task( String someTokenIfNeeded)  throws PsxmlException {
			Trace.trace("GENAPADT","->getRedundancyStatusAdapter.task()");
			PIDefaultBpaFru thisFruClass = (PIDefaultBpaFru) super.getFru();
			if (thisFruClass == null) {
				Trace.trace("GENAPADT","task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
		    String tbd = thisFruClass.getRedundancyStatus();
		    Trace.trace("GENAPADT","getRedundancyStatus returns: "+tbd);
		    // Only REDUNDANT and REDUNDANT_POWER_OFF pass through unchanged; every other status is
		    // reported as OTHER, so callers see exactly three values.
		    if (!(tbd.equals("REDUNDANT")) && !(tbd.equals("REDUNDANT_POWER_OFF"))) {
		    	tbd = "OTHER";
		    }
		    return tbd;
		}
	}
    public static class GetserviceActionTypeStatusAdapter extends GenericApplicationAdapter {
	    public GetserviceActionTypeStatusAdapter() {
        }
        /**
         * returns serviceActionType as a String object. 
         * @param String someTokenIfNeeded dummyArg 
         * @return String serviceActionType 
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
        	Trace.trace("GENAPADT", "->GetserviceActionTypeStatusAdapter.task()");
        	PIDefaultBpaFru thisFruClass = (PIDefaultBpaFru) super.getFru();
        	if (thisFruClass == null) {
        		Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
        		throw new PsxmlException("task(): thisFruClass ITSELF was null!");
        	}
        	Map userData = thisFruClass.getUserData();
        	// The rvType entry is returned as stored; when the map lacks it, task() returns null.
        	String serviceActionType = (String) userData.get("rvType");
        	Trace.trace("GENAPADT", "serviceActionType equals: " + serviceActionType); 
        	return (serviceActionType);
        } /* task() */
    } /* public final static class GetserviceActionTypeStatusAdapter */
    
}
