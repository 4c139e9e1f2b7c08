// Stand-in for the console host: the console itself as a managed object. Its name and machine
// type, model and serial come from <console home>/hmc.properties (keys name, type, model, serial,
// and optional bios.* / entitled.* variants), else from the fixture's console (console.mtms).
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

    /** Part i (0 type, 1 model, 2 serial) of the fixture console's type-model*serial. */
    static String console(int i) {
        String[] mtms = standin.ManagedSystems.get().getConsoleProperty("mtms", "7042-CR6*10ABCDE").split("[-*]");
        return i < mtms.length ? mtms[i] : "";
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
        return get("", "type", console(0));
    }

    public String getMachineModel() {
        return get("", "model", console(1));
    }

    public String getMachineSerial() {
        return get("", "serial", console(2));
    }

    public String getBiosMachineType() {
        return get("bios.", "type", console(0));
    }

    public String getBiosMachineModel() {
        return get("bios.", "model", console(1));
    }

    public String getBiosMachineSerial() {
        return get("bios.", "serial", console(2));
    }

    public String getEntitledMachineType() {
        return get("entitled.", "type", console(0));
    }

    public String getEntitledMachineModel() {
        return get("entitled.", "model", console(1));
    }

    public String getEntitledMachineSerial() {
        return get("entitled.", "serial", console(2));
    }
}
