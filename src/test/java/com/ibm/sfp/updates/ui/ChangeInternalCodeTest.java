/*
 * Checks in the same JVM that choosing the system information item on the task's first panel and
 * pressing OK leads to the repository choice. CONSOLE_PATH is pointed at a temporary folder for
 * each test and restored afterwards, or cleared again if it was unset before.
 */
package com.ibm.sfp.updates.ui;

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

import standin.TaskRunner;

/** Change Internal Code from the text task runner: the system information choice asks for the repository. */
public class ChangeInternalCodeTest {

    @TempDir
    File home;

    /**
     * The CONSOLE_PATH value before the test, or null when it was not set.
     */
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
    void systemInformationChoiceOpensTheRepositoryPanel() throws Exception {
        // No input lines and discarded output: the panels are driven only through select and press
        // calls.
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]),
            new PrintStream(new ByteArrayOutputStream()));
        Map params = new HashMap();
        params.put("targets", "cec:8233-E8B*10A1B2C");
        runner.start("com.ibm.sfp.updates.ui.ChangeInternalCodeApp", params);
        // Before the choice, the first bean is the main panel.
        assertTrue(runner.getBeans().get(0) instanceof MainBean);

        runner.select("ActionBG", new String[] { "SysInfoItem" });
        runner.press("OKButton", null);
        // Exactly one bean remains after OK, so the repository panel is the only one shown.
        assertEquals(1, runner.getBeans().size());
        assertTrue(runner.getBeans().get(0) instanceof MainReposBean, "the repository choice follows");
    }
}
