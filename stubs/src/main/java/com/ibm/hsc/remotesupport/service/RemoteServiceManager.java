// Stand-in for the console host: reads the remote-support settings from remotesupport.properties
// in the console home (keys phone and enabled.<system name>=true|false; systems default to off).
package com.ibm.hsc.remotesupport.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import standin.ManagedSystems;

public class RemoteServiceManager {
    private static final RemoteServiceManager INSTANCE = new RemoteServiceManager();

    public static RemoteServiceManager getRemoteServiceManager() {
        return INSTANCE;
    }

    public RemoteServiceData getRemoteServiceData() {
        Properties p = new Properties();
        File f = new File(System.getProperty("CONSOLE_PATH", "console"), "remotesupport.properties");
        if (f.exists()) {
            try {
                InputStream in = new FileInputStream(f);
                p.load(in);
                in.close();
            } catch (IOException e) {
                System.err.println("cannot read " + f + ": " + e);
            }
        }
        Map enablement = new LinkedHashMap();
        for (Iterator it = ManagedSystems.get().getMachines(false).iterator(); it.hasNext();) {
            String name = ((ManagedSystems.Machine) it.next()).name;
            enablement.put(name, Boolean.valueOf(p.getProperty("enabled." + name, "false")));
        }
        return new RemoteServiceData(enablement, p.getProperty("phone", ""));
    }
}
