/*
 * Points CONSOLE_PATH at a temporary home around each test, logs one class 0x16 entry, runs
 * CommonLogEventGenerator.main, and checks through Log.retrieve that a relogged copy was added
 * with the original's tower data and data block.
 */
package com.ibm.sfp.p.pa.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;

/** The relog tool (CommonLogEventGenerator.main) logs each class 0x16 entry again for analysis. */
public class CommonLogEventGeneratorTest {

    @TempDir
    File home;

    /**
     * This JVM's CONSOLE_PATH before the test, put back afterwards so later tests in the same JVM
     * see it unchanged; null means it was unset.
     */
    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void relogsTheEntry() throws Exception {
        Byte cls = new Byte((byte) 0x16);
        // Class 0x16 entries already present are counted first, so the test holds even if the log
        // is not empty.
        int before = Log.retrieve(cls, null, null, null, null, null, null, null).length;
        Log entry = new Log((byte) 0x16, (byte) 1, (short) 0, "test event", null, null, null, "B1818601");
        entry.add((byte) 3, "event data");
        entry.log();

        CommonLogEventGenerator.main(new String[0]);

        Log[] logs = Log.retrieve(cls, null, null, null, null, null, null, null);
        // Two more entries are expected, the one logged here and its relog; logs[0] is taken as
        // the relog, so this relies on retrieve listing the newest first.
        assertEquals(before + 2, logs.length);
        assertEquals("PA Relog", logs[0].getEventName());
        assertEquals("B1818601", logs[0].getTowerData());
        assertTrue(logs[0].getLogBlock((byte) 3) != null);
    }
}
