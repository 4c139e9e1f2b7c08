/*
 * Checks that an error logged after the console boots becomes an open serviceable event listed by
 * the task, running the whole flow in a child JVM on a temporary console home. The test copies the
 * paconfig and fedcdirectory folders of the shipped home into the temporary home and starts Run
 * there, with CONSOLE_PATH pointing at it and its output in run.out. It then looks for the
 * overview panel and the event's row in that output. Run boots, logs, polls the problem summaries
 * file and drives the task with scripted input. The test is skipped when the needed classes cannot
 * be loaded.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Manage Serviceable Events from the text task runner after the console's boot
 * (TaskRunner.boot, as -Dstandin.boot=true does), in a JVM of its own on a console home made for
 * the test: an error entry logged as the program's start logs it becomes a problem, and the
 * task's overview panel lists it with its reference code.
 */
public class ManageServiceableEventsBootTest {

    /**
     * Both built() and Run use this name, so the class checked for is the task that is started.
     */
    static final String TASK = "com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTask";

    @TempDir
    File home;

    /**
     * Returns true only when all three classes resolve; any Throwable, linkage errors included,
     * gives false, so the test is skipped instead of failed.
     */
    private static boolean built() {
        try {
            Class.forName(TASK);
            Class.forName("com.ibm.sfp.p.init.InitServices");
            Class.forName("com.ibm.sfp.p.pa.ProblemAnalysisManager");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The test's JVM: boot, log one event, wait for its problem, then list open events through the task. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "BootTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            // read() returns an empty string for a missing file, so the poll keeps waiting until
            // the summaries file appears.
            File db = new File(new File(System.getProperty("CONSOLE_PATH"), "pa"), "problemsummaries.properties");
            // Polls at most 120 times at 500 ms, about 60 seconds; on timeout it goes on anyway,
            // and the parent's listing assertion reports the failure.
            for (int i = 0; i < 120 && read(db).indexOf("AA320000") < 0; i++) {
                Thread.sleep(500);
            }
            // Scripted input presses OK on the task's panel, then quits; panels print to
            // System.out, which the parent redirected to run.out.
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press OK\nquit\n".getBytes("UTF-8")), System.out);
            runner.start(TASK, new HashMap());
            runner.run();
            // Flushed before System.exit so the panel text reaches run.out; exit ends the JVM even
            // while the booted console's threads still run.
            System.out.flush();
            System.exit(0);
        }
    }

    /**
     * Copies a directory tree recursively, creating directories with mkdirs and copying files in 4
     * KB chunks.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return;
        }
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

    static String read(File f) throws Exception {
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

    @Test
    void loggedEventIsListedByManageServiceableEvents() throws Exception {
        assumeTrue(built(), "the program's start or Manage Serviceable Events is not in the build yet");
        // Falls back to a console folder relative to the working directory when CONSOLE_PATH is
        // unset; only the two configuration folders are copied, so the rest of the home starts
        // empty.
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        copy(new File(shipped, "paconfig"), new File(home, "paconfig"));
        copy(new File(shipped, "fedcdirectory"), new File(home, "fedcdirectory"));
        List cmd = new ArrayList();
        // The child uses the same Java and class path as this JVM, so it sees the same built
        // classes.
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Allows 180 seconds, covering the boot and the 60-second poll; on timeout the child is
        // destroyed and given 10 more seconds before the output so far is checked.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        int overview = out.indexOf("=== SFPServiceableEventOverview");
        assertTrue(overview >= 0, "the overview panel was not shown; output:\n" + out);
        // Only text after the first overview header is matched, so anything printed before the
        // panel cannot satisfy the check.
        String shown = out.substring(overview);
        // (?s) lets .* cross lines: a row with the reference code and the state Open, then
        // BootTest anywhere after it.
        assertTrue(shown.matches("(?s).*\\| AA320000 \\| Open \\|.*BootTest.*"), "the event AA320000 is not listed; output:\n" + shown);
    }
}
