/*
 * Starts CallHomeWizardTask in TaskRunner with empty input and prints the first panel with show.
 * It then finds the CallHomeWizardBean among the runner's beans and works on its
 * CallHomeWizardControlData directly. saveMainState is given element names ending in group names,
 * and the checks read back which connectivity options that selects and the web ID, still empty.
 */
package com.ibm.sfp.p.wizard.callhome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/** The Call-Home setup wizard through the text task runner: its panels and the connectivity it carries. */
public class CallHomeWizardTaskTest {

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
    void wizardShowsItsPanelsAndKeepsTheConnectivityChoice() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input means nothing is read; only the explicit show prints.
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out));
        runner.start("com.ibm.sfp.p.wizard.callhome.CallHomeWizardTask", new HashMap());
        runner.show();
        String shown = out.toString();
        assertTrue(shown.contains("panel WizardWelcomePanel"), shown);

        CallHomeWizardBean frame = null;
        // If several beans match, the last one wins. If none matches, frame stays null and
        // getControlData throws, failing the test.
        for (Iterator it = runner.getBeans().iterator(); it.hasNext();) {
            Object b = it.next();
            if (b instanceof CallHomeWizardBean) {
                frame = (CallHomeWizardBean) b;
            }
        }
        CallHomeWizardControlData control = frame.getControlData();
        // the connectivity panel was prepared: its first-showing default is used up
        assertFalse(control.isInitialSelection());
        // Passing SSLGroup and ModemGroup turns on SSL and dial-up, and VPN stays off.
        control.saveMainState(new String[] { "x.SSLGroup", "x.ModemGroup" });
        assertTrue(control.isSSLSelected());
        assertTrue(control.isDialUpSelected());
        assertFalse(control.isVPNSelected());
        // The web ID is an empty string, not null, when nothing has been entered.
        assertEquals("", control.getWebid());
    }
}
