/*
 * Loads problem analysis configuration once, from every config_*.xml file in the "paconfig"
 * directory, and builds the shared remote system providers, event managers and reflectively
 * constructed event generators. It also configures RemoteSystemManager and ProblemManager and
 * loads the problem summary database. The singleton's constructor runs init() inside the
 * synchronized getter, so the first caller blocks until configuration is done. Init runs that
 * getter on a background thread. waitForInitialization() blocks on initLock until init() sets the
 * initialized flag and notifies. main() starts the dependent services in order and can log a test
 * event built from its arguments.
 */
package com.ibm.sfp.p.pa;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.Trace2Stdout;
import com.ibm.sfp.p.pa.config.EventGeneratorData;
import com.ibm.sfp.p.pa.config.EventManagerData;
import com.ibm.sfp.p.pa.config.ProblemAnalysisData;
import com.ibm.sfp.p.pa.config.ProblemAnalysisXMLParser;
import com.ibm.sfp.p.pa.config.RemoteSystemProviderData;
import com.ibm.sfp.p.pa.config.RemoteSystemProvidersData;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventGenerator;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventManager;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.problem.CommonProblemListener;
import com.ibm.sfp.p.pa.problem.DistributedProblemReplicator;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemSummaryDatabase;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;
import com.ibm.sfp.p.pa.util.CommonPaLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public final
class ProblemAnalysisManager
{

    /**
     * TRACE_MASKT is used for start, end and top-level failures, TRACE_MASKF for per-item
     * warnings, and TRACE_MASKD for directory, file and system-property dumps.
     */
    private static final String TRACE_MASKT = "XPAFARMT";
    private static final String TRACE_MASKF = "XPAFARMF";
    private static final String TRACE_MASKD = "XPAFARMD";

    /**
     * Assigned only inside the synchronized getter, after the constructor (and so init()) has
     * returned.
     */
    private static ProblemAnalysisManager manager = null;
    private static Class[] EVENT_GENERATOR_SIGNATURE = new Class[] {EventGeneratorData.class, ProblemAnalysisEventManager.class};

    /**
     * Together with CONFIG_FILE_SUFFIX, this decides which file names FileFilter accepts.
     */
    private static String CONFIG_FILE_PREFIX = "config_";
    private static String CONFIG_FILE_SUFFIX = ".xml";

    /**
     * Used to track when initialization of this class is complete. We notify
     * this object when complete. And methods wait on this object and return
     * when initialized is set to true.
     */
    private static Object initLock = new Object();

    /**
     * When true, then we've initialized.
     */
    private static boolean initialized = false;

    /**
     * Provider instances keyed by provider name. They accumulate across all config files, so the
     * first file to define a name wins and later duplicates are skipped.
     */
    private Map rsProviders = new HashMap();
    /**
     * ProblemAnalysisEventManager instances keyed by manager name, shared across files. Generators
     * look up their manager here by name.
     */
    private Map eventManagers = new HashMap();
    /**
     * Constructed event generators keyed by generator name. A name already present is ignored when
     * it appears in a later file.
     */
    private Map eventGenerators = new HashMap();
    /**
     * Replaced wholesale by each parsed config file, so after init() it holds the list from the
     * last file processed.
     */
    private ArrayList specialRefcodes = new ArrayList();


    // Singleton, created lazily on first request
    public static synchronized ProblemAnalysisManager
    getProblemAnalysisManager()
    {
        // Because the method is static synchronized, a second caller arriving while the
        // constructor's init() is still running waits on the class lock rather than seeing a
        // half-built manager.
        if (manager == null)
        {
            manager = new ProblemAnalysisManager();
        }
        return manager;
    }

    public static
    String getStackTrace(Throwable theThrowable)
    {
        // Captures the full printed stack trace as a string. The buffer starts at 1024 bytes and
        // grows as needed, and toString() decodes it with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        theThrowable.printStackTrace(new PrintStream(baos));
        return baos.toString();
    }

    // Used to find configuration XML files for problem analysis
    static class FileFilter
        implements FilenameFilter
    {
        public boolean
        accept(
                File dir,
                String name )
        {
            // Matches on the name alone, ignoring dir. For example, "config_pa.xml" and
            // "config_.xml" pass, while "myconfig_pa.xml" and "config_pa.xml.bak" fail.
            return (name.startsWith(ProblemAnalysisManager.CONFIG_FILE_PREFIX)
                    && name.endsWith(ProblemAnalysisManager.CONFIG_FILE_SUFFIX));
        }
    }

    private void
    init()
    {
        // Steps run in a fixed order: parse each config file, build providers, configure
        // RemoteSystemManager, configure ProblemManager, create managers, then generators.
        // Failures are logged and skipped so that later items and files still load.
        Trace.trace(TRACE_MASKT, "PA init running.");

        // Null on this first mark; later marks pass "prba" as the log suffix.
        String logSuffix = null;
        putMarkOnWall("PA Mgr Init", logSuffix);

        try
        {
            String baseFilePath = BaseFileControl.getFilePath("paconfig");
            Trace.trace(TRACE_MASKD, "Looking in '" + baseFilePath + "' for PA config files.");

            // These flags persist across the file loop so that listener registration and the
            // summary database load happen once, not once per file.
            boolean pmListenersInitialized = false;
            boolean problemSummariesCreated = false;

            // Reset sim field 0x5B from 0x02 back to 0x01

            try {
            	// Any failure here, including a null server or an empty array reaching simData[0],
            	// is caught below and logged, and init continues.
            	byte [] simData = SimServer.getSimServer().readSim( 0x5B );
		 
		// Only a first byte of exactly 0x02 triggers the write-back; null data or any other value
		// leaves the field untouched.
		if( simData != null && simData[0] == 0x02 ) {
                	Trace.trace(TRACE_MASKF, "the sim field is 0x02. Reset it.");
                	simData[0] = 0x01;  
                	SimServer.getSimServer().writeSim( 0x5B, simData );
		} else {
                	Trace.trace(TRACE_MASKF, "Leave the sim field alone");
		}	 

            	}  catch (Exception ex) {
                	CommonPaLogger.logIt( (short) 4136, 11, ex, false );
            }

            File[] files = new File(baseFilePath).listFiles(new FileFilter());

            for (int i = 0; i < files.length; i++)
            {
                try
                {
                    // getCanonicalPath can fail on I/O, in which case the plain File form is
                    // traced instead.
                    Trace.trace(TRACE_MASKD, "Processing config file '" + files[i].getCanonicalPath() + "'.");
                }
                catch (IOException e)
                {
                    Trace.trace(TRACE_MASKD, "Processing config file '" + files[i] + "'.");
                }

                try
                {
                    ProblemAnalysisData paData = ProblemAnalysisXMLParser.parseXML(files[i]);

                    // Overwrites whatever an earlier file set. With two config files, only the
                    // second file's list survives.
                    setSpecialRefcodes( paData.getSpecialRefcodes() );

                    // Process remote system providers
                    Iterator iterator = null;
                    RemoteSystemProvidersData rspsData = paData.getRemoteSystemProvidersData();
                    if (rspsData != null)
                    {
                        Map rspDatas = rspsData.getRemoteSystemProviderDatas();
                        iterator = rspDatas.keySet().iterator();
                        String rspName = null;
                        while (iterator.hasNext())
                        {
                            rspName = (String) iterator.next();
                            Trace.trace(TRACE_MASKF, "Processing RemoteSystemProvider '" + rspName + "'.");

                            // The first file to define a provider name keeps it, and a later
                            // file's entry with the same name is only traced.
                            if (!rsProviders.containsKey(rspName))
                            {
                                RemoteSystemProviderData rspData = (RemoteSystemProviderData) rspDatas.get(rspName);
                                try
                                {
                                    // A provider whose construction throws HException is left out
                                    // of the map. RemoteSystemManager then sees only the providers
                                    // that built successfully.
                                    rsProviders.put(rspData.getName(), rspData.constructAssociatedClassInstance());
                                }
                                catch (HException he)
                                {
                                    Trace.trace(TRACE_MASKT, "Exception constructing provider.  Ignoring provider.");
                                    Trace.trace(TRACE_MASKT, he);
                                    CommonPaLogger.logIt( (short) 4136, 0, he, false );
                                }
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKF, "Warning: Duplicate RemoteSystemProvider '" + rspName
                                        + "' being ignored.");
                            }
                        }
                    }

                    // Configure system manager using configuration data
                    try
                    {
                        // Called once per config file with the providers gathered so far, so a
                        // later file's call also sees providers from earlier files.
                        RemoteSystemManager.configureRemoteSystemManager(paData.getRemoteSystemManagerData(),
                                rsProviders);
                    }
                    catch (HException e)
                    {
                        Trace.trace(TRACE_MASKT,
                                "Warning: Attempt to configure to RemoteSystemManager failed, being ignored:"
                                        + e.getMessage());
                        CommonPaLogger.logIt( (short) 4136, 1, e, false );
                    }

                    // Pass all of the problem analysis configuration data.
                    try
                    {
                        logSuffix = "prba";
                        putMarkOnWall("PrbMgr Init", logSuffix);
                        // Config data is pushed for every file, but the listener setup below runs
                        // only until it first completes.
                        ProblemManager.setConfigData(paData.getPersistenceData().getProblemManagerData());

                        if (!pmListenersInitialized)
                        {
                            ProblemManager pm = ProblemManager.getProblemManager();
                            // Listener order matters: listeners registered before the
                            // CommonProblemListener, then the CommonProblemListener itself, then
                            // listeners that rely on it, and finally the replicator.
                            pm.registerListenersBeforeCPL(); // allow first before CPL is registered
                            pm.addPropertyChangeListener(new CommonProblemListener());
                            pm.registerListenersAfterCPL(); // use for listeners that depend on the CPL being registered.
                            
                            try {
                                // A failure to get or add the replicator is logged but does not
                                // block the flag below, so registration is not retried for later
                                // files.
                                pm.addPropertyChangeListener(DistributedProblemReplicator
                                        .getDistributedProblemReplicator());
                            } catch (Exception dpre) {
                                CommonPaLogger.logIt( (short) 4136, 12, dpre, false );
                            }                            
                            // Reached only when setConfigData and the listener calls succeed. If
                            // setConfigData throws, the flag stays false and the next file retries
                            // registration.
                            pmListenersInitialized = true;
                        }
                    }
                    catch (PersistenceNotInitializedException e)
                    {
                        Trace.trace(TRACE_MASKF,
                                "Warning: Attempt to add config data to ProblemManager failed, being ignored:"
                                        + e.getMessage());
                        CommonPaLogger.logIt( (short) 4136, 2, e, false );
                    }
                    catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "Warning: Exception to ProblemManager failed, being ignored:"
                                + e.getMessage());
                        CommonPaLogger.logIt( (short) 4136, 13, e, false );
                    }

                    // Unlike pmListenersInitialized, this flag is set even when loading fails, so
                    // a failed database load is not retried for later files.
                    if (! problemSummariesCreated )
                    {
                        // Create the ProblemSummary Database
                        
                        try
                        {
                            logSuffix = "prba";
                            putMarkOnWall("PS DB Init", logSuffix);
                            ProblemSummaryDatabase.loadProblemSummaryDatabase();
                        }
                        catch(Exception ex) 
                        {
                            Trace.trace(TRACE_MASKF, "got an exception");
                            Trace.trace(TRACE_MASKF, ex);
                            CommonPaLogger.logIt( (short) 4137, 1, ex, false );
                        }
                        problemSummariesCreated = true;
                    }
                   
                    // Create event managers
                    iterator = paData.getEventManagers().iterator();
                    while (iterator.hasNext())
                    {
                        EventManagerData eventManagerData = (EventManagerData) iterator.next();
                        Trace.trace(TRACE_MASKF, "Processing manager '" + eventManagerData.getName() + "'.");
                        if (!eventManagers.containsKey(eventManagerData.getName()))
                        {
                            // The second constructor argument is passed as null here.
                            eventManagers.put(eventManagerData.getName(), new ProblemAnalysisEventManager(
                                    eventManagerData, null));
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKF, "Warning: Duplicate event manager '"
                                    + eventManagerData.getName() + "' being ignored.");
                        }
                    }

                    // Construct event generators
                    Map generators = paData.getEventGeneratorsData().getEventGenerators();
                    iterator = generators.keySet().iterator();
                    while (iterator.hasNext())
                    {
                        String genName = (String) iterator.next();
                        Trace.trace(TRACE_MASKF, "Processing generator '" + genName + "'.");

                        if (!eventGenerators.containsKey(genName))
                        {
                            EventGeneratorData data = (EventGeneratorData) generators.get(genName);

                            ProblemAnalysisEventManager evtManager = (ProblemAnalysisEventManager) eventManagers
                                    .get(data.getManagerName());
                            // A generator whose manager name is unknown is only traced, never
                            // constructed. A later file that defines that manager does not revisit
                            // it.
                            if (evtManager != null)
                            {
                                try
                                {
                                    // Needs a public constructor taking (EventGeneratorData,
                                    // ProblemAnalysisEventManager). Each reflective failure below
                                    // is traced and logged with its own code, and only that
                                    // generator is skipped.
                                    Constructor constructor = Class.forName(data.getClassName()).getConstructor(
                                            EVENT_GENERATOR_SIGNATURE);

                                    eventGenerators.put(genName, (ProblemAnalysisEventGenerator) constructor
                                            .newInstance(new Object[] {data, evtManager}));
                                }
                                catch (ClassNotFoundException e)
                                {
                                    Trace.trace(TRACE_MASKF, "Warning: ClassNotFoundException for event generator '"
                                            + data.getClassName() + "', ignoring.");
                                    Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt( (short) 4136, 3, e, false );
                                }
                                catch (NoSuchMethodException e)
                                {
                                    Trace.trace(TRACE_MASKF,
                                            "Warning: NoSuchMethodException for event generator constructor '"
                                                    + data.getClassName() + "', ignoring.");
                                    Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt( (short) 4136, 4, e, false );
                                }
                                catch (SecurityException e)
                                {
                                    Trace.trace(TRACE_MASKF, "Warning: SecurityException for event generator '"
                                            + data.getClassName() + "', ignoring.");
                                    Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt( (short) 4136, 5, e, false );
                                }
                                catch (InstantiationException e)
                                {
                                    Trace.trace(TRACE_MASKF, "Warning: InstantiationException for event generator '"
                                            + data.getClassName() + "', ignoring.");
                                    Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt( (short) 4136, 6, e, false );
                                }
                                catch (IllegalAccessException e)
                                {
                                    Trace.trace(TRACE_MASKF, "Warning: IllegalAccessException for event generator '"
                                            + data.getClassName() + "', ignoring.");
                                    Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt( (short) 4136, 7, e, false );
                                }
                                catch (InvocationTargetException e)
                                {
                                    Trace.trace(TRACE_MASKF, "Warning: InvocationTargetException for event generator '"
                                            + data.getClassName() + "', ignoring.");
                                    Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt( (short) 4136, 8, e, false );
                                }
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKF, "Warning: event generator '" + genName
                                        + "' references unknown manager '" + data.getManagerName() + "', ignoring.");
                            }
                        }
                        else
                        {
                            Trace
                                    .trace(TRACE_MASKF, "Warning: Duplicate event generator '" + genName
                                            + "' being ignored.");
                        }
                    }
                }
                catch (MalformedXMLException e)
                {
                    Trace.trace(TRACE_MASKF, "Init receives MalformedXMLException on '" + files[i]
                            + "', ignoring.  Msg=" + e.getMessage());
                    Trace.trace(TRACE_MASKF, e);
                    CommonPaLogger.logIt( (short) 4136, 9, e, false );
                }
            }
        }
        catch (Exception e)
        {
            // Anything not handled per item ends config processing for all remaining files, but
            // init still goes on to start sysmon and set the initialized flag.
            Trace.trace(TRACE_MASKF, "Init receives Exception." + getStackTrace(e) );
            CommonPaLogger.logIt( (short) 4136, 10, e, false );
        }

        // Read after config loading; decides below whether the system log monitor is started.
        String devel = System.getProperty("DEVELOPMENT_SYSTEM");

        Trace.trace(TRACE_MASKD, "devel= " + devel);

        // Dump out all the settings

        Properties prop = System.getProperties();
        // Traces every JVM system property with its value under the detail mask.
        Enumeration names = prop.propertyNames();

        while (names.hasMoreElements())
        {
            String propName = (String) names.nextElement();
            Trace.trace(TRACE_MASKD, propName + " = " + prop.get(propName));
        }

        // True only when DEVELOPMENT_SYSTEM is set and equals "YES" in any letter case, for
        // example "yes". In that case sysmon is not started.
        if (devel != null &&
            (devel == null || devel.equalsIgnoreCase("YES")))
        {
            Trace.trace(TRACE_MASKT, "DEVELOPMENT Environment no start of sysmonWTokenParser ");
        }
        else
        {
            // once all is initialized we start the sysmon
            Trace.trace(TRACE_MASKT, "--> runSysLogMonitor ");
            logSuffix = "prba";
            putMarkOnWall("SYSMON Init", logSuffix);
            RunnableSysmonStart rt = new RunnableSysmonStart();
            // Sysmon is started only after config loading, so it runs against fully configured
            // managers. An exception thrown here would prevent the initialized flag from being
            // set.
            rt.startSysmon();
        }

        // Setting the flag and calling notifyAll under initLock wakes every thread blocked in
        // waitForInitialization().
        synchronized (initLock)
        {
            initialized = true;
            initLock.notifyAll();
        }

        // Records initialization completion in the log after the flag is set.
        Log theLog = new Log((byte) -86, (byte) 70, (short) 0, "PA INIT DONE", null, null, null, null);
        String dataString = "Problem analysis completed initialzation";
        theLog.add((byte) 3, dataString);
        theLog.log();
    
        Trace.trace(TRACE_MASKT, "PA init ends.");
    }

    private
    ProblemAnalysisManager()
    {
        // Initialization runs synchronously in the constructor, so getProblemAnalysisManager()
        // returns only after all config files are processed.
        init();
    }

    public Map
    getRemoteSystemProviders()
    {
        // Returns the live map itself, so callers see and share the manager's own state.
        return rsProviders;
    }

    public Map
    getEventManagers()
    {
        // Returns the live map, keyed by manager name.
        return eventManagers;
    }

    public Map
    getEventGenerators()
    {
        // Returns the live map, keyed by generator name.
        return eventGenerators;
    }


    /**
     * Returns true if this class is completely initialized.
     * 
     * @return true if initialized, else false.
     */
    public static boolean
    isInitialized()
    {
        // Reads the flag without taking initLock. Callers that must block until initialization is
        // done use waitForInitialization() instead.
        return initialized;
    }


    /**
     * Runnable entry point for initialization, which main() also calls directly by reflection.
     */
    public static final
    class Init
        implements Runnable
    {
        public static
        void asyncInit()
        {
           // Returns immediately; callers that need the result call waitForInitialization().
           new Thread(new Init(), "ProblemAnalysisManager init thread").start();
        }

        public
        void run()
        {
            try
            {
               // peform initializtion
               ProblemAnalysisManager.getProblemAnalysisManager();

               // If ProblemManager has not reported itself initialized by the time PA init
               // returns, it is forced to the initialized state with the errors flag set, so
               // anything waiting on it is not left blocked.
               if (!ProblemManager.isInitialized())
               {
                  ProblemManager.setInitializedWerrors(true);
                  ProblemManager.setInitialized(true);
               }

            }
            catch (Throwable t)
            {
               // Catches any Throwable so that a failed init only prints to stdout instead of
               // propagating out of run().
               Trace2Stdout.trace(TRACE_MASKT, "Throwable encountered in " +
                                  "ProblemAnalysisManager's Init!", t);
            }
        }
    }

    //*************************************************************************
    // Waits until this class initialization is complete.
    //
    // Inputs:
    //      NONE
    //
    // Outputs:
    //      NONE
    //*************************************************************************
    public static
    void waitForInitialization()
    {
        synchronized (initLock)
        {
            // The loop re-checks the flag after every wakeup, so a spurious wakeup or an interrupt
            // (caught and discarded) does not return early.
            while (! initialized)
            {
                try
                {
                    initLock.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Writes a marker log entry named evtName with the given suffix; init() uses it to mark the
     * start of each phase.
     */
    public static
    void putMarkOnWall( String evtName, String logSufx )
    {

		Log theLog = new Log( (byte) 0x0b, 
				  (byte) 0x55, 
				  (short) 0x0000, 
				  evtName, 
				  null, 
				  null, 
				  logSufx, 
				  null );
		theLog.log();
	}

  public static void main(String[] args)
  {

    // Any argument equal to "noinit" skips the service bootstrap below.
    boolean needInit = true;

    try
    {
      if (args != null)
      {
        for(int i=0; i<args.length; i++)
        {
          if(args[i].equals("noinit"))
          {
            System.out.println("no init....");
            needInit = false;
          }
        }
      }

      if(needInit)
      {
        // Services are loaded by name and run in a fixed order: native bridge, InitServices,
        // DomainManager, then problem analysis. Each run() is called directly on this thread.
        Class nbClass = Class.forName("com.ibm.hwmca.fw.bridge.NativeBridgeServer$Init");
        Runnable nbObj = (Runnable)nbClass.newInstance();
        nbObj.run();
        System.out.println("NativeBridgeServer running...");

        Class isClass = Class.forName("com.ibm.sfp.p.init.InitServices");
        Runnable isObj = (Runnable)isClass.newInstance();
        isObj.run();
        System.out.println("InitServices running...");

        Class dmClass = Class.forName("com.ibm.sfp.p.pa.domain.DomainManager$Init");
        Runnable dmObj = (Runnable)dmClass.newInstance();
        dmObj.run();
        System.out.println("DomainManager running...");

        Class paClass = Class.forName("com.ibm.sfp.p.pa.ProblemAnalysisManager$Init");
        Runnable paObj = (Runnable)paClass.newInstance();
        paObj.run();
        System.out.println("ProblemAnalysisManager running...");
      }

      if(args != null)
      {
        // These are the defaults for the test log event, used unless overridden by class=, type=,
        // user= or name= arguments.
        byte logClass = (byte) 0xaa;
        byte logType = (byte) 0x32;
        short user = (short) 0xdead;
        String name = "PA Test";

        boolean doLog = false;

        for(int i=0; i<args.length; i++)
        {
          if(args[i].startsWith("class="))
          {
            // Values are parsed as hexadecimal and truncated to the field width. For example,
            // "class=1ff" parses to 0x1ff and becomes byte 0xff (-1); a value that is not valid
            // hex throws NumberFormatException, which the catch at the end reports.
            logClass = (byte)Integer.valueOf(args[i].substring(6),16).intValue();
            doLog = true;
          }
          else if(args[i].startsWith("type="))
          {
            logType = (byte)Integer.valueOf(args[i].substring(5),16).intValue();
            doLog = true;
          }
          else if(args[i].startsWith("user="))
          {
            // The default user, 0xdead, is 57005 as an int and becomes -8531 as a short.
            user = (short)Integer.valueOf(args[i].substring(5),16).intValue();
            doLog = true;
          }
          else if(args[i].startsWith("name="))
          {
            name = args[i].substring(5);
            doLog = true;
          }
        }

        // Any one of the four recognized arguments is enough to send the event, with the other
        // fields left at their defaults.
        if(doLog)
        {
          System.out.println("logging event...");
          Log theLog = new Log(logClass,logType,user,name,null,null,null,null);
          // Logged with the ERROR_LOG attributes, unlike the plain log() calls used elsewhere in
          // this class.
          theLog.log(LogAttributes.ERROR_LOG);
        }   
      }
    
      // After printing, the following endless loop keeps the process running so the started
      // services stay up; only an exception thrown earlier reaches the handler below.
      System.out.println("...done");
      while (true);
    } 
    catch (Exception theEx) 
    {
	 
      System.out.println("ProblemAnalysisManager:Main:Exception: " + theEx);
      theEx.printStackTrace();
    }

  }

public ArrayList getSpecialRefcodes()
{
	// Returns the list set by the last config file parsed, not a copy.
	return specialRefcodes;
}
protected void setSpecialRefcodes(ArrayList specialRefcodes)
{
	// Replaces the reference outright; called once per config file from init().
	this.specialRefcodes = specialRefcodes;
}
}
