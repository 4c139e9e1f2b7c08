/*
 * Starts a second JVM running Run with CONSOLE_PATH on a temporary directory, then reads the files
 * that JVM leaves there. Run saves the timer settings through TaskRunner before it boots. It waits
 * for the console log to show that surveillance started, and only then writes the not-answering
 * list, so the partition is first seen answering and then lost. The test copies in the shipped
 * paconfig directory first and gives the child JVM 180 seconds. It then checks the console log for
 * the event and the problem summaries for the same refcode that Run waits on.
 */
package com.ibm.sfp.p.surveillance;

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

import standin.TaskRunner;

/**
 * Partition surveillance as the console's start-up services start it, in a JVM of its own: with
 * the surveillance timers set to 0 minutes in the settings task, a running partition of the
 * fixture that stops answering (listed in standin/not-answering) becomes a surveillance event of
 * that partition, which problem analysis turns into a problem.
 */
public class SurveillanceBootTest {

    @TempDir
    Path home;

    /** The test's JVM: timers to 0, boot, wait until surveillance runs, then lpar1 stops answering. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // The timers are set before boot, so surveillance starts with both at 0.
            String set = "set SurveillanceConnectedTimer 0\nset SurveillanceDisconnectedTimer 0\npress OK\n";
            TaskRunner settings = new TaskRunner(new ByteArrayInputStream(set.getBytes("UTF-8")), System.out);
            settings.start("com.ibm.sfp.ui.sys.serviceableevents.SFPSettingsTask", new HashMap());
            settings.run();
            TaskRunner.boot();
            Path home = Paths.get(System.getProperty("CONSOLE_PATH"));
            // Waits at most 120 times 250 ms, 30 seconds; a log that does not exist yet reads as
            // an empty string.
            for (int i = 0; i < 120 && !read(home.resolve("logs/console.log")).contains("surveillance=true"); i++) {
                Thread.sleep(250);
            }
            Thread.sleep(3000); // the partitions are reported as answering
            Files.createDirectories(home.resolve("standin"));
            // Written only after the wait above, so the partition changes from answering to not
            // answering rather than never answering; the entry names the system the final
            // assertion expects.
            Files.write(home.resolve("standin/not-answering"), "8233-E8B*10A1B2C/1\n".getBytes("UTF-8"));
            // The same 30-second bound applies; the loop ends as soon as the summaries contain the
            // refcode.
            for (int i = 0; i < 120 && !read(home.resolve("pa/problemsummaries.properties")).contains("60030000"); i++) {
                Thread.sleep(250);
            }
            // Exits explicitly rather than waiting for any other threads to end, so waitFor in the
            // test can return.
            System.exit(0);
        }
    }

    /**
     * A missing file reads as empty, so the polling loops and assertions can run before it exists;
     * ISO-8859-1 maps every byte to a character, so decoding cannot fail.
     */
    static String read(Path p) throws Exception {
        return Files.exists(p) ? new String(Files.readAllBytes(p), "ISO-8859-1") : "";
    }

    @Test
    void partitionThatStopsAnsweringBecomesAProblem() throws Exception {
        // If either class is absent, the test is skipped rather than failed.
        try {
            Class.forName("com.ibm.sfp.p.init.InitServices");
            Class.forName("com.ibm.sfp.ui.sys.serviceableevents.SFPSettingsTask");
        } catch (Throwable e) {
            assumeTrue(false, "the start-up services or the settings task are not in the build yet");
        }
        Path paconfig = Paths.get(System.getProperty("CONSOLE_PATH", "console"), "paconfig");
        Files.createDirectories(home.resolve("paconfig"));
        try (Stream<Path> s = Files.list(paconfig)) {
            for (Object o : s.toArray()) {
                Path p = (Path) o;
                Files.copy(p, home.resolve("paconfig").resolve(p.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Adds the code locations of Run and TaskRunner to the child's class path on top of the
        // test's own class path.
        String cp = System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-Dstandin.connections.poll=200", "-cp", cp, Run.class.getName())
            .redirectErrorStream(true).redirectOutput(home.resolve("run.out").toFile()).start();
        // After a timeout the child is destroyed, and the assertions still run on whatever it has
        // written.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String log = read(home.resolve("logs/console.log"));
        // (?s) lets .* cross line ends, so the event may span lines of the log.
        assertTrue(log.matches("(?s).*class=60 type=03 .*RemotePartitionSystem\\[8233-E8B/10A1B2C, name=lpar1.*"),
            "no surveillance event of lpar1 was logged; console log:\n" + log + "\noutput:\n" + read(home.resolve("run.out")));
        assertTrue(read(home.resolve("pa/problemsummaries.properties")).contains("PS*REFCODE=60030000"),
            "the surveillance event did not become a problem; output:\n" + read(home.resolve("run.out")));
    }
}
