package com.ibm.sfp.p.service.serviceableevent;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.ProblemManagerData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the console's serviceable events by unique key, each stored through the persistence set
 * up for its class (the problem-manager elements of the configuration: the subclass attribute
 * names the event class, the class element the persistence class and its config-data). Listeners
 * hear of changes through the property and vetoable change support that subclasses fire.
 */
public class ServiceableEventManager
{
    private static final String TRACE_MASKF = "SEMGR  F";

    /**
     * Protected so that subclasses can fire changes; this class fires none itself.
     */
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected VetoableChangeSupport vetoChangeSupport = new VetoableChangeSupport(this);

    /** unique key -> the ServiceableEventPersistence that keeps the event */
    protected Map serviceableEventsUuid = new HashMap();

    /** unique key -> ServiceableEvent */
    private final Map events = new LinkedHashMap();

    /** event class name -> ServiceableEventPersistence */
    private final Map persistenceByClass = new HashMap();

    /**
     * Set up the persistence that one problem-manager element names and load the events it kept.
     */
    public synchronized void addPersistenceConfigData(ProblemManagerData data)
        throws ServiceableEventPersistenceNotInitializedException
    {
        ServiceableEventPersistence impl;
        try
        {
            String className = (data.getClassData() == null) ? null : data.getClassData().getClassName();
            // With no class name or a blank one, the file-based base persistence is used.
            impl = (className == null || className.trim().length() == 0) ? new ServiceableEventPersistence()
                    : (ServiceableEventPersistence) Class.forName(className.trim()).newInstance();
        }
        catch (Exception e)
        {
            // Any failure to load or instantiate the named class is wrapped, and nothing is
            // registered.
            throw new ServiceableEventPersistenceNotInitializedException(e);
        }
        String subclass = data.getSubclassName();
        // The simple class name picks the folder, so com.x.Problem uses
        // persist/serviceableevents/Problem unless "directory" is configured.
        impl.init(subclass.substring(subclass.lastIndexOf('.') + 1),
                (data.getClassData() == null) ? null : data.getClassData().getConfigData());
        // A second element for the same subclass replaces the mapping; events loaded earlier keep
        // their own persistence in serviceableEventsUuid.
        persistenceByClass.put(subclass, impl);

        Iterator it = impl.loadAll().iterator();
        while (it.hasNext())
        {
            ServiceableEvent se = (ServiceableEvent) it.next();
            // An event loaded under a key already kept replaces the earlier one.
            events.put(se.getUniqueKey(), se);
            serviceableEventsUuid.put(se.getUniqueKey(), impl);
        }
        // The count covers all events kept so far, not only the ones just loaded.
        Trace.trace(TRACE_MASKF, "persistence for " + subclass + " set up, " + events.size() + " events kept");
    }

    /** The persistence for the class (or its nearest superclass that has one). */
    public synchronized ServiceableEventPersistence getServiceableEventPersistence(Class c)
        throws ServiceableEventPersistenceNotInitializedException
    {
        // Superclasses are searched too: a persistence set up for Problem serves its subclasses.
        // Interfaces are not searched.
        for (Class k = c; k != null; k = k.getSuperclass())
        {
            ServiceableEventPersistence impl = (ServiceableEventPersistence) persistenceByClass.get(k.getName());
            if (impl != null)
            {
                return impl;
            }
        }
        throw new ServiceableEventPersistenceNotInitializedException("no persistence for " + c.getName());
    }

    public synchronized ServiceableEvent getServiceableEvent(String uuid)
    {
        return (ServiceableEvent) events.get(uuid);
    }

    public synchronized Collection getAllServiceableEvents()
    {
        // A copy, so callers can iterate while events are added or removed.
        return new ArrayList(events.values());
    }

    /** Keep and store a new event. */
    public synchronized void add(ServiceableEvent se) throws ServiceableEventAlreadyRegisteredException,
        ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
        // Checked before storing, so a duplicate writes no file.
        if (events.containsKey(se.getUniqueKey()))
        {
            throw new ServiceableEventAlreadyRegisteredException("already kept: " + se.getUniqueKey());
        }
        ServiceableEventPersistence impl = getServiceableEventPersistence(se.getClass());
        // Stored before it is kept, so an event whose store fails is not kept in memory either.
        impl.store(se);
        events.put(se.getUniqueKey(), se);
        serviceableEventsUuid.put(se.getUniqueKey(), impl);
    }

    /** Forget an event and delete its stored copy. */
    public synchronized void remove(ServiceableEvent se) throws ServiceableEventNotRegisteredException,
        ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
        if (!events.containsKey(se.getUniqueKey()))
        {
            throw new ServiceableEventNotRegisteredException("not kept: " + se.getUniqueKey());
        }
        // The file is deleted first, so if deleting fails the event stays kept.
        persistenceOf(se).remove(se);
        events.remove(se.getUniqueKey());
        serviceableEventsUuid.remove(se.getUniqueKey());
    }

    /** Store the changed event in place of the one kept under its key. */
    public synchronized void changed(ServiceableEvent se)
        throws ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
        // The event need not be kept already; an unknown key is stored and kept as a new event.
        ServiceableEventPersistence impl = persistenceOf(se);
        impl.store(se);
        events.put(se.getUniqueKey(), se);
        serviceableEventsUuid.put(se.getUniqueKey(), impl);
    }

    private ServiceableEventPersistence persistenceOf(ServiceableEvent se)
        throws ServiceableEventPersistenceNotInitializedException
    {
        // The persistence that loaded or stored the event takes precedence over the one its class
        // maps to now.
        ServiceableEventPersistence impl = (ServiceableEventPersistence) serviceableEventsUuid.get(se.getUniqueKey());
        return (impl != null) ? impl : getServiceableEventPersistence(se.getClass());
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(property, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(property, l);
    }

    public void addVetoableChangeListener(String property, VetoableChangeListener l)
    {
        vetoChangeSupport.addVetoableChangeListener(property, l);
    }

    public void removeVetoableChangeListener(String property, VetoableChangeListener l)
    {
        vetoChangeSupport.removeVetoableChangeListener(property, l);
    }
}
