package com.ibm.sfp.p.service.ccmtrack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.sfp.p.service.statetransition.Context;

/**
 * Maintenance data tracking as the repair driver starts it at the end of a concurrent maintenance
 * service action that recorded its tracking data: the handler's thread writes the tracking XML
 * into the folder fst.properties names and sends it through the remote support facility, whose
 * stand-in puts the request into the outbox.
 */
public class CMDataTrackingHandlerTest {

    private static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(f);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Collects every file under dir, at any depth. A missing folder gives a null listing and adds
     * nothing.
     */
    private static void list(File dir, List files) {
        File[] all = dir.listFiles();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isDirectory()) {
                list(all[i], files);
            } else {
                files.add(all[i]);
            }
        }
    }

    @Test
    void trackingFileIsWrittenAndSent() throws Exception {
        // This test has no temporary home. The outbox may already hold files from earlier runs, so
        // it is listed before the handler starts.
        String home = System.getProperty("CONSOLE_PATH", "console/");
        File outbox = new File(home, "outbox");
        List before = new ArrayList();
        list(outbox, before);

        Map userData = new HashMap();
        // Type, model and serial together make up the tracking file's name: 8233 + E8B + 10A1B2C
        // gives "FST_8233E8B10A1B2C_".
        userData.put("MANAGED_SYSTEM_TYPE", "8233");
        userData.put("MANAGED_SYSTEM_MODEL", "E8B");
        userData.put("MANAGED_SYSTEM_SERIAL", "10A1B2C");
        userData.put("rvType", "REPLACE_FRU");
        userData.put("DATA_TRACKING", Boolean.TRUE);
        userData.put("CM_TRACK_OP", "GX REPLACE_FRU");
        userData.put("CM_TRACK_OP_DATE", "2026-01-02-03.04.05.678");
        userData.put("CM_TRACK_CEC_STATE", "Operating");
        Context ctx = new Context();
        ctx.setUserData(userData);
        CMDataTrackingHandler handler = new CMDataTrackingHandler(ctx);
        handler.start();
        // Waits at most 60 seconds. If the thread has not written by then, the check below fails
        // for want of a file.
        handler.join(60000);

        // The folder is shared between runs, so the most recently modified file is taken as this
        // run's.
        File[] tracked = new File(home, "data/fst/files").listFiles();
        assertTrue(tracked != null && tracked.length > 0, "no tracking file was written");
        File xml = tracked[0];
        for (int i = 1; i < tracked.length; i++) {
            if (tracked[i].lastModified() > xml.lastModified()) {
                xml = tracked[i]; // other runs in this home may have written theirs before
            }
        }
        String text = read(xml);
        assertTrue(xml.getName().startsWith("FST_8233E8B10A1B2C_"), xml.getName());
        assertTrue(text.contains("<machine_type>8233</machine_type>") && text.contains("GX REPLACE_FRU")
            && text.contains("Operating"), text);

        // the remote support facility transmits on a worker thread of its own
        boolean sent = false;
        List after = new ArrayList();
        // Sending happens on another thread, so the outbox is polled up to 60 times, 500 ms apart,
        // about 30 seconds in all.
        for (int tries = 0; tries < 60 && !sent; tries++) {
            Thread.sleep(500);
            after.clear();
            list(outbox, after);
            // Only files that were not in the snapshot count as sent by this run.
            after.removeAll(before);
            for (int i = 0; i < after.size(); i++) {
                sent |= read((File) after.get(i)).contains(xml.getName());
            }
        }
        assertEquals(true, sent, "the tracking file was not sent; new outbox files: " + after);
    }
}
