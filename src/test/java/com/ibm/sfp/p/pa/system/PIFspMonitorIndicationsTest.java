/*
 * Starts the console program in a separate JVM on a copy of the console home, with ManageDumpsTask
 * as its task. It drives that task through its input to start a service-processor dump, and drops
 * a one-line request into standin/pel-entries. It then polls three files for up to 60 s: the
 * console log for the FSPDump entry, the ack file for the acknowledgement, and iqyypell.log for
 * the refcode. Afterwards it quits the task, waits for the JVM and asserts each outcome
 * separately, attaching the run output to every failure. The test is skipped when ManageDumpsTask
 * is not on the class path.
 */
package com.ibm.sfp.p.pa.system;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service-processor monitor that the program's start runs (config_pa.xml names it), in a JVM
 * of its own on a copy of the console home: Manage Dumps starts a dump of the 8233, whose event
 * 302 the monitor logs as an FSPDump entry; a service-processor error log entry made through
 * standin/pel-entries (event 301) is retrieved, logged (its refcode B181E540 also in the
 * component log iqyypell.log) and acknowledged.
 */
public class PIFspMonitorIndicationsTest {

    @TempDir
    File home;

    /**
     * Copies a file or a folder tree; for a folder, the target folder is made first and then each
     * entry is copied recursively.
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

    /**
     * Returns an empty string for a file not yet created. ISO-8859-1 maps every byte to one
     * character, so any log content decodes.
     */
    private static String read(File f) throws Exception {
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
        return out.toString("ISO-8859-1");
    }

    @Test
    void dumpAndErrorLogIndicationsAreLogged() throws Exception {
        // Loading the class by name rather than importing it keeps the test compiling without
        // Manage Dumps; on any failure the assumption aborts the test as skipped.
        try {
            Class.forName("com.ibm.sfp.dump.ManageDumpsTask");
        } catch (Throwable e) {
            assumeTrue(false, "Manage Dumps is not in the build yet");
        }
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The home path is passed with a trailing separator.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-Dstandin.boot=true");
        cmd.add("-Dstandin.connections.poll=300");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("standin.TaskRunner");
        cmd.add("com.ibm.sfp.dump.ManageDumpsTask");
        // The task's parameter is given as a name=value argument after the task's class name.
        cmd.add("targets=cec:8233-E8B*10A1B2C");
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File out = new File(home, "run.out");
        pb.redirectOutput(out);
        Process p = pb.start();
        OutputStream stdin = p.getOutputStream();
        // Queued on the task's input before the control file is written: choose the
        // service-processor dump action, then confirm.
        stdin.write("press ActionDumpMenu.initSPdump\npress OKButton\n".getBytes("UTF-8"));
        stdin.flush();
        File control = new File(home, "standin/pel-entries");
        control.getParentFile().mkdirs();
        // Written under a temporary name and renamed into place, so whatever watches pel-entries
        // sees the finished line rather than a partly written file.
        File tmp = new File(home, "standin/pel-entries.tmp");
        OutputStream w = new FileOutputStream(tmp);
        w.write("8233-E8B*10A1B2C B181E540 8000\n".getBytes("UTF-8"));
        w.close();
        tmp.renameTo(control);

        File consoleLog = new File(home, "logs/console.log");
        File pellLog = new File(home, "logs/iqyypell.log");
        // The folder name is the system's MTMS with '*' replaced by '_'.
        File acked = new File(home, "pel/8233-E8B_10A1B2C/1.ack");
        // Polls every 250 ms for up to 240 rounds (60 s) until all three results are present. The
        // loop ends quietly on timeout, and the assertions below report which result is missing.
        for (int i = 0; i < 240 && !(read(consoleLog).indexOf("name=FSPDump FSPM") >= 0 && acked.isFile()
                && read(pellLog).indexOf("refcode=B181E540") >= 0); i++) {
            Thread.sleep(250);
        }
        // quit ends the task runner. If the JVM has not exited within 30 s it is destroyed, and
        // its output is read either way.
        stdin.write("quit\n".getBytes("UTF-8"));
        stdin.flush();
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String run = read(out);
        assertTrue(run.indexOf("The dump was started.") >= 0, "no dump was started; output:\n" + run);
        // The (?s) flag lets .* span line breaks in the console log.
        assertTrue(read(consoleLog).matches("(?s).*ERROR class=60 type=05 user=0 name=FSPDump FSPM block04=<PICecFsp.*"),
                "the dump event was not logged; output:\n" + run);
        assertTrue(acked.isFile(), "the error log entry was not retrieved and acknowledged; output:\n" + run);
        assertTrue(read(pellLog).indexOf("refcode=B181E540 system=8233-E8B/10A1B2C") >= 0,
                "the error log entry is not in iqyypell.log; output:\n" + run);
    }
}
