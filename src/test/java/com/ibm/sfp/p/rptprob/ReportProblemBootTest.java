/*
 * Boots the console in a child JVM on a fresh folder, files two problems through the Report
 * Problem task and prints what the problem manager holds and what reached the outbox. The parent
 * then asserts the task's submitted message, the manual and skipRSF flags of each problem, and
 * that both texts were called home. The two reports run one after the other on the same booted
 * console, and the outbox is read only after both have been filed.
 */
package com.ibm.sfp.p.rptprob;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import standin.TaskRunner;

/**
 * Report Problem after the console's boot, in a JVM of its own: the user's text opens a console
 * problem that is marked as made by hand and is called home with the text; with the test toggle
 * on, a test problem (no RSF lookup) opens and is called home the same way.
 */
public class ReportProblemBootTest {

    @TempDir
    Path home;

    /** The test's JVM: boot, report two problems, list the problems the manager holds and what was called home. */
    public static class Run {
        /**
         * Each call runs a new runner over a scripted input until the script ends, so the second
         * report starts only after the first has finished.
         */
        static void report(String in) throws Exception {
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.p.rptprob.ReportProblem", new HashMap());
            runner.run();
        }

        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            report("set ProblemDescriptionEdit Printer jams\npress RequestServiceButton\n");
            // Same steps as the first report but with the test toggle set, which the parent
            // expects to show as skipRSF=true.
            report("set ProblemDescriptionEdit Call-home check\nset TestAutomaticReportingToggle true\npress RequestServiceButton\n");
            // Prints one line per problem the manager holds, in its iteration order; the parent
            // matches lines with contains, so that order does not matter.
            for (Iterator it = ProblemManager.getProblemManager().getAllProblems().iterator(); it.hasNext();) {
                CommonProblem p = (CommonProblem) it.next();
                System.out.println("### problem " + p.getCustomerDescription() + " manual=" + p.isManuallyInitiated()
                    + " skipRSF=" + p.getSkipRSF());
            }
            File outbox = new File(System.getProperty("CONSOLE_PATH"), "outbox");
            // Waits for more than one file, meaning both reports were sent, for at most 60 × 500
            // ms = 30 s.
            for (int i = 0; i < 60 && !(outbox.isDirectory() && outbox.list().length > 1); i++) {
                Thread.sleep(500);
            }
            // listFiles returns null when the outbox was never created; the loop condition guards
            // against that.
            File[] sent = outbox.listFiles();
            for (int k = 0; sent != null && k < sent.length; k++) {
                String text = new String(Files.readAllBytes(sent[k].toPath()), "UTF-8");
                // Names whichever report text the file contains; a file holding neither prints an
                // empty name.
                System.out.println("### called home: " + (text.indexOf("Printer jams") >= 0 ? "Printer jams" : "")
                    + (text.indexOf("Call-home check") >= 0 ? "Call-home check" : ""));
            }
            System.out.flush();
            System.exit(0);
        }
    }

    @Test
    void reportedProblemsOpenWithTheUsersText() throws Exception {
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
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(out.contains("| The problem analysis request was submitted."), out);
        // The report made without the toggle keeps its RSF lookup, so skipRSF must be false here.
        assertTrue(out.contains("### problem Printer jams manual=true skipRSF=false"), out);
        assertTrue(out.contains("### problem Call-home check manual=true skipRSF=true"), out);
        assertTrue(out.contains("### called home: Printer jams") && out.contains("### called home: Call-home check"), out);
    }
}
