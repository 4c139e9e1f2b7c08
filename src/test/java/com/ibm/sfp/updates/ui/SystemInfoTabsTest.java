/*
 * Starts the view-system-information task in the in-process text task runner with two targets,
 * presses OK, and checks that the printed output shows one tab per target, in target order, each
 * with its own name and description. The CONSOLE_PATH system property is JVM-wide state, so each
 * test points it at a fresh temporary folder and puts the old value back afterwards.
 */
package com.ibm.sfp.updates.ui;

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

/**
 * View System Information on two targets in the text task runner: the frame holds a tab per
 * target (SysInfoEcTasklet), each showing its target's code levels from the data its tab was
 * started with.
 */
public class SystemInfoTabsTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        // Keeps the previous value so restoreHome can restore it; otherwise later tests in the
        // same JVM would still use this test's temporary folder.
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath() + File.separator);
    }

    @AfterEach
    void restoreHome() {
        // A null old value means the property was unset, and System.setProperty throws on a null
        // value, so the property is cleared instead.
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void eachTargetHasItsTab() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty standard input, so the test drives the task only through the command calls below.
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out, true));
        Map params = new HashMap();
        // Two comma-separated targets; the assertion expects them as SysInfoTab0 and SysInfoTab1
        // in this order.
        params.put("targets", "cec:9125-F2C*0212345,frame:9458-100*BPA1234");
        runner.start("com.ibm.sfp.updates.ui.ViewSystemInfoApp", params);
        runner.command("press OKButton");
        String shown = out.toString();
        // With (?s), .* also matches newlines, so the pattern requires the first tab, its name and
        // its description to appear before the second tab with its own; the backslashes escape the
        // * in the names and the parentheses in the descriptions.
        assertTrue(shown.matches("(?s).*--- SysInfoTab0 .*NameOutput = 9125-F2C\\*0212345.*Managed system \\(primary service processor\\)"
            + ".*--- SysInfoTab1 .*NameOutput = 9458-100\\*BPA1234.*Power subsystem, side A.*"), shown);
    }
}
