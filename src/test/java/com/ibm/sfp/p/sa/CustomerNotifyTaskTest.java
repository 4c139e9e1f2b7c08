/*
 * Runs CustomerNotifyTask in this JVM through the text task runner, with CONSOLE_PATH pointed at a
 * fresh folder and a MailServer started on loopback for each test. The test enables e-mail, points
 * the task at the server's host and port, adds one address, selects it and presses the test
 * button, then expects exactly one mail in the outbox addressed to it with the test subject.
 */
package com.ibm.sfp.p.sa;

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

import standin.MailServer;
import standin.TaskRunner;

/**
 * Customer notification (CustomerNotifyTask), e-mail tab, in the text task runner: an address is
 * added and the test e-mail goes over SMTP to the stand-in mail server on loopback.
 */
public class CustomerNotifyTaskTest {

    @TempDir
    File home;

    private String oldHome;
    private MailServer mail;

    @BeforeEach
    void setHome() throws Exception {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
        // The server is created with port 0 and its real port is read back with getPort for the
        // task's Port field.
        mail = new MailServer(0).start();
    }

    @AfterEach
    void restoreHome() throws Exception {
        // The mail server is closed before CONSOLE_PATH is restored; an unset property is cleared
        // because setProperty rejects null.
        mail.close();
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void testEmailGoesToTheAddedAddress() throws Exception {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(shown));
        runner.start("com.ibm.sfp.p.sa.CustomerNotifyTask", new HashMap());
        runner.set("EnableEmailCheckbox", "true");
        runner.set("SMTPServer", "127.0.0.1");
        runner.set("Port", String.valueOf(mail.getPort()));
        // The address, its notification option and AddButton go through the add step; the row is
        // selected only after the add step is left.
        runner.press("AddEmailButton", null);
        runner.set("NewEmailAddress", "ops@example.com");
        runner.select("NotificationOption", new String[] { "AddAll" });
        runner.press("AddButton", null);
        runner.press("CancelButton", null);
        runner.select("EmailAddresses", new String[] { "0" });
        runner.press("TestEmailButton", null);

        // The outbox is read right after the press with no wait, so the mail must be written
        // before press returns.
        File[] sent = new File(home, "outbox").listFiles();
        assertTrue(sent != null && sent.length == 1, "one mail in the outbox: " + shown);
        InputStream in = new FileInputStream(sent[0]);
        // The buffer is sized from the file's length, and the loop repeats because a read may
        // return fewer bytes than asked.
        byte[] buf = new byte[(int) sent[0].length()];
        int n = 0;
        while (n < buf.length) {
            n += in.read(buf, n, buf.length - n);
        }
        in.close();
        String text = new String(buf, "UTF-8");
        assertTrue(text.indexOf("rcpt-to: ops@example.com") >= 0 && text.indexOf("Subject: Test e-mail") >= 0, text);
        assertTrue(shown.toString().indexOf("The test e-mail was sent to") >= 0, shown.toString());
    }
}
