package com.ibm.sfp.p.pa.tasks.spi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.sfp.p.pa.attention.RSFCompletionAttention;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import standin.TaskRunner;

/**
 * Attentions in the task runner's program, as the console shows them: after the boot, a critical
 * console entry opens a problem with an attention; the runner opens the tasklet it names (primary
 * problem analysis) and the user requests service; the call-home result attention (raised as the
 * problem reporter raises it) opens the call-home result notice.
 */
public class AttentionOpensInRunnerTest {

    /**
     * The copied configuration and everything the program writes stay in this folder, which JUnit
     * deletes after the test.
     */
    @TempDir
    Path home;

    /** The program: the console's boot, the task runner with a task, and a critical entry logged a moment later. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // TaskRunner.main blocks reading commands, so the critical entry is logged from this
            // thread; the one-second sleep lets the runner start before the problem opens.
            Thread logger = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Log mc = new Log((byte) 0x0a, (byte) 0x67, (short) 0, "CritTest", null, null, null, null);
                        mc.add((byte) 0xF0, new byte[] { 0, 1, 0, 3, 0, 0, 0x04, 0x56, 0, 0, 0, 0, 0, 0, 'I', 'Q', 'Y', 'P' });
                        mc.log(LogAttributes.ERROR_LOG);
                        // once service is requested (the test then makes the file "rsf-done"), the
                        // call-home result attention is raised as the problem reporter raises it
                        File done = new File(System.getProperty("CONSOLE_PATH"), "rsf-done");
                        // Waits up to 1200 × 100 ms = 2 minutes for the test to create rsf-done.
                        // On timeout it still raises the attention.
                        for (int i = 0; i < 1200 && !done.exists(); i++) {
                            Thread.sleep(100);
                        }
                        // Takes the first problem listed. If there is none, next() throws, and the
                        // exception is only printed.
                        Iterator it = ProblemManager.getProblemManager().getAllProblems().iterator();
                        CommonProblem problem = (CommonProblem) it.next();
                        RSFCompletionAttention ok = new RSFCompletionAttention(HMC.getHMC().getObjectId(), new BaseMessageText("XPA1637"));
                        ok.setProblem(problem);
                        HMC.getHMC().addAttention(ok);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // As a daemon, the thread cannot keep the JVM alive once the runner quits.
            logger.setDaemon(true);
            logger.start();
            TaskRunner.main(args);
        }
    }

    @Test
    void attentionsOpenTheirTasklets() throws Exception {
        // Only paconfig and fedcdirectory are copied from the console folder, so the program reads
        // the shipped tables but writes only under the temporary home.
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        for (String dir : new String[] { "paconfig", "fedcdirectory" }) {
            try (Stream<Path> s = Files.walk(shipped.resolve(dir))) {
                for (Object o : s.toArray()) {
                    Path p = (Path) o;
                    Path t = home.resolve(dir).resolve(shipped.resolve(dir).relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(t);
                    } else {
                        Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        File log = home.resolve("run.out").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", System.getProperty("java.class.path"), Run.class.getName(),
            "com.ibm.sfp.p.sa.sacm.SACMTask").redirectErrorStream(true).redirectOutput(log).start();
        // The process's standard input is the runner's command input. Each batch is written only
        // after its panel appears in the output, so commands reach the panel they target.
        OutputStream in = p.getOutputStream();
        try {
            await(log, "+-- attention:", 1);
            in.write("show\npress RequestServiceButton\nset CustomerNameEdit Ann Lee\npress RequestServiceButton\n".getBytes("UTF-8"));
            in.flush();
            await(log, "=== TypeSevenPanel", 1);
            // Creating the file releases the logger thread. The count is now 2 because the output
            // keeps the first attention's line too.
            Files.createFile(home.resolve("rsf-done"));
            await(log, "+-- attention:", 2);
            in.write("show\n".getBytes("UTF-8"));
            in.flush();
            await(log, "=== TypeFivePanel", 1);
            in.write("press DeleteMessageButton\nquit\n".getBytes("UTF-8"));
            // Closing the input after quit ends the command stream. destroy in the finally block
            // ends the process even if waitFor times out.
            in.close();
            p.waitFor(60, TimeUnit.SECONDS);
        } finally {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The order in the pattern matters: each attention line must come before the panels of the
        // tasklet it opened.
        assertTrue(out.matches("(?s).*\\+-- attention: .*PrimaryProblemAnalysisServerTasklet.*=== TypeThreePanel.*=== TypeSevenPanel"
            + ".*\\+-- attention: .*RSFCompleteOkServerTasklet.*=== TypeFivePanel.*"), out);
    }

    /** Waits until the program's output holds the text n times (at most a minute). */
    private static void await(File log, String text, int n) throws Exception {
        // Polls 600 × 100 ms = 60 s. On timeout it returns without failing, and the final
        // assertion reports the output.
        for (int i = 0; i < 600; i++) {
            String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            // Limit -1 keeps trailing empty pieces, so the piece count minus one is the number of
            // occurrences even when the text ends the output. For example, "x+-- attention:"
            // splits into ["x", ""], giving 2 − 1 = 1.
            if (out.split(java.util.regex.Pattern.quote(text), -1).length - 1 >= n) {
                return;
            }
            Thread.sleep(100);
        }
    }
}
