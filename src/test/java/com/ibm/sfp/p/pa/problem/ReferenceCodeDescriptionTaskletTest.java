package com.ibm.sfp.p.pa.problem;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import standin.TaskRunner;

/**
 * The reference code link of an event in Manage Serviceable Events, in a JVM of its own on a
 * console home made for the test: the console's problem AA320000 has no description file, so the
 * description window says so, and its OK button ends the window and returns to the overview.
 */
public class ReferenceCodeDescriptionTaskletTest {

    /**
     * Also loaded before the run, so the test is skipped when it cannot be.
     */
    static final String TASK = "com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTask";

    @TempDir
    File root;

    /** The test's JVM: boot, log a console event, wait for its problem, then press its code's link. */
    public static class Run {
        /**
         * Runs in the child JVM; the test reads only what it prints to run.out.
         */
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "RefCodeTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            File db = new File(new File(System.getProperty("CONSOLE_PATH"), "pa"), "problemsummaries.properties");
            // Waits up to 120 × 500 ms = 60 s until the summary database mentions AA320000
            // anywhere, whatever the event's state.
            for (int i = 0; i < 120 && read(db).indexOf("AA320000") < 0; i++) {
                Thread.sleep(500);
            }
            // the summary table's reference code cell of row 0 is named 0..2.<version>.<code>
            String commands = "press OK\nselect SummaryEventTable 0\npress 0..2..AA320000 RefCodeLink\npress OK\nquit\n";
            // Commands come from memory; the output goes to System.out, which the parent redirects
            // to run.out.
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(commands.getBytes("UTF-8")), System.out);
            runner.start(TASK, new HashMap());
            runner.run();
            // Flushed before System.exit so the window's text is complete in run.out.
            System.out.flush();
            System.exit(0);
        }
    }

    /**
     * Files.copy throws if a target file exists, so each directory is copied into a fresh home
     * only once.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }

    static String read(File f) throws Exception {
        // A missing file reads as "".
        return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** The test's class path: the JVM's, and that of the loader of the tests when it has its own. */
    private static String classPath() throws Exception {
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader loader = ReferenceCodeDescriptionTaskletTest.class.getClassLoader();
        // Only a URLClassLoader exposes its URLs; with any other loader the class path is
        // java.class.path alone.
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            for (int i = 0; i < urls.length; i++) {
                // new File(URI) accepts only file: URIs; any other URL here throws.
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }

    @Test
    void codeWithoutDescriptionFileIsShownAsSuch() throws Exception {
        try {
            Class.forName(TASK);
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "Manage Serviceable Events or the program's start is not in the build yet");
        }
        // The home gets only paconfig and fedcdirectory from the shipped console, so AA320000 has
        // no description file in it.
        File home = new File(root, "console");
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        for (String dir : new String[] { "paconfig", "fedcdirectory" }) {
            copy(new File(shipped, dir), new File(home, dir));
        }
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Relative paths the child resolves land under the temp root.
        pb.directory(root);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            // Gives the destroyed child up to 10 s to end so run.out is complete before it is
            // read.
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        int window = out.indexOf("=== Reference Code Description");
        assertTrue(window >= 0, "the description window was not shown; output:\n" + out);
        // The checks look only at text after the window's header, so earlier output cannot satisfy
        // them.
        String shown = out.substring(window);
        assertTrue(shown.contains("MessageNumber = AA320000"), "no reference code:\n" + shown);
        assertTrue(shown.contains("MessageText = No description is available for reference code AA320000."),
            "no message for the missing description:\n" + shown);
        assertTrue(shown.contains("> press OK\n=== SFPServiceableEventOverview"), "OK did not end the window:\n" + shown);
    }
}
