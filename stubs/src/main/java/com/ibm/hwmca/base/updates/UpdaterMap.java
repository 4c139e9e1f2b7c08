// Stand-in for the console host: the updaters waiting for a call-home answer, by request id.
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.xfw.updates.Updater;
import java.util.HashMap;
import java.util.Map;

public class UpdaterMap {

    private static Map map = new HashMap();

    public static synchronized void register(String id, Updater updater) {
        map.put(id, updater);
    }

    public static synchronized Updater deregister(String id) {
        return (Updater) map.remove(id);
    }
}
