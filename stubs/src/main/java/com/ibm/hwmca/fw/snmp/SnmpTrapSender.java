// Stand-in for the console host: sends a trap to every address configured for its trap key in
// <console home>/snmp.traps.properties (address=trapKey,trapKey,...). Nothing goes on the network:
// each trap sent is written as a file into <console home>/outbox/snmp/.
package com.ibm.hwmca.fw.snmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class SnmpTrapSender {
    private static int sequence;

    /** Returns the number of addresses the trap went to. */
    public static int sendTrapToConfiguredHosts(SnmpTrap trap, String trapKey, String community) throws IOException {
        File home = new File(System.getProperty("CONSOLE_PATH", "console"));
        File cfg = new File(home, "snmp.traps.properties");
        if (!cfg.isFile()) {
            return 0;
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(cfg);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        int sent = 0;
        File outbox = new File(home, "outbox" + File.separator + "snmp");
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String address = (String) e.nextElement();
            String[] keys = p.getProperty(address).split("\\s*,\\s*");
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(trapKey)) {
                    outbox.mkdirs();
                    File f;
                    synchronized (SnmpTrapSender.class) {
                        f = new File(outbox, "trap-" + System.currentTimeMillis() + "-" + (++sequence) + ".txt");
                    }
                    FileWriter w = new FileWriter(f);
                    try {
                        w.write("to=" + address + "\ncommunity=" + community + "\nkey=" + trapKey + "\n" + trap + "\n");
                    } finally {
                        w.close();
                    }
                    sent++;
                    break;
                }
            }
        }
        return sent;
    }
}
