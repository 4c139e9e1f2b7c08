/*
 * Copies the whole console home under CONSOLE_PATH into a temporary directory, starts
 * ProblemAnalysisManager on it in a child JVM, and feeds it three error entries through the
 * standin/pel-entries file. The test waits for one .ack file per entry under pel/. It then runs
 * lssvcevents in a second child JVM through standin.CommandRunner until two events are listed, and
 * checks that exactly the two entries flagged 8000 appear with their enclosures. java() gives both
 * children the same home, class path and poll setting, and each writes its merged output to its
 * own file.
 */
package com.ibm.sfp.p.pa.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start (ProblemAnalysisManager) on a copy of the console home: error log entries
 * of a server's service processor and of a frame's power controller (standin/pel-entries) are
 * retrieved and logged by the service-processor monitor, analysed as PEL data events and listed
 * by lssvcevents as serviceable events of the enclosure each entry names; an entry without the
 * service flag (informational) opens none.
 */
public class PelEntryProblemTest {

    @TempDir
    File home;

    /**
     * Recurses into directories, making each target directory first; plain files are copied in
     * 4096-byte chunks.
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
     * Every child started here gets the home with a trailing separator and the
     * standin.connections.poll value of 300; out names the file under home that receives its
     * merged stdout and stderr.
     */
    private Process java(String out, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-Dstandin.connections.poll=300");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, out));
        return pb.start();
    }

    /**
     * Lists hardware events one per line as refcode:failing_mtms, waiting up to 60 seconds for the
     * command; trimming drops the trailing newline, so it adds no empty line to the split below.
     */
    private String lssvcevents() throws Exception {
        Process p = java("ls.out", "standin.CommandRunner", "lssvcevents", "-t", "hardware", "-F", "refcode:failing_mtms");
        p.waitFor(60, TimeUnit.SECONDS);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(new File(home, "ls.out"));
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8").trim();
    }

    @Test
    void serviceablePelEntriesBecomeServiceableEvents() throws Exception {
        try {
            Class.forName("com.ibm.sfp.p.pa.ProblemAnalysisManager");
        } catch (Throwable e) {
            assumeTrue(false, "the program's start is not in the build yet");
        }
        // The whole home is copied so the child finds every shipped file; the temporary directory
        // already exists, so mkdirs on it changes nothing.
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        Process start = java("start.out", "com.ibm.sfp.p.pa.ProblemAnalysisManager");
        try {
            File tmp = new File(home, "standin/pel-entries.tmp");
            tmp.getParentFile().mkdirs();
            // The entries are written to a .tmp file and then renamed, so pel-entries appears
            // under its final name only once complete. Each line holds an enclosure as X*Y, a
            // refcode and a four-digit flag: the first two lines carry 8000, the third 0000.
            OutputStream w = new FileOutputStream(tmp);
            w.write(("8233-E8B*10A1B2C B1812345 8000\n9458-100*BPA1234 B1812346 8000\n"
                    + "9117-MMA*1055ABC B1810001 0000\n").getBytes("UTF-8"));
            w.close();
            tmp.renameTo(new File(home, "standin/pel-entries"));
            // Each ack path uses the enclosure with '*' replaced by '_'; each is waited for up to
            // 240 × 250 ms, about a minute, and a missing one fails the test at once.
            String[] acks = { "pel/8233-E8B_10A1B2C/1.ack", "pel/9458-100_BPA1234/1.ack", "pel/9117-MMA_1055ABC/1.ack" };
            for (int i = 0; i < acks.length; i++) {
                for (int t = 0; t < 240 && !new File(home, acks[i]).isFile(); t++) {
                    Thread.sleep(250);
                }
                assertTrue(new File(home, acks[i]).isFile(), acks[i] + " was not retrieved and acknowledged");
            }
            String list = "";
            // Polls up to 60 rounds of 500 ms until at least two lines come back; an empty listing
            // splits into one empty element, so the loop goes on.
            for (int t = 0; t < 60 && list.split("\n").length < 2; t++) {
                Thread.sleep(500);
                list = lssvcevents();
            }
            List events = Arrays.asList(list.split("\n"));
            assertTrue(events.contains("B1812345:8233-E8B/10A1B2C"), "server entry not listed: " + list);
            assertTrue(events.contains("B1812346:9458-100/BPA1234"), "frame entry not listed: " + list);
            // Exactly two lines means the 0000 entry opened nothing; any other extra line fails
            // this check as well.
            assertEquals(2, events.size(), "the informational entry opened an event: " + list);
        } finally {
            // The analysis child is destroyed pass or fail, and given 30 seconds to exit.
            start.destroy();
            start.waitFor(30, TimeUnit.SECONDS);
        }
    }
}
