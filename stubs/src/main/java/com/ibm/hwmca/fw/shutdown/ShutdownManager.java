// Stand-in for the console host: keeps who blocks a console shutdown (by component and reason).
package com.ibm.hwmca.fw.shutdown;

import java.util.HashSet;
import java.util.Set;

import com.ibm.hwmca.fw.util.LocalizableText;

public class ShutdownManager {
    private static ShutdownManager instance;

    private final Set blocks = new HashSet();

    public static synchronized ShutdownManager getShutdownManager() {
        if (instance == null) {
            instance = new ShutdownManager();
        }
        return instance;
    }

    /** Removes the block the component set for this reason. */
    public synchronized void unblockShutdownRequests(LocalizableText component, LocalizableText reason) {
        blocks.remove(component + "/" + reason);
    }
}
