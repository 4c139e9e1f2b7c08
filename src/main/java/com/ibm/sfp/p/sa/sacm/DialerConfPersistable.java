/*
 * Keeps the dialer settings in static fields, so every instance, the singleton included, shares
 * one set of values, and saves or loads them as one record in the persistence database.
 * getDialerConf loads that record once and copies it into the statics through the data
 * constructor, or keeps the defaults when the record is missing or unreadable. updateCfg merges a
 * table of new values field by field through the ifNew overloads, which raise a shared pending
 * flag on any change, and writes the record only when that flag is set. getProperties exports some
 * of the fields under keys that updateCfg accepts, and dump writes every field to a text file with
 * the password and pin masked.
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
 * Dialer configuration kept in the persistence database.
 */

public final class DialerConfPersistable implements Persistable

{

  /* singleton instance */
  private static DialerConfPersistable theDialerConf = null;

 // The key for the dialer record in the persistence database.
  private static final String persistKey = "com.ibm.sfp.p.sa.sacm.persist.DIALER";

// global variables:
// inputCfg: used in updateCfg () function only
// pendingUpdates: set to true upon accepting a new value thru updateCfg()
  private static Hashtable inputCfg;
  /**
   * Cleared only after a successful write in set; if a write fails it stays true, so the next
   * updateCfg writes the record even when no value changed.
   */
  private static boolean pendingUpdates=false;



  // attributes with their default values
  static String dialertype = "";
  /**
   * These defaults hold until getDialerConf loads a stored record or updateCfg changes them.
   */
  static String pagertype = "";
  static String init = "";
  static String reset = "AT&F";
  static String port  = "ttyS1";
  static String baud = "57600";
  static String dialType = "";
  static String phone1 = "";
  static String phone2 = "";
  static String account = "";
  static String userid = "";
  static String passwd = "";
  static String routeip1 = "";
  static String routeip2 = "";
  static String dns1 = "";
  static String dns2 = "";
  static String subject = "";
  static String header = "";
  static String pin = "";
  static String cps = "";
  static String parity = "";
  static boolean detectBaud = true;
  static boolean usedns = true;
  static int maxAttempt = 3;
  static int curAttempt = 1;
  static int retryInterval = 60;

/**
 * Persisted form of the configuration.
 */
  private static class Persistent implements PersistentData {
        private static final long serialVersionUID = -780145818882949561L;
        public int version = 0;
        public String dialertype;
        public String pagertype;
        public String init;
        public String reset;
        public String port;
        public String baud;
        public String dialType;
        public String phone1;
        public String phone2;
        public String account;
        public String userid;
        public String passwd;
        public String routeip1;
        public String routeip2;
        public String dns1;
        public String dns2;
        public String subject;
        public String header;
        public String pin;
        public String cps;
        public String parity;
        public boolean detectBaud;
        public boolean usedns;
        public int maxAttempt;
        public int curAttempt;
        public int retryInterval;

  }


   /**
     * Creates an empty DialerConfPersistable.
     */
    public DialerConfPersistable() {
    }


    /**
     * Copies every field of a stored record into the shared static fields, so building one
     * instance replaces the configuration that all instances see; data must be a Persistent, or
     * the cast throws ClassCastException.
     */
    public DialerConfPersistable(PersistentData data) {
        Persistent newData = (Persistent)data;

        dialertype           =  newData.dialertype;
        pagertype            =  newData.pagertype;
        init                 =  newData.init;
        reset                =  newData.reset;
        port                 =  newData.port;
        baud                 =  newData.baud;
        dialType             =  newData.dialType;
        phone1               =  newData.phone1;
        phone2               =  newData.phone2;
        account              =  newData.account;
        userid               =  newData.userid;
        passwd               =  newData.passwd;
        routeip1             =  newData.routeip1;
        routeip2             =  newData.routeip2;
        dns1                 =  newData.dns1;
        dns2                 =  newData.dns2;
        subject              =  newData.subject;
        header               =  newData.header;
        pin                  =  newData.pin;
        cps                  =  newData.cps;
        parity               =  newData.parity;
        detectBaud           =  newData.detectBaud;
        usedns               =  newData.usedns;
        maxAttempt           =  newData.maxAttempt;
        curAttempt           =  newData.curAttempt;
        retryInterval        =  newData.retryInterval;

    }

     /**
      * Copies the current static values into a new record for writing; its version stays 0.
      */
     public PersistentData getPersistentData() {
        Persistent data = new Persistent();
        data.dialertype      =  dialertype;
        data.pagertype       =  pagertype;
        data.init            =  init;
        data.reset           =  reset;
        data.port            =  port;
        data.baud            =  baud;
        data.dialType        =  dialType;
        data.phone1          =  phone1;
        data.phone2          =  phone2;
        data.account         =  account;
        data.userid          =  userid;
        data.passwd          =  passwd;
        data.routeip1        =  routeip1;
        data.routeip2        =  routeip2;
        data.dns1            =  dns1;
        data.dns2            =  dns2;
        data.subject         =  subject;
        data.header          =  header;
        data.pin             =  pin;
        data.cps             =  cps;
        data.parity          =  parity;
        data.detectBaud      =  detectBaud;
        data.usedns          =  usedns;
        data.maxAttempt      =  maxAttempt;
        data.curAttempt      =  curAttempt;
        data.retryInterval   =  retryInterval;

        return data;
    }


/**
 * These functions check if there is a difference between the current and input values.
 * In case of difference: return the input value and mark pending updates.
 * In case of NO difference: return the current value.
 */
    boolean ifNew(String key, boolean orig)
    {
      String temp = null;
      // A present value is read through its string form, so both a Boolean and the text "true"
      // work; Boolean.valueOf ignores case and reads any other text as false, e.g. "yes" turns a
      // true setting off.
      if (inputCfg.containsKey(key) )
      { temp=String.valueOf(inputCfg.get(key));
      if (temp!=null)
       {boolean retVal= Boolean.valueOf(temp).booleanValue();
          // Only a real change raises the shared pending flag; an equal value returns orig and
          // leaves the flag as it was.
          if (retVal != orig) {
          pendingUpdates = true;
          IOUtil.TRACE("   DialerConfPersistable.ifNew() BOOLEAN: updating "+key+": orig = "+orig+", new = "+retVal);
          return retVal;
        }}
      }
      return orig;
    }
    /**
     * Takes an Integer or decimal text; text that does not parse throws NumberFormatException out
     * of updateCfg, leaving fields handled earlier already changed and nothing written.
     */
    int ifNew(String key, int orig) {

        String temp = null;
        if (inputCfg.containsKey(key) )
        { temp=String.valueOf(inputCfg.get(key));
        if (temp!=null){
          int retVal=Integer.parseInt(temp);
          if (retVal != orig) {
          pendingUpdates = true;
          IOUtil.TRACE("   DialerConfPersistable.ifNew() INT: updating "+key+": orig = "+orig+", new = "+temp);
          return retVal;
        }}
        }
        return orig;
    }

    /**
     * The value must be a String or the cast throws; it is trimmed before the compare, so " ttyS1
     * " equals a stored "ttyS1" and changes nothing, while a changed value is stored trimmed.
     */
    String ifNew(String key, String orig) {
        String temp = null;
        if (inputCfg.containsKey(key) )
        { temp=((String)inputCfg.get(key)).trim();
        if (temp!=null){
          String retVal=temp;

          if (retVal.equals(orig) == false){
          pendingUpdates = true;
          IOUtil.TRACE("   DialerConfPersistable.ifNew() STRING: updating "+key+": orig = "+orig+", new = "+temp);
          return retVal;
        }}
        }
        return orig;
    }

/** Updates the current configuration using the input values and persists it if anything changed.
 *  Previous ifNew functions will update the corresponding values based on the comparison
 * @param input contains the new configuration
 */
    void updateCfg(Hashtable input) {
        IOUtil.TRACE("-> DialerConfPersistable.updateCfg()");
        // Held in a static field just for the ifNew calls below, and still referenced after this
        // method returns.
        inputCfg=input;                                // set ref to input
        // Keys missing from the table keep the current value; e.g. a table holding only Baud
        // "115200" changes baud from "57600", raises the flag and causes one write.
        dialertype=ifNew("DialType", dialertype);
        pagertype=ifNew("XXXXXXXXXX", pagertype);
        init=ifNew("Init", init);
        reset=ifNew ("Reset", reset);
        port=ifNew ("Port", port);
        baud=ifNew ("Baud", baud);
        dialType=ifNew("XXXXXXXXXX", dialType);
        phone1=ifNew("Phone1", phone1);
        phone2=ifNew("Phone2", phone2);
        account=ifNew("Account", account);
        userid=ifNew("Userid", userid);
        passwd=ifNew("Passwd", passwd);
        routeip1=ifNew("XXXXXXXXXX", routeip1);
        routeip2=ifNew("XXXXXXXXXX", routeip2);
        dns1=ifNew("XXXXXXXXXX", dns1);
        dns2=ifNew("XXXXXXXXXX", dns2);
        subject=ifNew("XXXXXXXXXX", subject);
        header=ifNew("XXXXXXXXXX", header);
        pin=ifNew("XXXXXXXXXX", pin);
        cps=ifNew("XXXXXXXXXX", cps);
        parity=ifNew("XXXXXXXXXX", parity);
        detectBaud=ifNew ("DetectBaud", detectBaud);
        usedns=ifNew("XXXXXXXXXX", usedns);
        maxAttempt=ifNew("MaxAttempt", maxAttempt);
        curAttempt=ifNew("XXXXXXXXXX", curAttempt);
        retryInterval=ifNew("RetryInterval", retryInterval);

        // A write happens only when some field changed or an earlier failed write left the flag
        // set.
        if (pendingUpdates == true) {
            set();
        } else
            IOUtil.DEBUG("<- DialerConfPersistable.updateCfg() NOTHING to change");

        IOUtil.TRACE("<- DialerConfPersistable.updateCfg()");
    }

    /** Returns a singleton instance of the DialerConf if it was able to retrieve the information from the persistence database.
     * Otherwise,it will return a new instance with default values. The function reads the persistence data from persistence manager database
     * and creates a DialerConf object from the persist data.
     * @return theDialerConf a single instance of the DialerConf
    */
    public static synchronized DialerConfPersistable getDialerConf()
    {
          IOUtil.TRACE("-> DialerConfPersistable.getDialerConf()");
          // Only the first call reads the database; later calls return the same instance, whose
          // data are the shared static fields.
          if (theDialerConf == null)
        {
			PersistenceManager pm = PersistenceManager.getPersistenceManager ();
			if (pm.contains (persistKey))
			{
				try
				{
  					// If the read throws, an instance with the defaults is cached instead, and the
  					// stored record is not tried again in this process.
  					PersistentData persistent = (PersistentData) pm.read (persistKey);
				  	theDialerConf = new DialerConfPersistable(persistent);
				}
			    catch  (PersistenceException pe)
			    {
			     	IOUtil.TRACE("   DialerConfPersistable.getDialerConf(): Exception reading DialerConf " + pe);
		      		IOUtil.TRACE("                       Using default DialerConf");
		      		theDialerConf = new DialerConfPersistable();
		      		}
			}
			else  // use the default (1st time)
			{
				IOUtil.TRACE("   DialerConfPersistable.getDialerConf(): 1st time, using default DialerConf");
			    theDialerConf = new DialerConfPersistable();
			}
        }
        IOUtil.TRACE("<- DialerConfPersistable.getDialerConf()");
    return theDialerConf;
    }


    /** Returns a hashtable of properties that relates to the dialer information
     * @return p table of keys to their properties
    */
    public  static synchronized Hashtable getProperties()
    {
        // Exports only fields whose keys updateCfg reads, under the same keys, so passing this
        // table back to updateCfg changes nothing for values without surrounding spaces:
        // MaxAttempt 3 goes in as Integer 3, reads back as "3" and parses to 3.
        Hashtable p = new Hashtable();

    p.put("DialType",           dialertype);
    p.put("Init",               init);
    p.put("Reset",              reset);
    p.put("Port",               port);
    p.put("Baud",               baud);
    p.put("Phone1",             phone1);
    p.put("Phone2",             phone2);
    p.put("Account",            account);
    p.put("Userid",             userid);
    p.put("Passwd",             passwd);
    // The autoboxed Boolean is put into the table; ifNew reads it through its string form.
    p.put("DetectBaud",         detectBaud);
    // Integers are stored, not strings; ifNew reads them through their string form.
    p.put("MaxAttempt",         new Integer(maxAttempt));
    p.put("RetryInterval",      new Integer(retryInterval));


    return p;
    }


        public boolean isUpgradeData() {
            return true;
        }

/** Dumps the configuration to the dialer dump file
 */
    public void dump ( )
    {
		// Stays null unless the file is opened, so the finally block closes only a stream that
		// exists.
		PrintStream pout = null;

    	try
		{
  	  		String configDir = BaseFileControl.getFilePath ("sacmdirectory");
         		File dumpFile =new File (configDir + SACM.SEPARATOR + "dialer.dmp");

       	// Only dump if the file system object exists.
 		if (dumpFile.exists ())
 		{
			// An existing dump file is truncated and rewritten; when the file is absent nothing is
			// written, so dumping happens only if that file has been created beforehand.
			IOUtil.TRACE ("   DialerConfPersistable.dump(): dumping our data");

			pout  = new PrintStream (new FileOutputStream (dumpFile));

    		pout.println("dialertype = " +  dialertype);
            pout.println("pagertype = " +   pagertype);
            pout.println("init = " +     init);
            pout.println("reset = " +    reset);
            pout.println("port = " +     port);
            pout.println("baud = " +     baud);
            pout.println("dialType = " + dialType);
            pout.println("phone1 = " +   phone1);
            pout.println("phone2 = " +   phone2);
            pout.println("account = " +  account);
            pout.println("userid = " +   userid);
            // The password and pin are written as fixed asterisks, never as their values.
            pout.println("passwd = " +   "********");
            pout.println("routeip1 = " + routeip1);
            pout.println("routeip2 = " + routeip2);
            pout.println("dns1 = " +     dns1);
            pout.println("dns2 = " +     dns2);
            pout.println("subject = " +  subject);
            pout.println("header = " +   header);
            pout.println("pin = " +      "********");
            pout.println("cps = " +      cps);
            pout.println("parity = " +   parity);
            pout.println("detectBaud = "+detectBaud);
            pout.println("usedns = "+    usedns);
            pout.println("maxAttempt = " + maxAttempt);
            pout.println("curAttempt = " + curAttempt);
            pout.println("retryInterval = "+ retryInterval);
            pout.flush ();
 		}
		}
        catch (Exception e)
    	{
        	// Any failure is only traced, so a failed dump does not reach the caller.
        	IOUtil.TRACE("   DialerConfPersistable.dump() EXCEPTION: " + e);

    	}

		finally{
    	// Cleanup...
		if (null != pout)
		{
	   		pout.close ();
		}
    	}

    }

    /** Writes the configuration to the persistence manager
    */
    public void set() {
        IOUtil.TRACE("-> DialerConfPersistable.set()");
	try
	{
	  // Writes a fresh copy of the current values under the fixed key, replacing the stored
	  // record.
	  PersistenceManager.getPersistenceManager ().write
			( persistKey , getPersistentData ());

	  // Cleared only after the write returns; on PersistenceException the flag stays set and the
	  // new values stay in memory unsaved.
	  pendingUpdates = false;
	}
 		catch (PersistenceException exc)
		{
			IOUtil.TRACE ("   DialerConfPersistable.set() EXCEPTION: " + exc);
		}
		IOUtil.TRACE ("<- DialerConfPersistable.set()");
	}

}
