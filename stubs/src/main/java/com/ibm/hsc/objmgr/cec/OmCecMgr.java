// Stand-in for the console host: the object manager of one managed system.
package com.ibm.hsc.objmgr.cec;

import standin.ManagedSystems;

public class OmCecMgr {
    private final ManagedSystems.Machine cec;

    private OmCecMgr(ManagedSystems.Machine cec) {
        this.cec = cec;
    }

    public static OmCecMgr getCecMgr(String name) {
        ManagedSystems.Machine m = ManagedSystems.get().find(name, false);
        return m == null ? null : new OmCecMgr(m);
    }

    /** The service processor firmware level (the current side's level of the fixture). */
    public String getFspVersion() {
        return cec.firmware.length > 0 ? cec.firmware[0] : "";
    }
}
