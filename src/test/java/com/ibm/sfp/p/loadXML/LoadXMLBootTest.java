/*
 * Checks problem loading from XML in a separate java process. Run ends with System.exit and the
 * second test's program runs the console's boot, so each needs a JVM of its own. Each test copies
 * the shipped config_pa.xml into a temporary console home and writes a problems file there. It
 * then starts a child JVM with CONSOLE_PATH on that home, captures the child's combined output in
 * run.out and asserts on that text. The first test runs the nested Run class, and the second
 * starts TaskRunner as the main class, feeding it commands line by line through the process's
 * standard input.
 */
package com.ibm.sfp.p.loadXML;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import standin.TaskRunner;

/**
 * Load problems from XML after the console's boot, in a JVM of its own: a file whose root holds
 * two problem elements (the PI problem class, which has no XML-node constructor) opens both
 * problems and shows the loaded panel; a critical console problem loaded in the task runner's
 * program raises its attention, which opens primary problem analysis.
 */
public class LoadXMLBootTest {

    @TempDir
    Path home;

    /** The test's JVM: boot, load the file named by the argument, list the problems. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // args[0] is the XML path. The script sets the Message field to that path and presses
            // OKButton1, and run reads these commands until the input ends.
            String in = "set Message " + args[0] + "\npress OKButton1\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.p.loadXML.LoadXMLTask", new HashMap());
            runner.run();
            // Each loaded problem is printed as "### class number", the form the test matches; the
            // file's two elements must come out as numbers 1 and 2.
            for (Iterator it = ProblemManager.getProblemManager().getAllProblems().iterator(); it.hasNext();) {
                Problem p = (Problem) it.next();
                System.out.println("### " + p.getClass().getName() + " " + p.getProblemNumber());
            }
            // Flushed before System.exit so the last lines reach run.out; exit ends every thread
            // the boot left running.
            System.out.flush();
            System.exit(0);
        }
    }

    @Test
    void problemsOfTheFileAreOpened() throws Exception {
        // Any Throwable, linkage errors included, marks InitServices as unavailable, and the test
        // is then skipped rather than failed.
        try {
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "the start-up services are not in the build yet");
        }
        // The test JVM's CONSOLE_PATH, or the relative folder "console" when it is unset, names
        // the shipped home whose config_pa.xml is copied.
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        Files.createDirectories(home.resolve("paconfig"));
        Files.copy(shipped.resolve("paconfig/config_pa.xml"), home.resolve("paconfig/config_pa.xml"));
        Path xml = home.resolve("problems.xml");
        Files.write(xml, ("<problems><PIProblem class=\"Lcom.ibm.sfp.p.pa.problem.PIProblem\"/>"
            + "<PIProblem class=\"Lcom.ibm.sfp.p.pa.problem.PIProblem\"/></problems>").getBytes("UTF-8"));
        // The child's class path adds the code locations of Run and TaskRunner to the test JVM's
        // own, so both classes load even when they come from separate output folders.
        String cp = System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File log = home.resolve("run.out").toFile();
        // Standard error is merged into run.out, so stack traces also appear in the assertion
        // message.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", cp, Run.class.getName(), xml.toString())
            .redirectErrorStream(true).redirectOutput(log).start();
        // The child gets 120 seconds; on timeout it is destroyed, and the output written so far is
        // still read and checked.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(out.contains("=== LoadedXML ==="), out);
        assertTrue(out.contains("### com.ibm.sfp.p.pa.problem.PIProblem 1") && out.contains("### com.ibm.sfp.p.pa.problem.PIProblem 2"), out);
    }

    @Test
    void attentionOfALoadedConsoleProblemOpensProblemAnalysis() throws Exception {
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        Files.createDirectories(home.resolve("paconfig"));
        Files.copy(shipped.resolve("paconfig/config_pa.xml"), home.resolve("paconfig/config_pa.xml"));
        Path xml = home.resolve("console-problem.xml");
        // A CommonProblem whose four systems are all ConsoleSystem and whose problem data carries
        // a refcode and a problem type, so the loaded problem belongs to the console itself.
        Files.write(xml, ("<problems><problem class=\"Lcom.ibm.sfp.p.pa.problem.CommonProblem\"><CommonProblem>"
            + "<failingSystem class=\"Lcom.ibm.sfp.p.pa.system.ConsoleSystem\"/>"
            + "<reportingRemoteMachineSystem class=\"Lcom.ibm.sfp.p.pa.system.ConsoleSystem\"/>"
            + "<owningSystem class=\"Lcom.ibm.sfp.p.pa.system.ConsoleSystem\"/>"
            + "<primaryAnalyzingConsoleSystem class=\"Lcom.ibm.sfp.p.pa.system.ConsoleSystem\"/>"
            + "<XFrameProblem class=\"Lcom.ibm.sfp.p.pa.problem.XFrameProblem\"><XFrameProblem>"
            + "<problemData class=\"Lcom.ibm.sfp.p.pa.problem.ProblemData\"><data><entry key=\"pdc_REFCODE\">E3550A67</entry>"
            + "<entry key=\"pdc_PROBLEM_TYPE\">0A</entry></data></problemData>"
            + "<Problem class=\"Lcom.ibm.sfp.p.pa.problem.Problem\"><Problem><shortDescription>Console code failure</shortDescription></Problem></Problem>"
            + "</XFrameProblem></XFrameProblem></CommonProblem></problem></problems>").getBytes("UTF-8"));
        File log = home.resolve("run.out").toFile();
        // TaskRunner is the main class, with the boot property set and the task name as its
        // argument; commands then arrive through the process's standard input.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-Dstandin.boot=true", "-cp", System.getProperty("java.class.path"), TaskRunner.class.getName(),
            "com.ibm.sfp.p.loadXML.LoadXMLTask").redirectErrorStream(true).redirectOutput(log).start();
        OutputStream in = p.getOutputStream();
        try {
            in.write(("set Message " + xml + "\npress OKButton1\n").getBytes("UTF-8"));
            in.flush();
            // Each command waits for the output it causes before the next is sent: first the
            // attention line after loading, then the analysis panel after show.
            await(log, "+-- attention:");
            in.write("show\n".getBytes("UTF-8"));
            in.flush();
            await(log, "=== TypeThreePanel");
            in.write("quit\n".getBytes("UTF-8"));
            in.close();
            // quit and the closed input let the runner end; finally destroys the process in any
            // case.
            p.waitFor(30, TimeUnit.SECONDS);
        } finally {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // (?s) lets .* span lines. The attention line must name
        // PrimaryProblemAnalysisServerTasklet and come before the TypeThreePanel header, and the
        // output must contain neither XPA1641 nor the words "licensed internal code".
        assertTrue(out.matches("(?s).*\\+-- attention: .*PrimaryProblemAnalysisServerTasklet.*=== TypeThreePanel.*") && !out.contains("XPA1641")
            && !out.contains("licensed internal code"), out);
    }

    /** Waits until the program's output holds the text (at most a minute). */
    private static void await(File log, String text) throws Exception {
        // 600 polls at 100 ms make a minute. On timeout the method returns quietly, leaving the
        // final assertion to report the output.
        for (int i = 0; i < 600 && !new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(text); i++) {
            Thread.sleep(100);
        }
    }
}
