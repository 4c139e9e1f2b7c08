/*
 * Runs AuthorizeTask in this JVM through the text task runner, driving its fields and buttons with
 * direct calls. Before each test CONSOLE_PATH points at a fresh temporary folder and after it the
 * earlier value is restored, so each test's outbox starts empty. One test checks the request
 * written to the outbox; the other checks that a missing primary ID yields one message and no
 * outbox.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/** Authorize user IDs (AuthorizeTask) in the text task runner: the request is called home. */
public class AuthorizeTaskTest {

    @TempDir
    File home;

    /**
     * Null when the property was unset before the test.
     */
    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        // System.setProperty rejects a null value, so an unset property is cleared instead.
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    private TaskRunner start() throws Exception {
        // The input is empty and the output is discarded because the tests drive the task with set
        // and press.
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]),
            new PrintStream(new ByteArrayOutputStream()));
        runner.start("com.ibm.sfp.p.sa.AuthorizeTask", new HashMap());
        return runner;
    }

    private String sent() throws Exception {
        // Polls for the first outbox file for at most 50 × 100 ms = 5 s and returns null if none
        // appears; only files[0] is read.
        for (int i = 0; i < 50; i++) {
            File[] files = new File(home, "outbox").listFiles();
            if (files != null && files.length > 0) {
                InputStream in = new FileInputStream(files[0]);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void authorizationRequestIsCalledHome() throws Exception {
        TaskRunner runner = start();
        runner.set("PrimaryID", "jane@example.com");
        runner.set("OptionalID", "bob@example.com");
        runner.press("OKButton", null);
        // The task must already have ended when press returns.
        assertTrue(runner.isEnded());
        String request = sent();
        assertTrue(request != null, "no request in the outbox");
        assertTrue(request.indexOf("type=\"authorization\"") >= 0, request);
        assertTrue(request.indexOf("<parm name=\"PrimaryID\">jane@example.com</parm>") >= 0, request);
        assertTrue(request.indexOf("<parm name=\"OptionalID\">bob@example.com</parm>") >= 0, request);
        // Both IDs given are expected to be kept by ServiceAgentUtils.
        assertTrue(ServiceAgentUtils.getWebID().size() == 2, "both IDs are kept");
    }

    @Test
    void missingPrimaryIdSendsNothing() throws Exception {
        TaskRunner runner = start();
        runner.press("OKButton", null);
        assertEquals(1, runner.getMessages().size(), "the user is told the ID is missing");
        // The outbox folder is never created when nothing is sent.
        assertFalse(new File(home, "outbox").exists());
    }
}
