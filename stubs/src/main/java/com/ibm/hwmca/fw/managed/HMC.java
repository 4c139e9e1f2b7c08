// Stand-in for the console host: the console itself as a managed object. Its name and machine
// type, model and serial come from <console home>/hmc.properties (keys name, type, model, serial,
// and optional bios.* / entitled.* variants), with plain defaults when the file is absent.
package com.ibm.hwmca.fw.managed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.util.LocalizableText;

public class HMC extends ManagedObject implements OperationTarget {
    private static HMC instance;

    private final Properties props = new Properties();
    private final ObjectId objectId = new ObjectId("hmc");

    private HMC() {
        File f = new File(System.getProperty("CONSOLE_PATH", "console"), "hmc.properties");
        if (f.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                props.load(in);
            } catch (IOException e) {
                System.err.println("cannot read " + f + ": " + e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    public static synchronized HMC getHMC() {
        if (instance == null) {
            instance = new HMC();
        }
        return instance;
    }

    private String get(String prefix, String key, String dflt) {
        String v = props.getProperty(prefix + key);
        return v != null ? v : props.getProperty(key, dflt);
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public String getName() {
        return props.getProperty("name", "localconsole");
    }

    public HMCScheduler getScheduler() {
        return HMCScheduler.getHMCScheduler();
    }

    /** Where the console's support element stands (property selocation). */
    public String getSELocation() {
        return props.getProperty("selocation", "");
    }

    public LocalizableText getDisplayableName() {
        return new LocalizableText(getName());
    }

    public String getMachineType() {
        return get("", "type", "7042");
    }

    public String getMachineModel() {
        return get("", "model", "CR7");
    }

    public String getMachineSerial() {
        return get("", "serial", "1000001");
    }

    public String getBiosMachineType() {
        return get("bios.", "type", "7042");
    }

    public String getBiosMachineModel() {
        return get("bios.", "model", "CR7");
    }

    public String getBiosMachineSerial() {
        return get("bios.", "serial", "1000001");
    }

    public String getEntitledMachineType() {
        return get("entitled.", "type", "7042");
    }

    public String getEntitledMachineModel() {
        return get("entitled.", "model", "CR7");
    }

    public String getEntitledMachineSerial() {
        return get("entitled.", "serial", "1000001");
    }
}
