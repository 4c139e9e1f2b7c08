/*
 * Resolves credentials and descriptive attributes for a logical partition named by a
 * comma-separated target string of machine type, model, serial number and partition number. One
 * shared instance is handed out statically. Each of the three target-taking methods splits the
 * target and rejects anything without exactly four fields. Credential reads and writes are passed
 * to LparComm. Attribute lookups echo a target field, return a constant, take a web ID from
 * ServiceAgentUtils, or search partition info from RVPAUtils by partition number.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialStoreAccessException;
import com.ibm.hwmca.base.rsf.sas.UnsupportedTargetException;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.utils.RVPAUtils;

import java.util.Map;

public class LparCredentialStore implements CredentialStore, ESATrace {

	private final static String CLASS_NAME = "[LparCredentialStore] ";
	/**
	 * Created once at class load and returned by getCredentialStore; the public constructor still
	 * lets callers make further instances.
	 */
	private static CredentialStore store = new LparCredentialStore();

	public static CredentialStore getCredentialStore() {
		return store;
	}

	public LparCredentialStore() {

	}

	public SysInfo getCredential(Object target)
			throws UnsupportedTargetException, CredentialStoreAccessException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> getCredential: " + target);
		// A non-String target fails this cast with ClassCastException. Splitting
		// "2964,N30,12345,0A" gives four fields and passes. String.split drops trailing empty
		// fields, so "2964,N30,12345," yields three and is rejected.
		String[] targetParms = ((String) target).split(",");
		
		if (targetParms.length != 4) {
			Trace.trace(TRACE_MASKF, CLASS_NAME
					+ "getCredential: invalid target: " + target);
			throw new UnsupportedTargetException();
		}
		
		String machineType = targetParms[0]; // machine type of LPAR
		String model = targetParms[1]; // model of LPAR
		String serial = targetParms[2]; // machine serial number of LPAR
		String lparId = targetParms[3]; // partition number of LPAR

		// Whatever LparComm returns, null included, goes back unchanged; no caching happens here.
		SysInfo credentials = LparComm.fetchSysInfo(machineType, model, serial, lparId);
		Trace.trace(TRACE_MASKT, CLASS_NAME
				+ "<-- getCredential: ");
		return credentials;
	}

	public void storeCredential(Object target, SysInfo credentials)
			throws UnsupportedTargetException, CredentialStoreAccessException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> storeCredential: " + target
				+ credentials);

		// Same target format and four-field rule as getCredential, so a target accepted for
		// reading is also accepted for storing.
		String[] targetParms = ((String) target).split(",");

		if (targetParms.length != 4) {
			Trace.trace(TRACE_MASKF, CLASS_NAME
					+ "storeCredential: invalid target: " + target);
			throw new UnsupportedTargetException();
		}
		
		String machineType = targetParms[0];
		String model = targetParms[1];
		String serial = targetParms[2];
		String lparId = targetParms[3];

		// The credentials are passed through as given; this class does not inspect or validate
		// them.
		LparComm.storeSysInfo(machineType, model, serial, lparId, credentials);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- storeCredential");

	}
    
    /*
     *  Looks up information about an LPAR (machine type, model, web ID, etc)
     */
    public String getData(Object target, String attributeName)
    {
        String rcString = null;
        Trace.trace(TRACE_MASKT, CLASS_NAME + "--> getData: " + target + ": " + attributeName);
        
        String[] targetParms = ((String) target).split(",");
        // Unlike the credential methods, a malformed target here returns null rather than
        // throwing, so callers cannot tell it apart from an unknown attribute.
        if (targetParms.length != 4) {
            Trace.trace(TRACE_MASKF, CLASS_NAME
                    + "getCredential: invalid target: " + target);
            return null;
        }
        
        String machType = targetParms[0]; // machine type of LPAR
        String machModel = targetParms[1]; // model of LPAR
        String machSerial = targetParms[2]; // machine serial number of LPAR
        String lparId = targetParms[3]; // partition number of LPAR
        
        // WEBID attribute
        if(attributeName.equalsIgnoreCase("WEBID"))
        {
            // Only the map's keys are used. If it holds several, the first key in the map's
            // iteration order is returned, and that order depends on the map type.
            Map webIdMap = ServiceAgentUtils.getWebID();
            if(webIdMap.isEmpty())
            {
                rcString = null;
            }
            else
            {
                Object[] webIdArray = webIdMap.keySet().toArray();
                rcString = (String) webIdArray[0];
            }
        }
        
        // MACHINEMODEL attribute
        else if(attributeName.equalsIgnoreCase("MACHINEMODEL"))
        {
            // The target fields are echoed without any lookup, so these answers hold even for a
            // partition that does not exist.
            rcString = machModel;
        }
        
        // MACHINETYPE attribute
        else if(attributeName.equalsIgnoreCase("MACHINETYPE"))
        {
            rcString = machType;
        }
        
        // MACHINESERIAL attribute
        else if(attributeName.equalsIgnoreCase("MACHINESERIAL"))
        {
            rcString = machSerial;
        }
        
        // LPARID attribute
        else if(attributeName.equalsIgnoreCase("LPARID"))
        {
            rcString = lparId;
        }
        
        // OSTYPE attribute
        else if(attributeName.equalsIgnoreCase("OSTYPE"))
        {
            // The first argument is the key read from the matching partition's info map; OSLEVEL
            // and HOSTNAME differ only in this key.
            rcString = getLparData("osType", machType, machModel, machSerial, lparId);
        }
        
        // HOSTNAME attribute
        else if(attributeName.equalsIgnoreCase("HOSTNAME"))
        {
            rcString = getLparData("hostName", machType, machModel, machSerial, lparId);
        }
        
        // OSLEVEL attribute
        else if(attributeName.equalsIgnoreCase("OSLEVEL"))
        {
            rcString = getLparData("osLevel", machType, machModel, machSerial, lparId);
        }
        
        // PLATFORM attribute
        else if(attributeName.equalsIgnoreCase("PLATFORM"))
        {
            // This is the same constant for every target.
            rcString = "HMCLPAR";
        }
        
        // Everything else
        else
        {
            // Don't know what this is.  If we feel it is valid, add it above
            rcString = null;
        }
        
        Trace.trace(TRACE_MASKT, CLASS_NAME
                + "<-- getData returns: " + rcString);

        return rcString;
    }
    
    private String getLparData(String dataType, String machType, String machModel, String machSerial, String lparId)
    {
        String rcString = null;
        
        // Fetches info for every partition on the machine; a null result leaves rcString null.
        Map[] lparMap = RVPAUtils.getPartitionInfo(machType, machModel, machSerial);
        
        if(lparMap != null)
        {   
            for(int i=0; i<lparMap.length; i++)
            {
                // The match is exact and case-sensitive, so "0A" does not match "0a". Each entry
                // needs an "lparID" value for this comparison.
                if(lparMap[i].get("lparID").equals(lparId))
                {
                    rcString = (String) lparMap[i].get(dataType);
                    // The scan stops at the first matching entry, so any later duplicates of the
                    // same partition number are ignored.
                    break;
                }
            }
        }
        
        Trace.trace(TRACE_MASKT, CLASS_NAME
                + "<-- getLparData returns: " + dataType + " = " + rcString);

        return rcString;
    }
}
