/*
 * Launches Run in a separate JVM with CONSOLE_PATH on a temporary directory that holds the shipped
 * paconfig/config_pa.xml, then checks the text Run prints. Run boots, opens ReportProblemTask and
 * presses Start. It repeats show until "completed" appears in the captured output, then prints
 * from the last TestProblemCreation heading. The test looks for the opened problem, a service
 * ticket of three comma-separated numbers and the completion message.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * The call-home test problem after the console's boot, in a JVM of its own: Start opens a test
 * problem, calls it home and follows the request until the service ticket comes back, which the
 * panel's status shows.
 */
public class TestProblemCallHomeBootTest {

    @TempDir
    Path home;

    /** The test's JVM: boot, press Start, show the panel until the test completed. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            ByteArrayOutputStream shown = new ByteArrayOutputStream();
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(shown, true));
            runner.start("com.ibm.sfp.p.wizard.callhome.rptprob.ReportProblemTask", new HashMap());
            runner.command("press StartButton");
            // At most 120 rounds of 500 ms, one minute; each show prints the panel again so that
            // status changes reach the buffer.
            for (int i = 0; i < 120 && shown.toString("UTF-8").indexOf("completed") < 0; i++) {
                Thread.sleep(500);
                runner.command("show");
            }
            String s = shown.toString("UTF-8");
            // If the heading never appeared, lastIndexOf returns -1 and substring throws, so the
            // output holds an exception instead of the panel.
            System.out.println(s.substring(s.lastIndexOf("=== TestProblemCreation")));
            // Exits explicitly rather than waiting for any other threads to end.
            System.exit(0);
        }
    }

    @Test
    void testProblemIsCalledHomeToATicket() throws Exception {
        try {
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "the start-up services are not in the build yet");
        }
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        Files.createDirectories(home.resolve("paconfig"));
        Files.copy(shipped.resolve("paconfig/config_pa.xml"), home.resolve("paconfig/config_pa.xml"));
        String cp = System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File log = home.resolve("run.out").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", cp, Run.class.getName())
            .redirectErrorStream(true).redirectOutput(log).start();
        // After 120 seconds the child is destroyed, and its output is checked as far as it was
        // written.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(out.contains("Test problem 1 was opened."), out);
        // Matches, for example, "The problem was reported. Service ticket: 12,345,678."
        assertTrue(out.matches("(?s).*The problem was reported\\. Service ticket: \\d+,\\d+,\\d+\\..*"), out);
        assertTrue(out.contains("The test of problem reporting completed."), out);
    }
}
