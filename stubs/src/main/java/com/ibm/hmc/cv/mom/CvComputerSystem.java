// Stand-in for the console host: a managed system (CEC) of the fixture.
package com.ibm.hmc.cv.mom;

import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.hwmca.fw.HException;
import standin.ManagedSystems;

public class CvComputerSystem extends CvMachine {
    CvComputerSystem(ManagedSystems.Machine machine) {
        super("cec", machine);
    }

    /** The system's name on the console: its MTMS, "type-model*serial" (the user's name is getUserDefinedName). */
    public String getName() {
        return machine.getMtms();
    }

    /** The frame the system is in, or null for a system without a frame. */
    public CvFrame getFrame() {
        return machine.frameName == null ? null
                : (CvFrame) CvManagedObjectManager.getManagedObjectManager().find(machine.frameName, true);
    }

    /** The frame the console is authenticated to (the console's object store may fail: HException). */
    public CvFrame getAuthenticatedFrame() throws HException {
        return getFrame();
    }

    public Set getFrames() {
        Set s = new LinkedHashSet();
        if (getFrame() != null) {
            s.add(getFrame());
        }
        return s;
    }

    public Set<CvFrame> getAuthenticatedFrames() {
        Set<CvFrame> s = new LinkedHashSet<CvFrame>();
        if (getFrame() != null) {
            s.add(getFrame());
        }
        return s;
    }
}
