/*
 * Runs the SNMP trap destination task in this JVM through TaskRunner. Input is empty and output is
 * discarded, so the control names pressed, set and selected are the only things that drive it. The
 * bean at index 0 of getBeans is the panel currently shown: the event panel after an add or
 * change, and the main table after OK or Cancel. State passes between runs only through
 * snmp.traps.properties in the temporary home. Closing the main panel with OK saves the file, and
 * a new start reads it back.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/** Drives the SNMP trap destination task through the text task runner. */
public class SnmpTaskletTest {

    @TempDir
    File home;

    /**
     * CONSOLE_PATH before the test, or null; restoreHome puts it back.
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

    /**
     * Each call makes a new runner with an empty parameter map, so a second call in a test starts
     * the task again from the saved file.
     */
    private TaskRunner start() throws Exception {
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]),
            new PrintStream(new ByteArrayOutputStream()));
        runner.start("com.ibm.sfp.p.sa.SnmpTasklet", new HashMap());
        return runner;
    }

    @Test
    void addedDestinationIsSavedWithItsTraps() throws Exception {
        TaskRunner runner = start();
        runner.press("TcpipAddButton", null);
        SnmpEventBean events = (SnmpEventBean) runner.getBeans().get(0);
        // At least two rows are needed so that the first and last trap names differ in the saved
        // value.
        assertTrue(events.getEventsTableRowCount() >= 2, "the console offers traps");
        String first = events.getEventsTableRowAt(0)[0].getName();
        String last = events.getEventsTableRowAt(events.getEventsTableRowCount() - 1)[0].getName();

        runner.set("TcpipAddressEdit", "127.0.0.1");
        runner.set("CommunityNameEdit", "public");
        // Selects the first and the last row. The saved value is expected to be their names joined
        // by a comma in table order, for example rows 0 and 4 give "name0,name4".
        runner.select("EventsTable", new String[] { "0", String.valueOf(events.getEventsTableRowCount() - 1) });
        runner.press("OKButton", null);
        SnmpBean main = (SnmpBean) runner.getBeans().get(0);
        assertEquals(1, main.getTcpipTableRowCount());
        // The second OK closes the main panel; only then is the file checked, and the task must
        // have ended.
        runner.press("OKButton", null);
        assertTrue(runner.isEnded());

        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(home, "snmp.traps.properties"));
        saved.load(in);
        in.close();
        assertEquals(first + "," + last, saved.getProperty("public@127.0.0.1"));

        // a second run shows the saved destination
        SnmpBean again = (SnmpBean) start().getBeans().get(0);
        assertEquals(1, again.getTcpipTableRowCount());
        assertEquals("127.0.0.1", again.getTcpipTableRowAt(0)[0].getTitle());
        assertEquals("public", again.getTcpipTableRowAt(0)[1].getTitle());
    }

    @Test
    void changingOnlyTheTrapsOfADestinationIsSaved() throws Exception {
        TaskRunner runner = start();
        runner.press("TcpipAddButton", null);
        SnmpEventBean events = (SnmpEventBean) runner.getBeans().get(0);
        int last = events.getEventsTableRowCount() - 1;
        String lastTrap = events.getEventsTableRowAt(last)[0].getName();
        runner.set("TcpipAddressEdit", "127.0.0.1");
        runner.set("CommunityNameEdit", "public");
        // The first run saves only row 0.
        runner.select("EventsTable", new String[] { "0" });
        runner.press("OKButton", null);
        runner.press("OKButton", null);

        // same address and community, another trap
        runner = start();
        runner.select("TcpipTable", new String[] { "0" });
        runner.press("TcpipChangeButton", null);
        // Only the last row is selected when the destination is changed. The assertions expect
        // this selection to replace the earlier one, and expect the same key to be overwritten
        // rather than added a second time.
        runner.select("EventsTable", new String[] { String.valueOf(last) });
        runner.press("OKButton", null);
        runner.press("OKButton", null);

        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(home, "snmp.traps.properties"));
        saved.load(in);
        in.close();
        assertEquals(1, saved.size());
        assertEquals(lastTrap, saved.getProperty("public@127.0.0.1"));
    }

    @Test
    void emptyAddressIsRefused() throws Exception {
        TaskRunner runner = start();
        runner.press("TcpipAddButton", null);
        runner.set("CommunityNameEdit", "public");
        // OK is pressed with a community but no address.
        runner.press("OKButton", null);

        // Exactly one message is expected, and the event panel must still be on top.
        assertEquals(1, runner.getMessages().size(), "the user is told the address is missing");
        assertTrue(runner.getBeans().get(0) instanceof SnmpEventBean, "the event panel stays open");
        runner.press("CancelButton", null);
        SnmpBean main = (SnmpBean) runner.getBeans().get(0);
        assertEquals(0, main.getTcpipTableRowCount());
        assertFalse(runner.isEnded());
        // After Cancel nothing was added and the main panel is still open, so no file was ever
        // written.
        assertFalse(new File(home, "snmp.traps.properties").exists());
    }
}
