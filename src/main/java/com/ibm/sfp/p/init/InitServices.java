package com.ibm.sfp.p.init;

import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.bridge.NativeBridgeServer;
import com.ibm.hwmca.fw.interfaces.IInitServices;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.interfaces.ServiceDataProvider;
import com.ibm.sfp.p.pa.ProblemAnalysisManager;
import com.ibm.sfp.p.pa.ServiceDataProviderImpl;
import com.ibm.sfp.p.sa.ESAEnrollmentUpdater;
import com.ibm.sfp.p.sa.ESAXmitAudit;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemImpl;

import java.lang.reflect.Method;

/**
 * Starts the service-side services that nothing else starts, at console start (after the native
 * bridge, before problem analysis):
 * <ul>
 * <li>at once: the listener of the event-manager (EMS) messages of the power and cooling
 * subsystem, on its own thread, and the service history data provider on the console's tower;</li>
 * <li>once problem analysis has initialized (they need the problem manager): the serviceable-event
 * notification bridge (PMSStarterImpl.startPMS), the problem notify scripts
 * (PIProblemNotifyScriptListener) and partition and console surveillance (Surveillance on the
 * native bridge, init).</li>
 * </ul>
 * Each service is started by its class name, so that one that cannot start is logged and the
 * others still start. A console log entry records what was started.
 */
public class InitServices implements Runnable, IInitServices
{
    private static final String TRACE_MASKT = "XPAINITT";

    static final String EMS_LISTENER = "com.ibm.sfp.p.p7ih.ems.EMSListener";
    static final String PMS_STARTER = "com.ibm.sfp.p.pa.util.PMSStarterImpl";
    static final String NOTIFY_SCRIPTS = "com.ibm.sfp.p.pa.event.PIProblemNotifyScriptListener";
    static final String SURVEILLANCE = "com.ibm.sfp.p.surveillance.Surveillance";

    /**
     * The flag is static, so there is one start per class loader, whichever instance runs.
     */
    private static boolean started = false;

    public InitServices()
    {
    }

    public void run()
    {
        // The flag is tested and set under the class lock, so concurrent calls start the services
        // only once. It is set before anything starts, so a failed start is never retried.
        synchronized (InitServices.class)
        {
            if (started)
            {
                Trace.trace(TRACE_MASKT, "<> InitServices.run(): already started");
                return;
            }
            started = true;
        }
        Trace.trace(TRACE_MASKT, "-> InitServices.run()");

        // A listener that cannot start is logged and gives false, and the rest still start.
        boolean ems = startThread(EMS_LISTENER, "EMS listener");
        // These calls through here are made directly, not by class name. An exception from them is
        // not caught, so it ends run() before the later thread starts.
        ManagedSystemImpl.registerAll(); // the servers' ManagedSystem objects, by MTMS, and the default
        // the service agent: enrollment resubmitted when the customer information changes,
        // outgoing call-home requests audited while audit mode is on
        CustomerInfoManager.getCustomerInfoManager().addCustomerInfoListener(new ESAEnrollmentUpdater());
        RsfManager.getRsfManager().getConsoleRsf().addQueueListener(new ESAXmitAudit());
        // the console's service history data, which the service history task asks the console's tower for
        BaseTower.getBaseTower().setInterfaceImpl(ServiceDataProvider.class, new ServiceDataProviderImpl());

        // The later services wait on a thread of their own, so run() returns without waiting for
        // problem analysis.
        Thread later = new Thread("InitServices after problem analysis")
        {
            public void run()
            {
                // Blocks until the problem manager is ready, which all three services below need.
                ProblemAnalysisManager.waitForInitialization();
                boolean pms = startPMS();
                boolean scripts = create(NOTIFY_SCRIPTS);
                // The three start in order, and each is tried even when an earlier one failed.
                boolean surv = startSurveillance();
                // This entry and the one that run() records are separate, and may be written in
                // either order.
                record("PMS=" + pms + " notify scripts=" + scripts + " surveillance=" + surv);
            }
        };
        // As a daemon, the thread does not keep the JVM alive, for example while it still waits at
        // shutdown.
        later.setDaemon(true);
        later.start();

        record("EMS listener=" + ems);
        Trace.trace(TRACE_MASKT, "<- InitServices.run()");
    }

    /** Runs the Runnable class on a thread of its own. */
    private static boolean startThread(String className, String threadName)
    {
        try
        {
            // The class needs a public no-argument constructor and must implement Runnable.
            // Catching Throwable also covers a missing class (NoClassDefFoundError), which is then
            // logged.
            Runnable r = (Runnable) Class.forName(className).newInstance();
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            t.start();
            return true;
        }
        catch (Throwable e)
        {
            failed(className, e);
            return false;
        }
    }

    private static boolean startPMS()
    {
        try
        {
            Object starter = Class.forName(PMS_STARTER).newInstance();
            // startPMS must be public and take no arguments. An exception thrown inside it arrives
            // wrapped in InvocationTargetException, which failed() logs.
            starter.getClass().getMethod("startPMS", new Class[0]).invoke(starter, new Object[0]);
            return true;
        }
        catch (Throwable e)
        {
            failed(PMS_STARTER, e);
            return false;
        }
    }

    /** Creates the service; its constructor starts it. */
    private static boolean create(String className)
    {
        try
        {
            // The instance is not kept here.
            Class.forName(className).newInstance();
            return true;
        }
        catch (Throwable e)
        {
            failed(className, e);
            return false;
        }
    }

    private static boolean startSurveillance()
    {
        try
        {
            Class c = Class.forName(SURVEILLANCE);
            // Surveillance needs a public constructor that takes a NativeBridge. It gets the
            // bridge that was started before these services.
            Object surveillance = c.getConstructor(new Class[] {NativeBridge.class}).newInstance(
                    new Object[] {NativeBridgeServer.getBridge()});
            // init runs only after the constructor succeeds, and separately from it.
            Method init = c.getMethod("init", new Class[0]);
            init.invoke(surveillance, new Object[0]);
            return true;
        }
        catch (Throwable e)
        {
            failed(SURVEILLANCE, e);
            return false;
        }
    }

    private static void failed(String className, Throwable e)
    {
        Trace.trace(TRACE_MASKT, "service " + className + " not started: " + e);
        Trace.trace(TRACE_MASKT, e);
        // Same log identifiers as record(), with a different text so that a failure can be told
        // from a start.
        Log log = new Log((byte) 0x0b, (byte) 0x55, (short) 0, "INIT SVC FAIL", null, null, null, null);
        log.add((byte) 3, className + ": " + e);
        // Both failures and starts are written as INFO_LOG.
        log.log(com.ibm.hwmca.fw.log.LogAttributes.INFO_LOG);
    }

    private static void record(String what)
    {
        Log log = new Log((byte) 0x0b, (byte) 0x55, (short) 0, "INIT SVC", null, null, null, null);
        log.add((byte) 3, "services started: " + what);
        log.log(com.ibm.hwmca.fw.log.LogAttributes.INFO_LOG);
    }
}
