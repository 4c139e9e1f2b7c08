/*
 * Starts the connection manager in secure mode through the SACM task in this JVM, on a loopback
 * port that was free a moment before. It then sends one service data request over TLS. The client
 * trusts the certificate in the keystore named by CMDefConfPersistable, so the handshake succeeds
 * only if the server presents that certificate. The test passes when the answer carries return
 * code 100 and a file appears in the outbox. stop shuts down the SACM singleton after each test.
 */
package com.ibm.sfp.p.sa.sacm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * The connection manager in its secure mode, with the keystore that stubs/setup-console makes
 * (.ci/run runs it): the SACM task starts it, and a TLS client that trusts the keystore's
 * certificate has its service data request relayed and answered.
 */
public class SACMSecureTest {

    @TempDir
    File home;

    @AfterEach
    void stop() {
        // The SACM object is shared across the JVM, so it is stopped after each test to free the
        // port and the state. The properties are cleared, not restored to earlier values.
        SACM.getSACM().stopSACM();
        System.clearProperty("cmhost");
        System.clearProperty("CONSOLE_PATH");
    }

    @Test
    void secureConnectionManagerRelaysServiceData() throws Exception {
        // cmhost is set to the loopback address before the task starts.
        System.setProperty("CONSOLE_PATH", home.getPath() + "/");
        System.setProperty("cmhost", "127.0.0.1");
        // Binding port 0 and closing it at once yields a port that was free; another process could
        // still take it before the server binds.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]),
            new PrintStream(new ByteArrayOutputStream()));
        runner.start("com.ibm.sfp.p.sa.sacm.SACMTask", new HashMap());
        runner.set("EnableSACMCheckBox", "true");
        runner.set("EnableSecureModeCheckBox", "true");
        runner.set("SACMPortNumber", String.valueOf(port));
        runner.press("OKButton", null);
        assertTrue(SACM.getSACM().isRunning(), "the connection manager runs");

        // Loads the keystore from the path and password constants of CMDefConfPersistable, as type
        // JKS.
        KeyStore keystore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(CMDefConfPersistable.KEYSTORE)) {
            keystore.load(in, CMDefConfPersistable.KEYSTOREPW.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keystore);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null key managers mean the client presents no certificate, and a null random source
        // makes the default one be used.
        tls.init(null, tmf.getTrustManagers(), null);
        String body = "<sessionless-sdr-request-v2><request>heartbeat</request></sessionless-sdr-request-v2>";
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (Socket s = tls.getSocketFactory().createSocket("127.0.0.1", port)) {
            OutputStream o = s.getOutputStream();
            // content-length is the count of characters, which equals the byte count here because
            // the body is plain ASCII.
            o.write(("POST /sacm HTTP/1.0\r\ntranstype: SDR\r\ncontent-length: " + body.length() + "\r\n\r\n" + body).getBytes());
            o.flush();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            // Reads until the server closes the connection, so the answer is complete before it is
            // checked.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                answer.write(buf, 0, n);
            }
        }
        assertTrue(answer.toString().indexOf("<return-code>100</return-code>") >= 0, answer.toString());
        // listFiles gives null when the outbox was never made, and the assertion treats that the
        // same as empty.
        File[] sent = new File(home, "outbox").listFiles();
        assertTrue(sent != null && sent.length > 0, "the request reached the outbox");
    }
}
