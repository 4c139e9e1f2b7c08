/*
 * Stores each serviceable event as one file in a folder chosen by init, and reads them all back
 * with loadAll. init must run first: until it does, dir stays null and store, remove and loadAll
 * throw the not-initialized exception. store encodes the event through PersistenceManager and
 * overwrites its file, remove deletes that file, and loadAll decodes every .ser file in the
 * folder. The public methods are synchronized on the instance, so calls on one instance never
 * interleave.
 */
package com.ibm.sfp.p.service.serviceableevent;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the serviceable events of one kind across console restarts: one file a event (its
 * persistent form) named by its unique key, in a folder under the console home
 * (persist/serviceableevents/&lt;name&gt;, or the folder that the config-data entry "directory"
 * names, relative to the console home).
 */
public class ServiceableEventPersistence
{
    private File dir = null;

    /** Set up the folder; the name is the kind of event this persistence keeps. */
    public void init(String name, Map configData) throws ServiceableEventPersistenceNotInitializedException
    {
        // The console home comes from the CONSOLE_PATH system property, or the relative folder
        // "console" when that property is unset.
        String home = System.getProperty("CONSOLE_PATH", "console");
        Object d = (configData == null) ? null : configData.get("directory");
        // Only a String "directory" entry replaces the default folder; any other value, or none,
        // gives persist/serviceableevents/<name>. For example, home "console" and name "Problem"
        // give console/persist/serviceableevents/Problem.
        dir = (d instanceof String) ? new File(home, (String) d)
                : new File(new File(new File(home, "persist"), "serviceableevents"), name);
        // An existing folder is used as it is; otherwise mkdirs creates it with any missing
        // parents, and a failure to create it ends setup with an exception.
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            throw new ServiceableEventPersistenceNotInitializedException("cannot make " + dir);
        }
    }

    private File file(ServiceableEvent se) throws ServiceableEventPersistenceNotInitializedException
    {
        if (dir == null)
        {
            throw new ServiceableEventPersistenceNotInitializedException("persistence not set up");
        }
        // Each character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore, so the key "a/b" gives the file a_b.ser.
        return new File(dir, se.getUniqueKey().replaceAll("[^A-Za-z0-9._-]", "_") + ".ser");
    }

    /** Write (or replace) the event's file. */
    public synchronized void store(ServiceableEvent se)
        throws ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
        File f = file(se);
        if (!(se instanceof Persistable))
        {
            throw new ServiceableEventPersistenceException(se.getClass().getName() + " cannot be kept");
        }
        OutputStream out = null;
        try
        {
            // The event is encoded before the file is opened, so an encoding failure leaves any
            // earlier file as it was.
            byte[] bytes = PersistenceManager.encode((Persistable) se);
            out = new FileOutputStream(f);
            out.write(bytes);
        }
        catch (PersistenceException e)
        {
            throw new ServiceableEventPersistenceException(e);
        }
        catch (IOException e)
        {
            throw new ServiceableEventPersistenceException(e);
        }
        finally
        {
            // This runs on every path, including when opening the file failed and out is still
            // null.
            close(out);
        }
    }

    /** Delete the event's file. */
    public synchronized void remove(ServiceableEvent se)
        throws ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
        File f = file(se);
        // A file that does not exist counts as already removed; only a failed delete of an
        // existing file throws.
        if (f.exists() && !f.delete())
        {
            throw new ServiceableEventPersistenceException("cannot delete " + f);
        }
    }

    /** The events kept in the folder; files that cannot be read back are skipped. */
    public synchronized List loadAll() throws ServiceableEventPersistenceNotInitializedException
    {
        if (dir == null)
        {
            throw new ServiceableEventPersistenceNotInitializedException("persistence not set up");
        }
        List events = new ArrayList();
        // listFiles gives null when the folder cannot be listed; the loop test then yields an
        // empty list.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (!files[i].getName().endsWith(".ser"))
            {
                continue;
            }
            InputStream in = null;
            try
            {
                in = new FileInputStream(files[i]);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // The whole file is read in 8 KB chunks until read reports the end.
                for (int n; (n = in.read(b)) > 0;)
                {
                    buf.write(b, 0, n);
                }
                Object o = PersistenceManager.decode(buf.toByteArray());
                // A decoded object that is not an event is dropped without a trace entry.
                if (o instanceof ServiceableEvent)
                {
                    events.add(o);
                }
            }
            catch (Exception e)
            {
                // A failure on one file is traced and that file skipped, so the remaining files
                // still load.
                Trace.trace("SEPERSTF", files[i] + " not read: " + e);
            }
            finally
            {
                close(in);
            }
        }
        return events;
    }

    /**
     * An IOException on close is swallowed so it cannot replace the exception already leaving the
     * finally block.
     */
    private static void close(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                // nothing more to do
            }
        }
    }
}
