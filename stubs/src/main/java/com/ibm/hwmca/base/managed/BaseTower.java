// Stand-in for the console host: the console's own managed object, answering for the service interfaces that
// are registered with it.
package com.ibm.hwmca.base.managed;

import java.util.HashMap;
import java.util.Map;

public class BaseTower {

    private static BaseTower tower = new BaseTower();

    private Map impls = new HashMap();

    public static BaseTower getBaseTower() {
        return tower;
    }

    public synchronized void setInterfaceImpl(Class iface, Object impl) {
        impls.put(iface, impl);
    }

    public synchronized Object getInterfaceImpl(Class iface) {
        return impls.get(iface);
    }
}
