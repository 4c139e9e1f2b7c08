/*
 * Runs ProblemAnalysisManager.main in a child JVM whose CONSOLE_PATH is a temporary home holding
 * only a copy of the shipped config_pa.xml, and judges the run by the files that child leaves
 * behind. start builds that home and the java command line, and sends the child's merged output to
 * start.out. The tests then either poll pa/problemsummaries.properties through summaryKept or wait
 * for the process to end, and read start.out only to explain a failure. Each test first checks
 * through startBuilt that the needed classes load, and is skipped otherwise.
 */
package com.ibm.sfp.p.pa;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start (ProblemAnalysisManager.main) in a JVM of its own, on a console home made
 * for the test with the shipped problem-analysis configuration: a logged error entry of class
 * AA, type 32 becomes an open serviceable event in the problem summary database; a value that is
 * not hex is reported as main reports it.
 */
public class ProblemAnalysisStartTest {

    /**
     * JUnit makes a fresh directory for each test, so the summary database one test's child writes
     * is never seen by the other test.
     */
    @TempDir
    File home;

    /**
     * Loading both classes by name lets the tests skip, rather than fail, when either is missing
     * from the class path; any Throwable, including linkage errors, counts as missing.
     */
    private static boolean startBuilt() {
        try {
            Class.forName("com.ibm.sfp.p.pa.ProblemAnalysisManager");
            Class.forName("com.ibm.sfp.p.init.InitServices");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The child uses this JVM's own java binary and class path, so it sees the same classes as the
     * test. The config is taken from this JVM's CONSOLE_PATH, or "console" relative to the working
     * directory, and a missing config_pa.xml makes copy throw before any process starts.
     */
    private Process start(String... args) throws Exception {
        File paconfig = new File(home, "paconfig");
        paconfig.mkdirs();
        File shipped = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "paconfig"), "config_pa.xml");
        copy(shipped, new File(paconfig, "config_pa.xml"));
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The child's home is the temporary directory, the same one summaryKept and read look
        // under.
        cmd.add("-DCONSOLE_PATH=" + home.getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.ibm.sfp.p.pa.ProblemAnalysisManager");
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Stderr is merged into stdout and both go to a file, so the child cannot stall on an
        // unread pipe and failure messages can quote everything it printed.
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, "start.out"));
        return pb.start();
    }

    /**
     * Copies in 4096-byte chunks and stops at the first read that returns 0 or -1.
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

    /**
     * A file that does not exist yet yields an empty string rather than an exception, so a failure
     * message can be built even when the child wrote nothing.
     */
    private String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }

    /** True when the summary database holds an open event with the refcode and text. */
    private boolean summaryKept(String refcode, String text) throws Exception {
        File db = new File(new File(home, "pa"), "problemsummaries.properties");
        // Before the child has written the database the answer is just false, so the caller's poll
        // keeps waiting.
        if (!db.isFile()) {
            return false;
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(db);
        p.load(in);
        in.close();
        // Cutting "PS*REFCODE" off a matching key leaves a prefix ending in ".e.", under which the
        // same event's state and text are read; for "x.e.PS*REFCODE" the prefix is "x.e." and the
        // state key is "x.e.PS*PROBLEMSTATE".
        for (Enumeration names = p.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            if (name.endsWith(".e.PS*REFCODE") && refcode.equals(p.getProperty(name))) {
                String prefix = name.substring(0, name.length() - "PS*REFCODE".length());
                // State "1" is taken as open; a matching refcode whose event has another state or
                // other text is passed over and the scan goes on.
                if ("1".equals(p.getProperty(prefix + "PS*PROBLEMSTATE"))
                        && text.equals(p.getProperty(prefix + "LTK*PS*SERVICEABLEEVENTTEXT"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void loggedEventBecomesAServiceableEvent() throws Exception {
        assumeTrue(startBuilt(), "the program's start is not in the build yet");
        // Arguments are key=value strings; the refcode looked for below begins with the class aa
        // and type 32 given here.
        Process p = start("class=aa", "type=32", "user=dead", "name=StartTest");
        try {
            boolean kept = false;
            // Polls every 500 ms for at most 120 rounds, about a minute, and stops as soon as the
            // event is seen.
            for (int i = 0; i < 120 && !kept; i++) {
                Thread.sleep(500);
                kept = summaryKept("AA320000", "StartTest");
            }
            assertTrue(kept, "no open event AA320000 kept; output:\n" + read(new File(home, "start.out")));
        } finally {
            // The child is destroyed whether or not the event was found, and is given up to 10
            // seconds to exit before the test ends.
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void badHexValueIsReported() throws Exception {
        assumeTrue(startBuilt(), "the program's start is not in the build yet");
        Process p = start("noinit", "class=zz");
        // With "noinit" and a class value that is not hex, main must end by itself within 30
        // seconds; only a child still running then is destroyed.
        boolean ended = p.waitFor(30, TimeUnit.SECONDS);
        if (!ended) {
            p.destroy();
        }
        // Output is read before asserting so both assertions can show it; the second looks for
        // main's own error line naming a NumberFormatException.
        String out = read(new File(home, "start.out"));
        assertTrue(ended, "main did not end; output:\n" + out);
        assertTrue(out.contains("ProblemAnalysisManager:Main:Exception: java.lang.NumberFormatException"), out);
    }
}
