// Stand-in for the console host: the service processors' and power controllers' own error logs.
// A run makes one log an error entry by writing a line into <console home>/standin/pel-entries:
// "<type-model*serial> <reference code> [action flags, hex, default 8000] [location, default
// PRIMARY for a system, SIDE_A for a frame]". The file is read (and removed) every
// -Dstandin.connections.poll milliseconds (default 2000). Each line becomes a platform error log
// (PEL) under pel/<type-model_serial>/<log id in hex> in the console home, with the next log id of
// that system, and the system (frame) posts event 301 with the old object [log id, location].
package standin;

import com.ibm.hsc.indication.server.HSCEventIndicationMgr;
import com.ibm.hsc.rep.client.RClientObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class ServiceProcessorLogs implements Runnable {

    /** Starts reading the control file on a daemon thread. */
    public static void start() {
        Thread t = new Thread(new ServiceProcessorLogs(), "service processor logs");
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        long poll = Long.getLong("standin.connections.poll", 2000L).longValue();
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "standin"), "pel-entries");
        while (true) {
            if (f.isFile()) {
                try {
                    BufferedReader in = new BufferedReader(new FileReader(f));
                    try {
                        String line;
                        while ((line = in.readLine()) != null) {
                            String[] w = line.trim().split("\\s+");
                            if (w.length >= 2) {
                                logEntry(w);
                            }
                        }
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    System.err.println("cannot read " + f + ": " + e);
                }
                f.delete();
            }
            try {
                Thread.sleep(poll);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Writes the PEL of one control line and posts event 301 for it. */
    private static void logEntry(String[] w) throws IOException {
        ManagedSystems.Machine m = ManagedSystems.get().find(w[0], false);
        if (m == null) {
            m = ManagedSystems.get().find(w[0], true);
        }
        if (m == null) {
            System.err.println("pel-entries: no system " + w[0]);
            return;
        }
        int flags = w.length > 2 ? Integer.parseInt(w[2], 16) : 0x8000;
        String location = w.length > 3 ? w[3] : m.frame ? "SIDE_A" : "PRIMARY";
        File dir = new File(System.getProperty("CONSOLE_PATH", "console"), "pel/" + m.getMtms().replace('*', '_'));
        dir.mkdirs();
        long id = 0;
        String[] names = dir.list();
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                id = Math.max(id, Long.parseLong(names[i].replaceAll("\\.ack$", ""), 16));
            } catch (NumberFormatException e) {
                // not a log file
            }
        }
        id++;
        OutputStream out = new FileOutputStream(new File(dir, Long.toHexString(id)));
        try {
            out.write(pel(m, id, w[1], flags));
        } finally {
            out.close();
        }
        Vector old = new Vector();
        old.add(new Long(id));
        old.add(location);
        RClientObject o = new RClientObject(m.frame ? "IBMHSC_Frame" : "IBMHSC_ComputerSystem");
        o.setProperty("Name", m.getMtms());
        HSCEventIndicationMgr.getInstance().handleEvent(301, o.getClassName(), old, o, System.currentTimeMillis());
    }

    /**
     * The PEL: sections with a 2-character id and a 2-byte length (with the 8-byte header): private
     * header PH (creator 'E' at 24, platform log id and log id at 40 and 44), user header UH
     * (subsystem at 8, action flags at 18), primary SRC PS (the reference code at 48) and the
     * failing enclosure MT (type-model at 8, serial at 16).
     */
    private static byte[] pel(ManagedSystems.Machine m, long id, String refcode, int flags) {
        byte[] b = new byte[48 + 24 + 80 + 28];
        section(b, 0, "PH", 48);
        b[24] = (byte) 'E';
        int32(b, 40, id);
        int32(b, 44, id);
        section(b, 48, "UH", 24);
        b[48 + 8] = (byte) 0x10;
        b[48 + 18] = (byte) (flags >> 8);
        b[48 + 19] = (byte) flags;
        section(b, 72, "PS", 80);
        text(b, 72 + 48, refcode, 32);
        section(b, 152, "MT", 28);
        text(b, 152 + 8, m.type + "-" + m.model, 8);
        text(b, 152 + 16, m.serial, 12);
        return b;
    }

    private static void section(byte[] b, int off, String id, int len) {
        b[off] = (byte) id.charAt(0);
        b[off + 1] = (byte) id.charAt(1);
        b[off + 2] = (byte) (len >> 8);
        b[off + 3] = (byte) len;
    }

    private static void int32(byte[] b, int off, long v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (24 - 8 * i));
        }
    }

    private static void text(byte[] b, int off, String s, int width) {
        for (int i = 0; i < width; i++) {
            b[off + i] = (byte) (i < s.length() ? s.charAt(i) : ' ');
        }
    }
}
