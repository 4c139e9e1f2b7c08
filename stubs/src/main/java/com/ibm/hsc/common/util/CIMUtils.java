// Stand-in for the console host: queries over the managed systems (from the fixture) and the
// partition surveillance settings (kept in memory; on by default).
package com.ibm.hsc.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import standin.ManagedSystems;

public class CIMUtils {
    private static final Map SURVEILLANCE = new HashMap();
    private static final Map REDUNDANT_PATH = new HashMap();

    /** The names of the managed systems. */
    public static Vector getCECsInfo() throws PIHscClientException {
        Vector v = new Vector();
        for (Iterator it = ManagedSystems.get().getMachines(false).iterator(); it.hasNext();) {
            v.add(((ManagedSystems.Machine) it.next()).name);
        }
        return v;
    }

    public static boolean isSurveillanceEnabled(String partitionId, String mtm, String serial) {
        Boolean b = (Boolean) SURVEILLANCE.get(partitionId + "/" + mtm + "*" + serial);
        return b == null || b.booleanValue();
    }

    public static boolean isRedundantPathEnabled(String partitionId, String mtm, String serial) {
        Boolean b = (Boolean) REDUNDANT_PATH.get(partitionId + "/" + mtm + "*" + serial);
        return b != null && b.booleanValue();
    }
}
