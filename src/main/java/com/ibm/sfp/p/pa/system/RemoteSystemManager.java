package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.RemoteSystemManagerData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the remote systems this console knows of and which of them are live (reachable now),
 * filed under their unique keys, and tells its listeners when a system is added, removed or
 * changed. There is one manager; it exists once problem analysis has configured it.
 */
public class RemoteSystemManager
{
    private static final String TRACE_MASKT = "PPARSM T";
    private static final String TRACE_MASKF = "PPARSM F";

    /** Seconds a provider keeps retrying the hardware server for its systems. */
    private static final int PROVIDER_RETRY_TIME = 30;

    private static RemoteSystemManager theManager = null;

    /** Unique key -> RemoteSystem, every system ever added. */
    private final Map knownSystems = new LinkedHashMap();
    /** Unique key -> RemoteSystem, the systems reachable now. */
    private final Map liveSystems = new LinkedHashMap();
    private final List listeners = new ArrayList();

    private RemoteSystemManager()
    {
    }

    /** The manager, or null while problem analysis has not configured it. */
    public static synchronized RemoteSystemManager getRemoteSystemManager()
    {
        return theManager;
    }

    /**
     * Create the manager and make the systems of every configured provider (name -> provider
     * instance, see liveSystemsOf) live. Then the monitors that the manager section's config-data
     * (rsmData) names under Monitors (name -> class with a Map constructor) are created with that
     * config-data, whose section getMonitorCfgMapKey() each monitor reads, and started. Calling it
     * again keeps the manager and adds the systems of the providers given.
     */
    public static void configureRemoteSystemManager(Object rsmData, Map rsProviders) throws HException
    {
        Trace.trace(TRACE_MASKT, "-> RemoteSystemManager.configureRemoteSystemManager(" + rsmData + ", " + rsProviders + ")");
        RemoteSystemManager rsm;
        synchronized (RemoteSystemManager.class)
        {
            if (theManager == null)
            {
                theManager = new RemoteSystemManager();
            }
            rsm = theManager;
        }
        if (rsProviders != null)
        {
            Iterator it = rsProviders.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry e = (Map.Entry) it.next();
                Iterator systems = liveSystemsOf(e.getKey(), e.getValue());
                while (systems != null && systems.hasNext())
                {
                    Object o = systems.next();
                    if (!(o instanceof RemoteSystem))
                    {
                        throw new HException(new IllegalArgumentException("provider " + e.getKey()
                                + " supplied a non-RemoteSystem: " + o));
                    }
                    rsm.addLiveSystem((RemoteSystem) o);
                }
            }
        }
        Map cfg = (rsmData instanceof RemoteSystemManagerData) ? ((RemoteSystemManagerData) rsmData).getConfigData() : null;
        Object monitors = (cfg == null) ? null : cfg.get("Monitors");
        if (monitors instanceof Map)
        {
            for (Iterator it = ((Map) monitors).values().iterator(); it.hasNext();)
            {
                try
                {
                    ((RemoteMachineSystemMonitor) Class.forName(((String) it.next()).trim())
                        .getConstructor(new Class[] { Map.class }).newInstance(new Object[] { cfg })).start();
                }
                catch (Exception e)
                {
                    throw new HException(e);
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- RemoteSystemManager.configureRemoteSystemManager()");
    }

    /**
     * The systems a provider sees: a provider is an instance of a system class (PICecFsp, PIBpa,
     * ...) whose static getLiveSystems(int retryTime) lists the live systems of that kind.
     */
    private static Iterator liveSystemsOf(Object name, Object provider) throws HException
    {
        if (provider == null)
        {
            return null;
        }
        try
        {
            Method m = provider.getClass().getMethod("getLiveSystems", new Class[] { int.class });
            if (!Modifier.isStatic(m.getModifiers()))
            {
                throw new NoSuchMethodException("getLiveSystems(int) is not static");
            }
            return (Iterator) m.invoke(null, new Object[] { new Integer(PROVIDER_RETRY_TIME) });
        }
        catch (NoSuchMethodException e)
        {
            throw new HException(new IllegalArgumentException("provider " + name + " ("
                    + provider.getClass().getName() + ") has no static getLiveSystems(int)"));
        }
        catch (InvocationTargetException e)
        {
            Trace.trace(TRACE_MASKF, "provider " + name + " could not list its systems: " + e.getTargetException());
            return null;
        }
        catch (IllegalAccessException e)
        {
            throw new HException(e);
        }
    }

    public void addRemoteSystemStateListener(RemoteSystemStateListener listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void removeRemoteSystemStateListener(RemoteSystemStateListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /** Make a system known and live; listeners hear "Add". */
    public void addLiveSystem(RemoteSystem rs)
    {
        synchronized (this)
        {
            knownSystems.put(rs.getUniqueKey(), rs);
            liveSystems.put(rs.getUniqueKey(), rs);
        }
        notifyListeners(new RemoteSystemStateEvent(rs, RemoteSystemStateEvent.ADD));
    }

    /** The system is no longer reachable; it stays known. Listeners hear "Remove". */
    public void removeLiveSystem(RemoteSystem rs)
    {
        RemoteSystem removed;
        synchronized (this)
        {
            RemoteSystem live = findIn(liveSystems, rs);
            removed = (live == null) ? null : (RemoteSystem) liveSystems.remove(live.getUniqueKey());
        }
        if (removed != null)
        {
            notifyListeners(new RemoteSystemStateEvent(removed, RemoteSystemStateEvent.REMOVE));
        }
    }

    /**
     * Store the changed state of a live system (it replaces the entry under its key) and tell the
     * listeners "Change". A system that is not live cannot be changed.
     */
    public void changeLiveSystem(RemoteSystem rs) throws HException
    {
        synchronized (this)
        {
            if (!liveSystems.containsKey(rs.getUniqueKey()))
            {
                throw new HException(new IllegalStateException("not a live system: " + rs.getUniqueKey()));
            }
            liveSystems.put(rs.getUniqueKey(), rs);
            knownSystems.put(rs.getUniqueKey(), rs);
        }
        notifyListeners(new RemoteSystemStateEvent(rs, RemoteSystemStateEvent.CHANGE));
    }

    /** The known system with the key (else the same MTMS, unless it is a partition) of the given one, or null. */
    public synchronized RemoteSystem getKnownSystem(RemoteSystem rs)
    {
        return findIn(knownSystems, rs);
    }

    /** The live system with the key (else the same MTMS, unless it is a partition) of the given one, or null. */
    public synchronized RemoteSystem getLiveSystem(RemoteSystem rs)
    {
        return findIn(liveSystems, rs);
    }

    /** The known systems that are instances of the class. */
    public synchronized Set getKnownSystems(Class systemClass)
    {
        return select(knownSystems, systemClass);
    }

    /** The live systems that are instances of the class. */
    public synchronized Set getLiveSystems(Class systemClass)
    {
        return select(liveSystems, systemClass);
    }

    private static RemoteSystem findIn(Map systems, RemoteSystem rs)
    {
        if (rs == null)
        {
            return null;
        }
        RemoteSystem found = (RemoteSystem) systems.get(rs.getUniqueKey());
        // a partition is found by its key alone: its sibling partitions share the server's MTMS
        if (found != null || rs instanceof RemotePartitionSystem)
        {
            return found;
        }
        String mtms = rs.getMTMS();
        Iterator it = systems.values().iterator();
        while (it.hasNext())
        {
            RemoteSystem s = (RemoteSystem) it.next();
            if (s.getMTMS().equals(mtms) && rs.getClass().isInstance(s))
            {
                return s;
            }
        }
        return null;
    }

    private static Set select(Map systems, Class systemClass)
    {
        Set result = new HashSet();
        Iterator it = systems.values().iterator();
        while (it.hasNext())
        {
            Object s = it.next();
            if (systemClass == null || systemClass.isInstance(s))
            {
                result.add(s);
            }
        }
        return result;
    }

    private void notifyListeners(RemoteSystemStateEvent event)
    {
        Object[] copy;
        synchronized (listeners)
        {
            copy = listeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
        {
            try
            {
                ((RemoteSystemStateListener) copy[i]).remoteSystemStateChanged(event);
            }
            catch (RuntimeException e)
            {
                Trace.trace(TRACE_MASKF, "listener failed on " + event + ": " + e);
            }
        }
    }
}
