/*
 * Holds runtime settings (key store and trust store locations and passwords, a configuration
 * password, a port, a secure flag and a download URL) in static fields, and saves them through the
 * persistence manager under one key. getCMDefConf builds one shared instance. If a saved record
 * exists, it loads that record into the static fields; otherwise the built-in defaults stay in
 * place. updateCfg takes a table of string values and passes each setting through an ifNew
 * overload, which swaps in a value only when it differs. set writes the record only when something
 * changed. The pendingUpdates flag is the shared state that links ifNew to set.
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

/**
 * This class handles management of the connection manager's runtime properties.
 * It is tied into the same persistence mechanism which is present in the other
 * components 
 */
public class CMDefConfPersistable implements Persistable {

	/**
	 * Created lazily by getCMDefConf and reused afterwards; it is never reset in this class.
	 */
	private static CMDefConfPersistable theCMDefConf = null;

	private static final String persistKey = "com.ibm.sfp.p.sa.sacm.persist.CMDEF";

	/**
	 * updateCfg sets this table before any ifNew call reads it, so ifNew needs an updateCfg call
	 * to have happened first.
	 */
	private static Hashtable inputCfg;

	/**
	 * Set by any ifNew that changes a value, and cleared only after set writes successfully. A
	 * failed write leaves it true, so the next updateCfg writes again even with no changes. It is
	 * static, so every instance shares it.
	 */
	private static boolean pendingUpdates = false;
	
	/**
	 * These static fields are the live settings read elsewhere; for example, CfgTransObject checks
	 * CFGPASSWORD. The initializers are the defaults used when nothing has been saved.
	 */
	static String KEYSTORE = "/opt/ccfw/data/p/sa/sacm/sacmcert.jks";

	static String KEYSTOREPW = "changeit";

	static String KEYPW = "changeit";

	static String SDRTRUSTSTORE = "";

	static String TRUSTSTOREPW = "changeit";

	static String CFGPASSWORD = "password";

	static int PORT = 1198;

	static boolean SECURE = true;

    static String DOWNLOADCFGURL = "https://support.example:443/electronic/sdr/pseries/sarevision.xml";

	/**
	 * Serializable snapshot that the persistence manager writes and reads; its fields mirror the
	 * static settings one for one.
	 */
	private static class Persistent implements PersistentData {
		private static final long serialVersionUID = -780145818882949561L;

		public int version = 0;

		public String KEYSTORE;

		public String KEYSTOREPW;

		public String KEYPW;

		public String SDRTRUSTSTORE;

		public String TRUSTSTOREPW;

		public String CFGPASSWORD;

		public int PORT;

		public boolean SECURE;

        public String DOWNLOADCFGURL;
	}

	/**
	 * Restores a saved record by copying each value into the static fields, so loading affects
	 * every reader of those fields, not just this instance. A record of another PersistentData
	 * type throws ClassCastException.
	 */
	public CMDefConfPersistable(PersistentData data) throws PersistenceException {
		Persistent persData = (Persistent) data;
		this.KEYSTORE = persData.KEYSTORE;
		this.KEYSTOREPW = persData.KEYSTOREPW;
		this.KEYPW = persData.KEYPW;
		this.SDRTRUSTSTORE = persData.SDRTRUSTSTORE;
		this.TRUSTSTOREPW = persData.TRUSTSTOREPW;
		this.CFGPASSWORD = persData.CFGPASSWORD;
		this.PORT = persData.PORT;
		this.SECURE = persData.SECURE;
        this.DOWNLOADCFGURL = persData.DOWNLOADCFGURL;
	}

	/**
	 * Leaves the static fields as they are, so the defaults or any earlier values stay in effect.
	 */
	public CMDefConfPersistable() {
	}

	/**
	 * Copies the current static values into a new record on each call, so later changes to the
	 * fields do not alter a record already handed out.
	 */
	public PersistentData getPersistentData() {
		Persistent data = new Persistent();
		data.KEYSTORE = KEYSTORE;
		data.KEYSTOREPW = KEYSTOREPW;
		data.KEYPW = KEYPW;
		data.SDRTRUSTSTORE = SDRTRUSTSTORE;
		data.TRUSTSTOREPW = TRUSTSTOREPW;
		data.CFGPASSWORD = CFGPASSWORD;
		data.PORT = PORT;
		data.SECURE = SECURE;
        data.DOWNLOADCFGURL = DOWNLOADCFGURL;
         return data;
	}

	/**
	 * Returns the parsed input value when the key is present and the value differs, and flags
	 * pendingUpdates; otherwise it returns orig. Boolean.parseBoolean yields false for any text
	 * other than true in any case, so an input of "yes" with orig true turns the setting off.
	 */
	boolean ifNew(String key, boolean orig) {
		String temp = null;
		boolean retVal;

		if (!inputCfg.containsKey(key)) {
			return orig;
		}

		temp = (String) inputCfg.get(key);
		if (temp != null) {
			retVal = Boolean.parseBoolean(temp);
			if (retVal != orig) {
				pendingUpdates = true;
				IOUtil.TRACE("   CMDefConfPersistable.ifNew() BOOLEAN: updating " + key + ": orig = " + orig
						+ ", new = " + retVal);
				return retVal;
			}
		}
		return orig;
	}

	int ifNew(String key, int orig) {
		String temp = null;
		int retVal;

		if (!inputCfg.containsKey(key)) {
			return orig;
		}

		temp = (String) inputCfg.get(key);
		if (temp != null) {
			// Integer.parseInt throws NumberFormatException for text such as "12a". That exception
			// escapes through updateCfg before set can run.
			retVal = Integer.parseInt(temp);
			if (retVal != orig) {
				pendingUpdates = true;
				IOUtil.TRACE("   CMDefConfPersistable.ifNew() INT: updating " + key + ": orig = " + orig
						+ ", new = " + temp);
				return retVal;
			}
		}
		return orig;
	}

	String ifNew(String key, String orig) {
		String temp = null;
		String retVal;

		if (!inputCfg.containsKey(key)) {
			return orig;
		}

		temp = (String) inputCfg.get(key);
		if (temp != null) {
			retVal = temp;
			// equals is called on the new value, so a null orig counts as different and gets
			// replaced.
			if (!retVal.equals(orig)) {
				pendingUpdates = true;
				IOUtil.TRACE("   CMDefConfPersistable.ifNew() STRING: updating " + key + ": orig = " + orig
						+ ", new = " + temp);
				return retVal;
			}
		}
		return orig;
	}

	/**
	 * Each field is passed to ifNew with its current value and then assigned the result, so an
	 * absent key leaves its field unchanged. A single persistence write follows only if at least
	 * one value changed.
	 */
	void updateCfg(Hashtable input) {
		IOUtil.TRACE("-> CMDefConfPersistable.updateCfg()");

		inputCfg = input;

		KEYSTORE = ifNew("xxxxxxxxxx", KEYSTORE);
		
		KEYSTOREPW = ifNew("xxxxxxxxxx", KEYSTOREPW);
		
		KEYPW = ifNew("xxxxxxxxxx", KEYPW);
		
		SDRTRUSTSTORE = ifNew("xxxxxxxxxx", SDRTRUSTSTORE);
		
		TRUSTSTOREPW = ifNew("xxxxxxxxxx", TRUSTSTOREPW);
		
		CFGPASSWORD = ifNew("xxxxxxxxxx", CFGPASSWORD);
		
		DOWNLOADCFGURL = ifNew("xxxxxxxxxx", DOWNLOADCFGURL);
		
		PORT = ifNew("xxxxxxxxxx", PORT);
		
		SECURE = ifNew("xxxxxxxxxx", SECURE);
	
		// pendingUpdates may still be true from an earlier failed write; in that case set runs
		// even when this input changed nothing.
		if (pendingUpdates) {
			set();
		} else {
			IOUtil.DEBUG("<- CMDefConfPersistable.updateCfg() NOTHING to change");
		}

		IOUtil.TRACE("<- CMDefConfPersistable.updateCfg()");
	}

	/**
	 * Synchronized so that concurrent first callers create only one instance. A missing record and
	 * an unreadable record both fall back to the default constructor, which keeps the static
	 * defaults.
	 */
	public static synchronized CMDefConfPersistable getCMDefConf() {
		IOUtil.TRACE("-> CMDefConfPersistable.getCMDefConf()");
		if (theCMDefConf == null) {
			PersistenceManager pm = PersistenceManager.getPersistenceManager();
			PersistentData persistent;
			if (pm.contains(persistKey)) {
				try {
					persistent = (PersistentData) pm.read(persistKey);
					theCMDefConf = new CMDefConfPersistable(persistent);
				} catch (PersistenceException pe) {
					IOUtil.TRACE("   CMDefConfPersistable.getCMDefConf(): EXCEPTION reading CMDefConf "
							+ pe);
					IOUtil.TRACE("                       Using default CMDefConf");
					theCMDefConf = new CMDefConfPersistable();
				}
			} else {
				IOUtil.TRACE("   CMDefConfPersistable.getCMDefConf(): 1st time, using default CMDefConf");
				theCMDefConf = new CMDefConfPersistable();
			}
		}
		IOUtil.TRACE("<- CMDefConfPersistable.getCMDefConf()");
		return theCMDefConf;
	}

	public boolean isUpgradeData() {
		return true;
	}

	public void dump() {
		PrintStream pout = null;
		try {
			String configDir = BaseFileControl.getFilePath("sacmdirectory");
			File dumpFile = new File(configDir + SACM.SEPARATOR +"sacmdef.dmp");
			// Writes only when the dump file already exists. FileOutputStream truncates the file
			// and rewrites every setting as plain text, one "NAME = value" line each. Any error is
			// traced and swallowed.
			if (dumpFile.exists()) {
				IOUtil.TRACE("   CMDefConfPersistable.dump(): dumping our data");
				pout = new PrintStream(new FileOutputStream(dumpFile));
            		pout.println("KEYSTORE = " + KEYSTORE);
            		pout.println("KEYSTOREPW = " + KEYSTOREPW);
            		pout.println("KEYPW = " + KEYPW);
            		pout.println("SDRTRUSTSTORE = " + SDRTRUSTSTORE);
            		pout.println("TRUSTSTOREPW = " + TRUSTSTOREPW);
            		pout.println("CFGPASSWORD = " + CFGPASSWORD);
            		pout.println("DOWNLOADCFGURL = " + DOWNLOADCFGURL);
            		pout.println("PORT = " + PORT);
            		pout.println("SECURE = " + SECURE);
            		pout.flush();
			}
		} catch (Exception e) {
			IOUtil.TRACE("   CMDefConfPersistable.dump() EXCEPTION: " + e);
		} finally {
			// Closes the stream even after a write failure.
			if (null != pout)
				pout.close();
		}
	}

	public void set() {
		IOUtil.TRACE("-> CMDefConfPersistable.set()");
		
		try {
			PersistenceManager.getPersistenceManager().write(persistKey, getPersistentData());
			// Cleared only after write returns normally. On PersistenceException the flag stays
			// set and the failure is only traced.
			pendingUpdates = false;
		} catch (PersistenceException exc) {
			IOUtil.TRACE("   CMDefConfPersistable.set() EXCEPTION: " + exc);
		}
		
		IOUtil.TRACE("<- CMDefConfPersistable.set()");
	}
}
