/*
 * Starts problem analysis in a separate JVM with e-mail and an SNMP trap destination set up in a
 * temporary console home. It then waits for three outbox artifacts of the resulting problem: the
 * call-home report, the trap, and the e-mail. A second process, started through CommandRunner,
 * runs chsvcevent to close problem 1, and the close request is looked for in the outbox. setUp and
 * tearDown share oldHome and the MailServer, so CONSOLE_PATH and the port are restored and freed
 * around each test. The java helper, together with outbox and await, form the path: start the
 * process, then poll files until the expected text appears.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MailServer;

/**
 * The problem handlers the problem loads by key (ProblemReporter, CustomerNotifier, CloseHandler),
 * through the program's start in a JVM of its own with e-mail and a trap destination set up: the
 * logged event becomes a problem that is called home, the customer gets the trap and an e-mail,
 * and closing it with chsvcevent sends the close request.
 */
public class ProblemCallHomeStartTest {

    @TempDir
    File home;

    /**
     * Value of CONSOLE_PATH before the test, or null; tearDown puts it back.
     */
    private String oldHome;
    private MailServer mail;

    @BeforeEach
    void setUp() throws Exception {
        oldHome = System.getProperty("CONSOLE_PATH");
        // The shipped directory must be taken from CONSOLE_PATH before the next line replaces it;
        // without a prior value, "console" relative to the working directory is used.
        File shipped = new File(oldHome == null ? "console" : oldHome);
        System.setProperty("CONSOLE_PATH", home.getPath());
        // copy does not create parents, so paconfig must exist first.
        new File(home, "paconfig").mkdirs();
        copy(new File(shipped, "paconfig/config_pa.xml"), new File(home, "paconfig/config_pa.xml"));
        // Started on port 0; the chosen port is passed to ServiceAgentUtils on the line after
        // next.
        mail = new MailServer(0).start();
        // The e-mail settings are made after CONSOLE_PATH names the temporary home. The child
        // started by the test gets the same home through -DCONSOLE_PATH.
        ServiceAgentUtils.setEmailSetting(true);
        ServiceAgentUtils.setEmailSMTPServer("127.0.0.1");
        ServiceAgentUtils.setEmailPort(mail.getPort());
        ServiceAgentUtils.addEmailEntry("ops@example.com", "ESA.All");
        // One destination, written as community@address=trap list; the test later waits for an
        // outbox entry containing "key=Trap3".
        OutputStream traps = new FileOutputStream(new File(home, "snmp.traps.properties"));
        traps.write("public@127.0.0.1=Trap3\n".getBytes("UTF-8"));
        traps.close();
    }

    @AfterEach
    void tearDown() throws Exception {
        // The mail server is closed before the property is restored; both run even after a failed
        // test.
        mail.close();
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    /**
     * Starts a java process with the temporary home, the shared class path and stubs/bin first on
     * PATH, and returns without waiting. Output goes to a file named after the main class, so each
     * started program has its own log.
     */
    private Process java(String main, String[] args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(XmitServiceInfoTaskTest.classPath());
        cmd.add(main);
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, main + ".out"));
        return pb.start();
    }

    /** The outbox files (also under outbox/snmp) that hold the text, joined. */
    private String outbox(String text) throws Exception {
        // Concatenates the content of every file in outbox and outbox/snmp that contains the text;
        // the result is "" when none does. The snmp subdirectory also shows up in the outbox
        // listing, and isFile turns it into "" so it never matches.
        StringBuffer found = new StringBuffer();
        File[][] dirs = { new File(home, "outbox").listFiles(), new File(home, "outbox/snmp").listFiles() };
        for (int d = 0; d < dirs.length; d++) {
            for (int i = 0; dirs[d] != null && i < dirs[d].length; i++) {
                String s = dirs[d][i].isFile() ? read(dirs[d][i]) : "";
                if (s.indexOf(text) >= 0) {
                    found.append(s);
                }
            }
        }
        return found.toString();
    }

    /**
     * Checks once at once, then up to 120 more times, 500 ms apart, so it returns "" after about
     * 60 seconds without a match.
     */
    private String await(String text) throws Exception {
        String s = outbox(text);
        for (int i = 0; i < 120 && s.length() == 0; i++) {
            Thread.sleep(500);
            s = outbox(text);
        }
        return s;
    }

    private static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing file reads as "", so a log that was never written does not throw while a
        // failure message is being built.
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

    private static void copy(File from, File to) throws Exception {
        OutputStream out = new FileOutputStream(to);
        // The copy goes through a UTF-8 decode and encode, not a byte-for-byte copy.
        out.write(read(from).getBytes("UTF-8"));
        out.close();
    }

    @Test
    void reportedProblemIsCalledHomeNotifiedAndClosed() throws Exception {
        Process start = java("com.ibm.sfp.p.pa.ProblemAnalysisManager",
            new String[] { "class=aa", "type=32", "user=dead", "name=CallHomeTest" });
        String report, trap, email;
        try {
            // The three waits run one after another, each up to about 60 seconds.
            report = await("description: Problem report");
            trap = await("key=Trap3");
            email = await("Subject: Problem report");
        } finally {
            // The problem analysis process is stopped even if a wait throws; the assertions run
            // only afterwards.
            start.destroy();
            start.waitFor(10, TimeUnit.SECONDS);
        }
        String log = read(new File(home, "com.ibm.sfp.p.pa.ProblemAnalysisManager.out"));
        assertTrue(report.indexOf("Symptom String=9100 SRCAA320000") >= 0, "call home: " + report + log);
        assertTrue(trap.indexOf("SRC=AA320000") >= 0, "trap: " + trap);
        assertTrue(email.indexOf("rcpt-to: ops@example.com") >= 0 && email.indexOf("CallHomeTest") >= 0, "e-mail: " + email);

        // Closes problem number 1 through the chsvcevent command. The result of waitFor is not
        // checked, and the outbox is read only once afterwards with no polling, so the close
        // request must be written before the command process ends or its wait runs out.
        Process close = java("standin.CommandRunner", new String[] { "chsvcevent", "-o", "close", "-p", "1", "-h", "localconsole" });
        close.waitFor(60, TimeUnit.SECONDS);
        String closed = outbox("description: Problem close request");
        assertTrue(closed.indexOf("Close pmh=Y") >= 0,
            "close request: " + closed + read(new File(home, "standin.CommandRunner.out")));
    }
}
