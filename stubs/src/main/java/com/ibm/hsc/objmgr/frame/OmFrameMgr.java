// Stand-in for the console host: the object manager of one frame: its cages as repository objects.
package com.ibm.hsc.objmgr.frame;

import java.util.ArrayList;
import java.util.Iterator;

import org.snia.wbem.cim.UnsignedInt8;

import com.ibm.hsc.rep.RObject;
import standin.ManagedSystems;

public class OmFrameMgr {
    private final ManagedSystems.Machine frame;

    public OmFrameMgr(ManagedSystems.Machine frame) {
        this.frame = frame;
    }

    public String getSysName() {
        return frame.name;
    }

    public Object getProperty(String name) {
        if ("FrameType".equals(name)) {
            return new UnsignedInt8((short) (frame.sides.length > 1 ? 1 : 0));
        }
        if ("Name".equals(name)) {
            return frame.name;
        }
        return null;
    }

    /** Adds one repository object per cage (Name, CageType, LocationCode, CageMtms) to the list. */
    public void getCageObjectList(ArrayList list) {
        for (Iterator it = frame.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            ManagedSystems.Machine owner = ManagedSystems.get().find(c.owner, false);
            RObject o = new RObject("IBMHSC_Cage");
            o.setProperty("Name", "Cage" + c.number);
            o.setProperty("CageType", new Integer("cec".equals(c.type) ? 16 : "io".equals(c.type) ? 0x24 : 17));
            o.setProperty("CageNumber", new Integer(c.number));
            o.setProperty("LocationCode", c.location);
            o.setProperty("CageMtms", owner == null ? "" : owner.getMtms());
            list.add(o);
        }
    }
}
