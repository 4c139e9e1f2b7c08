package com.ibm.sfp.p.service.serviceableevent;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.sfp.p.service.serviceaction.ServiceAction;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.UUID;

/**
 * Something that calls for service on a managed system (a problem, for example): it has a key
 * that stays the same for its whole life (kept across persistence) and the service action that
 * repairs it once one was started. A ServiceableEventManager keeps the events by their key.
 */
public abstract class ServiceableEvent implements Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * Not final because the restoring constructor replaces the new key with the saved one.
     */
    private String uniqueKey;

    /**
     * The service action; kept in a final holder so that the field-by-field XML form of an event
     * (which writes non-final fields only) leaves it out. It is saved in the persistent data.
     */
    private final ServiceAction[] serviceActionHolder = new ServiceAction[1];

    /**
     * A new event with a new unique key.
     */
    protected ServiceableEvent()
    {
        uniqueKey = UUID.randomUUID().toString();
    }

    /**
     * Re-creates an event from what getPersistentData() saved; other data gives a new event.
     */
    protected ServiceableEvent(PersistentData data)
    {
        // A new key is made first, so saved data that has no key still gives the event a key.
        this();
        if (data instanceof ServiceableEventPersistentData) {
            ServiceableEventPersistentData saved = (ServiceableEventPersistentData) data;
            if (saved.uniqueKey != null)
                uniqueKey = saved.uniqueKey;
            // Null when the saved data has no action or the action cannot be re-created.
            serviceActionHolder[0] = restoreServiceAction(saved.serviceActionData);
        }
    }

    /**
     * @return the key of this event, unique among all events of the console
     */
    public String getUniqueKey()
    {
        return uniqueKey;
    }

    /**
     * @return the service action started for this event, or null when none was started
     */
    public ServiceAction getServiceAction()
    {
        return serviceActionHolder[0];
    }

    public void setServiceAction(ServiceAction serviceAction)
    {
        serviceActionHolder[0] = serviceAction;
    }

    public PersistentData getPersistentData()
    {
        ServiceAction action = serviceActionHolder[0];
        // Only the key and the action's saved data are kept here; the subclass keeps the rest of
        // its state itself.
        return new ServiceableEventPersistentData(uniqueKey, action == null ? null : action.getPersistentData());
    }

    /**
     * Writes this class level of the XML form of an event. Problem overrides it to write every
     * level field by field; it is declared here so that its walk up the class levels reaches
     * this one.
     */
    public void toXML(StringBuffer sb, Class classResolving, Object instanceObj)
    {
        // Only the key is written at this level; the closing tag uses the simple class name, so
        // com.x.Problem closes as </Problem>.
        sb.append(XMLHelper.createTag(classResolving));
        sb.append(XMLHelper.createTag(String.class, "uniqueKey")).append(uniqueKey).append("</uniqueKey>\n");
        sb.append("</").append(classResolving.getName().substring(classResolving.getName().lastIndexOf('.') + 1))
          .append(">");
    }

    /**
     * Re-creates a service action from its saved data through the action class's constructor that
     * takes the saved data; null when there is none or it cannot be re-created.
     */
    private static ServiceAction restoreServiceAction(PersistentData actionData)
    {
        if (!(actionData instanceof ServiceAction.ServiceActionData))
            return null;
        try {
            // The action class must have a constructor that takes PersistentData; setAccessible
            // lets a non-public one be used.
            Class actionClass = Class.forName(((ServiceAction.ServiceActionData) actionData).className);
            Constructor ctor = actionClass.getDeclaredConstructor(new Class[] { PersistentData.class });
            ctor.setAccessible(true);
            return (ServiceAction) ctor.newInstance(new Object[] { actionData });
        } catch (Exception e) {
            // Any failure (class not found, no such constructor, constructor throws) leaves the
            // event without its action.
            return null;
        }
    }

    /**
     * The saved state of a serviceable event: its key and the saved data of its service action.
     */
    public static class ServiceableEventPersistentData implements PersistentData
    {
        static final long serialVersionUID = 1L;

        /**
         * Final, so a saved state is never changed after it is made.
         */
        public final String uniqueKey;
        public final PersistentData serviceActionData;

        public ServiceableEventPersistentData(String uniqueKey, PersistentData serviceActionData)
        {
            this.uniqueKey = uniqueKey;
            this.serviceActionData = serviceActionData;
        }
    }
}
