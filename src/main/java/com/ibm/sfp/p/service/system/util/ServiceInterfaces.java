package com.ibm.sfp.p.service.system.util;

import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Finds the implementation of a service interface (problem reporter, close handler, bean
 * factory, ...) for an object. The table ServiceInterfaces.properties beside this class maps
 * "class name.interface name" to the implementing class; an object gets the implementation
 * configured for its class or the nearest superclass or interface. Each implementation is made
 * once (no-argument constructor) and shared.
 */
public class ServiceInterfaces
{
    private static final String TRACE_MASKF = "XSIFACEF";

    /**
     * Loaded once and then kept, so later edits to the properties file are not seen by this
     * process.
     */
    private static Properties table = null;

    /** Implementation class name -> the shared instance. */
    private static final Map instances = new HashMap();

    private ServiceInterfaces()
    {
    }

    /**
     * Synchronized so the resource is read only once. A failed load leaves table null, and the
     * next call tries again.
     */
    private static synchronized Properties getTable() throws ServiceInterfacesException
    {
        if (table == null)
        {
            Properties p = new Properties();
            InputStream in = ServiceInterfaces.class.getResourceAsStream("ServiceInterfaces.properties");
            if (in == null)
            {
                throw new ServiceInterfacesException("ServiceInterfaces.properties not found");
            }
            try
            {
                // Properties.load reads the stream as ISO 8859-1.
                p.load(in);
            }
            catch (IOException e)
            {
                throw new ServiceInterfacesException("ServiceInterfaces.properties not readable", e);
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Trace.trace(TRACE_MASKF, e);
                }
            }
            // Assigned only after a complete load, so no caller ever gets a partly filled table.
            table = p;
        }
        return table;
    }

    /**
     * The implementation of the interface named for the object.
     * @param target the object the service is for (a problem, a system, ...)
     * @param interfaceName the service, e.g. "ProblemReporter"
     */
    public static Object getFactory(Object target, String interfaceName) throws ServiceInterfacesException
    {
        if (target == null)
        {
            throw new ServiceInterfacesException("no object to find " + interfaceName + " for");
        }
        // The target's runtime class decides the lookup, not the declared type of the reference.
        String implName = find(getTable(), target.getClass(), interfaceName);
        if (implName == null)
        {
            throw new ServiceInterfacesException("no " + interfaceName + " for " + target.getClass().getName());
        }
        // Construction happens under the lock, so each implementation is made at most once even
        // when two callers race. A slow constructor blocks every other lookup meanwhile.
        synchronized (instances)
        {
            // Instances are keyed by implementation class, so two interfaces configured to the
            // same class share one instance.
            Object impl = instances.get(implName);
            if (impl == null)
            {
                try
                {
                    // The class needs an accessible no-argument constructor. Class.newInstance
                    // also passes on checked exceptions from that constructor, and the catch below
                    // wraps them.
                    impl = Class.forName(implName).newInstance();
                }
                catch (Exception e)
                {
                    throw new ServiceInterfacesException("cannot make " + implName + " (" + interfaceName + ")", e);
                }
                catch (LinkageError e)
                {
                    // Class loading failures such as NoClassDefFoundError are Errors, not
                    // Exceptions, so they need their own catch.
                    throw new ServiceInterfacesException("cannot load " + implName + " (" + interfaceName + ")", e);
                }
                // A failed construction is never cached, so the next call tries again.
                instances.put(implName, impl);
            }
            Trace.trace(TRACE_MASKF, interfaceName + " for " + target.getClass().getName() + " is " + implName);
            return impl;
        }
    }

    /** The configured implementation for the class, its superclasses and interfaces, or null. */
    private static String find(Properties t, Class c, String interfaceName)
    {
        for (Class k = c; k != null; k = k.getSuperclass())
        {
            // The key is the fully qualified class name, a dot, and the interface name.
            String impl = t.getProperty(k.getName() + "." + interfaceName);
            if (impl != null)
            {
                return impl;
            }
            Class[] ifs = k.getInterfaces();
            for (int i = 0; i < ifs.length; i++)
            {
                impl = find(t, ifs[i], interfaceName);
                if (impl != null)
                {
                    return impl;
                }
            }
        }
        return null;
    }
}
