/*
 * Runs one child JVM for the whole class from a @BeforeAll method, captures its output in the
 * static field out, and has each test assert on slices of that output. The child boots the console
 * and logs a class 0A entry. It waits for a CommonProblemAttention and runs its tasklet with a
 * scripted request for service. It then raises a completion attention and a failure attention on
 * the same problem and runs the tasklet each one names. Every tasklet run is bracketed by ###
 * lines, which section uses to cut out one attention's run. The whole class is skipped when the
 * analysis routine or the start-up services are missing.
 */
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.sfp.p.pa.attention.CommonProblemAttention;
import com.ibm.sfp.p.pa.attention.RSFCompletionAttention;
import com.ibm.sfp.p.pa.attention.RSFFailureAttention;

import standin.TaskRunner;

/**
 * The tasklets that the problem attentions name, in a JVM of its own after the console's boot: a
 * class 0A entry that problem analysis finds critical opens a console problem with an attention;
 * primary problem analysis shows it and requests service with the customer's contact, which
 * deletes the attention. The call-home result attentions (raised as the problem reporter raises
 * them) show the success panel, whose delete button removes its attention, and the failure panel,
 * whose manual call home is acknowledged.
 */
public class ProblemAttentionTaskletsBootTest {

    @TempDir
    static Path home;

    /**
     * Empty until the child's output is read.
     */
    static String out = "";

    /** The test's JVM: boot, log the critical entry, then open each attention with the tasklet it names. */
    public static class Run {
        /**
         * Polls the HMC's attentions every 500 ms for up to 120 rounds (60 s). The class must
         * match exactly, so a subclass does not count. On timeout the exception ends main, so no
         * later section is printed.
         */
        static Attention await(Class type) throws Exception {
            for (int i = 0; i < 120; i++) {
                for (Iterator it = HMC.getHMC().getAttentions().iterator(); it.hasNext();) {
                    Attention a = (Attention) it.next();
                    if (a.getClass() == type) {
                        return a;
                    }
                }
                Thread.sleep(500);
            }
            throw new IllegalStateException("no " + type.getName());
        }

        static void open(Attention a, String in) throws Exception {
            // Opens the section that section() looks for; the line names the attention's class and
            // the tasklet class taken from the attention.
            System.out.println("### " + a.getClass().getName() + " -> " + a.getAttentionDetailsClassName());
            Map data = new HashMap();
            // The tasklet receives the managed object id and the attention id through this map.
            data.put("OBJECT_ID", a.getManagedObjectID());
            data.put("ATTENTION_ID", a.getAttentionID());
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start(a.getAttentionDetailsClassName(), data);
            runner.run();
            // Closes the section: it prints false once the tasklet has removed the attention,
            // which is looked up again by its id.
            System.out.println("### still raised: " + (Attention.getAttention(null, a.getAttentionID()) != null));
        }

        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // The class 0A entry that problem analysis finds critical; it is what raises the
            // CommonProblemAttention awaited next.
            Log mc = new Log((byte) 0x0a, (byte) 0x67, (short) 0, "CritTest", null, null, null, null);
            mc.add((byte) 0xF0, new byte[] { 0, 1, 0, 3, 0, 0, 0x04, 0x56, 0, 0, 0, 0, 0, 0, 'I', 'Q', 'Y', 'P' });
            mc.log(LogAttributes.ERROR_LOG);
            CommonProblemAttention problem = (CommonProblemAttention) await(CommonProblemAttention.class);
            // Request service is pressed twice, with the customer name set in between; the output
            // then records the contact and whether service is authorised.
            open(problem, "press RequestServiceButton\nset CustomerNameEdit Ann Lee\npress RequestServiceButton\n");
            System.out.println("### contact: " + problem.getProblem().getCustomerContact()
                + " authorized: " + problem.getProblem().isServiceAuthorized());

            // Raised directly on the HMC for the same problem, as the problem reporter does; both
            // result attentions carry the same message id.
            RSFCompletionAttention ok = new RSFCompletionAttention(HMC.getHMC().getObjectId(), new BaseMessageText("XPA1637"));
            ok.setProblem(problem.getProblem());
            HMC.getHMC().addAttention(ok);
            open(ok, "press DeleteMessageButton\n");
            RSFFailureAttention fail = new RSFFailureAttention(HMC.getHMC().getObjectId(), new BaseMessageText("XPA1637"));
            fail.setProblem(problem.getProblem());
            HMC.getHMC().addAttention(fail);
            // The failure panel's script presses manual call home, then acknowledges with
            // OkButton.
            open(fail, "press RequestServiceButton\npress OkButton\n");
            System.out.flush();
            // Exit ends the JVM even if threads started by the boot are still running, so the
            // parent's wait ends here rather than at its 180 s limit.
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
        // Adds the locations Run and TaskRunner were loaded from to the JVM class path, for
        // launchers that load them from outside java.class.path.
        return System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    @BeforeAll
    static void bootAndOpen() throws Exception {
        try {
            // Both classes are loaded by name; if either is missing, the assumption skips every
            // test of the class.
            Class.forName("com.ibm.sfp.p.pa.ar.MicroCodeAnalysisRoutine0A");
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "the analysis routines or the start-up services are not in the build yet");
        }
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        copyTree(shipped.resolve("paconfig"), home.resolve("paconfig"));
        copyTree(shipped.resolve("fedcdirectory"), home.resolve("fedcdirectory"));
        File log = home.resolve("run.out").toFile();
        // The child's home holds only paconfig and fedcdirectory, and the child runs Run as its
        // main with no arguments.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", classPath(), Run.class.getName())
            .redirectErrorStream(true).redirectOutput(log).start();
        // Waits up to 180 s and destroys a stuck child; whatever it wrote is read either way.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
        }
        out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    /** The output of one attention's tasklet run. */
    private static String section(String attention) {
        // The trailing space makes the match end at the class name. The slice runs through the end
        // of the still-raised line, without its newline, so endsWith can test the flag; if there
        // is no such line, the slice runs to the end of the output.
        int at = out.indexOf("### com.ibm.sfp.p.pa.attention." + attention + " ");
        assertTrue(at >= 0, attention + " was not opened; output:\n" + out);
        int end = out.indexOf("### still raised", at);
        return out.substring(at, end < 0 ? out.length() : out.indexOf('\n', end));
    }

    @Test
    void primaryAnalysisRequestsServiceWithTheContact() {
        String s = section("CommonProblemAttention");
        assertTrue(s.contains("PrimaryProblemAnalysisServerTasklet") && s.contains("=== TypeThreePanel"), s);
        assertTrue(s.contains("=== TypeSevenPanel") && s.contains("=== task ended ==="), s);
        assertTrue(s.endsWith("### still raised: false"), s);
        // Checked on the whole output, since the contact line is printed after the section's
        // closing line.
        assertTrue(out.contains("### contact: Ann Lee authorized: true"), out);
    }

    @Test
    void callHomeResultNoticesShowAndEnd() {
        String ok = section("RSFCompletionAttention");
        assertTrue(ok.contains("RSFCompleteOkServerTasklet") && ok.contains("=== TypeFivePanel"), ok);
        assertTrue(ok.endsWith("### still raised: false"), ok);
        String fail = section("RSFFailureAttention");
        // The failure run is only required to show both panels and end; whether its attention is
        // still raised is not checked.
        assertTrue(fail.contains("RSFCompleteFailServerTasklet") && fail.contains("=== TypeThreePanel"), fail);
        assertTrue(fail.contains("=== TypeEightPanel") && fail.contains("=== task ended ==="), fail);
    }
}
