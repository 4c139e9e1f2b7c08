package com.ibm.sfp.p.service.io;

import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.common.util.Trace;

import java.util.Hashtable;

/**
 * Runs the frame's add-drawer command for a new I/O drawer on its own thread. When the command
 * returns (or fails) the results are kept and every thread waiting on the lock is notified. The
 * results hold ReturnCode and ErrorData (Integer); a command that throws gives ReturnCode -1.
 */
public class PIIODrawer24AddThread extends Thread
{
    private final PIHSCFrameClient frameClient;
    private final String location;
    private final Object lock;
    private Hashtable results = null;

    public PIIODrawer24AddThread(PIHSCFrameClient frameClient, String location, Object lock)
    {
        this.frameClient = frameClient;
        this.location = location;
        this.lock = lock;
    }

    public void run()
    {
        Hashtable r;
        try {
            r = frameClient.addDrawer(location);
        } catch (Exception e) {
            Trace.trace("XRVPIOAF", "PIIODrawer24AddThread: addDrawer(" + location + ") failed: " + e);
            r = null;
        }
        // A thrown or incomplete answer becomes ReturnCode -1, so a published result always has
        // ReturnCode set.
        if (r == null || r.get("ReturnCode") == null) {
            r = new Hashtable();
            r.put("ReturnCode", new Integer(-1));
            r.put("ErrorData", new Integer(0));
        }
        // The result is set and notified under the lock, so a waiter that checks getHashResults()
        // under the same lock cannot miss it.
        synchronized (lock) {
            results = r;
            lock.notifyAll();
        }
    }

    /**
     * @return the results of the add-drawer command, or null while it still runs
     */
    public Hashtable getHashResults()
    {
        synchronized (lock) {
            return results;
        }
    }
}
