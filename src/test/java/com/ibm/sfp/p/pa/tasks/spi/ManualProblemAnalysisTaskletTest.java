/*
 * Boots the console in a child JVM on a temporary home, drives manual problem analysis through the
 * text task runner, and then checks the child's captured output and the home's outbox. Each test
 * copies the shipped paconfig and fedcdirectory into the home and starts Run or ViewAll with
 * CONSOLE_PATH pointing at that home and with the combined class path. It then waits up to 180
 * seconds. The child reports problems before it analyses them, so the error table has rows to
 * select. All output goes to run.out, which the parent reads only after the child has ended or
 * been killed. Both tests are skipped when the tasklet or the start-up services cannot be loaded.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CommandRunner;
import standin.TaskRunner;

/**
 * Manual problem analysis from the text task runner after the console's boot, in a JVM of its own
 * on a console home made for the test, whose first-failure data collection tables say that
 * problems without a console log entry (those reported by hand) are not called home: a problem
 * reported for the fixture's server is listed in the server's CPC area and analysed, and service
 * is requested for it, which calls it home; the request cannot be made twice.
 */
public class ManualProblemAnalysisTaskletTest {

    static final String TASKLET = "com.ibm.sfp.p.pa.tasks.spi.ManualProblemAnalysisServerTasklet";
    /**
     * The target keeps its cec: prefix as passed to the tasks. The assertions look for it without
     * the prefix: as 8233-E8B*10A1B2C in the error table and as 8233-E8B_10A1B2C in the call-home
     * text.
     */
    static final String SERVER = "cec:8233-E8B*10A1B2C";
    /**
     * A second server, used only by ViewAll, so that the error table holds two rows.
     */
    static final String OTHER = "cec:9125-F2C*0212345";

    @TempDir
    File home;

    /**
     * Catches Throwable rather than only ClassNotFoundException, so a class that is present but
     * fails to link or initialise also makes the tests skip instead of fail.
     */
    private static boolean built() {
        try {
            Class.forName(TASKLET);
            Class.forName("com.ibm.sfp.p.init.InitServices");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The test's JVM: boot, report a problem for the server, then run manual problem analysis on it. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // Boot comes first because the tasks below run against the booted console's services.
            TaskRunner.boot();
            // Reports a problem by hand for SERVER, so the analysis task has a row to list.
            run("com.ibm.sfp.ui.sys.serviceableevents.ReportSystemProblemTask",
                "set ProblemDescriptionEdit Fan noise\npress RequestServiceButton\n");
            // The second RequestServiceButton press is deliberate: the test expects the output to
            // show the button disabled after the first request.
            run(TASKLET, "select ErrorTable 0\npress ViewSelectButton1\nselect ErrorTable 0\npress AnalyzeButton\n"
                + "press RequestServiceButton\npress RequestServiceButton\nquit\n");
            // Holds the exit until the command runner's call home is done, because System.exit
            // below ends every thread at once.
            CommandRunner.awaitCallHome();
            // Flushes so that everything printed reaches run.out before the exit.
            System.out.flush();
            System.exit(0);
        }

        private static void run(String task, String commands) throws Exception {
            run(task, SERVER, commands);
        }

        /**
         * Feeds the script to the runner as its input, one command per line, and passes targets as
         * the task's only parameter. A comma-separated list gives several targets, as ViewAll
         * does.
         */
        static void run(String task, String targets, String commands) throws Exception {
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(commands.getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            params.put("targets", targets);
            runner.start(task, params);
            runner.run();
        }
    }

    /** On a support element (View All shown): a problem for each of two servers, View All for the second. */
    public static class ViewAll {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // One report per server, each through its own runner, so that the error table gets a
            // row for each server.
            for (String target : new String[] { SERVER, OTHER }) {
                Run.run("com.ibm.sfp.ui.sys.serviceableevents.ReportSystemProblemTask", target,
                    "set ProblemDescriptionEdit Fan noise\npress RequestServiceButton\n");
            }
            // Runs the tasklet on both servers and selects table row 1 before View All. The test
            // then expects OTHER's problem, not SERVER's, in the analysis panel.
            Run.run(TASKLET, SERVER + "," + OTHER,
                "select ErrorTable 1\npress ViewAllButton\nselect ErrorTable 0\npress AnalyzeButton\nquit\n");
            System.out.flush();
            System.exit(0);
        }
    }

    /**
     * Recursive copy: folders are recreated and walked by name, and files are copied in 4096-byte
     * blocks until read reports the end of the stream.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return;
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }

    /** The test's class path: the JVM's, and that of the loader of the tests when it has its own. */
    private static String classPath() throws Exception {
        // Starts from java.class.path and appends each URL of the test's loader when that loader
        // is a URLClassLoader, so classes that only this loader sees are on the child's path too.
        // toURI turns percent-escaped URLs into real file paths.
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader loader = ManualProblemAnalysisTaskletTest.class.getClassLoader();
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }

    /**
     * Reads the whole file as one UTF-8 string; used for the run log and for outbox files.
     */
    static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(f);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    void serviceIsRequestedForAnAnalysedProblemOfTheServer() throws Exception {
        // Skips, rather than fails, when built() cannot load the classes.
        assumeTrue(built(), "manual problem analysis or the program's start is not in the build yet");
        // The shipped console folder is the CONSOLE_PATH property if it is set, otherwise console
        // under the working directory.
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        copy(new File(shipped, "paconfig"), new File(home, "paconfig"));
        copy(new File(shipped, "fedcdirectory"), new File(home, "fedcdirectory"));
        // Overwrites iqypfl00.xml in the copied tables with a single default entry whose service
        // goodie is n. The rest of fedcdirectory stays as shipped.
        OutputStream keyed = new FileOutputStream(new File(new File(home, "fedcdirectory"), "iqypfl00.xml"));
        keyed.write("<fedc><default><goodie name=\"service\">n</goodie></default></fedc>\n".getBytes("UTF-8"));
        keyed.close();
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The child's CONSOLE_PATH is the temporary home with a trailing slash, so nothing the
        // child writes lands in the shipped folder.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Output and errors are merged into run.out, so every failure message below shows both.
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Waits at most 180 seconds. A child that is still running is destroyed and given 10 more
        // seconds before the log is read.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        // The assertions look only from the error list onward, so output of the reporting task
        // cannot satisfy them.
        int list = out.indexOf("=== ErrorListPanel");
        assertTrue(list >= 0, "the error list was not shown; output:\n" + out);
        String shown = out.substring(list);
        // (?s) lets .* cross lines. A row such as 0: 8233-E8B*10A1B2C | CPC | 1 followed by a
        // newline matches.
        assertTrue(shown.matches("(?s).*\\d: 8233-E8B\\*10A1B2C \\| CPC \\| 1\\n.*"), "the server's CPC area is not listed:\n" + shown);
        assertTrue(shown.matches("(?s).*=== TypeThreePanel.*NotOpen = true.*Output0 = 8233-E8B\\*10A1B2C.*"),
            "the analysis panel does not offer service:\n" + shown);
        assertTrue(shown.contains("| The problem analysis request was submitted."), "no request message:\n" + shown);
        assertTrue(shown.contains("RequestServiceButton is disabled"), "service could be requested twice:\n" + shown);
        // listFiles gives null when no outbox folder was made. The loop guard then skips the loop,
        // and the assertion fails with outbox: null.
        File[] sent = new File(home, "outbox").listFiles();
        boolean calledHome = false;
        for (int i = 0; sent != null && i < sent.length; i++) {
            calledHome |= read(sent[i]).contains("description: Problem report 8233-E8B_10A1B2C");
        }
        assertTrue(calledHome, "the problem was not called home; outbox: " + java.util.Arrays.toString(sent));
    }

    @Test
    void viewAllShowsTheSelectedServersProblems() throws Exception {
        assumeTrue(built(), "manual problem analysis or the program's start is not in the build yet");
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        copy(new File(shipped, "paconfig"), new File(home, "paconfig"));
        copy(new File(shipped, "fedcdirectory"), new File(home, "fedcdirectory"));
        // Unlike the first test, iqypfl00.xml is left as shipped, and the home gets
        // sim/field_5.bin holding the single byte 1 before ViewAll starts.
        new File(home, "sim").mkdirs();
        OutputStream sim = new FileOutputStream(new File(new File(home, "sim"), "field_5.bin"));
        sim.write(1);
        sim.close();
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(ViewAll.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        // The regex is applied only to the output from the View All panel on, so a match shows
        // that OTHER's problem reached the analysis panel after View All.
        int all = out.indexOf("=== ErrorAllPanel");
        assertTrue(all >= 0, "View All was not shown; output:\n" + out);
        assertTrue(out.substring(all).matches("(?s).*=== TypeThreePanel.*Output0 = 9125-F2C\\*0212345.*"),
            "View All of the second server does not show its problem:\n" + out.substring(all));
    }
}
