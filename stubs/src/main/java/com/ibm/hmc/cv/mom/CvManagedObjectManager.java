// Stand-in for the console host: the console's object model of the managed systems and frames,
// built from the managed-system fixture.
package com.ibm.hmc.cv.mom;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import standin.ManagedSystems;

public class CvManagedObjectManager {
    private static CvManagedObjectManager instance;

    private final Map objects = new LinkedHashMap();

    private CvManagedObjectManager() {
        ManagedSystems ms = ManagedSystems.get();
        for (Iterator it = ms.getMachines(true).iterator(); it.hasNext();) {
            add(new CvFrame((ManagedSystems.Machine) it.next()));
        }
        for (Iterator it = ms.getMachines(false).iterator(); it.hasNext();) {
            ManagedSystems.Machine m = (ManagedSystems.Machine) it.next();
            CvComputerSystem cec = new CvComputerSystem(m);
            add(cec);
            for (Iterator p = m.partitions.iterator(); p.hasNext();) {
                ManagedSystems.Partition lpar = (ManagedSystems.Partition) p.next();
                add(new CvPartition(cec, lpar.id, lpar.name));
            }
        }
    }

    private void add(CvProvidedObject o) {
        objects.put(o.key, o);
    }

    public static synchronized CvManagedObjectManager getManagedObjectManager() {
        if (instance == null) {
            instance = new CvManagedObjectManager();
        }
        return instance;
    }

    public ManagedObject get(ObjectId id) {
        for (Iterator it = objects.values().iterator(); id != null && it.hasNext();) {
            CvProvidedObject o = (CvProvidedObject) it.next();
            if (o.getObjectId().equals(id) || o.key.equals(id.toString())) {
                return o;
            }
        }
        return null;
    }

    /** The objects of the class (systems, frames, partitions). */
    public Set getInventory(ClassId classId) {
        Set s = new LinkedHashSet();
        for (Iterator it = objects.values().iterator(); it.hasNext();) {
            Object o = it.next();
            if (classId.equals(new ClassId(o.getClass()))
                    || classId.equals(new ClassId("com.ibm.hmc.cv.mom", o.getClass().getName().substring(19)))) {
                s.add(o);
            }
        }
        return s;
    }

    /** Finds a system (frame = false) or frame by name or MTMS. */
    CvProvidedObject find(String name, boolean frame) {
        ManagedSystems.Machine m = ManagedSystems.get().find(name, frame);
        return m == null ? null : (CvProvidedObject) objects.get((frame ? "frame:" : "cec:") + m.getMtms());
    }
}
