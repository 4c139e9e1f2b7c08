/*
 * Drives the Manage Dumps task through TaskRunner with empty standard input and in-memory output.
 * It presses menu items and buttons by name and checks the files that appear under a temporary
 * console home. Before each test the CONSOLE_PATH property points at that home, and afterwards the
 * earlier value is put back, so the dump, media, ftp and outbox folders all land in the temporary
 * directory. A viewer-role test checks that a dump request is refused and leaves no dump file.
 */
package com.ibm.sfp.dump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * Manage Dumps from the text task runner on the fixture's server: a service processor dump is
 * started, listed, copied to the DVD (a media folder of the console home) and deleted.
 */
public class ManageDumpsTaskTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        // Saved so restoreHome can put back whatever value the JVM had, including none.
        oldHome = System.getProperty("CONSOLE_PATH");
        // Set before each test, so the task sees the temporary directory as its console home.
        System.setProperty("CONSOLE_PATH", home.getPath() + "/");
    }

    @AfterEach
    void restoreHome() {
        // A null saved value means the property was unset; System.setProperty rejects a null
        // value, so the property is cleared instead.
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void dumpIsStartedCopiedAndDeleted() throws Exception {
        // media/3 under the home is the DVD's folder; it is made before the copy so the target
        // exists.
        File dvd = new File(home, "media/3");
        dvd.mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", "cec:8233-E8B*10A1B2C");
        runner.start("com.ibm.sfp.dump.ManageDumpsTask", params);

        runner.press("ActionDumpMenu.initSPdump", null);
        runner.press("OKButton", null);
        // Starting and confirming the dump writes exactly one file to the dump folder. Its name is
        // kept to find the copy later, and the captured output serves as the assertion message so
        // a failure shows what the task printed.
        String[] dumps = new File(home, "dump").list();
        assertEquals(1, dumps.length, out.toString());
        runner.press("RefreshButton", null);
        runner.show();
        // After Refresh, show prints the panel, and row 0 of the dump table must list the new
        // dump.
        assertTrue(out.toString().indexOf("0: FSPDUMP") >= 0, out.toString());

        // Rows are selected by index text; row 0 is the only dump.
        runner.select("DumpTable", new String[] { "0" });
        runner.press("SelectedDumpMenu.CopyDump", null);
        runner.select("OffloadMediaButton", new String[] { "DvdRadioButton" });
        runner.press("OKButton", null);
        assertTrue(new File(dvd, dumps[0]).isFile(), out.toString());

        runner.select("DumpTable", new String[] { "0" });
        runner.press("SelectedDumpMenu.DeleteDump", null);
        runner.press("OKButton", null);
        // Deleting the only dump leaves the dump folder present but empty.
        assertEquals(0, new File(home, "dump").list().length, out.toString());
    }

    @Test
    void powerDumpOfTheFrameIsSentByFtpAndCalledHome() throws Exception {
        // The FTP send lands under ftp/<server>/<directory> in the home, as the assertion below
        // checks, so the folder for server localhost is made first.
        new File(home, "ftp/localhost").mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", "frame:9458-100*BPA1234");
        runner.start("com.ibm.sfp.dump.ManageDumpsTask", params);

        runner.press("ActionDumpMenu.ReqPwr", null);
        runner.press("OKButton", null);
        String[] dumps = new File(home, "dump").list();
        // The power dump's file name starts with PWRDUMP and the frame serial taken from the
        // targets parameter.
        assertTrue(dumps.length == 1 && dumps[0].startsWith("PWRDUMP.BPA1234."), out.toString());
        runner.press("RefreshButton", null);
        runner.select("DumpTable", new String[] { "0" });
        runner.press("SelectedDumpMenu.FTPDump", null);
        runner.set("ftpserver", "localhost");
        runner.set("ftpuserid", "user1");
        runner.set("ftppassword", "pw");
        runner.set("ftpdirectory", "dumps");
        runner.press("OKButton", null);
        assertTrue(new File(home, "ftp/localhost/dumps/" + dumps[0]).isFile(), out.toString());

        runner.select("DumpTable", new String[] { "0" });
        runner.press("SelectedDumpMenu.CallHomeDump", null);
        // The test polls up to 50 times at 100 ms, about 5 seconds, and the outbox must then hold
        // exactly one file.
        File outbox = new File(home, "outbox"); // the remote-support stand-in sends on a worker thread
        for (int i = 0; i < 50 && (outbox.list() == null || outbox.list().length == 0); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, outbox.list().length, out.toString());
    }

    @Test
    void viewerMayNotStartADump() throws Exception {
        // The role is set before the runner is built and cleared in finally, so it does not carry
        // over to the other tests.
        System.setProperty("standin.role", "hmcviewer");
        try {
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(new ByteArrayOutputStream(), true));
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            runner.start("com.ibm.sfp.dump.ManageDumpsTask", params);
            // As a viewer, pressing the platform dump item throws IllegalStateException, and the
            // dump folder must be absent or empty afterwards.
            assertThrows(IllegalStateException.class, () -> runner.press("ActionDumpMenu.ReqPlatform", null));
            assertTrue(!new File(home, "dump").exists() || new File(home, "dump").list().length == 0);
        } finally {
            System.clearProperty("standin.role");
        }
    }
}
