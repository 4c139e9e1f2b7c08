package com.ibm.sfp.p.wizard.callhome;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * The Call-Home setup wizard's start-up hook through the text task runner, on a console where the
 * wizard never ran and the firewall opens no remote web port: the splash panel shows, and its OK
 * starts the wizard in the hook's tasklet.
 */
public class CallHomeWizardLauncherTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() throws Exception {
        oldHome = System.getProperty("CONSOLE_PATH");
        // The wizard looks for its settings under this home, so each run starts as a console where
        // the wizard never ran.
        System.setProperty("CONSOLE_PATH", home.getPath());
        // Only SSH is opened, so the firewall opens no remote web port, which is the condition for
        // the splash to show.
        new File(home, "settings").mkdirs();
        FileOutputStream f = new FileOutputStream(new File(home, "settings/firewall.properties"));
        f.write("rules=tcp:22\n".getBytes("UTF-8"));
        f.close();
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
    void splashOkStartsTheWizard() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two input lines: OK on the splash panel, then quit to end run().
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press OkButton\nquit\n".getBytes("UTF-8")), new PrintStream(out));
        runner.start("com.ibm.sfp.p.wizard.callhome.CallHomeWizardLauncher", new HashMap());
        runner.run();
        String shown = out.toString("UTF-8");
        assertTrue(shown.contains("=== WizardSplashPanel ==="), shown);
        // WelcomeBean in the output shows that the OK really started the wizard, not just closed
        // the splash.
        assertTrue(shown.contains("=== CallHomeWizard ===") && shown.contains("(com.ibm.sfp.p.wizard.callhome.WelcomeBean"), shown);
    }
}
