// Stand-in for the console host: the connections of this console (systems and frames by MTMS).
package com.ibm.hmc.idp.client;

import java.util.Iterator;
import java.util.Vector;

import com.ibm.hsc.client.PIConnectionDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import standin.ManagedSystems;

public class PIHSCConnectionClient {
    PIHSCConnectionClient() {
    }

    /**
     * One connection (PIConnectionDataBean) per frame (resource type 1: the frames' power assemblies,
     * as PIBpa lists them) and system (resource type 2).
     */
    public Vector getConnectionDataBeansCIMOnly(String[] keys) throws PIHscClientException {
        Vector v = new Vector();
        for (int f = 0; f < 2; f++) {
            for (Iterator it = ManagedSystems.get().getMachines(f == 1).iterator(); it.hasNext();) {
                ManagedSystems.Machine m = (ManagedSystems.Machine) it.next();
                PIConnectionDataBean b = new PIConnectionDataBean();
                Vector mtms = new Vector();
                mtms.add(m.getMtms());
                b.setMTMS(mtms);
                b.setResourceType(f == 1 ? 1 : 2);
                v.add(b);
            }
        }
        return v;
    }
}
