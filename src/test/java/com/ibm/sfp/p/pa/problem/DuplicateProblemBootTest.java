/*
 * Runs Run in a child JVM on a temporary home that holds only config_pa.xml. Run boots the
 * console's services with TaskRunner.boot, logs the same class aa, type 32 entry twice, and prints
 * a DUPLICATES or NO DUPLICATE line that the test reads back from run.out. Between the two entries
 * Run waits for the summary database to show one open AA320000 event, so the first is analysed
 * before the second is logged. The test then counts open events in that database with opened, the
 * file both JVMs share.
 */
package com.ibm.sfp.p.pa.problem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import standin.TaskRunner;

/**
 * The same console error logged twice, in a JVM of its own with the console's services booted:
 * the first entry opens a serviceable event; the second, once its analysis window closes, is
 * found a duplicate of it by the duplicate filter, so no second event opens and the first one
 * counts one duplicate.
 */
public class DuplicateProblemBootTest {

    /**
     * A per-test temporary directory used as the child's console home.
     */
    @TempDir
    Path home;

    public static class Run {
        /**
         * CONSOLE_PATH here is the test's home, with the trailing slash the parent adds.
         */
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            Path home = Paths.get(System.getProperty("CONSOLE_PATH"));
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "DupTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            // Waits up to 120 × 250 ms, about 30 seconds, for the first event; if it never opens,
            // the second entry is logged anyway.
            for (int i = 0; i < 120 && opened(read(home.resolve("pa/problemsummaries.properties"))) < 1; i++) {
                Thread.sleep(250);
            }
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "DupTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            // From here on, problems are read from the running ProblemManager rather than from the
            // file.
            ProblemManager pm = ProblemManager.getProblemManager();
            for (int i = 0; i < 120; i++) {
                Thread.sleep(250);
                for (Object o : pm.getAllProblems()) {
                    CommonProblem p = (CommonProblem) o;
                    // The first problem with a duplicate count ends the run; its line gives the
                    // refcode, the count and the number of problems, e.g. "DUPLICATES AA320000 1
                    // of 1" when the second entry was folded into the first.
                    if (p.getDuplicateCount() > 0) {
                        Thread.sleep(2000); // a second event would open about now
                        System.out.println("DUPLICATES " + p.getRefcode() + " " + p.getDuplicateCount()
                            + " of " + pm.getAllProblems().size());
                        System.exit(0);
                    }
                }
            }
            // Reached only when no problem counted a duplicate within 120 rounds of 250 ms; this
            // line never matches what the test expects.
            System.out.println("NO DUPLICATE of " + pm.getAllProblems().size());
            System.exit(0);
        }
    }

    /** The open events with refcode AA320000 in the summary database. */
    static int opened(String summaries) throws Exception {
        // A key ending ".e.PS*REFCODE" with value AA320000 counts when the same key with
        // PS*PROBLEMSTATE in place of PS*REFCODE holds "1"; e.g. "3.e.PS*REFCODE" is checked
        // against "3.e.PS*PROBLEMSTATE". An empty string gives 0.
        Properties p = new Properties();
        p.load(new StringReader(summaries));
        int n = 0;
        for (String name : p.stringPropertyNames()) {
            if (name.endsWith(".e.PS*REFCODE") && "AA320000".equals(p.getProperty(name))
                && "1".equals(p.getProperty(name.replace("PS*REFCODE", "PS*PROBLEMSTATE")))) {
                n++;
            }
        }
        return n;
    }

    static String read(Path p) throws Exception {
        // Read as ISO-8859-1, the encoding Properties.load uses for byte streams, so the
        // StringReader in opened sees the same characters; a missing file reads as empty.
        return Files.exists(p) ? new String(Files.readAllBytes(p), "ISO-8859-1") : "";
    }

    @Test
    void secondIdenticalErrorIsADuplicate() throws Exception {
        try {
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "the start-up services are not in the build yet");
        }
        Files.createDirectories(home.resolve("paconfig"));
        Files.copy(Paths.get(System.getProperty("CONSOLE_PATH", "console"), "paconfig", "config_pa.xml"),
            home.resolve("paconfig/config_pa.xml"), StandardCopyOption.REPLACE_EXISTING);
        // Adds the code-source locations of Run and TaskRunner to this JVM's class path so the
        // child can load both.
        String cp = System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", cp, Run.class.getName())
            .redirectErrorStream(true).redirectOutput(home.resolve("run.out").toFile()).start();
        // A child still running after 120 seconds is destroyed; the assertions then use whatever
        // it had written.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = read(home.resolve("run.out"));
        // One problem in all, counting one duplicate, means the second entry opened no problem of
        // its own.
        assertTrue(out.contains("DUPLICATES AA320000 1 of 1"), "output:\n" + out);
        // The database, read after the child ended, must hold exactly one open AA320000 event.
        assertEquals(1, opened(read(home.resolve("pa/problemsummaries.properties"))), "open events kept");
    }
}
