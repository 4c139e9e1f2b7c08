// Stand-in for the console host: keeps named objects across runs, one serialized file per key
// under <console home>/persist/. A Persistable is kept as its class name and PersistentData and
// re-created on read; PersistentData written as it is reads back as it is.
package com.ibm.hwmca.fw.persist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PersistenceManager {
    private static PersistenceManager instance;

    public static synchronized PersistenceManager getPersistenceManager() {
        if (instance == null) {
            instance = new PersistenceManager();
        }
        return instance;
    }

    private File file(String key) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? c : '_');
        }
        return new File(new File(System.getProperty("CONSOLE_PATH", "console"), "persist"), sb + ".ser");
    }

    public synchronized boolean contains(String key) {
        return file(key).isFile();
    }

    public synchronized void write(String key, Persistable p) throws PersistenceException {
        store(key, new Object[] { p.getClass().getName(), p.getPersistentData() });
    }

    public synchronized void write(String key, PersistentData data) throws PersistenceException {
        store(key, new Object[] { null, data });
    }

    /** The object kept under the key: a re-created Persistable or the PersistentData written; null when nothing is kept. */
    public synchronized Object read(String key) throws PersistenceException {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            return revive((Object[]) readObject(in), key);
        } catch (IOException e) {
            throw new PersistenceException(e);
        } finally {
            close(in);
        }
    }


    /** A form of the Persistable that can be kept inside another object's PersistentData. */
    public Object objectToContainedForm(Persistable p) {
        return new Object[] { p.getClass().getName(), p.getPersistentData() };
    }

    /** Re-creates the Persistable from the form objectToContainedForm gave. */
    public Object containedFormToObject(Object form) throws PersistenceException {
        if (!(form instanceof Object[])) {
            throw new PersistenceException("not a contained form: " + form);
        }
        return revive((Object[]) form, null);
    }

    /** The bytes of a Persistable, for decode. */
    public static byte[] encode(Persistable p) throws PersistenceException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeObject(out, new Object[] { p.getClass().getName(), p.getPersistentData() });
        return out.toByteArray();
    }

    /** Re-creates the Persistable that encode gave these bytes for. */
    public static Object decode(byte[] bytes) throws PersistenceException {
        return revive((Object[]) readObject(new ByteArrayInputStream(bytes)), null);
    }

    private void store(String key, Object[] record) throws PersistenceException {
        File f = file(key);
        f.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            writeObject(out, record);
        } catch (IOException e) {
            throw new PersistenceException(e);
        } finally {
            close(out);
        }
    }

    private static void writeObject(OutputStream out, Object o) throws PersistenceException {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(o);
            oos.flush();
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    private static Object readObject(InputStream in) throws PersistenceException {
        try {
            ObjectInputStream ois = new ObjectInputStream(in) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            return ois.readObject();
        } catch (IOException e) {
            throw new PersistenceException(e);
        } catch (ClassNotFoundException e) {
            throw new PersistenceException(e);
        }
    }

    private static Object revive(Object[] record, String key) throws PersistenceException {
        if (record[0] == null) {
            return record[1];
        }
        try {
            Class c = Class.forName((String) record[0]);
            try {
                Constructor k = c.getDeclaredConstructor(new Class[] { PersistentData.class, String.class });
                k.setAccessible(true);
                return k.newInstance(new Object[] { record[1], key });
            } catch (NoSuchMethodException e) {
                Constructor k = c.getDeclaredConstructor(new Class[] { PersistentData.class });
                k.setAccessible(true);
                return k.newInstance(new Object[] { record[1] });
            }
        } catch (InvocationTargetException e) {
            throw new PersistenceException(e.getTargetException());
        } catch (Exception e) {
            throw new PersistenceException(e);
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
