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
 *  DownloadConf Persistence class
 */
public class DownloadConfPersistable implements Persistable {

  // singleton instance
  private static DownloadConfPersistable theDownloadConf = null;

  /**  The "key" for the downloadConf in the persistence manager. */
 private static final String persistKey = "com.ibm.sfp.p.sa.sacm.persist.DOWNLOAD";


  /**  holder for elements read from download.conf */
  private static Hashtable  inputCfg;

  /**  owner changed any value */
  private static boolean pendingUpdates = false;

  /**
   * Not filled by updateCfg; only getPersistentData, the persisted-data constructor and dump use
   * it, so a missing stored value stays null.
   */
  public String  AIXSAVERSION;
  public String  HMCSAVERSION;

  /**
   * Built-in default, used when nothing is stored yet; updateCfg overwrites it only when the input
   * holds a non-null value that differs.
   */
  public String  AIXSAGATEWAYIMAGE =
                     "https://downloads.example:443/support/electronic/itssdr/pseries/svcagent.tar";

  public String  HMCSACMIMAGE =
                     "https://downloads.example:443/support/electronic/itssdr/pseries/sa.hmc.rpm";

  public String  AIXSACMIMAGE =
                     "https://downloads.example:443/support/electronic/itssdr/pseries/sa.cm.installp";

  /**
   * No default, so getUrl returns null for this image until a stored or downloaded configuration
   * supplies it.
   */
  public String  AIXSACLIENTIMAGE;

  public String  AIXSALCIMAGE;

  /**
   * Not set by updateCfg, so a downloaded configuration never changes it; it only round-trips
   * through persistence.
   */
  public String  LASTMODDATE;


  /**
   * Serialized snapshot kept by the persistence manager. Changing this class or serialVersionUID
   * can make data stored earlier unreadable, and getDownloadConf then falls back to defaults.
   */
  private static class Persistent implements PersistentData {
    private static final long serialVersionUID = -780145818882949561L;
    /**
     * Never assigned or checked here, so every stored snapshot carries 0.
     */
    public int version = 0;

    public String  AIXSAVERSION;
    public String  HMCSAVERSION;
    public String  AIXSAGATEWAYIMAGE;
    public String  HMCSACMIMAGE;
    public String  AIXSACMIMAGE;
    public String  AIXSACLIENTIMAGE;
    public String  AIXSALCIMAGE;
    public String  LASTMODDATE;
  }


public DownloadConfPersistable() {
} // end constructor()


/**
 * Any stored field that is null replaces the built-in URL default with null; the defaults survive
 * only when nothing was stored at all.
 */
public DownloadConfPersistable(PersistentData data) {
  Persistent persData = (Persistent)data;

  AIXSAVERSION    = persData.AIXSAVERSION;
  HMCSAVERSION    = persData.HMCSAVERSION;
  AIXSAGATEWAYIMAGE   = persData.AIXSAGATEWAYIMAGE;
  HMCSACMIMAGE    = persData.HMCSACMIMAGE;
  AIXSACMIMAGE    = persData.AIXSACMIMAGE;
  AIXSACLIENTIMAGE    = persData.AIXSACLIENTIMAGE;
  AIXSALCIMAGE    = persData.AIXSALCIMAGE;
  LASTMODDATE    = persData.LASTMODDATE;

} // end constructor(PersistentData)



/**
 *  Returns the persistent data to be stored.
 */
public PersistentData getPersistentData() {
  Persistent data = new Persistent();
  data.AIXSAVERSION    = AIXSAVERSION;
  data.HMCSAVERSION    = HMCSAVERSION;
  data.AIXSAGATEWAYIMAGE   = AIXSAGATEWAYIMAGE;
  data.HMCSACMIMAGE    = HMCSACMIMAGE;
  data.AIXSACMIMAGE    = AIXSACMIMAGE;
  data.AIXSACLIENTIMAGE    = AIXSACLIENTIMAGE;
  data.AIXSALCIMAGE    = AIXSALCIMAGE;
  data.LASTMODDATE    = LASTMODDATE;
  return data;
} // end getPersistentData()


 /**
  * Boolean updating logic for a single element.
  * If value from input is different, mark pending updates and use it, otherwise
  * use original value.
  */
 boolean ifNew(String key, boolean  orig) {
   String temp = null;
    if ( inputCfg.containsKey(key)) {
       temp = (String)inputCfg.get(key);
       if (temp != null) {
         // Boolean.valueOf gives false for any text other than "true" in any case, so "yes" counts
         // as false and may flag a change.
         boolean  retVal = Boolean.valueOf(temp).booleanValue();
         if (retVal != orig) {
            pendingUpdates = true;
            IOUtil.TRACE("   DownloadConfPersistable.ifNew() BOOLEAN: updating " +
                         key + ": orig = " + orig + ", new = " + retVal);
            return retVal;
         }
       }
    }
    return orig;
  } // end ifNew(boolean)


 /**
  * Integer updating logic for a single element.
  * If value from input is different, mark pending updates and use it, otherwise
  * use original value.
  */
 int ifNew(String key, int orig) {
    String temp = null;
    if ( inputCfg.containsKey(key)) {
       temp = (String)inputCfg.get(key);
       if (temp != null) {
         // A non-numeric value throws NumberFormatException to the caller of updateCfg, leaving
         // the fields handled before it already changed.
         int retVal = Integer.parseInt(temp);
         if (retVal != orig) {
            pendingUpdates = true;
            IOUtil.TRACE("   DownloadConfPersistable.ifNew() INT: updating " + key + ": orig = " +
                          orig + ", new = " + temp);
            return retVal;
         }
       }
    }
    return orig;
  } // end ifNew(int)


 /**
  * String updating logic for a single element.
  * Input value is valid so use it in place of original.
  */
  String ifNew(String key, String orig) {
    String temp = null;
    if ( inputCfg.containsKey(key)) {
      temp = (String)inputCfg.get(key);
       if (temp != null) {
         String retVal = temp;
         // When orig is null, any non-null input counts as a change; an input value equal to orig
         // leaves pendingUpdates as it was.
         if (! retVal.equals(orig)) {
            pendingUpdates = true;
            IOUtil.TRACE("   DownloadConfPersistable.ifNew() STRING: updating " + key + ": orig = " +
                          orig + ", new = " + temp);
            return retVal;
         }
       }
    }
    return orig;
  } // end ifNew(String)


 /**
  * From download.conf, logic for updating DownloadConf.
  * If data from the input is defined, use it.
  * Otherwise use original (or default).
  */
  void updateCfg(Hashtable input) {
    IOUtil.TRACE("-> DownloadConfPersistable.updateCfg()");
    // Kept in a static field, so ifNew always reads the table given by the latest call; ifNew
    // fails with NullPointerException if updateCfg has not run yet.
    inputCfg = input;

    //  update all the fields, carefully
    //  so that those not contained in input are unchanged.

    AIXSAVERSION    = ifNew("AIXSAVERSION", AIXSAVERSION);
    // Each key is looked up exactly, including case; keys missing from input keep the current
    // value.
    HMCSAVERSION    = ifNew("HMCSAVERSION", HMCSAVERSION);
    AIXSAGATEWAYIMAGE   = ifNew("AIXSAGATEWAYIMAGE", AIXSAGATEWAYIMAGE);
    HMCSACMIMAGE    = ifNew("HMCSACMIMAGE", HMCSACMIMAGE);
    AIXSACMIMAGE    = ifNew("AIXSACMIMAGE", AIXSACMIMAGE);
    AIXSACLIENTIMAGE    = ifNew("AIXSACLIENTIMAGE", AIXSACLIENTIMAGE);
    AIXSALCIMAGE    = ifNew("AIXSALCIMAGE", AIXSALCIMAGE);


   // pendingUpdates is static and is cleared only by a write that succeeds, so a failed earlier
   // write makes this call store again even when it changes nothing.
   if (pendingUpdates) {
       set();
   }
   else {
       IOUtil.DEBUG("<- DownloadConfPersistable.updateCfg() NOTHING to change");
   }

    IOUtil.TRACE("<- DownloadConfPersistable.updateCfg()");
 } // end updateCfg()


/** Returns downloadConf.
  If necessary, reads it from persistent storage. */
 public static synchronized DownloadConfPersistable getDownloadConf() {
    IOUtil.TRACE("-> DownloadConfPersistable.getDownloadConf()");

    //  If 1st time, read from Persistent Storage.
    //  For every access, always use same instance.
    if (theDownloadConf == null) {
      // Runs once per process; any later change in the persistence store is not re-read into the
      // cached instance.
      PersistenceManager pm = PersistenceManager.getPersistenceManager();
      if (pm.contains(persistKey)) {
        try {
          PersistentData persistent = (PersistentData) pm.read(persistKey);
          theDownloadConf = new DownloadConfPersistable(persistent);
        }
        catch(PersistenceException pe) {
          IOUtil.TRACE("   DownloadConfPersistable.getDownloadConf(): Exception reading "+
                        "DownloadConf " + pe);
          IOUtil.TRACE("                       Using default DownloadConf");
          // A store that cannot be read is not overwritten here; the defaults are saved only if a
          // later set() runs.
          theDownloadConf = new DownloadConfPersistable();
        } // end catch
      }
      else {
        IOUtil.TRACE("   DownloadConfPersistable.getDownloadConf(): 1st time, using default "+
                      "DownloadConf");
        theDownloadConf = new DownloadConfPersistable();
      } // end if not contained
    } // end if null

    //  Return either read or default or last conf.

    IOUtil.TRACE("<- DownloadConfPersistable.getDownloadConf()");
    return theDownloadConf;
 } // end getDownloadConf()


 public boolean isUpgradeData() {
   return true;
 } // end isUpgradeData()


 /**
  * Dump current values of downloadcfg to disk
  */
 public void dump() {
   PrintStream pout = null;
   try {
     String configDir = BaseFileControl.getFilePath("sacmdirectory");
     File  dumpFile = new File(configDir + SACM.SEPARATOR + "download.dmp");
     // Writes only when download.dmp already exists, so creating that file by hand turns on
     // dumping; each dump replaces its earlier contents.
     if (dumpFile.exists()) {
       IOUtil.TRACE("   DownloadConfPersistable.dump(): dumping our data");
       pout = new PrintStream(new FileOutputStream(dumpFile));
       pout.println("AIXSAVERSION =  " + AIXSAVERSION);
       pout.println("HMCSAVERSION =  " + HMCSAVERSION);
       pout.println("AIXSAGATEWAYIMAGE = " + AIXSAGATEWAYIMAGE);
       pout.println("HMCSACMIMAGE = " + HMCSACMIMAGE);
       pout.println("AIXSACMIMAGE = " + AIXSACMIMAGE);
       pout.println("AIXSACLIENTIMAGE = " + AIXSACLIENTIMAGE);
       pout.println("AIXSALCIMAGE = " + AIXSALCIMAGE);
       pout.println("LASTMODDATE = " + LASTMODDATE);
       pout.flush();
    }
  }
  catch (Exception e) {
    IOUtil.TRACE("   DownloadConfPersistable.dump() EXCEPTION: " + e);
  }
  finally {
       if ( null != pout ) {
           pout.close();
       }
  }
 } // end dump


   public void set() {
   IOUtil.TRACE("-> DownloadConfPersistable.set()");

   // Using Persistence Manager, store to disk and make visible to entire application.

   try {
      PersistenceManager.getPersistenceManager().write(persistKey,getPersistentData());
      // Cleared only after the write succeeds, so a failed write leaves the change marked for the
      // next updateCfg.
      pendingUpdates = false;
   }
   catch( PersistenceException exc ) {
      IOUtil.FDEBUG("   DownloadConfPersistable.set() exception: " + exc);
   }

   IOUtil.TRACE("<- DownloadConfPersistable.set()");
 } // end set()

} // end class DownloadConfPersistable
