/*
 * Activates and deactivates the power domain of a non-concurrent CEC FRU through its hardware
 * interface, with both looked up from the userData map. Any exception is traced and rethrown as
 * the checked ActivateException or DeactivateException, keeping the original as the cause.
 * Activation on a non-concurrent eClipz system first calls fspConnected while a busy dialog is
 * shown. It aborts before touching the hardware if that call fails or returns false.
 */
package com.ibm.sfp.p.service.cec.hv4.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * Non tenured Caching copy of interface to Non concurrent CEC FRU
 */
public  abstract class HV4NonConcurrentCecFruCache extends DefaultNonConcurrentCecFru {
    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    static final long serialVersionUID = 1546517348589583744L;
	/**
	 * Trace mask shared by every trace call in both methods.
	 */
	protected static final String TRACE_MASKT = "XRVFRUNT";
    

    /**
     * Deactivation has no FSP connection check; the exit trace is written only when the hardware
     * call returns normally.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        Trace.trace(TRACE_MASKT, "-> HV4NonConcurrentCecFruCache.elementLevelDeactivate");
        try { 
            getHardwareInterface(userData).elementLevelDeactivate(getPowerDomain(userData));
        } 
        catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<-! HV4NonConcurrentCecFruCache.elementLevelDeactivate exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            // The original exception is kept as the cause, so callers can still inspect the
            // hardware failure.
            throw new DeactivateException(e);
        }
        Trace.trace(TRACE_MASKT, "<- HV4NonConcurrentCecFruCache.elementLevelDeactivate");
    }
    
    
    public void elementLevelActivate(Map userData) throws ActivateException {
        Trace.trace(TRACE_MASKT, "-> HV4NonConcurrentCecFruCache.elementLevelActivate");
        // Stays false unless fspConnected returns true; it is only read inside the eClipz gate.
        boolean connected = false;
		String strTitle = "Wait For Connection";
		String strText = "Please wait for the FSP to connect to the HMC...";
		
		// If non-concurrent and 'eClipz' is being used
		if (!isConcurrent() && iseClipz(userData) ) {
			//need to wait for FSP to connect to HMC before activating the element
			try{
				// The interface is fetched before the dialog opens, so a failed lookup never
				// leaves a dialog showing.
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
				showBusyDialog(strTitle, strText, userData);
				try {
					connected = commonUtilities.fspConnected();
				} finally {
					// Runs in finally so the busy dialog is removed even when fspConnected throws.
					destroyBusyDialog(userData);
				}
			}
			catch (Exception e)
			{
				Trace.trace(TRACE_MASKT, "<-! HV4NonConcurrentCecFruCache.elementLevelActivate exception caught: " + e);
				throw new ActivateException (e);
			}
			
			// If we cannot connect to HMC -- throw an ActivateException
			
			if (!connected) {
				// A false result stops activation here, so the hardware call below is never
				// attempted without a confirmed connection.
				throw new ActivateException ("could not reconnect to the FSP");
			}		
        }
        
        try {
        	// Reached for concurrent FRUs, non-eClipz systems, or after fspConnected returned
        	// true.
        	getHardwareInterface(userData).elementLevelActivate(getPowerDomain(userData));
        } 
        catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<-! HV4NonConcurrentCecFruCache.elementLevelActivate exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            throw new ActivateException(e);
        }
        Trace.trace(TRACE_MASKT, "<- HV4NonConcurrentCecFruCache.elementLevelActivate");
    }


}
