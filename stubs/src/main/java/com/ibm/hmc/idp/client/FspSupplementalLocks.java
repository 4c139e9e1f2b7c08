// Stand-in for the console host: the numbered supplemental locks of a service processor; which
// console (by its MTMS) holds each. The locks live in the service processor, so every console
// that manages the system sees the same ones: with -Dstandin.shared=<folder> they are kept in
// <folder>/fsp-locks.properties (shared by the consoles on this machine, changed under a file
// lock), otherwise in memory for this program.
package com.ibm.hmc.idp.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Properties;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import standin.ManagedSystems;

public class FspSupplementalLocks {
    /** Locks of this program when no shared folder is set: "<system>.<id>" -> owner. */
    private static final Properties memory = new Properties();

    private final String system;

    public FspSupplementalLocks(String system) {
        this.system = system;
    }

    private static String me() {
        return ManagedSystems.get().getConsoleProperty("mtms", "console");
    }

    /**
     * Sets (owner not null) or clears the lock when allowed; answers whether it was allowed. The
     * threads of this program take turns (a file lock is held by the program, not by a thread).
     */
    private boolean change(int id, boolean force, String newOwner) throws PIHscClientException {
        synchronized (memory) {
            return changeLocked(id, force, newOwner);
        }
    }

    private boolean changeLocked(int id, boolean force, String newOwner) throws PIHscClientException {
        String key = system + "." + id;
        String shared = System.getProperty("standin.shared");
        if (shared == null) {
            return change(memory, key, force, newOwner);
        }
        File dir = new File(shared);
        dir.mkdirs();
        File file = new File(dir, "fsp-locks.properties");
        try {
            RandomAccessFile guard = new RandomAccessFile(new File(dir, "fsp-locks.lock"), "rw");
            try {
                FileLock fl = guard.getChannel().lock();
                try {
                    Properties p = load(file);
                    boolean ok = change(p, key, force, newOwner);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        p.store(out, "service processor supplemental locks");
                    } finally {
                        out.close();
                    }
                    return ok;
                } finally {
                    fl.release();
                }
            } finally {
                guard.close();
            }
        } catch (IOException e) {
            throw new PIHscClientException(e.toString());
        }
    }

    private static boolean change(Properties p, String key, boolean force, String newOwner) {
        String owner = p.getProperty(key);
        if (owner != null && !owner.equals(me()) && !force) {
            return false;
        }
        if (newOwner == null) {
            p.remove(key);
        } else {
            p.setProperty(key, newOwner);
        }
        return true;
    }

    private static Properties load(File file) throws IOException {
        Properties p = new Properties();
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    public boolean setLock(int id, boolean force) throws PIHscClientException {
        return change(id, force, me());
    }

    public boolean releaseLock(int id, boolean force) throws PIHscClientException {
        return change(id, force, null);
    }

    public String getHMCLockOwner(int id) throws PIHscClientException {
        synchronized (memory) {
            return owner(id);
        }
    }

    private String owner(int id) throws PIHscClientException {
        String key = system + "." + id;
        String shared = System.getProperty("standin.shared");
        if (shared == null) {
            return memory.getProperty(key);
        }
        try {
            RandomAccessFile guard = new RandomAccessFile(new File(shared, "fsp-locks.lock"), "rw");
            try {
                FileLock fl = guard.getChannel().lock();
                try {
                    return load(new File(shared, "fsp-locks.properties")).getProperty(key);
                } finally {
                    fl.release();
                }
            } finally {
                guard.close();
            }
        } catch (IOException e) {
            throw new PIHscClientException(e.toString());
        }
    }
}
