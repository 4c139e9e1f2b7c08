// Stand-in for the console host: the native side of the partitions' connections to this console.
// Every running partition of the managed-system fixture answers the console, except those listed in
// <console home>/standin/not-answering (one "<type-model*serial>/<partition id> [error code]" a
// line), which stop answering while they are listed. The native side tells each Java listener of
// the native bridge (surveillance) of each change by calling its methods, as native code calls into
// Java: connected(partition id, host name, type-model, serial) and disconnected(partition id, host
// name, type-model, serial, error code, console type-model, console serial). A listener that joins
// is told of the partitions that answer. The file is read every -Dstandin.connections.poll
// milliseconds (default 2000).
package standin;

import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.managed.HMC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class PartitionConnections implements Runnable {
    private final NativeBridge bridge;
    /** For each listener, the partitions (key to {id, name, type-model, serial}) it was told answer. */
    private final Map told = new IdentityHashMap();

    public PartitionConnections(NativeBridge bridge) {
        this.bridge = bridge;
    }

    /** Starts the native side's watch on a daemon thread. */
    public static void start(NativeBridge bridge) {
        Thread t = new Thread(new PartitionConnections(bridge), "partition connections");
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        long poll = Long.getLong("standin.connections.poll", 2000L).longValue();
        while (true) {
            check();
            try {
                Thread.sleep(poll);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Tells each listener of the partitions that started or stopped answering since it was last told. */
    synchronized void check() {
        Map errors = notAnswering();
        Map answering = new HashMap();
        for (Iterator it = ManagedSystems.get().getMachines(false).iterator(); it.hasNext();) {
            ManagedSystems.Machine m = (ManagedSystems.Machine) it.next();
            for (Iterator p = m.partitions.iterator(); p.hasNext();) {
                ManagedSystems.Partition part = (ManagedSystems.Partition) p.next();
                String key = m.type + "-" + m.model + "*" + m.serial + "/" + part.id;
                if ("Running".equalsIgnoreCase(part.state) && !errors.containsKey(key)) {
                    answering.put(key, new String[] { String.valueOf(part.id), part.name, m.type + "-" + m.model, m.serial });
                }
            }
        }
        Object[] listeners = bridge.getListeners();
        Map now = new IdentityHashMap();
        for (int i = 0; i < listeners.length; i++) {
            Map before = told.containsKey(listeners[i]) ? (Map) told.get(listeners[i]) : new HashMap();
            for (Iterator it = answering.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if (!before.containsKey(key)) {
                    call(listeners[i], "connected", (String[]) answering.get(key));
                }
            }
            for (Iterator it = before.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if (!answering.containsKey(key)) {
                    String[] p = (String[]) before.get(key);
                    HMC hmc = HMC.getHMC();
                    call(listeners[i], "disconnected", new String[] { p[0], p[1], p[2], p[3], (String) errors.get(key),
                        hmc.getMachineType() + "-" + hmc.getMachineModel(), hmc.getMachineSerial() });
                }
            }
            now.put(listeners[i], new HashMap(answering));
        }
        told.clear();
        told.putAll(now);
    }

    /** The partitions listed as not answering, with the error code given for each (or null). */
    private static Map notAnswering() {
        Map result = new HashMap();
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "standin"), "not-answering");
        if (!f.isFile()) {
            return result;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] w = line.trim().split("\\s+");
                    if (w[0].length() > 0) {
                        result.put(w[0], w.length > 1 ? w[1] : null);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.err.println("cannot read " + f + ": " + e);
        }
        return result;
    }

    /** Calls the listener's public method of that name that takes as many Strings, if it has one. */
    private static void call(Object listener, String name, String[] args) {
        Class[] types = new Class[args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = String.class;
        }
        try {
            Method m = listener.getClass().getMethod(name, types);
            m.invoke(listener, (Object[]) args);
        } catch (NoSuchMethodException e) {
            // this listener does not follow partition connections
        } catch (Exception e) {
            System.err.println(name + " on " + listener + " failed: " + e);
        }
    }
}
