package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.event.DistributedDataEvent;
import com.ibm.sfp.p.pa.event.DistributedDataEventLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Watches the remote machines of one kind: it brings them in step with the console when it
 * starts and logs the error data they produce into the console log, where problem analysis picks
 * it up. A subclass names its section of the monitor configuration.
 */
public abstract class RemoteMachineSystemMonitor implements DistributedDataEventLogger
{
    private static final String TRACE_MASKF = "PPARMSMF";

    /**
     * Log class and type of the distributed data events the monitors log (type 3 is the
     * surveillance and service notifications' own, type 5 the service processor dumps').
     */
    public static final byte LOG_CLASS = (byte) 0x60;
    /**
     * Used for every monitor's entries; log() fixes the subtype to 0.
     */
    public static final byte LOG_TYPE = (byte) 4;

    /** The monitor configuration (section name -> settings). */
    protected Map cfgMap;

    /** The console's remote systems, or null when problem analysis has not configured them. */
    protected RemoteSystemManager rsm;

    protected RemoteMachineSystemMonitor(Map cfgMap)
    {
        this.cfgMap = cfgMap;
        // Read once. Monitors created by configureRemoteSystemManager always find the manager,
        // because it is made before them.
        this.rsm = RemoteSystemManager.getRemoteSystemManager();
    }

    /** The name of this monitor's section in the configuration. */
    protected abstract String getMonitorCfgMapKey();

    /** This monitor's configuration section, else the whole configuration. */
    public Map getMonitorCfgMap()
    {
        if (cfgMap == null)
        {
            return null;
        }
        Object section = cfgMap.get(getMonitorCfgMapKey());
        // A section that is missing or is not a Map gives the whole configuration, so the monitor
        // then reads its keys at the top level.
        return (section instanceof Map) ? (Map) section : cfgMap;
    }

    /** Begin watching: every live machine is brought in step. */
    public void start()
    {
        if (rsm != null)
        {
            // getLiveSystems returns a fresh set, so iterating it holds no manager lock and cannot
            // clash with later adds.
            synchronizeSystems(rsm.getLiveSystems(RemoteMachineSystem.class));
        }
    }

    /** Bring each machine of the set in step with the console (logging what it has waiting). */
    protected void synchronizeSystems(Set systems)
    {
        for (Iterator it = systems.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Needed for sets passed in by subclasses; consoles and partitions are not
            // RemoteMachineSystems and are skipped.
            if (o instanceof RemoteMachineSystem)
            {
                ((RemoteMachineSystem) o).synchronizeSystem(getMonitorCfgMap(), this);
            }
        }
    }

    /** Log an event of a machine as an error. */
    public void log(DistributedDataEvent event)
    {
        log(event, event.getSystem(), LogAttributes.ERROR_LOG);
    }

    /**
     * Log the event in the console log: its data (block 3, as text unless it is raw bytes) and
     * its system as XML (block 4).
     */
    protected void log(DistributedDataEvent event, PASystem system, LogAttributes attributes)
    {
        String name = event.getClass().getName();
        // Simple class name: "a.b.FooEvent" gives "FooEvent". With no package, lastIndexOf is -1,
        // so the whole name is kept.
        name = name.substring(name.lastIndexOf('.') + 1);
        Log theLog = new Log(LOG_CLASS, LOG_TYPE, (short) 0, name, null, null, null, null);
        Object data = event.getData();
        // Raw bytes go in as they are, other data as its String.valueOf text. Null data adds no
        // block 3.
        if (data instanceof byte[])
        {
            theLog.add((byte) 3, (byte[]) data);
        }
        else if (data != null)
        {
            theLog.add((byte) 3, String.valueOf(data));
        }
        if (system != null)
        {
            StringBuffer sb = new StringBuffer();
            // The system's own runtime class is passed so that its subclass fields are written
            // too.
            XMLHelper.outToXML(system, sb, system.getClass());
            theLog.add((byte) 4, sb.toString());
        }
        theLog.log(attributes);
        Trace.trace(TRACE_MASKF, "logged " + name + " of " + ((system == null) ? "no system" : system.getMTMS()));
    }

    /**
     * Log the event as above and add a line for it to the component log iqyy<suffix>.log in the
     * logs folder of the console home.
     */
    protected void log(DistributedDataEvent event, PASystem system, LogAttributes attributes, String suffix)
    {
        // The console log entry is made first, so it exists even when the component file below
        // cannot be written.
        log(event, system, attributes);
        // CONSOLE_PATH defaults to the working directory. Suffix "x" gives
        // <CONSOLE_PATH>/logs/iqyyx.log; a null suffix gives iqyynull.log.
        File f = new File(System.getProperty("CONSOLE_PATH", "."), "logs/iqyy" + suffix + ".log");
        OutputStream out = null;
        try
        {
            // The result is not checked. If the folder cannot be made, the open below fails with
            // an IOException, which is traced.
            f.getParentFile().mkdirs();
            // Append mode: each call adds one line and never truncates the file.
            out = new FileOutputStream(f, true);
            // Explicit UTF-8, so the bytes do not depend on the platform charset. The date is in
            // the default time zone.
            out.write((new Date() + " " + event.getEventId() + " refcode=" + event.getRefcode() + " system="
                    + ((system == null) ? "" : system.getMTMS()) + "\n").getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKF, "cannot write " + f + ": " + e);
        }
        finally
        {
            // Closed in finally, so the file handle is released even when the write fails.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    Trace.trace(TRACE_MASKF, e);
                }
            }
        }
    }
}
