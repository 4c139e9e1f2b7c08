// Stand-in for the console host: the client of this console: its managed systems, dumps, passwords.
package com.ibm.hmc.idp.client;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import standin.ManagedSystems;

public class PIHSCConsoleClient {
    PIHSCConsoleClient() {
    }

    /** The clients of all managed systems. */
    public Vector getCECs() throws PIHscClientException {
        Vector v = new Vector();
        for (Iterator it = ManagedSystems.get().getMachines(false).iterator(); it.hasNext();) {
            v.add(new PIHSCCECClient(((ManagedSystems.Machine) it.next()).name));
        }
        return v;
    }

    public void removeDump(String name) throws PIHscClientException {
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "dump"), new File(name).getName());
        if (f.exists() && !f.delete()) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "REMOVE_DUMP_ERROR", new String[] { name },
                    null);
        }
    }

    /** Resynchronizes the console's password with the system or frame; 0 when it is known. */
    public int resyncPassword(String name) throws PIHscClientException {
        ManagedSystems ms = ManagedSystems.get();
        return ms.find(name, false) != null || ms.find(name, true) != null ? 0 : 1;
    }

    /** Activates the platform firmware of the system; one return code per service processor. */
    public int[] activatePFW(String intName) throws PIHscClientException {
        ManagedSystems.Machine m = ManagedSystems.get().find(intName, false);
        if (m == null) {
            return new int[] { 1 };
        }
        m.iplSide = m.nextIplSide;
        return new int[m.fsps.size()];
    }
}
