/*
 * Keeps one process-wide set of connection, timeout, chunk, proxy, server and interval settings in
 * static fields, and loads and saves them through the persistence manager. getCMConf lazily
 * creates the single instance; when a stored snapshot exists, the data-taking constructor copies
 * it into the statics, and getPersistentData makes the reverse copy for saving. updateCfg merges
 * an incoming key/value table through the typed ifNew overloads, which set pendingUpdates whenever
 * a value differs, and then calls set to store a fresh snapshot. getProperties and dump expose the
 * same values under the same external key names that updateCfg reads.
 */
package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

public class CMConfPersistable implements Persistable
{
	/**
	 * Cached instance returned by getCMConf; it carries no state of its own, because every setting
	 * lives in the statics below.
	 */
	private static CMConfPersistable	theCMConf = null;

	/**
	 * Key under which the snapshot is read and written; stored data under any other key is not
	 * found, and getCMConf then falls back to the defaults.
	 */
	private static final String persistKey = "com.ibm.sfp.p.sa.sacm.persist.CM";

	/**
	 * Table being merged; updateCfg assigns it before any ifNew call, and each overload
	 * dereferences it, so an ifNew call made before the first updateCfg fails on null.
	 */
	private static Hashtable	inputCfg;
	/**
	 * Set by any ifNew overload that sees a changed value and cleared only after a successful
	 * write in set, so after a failed write the next updateCfg writes again even when nothing
	 * differs.
	 */
	private static boolean		pendingUpdates = false;

	/**
	 * These initial values are the defaults that stay in force when no snapshot is stored or
	 * reading one fails; the fields are package-private, so other classes in the package can read
	 * them directly.
	 */
	static int	TPMINPOOL = 1;			//Min thread pool size for thread pool
	static int	TPMAXPOOL = 5;			//Max thread pool size for thread pool
	static int	TPQUEUESIZE = 5;		//queue size for thread pool
	static int	GATEWAYREADTIMEOUT = 120;
	static int	GATEWAYQUEUETIMEOUT = 120;
	static int	SDRREADTIMEOUT = 120;
	static int	SDRCONNECTTIMEOUT = 120;
	static int	GATEWAYLIFELIMIT = 300;
	static int	MONITORTIME = 2;
	static int	BLOCKFROMGATEWAY = 4080;
	static int	BLOCKTOSDR = 4080;
	static int	BLOCKDELAYTOSDR = 0;
	static String	PROXYHOST = "";
	static String	PROXYPORT = "";
	static String	PROXYUSERNAME = "";
	static String	PROXYPASSWORD = "";
	static boolean	USESOCKS = false;
	static String	NONPROXYHOSTS = "";
	static int	SACMLOGLIMIT = 2048;
	static int	CFGUPDATEINTERVAL = 30;
	static int	DIALERKEEPALIVE = 240;
	static int	CONNECTTYPE = 0;
	static int	CRONTIME = 30;
	static String  	SDRSERVER1 = "https://sdr-server.example:443/support/electronic/itssdr/IESproxy.wss";
	static String  	SDRSERVER2 = "https://203.0.113.10:443/support/electronic/itssdr/IESproxy.wss";

	/**
	 * Flat copy of every static setting, passed to and returned from the persistence manager; a
	 * setting added to the statics must also be added here and to both copy routines, or its value
	 * is lost between runs.
	 */
	private static class Persistent implements PersistentData
	{
		private static final long serialVersionUID = -780145818882949561L;
		
		public int version = 0;
		public int	TPMINPOOL;
		public int	TPMAXPOOL;
		public int	TPQUEUESIZE;
		public int	GATEWAYREADTIMEOUT;
		public int	GATEWAYQUEUETIMEOUT;
		public int	SDRREADTIMEOUT;
		public int	SDRCONNECTTIMEOUT;
		public int	GATEWAYLIFELIMIT;
		public int	MONITORTIME;
		public int	BLOCKFROMGATEWAY;
		public int	BLOCKTOSDR;
		public int	BLOCKDELAYTOSDR;
		public String PROXYHOST;
		public String PROXYPORT;
		public String PROXYUSERNAME;
		public String PROXYPASSWORD;
		public boolean	USESOCKS;
		public String NONPROXYHOSTS;
		public int	SACMLOGLIMIT;
		public int	CFGUPDATEINTERVAL;
		public int	DIALERKEEPALIVE;
		public int	CONNECTTYPE;
		public int	CRONTIME;
		public String	SDRSERVER1;
		public String	SDRSERVER2;
	}

	/**
	 * Assigns nothing, so the statics keep whatever values they already hold, normally the
	 * defaults.
	 */
	public CMConfPersistable()
	{
	}

	/**
	 * Overwrites every static setting from the stored snapshot; the cast throws
	 * ClassCastException, which getCMConf does not catch, if data is not this class's Persistent.
	 */
	public CMConfPersistable(PersistentData data) throws PersistenceException
	{
		Persistent persData = (Persistent)data;

		TPMINPOOL = persData.TPMINPOOL;
		TPMAXPOOL = persData.TPMAXPOOL;
		TPQUEUESIZE = persData.TPQUEUESIZE;
		GATEWAYREADTIMEOUT = persData.GATEWAYREADTIMEOUT;
		GATEWAYQUEUETIMEOUT = persData.GATEWAYQUEUETIMEOUT;
		SDRREADTIMEOUT = persData.SDRREADTIMEOUT;
		SDRCONNECTTIMEOUT = persData.SDRCONNECTTIMEOUT;
		GATEWAYLIFELIMIT = persData.GATEWAYLIFELIMIT;
		MONITORTIME = persData.MONITORTIME;
		BLOCKFROMGATEWAY = persData.BLOCKFROMGATEWAY;
		BLOCKTOSDR = persData.BLOCKTOSDR;
		BLOCKDELAYTOSDR = persData.BLOCKDELAYTOSDR;
		PROXYHOST = persData.PROXYHOST;
		PROXYPORT = persData.PROXYPORT;
		PROXYUSERNAME = persData.PROXYUSERNAME;
		PROXYPASSWORD = persData.PROXYPASSWORD;
		USESOCKS = persData.USESOCKS;
		NONPROXYHOSTS = persData.NONPROXYHOSTS;
		SDRSERVER1 = persData.SDRSERVER1;
		SDRSERVER2 = persData.SDRSERVER2;
		SACMLOGLIMIT = persData.SACMLOGLIMIT;
		CFGUPDATEINTERVAL = persData.CFGUPDATEINTERVAL;
		DIALERKEEPALIVE = persData.DIALERKEEPALIVE;
		CONNECTTYPE = persData.CONNECTTYPE;
		CRONTIME = persData.CRONTIME;

	}

	/**
	 * Returns a new snapshot on each call, so later changes to the statics do not alter one
	 * already handed out; version is left at 0.
	 */
	public PersistentData getPersistentData()
	{
		Persistent data = new Persistent();
		data.TPMINPOOL = TPMINPOOL;
		data.TPMAXPOOL = TPMAXPOOL;
		data.TPQUEUESIZE = TPQUEUESIZE;
		data.GATEWAYREADTIMEOUT = GATEWAYREADTIMEOUT;
		data.GATEWAYQUEUETIMEOUT = GATEWAYQUEUETIMEOUT;
		data.SDRREADTIMEOUT = SDRREADTIMEOUT;
		data.SDRCONNECTTIMEOUT = SDRCONNECTTIMEOUT;
		data.GATEWAYLIFELIMIT = GATEWAYLIFELIMIT;
		data.MONITORTIME = MONITORTIME;
		data.BLOCKFROMGATEWAY = BLOCKFROMGATEWAY;
		data.BLOCKTOSDR = BLOCKTOSDR;
		data.BLOCKDELAYTOSDR = BLOCKDELAYTOSDR;
		data.PROXYHOST = PROXYHOST;
		data.PROXYPORT = PROXYPORT;
		data.PROXYUSERNAME = PROXYUSERNAME;
		data.PROXYPASSWORD = PROXYPASSWORD;
		data.USESOCKS = USESOCKS;
		data.NONPROXYHOSTS = NONPROXYHOSTS;
		data.SDRSERVER1 = SDRSERVER1;
		data.SDRSERVER2 = SDRSERVER2;
		data.SACMLOGLIMIT = SACMLOGLIMIT;
		data.CFGUPDATEINTERVAL = CFGUPDATEINTERVAL;
		data.DIALERKEEPALIVE = DIALERKEEPALIVE;
		data.CONNECTTYPE = CONNECTTYPE;
		data.CRONTIME = CRONTIME;
		return data;
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true but
	 * "yes" or "1" gives false; with orig true, a value of "yes" switches the setting off and
	 * flags an update.
	 */
	boolean ifNew(String key, boolean orig)
	{
		String		temp = null;

		if (inputCfg.containsKey(key))
		{
			temp = (String)inputCfg.get(key);
			if (temp != null)
			{
				boolean	retVal = Boolean.valueOf(temp).booleanValue();
				if (retVal != orig)
				{
					pendingUpdates = true;
					IOUtil.TRACE("   CMConfPersistable.ifNew() BOOLEAN: updating " + key + ": orig = " + orig + ", new = " + retVal);
					return retVal;
				}
			}
		}
		return orig;

	}// ifNew() boolean

	/**
	 * Integer.parseInt throws NumberFormatException for text such as "30s" or an empty string; it
	 * escapes through updateCfg, leaving settings merged before it changed in memory,
	 * pendingUpdates possibly true and set not called.
	 */
	int ifNew(String key, int orig)
	{
		String		temp = null;

		if (inputCfg.containsKey(key))
		{
			temp = (String)inputCfg.get(key);
			if (temp != null)
			{
				int	retVal = Integer.parseInt(temp);
				if (retVal != orig)
				{
					pendingUpdates = true;
					IOUtil.TRACE("   CMConfPersistable.ifNew() INT: updating " + key + ": orig = " + orig + ", new = " + temp);
					return retVal;
				}
			}
		}
		return orig;

	}// ifNew() int

	/**
	 * The test calls equals on the incoming value, so a null orig always counts as a change; for
	 * ProxyPassword both values are masked in the trace.
	 */
	String ifNew(String key, String orig)
	{
		String		temp = null;

		if (inputCfg.containsKey(key))
		{
			temp = (String)inputCfg.get(key);
			if (temp != null)
			{
				String	retVal = temp;
				if (!retVal.equals(orig))
				{
					pendingUpdates = true;
					// never trace the proxy password in clear text
					boolean	secret = "ProxyPassword".equals(key);
					IOUtil.TRACE("   CMConfPersistable.ifNew() STRING: updating " + key + ": orig = " + (secret ? "********" : orig) + ", new = " + (secret ? "********" : temp));
					return retVal;
				}
			}
		}
		return orig;

	}// ifNew() String

	//1. As each parm is checked, pendingUpdates gets set if any parms are different
	//2. If so, go to the set() method and store them
	void updateCfg(Hashtable input)
	{
		IOUtil.TRACE("-> CMConfPersistable.updateCfg()");

		// Must come first because every ifNew call below reads inputCfg; keys absent from input
		// leave their setting unchanged, and keys not named below are ignored.
		inputCfg = input;
		TPMINPOOL = ifNew("MinGatewayAllowed", TPMINPOOL);
		TPMAXPOOL = ifNew("MaxGatewayAllowed", TPMAXPOOL);
		TPQUEUESIZE = ifNew("GatewayQueueSize", TPQUEUESIZE);
		GATEWAYREADTIMEOUT = ifNew("GatewayReadTimeout", GATEWAYREADTIMEOUT);
		GATEWAYQUEUETIMEOUT = ifNew("GatewayQueueTimeout", GATEWAYQUEUETIMEOUT);
		SDRREADTIMEOUT = ifNew("SdrReadTimeout", SDRREADTIMEOUT);
		SDRCONNECTTIMEOUT = ifNew("SdrConnectTimeout", SDRCONNECTTIMEOUT);
		GATEWAYLIFELIMIT = ifNew("GatewayLifeLimit", GATEWAYLIFELIMIT);
		MONITORTIME = ifNew("MonitorInterval", MONITORTIME);
		BLOCKFROMGATEWAY = ifNew("ChunkFromGateway", BLOCKFROMGATEWAY);
		BLOCKTOSDR = ifNew("ChunkToSdr", BLOCKTOSDR);
		BLOCKDELAYTOSDR = ifNew("ChunkDelayToSdr", BLOCKDELAYTOSDR);
		PROXYHOST = ifNew("ProxyHost", PROXYHOST);
		PROXYPORT = ifNew("ProxyPort", PROXYPORT);
		PROXYUSERNAME = ifNew("ProxyUsername", PROXYUSERNAME);
		PROXYPASSWORD = ifNew("ProxyPassword", PROXYPASSWORD);
		USESOCKS = ifNew("UseSocks", USESOCKS);
		NONPROXYHOSTS = ifNew("NonProxyHosts", NONPROXYHOSTS);
		SDRSERVER1 = ifNew("SdrServer1", SDRSERVER1);
		SDRSERVER2 = ifNew("SdrServer2", SDRSERVER2);
		SACMLOGLIMIT = ifNew("SacmLogLimit", SACMLOGLIMIT);
		CFGUPDATEINTERVAL = ifNew("CfgUpdateInterval", CFGUPDATEINTERVAL);
		DIALERKEEPALIVE = ifNew("DialerKeepAliveTime", DIALERKEEPALIVE);
		CONNECTTYPE = ifNew("SdrConnectType", CONNECTTYPE);
		CRONTIME = ifNew("CronTime", CRONTIME);

		// Writes only when something changed or an earlier write failed; for example input
		// {"MonitorInterval"="2"} with MONITORTIME already 2 stores nothing.
		if (pendingUpdates)
		{
			set();	// this sets persistence store and flips the pendingUpdates flag to false, for the next time 
		}else{
			IOUtil.DEBUG("<- CMConfPersistable.updateCfg() NOTHING to change");
		}
		IOUtil.TRACE("<- CMConfPersistable.updateCfg()");
	}

	/**
	 * Synchronized so concurrent first calls create one instance; only the first call reads the
	 * store, and later calls return the cached instance without rereading.
	 */
	public static synchronized CMConfPersistable getCMConf()
	{
		IOUtil.TRACE("-> CMConfPersistable.getCMConf()");

		if (theCMConf == null)
		{

			PersistenceManager	pm = PersistenceManager.getPersistenceManager();
			if (pm.contains(persistKey))
			{
				try
				{
					PersistentData persistent = (PersistentData)pm.read(persistKey);
					theCMConf = new CMConfPersistable(persistent);
				}catch (PersistenceException pe)
				{
					IOUtil.TRACE("   CMConfPersistable.getCMConf((): EXCEPTION reading CMConf " + pe);
					IOUtil.TRACE("                       Using default CMConf");
					// The statics keep their defaults here because the no-argument constructor
					// assigns nothing.
					theCMConf = new CMConfPersistable();
				}
			}else{
				IOUtil.TRACE("   CMConfPersistable.getCMConf(): 1st time, using default CMConf");
				theCMConf = new CMConfPersistable();
			}
		}

		IOUtil.TRACE("<- CMConfPersistable.getCMConf()");

		return theCMConf;

	}// getCMConf()

	/**
	 * Builds a new table on each call using the key names updateCfg reads, but numbers are boxed
	 * as Integer and UseSocks as Boolean, whereas updateCfg casts every value to String; Hashtable
	 * rejects null values, so a null string setting makes put throw NullPointerException.
	 */
	public static synchronized Hashtable getProperties()
	{
		IOUtil.TRACE("-> CmConfPersistable.getProperties()");

		Hashtable properties = new Hashtable();

		properties.put("MinGatewayAllowed", new Integer(TPMINPOOL));
		properties.put("MaxGatewayAllowed", new Integer(TPMAXPOOL));
		properties.put("GatewayQueueSize", new Integer(TPQUEUESIZE));
		properties.put("GatewayReadTimeout", new Integer(GATEWAYREADTIMEOUT));
		properties.put("GatewayQueueTimeout", new Integer(GATEWAYQUEUETIMEOUT));
		properties.put("SdrReadTimeout", new Integer(SDRREADTIMEOUT));
		properties.put("SdrConnectTimeout", new Integer(SDRCONNECTTIMEOUT));
		properties.put("GatewayLifeLimit", new Integer(GATEWAYLIFELIMIT));
		properties.put("MonitorInterval", new Integer(MONITORTIME));
		properties.put("ChunkFromGateway", new Integer(BLOCKFROMGATEWAY));
		properties.put("ChunkToSdr", new Integer(BLOCKTOSDR));
		properties.put("ChunkDelayToSdr", new Integer(BLOCKDELAYTOSDR));
		properties.put("ProxyHost", PROXYHOST);
		properties.put("ProxyPort", PROXYPORT);
		properties.put("ProxyUsername", PROXYUSERNAME);
		properties.put("ProxyPassword", PROXYPASSWORD);
		properties.put("UseSocks", USESOCKS);
		properties.put("NonProxyHosts", NONPROXYHOSTS);
		properties.put("SdrServer1", SDRSERVER1);
		properties.put("SdrServer2", SDRSERVER2);
		properties.put("SacmLogLimit", new Integer(SACMLOGLIMIT));
		properties.put("CfgUpdateInterval", new Integer(CFGUPDATEINTERVAL));
		properties.put("DialerKeepAliveTime", new Integer(DIALERKEEPALIVE));
		properties.put("SdrConnectType", new Integer(CONNECTTYPE));
		properties.put("CronTime", new Integer(CRONTIME));

		IOUtil.TRACE("<- CmConfPersistable.getProperties()");

		return properties;

	}// getProperties()

	public boolean isUpgradeData()
	{
		return true;
	}

	//Fires if a file exists called sacm.dmp and if so, dumps sacm's config data
	public void dump()
	{
		PrintStream pout = null;
		try{
			String	configDir = BaseFileControl.getFilePath("sacmdirectory");
			// The dump is opt-in: nothing is written unless a file with this name already sits in
			// the configured directory.
			File	dumpFile = new File(configDir + SACM.SEPARATOR + "sacm.dmp");

			//Skip this if file does not exist
			if (!dumpFile.exists())
			{
				return;
			}

			IOUtil.TRACE("   CMConfPersistable.dump(): dumping our data");
			// FileOutputStream truncates the existing file, so each call replaces the previous
			// dump instead of appending to it.
			pout = new PrintStream(new FileOutputStream(dumpFile));

			pout.println("MinGatewayAllowed = " + TPMINPOOL);
			pout.println("MaxGatewayAllowed = " + TPMAXPOOL);
			pout.println("GatewayQueueSize = " + TPQUEUESIZE);
			pout.println("GatewayReadTimeout = " + GATEWAYREADTIMEOUT);
			pout.println("GatewayQueueTimeout = " + GATEWAYQUEUETIMEOUT);
			pout.println("SdrReadTimeout = " + SDRREADTIMEOUT);
			pout.println("SdrConnectTimeout = " + SDRCONNECTTIMEOUT);
			pout.println("GatewayLifeLimit = " + GATEWAYLIFELIMIT);
			pout.println("MonitorInterval = " + MONITORTIME);
			pout.println("ChunkFromGateway = " + BLOCKFROMGATEWAY);
			pout.println("ChunkToSdr = " + BLOCKTOSDR);
			pout.println("ChunkDelayToSdr = " + BLOCKDELAYTOSDR);
			pout.println("ProxyHost = " + PROXYHOST);
			pout.println("ProxyPort = " + PROXYPORT);
			pout.println("ProxyUsername = " + PROXYUSERNAME);
			// The password is written as a fixed mask, so the dump never reveals it, matching the
			// masking in the String ifNew trace.
			pout.println("ProxyPassword = " + "********");
			pout.println("UseSocks = " + USESOCKS);
			pout.println("NonProxyHosts = " + NONPROXYHOSTS);
			pout.println("SdrServer1 = " + SDRSERVER1);
			pout.println("SdrServer2 = " + SDRSERVER2);
			pout.println("SacmLogLimit = " + SACMLOGLIMIT);
			pout.println("CfgUpdateInterval = " + CFGUPDATEINTERVAL);
			pout.println("DialerKeepAliveTime = " + DIALERKEEPALIVE);
			pout.println("SdrConnectType = " + CONNECTTYPE);
			pout.println("CronTime = " + CRONTIME);
			
			pout.flush();

		}catch (Exception e)
		{
			// Any failure, including an unresolvable directory or an unwritable file, is only
			// traced; the finally block closes the stream whenever it was opened.
			IOUtil.TRACE("   CMConfPersistable.dump() EXCEPTION: " + e);
		}finally{
			if (null != pout)
			{
				pout.close();
			}
		}

	}// dump()

	/**
	 * Saves a snapshot of the current statics under persistKey; on a PersistenceException the flag
	 * stays set and the error is only traced, so callers get no signal that the store was not
	 * updated.
	 */
	void set()
	{
		IOUtil.TRACE("-> CMConfPersistable.set()");

		try{
			PersistenceManager.getPersistenceManager().write(persistKey, getPersistentData());
			pendingUpdates = false;
		}catch (PersistenceException exc){
			IOUtil.TRACE("   CMConfPersistable.set() EXCEPTION: " + exc);
		}

		IOUtil.TRACE("<- CMConfPersistable.set()");

	}// set()
}
