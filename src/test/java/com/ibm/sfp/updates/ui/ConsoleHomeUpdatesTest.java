/*
 * Runs View system information for a frame in the same JVM against the console home /opt/ccfw/,
 * setting CONSOLE_PATH for each test and restoring or clearing it afterwards. start builds a
 * runner with no input whose output collects in out. The test drives the panels to the power FRU
 * view and checks the printed text.
 */
package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TaskRunner;

/**
 * The firmware jobs that read the console's fixed paths, run in the console home /opt/ccfw/ that
 * stubs/setup-console installs (.ci/run runs it before the tests): the power FRU levels of
 * View system information.
 */
public class ConsoleHomeUpdatesTest {

    private String oldHome;

    /**
     * Shared by every runner start creates; the assertions read all of it as one string.
     */
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", "/opt/ccfw/");
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    /**
     * Starts the task on one target written as type:id, with no input lines, so it acts only on
     * the calls the test makes.
     */
    private TaskRunner start(String task, String target) throws Exception {
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", target);
        runner.start(task, params);
        return runner;
    }

    @Test
    void powerFruLevelsOfTheFrame() throws Exception {
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ViewSystemInfoApp", "frame:9458-100*BPA1234");
        // The item choice, OK and the power FRU button follow the panels in order; show then
        // prints the current panel into out.
        runner.select("LocationBG", new String[] { "HardDriveItem" });
        runner.press("OKButton", null);
        runner.press("ViewPowerFruButton", null);
        runner.show();
        // The frame's P1 location must be reported, and no EXCEPTION text may appear anywhere in
        // the output.
        assertTrue(out.toString().indexOf("Data for FRU with location code = [U9458.100.BPA1234-P1]") >= 0, out.toString());
        assertTrue(out.toString().indexOf("EXCEPTION") < 0, out.toString());
    }
}
