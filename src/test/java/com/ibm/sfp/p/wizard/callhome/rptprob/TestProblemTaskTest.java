/*
 * Runs the report-problem task in this JVM through the text task runner, with no input lines and
 * no parameters. It shows the first panel and checks its title, its start button and that the
 * runner's first bean is a TestProblemBean. CONSOLE_PATH points at a fresh temporary directory
 * during each test and is put back afterwards.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/** The call-home test problem task through the text task runner: its panel and buttons. */
public class TestProblemTaskTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        // System properties are shared by the whole JVM, so the earlier value is kept and put back
        // when the test ends.
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        // System.setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void showsTheTestProblemPanel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out));
        runner.start("com.ibm.sfp.p.wizard.callhome.rptprob.ReportProblemTask", new HashMap());
        runner.show();
        String shown = out.toString();
        assertTrue(shown.contains("=== TestProblemCreation ==="), shown);
        assertTrue(shown.contains("StartButton"), shown);
        assertTrue(runner.getBeans().get(0) instanceof TestProblemBean);
    }
}
