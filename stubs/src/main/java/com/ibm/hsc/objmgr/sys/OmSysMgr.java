// Stand-in for the console host: the object managers of all managed frames, by frame name.
package com.ibm.hsc.objmgr.sys;

import java.util.Hashtable;
import java.util.Iterator;

import com.ibm.hsc.objmgr.frame.OmFrameMgr;
import standin.ManagedSystems;

public class OmSysMgr {
    public static Hashtable getFrameMgrHash() {
        Hashtable h = new Hashtable();
        for (Iterator it = ManagedSystems.get().getMachines(true).iterator(); it.hasNext();) {
            ManagedSystems.Machine m = (ManagedSystems.Machine) it.next();
            h.put(m.name, new OmFrameMgr(m));
        }
        return h;
    }
}
