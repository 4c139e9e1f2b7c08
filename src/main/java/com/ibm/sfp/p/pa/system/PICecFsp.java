package com.ibm.sfp.p.pa.system;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.LockAcquisitionException;
import com.ibm.sfp.p.service.utils.RVCommonFunctions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt8;
import org.w3c.dom.Node;

/**
 * This instance subclass of PIFsp represents a CEC (Central Electronics Complex).
 */
public class PICecFsp extends PIFsp
{
	
	private static final String TRACE_MASKT = "PPACECFT";
	private static final String TRACE_MASKF = "PPACECFF";
	private static final String TRACE_MASKD = "PPACECFD";
	
	/**
	 * the o/o data to persist
	 */
	public PICecFspPersistentData picfPD = null;
	/** Location code for the CEC */
	private static final String CEC_LOCATION_CODE = "PRIMARY";
	/**
	 * A lock for managing arbitration.
	 */
	public static final PASystemLock ARBITRATION_LOCK = new PASystemLock("Arbitration");
	private static final long serialVersionUID = 2124716763961642671L;
	/** the CIM class that this assumes responsibility for.
	 */
	public static final String CIM_CLASS = "IBMHSC_ComputerSystem";
	/** preferred os types and names expressed as static final constants
	 */
	private static final String PREFERRED_OS_NAME_NA = "NA";
	private static final String PREFERRED_OS_NAME_AIX = "AIX";
	private static final String PREFERRED_OS_NAME_I50S = "i5OS";
	private static final String PREFERRED_OS_NAME_LINUX = "Linux";

	private static final int PREFERRED_OS_TYPE_NA = 0;
	private static final int PREFERRED_OS_TYPE_AIX = 1;
	private static final int PREFERRED_OS_TYPE_I5OS = 2;
	private static final int PREFERRED_OS_TYPE_LINUX = 3;
	
	// platform version values
	public static final String P5_VERSION = "P5";
	public static final String P6_VERSION = "P6";
	public static final String P7_VERSION = "P7";

	/**
	 * default constructor
	 */
	public PICecFsp()
	{
		Trace.trace(TRACE_MASKT, "<> PICecFsp.PICecFsp()");
		initPersistentData();
	}

	/**
	 * create a PICecFsp from supposedly known good values
	 * @param  machineType  the machine type
	 * @param  machineModel the model
	 * @param  machineSerial the serial number
	 */
	public PICecFsp(String machineType, String machineModel, String machineSerial)
	{
		super(machineType, machineModel, machineSerial);
		Trace.trace(TRACE_MASKT, "<> PICecFsp.PICecFsp("+machineType+", "+machineModel+", "+machineSerial+")");
		initPersistentData();
	}

	/**
	 * Create the CEC system object.
	 * @param systemName
	 * @param locationCode
	 */
	public PICecFsp( String systemName, String locationCode )
	{
		super(systemName);
		Trace.trace(TRACE_MASKT, "<> PICecFsp.PICecFsp("+systemName+", "+locationCode+") " + " Object id: " + getObjectString());
		initPersistentData();
		setSystemInformation(systemName,locationCode);
	}
	
	/**
	 * Create a PICecFsp, assuming the PRIMARY location code
	 * @param systemName
	 */
	public PICecFsp( String systemName )
	{
		this(systemName, CEC_LOCATION_CODE);
	}
	
	/**
	 * create a PICecFsp from its persisted data
	 * @param data the necessary data
	 * @throws PersistenceException 
	 */
	public PICecFsp(PersistentData data) throws PersistenceException
	{
		// persistent superclass information
		super(((PICecFspPersistentData)data).superData);
		// Creates a fresh data holder and copies in the last log entry ID and the persisted
		// location code.
		initPersistentData();
		setLastLogEntryID(((PICecFspPersistentData)data).lastLeid);
		picfPD.locationCode = ((PICecFspPersistentData)data).locationCode;
		Trace.trace(TRACE_MASKF,"Rebuilt PICecFsp\n"+"locationCode="+getLocationCode()+" lastLeid="+Long.toString(getLastLogEntryID(), 16));
	}
	
	/**
	 * Create this object's persistent data, linked to the superclass data.
	 */
	private void initPersistentData()
	{
		picfPD = new PICecFspPersistentData();
		// Links to the superclass data so that persisting this object also saves the inherited
		// state.
		picfPD.superData = super.getPersistentData();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hwmca.fw.persist.PersistentObject#getPersistentData()
	 */
	public PersistentData getPersistentData()
	{
		// superData may be null after deserialization or when the superclass had no data at
		// construction time, so it is re-linked lazily before being handed out.
		if (picfPD.superData==null)
		{
			picfPD.superData = super.getPersistentData();
		}
		return (PersistentData)picfPD;
	}
	
	/**
	 * @see PIFsp#getCIMClass()
	 */
	public String getCIMClass()
	{
		return CIM_CLASS;
	}
	
	/**
	 * Populate the system information for this object.
	 * @param systemName
	 * @param locationCode	Optional location code
	 */
	private void setSystemInformation( String systemName, String locatonCode )
	{
		Trace.trace(TRACE_MASKT, "-> PICecFsp.setSystemInformation(" + systemName + "," + locatonCode + ")");
		if( locatonCode != null )
		{
			setLocationCode(locatonCode);
		}
		
		try
		{
			// Try to get resource ID from client
			HmcClient client = getClient();
			if( client != null )
			{
				// The MOID is only set when a client is available; failures are traced and
				// construction continues without it.
				setMOID(client.getObjectId());
			}
			else
			{
				Trace.trace(TRACE_MASKF,"client for CEC is null. Could not determine MOID.");
			}
		} 
		catch( PIHscClientException e )
		{
			Trace.trace(TRACE_MASKF, "Caught exception attempting to determine MOID: "+e);
		}

		// Parse type, model and serial from the CIM system name ("type-model*serial")
		try
		{
			// Expects the form "type-model*serial", for example "9117-MMA*1234567" gives type
			// 9117, model MMA, serial 1234567. A missing "-" or "*" makes substring throw, which
			// leads to the fallback below.
			String sysName = getCIMSystemName();
			setMachineType(sysName.substring(0,(sysName.indexOf("-"))));
			setMachineModel(sysName.substring((sysName.indexOf("-")+1),(sysName.indexOf("*"))));
			setMachineSerial(sysName.substring((sysName.indexOf("*")+1)));
			// Use MTMS for system name for this object.
			setSystemName(getMTMS());
		}
		catch( Exception e ) // try to proceed anyway with placeholder values
		{
			Trace.trace( TRACE_MASKT, e );
			// Placeholder values keep the object usable; the resulting name makes isDummy return
			// true, so getLiveSystems drops such systems.
			setMachineType("0");
			setMachineModel("0");
			setMachineSerial("0");
			setSystemName(getMTMS());
		}
		
		Trace.trace(TRACE_MASKT, "<- PICecFsp.setSystemInformation()");
	}
	
	/**
	 * Checks whether or not the system is the dummy system 0-0 (on machine types)
	 * @return true if it is
	 */
	public boolean isDummy()
	{
		return getCIMSystemName().startsWith("0-0");
	}
	
	/**
	 * Sets the CEC location code for this object.
	 */
	public void setLocationCode( String locationCode )
	{
		// Only "PRIMARY" and "SECONDARY" are accepted; any other value is traced and leaves the
		// current code unchanged. A null argument throws NullPointerException.
		if( !locationCode.equals(CEC_LOCATION_CODE) && !locationCode.equals("SECONDARY") )
		{
			Trace.trace(TRACE_MASKT,"invalid setting of location code attempted "+locationCode);
		}
		else
		{
			synchronized (picfPD)
			{
				picfPD.locationCode = locationCode;
			}
		}
	}
	
	/**
	 * Gets the CEC location code for this object.
	 */
	public String getLocationCode()
	{
		synchronized (picfPD)
		{
			// Null or empty is reported as "PRIMARY", so callers never receive an empty location
			// code.
			if( (picfPD.locationCode == null) || picfPD.locationCode.equals("") )
			{
				return CEC_LOCATION_CODE;
			}
			else
			{
				return picfPD.locationCode;
			}
		}
	}

	/**
	 * Set the last LeID received from LEG
	 * @param logEntryID the last leid
	 */
	public void setLastLogEntryID(long logEntryID)
	{
		synchronized(picfPD)
		{
			picfPD.lastLeid = logEntryID;
			// The hex string is kept in step with the numeric value under the same lock, for
			// example 255 is stored as "ff".
			picfPD.sLastLeid = Long.toString(logEntryID, 16);
		}
	}
	
	/**
	 * get the last leid
	 * @return long
	 */
	public long getLastLogEntryID()
	{
		synchronized(picfPD)
		{
			return picfPD.lastLeid;
		}
	}

	/**
	 * Return an HmcClient for this object.
	 * @return	HmcClient suitable for this object.
	 * @throws PIHscClientException
	 */
	public HmcClient getClient() throws PIHscClientException
	{
		PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();

		return factory.createCECClient(getCIMSystemName(),true);
	}

	/**
	 * Return an SysClient for this object.
	 * @return	PIHSCSysClient suitable for this object.
	 * @throws PIHscClientException
	 */
	public PIHSCSysClient getSysClient()  throws PIHscClientException
	{
		PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
		return factory.createSysClient(getCIMSystemName(),true,0);
	}
	
	/**
	 * @see PIFsp#canCommunicate()
	 */
	public boolean canCommunicate()
	{
		Trace.trace(TRACE_MASKT, "-> PICecFsp.canCommunicate()");
		int sysState = 0;
		try
		{
			// Any failure to read the state, including a client that is not a CEC client, is
			// treated as unable to communicate rather than propagated.
			sysState = RVCommonFunctions.getCurrCecStateData((PIHSCCECClient) getClient());
		}
		catch( Exception e )
		{
			Trace.trace(TRACE_MASKT,getSystemTrace("Exception obtaining 'State' attribute")+" "+e);
			return false;
		}
		
		boolean canWeCommunicate = CecState.canCommunicate(sysState);
		Trace.trace(TRACE_MASKT, "<- PICecFsp.canCommunicate(): returns "+canWeCommunicate+" systate = "+sysState);
		return canWeCommunicate;
	}

	/**
	 * Return the configured Preferred OS Type for this system object.
	 * @return
	 * @throws PIHscClientException
	 */
	public int getPreferredOSType() throws PIHscClientException
	{
		PIHSCCECClient cecClient = (PIHSCCECClient) getClient();
		String[] keysWeNeed = {"primary_os"};
		PICECDataBean cecBean = cecClient.getCECDataBean(keysWeNeed);
		UnsignedInt8 cimCecPrimaryOS = cecBean.getCecPrimaryOS();
		// The raw primary_os value is returned unchecked; only getPreferredOSName maps unknown
		// values to NA.
		int preferredOSType = cimCecPrimaryOS.intValue();
		Trace.trace(TRACE_MASKF, "<> PICecFsp.getPreferredOSType(): returns "+preferredOSType);
		
		return preferredOSType;
	}

	/**
	 * Return the configured Preferred OS Type Name for this system object.
	 * The type name will be NA, AIX, Linux, or i5OS.
	 * @return
	 * @throws PIHscClientException
	 */
	public String getPreferredOSName() throws PIHscClientException
	{
		String preferredOSName = "";
		int preferredOSType = getPreferredOSType();
		switch( preferredOSType )
		{
			case PREFERRED_OS_TYPE_NA: preferredOSName = PREFERRED_OS_NAME_NA; break;
			case PREFERRED_OS_TYPE_AIX: preferredOSName = PREFERRED_OS_NAME_AIX; break;
			case PREFERRED_OS_TYPE_I5OS: preferredOSName = PREFERRED_OS_NAME_I50S; break;
			case PREFERRED_OS_TYPE_LINUX: preferredOSName = PREFERRED_OS_NAME_LINUX; break;
			
			// Values outside 0 to 3 are reported as "NA", the same as "not applicable".
			default: preferredOSName = PREFERRED_OS_NAME_NA;
		}
		Trace.trace(TRACE_MASKF, "<> PICecFsp.getPreferredOSName(): returns "+preferredOSName);
		
		return preferredOSName;
	}
	
	/**
	 * @return
	 * the MM type
	 */
	public String getParentSystemModelType()
	{
		try
		{
			// read in the parent model, MM type
			PIHSCCECClient cecClient = (PIHSCCECClient) getClient();
			if( cecClient != null )
			{
				String[] keysWeNeed = {"mm_type_model"};
				PICECDataBean cecBean = cecClient.getCECDataBean(keysWeNeed);
				return cecBean.getMmTypeModel();
			}
			else
			{
				Trace.trace(TRACE_MASKT,getSystemTrace("null client obtaining 'ParentSystemModelType' attribute"));
			}
		}
		catch( Exception e )
		{
			Trace.trace(TRACE_MASKT,getSystemTrace("Exception obtaining 'ParentSystemModelType' attribute")+" "+e);
		}
		return null;
	}

	/**
	 * @return
	 * the MM serial
	 */
	public String getParentSystemSerial()
	{
		try
		{
			// read in the parent MM serial
			PIHSCCECClient cecClient = (PIHSCCECClient) getClient();
			if( cecClient != null )
			{
				String[] keysWeNeed = {"mm_serial_num"};
				PICECDataBean cecBean = cecClient.getCECDataBean(keysWeNeed);
				return cecBean.getMmSerial();
			}
			else
			{
				Trace.trace(TRACE_MASKT,getSystemTrace("null client obtaining 'ParentSystemSerial' attribute"));
			}
		}
		catch( Exception e )
		{
			Trace.trace(TRACE_MASKT,getSystemTrace("Exception obtaining 'ParentSystemSerial' attribute")+" "+e);
		}
		return null;
	}

	/**
	 * get a systems object representing the CECs we live with
	 * @param retryTime the number of seconds to retry the client query on failure (-1 retries forever)
	 * @return an iterator over the PICecFsp objects found
	 * @throws PIHscClientException
	 */
	public static Iterator getLiveSystems(int retryTime) throws PIHscClientException
	{
		Trace.trace(TRACE_MASKT, "-> getLiveSystems()");
		ArrayList systemList = new ArrayList();
		Vector cecClients = null;
		
		// Deadline is computed once, before the first attempt, so retryTime bounds total elapsed
		// time across all retries, not per attempt. With retryTime -1 the value is in the past but
		// is never checked, so retries go on forever; with 0 a single failure is rethrown.
		long pollTime = System.currentTimeMillis()+retryTime*1000;
		
		while (true) // left by break on success or by throw on retry timeout
		{
			try
			{
				PIHSCClientObjectFactory clientFactory = PIHSCClientObjectFactory.getInstance();
				PIHSCConsoleClient consoleClient = clientFactory.createConsoleClient();
				if( consoleClient != null )
				{
					cecClients = consoleClient.getCECs();
				}
				// Reached on success and also when the console client is null, in which case
				// cecClients stays null and an empty iterator is returned.
				break;
			}
			catch( com.ibm.hsc.common.exceptions.PIHscClientException e )
			{
				if ( (retryTime != -1) && (System.currentTimeMillis() >= pollTime) )
				{
					Trace.trace(TRACE_MASKT,"Retry timeout during client query");
					throw e;
				}
				// The HMC may not be reachable yet; wait and try again.
				Trace.trace(TRACE_MASKD,"Retrying");
				try
				{
					// Fixed half-second pause between attempts; an interrupt only cuts the wait
					// short and the loop keeps retrying.
					Thread.sleep(500);
				}
				catch (InterruptedException ie)
				{
				}
			}
		} // end of while

		if( cecClients != null )
		{
			Iterator i = cecClients.iterator();
			while( i.hasNext() )
			{
				PIHSCCECClient cecClient = (PIHSCCECClient)i.next();
				String name = cecClient.getIntName();
				
				// must be contructable from a managed system name
				PICecFsp system = new PICecFsp(name);
				// Systems whose CIM name starts with "0-0" are skipped, which includes any CEC
				// whose name could not be parsed and fell back to type and model "0".
				if( system.isDummy() )
				{
					Trace.trace(TRACE_MASKD,"Ignoring dummy CEC ["+system.getCIMSystemName()+"]");
					continue;
				}
				system.setCIMRetryTime(retryTime);
				Trace.trace(TRACE_MASKD,"System key="+system.getUniqueCIMKey());
				systemList.add(system);
			}
		}
		Trace.trace(TRACE_MASKT, "<- getLiveSystems() returns "+systemList.size()+" systems");
		return systemList.iterator();
	}
	
	/* (non-Javadoc)
	 * @see PISystem#getCIMLockType(PASystemLock)
	 */
	protected int getCIMLockType(PASystemLock lock) throws LockAcquisitionException
	{
		// The arbitration lock maps to CIM lock type 1; all other locks defer to the superclass,
		// which may throw.
		if(lock.equals(ARBITRATION_LOCK))
		{
			return 1;
		}
		else
		{
			return super.getCIMLockType(lock);
		}
	}

	/**
	 * Determines if this system supports SRC lookup or not.
	 * @return
	 */
	public boolean determineSupportsSRCLookup()
	{
		Trace.trace(TRACE_MASKT, "--> PICecFsp.determineSupportsSRCLookup()");
		Trace.trace(TRACE_MASKT, "<-- PICecFsp.determineSupportsSRCLookup() returns true");
		return true;
	}

	/**
	 * Determines which platform version (P5 or P6 or P7) that this system supports.
	 * @return	String containing either P5 or P6 or P7, or an empty String if unknown
	 */
	public String determinePlatformVersion()
	{
		Trace.trace(TRACE_MASKT, "--> PICecFsp.determinePlatformVersion()");
		String platform = "";
		try
		{
			PIHSCCECClient cecClient = (PIHSCCECClient) getClient();
			if (cecClient == null)
			{
				Trace.trace(TRACE_MASKF,
											"PICecFsp.determinePlatformVersion() defaulting to empty String (use latest known platform) since cecClient is null");
			}
			else if (cecClient.sysFamilyComp(0, 2))
			{
				platform = P5_VERSION;
			}
			else if (cecClient.sysFamilyComp(1, 2))
			{
				platform = P6_VERSION;
			}
			else if (cecClient.sysFamilyComp(2, 2))
			{
				platform = P7_VERSION;
			}

		}
		catch (PIHscClientException exc)
		{
			Trace.trace(TRACE_MASKF,
										"PICecFsp.determinePlatformVersion() defaulting to empty String (use latest known platform) due to client exception: " + exc);
		}
		Trace.trace(TRACE_MASKT, "<-- PICecFsp.determinePlatformVersion() returns " + platform);
		return platform;
	}

	/**
	 * The object's persistent data
	 */
	public static class PICecFspPersistentData
		implements PersistentData, XMLEncodeable
	{
		private static final long serialVersionUID = 8291972424308249261L;

		/** persistent data from my superclasses */
		public PersistentData superData = null;

		/** System location code ("PRIMARY"/"SECONDARY") */
		protected String locationCode;
		/** last LeID received from LEG for the this CEC */
		public long lastLeid;
		/** last LeID received from LEG for the this CEC (hex string) */
		protected String sLastLeid;


		/**
		 * create the persistent data
		 */
		public PICecFspPersistentData()
		{
			// Defaults mean a fresh object reports "PRIMARY" and log entry ID 0 until it is set.
			locationCode = CEC_LOCATION_CODE;
			lastLeid = 0;
			sLastLeid = "";
		}

		/* (non-Javadoc)
		 * @see com.ibm.hwmca.fw.XMLEncodeable#toXML(java.lang.StringBuffer)
		 */
		public void	toXML(StringBuffer sb)
		{
			// Only locationCode and lastLeid are written; superData and sLastLeid are not
			// serialized here. lastLeid is written in decimal, matching the Long.valueOf parse in
			// fromXML.
			sb.append("<PersistentData class=\"" + this.getClass().getName() + "\"");
			sb.append(" locationCode=\"" + locationCode + "\"");
			sb.append(" lastLeid=\"" + lastLeid + "\"");
			sb.append("/>");
		}

		/* (non-Javadoc)
		 * @see com.ibm.hwmca.fw.XMLEncodeable#fromXML(org.w3c.dom.Node)
		 */
		public void fromXML(Node node)
		{
			// Only the first child node is examined; whitespace or any other node placed first
			// causes the data to be ignored.
			Node pdNode = node.getChildNodes().item(0); // don't clone
			if (!pdNode.getNodeName().equals("PersistentData"))
			{
				Trace.trace(TRACE_MASKT, "<-> PICecFspPersistentData.fromXML: necessary 'PersistentData' node not found");
				return;
			}

			this.locationCode = XMLHelper.unconvertQuote(XMLHelper.getAttributeValue(pdNode, "locationCode"));
			// A missing or non-numeric attribute throws NumberFormatException. sLastLeid is not
			// rebuilt here and keeps its previous value.
			this.lastLeid = Long.valueOf(XMLHelper.getAttributeValue(pdNode, "lastLeid"));
		}
	}
}
