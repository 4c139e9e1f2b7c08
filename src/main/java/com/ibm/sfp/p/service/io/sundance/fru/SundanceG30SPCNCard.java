/*
 * Replaces the SPCN card of a Sundance enclosure and carries the enclosure's SPCN identity over to
 * the new card. elementLevelDeactivate reads the configuration ID and MTMS of every SPCN enclosure
 * into oldSPCNData before the superclass powers things off. elementLevelActivate, which needs that
 * saved array, reads the data again after the new card is in. It matches the old and new location
 * codes and writes the old config ID and MTMS to the new location, moving the service lock between
 * them. It then retries releasing the lock until a status allows completion. The getNext*Bean
 * methods give the fixed panel sequences for service position, removal, installation and return to
 * operating position.
 */
package com.ibm.sfp.p.service.io.sundance.fru;

import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30InstallPowerSupplies10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30InstallSPCNCard10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30InstallSPCNCard15;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30OperatingPosition10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplies20;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemoveSPCNCard10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemoveSPCNCard15;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemoveSPCNCard20;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30ServicePosition10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.fru.PISPCNConfigIdAndMtms;
import com.ibm.sfp.p.service.managedsystem.fru.SPCNHardwareInterface;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.beans.VetoableChangeListener;
import java.util.Map;

/**
 * SundanceG30SPCNCard manages R&V for the Sundance SPCN fru.
 */
public class SundanceG30SPCNCard extends SundanceCommonFru implements VetoableChangeListener {
	
	static final long serialVersionUID = 7934837513323036362L;
	
	/**
	 * oldSPCNData is filled in elementLevelDeactivate and read in elementLevelActivate. If
	 * deactivate has not run on this instance, the activate lookups fail and are wrapped as
	 * ActivateException.
	 */
	PISPCNConfigIdAndMtms[] oldSPCNData = null, newSPCNData = null;
	
    /**
     * Property names passed to getSPCNConfigIdAndMtms; the entries it returns supply the location
     * code, config ID, type, model and serial number read below.
     */
    String[] keys = {
            "location_code",
            "config_id",
            "drawer_type",
            "drawer_model",
            "drawer_serial_number"
    };  


    public SundanceG30SPCNCard() {
    }

    public void elementLevelDeactivate(Map userData) throws com.ibm.sfp.p.service.managedsystem.DeactivateException {
    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "-> SundanceG30SPCNCard.elementLevelDeactivate");
    	// Before we actually deactivate the enclosure, (unpower all 
    	// enclosures attached) get the SPCN Configuration ID and the
    	// MTMS data.
    	try {
    		// Captured before super.elementLevelDeactivate so the identity can still be read; any
    		// failure aborts the deactivation.
    		oldSPCNData = ((SPCNHardwareInterface) getHardwareInterface(userData)).getSPCNConfigIdAndMtms(keys);
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard got OLD SPCN Data");
    	} catch(Exception e) {
    		throw new com.ibm.sfp.p.service.managedsystem.DeactivateException(e);
    	}
    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "<- SundanceG30SPCNCard.elementLevelDeactivate");
    	// Pause on a debug panel when the debug flag file exists.
		if (spcnDebug()) {
			com.ibm.sfp.p.service.panel.CommonDataBean pb = new PBDebug();
			try {
				displayPanel(pb, userData);
			} catch(Exception e) {
		    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "-> SundanceG30SPCNCard.elementLevelDeactivate Exception " + e + " caught displaying Debug panel");
			}
		}
    	super.elementLevelDeactivate(userData);
    }

   	/**
   	 * Two panels for the service position: the SPCN removal notice first, then the
   	 * service-position panel.
   	 */
   	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
   		if(pb == null)
   			return(new PBSundanceG30RemoveSPCNCard10());
   		else if(pb instanceof PBSundanceG30RemoveSPCNCard10)
   			return(new PBSundanceG30ServicePosition10());
   		return(null);
   	}
   
   	/**
   	 * Removal runs power supplies, then SPCN card panel 15, then panel 20; each step is chosen
   	 * from the type of the panel just finished.
   	 */
   	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    	if(pb == null)
    		return(new PBSundanceG30RemovePowerSupplies20());
    	else if (pb instanceof PBSundanceG30RemovePowerSupplies20)
    		return(new PBSundanceG30RemoveSPCNCard15());
    	else if (pb instanceof PBSundanceG30RemoveSPCNCard15)
    		return(new PBSundanceG30RemoveSPCNCard20());
    	return(null);
    }

   	/**
   	 * Installation mirrors removal: two SPCN card panels, then reinstalling the power supplies.
   	 */
   	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    	if(pb == null)
    		return(new PBSundanceG30InstallSPCNCard10());
    	else if (pb instanceof PBSundanceG30InstallSPCNCard10)
    		return(new PBSundanceG30InstallSPCNCard15());
    	else if (pb instanceof PBSundanceG30InstallSPCNCard15)
    		return(new PBSundanceG30InstallPowerSupplies10());
    	return(null);
   	}

   	/**
   	 * One panel to return the unit to its operating position.
   	 */
   	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    	if(pb == null)
    		return(new PBSundanceG30OperatingPosition10());
   		return(null);
    }
    
	/**
	 * Both indices start at -1, meaning not found. The location-code strings stay null until both
	 * indices are known, which matters to the catch block below.
	 */
	public void elementLevelActivate(Map userData) throws com.ibm.sfp.p.service.managedsystem.ActivateException {
    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "-> SundanceG30SPCNCard.elementLevelActivate");
		int oldLocCodeIndex = -1, newLocCodeIndex = -1;
		String newLocationCode = null;
		String oldLocationCode = null;
	
		try {
			// Wait 4 minutes for the enclosure to power on.
			showBusyDialog("Unit Power on", "Waiting four minutes for unit to power on.", userData);
			Thread.currentThread();
			// Blocks the calling thread for 240000 ms (4 minutes) while the busy dialog is up.
			Thread.sleep(240000);
			destroyBusyDialog(userData);
			
			// Clear the inactive enclosure errors.
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard processing SPCN data");
    		
    		((SPCNHardwareInterface) getHardwareInterface(userData)).clearInactive();
    		
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after clearInactive");
    		
			// Read the SPCN data with the new card in place.
	    	newSPCNData = ((SPCNHardwareInterface) getHardwareInterface(userData)).getSPCNConfigIdAndMtms(keys);

			boolean done = false;
	
			// Get the old location code.
	    	String oldLocCode = (String) getProperties().get("LOCATION");
	
	    	int idx = oldLocCode.indexOf('-');
	    	if(idx != -1) 
	    		oldLocCode = oldLocCode.substring(0,idx);
	    		
	    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard enclosure old loc code is: " + oldLocCode);
	
			done = false;
			// Finds the first old SPCN entry whose location code equals the trimmed FRU location;
			// an empty array leaves the index at -1.
			for(int i=0;!done;i++) {
				if(i>=oldSPCNData.length ) {
					done = true;
					continue;
				}
				if(oldSPCNData[i].getLocationCode().equals(oldLocCode)) {
					oldLocCodeIndex = i;
					done = true;
				}
			}
            com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard enclosure old loc code index is: " + oldLocCodeIndex);
			done = false;
			// The new card's enclosure is taken to be the first new entry whose location code does
			// not appear anywhere in the old data.
			for(int i=0;!done;i++) {
				if(i>=newSPCNData.length ) {
					done = true;
					continue;
				}
				if(!foundLocCode(oldSPCNData,newSPCNData[i].getLocationCode())) {
					done = true;
					newLocCodeIndex = i;
					com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard enclosure new loc code index is: " + newLocCodeIndex);
				    com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard enclosure new loc code is: " + newSPCNData[newLocCodeIndex].getLocationCode());
				}
			}
	
			// If no location code is new to the SPCN data, look for the
			// old location code in the new SPCN data.
			if(newLocCodeIndex == -1) {
				// Fallback when every new location code was already known: the enclosure is
				// assumed to have kept its old location code.
				int i = 0;
				done = false;
				for(i=0;!done;i++) {
					if(i>=oldSPCNData.length ) {
						done = true;
						continue;
					}
					if(newSPCNData[i].getLocationCode().equals(oldLocCode)) {
						newLocCodeIndex = i;
						done = true;
						com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard enclosure new loc code index is: " + newLocCodeIndex);
					    com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard enclosure new loc code is: " + newSPCNData[newLocCodeIndex].getLocationCode());
					}
				}
			}
				
			// Both an old entry (the saved identity) and a new entry (the target) are required.
			// This exception is also caught by the generic handler below and wrapped again.
			if(newLocCodeIndex == -1 || oldLocCodeIndex == -1) {
				com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard new or old loc code not found - exit");
				throw new ActivateException("error configuring new SPCN card -- location codes not found");
			}
			newLocationCode = newSPCNData[newLocCodeIndex].getLocationCode();
			oldLocationCode = oldSPCNData[oldLocCodeIndex].getLocationCode();
			String oldModel = oldSPCNData[oldLocCodeIndex].getModel();
			String oldType = oldSPCNData[oldLocCodeIndex].getType();
			String oldSerialNumber = oldSPCNData[oldLocCodeIndex].getSerialNumber();
			int oldConfigId = oldSPCNData[oldLocCodeIndex].getConfigId();
	
			com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard got NEW SPCN Data" );
	        // Now write the old SPCN data as configuration for the
	        // new enclosure.  First, lock the enclosure, and set
	        // the MTMS.
            getHardwareInterface(userData).resetServiceLock(oldLocationCode);
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after resetServiceLock(" + oldLocationCode + ")" );
            getHardwareInterface(userData).setServiceLock(newLocationCode);
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after setServiceLock(" + newLocationCode + ")" );
	
			// Power off the new enclosure again, ignoring refcodes meanwhile.
	        userData.put("POWER_OFF_UTILITY_MODE", "IGNORE_REFCODES");
			
			// Wait 4 minutes for the enclosure to power off.
			showBusyDialog("Unit Power off", "Waiting four minutes for unit to power off to set configuration information.", userData);
	
	
	    	getHardwareInterface(userData).elementLevelDeactivate(newLocationCode);
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after elementLevelDeactivate(" + newLocationCode + ")" );
			
			Thread.currentThread();
			Thread.sleep(240000);
			destroyBusyDialog(userData);
	        userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");

    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard oldModel=" + oldModel + ", oldType= " + oldType + ", oldSerial= " + oldSerialNumber + ", oldConfigId=" + oldConfigId);
	
	    	((SPCNHardwareInterface) getHardwareInterface(userData)).setIoDrawerConfigId(oldSPCNData[oldLocCodeIndex].getConfigId(),newLocationCode);
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after setIoDrawerConfig ID ");
	
	        ((SPCNHardwareInterface) getHardwareInterface(userData)).setIoDrawerMtms(oldType,oldModel,oldSerialNumber,newLocationCode);
	        
    		// Now try to activate the new enclosure, do this for 10
    		// minutes.  
    		int count = 0;
    		int lastStatusCode = 0;
    		done = false;
    		while(!done) {
        		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after setIoDrawerMtms ");
	            getHardwareInterface(userData).resetServiceLock(newLocationCode);
	            lastStatusCode = ((SPCNHardwareInterface) getHardwareInterface(userData)).getLastStatusCode();
	            com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after resetServiceLock(" + newLocationCode + ") lastStatusCode= " + lastStatusCode);
	            if((lastStatusCode != 0x302) && (lastStatusCode != 0))
	            	done = true;
	            else if(lastStatusCode == 0) {
            		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after resetServiceLock(" + newLocationCode + ")" );
            		getHardwareInterface(userData).setServiceLock(oldLocationCode);
	            	lastStatusCode = ((SPCNHardwareInterface) getHardwareInterface(userData)).getLastStatusCode();
            		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard after setServiceLock(" + oldLocationCode + ") lastStatusCode= " + lastStatusCode);
	            	done = true;
	            }
	            
	            // Wait 30 seconds before you try again.
	            if(!done) {
					Thread.currentThread();
            		Thread.sleep(30000);
    			}
    			if(count >= 19)
    				done = true;
    			else
    				count++;
    		}
    		// Fails when the attempts are used up or when the last status read is not zero, which
    		// includes a nonzero result from the final setServiceLock.
    		if(count >= 19 || lastStatusCode != 0) {
		       	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "could not activate the new SPCN Card, last status code was " + lastStatusCode);
		       	throw new ActivateException("could not activate the new SPCN Card, last status code was " + lastStatusCode);
	       	}	
		} catch(InterruptedException exc) {
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard exception " + exc + " during showBusyDialog");
    		Thread.currentThread().interrupt();
    		throw new ActivateException(exc);
		} catch(Exception e) {
	    	try {
	    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard exception " + e + " during elementLevelActivate");
	        	// Releasing the lock on the new location is best effort: a failure here is only
	        	// traced, and the original exception is what gets rethrown.
	        	getHardwareInterface(userData).resetServiceLock(newLocationCode);
	    	} catch(Exception exc) {
	    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard exception " + exc + " during reset service lock");
	    	}
    		throw new ActivateException(e);
	    }
		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFF", "SundanceG30SPCNCard calling super.elementLevelActivate");
    	super.elementLevelActivate(userData);
    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<- SundanceG30SPCNCard.elementLevelActivate");
    }

   	public void applicationLevelActivate(Map userData) throws com.ibm.sfp.p.service.managedsystem.ActivateException {
    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "-> SundanceG30SPCNCard.applicationLevelActivate");
    	// The superclass activation runs first, then inactive-enclosure errors are cleared once
    	// more; a failure there is wrapped as ActivateException.
    	super.applicationLevelActivate(userData);
    	try {
    		((SPCNHardwareInterface) getHardwareInterface(userData)).clearInactive();
    	} catch(Exception e) {
    		com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "exception " + e + " in SundanceG30SPCNCard.applicationLevelActivate");
    		throw new com.ibm.sfp.p.service.managedsystem.ActivateException(e);
		}
    	com.ibm.hwmca.fw.util.Trace.trace("XRVPOOFT", "<- SundanceG30SPCNCard.applicationLevelActivate");
    }
    
	/**
	 * Linear scan for an exact, case-sensitive location-code match; an empty array gives false.
	 * The parameter hides the field of the same name.
	 */
	private boolean foundLocCode(PISPCNConfigIdAndMtms[] oldSPCNData, String newLocCode) {
		boolean done = false;
		boolean found = false;
		for(int i=0;!done;i++) {
			if(i>=oldSPCNData.length ) {
				done = true;
				continue;
			}
			if(oldSPCNData[i].getLocationCode().equals(newLocCode)) {
				found = true;
				done = true;
				continue;
			}
		}
		return(found);
	}

	/**
	 * Uses a flag file at a fixed path: if the file exists it is deleted and true is returned, so
	 * each file triggers only one debug pause.
	 */
	private static boolean spcnDebug() {
		boolean result = false;
		java.io.File overrideFile = new java.io.File("/opt/ccfw/data/service/SPCNDebug");
 		if (overrideFile.exists()) {
 			overrideFile.delete();
 			result = true;
 		}
 		return result;
	}
	
    /**
     * Text-only panel that holds deactivation until the user presses Next.
     */
    private class PBDebug extends com.ibm.sfp.p.service.panel.TextOnlyDataBean {

        String sPBDebug = "<html><head><title>PBDebug</title></head>"
        + "<body>Delay for Debug</p><p>Press Next to continue.</body></html>";

        public PBDebug() {
        }

        /**
         * Help and Cancel are hidden and Previous is disabled, so Next is the only way forward.
         */
        public void load() {
            getDataMap();
            super.load();
            setText(getString(sPBDebug));
            hideHelpButton();
            hideCancelButton();
            disablePreviousButton();
        }
    }


}
