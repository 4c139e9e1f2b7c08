// Stand-in for the console host: the exclusive task lock on a managed system; kept in the fixture
// state. lock/relock return null when this console holds the lock, else the other owner.
package com.ibm.hsc.common.util;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import standin.ManagedSystems;

public class TaskLockManager {
    private static String me() {
        return ManagedSystems.get().getConsoleProperty("id", "console");
    }

    public static String isLocked(PIHSCCECClient client) {
        String owner = client.machine().taskLockOwner;
        return owner == null || owner.equals(me()) ? null : owner;
    }

    public static String lock(PIHSCCECClient client) {
        synchronized (ManagedSystems.get()) {
            String owner = isLocked(client);
            if (owner == null) {
                client.machine().taskLockOwner = me();
            }
            return owner;
        }
    }

    public static String relock(PIHSCCECClient client) {
        return lock(client);
    }

    public static boolean unlock(PIHSCCECClient client) {
        synchronized (ManagedSystems.get()) {
            if (isLocked(client) != null) {
                return false;
            }
            client.machine().taskLockOwner = null;
            return true;
        }
    }
}
