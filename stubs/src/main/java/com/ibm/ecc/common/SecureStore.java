// Stand-in for the console host: the client's stored values, a properties file in its data folder.
package com.ibm.ecc.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class SecureStore {

    static synchronized Properties load(String name) throws ECCException {
        File f = new File(Config.getRootDataDirectory(), name);
        Properties p = new Properties();
        if (f.isFile()) {
            try {
                FileInputStream in = new FileInputStream(f);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new ECCException("cannot read " + f + ": " + e.getMessage());
            }
        }
        return p;
    }

    static synchronized void save(String name, Properties p) throws ECCException {
        File f = new File(Config.getRootDataDirectory(), name);
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                p.store(out, name);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ECCException("cannot write " + f + ": " + e.getMessage());
        }
    }
}
