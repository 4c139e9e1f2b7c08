// Stand-in for the console host: the numbered supplemental locks of a service processor; which
// console (by its MTMS) holds each.
package com.ibm.hmc.idp.client;

import java.util.HashMap;
import java.util.Map;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import standin.ManagedSystems;

public class FspSupplementalLocks {
    private final Map owners = new HashMap();

    private static String me() {
        return ManagedSystems.get().getConsoleProperty("mtms", "console");
    }

    public synchronized boolean setLock(int id, boolean force) throws PIHscClientException {
        String owner = (String) owners.get(new Integer(id));
        if (owner != null && !owner.equals(me()) && !force) {
            return false;
        }
        owners.put(new Integer(id), me());
        return true;
    }

    public synchronized boolean releaseLock(int id, boolean force) throws PIHscClientException {
        String owner = (String) owners.get(new Integer(id));
        if (owner != null && !owner.equals(me()) && !force) {
            return false;
        }
        owners.remove(new Integer(id));
        return true;
    }

    public synchronized String getHMCLockOwner(int id) throws PIHscClientException {
        return (String) owners.get(new Integer(id));
    }
}
