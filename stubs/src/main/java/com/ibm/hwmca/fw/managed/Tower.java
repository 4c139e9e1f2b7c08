// Stand-in for the console host: a tower is a part of the console that offers services through
// interfaces (getInterfaceImpl). The console's own tower offers SNMP traps.
package com.ibm.hwmca.fw.managed;

import java.util.HashMap;
import java.util.Map;

public class Tower extends ManagedObject {
    private final String name;
    private final ObjectId objectId;
    private final Map impls = new HashMap();

    public Tower(String name) {
        this.name = name;
        this.objectId = new ObjectId("tower:" + name);
    }

    /** Offers an implementation of an interface through this tower. */
    public void putInterfaceImpl(Class iface, Object impl) {
        impls.put(iface.getName(), impl);
    }

    /** The tower's implementation of the interface, or null when it offers none. */
    public Object getInterfaceImpl(Class iface) {
        return impls.get(iface.getName());
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
