/*
 * Enables the connection manager through the SACM task run in this JVM, with secure mode off and
 * on a free loopback port. It then sends three plain requests through post. A configuration
 * request with a wrong password must get return code 5000. One with the CFGPASSWORD constant must
 * get 100 and change CMConfPersistable.CRONTIME to 5. A service data request must get 100 and
 * leave a file in the outbox. The SACM singleton and the two system properties are set up before
 * each test and stopped or restored after it.
 */
package com.ibm.sfp.p.sa.sacm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * Enables the connection manager through the SACM settings task (text task runner) on a free
 * loopback port, then talks to the gateway server it started: a configuration request with a
 * wrong password is refused, the right one is accepted, and a service data request is relayed
 * to the remote support stand-in and answered.
 */
public class SACMTaskTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
        // cmhost is cleared in stop, not restored.
        System.setProperty("cmhost", "127.0.0.1");
    }

    @AfterEach
    void stop() {
        // The singleton is stopped even when the test already stopped it or failed before starting
        // it.
        SACM.getSACM().stopSACM();
        System.clearProperty("cmhost");
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    /**
     * Returns a port that was free when checked; another process could bind it before the server
     * does.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static String post(int port, String transtype, String body) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        try {
            OutputStream o = s.getOutputStream();
            // The transtype header is the only header that varies: CFG is used for configuration
            // requests and SDR for service data requests.
            o.write(("POST /sacm HTTP/1.0\r\ntranstype: " + transtype + "\r\ncontent-length: " + body.length()
                + "\r\n\r\n" + body).getBytes());
            o.flush();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until the server closes the connection. Both request and answer use the
            // platform's default charset.
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toString();
        } finally {
            s.close();
        }
    }

    @Test
    void enabledConnectionManagerChecksPasswordAndRelaysServiceData() throws Exception {
        int port = freePort();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]),
            new PrintStream(new ByteArrayOutputStream()));
        runner.start("com.ibm.sfp.p.sa.sacm.SACMTask", new HashMap());
        runner.set("EnableSACMCheckBox", "true");
        runner.set("EnableSecureModeCheckBox", "false");
        runner.set("SACMPortNumber", String.valueOf(port));
        runner.press("OKButton", null);
        // OK both ends the task and must leave the connection manager running.
        assertTrue(runner.isEnded(), "OK ends the task");
        assertTrue(SACM.getSACM().isRunning(), "the connection manager runs");

        String refused = post(port, "CFG", "<SACM>\r\n<Password>wrong</Password>\r\n</SACM>\r\n");
        // A refused configuration answer is matched by a return-code attribute, while the service
        // data answer below is matched by a return-code element.
        assertTrue(refused.indexOf("return-code=\"5000\"") >= 0, refused);

        String accepted = post(port, "CFG", "<SACM>\r\n<Password>" + CMDefConfPersistable.CFGPASSWORD
            + "</Password>\r\n<CronTime>5</CronTime>\r\n</SACM>\r\n");
        assertTrue(accepted.indexOf("return-code=\"100\"") >= 0, accepted);
        // Reads the static field back, so the value stays changed in this JVM after the test.
        assertTrue(CMConfPersistable.CRONTIME == 5, "the configuration was updated");

        String relayed = post(port, "SDR",
            "<sessionless-sdr-request-v2><request>heartbeat</request></sessionless-sdr-request-v2>");
        assertTrue(relayed.indexOf("<return-code>100</return-code>") >= 0, relayed);
        File[] sent = new File(home, "outbox").listFiles();
        assertTrue(sent != null && sent.length > 0, "the request reached the outbox");

        // The explicit stop checks that stopping works; the stop after the test calls it a second
        // time.
        SACM.getSACM().stopSACM();
        assertFalse(SACM.getSACM().isRunning());
    }
}
