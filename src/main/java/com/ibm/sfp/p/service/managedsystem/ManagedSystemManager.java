package com.ibm.sfp.p.service.managedsystem;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the {@link ManagedSystem} object of a server by its machine type, model and serial
 * number. Systems are entered with {@link #addManagedSystem}; an entry may use "*" for any field
 * it applies to (all of them for a default entry), and the most specific entry wins.
 */
public class ManagedSystemManager {

    /**
     * Made lazily by getManager, under the class lock.
     */
    private static ManagedSystemManager manager = null;

    private final Map systems = new HashMap();

    protected ManagedSystemManager() {
    }

    public static synchronized ManagedSystemManager getManager() {
        if (manager == null) {
            manager = new ManagedSystemManager();
        }
        return manager;
    }

    /** Enters the managed system for type-model*serial ("*" matches any value of a field). */
    public synchronized void addManagedSystem(String type, String model, String serial, ManagedSystem ms) {
        // An existing entry for the same normalized key is replaced.
        systems.put(key(type, model, serial), ms);
    }

    /**
     * The managed system of type-model*serial: the entry for exactly that system, else the one
     * for its type and model, else for its type, else the default entry.
     */
    public synchronized ManagedSystem getManagedSystem(String type, String model, String serial)
        throws ManagedSystemResolutionException {
        // Only an empty manager triggers this. Once registerAll has entered the default, it is not
        // called again.
        if (systems.isEmpty()) {
            // nothing entered yet (the console's start did not run here): enter its servers now
            ManagedSystemImpl.registerAll();
        }
        // Most to least specific. For example abc, x1, 123 tries "ABC-X1*123", "ABC-X1**",
        // "ABC-***" and then "*-***".
        String[] keys = { key(type, model, serial), key(type, model, "*"), key(type, "*", "*"), key("*", "*", "*") };
        for (int i = 0; i < keys.length; i++) {
            ManagedSystem ms = (ManagedSystem) systems.get(keys[i]);
            if (ms != null) {
                return ms;
            }
        }
        // Reached only when no default entry was ever entered, for example when systems were added
        // directly before any lookup.
        throw new ManagedSystemResolutionException("No managed system is known for " + keys[0] + ".");
    }

    private static String key(String type, String model, String serial) {
        return norm(type) + "-" + norm(model) + "*" + norm(serial);
    }

    /** Upper case; a field of asterisks only ("*", "****") is the wildcard "*". */
    private static String norm(String s) {
        // Null and blank fields become "" and never match "*". For example " abc " becomes "ABC",
        // and "***" becomes "*".
        String t = s == null ? "" : s.trim().toUpperCase();
        return t.length() > 0 && t.replace('*', ' ').trim().length() == 0 ? "*" : t;
    }
}
