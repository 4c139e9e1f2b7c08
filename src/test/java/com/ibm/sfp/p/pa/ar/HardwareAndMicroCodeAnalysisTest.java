/*
 * Starts a child JVM running Run, which boots ProblemAnalysisManager on a daemon thread, logs one
 * class 0D and one class 0A error entry, and exits once the summary database holds both expected
 * refcodes or after about a minute. bootAndLog does this once for the whole class. It copies
 * config_pa.xml and iqyp330d.xml into a shared temporary home, waits up to 180 seconds for the
 * child, then loads the summary database into the static summaries field. Each test only reads
 * that snapshot through find and assertEvent, so both depend on bootAndLog having run first.
 */
package com.ibm.sfp.p.pa.ar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import com.ibm.sfp.p.pa.ProblemAnalysisManager;

/**
 * The class 0D hardware and class 0A microcode analysis routines as the shipped problem-analysis
 * configuration joins them, in a JVM of its own after the program's start: a class 0D entry of
 * type 0C that names an SDLC link becomes an open event with the refcode, extension and
 * description of its rule in iqyp330d.xml; a class 0A entry becomes an open event whose refcode
 * is the log class, type and error id of its summary block and whose extension is the reason.
 */
public class HardwareAndMicroCodeAnalysisTest {

    @TempDir
    static File home;

    /**
     * The summary database as it stood after the child ended; null until bootAndLog loads it.
     */
    static Properties summaries;

    /**
     * The child's merged output, quoted when an expected event is missing.
     */
    static String out = "";

    /** The test's JVM: the program's start, then one entry of each class; waits until both problems are kept. */
    public static class Run {
        /**
         * Runs in the child JVM, where CONSOLE_PATH is the test's home.
         */
        public static void main(String[] args) throws Exception {
            Thread start = new Thread() {
                public void run() {
                    ProblemAnalysisManager.main(new String[0]);
                }
            };
            // main runs on a daemon thread so it cannot keep the JVM alive, and entries are logged
            // only after waitForInitialization returns on this thread.
            start.setDaemon(true);
            start.start();
            ProblemAnalysisManager.waitForInitialization();
            // Class 0x0D, type 0x0C, with a block of id 3 naming the SDLC link; the expected
            // extension 0000000C matches the type written as eight hex digits.
            Log hw = new Log((byte) 0x0d, (byte) 0x0c, (short) 0, "HwSdlcTest", null, null, null, null);
            hw.add((byte) 3, "SDLC 2");
            hw.log(LogAttributes.ERROR_LOG);
            Log mc = new Log((byte) 0x0a, (byte) 0x20, (short) 0, "McTest", null, null, null, null);
            // Block 0xF0 is the summary block; the expected refcode ends in 0123 and the extension
            // in 0456, the values held at bytes 2–3 and 6–7 of this array.
            mc.add((byte) 0xF0, new byte[] { 0, 1, 0x01, 0x23, 0, 0, 0x04, 0x56, 0, 0, 0, 0, 0, 0, 'I', 'Q', 'Y', 'P' });
            mc.log(LogAttributes.ERROR_LOG);
            // Each round rereads the whole database and looks for both refcodes; after 120
            // half-second waits, about a minute, it gives up, which is still inside the parent's
            // 180-second limit.
            for (int i = 0; i < 120 && (find(summaries(), "B0030008") == null || find(summaries(), "0A200123") == null); i++) {
                Thread.sleep(500);
            }
            System.exit(0);
        }
    }

    /**
     * Reads the database under the CONSOLE_PATH system property; a missing file yields an empty
     * Properties, so callers see no events rather than an error.
     */
    static Properties summaries() throws Exception {
        Properties p = new Properties();
        File db = new File(new File(System.getProperty("CONSOLE_PATH"), "pa"), "problemsummaries.properties");
        if (db.isFile()) {
            InputStream in = new FileInputStream(db);
            p.load(in);
            in.close();
        }
        return p;
    }

    /** The key prefix of the summary with the refcode, or null. */
    static String find(Properties p, String refcode) {
        for (Enumeration names = p.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            if (name.endsWith(".e.PS*REFCODE") && refcode.equals(p.getProperty(name))) {
                return name.substring(0, name.length() - "PS*REFCODE".length());
            }
        }
        return null;
    }

    @BeforeAll
    static void bootAndLog() throws Exception {
        try {
            Class.forName("com.ibm.sfp.p.pa.ar.HardwareAnalysisClass0D");
            Class.forName("com.ibm.sfp.p.pa.ar.MicroCodeAnalysisRoutine0A");
        } catch (Throwable e) {
            // An aborted assumption in @BeforeAll skips every test of the class.
            assumeTrue(false, "the analysis routines are not in the build yet");
        }
        File paconfig = new File(new File(System.getProperty("CONSOLE_PATH", "console")), "paconfig");
        new File(home, "paconfig").mkdirs();
        copy(new File(paconfig, "config_pa.xml"), new File(home, "paconfig/config_pa.xml"));
        copy(new File(paconfig, "iqyp330d.xml"), new File(home, "paconfig/iqyp330d.xml"));
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, "run.out"));
        Process p = pb.start();
        // A child still running after 180 seconds is destroyed and given 10 more to exit; the
        // tests then judge whatever the database holds.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        out = new String(java.nio.file.Files.readAllBytes(new File(home, "run.out").toPath()), "UTF-8");
        // summaries() reads CONSOLE_PATH, so this JVM's value is pointed at the test's home for
        // this one read, then restored, or cleared if it was unset.
        String old = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
        try {
            summaries = summaries();
        } finally {
            if (old == null) {
                System.clearProperty("CONSOLE_PATH");
            } else {
                System.setProperty("CONSOLE_PATH", old);
            }
        }
    }

    private void assertEvent(String refcode, String extension, String description) {
        String e = find(summaries, refcode);
        // When find returns null the refcode is compared with a message holding the whole database
        // and the child's output, so the failure shows both; when found, this compares the refcode
        // with itself and passes.
        assertEquals(refcode, e == null ? "no open event " + refcode + " in " + summaries + "; output:\n" + out : refcode);
        assertEquals("1", summaries.getProperty(e + "PS*PROBLEMSTATE"), "state");
        assertEquals(extension, summaries.getProperty(e + "PS*EXTENSION"), "extension");
        assertEquals(description, summaries.getProperty(e + "LTK*PS*DESCRIPTION"), "description");
    }

    @Test
    void class0DEntryBecomesTheEventOfItsRule() {
        // These three values are what the rule in the copied iqyp330d.xml gives for the SDLC entry
        // logged by Run.
        assertEvent("B0030008", "0000000C", "XPA1637");
    }

    @Test
    void class0AEntryBecomesAMicrocodeEvent() {
        assertEvent("0A200123", "00000456", "XPA1641");
    }

    /**
     * The target's parent directory must exist already; bootAndLog makes home/paconfig before
     * copying.
     */
    private static void copy(File from, File to) throws Exception {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
