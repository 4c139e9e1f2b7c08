// Stand-in for the console host: the I/O view of a managed system: its I/O drawers by location.
package com.ibm.hmc.idp.client;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import com.ibm.hsc.client.PIIODrawerDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;

public class PIHSCIOClient {
    private final PIHSCCECClient cec;

    PIHSCIOClient(PIHSCCECClient cec) {
        this.cec = cec;
    }

    /** Drawer location -> drawer (id "Utttt.mmm.serial"), without bus detail. */
    public Hashtable getIODrawerDataBeanHash(boolean refresh) throws PIHscClientException {
        Hashtable h = new Hashtable();
        for (Iterator it = cec.machine().ioDrawers.iterator(); it.hasNext();) {
            String spec = (String) it.next();
            String loc = spec.indexOf(':') > 0 ? spec.substring(spec.indexOf(':') + 1) : spec;
            PIIODrawerDataBean b = new PIIODrawerDataBean();
            b.setDrawerID(loc);
            b.setBuses(new Vector());
            h.put(loc, b);
        }
        return h;
    }
}
