// Stand-in for the console host: copies and deletes files.
package com.ibm.hwmca.fw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilities {
    public static void copy(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void delete(String name) throws IOException {
        File f = new File(name);
        if (!f.exists()) {
            throw new java.io.FileNotFoundException(name);
        }
        if (!f.delete()) {
            throw new IOException("cannot delete " + name);
        }
    }
}
