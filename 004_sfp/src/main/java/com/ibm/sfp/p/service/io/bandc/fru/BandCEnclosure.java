/*
 * Drives the service panels for an enclosure and runs its activate and deactivate steps against a
 * shifted location. Each getNext*Bean method takes the panel just shown, or null to start, and
 * returns the next panel, or null to end the sequence. The set-service-position chain removes
 * parts one at a time, and the reset chain puts them back in reverse order. Activate and
 * deactivate turn on direct hardware access and point LOCATION at the unit's "-E1" position. They
 * then call the parent implementation and restore both settings in a finally block.
 */
package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallPCICard75;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallPCIIOBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosureWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICard25;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplane20;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.Map;

public class BandCEnclosure extends BandCDca  implements PIDca 
{  

	static final long serialVersionUID = -4963523024961430592L;
	/**
	 * Read again from getRedundancyStatus on each call of getNextResetServicePositionBean. Only
	 * the value "REDUNDANT_POWER_OFF" adds a power-on panel after the DCA install.
	 */
	private String sFruRedundancyStatus;
	
	public BandCEnclosure()
	{
		super();
	}

	/**
	 * The removal order is power-off, DCA, disk drives, drive backplane, fan, PCI card, then PCI
	 * I/O backplane. A panel outside the chain, including the last one, returns null and ends the
	 * sequence.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) 
	{
		if(pb==null)
			return new PBBandCRemoveEnclosureWithPowerOff10();
		else if(pb instanceof PBBandCRemoveEnclosureWithPowerOff10)
			return new PBBandCRemoveDCA20();
		else if(pb instanceof PBBandCRemoveDCA20)
			return new PBBandCRemoveDiskDrives20();
		else if(pb instanceof PBBandCRemoveDiskDrives20)
			return new PBBandCRemoveDiskDriveBackplane20();	
		else if(pb instanceof PBBandCRemoveDiskDriveBackplane20)
			return new PBBandCRemoveIOSubsystemFan20();
		else if(pb instanceof PBBandCRemoveIOSubsystemFan20)
			return new PBBandCRemovePCICard25();
		else if(pb instanceof PBBandCRemovePCICard25)
			return new PBBandCRemovePCIIOBackplane20();
		else return null;
	}
	
	/**
	 * A one-panel sequence: null starts it with the enclosure removal panel, and any panel passed
	 * in ends it.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb)
	{
		
	    if(pb == null)
			return new PBBandCRemoveEnclosure20();
	    else return null;
	}	
		
	/**
	 * A one-panel sequence: null gives the enclosure install panel, and anything else ends it.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) 
	{
		if(pb==null)
			return new PBBandCInstallEnclosure10();
		else return null;
	}
	
	public CommonDataBean getNextResetServicePositionBean(
		CommonDataBean pb) 
	{
		// Refreshed before the branch, so the power-on decision uses the status at the moment the
		// DCA panel finishes.
		sFruRedundancyStatus = getRedundancyStatus(); 
		
		
		// The order is PCI I/O backplane, PCI card, fan, drive backplane, disk drives, then DCA.
		// After the DCA panel, PBSqHCECPowerOn follows only when the status is
		// "REDUNDANT_POWER_OFF"; any other status ends the sequence.
		if(pb==null)
		   return new PBBandCInstallPCIIOBackplane10();
		else if(pb instanceof PBBandCInstallPCIIOBackplane10)
			return new PBBandCInstallPCICard75();
		else if(pb instanceof PBBandCInstallPCICard75)
			return new PBBandCInstallIOSubsystemFan10();
		else if(pb instanceof PBBandCInstallIOSubsystemFan10)
			return new PBBandCInstallDiskDriveBackplane10();
		else if(pb instanceof PBBandCInstallDiskDriveBackplane10)
			return new PBBandCInstallDiskDrives10();
		else if(pb instanceof PBBandCInstallDiskDrives10)
			return new PBBandCInstallDCA10();
		else if(pb instanceof PBBandCInstallDCA10 && 
				sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF"))
			return new PBSqHCECPowerOn();
		else return null;
		 
	}


	public void elementLevelDeactivate(Map userData) throws DeactivateException 
	{
		Map props = getProperties(); 
		String location = (String) props.get("LOCATION");
		ServiceableElementMaintenance sae = null;
		
		try
		{
			sae = getHardwareInterface(userData);
            // Direct access is turned on only for a DefaultServiceableElementMaintenance, and the
            // finally block turns it off under the same test.
            if (sae!=null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            
            // Keeps the text before the first dash. For example, "U1-P2" gives unit "U1" and
            // location "U1-E1". A location with no dash is used whole, so "U1" also becomes
            // "U1-E1".
            String unit = location;
            int dash = location.indexOf("-");
            if (dash != -1)
            {
                unit = location.substring(0, dash);
            }
            // temporarily point the location at the unit's E1 position; restored in finally
            props.put("LOCATION", unit + "-E1");
			super.elementLevelDeactivate(userData);

		}
		catch (Exception e)
		{
			Trace.trace("XRVPBPAT", "<-! BandCEnclosure.elementLevelDeactivate exception caught: " + e);
			Trace.trace("XRVPBPAT", e);
			// A DeactivateException passes through unchanged and any other exception is wrapped,
			// so callers see only DeactivateException.
			if (e instanceof DeactivateException) throw (DeactivateException)e;
			else throw new DeactivateException(e);
		}
		finally
		{
			// Runs even after a failure, so the element always ends the call with its original
			// LOCATION.
			props.put("LOCATION", location);
			if (sae!=null && sae instanceof DefaultServiceableElementMaintenance)
				((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
		}
	}


	/**
	 * Mirrors elementLevelDeactivate for activation: same direct-access switch, same "-E1"
	 * location and same restore in finally.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException 
	{
	    Map props = getProperties(); 
	    String location = (String) props.get("LOCATION");
	    ServiceableElementMaintenance sae = null;
	    
	    try
	    {
	        sae = getHardwareInterface(userData);
	        if (sae!=null && sae instanceof DefaultServiceableElementMaintenance)
	            ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
	        
	        String unit = location;
	        int dash = location.indexOf("-");
	        if (dash != -1)
	        {
	            unit = location.substring(0, dash);
	        }
	        // temporarily point the location at the unit's E1 position; restored in finally
	        props.put("LOCATION", unit + "-E1");
	        super.elementLevelActivate(userData);	    
	    }
        catch (Exception e)
        {
        	Trace.trace("XRVPBPAT", "<-! BandCEnclosure.elementLevelActivate exception caught: " + e);
			Trace.trace("XRVPBPAT", e);
			// An ActivateException passes through unchanged and any other exception is wrapped in
			// one.
			if (e instanceof ActivateException) throw (ActivateException)e;
			else throw new ActivateException(e);
        }
	    finally
	    {
	        props.put("LOCATION", location);
	        if (sae!=null && sae instanceof DefaultServiceableElementMaintenance)
	            ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
	    }
	}

}
