package com.ibm.sfp.p.pa.tasks.spi;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import standin.TaskRunner;

/**
 * Service History on the console (no targets) after the console's boot, in a JVM of its own: the
 * task finds the service data provider that the start-up services register on the console's
 * tower, lists the problem that a logged event became under the console's name, shows its
 * details with its history, and closes it. On two systems (the problems of the shipped XML files of
 * the 9125 and the 8233 loaded), both systems' rows are listed and each row's details open on its
 * own system.
 */
public class ServiceHistoryBootTest {

    /**
     * ServerProblemServiceHistoryTest also runs this tasklet through this constant.
     */
    static final String TASKLET = "com.ibm.sfp.p.pa.tasks.spi.ServiceHistoryServerTasklet";

    @TempDir
    Path home;

    /** The test's JVM: boot, log one event, wait for its problem, then run the task. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // twoSystems ends the JVM itself, so the console event below is logged only when no
            // argument is given.
            if (args.length > 0) {
                twoSystems(args[0]);
            }
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "HistTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            Path db = Paths.get(System.getProperty("CONSOLE_PATH"), "pa", "problemsummaries.properties");
            // Polls up to 120 × 500 ms = 60 s for the problem to appear in the summaries file. The
            // task runs even if it never appears.
            for (int i = 0; i < 120 && !(Files.exists(db) && new String(Files.readAllBytes(db), "UTF-8").contains("AA320000")); i++) {
                Thread.sleep(500);
            }
            // Views and closes the summary of row 0, then closes that problem. The test expects
            // the list to show it as Closed afterwards.
            String in = "press ViewMenu.SummaryItem\nclose\nselect ServiceHistoryTable 0\npress CloseMenu.SelectedProblemItem\nquit\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            // Without targets the task runs on the console itself, so the problem is listed under
            // the console's name.
            runner.start(TASKLET, new HashMap());
            runner.run();
            System.out.flush();
            System.exit(0);
        }
    }

    /** Loads a problem of each system, then Service History on both; the details of the first and last rows. */
    static void twoSystems(String shipped) throws Exception {
        for (String file : new String[] { "power-regulator.xml", "server-two-parts.xml" }) {
            String in = "set Message " + Paths.get(shipped, "problems", file) + "\npress OKButton1\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.p.loadXML.LoadXMLTask", new HashMap());
            runner.run();
            // Keeps the two loads more than a second apart.
            Thread.sleep(1100);
        }
        // Rows 0 and 3 are the first and last rows of the list.
        String in = "select ServiceHistoryTable 0\npress ViewMenu.SummaryItem\nclose\nselect ServiceHistoryTable 3\npress ViewMenu.SummaryItem\nclose\nquit\n";
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
        HashMap params = new HashMap();
        // Targets are comma-separated; each system's rows are listed under its own name.
        params.put("targets", "cec:9125-F2C*0212345,cec:8233-E8B*10A1B2C");
        runner.start(TASKLET, params);
        runner.run();
        System.out.flush();
        System.exit(0);
    }

    private static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> s = Files.walk(from)) {
            for (Object o : s.toArray()) {
                Path p = (Path) o;
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The test's class path, and the folders of the test and of the program (a launcher may keep them apart). */
    private static String classPath() throws Exception {
        return System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    @Test
    void consoleProblemIsListedDetailedAndClosed() throws Exception {
        try {
            Class.forName(TASKLET);
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "Service History or the start-up services are not in the build yet");
        }
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        copyTree(shipped.resolve("paconfig"), home.resolve("paconfig"));
        copyTree(shipped.resolve("fedcdirectory"), home.resolve("fedcdirectory"));
        File log = home.resolve("run.out").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", classPath(), Run.class.getName())
            .redirectErrorStream(true).redirectOutput(log).start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(out.matches("(?s).*=== TypeOnePanel.*\\| localconsole \\| 1 \\| Open \\|.*"),
            "the console's problem is not listed under its name; output:\n" + out);
        assertTrue(out.matches("(?s).*=== TypeTwoPanel.*\\| Problem opened\\..*"),
            "the problem details do not show its history; output:\n" + out);
        assertTrue(out.matches("(?s).*CloseMenu.SelectedProblemItem.*\\| localconsole \\| 1 \\| Closed \\|.*"),
            "the problem was not closed; output:\n" + out);
    }

    @Test
    void rowsOfTwoSystemsAreListedAndOpenOnTheirSystem() throws Exception {
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        copyTree(shipped.resolve("paconfig"), home.resolve("paconfig"));
        copyTree(shipped.resolve("fedcdirectory"), home.resolve("fedcdirectory"));
        File log = home.resolve("run.out").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", classPath(), Run.class.getName(), shipped.toString())
            .redirectErrorStream(true).redirectOutput(log).start();
        // destroy is called even when the process ended, which is harmless. A timeout fails the
        // first assertion through ended.
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        p.destroy();
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The 8233 rows come before the 9125 row. This is why row 0 opens on the 8233 and row 3 on
        // the 9125 below.
        assertTrue(ended && out.matches("(?s).*=== TypeOnePanel.*\\| 8233-E8B\\*10A1B2C \\| 2 \\| Open \\|.*\\| 9125-F2C\\*0212345 \\| 1 \\| Open \\|.*"),
            "the rows of both systems are not listed; output:\n" + out);
        assertTrue(out.matches("(?s).*=== TypeTwoPanel.*Output0 \\(read only\\) = 8233-E8B\\*10A1B2C\n.*"
            + "=== TypeTwoPanel.*Output0 \\(read only\\) = 9125-F2C\\*0212345\n.*"), "a row's details did not open on its system; output:\n" + out);
    }
}
