/*
 * Runs TaskRunner in a child JVM with the SACM task and types the settings into its standard
 * input: enabled, not secure, on a free port, then OK. After the task ends, the test posts a
 * service data request until something answers. It then checks three things: the answer, an outbox
 * entry, and that the child is still alive. post returns null while the connection is refused,
 * which keeps the polling loop going. The finally block always stops the child.
 */
package com.ibm.sfp.p.sa.sacm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connection manager as a user starts it: the task runner's program with the SACM task,
 * enabled on a free loopback port, OK. The task ends; the program goes on serving, relays a
 * service data request into the outbox and answers it, until the user stops it.
 */
public class SACMServerAfterTaskTest {

    @TempDir
    File home;

    @Test
    void connectionManagerServesAfterItsTaskEnded() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        // The child uses this JVM's class path and gets the temporary home with a trailing
        // separator and cmhost as system properties.
        ProcessBuilder pb = new ProcessBuilder(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath(),
            "-DCONSOLE_PATH=" + home.getPath() + File.separator, "-Dcmhost=127.0.0.1", "-cp", System.getProperty("java.class.path"),
            "standin.TaskRunner", "com.ibm.sfp.p.sa.sacm.SACMTask");
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, "run.out"));
        Process p = pb.start();
        try {
            // The commands are written line by line. Closing standard input ends the task's input,
            // and the child is expected to keep serving after that.
            OutputStream in = p.getOutputStream();
            in.write(("set EnableSACMCheckBox true\nset EnableSecureModeCheckBox false\nset SACMPortNumber " + port
                + "\npress OKButton\n").getBytes("UTF-8"));
            in.close();
            String answer = null;
            // Tries up to 60 times, 500 ms apart. It stops at the first answer, or at once if the
            // child has exited, since nothing would then listen.
            for (int i = 0; i < 60 && answer == null && p.isAlive(); i++) {
                Thread.sleep(500);
                answer = post(port, "<sessionless-sdr-request-v2><request>heartbeat</request></sessionless-sdr-request-v2>");
            }
            // list gives null when the outbox was never created, and the assertion then fails.
            String[] sent = new File(home, "outbox").list();
            assertTrue(answer != null && answer.indexOf("<return-code>100</return-code>") >= 0 && sent != null && sent.length > 0,
                "the connection manager did not relay the request after its task ended: " + answer + "\n"
                + new String(java.nio.file.Files.readAllBytes(new File(home, "run.out").toPath()), "UTF-8"));
            // Checked after the answer, so the server must outlive both the task and the request.
            assertTrue(p.isAlive(), "the program ended while its server runs");
        } finally {
            p.destroy();
            p.waitFor(20, TimeUnit.SECONDS);
        }
    }

    /** Posts a service data request; its answer, or null when nothing listens yet. */
    private static String post(int port, String body) throws Exception {
        // Only a refused connection maps to null. Other I/O errors and read failures propagate,
        // and the socket is always closed.
        Socket s;
        try {
            s = new Socket("127.0.0.1", port);
        } catch (java.net.ConnectException e) {
            return null;
        }
        try {
            s.getOutputStream().write(("POST /sacm HTTP/1.0\r\ntranstype: SDR\r\ncontent-length: " + body.length() + "\r\n\r\n" + body)
                .getBytes("UTF-8"));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            // Reads until the server closes the connection; HTTP/1.0 is expected to end the
            // connection after one answer.
            for (int n; (n = in.read(buf)) > 0;) {
                b.write(buf, 0, n);
            }
            return b.toString("UTF-8");
        } finally {
            s.close();
        }
    }
}
