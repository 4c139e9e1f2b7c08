// Stand-in for the console host: the console's system information memory (SIM), one small file per
// field under <console home>/sim/ (field 5 = console type, ...). A field never written reads as null.
package com.ibm.hwmca.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.hwmca.fw.HException;

public class SimServer {
    private static SimServer instance;

    public static synchronized SimServer getSimServer() {
        if (instance == null) {
            instance = new SimServer();
        }
        return instance;
    }

    private File field(int id) {
        File dir = new File(System.getProperty("CONSOLE_PATH", "console"), "sim");
        return new File(dir, "field_" + Integer.toHexString(id) + ".bin");
    }

    public synchronized byte[] readSim(int id) throws HException {
        File f = field(id);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new HException(e);
        } finally {
            close(in);
        }
    }

    public synchronized void writeSim(int id, byte[] data) throws HException {
        File f = field(id);
        f.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
        } catch (IOException e) {
            throw new HException(e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
