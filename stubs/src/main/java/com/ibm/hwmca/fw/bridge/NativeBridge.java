// Stand-in for the console host: the bridge from Java to the console's native programs. Here a
// native function library is a program on the PATH (e.g. a script under stubs/bin): invoking
// function F of library L runs "L F arg..." (byte arrays as hex) and returns its exit value.
package com.ibm.hwmca.fw.bridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.Trace;

public class NativeBridge {
    private final List listeners = new ArrayList();
    private final Map registered = new HashMap();
    private NativeProcessParameters process;

    public synchronized void addNativeBridgeListener(NativeBridgeListener l) {
        listeners.add(l);
        if (process != null) {
            l.connectionEstablished(this);
        }
    }

    public synchronized void removeNativeBridgeListener(NativeBridgeListener l) {
        listeners.remove(l);
    }

    /** The listeners, which the native side calls into (see standin.PartitionConnections). */
    public synchronized Object[] getListeners() {
        return listeners.toArray();
    }

    /** Makes a Java object known to the native side under a name. */
    public synchronized void registerObject(Object o, String name) {
        registered.put(name, o);
    }

    /** Starts the native process the functions run in (here: notes its name and connects). */
    public void exec(NativeProcessParameters parms) {
        Object[] ls;
        synchronized (this) {
            process = parms;
            ls = listeners.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            ((NativeBridgeListener) ls[i]).connectionEstablished(this);
        }
    }

    /** Runs the library program with the function name and arguments; its exit value as an Integer. */
    public Object invokeNativeFunction(String library, String function, Object[] args) {
        List cmd = new ArrayList();
        cmd.add(library);
        cmd.add(function);
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i] instanceof byte[]) {
                cmd.add(HexString.toHex((byte[]) args[i]));
            } else if (!registered.containsValue(args[i])) {
                cmd.add(String.valueOf(args[i]));
            }
        }
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(true);
            Process p = pb.start();
            p.getOutputStream().close();
            byte[] buf = new byte[4096];
            while (p.getInputStream().read(buf) > 0) {
                // output is not used
            }
            return new Integer(p.waitFor());
        } catch (IOException e) {
            Trace.trace("XNBRIDGE", "no native program " + library, e);
            return new Integer(127);
        } catch (InterruptedException e) {
            return new Integer(130);
        }
    }

    public void close() {
        Object[] ls;
        synchronized (this) {
            process = null;
            ls = listeners.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            ((NativeBridgeListener) ls[i]).connectionClosed(this, null);
        }
    }
}
