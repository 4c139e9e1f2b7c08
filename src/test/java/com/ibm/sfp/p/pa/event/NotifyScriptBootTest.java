package com.ibm.sfp.p.pa.event;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import standin.TaskRunner;

/**
 * The problem notify scripts as the console's start-up services start them, in a JVM of its own
 * with the shipped paconfig (notify_script.xml names notify-problem, from stubs/bin): a problem
 * that opens runs the script with the problem's data file, which it copies to
 * oemproblemdir/notified/; the console deletes the data file itself afterwards.
 */
public class NotifyScriptBootTest {

    @TempDir
    Path home;

    /** The test's JVM: boot, log one event, wait until the script has kept the problem's data file. */
    public static class Run {
        /**
         * Runs in the child JVM; the test never reads its exit status, only the files it leaves
         * under CONSOLE_PATH and its output in run.out.
         */
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // The test expects this one console error to open a problem whose data file holds
            // RefCode AA320000 and EventType open.
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "NotifyTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            File kept = new File(System.getProperty("CONSOLE_PATH"), "oemproblemdir/notified");
            // Polls up to 240 × 250 ms = 60 s for any file in notified/. list() is null until the
            // script has made the directory, hence the null check.
            for (int i = 0; i < 240 && !(kept.list() != null && kept.list().length > 0); i++) {
                Thread.sleep(250);
            }
            Thread.sleep(1000); // the console deletes the data file after its scripts
            // Exits explicitly, since the booted services may keep threads running that would hold
            // the JVM until the test's 180 s limit.
            System.exit(0);
        }
    }

    @Test
    void openedProblemRunsTheNotifyScriptWithItsDataFile() throws Exception {
        try {
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "the start-up services are not in the build yet");
        }
        Path paconfig = Paths.get(System.getProperty("CONSOLE_PATH", "console"), "paconfig");
        // Skips rather than fails when the shipped console has no notify_script.xml, since then no
        // script would run.
        assumeTrue(Files.exists(paconfig.resolve("notify_script.xml")), "no notify_script.xml ships");
        // Only paconfig is copied, so the child starts with no oemproblemdir. That is why the last
        // assert can expect notified/ to be its only entry.
        Files.createDirectories(home.resolve("paconfig"));
        try (Stream<Path> s = Files.list(paconfig)) {
            for (Object o : s.toArray()) {
                Path p = (Path) o;
                Files.copy(p, home.resolve("paconfig").resolve(p.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Adds the code sources of Run and TaskRunner in case the test launcher loads them from
        // outside java.class.path.
        String cp = System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", cp, Run.class.getName());
        // Puts stubs/bin first on PATH so that notify-problem resolves to the stub. The relative
        // path depends on the test's working directory.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        Process p = pb.redirectErrorStream(true).redirectOutput(home.resolve("run.out").toFile()).start();
        // After 180 s the child is destroyed, and the asserts still run on whatever it left.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
        }
        File[] kept = home.resolve("oemproblemdir/notified").toFile().listFiles();
        // Exactly one kept file, named open.1.*; a second notification of the same problem fails
        // the test.
        assertTrue(kept != null && kept.length == 1 && kept[0].getName().startsWith("open.1."),
            "the script did not get the open problem's data file; output:\n" + new String(Files.readAllBytes(home.resolve("run.out")), "UTF-8"));
        String data = new String(Files.readAllBytes(kept[0].toPath()), "UTF-8");
        assertTrue(data.contains("EventType<==>open<=;=>") && data.contains("RefCode<==>AA320000<=;=>"), data);
        // oemproblemdir may hold only notified/, so the console must have removed the data file
        // after the script ran.
        assertTrue(home.resolve("oemproblemdir").toFile().list().length == 1, "the data file was not deleted after the script");
    }
}
