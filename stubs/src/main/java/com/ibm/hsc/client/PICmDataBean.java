// Stand-in for the console host: the result of a concurrent-maintenance command ("RC" 0 on success,
// plus the named values of the answer).
package com.ibm.hsc.client;

import java.util.Vector;

import com.ibm.hsc.common.util.PropertyBean;

public class PICmDataBean extends PropertyBean {
    private final Vector ioSlotRcs = new Vector();

    public PICmDataBean() {
        setProperty("RC", new Integer(0));
    }

    /** The hypervisor return code of entry i of the repeated data (RCS), 0 when none. */
    public int getPHYPRc(short i) {
        Object rc = getProperty("RCS", i);
        return rc instanceof Number ? ((Number) rc).intValue() : 0;
    }

    /** The additional response data of entry i of the repeated data. */
    public byte[] getAdditionalData(short i) {
        Object d = getProperty("ADDITIONAL_DATA", i);
        return d instanceof byte[] ? (byte[]) d : new byte[0];
    }

    /** The return codes per I/O slot of the command (for all slots when location is null). */
    public Vector getIOSlotRc(String location) {
        if (location == null) {
            return ioSlotRcs;
        }
        Vector v = new Vector();
        for (int i = 0; i < ioSlotRcs.size(); i++) {
            if (String.valueOf(ioSlotRcs.get(i)).startsWith(location)) {
                v.add(ioSlotRcs.get(i));
            }
        }
        return v;
    }
}
