/*
 * Drives CallHomeWizardTask in TaskRunner by calling command once per scripted line, then checks
 * several results. These are the printed panels in order, the properties files the finish writes
 * under the temporary CONSOLE_PATH, and the web IDs that ServiceAgentUtils lists. It also checks
 * for an authorization request in the outbox directory. The outbox is polled because the request
 * may be written after the last command has returned.
 */
package com.ibm.sfp.p.wizard.callhome;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * The Call-Home setup wizard run to its end in the text task runner: next and back go through the
 * wizard's state machine one page at a time (an unaccepted agreement keeps the page), Next on the
 * summary finishes, and the settings are kept; the support web ID given is authorized.
 */
public class CallHomeWizardRunTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void wizardRunsToItsEndAndKeepsTheSettings() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream("OK\n".getBytes()), new PrintStream(out));
        runner.start("com.ibm.sfp.p.wizard.callhome.CallHomeWizardTask", new HashMap());
        // The back returns to SystemPanel. The next given before the Accept radio button is
        // selected shows the not-accepted message and leaves ServiceAgreementPanel in place, and
        // the last next on the summary finishes.
        String[] lines = { "next", "set AdminName Pat", "next", "back", "next", "next", "next", "next",
            "select ConnectivityType SSLGroup", "next", "next", "select SelectionButtons AcceptRadioButton", "next",
            "next", "next", "set PrimaryID ann-web", "next", "next" };
        for (int i = 0; i < lines.length; i++) {
            runner.command(lines[i]);
        }
        String shown = out.toString();
        // With (?s), each marker must appear after the one before it, anywhere in the output.
        assertTrue(shown.matches("(?s).*panel SystemPanel.*panel AdministratorPanel.*AdminName = Pat.*panel SystemPanel"
            + ".*Service Agreement Not Accepted.*panel ServiceAgreementPanel.*panel InternetSSL.*panel CallHomeServers"
            + ".*panel Authorize.*panel WizardStatusPanel.*Primary web ID: ann-web.*Name: Pat.*panel WizardEnd.*"), shown);
        // The first and last positions match only when the status panel was printed once.
        assertTrue(shown.indexOf("panel WizardStatusPanel") == shown.lastIndexOf("panel WizardStatusPanel"),
            "one page at a time:\n" + shown);
        String outbound = new String(Files.readAllBytes(new File(home, "rcs/outbound.properties").toPath()), "UTF-8");
        String customer = new String(Files.readAllBytes(new File(home, "settings/customer-info.properties").toPath()), "UTF-8");
        assertTrue(outbound.contains("allowInternetSSL=true") && outbound.contains("callHomeServer=true")
            && customer.contains("AdminName=Pat"), outbound + customer);
        // the finish saves the pages: the authorization request goes out and the ID is listed
        assertTrue(com.ibm.sfp.p.sa.ServiceAgentUtils.getWebID().containsKey("ann-web"), "web IDs: " + com.ibm.sfp.p.sa.ServiceAgentUtils.getWebID());
        String sent = "";
        // Polls at most 50 times at 100 ms, 5 seconds. Each round re-reads every file and appends
        // it to sent, which is enough because indexOf needs only one match.
        for (int i = 0; i < 50 && sent.indexOf("<parm name=\"PrimaryID\">ann-web</parm>") < 0; i++) {
            Thread.sleep(100);
            File[] outbox = new File(home, "outbox").listFiles();
            // listFiles returns null while the directory does not exist, which the null check
            // covers.
            for (int k = 0; outbox != null && k < outbox.length; k++) {
                sent += new String(Files.readAllBytes(outbox[k].toPath()), "UTF-8");
            }
        }
        assertTrue(sent.indexOf("type=\"authorization\"") >= 0 && sent.indexOf("<parm name=\"PrimaryID\">ann-web</parm>") >= 0,
            "no authorization request: " + sent);
    }
}
