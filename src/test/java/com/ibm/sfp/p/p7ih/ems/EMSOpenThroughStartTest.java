/*
 * Runs the program's whole start in a child JVM and follows one EMS open from the socket to the
 * event list. The test checks that port 3827 is free and copies the shipped paconfig and
 * fedcdirectory folders into a temporary home. It then launches Run through the java helper, which
 * waits up to 180 seconds for the child. Run sends the open, polls for the event and its merged
 * log, and prints ACK, EVENT and MERGED lines that the test matches. A second child runs
 * lssvcevents through CommandRunner on the same home.
 */
package com.ibm.sfp.p.p7ih.ems;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.pa.ProblemAnalysisManager;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

/**
 * An EMS open through the program's start, in a JVM of its own on a console home made for the
 * test with the shipped problem-analysis and first-failure-data configuration and stubs/bin on
 * PATH: the EMS listener that InitServices started acknowledges the open sent to port 3827, problem
 * analysis opens a serviceable event with the message's refcode and parts, the collection step
 * GetMergedLog writes the merged console log with the event's data, and lssvcevents lists the event.
 */
public class EMSOpenThroughStartTest {

    @TempDir
    File home;

    /** The test's JVM: the program's start, one EMS open, then the event and its parts. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // ProblemAnalysisManager.main runs on a daemon thread, so this thread can send once
            // waitForInitialization returns.
            Thread start = new Thread() {
                public void run() {
                    ProblemAnalysisManager.main(new String[0]);
                }
            };
            start.setDaemon(true);
            start.start();
            ProblemAnalysisManager.waitForInitialization();
            System.out.println("ACK " + send(openMessage(System.currentTimeMillis())));
            CommonProblem event = null;
            // Polls every 500 ms, up to 120 times or about a minute, for a problem whose refcode
            // text is 1100ABC4; if several match, the last one found wins.
            for (int i = 0; i < 120 && event == null; i++) {
                Thread.sleep(500);
                for (Iterator it = ProblemManager.getProblemManager().getAllProblems().iterator(); it.hasNext();) {
                    CommonProblem p = (CommonProblem) it.next();
                    if ("1100ABC4".equals(p.getRefcode())) {
                        event = p;
                    }
                }
            }
            StringBuffer parts = new StringBuffer();
            // An empty iterator is used when no event appeared, so the EVENT line still prints,
            // with no parts.
            for (Iterator it = (event == null) ? new ArrayList().iterator() : event.getParts().iterator(); it.hasNext();) {
                CommonPaFru fru = (CommonPaFru) it.next();
                parts.append(' ').append(fru.getPartNumber()).append('@').append(fru.getLocation());
            }
            System.out.println("EVENT " + (event == null ? null : event.getRefcode()) + " parts:" + parts);
            // The merged log is virtualretain/<problem number>/iqyymrge.log under the home. With
            // no event the number is 0, and the file then reads as empty text.
            File merged = new File(System.getProperty("CONSOLE_PATH"), "virtualretain/"
                    + (event == null ? 0 : event.getProblemNumber()) + "/iqyymrge.log");
            // Waits up to 30 seconds (60 polls at 500 ms) for a non-empty file; length is also 0
            // while the file is missing.
            for (int i = 0; i < 60 && merged.length() == 0; i++) {
                Thread.sleep(500);
            }
            // Prints true only when the merged log holds tower=1100ABC4.
            System.out.println("MERGED " + (read(merged).indexOf("tower=1100ABC4") >= 0));
            System.exit(0);
        }
    }

    /** Sends the message to the EMS port and gives the open status of the response. */
    static int send(byte[] msg) throws Exception {
        Socket s = null;
        // A refused connect is retried every 200 ms until the listener accepts; the 52nd failure
        // is rethrown.
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket(InetAddress.getLoopbackAddress(), 3827);
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        s.setSoTimeout(60000);
        s.getOutputStream().write(msg);
        s.getOutputStream().flush();
        byte[] response = new byte[16];
        new DataInputStream(s.getInputStream()).readFully(response);
        // The socket is closed after the read; the open status is byte 7 of the 16-byte response.
        s.close();
        return response[7];
    }

    /** An open message with two parts (partnumber,ignored,location) that calls home. */
    static byte[] openMessage(long seq) {
        ByteBuffer p = ByteBuffer.allocate(512);
        p.put((byte) 1);
        str(p, "ems-start-test");
        p.putLong(seq);
        p.put(new byte[] { 0x20, 0x26, 0x12, 0x12, 0x15, 0x30, 0, 0 }); // BCD time stamp
        p.putInt(0x1100ABC4);
        str(p, "U78A9.001.1234567-P1");
        str(p, "replace the fan");
        str(p, "9458-100*1234567");
        str(p, "fan speed low");
        // Two part strings follow. Each is split at its commas, with the first field checked as
        // the part number and the third as the location in the EVENT line.
        p.putShort((short) 2);
        str(p, "12R3456,x,U78A9.001.1234567-A1");
        str(p, "74Y0001,x,U78A9.001.1234567-A2");
        p.put(fixed("78A9-001*1234567", 21));
        p.put(fixed("9458-100*1234567", 21));
        p.put((byte) 17); // notify the customer and call home
        p.putShort((short) 0);
        str(p, "");
        str(p, "none");
        ByteBuffer m = ByteBuffer.allocate(7 + p.position());
        // The total length is the 7 header bytes plus the payload, written as the 2-byte length
        // field.
        m.putInt(0xEAEAEAEA).put((byte) 1).putShort((short) (7 + p.position()));
        m.put(p.array(), 0, p.position());
        return m.array();
    }

    private static void str(ByteBuffer p, String s) {
        p.putShort((short) s.length());
        p.put(s.getBytes());
    }

    private static byte[] fixed(String s, int n) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) ' ');
        System.arraycopy(s.getBytes(), 0, b, 0, s.length());
        return b;
    }

    /**
     * A missing file reads as empty text, so the callers' contains checks fail instead of
     * throwing.
     */
    static String read(File f) throws Exception {
        if (!f.isFile()) {
            return "";
        }
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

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

    /** Runs the class in a JVM of its own on the test's console home; gives its output. */
    private String java(String name, String[] args, String outName) throws Exception {
        List cmd = new ArrayList();
        // Uses the running JVM's own java binary and class path, so the child loads the same
        // classes.
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(name);
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stubs/bin, resolved against the test's working directory, goes first on PATH, so the
        // commands the program runs are found there before the system's.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        File out = new File(home, outName);
        pb.redirectOutput(out);
        Process p = pb.start();
        // On timeout the child is destroyed and given 10 more seconds to end; whatever it wrote is
        // still returned.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        return read(out);
    }

    @Test
    void emsOpenBecomesAServiceableEventWithItsParts() throws Exception {
        boolean free;
        try {
            // Probes the port: if the bind fails, another listener holds it and the test is
            // skipped rather than failed.
            new ServerSocket(3827).close();
            free = true;
        } catch (java.io.IOException e) {
            free = false;
        }
        assumeTrue(free, "port 3827 is held by another EMS listener (EMSListenerTest's in this JVM, or a running start)");
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        // Both folders must exist in the shipped home, since list returns null for a missing one.
        for (String dir : new String[] { "paconfig", "fedcdirectory" }) {
            new File(home, dir).mkdirs();
            String[] names = new File(shipped, dir).list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(new File(shipped, dir), names[i]), new File(new File(home, dir), names[i]));
            }
        }

        // Run's output, with standard error merged in, goes to run.out in the home.
        String out = java(Run.class.getName(), new String[0], "run.out");

        assertTrue(out.contains("ACK 0"), "the open was not acknowledged; output:\n" + out);
        assertTrue(out.contains("EVENT 1100ABC4 parts: 12R3456@U78A9.001.1234567-A1 74Y0001@U78A9.001.1234567-A2"),
                "no event with the message's parts; output:\n" + out);
        assertTrue(out.contains("MERGED true"), "the merged log of the event was not collected; output:\n" + out);
        // A second child on the same home, started after Run has exited, lists hardware events;
        // the open's event must appear as Open.
        String listed = java("standin.CommandRunner", new String[] { "lssvcevents", "-t", "hardware" }, "ls.out");
        assertTrue(listed.contains("refcode=1100ABC4,status=Open"), listed);
    }
}
