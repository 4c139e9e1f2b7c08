package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestErrorIds;
import com.ibm.hwmca.base.rsf.sas.CredentialResult;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialStoreAccessException;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.sas.LocalCredentialStore;
import com.ibm.hwmca.base.rsf.sas.UnsupportedTargetException;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 *  XFrame credential store, delegating credential storage and queries
 *  to PI, but caching all credentials in HSC for performance reasons.
 *  Actual credential storage also in HSC if no PI attachment exists.
 *  URLs are supposed to be String Objects.
 */

public class PICredentials implements CredentialStore, BaseRsfRequestErrorIds {
	private static final String TRACE_MASKT = "XRSFCR T"; // trace tasklet entries
	private static final String TRACE_MASKF = "XRSFCR F"; // trace tasklet exits
	private static final String TRACE_MASKD = "XRSFCR D"; // trace relavant data

	/** Name of PI implementation class. */
	private static String piStoreName = "com.ibm.hsc.remotesupport.credentials.RsfCredentialStore";
	
	/** Store instance, this object. */
	private static CredentialStore store = new PICredentials();
	
	/** PI Credential store. */
	private static CredentialStore piStore = getPIStore();

	/** HSC Credential cache store, for speed improvements. */
	private static LocalCredentialStore cache = LocalCredentialStore.getCredentialStore();
	
	/** HWSpecial: this flag tells us if we have done the cec_reenroll flag once (thus no endless loop). */
	private static boolean testOnce = false;

	private PICredentials() { }

	/**
	 * Shared single instance; the constructor is private so callers only get this one.
	 */
	public static CredentialStore getCredentialStore() {
		return store;
	}

	
	/**
	 *  Retrieves stored credentials.
	 *  When machine or password is empty, the credentials 
	 *  are treated as "no credential store entry found".
	 * 
	 *  @param target a String representing the lookup address.
	 *  @return the credentials for the HW system associated with id/url
	 *  @throws UnsupportedTargetException if the lookup address is no String.
	 *  @throws CredentialStoreAccessException if the credential store cannot be accessed
	 */
	public SysInfo getCredential(Object target) 
		throws UnsupportedTargetException, CredentialStoreAccessException {
		Trace.trace(TRACE_MASKT, "-> PICredentials::getCredential() for " + target);
		
		String pTarget = null;  
		
		// check class of input		
		if ((target instanceof String) && (((String) target).length() >= 11)) {
			pTarget = ((String) target);
		} else {
			throw (new UnsupportedTargetException());
		} 
        
		SysInfo piCd = null;
		
		
		// get cached credential
		SysInfo cached = cache.getCredential(pTarget);
		
		// is a PI credential store available?
		if (piStore == null) {
			Trace.trace(TRACE_MASKF, "PICredentials: no PI store: going to cache");
Trace.trace(TRACE_MASKF, "PiCredentials: did we ever store credentials at machine?: " + cache.isCredentialStored(pTarget));
			Trace.trace(TRACE_MASKT, "<-PICredentials::getCredential(): cached credential");
			return cached;
		}
		
		 // check PI store for credential
        try {
        	piCd = piStore.getCredential(target);
        	if (null != piCd) {
        		String machId = piCd.getMachineId();
        		Trace.trace(TRACE_MASKD, "PICredentials::getCredential(): "+machId+":****");
        		// With the CEC_REENROLL test flag, the first successful PI lookup is answered with
        		// null so the caller treats the machine as unenrolled; later lookups behave
        		// normally.
        		if (BaseRemoteSupportFacility.testFlag.equals("CEC_REENROLL") && !testOnce) {
        			testOnce = true;
        			Trace.trace(TRACE_MASKD, "PICredentials::getCredential(): try to FORCE "+machId+" re-enroll");
        			return null;
        		}
        	}
        } catch (Exception ex) {
        	CredentialUtils.logInfo("PICredentials.getCredential - exception going to PI credential store", ex, (short) 12549);
        }
        
        if (piCd == null) {
        	// no PI credentials; try cache
			Trace.trace(TRACE_MASKT, "<-PICredentials::getCredential(): cached credential");
			// Only push the cached value to PI when it has not already been marked as stored
			// there, so repeated lookups do not rewrite PI every time.
			if ((cached != null) && !cache.isCredentialStored(pTarget)) {
				try {
					// and store in PI
					piStore.storeCredential(pTarget, cached);
					cache.setCredentialStored(pTarget, true);
				} catch (Exception ex) {
					Trace.trace(TRACE_MASKF, "PICredentials.storeCredential - exception going to PI credential store: " + ex.getMessage());
					// A failed push clears the stored mark so the next lookup tries again.
					cache.setCredentialStored(pTarget, false);
				}
			}
        	return cached;
        } else if ((piCd.getMachineId() == null) || (piCd.getPassword() == null) 
        		   || (piCd.getMachineId().trim().length() == 0) || (piCd.getPassword().trim().length() == 0)) {
        	// Credential in PI exists but is empty
        	if (cached != null) {
        		// cached credential exists: push into PI
        		if (!cache.isCredentialStored(pTarget)) {
        			try {
        				piStore.storeCredential(pTarget, cached);
        				cache.setCredentialStored(pTarget, true);
        			} catch (Exception ex) {
        				Trace.trace(TRACE_MASKF, "PICredentials.storeCredential - exception going to PI credential store: " + ex.getMessage());
        				cache.setCredentialStored(pTarget, false);
        			}
        		}
        		
        		// return cached
        		CredentialUtils.logInfo ("PICredential: credential in cache but not at machine", null, (short) 12549);
        		Trace.trace(TRACE_MASKT, "<-PICredentials::getCredential(): cached credential");
        		return cached;
        	} else {
        		// no cached credential either: ask for "new" one
        		CredentialResult r = CredentialUtils.getNewCredentialsSynchronous(target, piStore);
        		Trace.trace(TRACE_MASKT, "<-PICredentials::getCredential() new credential");
        		return r.getCredentials(); 
        	}
        }
        
		Trace.trace(TRACE_MASKT, "<-PICredentials::getCredential() machine stored credential");
		return piCd;
	}
	

	/**
	 *  Stores the credential for a HW system identified by its ID/URL.
     *  
     *  @param target a String representing the lookup address.
	 *  @param cd the credential for the HW system associated with ID/URL
	 *  @throws UnsupportedTargetException if the lookup address is no String.
	 *  @throws CredentialStoreAccessException if the credential store cannot be accessed
	 */

	public void storeCredential(Object target, SysInfo cd) 
		throws UnsupportedTargetException, CredentialStoreAccessException {
		Trace.trace(TRACE_MASKT, "-> PICredentials::storeCredential() for " + target);
		
		String pTarget = null;
		
		// check class of input		
		if ((target instanceof String) && (((String) target).length() >= 11)) {
			pTarget = (String) target;
		} else {
			throw (new UnsupportedTargetException());
		} 

		if (piStore == null) {
        	// no PI credential store

        	CredentialUtils.logInfo("PICredentials.storeCredential - no PI credential store: storing in cache", null, (short) 12549);
			// The cache is written in both branches; the stored mark records only whether PI also
			// holds this value.
			cache.storeCredential(target, cd);
			Trace.trace(TRACE_MASKT, "<- PICredentials::storeCredential() at cache only");
			cache.setCredentialStored(pTarget, false);
			return;
		}
		
		// PI credentials exist: cache and push
		cache.storeCredential(target, cd);
        try {
        	piStore.storeCredential(target, cd);
        	cache.setCredentialStored(pTarget, true);
        } catch (Exception ex) {
        	// PI errors are logged, not rethrown; the false mark lets getCredential push the
        	// cached value later.
        	cache.setCredentialStored(pTarget, false);
        	CredentialUtils.logInfo("PICredentials.storeCredential - exception going to PI credential store", ex, (short) 12549);
        }
		Trace.trace(TRACE_MASKT, "<- PICredentials::storeCredential()");
	
	}
	
    
	/* retrieve the PI implementation of RsfCredentialStore if available */
	private static CredentialStore getPIStore() {
		Trace.trace(TRACE_MASKT, "<-PICredentials::getPIStore()");
		
		// get the class
        Class clazz = null;
        try {
            clazz = Class.forName(piStoreName);
        } catch (ClassNotFoundException e) {
    		Trace.trace(TRACE_MASKT, "<- PICredentials.getPIStore() returning null, implementation class not found for " + piStoreName);
            return null; // if not found, no PI!
        }
        
        // get the factory method
        Class[] parms = new Class[0];
        Method meth = null;
        try {
            // The PI class is loaded by name so this code works when that class is absent; any
            // mismatch below just yields null, meaning "no PI".
            meth = clazz.getDeclaredMethod("getCredentialStore", parms);
        } catch (NoSuchMethodException e) {
    		Trace.trace(TRACE_MASKT, "<- PICredentials.getPIStore() returning null, no 'getCredentialStore()' method found in impl class for " + piStoreName);
            return null; // if not found, no PI!
        }
        int mods = meth.getModifiers();
        // The factory must be public, static, take no arguments and declare exactly
        // CredentialStore as its return type; a subtype return is rejected.
        if ((meth.getReturnType() != CredentialStore.class) || (! Modifier.isPublic(mods)) || (! Modifier.isStatic(mods))) {
    		Trace.trace(TRACE_MASKT, "<- PICredentials.getPIStore() returning null, return type or modifiers for 'getCredentialStore()' are wrong for " + piStoreName);
            return null; // if not ok, no PI!
        }
        
        // invoke the factory method and return the result
        CredentialStore rv = null;
        try {
            // A static method is invoked with a null receiver.
            rv = (CredentialStore)meth.invoke(null,null); // null args since this is static
    		Trace.trace(TRACE_MASKT, "<- PICredentials.getPIStore() Ok for " + piStoreName);
            return rv;
        } catch (Exception ex) {
    		Trace.trace(TRACE_MASKT, "<- PICredentials.getPIStore() returning null, invocation of factory method threw an exception for " + piStoreName);
    		Trace.trace(TRACE_MASKT, ex);
            return null; // if not ok, no PI!
        }
        
	}
	
	
	/**
	 * Always returns null for any target and attribute.
	 */
	public String getData(Object target, String attributeName) 		{
		String rv = null;
		Trace.trace(TRACE_MASKF, "gww2: PICredentials.getData() returns: " + rv);
		return rv;
	}
	
}
