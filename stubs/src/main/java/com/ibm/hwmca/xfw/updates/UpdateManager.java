// Stand-in for the console host: finds the updates owner of a managed object and its components.
// The owner class is the one the console is configured with (system property
// "updates.owner.class"); it is created with the managed object, once per object.
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.managed.ManagedObject;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateManager {

    private static UpdateManager manager = new UpdateManager();

    private Map owners = new HashMap();

    public static UpdateManager getUpdateManager() {
        return manager;
    }

    public synchronized UpdatesOwner getOwner(ManagedObject mo) {
        UpdatesOwner o = (UpdatesOwner) owners.get(mo);
        if (o == null) {
            String cls = System.getProperty("updates.owner.class", "com.ibm.sfp.updates.core.PIUpdatesOwner");
            try {
                Class c = Class.forName(cls);
                Constructor k = c.getConstructor(new Class[] {ManagedObject.class});
                o = (UpdatesOwner) k.newInstance(new Object[] {mo});
                owners.put(mo, o);
            } catch (Throwable e) {
                System.err.println("updates: no owner for " + mo + ": " + e);
                return null;
            }
        }
        return o;
    }

    public List getComponentsByManagedObject(ManagedObject mo) {
        if (mo == null) {
            return Collections.EMPTY_LIST;
        }
        UpdatesOwner o = getOwner(mo);
        if (o == null) {
            return Collections.EMPTY_LIST;
        }
        try {
            List l = o.getUpdateableComponents();
            return l == null ? Collections.EMPTY_LIST : l;
        } catch (Exception e) {
            System.err.println("updates: components of " + mo + ": " + e);
            return Collections.EMPTY_LIST;
        }
    }

    /** The levels of every component of the owners created so far. */
    public synchronized List getConsoleLevels() {
        List out = new ArrayList();
        for (Iterator i = owners.values().iterator(); i.hasNext();) {
            UpdatesOwner o = (UpdatesOwner) i.next();
            try {
                List l = o.getUpdateableComponents();
                for (int k = 0; l != null && k < l.size(); k++) {
                    out.add(new com.ibm.hwmca.xfw.rsf.RsfUpdateableComponentInfo((UpdateableComponent) l.get(k)));
                }
            } catch (Exception e) {
                System.err.println("updates: " + e);
            }
        }
        return out;
    }
}
