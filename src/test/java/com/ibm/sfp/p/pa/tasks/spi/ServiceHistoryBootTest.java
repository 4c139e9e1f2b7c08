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
 * details with its history, and closes it.
 */
public class ServiceHistoryBootTest {

    static final String TASKLET = "com.ibm.sfp.p.pa.tasks.spi.ServiceHistoryServerTasklet";

    @TempDir
    Path home;

    /** The test's JVM: boot, log one event, wait for its problem, then run the task. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "HistTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            Path db = Paths.get(System.getProperty("CONSOLE_PATH"), "pa", "problemsummaries.properties");
            for (int i = 0; i < 120 && !(Files.exists(db) && new String(Files.readAllBytes(db), "UTF-8").contains("AA320000")); i++) {
                Thread.sleep(500);
            }
            String in = "press ViewMenu.SummaryItem\nclose\nselect ServiceHistoryTable 0\npress CloseMenu.SelectedProblemItem\nquit\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start(TASKLET, new HashMap());
            runner.run();
            System.out.flush();
            System.exit(0);
        }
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
}
