package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A service action (repair, part replacement, install, ...) that a problem or a task starts with
 * the procedure's user data. A problem keeps its service action, so the action saves its settings
 * in its persistent data and is re-created from them.
 */
public abstract class ServiceAction implements Persistable, Serializable {

    static final long serialVersionUID = 1L;

    private static final String DELAYED = "DELAYED";

    /** Settings of the action that are saved with it. */
    protected Map settings = new HashMap();

    protected ServiceAction() {
    }

    /** Re-creates an action from what {@link #getPersistentData()} saved. */
    protected ServiceAction(PersistentData persistentData) throws ServiceActionException {
        // A null persistentData also fails here, because instanceof is false for null.
        if (!(persistentData instanceof ServiceActionData)) {
            throw new ServiceActionException("The saved data " + persistentData + " is not a service action's.");
        }
        // The saved settings are copied into this action's own map, so the action and the saved
        // data never share one map.
        settings.putAll(((ServiceActionData) persistentData).settings);
    }

    /** Runs the action. */
    public abstract void start(Map userData) throws ServiceActionException;

    /** True if the service representative chose to finish this action later. */
    public boolean isDelayed() {
        // A missing entry reads as not delayed.
        return Boolean.TRUE.equals(settings.get(DELAYED));
    }

    public void setDelayed(boolean delayed) {
        settings.put(DELAYED, Boolean.valueOf(delayed));
    }

    public PersistentData getPersistentData() {
        // Each call makes new data from the current settings. Later changes to the action do not
        // alter data already handed out.
        return new ServiceActionData(getClass().getName(), settings);
    }

    /** The saved form of a service action: its class and settings. */
    public static class ServiceActionData implements PersistentData {

        static final long serialVersionUID = 1L;

        public final String className;
        public final Map settings;

        public ServiceActionData(String inClassName, Map inSettings) {
            className = inClassName;
            // This is a shallow copy: the map is separate, but its values are shared with the
            // action.
            settings = new HashMap(inSettings);
        }
    }
}
