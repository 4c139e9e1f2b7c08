/*
 * Runs the guided-setup wizard frame in this JVM through TaskRunner, with the service agent task
 * as its step. It then fills in an SMTP server and adds one e-mail address through the step's
 * pop-up. Pressing Next past the last panel should give a summary that names the added address.
 * After Finish, the SMTP server, the e-mail switch and the address list must be readable through
 * ServiceAgentUtils. CONSOLE_PATH points to a temporary home during the test and is restored
 * afterwards.
 */
package com.ibm.sfp.p.sa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hsc.iw.GuidedSetupFrameBean;
import com.ibm.sfp.p.sa.ServiceAgentUtils;

import standin.TaskRunner;

/**
 * The service agent's guided-setup step (ServiceAgentTask) in the guided-setup wizard frame of the
 * text task runner: the SMTP server and an address added in its pop-up are summarized past the
 * last panel and kept when the wizard finishes.
 */
public class ServiceAgentGuidedSetupTest {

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
    void notificationSettingsAreKeptWhenTheWizardFinishes() throws Exception {
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]),
            new PrintStream(new ByteArrayOutputStream()));
        Map params = new HashMap();
        // The "task" parameter names the step class the wizard frame hosts.
        params.put("task", "com.ibm.sfp.p.sa.tasks.ServiceAgentTask");
        runner.start("com.ibm.hsc.iw.GuidedSetupTasklet", params);
        runner.set("SMTPServer", "127.0.0.1");
        runner.press("Button2", null); // add an address
        runner.set("EMailAddress", "ops@example.com");
        runner.select("RadioButtonGroup", new String[] { "RadioButton3" });
        // Pressed once the address and the radio choice are set; the summary check below shows the
        // address was taken from the pop-up.
        runner.press("Button1", null);
        // Next past the last panel leaves the frame bean at index 0, and that bean gives the
        // summary.
        runner.press("NextButton", null);
        String summary = ((GuidedSetupFrameBean) runner.getBeans().get(0)).getSummary();
        assertTrue(summary.indexOf("Add ops@example.com") >= 0, summary);
        // The settings are read only after Finish, so the checks below cover what the wizard
        // keeps.
        runner.press("FinishButton", null);

        assertEquals("127.0.0.1", ServiceAgentUtils.getEmailSMTPServer());
        // The test never sets the e-mail switch directly; it must be on after the wizard finishes.
        assertTrue(ServiceAgentUtils.getEmailSetting(), "e-mail notification is on");
        assertTrue(ServiceAgentUtils.getEmailList().toString().indexOf("ops@example.com") >= 0,
            ServiceAgentUtils.getEmailList().toString());
    }
}
