package com.ibm.sfp.ui.sys.serviceableevents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import standin.TaskRunner;

/**
 * The actions of Manage Serviceable Events over the problems the console's boot opened, in a JVM of
 * its own on a console home made for the test: a problem reported for the server and a console
 * problem with first-failure data. The console problem's history is shown, its data is copied to
 * the memory key and sent, and it is repaired: the server has a FRU table but the console has none,
 * so the repair driver runs the documentation repair, whose end-of-call report is written. The
 * server's problem is closed with a comment. Two problem data files of one name each keep their
 * destination name.
 */
public class ManageServiceableEventsActionsTest {

    static final String TASK = "com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTask";

    @TempDir
    File root;

    /** root/console: the child runs in root, where the collection config's "console/logs" is this home's. */
    File home;

    /** The test's JVM: boot, report a problem for the server, log a console event, then run the task. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            run("com.ibm.sfp.ui.sys.serviceableevents.ReportSystemProblemTask", params,
                "set ProblemDescriptionEdit Fan noise\npress RequestServiceButton\n");
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "ActionsTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            File db = new File(new File(System.getProperty("CONSOLE_PATH"), "pa"), "problemsummaries.properties");
            File data = new File(System.getProperty("CONSOLE_PATH"), "virtualretain/2/ffdc_2.zip");
            for (int i = 0; i < 120 && (read(db).indexOf("AA320000") < 0 || !data.isFile()); i++) {
                Thread.sleep(500);
            }
            // row 0: the console's problem 2, row 1: the server's problem 1
            run(TASK, new HashMap(), "press OK\nselect SummaryEventTable 0\npress Include1.MenuDetails\n"
                + "press ActionsMenu.ViewServiceHistory\nclose\nclose\n"
                + "press Include1.ManageProblemData\nselect ProblemData 0\npress SaveToDVD\npress OK\npress CallHome\nclose\n"
                + "press Include1.Repair\npress ButtonNext\npress ButtonNext\nset EditBoxText Cable reseated\npress ButtonNext\n"
                + "select SummaryEventTable 1\npress Include1.CloseEvent\n"
                + "set NewCommentsList Fan cleaned\nset Name Jo\npress OK\npress OK\nquit\n");
            System.out.flush();
            System.exit(0);
        }

        private static void run(String task, Map params, String commands) throws Exception {
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(commands.getBytes("UTF-8")), System.out);
            runner.start(task, params);
            runner.run();
        }
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }

    static String read(File f) throws Exception {
        return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** The test's class path: the JVM's, and that of the loader of the tests when it has its own. */
    private static String classPath() throws Exception {
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader loader = ManageServiceableEventsActionsTest.class.getClassLoader();
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }

    @Test
    void historyProblemDataRepairAndClose() throws Exception {
        try {
            Class.forName(TASK);
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            assumeTrue(false, "Manage Serviceable Events or the program's start is not in the build yet");
        }
        home = new File(root, "console");
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        for (String dir : new String[] { "paconfig", "fedcdirectory", "data" }) {
            copy(new File(shipped, dir), new File(home, dir));
        }
        new File(home, "media/8").mkdirs(); // the memory key
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.directory(root);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        int task = out.indexOf("=== SFPServiceableEventOverview");
        assertTrue(task >= 0, "the overview panel was not shown; output:\n" + out);
        String shown = out.substring(task);
        assertTrue(shown.matches("(?s).*=== ServiceHistoryPanel.*History = [^\\n]*Problem opened\\..*"), "no history:\n" + shown);
        assertTrue(shown.contains("| The data was copied to the USB flash memory device."), "not copied:\n" + shown);
        assertTrue(new File(home, "media/8/ffdc_2.zip").isFile(), "no problem data on the memory key");
        assertTrue(shown.contains("| The data was submitted to the service provider."), "data not sent:\n" + shown);
        // the problem's data goes out when it opens and again with Call Home, the bundle carried by the request
        int sent = 0;
        File[] outbox = new File(home, "outbox").listFiles();
        for (int i = 0; outbox != null && i < outbox.length; i++) {
            String request = read(outbox[i]);
            sent += request.matches("(?s).*\nFile: [^\n]*/zipdir/vr/2/\\d+\\.XMIT_PROBLEM_DATA\\.zip\n.*")
                && request.contains("\"ProblemNumber\">2<") ? 1 : 0;
        }
        assertTrue(sent >= 2, "the problem data did not reach the outbox (" + sent + " requests)");
        assertTrue(shown.contains("Text = Problem 2 reports Reference Code AA320000. The service documentation describes its repair."),
            "no documentation repair panel:\n" + shown);
        assertTrue(shown.contains("[documentation] help/topic/"), "the repair documentation was not opened:\n" + shown);
        File eoc = null;
        String[] names = home.list();
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith("eoc_text_7042CR610ABCDE")) {
                eoc = new File(home, names[i]);
            }
        }
        assertTrue(eoc != null, "no end-of-call report in " + java.util.Arrays.toString(names));
        String report = read(eoc);
        assertTrue(report.contains(" Problem number: 2") && report.contains(" Reference code: AA320000"), report);
        assertTrue(shown.matches("(?s).*=== SFPServiceableEventConfirmClose.*Comments \\(read only\\) = Fan cleaned.*"), "no comment:\n" + shown);
        assertTrue(shown.matches("(?s).*\\*1: 1 \\| [^|]*\\|  \\| Closed \\|.*"), "the server's problem was not closed:\n" + shown);
    }

    @Test
    void twoFilesOfOneNameKeepTheirDestinationNames() throws Exception {
        SFPServiceableEventOffloadProblemDataBean bean = new SFPServiceableEventOffloadProblemDataBean(true, true);
        bean.addFile("/data/a/ffdc.zip");
        bean.addDestName("ffdc.zip");
        bean.addFile("/data/b/ffdc.zip");
        bean.addDestName("ffdc.zip");
        bean.popFile();
        bean.popDestName();
        assertEquals("/data/b/ffdc.zip", bean.peekFile());
        assertEquals("ffdc.zip", bean.peekDestName());
    }
}
