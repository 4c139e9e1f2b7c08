// Stand-in for the console host: the inventory of managed objects. It holds the console itself,
// its optical network and its towers (the console tower offers SNMP traps); systems, frames and
// the other objects of the managed-system fixture come from the console object model
// (com.ibm.hmc.cv.mom.CvManagedObjectManager).
package com.ibm.hwmca.fw.managed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hwmca.fw.snmp.SnmpTrapInterface;
import com.ibm.hwmca.fw.util.LocalizableText;

public class ManagedObjectManager {
    private static ManagedObjectManager instance;

    private final Map objects = new LinkedHashMap();

    private ManagedObjectManager() {
        add(HMC.getHMC());
        add(HMCOpticalNetwork.getHMCOpticalNetwork());
        Tower console = new Tower("Console");
        console.putInterfaceImpl(SnmpTrapInterface.class, new SnmpTrapInterface() {
            public Map getSnmpTraps() {
                Map traps = new HashMap();
                traps.put("Trap1", new LocalizableText("The console was started"));
                traps.put("Trap2", new LocalizableText("The console is shutting down"));
                traps.put("Trap3", new LocalizableText("A serviceable event was reported"));
                traps.put("Trap4", new LocalizableText("A serviceable event was closed"));
                return traps;
            }
        });
        add(console);
    }

    private void add(ManagedObject mo) {
        objects.put(mo.getObjectId(), mo);
    }

    public static synchronized ManagedObjectManager getManagedObjectManager() {
        if (instance == null) {
            instance = new ManagedObjectManager();
        }
        return instance;
    }

    /** The object with this id, or null. */
    public HwmcaObject get(ObjectId id) {
        if (id == null) {
            return null;
        }
        Object o = objects.get(id);
        if (o == null) {
            o = CvManagedObjectManager.getManagedObjectManager().get(id);
        }
        return o instanceof HwmcaObject ? (HwmcaObject) o : null;
    }

    /** The objects of a class (a class of the console's own objects, or of the object model). */
    public Set getInventory(ClassId classId) {
        Set result = new LinkedHashSet();
        for (Iterator it = objects.values().iterator(); it.hasNext();) {
            Object o = it.next();
            if (classId.equals(new ClassId(o.getClass()))) {
                result.add(o);
            }
        }
        result.addAll(CvManagedObjectManager.getManagedObjectManager().getInventory(classId));
        return result;
    }

    /** The named properties of an object that it has ("UIInfo", "Name"). */
    public Map getProperties(ObjectId id, String[] names) {
        Map result = new HashMap();
        HwmcaObject o = get(id);
        for (int i = 0; o != null && names != null && i < names.length; i++) {
            if ("UIInfo".equals(names[i])) {
                result.put(names[i], o.getUIInfo());
            } else if ("Name".equals(names[i])) {
                result.put(names[i], o.getName());
            }
        }
        return result;
    }
}
