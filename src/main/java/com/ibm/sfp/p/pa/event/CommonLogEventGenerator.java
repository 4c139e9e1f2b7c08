/*
 * Turns log events into problem-analysis events by mapping each log's class, type and user to an
 * event class named in configuration. The constructor reads the "EventClass" map, registers the
 * generator as a log listener and schedules DelayPost to run once after two minutes. Live log
 * notifications come through handle or delayHandle, and crash files found by DelayPost come
 * through handle; all of them end in buildIt. buildIt fetches the log with getLog, picks and
 * builds the event with getEvent and newEvent, lets the subclass set its system, and fires it. The
 * static paDisabled flag is shared by every instance and is refreshed on each buildIt call from a
 * marker file.
 */
package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.deployment.Deployment;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LogListener;
import com.ibm.hwmca.fw.util.LogListenerInterface;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.EventGeneratorData;
import com.ibm.sfp.p.pa.problem.CriticalProblem;
import com.ibm.sfp.p.pa.util.CommonPaLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Map;

public abstract class CommonLogEventGenerator
         extends ProblemAnalysisEventGenerator
         implements LogListenerInterface
{
    private final static String TRACE_MASKT = "XPACLEGT";
    private final static String TRACE_MASKF = "XPACLEGF";
    private final static String TRACE_MASKD = "XPACLEGD";

    // Map of Log Class/Type/User to Event Class
    Map eventClassMap = null;

    /**
     * Shared by all generators and rewritten by every isPADisabled call, so it only mirrors the
     * marker file's presence at the latest check.
     */
    private static boolean paDisabled = false;
    
    /**
     * Key passed to BaseFileControl.getFilePath to find the directory where the disable marker
     * file is looked for.
     */
    protected final static String DISABLE_FILE_LOCATION = "paconfig";
    protected final static String DISABLE_FILE_NAME = "disable.pa";
    /**
     * First characters of every critical-problem refcode built here. The constructor may replace
     * it from preferences and cuts it to at most two characters.
     */
    protected String refcodePrefix = "E1";

    // Class signature for constructors:  Object
    private final static Class[] EVENT_SIGNATURE =
    { Object.class };

    /**
     * Creates new CommonLogEventGenerator
     * 
     * @param pEventGeneratorData Configuration object for this Event Generator.
     * @param pPaEventMgr Event Manager to which we will forward this Event.
     */
    public CommonLogEventGenerator(EventGeneratorData pEventGeneratorData, ProblemAnalysisEventManager pPaEventMgr)
    {
        // The superclass is set up first, so the name field and fireEvent used later are available
        // even if this constructor returns early.
        super(pEventGeneratorData, pPaEventMgr);

        final String TRACE_METHOD_NAME = "ctor";
        Trace.trace(TRACE_MASKT, "--> " //$NON-NLS-1$
            + TRACE_METHOD_NAME + " v 05.15.06");//$NON-NLS-1$

        // We need the "EventClass" element.
        eventClassMap = (Map) pEventGeneratorData.getConfigData().get("EventClass");
        // Without a mapping the constructor returns before registering as a listener and before
        // scheduling DelayPost, so this instance never receives or posts any event.
        if (eventClassMap == null)
        {
            StringBuffer buff = new StringBuffer("<-- " + TRACE_METHOD_NAME + ": No class mapping found in '")
                .append(pEventGeneratorData.getName()).append("': cannot generate events");
            Trace.trace(TRACE_MASKT, buff.toString());
            return;
        }

        // And register for log events
        Trace.trace(TRACE_MASKF, "adding this as a log listener");
        // Registration comes before the preference lookup below, so log notifications can reach
        // buildIt while refcodePrefix still holds its default "E1".
        LogListener.getLogListener().addListener(this);
        try
        {
            // Reads "jvmDumpRefCode" from the preferences of CommonPaLogger's package, keeping the
            // current prefix as the default. A value such as "ABCD" is cut to "AB".
            refcodePrefix = Deployment.getPreferencesForPackage(CommonPaLogger.class).get(
                "jvmDumpRefCode", refcodePrefix);
            if (refcodePrefix.length() > 2)
                refcodePrefix = refcodePrefix.substring(0, 2);
        }
        catch (Exception e)
        {
            // A failed preference lookup is only traced; refcodePrefix keeps whatever value it
            // held before the failure, and construction goes on.
            Trace.trace(TRACE_MASKF, e);
        }

        Trace.trace(TRACE_MASKF, "start the delayed posting thread");
        // now, start up a timer task to look for files in the crash directory and process them.
        CommonLogEventGenerator.DelayPost delayThread = new DelayPost();
        HMCTimer timer = HMCTimer.getHMCTimer();
        // Runs DelayPost once, 2 * 60 * 1000 = 120000 ms (two minutes) after construction; the
        // schedule call sets no repeat period.
        timer.schedule(delayThread, 2 * 60 * 1000L);
        Trace.trace(TRACE_MASKT, "<-- " + TRACE_METHOD_NAME);
    }

    /**
     * Called for live log notifications. The event is built without the pdc_DELAYED_LOG mark.
     */
    public void handle(byte logClass, byte logType, short user, long timestamp)
    {
        buildIt(logClass, logType, user, timestamp, false);
    }
    
    /**
     * Same path as handle, but the event gets the pdc_DELAYED_LOG mark; systemRef is not used.
     */
    public void delayHandle(byte logClass, byte logType, short user, long timestamp, Object systemRef)
    {
        buildIt(logClass, logType, user, timestamp, true);
    }
    
    /**
     * Checks the disable marker on every call, then gets the log, then the event. A missing log
     * stops processing before any event object is made, and a null event means the mapping has no
     * class for this log. Any exception is traced and the event is dropped.
     */
    protected void buildIt(byte logClass, byte logType, short user, long timestamp, boolean delayed)
    {
        final String TRACE_METHOD_NAME = "buildIt";

        // first, check if PA is disabled.
        if (isPADisabled())
        {
            Trace.trace(TRACE_MASKT, "pa is disabled. ignore it!!!!!!");
            return;
        }

        Trace.trace(TRACE_MASKD, "--> " + name + "." + TRACE_METHOD_NAME);//$NON-NLS-1$
        Trace.trace(TRACE_MASKD, "class     = " + HexString.toHex(logClass, true));//$NON-NLS-1$
        Trace.trace(TRACE_MASKD, "type      = " + HexString.toHex(logType, true));//$NON-NLS-1$
        Trace.trace(TRACE_MASKD, "user      = " + HexString.toHex(user, true));//$NON-NLS-1$
        Trace.trace(TRACE_MASKD, "timestamp = " + new Date(timestamp).toString());//$NON-NLS-1$
        
        try
        {
            // first, we will have to retrieve the log.
            Log log = getLog(logClass, logType, user, timestamp);
            if (log == null)
            {
                Trace.trace(TRACE_MASKF, "couldn't retrieve the log ");
                return;
            }

            CommonServiceEvent event = getEvent(logClass, logType, user, timestamp);
            if (event != null)
            {
                // set the log data in the event
                event.setData(log);
                // setEventSystem is supplied by the subclass and runs after the log data is
                // attached, so it can read that data, and before the event is fired.
                setEventSystem(event);
                if (delayed)
                    event.getMetaData().setMeta("pdc_DELAYED_LOG", true);
                Trace.trace(TRACE_MASKF, "post the event");
                fireEvent(event);
            }
            else
            {
                Trace.trace(TRACE_MASKF, 
                "getEvent() returned 'null' event, they are choosing to ignore.");
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKD, "<-- " + TRACE_METHOD_NAME);//$NON-NLS-1$
    }

    /**
     * Looks up one log by class, type, user and timestamp, passing the same Date as both range
     * bounds. If several logs come back, the first is returned. Null is returned when none is
     * found or when retrieval throws.
     */
    protected Log getLog(byte logClass, byte logType, short user, long timestamp)
    {
        Date retrieveDate = new Date(timestamp);
        Trace.trace(TRACE_MASKD, "get log time = " + timestamp + " date is = " + retrieveDate);
        try
        {
            // The byte array selects which log blocks the retrieval asks for; its values are
            // passed to Log.retrieve unchanged.
            Log[] retrievedLogs = Log.retrieve(Byte.valueOf(logClass), Byte.valueOf(logType), Short.valueOf(user),
                retrieveDate, retrieveDate, null, new byte[]
            { 3, 4, (byte) 0x90, (byte) 0xDF, (byte) 0xF0,
                (byte) 0xF2 }, null);

            if (retrievedLogs.length > 0)
            {
                Trace.trace(TRACE_MASKD, "got the log");
                if (retrievedLogs.length > 1)
                    Trace.trace(TRACE_MASKF, "got " + retrievedLogs.length
                        + " logs. Just return the first");
                return retrievedLogs[0];
            }
            else
            {
                Trace.trace(TRACE_MASKD, "couldn't find the log");
                return null;
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "getLog() got exception", e);

            // Critical problem refcode: prefix + 32 + 100B
            char type = (char) 0x32;
            // The refcode is refcodePrefix, then the hex form of the byte 0x32, then
            // Integer.toHexString(0x100B), which gives "100b". The whole string is upper-cased, so
            // it ends in "100B".
            char blockid = (char) 0x100B;
            String refcode = this.refcodePrefix + (HexString.toHex((byte) type))
                + (Integer.toHexString(blockid));

            CriticalProblem critProb = new CriticalProblem(refcode.toUpperCase(), "00000000");
            critProb.setUnavailableServices(Long.MAX_VALUE);
            return null;
        }
    }

    /**
     * Finds the event class name in eventClassMap through three nested levels: "Class-" keys, then
     * "Type-" keys, then "User-" keys, each built from the hex form of the value. At each level a
     * String ends the search at once, and a Map leads to the next level. A missing or unusable
     * entry makes the loop try that level's "*" wildcard key. Example: if the exact class key maps
     * to a Map with no matching type and no "Type-*", the inner loop ends with no name and the
     * outer loop repeats with "Class-*". If every path fails, the name stays null and newEvent
     * returns null.
     */
    protected CommonServiceEvent getEvent(byte logClass, byte logType, short user, long timestamp)
    {
        final String TRACE_METHOD_NAME = "getEvent";
        Trace.trace(TRACE_MASKD, "--> " //$NON-NLS-1$
            + TRACE_METHOD_NAME);

        String eventClassName = null;
        Object value;
        // Look for the log class.
        boolean usedWCClass = false;
        value = eventClassMap.get("Class-" + HexString.toHex(logClass, true));
        do
        {
            if (value == null)
            {
                // We're going to use Class-* (wildcard).
                usedWCClass = true;
                value = eventClassMap.get("Class-*");
            }

            // A String here is taken as the event class for all types and users of this class;
            // deeper levels are not consulted.
            if (value instanceof String)
            {
                // Found it! (Hmmm, Maybe they meant to provide a default...)
                eventClassName = (String) value;
            }
            else if (value instanceof Map)
            {
                // Look for the log type.
                Object value2;
                boolean usedWCType = false;
                value2 = ((Map) value).get("Type-" + HexString.toHex(logType, true));
                do
                {
                    if (value2 == null)
                    {
                        // We're going to use Type-* (wildcard).
                        usedWCType = true;
                        value2 = ((Map) value).get("Type-*");
                    }

                    if (value2 instanceof String)
                    {
                        // Found it! (Hmmm, Maybe they meant to provide a default...)
                        eventClassName = (String) value2;
                    }
                    else if (value2 instanceof Map)
                    {
                        //look for the user entry
                        Object value3;
                        boolean usedWCUser = false;
                        value3 = ((Map) value2).get("User-" + HexString.toHex(user, true));
                        do
                        {
                            if (value3 == null)
                            {
                                // We're going to use User-* (wildcard).
                                usedWCUser = true;
                                value3 = ((Map) value2).get("User-*");
                            }

                            // At the user level only a String is used; a Map or any other value
                            // counts as no match, so the wildcard key is tried next.
                            if (value3 instanceof String)
                            {
                                // Found it!
                                eventClassName = (String) value3;
                            }
                            // Clearing the value makes the next pass read the wildcard key. The
                            // loop stops after the wildcard pass, because usedWCUser is then true.
                            value3 = null; // Set up to repeat the loop (in case we need wildcard).
                        }
                        while ((eventClassName == null) && !usedWCUser);

                        // else no match!
                    }

                    // If the exact type key led to no name, clearing value2 lets the next pass try
                    // "Type-*". If the first lookup was already the wildcard, usedWCType is true
                    // and the loop ends.
                    value2 = null; // Set up to repeat the loop (in case we need wildcard).
                }
                while ((eventClassName == null) && !usedWCType);

                // else no match!
            }

            // The same retry applies at the class level: after a failed exact class key the search
            // restarts from "Class-*", which may lead down different type and user maps.
            value = null; // Set up to repeat the loop (in case we need wildcard)
        }
        while ((eventClassName == null) && !usedWCClass);

        Trace.trace(TRACE_MASKD, "<-- " + TRACE_METHOD_NAME //$NON-NLS-1$
        + ": CommonServiceEvent Class = " + eventClassName);//$NON-NLS-1$

        // At this point we know the name of the event class. Go ahead and make the event.
        return newEvent(eventClassName);
    }

    /**
     * Creates the event by reflection. The named class must be a CommonServiceEvent with a public
     * constructor taking one Object, matching EVENT_SIGNATURE; a fresh Object is passed as the
     * argument. A null name returns null without a critical problem being posted.
     */
    protected CommonServiceEvent newEvent(String eventClassName)
    {
        final String TRACE_METHOD_NAME = "newEvent";
        Trace.trace(TRACE_MASKD, "--> " + TRACE_METHOD_NAME //$NON-NLS-1$
            + ": build event for " + eventClassName);//$NON-NLS-1$
        if (eventClassName != null)
        {
            try
            {
                Class thisEventClass = Class.forName(eventClassName);
                Constructor eventConstructor = thisEventClass.getConstructor(EVENT_SIGNATURE);
                // Create the instance of the event class
                return (CommonServiceEvent) eventConstructor.newInstance(new Object[]
                { new Object() });
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, TRACE_METHOD_NAME
                    + "() receives an exception");//$NON-NLS-1$

                // Critical problem refcode: prefix + 32 + 100A
                char type = (char) 0x32;
                // Same refcode layout as in getLog, ending in "100A" after upper-casing. Here the
                // problem is posted through postIt.
                char blockid = (char) 0x100A;
                String refcode = this.refcodePrefix + (HexString.toHex((byte) type))
                    + (Integer.toHexString(blockid));

                CriticalProblem critProb = new CriticalProblem(refcode.toUpperCase(), "00000000");
                critProb.setUnavailableServices(Long.MAX_VALUE);
                critProb.postIt();
                return null;
            }
        }

        Trace.trace(TRACE_MASKF, TRACE_METHOD_NAME + "() null specified for class name.");//$NON-NLS-1$
        return null;
    }

    /**
     * Subclasses decide how the event's system is set; buildIt calls this just before firing.
     */
    protected abstract void setEventSystem(CommonServiceEvent event);

    /**
     * Timer task that replays crash files. It lists files in the "pacrashdir" directory whose
     * names start with "crash.jvm." (case ignored), decodes a log key from each file's leading
     * bytes and passes it to handle. It can delete the file afterwards when shouldRemoveCrash
     * allows.
     */
    class DelayPost implements HMCTimerTask
    {
        public void run(TimerTaskExecutionControl tec, Object runParm)
        {
            final String TRACE_METHOD_NAME = "delayPost";
            Trace.trace(TRACE_MASKF, "--> " + TRACE_METHOD_NAME); //$NON-NLS-1$

            String path = null, fileName;
            long fileSize;
            byte[] dataArray;
            
            FileInputStream fis = null;

            try
            {
                path = BaseFileControl.getFilePath("pacrashdir");
                if (path != null)
                {
                    File dir = new File(path);
                    if (dir != null)
                    {
                        // get all of the files in the thing.
                        File[] files = dir.listFiles(new FileFilter()
                        {
                            public boolean accept(File thisFile)
                            {
                                // is the file prefixed with crash.jvm?
                                // set to lower case so the match is case insensitive.
                                if (thisFile.getName().toLowerCase().startsWith("crash.jvm."))
                                    return true;
                                return false;
                            }
                        });
                        if (files != null)
                        {
                            Trace.trace(TRACE_MASKF, "got " + files.length + " in the directory");
                            for (int i = 0; i < files.length; i++)
                            {
                                fileName = files[i].getName();
                                Trace.trace(TRACE_MASKF, "file " + i + "\'s name is " + fileName);
                                // A stream is opened for each file. It is closed at the end of
                                // each pass, and the finally block closes the last one still open
                                // if an exception leaves the loop.
                                fis = new FileInputStream(files[i]);
                                fileSize = (long) fis.available();
                                
                                // Files reporting fewer than 17 available bytes are skipped,
                                // because decoding reads up to byte index 16.
                                if (fileSize < 17)
                                {
                                    Trace.trace(TRACE_MASKF, "INPUT FILE TOO SMALL");
                                    // it is too small to be right, skip it.
                                    
                                }
                                else
                                {
                                    // Reads at most 20 bytes. Only a read that returns fewer than
                                    // 18 bytes is decoded; 18 or more counts as an unexpected file
                                    // and is skipped.
                                    dataArray = new byte[20];
                                    int numRead = fis.read(dataArray);
                                    if (numRead < 18)
                                    {
                                        Trace.trace(TRACE_MASKD, "raw data was " + new String(dataArray));
                                        Trace.trace(TRACE_MASKD, "hex data was " + HexString.toHex(dataArray));
                                        
                                        byte logClass = dataArray[0];
                                        byte logType = dataArray[3];
                                        short user;
                                        // The user is little-endian: byte 6 is the low byte and
                                        // byte 7 the high byte. For example, byte 6 = 0x34 and
                                        // byte 7 = 0x12 give 0x1234.
                                        user = (short) (((short) dataArray[7] & 0x00ff) << 8);
                                        user += (short) dataArray[6] & 0x00ff;
                                        
                                        long timeStamp;
                                        long ts1, ts2;
                                        // Bytes 10 to 13 form a little-endian count of seconds,
                                        // converted to milliseconds. For example, bytes 10 to 13 =
                                        // 0x10, 0, 0, 0 give 16 seconds, which is 16000 ms.
                                        ts1 = (dataArray[13] & 0x00000000000000FFL) << 24;
                                        ts1 += (dataArray[12] & 0x00000000000000FFL) << 16;
                                        ts1 += (dataArray[11] & 0x00000000000000FFL) << 8;
                                        ts1 += (dataArray[10] & 0x00000000000000FFL);
                                        ts1 = ts1 * 1000;
                                        
                                        Trace.trace(TRACE_MASKD, "timeStamp = " + ts1);
                                        
                                        // Byte 16 adds tens of milliseconds. With byte 16 = 5, the
                                        // example above becomes 16000 + 50 = 16050 ms.
                                        ts2 = dataArray[16] * 10L;
                                        timeStamp = ts1 + ts2;
                                        Trace.trace(TRACE_MASKD, "timeStamp second time = "+ timeStamp);
                                        Trace.trace(TRACE_MASKD, "logClass  = " + HexString.toHex(logClass));
                                        Trace.trace(TRACE_MASKD, "logType   = " + HexString.toHex(logType));
                                        Trace.trace(TRACE_MASKD, "user      = " + HexString.toHex(user));
                                        Trace.trace(TRACE_MASKD, "timestamp(hex) = " + HexString.toHex(timeStamp));
                                        // Goes through handle rather than delayHandle, so
                                        // crash-file events get no pdc_DELAYED_LOG mark. They also
                                        // go through the disable check in buildIt.
                                        CommonLogEventGenerator.this.handle(logClass, logType, user, timeStamp);
                                    }
                                    else
                                    {
                                        // that shouldn't have happened. it was too big?
                                        Trace.trace(TRACE_MASKF, "couldn\'t read the file. Skip it. ");
                                    }
                                }

                                try
                                {
                                    // Deletion is attempted whether or not the file was decoded.
                                    // With the base shouldRemoveCrash, which returns false, files
                                    // are left in place.
                                    if (shouldRemoveCrash())
                                    {
                                        boolean result = files[i].delete();
                                        Trace.trace(TRACE_MASKF, "deleted " + files[i] + " = " + result);
                                    }
                                }
                                catch (Exception e)
                                {
                                    // couldn't remove it for some reason.
                                    Trace.trace(TRACE_MASKF, e);
                                }
                                
                                if (fis != null)
                                {
                                    try
                                    {
                                        fis.close();
                                        // Nulling the closed stream keeps the finally block from
                                        // closing it a second time.
                                        fis = null;
                                    }
                                    catch (IOException ioe)
                                    {
                                        
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception ends the whole scan, so the remaining files wait for a later run.
                // The refcode built below ends in "100C".
                Trace.trace(TRACE_MASKF, "got exception", e);
                
                // Critical problem refcode: prefix + 32 + 100C
                char type = (char) 0x32;
                char blockid = (char) 0x100C;
                String refcode = CommonLogEventGenerator.this.refcodePrefix + (HexString.toHex((byte) type))
                + (Integer.toHexString(blockid));
                
                CriticalProblem critProb = new CriticalProblem(refcode.toUpperCase(), "00000000");
                critProb.setUnavailableServices(Long.MAX_VALUE);
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException ioe)
                    {
                        
                    }
                }
            }
            Trace.trace(TRACE_MASKF, "<-- " + TRACE_METHOD_NAME); //$NON-NLS-1$
        }

    }

    /**
     * Always returns false here, so crash files are kept; a subclass can override it to let
     * DelayPost delete each file after processing.
     */
    public boolean shouldRemoveCrash()
    {
        return false;
    }

    /**
     * Stand-alone routine that retrieves all logs of class 0x16, with every other filter null. It
     * logs each one again as a new "PA Relog" log with the same type and tower data, user 0, and a
     * copy of block 3.
     */
    public static void main(String[] args)
    {
        Byte i = null;
        
        
        i = (byte) 0x16;
        // first, we will have to retrieve the log.
        try
        {
            Log[] retrievedLogs = Log.retrieve(i, null, null, null, null, null, null, null);
            System.out.println("got " + retrievedLogs.length + " logs back");
          
                if (retrievedLogs.length != 0 )
                {
                    System.out.println("got the log");
                    Trace.trace(TRACE_MASKD, "got the log");
                    for (int t = 0; t < retrievedLogs.length; t++)
                    {
                        System.out.println("relog it");
                        Trace.trace(TRACE_MASKD, "relog it.");
                        Log reLog = new Log(i, retrievedLogs[t].getLogType(), 
                            (short) 0, 
                            "PA Relog",
                            null,
                            null,
                            null,
                            retrievedLogs[t].getTowerData());
                        
                        // Only block 3 of the source log is copied before the new log is written.
                        reLog.add((byte) 3, retrievedLogs[t].getLogBlock((byte) 3));
                        reLog.log();
                        System.out.println("done");
                        Trace.trace(TRACE_MASKD, "relog it");
                    }
                }

                else
                {
                        System.out.println("couldn\'t find the log");
                    Trace.trace(TRACE_MASKD, "couldn\'t find the log");
                }
        }
        catch(Exception e)
        {
            System.out.println("got an exception");
            e.printStackTrace();
            Trace.trace(TRACE_MASKF, "getLog() got exception", e);
        }
    }
    
    /**
     * this will check in the dfc directory location looking for a file called disable.pa.  If that file exists,
     * PA is disabled, no matter what the configuration files, preferences, etc says.
     *
     */
    public static boolean isPADisabled()
    {
        // Looks for disable.pa in the directory BaseFileControl reports for "paconfig". Any
        // failure, a null path or a missing file counts as enabled. The result is stored in the
        // shared paDisabled flag, which is traced only when its value changes.
        String fileName;
        boolean gotFile = false; 
        try
        {
            String path = BaseFileControl.getFilePath(DISABLE_FILE_LOCATION);
            if (path != null)
            {
                // The file name is appended directly to the returned path, so a match needs that
                // path to end in a separator.
                fileName = path + DISABLE_FILE_NAME;
                File enableFile = new File(fileName);
                if (enableFile.exists())
                {
                    Trace.trace(TRACE_MASKF, "the file exists");
                    gotFile  = true;
                }
                else
                {
                    Trace.trace(TRACE_MASKF, "the file doesn't exist");
                    gotFile = false;
                }
            }
            else
            {
                Trace.trace(TRACE_MASKD, "got a null path from dfc");
                gotFile = false;
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, e);
            gotFile = false;
        }
        if (gotFile)
        {
            // it exists. disable
            if (!paDisabled)
            {
                paDisabled = true;
                Trace.trace(TRACE_MASKD, "PA is now disabled");
            }
        }
        else
        {
            if (paDisabled)
            {
                paDisabled = false;
                Trace.trace(TRACE_MASKD, "PA is now enabled");
            }
        }
        return paDisabled;
    }

}
