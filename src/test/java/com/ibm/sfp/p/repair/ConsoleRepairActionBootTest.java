package com.ibm.sfp.p.repair;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * Perform Console Repair Action after the console's boot, in a JVM of its own: a repair of a
 * problem the console did not detect, with no parts exchanged and a fix text, opens the console
 * problem, closes it, and sends the repair record (acureoc.dat, acurref.dat) to the support system.
 */
public class ConsoleRepairActionBootTest {

    @TempDir
    Path home;

    /** The test's JVM: boot, run the task to its end, wait for the repair record to be sent. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            String in = "select OptionsBG ReportRepairRB\npress OkButton\nselect SelectBG NoPartsRB\npress OkButton\n"
                + "set Description Reseated the network cable\npress OkButton\npress CancelButton\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.p.repair.PerformConsoleRepairActionTask", new HashMap());
            runner.run();
            File outbox = new File(System.getProperty("CONSOLE_PATH"), "outbox");
            Path summaries = Paths.get(System.getProperty("CONSOLE_PATH"), "pa", "problemsummaries.properties");
            // the record sent, and the closed problem's summary written (its file is rewritten on each change)
            for (int i = 0; i < 40 && !(outbox.isDirectory() && outbox.list().length > 0
                && read(summaries).contains("PS*TEXTPROBLEMSTATE=closed")); i++) {
                Thread.sleep(250);
            }
            System.out.flush();
            System.exit(0);
        }
    }

    private static String read(Path p) throws Exception {
        return Files.isRegularFile(p) ? new String(Files.readAllBytes(p), "UTF-8") : "";
    }

    @Test
    void undetectedProblemIsRepairedClosedAndReported() throws Exception {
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
        String out = read(log.toPath());
        assertTrue(out.contains("=== DescPanel") && out.contains("=== task ended ==="), out);
        String summaries = read(home.resolve("pa/problemsummaries.properties"));
        assertTrue(summaries.contains("LTK*PS*DESCRIPTION=task.repair.nondetected")
            && summaries.contains("PS*TEXTPROBLEMSTATE=closed"), summaries + out);
        StringBuffer sent = new StringBuffer();
        if (Files.isDirectory(home.resolve("outbox"))) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(home.resolve("outbox"))) {
                for (Path f : files) {
                    sent.append(read(f));
                }
            }
        }
        assertTrue(sent.indexOf("body-class: com.ibm.hwmca.xfw.rsf.RepairVerifyRequestBody") >= 0
            && sent.indexOf("acureoc.dat") >= 0, "repair record not sent: " + sent + out);
    }
}
