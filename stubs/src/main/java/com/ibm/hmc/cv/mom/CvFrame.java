// Stand-in for the console host: a managed frame of the fixture.
package com.ibm.hmc.cv.mom;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import standin.ManagedSystems;

public class CvFrame extends CvMachine {
    CvFrame(ManagedSystems.Machine machine) {
        super("frame", machine);
    }

    /** The frame's name on the console: its MTMS, "type-model*serial" (the user's name is getUserDefinedName). */
    public String getName() {
        return machine.getMtms();
    }

    /** The I/O drawers of the systems in this frame. */
    public Set getIODrawers() {
        Set s = new LinkedHashSet();
        for (Iterator it = ManagedSystems.get().getSystemsInFrame(machine.name).iterator(); it.hasNext();) {
            ManagedSystems.Machine sys = (ManagedSystems.Machine) it.next();
            for (Iterator d = sys.ioDrawers.iterator(); d.hasNext();) {
                s.add(new CvIODrawer((String) d.next()));
            }
        }
        return s;
    }
}
